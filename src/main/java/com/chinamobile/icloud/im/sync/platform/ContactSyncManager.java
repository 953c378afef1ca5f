/*
 * Runs contact sync through ContactManager's singleton and schedules repeating sync with
 * AlarmManager. It translates the public SyncAction and ContactAction enums to and from the
 * integer codes ContactManager uses: 4, 5, 23 and 24 for sync actions and 16 to 19 for progress
 * kinds. Credentials and auto-sync settings are persisted through IntervalSP. init must run before
 * getInstance returns anything but null. startSyncTask stores the Auth and mode code in fields
 * that the inner listener hands back when ContactManager asks. Interval sync registers a broadcast
 * to IntervalSyncReceiver, runs one sync at once, and cancelIntervalSync removes the alarm by
 * rebuilding an identical PendingIntent.
 */
package com.chinamobile.icloud.im.sync.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.interval.IntervalSyncReceiver;
import com.chinamobile.icloud.im.sync.interval.util.IntervalSP;
import com.chinamobile.icloud.im.sync.model.Auth;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactSyncManager {

	private final static String TAG = "ContactSyncManager";
	public static final String CONTACT_SYNC_ALARM = "com.intent.action.INTERVAL_CONTACT_SYNC_ALARM";
	/**
	 * Null until init runs; getInstance, startIntervalSync and startContactSync all dereference
	 * it, so init must come first.
	 */
	private static ContactSyncManager instance = null;
	/**
	 * Set by startSyncTask and read back through the listener's getAuth and getAuthToken while
	 * ContactManager runs the task.
	 */
	private Auth sync_auth;
	/**
	 * Integer mode code of the current task (4, 5, 23 or 24), 0 before any task starts; supplied
	 * to ContactManager through the listener's getAction.
	 */
	private int contact_sync_action = 0;
	/**
	 * Optional caller callback; every forwarding method in mSyncListener checks it for null, so
	 * leaving it unset silently drops events.
	 */
	private ContactSyncListener sync_listener = null;
	public static boolean debug = false; // 默认为 false 不开启日志 .

	private ContactSyncManager(Context c) {
		
	}

	public static ContactSyncManager getInstance() {
		return instance;
	}

	public static void setDebugMode(boolean debug) {
		ContactSyncManager.debug = debug;
	}

	/**
	 * Maps a public action to ContactManager's integer code, e.g. CONTACT_UPLOAD_APPEND gives 23;
	 * it is the inverse of modeToSyncAction for these four codes.
	 */
	private static int syncActionToMode(SyncAction a) {
		int result = 0;
		switch (a) {
		case CONTACT_UPLOAD:
			result = 4;
			break;
		case CONTACT_DOWNLOAD:
			result = 5;
			break;
		case CONTACT_UPLOAD_APPEND:
			result = 23;
			break;
		case CONTACT_DOWNLOAD_APPEND:
			result = 24;
			break;
		}
		return result;
	}

	/**
	 * Any unrecognised code, such as 0 or -1, falls back to CONTACT_UPLOAD because result starts
	 * there.
	 */
	private static SyncAction modeToSyncAction(int mode) {
		SyncAction result = SyncAction.CONTACT_UPLOAD;
		switch (mode) {
		case 4:
			result = SyncAction.CONTACT_UPLOAD;
			break;
		case 23:
			result = SyncAction.CONTACT_UPLOAD_APPEND;
			break;
		case 5:
			result = SyncAction.CONTACT_DOWNLOAD;
			break;
		case 24:
			result = SyncAction.CONTACT_DOWNLOAD_APPEND;
			break;
		}
		return result;
	}

	/***
	 * 
	 * 注册
	 * @param context
	 * @param auth
	 * @param user
	 */
	public static void registerDevice(Context context,String auth, String user) {
		AOEHelperUtils.doRegister(context, auth, user);
	}

	/***
	 * 初始化
	 * @param context
	 */
	public static void init(Context context) {
		// ContactManager is initialised first because the instance methods delegate to its
		// singleton; repeated calls keep both existing instances.
		if (ContactManager.getInstance() == null)
			ContactManager.init(context);
		if (instance == null) {
			instance = new ContactSyncManager(context);
		}

	}

	/***
	 * 保存认证信息
	 * @param context
	 * @param auth 认证信息
	 */
	public static void saveAuth(Context context, Auth auth) {
		IntervalSP.saveAuth(context, auth);
	}

	/***
	 * 获取当前认证信息
	 * @param context
	 * @return Auth 认证信息
	 */
	public static Auth getAuth(Context context) {
		return IntervalSP.fetchAuth(context);
	}

	/***
	 * 设置同步方式
	 * @param enable
	 * @param _action
	 */
	public static void setEnableAutoSync(Context context, boolean enable,SyncAction _action) {
		// Only upload modes are persisted: passing a download action stores 23
		// (CONTACT_UPLOAD_APPEND) instead.
		IntervalSP.saveEnableAutoSync(context, enable);
		if (_action == SyncAction.CONTACT_UPLOAD || _action == SyncAction.CONTACT_UPLOAD_APPEND) {
			IntervalSP.saveSyncMode(context, ContactSyncManager.syncActionToMode(_action));
		} else {
			IntervalSP.saveSyncMode(context,ContactSyncManager.syncActionToMode(SyncAction.CONTACT_UPLOAD_APPEND));
		}
	}

	/***
	 * 是否开启了自动同步
	 */
	public static boolean getEnableAutoSync(Context context) {
		return IntervalSP.getEnableAutoSync(context);
	}

	/***
	 * 获取自动同步方式
	 * @param context
	 * @return SyncAction 
	 */
	public static SyncAction getAutoSync(Context context) {
		// A stored download code is still reported as CONTACT_UPLOAD_APPEND, and an unrecognised
		// code comes back as CONTACT_UPLOAD from modeToSyncAction.
		SyncAction action = ContactSyncManager.modeToSyncAction(IntervalSP.getSyncMode(context));
		if (action == SyncAction.CONTACT_UPLOAD || action == SyncAction.CONTACT_UPLOAD_APPEND) {
			return action;
		} else {
			return SyncAction.CONTACT_UPLOAD_APPEND;
		}
	}

	/***
	 * 获取当前设备的 ID
	 * @param context
	 * @return String deviceId 
	 */
	public static String getDeviceId(Context context) {
		return AOEHelperUtils.getAndSaveDevice_id(context);
	}

	/***
	 * 获取设备注册状态
	 * @return boolean 是否注册成功
	 */
	public static boolean getRegisterStatus(Context context) {
		return AOEHelperUtils.is_reg_success(context);
	}

	/***
	 * 
	 * 获取当前同步协议版本号
	 * @return String version;
	 */
	public static String getSdkVersion() {
		return ContactManager.getSdkVersion();
	}


	/***
	 * 
	 * 获取远程端联系人个数
	 * @param auth
	 * @return int contactCounts;
	 */
	public int getRemoteContactCounts(Auth auth) {
		// Goes through ContactManager's singleton, so init must have run before this call.
		return ContactManager.getInstance().getContactListcount(auth);
	}

	/***
	 * 获取本地联系人个数
	 * @param context
	 * @return int contactCounts
	 */
	public static int getLocalContactCounts(Context context) {
		return ContactAccessor.getInstance().getLocalContactsCount(context);
	}

	/***
	 * 取消任务
	 */
	public void cancel() {
		ContactManager.getInstance().cancel();
	}

	/***
	 * 获取同步线程运行状态
	 * @return boolean status
	 */
	public boolean getRunningStatus() {
		return ContactManager.getInstance().isRunning();
	}

	/***
	 * 设置是否生成运行日志
	 */
	public void setEnableWriteLog(boolean enable) {
		ContactManager.getInstance().setWriteFileLog(enable);
	}

	/**
	 * 设置同步监听
	 */
	public void setContactSyncListener(ContactSyncListener _l) {
		this.sync_listener = _l;
	}

	/**
	 * 同步监听 . 该监听器包含同步过程中的回调信息
	 */
	public static interface ContactSyncListener {
		public void onAuthSession(Auth auth, boolean authSuccess);

		public void onSync(Auth auth, SyncAction action, boolean success);

		public void onAck(Auth auth, String xml);

		public void onPreAck(Auth auth);

		public void onPreExecuteAuthSession(Auth auth);

		public void onExecuting(Auth auth, SyncAction action);

		public void onProgress(Auth auth, ContactAction action, int total,int current);

		public void onThrowException(Auth auth, SyncAction action, Exception e);

		public void onHttpResponeText(String xmlPrefix, String xml);

		public void onRunning();
	}

	// 监听内部类
	private ContactManager.SyncListener mSyncListener = new ContactManager.SyncListener() {

		// Adapter handed to ContactManager: it forwards callbacks to sync_listener after
		// converting integer codes to the public enums, and answers ContactManager's queries from
		// the fields startSyncTask set.
		@Override
		public void onAuthSession(Auth auth, boolean authSuccess) {
			if (sync_listener != null)
				sync_listener.onAuthSession(auth, authSuccess);
		}

		@Override
		public void onSync(Auth auth, int action, boolean success) {
			if (sync_listener != null) {
				// The integer is a mode code such as 5, which the caller receives as
				// CONTACT_DOWNLOAD.
				SyncAction syncAction = ContactSyncManager.modeToSyncAction(action);
				sync_listener.onSync(auth, syncAction, success);
			}
		}

		@Override
		public void onAck(Auth auth, String xml) {
			if (sync_listener != null) {
				sync_listener.onAck(auth, xml);
			}
		}

		@Override
		public Auth getAuth() {
			return sync_auth;
		}

		@Override
		public String getAuthToken() {
			// sync_auth is only assigned in startSyncTask, so this is the session of the most
			// recently started task.
			return sync_auth.getSession();
		}

		@Override
		public String getUser() {
			return null;
		}

		@Override
		public int getAction() {
			// Supplies the mode code stored by startSyncTask.
			return contact_sync_action;
		}

		@Override
		public void setAction(int action) {

		}

		@Override
		public void onPreAck(Auth auth) {
			if (sync_listener != null) {
				sync_listener.onPreAck(auth);
			}
		}

		@Override
		public void onPreExecuteAuthSession(Auth auth) {
			if (sync_listener != null) {
				sync_listener.onPreExecuteAuthSession(auth);
			}
		}

		@Override
		public void onProgress(Auth auth, int what, int total, int current) {

			if (sync_listener != null) {
				// Codes map as 16 READ, 17 ADD, 18 UPDATE, 19 DELETE; any other code is reported
				// as CONTACT_ACTION_UNKNOWN.
				ContactAction action = ContactAction.CONTACT_ACTION_UNKNOWN;
				switch (what) {
				case 17:
					action = ContactAction.CONTACT_ACTION_ADD;
					break;
				case 19:
					action = ContactAction.CONTACT_ACTION_DELETE;
					break;
				case 18:
					action = ContactAction.CONTACT_ACTION_UPDATE;
					break;
				case 16:
					action = ContactAction.CONTACT_ACTION_READ;
					break;
				}

				sync_listener.onProgress(auth, action, total, current);
			}

		}

		@Override
		public void onThrowException(Auth auth, int action, Exception e) {
			if (sync_listener != null) {
				SyncAction a = ContactSyncManager.modeToSyncAction(action);
				sync_listener.onThrowException(auth, a, e);
			}

		}

		@Override
		public void isRuning(Auth auth) {
			// The Auth passed by ContactManager is dropped, since the public onRunning takes no
			// arguments.
			if (sync_listener != null) {
				sync_listener.onRunning();
			}

		}

		@Override
		public String getFrom() {
			return null;
		}

		@Override
		public void onExecuting(Auth auth, int action) {
			if (sync_listener != null) {
				SyncAction a = ContactSyncManager.modeToSyncAction(action);
				sync_listener.onExecuting(auth, a);
			}

		}

		@Override
		public void httpResponseText(String xmlPrefix, String xml) {
			if (sync_listener != null) {
				sync_listener.onHttpResponeText(xmlPrefix, xml);
			}

		}
	};

	/**
	 * 
	 * 联系人接口同步操作 . 
	 * @param auth
	 *            认证信息
	 * @param action
	 *            同步方式
	 */
	public void startSyncTask(Auth auth, SyncAction action) {
		// Both fields must be set before syncContacts because the listener reads them back during
		// the task; a later call overwrites them for whatever reads next.
		this.contact_sync_action = ContactSyncManager.syncActionToMode(action);
		this.sync_auth = auth;
		ContactManager.getInstance().syncContacts(mSyncListener);
	}

	/**
	 * 设置自动同步方式
	 * @param _action
	 * @param frequency
	 * @param intervalTime 自定义同步间隔(毫秒), 仅用于 INTERVAL_SYNC_SELF_DEFINE
	 */
	public static void startIntervalSync(Context context,Auth auth, SyncAction _action,IntervalAction frequency, long intervalTime) {
		// With a null auth nothing is saved, cancelled or scheduled; the problem is only logged
		// when debug is on.
		if (auth != null) {
			/** 获取同步频率 **/
			int mode = -1;
			// Frequency maps to 1 (day), 2 (week) or 3 (custom); all three values are covered, and
			// -1 would hit sendAlarm's daily default.
			switch (frequency) {
			case INTERVAL_SYNC_ONE_DAY:
				mode = 1;
				break;
			case INTERVAL_SYNC_ONE_WEEK:
				mode = 2;
				break;
			case INTERVAL_SYNC_SELF_DEFINE:
				mode = 3;
				break;
			}

			// Unlike setEnableAutoSync, any action including downloads is stored here through
			// saveIntervalSyncMode, which sendAlarm and startContactSync read back.
			IntervalSP.saveIntervalSyncMode(context, ContactSyncManager.syncActionToMode(_action));
			/** 停止之前的同步 **/
			cancelIntervalSync(context);
			/** 设置周期同步 **/
			sendAlarm(context, auth, mode, intervalTime);
		} else {
			if (debug)
				Log.e(TAG, "非法发的Auth 对象");
		}
	}

	/**
	 * 触发定时表
	 */
	private static void sendAlarm(Context context, Auth auth, int mode, long intevalTime) {
		// Interval is in milliseconds: one day is 86,400,000 and one week 604,800,000, which still
		// fits the int arithmetic before widening to long; mode 3 uses the caller's value
		// unchanged.
		long interval = 24 * 60 * 60 * 1000; // 默认一天
		long now = new Date().getTime();
		int frequency;
		String toastMessage;
		switch (mode) {
		case 1:
			interval = 24 * 60 * 60 * 1000; // 每天
			// frequency is the day count written into the Auth below: 7 for weekly, 1 for daily,
			// custom and default.
			frequency = 1;
			toastMessage = "每天同步";
			break;
		case 2:// 每周
			interval = 7 * 24 * 60 * 60 * 1000;
			frequency = 7;
			toastMessage = "每周同步";
			break;
		case 3:
			interval = intevalTime; // 用户自己设的时间
			frequency = 1;
			toastMessage = "自定义同步";
			break;
		default:
			frequency = 1;
			toastMessage = "默认每天同步";
			break;
		}
		// The first alarm fires one full interval from now, e.g. now + 86,400,000 ms for daily;
		// the sync started below covers the present.
		long firstTime = now + interval;
		// startContactSync later reads this saved mode to decide whether interval sync is still
		// active.
		IntervalSP.saveAutoSyncIntervalData(context, interval, mode);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(CONTACT_SYNC_ALARM);
		intent.putExtra("title", "定时同步功能开始设定");
		intent.setClass(context.getApplicationContext(),IntervalSyncReceiver.class);
		// Request code 100, this action and the receiver class must match cancelIntervalSync's
		// PendingIntent for cancel to find this alarm; FLAG_UPDATE_CURRENT refreshes the extras of
		// an existing one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 100, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			Date date = new Date(firstTime);
			@SuppressWarnings("unused")
			String str = dateFormat.format(date);
			// RTC_WAKEUP uses wall-clock milliseconds and wakes the device when the alarm fires.
			am.set(AlarmManager.RTC_WAKEUP, date.getTime(), pi);
			// Repeats the broadcast to IntervalSyncReceiver every interval, starting at firstTime.
			am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, pi);
			// 获取待同步方式
			SyncAction action = ContactSyncManager.modeToSyncAction(IntervalSP.getIntervalSyncMode(context));
			auth.setSyncFrequency(frequency + "");
			// Starts one sync right away; any exception here is caught and printed like a
			// scheduling failure.
			getInstance().startSyncTask(auth, action);
			if (debug)
				Log.e(TAG, toastMessage + " 间隔时间:" + interval + " 已经执行");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止定时表
	 */
	public static void cancelIntervalSync(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(CONTACT_SYNC_ALARM);
		intent.putExtra("title", "定时同步功能开始设定");
		intent.setClass(context.getApplicationContext(), IntervalSyncReceiver.class);
		PendingIntent pi = PendingIntent
				.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		// -1 marks interval sync as off; startContactSync treats a stored -1 as cancelled.
		IntervalSP.saveAutoSyncIntervalData(context, -1, -1);
	}

	/**
	 * 按已保存的定时同步设置执行一次同步
	 * 
	 * @param context
	 */
	public void startContactSync(Context context) {
		// Compared below against 1, 2, 3 and -1, the mode values that sendAlarm and
		// cancelIntervalSync save.
		int frequence = IntervalSP.getAutoSyncInterval(context);
		Auth auth = IntervalSP.fetchAuth(context);
		// Without stored credentials the alarm is cancelled so it stops firing.
		if (auth == null) {
			if (ContactSyncManager.debug)
				Log.e(TAG, "Auth 为非法数据或为空 已经清除定时同步.");
			ContactSyncManager.cancelIntervalSync(context);
			return;
		}
		if (frequence != -1 && auth != null) {
			long intervalTime = 0;
			// Only custom mode has a stored interval, and it is used here just for the debug log.
			if (frequence == 3) {
				intervalTime = IntervalSP.getAutoSyncIntervalTime(context);
			}
			// 定时同步描述
			String tipMessage = null;
			switch (frequence) {
			case 1:
				tipMessage = "每天同步";
				break;
			case 2:
				tipMessage = "每周同步";
				break;
			case 3:
				tipMessage = "自定义同步";
				break;
			}
			SyncAction action = ContactSyncManager.modeToSyncAction(IntervalSP.getIntervalSyncMode(context));
			// Runs one sync with the stored action; nothing is rescheduled here because the
			// repeating alarm keeps firing on its own.
			ContactSyncManager.getInstance().startSyncTask(auth, action);
			if (ContactSyncManager.debug)
				Log.e(TAG, tipMessage + " 执行时间:" + intervalTime);
		} else {
			// A stored -1 means interval sync was turned off, so any leftover alarm is cancelled
			// as well.
			ContactSyncManager.cancelIntervalSync(context);
			if (ContactSyncManager.debug)
				Log.e(TAG, "定时同步已经取消");
		}
	}

	/**
	 * 定时 同步频率 枚举类
	 * 
	 */
	public enum IntervalAction {
		/**
		 * startIntervalSync maps these to modes 1, 2 and 3.
		 */
		INTERVAL_SYNC_ONE_DAY, INTERVAL_SYNC_ONE_WEEK, INTERVAL_SYNC_SELF_DEFINE
	}

	/**
	 * 同步方式 枚举类
	 * 
	 */
	public enum SyncAction {
		/**
		 * Integer codes: download 5, download append 24, upload 4, upload append 23.
		 */
		CONTACT_DOWNLOAD(), CONTACT_DOWNLOAD_APPEND(), CONTACT_UPLOAD(), CONTACT_UPLOAD_APPEND();
	}

	public enum ContactAction {
		/**
		 * Progress kinds from codes 16 to 19; UNKNOWN covers any other code.
		 */
		CONTACT_ACTION_READ, CONTACT_ACTION_ADD, CONTACT_ACTION_DELETE, CONTACT_ACTION_UPDATE, CONTACT_ACTION_UNKNOWN;
	}

}
