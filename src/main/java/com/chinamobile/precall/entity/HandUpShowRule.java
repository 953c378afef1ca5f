/*
 * Stores display bookkeeping for each id: the time of the last show and a show count, both longs
 * that start at 0. The id field carries the @Id annotation from the project's db annotation
 * package, which marks it as the record key.
 */
package com.chinamobile.precall.entity;

import com.chinamobile.precall.common.db.annotation.Id;

public class HandUpShowRule {

    @Id
    private String id;
    private long lastshow_time;
    private long lastshow_count;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLastshow_time(long lastshow_time) {
        this.lastshow_time = lastshow_time;
    }

    public long getLastshow_time() {
        return lastshow_time;
    }

    public void setLastshow_count(long lastshow_count) {
        this.lastshow_count = lastshow_count;
    }

    public long getLastshow_count() {
        return lastshow_count;
    }
}
