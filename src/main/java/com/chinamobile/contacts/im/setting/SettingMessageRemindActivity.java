/*
 * A settings screen for incoming-message alerts that keeps each choice in ContactsFlags: bell
 * on/off, ringtone, desktop pop-up, notification bar and screen wake-up. The flags are the source
 * of truth. onResume copies them into the check boxes, and each click writes the flag and then
 * flips the matching box. The ringtone is stored as a string with three states: null means never
 * chosen, "" means silent, and anything else is a ringtone URI. updateRingtoneText turns that
 * string into the label, and onActivityResult writes it back from the system ringtone picker.
 * Switching the pop-up off goes through a confirmation dialog, which also sets the
 * notification-bar flag.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
* 短信提醒设置
* */
public class SettingMessageRemindActivity extends ICloudActivity implements View.OnClickListener {
    private Context context;
    private IcloudActionBar actionBar;
    private RelativeLayout bellEnableLayout;
    private CheckBox bellEnableCheckBox;
    private RelativeLayout bellLayout;
    private TextView bellText;
    private RelativeLayout popLayout;
    private CheckBox popCheckBox;
    private CheckBox notifyCheckBox;
    private RelativeLayout notificationLayout;
    private RelativeLayout lightScreenLayout;
    private CheckBox lightScreenCheckBox;
    /**
     * Request code for the ringtone picker, so onActivityResult can tell its result apart from
     * other activity results.
     */
    private final int ringtoneRequestCode = 10098;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_messageremind_activity);
        context = this;
        initActionBar();
        initViews();
        // The label is filled only here at creation. After a new pick, onActivityResult sets the
        // label itself instead of calling this again.
        updateRingtoneText();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // These values are re-read on every resume, so a flag changed while this screen was in the
        // background shows correctly on return. The click handlers rely on each box matching its
        // flag before they toggle it.
        bellEnableCheckBox.setChecked(ContactsFlags
                .isMessageBellEnabled(context));
        notifyCheckBox.setChecked(ContactsFlags.isMessageNotifyEnabled(context));
        popCheckBox.setChecked(ContactsFlags.isMessagePopEnabled(context));
        lightScreenCheckBox.setChecked(ContactsFlags.isLightScreenEnabled(context));
    }
    
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("短信提醒设置");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }
    
    private void initViews() {
        bellEnableLayout = (RelativeLayout)this.findViewById(R.id.setting_message_bell_enable);
        bellEnableLayout.setOnClickListener(this);
        bellEnableCheckBox = (CheckBox)this.findViewById(R.id.setting_messge_bell_enable_cb);
        bellLayout = (RelativeLayout)this.findViewById(R.id.setting_message_bell);
        bellLayout.setOnClickListener(this);
        bellText = (TextView)this.findViewById(R.id.setting_message_bell_text);
        popLayout = (RelativeLayout)this.findViewById(R.id.setting_message_pop);
        popLayout.setOnClickListener(this);
        popCheckBox = (CheckBox)this.findViewById(R.id.setting_message_pop_cb);
        notifyCheckBox = (CheckBox) this.findViewById(R.id.setting_messge_notify_cb);
        notificationLayout = (RelativeLayout) findViewById(R.id.setting_item_notification);
        notificationLayout.setOnClickListener(this);
        lightScreenLayout = (RelativeLayout) findViewById(R.id.setting_item_light_screen);
        lightScreenLayout.setOnClickListener(this);
        lightScreenCheckBox = (CheckBox) findViewById(R.id.setting_item_light_screen_cb);
    }
    
    /**
     * Maps the stored ringtone string to the label text. The null case depends on the platform
     * version. For example, a stored null shows the title of the system default notification sound
     * on API 19 and above, but shows "静音" below API 19. An empty string shows "静音" on every
     * version.
     */
    private void updateRingtoneText() {
        String ringtoneUri = ContactsFlags.getMessageRingtone(context);
        Uri defaultRingtone;
        if (Build.VERSION.SDK_INT >= 19) {
            if(ringtoneUri == null) {
                defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); 
            } else if(ringtoneUri.equals("")) {
                bellText.setText("静音");
                return;
            } else {
                defaultRingtone = Uri.parse(ringtoneUri);
            }
        } else {
            if (TextUtils.isEmpty(ringtoneUri)) {
                bellText.setText("静音");
                return;
            }
            defaultRingtone = Uri.parse(ringtoneUri);
        }
        // If no Ringtone can be resolved for the URI, the label keeps whatever text it already
        // had.
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                defaultRingtone);

        if (null != ringtone) {
            String str = ringtone.getTitle(context);
            bellText.setText(str);
        }

    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.setting_item_light_screen:
                // The branch is chosen from the stored flag, and the box is toggled afterwards.
                // This stays consistent only because onResume keeps the box equal to the flag.
                if(ContactsFlags.isLightScreenEnabled(context)){
                    ContactsFlags.setLightScreenEnabled(context, false);
                }else{
                    EventTracker.track(this, "sms_setting_open_light_screen");
                    ContactsFlags.setLightScreenEnabled(context, true);
                }
                lightScreenCheckBox.toggle();
                break;
            case R.id.setting_item_notification:
                // Unlike the light-screen case, this branch is chosen from the check box state
                // rather than the flag. Turning it off also cancels the notification posted under
                // id 123 through the app's NotificationManager singleton.
                if (notifyCheckBox.isChecked()) {
                    ContactsFlags.setMessageNotifyEnabled(context, false);
                    NotificationManager.getInstance().cancel(this, 123);
                } else {
                    EventTracker.track(this, "settingMms_open_mmsNotify");
                    ContactsFlags.setMessageNotifyEnabled(context, true);
                }
                notifyCheckBox.toggle();
                break;
            case R.id.setting_message_bell:
            		//用户设置短信铃声的统计
    				EventTracker.track(this, "settingMms_settingBell");
    		
                // Opens the system ringtone picker for notification sounds, with a "default" entry
                // that points at the system default notification URI. The result comes back to
                // onActivityResult under ringtoneRequestCode.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置信息铃声");
                String ringtoneUri = ContactsFlags.getMessageRingtone(context);
                // Pre-selects the current choice in the picker. A null value passes the system
                // default only on API 19 and above, which matches how updateRingtoneText shows
                // null there. An empty (silent) value passes no existing URI at all.
                if(ringtoneUri == null){if (Build.VERSION.SDK_INT >= 19) {intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));}}
                else if(!TextUtils.isEmpty(ringtoneUri)){intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtoneUri));}
                
                startActivityForResult(intent, ringtoneRequestCode);
                break;
            case R.id.setting_message_bell_enable:
                // Chosen from the stored flag, then the box is flipped, in the same pattern as the
                // light-screen case.
                if(ContactsFlags.isMessageBellEnabled(context)){
                    ContactsFlags.setMessageBellEnabled(context, false);
                }else{
            		//用户打开消息铃声开关的统计
        				EventTracker.track(this, "settingMms_SMS_mmsRing_on");
                    ContactsFlags.setMessageBellEnabled(context, true);
                }
                bellEnableCheckBox.toggle();
                break;
            case R.id.setting_message_pop:
                // Turning the pop-up off asks for confirmation first. The dialog's own check box
                // starts checked, so closing the pop-up keeps notification-bar alerts on unless
                // the user unticks it. Only the positive-button listener changes any flag.
                if(popCheckBox.isChecked()){
                    HintsDialog dialog = new HintsDialog(context, "信息桌面弹窗", "关闭后，接收新信息时将不再使用弹窗提醒。");
                    dialog.setStyle(3);
                    final CheckBox dialogCheckBox = dialog.getCheckBox();
                    dialogCheckBox.setChecked(true);
                    dialogCheckBox.setText("开启通知栏提醒");
                    dialog.setButton(new BaseDialog.ButtonListener() {
                        
                        @Override
                        public void OnPositiveButtonClickListener(String inputStr) {
                            // The pop-up box is set explicitly instead of toggled, because this
                            // runs later, from the dialog callback. The notification flag and box
                            // both follow the dialog check box.
                            popCheckBox.setChecked(false);
                            ContactsFlags.setMessagePopEnabled(context, false);
                            if (dialogCheckBox.isChecked()) {
                                ContactsFlags.setMessageNotifyEnabled(context, true);
                                notifyCheckBox.setChecked(true);
                            } else {
                                ContactsFlags.setMessageNotifyEnabled(context, false);
                                notifyCheckBox.setChecked(false);
                            }
                        }
                    }, R.string.setting_close);
                    dialog.show();
                }else{
            				// Turning the pop-up on needs no confirmation, so the flag and box are
            				// set straight away.
            				EventTracker.track(this, "settingMms_open_mmsPop");
                    ContactsFlags.setMessagePopEnabled(context, true);
                    popCheckBox.setChecked(true);
                }
                break;
        }
        
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(ringtoneRequestCode == requestCode){
            //response to the ringtone setting request
            if(data == null) return;
            try {
                // A null picked URI is the picker's "silent" choice. It is stored as "", which is
                // the value updateRingtoneText later renders as "静音".
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (pickedUri != null) {
                    LogUtils2.d("king", "pickedUri " + pickedUri.toString());
                    Ringtone ringtone = RingtoneManager.getRingtone(context,
                            pickedUri);
                    String str = ringtone.getTitle(context);
                    bellText.setText(str);
                    
                    // The flag is written only after the title lookup. If an exception is thrown
                    // before this point, the catch below leaves the stored ringtone as it was.
                    ContactsFlags.setMessageRingtone(context, pickedUri.toString());
                } else {
                    bellText.setText("静音");
                    ContactsFlags.setMessageRingtone(context, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
