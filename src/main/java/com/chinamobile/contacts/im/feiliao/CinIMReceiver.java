/*
 * Base for incoming-media receivers: it holds the context plus the message and thread ids a
 * subclass fills in, and marks that message failed on error.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;

public class CinIMReceiver {

    protected Context mContext;
    protected long msgId;
    protected long threadId;

    public CinIMReceiver(Context context) {
        mContext = context;
    }

    public void processFailed(String type) {
        CinUtils.updateMsgInfo(msgId, 1, 128, null, mContext, false);
        if (type != null) {
            CinUtils.showFailedNotification(mContext, threadId, type, "接收");
        }
    }

}
