/*
 * Hub screen for interception settings. It opens the blacklist, whitelist, keyword and
 * per-category screens, flips the call-notify, SMS-notify and empty-number switches, and opens a
 * dialog for choosing the intercept mode. onCreate inflates the layout, builds the action bar,
 * wires the views in initViews, then calls updateModeText to render the stored mode with its time
 * window. Toggles are written straight to BlackListHelper.DisturbSettings. The mode dialog is kept
 * in modeDialog so onActivityResult can change its checked option when a result comes back. The
 * dialog's positive button refreshes the mode text.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper.DisturbSettings;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.InterceptModeDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class InterceptSettingActivity extends ICloudActivity implements
        View.OnClickListener, View.OnTouchListener {
    private Context context;
    private IcloudActionBar actionBar;

    private RelativeLayout blacklistLayout, whitelistLayout, keywordsLayout,
            notifyCallLayout, notifySmsLayout, emptyPhoneLayout,
            interceptModeLayout, disturbePhoneLayout;

    private CheckBox notifyCallCheckBox;
    private CheckBox notifySmsCheckBox;
    private CheckBox emptyPhoneCheckBox;
    /**
     * Shared helper from BlackListHelper.getInstance; initViews reads it once to seed the three
     * checkboxes, while onClick writes through the static DisturbSettings methods.
     */
    private BlackListHelper settings;
    private TextView modeText;
    /**
     * Scratch field that updateModeText reuses for both the start and end separators; after a call
     * it holds the end-time one.
     */
    private String timeSeparator;
    /**
     * Null until the intercept mode row is first clicked; onActivityResult checks for null before
     * touching it.
     */
    private InterceptModeDialog modeDialog;
    private ImageView notifyIcon;
    /**
     * These two codes are matched in onActivityResult; whitelistRequestCode is the one onClick
     * passes to startActivityForResult.
     */
    private int blacklistRequestCode = 8089;
    private int whitelistRequestCode = 8088;
    private RadioButton standardModelRadio,onlyBlacklistRadio,onlyContactsRadio,onlyWhitelistRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donot_disturbe_intercept_setting_fragment);
        context = this;
        settings = BlackListHelper.getInstance(context);
        initActionBar();
        initViews();
        // updateModeText needs settings state and modeText set, so it comes after initViews.
        updateModeText();
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("骚扰拦截设置");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void initViews() {
        blacklistLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_blacklist);
        whitelistLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_whitelist);
        keywordsLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_keywords);
        emptyPhoneLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_empty_phone_layout);
        interceptModeLayout = (RelativeLayout) findViewById(R.id.rlInterceptMode);
        disturbePhoneLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_disturbe_phone);
        notifyIcon = (ImageView) findViewById(R.id.donot_disturbe_setting_disturbe_phone_notify_iv);

        // The notify icon's visibility mirrors a stored flag, which is cleared the first time the
        // disturb-phone row is clicked.
        if (DisturbSettings.isShowDisturbPhoneNotify(context)) {
            notifyIcon.setVisibility(View.VISIBLE);
        } else {
            notifyIcon.setVisibility(View.GONE);
        }
        standardModelRadio = (RadioButton) findViewById(R.id.donot_disturbe_setting_standard_model_checkbox);
        onlyBlacklistRadio = (RadioButton) findViewById(R.id.donot_disturbe_setting_only_blacklist_model_checkbox);
        onlyContactsRadio = (RadioButton) findViewById(R.id.donot_disturbe_setting_only_contacts_model_checkbox);
        onlyWhitelistRadio = (RadioButton) findViewById(R.id.donot_disturbe_setting_only_whitelist_model_checkbox);

        notifyCallLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_notify_call_layout);
        notifySmsLayout = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_notify_sms_layout);

        notifyCallCheckBox = (CheckBox) findViewById(R.id.donot_disturbe_setting_notify_call_checkbox);
        notifySmsCheckBox = (CheckBox) findViewById(R.id.donot_disturbe_setting_notify_sms_checkbox);
        emptyPhoneCheckBox = (CheckBox) findViewById(R.id.donot_disturbe_setting_empty_phone_checkbox);

        modeText = (TextView) findViewById(R.id.tvInterceptModeText);

        // Each of these rows gets both a touch and a click listener; onTouch never consumes the
        // event, so the click still reaches onClick.
        blacklistLayout.setOnTouchListener(this);
        blacklistLayout.setOnClickListener(this);

        whitelistLayout.setOnTouchListener(this);
        whitelistLayout.setOnClickListener(this);

        keywordsLayout.setOnTouchListener(this);
        keywordsLayout.setOnClickListener(this);

        disturbePhoneLayout.setOnTouchListener(this);
        disturbePhoneLayout.setOnClickListener(this);

        // The intercept-mode row gets only a click listener.
        interceptModeLayout.setOnClickListener(this);
        notifyCallLayout.setOnTouchListener(this);

        notifyCallLayout.setOnClickListener(this);
        notifySmsLayout.setOnTouchListener(this);
        notifySmsLayout.setOnClickListener(this);
        emptyPhoneLayout.setOnTouchListener(this);
        emptyPhoneLayout.setOnClickListener(this);

        notifyCallCheckBox.setChecked(settings.isCallNotifyEnabled());
        notifySmsCheckBox.setChecked(settings.isSmsNotifyEnabled());
        emptyPhoneCheckBox.setChecked(settings.isEmptyPhoneInterceptEnabled());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every path returns false, leaving event handling to the view, so pressed states and
        // clicks behave as if no touch listener were set.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.donot_disturbe_setting_blacklist:
                    break;

            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The whitelist size is read on every return, whatever the request code, and both branches
        // below use it.
        int whitelistSize = BlackWhiteListDBManager.getBlackWhiteListSize(1);
        if (requestCode == blacklistRequestCode) {
            // When the blacklist code returns and the whitelist is not empty, the open dialog's
            // whitelist_model_lly view is passed to setInterceptCheckedView.
            if(whitelistSize != 0 && modeDialog != null){
                modeDialog.setInterceptCheckedView(modeDialog.whitelist_model_lly);
            }
        }else if(requestCode == whitelistRequestCode){//进入白名单列表后 又清了所有白名单 並且 只收白名单 ,请求码是8088
            // Three conditions must all hold here: the stored mode is 4, the whitelist has become
            // empty, and a dialog exists. Only then is the dialog's blacklist_model_lly view
            // passed to setInterceptCheckedView.
            if(DisturbSettings.getInterceptMode(context) == 4 && whitelistSize == 0 && modeDialog != null){
                modeDialog.setInterceptCheckedView(modeDialog.blacklist_model_lly);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.donot_disturbe_setting_blacklist:
                ClickStatistics.record(InterceptSettingActivity.this, "SETTING_BLACKLIST");
                startActivity(ManageBlackListActivity.createIntent(context));
                break;
            // Braces give this case its own scope, so its local intent does not clash with the one
            // declared in the disturb-phone case.
            case R.id.donot_disturbe_setting_whitelist: {
                ClickStatistics.record(InterceptSettingActivity.this, "SETTING_WHITELIST");
                Intent intent = new Intent(context, ManageWhiteListActivity.class);
                // Started for a result so onActivityResult can react to whitelist changes once the
                // user comes back.
                startActivityForResult(intent, whitelistRequestCode);
            }
            break;
            case R.id.donot_disturbe_setting_keywords:
                ClickStatistics.record(InterceptSettingActivity.this, "SETTING_KEYWORDS");
                startActivity(KeywordsActivity.createIntent(context));
                break;
            case R.id.donot_disturbe_setting_disturbe_phone: {
                ClickStatistics.record(InterceptSettingActivity.this, "SETTING_DISTURB_PHONE");
                // The flag is cleared before navigating, so the icon stays hidden on later visits.
                if (DisturbSettings.isShowDisturbPhoneNotify(context)) {
                    DisturbSettings.setShowDisturbPhoneNotify(context, false);
                    notifyIcon.setVisibility(View.GONE);
                }

                Intent intent = new Intent(context,
                        InterceptCustomizeSettingActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.donot_disturbe_setting_notify_call_layout:
                ClickStatistics.record(InterceptSettingActivity.this, "SETTING_NOTIFY_CALL");
                // Toggle first, then persist the new state, so the stored flag follows the visible
                // box.
                notifyCallCheckBox.toggle();
                DisturbSettings.setNotifyCall(context, notifyCallCheckBox.isChecked());
                break;
            case R.id.donot_disturbe_setting_notify_sms_layout:
                ClickStatistics.record(InterceptSettingActivity.this, "SETTING_NOTIFY_SMS");
                notifySmsCheckBox.toggle();
                DisturbSettings.setNotifySms(context, notifySmsCheckBox.isChecked());
                break;
            // Unlike its neighbours, this row records no click statistic.
            case R.id.donot_disturbe_setting_empty_phone_layout:
                emptyPhoneCheckBox.toggle();
                DisturbSettings.setInterceptEmptyPhone(context, emptyPhoneCheckBox.isChecked());
                break;
            case R.id.rlInterceptMode:
                ClickStatistics.record(InterceptSettingActivity.this, "SETTING_INTERCEPT_MODE");
                // A new dialog is built on every click and replaces the field; its positive button
                // re-reads the stored mode through updateModeText.
                modeDialog = new InterceptModeDialog(this, new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String nickname) {
                        updateModeText();
                    }
                });
                modeDialog.show();
                break;
        }
    }

    /**
     * Times are stored as seconds, with -1 meaning unset. Hours come from dividing by 3600,
     * minutes from the remainder divided by 60. For example, 81000 gives 22 hours and 1800 / 60 =
     * 30 minutes, shown as 22:30. An unset start falls back to 0:00 and an unset end to 7:00.
     */
    private void updateModeText() {
        int mode = 0;
        int startTime, startHour, startMinute;
        startTime = DisturbSettings.getStartTime(context);

        if (startTime != -1) {
            startHour = startTime / 3600;
            startMinute = startTime % 3600 / 60;
        } else {
            startHour = 0;
            startMinute = 0;
        }
        // The separator carries the leading zero for minutes below 10, so 7 hours 5 minutes
        // becomes 7:05; hours are never padded.
        timeSeparator = formatSeparator(startMinute);
        String startTimeText = startHour + timeSeparator + startMinute;

        int endTime, endHour, endMinute;
        endTime = DisturbSettings.getEndTime(context);
        if (endTime != -1) {
            endHour = endTime / 3600;
            endMinute = endTime % 3600 / 60;
        } else {
            endHour = 7;
            endMinute = 0;
        }
        timeSeparator = formatSeparator(endMinute);
        String endTimeText = endHour + timeSeparator + endMinute;

        // Only modes 2 and 4 show the time window, and modes 1 and 3 show a fixed label. Any other
        // value leaves modeText unchanged.
        mode = DisturbSettings.getInterceptMode(context);

        if (mode == 1) {
            modeText.setText("标准模式");
        } else if (mode == 2) {
            modeText.setText("只接受通讯录  生效时段 " + startTimeText + "-" + endTimeText);
        } else if (mode == 4) {
            modeText.setText("只接受白名单  生效时段 " + startTimeText + "-" + endTimeText);
        } else if (mode == 3) {
            modeText.setText("只拦截黑名单");
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, InterceptCustomizeSettingActivity.class);
    }

    /**
     * Returns a colon plus a padding zero for single-digit values, so 0 minutes prints as :00 once
     * the number is appended.
     */
    private String formatSeparator(int time) {
        if (time < 10) {
            return ":0";
        } else {
            return ":";
        }
    }
}
