/*
 * Sends a text over the CIN client and keeps the stored message row in step via CinUtils. When
 * that send fails, it falls back to a plain SMS if the FeiliaoSP preference allows. sendTxtMsgAsyn
 * hands the work to pushTask. sendTextMessage inserts or updates the row, then sends a
 * ClientMessage whose event4Message callbacks either record success or call processFailed.
 * processFailed either sends the text through SmsManager or records the failure. One static
 * receiver gets each SMS part's send result and updates the row by the id carried in the intent.
 * The callbacks and the fallback read the shared mNumber, mMsg and mMsgID, which each new send
 * overwrites.
 */
package com.chinamobile.contacts.im.feiliao;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.chinamobile.contacts.im.config.FeiliaoSP;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CinTextSender extends CinIMSender {
    private final String TAG = "CinTextSender";

    /**
     * Static and registered on the application context, so one receiver serves every instance and
     * outlives the Activity that created the first sender.
     */
    private static SMSSenderReceiver mSmsReceiver;
    private static String ACTION_SMS_SEND = "caiyun.feiliao.sms.open.send";
    private static final AtomicInteger sSmsRequestCode = new AtomicInteger(0);

    public CinTextSender(Context context) {
	super(context);

	if (mSmsReceiver == null) {
	    mSmsReceiver = new SMSSenderReceiver();

	    IntentFilter filter = new IntentFilter(ACTION_SMS_SEND);
	    Context appContext = context.getApplicationContext();
	    appContext.registerReceiver(mSmsReceiver, filter);
	}
    }

    /**
     * Any Throwable in the send, for example from parsing the number, is routed to
     * processFailed(null), so the SMS fallback can still run.
     */
    public void sendTxtMsgAsyn(final String number, final String msg, final long msgID) {
	pushTask(new Runnable() {
	    @Override
	    public void run() {
		try {
		    sendTextMessage(number, msg, msgID);
		} catch (Throwable e) {
		    e.printStackTrace();
		    processFailed(null);
		}
	    }
	});
    }

    /**
     * These callbacks read mMsgID, mNumber and mMsg when they fire, so they refer to whatever the
     * most recent sendTextMessage or sendSms stored.
     */
    Event4Message event4Message = new Event4Message() {
	@Override
	public void setMobileNo() {
	}

	@Override
	public void sendOK() {
	    LogUtils.d(TAG, "sendOK");
	    CinUtils.updateMsgInfo(mMsgID, 2, 0, null, mContext,
		    false);
	}

	@Override
	public void sendFailed() {
	    LogUtils.e(TAG, "sendFailed");
	    processFailed(null);
	}

	@Override
	public void onSendMessagePeerOffline(ClientMessage message) {
	    LogUtils
		    .e(TAG, "onSendMessagePeerOffline: " + mNumber + ";" + mMsg + ";" + mMsgID);
	    processFailed(null);
	}

	@Override
	public void onSendMessageFailedNeedPicVerify(ClientMessage message) {
	    LogUtils.e(TAG, "onSendMessageFailedNeedPicVerify");
	    processFailed(null);
	    
	}

    };

    private String mNumber;
    private String mMsg;

    private void sendTextMessage(String number, String msg, long id) {
	mMsgID = id;
	mNumber = number;
	mMsg = msg;
	// A negative id means there is no stored row yet. The id returned by insertInfoInDB replaces
	// it, so later updates and the SMS fallback target the new row.
	if (mMsgID < 0) {// 插入新数据
	    mMsgID = CinUtils.insertInfoInDB(mNumber, msg, CinUtils.CinSmsNew, 64,
		    4, -1, mContext);
	} else {// 更新状态数据
	    CinUtils.updateMsgInfo(mMsgID, 4, 64, null,
		    mContext, true);
	}
	// The number is reduced with onlyKeepDigits and parsed as a long. A result that isn't a valid
	// long throws NumberFormatException, which sendTxtMsgAsyn catches.
	ClientMessage cm = ClientMessage.createClientMessage(
		Long.valueOf(CallLogQueryUtil.onlyKeepDigits(number, true)), msg, event4Message);
	cm.send();
    }

    @Override
    public void processFailed(String message) {
	super.processFailed(message);
	// 如果失败就发短信
	if (FeiliaoSP.isFailedToSMS(mContext)) {
	    MobclickAgent.onEvent(mContext, "smsTalkScreen_sentFailed_changeTo_Msg");
	    sendSms(mNumber, mMsg, mMsgID);
	} else {
	    CinUtils.updateMsgInfo(mMsgID, 5, 128, null,
		    mContext, false);

	}
    }

    /**
     * Overwrites the shared number, text and id, so the CIN callbacks above would now see these
     * values.
     */
    public void sendSms(String number, String text, long id) {
	mMsgID = id;
	mNumber = number;
	mMsg = text;
	LogUtils.d(TAG, "sendSms: " + mNumber + "; msgID: " + mMsgID + "; mMsg: " + mMsg);

	// 创建intent指定一个BroadcastReceiver的action
	SmsManager smsManager = SmsManager.getDefault();// 创建SmsManager对象
	Intent mintent = new Intent(ACTION_SMS_SEND);
	mintent.putExtra("mMsgID", mMsgID);

	// divideMessage splits long text into parts. Each part's broadcast carries the same id, so the
	// receiver updates one row once per part, and the last broadcast handled decides its stored
	// state.
	ArrayList<String> divideMessages = smsManager.divideMessage(mMsg);
	ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
	for (int i = 0; i < divideMessages.size(); i++) {// 每段短信对应一个发送结果广播
	    // Every part uses its own request code, so the system hands back a separate
	    // PendingIntent for each part.
	    sentIntents.add(PendingIntent.getBroadcast(mContext, sSmsRequestCode.getAndIncrement(), mintent, PendingIntent.FLAG_ONE_SHOT));
	}
	// No delivery intents are passed, so only send results (not delivery reports) reach the
	// receiver.
	smsManager.sendMultipartTextMessage(mNumber, null, divideMessages, sentIntents, null);

    }

    public class SMSSenderReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // The result code is the one set on the sent broadcast. RESULT_OK writes the same (2, 0)
	    // pair as sendOK; anything else writes the (5, 128) pair used for failures.
	    int resultCode = getResultCode();
	    // If the extra is missing, msgid is -1, and that id is passed to updateMsgInfo unchanged.
	    long msgid = intent.getLongExtra("mMsgID", -1);
	    if (Activity.RESULT_OK == resultCode) {
		CinUtils.updateMsgInfo(msgid, 2, 0, "", mContext,
			false);
	    } else {
		CinUtils.updateMsgInfo(msgid, 5, 128, "",
			mContext, false);
	    }
	}
    }
}
