/*
 * Runs the settings screen: a swipeable pager of feature grids with dot indicators, plus rows for
 * login and logout, auto-sync, the sprite service, shortcuts and the sub-settings screens.
 * onCreate binds the views, registers a broadcast receiver and joins AutoSyncNotifier as an
 * observer. onResume re-reads account and switch state and rebuilds the pager from SettingManager
 * adapters. Row taps arrive through onTouch on ACTION_UP, and grid and switch-icon taps through
 * onClick. Duplicate-contact merging runs on worker threads that call back into onPostExecute,
 * which can start a second phone-number pass while one ProgressDialog stays up across both.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.contacts.RepeatCapacityContactsActivity;
import com.chinamobile.contacts.im.contacts.RepeatContactsActivity;
import com.chinamobile.contacts.im.contacts.RepeatPhoneContactsActivity;
import com.chinamobile.contacts.im.contacts.util.MergerContactsUtil;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.donotdisturbe.SettingDoNotDisturbeActivity;
import com.chinamobile.contacts.im.favorite.FavoriteMainActivity;
import com.chinamobile.contacts.im.interfaces.HandleDuplicateContacts;
import com.chinamobile.contacts.im.login.util.LoginManager;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.privacyspace.PrivacySpaceActivity;
import com.chinamobile.contacts.im.privacyspace.view.InputPasswordDialog;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.mms2.adapter.OptionPagerAdapter;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.setting.view.MyGridView;
import com.chinamobile.contacts.im.specialcontact.SpecialContactActivity;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.sync.util.SyncManager;
import com.chinamobile.contacts.im.util.AppThemeUtils;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.util.ContactStats;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.util.OfflineDataUpload;
import com.chinamobile.contacts.im.util.Send139SMSUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewSettingActivity extends Activity implements View.OnTouchListener, View.OnClickListener,
		ViewPager.OnPageChangeListener, HandleDuplicateContacts, AutoSyncNotifier.Observer2 {
	private Context mContext;
	/**
	 * Setting-name preferences holding the "login", "auto_sync", "open", "auto_sync_status" and
	 * pending-close keys; every switch view is redrawn from these keys rather than from its own
	 * state.
	 */
	private SharedPreferences mSharedPreferences;
	private CloudDialog mCloudDialog;
	private ViewPager viewPager;
	private LinearLayout index_layout;
	private ArrayList<View> gridViews;
	/**
	 * Set when the dial shortcut was just created in this addShortcut run, so the SMS shortcut is
	 * delayed; reset after that delay.
	 */
	private boolean isAddDial = false;
	private ImageView auto_sync_open, sprite_open, auto_sync_close, sprite_close;
	/**
	 * Time in milliseconds of the last accepted shortcut tap; it starts at 0, so the first tap
	 * always passes the 4000 ms check in onTouch.
	 */
	private long currentTime;
	/**
	 * Adapters from the latest resumeVIew call; onClick refreshes all of them after a badge flag
	 * changes, so they must reflect the current pager.
	 */
	ArrayList<BaseAdapter> adapters;
	private TouchToChangeLayout setting_item_call, setting_item_message, setting_item_contact, setting_item_shortcut,
	 llLoginLayout, llLogoutLayout, sync_switch_layout,sprite_item_layout,setting_item_about_icloud;
	/**
	 * Progress dialog shared by both duplicate-contact passes; it is created when merging starts
	 * and dismissed in onPostExecute when a result screen opens or nothing was found.
	 */
	private ProgressDialog mDialog;
	private Logger2 log = new Logger2("SettingActivity");
	private SessionInfo userInfo;
	private TextView tvAccountInfo;
	/**
	 * Receiver registered in onCreate and unregistered in onDestroy, so it only delivers while
	 * this activity exists.
	 */
	private AutoSyncStateReceiver stateReceiver;

	/**
	 * Handles connectivity changes by retrying a deferred auto-sync close, and "sync_switch_state"
	 * broadcasts by redrawing the sync icons.
	 */
	private class AutoSyncStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("long", "action = " + action);
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// This flag is set only by closeAutoSync when it ran offline; the close request is
				// sent again once a connectivity broadcast finds the network up.
				if (mSharedPreferences.getBoolean("auto-sync close requst", false)) {
					if (ApplicationUtils.isNetworkAvailable(mContext)) {
						SyncManager.getInstance().closeAutoSyncSwitch(mContext);
						Log.d("long", "Network is available, execute sync close request");
					}
				}
			} else if ("sync_switch_state".equals(action)) {
				// Redraws the icons from the stored "login" and "auto_sync" values, so views
				// follow whatever SyncManager wrote.
				updateAutoSyncView();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_main1);
		// Created before initControls because initControls attaches this dialog's positive-button
		// handler.
		mCloudDialog = new CloudDialog(mContext, "提示", "我们将从以下三个方式为您检测联系人数据：\n\t 1.姓名和号码完全相同。\n\t 2.仅姓名相同。\n\t 3.仅号码相同。");
		mSharedPreferences = ApplicationUtils.getSettingNamePreferences(mContext);
		initControls();
		stateReceiver = new AutoSyncStateReceiver();
		IntentFilter stateFilter = new IntentFilter();
		stateFilter.addAction("sync_switch_state");
		stateFilter.addAction("com.chinamobile.contact.im.SYNC_CLOSE_ACTION");
		stateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Must stay paired with unregisterReceiver in onDestroy; otherwise the receiver outlives
		// the activity.
		registerReceiver(stateReceiver, stateFilter);
		// Lets notifyobserver receive notifier codes such as 8210, which onClick sends itself
		// after a merge tap.
		AutoSyncNotifier.getInstance().addObserver(this);
		// Runs after setContentView because it looks up views in the inflated layout.
		initAppTheme();
	}



	/**
	 * Paints the window background and the six separator lines with drawables from AppThemeUtils,
	 * so a theme change shows here on the next create.
	 */
	private void initAppTheme(){
		findViewById(R.id.setting_main1).setBackgroundDrawable(AppThemeUtils.getAppWindowBg(this));
		findViewById(R.id.rule_line1).setBackgroundDrawable(AppThemeUtils.getTouchLayoutRuleLine(this));
		findViewById(R.id.rule_line2).setBackgroundDrawable(AppThemeUtils.getTouchLayoutRuleLine(this));
		findViewById(R.id.rule_line3).setBackgroundDrawable(AppThemeUtils.getTouchLayoutRuleLine(this));
		findViewById(R.id.rule_line4).setBackgroundDrawable(AppThemeUtils.getTouchLayoutRuleLine(this));
		findViewById(R.id.rule_line5).setBackgroundDrawable(AppThemeUtils.getTouchLayoutRuleLine(this));
		findViewById(R.id.rule_line6).setBackgroundDrawable(AppThemeUtils.getTouchLayoutRuleLine(this));
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops notifier callbacks into this activity, which would otherwise rebuild views after
		// it was destroyed.
		AutoSyncNotifier.getInstance().removeObserver(this);
		if (viewPager != null) {
			// Detaches the pager adapter and drops the grid views so they are not kept alive by
			// the pager.
			viewPager.setAdapter(null);
		}
		if (gridViews != null) {
			gridViews.clear();
		}
		index_layout.removeAllViews();
		unregisterReceiver(stateReceiver);
	}
    
	/** init controls */
	private void initControls() {
		index_layout = (LinearLayout) findViewById(R.id.index_view);
		tvAccountInfo = (TextView) findViewById(R.id.setting_account);
		setting_item_call = (TouchToChangeLayout) findViewById(R.id.setting_item_call);
		setting_item_call.setOnTouchListener(this);
		setting_item_message = (TouchToChangeLayout) findViewById(R.id.setting_item_message);
		setting_item_message.setOnTouchListener(this);
		setting_item_contact = (TouchToChangeLayout) findViewById(R.id.setting_item_contact);
		setting_item_shortcut = (TouchToChangeLayout) findViewById(R.id.setting_item_shortcut);
		setting_item_shortcut.setOnTouchListener(this);
		sprite_open = (ImageView) findViewById(R.id.setting_img_sprite_open);
		sprite_open.setOnClickListener(this);
		sprite_close = (ImageView) findViewById(R.id.setting_img_sprite_close);
		sprite_close.setOnClickListener(this);
		setting_item_contact.setOnTouchListener(this);
		llLoginLayout = (TouchToChangeLayout) findViewById(R.id.setting_login_layout);
		llLoginLayout.setOnTouchListener(this);
		llLogoutLayout = (TouchToChangeLayout) findViewById(R.id.setting_logout_layout);
		llLogoutLayout.setOnTouchListener(this);
		
		auto_sync_close = (ImageView) findViewById(R.id.setting_img_sync_close);
		auto_sync_close.setOnClickListener(this);
		auto_sync_open = (ImageView) findViewById(R.id.setting_img_sync_open);
		auto_sync_open.setOnClickListener(this);
		sync_switch_layout = (TouchToChangeLayout) findViewById(R.id.setting_item_sync_switch);
		sync_switch_layout.setOnTouchListener(this);
		
		sprite_item_layout = (TouchToChangeLayout) findViewById(R.id.setting_sprite_layout);
		sprite_item_layout.setOnTouchListener(this);
		setting_item_about_icloud = (TouchToChangeLayout) findViewById(R.id.setting_about_icloud);
		setting_item_about_icloud.setOnTouchListener(this);
		// Positive button of the explanation dialog; it starts the same duplicate scan as onClick
		// case 2 when the explanation is skipped.
		mCloudDialog.setPositiveButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String clickString) {
				// A dialog already showing means a scan is in progress, so a second tap must not
				// start another thread.
				if (mDialog != null && mDialog.isShowing()) {
					return;
				}
				mDialog = new ProgressDialog(mContext,
						mContext.getResources().getString(R.string.setting_being_than));
				mDialog.setCancelable(false);
				mDialog.show();
				mCloudDialog.dismiss();
				// The scan runs off the UI thread, and this activity is passed as the
				// HandleDuplicateContacts callback that receives the results in onPostExecute.
				new Thread() {
					@Override
					public void run() {
						MergerContactsUtil.processDuplicateContacts(mContext, mContext.getContentResolver(),
								NewSettingActivity.this);
					}
				}.start();
			}
		}, "确定");
		mCloudDialog.setNegtiveButtonText("取消");
	}

	/**
	 * resume view
	 */
	private void resumeVIew() {
		// Rebuilds the whole pager on every call (each resume and each notifier code 8210), so
		// adapter and badge changes from SettingManager show up.
		viewPager = (ViewPager) findViewById(R.id.v_Pager);
		gridViews = new ArrayList<>();
		adapters = SettingManager.getIntance().getAdapters(this);
		for (BaseAdapter baseAdapter : adapters) {
			MyGridView gridView = new MyGridView(mContext);
			gridView.setAdapter(baseAdapter);
			gridViews.add(gridView);
		}
		// One page per adapter; with three adapters there are three MyGridView pages and three
		// indicator dots.
		viewPager.setAdapter(new OptionPagerAdapter(gridViews));
		viewPager.setOnPageChangeListener(this);
		// Old dots are removed first; without this, each resume would append another set of
		// indicators.
		index_layout.removeAllViews();
		for (int i = 0; i < gridViews.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setPadding(8, 0, 8, 0);
			if (i == 0) {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.setting_index_select));
			} else {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.setting_index_unselect));
			}
			index_layout.addView(imageView);
		}
		// Resets the indicator to page 0, matching the fresh adapter, which starts on its first
		// page.
		OnFlipChange(0);
	}

	/**
	 * Highlights the page indicator at the given position.
	 * 
	 * @param position
	 */
	public void OnFlipChange(int position) {

		for (int i = 0; i < index_layout.getChildCount(); i++) {
			ImageView iv = (ImageView) index_layout.getChildAt(i);
			if (i == position) {
				iv.setImageDrawable(getResources().getDrawable(R.drawable.setting_index_select));

			} else {
				iv.setImageDrawable(getResources().getDrawable(R.drawable.setting_index_unselect));
			}
		}
	}

	/**
	 * add short Cut
	 */
	private void addShortcut() {
		if (!ApplicationUtils.isOphone()) {
			// Each of the three shortcuts (app, dial, SMS) is checked by its label and only
			// created if missing, so repeated taps do not add duplicates.
			if (ApplicationUtils.IfaddShortCut(mContext, mContext.getString(R.string.app_name))) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						BaseToast
								.makeText(mContext, mContext.getString(R.string.app_name) + "快捷方式已存在", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				ApplicationUtils.addShortcut(mContext, mContext.getPackageName(), mContext.getString(R.string.app_name),
						R.drawable.icon, "caiyun_shortcut");
			}
			if (ApplicationUtils.IfaddShortCut(mContext, mContext.getString(R.string.dial))) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseToast.makeText(mContext, mContext.getString(R.string.dial) + "快捷方式已存在", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				ApplicationUtils.addShortcut(mContext, mContext.getPackageName(), mContext.getString(R.string.dial),
						R.drawable.calls_shortcut, "dial_shortcut");
				isAddDial = true;
			}
			if (ApplicationUtils.IfaddShortCut(mContext, mContext.getString(R.string.sms))) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseToast.makeText(mContext, mContext.getString(R.string.sms) + "快捷方式已存在", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				// The SMS shortcut waits 1200 ms only when the dial shortcut was created in this
				// same run, spacing the two creation requests apart.
				if (isAddDial) {
					sleepThreadSafely(1200);
					isAddDial = false;
				}
				ApplicationUtils.addShortcut(mContext, mContext.getPackageName(), mContext.getString(R.string.sms),
						R.drawable.sms_shortcut, "sms_shortcut");
			}
		}
	}

	/**
	 * Blocks the calling thread, here the executor thread; an interrupt only prints the trace and
	 * ends the wait early.
	 */
	private static final void sleepThreadSafely(long time) {
		try {
			Thread.currentThread().sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super is not called for back, so the Activity's default back handling never starts here,
		// and false reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPostExecute(Object... results) {
		if (results.length == 3) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Lists from MergerContactsUtil are checked in order mData2, then mData1; the
					// first non-empty one picks which result screen opens, and the dialog is
					// closed first.
					if (!MergerContactsUtil.mData2.isEmpty()) {
						mDialog.dismiss();
						startActivity(RepeatCapacityContactsActivity.createIntent(mContext));
					} else if (!MergerContactsUtil.mData1.isEmpty()) {
						mDialog.dismiss();
						startActivity(RepeatContactsActivity.createIntent(mContext));
					} else {
						// Neither list has entries, so the phone-number duplicate pass runs on a
						// new thread with the progress dialog still showing; its callback returns
						// here through the else branch.
						new Thread() {
							@Override
							public void run() {
								MergerContactsUtil.processPhoneNumberDuplicate(mContext.getContentResolver(),
										NewSettingActivity.this);
							}
						}.start();
					}
				}
			});
		} else {
			// Opens the phone-duplicate screen when that pass found entries; otherwise the dialog
			// is closed and a "no duplicates" toast is shown.
			if (!MergerContactsUtil.phoneData.isEmpty()) {
				mDialog.dismiss();
				startActivity(new Intent(NewSettingActivity.this, RepeatPhoneContactsActivity.class));
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						BaseToast.makeText(mContext,
								mContext.getResources().getString(R.string.setting_repeat_notrepeat), Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.setting_logout_layout:
				MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_logout");
				log.reportError("CheckUser logout");
				// Logs out through ContactAccessor and swaps the two account rows at once; the
				// account text and sync icons are corrected on the next onResume.
				ContactAccessor.getInstance().loginOut();
				BaseToast.makeText(getApplicationContext(), "注销成功", 1000).show();
				llLoginLayout.setVisibility(View.VISIBLE);
				llLogoutLayout.setVisibility(View.GONE);
				break;
			case R.id.setting_login_layout:
				MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_login");
				// Opens the login screen with request code 99; onResume runs on return and redraws
				// the rows from the new login state.
				startActivityForResult(new Intent().setClass(mContext, SettingNewLoginSuccess.class), 99);
				break;
			case R.id.setting_groups_detail:
				MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_secondsend");
				SessionInfo entity = ContactAccessor.getEntity(mContext);
				if (entity.isResult()) {
					startActivity(SettingGroupsDetialActivity.createIntent(mContext));
				} else {
					startActivityForResult(new Intent().setClass(mContext, SettingNewLoginSuccess.class), 99);
				}
				break;
			case R.id.setting_item_call:
				startActivity(new Intent(mContext, SettingCallActivity.class));
				break;
			case R.id.setting_item_message:
				MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_smssettings");
				startActivity(SettingMessageActivity.createIntent(mContext));
				break;
			case R.id.setting_item_contact:
				MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_contactsettings");
				startActivity(SettingContactActivity.createIntent(mContext));
				break;
			case R.id.setting_item_shortcut:
				MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_shortcut");
				// Ignores shortcut taps within 4000 ms of the last accepted one: an accepted tap
				// at 10000 blocks taps up to 14000, and a tap at 14001 runs again.
				if (System.currentTimeMillis() > currentTime + 4000) {
					currentTime = System.currentTimeMillis();
					Main.executor.execute(new Runnable() {
						@Override
						public void run() {
							addShortcut();
							// "isCreate" is written after the shortcut calls in addShortcut have
							// returned, on the same executor thread.
							ApplicationUtils.preferencesCommit(mSharedPreferences.edit().putBoolean("isCreate", true));
						}
					});
				}
				break;
			case R.id.setting_sprite_layout:
				// The stored "open" value decides the direction, so the row always flips the
				// current sprite state.
				if (mSharedPreferences.getBoolean("open", false)) {
					MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_voiceHelperClose");
					closeSprite();
				} else {
					MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_voiceHelperOpen");
					openSprite();
				}
				break;
			case R.id.setting_item_sync_switch:
				// Logged-in users toggle according to "auto_sync"; logged-out users always go
				// through openAutoSync, which sends them to login.
				if (mSharedPreferences.getBoolean("login", false)) {
					if (mSharedPreferences.getBoolean("auto_sync", false)) {
						closeAutoSync();
					} else {
						openAutoSync();
					}
				} else {
					openAutoSync();
				}
				break;
			case R.id.setting_about_icloud:
                MobclickAgent.onEvent(mContext, "moreScreen_about");
	            mContext.startActivity(new Intent(mContext,SettingNewAboutActivity.class));
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

	/**
	 * Confirms re-enabling auto-sync after it was shut off: the "开启" label stores status 2 and
	 * opens the switch, and "取消" does nothing.
	 */
	private BaseDialog.ButtonListener syncActionListener = new BaseDialog.ButtonListener() {
		@Override
		public void OnPositiveButtonClickListener(String clickString) {
			if (clickString.equals("开启")) {
				ApplicationUtils.getSettingNamePreferences(mContext).edit()
						.putInt("auto_sync_status", 2).commit();
				SyncManager.getInstance().openAutoSyncSwitch(mContext);
			} else if (clickString.equals("取消")) {
			}
		}
	};

	/**
	 * The sync icon shows "open" only when the user is logged in and "auto_sync" is true; any
	 * other combination shows "closed".
	 */
	private void updateAutoSyncView() {
		boolean login = mSharedPreferences.getBoolean("login", false);
		boolean autoSync = mSharedPreferences.getBoolean("auto_sync", false);
		if (login && autoSync) {
			openAutoSyncViews();
		} else {
			closeAutoSyncViews();
		}
	}
	
	
	/**
	 * Redraws the login/logout rows and account number from ContactAccessor, the sprite icons from
	 * "open", and the sync icons; onResume calls it so returning from login or settings refreshes
	 * the screen.
	 */
	public void updateUserInfo() {
		userInfo = ContactAccessor.getEntity(mContext);
		if (userInfo.isResult()) {
			llLoginLayout.setVisibility(View.GONE);
			llLogoutLayout.setVisibility(View.VISIBLE);
			userInfo = ContactAccessor.getEntity(mContext);
			// The entity is fetched again before reading the number, so the number shown comes
			// from the second lookup.
			tvAccountInfo.setText(userInfo.getNumber());
		} else {
			llLoginLayout.setVisibility(View.VISIBLE);
			llLogoutLayout.setVisibility(View.GONE);
			tvAccountInfo.setText("");
		}
		if (mSharedPreferences.getBoolean("open", false)) {
			sprite_close.setVisibility(View.GONE);
			sprite_open.setVisibility(View.VISIBLE);
		} else {
			sprite_open.setVisibility(View.GONE);
			sprite_close.setVisibility(View.VISIBLE);
		}
		updateAutoSyncView();
	}
	
	/**
	 * Checks in this order: network first (toast and stop if offline), then login (open the login
	 * screen with request code 1000 if logged out), then the stored auto-sync status.
	 */
	void openAutoSync() {
		MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_opensync");
		if (!ApplicationUtils.isNetworkAvailable(mContext)) {
			BaseToast.makeText(mContext, "无法连接网络，请检查网络设置", 1000).show();
		} else {
			if (mSharedPreferences.getBoolean("login", false)) {
				// Sends code 8216 to all AutoSyncNotifier observers before the switch is opened.
				AutoSyncNotifier.getInstance().notifyObservers(8216);
				// Status 1 makes the user confirm through syncActionListener, using the stored
				// failure text or a default message when that text is null or empty.
				if (mSharedPreferences.getInt("auto_sync_status", 0) == 1) {
					String failInfo = mSharedPreferences.getString("auto_sync_status_text", null);
					ApplicationUtils.getLocalDialog(this, "温馨提示",
							TextUtils.isEmpty(failInfo) ? "自动同步因联系人发生大量变化而关闭，是否开启？" : failInfo, syncActionListener)
							.show();
				} else {
					SyncManager.getInstance().openAutoSyncSwitch(mContext);
					updateAutoSyncView();
				}
			} else {
				Intent intent = new Intent(mContext, SettingNewLoginSuccess.class);
				startActivityForResult(intent, 1000);
			}
		}
	}
	
	/**
	 * Flips the icons and stops the running task first, so the UI shows "closed" even when the
	 * network request below cannot reach the server.
	 */
	void closeAutoSync() {
		MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_closesysnc");
		closeAutoSyncViews();
		SyncManager.getInstance().stopAutoSyncTask();
		BaseToast.makeText(mContext, getString(R.string.auto_sync_close_string), 1000).show();
		// Offline, the close is stored as pending and "auto_sync" is cleared locally, so
		// updateAutoSyncView shows "closed" and the receiver retries once connectivity returns.
		if (!ApplicationUtils.isNetworkAvailable(mContext)) {
			mSharedPreferences.edit().putBoolean("auto-sync close requst", true).commit();
			Log.d("long", "Network isnot available, save sync close request");
			mSharedPreferences.edit().putBoolean("auto_sync", false).commit();
		}
		// Still called when offline; the stored pending flag covers the case where this call
		// cannot complete.
		SyncManager.getInstance().closeAutoSyncSwitch(mContext);
		updateAutoSyncView();
	}
	
	private void closeAutoSyncViews() {
		auto_sync_open.setVisibility(View.GONE);
		auto_sync_close.setVisibility(View.VISIBLE);
	}

	private void openAutoSyncViews() {
		auto_sync_open.setVisibility(View.VISIBLE);
		auto_sync_close.setVisibility(View.GONE);
	}

	/**
	 * The first switch performs the action; the second clears the "new" or "notice" badge on grid
	 * items after they are tapped.
	 */
	@Override
	public void onClick(View v) {
		// grid items 1-10 carry fixed numeric ids
		switch (v.getId()) {
		case 1:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_139email");
			Send139SMSUtils.getInstance(this).open139SwitchViews(false);
			break;
		case 2:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_merge");
			OfflineDataUpload.getInstance().addClickMergeCount();
			ContactStats.getInstance(getApplicationContext()).setContactRepeatNotice(false);
			// Code 8210 comes back into notifyobserver, which re-reads the repeat notice, now
			// cleared, and rebuilds the pager.
			AutoSyncNotifier.getInstance().notifyObservers(8210);
			// "is_show_explain" defaults to true, so the explanation dialog appears unless that
			// key was stored as false; the scan then starts from its positive button.
			if (mSharedPreferences.getBoolean("is_show_explain", true)) {
				mCloudDialog.setStyle(3);
				mCloudDialog.show();
			} else {
				if (mDialog != null && mDialog.isShowing()) {
					return;
				}
				mDialog = new ProgressDialog(mContext,
						mContext.getResources().getString(R.string.setting_being_than));
				mDialog.setCancelable(false);
				mDialog.show();
				mCloudDialog.dismiss();
				new Thread() {
					@Override
					public void run() {
						MergerContactsUtil.processDuplicateContacts(mContext, mContext.getContentResolver(),
								NewSettingActivity.this);
					}
				}.start();
			}
			break;
		case 3:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_disturbe");
			startActivity(SettingDoNotDisturbeActivity.createIntent(this));
			break;
		case 4:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_privacy");
			// With a privacy password set, a password dialog is shown instead of opening
			// PrivacySpaceActivity directly.
			if (PrivacySP.isHavePassword(mContext)) {
				showInputPasswordDialog();
			} else {
				startActivity(new Intent(NewSettingActivity.this, PrivacySpaceActivity.class));
			}
			break;
		case 5:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_favorite");
			startActivity(new Intent().setClass(mContext, FavoriteMainActivity.class));
			break;
		case 6:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_buyRing");
			// Without a network only a toast is shown; otherwise the browser opens the URL built
			// by createRingToneUrl.
			if (NetworkUtilities.isNetWorkEnabled(mContext)) {
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", createRingToneUrl());
				intent.putExtra("title", getString(R.string.setting_ring_tone));
				startActivity(intent);
			} else {
				BaseToast.makeText(mContext, R.string.network_disabled_check, Toast.LENGTH_SHORT).show();
			}
			break;
		case 7:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_special");
			startActivity(new Intent(mContext, SpecialContactActivity.class));
			break;
		case 8:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_skinChange");
			startActivity(new Intent(mContext, SettingThemeFragActivity.class));
			break;
		case 9:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_protect");
			startActivity(SettingPrivacyProtectActivity.createIntent(mContext));
			break;
		case 10:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_functionManager");
			startActivity(new Intent(mContext, FunctionSettingActivity.class));
			break;
		// Icon ids name the current state, so tapping the "close" icon opens the feature and
		// tapping the "open" icon closes it.
		case R.id.setting_img_sync_close:
			openAutoSync();
			break;
		case R.id.setting_img_sync_open:
			closeAutoSync();
			break;
		case R.id.setting_img_sprite_close:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_voiceHelperOpen");
			openSprite();
			break;
		case R.id.setting_img_sprite_open:
			MobclickAgent.onEvent(NewSettingActivity.this, "moreScreen_voiceHelperClose");
			closeSprite();
			break;
		}
		// Only items 1, 6 and 8 carry a "new" flag, and only item 2 a "notice" flag; a flag is
		// cleared and saved at most once, then every adapter redraws.
		switch (v.getId()) {
		case 1:
		case 6:
		case 8:
			if (SettingManager.getIntance().getItemIsNew(v.getId())) {
				SettingManager.getIntance().setItemIsNew(v.getId(), false);
				SettingManager.getIntance().saveDataInSharedPreference();
				for (BaseAdapter baseAdapter : adapters) {
					baseAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 2:
			if (SettingManager.getIntance().getItemIsNotice(v.getId())) {
				SettingManager.getIntance().setItemIsNotice(v.getId(), false);
				SettingManager.getIntance().saveDataInSharedPreference();
				for (BaseAdapter baseAdapter : adapters) {
					baseAdapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores "open" before starting the service, so the next updateUserInfo and the onTouch toggle
	 * see the new state.
	 */
	void openSprite() {
		mSharedPreferences.edit().putBoolean("open", true).commit();
		sprite_close.setVisibility(View.GONE);
		sprite_open.setVisibility(View.VISIBLE);
		startService(((App) getApplication()).getSpriteIntent());
	}

	void closeSprite() {
		mSharedPreferences.edit().putBoolean("open", false).commit();
		sprite_open.setVisibility(View.GONE);
		sprite_close.setVisibility(View.VISIBLE);
		stopService(((App) getApplication()).getSpriteIntent());
	}
	
	/**
	 * Builds a new password dialog on each call; what happens after input is left to
	 * InputPasswordDialog.
	 */
	private void showInputPasswordDialog() {
		InputPasswordDialog inputPasswordDialog = new InputPasswordDialog(mContext, "输入隐私密码", "");
		inputPasswordDialog.show();
	}

	@Override
	protected void onResume() {
		// Refreshes account and switch views, then sets item 2's notice flag from ContactStats
		// before resumeVIew, so the rebuilt adapters show the current badge.
		super.onResume();
		updateUserInfo();
		if (ContactStats.getInstance(mContext).getContactRepeatNotice()) {
			SettingManager.getIntance().setItemIsNotice(2, true);
		} else {
			SettingManager.getIntance().setItemIsNotice(2, false);
		}
		resumeVIew();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps the dot indicator in step with the page the user swiped to.
	 */
	@Override
	public void onPageSelected(int position) {
		OnFlipChange(position);
	}

	/**
	 * Builds the ringtone page URL as BASE_URL plus the page path and "?appid=<APPID>";
	 * "&st=<session>" is added only when the auth result code is 1, and "&once=<server id>" always
	 * ends it, e.g. "...?appid=A&st=S&once=C".
	 */
	private String createRingToneUrl() {
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(ServerUrls.BASE_URL + "/cyServer/plug-in/toneManage.html").append("?appid=").append(GlobalConfig.APPID);
		Auth auth = ContactAccessor.getAuth(mContext);
		if (auth.getResult_code() == 1) {
			sbUrl.append("&").append("st").append("=").append(auth.getSession());
		}
		sbUrl.append("&").append("once").append("=").append(LoginManager.getConnServerID());
		return sbUrl.toString();
	}

	@Override
	public void notifyobserver(Object obj) {
		if (obj != null) {
			int serverType = -1;
			try {
				serverType = Integer.parseInt(obj.toString());
			} catch (Exception e) {
			}
			switch (serverType) {
			// Re-reads the repeat-contact notice and rebuilds the pager, the same steps onResume
			// takes for item 2.
			case 8210:
				if (ContactStats.getInstance(mContext).getContactRepeatNotice()) {
					SettingManager.getIntance().setItemIsNotice(2, true);
				} else {
					SettingManager.getIntance().setItemIsNotice(2, false);
				}
				resumeVIew();
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
