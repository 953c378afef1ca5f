package com.chinamobile.contacts.im.mms2.clear;

/** 短信清理页的一类信息：名称、在分类里的序号和图标。 */
public class GroupInfo {
    public String name;
    public int index;
    public int iconResId;
}
