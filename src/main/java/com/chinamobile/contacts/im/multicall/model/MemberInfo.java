/*
 * Serializable bean with four text fields and a count, read and written only through getters and
 * setters. It declares no serialVersionUID, so Java serialization computes one from the class's
 * structure, and changing its fields changes that value.
 */
package com.chinamobile.contacts.im.multicall.model;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    private String title;
    private String subtitle;
    private String summary;
    private String detail;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
