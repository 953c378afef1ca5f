/*
 * Base broadcast receiver with a protected ReceiverBack callback field; by itself it receives
 * broadcasts but does nothing with them.
 */
package com.chinamobile.contacts.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.interfaces.ReceiverBack;

/**
 * 接收广播以作出响应，比如定时来请求同步等.
 */
public class BaseReceiver extends BroadcastReceiver {
	/** 用来通知当前结果. */
	protected ReceiverBack mCallback;

	/**
	 * The empty body means any response to a broadcast must come from a subclass override.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
