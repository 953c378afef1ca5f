/*
 * Lets the user switch intercept notifications for calls and for SMS on or off. initViews sets
 * each checkbox from BlackListHelper at start. A tap on either row records a click statistic,
 * toggles that row's checkbox and writes the new checked state through
 * BlackListHelper.NotifyPrefs. The checkboxes get no listener of their own, so the rows drive
 * them.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class RemindSettingActivity extends ICloudActivity implements View.OnClickListener{
	
	private IcloudActionBar actionBar;
	private Context context;
	
	private RelativeLayout callLayout;
	private RelativeLayout smsLayout;
	private CheckBox callCheckBox;
	private CheckBox smsCheckBox;
	
	/**
	 * Used only to read the initial checkbox states; writes go through the static NotifyPrefs
	 * methods instead.
	 */
	private BlackListHelper notifySettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_setting);
		this.context = this;
		notifySettings = BlackListHelper.getInstance(context);
		initActionBar();
		initViews();
	}
	
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("拦截提醒设置");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}
	
	private void initViews(){
		this.callLayout = (RelativeLayout)findViewById(R.id.donot_disturbe_setting_notify_call_layout);
		this.smsLayout = (RelativeLayout)findViewById(R.id.donot_disturbe_setting_notify_sms_layout);
		this.callCheckBox = (CheckBox) findViewById(R.id.donot_disturbe_setting_notify_call_checkbox);
		this.smsCheckBox = (CheckBox) findViewById(R.id.donot_disturbe_setting_notify_sms_checkbox);
		
		this.callLayout.setOnClickListener(this);
		this.smsLayout.setOnClickListener(this);
		
		// The initial state comes from the stored settings each time the activity is created.
		callCheckBox.setChecked(notifySettings.isCallNotifyEnabled());
		smsCheckBox.setChecked(notifySettings.isSmsNotifyEnabled());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iab_back_area:
			// Back-area clicks arrive here because initActionBar registers this activity as the
			// back listener.
			this.onBackPressed();
			break;
		case R.id.donot_disturbe_setting_notify_call_layout:
			ClickStatistics.record(RemindSettingActivity.this, "CALL_INTERCEPT_NOTIFY");
			// Toggling before saving makes the stored value the new state, not the old one.
			callCheckBox.toggle();
			BlackListHelper.NotifyPrefs.setCallNotifyEnabled(context, callCheckBox.isChecked());
			break;
		case R.id.donot_disturbe_setting_notify_sms_layout:
			ClickStatistics.record(RemindSettingActivity.this, "SMS_INTERCEPT_NOTIFY");
			smsCheckBox.toggle();
			BlackListHelper.NotifyPrefs.setSmsNotifyEnabled(context, smsCheckBox.isChecked());
			break;
		}
	}
	
}
