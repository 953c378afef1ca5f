/*
 * A screen of miscellaneous settings: a desktop-shortcut action, sprite and dual-SIM switches, a
 * link to the trustee screen, and a notification-tool switch. initViews reads AppPrefs2 into the
 * check boxes once, at creation. Each switch click toggles its box first and then writes the
 * preference to match the new state. The shortcut action is throttled and runs on the shared
 * Main.executor thread. Its toasts are posted back with runOnUiThread.
 */
package com.chinamobile.contacts.im.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.manager.BalanceNotifier;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

public class SettingOtherActivity extends ICloudActivity implements
			View.OnClickListener {
	private Context context;
	private RelativeLayout spriteLayout;
	private RelativeLayout dualSimLayout;
	private RelativeLayout shortcutLayout;
	private RelativeLayout trusteeLayout;
	private RelativeLayout notificationToolLayout;
	private IcloudActionBar actionBar;
	private CheckBox spriteCheckBox;
	private CheckBox dualSimCheckBox;
	private CheckBox locCheckBox;
	private CheckBox gpsCheckBox;
	private CheckBox notificationToolCheckBox;
	/**
	 * Time, in milliseconds, of the last shortcut click that was accepted. It starts at 0, so the
	 * first click always passes the 4-second check.
	 */
	private long lastShortcutTime;
	/**
	 * Set when the dial shortcut is not found, and cleared after the 800 ms pause in
	 * createShortcuts.
	 */
	private boolean shortcutRetryPending = false;
	private boolean shortcutCreated = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initViews();
		initActionBar();

	}

	/**
	 * Calls setContentView itself, so it must run before any findViewById. onCreate calls it
	 * before initActionBar for that reason.
	 */
	private void initViews() {
		setContentView(R.layout.setting_other_activity);
		shortcutLayout = (RelativeLayout) findViewById(R.id.setting_item_shortcut);
		shortcutLayout.setOnClickListener(this);
		if (AppConfig.hideShortcutSetting) {
			shortcutLayout.setVisibility(View.GONE);
		}
		spriteLayout = (RelativeLayout) findViewById(R.id.setting_sprite_layout);
		spriteLayout.setOnClickListener(this);
		trusteeLayout = (RelativeLayout) findViewById(R.id.setting_item_trustee);
		trusteeLayout.setOnClickListener(this);
		// On API 21 and above, the trustee entry and the divider above it are hidden, so
		// SettingTrusteeActivity cannot be reached from here.
		if (AppUtils.getSdkVersion() >= 21) {
			trusteeLayout.setVisibility(View.GONE);
			findViewById(R.id.first_divider).setVisibility(View.GONE);
		}
		spriteCheckBox = (CheckBox) findViewById(R.id.setting_sprite_widget_checkbox);
		if (AppPrefs2.isSpriteEnabled(context)) {
			spriteCheckBox.setChecked(true);
		} else {
			spriteCheckBox.setChecked(false);
		}
		dualSimLayout = (RelativeLayout) findViewById(R.id.setting_Dualsim_layout);
		dualSimLayout.setOnClickListener(this);
		dualSimCheckBox = (CheckBox) findViewById(R.id.setting_Dualsim_checkbox);
		if (AppPrefs2.isDualSimEnabled(context)) {
			dualSimCheckBox.setChecked(true);
		} else {
			dualSimCheckBox.setChecked(false);
		}
		notificationToolLayout = (RelativeLayout) findViewById(R.id.notification_tool_ly);
		// The check box is looked up and the click listener set only when the tool is supported.
		// So the notification_tool_ly click case can only run when notificationToolCheckBox has
		// been assigned.
		if (PermissionUtils.isNotificationToolSupported(context)) {
			notificationToolLayout.setVisibility(View.VISIBLE);
			notificationToolLayout.setOnClickListener(this);
			notificationToolCheckBox = (CheckBox) findViewById(R.id.notification_tool_switch);
			notificationToolCheckBox.setChecked(AppPrefs2
					.isNotificationToolEnabled(context));
		} else {
			notificationToolLayout.setVisibility(View.GONE);
		}
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("其他设置");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, SettingOtherActivity.this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.notification_tool_ly:
			// The box is toggled before it is read, so isChecked reports the new state that gets
			// saved.
			notificationToolCheckBox.toggle();
			if (notificationToolCheckBox.isChecked()) {
				EventTracker.track(context,
						"NotificationBar_on");
				AppPrefs2.setNotificationToolEnabled(context, true);
				// Enabling the tool shows its notification (balance and flow for a logged-in user).
				BalanceNotifier.updateBalanceNotification(context,
						LoginPrefs.isLoggedIn(context), "", "");
			} else {
				EventTracker.track(context,
						"NotificationBar_off");
				AppPrefs2.setNotificationToolEnabled(context, false);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Turning the tool off removes the notification with id 999999 through the system
				// NotificationManager.
				notificationManager.cancel(999999);
			}
			break;
		case R.id.setting_Dualsim_layout:
			dualSimCheckBox.toggle();
			if (dualSimCheckBox.isChecked()) {
				// 记录开启双卡的统计
				EventTracker.track(context,
						"setting_otherSet_dualCardMode_on");
				AppPrefs2.setDualSimEnabled(context, true);
			} else {
				EventTracker.track(context,
						"setting_otherSet_dualCardMode_off");
				AppPrefs2.setDualSimEnabled(context, false);
			}
			break;
		case R.id.setting_gps_layout:
			gpsCheckBox.toggle();
			if (gpsCheckBox.isChecked()) {
				AppPrefs2.setGpsEnabled(context, true);
			} else {
				AppPrefs2.setGpsEnabled(context, false);
			}

			break;
		case R.id.setting_loc_layout:
			locCheckBox.toggle();
			if (locCheckBox.isChecked()) {
				AppPrefs2.setLocationEnabled(context, true);
			} else {
				AppPrefs2.setLocationEnabled(context, false);
			}
			break;
		case R.id.setting_item_trustee:{
			Intent intent = new Intent(this, SettingTrusteeActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_item_shortcut:{
			EventTracker.track(SettingOtherActivity.this,
		                    "SettingOther_shortcut");
			// Ignores repeated taps within 4 seconds. For example, a tap 3000 ms after an accepted
			// one does nothing, while one 4001 ms after runs again.
			if(System.currentTimeMillis() > lastShortcutTime + 4 * 1000){
				lastShortcutTime = System.currentTimeMillis();
				Main.executor.execute(new Runnable() {
					
					@Override
					public void run() {
						
						// On API 26 (O) and above, createShortcuts is not called, and a toast
						// points the user to long-pressing the app icon instead. In both branches
						// the shortcut-created preference is then set to true.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BaseToast.makeText(context, "请使用长按应用图标的方式创建，部分机型可能不支持长按，导致无法创建", 1).show();
								}
							});
							
						} else {
							createShortcuts();
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									BaseToast.makeText(context, "我们已尝试创建，若失败请打开对应权限后再次尝试", 1).show();
								}
							});
							
						}
						AppPrefs2.setShortcutCreated(context, true);
					}
				}); 
			}
			break;
		}
		}
	}

	private void createShortcuts() {
		// When creation is blocked, this returns before any check or toast.
		if (AppUtils.isShortcutCreationBlocked()) {
			return;
		}
		// Runs on the executor thread, so the "already exists" toast for each shortcut is posted
		// with runOnUiThread.
		if (AppUtils
				.hasShortcut(context, context.getString(R.string.creatdial))) {
		    runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    BaseToast.makeText(
                            context,
                            context.getString(R.string.creatdial)
                                    + "快捷方式已存在", 0).show();
                }
            });
			
		} else {
			shortcutRetryPending = true;
		}

		if (AppUtils.hasShortcut(context,
				context.getString(R.string.contacts))) {
		    runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    BaseToast.makeText(context,
                          context.getString(R.string.contacts)
                          + "快捷方式已存在", 0).show();
                }
            });
        }else{
            // The 800 ms pause happens only when neither the dial shortcut nor the contacts
            // shortcut exists. It blocks the executor thread, not the UI thread.
            if (shortcutRetryPending) {
                sleepQuietly(800);
                shortcutRetryPending = false;
            }
        }
	}
    
    /**
     * An InterruptedException is printed and not rethrown, so the caller carries on as if the full
     * time had passed.
     */
    private static final void sleepQuietly(long ms) {
        try {
            Thread.currentThread().sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
