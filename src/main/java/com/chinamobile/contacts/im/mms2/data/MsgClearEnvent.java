package com.chinamobile.contacts.im.mms2.data;

import java.util.List;

/** 打开短信清理详情时以粘性事件交给详情页的那一类信息。 */
public class MsgClearEnvent {

    private final List<SimpleSmsData> list;

    public MsgClearEnvent(List<SimpleSmsData> list) {
        this.list = list;
    }

    public List<SimpleSmsData> getList() {
        return list;
    }
}
