/*
 * Helpers for the custom incoming-call feature: they register InCallStateListener with the
 * telephony service, launch InCallScreen for a number, and seed the default quick-reply texts.
 */
package com.chinamobile.contacts.im.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.util.ApplicationUtils;

public class InCallUtils {
	
	private static String DEFAULT_RESPOND_SMS0 = "现在正忙,请稍后来电!";
	private static String DEFAULT_RESPOND_SMS1 = "我正在开会。";
	private static String DEFAULT_RESPOND_SMS2 = "我正在上课。";
	private static String DEFAULT_RESPOND_SMS3 = "我正在开车。";
	private static String DEFAULT_RESPOND_SMS4 = "我在电影院。";

	/**
	 * Each call registers a new listener object, so two calls make two listeners react to every
	 * call-state change.
	 */
	public static void registerIncallStateListener(Context context){
    	
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	PhoneStateListener mListener = new InCallStateListener();
    	tm.listen(mListener , PhoneStateListener.LISTEN_CALL_STATE);

    }
	
	/*
	 * 以新任务方式启动来电界面
	 */
	public static void showInCallScreen(Context context,String incomingNumber){
		Intent intent = new Intent();
		intent.setClass(context, InCallScreen.class);
		// NEW_TASK lets the screen start from a non-Activity context, such as the application
		// context used by InCallStateListener's polling thread.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("incomingNumber", incomingNumber);
		context.startActivity(intent);
	}
	
	public static void initRespondSMS(Context context){
		SharedPreferences sp = ApplicationUtils.getSharedPreferences(context, "RESPOND_SMS",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

		SharedPreferences.Editor editor = sp.edit();
		
		// Writes the five defaults to the contiguous keys sms_body_0 to sms_body_4, which both
		// readers walk until the first gap. Existing texts at those keys are overwritten, and
		// later keys are left as they are.
		editor.putString("sms_body_"+0, DEFAULT_RESPOND_SMS0);
		editor.putString("sms_body_"+1, DEFAULT_RESPOND_SMS1);
		editor.putString("sms_body_"+2, DEFAULT_RESPOND_SMS2);
		editor.putString("sms_body_"+3, DEFAULT_RESPOND_SMS3);
		editor.putString("sms_body_"+4, DEFAULT_RESPOND_SMS4);
		
		ApplicationUtils.preferencesCommit(editor);	
		
		
		
	}
	
}
