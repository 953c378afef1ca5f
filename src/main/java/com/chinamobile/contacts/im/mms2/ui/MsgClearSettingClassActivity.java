/*
 * Settings screen for message cleanup with three rows: one opens the automatic cleanup settings
 * screen, one toggles the stored "protect" preference, and one opens a help page in
 * BrowserActivity. The checkbox is filled from the preference when the screen is created. Each tap
 * on the protect row writes the preference and toggles the checkbox together. When the user leaves
 * through the action bar back area or the back key, the screen returns a result saying whether the
 * protect setting ended up different from where it started.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.MsgClearPrefs;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class MsgClearSettingClassActivity extends ICloudActivity implements
		View.OnClickListener {
	private RelativeLayout autoSettingLayout;
	private RelativeLayout protectSettingLayout;
	private RelativeLayout helpLayout;
	private IcloudActionBar actionBar;
	private CheckBox protectCheckBox;
	/**
	 * Flipped on every tap of the protect row, so it records a net change rather than a count: one
	 * tap gives true, a second tap gives false again.
	 */
	private boolean protectChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_clear_setting_class);
		initActionBar();
		initViews();
		// Must run after initViews, because protectCheckBox is only assigned there.
		restoreProtectState();

	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("短信清理设置");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			// The result must be set before onBackPressed finishes the activity, or the caller
			// never receives the extra.
			putProtectResult();
			MsgClearSettingClassActivity.this.onBackPressed();
			break;
		case R.id.msg_clear_auto_setting_relativelayout:
			Intent intent = new Intent(MsgClearSettingClassActivity.this,
					MsgClearSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.recently_protect_setting_relativelayout:
			// The preference is written as the inverse of the checkbox's current state, and the
			// checkbox is then toggled, so both end up equal. For example, a checked box writes
			// false and then becomes unchecked.
			if (protectCheckBox.isChecked()) {
				MsgClearPrefs.putBoolean2(this, "protect", false);
			} else {
				MsgClearPrefs.putBoolean2(this, "protect", true);
				// The event is tracked only in the branch that writes true.
				EventTracker.trackEvent(this, "msgClean_msgProtect_offF");
			}
			protectCheckBox.toggle();
			protectChanged = !protectChanged;
			break;
		case R.id.msg_clear_help_relativelayout: {
			EventTracker.trackEvent(this, "msgClean_rightmenu_help");
			Intent intent4 = new Intent(this, BrowserActivity.class);
			intent4.putExtra("url",
					"https://help.example/wap/waphelp.php?os=android&inSec=4&inThird=8");
			intent4.putExtra("title", "帮助");
			startActivity(intent4);
			break;
		}
		}
	}

	/**
	 * The result code is always RESULT_CANCELED, so the caller has to read the
	 * "isOpenProtectChange" extra rather than rely on the code.
	 */
	private void putProtectResult() {
		Intent intent = new Intent();
		intent.putExtra("isOpenProtectChange", protectChanged);
		MsgClearSettingClassActivity.this.setResult(RESULT_CANCELED, intent);
	}

	private void initViews() {
		autoSettingLayout = (RelativeLayout) findViewById(R.id.msg_clear_auto_setting_relativelayout);
		autoSettingLayout.setOnClickListener(this);
		protectCheckBox = (CheckBox) findViewById(R.id.srecently_protect_checkbox);
		protectSettingLayout = (RelativeLayout) findViewById(R.id.recently_protect_setting_relativelayout);
		protectSettingLayout.setOnClickListener(this);
		helpLayout = (RelativeLayout) findViewById(R.id.msg_clear_help_relativelayout);
		helpLayout.setOnClickListener(this);
	}

	private void restoreProtectState() {
		// The checkbox mirrors the stored boolean exactly; nothing else is read here.
		if (MsgClearPrefs.getBoolean2(this, "protect")) {
			protectCheckBox.setChecked(true);
		} else {
			protectCheckBox.setChecked(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the result is set and the activity finished here, and the key event is
		// still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			putProtectResult();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
