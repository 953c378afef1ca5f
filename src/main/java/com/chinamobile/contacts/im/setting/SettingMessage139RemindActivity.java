/*
 * Shows a settings screen for two 139 mail options, the email arrival reminder and SMS aggregation
 * display, and keeps them in step with a server. On creation it fills both checkboxes from local
 * preferences and shows the current account. If the network is up, it then runs QueryTask, which
 * posts a config-get request to the mail-remind URL and overwrites the checkboxes with the
 * server's values. Tapping a row runs UpdateTask to request the opposite status for that one
 * setting, and the checkbox flips only after a successful reply. Both tasks share the activity's
 * progressDialog field, and onDestroy dismisses whatever dialog is still open.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.setting.manager.SettingManager;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import org.json.JSONObject;

public class SettingMessage139RemindActivity extends ICloudActivity implements View.OnClickListener {

    private IcloudActionBar actionBar;
    private RelativeLayout emailArrivalRemindLayout;
    private RelativeLayout smsAggregationDisplayLayout;
    private CheckBox emailArrivalRemindCheckBox;
    private CheckBox smsAggregationCheckBox;
    private TextView accountInfoText;
    /**
     * Assigned only in initSettings, so any code that reads it must run after initSettings.
     */
    private Context context;
    /**
     * Shared by both tasks: each onPreExecute replaces it and each result handler clears it, so at
     * most one dialog is tracked at a time.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_139remind_activity);
        initViews();
    }

    private void initViews() {
        this.emailArrivalRemindLayout = (RelativeLayout) findViewById(R.id.received_email_arrival_remind_ly);
        this.emailArrivalRemindLayout.setOnClickListener(this);
        this.smsAggregationDisplayLayout = (RelativeLayout) findViewById(R.id.sms_aggregation_display_ly);
        this.smsAggregationDisplayLayout.setOnClickListener(this);
        this.emailArrivalRemindCheckBox = (CheckBox) findViewById(R.id.received_email_arrival_remind_cbx);
        this.smsAggregationCheckBox = (CheckBox) findViewById(R.id.sms_aggregation_display_cbx);
        this.accountInfoText = (TextView) findViewById(R.id.account_info);
        initActionBar();
        // Must come before the network check below, because initSettings is what assigns context;
        // reversing the two would pass a null context to isNetworkAvailable.
        initSettings();
        // With no network, the checkboxes keep the locally stored values and the user only sees a
        // "poor network, check settings" toast.
        if (!AppUtils.isNetworkAvailable(context)) {
            BaseToast.makeText(this.context, "网络不给力,请检查网络设置", 1000).show();
        } else {
            // The empty String array gives doInBackground a String[] to cast; requestQuery ignores
            // its contents.
            new QueryTask().executeOnMainExecutor(new String[0]);
        }
    }

    private void initActionBar() {
        this.actionBar = getIcloudActionBar();
        this.actionBar.setNavigationMode(2);
        this.actionBar.setDisplayAsUpTitle("139邮件提醒设置");
        this.actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        this.actionBar.setDisplayAsUpTitleBtn("", null);
    }

    /**
     * Local preferences give an immediate display, which QueryTask may later overwrite with the
     * server's state.
     */
    private void initSettings() {
        this.context = this;
        this.emailArrivalRemindCheckBox.setChecked(SettingsPrefs.isEmailArrivalRemind(this.context));
        this.smsAggregationCheckBox.setChecked(SettingsPrefs.isSmsAggregationDisplay(this.context));
        this.accountInfoText.setText("当前账号:" + AccountUtils.getAccount(this.context));
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open dialog from outliving the activity if a task has not
        // finished yet.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * The checkboxes are not toggled here. Each row click only sends the opposite status, and
     * UpdateTask toggles the box once the server confirms.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                return;
            case R.id.received_email_arrival_remind_ly:
                if (!AppUtils.isNetworkAvailable(this.context)) {
                    BaseToast.makeText(this.context, "网络不给力,请检查网络设置", 1000).show();
                    return;
                } else if (this.emailArrivalRemindCheckBox.isChecked()) {
                    new UpdateTask("0", "").executeOnMainExecutor(new String[0]);
                    return;
                } else {
                    new UpdateTask("1", "").executeOnMainExecutor(new String[0]);
                    return;
                }
            case R.id.sms_aggregation_display_ly:
                if (!AppUtils.isNetworkAvailable(this.context)) {
                    BaseToast.makeText(this.context, "网络不给力,请检查网络设置", 1000).show();
                    return;
                } else if (this.smsAggregationCheckBox.isChecked()) {
                    new UpdateTask("", "0").executeOnMainExecutor(new String[0]);
                    return;
                } else {
                    new UpdateTask("", "2").executeOnMainExecutor(new String[0]);
                    return;
                }
            default:
                return;
        }
    }

    // An empty status leaves that setting unchanged; only the non-empty one is sent and toggled.
    private class UpdateTask extends MainExecutorTask {
        /**
         * Exactly one of these two fields is non-empty for every task built in onClick. The empty
         * one tells handleUpdateResult which checkbox to flip.
         */
        private String emailStatus = "";
        private String smsStatus = "";

        public UpdateTask(String emailStatus, String smsStatus) {
            this.emailStatus = emailStatus;
            this.smsStatus = smsStatus;
        }

        protected Object doInBackground(Object[] params) {
            return requestUpdate((String[]) params);
        }

        protected void onPostExecute(Object result) {
            handleUpdateResult((String) result);
        }

        /**
         * The params argument is unused; the request body comes entirely from the two status
         * fields and the context.
         */
        protected String requestUpdate(String... params) {
            String postData = SettingManager.buildMailConfigSet(SettingMessage139RemindActivity.this.context, this.emailStatus, this.smsStatus);
            LogUtils2.d("dev", "postData " + ServerUrls.MAIL_REMIND_URL + "  " + postData);
            String result = SyncNetwork.postRequest(SettingMessage139RemindActivity.this.context, new String[]{ServerUrls.MAIL_REMIND_URL, postData});
            LogUtils2.d("dev", "result " + result);
            return result;
        }

        /**
         * Cancelable is set to false, so the user cannot dismiss the dialog and tap again while
         * the request is still in flight.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (SettingMessage139RemindActivity.this.progressDialog != null) {
                    SettingMessage139RemindActivity.this.progressDialog.dismiss();
                    SettingMessage139RemindActivity.this.progressDialog = null;
                }
                SettingMessage139RemindActivity.this.progressDialog = new ProgressDialog(SettingMessage139RemindActivity.this.context, "");
                SettingMessage139RemindActivity.this.progressDialog.setCancelable(false);
                if (!SettingMessage139RemindActivity.this.progressDialog.isShowing()) {
                    SettingMessage139RemindActivity.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called from onPostExecute, so the super call here runs the base task's post-execute hook
         * before the dialog is cleared.
         */
        protected void handleUpdateResult(String result) {
            super.onPostExecute(result);
            if (SettingMessage139RemindActivity.this.progressDialog != null) {
                SettingMessage139RemindActivity.this.progressDialog.dismiss();
                SettingMessage139RemindActivity.this.progressDialog = null;
            }
            try {
                // Success means only that the reply has a "result" object. Its contents are not
                // checked, and the box is toggled from its current state rather than set to the
                // requested value.
                if (new JSONObject(result).optJSONObject("result") != null) {
                    // If both statuses were non-empty, or both empty, neither branch matches and
                    // nothing toggles even on success.
                    if (!TextUtils.isEmpty(this.emailStatus) && TextUtils.isEmpty(this.smsStatus)) {
                        SettingMessage139RemindActivity.this.emailArrivalRemindCheckBox.toggle();
                    } else if (TextUtils.isEmpty(this.emailStatus) && !TextUtils.isEmpty(this.smsStatus)) {
                        SettingMessage139RemindActivity.this.smsAggregationCheckBox.toggle();
                    }
                } else {
                    BaseToast.makeText(SettingMessage139RemindActivity.this.context, "设置失败", 1000).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once per screen creation, and only when the network is available, to replace the
     * locally cached checkbox states with the server's.
     */
    private class QueryTask extends MainExecutorTask {
        protected Object doInBackground(Object[] params) {
            return requestQuery((String[]) params);
        }

        protected void onPostExecute(Object result) {
            handleQueryResult((String) result);
        }

        /**
         * Builds a config-get body and posts it to the same URL UpdateTask uses; the raw response
         * string is handed on to handleQueryResult.
         */
        protected String requestQuery(String... params) {
            String postData = SettingManager.buildMailConfigGet(SettingMessage139RemindActivity.this.context);
            LogUtils2.d("dev", "postData " + ServerUrls.MAIL_REMIND_URL + "  " + postData);
            String result = SyncNetwork.postRequest(SettingMessage139RemindActivity.this.context, new String[]{ServerUrls.MAIL_REMIND_URL, postData});
            LogUtils2.d("dev", "result " + result);
            return result;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (SettingMessage139RemindActivity.this.progressDialog != null) {
                    SettingMessage139RemindActivity.this.progressDialog.dismiss();
                    SettingMessage139RemindActivity.this.progressDialog = null;
                }
                // Same dialog handling as UpdateTask, except this one shows "querying..." while
                // waiting.
                SettingMessage139RemindActivity.this.progressDialog = new ProgressDialog(SettingMessage139RemindActivity.this.context, "正在查询...");
                SettingMessage139RemindActivity.this.progressDialog.setCancelable(false);
                if (!SettingMessage139RemindActivity.this.progressDialog.isShowing()) {
                    SettingMessage139RemindActivity.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void handleQueryResult(String result) {
            super.onPostExecute(result);
            if (SettingMessage139RemindActivity.this.progressDialog != null) {
                SettingMessage139RemindActivity.this.progressDialog.dismiss();
                SettingMessage139RemindActivity.this.progressDialog = null;
            }
            try {
                // A reply with no "result" object shows a "query failed" toast and leaves both
                // checkboxes at their local-preference values.
                JSONObject jsonObject = new JSONObject(result).optJSONObject("result");
                if (jsonObject != null) {
                    // optString returns an empty string when the key is missing, so an absent
                    // "notifystatus" leaves the email box unchanged.
                    String emailStatus = jsonObject.optString("notifystatus");
                    // Example: "0" unchecks the box, while "1", or any other non-empty value,
                    // checks it.
                    if (!TextUtils.isEmpty(emailStatus) && TextUtils.equals(emailStatus, "0")) {
                        SettingMessage139RemindActivity.this.emailArrivalRemindCheckBox.setChecked(false);
                    } else if (!(TextUtils.isEmpty(emailStatus) || TextUtils.equals(emailStatus, "0"))) {
                        SettingMessage139RemindActivity.this.emailArrivalRemindCheckBox.setChecked(true);
                    }
                    // Unlike the email status, only "0" and "2" are recognised here; any other
                    // value, including an empty one, leaves the SMS box as it was.
                    String smsStatus = jsonObject.optString("msg_converge");
                    if (!TextUtils.isEmpty(smsStatus) && TextUtils.equals(smsStatus, "0")) {
                        SettingMessage139RemindActivity.this.smsAggregationCheckBox.setChecked(false);
                    } else if (!TextUtils.isEmpty(smsStatus) && TextUtils.equals(smsStatus, "2")) {
                        SettingMessage139RemindActivity.this.smsAggregationCheckBox.setChecked(true);
                    }
                } else {
                    BaseToast.makeText(SettingMessage139RemindActivity.this.context, "查询失败", 1000).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
