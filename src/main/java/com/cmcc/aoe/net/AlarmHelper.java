/*
 * A process-wide holder for three alarm PendingIntents (heartbeat, heartbeat timeout and
 * registration timeout), which other code assigns through the public fields and this class cancels
 * through AlarmManager. cancel runs the three single cancels in turn.
 */
package com.cmcc.aoe.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.cmcc.aoe.util.Log;

public class AlarmHelper {

	/**
	 * instance
	 */
	private static AlarmHelper instance;

	// System context.
	public Context context;

	// 注册失败定时器。
	public PendingIntent regTimeoutIntent;

	// 心跳发送超时定时器。
	public PendingIntent heartTimeoutIntent;

	// 心跳发送定时器。
	public PendingIntent heartIntent;

	private AlarmHelper(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked creation: only the first call's context is kept, and later calls return the
	 * same instance while ignoring their argument.
	 */
	public static AlarmHelper getInstance(Context context) {
		if (null == instance) {
			synchronized (AlarmHelper.class) {
				if (null == instance) {
					instance = new AlarmHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 取消全部定时器（心跳、心跳超时、注册超时）。
	 */
	public final void cancel() {
		cancelHeart();
		cancelHeartTimeout();
		cancelRegTimeout();
	}

	/**
	 * 取消注册失败定时器。
	 */
	public final void cancelRegTimeout() {
		// A null intent is skipped, and any exception is logged rather than thrown, so cancel()
		// still reaches the remaining timers. The field keeps its reference after cancelling.
		try {
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (null != this.regTimeoutIntent) {
				alarmManager.cancel(this.regTimeoutIntent);
			}
		} catch (Exception e) {
			Log.e("AlarmHelper",
					"unRegisterRegTimeout Exception >>> " + e.getMessage());
		}
	}

	/**
	 * 取消心跳发送超时定时器。
	 */
	public final void cancelHeartTimeout() {
		try {
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (null != heartTimeoutIntent)
				alarmManager.cancel(heartTimeoutIntent);
		} catch (Exception e) {
			Log.e("AlarmHelper", "unRegisterHeartTimeout Exception >>> "
					+ e.getMessage());
		}
	}

	/**
	 * 取消心跳发送定时器。
	 */
	public final void cancelHeart() {
		try {
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (null != heartIntent)
				alarmManager.cancel(heartIntent);
		} catch (Exception e) {
			Log.e("AlarmHelper",
					"unRegisterHeart Exception >>> " + e.getMessage());
		}
	}
}
