package com.chinamobile.precall.entity;

/**
 * A recommended call-show theme: id, name and cover image.
 */
public class ThemeEntity {

    private String id;

    private String name;

    private String themeUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }
}
