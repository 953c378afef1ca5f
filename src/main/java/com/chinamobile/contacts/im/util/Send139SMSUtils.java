/*
 * Shows a confirm dialog; when the user accepts, it sends a fixed text SMS from the device and
 * reports the outcome with a toast. A random token kept in mSendToken is attached to the broadcast
 * PendingIntent, and SMSReceiver ignores any broadcast that lacks the current token. Outcomes
 * reach mHandler as codes 0 for sent, 1 for failed and 2 for timeout. The timeout is posted 20
 * seconds after sending and removed when a matching result arrives.
 */
package com.chinamobile.contacts.im.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.UUID;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.MmsCloudDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;

public class Send139SMSUtils {
	
	private static final String TAG = Get139InfoUtils.class.getSimpleName();
	
	private static Send139SMSUtils mSend139SMSUtils ;
	
	/**
	 * Replaced on each getInstance call, so dialogs, toasts and preferences use the latest
	 * activity.
	 */
	public static Context mContext;
	
	private static String ACTION_SMS_SEND = "139.sms.open.send";

	private ProgressDialog mDialog;
	
	private static final String EXTRA_SEND_TOKEN = "send_token";
	
	private String mSendToken;
	
	private SMSReceiver sendReceiver = new SMSReceiver();
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Success is saved to preferences even if the user has already closed the progress
			// dialog.
			if (msg.what == 0) {
				ApplicationUtils.getSettingNamePreferences(mContext).edit()
				.putBoolean("139_sms_sent", true).commit();
				ApplicationUtils.getSettingNamePreferences(mContext).edit()
				.putBoolean("139_is_click", true).commit();
			}
			// A closed progress dialog suppresses the toast, so a result or timeout after a cancel
			// shows nothing.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				
				switch (msg.what) {
				case 0:
					BaseToast.makeText(mContext, mContext.getResources().getString(R.string.msg_open_139_msg_sent), Toast.LENGTH_SHORT).show();;
					break;
				case 1:
					BaseToast.makeText(mContext, mContext.getResources().getString(R.string.msg_open_139_msg_sending_failure), Toast.LENGTH_SHORT).show();;
					break;
				case 2:
					BaseToast.makeText(mContext, mContext.getResources().getString(R.string.msg_open_139_msg_sending_timeout), Toast.LENGTH_SHORT).show();;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	};
	
	public static Send139SMSUtils getInstance(Activity context){
		if (null == mSend139SMSUtils) {
			mSend139SMSUtils = new Send139SMSUtils(context);
		}
		mContext = context;
		return mSend139SMSUtils;
	}

	/**
	 * Registered once, on the application context, so it does not depend on the activity passed
	 * in.
	 */
	private Send139SMSUtils(Activity context) {
		IntentFilter filter = new IntentFilter(ACTION_SMS_SEND);
		
		context.getApplicationContext().registerReceiver(sendReceiver,filter);
	}
	
	public class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String token = intent.getStringExtra(EXTRA_SEND_TOKEN);
			if (mSendToken == null || !mSendToken.equals(token)) {
				return;
			}
			// Clearing the token after the first match drops duplicate or late broadcasts for the
			// same send.
			mSendToken = null;
			int resultCode = getResultCode();
			// Cancels the pending timeout, so a result that arrives within 20 seconds is not
			// followed by the timeout toast; any non-OK result code counts as failure.
			mHandler.removeMessages(2);
			switch (resultCode) {
			case Activity.RESULT_OK: {
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
				break;
			}
			default: {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
				break;
			}
		}
	}
	
	public void open139SwitchViews(final boolean prompt){
		boolean isSentMessages = ApplicationUtils.getSettingNamePreferences(mContext)
				.getBoolean("139_sms_sent", false);
		String content = isSentMessages ? mContext.getResources().getString(
				R.string.msg_open_139_prompt_again) : mContext.getResources()
				.getString(R.string.msg_open_139_prompt);
		
		String okSentString = isSentMessages ? "再次" + "开通" : "开通";
		MmsCloudDialog dialog = new MmsCloudDialog(
				mContext,
				mContext.getResources().getString(
						R.string.msg_open_139_dlg_title), content);
		dialog.setPositiveButton(new MmsCloudDialog.DialogButtonListener() {

			@Override
			public void OnClick(Dialog dialog) {
				// A subscriber id of "unknown" is taken to mean no SIM, and nothing is sent.
				if (ApplicationUtils.getSubscriberId(mContext).equals("unknown")) {
					BaseToast.makeText(mContext, mContext.getResources().getString(R.string.setting_139_nosim), Toast.LENGTH_SHORT).show();;
				} else {
					mDialog = new ProgressDialog(mContext, mContext.getResources().getString(R.string.setting_139_msg_waiting));
					mDialog.setCancelable(true);
					mDialog.show();
					// A new token for each send, so results from an earlier attempt are ignored.
					mSendToken = UUID.randomUUID().toString();
					final String sendToken = mSendToken;
					
					new Thread(){
						public void run() {
							SmsManager mSmsManager = SmsManager.getDefault();
							Intent intent = new Intent(ACTION_SMS_SEND);
							intent.putExtra(EXTRA_SEND_TOKEN, sendToken);
							// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent
							// is reused and its extras are replaced with the new token.
							PendingIntent mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
							
							mSmsManager.sendTextMessage("1065813921", 
									null, "3", mPendingIntent, null);
							
							// 超时未收到发送结果时提示超时
							Message msg = new Message();
							msg.what = 2;
							// Fires the timeout code unless SMSReceiver removes it first.
							mHandler.sendMessageDelayed(msg,20000L);
						};
					}.start();
				}
			}
		}, okSentString);
		
		dialog.setNegtiveButton(new MmsCloudDialog.DialogButtonListener() {

			@Override
			public void OnClick(Dialog dialog) {
				// Cancelling also sets 139_is_click, the same flag a successful send sets.
				ApplicationUtils.getSettingNamePreferences(mContext).edit()
				.putBoolean("139_is_click", true).commit();
				if (prompt) {
					BaseToast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.msg_139_tips_cancel), Toast.LENGTH_SHORT).show();;
				}
			}
		}, "取消");
		dialog.show();
	}
	
	
	
}
