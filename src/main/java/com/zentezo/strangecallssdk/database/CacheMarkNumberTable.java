/*
 * Builds the SQL that creates the cacheMarkNumber table, keyed by number, with tag, count, source,
 * logo and key_other columns, all stored as TEXT.
 */
package com.zentezo.strangecallssdk.database;

public class CacheMarkNumberTable {

    public static String createTable() {
        StringBuilder builder = new StringBuilder();
        // Because number is the primary key, the table holds at most one row per number, and count
        // is kept as TEXT rather than as an integer.
        builder.append("CREATE TABLE ").append("cacheMarkNumber ( ").append(CacheMarkNumberTable.Columns.NUMBER).append(" TEXT PRIMARY KEY, ").append(Columns.TAG).append(" TEXT, ").append(Columns.COUNT).append(
                " TEXT, ").append(Columns.SOURCE).append(" TEXT, ").append(Columns.LOGO).append(" TEXT, ").append(Columns.OTHER).append(" TEXT );");

        return builder.toString();
    }

    public static class Columns {
        public static final String NUMBER = "number";
        public static final String TAG = "tag";
        public static final String COUNT = "count";
        public static final String SOURCE = "source";
        public static final String LOGO = "logo";
        public static final String OTHER = "key_other";

    }
}
