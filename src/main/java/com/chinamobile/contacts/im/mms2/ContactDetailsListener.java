package com.chinamobile.contacts.im.mms2;

import android.content.Context;

/** 提示对话框的“查看详情”按钮（ContactGroupAction 的另一个名字）；只给一节时打开该节首页。 */
public class ContactDetailsListener extends ContactGroupAction {

    public ContactDetailsListener(Context context, int section, int item) {
        super(context, section, item);
    }

    public ContactDetailsListener(Context context, int section) {
        super(context, section, 0);
    }
}
