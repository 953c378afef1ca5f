package com.chinamobile.contacts.im.mms2.transaction;

import android.content.Context;

/** 新信息弹窗里的快速回复：和写信界面一样入发送队列，由 SmsReceiverService 发出。 */
public class SmsReplySender extends SmsSender {

    public SmsReplySender(Context context, String[] dests, String msgText, long threadId) {
        super(context, dests, msgText, threadId);
    }
}
