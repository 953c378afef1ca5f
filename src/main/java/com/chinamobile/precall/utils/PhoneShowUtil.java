/*
 * Turns telephony broadcasts into call-show screens handled by CallShowManager. A new outgoing
 * call or an off-hook state shows the ringback view, the first ringing state shows the
 * incoming-call view, and going idle after a handled call closes both views and shows the hang-up
 * view. The two static fields carry one call across separate broadcasts. mProcessed lets each call
 * open at most one view, and lets the hang-up view appear only if one was opened. Each show method
 * works out the device's own number before calling the manager.
 */
package com.chinamobile.precall.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.CallShowManager;
import com.chinamobile.precall.ringbackshow.RingBackViewShowListener;

import java.util.Set;

public class PhoneShowUtil {
	
	private static final String TAG = "PhoneShowUtil";
	/**
	 * True once a view has been opened for the current call and false again after hang-up, so
	 * repeated state broadcasts for the same call do nothing.
	 */
	private static boolean mProcessed;
	/**
	 * Number of the current call, kept between broadcasts because later broadcasts may carry no
	 * number; reset to "" at hang-up.
	 */
	private static String mPhoneNumber;
	
	/**
	 * With a null intent the action stays null, so no branch matches and the method returns
	 * without effect.
	 */
	public static void onReceive(Context context,Intent intent){
		//打印拦截的所有信息（参数）
		
		String action = null;
		if (intent != null) {
			action = intent.getAction();
			Log.d(TAG,"\n\n");
			Log.d(TAG, "intent:" + intent.toString());
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Set<String> keyset = bundle.keySet();
				for (String key : keyset) {
					Log.d(TAG, "intent extras Key=" + key + ", content=" + bundle.getString(key));
				}
			}
			Log.d(TAG,"\n\n");
		}

			// Setting mProcessed here means the off-hook broadcast for this outgoing call finds it
			// already handled and does not show the ringback view a second time.
			if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {// 去电
					String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
					if (!TextUtils.isEmpty(phoneNumber)) {
						mPhoneNumber = phoneNumber;
						mProcessed = true;// 去电
						Log.d(TAG, "callback_show");
						invokeCallbackshow(context, phoneNumber);
					}

			} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {// 来电/挂机
				
				// The extra may be absent, so the stored number is only replaced by a non-empty
				// value; an outgoing number saved earlier survives.
				String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if (!TextUtils.isEmpty(phoneNumber)) {
					mPhoneNumber = phoneNumber;
				}
				// The state comes from TelephonyManager at the moment the broadcast is handled,
				// not from an intent extra.
				int state = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();

				Log.d(TAG, "callstate:" + state + " phone:" + phoneNumber + " mPhoneNumber" + mPhoneNumber);

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:// 挂机
					// Trace: an outgoing broadcast sets mProcessed true, OFFHOOK is skipped, and
					// the first IDLE shows the hang-up view and resets both fields. A second IDLE
					// then does nothing, because mProcessed is false.
					if (mProcessed && !TextUtils.isEmpty(mPhoneNumber)) {
						Log.d(TAG, "handup_show");
						CallShowManager.getInstance(context).closeRingbackView();
						invokeHandupshow(context, mPhoneNumber);
						mProcessed = false;
						mPhoneNumber = "";
					}
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:// 播放中/摘机
					// Reached only when a number is known but no outgoing or ringing branch has
					// handled the call yet.
					if (!mProcessed && !TextUtils.isEmpty(mPhoneNumber)) {
						mProcessed = true;
						Log.d(TAG, "callback_show");
						invokeCallbackshow(context, mPhoneNumber);
					}
					break;

				case TelephonyManager.CALL_STATE_RINGING:// 响铃
					// Only the first ringing broadcast of a call shows the view; later ones see
					// mProcessed already true.
					if (!mProcessed && !TextUtils.isEmpty(mPhoneNumber)) {
						mProcessed = true; // 来电第一次响铃时进行
						Log.d(TAG, "coming_show");
						invokeComingshow(context, mPhoneNumber);
					}
					break;
				}
			}
		}

	/**
	 * The own number comes from the login, or from the SIM line number if that is empty. Every
	 * "+86" in it is removed. The listener is empty, so success or failure is ignored.
	 */
	private static void invokeCallbackshow(Context context,String phone){
		String myPhone = ApplicationUtils.getMobileByLogin(context);
		if(TextUtils.isEmpty(myPhone)){
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			myPhone = telephonyManager.getLine1Number();
		}
		if(!TextUtils.isEmpty(myPhone)&&myPhone.contains("+86")){
			myPhone = myPhone.replace("+86","");
		}
		CallShowManager.getInstance(context).showRingbackView(phone, myPhone, new RingBackViewShowListener() {

			@Override
			public void onSucess() {}

			@Override
			public void onFailed() {}
		});
	}

	/**
	 * Resolves the own number the same way as invokeCallbackshow, then shows the incoming-call
	 * view.
	 */
	private static void invokeComingshow(Context context,String phone){

		String myPhone = ApplicationUtils.getMobileByLogin(context);
		if(TextUtils.isEmpty(myPhone)){
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			myPhone = telephonyManager.getLine1Number();
		}
		if(!TextUtils.isEmpty(myPhone)&&myPhone.contains("+86")){
			myPhone = myPhone.replace("+86","");
		}
		CallShowManager.getInstance(context).showIncomeCallView(phone, myPhone);

	}

	/**
	 * Both open views are closed first so that only the hang-up view stays on screen; the third
	 * argument to showHandupCallView is passed as null.
	 */
	private static void invokeHandupshow(Context context,String phone){
		CallShowManager.getInstance(context).closeIncomeCallView();
		CallShowManager.getInstance(context).closeRingbackView();
		String myPhone = ApplicationUtils.getMobileByLogin(context);
		if(TextUtils.isEmpty(myPhone)){
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			myPhone = telephonyManager.getLine1Number();
		}
		if(!TextUtils.isEmpty(myPhone)&&myPhone.contains("+86")){
			myPhone = myPhone.replace("+86","");
		}
		CallShowManager.getInstance(context).showHandupCallView(phone, myPhone, null, new CallShowManager.HangUpShowListener() {
			@Override
			public void showSuccess() {

			}

			@Override
			public void showFailed() {

			}
		});

	}

}
