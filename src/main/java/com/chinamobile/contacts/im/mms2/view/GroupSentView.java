package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The compose box of the quick group-send history (QuickSendHistoryActivity): the same box, but
 * its send button is handed to the screen, which sends the text to the whole session.
 */
public class GroupSentView extends SentMmsView {

    private View.OnClickListener sendClickListener;

    public GroupSentView(Context context) {
        super(context);
    }

    public GroupSentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** From now on a tap on send goes to listener instead of the one-recipient send. */
    public void setSendClickListener(View.OnClickListener listener) {
        sendClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (sendClickListener != null && v == mSentButton) {
            sendClickListener.onClick(v);
            return;
        }
        super.onClick(v);
    }
}
