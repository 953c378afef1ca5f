/*
 * Extends BaseHttpResult with a data list of ThemeContentEntity items, stored and returned as
 * given.
 */
package com.chinamobile.precall.entity;

import java.util.List;

public class ThemeContentHttpResult extends BaseHttpResult {

    private List<ThemeContentEntity> data;

    public List<ThemeContentEntity> getData() {
        return this.data;
    }

    public void setData(List<ThemeContentEntity> data) {
        this.data = data;
    }

}
