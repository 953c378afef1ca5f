package com.chinamobile.contacts.im.mms2.pseudolbs.bean;

import java.util.List;

/** 伪基站短信的一类判别规则：规则 id、版本和关键字列表（fakemessage/getRules 的回应）。 */
public class RulesBean {
    private int id;
    private String version;
    private List<String> list;

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getList() {
        return list;
    }
}
