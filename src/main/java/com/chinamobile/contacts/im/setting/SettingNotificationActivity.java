/*
 * Lets the user choose which kinds of message (106-prefixed, 9-prefixed and international numbers)
 * are handled by notification-message archiving, with one checkbox row per kind backed by flags in
 * MsgClassSP. onResume loads each checkbox from its stored flag, each row click flips its checkbox
 * and stores the new value, and the restore button puts back the defaults. The RecipientIdCache
 * white-number cache is cleared on restore and rebuilt in onDestroy.
 */
package com.chinamobile.contacts.im.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.MsgClassSP;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * 通知信息归档设置
 */
public class SettingNotificationActivity extends ICloudActivity implements View.OnClickListener{
    
    private IcloudActionBar actionBar;
    private RelativeLayout layout106;
    private RelativeLayout guojiNumLayout;
    private RelativeLayout layout9;
    /**
     * The checkbox fields are assigned only in initViews, so onResume and onClick depend on
     * onCreate having run first.
     */
    private CheckBox checkBox106;
    private CheckBox checkBoxGuoji;
    private CheckBox checkBox9;
    private Button restoreButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initActionBar();
    }
    
    private void initViews() {
        // The layout must be set before the findViewById calls below, or they would find nothing.
        // The checkboxes get no listener here, so a change is saved only through a click on its
        // row layout.
        setContentView(R.layout.setting_notification_info);
        restoreButton = (Button) findViewById(R.id.setting_restore_btn);
        restoreButton.setOnClickListener(this);
        layout106 = (RelativeLayout) findViewById(R.id.setting_106_layout);
        layout106.setOnClickListener(this);
        guojiNumLayout = (RelativeLayout) findViewById(R.id.setting_guoji_num_layout);
        guojiNumLayout.setOnClickListener(this);
        layout9 = (RelativeLayout) findViewById(R.id.setting_9_layout);
        layout9.setOnClickListener(this);
        
        checkBox106 = (CheckBox) findViewById(R.id.setting_106_widget_checkbox);
        checkBoxGuoji = (CheckBox) findViewById(R.id.setting_guoji_widget_checkbox);
        checkBox9 = (CheckBox) findViewById(R.id.setting_9_widget_checkbox);
    }
    
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle(getResources().getText(R.string.mms_notification_setting));
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The boxes are read here rather than in onCreate, so they show the stored flags again
        // each time the screen comes back to the front.
        checkBox106.setChecked(MsgClassSP.isProcess106(this));
        checkBoxGuoji.setChecked(MsgClassSP.isProcessGuoji(this));
        checkBox9.setChecked(MsgClassSP.isProcess9(this));
    }
    
    @Override
    public void onClick(View v) {
        // Each toggle computes the new value as the opposite of the current checkbox state before
        // toggling it, then saves that value.
        Boolean flag;
        switch (v.getId()) {
            // The action bar's back area reports this id because initActionBar passes this
            // activity as its click listener.
            case R.id.iab_back_area:
                //  返回
                onBackPressed();
                break;
            case R.id.setting_106_layout:
                //  106短信
                if (checkBox106.isChecked()) {
                    flag = false;
                } else {
                    flag = true;
                }
                checkBox106.toggle();
                // The value is saved only after the toggle, so the box and the store agree. For
                // example, a checked box gives false, becomes unchecked, and false is stored.
                MsgClassSP.saveProcess106(this, flag);
                break;
            case R.id.setting_9_layout:
                //  9开头短信
                if (checkBox9.isChecked()) {
                    flag = false;
                } else {
                    flag = true;
                }
                checkBox9.toggle();
                MsgClassSP.saveProcess9(this, flag);
                break;
            case R.id.setting_guoji_num_layout:
                //  国际号码短信
                if (checkBoxGuoji.isChecked()) {
                    flag = false;
                } else {
                    flag = true;
                }
                checkBoxGuoji.toggle();
                MsgClassSP.saveProcessGuoji(this, flag);
                break;
            case R.id.setting_restore_btn:
                //  恢复默认设置
                if (!checkBox106.isChecked()) {
                    flag = true;
                    checkBox106.toggle();
                    MsgClassSP.saveProcess106(this, flag);
                }
                if (checkBoxGuoji.isChecked()) {
                    flag = false;
                    checkBoxGuoji.toggle();
                    MsgClassSP.saveProcessGuoji(this, flag);
                }
                if (checkBox9.isChecked()) {
                    flag = false;
                    checkBox9.toggle();
                    MsgClassSP.saveProcess9(this, flag);
                }
                // The cached white numbers are cleared here and rebuilt in onDestroy.
                RecipientIdCache.getInstance().clearWhiteNumbers();
                // This toast is shown even when every box was already at its default and nothing
                // was saved.
                BaseToast.makeText(this, "通知信息归档设置已经恢复默认", 0).show();
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds the white-number cache once, when leaving, so it picks up every change made on
        // this screen.
        RecipientIdCache.getInstance().refreshWhiteNums();
    }
}
