/*
 * Runs the app's settings screen: toggle switches, menu rows that open other screens, login and
 * logout, duplicate-contact merging, auto-sync control and upgrade checks. Most toggles are pairs
 * of open/close image views; onResume and the click handlers show one of each pair and hide the
 * other, based on values kept in the settings SharedPreferences held in mSharedPreferences. Slow
 * work runs on worker threads or Main.executor. Duplicate merging reports back through
 * onPostExecute, the upgrade check through upgradeHandler, and the other jobs through
 * runOnUiThread. onCreate registers a broadcast receiver that onDestroy unregisters, and onResume
 * adds this activity as an AutoSyncNotifier observer that onPause removes.
 */
package com.chinamobile.contacts.im.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.chinamobile.contacts.im.ICloudInit;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.contacts.RepeatCapacityContactsActivity;
import com.chinamobile.contacts.im.contacts.RepeatContactsActivity;
import com.chinamobile.contacts.im.contacts.RepeatPhoneContactsActivity;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.contacts.util.MergerContactsUtil;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.SettingDoNotDisturbeActivity;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.favorite.FavoriteMainActivity;
import com.chinamobile.contacts.im.interfaces.HandleDuplicateContacts;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.privacyspace.view.InputPasswordDialog;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.service.SpriteFloatService;
import com.chinamobile.contacts.im.specialcontact.SpecialContactActivity;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.sync.util.SyncManager;
import com.chinamobile.contacts.im.util.AppThemeUtils;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.util.ContactStats;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.util.OfflineDataUpload;
import com.chinamobile.contacts.im.util.VersionManager;
import com.chinamobile.contacts.im.util.VibrateDTMFUtils;
import com.chinamobile.contacts.im.view.BaseContactActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.MmsCloudDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseContactActivity implements
		HandleDuplicateContacts, View.OnTouchListener, View.OnClickListener,
		AutoSyncNotifier.Observer2 {
	private String TAG = SettingActivity.class.getSimpleName();
	private Context mContext;
	private ImageView shock_close;
	private ImageView shock_open;
	private ImageView voice_close;
	private ImageView voice_open;

	private ImageView notify_close;
	private ImageView notify_open;
	private ImageView forward_close;
	private ImageView forward_open;
	private ImageView unread_intercept_notice;

	private ImageView auto_sync_close;
	private ImageView auto_sync_open;
	private TouchToChangeLayout setting_item_message;
	private TouchToChangeLayout setting_item_contact;
	private TouchToChangeLayout setting_item_call;
	private TouchToChangeLayout setting_item_about_address_book;
	private TouchToChangeLayout setting_item_groups_send;
	private TouchToChangeLayout setting_item_repeat;
	private TouchToChangeLayout setting_item_shortcut;
	private TouchToChangeLayout setting_item_share_friends;
	private TouchToChangeLayout setting_item_feedback_suggest;
	private TouchToChangeLayout setting_item_help_explain;
	private TouchToChangeLayout setting_item_recommended_application;
	private TouchToChangeLayout setting_item_check_update;
	private TouchToChangeLayout setting_item_privacy;
	private TouchToChangeLayout setting_item_do_not_distrube;
	private TouchToChangeLayout setting_item_favorite;
	private TouchToChangeLayout setting_item_message_backup;
	private TouchToChangeLayout setting_item_power_notes;
	private TouchToChangeLayout setting_item_139_switch;
	private TouchToChangeLayout setting_secret;
	private TouchToChangeLayout setting_special;

	private TouchToChangeLayout llLoginLayout;
	private TouchToChangeLayout llLogoutLayout;

	private TextView tvAccountInfo;

	private ImageView switch_139_open;
	private ImageView new_feature_notice;

	private LinearLayout settingFunctionLayout;
	private LinearLayout settingProductLayout;

	private AutoSyncStateReceiver stateReceiver;
	private AudioManager audioManager;
	private Vibrator vibrator;
	private CloudDialog mCloudDialog;
	private ProgressDialog mDialog;
	private Toast mNoSimToast;
	private TextView model_notice;
	private TextView white_time_notice;
	private DonotDisturbeSetting donotDisturbe;

	private Intent spriteService;

	private ImageView sprite_open;
	private ImageView sprite_close;
	private SharedPreferences mSharedPreferences;

	private Dialog installTipsDislog;
	private VersionManager versionManager;

	private boolean DEBUG = false;

	/**
	 * Set only when the dial shortcut was added during the current addShortcut call. The SMS step
	 * reads it to decide whether to pause first, then clears it.
	 */
	private boolean isAddDial = false;

	/**
	 * Blocks the calling thread for the given number of milliseconds. An interrupt ends the wait
	 * early; its stack trace is printed and the method returns normally, so callers cannot tell
	 * the sleep was cut short.
	 */
	private static final void sleepThreadSafely(long paramLong)
	  {
	    try
	    {
	      Thread.currentThread();
	      Thread.sleep(paramLong);
	    }
	    catch (InterruptedException localInterruptedException)
	    {
	      localInterruptedException.printStackTrace();
	    }
	  }
	
	/**
	 * Runs on Main.executor, started from the shortcut row in onTouch, so every toast is posted
	 * back through runOnUiThread. On devices where ApplicationUtils.isOphone is true it does
	 * nothing. Otherwise it handles three labels in turn (app name, dial, SMS). For each one,
	 * IfaddShortCut decides between showing an "already exists" toast and creating the shortcut
	 * with its own icon and tag.
	 */
	private void addShortcut()
	{
	  if (!ApplicationUtils.isOphone())
	  {
	    if (ApplicationUtils.IfaddShortCut(this.mContext, this.mContext.getString(R.string.app_name)))
	      runOnUiThread(new Runnable()
	      {
	        public void run()
	        {
	          BaseToast.makeText(SettingActivity.this.mContext, SettingActivity.this.mContext.getString(R.string.app_name) + "快捷方式已存在", 0).show();
	        }
	      });
	    else
	      ApplicationUtils.addShortcut(this.mContext, this.mContext.getPackageName(), this.mContext.getString(R.string.app_name), R.drawable.icon, "caiyun_shortcut");
	    // The dial shortcut is the only one that records its creation, because the SMS step below
	    // depends on it.
	    if (ApplicationUtils.IfaddShortCut(this.mContext, this.mContext.getString(R.string.dial)))
	    {
	      runOnUiThread(new Runnable()
	      {
	        public void run()
	        {
	          BaseToast.makeText(SettingActivity.this.mContext, SettingActivity.this.mContext.getString(R.string.dial) + "快捷方式已存在", 0).show();
	        }
	      });
	    }
	    else
	    {
	      ApplicationUtils.addShortcut(this.mContext, this.mContext.getPackageName(), this.mContext.getString(R.string.dial), R.drawable.calls_shortcut, "dial_shortcut");
	      this.isAddDial = true;
	    }
	    if (ApplicationUtils.IfaddShortCut(this.mContext, this.mContext.getString(R.string.sms)))
	    {
	      runOnUiThread(new Runnable()
	      {
	        public void run()
	        {
	          BaseToast.makeText(SettingActivity.this.mContext, SettingActivity.this.mContext.getString(R.string.sms) + "快捷方式已存在", 0).show();
	        }
	      });
	    }
	    else
	    {
	      // If a dial shortcut was created a moment ago, this worker thread waits 1200 ms before
	      // creating the SMS shortcut, so the two requests are not issued back to back.
	      if (this.isAddDial)
	      {
	        sleepThreadSafely(1200L);
	        this.isAddDial = false;
	      }
	      ApplicationUtils.addShortcut(this.mContext, this.mContext.getPackageName(), this.mContext.getString(R.string.sms), R.drawable.sms_shortcut, "sms_shortcut");
	    }
	  }
	}
	
	/**
	 * Positive-button handler for the dialog that onClick shows when auto_sync_status is 1. It
	 * branches on the button text. "开启" (enable) stores status 2 and opens the sync switch. "取消"
	 * (cancel) changes nothing.
	 */
	private BaseDialog.ButtonListener syncActionListener = new BaseDialog.ButtonListener(){
		@Override
		public void OnPositiveButtonClickListener(String fromText) {
			if(fromText.equals("开启")){
				ApplicationUtils.getSettingNamePreferences(mContext).edit()
						.putInt("auto_sync_status", 2).commit();
				SyncManager.getInstance().openAutoSyncSwitch(mContext);
			}
			else if(fromText.equals("取消")){
			}
		}
	};


	/**
	 * Shows the "off" sync icon and hides the "on" icon. updateAutoSyncView and the turn-off
	 * branch of onClick both use it.
	 */
	private void closeAutoSyncViews(){
		auto_sync_open.setVisibility(View.GONE);
		auto_sync_close.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the install prompt but does not show it; upgradeHandler case 1 calls show right after
	 * building. The positive button installs the APK file already on disk. The neutral button
	 * starts a fresh download-and-install and toasts that the download is running. The negative
	 * button has no listener, so it only closes the dialog.
	 */
	private void createInstallTipsDislog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.upgrade_title1);
		builder.setMessage(R.string.upgrade_text1);
		builder.setPositiveButton(getString(R.string.multi_selection_dialog_ok),new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				versionManager.installApk(versionManager.getLocalApkFile());
			}
		});
		builder.setNeutralButton(getString(R.string.upgrade_btn_text2), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				versionManager.downloadNewestVersionApkAndInstall();
				BaseToast.makeText(mContext, getString(R.string.upgrade_downloading_text), 1000).show();
			}
		});
		builder.setNegativeButton(getString(R.string.multi_selection_dialog_cancel), null);
		installTipsDislog = builder.create();

	}

	/**
	 * Despite the name, this launches UpgradeDialogActivity, passing false, instead of building a
	 * dialog here. It is used both by onResume's pending-update flag and by upgradeHandler case 0.
	 */
	private void createUpgradeTipsDislog(){
		startActivity(UpgradeDialogActivity.createIntent(mContext, false));
	}

	/** 获取当前免打扰开始时间到结束时间 */
	private String getCurrentWhiteTime() {
		// Both moments are seconds since midnight, and -1 means unset. An unset start becomes 0:00
		// and an unset end becomes 7:00. Hours are not zero-padded. Example: start 79200 and end
		// 27000 give hour 22, minute 0, and hour 7, minute 30, so the result is "22:00-7:30".
		int hour_start = 0;
		int minute_start = 0;
		int hour_end = 0;
		int minute_end = 0;
		int startMoment = donotDisturbe.getStartMoment();
		if (startMoment != -1) {
			// 3600 seconds per hour. The remainder, divided by 60, gives the whole minutes, and
			// leftover seconds are dropped.
			hour_start = startMoment / 3600;
			minute_start = (startMoment % 3600) / 60;
		}
		String startTime = hour_start + getDivision(minute_start) + minute_start;
		int endMoment = donotDisturbe.getEndMoment();
		if (endMoment == -1) {
			// An unset end falls back to 7 hours with minute 0, which formats as "7:00".
			hour_end = 7;
		} else {
			hour_end = endMoment / 3600;
			minute_end = (endMoment % 3600) / 60;
		}

		String endTime = hour_end + getDivision(minute_end) + minute_end;
		String whiteTime = startTime + "-" + endTime;
		return whiteTime;
	}

	/**
	 * Returns the separator that also pads single-digit minutes. For example, 5 gives ":0", so the
	 * caller builds ":05", while 30 gives ":" and the caller builds ":30".
	 */
	private String getDivision(int minute) {
		if (minute < 10) {
			return ":0";
		}
		return ":";
	}

	/**
	 * Used by the logout branch of onTouch to report the logout event.
	 */
	private Logger2 log = new Logger2("SettingActivity");
	
	/**
	 * Inflates the layout and binds every view. This must run after onCreate has set
	 * mSharedPreferences and mCloudDialog, because both are read here. Toggle icons send clicks to
	 * onClick, and menu rows (TouchToChangeLayout) send touches to onTouch.
	 */
	private void initControls() {
		setContentView(R.layout.setting_main);
		shock_close = (ImageView) findViewById(R.id.setting_img_shock_close);
		shock_close.setOnClickListener(this);
		shock_open = (ImageView) findViewById(R.id.setting_img_shock_open);
		shock_open.setOnClickListener(this);

		voice_close = (ImageView) findViewById(R.id.setting_img_voice_close);
		voice_close.setOnClickListener(this);
		voice_open = (ImageView) findViewById(R.id.setting_img_voice_open);
		voice_open.setOnClickListener(this);

		notify_close = (ImageView) findViewById(R.id.setting_messge_notify_close);
		notify_close.setOnClickListener(this);
		notify_open = (ImageView) findViewById(R.id.setting_messge_notify_open);
		notify_open.setOnClickListener(this);
		forward_close = (ImageView) findViewById(R.id.setting_messge_forward_close);
		forward_close.setOnClickListener(this);
		forward_open = (ImageView) findViewById(R.id.setting_messge_forward_open);
		forward_open.setOnClickListener(this);

		unread_intercept_notice = (ImageView) findViewById(R.id.unread_intercept_notice);
		sprite_open = (ImageView) findViewById(R.id.setting_img_sprite_open);
		sprite_open.setOnClickListener(this);
		sprite_close = (ImageView) findViewById(R.id.setting_img_sprite_close);
		sprite_close.setOnClickListener(this);

		// The "open" preference (default false) only chooses which sprite icon is visible. The
		// SpriteFloatService itself is started or stopped only by the sprite branches of onClick.
		if (mSharedPreferences.getBoolean("open", false)) {
			sprite_close.setVisibility(View.GONE);
			sprite_open.setVisibility(View.VISIBLE);
		} else {
			sprite_close.setVisibility(View.VISIBLE);
			sprite_open.setVisibility(View.GONE);
		}
		setting_item_shortcut = (TouchToChangeLayout) findViewById(R.id.setting_item_shortcut);
		setting_item_shortcut.setOnTouchListener(this);
		setting_item_message = (TouchToChangeLayout) findViewById(R.id.setting_item_message);
		setting_item_message.setOnTouchListener(this);
		setting_item_contact = (TouchToChangeLayout) findViewById(R.id.setting_item_contact);
		setting_item_contact.setOnTouchListener(this);
		setting_item_repeat = (TouchToChangeLayout) findViewById(R.id.setting_item_repeat);
		setting_item_repeat.setOnTouchListener(this);
		setting_item_groups_send = (TouchToChangeLayout) findViewById(R.id.setting_groups_detail);
		setting_item_groups_send.setOnTouchListener(this);
		setting_item_139_switch = (TouchToChangeLayout) findViewById(R.id.setting_item_139_switch);
		setting_item_139_switch.setOnTouchListener(this);
		// The group-send row is forced visible whatever its layout default is.
		setting_item_groups_send.setVisibility(View.VISIBLE);
		setting_item_do_not_distrube = (TouchToChangeLayout) findViewById(R.id.setting_item_do_not_distrube);
		setting_item_do_not_distrube.setOnTouchListener(this);
		setting_item_privacy = (TouchToChangeLayout) findViewById(R.id.setting_item_privacy);
		setting_item_privacy.setOnTouchListener(this);
		setting_item_message_backup = (TouchToChangeLayout) findViewById(R.id.setting_item_message_backup_recovery);
		setting_item_message_backup.setOnTouchListener(this);
		setting_secret = (TouchToChangeLayout) findViewById(R.id.setting_secret);
		setting_secret.setOnTouchListener(this);
		
		setting_special = (TouchToChangeLayout) findViewById(R.id.setting_item_special_contact);
		setting_special.setOnTouchListener(this);
		setting_item_share_friends = (TouchToChangeLayout) findViewById(R.id.setting_item_share_friends);
		setting_item_share_friends.setOnTouchListener(this);
		setting_item_feedback_suggest = (TouchToChangeLayout) findViewById(R.id.setting_item_feedback_suggest);
		setting_item_feedback_suggest.setOnTouchListener(this);
		setting_item_check_update = (TouchToChangeLayout) findViewById(R.id.setting_item_check_update);
		setting_item_check_update.setOnTouchListener(this);
		setting_item_help_explain = (TouchToChangeLayout) findViewById(R.id.setting_item_help_explain);
		setting_item_help_explain.setOnTouchListener(this);
		setting_item_recommended_application = (TouchToChangeLayout) findViewById(R.id.setting_item_recommended_application);
		setting_item_recommended_application.setOnTouchListener(this);
		setting_item_favorite = (TouchToChangeLayout) findViewById(R.id.setting_item_favorite);
		setting_item_favorite.setOnTouchListener(this);
		setting_item_about_address_book = (TouchToChangeLayout) findViewById(R.id.setting_item_about_address_book);
		setting_item_about_address_book.setOnTouchListener(this);
		setting_item_power_notes = (TouchToChangeLayout) findViewById(R.id.setting_item_power_notes);
		setting_item_power_notes.setOnTouchListener(this);
		setting_item_power_notes = (TouchToChangeLayout) findViewById(R.id.setting_item_power_notes);
		setting_item_power_notes.setOnTouchListener(this);

		llLoginLayout = (TouchToChangeLayout) findViewById(R.id.setting_login_layout);
		llLoginLayout.setOnTouchListener(this);
		llLogoutLayout = (TouchToChangeLayout) findViewById(R.id.setting_logout_layout);
		llLogoutLayout.setOnTouchListener(this);
		tvAccountInfo = (TextView) findViewById(R.id.setting_account);
		model_notice = (TextView) findViewById(R.id.model_notice);
		white_time_notice = (TextView) findViewById(R.id.white_time_notice);

		settingFunctionLayout = (LinearLayout) findViewById(R.id.setting_function_layout);
		settingProductLayout = (LinearLayout) findViewById(R.id.setting_product_layout);

		// Both toasts are built once and reused. mNewestToast uses the application context and is
		// shown by upgradeHandler case 3.
		mNoSimToast = BaseToast.makeText(mContext, "sim卡联系人为空",
				0);
		mNewestToast = BaseToast.makeText(getApplicationContext(),
				mContext.getString(R.string.has_update_to_latest),
				0);

		// Confirm handler of the duplicate-check explanation dialog. It shows a non-cancelable
		// progress dialog, closes the explanation, and runs processDuplicateContacts on a new
		// thread with this activity as the HandleDuplicateContacts callback. The progress dialog
		// stays up until onPostExecute dismisses it.
		mCloudDialog.setPositiveButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String fromText) {
				mDialog = new ProgressDialog(
						mContext,
						mContext.getResources().getString(
								R.string.setting_being_than));
				mDialog.setCancelable(false);
				mDialog.show();
				mCloudDialog.dismiss();
				new Thread() {
					public void run() {
						MergerContactsUtil.processDuplicateContacts(mContext,
								mContext.getContentResolver(),
								SettingActivity.this);
					}
				}.start();
			}
		}, "确定");
		mCloudDialog.setNegtiveButtonText("取消");

		setting_item_call = (TouchToChangeLayout) findViewById(R.id.setting_item_call);
		setting_item_call.setOnTouchListener(this);

		auto_sync_close = (ImageView) findViewById(R.id.setting_img_sync_close);
		auto_sync_close.setOnClickListener(this);
		auto_sync_open = (ImageView) findViewById(R.id.setting_img_sync_open);
		auto_sync_open.setOnClickListener(this);

		switch_139_open = (ImageView) findViewById(R.id.setting_img_139_open);
		new_feature_notice = (ImageView) findViewById(R.id.setting_new_feature_notice);

		// The new-feature badge defaults to visible and stays so until open139SwitchViews stores
		// false.
		if (mSharedPreferences.getBoolean("new139feature", true)) {
			new_feature_notice.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.setting_layout)
				.setBackgroundDrawable(AppThemeUtils.getAppWindowBg(mContext));
	}

	private Toast mNewestToast;

	/**
	 * Must run before onResume, because setModelText and getCurrentWhiteTime read donotDisturbe.
	 */
	private void initVar() {
		donotDisturbe = DonotDisturbeSetting.getInstance(mContext);
	}

	/**
	 * Shows the privacy-space entry row only when PrivacySP.isRuKou returns true. onResume calls
	 * it so the row follows changes made elsewhere.
	 */
	public void isXianshiRukou() {
		
		boolean isKey = PrivacySP.isRuKou(mContext);
		if (isKey) {
			setting_secret.setVisibility(View.VISIBLE);
		} else {
			setting_secret.setVisibility(View.GONE);
		}
	
	}
	
	private void open139SwitchViews(){
		// The badge flag is cleared and the badge hidden as soon as the dialog opens, so they stay
		// off even if the user cancels.
		mSharedPreferences.edit().putBoolean("new139feature", false).commit();
		MmsCloudDialog dialog = new MmsCloudDialog(mContext, "开通邮件短信通知",
				"将发送一条短信为你免费开通邮件短信通知,会产生0.1元的短信扣费");
		dialog.setPositiveButton(
				new MmsCloudDialog.DialogButtonListener() {
					// On confirm, a worker thread sends one SMS with body "3" to the fixed number.
					// It passes no sent or delivery intents, so nothing reports the result. The
					// progress dialog is dismissed once sendTextMessage returns.
					public void OnClick(Dialog dialog) {
						mDialog = new ProgressDialog(
								mContext,
								mContext.getResources().getString(
										R.string.setting_being_than));
						mDialog.setCancelable(false);
						mDialog.show();

						new Thread() {
							public void run() {
								SmsManager manager = SmsManager.getDefault();
								manager.sendTextMessage("1065813921", null, "3",
										null, null);
								mDialog.dismiss();
							}
						}.start();
					}
				}, "确定");
		dialog.setNegtiveButtonText("取消");
		dialog.show();
		new_feature_notice.setVisibility(View.GONE);
	}
	
	private void openAutoSyncViews(){
		auto_sync_open.setVisibility(View.VISIBLE);
		auto_sync_close.setVisibility(View.GONE);
	}

	/**
	 * Clicking a "close" icon turns that feature on, and clicking an "open" icon turns it off.
	 * Most branches first record an analytics event through MobclickAgent, then swap the icons and
	 * store the new state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_img_shock_close: {
			MobclickAgent.onEvent(SettingActivity.this, "moreScreen_opendailvibrate");
			
			shock_open.setVisibility(View.VISIBLE);
			shock_close.setVisibility(View.GONE);
			VibrateDTMFUtils.saveVibrateState(this, true);
		}
			break;

		case R.id.setting_img_shock_open: {
			MobclickAgent.onEvent(SettingActivity.this, "moreScreen_closedailvibrate");
			
			shock_open.setVisibility(View.GONE);
			shock_close.setVisibility(View.VISIBLE);
			VibrateDTMFUtils.saveVibrateState(this, false);
		}
			break;
		case R.id.setting_img_voice_close: {
			MobclickAgent.onEvent(SettingActivity.this, "moreScreen_opendailvoice");
			
			voice_open.setVisibility(View.VISIBLE);
			voice_close.setVisibility(View.GONE);
			
			VibrateDTMFUtils.saveDTMFState(this, true);
		}
			break;
		case R.id.setting_img_voice_open: {
			MobclickAgent.onEvent(SettingActivity.this, "moreScreen_closedailvoice");
			
			voice_open.setVisibility(View.GONE);
			voice_close.setVisibility(View.VISIBLE);
			VibrateDTMFUtils.saveDTMFState(this, false);
		}
			break;
		// Turning auto-sync on needs a network. A logged-in user first triggers
		// notifyObservers(8216). If auto_sync_status is 1, the user is asked before sync is
		// re-enabled, using the stored text or a default message saying sync was closed after many
		// contact changes. Any other status opens sync at once. A user who is not logged in goes
		// to the login screen with request code 1000, and onActivityResult finishes the job.
		case R.id.setting_img_sync_close: {
			MobclickAgent.onEvent(SettingActivity.this, "moreScreen_opensync");
			
			if(!ApplicationUtils.isNetworkAvailable(mContext)){
				BaseToast.makeText(mContext, "无法连接网络，请检查网络设置", 1000).show();
				return;
			}
			if(mSharedPreferences.getBoolean("login", false)){
				AutoSyncNotifier.getInstance().notifyObservers(8216);
				int status = mSharedPreferences.getInt("auto_sync_status", 0);
				if(status == 1){
					String text = mSharedPreferences.getString("auto_sync_status_text", null);
					ApplicationUtils.getLocalDialog(this, "温馨提示", TextUtils.isEmpty(text)?"自动同步因联系人发生大量变化而关闭，是否开启？":text, syncActionListener).show();
				}
				else{
					SyncManager.getInstance().openAutoSyncSwitch(mContext);
					updateAutoSyncView();
				}
			}
			else{
				startActivityForResult(new Intent(mContext, SettingNewLoginSuccess.class), 1000);
			}
		}
			break;
		// The icons switch and the sync task stops right away. With no network, the close request
		// is saved under "auto-sync close requst" and auto_sync is set to false.
		// AutoSyncStateReceiver reads that same key to send the close once connectivity returns,
		// so both spellings must stay identical.
		case R.id.setting_img_sync_open: {
			MobclickAgent.onEvent(SettingActivity.this, "moreScreen_closesysnc");
			
			closeAutoSyncViews();
			SyncManager.getInstance().stopAutoSyncTask();
			BaseToast.makeText(mContext, mContext.getResources().getString(R.string.auto_sync_close_string), 1000).show();
			
			
			if(!ApplicationUtils.isNetworkAvailable(mContext)){
				mSharedPreferences.edit().putBoolean("auto-sync close requst", true).commit();
				Log.d("long", "Network isnot available, save sync close request");
				mSharedPreferences.edit().putBoolean("auto_sync", false).commit();
			}
			else{
				SyncManager.getInstance().closeAutoSyncSwitch(mContext);
				updateAutoSyncView();
			}
		}
			break;
		// Turning message notifications on needs confirmation. The dialog text explains that the
		// system's own SMS alert is then suppressed.
		case R.id.setting_messge_notify_close: {
			MmsCloudDialog dialog = new MmsCloudDialog(mContext, "短信通知设置", "开启后，彩云通讯录将在通知栏提醒您接收到信息，同时屏蔽系统短信通知（系统短信接收不受影响），避免重复提醒。");
			dialog.setPositiveButton(new MmsCloudDialog.DialogButtonListener() {

				@Override
				public void OnClick(Dialog dialog) {
					MobclickAgent.onEvent(SettingActivity.this, "moreScreen_opensmsnotify");
					
					notify_close.setVisibility(View.GONE);
					notify_open.setVisibility(View.VISIBLE);
					mSharedPreferences.edit().putBoolean("is_notify_message_receive", true).commit();
					dialog.dismiss();
				}
			}, "开启");
			dialog.setNegtiveButtonText("取消");
			dialog.show();
		}
			break;
		case R.id.setting_messge_notify_open: {
			MmsCloudDialog dialog = new MmsCloudDialog(mContext, "短信通知设置", "关闭后，彩云通讯录将不再提醒您接收到信息（彩云通讯录短信接收不受影响），由系统短信或其他应用进行提醒。");
			dialog.setPositiveButton(new MmsCloudDialog.DialogButtonListener() {

				@Override
				public void OnClick(Dialog dialog) {
					MobclickAgent.onEvent(SettingActivity.this, "moreScreen_closesmsnotify");
					
					notify_close.setVisibility(View.VISIBLE);
					notify_open.setVisibility(View.GONE);
					mSharedPreferences.edit().putBoolean("is_notify_message_receive", false).commit();
				}
			}, "关闭");
			dialog.setNegtiveButtonText("取消");
			dialog.show();
		}
			break;
		// Turning the forward prefix on takes effect with no dialog; only turning it off, below,
		// asks for confirmation.
		case R.id.setting_messge_forward_close: {
			forward_open.setVisibility(View.VISIBLE);
			forward_close.setVisibility(View.GONE);
			mSharedPreferences.edit().putBoolean("is_forward_add_prefix_message_receive", true).commit();
		}
			break;
		case R.id.setting_messge_forward_open: {
			MmsCloudDialog dialog = new MmsCloudDialog(mContext, "转发设置",
					"关闭后，转发收到的信息时，不自动添加“转发自...”前缀。");
			dialog.setPositiveButton(new MmsCloudDialog.DialogButtonListener() {

				@Override
				public void OnClick(Dialog dialog) {
					forward_close.setVisibility(View.VISIBLE);
					forward_open.setVisibility(View.GONE);
					mSharedPreferences.edit().putBoolean("is_forward_add_prefix_message_receive", false).commit();
				}
			}, "关闭");
			dialog.setNegtiveButtonText("取消");
			dialog.show();
			
		}
			break;

		// The stored "open" flag and the running service are changed together, so initControls can
		// later show the icon that matches whether the service was started.
		case R.id.setting_img_sprite_close: {
			mSharedPreferences.edit().putBoolean("open", true).commit();
			sprite_close.setVisibility(View.GONE);
			sprite_open.setVisibility(View.VISIBLE);
			startService(spriteService);
		}
			break;
		case R.id.setting_img_sprite_open: {
			mSharedPreferences.edit().putBoolean("open", false).commit();
			sprite_open.setVisibility(View.GONE);
			sprite_close.setVisibility(View.VISIBLE);
			stopService(spriteService);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Order matters. requestWindowFeature must be called before setContentView, which runs inside
	 * initControls. mContext, spriteService, mCloudDialog and mSharedPreferences must all exist
	 * before initControls reads them. The receiver registered at the end is unregistered in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		spriteService = new Intent();
		spriteService.setClass(SettingActivity.this, SpriteFloatService.class);
		versionManager = VersionManager.getInstance(mContext);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mCloudDialog = new CloudDialog(
				mContext,
				"提示",
				"我们将从以下三个方式为您检测联系人数据：\n"
						+ "\t 1.姓名和号码完全相同。\n" + "\t 2.仅姓名相同。\n" + "\t 3.仅号码相同。");
		mSharedPreferences = ApplicationUtils
				.getSettingNamePreferences(mContext);
		initControls();
		initVar();
		stateReceiver = new AutoSyncStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("sync_switch_state");
		filter.addAction("com.chinamobile.contact.im.SYNC_CLOSE_ACTION");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(stateReceiver, filter);
	}

	/**
	 * Dismisses any progress dialog still showing so it does not outlive the activity, then
	 * releases the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (stateReceiver != null) {
			unregisterReceiver(stateReceiver);
		}
	}

	/**
	 * For the back key this returns false without calling super, which skips Activity's own back
	 * handling for the key press. Every other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Analytics pause is reported to MobclickAgent directly and to MobileAgent on Main.executor.
	 * The explanation dialog is closed. Removing the observer here pairs with addObserver in
	 * onResume, so notifyobserver only runs while the screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				MobileAgent.onPause(SettingActivity.this);
			}
		});
		if (mCloudDialog != null) {
			mCloudDialog.dismiss();
		}
		AutoSyncNotifier.getInstance().removeObserver(this);

	}

	/**
	 * Callback from MergerContactsUtil, which may arrive on a worker thread. A three-element
	 * result comes from the first pass. In that case a non-empty mData2 wins over mData1, and if
	 * both are empty a number-only duplicate pass starts on a new thread. Any other result length
	 * comes from that later pass and is judged by phoneData. mDialog stays visible across both
	 * passes until one branch dismisses it.
	 */
	@Override
	public void onPostExecute(Object... result) {
		if (result.length == 3) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!MergerContactsUtil.mData2.isEmpty()) {
						mDialog.dismiss();
						startActivity(RepeatCapacityContactsActivity
								.createIntent(mContext));
					} else if (!MergerContactsUtil.mData1.isEmpty()) {
						mDialog.dismiss();
						startActivity(RepeatContactsActivity.createIntent(
								mContext));
					} else {
						new Thread() {
							public void run() {
								MergerContactsUtil.processPhoneNumberDuplicate(
										mContext.getContentResolver(),
										SettingActivity.this);
							}
						}.start();
					}
				}
			});
		} else {
			if (!MergerContactsUtil.phoneData.isEmpty()) {
				mDialog.dismiss();
				startActivity(new Intent(this, RepeatPhoneContactsActivity.class));
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						BaseToast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.setting_repeat_notrepeat), 0)
								.show();
					}
				});
			}
		}
	}

	/**
	 * All displayed state is re-read on every resume because other screens can change it.
	 * ICloudInit.isShowUpdateDialog is consumed once: it cancels notification 28, launches the
	 * upgrade screen, and is reset so later resumes skip it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				MobileAgent.onResume(SettingActivity.this);
			}
		});
		if(ICloudInit.isShowUpdateDialog){
			((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(28);
			createUpgradeTipsDislog();
			ICloudInit.isShowUpdateDialog = false;
		}
		
		if (ContactStats.getInstance(mContext).getContactRepeatNotice()) {
			settingFunctionLayout.setBackgroundResource(R.drawable.notice_bg);
			setting_item_repeat.setTag("upnotice");
		}
		if (ContactStats.getInstance(mContext).getVersionUpdateNotice()) {
			settingProductLayout.setBackgroundResource(R.drawable.notice_bg);
			setting_item_check_update.setTag("upnotice");
		}

		if (VibrateDTMFUtils.readDTMFState(this)) {
			voice_open.setVisibility(View.VISIBLE);
			voice_close.setVisibility(View.GONE);
		} else {
			voice_open.setVisibility(View.GONE);
			voice_close.setVisibility(View.VISIBLE);
		}

		if (VibrateDTMFUtils.readVibrateState(this)) {
			shock_open.setVisibility(View.VISIBLE);
			shock_close.setVisibility(View.GONE);
		} else {
			shock_open.setVisibility(View.GONE);
			shock_close.setVisibility(View.VISIBLE);
		}

		// Message notification defaults to on, and the forward prefix below defaults to off, when
		// nothing has been stored yet.
		if (mSharedPreferences.getBoolean("is_notify_message_receive", true)) {
			notify_close.setVisibility(View.GONE);
			notify_open.setVisibility(View.VISIBLE);
		} else {
			notify_close.setVisibility(View.VISIBLE);
			notify_open.setVisibility(View.GONE);
		}

		if (mSharedPreferences.getBoolean("is_forward_add_prefix_message_receive", false)) {
			forward_close.setVisibility(View.GONE);
			forward_open.setVisibility(View.VISIBLE);
		} else {
			forward_close.setVisibility(View.VISIBLE);
			forward_open.setVisibility(View.GONE);
		}

		setNotice();
		updateUserInfo();
		// Counts each resume of this screen as one visit for offline statistics.
		OfflineDataUpload.getInstance().addClickMoreCount();
		if (DonotDisturbeSetting.getInstance(mContext).isShowUnreadNotice()) {
			unread_intercept_notice.setVisibility(View.VISIBLE);
		} else {
			unread_intercept_notice.setVisibility(View.GONE);
		}
		AutoSyncNotifier.getInstance().addObserver(this);
		setModelText();
		updateAutoSyncView();
		isXianshiRukou();
	}

	/**
	 * Opens the password prompt with an empty third argument. onTouch uses it only when PrivacySP
	 * reports a password is set.
	 */
	private void showInputPasswordDialog() {
		new InputPasswordDialog(mContext, "输入隐私密码", "").show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Acts only on ACTION_UP. It always returns false, so the touched view still gets the event
	 * for its own handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.setting_item_message:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_smssettings");
				
				startActivity(SettingMessageActivity.createIntent(mContext));
				break;

			case R.id.setting_item_contact:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_contactsettings");
				
				startActivity(SettingContactActivity.createIntent(mContext));
				break;

			case R.id.setting_item_call:
				startActivity(new Intent(mContext, SettingCallActivity.class));
				break;

			case R.id.setting_item_shortcut:
				
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_shortcut");
				
				// Throttles shortcut creation to one run per 4000 ms; currentTime starts at 0, so
				// the first tap always passes. Example: after a tap accepted at time T, a tap at
				// T+3000 is ignored and one at T+4001 runs again.
				if (System.currentTimeMillis() > currentTime + 4000) {
					currentTime = System.currentTimeMillis();
					Main.executor.execute(new Runnable() {
						@Override
						public void run() {
							addShortcut();
						}
					});
				}
				break;

			case R.id.setting_item_about_address_book:
				
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_about");
				
				startActivity(new Intent().setClass(mContext,
						SettingAboutActivity.class));
				break;
			case R.id.setting_item_check_update:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_update");
				
				// Clears the version-update notice flag and notifies observers with 8210 before
				// starting the check. The product section still gets the notice background and tag
				// right after.
				ContactStats.getInstance(getApplicationContext()).setVersionUpdateNotice(false);
				AutoSyncNotifier.getInstance().notifyObservers(8210);
				startCheckUpgrade();
				settingProductLayout.setBackgroundResource(R.drawable.notice_bg);
				setting_item_check_update.setTag("upnotice");
				break;
			case R.id.setting_item_share_friends:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_share");
				shareFriends();
				break;
			case R.id.setting_item_feedback_suggest:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_suggest");
				
				startActivity(new Intent().setClass(mContext,
						SettingSuggestActivity.class));
				break;
			case R.id.setting_item_help_explain:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_help");
				
				startActivity(new Intent()
						.setClass(mContext, SettingHelpExplainActivity.class));
				break;

			case R.id.setting_item_recommended_application:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_recommend");
				
				startActivity(new Intent()
						.setClass(mContext, SettingRecommendedApplicationActivity.class));
				break;

			// Clears the duplicate notice and notifies observers with 8210. If is_show_explain is
			// unset or true, the explanation dialog (style 3) is shown and its confirm button
			// starts the merge. Otherwise the merge starts here exactly as that confirm handler
			// would start it.
			case R.id.setting_item_repeat: {
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_merge");
				
				OfflineDataUpload.getInstance().addClickMergeCount();
				ContactStats.getInstance(getApplicationContext()).setContactRepeatNotice(false);
				AutoSyncNotifier.getInstance().notifyObservers(8210);
				if(mSharedPreferences.getBoolean("is_show_explain", true)){
					mCloudDialog.setStyle(3);
					mCloudDialog.show();
				}
				else{
					mDialog = new ProgressDialog(
							mContext,
							mContext.getResources().getString(
									R.string.setting_being_than));
					mDialog.setCancelable(false);
					mDialog.show();
					mCloudDialog.dismiss();
					new Thread() {
						public void run() {
							MergerContactsUtil
									.processDuplicateContacts(mContext,
											mContext.getContentResolver(),
											SettingActivity.this);
						}
					}.start();
				}
				settingFunctionLayout.setBackgroundResource(R.drawable.notice_bg);
				setting_item_repeat.setTag("upnotice");
				break;

			}

			case R.id.setting_groups_detail: {
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_secondsend");
				
				// A logged-in session opens the group-send details. Otherwise login starts with
				// request code 99, whose success handler only toasts and does not return to this
				// screen.
				if (ContactAccessor.getEntity(mContext).isResult()) {
					startActivity(SettingGroupsDetialActivity
						.createIntent(mContext));
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, SettingNewLoginSuccess.class);
					startActivityForResult(intent, 99);
				}
				
				
				break;
			}
			case R.id.setting_item_139_switch:{
				open139SwitchViews();
				break;
			}
			case R.id.setting_item_do_not_distrube:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_disturbe");
				
				startActivity(SettingDoNotDisturbeActivity
						.createIntent(SettingActivity.this));
				break;

			case R.id.setting_item_favorite:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_favorite");
				
				startActivity(new Intent().setClass(mContext,
						FavoriteMainActivity.class));
				break;

			case R.id.setting_secret:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_privacy");
				
				if (PrivacySP.isHavePassword(mContext)) {
					showInputPasswordDialog();
				} else {
					startActivity(new Intent(
							SettingActivity.this,
							PrivacySpaceActivity.class));
				}

				break;

			case R.id.setting_item_special_contact:
				// 特别关注联系人
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_special");
				startActivity(new Intent(SettingActivity.this,
						SpecialContactActivity.class));
				break;
			case R.id.setting_item_privacy:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_protect");
				
				startActivity(SettingPrivacyProtectActivity
						.createIntent(mContext));
				break;

			case R.id.setting_item_message_backup_recovery:
				startActivity(new Intent().setClass(mContext,
						SettingMmsSyncActivity.class));
				break;
			// Three steps in order. If the plugin is not marked installed (flag in a separate
			// prefs file), its install screen opens. If it is installed but the user is not logged
			// in, login starts with request code 98. Only then does the main screen open directly.
			case R.id.setting_item_power_notes:{
				SharedPreferences plugInPrefer = ApplicationUtils.getSharedPreferences(SettingActivity.this, GlobalConfig.SETTING_INSTALL_NAME, Context.MODE_PRIVATE);
				boolean isInstallPowerNotice = plugInPrefer.getBoolean("is_isstall_plug_in", false);
				if(!isInstallPowerNotice){
					startActivity(PowerNotesPlugInActivity.createIntent(mContext, false));
				}
				else{
					boolean isUserLogin = ApplicationUtils.getSettingNamePreferences(SettingActivity.this).getBoolean("login", false);
					if(!isUserLogin){
						Intent intent = new Intent();
						intent.setClass(mContext, SettingNewLoginSuccess.class);
						startActivityForResult(intent, 98);
					}
					else{
						Intent intent = new Intent(); 
						intent.setClass(mContext, SettingPowerNotesMainActivity.class); 
						startActivity(intent);
					}
				}
				break;
			}
			case R.id.setting_login_layout:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_login");
				
				Intent intent = new Intent();
				intent.setClass(mContext, SettingNewLoginSuccess.class);
				startActivityForResult(intent, 99);
				break;
			// Logs out through ContactAccessor and flips the two account rows directly, without
			// calling updateUserInfo. The account number text keeps its old value until the next
			// resume.
			case R.id.setting_logout_layout:
				MobclickAgent.onEvent(SettingActivity.this, "moreScreen_logout");
				
				log.reportError("CheckUser logout");
				ContactAccessor.getInstance().loginOut();
				BaseToast.makeText(getApplicationContext(), "注销成功", 1000)
						.show();
				llLoginLayout.setVisibility(View.VISIBLE);
				llLogoutLayout.setVisibility(View.GONE);
				break;
			}
		}
		return false;
	}

	/**
	 * Any ACTION_MOVE that reaches the activity, meaning one not used by a child view, starts a
	 * 1000 ms vibration. The local variable shadows the vibrator field.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Time in milliseconds of the last shortcut tap that passed the 4000 ms throttle in onTouch; 0
	 * until the first one.
	 */
	private long currentTime;

	/**
	 * Only the function section is set back to its normal background when its flag is off. The
	 * product section keeps whatever background it already has when the version flag is off.
	 */
	public void setNotice() {
		LogUtils.e("setNotice", "!!!!!!!!!!!!!!run!!!!!!!!!!!!!!!!!!!!!!");
		if (ContactStats.getInstance(mContext)
				.getContactRepeatNotice()) {
			settingFunctionLayout.setBackgroundResource(R.drawable.notice_bg);
			setting_item_repeat.setTag("upnotice");
		} else {
			settingFunctionLayout.setBackgroundResource(R.drawable.contact_detail_info_bg);
		}
		if (ContactStats.getInstance(mContext)
				.getVersionUpdateNotice()) {
			settingProductLayout.setBackgroundResource(R.drawable.notice_bg);
			setting_item_check_update.setTag("upnotice");
		}
	}

	/**
	 * Model 1 shows the capacity label and hides the time line. Model 2 shows the white-list label
	 * plus either the configured time range or "all day". Any other model value leaves both views
	 * as they were.
	 */
	private void setModelText() {

		if (donotDisturbe.getCurrentModel() == 1) {
			model_notice.setText(R.string.capacity_model);
			white_time_notice.setVisibility(View.GONE);
		} else if (donotDisturbe.getCurrentModel() == 2) {
			model_notice.setText(R.string.white_model);
			white_time_notice.setVisibility(View.VISIBLE);
			if (donotDisturbe.getIfOpenWhiteTime()) {
				white_time_notice.setText(getCurrentWhiteTime());
			} else {
				white_time_notice.setText(R.string.all_day);
			}
		}

	}

	/**
	 * Posts a notification whose PendingIntent wraps an empty Intent. The notification ID is the
	 * R.string.app_name resource integer, the same ID delenot cancels.
	 */
	protected void showNotification() {
		// 点击后打开的Intent，一般为Intent对象
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.setLatestEventInfo(SettingActivity.this, "定位服务", "正在运行",
				contentIntent);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(R.string.app_name, notification);
	}

	/**
	 * Cancels the notification posted under the R.string.app_name ID. onActivityResult calls it 5
	 * seconds after a successful code-99 login.
	 */
	void delenot() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(R.string.app_name);
	}

	/**
	 * Request codes: 99 is plain login, 1000 is login to enable auto-sync, and 98 is login for
	 * power notes. Result 1 means success in each. For 1000, result 4 shows no failure toast, and
	 * the sync view is refreshed whatever the result. Every result, for any request, ends by
	 * clearing login_uid_value in the login-UID prefs file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 99) {
			if (resultCode == 1) {
				BaseToast.makeText(mContext, "登录成功", 1000).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						delenot();
					}
				}, 5000);
			}
		}
		else if(requestCode == 1000){
			if(resultCode == 1){
				updateUserInfo();
				
				SyncManager.getInstance().openAutoSyncSwitch(mContext);
			}
			else if(resultCode == 4){
			}
			else{
				BaseToast.makeText(mContext, "登录失败，无法开启自动同步", 1000).show();
			}
			updateAutoSyncView();
		}
		if (requestCode == 98) {
			if (resultCode == 1) {
				// After a code-98 login, the power-notes screen opens only if ApplicationUtils
				// accepts the logged-in username. Otherwise a toast says schedules are unavailable
				// for this account.
				boolean isMobile = ApplicationUtils.isCMCCPhone(ContactAccessor.getAuth(mContext).getUsername());
				if(isMobile){
					BaseToast.makeText(mContext, "登录成功", 1000).show();
					Intent intent = new Intent(); 
					intent.setClass(mContext, SettingPowerNotesMainActivity.class); 
					startActivity(intent);	
				}
				else{
					BaseToast.makeText(mContext, "非移动账号,无法获取日程!", 1000).show();
				}
			}
		}
		ApplicationUtils.getSharedPreferences(this, GlobalConfig.SETTING_LONGIN_UID_NAME, Context.MODE_PRIVATE).edit().putString("login_uid_value", null).commit();
	}

	/**
	 * AutoSyncNotifier callback, delivered only between onResume and onPause. The argument is
	 * ignored; it just re-evaluates the unread-intercept badge.
	 */
	@Override
	public void notifyobserver(Object obj) {
		if (DonotDisturbeSetting.getInstance(mContext).isShowUnreadNotice()) {
			unread_intercept_notice.setVisibility(View.VISIBLE);
		} else {
			unread_intercept_notice.setVisibility(View.GONE);
		}

	}

	/**
	 * Passes the share text string and a title to GroupUtils, which starts the message-compose
	 * screen.
	 */
	private void shareFriends() {
		String smsBody = getString(R.string.setting_share_txt);
		GroupUtils.startCreatMmsActivity(mContext,"分享给好友", smsBody);
	}

	/**
	 * Treats the session from ContactAccessor.getEntity as logged in when isResult is true. It
	 * then shows the logout row with the account number, or else the login row with blank text.
	 */
	public void updateUserInfo(){
		userInfo = ContactAccessor.getEntity(mContext);
		if(userInfo.isResult()){ 
			llLoginLayout.setVisibility(View.GONE);
			llLogoutLayout.setVisibility(View.VISIBLE);
			userInfo = ContactAccessor.getEntity(mContext);
			String account = userInfo.getNumber();
			tvAccountInfo.setText(account);					
		}else{
			llLoginLayout.setVisibility(View.VISIBLE);
			llLogoutLayout.setVisibility(View.GONE);
			tvAccountInfo.setText("");
		}
	}
	
	private SessionInfo userInfo;

	/**
	 * Connectivity changes finish a close-sync request saved while offline, but only when the
	 * saved flag is set and the network is now up. A sync_switch_state broadcast refreshes the
	 * toggle. Other actions are logged and otherwise ignored.
	 */
	private class AutoSyncStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("long", "action = " + action);
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean isAvailable = mSharedPreferences.getBoolean(
						"auto-sync close requst", false);
				if (isAvailable && ApplicationUtils.isNetworkAvailable(mContext)) {
					SyncManager.getInstance().closeAutoSyncSwitch(mContext);
					Log.d("long", "Network is available, execute sync close request");
				}
			} 
			else if("sync_switch_state".equals(action)){
				updateAutoSyncView();
			}
		}
	}
	
	/**
	 * Auto-sync shows as on only when both "login" and "auto_sync" are true; a missing value
	 * counts as false.
	 */
	private void updateAutoSyncView(){
		if(mSharedPreferences.getBoolean("login", false) && mSharedPreferences.getBoolean("auto_sync", false)){
			openAutoSyncViews();
		}
		else{
			closeAutoSyncViews();
		}
	}

	/**
	 * Created during field initialization on the UI thread, so messages from the check thread are
	 * handled on the main looper. Each case first dismisses the progress dialog that
	 * startCheckUpgrade opened.
	 */
	private Handler upgradeHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:{ //有新版本
				mDialog.dismiss();
				createUpgradeTipsDislog();
			}
			break;
			case 1: //新版本安装包已下载
				mDialog.dismiss();
				createInstallTipsDislog();
				installTipsDislog.show();
				break;	
			case 2: //联网失败
				mDialog.dismiss();
				BaseToast.makeText(mContext, "网络好像有点问题哦！", 1000).show();
				break;	
			case 3: //已是最新版本				
				mDialog.dismiss();
				mNewestToast.show();
				break;				
			}
		}
	};

	/**
	 * If a download is already running, this only toasts and shows no progress dialog. With no
	 * network, the dialog is shown and dismissed at once. On the worker thread, checkApkFile runs
	 * before checkVersion, so the local APK version is known before it is compared.
	 */
	private void startCheckUpgrade(){
		if(versionManager.isDownloading()){
			BaseToast.makeText(mContext, R.string.setting_downloading_text, 1000).show();
			return;
		}
		mDialog = new ProgressDialog(mContext, getString(R.string.setting_checking_text));
		mDialog.setCancelable(false);
		mDialog.show();
		if (ApplicationUtils.isNetworkAvailable(mContext)) {
			new Thread(new Runnable(){
				public void run() {
					versionManager.checkApkFile();
					String result = versionManager.checkVersion();
					// Maps the check result to a handler case. "ERROR" goes to 2. "OLD_VERSION"
					// goes to 1 when the downloaded APK already matches the newest version code,
					// and to 0 otherwise. Any other string goes to 3 (already up to date).
					if(result.equals("ERROR")){
						upgradeHandler.sendEmptyMessage(2);
					}
					else if(result.equals("OLD_VERSION")){
						if(versionManager.getApkFileVersionCode().equals(versionManager.getNewestVersionCode())){
							upgradeHandler.sendEmptyMessage(1);
						}
						else{
							Message msg = upgradeHandler.obtainMessage(0);
							msg.obj = result;
							msg.sendToTarget();
						}
					}
					else{
						Message msg = upgradeHandler.obtainMessage(3);
						msg.obj = result;
						msg.sendToTarget();
					}
				}				
			}).start();
		} else {
			mDialog.dismiss();
			BaseToast.makeText(mContext, getString(R.string.current_network_cannot_use_text), 1000).show();
		}
	}
	
 
	
}
