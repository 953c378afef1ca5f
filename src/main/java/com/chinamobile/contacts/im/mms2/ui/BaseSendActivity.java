package com.chinamobile.contacts.im.mms2.ui;

import android.os.Bundle;

import com.chinamobile.contacts.im.mms2.data.ContactList;

/**
 * 新建信息和快速群发的写信界面的基类：发送后打开会话，群发时显示发送进度，
 * 以及写信框以上的内容高度（弹出表情、常用语面板时用）。
 */
public class BaseSendActivity extends ComposeMessageActivity2 {

    /** 上次检查时的收件人数：超过上限的提示只在人数变化时出现。 */
    public int lastRecipientCount;
    /** 正在联系人选择界面里选收件人。 */
    public boolean selectingContacts;
    /** 写信框里是转发的信息（启动时带 "forwarded_message"）。 */
    public boolean forwardMode;
    /** 打开时所在的会话（createIntent 的 "threadid"），0 为新会话。 */
    public long threadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardMode = getIntent().getBooleanExtra("forwarded_message", false);
        threadId = getIntent().getLongExtra("threadid", 0);
    }

    /** 发送到会话 threadId 之后：写信内容已发出（WorkingMessage.send 已把它作废），子类打开会话。 */
    public void openComposeAfterSend(long threadId) {
        draftSaved = false;
    }

    /** 开始发给 list 里的收件人。 */
    public void showSendingProgress(ContactList list) {
    }

    /** 发送进度（已发出的条数）。 */
    public void onProgressTick(long progress) {
    }

    /** 写信框以上的内容高度：标题栏。 */
    public int getTopOffset() {
        return getActionBarHeight();
    }
}
