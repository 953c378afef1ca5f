/*
 * Sends a location as one text message whose body is CinLocationNew;latitude;longitude;location
 * text, the layout CinEvent4DialogEx splits on when receiving. sendLocMsgAsyn runs the work on the
 * shared executor. sendLocationMessage creates or updates the row, takes the numeric peer id from
 * the digits of the number, and sends through the library with the shared event4Message callback.
 * That callback sets the row's status on success and reports failure otherwise.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;

public class CinLocationSender extends CinIMSender {

    private final String TAG = "CinLocationSender";

    private String mMsg;
    private String mNumber;

    public CinLocationSender(Context context) {
        super(context);
    }

    public void sendLocMsgAsyn(final String number, final String location, final long msgID, final long latitude,
                               final long longitude) {
        pushTask(new Runnable() {
            @Override
            public void run() {
                try {
                    sendLocationMessage(number, location, msgID, latitude, longitude);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // A location send is never put in the UUID map, so the single-argument
                    // processFailed is used.
                    processFailed(CinUtils.CinLocationTxt);
                }
            }
        });
    }

    private void sendLocationMessage(String number, String location, long msgID, long latitude,
                                     long longitude) {
        mMsgID = msgID;
        mNumber = number;
        // Example: latitude 31, longitude 121 and location "Park" give the prefix followed by
        // ";31;121;Park".
        mMsg = CinUtils.CinLocationNew + ";" + latitude + ";" + longitude + ";" + location;
        if (msgID < 0) {
            mMsgID = CinUtils.insertInfoInDB(number, CinUtils.CinToLocation + " 我的位置：" + location, mMsg,
                                             64, 4,
                                             -1, mContext);
        } else {
            CinUtils.updateMsgInfo(mMsgID, 4, 64, null, mContext,
                    true);
        }
        // If the digits do not form a valid long, Long.valueOf throws. sendLocMsgAsyn catches that
        // and reports a failure.
        long peerID = Long.valueOf(CallLogQueryUtil.onlyKeepDigits(number, true));
        ClientMessage msg = ClientMessage.createClientMessage(peerID, mMsg,
                                                              event4Message);
        msg.send();
    }

    /**
     * One callback per sender instance; it reads mMsgID, mNumber and mMsg as they were last set by
     * sendLocationMessage.
     */
    Event4Message event4Message = new Event4Message() {

        @Override
        public void sendOK() {
            LogUtils.d(TAG, "sendOK");
            // Success moves the row to status 2 and clears its pending flag value to 0, the same
            // update the image sender makes after its last package.
            CinUtils.updateMsgInfo(mMsgID, 2, 0, null, mContext, false);
        }

        @Override
        public void sendFailed() {
            LogUtils.e(TAG, "sendFailed");
            processFailed(CinUtils.CinLocationTxt);
        }

        @Override
        public void setMobileNo() {
        }

        @Override
        public void onSendMessageFailedNeedPicVerify(ClientMessage arg0) {
            LogUtils.e(TAG, "onSendMessageFailedNeedPicVerify");
            processFailed(CinUtils.CinLocationTxt);
        }

        @Override
        public void onSendMessagePeerOffline(ClientMessage message) {
            LogUtils.e(TAG, "onSendMessagePeerOffline: " + mNumber + ";" + mMsg + ";" + mMsgID);
            processFailed(CinUtils.CinLocationTxt);
        }
    };
}
