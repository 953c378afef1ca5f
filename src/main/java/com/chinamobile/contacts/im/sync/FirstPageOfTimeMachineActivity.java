/*
 * Landing screen for turning on the time machine: the user must tick the agreement box before the
 * open button sends a flag-set request. A status request sent at start shows a hint when the
 * server marks the user as old. Both requests run in static MainExecutorTask subclasses that hold
 * the activity weakly, post request XML built by SyncRpc to ServerUrls.url and parse the JSON
 * reply. The local contact count from the launch intent travels through OpenTimeMachineTask to
 * TimeMachineActivity once opening succeeds, and this screen then finishes.
 */
package com.chinamobile.contacts.im.sync;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 时光机首页
 *
 */
public class FirstPageOfTimeMachineActivity extends ICloudActivity implements
        View.OnClickListener {
    private IcloudActionBar actionBar;
    private CheckBox agreeCheckBox;
    private RelativeLayout oldUserTipsLayout;

    private int localCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_page_of_time_machine);
        // Defaults to 0 when the starting intent has no local_counts extra. It is only forwarded
        // to TimeMachineActivity through OpenTimeMachineTask.
        localCount = getIntent().getIntExtra("local_counts", 0);

        initActionBar();

        TextView agreeBtn = (TextView) findViewById(R.id.agree_open_time_machine_btn);
        agreeBtn.getPaint()
                .setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_open_time_machine_checkbox);
        // The box starts unticked, so the open button starts with the disabled-looking background
        // set below. The listener only swaps backgrounds and never disables the button, so onClick
        // checks the box again.
        agreeCheckBox.setChecked(false);

        final Button bt = (Button) findViewById(R.id.open_time_machine_btn);

        oldUserTipsLayout = (RelativeLayout) findViewById(R.id.old_user_tips_ly);

        bt.setBackgroundResource(R.drawable.button_bg_blue_unenabled);

        agreeCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            bt.setBackgroundResource(R.drawable.selector_btn_bg_green);
                        } else {
                            bt.setBackgroundResource(R.drawable.button_bg_blue_unenabled);
                        }
                    }
                });

        bt.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);

        // The old-user hint is requested only when the network check passes. Otherwise the tips
        // layout keeps the visibility the layout file gives it.
        if (SyncRpc.checkNetworkAvailable(FirstPageOfTimeMachineActivity.this, false)) {
            FetchUserStatusTask task = new FetchUserStatusTask(this);
            task.executeOnMainExecutor(new String[0]);
        }
    }

    /**
     * Shows the tips row only when showTips is true and message is non-empty, otherwise hides it.
     * The first two characters of message are drawn in blue and the rest in grey: a six-character
     * hint splits 2 + 4, and a one-character message makes substring(0, 2) throw.
     */
    public void showOldUserTips(boolean showTips, String message) {
        if (showTips && !TextUtils.isEmpty(message)) {
            oldUserTipsLayout.setVisibility(View.VISIBLE);

            TextView t = (TextView) findViewById(R.id.old_user_tips);
            String c1 = message.substring(0, 2), c2 = message.substring(2);
            t.setText(Html.fromHtml("<font color=\"#02B6FF\">" + c1
                    + "</font><font color=\"#b8b8b8\">" + c2 + "</font>"));

        } else {
            oldUserTipsLayout.setVisibility(View.GONE);
        }
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBMore(-1, this);
        actionBar.setDisplayAsUpTitle("时光机");
        // The right-hand text opens BrowserActivity in user_intro mode on a fixed help page, with
        // add_user_info false.
        actionBar.setRightText("使用说明", true);
        actionBar.setRightTextOnClickLister(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstPageOfTimeMachineActivity.this,
                        BrowserActivity.class);
                intent.putExtra("mode", "user_intro");
                intent.putExtra("url", "https://help.example/wap/waphelp.php?a=show&os=android&helpid=360");
                intent.putExtra("add_user_info", false);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.open_time_machine_btn:
                // The tick is checked at click time because the checkbox listener only restyles
                // the button. An unticked click just shows a toast asking the user to read and
                // tick the user agreement.
                if (agreeCheckBox.isChecked()) {
                    if (SyncRpc.checkNetworkAvailable(FirstPageOfTimeMachineActivity.this, false)) {
                        OpenTimeMachineTask task = new OpenTimeMachineTask(this);
                        task.executeOnMainExecutor(new String[0]);
                    }
                } else {
                    BaseToast.makeText(getApplicationContext(), "请查阅并勾选《用户协议》", 1000)
                            .show();
                }
                break;
            case R.id.agree_open_time_machine_btn:
                // Opens the agreement text in TimeMachineUserProtocolActivity. Ticking the box is
                // left to the user on return.
                Intent intent = new Intent(this, TimeMachineUserProtocolActivity.class);
                intent.putExtra("mode", "user_protocol");
                startActivity(intent);

                break;

            default:
                break;
        }
    }

    public int getLocalCount() {
        return localCount;
    }

    /**
     * Asks the server whether the user counts as old and, if the activity still exists, shows or
     * hides the hint.
     */
    private static class FetchUserStatusTask extends MainExecutorTask {

        /**
         * Weak, so a pending request does not keep the activity reachable. The application context
         * is used for the network call instead.
         */
        private WeakReference<FirstPageOfTimeMachineActivity> activityRef;
        private Context appContext;

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the empty String array passed to executeOnMainExecutor. postData ignores
            // it.
            return postData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePostResult((String) result);
        }

        public FetchUserStatusTask(FirstPageOfTimeMachineActivity activity) {
            activityRef = new WeakReference<FirstPageOfTimeMachineActivity>(activity);
            appContext = activity.getApplicationContext();
        }

        protected String postData(String... ps) {
            // The body is posted with the server URL as a two-element array, URL first and body
            // second.
            String imXml = SyncRpc.buildIsOldRequest(appContext);

            LogUtils2.d("devlog", "postData " + ServerUrls.url + "  " + imXml);
            String result = SyncNetwork.postRequest(appContext, new String[]{ServerUrls.url, imXml});
            LogUtils2.d("devlog", "result " + result);
            return result;
        }

        protected void handlePostResult(String result) {
            super.onPostExecute(result);

            FirstPageOfTimeMachineActivity activity = activityRef.get();
            // Drops the reply when the weakly held activity has already been garbage collected.
            if (activity == null) {
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    JSONObject root = new JSONObject(result);
                    // Expected reply: a result object with isold and hint. For example,
                    // {"result":{"isold":"1","hint":"..."}} shows the hint, while any other or
                    // missing isold hides the row. Without a result object, an error object's
                    // message is shown as a toast.
                    JSONObject jsonResult = root.optJSONObject("result");
                    if (jsonResult != null) {
                        activity.showOldUserTips(TextUtils.equals("1", jsonResult.optString("isold")),
                                jsonResult.optString("hint"));
                    } else {
                        JSONObject errorObj = root.optJSONObject("error");
                        if (errorObj != null) {
                            // getString throws when the error object has no message. The catch
                            // below absorbs that, along with malformed JSON.
                            BaseToast.makeText(activity, errorObj.getString("message"), 0).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends the flag-set request with value "1". When the server answers result "1", it opens
     * TimeMachineActivity and finishes this screen.
     */
    private static class OpenTimeMachineTask extends MainExecutorTask {

        private WeakReference<FirstPageOfTimeMachineActivity> activityRef;
        private Context appContext;
        /**
         * Snapshot of the activity's local contact count, taken in the constructor. This is the
         * value TimeMachineActivity receives.
         */
        private int localCounts = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            return postData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePostResult((String) result);
        }

        OpenTimeMachineTask(FirstPageOfTimeMachineActivity activity) {
            activityRef = new WeakReference<FirstPageOfTimeMachineActivity>(activity);
            appContext = activity.getApplicationContext();
            localCounts = activity.getLocalCount();
        }

        protected String postData(String... ps) {
            String imXml = SyncRpc.buildFlagSetRequest(appContext, "1");

            LogUtils2.d("devlog", "postData " + ServerUrls.url + "  " + imXml);
            String result = SyncNetwork.postRequest(appContext, new String[]{ServerUrls.url, imXml});
            LogUtils2.d("devlog", "result " + result);
            return result;
        }

        protected void handlePostResult(String result) {
            super.onPostExecute(result);
            FirstPageOfTimeMachineActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            } else {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Here result is a top-level string, unlike in the status reply. getString
                    // throws on a reply without it, and the catch below absorbs that with no
                    // toast.
                    String operationResult = obj.getString("result");
                    if ("1".equals(operationResult)) {
                        EventTracker.onEvent(appContext,
                                "open_success_timemachine");
                        // 从时光机首页点击进入时光机时，将本地通讯录数量传递给时光机
                        Intent intent = new Intent(activity, TimeMachineActivity.class);
                        intent.putExtra("local_counts", localCounts);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        // Any result other than "1", such as "0", keeps this screen open and shows
                        // the failed_to_open_close string.
                        BaseToast.makeText(activity,
                                activity.getResources()
                                        .getString(R.string.failed_to_open_close),
                                1000).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
