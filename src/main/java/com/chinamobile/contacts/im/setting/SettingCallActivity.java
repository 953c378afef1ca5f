/*
 * Runs the call settings screen, where each row either toggles one stored call option or opens a
 * sub-screen. onCreate builds the views, then restoreCheckStates copies the stored values into the
 * checkboxes. onClick later stores the opposite of a checkbox's current state and toggles that
 * checkbox, so the screen and storage stay in step. Turning dial vibration or dial sound on plays
 * a brief sample. The quick-dial and single/dual dial rows open their own screens, and the dial
 * row is made visible only when two conditions hold.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.VibrateDTMFUtils;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.precall.CallShowManager;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

/**
 * 设置-通话设置主界面
 */
public class SettingCallActivity extends ICloudActivity implements
        View.OnClickListener {
    // 保存联系人
    private RelativeLayout saveLayout;
    /**
     * Checkboxes only display state; their rows take the clicks and call toggle. Each checkbox is
     * found in initViews after the rows.
     */
    private CheckBox saveCheckBox;
    // 呼内显示
    private RelativeLayout incallShowLayout;
    private CheckBox incallShowCheckBox;
    // 拨号震动
    private RelativeLayout shockLayout;
    private CheckBox shockCheckBox;
    // 拨号声音
    private RelativeLayout voiceLayout;

    // 单拨/双拨
    private RelativeLayout dialLayout;

    private CheckBox voiceCheckBox;
    // 陌生电话过滤
    private RelativeLayout strangeCallLayout;
    private CheckBox strangeCallCheckBox;
    // 快速呼叫
    private RelativeLayout fastCallLayout;
    // 上下文
    private Context context;

    // 挂机显示
    private RelativeLayout hangUpShowLayout;
    private CheckBox hangUpShowCheckBox;

    // 回铃显示
    private RelativeLayout ringBackShowLayout;
    private CheckBox ringBackShowCheckBox;
    
    private IcloudActionBar actionBar;

    /**
     * initViews must run before restoreCheckStates, which sets the checkboxes found there and also
     * assigns context for later use in onClick.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_call_activity);
        initViews();
        restoreCheckStates();
    }

    /**
     * 恢复各个选项的状态
     */
    private void restoreCheckStates() {
        // context is first assigned here, not in onCreate; most onClick branches pass it on, so
        // this method must have run before any click is handled.
        context = this;
        // 恢复拨号声音
        boolean haveRecord = VibrateDTMFUtils.readDTMFState(context);
        voiceCheckBox.setChecked(haveRecord);

        boolean haveShock = VibrateDTMFUtils.readVibrateState(context);
        shockCheckBox.setChecked(haveShock);

        boolean haveTalkRecord = VibrateDTMFUtils.readSAVESState(context);
        saveCheckBox.setChecked(haveTalkRecord);

        // Call show and stranger-call marking are stored in CallPrefs (read on incoming calls). The dial
        // sound/vibration options go through VibrateDTMFUtils, and hang-up and ringback display go through
        // CallShowManager.
        boolean haveIncallShow = CallPrefs.getInCallShowState(context);
        incallShowCheckBox.setChecked(haveIncallShow);

        strangeCallCheckBox.setChecked(CallPrefs.getStrangeCallState(context));

        // 恢复挂机显示
        hangUpShowCheckBox.setChecked(CallShowManager.getInstance(context)
                .getHandupShowSwitch());

        // 恢复回铃显示
        ringBackShowCheckBox.setChecked(CallShowManager.getInstance(context)
                .getRingbackShowSwitch());
    }

    /**
     * 界面元素控件初始化
     */
    private void initViews() {
        // 保存联系人
        saveLayout = (RelativeLayout) findViewById(R.id.setting_item_save);
        saveLayout.setOnClickListener(this);
        incallShowLayout = (RelativeLayout) findViewById(R.id.setting_item_incall_show);
        incallShowLayout.setOnClickListener(this);
        shockLayout = (RelativeLayout) findViewById(R.id.setting_item_shock);
        shockLayout.setOnClickListener(this);
        fastCallLayout = (RelativeLayout) findViewById(R.id.setting_item_fast_call);
        fastCallLayout.setOnClickListener(this);
        voiceLayout = (RelativeLayout) findViewById(R.id.setting_item_voice);
        voiceLayout.setOnClickListener(this);
        strangeCallLayout = (RelativeLayout) findViewById(R.id.setting_item_strange_call);
        strangeCallLayout.setOnClickListener(this);
        // 挂机显示
        hangUpShowLayout = (RelativeLayout) findViewById(R.id.setting_item_hang_up_show);
        hangUpShowLayout.setOnClickListener(this);

        // 回铃显示
        ringBackShowLayout = (RelativeLayout) findViewById(R.id.setting_item_ring_back_show);
        ringBackShowLayout.setOnClickListener(this);
        
        // 单拨双拨设置
        dialLayout=(RelativeLayout)findViewById(R.id.setting_item_dial);
        dialLayout.setOnClickListener(this);

        // 两个条件都满足时才显示单拨双拨设置: free multi-call time (as the dialer's own dial-setting
        // button) and the dial mode in force for calls (ApplicationUtils2 reads it only then).
        if (App.getFreeCallDuration() > 0
                && LoginPrefs.isFirstLoginVnet(this)) {
            dialLayout.setVisibility(View.VISIBLE);
        }

        // 这两款机型不显示呼内显示
        if (Build.MODEL.equals("Haipai Noble D3")
                || Build.MODEL.equals("HL-6360T")) {
            incallShowLayout.setVisibility(View.GONE);
        }
        // 保存联系人
        saveCheckBox = (CheckBox) findViewById(R.id.setting_img_save);
        // 呼内显示
        incallShowCheckBox = (CheckBox) findViewById(R.id.setting_incall_show);
        // 拨号震动
        shockCheckBox = (CheckBox) findViewById(R.id.setting_img_shock);
        // 拨号声音
        voiceCheckBox = (CheckBox) findViewById(R.id.setting_img_voice);
        // 陌生电话过滤
        strangeCallCheckBox = (CheckBox) findViewById(R.id.setting_img_strange_call);
        // 挂机显示
        hangUpShowCheckBox = (CheckBox) findViewById(R.id.setting_cb_hang_up_show);
        // 回铃显示
        ringBackShowCheckBox = (CheckBox) findViewById(R.id.setting_cb_ring_back_show);

        // Sets the title bar; its back button reports to this activity's onClick as iab_back_area.
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Debug information appears only on non-release builds, and again on every resume.
        if (!AppConfig.isRelease) {
            AppUtils.showDebugInfo(this);
        }
    }

    /**
     * 顶部bar
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("通话设置");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iab_back_area:
            onBackPressed();
            break;
        // 保存联系人
        case R.id.setting_item_save:
            // Each switch row follows this pattern: a checked box means the option is on, so the
            // opposite value is stored, then toggle flips the box to match. Example: checked, so
            // false is saved and the box becomes unchecked. Most rows log an event only when
            // switching off.
            if (saveCheckBox.isChecked()) {
                // 说明是开启状态，需要关闭
                EventTracker.INSTANCE.onEvent(context, "settingCall_close_contacts_save");
                VibrateDTMFUtils.saveSaveStrangerState(context, false);
            } else {
                // 开启
                VibrateDTMFUtils.saveSaveStrangerState(context, true);
            }
            saveCheckBox.toggle();
            break;
        // 呼内显示
        case R.id.setting_item_incall_show:
            // 如果是开启状态，则需要关闭
            if (incallShowCheckBox.isChecked()) {
                EventTracker.INSTANCE.onEvent(this, "callSetting_close_contactCard_callshow");
                CallPrefs.setInCallShowState(context, false);
            } else {
                CallPrefs.setInCallShowState(context, true);
            }
            incallShowCheckBox.toggle();
            break;
        // 拨号震动
        case R.id.setting_item_shock:
            // 如果是开启状态,则需要关闭
            if (shockCheckBox.isChecked()) {
                EventTracker.INSTANCE.onEvent(this, "callSetting_dial_shock_off");
                VibrateDTMFUtils.saveVibrateState(context, false);
            } else {
                VibrateDTMFUtils.saveVibrateState(context, true);
                // A 100 ms vibration, only when switching the option on.
                vibrate(100);
            }
            shockCheckBox.toggle();
            break;
        // 拨号声音
        case R.id.setting_item_voice:
            // 如果是开启状态，则需要关闭
            if (voiceCheckBox.isChecked()) {
                VibrateDTMFUtils.saveDTMFState(context, false);
            } else {
                // This row logs its event when switching on, not off.
                EventTracker.INSTANCE.onEvent(this, "callSetting_dial_voice_on");
                VibrateDTMFUtils.saveDTMFState(context, true);
                // Plays voice_on once as a sample of the dial sound.
                playSound(R.raw.voice_on);
            }
            voiceCheckBox.toggle();
            break;
        // 陌生电话过滤
        case R.id.setting_item_strange_call:
            if (strangeCallCheckBox.isChecked()) {
                EventTracker.INSTANCE.onEvent(this, "callSetting_call_mark_off");
                CallPrefs.setStrangeCallState(context, false);
            } else {
                CallPrefs.setStrangeCallState(context, true);
            }
            strangeCallCheckBox.toggle();
            break;
        // 快捷快速呼叫
        case R.id.setting_item_fast_call:
            EventTracker.INSTANCE.onEvent(this, "callSetting_quickDial_setting");
            Intent intent = new Intent(this, SettingFastCallActivity.class);
            startActivity(intent);
            break;
        // 挂机显示
        case R.id.setting_item_hang_up_show:
            if (hangUpShowCheckBox.isChecked()) {
                // Stored in CallShowManager, which restoreCheckStates reads back on the next open.
                CallShowManager.getInstance(context).setHandupShowSwitch(false);
            } else {
                CallShowManager.getInstance(context).setHandupShowSwitch(true);
            }
            hangUpShowCheckBox.toggle();
            break;
        // 回铃显示
        case R.id.setting_item_ring_back_show:
            if (ringBackShowCheckBox.isChecked()) {
                CallShowManager.getInstance(context).setRingbackShowSwitch(
                        false);
            } else {
                CallShowManager.getInstance(context).setRingbackShowSwitch(true);
            }
            ringBackShowCheckBox.toggle();
            break;
        // 单拨/双拨设置入口
        case R.id.setting_item_dial:
            Intent dialSettingIntent=new Intent(this, DialSettingActivity.class);
            startActivity(dialSettingIntent);
            break;
        default:
            break;
        }
    }

    /** A short vibration as feedback when dial vibration is turned on. */
    private void vibrate(long millis) {
        // With no vibrator service the feedback is skipped without error.
        android.os.Vibrator vibrator = (android.os.Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    /** Plays a sample of the dial sound once; the player is released when it ends. */
    private void playSound(int resId) {
        // create returns null when the resource cannot be prepared, and then nothing plays. Each
        // call makes its own player, which is released in onCompletion.
        android.media.MediaPlayer player = android.media.MediaPlayer.create(this, resId);
        if (player != null) {
            player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
