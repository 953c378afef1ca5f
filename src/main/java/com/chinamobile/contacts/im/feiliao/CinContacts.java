/*
 * Lazy singleton around CinAsk that asks whether a mobile number is online. It keeps the numbers
 * reported online in a static list. Each answer updates that list and then notifies the single
 * listener, if one is set. isOnline reads the list without asking again.
 */
package com.chinamobile.contacts.im.feiliao;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.CinAsk;
import com.dalnetix.cinclient.service.event.Event4Ask;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;

//ask whether friend is online
public class CinContacts implements Event4Ask {
    private String TAG = "CinContacts";

    private static CinContacts mCinContacts; // 单例模式

    private CinAsk mAsk;
    /**
     * Static, so isOnline and clearCache work without an instance and share one cache.
     */
    private static ArrayList<Long> mOnlineMobiles = new ArrayList<Long>();

    private onAskListener listener;

    private CinContacts() {
        mAsk = new CinAsk();
        mAsk.setEvent(this);
    }

    //单例模式
    public static CinContacts getInstance() {
        if (mCinContacts == null)
            mCinContacts = new CinContacts();
        return mCinContacts;
    }

    public void setCinClient(CinClient client) {
        // Initializes CinAsk statically with the given client. The instance's mAsk is unchanged.
        CinAsk.initialize(client);
    }

    public static void clearCache() {
        mOnlineMobiles.clear();
    }

    //询问
    public void ask(long mobileNo) {
        LogUtils.d(TAG, "Ask phone: " + mobileNo);
        mAsk.ask(mobileNo);
    }

    public void setListener(onAskListener l) {
        listener = l;
    }

    public static boolean isOnline(long mobileNo) {
        return mOnlineMobiles.contains(mobileNo);
    }

    @Override
    public void onAskFailed(long arg0) {
        LogUtils.d(TAG, "onAskFailed");
        // The long is boxed to Long, so this calls remove(Object) and deletes a matching entry
        // rather than an index. A number that is absent is a no-op.
        mOnlineMobiles.remove(arg0);
        if (listener != null)
            listener.onAskFinished();
    }

    @Override
    public void onUserNotOnline(long mobileNo, long arg1) {
        LogUtils.d(TAG, "onUserNotOnline: " + mobileNo);
        mOnlineMobiles.remove(mobileNo);
        if (listener != null)
            listener.onAskFinished();
    }

    @Override
    public void onUserOnline(long mobileNo) {
        LogUtils.d(TAG, "onUserOnline: " + mobileNo);
        // Add only if absent, since one remove only deletes a single copy.
        if (!mOnlineMobiles.contains(mobileNo))
            mOnlineMobiles.add(mobileNo);
        if (listener != null)
            listener.onAskFinished();
    }

    public interface onAskListener {
        public void onAskFinished();
    }
}
