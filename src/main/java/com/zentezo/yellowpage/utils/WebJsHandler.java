package com.zentezo.yellowpage.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs a page's JS request (JavaScriptInterface.callContactInteractionInterface) by its action id on the main thread. */
class WebJsHandler extends Handler {

	private final BrowserHandle handle;

	WebJsHandler(BrowserHandle handle) {
		super(Looper.getMainLooper());
		this.handle = handle;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case BrowserHandle.JS_ACTION_CONTACT_CHOOSE:
			handle.jsActionHTXLSingleContactChoose(msg);
			break;
		case BrowserHandle.JS_ACTION_SHARE:
			handle.jsShare(msg);
			break;
		case BrowserHandle.JS_ACTION_LOGIN_RETURN_INFO:
			handle.jsUserInfo(msg);
			break;
		case BrowserHandle.JS_ACTION_GET_SIMPLE_CONTACT:
			handle.jsActionGetSimpleContact(msg);
			break;
		case BrowserHandle.JS_ACTION_CALL_DIAL:
			handle.jsCallDialFormWeb(msg);
			break;
		case BrowserHandle.JS_ACTION_AUTO_SEND_MESSAGE:
			handle.autoSentTextMsg(msg);
			break;
		case BrowserHandle.JS_ACTION_CITY_CHOOSE:
			handle.jsActionCityChoose(msg);
			break;
		case BrowserHandle.JS_ACTION_GET_LOCATION:
			handle.jsActionGetLocation(msg);
			break;
		case BrowserHandle.JS_ACTION_GET_PHONE_LOCATION:
			handle.jsGetPhoneLoc(msg);
			break;
		case BrowserHandle.JS_ACTION_PAY_MONEY:
			handle.jsPayMoney(msg);
			break;
		default:
			break;
		}
	}
}
