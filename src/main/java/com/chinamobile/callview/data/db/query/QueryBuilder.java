package com.chinamobile.callview.data.db.query;

import java.util.ArrayList;
import java.util.List;

/** A query on the rows of one stored class: where-conditions joined by AND, and an order. */
public class QueryBuilder {

    private final Class<?> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    protected QueryBuilder(Class<?> type) {
        this.type = type;
    }

    public static QueryBuilder from(Class<?> type) {
        return new QueryBuilder(type);
    }

    /** op is an SQL comparison such as "=", "<", "like"; the value is bound as a parameter. */
    public QueryBuilder where(String column, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(column).append("\" ").append(op).append(" ?");
        args.add(value == null ? null : value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public QueryBuilder orderBy(String column, boolean desc) {
        orderBy = '"' + column + '"' + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getType() {
        return type;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    public String getOrderBy() {
        return orderBy;
    }
}
