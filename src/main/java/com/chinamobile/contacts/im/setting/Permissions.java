/*
 * Runs a permission self-test and then shows help for any failure. The test writes a marked
 * call-log entry, a marked contact and, only when this app is the default SMS app, a marked SMS;
 * it reads each one back by id and then deletes it. A non-cancelable progress dialog stays up
 * while the checks run, and the combined result goes to allPassed. showResults then shows either a
 * pass message or up to seven reason buttons built from problemList. onClick maps button reasonN
 * to problemList index N-1 and opens BrowserActivity on the help address from getHelpUrl, so the
 * button order in showResults and the indexes in onClick must stay in step.
 */
package com.chinamobile.contacts.im.setting;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

public class Permissions extends ICloudActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private IcloudActionBar actionBar;
    private Context context;
    private TextView remainText;
    private Button reason1Button;
    private Button reason2Button;
    private Button reason3Button;
    private Button reason4Button;
    private Button reason5Button;
    private Button reason6Button;
    private Button reason7Button;
    private Button reason8Button;
    /**
     * Assigned only in applyResult, just before showResults reads it; showResults unboxes it, so
     * it must not be read earlier.
     */
    private Boolean allPassed;
    /**
     * collectProblems passes each of these package names to isPackageInstalled, and each one found
     * on the device adds one label.
     */
    private final String qqPimSecurityPackage = "com.tencent.qqpimsecure";
    private final String opdaAlbumPackage = "cn.opda.a.phonoalbumshoushou";
    private final String lbeSecurityPackage = "com.lbe.security";
    private final String mobileAnnPackage = "com.mobileann.MobileAnn";
    private final String qihooMobileSafePackage = "com.qihoo360.mobilesafe";
    /**
     * Starts empty and is replaced only when the checks fail. If allPassed is true it stays empty,
     * so no reason buttons appear. Entry i supplies both the text of button reason(i+1) and the
     * index that onClick reads.
     */
    private ArrayList<String> problemList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions);

        context = this;

        // Starting the check from onCreate means it runs once per activity instance; showResults
        // and the action bar setup both wait for its result.
        PermissionCheckTask permissionCheckTask = new PermissionCheckTask();
        permissionCheckTask.executeOnMainExecutor(new Void[0]);
    }

    /**
     * onPreExecute shows the dialog, doInBackground delegates to runChecks, and onPostExecute
     * passes the Boolean on to applyResult, which renders the results and closes the dialog.
     */
    private class PermissionCheckTask extends MainExecutorTask {

        @Override
        protected Object doInBackground(Object... params) {
            return runChecks((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so it can't be dismissed before the result arrives;
            // only applyResult dismisses it.
            progressDialog = new ProgressDialog(context, "正在检测，请稍后");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Each probe follows the same steps: insert a marked record, query the whole table,
         * compare every row's id with the inserted id, then delete. Every exception is swallowed
         * and leaves that probe's flag false, and the method returns true only if all three flags
         * are true.
         */
        protected Boolean runChecks(Void... params) {
            Boolean call_log_passed = false;
            Boolean contact_passed = false;
            Boolean sms_passed = false;
            Uri call_insert_url = null;
            Uri sms_insert_url = null;
            // 创建一条通话记录，一边验证结果
            try {
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, "和通讯录权限检测记录");
                values.put(CallLog.Calls.DATE, System.currentTimeMillis());
                values.put(CallLog.Calls.DURATION, 10);
                values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
                // If the insert throws or returns null, call_insert_url stays null; parseId below
                // then throws into the catch, and call_log_passed stays false.
                call_insert_url = getContentResolver().insert(CallLog.Calls.CONTENT_URI,
                        values);
            } catch (Exception e) {
            }

            long call_log_id;
            Cursor callCursor = null;
            try {
                call_log_id = ContentUris.parseId(call_insert_url);
                callCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                // Linear scan of every call-log row; it stops at the first row whose _id equals
                // the inserted id.
                if (callCursor != null && callCursor.moveToFirst()) {
                    do {
                        if (callCursor.getLong(callCursor
                                .getColumnIndex("_id")) == call_log_id) {
                            call_log_passed = true;
                            break;
                        }
                    } while (callCursor.moveToNext());
                }
            } catch (Exception e) {
            }

            try {
                AppUtils.closeCursor(callCursor);
                // 删除创建的通话记录
                try {
                    // The delete matches on the marker number rather than the id, so leftover
                    // probe entries from earlier runs go too. A failed delete fails the call-log
                    // check even if the read-back succeeded.
                    getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                            "number=?", new String[]{"和通讯录权限检测记录"});
                } catch (Exception e) {
                    call_log_passed = false;
                }
                // 创建一条联系人，一边验证结果
                long id = 0;
                // On one manufacturer the contact probe is skipped and counted as passed.
                if (!AppUtils.getManufacturer().equals("XIAOMI")) {
                    try {
                        ContentValues values = new ContentValues();
                        // An empty raw contact is inserted first to obtain its id, and then a name
                        // data row points at it; if the first insert fails, id stays 0.
                        Uri rawContactUri = context
                                .getContentResolver().insert(
                                        RawContacts.CONTENT_URI, values);
                        id = ContentUris.parseId(rawContactUri);
                        values.clear();

                        values.put(StructuredName.RAW_CONTACT_ID, id);
                        values.put(
                                ContactsContract.Data.MIMETYPE,
                                StructuredName.CONTENT_ITEM_TYPE);
                        values.put(StructuredName.GIVEN_NAME, "和通讯录权限检测记录");
                        context.getContentResolver().insert(
                                ContactsContract.Data.CONTENT_URI, values);
                    } catch (Exception e) {
                    }

                    Cursor contactCursor = null;
                    try {
                        contactCursor = getContentResolver()
                                .query(ContactsContract.Data.CONTENT_URI,
                                        null, null, null, null);

                        // Scans every Data row and compares its RAW_CONTACT_ID with the id of the
                        // raw contact created above.
                        if (contactCursor != null && contactCursor.moveToFirst()) {
                            do {
                                if (contactCursor
                                        .getLong(contactCursor
                                                .getColumnIndex(RawContacts.Data.RAW_CONTACT_ID)) == id) {
                                    contact_passed = true;
                                    break;
                                }
                            } while (contactCursor.moveToNext());
                        }
                    } catch (Exception e) {
                    }

                    AppUtils.closeCursor(contactCursor);
                    // 删除创建的联系人
                    ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                    try {
                        Uri uri = ContentUris.withAppendedId(
                                RawContacts.CONTENT_URI, id);
                        // With the sync-adapter flag, the contacts provider removes the raw
                        // contact outright instead of only marking it deleted.
                        uri = withSyncAdapterFlag(uri);
                        ContentProviderOperation operation = ContentProviderOperation
                                .newDelete(uri).withYieldAllowed(true).build();
                        operationList.add(operation);
                        // A failure inside applyBatch is only printed and leaves contact_passed as
                        // it is; only an exception while building the operation resets it to
                        // false.
                        try {
                            context.getContentResolver().applyBatch(
                                    ContactsContract.AUTHORITY, operationList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            operationList.clear();
                        }
                    } catch (Exception e) {
                        contact_passed = false;
                    }
                } else {
                    // 小米机型跳过联系人检测
                    contact_passed = true;
                }

                try {
                    // 创建一条短信，一边验证结果
                    if (!CommonTools.getInstance().isDefaultApp(context)) {
                        return call_log_passed && contact_passed && sms_passed;
                    }
                    try {
                        ContentValues values = new ContentValues();
                        values.put("address", "和通讯录权限检测记录");
                        values.put("body", "该信息为和通讯录权限检测使用，实际未产生任何费用，检测完成后会自动删除，您也可以手动删除该信息。");
                        values.put("type", "2");
                        values.put("read", "1");
                        sms_insert_url = getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
                    } catch (Exception e) {
                    }

                    // If the insert failed, sms_insert_url is null and parseId throws to the
                    // enclosing catch; the query and delete are skipped, and sms_passed stays
                    // false.
                    long sms_id = ContentUris.parseId(sms_insert_url);
                    Boolean sms_found = false;
                    Cursor smsCursor = null;
                    try {
                        smsCursor = getContentResolver().query(
                                Uri.parse("content://sms"), null, null, null,
                                null);

                        if (smsCursor != null && smsCursor.moveToFirst()) {
                            do {
                                if (smsCursor.getLong(smsCursor
                                        .getColumnIndex("_id")) == sms_id) {
                                    sms_found = true;
                                    break;
                                }
                            } while (smsCursor.moveToNext());
                        }
                    } catch (Exception e) {
                    }
                    AppUtils.closeCursor(smsCursor);
                    // 删除成功才算短信检测通过
                    try {
                        Uri smsDeleteUri = ContentUris.withAppendedId(MmsUris.Sms.CONTENT_URI, sms_id);
                        getContentResolver().delete(smsDeleteUri, null, null);
                        // sms_passed takes the read-back result only once the delete by id returns
                        // without throwing.
                        sms_passed = sms_found;
                    } catch (Exception e) {
                        LogUtils2.log("smssuccess", "Exceptionfalse");
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }

            return call_log_passed && contact_passed && sms_passed;
        }


        /**
         * Results are rendered before the dialog is dismissed, so the screen is filled by the time
         * the dialog closes.
         */
        protected void applyResult(Boolean passed) {
            super.onPostExecute(passed);
            allPassed = passed;
            showResults();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Adds the caller-is-sync-adapter query parameter set to true to the given uri. For example, a
     * raw contact uri ending in /42 gains that parameter and keeps its path.
     */
    private static Uri withSyncAdapterFlag(Uri uri) {
        return uri
                .buildUpon()
                .appendQueryParameter(
                        ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    @Override
    public void onClick(View v) {
        // The back area and reason8 close the screen. reason1 to reason7 open help for problemList
        // entries 0 to 6.
        switch (v.getId()) {
            case R.id.iab_back_area:
                finish();
                break;
            // get(0) is reached only through a visible reason1 button, and showResults makes that
            // button visible only when the list has at least one entry; the same holds for each
            // later index.
            case R.id.reason1:
                Intent intent1 = new Intent(this, BrowserActivity.class);
                intent1.putExtra("title", "权限检测助手");
                intent1.putExtra("url", getHelpUrl(problemList.get(0)));
                startActivity(intent1);
                break;
            case R.id.reason2:
                Intent intent2 = new Intent(this, BrowserActivity.class);
                intent2.putExtra("title", "权限检测助手");
                intent2.putExtra("url", getHelpUrl(problemList.get(1)));
                startActivity(intent2);
                break;
            case R.id.reason3:
                Intent intent3 = new Intent(this, BrowserActivity.class);
                intent3.putExtra("title", "权限检测助手");
                intent3.putExtra("url", getHelpUrl(problemList.get(2)));
                startActivity(intent3);
                break;
            case R.id.reason4:
                Intent intent4 = new Intent(this, BrowserActivity.class);
                intent4.putExtra("title", "权限检测助手");
                intent4.putExtra("url", getHelpUrl(problemList.get(3)));
                startActivity(intent4);
                break;
            case R.id.reason5:
                Intent intent5 = new Intent(this, BrowserActivity.class);
                intent5.putExtra("title", "权限检测助手");
                intent5.putExtra("url", getHelpUrl(problemList.get(4)));
                startActivity(intent5);
                break;
            case R.id.reason6:
                Intent intent6 = new Intent(this, BrowserActivity.class);
                intent6.putExtra("title", "权限检测助手");
                intent6.putExtra("url", getHelpUrl(problemList.get(5)));
                startActivity(intent6);
                break;
            case R.id.reason7:
                Intent intent7 = new Intent(this, BrowserActivity.class);
                intent7.putExtra("title", "权限检测助手");
                intent7.putExtra("url", getHelpUrl(problemList.get(6)));
                startActivity(intent7);
                break;
            case R.id.reason8:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * If allPassed is true, or no problem is found, this shows the pass text and the reason8
     * button; otherwise it shows one reason button per problem. For example, a list of two entries
     * shows reason1 and reason2, and the other buttons keep their layout visibility.
     */
    private void showResults() {
        remainText = (TextView) findViewById(R.id.remaintext);
        remainText.setVisibility(View.VISIBLE);

        if (allPassed) {
            remainText.setText("权限检测全部通过，如依旧未能解决您的问题，请联系我们的客服QQ：123456789");
            reason8Button = (Button) findViewById(R.id.reason8);
            reason8Button.setVisibility(View.VISIBLE);
            reason8Button.setOnClickListener(this);
        } else {
            problemList = collectProblems();
            if (problemList.size() == 0) {
                remainText.setText("权限检测全部通过，如依旧未能解决您的问题，请联系我们的客服QQ：123456789");
                reason8Button = (Button) findViewById(R.id.reason8);
                reason8Button.setVisibility(View.VISIBLE);
                reason8Button.setOnClickListener(this);
            }
        }

        // Only indexes 0 to 6 map to a button, so any entry after the seventh gets none.
        for (int i = 0; i < problemList.size(); i++) {
            if (i == 0) {
                reason1Button = (Button) findViewById(R.id.reason1);
                reason1Button.setVisibility(View.VISIBLE);
                reason1Button.setText(problemList.get(0).toString());
                reason1Button.setOnClickListener(this);
            } else if (i == 1) {
                reason2Button = (Button) findViewById(R.id.reason2);
                reason2Button.setVisibility(View.VISIBLE);
                reason2Button.setText(problemList.get(1).toString());
                reason2Button.setOnClickListener(this);
            } else if (i == 2) {
                reason3Button = (Button) findViewById(R.id.reason3);
                reason3Button.setVisibility(View.VISIBLE);
                reason3Button.setText(problemList.get(2).toString());
                reason3Button.setOnClickListener(this);
            } else if (i == 3) {
                reason4Button = (Button) findViewById(R.id.reason4);
                reason4Button.setVisibility(View.VISIBLE);
                reason4Button.setText(problemList.get(3).toString());
                reason4Button.setOnClickListener(this);
            } else if (i == 4) {
                reason5Button = (Button) findViewById(R.id.reason5);
                reason5Button.setVisibility(View.VISIBLE);
                reason5Button.setText(problemList.get(4).toString());
                reason5Button.setOnClickListener(this);
            } else if (i == 5) {
                reason6Button = (Button) findViewById(R.id.reason6);
                reason6Button.setVisibility(View.VISIBLE);
                reason6Button.setText(problemList.get(5).toString());
                reason6Button.setOnClickListener(this);
            } else if (i == 6) {
                reason7Button = (Button) findViewById(R.id.reason7);
                reason7Button.setVisibility(View.VISIBLE);
                reason7Button.setText(problemList.get(6).toString());
                reason7Button.setOnClickListener(this);
            }
        }
        // The action bar title and back handler are configured only here, after the checks have
        // finished.
        setupActionBar();
    }

    private void setupActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("权限检测助手");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    /**
     * At most one system-settings label is added, from the first branch whose model or
     * manufacturer test matches. After that, one label is added per installed package. For
     * example, a device matching the first branch with two of the packages installed yields three
     * entries, with the settings label first.
     */
    private ArrayList<String> collectProblems() {
        ArrayList<String> problems = new ArrayList<String>();

        String model = MultiSimCardAccessor.getModel();
        String manufacturer = AppUtils.getManufacturer();
        // The model is tested by substring and the manufacturer by exact, case-sensitive equality.
        if (model.contains("HUAWEI") || manufacturer.equals("HUAWEI")) {
            problems.add("华为系统设置");
        } else if (manufacturer.equals("LENOVO")) {
            problems.add("联想系统设置");
        } else if (model.contains("Coolpad")) {
            problems.add("酷派系统设置");
        } else if (manufacturer.equals("XIAOMI")) {
            problems.add("小米系统设置");
        }
        if (isPackageInstalled(opdaAlbumPackage)) {
            problems.add("百度手机卫士");
        }
        if (isPackageInstalled(lbeSecurityPackage)) {
            problems.add("LBE安全大师");
        }
        if (isPackageInstalled(qqPimSecurityPackage)) {
            problems.add("腾讯手机管家");
        }
        if (isPackageInstalled(mobileAnnPackage)) {
            problems.add("摩安卫士");
        }
        if (isPackageInstalled(qihooMobileSafePackage)) {
            problems.add("360手机卫士");
        }
        return problems;
    }

    /**
     * Each label must match a collectProblems label exactly; any other label returns an empty
     * string.
     */
    private String getHelpUrl(String problem) {
        if (problem.equals("华为系统设置")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=6";
        }
        if (problem.equals("三星系统设置")) {
            return "";
        }
        if (problem.equals("联想系统设置")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=8";
        }
        if (problem.equals("酷派系统设置")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=7";
        }
        if (problem.equals("小米系统设置")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=11";
        }
        if (problem.equals("摩安卫士")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=9";
        }
        if (problem.equals("腾讯手机管家")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=10";
        }
        if (problem.equals("百度手机卫士")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=5";
        }
        if (problem.equals("LBE安全大师")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=4";
        }
        if (problem.equals("360手机卫士")) {
            return "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=3";
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list when the activity is destroyed.
        problemList.clear();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; the catch
     * turns that, and any other failure, into false.
     */
    private Boolean isPackageInstalled(String packagename) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
