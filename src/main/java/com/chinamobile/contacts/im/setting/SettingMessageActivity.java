/*
 * Runs the message settings screen. It offers switches for the forward prefix, SMS archiving, the
 * recycle bin and collected-message backup, plus links to sub-screens, an MMS access point setup
 * and a help page. onCreate builds the action bar, sets context and binds the views. onResume then
 * reloads each switch from MessagePrefs or SyncPreferences, so the screen matches the stored
 * values when the user returns from another screen. onClick dispatches on the view id, and
 * onActivityResult picks up the two actions that wait for login, using the request code to tell
 * them apart.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.manager.MessageSyncManager;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * The activity acts as its own click listener and its own preference listener, so `this` is what
 * gets passed to setOnClickListener and to the preference registration.
 */
public class SettingMessageActivity extends ICloudActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {
    private RelativeLayout apnLayout;
    private IcloudActionBar actionBar;
    /**
     * Holds the activity itself. It is assigned in initContext, and every pref, toast and dialog
     * call below reads it, so it must be set before initViews runs.
     */
    private Context context;
    private CheckBox forwardCheckBox;
    private RelativeLayout forwardLayout;
    private RelativeLayout secondSendLayout;
    private RelativeLayout recycleSmsLayout;
    private RelativeLayout classifyLayout;
    private RelativeLayout classifyDetailLayout;
    private RelativeLayout quickGroupHelpLayout;
    private RelativeLayout setDefaultLayout;
    private RelativeLayout remindLayout;
    private RelativeLayout collectBackupLayout;
    private CheckBox mmsBackupCheckBox;
    private CheckBox recycleSmsCheckBox;
    private CheckBox classifyCheckBox;
    private CheckBox collectBackupCheckBox;
    /**
     * These two request codes let onActivityResult tell which action to resume once login returns.
     */
    private final int groupLoginRequestCode = 10097;
    private final int backupLoginRequestCode = 10099;

    /**
     * Builds an explicit intent for this screen with no extras, so callers can open it without
     * naming the class.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingMessageActivity.class);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs requestWindowFeature before setContentView; calling it after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_message_activity);
        initActionBar();
        // Must come before initViews, because updateRecycleSmsVisibility inside initViews passes
        // context to PermissionUtils and would get null otherwise.
        initContext();
        initViews();
        // This listener is registered here and removed in onDestroy. The callback does nothing, so
        // the pair only keeps registration balanced.
        MessagePrefs.getPrefs(this).registerOnSharedPreferenceChangeListener(this);
    }

    private void initActionBar() {
        this.actionBar = getIcloudActionBar();
        this.actionBar.setNavigationMode(2);
        this.actionBar.setDisplayAsUpTitle("信息设置");
        // The back area is wired to this activity, so its tap reaches onClick as
        // R.id.iab_back_area and ends in onBackPressed.
        this.actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        this.actionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void initContext() {
        this.context = this;
    }

    /**
     * Each row layout is the click target that onClick dispatches on. The checkboxes are only
     * bound here for display, and their checked states are filled in onResume, not in this method.
     */
    private void initViews() {
        this.forwardLayout = (RelativeLayout) findViewById(R.id.setting_messge_forward_layout);
        this.forwardLayout.setOnClickListener(this);
        this.apnLayout = (RelativeLayout) findViewById(R.id.setting_item_setapn);
        this.apnLayout.setOnClickListener(this);
        this.secondSendLayout = (RelativeLayout) findViewById(R.id.setting_second_send);
        this.secondSendLayout.setOnClickListener(this);
        this.recycleSmsLayout = (RelativeLayout) findViewById(R.id.setting_recycle_sms);
        this.recycleSmsLayout.setOnClickListener(this);
        this.classifyLayout = (RelativeLayout) findViewById(R.id.setting_item_classify);
        this.classifyLayout.setOnClickListener(this);
        this.classifyDetailLayout = (RelativeLayout) findViewById(R.id.setting_message_classify);
        this.classifyDetailLayout.setOnClickListener(this);
        this.quickGroupHelpLayout = (RelativeLayout) findViewById(R.id.setting_quick_gruoup_help);
        this.quickGroupHelpLayout.setOnClickListener(this);
        this.setDefaultLayout = (RelativeLayout) findViewById(R.id.setting_message_set_def);
        this.setDefaultLayout.setOnClickListener(this);
        collectBackupLayout = (RelativeLayout) findViewById(R.id.setting_mms_collect_backup_layout);
        collectBackupLayout.setOnClickListener(this);
        this.remindLayout = (RelativeLayout) findViewById(R.id.setting_message_remind);
        this.remindLayout.setOnClickListener(this);
        this.forwardCheckBox = (CheckBox) findViewById(R.id.setting_messge_forward_cb);
        this.mmsBackupCheckBox = (CheckBox) findViewById(R.id.setting_mms_backup_cb);
        this.recycleSmsCheckBox = (CheckBox) findViewById(R.id.setting_recycle_sms_cb);
        this.classifyCheckBox = (CheckBox) findViewById(R.id.setting_item_classify_cb);
        this.collectBackupCheckBox = (CheckBox) findViewById(R.id.setting_mms_collect_backup_cb);
        // Runs once here so the row is already shown or hidden before the first onResume
        // recomputes it.
        updateRecycleSmsVisibility();
    }

    /**
     * GONE, unlike INVISIBLE, takes the recycle row out of the layout, so the rows below move up
     * when the bin is not usable.
     */
    private void updateRecycleSmsVisibility() {
        if (PermissionUtils.canUseRecycleBin(context)) {
            this.recycleSmsLayout.setVisibility(View.VISIBLE);
        } else {
            this.recycleSmsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume because recycle-SMS availability can change while this screen
        // is in the background.
        updateRecycleSmsVisibility();

        // Each box is read straight from storage rather than kept in a field, so a value changed
        // on another screen shows up when the user comes back.
        this.forwardCheckBox.setChecked(MessagePrefs.getForwardAddPrefixMessageReceive(this.context));
        // Any classify mode above 0 shows as checked and also reveals the classify detail row
        // below.
        this.classifyCheckBox.setChecked(MessagePrefs.getMessageClassify(this.context) > 0);
        // The same stored mode is read again for the detail row. For example, mode 1 checks the
        // box and shows the row, while mode 0 clears the box and hides the row.
        if (MessagePrefs.getMessageClassify(context) > 0) {
            classifyDetailLayout.setVisibility(View.VISIBLE);
        } else {
            classifyDetailLayout.setVisibility(View.GONE);
        }
        this.recycleSmsCheckBox.setChecked(MessagePrefs.getIsRecycleSms(this.context));
        // The collect-backup flag is kept in SyncPreferences, the same store that the
        // collect-backup click and onActivityResult write to.
        collectBackupCheckBox.setChecked(SyncPreferences.isCollectBackup(this.context));
    }

    /**
     * Unregisters before super.onDestroy, matching the registration in onCreate on the same
     * MessagePrefs preferences.
     */
    protected void onDestroy() {
        MessagePrefs.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    }

    /**
     * Each case ends with break, except the collect-backup path that returns early. An id with no
     * case falls to default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.setting_messge_forward_layout:
                // This event is logged on every tap of the row, before the current box state
                // decides which way the switch goes.
                EventTracker.onEvent(context, "settingMms_addPrefix_on");
                // Turning the prefix off asks for confirmation, and the flag and box change only
                // on the positive button. Turning it on is applied at once.
                if (forwardCheckBox.isChecked()) {
                    HintsDialog hintsDialog = new HintsDialog(context, "转发设置", "关闭后，转发收到的信息时，" +
                            "不自动添加“转发自...”前缀。");
                    // Only a positive-button listener is set. Closing the dialog any other way
                    // leaves both the box and the stored flag as they were.
                    hintsDialog.setButton(new BaseDialog.ButtonListener() {

                        @Override
                        public void OnPositiveButtonClickListener(String action) {
                            forwardCheckBox.setChecked(false);
                            MessagePrefs.setForwardAddPrefixMessageReceive(context, false);
                        }
                    }, R.string.setting_close);
                    hintsDialog.show();
                } else {
                    MessagePrefs.setForwardAddPrefixMessageReceive(context, true);
                    forwardCheckBox.setChecked(true);
                }
                break;
            case R.id.setting_item_classify:
                // Closing archiving sets mode 0 and opening sets mode 1; elsewhere any mode above
                // 0 counts as enabled.
                if (classifyCheckBox.isChecked()) {
                    HintsDialog hintsDialog = new HintsDialog(context, "短信归档", "关闭后，接收端口类" +
                            "短信将不再自动归档。");
                    hintsDialog.setButton(new BaseDialog.ButtonListener() {

                        @Override
                        public void OnPositiveButtonClickListener(String action) {
                            classifyCheckBox.setChecked(false);
                            classifyDetailLayout.setVisibility(View.GONE);
                            MessagePrefs.setMessageClassify(context, 0);
                            // The recipient cache is refilled on a background executor after the
                            // mode changes, so the UI thread is not blocked.
                            Main.executor.execute(new Runnable() {

                                public void run() {
                                    RecipientIdCache.fill();
                                }
                            });
                        }
                    }, R.string.setting_close);
                    hintsDialog.show();
                } else {
                    // The open event is logged as the dialog appears, before the user has
                    // confirmed anything.
                    EventTracker.onEvent(this, "settingMms_open_mmsClassify");
                    HintsDialog hintsDialog = new HintsDialog(context, "短信归档", "是否开启端口类短信归" +
                            "档？");
                    hintsDialog.setButton(new BaseDialog.ButtonListener() {

                        @Override
                        public void OnPositiveButtonClickListener(String action) {
                            classifyCheckBox.setChecked(true);
                            classifyDetailLayout.setVisibility(View.VISIBLE);
                            MessagePrefs.setMessageClassify(context, 1);
                            Main.executor.execute(new Runnable() {

                                public void run() {
                                    RecipientIdCache.fill();
                                }
                            });
                        }
                    }, R.string.setting_btn_open);
                    hintsDialog.show();
                }
                break;
            case R.id.setting_message_classify:
                // This row is shown only while classify is on, as set in onResume and in the
                // classify dialogs, and it opens SettingNotificationActivity.
                startActivity(new Intent().setClass(this, SettingNotificationActivity.class));
                break;
            case R.id.setting_second_send:
                // Without a login the user is sent to the login screen and has to tap again
                // afterwards; no result is awaited here.
                if (ContactAccessor.getEntity(context).isResult()) {
                    startActivity(SettingGroupsDetialActivity.createIntent(context));
                } else {
                    Intent intent = new Intent().setClass(context, SettingNewLoginMainActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.setting_item_setapn:
                try {
                    // A return of 1 means the MMS access point was already configured. Any other
                    // return counts as newly set, and an exception asks the user to configure it
                    // by hand.
                    if (CommonTools.getInstance().createOrUpdateMmsApnConfig(context) == 1) {
                        BaseToast.makeText(context, "接入点已存在", Toast.LENGTH_SHORT).show();
                    } else {
                        BaseToast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    BaseToast.makeText(context, "设置不成功，请手动设置", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.setting_recycle_sms:
                // The recycle switch is applied immediately with no confirmation, and an event is
                // logged only when it is turned off.
                if (recycleSmsCheckBox.isChecked()) {
                    EventTracker.onEvent(context, "settingMms_close_recycleSms");
                    MessagePrefs.setIsRecycleSms(context, false);
                    recycleSmsCheckBox.setChecked(false);
                } else {
                    MessagePrefs.setIsRecycleSms(context, true);
                    recycleSmsCheckBox.setChecked(true);
                }
                break;
            case R.id.setting_quick_gruoup_help:
                // Unlike the second-send row, this path waits for the login result under
                // groupLoginRequestCode, so onActivityResult can open the groups screen without a
                // second tap.
                if (!AccountUtils.isLoggedIn(this)) {
                    Intent intent = new Intent(this, SettingNewLoginMainActivity.class);
                    this.startActivityForResult(intent, groupLoginRequestCode);
                } else {
                    Intent intent = new Intent(this, SettingGroupsDetialActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.setting_message_set_def:
                EventTracker.onEvent(this, "sms_setting_default_client");
                // With no network, only the toast is shown and no browser screen opens.
                if (!AppUtils.isNetworkAvailable(SettingMessageActivity.this.context)) {
                    BaseToast.makeText(this.context, "网络不给力,请检查网络设置", 1000).show();
                } else {
                    Intent intent = new Intent(context, BrowserActivity.class);
                    // Manufacturers are matched case-insensitively, and each gets its own help
                    // page. Samsung is split at SDK 19, and an unmatched manufacturer falls
                    // through to the general page.
                    if ("OPPO".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=4");
                    } else if ("BBK".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=5");
                    } else if ("HUAWEI".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=6");
                    } else if ("Coolpad".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=7");
                    } else if ("LENOVO".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=8");
                    } else if ("SAMSUNG".equalsIgnoreCase(AppUtils.getManufacturer()) && AppUtils.getSdkVersion() >= 19) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=9");
                    } else if ("SAMSUNG".equalsIgnoreCase(AppUtils.getManufacturer()) && AppUtils.getSdkVersion() < 19) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=10");
                    } else if ("Sony".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=11");
                    } else if ("K-Touch".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=12");
                    } else if ("XIAOMI".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=13");
                    } else if ("ZTE".equalsIgnoreCase(AppUtils.getManufacturer())) {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5&inThird=14");
                    } else {
                        intent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=5");
                    }
                    // Every branch shares this title, so BrowserActivity always gets a title and a
                    // url extra.
                    intent.putExtra("title", "如何设置默认短信客户端");
                    // Started through context, which is this activity, so the new screen opens on
                    // top of this one.
                    this.context.startActivity(intent);
                }
                break;
            case R.id.setting_mms_collect_backup_layout:
                // Only enabling needs the sync permission check. If that check fails, nothing
                // changes and the box stays unchecked. Disabling never checks.
                if (!SyncPreferences.isCollectBackup(context) && !SyncRpc.checkNetworkAvailable(context, false)) {
                    // A return here has the same effect as break, since nothing follows the switch
                    // in onClick.
                    return;
                } else if (SyncPreferences.isCollectBackup(context)) {
                    SyncPreferences.setCollectBackup(context, false);
                    EventTracker.onEvent(this, "smsSetting_mms_backup_close");
                    collectBackupCheckBox.setChecked(false);
                } else if (AccountUtils.isLoggedIn(context)) {
                    SyncPreferences.setCollectBackup(context, true);
                    collectBackupCheckBox.setChecked(true);
                    startContactSync();
                } else {
                    Intent intent = new Intent(this, SettingNewLoginMainActivity.class);
                    // The box stays unchecked and the flag stays off until onActivityResult sees
                    // that the user is logged in.
                    startActivityForResult(intent, backupLoginRequestCode);
                }
                break;
            case R.id.setting_message_remind:
                Intent intent = new Intent(this, SettingMessageRemindActivity.class);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * super is called first, then the request code picks the action to resume. Any other request
     * code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils2.log("SettingMessageActivity", "onActivityResult");
        if (groupLoginRequestCode == requestCode) {
            // The groups screen opens only if login actually succeeded; backing out of login does
            // nothing.
            if (AccountUtils.isLoggedIn(this)) {
                Intent intent = new Intent(this, SettingGroupsDetialActivity.class);
                startActivity(intent);
            }
        } else if (backupLoginRequestCode == requestCode) {
            // The result code is ignored; the login state alone decides whether backup is enabled.
            if (AccountUtils.isLoggedIn(this)) {
                SyncPreferences.setCollectBackup(context, true);
                collectBackupCheckBox.setChecked(true);
                startContactSync();
            }
        }
    }

    /**
     * Starts the collected-message backup, then retries once if the sync login is not ready.
     */
    public void startContactSync() {
        // init2 runs once on each call, before the first ensureLogin. The delayed retry below
        // calls ensureLogin again without running init2 again.
        MessageSyncManager.getInstance().init2(context);
        // If ensureLogin returns false, a single retry is posted 10000 ms later (10 s). A failure
        // on that retry is not retried again.
        if (MessageSyncManager.getInstance().ensureLogin()) {
            MessageSyncManager.getInstance().backupCollectMessages();
        } else {
            // try once more after ten seconds
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // If this second ensureLogin also returns false, the backup is skipped
                    // silently and the user sees no message.
                    if (MessageSyncManager.getInstance().ensureLogin()) {
                        MessageSyncManager.getInstance().backupCollectMessages();
                    }
                }
            }, 10000);
        }
    }
}
