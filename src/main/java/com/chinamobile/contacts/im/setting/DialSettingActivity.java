/*
 * Lets the user pick one of three dial modes, stored as an index through SettingsPrefs: 0 for
 * normal calls, 1 for free calls only, 2 for ask each time. Each option row maps to an index and a
 * check mark in checkViews. updateSelection shows that one mark and saves the index. onClick first
 * rejects re-selecting the current mode through canSwitchTo, then logs an event. When
 * App.getFreeCallDuration() is not positive, it asks for confirmation before switching to mode 1
 * or 2.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

public class DialSettingActivity extends ICloudActivity implements View.OnClickListener {

	private RelativeLayout normalCallView;
	private TextView normalCheckView;
	private RelativeLayout freeCallOnlyView;
	private TextView freeCallOnlyCheckView;
	private RelativeLayout askEachTimeView;
	private TextView askEachTimeCheckView;
	/**
	 * Positions 0, 1 and 2 must match the mode indexes used by onClick and canSwitchTo; initViews
	 * adds the marks in exactly that order.
	 */
	private List<TextView> checkViews;
	private IcloudActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dial_setting_activity);
		// The list must exist before initViews, which fills it and then calls updateSelection.
		checkViews =new ArrayList<TextView>();
		initViews();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("拨号设置");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initViews() {
		normalCallView = (RelativeLayout) findViewById(R.id.normal_call_view);
		normalCallView.setOnClickListener(this);

		freeCallOnlyView = (RelativeLayout) findViewById(R.id.free_call_only_view);
		freeCallOnlyView.setOnClickListener(this);

		askEachTimeView = (RelativeLayout) findViewById(R.id.ask_each_time_view);
		askEachTimeView.setOnClickListener(this);

		normalCheckView = (TextView) findViewById(R.id.check_normal);
		checkViews.add(normalCheckView);
		freeCallOnlyCheckView = (TextView) findViewById(R.id.check_free_call_only);
		checkViews.add(freeCallOnlyCheckView);
		askEachTimeCheckView = (TextView) findViewById(R.id.check_ask_each_time);
		checkViews.add(askEachTimeCheckView);
		initActionBar();
		// Restores the saved mode on screen; updateSelection also writes the same value back to
		// SettingsPrefs.
		updateSelection(SettingsPrefs.getDialSettingSwitch(this));
	}

	private void updateSelection(int index) {
		// Out-of-range indexes, e.g. a stored value of 3 or -1, leave every mark as it is and save
		// nothing.
		if (index < 0 || checkViews == null || index >= checkViews.size()) {
			return;
		}
		for (int i = 0; i < checkViews.size(); i++) {
			checkViews.get(i).setVisibility(View.GONE);
		}
		checkViews.get(index).setVisibility(View.VISIBLE);
		// Saving here means every path that changes the mark, including the dialog's positive
		// button, also persists the mode.
		SettingsPrefs.setDialSettingSwitch(this, index);
	}

	@Override
	public void onClick(View v) {
		// The back area skips the check because canSwitchTo maps any unknown id to mode 0. Without
		// the skip, back would be blocked, with a toast, whenever the current mode is 0.
		if(R.id.iab_back_area != v.getId() && !canSwitchTo(v.getId())){
			return;
		}
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.normal_call_view:
			EventTracker.onEvent(this, "Callsetting_commoncall");
			updateSelection(0);
			break;
		case R.id.free_call_only_view:
			EventTracker.onEvent(this, "Callsetting_freecall");
			// A free-call balance above zero switches directly; zero or less goes through
			// confirmSwitch, which changes the mode only from its positive button.
			if(App.getFreeCallDuration() > 0){
				updateSelection(1);
			}else{
				confirmSwitch(1);
			}
			break;
		case R.id.ask_each_time_view:
			EventTracker.onEvent(this, "Callsetting_ask");
			if(App.getFreeCallDuration() > 0){
				updateSelection(2);
			}else{
				confirmSwitch(2);
			}
			break;
		default:
			break;
		}
	}

	private boolean canSwitchTo(int id) {
		int currentMode = SettingsPrefs.getDialSettingSwitch(this);
		// Stays 0 for normal_call_view and for any id not listed below.
		int selectMode = 0;
		switch(id){
		case R.id.free_call_only_view:
			selectMode = 1;
			break;
		case R.id.ask_each_time_view:
			selectMode = 2;
			break;
		default:
			break;
		}
		// Example: with mode 1 saved, tapping free_call_only_view gives selectMode 1, shows a
		// toast naming the current choice and returns false.
		if(selectMode == currentMode){
			String errorMsg = "";
			switch (selectMode) {
			case 0:
				errorMsg = "当前已选择只打普通电话";
				break;
			case 1:
				errorMsg = "当前已选择只打免费电话";
				break;
			case 2:
				errorMsg = "当前已选择每次拨打询问";
				break;
			default:
				break;
			}
			if(!TextUtils.isEmpty(errorMsg)){
				BaseToast.makeText(DialSettingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		return true;
	}

	private void confirmSwitch(final int type){
		// Only type 1 gets its own wording; any other type keeps the default message.
		String message = "每次询问";
		if(type == 1){
			message = "免费电话";
		}
		HintsDialog dialog = new HintsDialog(this, "温馨提示",
				"你的免费通话时长为0，将不能发起免费电话，"
						+ "是否确认设置为" + message + "？");
		dialog.setpositive("确认");
		dialog.setnegativeName("取消");
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String str) {
				// type is final so the anonymous listener can capture it; only the positive button
				// changes the mode here.
				updateSelection(type);
			}
		});
		dialog.show();
	}

	public static void start(Activity context){
		// A null caller is ignored instead of building an intent.
		if(context == null){
			return;
		}
		Intent intent = new Intent(context,DialSettingActivity.class);
		context.startActivity(intent);
	}

}
