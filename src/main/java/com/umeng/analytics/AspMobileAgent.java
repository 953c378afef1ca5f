/*
 * Sends event IDs, with an optional label, to MobileAgent only. Each overload catches any
 * Exception and prints its stack trace so it does not reach the caller, while an Error still does.
 */
package com.umeng.analytics;

import android.content.Context;

import com.chinaMobile.MobileAgent;

/**
 * 
 * 
@description	聚合sdk
 */
public class AspMobileAgent {
	public static void onEvent(Context context, String eventId) {

		// 移动圈MobileAgent
		try {
			MobileAgent.onEvent(context, eventId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onEvent(Context context, String eventId,
			String label) {

		// 移动圈MobileAgent
		try {
			MobileAgent.onEvent(context, eventId, label);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
