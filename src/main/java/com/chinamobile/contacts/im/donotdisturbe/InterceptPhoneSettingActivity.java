/*
 * Shows five call-interception switches, each a row layout with a checkbox, and keeps them in step
 * with the stored flags in BlackListHelper.DisturbSettings. onCreate inflates the layout and sets
 * up the action bar. It then calls initViews, which looks up the rows and checkboxes, makes this
 * activity the click listener of every row, and loads each checkbox from its stored flag. A click
 * on a row goes to onClick, which flips the checkbox, writes the new value back to the settings
 * and may log a statistics event. The action bar's back control is routed through the same method.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class InterceptPhoneSettingActivity extends ICloudActivity implements
		View.OnClickListener {
	private Context context;
	private IcloudActionBar actionBar;
	private RelativeLayout disturbeLayout, fraudLayout, agentLayout, advertisementLayout,
			emptyPhoneLayout;
	private CheckBox disturbeCheckBox, fraudCheckBox, agentCheckBox, advertisementCheckBox,
			emptyPhoneCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donot_disturbe_intetrcept_phone);
		// context is kept as a field so onClick can pass it to EventTracker; it is the activity
		// itself.
		context = this;
		// Both initActionBar and initViews must run after setContentView, because they look up
		// views of the inflated layout.
		initActionBar();
		initViews();

	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("骚扰来电自动拦截");
		// Passing this as the listener makes the back control's clicks arrive in onClick under
		// iab_back_area.
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initViews() {

		disturbeLayout = (RelativeLayout) findViewById(R.id.intercept_phone_disturbe_layout);
		fraudLayout = (RelativeLayout) findViewById(R.id.intercept_phone_fraud_layout);
		agentLayout = (RelativeLayout) findViewById(R.id.intercept_phone_agent_layout);
		advertisementLayout = (RelativeLayout) findViewById(R.id.intercept_phone_advertisement_layout);
		emptyPhoneLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_empty_phone_layout);

		disturbeCheckBox = (CheckBox) findViewById(R.id.intercept_phone_disturbe_checkbox);
		fraudCheckBox = (CheckBox) findViewById(R.id.intercept_phone_fraud_checkbox);
		agentCheckBox = (CheckBox) findViewById(R.id.intercept_phone_agent_checkbox);
		advertisementCheckBox = (CheckBox) findViewById(R.id.intercept_phone_advertisement_checkbox);
		emptyPhoneCheckBox = (CheckBox) findViewById(R.id.donot_disturbe_setting_empty_phone_checkbox);


		// Clicks are taken on the whole row rather than on the checkbox, so onClick toggles the
		// box itself.
		disturbeLayout.setOnClickListener(this);
		fraudLayout.setOnClickListener(this);
		agentLayout.setOnClickListener(this);
		advertisementLayout.setOnClickListener(this);
		emptyPhoneLayout.setOnClickListener(this);

		// Seeding each box from storage makes the screen open showing what is saved; without it
		// each box would show its layout default until toggled.
		disturbeCheckBox.setChecked(BlackListHelper.DisturbSettings.isInterceptDisturbPhone(this));
		fraudCheckBox.setChecked(BlackListHelper.DisturbSettings.isInterceptFraudPhone(this));
		agentCheckBox.setChecked(BlackListHelper.DisturbSettings.isInterceptAgentPhone(this));
		advertisementCheckBox.setChecked(BlackListHelper.DisturbSettings.isInterceptAdvertisementPhone(this));
		emptyPhoneCheckBox.setChecked(BlackListHelper.DisturbSettings.isInterceptEmptyPhone(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iab_back_area:
				onBackPressed();
				break;
			case R.id.intercept_phone_disturbe_layout:
				// The box is toggled first and its new state is what gets saved, so the stored
				// flag and the visible box stay equal. For this row and the fraud row, an event is
				// sent only when the switch is turned off.
				disturbeCheckBox.toggle();
				BlackListHelper.DisturbSettings.setInterceptDisturbPhone(this, disturbeCheckBox.isChecked());
				if (!disturbeCheckBox.isChecked()) {
					EventTracker.onEvent(context, "disturbe_setting_close_intercept_bilk_call");
				}
				break;
			case R.id.intercept_phone_fraud_layout:
				fraudCheckBox.toggle();
				BlackListHelper.DisturbSettings.setInterceptFraudPhone(this, fraudCheckBox.isChecked());
				if (!fraudCheckBox.isChecked()) {
					EventTracker.onEvent(context, "disturbe_setting_close_intercept_bilk_call");
				}
				break;
			case R.id.intercept_phone_agent_layout:
				agentCheckBox.toggle();
				BlackListHelper.DisturbSettings.setInterceptAgentPhone(this, agentCheckBox.isChecked());
				// For the agent, advertisement and empty-number rows, the event is sent only when
				// the switch is turned on, the opposite of the first two rows.
				if (agentCheckBox.isChecked()) {
					EventTracker.onEvent(context, "disturbe_setting_open_intercept_adsAndestateAgent");
				}
				break;
			case R.id.intercept_phone_advertisement_layout:
				advertisementCheckBox.toggle();
				BlackListHelper.DisturbSettings.setInterceptAdvertisementPhone(this, advertisementCheckBox.isChecked());
				if (advertisementCheckBox.isChecked()) {
					EventTracker.onEvent(context, "disturbe_setting_open_intercept_adsAndestateAgent");
				}
				break;
			case R.id.donot_disturbe_setting_empty_phone_layout:
				emptyPhoneCheckBox.toggle();
				BlackListHelper.DisturbSettings.setInterceptEmptyPhone(this, emptyPhoneCheckBox.isChecked());
				if (emptyPhoneCheckBox.isChecked()) {
					EventTracker.onEvent(context, "disturbe_setting_open_intercept_emptyCall");
				}
				break;

		}
	}
}
