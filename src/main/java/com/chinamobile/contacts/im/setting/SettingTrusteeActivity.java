/*
 * Lets the user choose which system features (dialer, contacts, messages) this app takes over.
 * Each checkbox stores its on/off flag in its selected state, not its checked state. The flags are
 * loaded from PrivacyPrefs on create, and each row click flips one flag and saves it. After every
 * click, all three current flags are sent to TrusteeService.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.service.TrusteeService;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class SettingTrusteeActivity extends ICloudActivity implements View.OnClickListener {

    private CheckBox contactCheckBox;
    private CheckBox dialerCheckBox;
    private CheckBox messageCheckBox;

    /**
     * Holds this activity as the Context for preference, tracking and Intent calls, including
     * inside onClick.
     */
    private SettingTrusteeActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.setting_trustee_activity);
        // Also sets up the action bar, so the back control is wired before the checkbox states
        // load.
        loadCheckStates();
    }

    private void loadCheckStates() {
        setupActionBar();

        dialerCheckBox = (CheckBox) findViewById(R.id.setting_trustee_dialer_checkbox);
        contactCheckBox = (CheckBox) findViewById(R.id.setting_trustee_contact_checkbox);
        messageCheckBox = (CheckBox) findViewById(R.id.setting_trustee_message_checkbox);

        // The selected state, not the checked state, is the flag here and in onClick, so both
        // places must keep using setSelected and isSelected.
        dialerCheckBox.setSelected(PrivacyPrefs.isTrusteeDialer(activity));
        contactCheckBox.setSelected(PrivacyPrefs.isTrusteeContact(activity));
        messageCheckBox.setSelected(PrivacyPrefs.isTrusteeMessage(activity));
    }

    private void setupActionBar() {
        IcloudActionBar actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("接管系统通讯录");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_trustee_dialer:
                // Each case flips the flag, saves the new value, then logs an on or off event that
                // matches it.
                dialerCheckBox.setSelected(!dialerCheckBox.isSelected());
                PrivacyPrefs.setTrusteeDialer(activity,dialerCheckBox.isSelected());
                if (dialerCheckBox.isSelected()) {
                    EventTracker.tracker.onEvent(activity, "SettingTrusteeActivity_DialerView_checkbox_on");
                } else {
                    EventTracker.tracker.onEvent(activity, "SettingTrusteeActivity_DialerView_checkbox_off");
                }
                break;
            case R.id.setting_trustee_contact:
                contactCheckBox.setSelected(!contactCheckBox.isSelected());
                PrivacyPrefs.setTrusteeContact(activity,Boolean.valueOf(contactCheckBox.isSelected()));
                if (contactCheckBox.isSelected()) {
                    EventTracker.tracker.onEvent(activity, "SettingTrusteeActivity_ContactView_checkbox_on");
                } else {
                    EventTracker.tracker.onEvent(activity, "SettingTrusteeActivity_ContactView_checkbox_off");
                }
                break;
            case R.id.setting_trustee_message:
                messageCheckBox.setSelected(!messageCheckBox.isSelected());
                PrivacyPrefs.setTrusteeMessage(activity, messageCheckBox.isSelected());
                if (messageCheckBox.isSelected()) {
                    EventTracker.tracker.onEvent(activity, "SettingTrusteeActivity_MsgView_checkbox_on");
                } else {
                    EventTracker.tracker.onEvent(activity, "SettingTrusteeActivity_MsgView_checkbox_off");
                }
                break;
            // Back also continues to the service notification below, which sends the unchanged
            // flags again.
            case R.id.iab_back_area:
                onBackPressed();
                break;
        }

        // 通知服务切换状态
        Intent intent = new Intent(activity, TrusteeService.class);
        // All three flags are read back from PrivacyPrefs, so the service gets the full current
        // state, not just the flag that changed.
        intent.putExtra("isTrusteeAction", true);
        intent.putExtra("isTrusteeSystemContact", PrivacyPrefs.isTrusteeContact(activity));
        intent.putExtra("isTrusteeSystemMsg", PrivacyPrefs.isTrusteeMessage(activity));
        intent.putExtra("isTrusteeSystemDialer", PrivacyPrefs.isTrusteeDialer(activity));
        startService(intent);
    }
}
