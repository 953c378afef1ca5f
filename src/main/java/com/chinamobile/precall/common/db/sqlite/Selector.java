package com.chinamobile.precall.common.db.sqlite;

import com.chinamobile.callview.data.db.query.QueryBuilder;

/** A query on the rows of one stored class (see QueryBuilder). */
public class Selector extends QueryBuilder {

    private Selector(Class<?> type) {
        super(type);
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }
}
