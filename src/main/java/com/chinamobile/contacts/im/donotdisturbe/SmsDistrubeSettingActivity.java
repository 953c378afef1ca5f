/*
 * Shows the SMS interception settings screen with two switches, keyword interception and
 * non-contact interception. Tapping anywhere on a switch's row flips its checkbox and writes the
 * new state straight into BlackListHelper.DisturbSettings. onCreate loads the stored values into
 * the checkboxes. The keyword-list row is visible only while keyword interception is on, and
 * tapping it opens KeywordsActivity. Each tap logs an analytics event before it acts.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class SmsDistrubeSettingActivity extends ICloudActivity implements
		View.OnClickListener {
	private IcloudActionBar actionBar;
	private RelativeLayout interceptKeywordLayout;
    private RelativeLayout keyWordsLayout;
	private RelativeLayout interceptNotContactLayout;
	private CheckBox interceptKeywordCheckBox;
	private CheckBox interceptNotContactCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_distrube_setting);

		initActionBar();
		initViews();
	}

	/**
	 * Passing this as the back listener sends the back tap through onClick, where the
	 * R.id.iab_back_area case calls onBackPressed.
	 */
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("短信拦截设置");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initViews() {
		interceptKeywordLayout = (RelativeLayout) findViewById(R.id.intercept_sms_keyword_layout);
		interceptKeywordLayout.setOnClickListener(this);
        keyWordsLayout = (RelativeLayout)findViewById(R.id.key_words_setting_ly);
        keyWordsLayout.setOnClickListener(this);
		interceptNotContactLayout = (RelativeLayout) findViewById(R.id.intercept_sms_not_contact_layout);
		interceptNotContactLayout.setOnClickListener(this);

		interceptKeywordCheckBox = (CheckBox) findViewById(R.id.intercept_sms_keyword_checkbox);
		interceptNotContactCheckBox = (CheckBox) findViewById(R.id.intercept_sms_not_contact_checkbox);

		// The checkbox is set from the stored setting each time the screen is created, so the
		// keyword-row visibility must be derived after setChecked. For example, a stored false
		// leaves the row GONE.
		interceptKeywordCheckBox.setChecked(BlackListHelper.DisturbSettings
				.isKeywordInterceptEnabled(this));
		if (interceptKeywordCheckBox.isChecked()) {
			keyWordsLayout.setVisibility(View.VISIBLE);
		} else {
            keyWordsLayout.setVisibility(View.GONE);
        }

		// Only the checkbox state is restored here; this switch has no dependent row to show or
		// hide.
		interceptNotContactCheckBox.setChecked(BlackListHelper.DisturbSettings
				.isNotContactInterceptEnabled(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.intercept_sms_keyword_layout:
			EventTracker
					.onEvent(this,
							"disturbe_setting_open_intercept_keyword_sms");
			// The box is toggled first and isChecked is read afterwards, which keeps the box, the
			// row visibility and the saved value in step. For example, a checked box becomes
			// unchecked, the row is hidden and false is saved.
			interceptKeywordCheckBox.toggle();
            if (interceptKeywordCheckBox.isChecked()) {
                keyWordsLayout.setVisibility(View.VISIBLE);
            } else {
                keyWordsLayout.setVisibility(View.GONE);
            }
			BlackListHelper.DisturbSettings
					.setKeywordInterceptEnabled(this,
							interceptKeywordCheckBox.isChecked());
			break;
		case R.id.intercept_sms_not_contact_layout:
			EventTracker
					.onEvent(this,
							"disturbe_setting_open_intercept_nocontact_sms");
			// The same toggle-then-save order applies, so the stored value always matches what the
			// box shows after the tap.
			interceptNotContactCheckBox.toggle();
			BlackListHelper.DisturbSettings
					.setNotContactInterceptEnabled(this,
							interceptNotContactCheckBox.isChecked());
			break;
         // This case is reachable only while keyword interception is on, because the row is GONE
         // otherwise.
         case R.id.key_words_setting_ly:
             EventTracker.onEvent(SmsDistrubeSettingActivity.this,
                    "disturbe_setting_more_blacklistManager_click_intercept_sms_bykeyword");
            ClickStatistics.record(SmsDistrubeSettingActivity.this, "INTERCEPT_KEYWORD_SETTING");
            startActivity(KeywordsActivity.createIntent(SmsDistrubeSettingActivity.this));
            break;
		default:
			break;
		}
	}
}
