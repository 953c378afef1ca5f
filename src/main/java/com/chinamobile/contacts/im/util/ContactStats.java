/*
 * Keeps usage counters, timestamps and notice flags for a contacts app in one shared preferences
 * file, and shows first-run, do-not-disturb, backup, auto-sync and uninstall prompts. A single
 * lazily built instance holds the context and preferences that every method reads and writes.
 * Counter setters are called from elsewhere. isStats decides whether UploadStatsThread should post
 * statistics, and a successful post resets the counters through CleanDirty. The network helpers
 * read the preferred APN and the connectivity service to sort the current connection into a small
 * integer mode.
 */
package com.chinamobile.contacts.im.util;

import com.chinamobile.contacts.im.utils.LogUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.donotdisturbe.SettingDoNotDisturbeActivity;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.ICloudLeaderActivity;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.model.ApnDataObject;
import com.chinamobile.contacts.im.setting.SettingNewLoginSuccess;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.Date;
import java.util.List;

/**
 * Every instance method depends on mContext and sharedPreferences being set by a constructor, and
 * removeInstance clears both the context and the singleton.
 */
public class ContactStats {
    private Context mContext;
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private SharedPreferences sharedPreferences;
	private static ContactStats instance;
	public static final int START_ICLOUDLEADERACTIVITY = 1;
	private ApnDataObject mApnNode;
    /**
     * When is_auto is true, the preferences come from the auto variant under the GlobalConfig
     * setting name; otherwise they come from the default settings preferences. Only the first
     * getInstance call's flag has any effect.
     */
    private ContactStats(Context context, boolean is_auto) {
	
		if (is_auto) {
			this.mContext = context;
			sharedPreferences = ApplicationUtils
					.getSharedNamePreferencesAuto(context,
							GlobalConfig.SETTING_NAME);
		} else {
			this.mContext = context;
			sharedPreferences = ApplicationUtils
					.getSettingNamePreferences(this.mContext);
		}
	
    }
    
    private ContactStats(Context context) {
	
	this.mContext = context;
	sharedPreferences =  ApplicationUtils.getSettingNamePreferences(this.mContext);
    }

    /**
     * Runs the statistics post off the calling thread. A response containing the ok marker clears
     * the counters; any other response adds one to network_error. Exceptions are caught and
     * logged, so a failed post does not count as a network error.
     */
    class UploadStatsThread extends Thread {

	@Override
	public void run() {

	    try {
		String res = WebClient.postData(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/client_log.php",
			CreateStatsStr());
		if (res.contains("request:ok")) {

		    CleanDirty();
		} else {
		    // 请求失败的处理
		    getInstance(mContext).setNetworkerro();
		}
	    } catch (Exception e) {
		LogUtils.e("", "");
	    }
	}

    }

	protected CloudDialog icloudDialog = null;
	/**
	 * One listener is shared by both buttons of the do-not-disturb prompt, and the clicked
	 * button's label picks the branch. Only the positive label enables the whitelist window and
	 * opens its settings screen; any other label just records the time and dismisses.
	 */
	protected BaseDialog.ButtonListener btnListener = new BaseDialog.ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String dialogString) {
			if(dialogString.equals("去开启"))
			{
				icloudDialog.dismiss();
				icloudDialog = null;
				DonotDisturbeSetting settings = DonotDisturbeSetting
						.getInstance(mContext);
				settings.setRecordTime(new Date().getTime());
				settings.setIfOpenWhiteTime(true);
				settings.setStartMoment(82800);
				settings.setEndMoment(25200);
				Intent intent = new Intent(mContext,
						SettingDoNotDisturbeActivity.class);
				// NEW_TASK is set because mContext may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			else
			{
				DonotDisturbeSetting.getInstance(mContext)
				.setRecordTime(new Date().getTime());
				if (null != icloudDialog) {
					icloudDialog.dismiss();
					icloudDialog = null;
				}
			}
		}
	};

     /**
      * Recording the time first makes getRecordTime no longer -1, so startDonotDisturbeDialog will
      * not prompt again. The dialog is built once and then reused.
      */
     protected void showDialog() {
	DonotDisturbeSetting.getInstance(mContext)
		.setRecordTime(new Date().getTime());
	if (null != icloudDialog) {
	    icloudDialog.show();
	} else {
	    icloudDialog = new CloudDialog(mContext, "温馨提示",
		    "建议您开启白名单功能，避免休息时间接收到骚扰电话。\n");
		icloudDialog.setPositiveButton(btnListener, "去开启");
		icloudDialog.setNegtiveButton(btnListener, "取消");
	    icloudDialog.show();
	}
    }
	/**
	 * Prompts only while no record time exists, so at most once until a time is recorded. It also
	 * needs the hour to be 23 or in 0..6 and the current model to differ from 2. For example,
	 * 01:30 with model 0 shows the dialog, while 14:00 only logs.
	 */
	public void startDonotDisturbeDialog() {
		Date mdate = new Date();
		DonotDisturbeSetting donotDisturbeSettings = DonotDisturbeSetting
				.getInstance(mContext);
		long reTime = donotDisturbeSettings.getRecordTime();
		// 条件为第一次和晚上23时到凌晨6时之间的条件判断
		if (reTime == -1) {
			int currenthour = mdate.getHours();
			if ((((currenthour >= 23) && (currenthour <= 24))
					|| ((currenthour >= 0) && (currenthour <= 6)))
					&& donotDisturbeSettings.getCurrentModel() != 2) {
				showDialog();
			} else {
				LogUtils.e("BaseContactActivity", "用户已经开启提醒功能！不需要提醒！");
			}
		}

	}

	/**
	 * Version strings are cut at the first hyphen before parsing, so "3.2-beta" becomes 3.2f. A
	 * stored version of 0 means none was saved, and then nothing happens. Stored 3.2 with current
	 * 3.2 goes to the do-not-disturb check, while current 3.3 does not.
	 */
	public void startDialog() {
		float lastVerson = sharedPreferences.getFloat("caiyun_version", 0);
		VersionManager versionManager = VersionManager.getInstance(mContext);
		String codeString = versionManager.getVersionCode();
		String versionCode;
		int postion = codeString.indexOf("-");
		if (postion != -1) {
			versionCode = codeString.substring(0, postion);
		} else {
			versionCode = codeString;
		}
		// Float.valueOf throws NumberFormatException if the prefix is not numeric, and this method
		// does not catch it.
		float version = Float.valueOf(versionCode);
		if (lastVerson != 0 && !(version > lastVerson)) {
			startDonotDisturbeDialog();
		}
	}

	/**
	 * Synchronized lazy singleton. Once built, the passed context and is_auto are ignored until
	 * removeInstance resets it.
	 */
	public static synchronized ContactStats getInstance(Context context,
			boolean is_auto) {
		if (instance == null) {
			instance = new ContactStats(context, is_auto);
		}
		return instance;
	}
	public static synchronized ContactStats getInstance(Context context) {
		if (instance == null) {
			instance = new ContactStats(context);
		}
		return instance;
	}
    /**
     * Same version test as startDialog. When no newer version is detected, it checks the
     * do-not-disturb prompt. Otherwise it treats this as a first run or an upgrade. The stored
     * version only advances when mContext is an Activity, so a non-Activity context leaves the
     * guide pending for the next call.
     */
    public void firstInstall() {
		float lastVerson = sharedPreferences.getFloat("caiyun_version", 0);
		VersionManager versionManager = VersionManager.getInstance(mContext);
		String codeString = versionManager.getVersionCode();
		String versionCode;
		int postion = codeString.indexOf("-");
		if (postion != -1) {
			versionCode = codeString.substring(0, postion);
		} else {
			versionCode = codeString;
		}
		float version = Float.valueOf(versionCode);
		if (lastVerson != 0 && !(version > lastVerson)) {
			startDonotDisturbeDialog();
		} else {
			// The messages list shows its first-use guide again.
			MessagePrefs.setFirstUse(mContext, true);
			if (mContext instanceof Activity) {
				// The new version is saved before the guide starts, so a second call during the
				// same run falls into the first branch.
				ApplicationUtils.preferencesCommit(sharedPreferences.edit()
						.putFloat("caiyun_version", version));
				Intent intent = new Intent(mContext,
						ICloudLeaderActivity.class);
				((Activity) mContext).startActivityForResult(intent,
						START_ICLOUDLEADERACTIVITY);
				ApplicationUtils
						.preferencesCommit(sharedPreferences
								.edit()
								.putLong("contact_update_notice",
										System.currentTimeMillis()));
			}
		}

	}

    private String CreateStatsStr() {
	return "";
    }

    /**
     * Adds at most one to dial_operate per distinct day of the month, comparing only that day
     * number. Uses on the 5th and again on the 5th of the next month, with no use in between, add
     * only one.
     */
    public void set_Dial_Operate() {
	Date date = new Date(System.currentTimeMillis());
	int d = date.getDate();

	int last = sharedPreferences.getInt("dial_last_time", 0);
	if (last != d) {
	    int dialoperate = sharedPreferences.getInt("dial_operate", 0);
	    dialoperate = dialoperate + 1;
	    sharedPreferences.edit().putInt("dial_operate", dialoperate)
		    .putInt("dial_last_time", d).commit();
	}

    }

    /**
     * Counters are returned as decimal strings, and "0" is returned when the key was never
     * written.
     */
    public String get_Dial_Operate() {
	return sharedPreferences.getInt("dial_operate", 0) + "";
    }

    public void set_Contact_Sync_Operate() {

	int sync_operate = sharedPreferences.getInt("sync_operate", 0);
	sync_operate = sync_operate + 1;
	sharedPreferences.edit().putInt("sync_operate", sync_operate).commit();
    }

    public String get_Contact_Sync_Operate() {
	return sharedPreferences.getInt("sync_operate", 0) + "";
    }

    public String get_Login_Success() {
	return sharedPreferences.getInt("login_success", 0) + "";
    }

    public void set_Login_Success() {

	int login = sharedPreferences.getInt("login_success", 0);
	login = login + 1;
	sharedPreferences.edit().putInt("login_success", login).commit();
    }

    public void set_Login_Count() {

	int login = sharedPreferences.getInt("login_count", 0);
	login = login + 1;
	sharedPreferences.edit().putInt("login_count", login).commit();
    }

    /**
     * Derived rather than stored: login_count minus login_success, so 5 attempts and 3 successes
     * give "2". CleanDirty zeroes both together.
     */
    public String get_Login_Failed() {
	return "" + (sharedPreferences.getInt("login_count", 0) - sharedPreferences.getInt("login_success", 0));
    }

    public String get_Sms_Download_Operate() {
	return sharedPreferences.getInt("sms_download_operate", 0) + "";
    }

    public void set_Sms_Download_Operate() {

	int operate = sharedPreferences.getInt("sms_download_operate", 0);
	operate = operate + 1;
	sharedPreferences.edit().putInt("sms_download_operate", operate)
		.commit();

    }

    public String get_Contact_Operate() {
	return sharedPreferences.getInt("contact_operate", 0) + "";
    }

    public void set_Contact_Operate() {

	int contact_operate = sharedPreferences.getInt("contact_operate", 0);
	contact_operate = contact_operate + 1;
	sharedPreferences.edit()
		.putInt("contact_operate", contact_operate).commit();

    }

    public String get_Contact_Upload_Operate() {

	return sharedPreferences.getInt("contact_upload_operate", 0) + "";
    }

    public void set_Contact_Upload_Operate() {

	int upload = sharedPreferences.getInt("contact_upload_operate", 0);
	upload = upload + 1;
	sharedPreferences.edit().putInt("contact_upload_operate", upload)
		.commit();
    }

    public String get_Contact_Download_Operate() {

	return sharedPreferences.getInt("contact_download_operate", 0) + "";
    }

    public void set_Contact_Download_Operate() {

	int download = sharedPreferences
		.getInt("contact_download_operate", 0);
	download = download + 1;
	sharedPreferences.edit()
		.putInt("contact_download_operate", download).commit();
    }

    public String get_Sms_Upload_Operate() {

	return sharedPreferences.getInt("sms_upload_operate", 0) + "";
    }

    public void set_Sms_Upload_Operate() {

	int sms_operate = sharedPreferences.getInt("sms_upload_operate", 0);
	sms_operate = sms_operate + 1;
	sharedPreferences.edit().putInt("sms_upload_operate", sms_operate)
		.commit();
    }

    public void setBlackWhiteListOperate(int mode) {
	return;
    }

    public String getBlackWhiteListOperate(int mode) {
	return null;
    }

    /**
     * Casts without checking, so the context must be an Activity. Result code 99 identifies this
     * launch to that Activity.
     */
    private void startActivity(Context context) {

	Intent intent = new Intent().setClass(context,
		SettingNewLoginSuccess.class);
	((Activity) context).startActivityForResult(intent, 99);
    }

    /**
     * Upload rules, checked in order. A first_operate of 1, which is the default before any
     * successful upload, uploads at once. Day 28 of any month always uploads. If no last time is
     * stored, it only stores the current time. Otherwise it uploads once more than 30 whole days
     * have passed. Because of integer division, 30 days and 23 hours gives 30, which does not
     * upload.
     */
    public void isStats() {

	long timestart = System.currentTimeMillis();

	Date date = new Date(timestart);
	int day = date.getDate();

	long last = sharedPreferences.getLong("last_stats_time", -1);

	if (get_First_Operate() == 1) {

	    new UploadStatsThread().start();
	} else {

	    if (day == 28) {
		// 如果是每个月的28号，那无论上一次上传在那一天，都要上传一次
		// 统计数据
		new UploadStatsThread().start();
	    } else {

		if (last != -1) {
		    // 不是本地第一次更新
		    if (((timestart - last) / (1000 * 60 * 60 * 24)) > 30) {

			// 数据上传超过30天
			new UploadStatsThread().start();

		    }
		} else {
		    // 第一装此上传程序必须给统计一个上传时间
		    set_Last_Stats_Time();
		}
	    }
	}

    }

    /**
     * Runs after a successful upload. It zeroes the listed counters, sets first_operate to 0 so
     * isStats stops forcing uploads, and stamps last_stats_time to start a new 30-day window.
     * Counters not listed, such as sms_upload_operate or the contact upload and download counts,
     * keep accumulating.
     */
    public void CleanDirty() {
	sharedPreferences
		.edit()
		.putInt("everymonth_operate", 1)
		.putInt("dial_operate", 0)
		.putInt("first_operate", 0)
		.putInt("contact_operate", 0)
		.putInt("blacklist_operate", 0)
		.putInt("whitelist_operate", 0)
		.putInt("sync_operate", 0)
		.putInt("login_success", 0)
		.putInt("login_count", 0)
		.putInt("has_upload", 1)
		.putLong("last_stats_time", System.currentTimeMillis())
		.commit();

    }

    public String get_Everymonth_Operate() {
	return sharedPreferences.getInt("everymonth_operate", 0) + "";

    }

    /**
     * Same once-per-day-number rule as set_Dial_Operate, but tracked with its own last_time key.
     */
    public void set_Everymonth_Operate() {
	Date date = new Date(System.currentTimeMillis());
	int d = date.getDate();

	int last = sharedPreferences.getInt("last_time", 0);
	if (last != d) {
	    int eveeymonth = sharedPreferences.getInt("everymonth_operate", 0);
	    eveeymonth = eveeymonth + 1;
	    sharedPreferences.edit().putInt("everymonth_operate", eveeymonth)
		    .putInt("last_time", d).commit();
	}

    }

    public String get_Last_Stats_Time() {

	return sharedPreferences.getLong("last_stats_time", 0) + "";
    }

    public void set_Last_Stats_Time() {
	long timestart = System.currentTimeMillis();
	sharedPreferences.edit().putLong("last_stats_time", timestart).commit();
    }

    public void set_First_Operate() {
	sharedPreferences.edit().putInt("first_operate", 0).commit();

    }

    /**
     * Defaults to 1 when unset, which is how a fresh install counts as first in isStats.
     */
    public int get_First_Operate() {
	return sharedPreferences.getInt("first_operate", 1);
    }

    /**
     * Only clearing the flag stamps data_dirty_time, so the age checked in get_Data_Dirty runs
     * from the last time the flag was cleared.
     */
    public void set_Data_Dirty(boolean flag) {
	long timestart = System.currentTimeMillis();

	if (!flag) {
	    sharedPreferences.edit().putLong("data_dirty_time", timestart)
		    .commit();
	}

	sharedPreferences.edit().putBoolean("data_dirty", flag).commit();

    }

    /**
     * Returns true only when the flag is set and more than 6 whole days have passed since
     * data_dirty_time, which means at least 7. If the flag is set but no time is stored, it stamps
     * the current time and returns false, which starts a new 7-day wait.
     */
    public boolean get_Data_Dirty() {

	boolean can = sharedPreferences.getBoolean("data_dirty", false);
	if (can) {
	    long currentTime = System.currentTimeMillis();
	    long dirtytime = sharedPreferences.getLong("data_dirty_time", -1);

	    if (dirtytime != -1) {
		long differentTime = (currentTime - dirtytime)
			/ (1000 * 60 * 60 * 24);
		if (differentTime > 6) {
		    return true;
		} else {
		    return false;
		}
	    } else {
		sharedPreferences.edit().putLong("data_dirty_time", currentTime)
			.commit();
		return false;
	    }
	}
	return can;

    }

    public void setLastMMSdkUploadTime(long time) {
	sharedPreferences.edit().putLong("mm_sdk_upload", time).commit();
    }

    public long getLastMMSdkUploadTime() {
	return sharedPreferences.getLong("mm_sdk_upload", 0);
    }

    /**
     * Does nothing until last_sync_time has been written once. After that it acts when more than
     * 15 whole days have passed and then restarts the interval.
     */
    public void showSyncNotification() {
	long timestart = System.currentTimeMillis();
	// 获取上一次的更新时间，如果没有则返回-1
	long last = sharedPreferences.getLong("last_sync_time", -1);
	if (last != -1) {
	    // 不是本地第一次更新
	    if (((timestart - last) / (1000 * 60 * 60 * 24)) > 15) {
		showNotification();
		set_Last_Sync_Time();
	    }
	}
    }

    private void showNotification() {
    }

    public void set_Last_Sync_Time() {
	long timestart = System.currentTimeMillis();
	sharedPreferences.edit().putLong("last_sync_time", timestart).commit();
    }

    public String get_Last_Sync_Time() {

	return sharedPreferences.getLong("last_sync_time", 0) + "";
    }

    public String getNetworkerro() {

	return sharedPreferences.getInt("network_error", 0) + "";
    }

    public void setNetworkerro() {
	int networkerro = sharedPreferences.getInt("network_error", 0);
	networkerro = networkerro + 1;

	sharedPreferences.edit().putInt("network_error", networkerro).commit();
    }

    /**
     * Prompts only when the named package is installed and is not a system app. A
     * NameNotFoundException, meaning the package is absent, leaves ifShowed false and no dialog
     * appears. Confirming opens the system uninstall screen for that package.
     */
    public void showIfUninstallIContact() {
	boolean ifShowed = false;
	PackageManager mPackageManager = mContext.getPackageManager();
	PackageInfo mPackageInfo = null;
	try {
	    mPackageInfo = mPackageManager.getPackageInfo(
		    "com.chinamobile.icontacts.im", 0);
	    if (null == mPackageInfo
		    || (mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
		ifShowed = true;
	    }
	} catch (PackageManager.NameNotFoundException e) {
	}

	if (ifShowed) {
	    HintsDialog noticeDialog = new HintsDialog(
		    mContext,
		    mContext.getString(R.string.cozyNotice),
		    mContext.getString(R.string.notice_uninstall_icontact_msg));
	    noticeDialog.setButton(new BaseDialog.ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String flat) {
		    Uri packageURI = Uri
			    .parse("package:com.chinamobile.icontacts.im");
		    Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		    mContext.startActivity(intent);
		}

	    }, R.string.uninstall_ok, R.string.cancel);
	    noticeDialog.show();
	}

    }

    /**
     * After this, the next getInstance call builds a new instance with whatever context it is
     * given.
     */
    public void removeInstance() {
	this.mContext = null;
	instance = null;
    }

    public void setVersionUpdateNotice(boolean showEnable) {
	sharedPreferences.edit().putBoolean("update_notice", showEnable)
		.commit();
    }

    public boolean getVersionUpdateNotice() {
	return sharedPreferences.getBoolean("update_notice", false);
    }

    public void setContactRepeatNotice(boolean showEnable) {
	sharedPreferences.edit().putBoolean("repeat_notice", showEnable)
		.commit();
    }

    public boolean getContactRepeatNotice() {
	return sharedPreferences.getBoolean("repeat_notice", false);
    }

    public void setLastDetectTime(long time) {
	sharedPreferences.edit().putLong("lastDetectTime", time).commit();
    }

    /**
     * The positive action casts mContext to Activity, so this dialog must be shown from an
     * Activity context. Result code 1000 identifies the launch.
     */
    public void showAutoSyncNoticeDialog() {
	Log.v("long", "showAutoSyncNoticeDialog");
	HintsDialog noticeDialog = new HintsDialog(mContext,
		mContext.getString(R.string.cozyNotice),
		mContext.getString(R.string.setting_auto_sync_msg));
	noticeDialog.setButton(new BaseDialog.ButtonListener() {

	    @Override
	    public void OnPositiveButtonClickListener(String flat) {
		Context cx = mContext;
		((Activity) cx)
			.startActivityForResult(new Intent(cx,
				SettingNewLoginSuccess.class), 1000);
	    }

	}, R.string.setting_btn_open, R.string.cancel);
	noticeDialog.show();
    }

    /**
     * Returns null only when the query returns no cursor. With zero rows it returns an empty item
     * with all fields null. With several rows it keeps the last row's values. Exceptions are
     * swallowed and yield whatever item was built so far. The finally block closes the cursor on
     * every path.
     */
    public ApnDataObject getDefaultApn() {
	ApnDataObject item = new ApnDataObject();
	Cursor apnCursor = null;
	try {
	    String mNumeric = null;
	    String mMcc = null;
	    String mMnc = null;
	    String id = null;
	    String name = null;
	    String apn = null;
	    String proxy = null;
	    String port = null;
	    apnCursor = mContext
		    .getContentResolver()
		    .query(PREFERRED_APN_URI, null, null, null,
			    null);
	    if (apnCursor == null) {
		return null;
	    } else if (apnCursor != null && apnCursor.getCount() != 0) {
		while (apnCursor.moveToNext()) {
		    id = apnCursor.getString(apnCursor
			    .getColumnIndex("_id"));
		    name = apnCursor.getString(apnCursor
			    .getColumnIndex("name"));
		    // toLowerCase throws on a null apn column, and the catch below then returns the item
		    // with its fields still unset.
		    apn = apnCursor.getString(
			    apnCursor
				    .getColumnIndex("apn"))
			    .toLowerCase();
		    proxy = apnCursor.getString(apnCursor
			    .getColumnIndex("proxy"));
		    port = apnCursor.getString(apnCursor
			    .getColumnIndex("port"));
		    mMcc = apnCursor.getString(apnCursor
			    .getColumnIndex("mcc"));
		    mMnc = apnCursor.getString(apnCursor
			    .getColumnIndex("mnc"));
		    mNumeric = apnCursor.getString(apnCursor
			    .getColumnIndex("numeric"));

		}
		item.setName(name);
		item.setApn(apn);
		item.setProxy(proxy);
		item.setPort(port);
		item.setMcc(mMcc);
		item.setMnc(mMnc);
		item.setNumeric(mNumeric);

		if (apnCursor != null) {
		    apnCursor.close();
		    apnCursor = null;
		}
	    }
	} catch (Exception e) {

	} finally {
	    try {
		if (apnCursor != null) {
		    apnCursor.close();
		    apnCursor = null;
		}
	    } catch (Exception e2) {
	    }

	}
	return item;
    }

    /**
     * Returns 1 or 2 for the two APN names it matches, ignoring case, and -1 for everything else,
     * including other names, a null item or an exception. Each call queries the provider again and
     * overwrites mApnNode.
     */
    public int isCurrentApn() {
	int flag = -1;
	try {
	    mApnNode = getDefaultApn();
	    if (mApnNode != null && mApnNode.getApn() != null) {
		if (mApnNode.getApn().toLowerCase().equals("cmwap")) {
		    flag = 1;
		} else if (mApnNode.getApn().toLowerCase()
			.equals("cmnet")) {
		    flag = 2;
		} else if (mApnNode.getApn().equals("")) {
		    flag = -1;
		}
	    }
	} catch (Exception e) {

	}
	return flag;
    }

    /**
     * Modes: 0 when there is no usable network or an exception occurs, which includes a null
     * active network; 1 on Wi-Fi that is enabled; 2, 4 or 3 on mobile for the first APN, the
     * second APN or any other. Each isCurrentApn call here queries again, so the mobile branch can
     * query up to three times.
     */
    public int checkNetworkApn() {
	int mode = 0;
	try {
	    ConnectivityManager manager = (ConnectivityManager) mContext
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
	    NetworkInfo mobile = manager
		    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
		if (checkWifiState()) {
		    mode = 1;
		}
	    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
		mode = (isCurrentApn() == 1) ? 2
			: ((isCurrentApn() == -1) ? 3
				: (isCurrentApn() == 2) ? 4 : 3);
	    }
	} catch (Exception ex) {
	}
	return mode;
    }

    /**
     * Requires both the enabled flag and the ENABLED state, so a radio that is still enabling
     * reports false.
     */
    public boolean checkWifiState() {
	WifiManager manager = (WifiManager) mContext
		.getSystemService(Context.WIFI_SERVICE);
	if (manager.isWifiEnabled()
		&& WifiManager.WIFI_STATE_ENABLED == manager.getWifiState())
	    return true;
	else
	    return false;
    }

    public void createHitsDialogForBackup() {
	HintsDialog noticeDialog = new HintsDialog(mContext,
		mContext.getString(R.string.backup_notice),
		mContext.getString(R.string.backup_notice_content));
	noticeDialog.setButton(new BaseDialog.ButtonListener() {

	    @Override
	    public void OnPositiveButtonClickListener(String flat) {
		startActivity(mContext);
	    }

	}, R.string.backup, R.string.cancel);

	// The negative button gets an empty listener, so cancelling only closes the dialog and does
	// nothing else.
	noticeDialog.setNegtiveButton(new BaseDialog.ButtonListener() {

	    @Override
	    public void OnPositiveButtonClickListener(String flat) {
		
	    }
	});
	noticeDialog.show();
    }

    public boolean getContactChangedNotice() {
	return sharedPreferences.getBoolean("contact_changed", false);
    }

    public void setContactChangedNotice(boolean showEnable) {
	Log.e("ContactManager", "" + showEnable);
	sharedPreferences.edit().putBoolean("contact_changed", showEnable)
		.commit();
    }

    private String get_Imei() {

	TelephonyManager tm = (TelephonyManager) mContext
		.getSystemService(Context.TELEPHONY_SERVICE);
	String sms_imei = tm.getDeviceId();
	return sms_imei;

    }

    /**
     * Scans launcher activities for the named package and shows one uninstall dialog for each
     * match. A package with two launcher activities produces two dialogs.
     */
    public void uninstallOldIContactImIfNeed() {
	// 是否应该卸载老版icontact imcn
	final String OLD_PACKAGE_NAME = "com.chinamobile.contacts.im";
	Intent intent = new Intent(Intent.ACTION_MAIN, null);
	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	PackageManager manager = mContext.getPackageManager();
	List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);
	for (int i = 0, len = apps.size(); i < len; i++) {
	    ResolveInfo info = apps.get(i);
	    if (info.activityInfo.packageName.equals(OLD_PACKAGE_NAME)) {
		// 卸载
		MsgDialog(mContext.getString(R.string.unload_old_version));
	    }
	}
    }

    /**
     * 提示卸载旧版本的对话框
     * 
     * @param msg 提示内容
     */
    private void MsgDialog(String msg) {

	// A single-button dialog, so the only action offered is opening the system uninstall screen
	// for the named package.
	HintsDialog noticeDialog = new HintsDialog(mContext,
		mContext.getString(R.string.setting_msg_msg), msg);
	noticeDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
	noticeDialog.setButton(new BaseDialog.ButtonListener() {

	    @Override
	    public void OnPositiveButtonClickListener(String flat) {
		Uri packageURI = Uri.parse("package:com.chinamobile.contacts.im");
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		mContext.startActivity(intent);
	    }

	}, R.string.unload);
	noticeDialog.show();
    }
}
