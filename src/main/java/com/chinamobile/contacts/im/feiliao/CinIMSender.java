/*
 * Shared base for outgoing senders. It keeps the application context and the database message and
 * thread ids of the current send. It also keeps a static map from each message UUID to its send
 * callback, so a later offline notice for that UUID reaches the right sender. Subclasses run work
 * through pushTask on the app executor and report errors through processFailed, which updates the
 * row, shows a notification and tells the one static listener.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;

import com.dalnetix.cinclient.dialog.Event4Message;
import com.chinamobile.contacts.im.Main;

import java.util.HashMap;

public class CinIMSender {

    protected Context mContext = null;
    /**
     * Static, so one listener serves all sender instances; each setListener call replaces the
     * previous one.
     */
    protected static CinSendListener mListener;

    protected long mMsgID = -1;
    protected long mThreadID = -1;
    protected boolean bIsGotError = false;

    public interface CinSendListener {
        public void notifySendFailed();
    }

    public CinIMSender(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The UUID entry is removed first, so a later offline notice for the same UUID no longer
     * reaches this sender.
     */
    public void processFailed(String messgeTye, String uuid) {
        removeFromMap(uuid);
        bIsGotError = true;
        processFailed(messgeTye);
    }

    /**
     * With a null type, only the listener is told; the row and the notification are left alone.
     */
    public void processFailed(String type) {
        if (type != null) {
            CinUtils.updateMsgInfo(mMsgID, 5, 128, null, mContext, false);
            CinUtils.showFailedNotification(mContext, mThreadID, type, "发送");
        }

        if (mListener != null) {
            mListener.notifySendFailed();
        }
    }

    public static void setListener(CinSendListener listener) {
        mListener = listener;
    }

    public static void pushTask(Runnable task) {
        Main.executor.execute(task);
    }

    //接收离线消息
    public static void processPeerOfflineMsg(String uuid, long msgID) {
        Event4Message ev = null;
        // The map is read under its own lock, but the callback is invoked after the lock is
        // released.
        synchronized (mSenderHash) {
            ev = mSenderHash.get(uuid);
        }
        if (ev != null) {
            ev.onSendMessagePeerOffline(null);
        }
    }

    private static HashMap<String, Event4Message> mSenderHash = new HashMap<String, Event4Message>();

    protected void addInMap(String uuid, Event4Message event4Message) {
        synchronized (mSenderHash) {
            mSenderHash.put(uuid, event4Message);
        }
    }

    protected void removeFromMap(String uuid) {
        synchronized (mSenderHash) {
            mSenderHash.remove(uuid);
        }
    }

}
