/*
 * Lets a logged-in user choose how contacts are uploaded and downloaded during sync, and toggle
 * the copy-to-recycle-bin and MMS backup options. Both mode rows open one shared ChooseDialog
 * filled with a ModeAdapter. Taps in the adapter go through modeSelectedListener into selectedMode
 * and selectedIndex, and dialogConfirmListener saves that pair to SyncPreferences and refreshes
 * the summary titles. The recycle row shows a hint dialog before the bin is first enabled. The
 * static updateSyncState works without an instance and broadcasts changes in the sync on/off
 * state.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.ChooseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

public class SettingSyncActivity extends ICloudActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private IcloudActionBar actionBar;
    private View uploadSwitch;
    /**
     * Index order matters: updateModeTitles picks entries 0 and 1 from this array, and a stored
     * status of 2 means the manual-choice entry.
     */
    private String[] uploadModes = { "手机通讯录覆盖云端", "手机通讯录与云端合并", "每次手动选择" };
    private String[] downloadModes = { "云端通讯录覆盖手机", "云端通讯录与手机合并", "每次手动选择" };
    private View downloadSwitch;
    private TextView downloadTitle, uploadTitle;
    private CheckBox recycleCheckBox;
    private LayoutInflater inflater;
    private ChooseDialog chooseDialog;
    private RelativeLayout mmsSyncLayout;
    private CheckBox mmsBackupCheckBox;
    private HintsDialog recycleHintDialog;

    private View recycleSwitch;

    /**
     * Holds the code of the open dialog: 2 for upload, 3 for download, and -1 when no dialog is
     * open or after cancel. selectedIndex holds the option chosen but not yet confirmed.
     */
    private int selectedMode = -1;
    private int selectedIndex = -1;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_sync_activity);
        this.context = this;
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("备份设置");
        actionBar.setDisplayAsUpTitleIBActionVisibility(View.GONE);
        actionBar.setDisplayAsUpTitleIBMoreVisibility(View.GONE);
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        initViews();
        // The titles need the views that initViews binds, so it must run after initViews.
        updateModeTitles();

        // Launches the login screen over this one when there is no logged-in entity;
        // onActivityResult later closes this screen if the user is still logged out.
        if (!isLoggedIn()) {
            AppUtils.startActivityByName(this, "SettingNewLoginMainActivity", null, 0);
        }
    }

    private void initViews() {
        uploadSwitch = findViewById(R.id.setting_upload_switch);
        uploadSwitch.setOnClickListener(this);
        downloadSwitch = findViewById(R.id.setting_download_switch);
        downloadSwitch.setOnClickListener(this);

        mmsSyncLayout = (RelativeLayout) findViewById(R.id.setting_mms_sync_layout);
        mmsSyncLayout.setOnClickListener(this);
        mmsBackupCheckBox = (CheckBox) findViewById(R.id.setting_mms_backup_cb);

        recycleSwitch = findViewById(R.id.setting_recycle_switch);
        recycleSwitch.setOnClickListener(this);

        downloadTitle = (TextView) findViewById(R.id.sync_download_title);
        uploadTitle = (TextView) findViewById(R.id.sync_upload_title);
        recycleCheckBox = (CheckBox) findViewById(R.id.sync_recycle_switch);

        // The checkbox state is read from preferences here. The whole row is hidden when
        // PermissionUtils.canUseRecycleBin returns false.
        refreshRecycleCheckBox();
        updateRecycleSwitchVisibility();
    }

    private void updateRecycleSwitchVisibility() {
        boolean isShowRecycle = PermissionUtils.canUseRecycleBin(context);
        if (isShowRecycle) {
            recycleSwitch.setVisibility(View.VISIBLE);
        } else {
            recycleSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog reference is dropped so the next row tap builds a new dialog through
        // showChooseDialog.
        if (chooseDialog != null) {
            chooseDialog.dismiss();
        }
        chooseDialog = null;
        dismissHintsDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_upload_switch:
                EventTracker.tracker.onEvent(this, "settingBackup_upload_mode");
                // showChooseDialog must run before setAdapter, because it recreates chooseDialog
                // after onPause has cleared it. The pending index starts at the stored upload
                // status, so confirming without a tap saves the same value again.
                showChooseDialog("选择上传通讯录方式", "取消", "确定", dialogConfirmListener);
                this.selectedMode = 2;
                this.selectedIndex = SyncPreferences.getUploadStatus(this);
                chooseDialog.setAdapter(new ModeAdapter(uploadModes, selectedMode)
                        .setItemSelectedListener(modeSelectedListener).setSelected(selectedIndex));
                break;
            case R.id.setting_download_switch:
                EventTracker.tracker.onEvent(this, "settingBackup_download_mode");
                showChooseDialog("选择下载通讯录方式", "取消", "确定", dialogConfirmListener);
                this.selectedMode = 3;
                this.selectedIndex = SyncPreferences.getDownloadStatus(this);
                chooseDialog.setAdapter(new ModeAdapter(downloadModes, selectedMode)
                        .setItemSelectedListener(modeSelectedListener).setSelected(selectedIndex));
                break;

            // A checked box means the tap turns the option off. If the box is unchecked and the
            // user has already accepted the hint once, the option turns on at once; otherwise the
            // hint dialog decides.
            case R.id.setting_recycle_switch:
                if (recycleCheckBox.isChecked()) {
                    setRecycleBinEnabled(false);
                } else {
                    EventTracker.tracker.onEvent(this, "settingBackup_close_coversync_copy_recyclebin");
                    if (AppPrefs2.isRecycleBinOpened(this)) {
                        setRecycleBinEnabled(true);
                    } else {
                        showRecycleHintDialog();
                    }
                }
                break;

            case R.id.setting_mms_sync_layout:
                mmsBackupCheckBox.toggle();
                break;

            default:
                // Any other id, such as the action bar back control registered in onCreate, closes
                // the screen.
                finish();
                break;
        }
    }

    private void refreshRecycleCheckBox() {
        // 只有开启了移动回收站功能后，复制到回收站选项才生效
        boolean isRecycleEnabled = AppPrefs2.isRecycleBinOpened(this) && SyncPreferences.isRecycleSwitch(this);
        recycleCheckBox.setChecked(isRecycleEnabled);
    }

    /**
     * Sends sync_switch_state_for_third only when the on/off state changes, then always stores
     * mode. A stored value of 0 counts as on. For example, a stored 1 with status true sends the
     * broadcast, while a stored 0 with status true does not. The user id and name are added only
     * for login type 1.
     */
    public static void updateSyncState(Context context, boolean status, int mode,
            boolean isTipBarOK) {
        boolean oldStatus = SyncPreferences.getCurrentSyncStatusExt(context) == 0;
        if (oldStatus != status) {
            LogUtils2.debug("syncManager", "status=" + status);
            Intent i = new Intent("sync_switch_state_for_third");
            i.putExtra("switch_status", status);
            SyncInfo auth = ContactAccessor.getAuth(context);
            if (auth != null && auth.getLoginType() == 1) {
                i.putExtra("userid", auth.getUserId());
                i.putExtra("username", auth.getUserName());
            }

            context.sendBroadcast(i);
        }

        SyncPreferences.setCurrentSyncStatusExt(context, mode);
    }

    public View.OnClickListener dialogConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int btnTag = (Integer) v.getTag();
            LogUtils2.debug("SettingSyncActivity", "mode:" + selectedMode + " sel:" + selectedIndex);
            ContactAccessor.getAuth(SettingSyncActivity.this);
            // 标签 0 表示取消
            if (btnTag == 0) {
                selectedMode = -1;
                selectedIndex = -1;
            } else {
                // Confirming writes selectedIndex to the upload or download preference according
                // to selectedMode; when selectedMode is -1 nothing is saved. The dialog is hidden
                // rather than dismissed, so showChooseDialog can show it again.
                if (selectedMode == 2) {
                    SyncPreferences.setUploadStatus(SettingSyncActivity.this, selectedIndex);
                    updateModeTitles();
                } else if (selectedMode == 3) {
                    SyncPreferences.setDownloadStatus(SettingSyncActivity.this, selectedIndex);
                    updateModeTitles();
                }
            }
            chooseDialog.hide();

        }
    };

    /**
     * Single-choice list for the mode dialog, where title, mode, selected and listener come from
     * ChooseDialog.ChooseDialogAdapter. A radio tap and a row tap both set selected, report mode
     * and index to the listener, and redraw so that only one radio button is checked.
     */
    class ModeAdapter extends ChooseDialog.ChooseDialogAdapter implements View.OnClickListener {
        ModeAdapter(String[] title, int mode) {
            super(title, mode);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_single_choose, null);
            }
            TextView t = (TextView) convertView.findViewById(R.id.item_title);
            RadioButton rb = (RadioButton) convertView.findViewById(R.id.radio_button_select);
            // The row position is stored on the radio button so that its click handler can tell
            // which option was tapped, even in a reused row view.
            rb.setTag(position);
            rb.setOnClickListener(this);
            // Both branches set the checked state because convertView may be a reused row that
            // still shows an earlier check.
            if (position == (selected)) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            if (mode == 1 && position == 0) {
                VipClient.getInstance().updateVisibility(context, convertView.findViewById(R.id.vip_tips), false);
            } else {
                convertView.findViewById(R.id.vip_tips).setVisibility(View.GONE);
            }

            t.setText(title[position]);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            selected = (Integer) v.getTag();
            if (listener != null) {
                listener.onSelected(mode, selected);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selected = position;
            if (listener != null) {
                listener.onSelected(mode, selected);
            }
            notifyDataSetChanged();

        }
    }

    /**
     * Stores the adapter's mode and index as pending until the confirm button saves them or cancel
     * clears them.
     */
    public ChooseDialog.OnItemSelectedListener modeSelectedListener = new ChooseDialog.OnItemSelectedListener() {

        @Override
        public void onSelected(int mode, int index) {
            LogUtils2.debug("SettingSyncActivity", "mode:" + mode + "  index:" + index);
            selectedIndex = index;
            selectedMode = mode;
        }
    };

    private boolean isLoggedIn() {
        // The user counts as logged in only when ContactAccessor.getEntity reports a result.
        if (ContactAccessor.getEntity(this).isResult()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning the switch off is tracked, but the new state is saved in both directions.
        if (!isChecked) {
            EventTracker.tracker.onEvent(context, "settingBackup_close_blackwhite");
        }
        SyncPreferences.setBlackwhiteStatus(this, isChecked);
    }

    /**
     * Upload and download follow the same rule: a status of 2 hides the title, a status of 1 or
     * more shows entry 1, and anything lower shows entry 0. For example, an upload status of 0
     * shows the cloud-overwrite text and 1 shows the merge text.
     */
    public void updateModeTitles() {
        int mode = SyncPreferences.getUploadStatus(this);
        if (mode != 2) {
            uploadTitle.setText(uploadModes[mode >= 1 ? 1 : 0]);
            uploadTitle.setVisibility(View.VISIBLE);
        } else {
            uploadTitle.setVisibility(View.GONE);
        }
        mode = SyncPreferences.getDownloadStatus(this);
        if (mode != 2) {
            downloadTitle.setText(downloadModes[mode >= 1 ? 1 : 0]);
            downloadTitle.setVisibility(View.VISIBLE);
        } else {
            downloadTitle.setVisibility(View.GONE);
        }

    }

    public void showChooseDialog(String title, String btn1, String btn2,
            final View.OnClickListener dialogConfirmListener2) {
        // One dialog serves both upload and download. Each call resets its title, buttons and
        // click listener, so the listener from the latest call is the one used.
        if (chooseDialog == null) {
            chooseDialog = new ChooseDialog(this, title);
        }
        chooseDialog.setTitle(title);
        chooseDialog.setNegative(btn1);
        chooseDialog.setPositive(btn2);
        chooseDialog.setOnClickListener(dialogConfirmListener2);
        chooseDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on return to this screen; a user who is still not logged in cannot stay here.
        if (!isLoggedIn()) {
            finish();
        }
    }

    /**
     * Writes the preference, updates the checkbox and passes the same flag to
     * ContactSyncManager.setPaused. Enabling the option therefore sets the sync manager's paused
     * flag, and disabling it clears the flag.
     */
    private void setRecycleBinEnabled(boolean enable) {
        SyncPreferences.setRecycleSwitch(SettingSyncActivity.this, enable);
        recycleCheckBox.setChecked(enable);
        ContactSyncManager.getInstance().setPaused(enable);
    }

    /**
     * The dialog is built once and reused. Confirming enables the option and records that the bin
     * was opened, so later taps on the row skip this dialog. Closing the dialog without confirming
     * leaves the checkbox unchanged.
     */
    private void showRecycleHintDialog() {
        if (recycleHintDialog == null) {
            String title = getString(R.string.setting_recyle_dialog_title);
            String content = getString(R.string.setting_recyle_dialog_content);

            recycleHintDialog = new HintsDialog(this, title, content);
            recycleHintDialog.setButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String inputValue) {
                    setRecycleBinEnabled(true);
                    AppPrefs2.setRecycleBinOpened(SettingSyncActivity.this, true);
                }
            });
        }
        recycleHintDialog.show();
    }

    private void dismissHintsDialog() {
        // Dismisses the dialog only when it exists and is showing, so onPause can call this
        // whether or not the dialog was ever opened.
        if (recycleHintDialog != null && recycleHintDialog.isShowing()) {
            recycleHintDialog.dismiss();
        }
    }
}
