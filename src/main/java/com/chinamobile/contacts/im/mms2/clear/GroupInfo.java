package com.chinamobile.contacts.im.mms2.clear;

/** 短信清理页的一类信息（ClearRuleItem：text 为名称，type 为图标）和它在分类里的序号。 */
public class GroupInfo extends ClearRuleItem {
    public int index;
}
