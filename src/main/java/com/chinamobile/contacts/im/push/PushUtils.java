package com.chinamobile.contacts.im.push;

import android.content.Context;
import android.os.PowerManager;

import com.chinamobile.contacts.im.aoe.AoeNotifyUtils;

/**
 * Helpers around pushed messages: the list was seen ({@link #update}), and the screen wake lock a
 * pushed pop-up holds while it shows ({@link #acquire} / {@link #release}).
 */
public class PushUtils {

	private static PowerManager.WakeLock wakeLock;

	private PushUtils() {
	}

	/** The pushed activities were shown: their notifications are removed. */
	public static void update(Context context) {
		AoeNotifyUtils.cancelAll(context);
	}

	/** Turns the screen on for a pushed pop-up (for at most a minute). */
	@SuppressWarnings("deprecation")
	public static synchronized void acquire(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			if (pm == null) {
				return;
			}
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					"contacts:push");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire(60 * 1000L);
	}

	/** Lets the screen go off again; nothing happens when no wake lock is held. */
	public static synchronized void release(Context context) {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
