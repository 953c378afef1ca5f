package com.chinamobile.precall.entity;

/**
 * The theme recommendation reply: a list of themes.
 */
public class ThemeRecommendHttpResult extends BaseHttpResult {

    private java.util.List<ThemeEntity> data;

    public java.util.List<ThemeEntity> getData() {
        return data;
    }

    public void setData(java.util.List<ThemeEntity> data) {
        this.data = data;
    }
}
