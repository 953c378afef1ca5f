package com.chinamobile.contacts.im.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

public class PhoneStateReceiver extends BroadcastReceiver {
	public static boolean isincoming = false;
	private static String incomingNumber;
	private static long start;

	/**
	 * Returns {_id, type} of the newest non-outgoing call log row, or {0, 0} when there is none.
	 */
	public static int[] getLastIncomingCall(Context context) {
		int[] lastIncomingCall = new int[2];
		ContentResolver cr = context.getContentResolver();
		Cursor cur = null;
		try {
			// Type 2 is an outgoing call, so missed and received calls remain.
			cur = cr.query(CallLog.Calls.CONTENT_URI,
					new String[] { "_id", "type" }, "type != 2", null,
					"date DESC LIMIT 1");
			if (cur != null && cur.moveToFirst()) {
				LogUtils.i("incoming type calls id", cur.getInt(0) + "");
				lastIncomingCall[0] = cur.getInt(0);
				lastIncomingCall[1] = cur.getInt(1);
			}

		} finally {
			ApplicationUtils.closeCursor(cur);
		}
		return lastIncomingCall;
	}

	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(
					Intent.ACTION_NEW_OUTGOING_CALL)) { // 拨打电话
				isincoming = false;
				String outgoingNumber = intent
						.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				LogUtils.e("", "ACTION_NEW_OUTGOING_CALL:PHONE_NUMBER="
						+ outgoingNumber);
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				switch (tm.getCallState()) {
				// 无任何状态时
				case TelephonyManager.CALL_STATE_IDLE:
					if (isincoming) { // 挂断电话
						LogUtils.e("", "CALL_STATE_IDLE:" + incomingNumber);

						// Duration counts seconds since RINGING; the state is static, so it
						// survives between broadcasts only while the process lives.
						int duration = (int) ((System.currentTimeMillis() - start) / 1000);
						// Waits so the system can write the call log row before it is read.
						Thread.sleep(1000);
						int cd[] = getLastIncomingCall(context);
						// 未接来电时写入响铃时长
						if (0 != cd[0] && 3 == cd[1]) {
							ContentValues values = new ContentValues();
							values.put(CallLog.Calls.DURATION, duration);
							context.getContentResolver().update(
									CallLog.Calls.CONTENT_URI, values, "_id=?",
									new String[] { String.valueOf(cd[0]) });
						}
					}
					break;
				// 接听电话时
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (isincoming) {
					}
					break;
				// 电话进来时
				case TelephonyManager.CALL_STATE_RINGING:
					isincoming = true;
					start = System.currentTimeMillis();
					incomingNumber = intent.getStringExtra("incoming_number");
					LogUtils.e("", "CALL_STATE_RINGING:" + incomingNumber);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
