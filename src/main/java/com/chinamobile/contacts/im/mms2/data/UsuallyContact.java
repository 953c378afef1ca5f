package com.chinamobile.contacts.im.mms2.data;

import com.chinamobile.contacts.im.contacts.model.CachedContact;

/** 写信界面“常用联系人”的一项：联系人和最近一次通话的时间（毫秒）。 */
public class UsuallyContact {

    private CachedContact contact;
    private long date;

    public CachedContact getContact() {
        return contact;
    }

    public void setContact(CachedContact contact) {
        this.contact = contact;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
