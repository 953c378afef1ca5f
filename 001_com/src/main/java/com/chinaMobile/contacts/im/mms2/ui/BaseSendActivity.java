package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.data.ContactList;

/**
 * 新建信息和快速群发的写信界面的基类：发送后打开会话，群发时显示发送进度，
 * 以及写信框以上的内容高度（弹出表情、常用语面板时用）。
 */
public class BaseSendActivity extends ComposeMessageActivity2 {

    /** 发送到会话 threadId 之后：写信内容已发出（WorkingMessage.send 已把它作废），子类打开会话。 */
    public void openComposeAfterSend(long threadId) {
        draftSaved = false;
    }

    /** 开始发给 list 里的收件人。 */
    public void showSendingProgress(ContactList list) {
    }

    /** 写信框以上的内容高度：标题栏。 */
    public int getTopOffset() {
        return getActionBarHeight();
    }
}
