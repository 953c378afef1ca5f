/*
 * Runs first-launch and upgrade handling and shows a set of prompts: uninstalling older apps, the
 * night do-not-disturb mode, backup after upgrade and auto sync. A single instance keeps the
 * application context; dialogs built on it start their screens in a new task, while methods taking
 * an Activity context start screens for a result. firstInstall compares the stored version with
 * the running one: on a first install, an upgrade or an unaccepted agreement it saves the new
 * version and opens the guide screen, otherwise it only checks the night-mode prompt.
 * ContactStatSP stores notice flags and timestamps in the "stats_setting" preferences.
 */
package com.chinamobile.contacts.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.chinamobile.contacts.im.ICloudLeaderActivity;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.directory.DirectoryUtil;
import com.chinamobile.contacts.im.donotdisturbe.InterceptSettingActivity;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.Date;
import java.util.List;

public class ContactStats {

	/**
	 * Created by the first getInstance call and reset by removeInstance.
	 */
	private static ContactStats instance;
    private Context mContext;
    public static final int SYNC_REQUEST_CODE = 100;
	/**
	 * Request code for the guide screen started by firstInstall.
	 */
	public final static int START_ICLOUDLEADERACTIVITY = 1;
	/**
	 * To the singleton class Use "getInstance(Context context)" no "new"
	 */
	public synchronized static ContactStats getInstance(Context context) {
		if (null == instance) {
			instance = new ContactStats(context);
		}
		return instance;
	}
	
	/**
	 * 清空当前的Instance
	 */
    public void removeInstance(){
        // After this the old object has no context, so callers must fetch a fresh one through
        // getInstance.
        mContext = null;
        instance = null;
    }
    
	private ContactStats(Context context) {
		mContext = context.getApplicationContext();
	}

	public void firstInstall(Context context) {
		float version = OtherSP.getCaiyunVersion(context);
		boolean newUpdate = false;
		// A stored version of 0 is treated as a first install, and the first-run time is recorded.
		if (version == 0) {
			ContactStatSP.saveFirstinitTime1Day(mContext.getApplicationContext(), System.currentTimeMillis());
		}
		String currentVersionCode = VersionManager.getInstance(context.getApplicationContext()).getVersionCode();
		// A version code such as 5.2-beta is cut at the dash to 5.2 before parsing; a code that is
		// still not a number makes Float.valueOf throw.
		int startIndex = currentVersionCode.indexOf("-");
		// strip the beta suffix
		if (startIndex != -1) {
			String strVersion = currentVersionCode.substring(0, startIndex);
			currentVersionCode = strVersion;
		}
		float currentVersion = Float.valueOf(currentVersionCode);

		// Any of three cases runs the full setup: no stored version, a newer running version, or
		// the agreement not yet accepted. Otherwise only the night-mode prompt check runs and the
		// method returns below.
		if (version == 0 || currentVersion > version || !OtherSP.getAgreement(mContext)) {
			CommonTools.getInstance().setCreateMmsState(true);
			CommonTools.getInstance().setFirstComposeMessage(true);

			newUpdate = true;
		}else {
			startDonotDisturbeDialog(context);
		}
		if (newUpdate) {
            // Saved before the guide screen starts, so the next launch at the same version skips
            // the setup unless the agreement is still unaccepted.
            OtherSP.saveCaiyunVersion(context, currentVersion); 
			OtherSP.saveStartFlag(context, false);
		}else {
			return;
		}

		// The context must be an Activity, since the guide screen is started for a result through
		// a cast.
		Intent intent = new Intent(context, ICloudLeaderActivity.class);
		if (DirectoryUtil.getIntance().checkIsInstalledDiretory(context)) {
			intent.putExtra("isDirectory", true);
		} else {
			intent.putExtra("isDirectory", false);
		}
		((Activity) context).startActivityForResult(intent, START_ICLOUDLEADERACTIVITY);
        SyncSP.saveContactUpdateNotice(context, System.currentTimeMillis());
		// Stored versions up to 2.4, including a first install at 0, get their login data blanked,
		// and newer ones are migrated with upgradeUserSp; for example 2.0 is blanked and 3.1 is
		// migrated.
		if (version <= 2.4) {

			 LoginInfoSP.saveAllData(context, "", "", "", false, false, "",
		     "", "", "", false);
             
		} else {

            LoginInfoSP.upgradeUserSp(context);

		}
        // Delete the old shortcut for versions before 3.0
        if (version < 3.0) {
            ApplicationUtils.delShortcut(context);
        }
        // Only upgrades re-register and refresh the setting data; a first install skips this.
        if(version != 0){
            ApplicationUtils.doRegister(context);
            SettingManager.getIntance().updateData();
        }
	}
	
	/**
	 * 提示卸载旧版和通讯录
	 */
	public void uninstallOldIContactImIfNeed(){
		// Looks at every launcher activity and shows the uninstall dialog once per activity
		// belonging to that package, so several dialogs can appear.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		final PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
		int count = appList.size();
		for(int i= 0 ; i< count ; i++){
			ResolveInfo info = appList.get(i);
			String packageName = info.activityInfo.packageName;
			if("com.chinamobile.contacts.im".equals(packageName)){		
				MsgDialog(mContext.getString(R.string.unload_old_version));
			}
		}
	}
	
	private void MsgDialog(String content) {
		// Built on the application context, so the uninstall screen needs FLAG_ACTIVITY_NEW_TASK
		// to start.
		final HintsDialog msgDialog = new HintsDialog(mContext, mContext.getString(R.string.setting_msg_msg), content);
		msgDialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
		msgDialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String msg) {
				Uri packageUri = Uri.parse("package:com.chinamobile.contacts.im");
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
				uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(uninstallIntent);

			}
		}, R.string.unload);
		msgDialog.show();
	}
	
	public void startDialog() {
	}
	
	/**
	 * check is it need prompt user to set donotdisturbe white model
	 * @param context
	 */
	public void startDonotDisturbeDialog(Context context) {
		Date date = new Date();
		long millis = DonotDisturbeSetting.DisturbeSP.getRecordTime(mContext);
		// -1 means no prompt time has been recorded yet; showDialog records a time before it shows
		// the dialog.
		if (millis == -1) {
			int hour = date.getHours();
			// getHours gives 0 to 23, so the window is 23:00 to 06:59; for example 6:30 passes and
			// 7:05 does not. A current model of 4 skips the prompt.
			if (((hour >= 23 && hour <= 24)||(hour >=0&&hour <= 6))
					&& (DonotDisturbeSetting.DisturbeSP.getCurrentModel(mContext)!=4)) {
				showDialog(context);
			} else {
				LogUtils.e("ContactState" , "时间不对 或者用户已经开启提醒功能！不需要提醒！" );
			}
		}
	}

	protected void showDialog(Context context) {
		LogUtils.i("king", "show open white model Dialog");
		// Recorded before the dialog shows, so dismissing it still counts as shown.
		DonotDisturbeSetting.DisturbeSP.saveRecordTime(mContext, new Date().getTime());
		final HintsDialog dialog = new HintsDialog(context,
				context.getString(R.string.setting_open_white_list),
				context.getString(R.string.setting_open_white_notice));

		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String msg) {
                DonotDisturbeSetting.DisturbeSP.saveOpenWhiteTime(mContext, true);
                // Night window in seconds from midnight: 23*3600 = 82800 for 23:00 and 7*3600 =
                // 25200 for 07:00.
                DonotDisturbeSetting.DisturbeSP.saveStartMoment(mContext, 23*3600);
                DonotDisturbeSetting.DisturbeSP.saveEndMoment(mContext, 7*3600);
				Intent intent = new Intent(mContext , InterceptSettingActivity.class);
				// type 1 is passed to the intercept settings screen, which starts in a new task
				// because mContext is not an Activity.
				intent.putExtra("type", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		},R.string.setting);
		
		dialog.show();;
	}

	public void showAutoSyncNoticeDialog() {
		HintsDialog dialog = new HintsDialog(mContext,
				mContext.getString(R.string.cozyNotice),
				mContext.getString(R.string.setting_auto_sync_msg));
		
		dialog.setButton(new BaseDialog.ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String msg) {
			}
		}, R.string.setting_btn_open,R.string.cancel);
		dialog.show();
	}
	
	public void showIfUninstallDirectory(final Context ctx){
		final HintsDialog dialog = new HintsDialog(ctx, "欢迎升级到和通讯录", "和通讯录提供更全面的短信功能、联系人功能、通话功能，还有更为强大的备份还原功能，是否立即对联系人进行备份？");
		dialog.setpositive("立即备份");
		dialog.setnegativeName("继续使用");
		dialog.setButton(new BaseDialog.ButtonListener() {
			
			// Logged-in users go straight to the sync screen; others go to login for a result with
			// SYNC_REQUEST_CODE, which needs ctx to be an Activity.
			@Override
			public void OnPositiveButtonClickListener(String msg) {
				//是否登录 
				if(LoginInfoSP.isLogin(ctx)){
					Intent intent = new Intent(ctx,SyncActivity.class);
					ctx.startActivity(intent);
				}else{
					//登录
					Intent intent = new Intent(ctx,SettingNewLoginMainActivity.class);					
					((Activity)ctx).startActivityForResult(intent, SYNC_REQUEST_CODE);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void showIfUninstallIContact() {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info;
		boolean needShow = false;
		try {
			// Prompts only when the package is installed and is not a system app;
			// NameNotFoundException leaves needShow false.
			info = pm.getPackageInfo("com.chinamobile.icontacts.im", 0);
			if (info == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {//非内嵌的应用
				needShow = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not installed, nothing to uninstall
		}

		if (needShow) {
			final HintsDialog dialog = new HintsDialog(mContext, mContext.getString(R.string.cozyNotice), mContext.getString(R.string.notice_uninstall_icontact_msg));
			dialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String msg) {
					Uri packageUri = Uri.parse("package:com.chinamobile.icontacts.im");
					Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
					uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(uninstallIntent);

				}
			}, R.string.ok ,R.string.cancel);
			dialog.show();
		}
	}
	
	/**
	 * Stats setting data
	 */
	public static class ContactStatSP {
		/**
		 * All writes go through preferencesCommit, and reads default to false or 0 when a key is
		 * unset.
		 */
		public static SharedPreferences getSP(Context context) {
			return CloudSharedPreferences.getSharedPreferences(context, "stats_setting");
		}
		
		public static void clearSPCache() {
			CloudSharedPreferences.cleareSPCache("stats_setting");
		}

		public static boolean isContactChangedNotice(Context context) {
			return getSP(context).getBoolean("contact_changed", false);
		}
		
		public static void saveContactChangedNotice(Context context, boolean v) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit().putBoolean("contact_changed", v));
		}
		
		public static boolean isContactRepeatNotice(Context context) {
			return getSP(context).getBoolean("repeat_notice", false);
		}
		
		public static void saveContactRepeatNotice(Context context, boolean v) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit().putBoolean("repeat_notice", v));
		}
		
		/**
		 * 是否已通知过版本更新
		 */
		public static boolean isVersionUpdateNotice(Context context) {
		    return getSP(context).getBoolean("update_notice", false);
		}
		
		/**
		 * 标记是否已通知过版本更新
		 */
		public static void saveVersionUpdateNotice(Context context, boolean v) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit().putBoolean("update_notice", v));
	    }
		
		public static long getLastDetectTime7Day(Context context) {
			return getSP(context).getLong("lastDetectTime7day", 0);
		}
		
		public static void saveLastDetectTime7Day(Context context, long millis) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit().putLong("lastDetectTime7day", millis));
		}
		public static long getLastDetectTime1Day(Context context) {
			return getSP(context).getLong("lastDetectTime1day", 0);
		}
		
		public static void saveLastDetectTime1Day(Context context, long millis) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit().putLong("lastDetectTime1day", millis));
		}
 
		public static long getFirstinitTime1Day(Context context) {
			return getSP(context).getLong("FirstinitTime1day", 0);
		}
		
		public static void saveFirstinitTime1Day(Context context, long millis) {
			// firstInstall stores System.currentTimeMillis here on a first install.
			CloudSharedPreferences.preferencesCommit(getSP(context).edit().putLong("FirstinitTime1day", millis));
		}
		
        public static void saveLastFetchContactFilterTime(Context context, long millis) {
            CloudSharedPreferences.preferencesCommit(getSP(context).edit().putLong("lastfetchContactTime3day", millis));
        }
        
        public static long getLastFetchContactFilterTime(Context context) {
            return getSP(context).getLong("lastfetchContactTime3day", 0);
        }
	}
    
}
