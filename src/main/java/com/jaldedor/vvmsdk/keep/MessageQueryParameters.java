/*
 * Gathers message-query options through a chained Builder and freezes them into public final
 * fields. build() copies the builder's values at that moment, so later builder calls leave an
 * already built object unchanged. Unset options keep the builder's defaults: page 1, page size 20,
 * sort 1, sortBy 2, type 0, and empty strings for the sender and both dates.
 */
package com.jaldedor.vvmsdk.keep;

import android.text.TextUtils;

public class MessageQueryParameters {
    public final String endDate;
    public final String from;
    public final int page;
    public final int pageSize;
    public final int sort;
    public final int sortBy;
    public final String startDate;
    public final int type;

    MessageQueryParameters(Builder builder) {
        this.sort = builder.sort;
        this.sortBy = builder.sortBy;
        this.page = builder.page;
        this.pageSize = builder.pageSize;
        this.type = builder.type;
        this.from = builder.from;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
    }

    public static class Builder {
        String endDate = "";
        String from = "";
        int page = 1;
        int pageSize = 20;
        int sort = 1;
        int sortBy = 2;
        String startDate = "";
        int type = 0;

        public MessageQueryParameters build() {
            return new MessageQueryParameters(this);
        }

        public Builder from(String from) {
            // A null or empty sender is ignored, and the previous value ("" by default) is kept.
            if (!TextUtils.isEmpty(from)) {
                this.from = from;
            }
            return this;
        }

        public Builder withMessageType(int type) {
            this.type = type;
            return this;
        }

        public Builder withPage(int pageNum) {
            this.page = pageNum;
            return this;
        }

        public Builder withPagesize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder sortType(int sort) {
            // Only 1 and 2 pass; any other value, such as 0, throws IllegalStateException before
            // sort is touched.
            if (sort != 1 && sort != 2) {
                throw new IllegalStateException("不支持的查询类型");
            }
            this.sort = sort;
            return this;
        }

        public Builder sortBy(int sortBy) {
            this.sortBy = sortBy;
            return this;
        }

        public Builder start(String startDate) {
            if (!TextUtils.isEmpty(startDate)) {
                this.startDate = startDate;
            }
            return this;
        }

        // An end date is only taken once a start date has been set.
        public Builder end(String endDate) {
            // The stored start date is tested, not the argument, so end() called before start() is
            // dropped. Once a start date exists, even an empty or null end date is kept.
            if (!TextUtils.isEmpty(this.startDate)) {
                this.endDate = endDate;
            }
            return this;
        }
    }
}
