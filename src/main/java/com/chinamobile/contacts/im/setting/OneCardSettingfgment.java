/*
 * A settings fragment with three rows: one opens a business-introduction page, one opens a help
 * page, and one toggles the shake setting. Clicking the shake row toggles its checkbox. That fires
 * onCheckedChanged, which saves the new value to SettingsPrefs, and then onClick records a
 * statistics event.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.mobilecard.view.BusinessIntroductionActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class OneCardSettingfgment  extends ICloudFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Holds the host activity taken in onCreateView, used as the Context for intents, preferences
	 * and statistics.
	 */
	private Context activity;
	private RelativeLayout businessIntroLayout;
	private RelativeLayout usingHelpLayout;
	private RelativeLayout shakeLayout;
	private CheckBox shakeCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.onecard_setting_fgment, container, false);
		activity = getActivity();
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews(View view) {
		businessIntroLayout = (RelativeLayout) view
				.findViewById(R.id.business_introduction);
		businessIntroLayout.setOnClickListener(this);
		usingHelpLayout = (RelativeLayout) view.findViewById(R.id.using_help);
		usingHelpLayout.setOnClickListener(this);
		
		shakeLayout = (RelativeLayout) view.findViewById(R.id.setting_Shake_a_shake_layout);
		shakeLayout.setOnClickListener(this);
		shakeCheckBox = (CheckBox) view.findViewById(R.id.setting_Shake_a_shake_cbox);
		// The listener is attached before the stored value is set, so this setChecked may call
		// onCheckedChanged and write the same stored value back.
		shakeCheckBox.setOnCheckedChangeListener(this);
		shakeCheckBox.setChecked(SettingsPrefs.isShakeAShake(activity));
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.business_introduction:
			openBusinessIntroduction();
			break;
		case R.id.using_help:
			Intent intent = new Intent(activity,
					UsingHelpActivity.class);
			// The help page is opened with isShowSkin set to false.
			intent.putExtra("isShowSkin", false);
			startActivity(intent);
			break;
		case R.id.setting_Shake_a_shake_layout:
			// toggle() fires onCheckedChanged, so by the next line the preference already holds
			// the new state.
			shakeCheckBox.toggle();
			// The event name depends on the host activity: a cloud-server name when it is
			// ACardMoreNumberActivity, a contact-list name otherwise.
			if (getActivity() instanceof ACardMoreNumberActivity) {
				if (shakeCheckBox.isChecked()) {
					ClickStatistics.recordEvent(activity,
							"cloudserver_shake_on");
					} else {
					ClickStatistics.recordEvent(activity,
							"cloudserver_shake_off");
				}
			} else {
				if (shakeCheckBox.isChecked()) {
					ClickStatistics.recordEvent(activity,
							"contactlist_shake_on");
				} else {
					ClickStatistics.recordEvent(activity,
							"contactlist_shake_off");
				}

			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void openBusinessIntroduction() {
		// 业务介绍页面
		Intent intent = new Intent(activity,
				BusinessIntroductionActivity.class);
		intent.putExtra("title", "业务介绍");
		startActivity(intent);
	}

	/**
	 * The only place the shake preference is written, for both row clicks and direct taps on the
	 * checkbox.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_Shake_a_shake_cbox:
			SettingsPrefs.setShakeAShake(activity,
					Boolean.valueOf(isChecked));
			break;
		default:
			break;
		}

	}
	
}
