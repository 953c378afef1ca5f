/*
 * Routes analytics calls to two agents, MobclickAgent and MobileAgent, through stateless static
 * methods. Some calls reach both agents and some reach only one. The lifecycle and setup calls
 * catch agent failures and log them under the tag AspMobclickAgent instead of throwing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.chinaMobile.MobileAgent;

import java.util.HashMap;

public class AspMobclickAgent {

	public static void LogMsg(String msg) {	

	}

	/**
	 * This overload reaches MobclickAgent only and has no try block, so a failure reaches the
	 * caller.
	 */
	public static void onEvent(Context context, String eventId,
			HashMap<String, String> event_v_labels) {
		MobclickAgent.onEvent(context, eventId, event_v_labels);
	}

	/**
	 * Both agents get the same ID, but if the first call throws, the second is skipped.
	 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
		MobileAgent.onEvent(context, eventId);
	}

	public static void onPageEnd(String log) {
		MobclickAgent.onPageEnd(log);
	}

	public static void onPageStart(String log) {
		MobclickAgent.onPageStart(log);
	}

	public static void onPause(Context context) {
		// One try spans both agents, so a failure in MobclickAgent.onPause skips
		// MobileAgent.onPause.
		try {
			LogMsg("MobclickAgent onPause");
			MobclickAgent.onPause(context);
			LogMsg("MobileAgent onPause");
			MobileAgent.onPause(context);
			LogMsg("MobileAgent onPause end");
		} catch (Throwable exception) {
			exception.printStackTrace();
			Log.e("AspMobclickAgent", exception.toString());
		}
	}

	public static void onResume(Context context) {
		try {
			LogMsg("MobclickAgent onResume");
			MobclickAgent.onResume(context);
			LogMsg("MobileAgent onResume");
			MobileAgent.onResume(context);
			LogMsg("MobileAgent onResume end");
		} catch (Exception exception) {
			exception.printStackTrace();
			Log.e("AspMobclickAgent", exception.toString());
		}
	}

	public static void openActivityDurationTrack(boolean log) {
		MobclickAgent.openActivityDurationTrack(log);
	}


	/**
	 * Only MobileAgent receives the key and channel.
	 */
	public static void init(Context context, String appKey, String channel) {
		try {
			LogMsg("MobileAgent init");
			MobileAgent.init(context, appKey, channel);
			LogMsg("MobileAgent init end");
		}catch (Exception e) {
			 e.printStackTrace();
			 Log.e("AspMobclickAgent", e.toString());
		 }
	}

	public static void setAutoListenCrash(boolean enabled) {
		try {
			 LogMsg("MobileAgent setAutoListenCrash");
			 MobileAgent.setAutoListenCrash(enabled);
			 LogMsg("MobileAgent setAutoListenCrash end");
		}catch(Exception e) {
			e.printStackTrace();
			Log.e("AspMobclickAgent", e.toString());
		}
	}
}
