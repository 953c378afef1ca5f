package com.chinamobile.contacts.im.statistics.click;

import android.content.Context;

import com.umeng.analytics.AspMobclickAgent;

/**
 * The app's click and page statistics. The events go to the analytics agents through
 * {@link AspMobclickAgent}; the other names the screens use for an event are the same call.
 */
public class ClickStatistics extends AspMobclickAgent {

	public static void recordClick(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void recordEvent(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void logEvent(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void record(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void report(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void track(Context context, String eventId) {
		onEvent(context, eventId);
	}

	public static void trackEvent(Context context, String eventId) {
		onEvent(context, eventId);
	}

	/** A floating window (caller view, code window) closed: its page ends as an activity's does. */
	public static void recordEvent(Context context) {
		onPause(context);
	}

	public static void flush(Context context) {
		onPause(context);
	}

	/** Page durations are tracked by the screens' own onPageStart/onPageEnd calls. */
	public static void init(boolean activityDurationTrack) {
		openActivityDurationTrack(activityDurationTrack);
	}

	public static void init(Context context) {
		setAutoListenCrash(true);
	}

	/** The agent sends its stored logs when a session begins. */
	public static void upload(Context context) {
		onResume(context);
	}
}
