package com.dorvonor.mmeeting.sdk.entity;

import java.util.LinkedHashSet;
import java.util.Set;

/** The "page" node of a list answer: its rows, each a Properties of key/value entries. */
public class Page {
    private Set<Properties> data = new LinkedHashSet<Properties>();

    public void addData(Properties properties) {
        data.add(properties);
    }

    public Set<Properties> getData() {
        return data;
    }
}
