/*
 * Voicemail settings screen that decides whether the user may see and change subscription and
 * call-forwarding options, or is sent on to VoiceMailActivity instead. In check mode, onCreate
 * first asks ExperienceTask for trial and service data. Otherwise it goes straight to
 * checkOrderStatus. That step waits for the voicemail number through the VoiceSmsManager callback,
 * then queries the subscription with the SDK on Main.executor. Background results come back as
 * message codes to VoiceSettingHandler, which calls the matching on...Result method on the main
 * thread. Order, cancel and forwarding changes follow the same executor-then-handler path. The
 * shared fields orderType, freeUsing and hasOrdered choose the button text, which rows are enabled
 * and which dialog a click opens.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.call.data.experience.ExperienceCallback;
import com.chinamobile.contacts.im.call.data.experience.ExperienceTask;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.mms2.view.MessageListItem;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsBindManager;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.voicemail.VoiceMailActivity;
import com.jaldedor.vvmsdk.keep.Callforward;
import com.jaldedor.vvmsdk.keep.CallforwardType;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.keep.ServiceInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 语音信箱设置界面
 */
public class SettingVoiceMailActivity extends ICloudActivity implements View.OnClickListener,
        VoiceSmsManager.Callback {

    /**
     * Holds the activity only weakly, so a background result that arrives after the activity is
     * gone is dropped rather than keeping it alive. It is built in initData on the main thread, so
     * its no-argument constructor binds it to the main looper and every callback below runs on the
     * UI thread.
     */
    static class VoiceSettingHandler extends Handler {
        WeakReference<SettingVoiceMailActivity> activityRef;

        VoiceSettingHandler(SettingVoiceMailActivity activity) {
            activityRef = new WeakReference<SettingVoiceMailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingVoiceMailActivity activity = activityRef.get();
            // A null here means the activity was already collected, and the message is ignored.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case SUB_TYPE_ORDER:
                    activity.onOrderResult();
                    break;
                case SUB_TYPE_CANCEL:
                    activity.onCancelResult();
                    break;
                case SUB_TYPE_USER_TYPE:
                    // For this code, queryUserTypeAsync puts the 0 or 1 user type in obj as a
                    // boxed Integer.
                    activity.onOrderTypeResult((Integer) msg.obj);
                    break;
                // An order or cancel request has succeeded; the subscription is queried again,
                // carrying the code of the result method that should read the new orderType.
                case SUB_QUERY_ORDER_TYPE:
                    activity.queryUserTypeAsync(SUB_TYPE_ORDER);
                    break;
                case SUB_QUERY_CANCEL_TYPE:
                    activity.queryUserTypeAsync(SUB_TYPE_CANCEL);
                    break;
                case SUB_TYPE_ERROR:
                    activity.onErrorResult((Exception) msg.obj);
                    break;
                case SUB_TYPE_SHOW_CONTENT:
                    activity.showContent();
                    break;
            }
        }
    }

    /**
     * Created in initData; executor runnables post to it because views may only be touched on the
     * main thread.
     */
    public VoiceSettingHandler handler;
    private Context context;

    /**
     * Set by onVoiceMailNumber once a non-empty number arrives.
     */
    private String voiceMailNumber = "";
    /**
     * Account number sent with every SDK call and used as the key for the per-user values saved in
     * AppPrefs2.
     */
    private String userNumber = "";
    /**
     * Static, so it is shared by every instance of this screen. It holds 0 for not subscribed and
     * 1 for subscribed from the server query, and 2 is forced in onVoiceMailNumber for trial users
     * who have ordered. Its value decides which dialog the order button opens and which branch the
     * result methods take.
     */
    private static int orderType;

    private RelativeLayout notCmccLayout;
    private ScrollView contentLayout;
    private TextView accountValueTv;
    private Button orderBtn;
    private TextView orderStateTv;

    private RelativeLayout notConnectedLayout;
    private RelativeLayout noAnswerLayout;
    private RelativeLayout busyLayout;

    private CheckBox notConnectedCb;
    private CheckBox noAnswerCb;
    private CheckBox busyCb;
    private CheckBox textCb;
    private CheckBox autoDownloadCb;

    private IcloudActionBar actionBar;
    /**
     * Starts from the free_using extra and may be recomputed from the trial end time. Together
     * with hasOrdered it enables every row and shows the reorder and free-use labels.
     */
    private boolean freeUsing=false;
    private RelativeLayout textLayout;
    private RelativeLayout autoDownloadLayout;
    private boolean hasOrdered=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_call_transfer_activity);
        // initData sets context and handler before any view or check below uses them, and the
        // views are found before any branch touches contentLayout.
        initData();
        initViews();
        boolean isVoiceMail = getIntent().hasExtra("isVoiceMail");
        freeUsing=getIntent().getBooleanExtra("free_using",false);
        // The server check runs only when the screen was opened neither from the voicemail screen
        // nor in free-use mode.
        boolean isCheck=!isVoiceMail && !freeUsing;//是否检查进入
        hasOrdered=AppPrefs2.isOrdered(this);
        if (isCheck) {
            if(AppUtils.isNetworkAvailable(this)) {

                // Not logged in: the settings are hidden and the fallback panel is shown, with no
                // server request.
                if(!LoginPrefs.isLoggedIn(context)) {
                    contentLayout.setVisibility(View.GONE);
                    notCmccLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // The JSON is expected to carry usertype and type as numeric strings, plus an
                // optional trial end time.
                ExperienceTask experienceTask = new ExperienceTask(this, new ExperienceCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        MessageListItem.writeToFileOfzhuhai("xiaolong", "1", "返回json:" + json);
                        int usertype=Integer.parseInt((String) json.opt("usertype"));
                        String servicetrialend = (String) json.opt("servicetrialend");
                        int type = Integer.parseInt((String) json.opt("type"));
                        AppPrefs2.setUserType(SettingVoiceMailActivity.this,userNumber,usertype);
                        AppPrefs2.setServiceType(SettingVoiceMailActivity.this,userNumber,type);
                        long trialEndTime=0;
                        if(!TextUtils.isEmpty(servicetrialend)){
                            // The trial end is parsed in the default time zone. If it is empty or
                            // fails to parse, trialEndTime stays 0.
                            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                trialEndTime=format.parse(servicetrialend).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if(!TextUtils.isEmpty(userNumber)){
                            AppPrefs2.setUserType(SettingVoiceMailActivity.this,userNumber,usertype);
                            AppPrefs2.setTrialEndTime(SettingVoiceMailActivity.this,userNumber,trialEndTime);
                        }

                        // For a trial user, free use lasts until the trial end. With an end one
                        // hour ahead, diff is about 3,600,000 and freeUsing becomes true; with
                        // trialEndTime 0, diff is negative and it becomes false.
                        if(usertype==2){
                            long diff=trialEndTime-System.currentTimeMillis();
                            if(diff<0){
                                freeUsing=false;
                            }else{
                                freeUsing=true;
                            }
                        }
                        // An ordered account that now reports usertype 0 and type 2 is handed to
                        // VoiceMailActivity as a temporary user, and this screen closes.
                        if(hasOrdered&&usertype==0&&type==2){
                            Intent intent=new Intent(SettingVoiceMailActivity.this,VoiceMailActivity.class);
                            intent.putExtra("is_temp_user",true);
                            startActivity(intent);
                            finishNoAnim();
                        }else{
                            // A trial user who has ordered sees the settings at once.
                            // checkOrderStatus still runs to load the number and the forwarding
                            // rules.
                            if(freeUsing&&hasOrdered){
                                contentLayout.setVisibility(View.VISIBLE);
                                refreshOrderUi();
                            }
                            checkOrderStatus();
                        }

                    }

                    @Override
                    public void onFailure() {
                        MessageListItem.writeToFileOfzhuhai("xiaolong", "1", "返回错误回调");
                        // When the trial check fails, the voicemail screen opens with state 1, the
                        // same value used for network errors.
                        startVoiceMailActivity(1);
                        finishNoAnim();
                    }
                });
                experienceTask.setShowLoading(true);
                experienceTask.executeOnMainExecutor(new String[0]);
                // Returns so the non-check branches below do not also run while the task is
                // pending.
                return;
            }
            // No network in check mode opens the voicemail screen with state 1 and closes this
            // one.
            startVoiceMailActivity(1);
            finishNoAnim();
            return;
        }
        freeUsing=getIntent().getBooleanExtra("free_using",false);
        // Opened from the voicemail screen: the content is shown in the unordered state, and
        // server state is loaded only for free use.
        if (isVoiceMail) {
            contentLayout.setVisibility(View.VISIBLE);
            refreshOrderUi();
            if(freeUsing){
                checkOrderStatus();
            }
        } else {
            // This branch is reached only with the free_using extra set.
            if(freeUsing){

                contentLayout.setVisibility(View.VISIBLE);
                refreshOrderUi();
            }
            checkOrderStatus();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        context = this;
        handler = new VoiceSettingHandler(this);
        // May be empty, in which case the success callback skips saving the trial end time.
        userNumber = AccountUtils.getUserNumber(this);
        try {
            // The stored user type is a string; anything that does not parse as an int falls back
            // to 0, not subscribed.
            orderType = Integer.parseInt(AppPrefs2.getUserType(context));
        } catch (NumberFormatException e) {
            orderType = 0;
        }
        // Registers for onVoiceMailNumber callbacks; onStop calls release on the same manager.
        VoiceSmsManager.getInstance().addListener(this);
    }

    private void initViews() {
        initActionBar();
        initBackView();
        initAccountViews();
        initCallRuleViews();
        initOtherViews();
    }

    private void initBackView() {
        notCmccLayout = (RelativeLayout) findViewById(R.id.not_cmcc_layout);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * 初始化设置页面(订购相关)
     */
    private void initAccountViews() {
        contentLayout = (ScrollView) findViewById(R.id.setting_content_layout);
        accountValueTv = (TextView) findViewById(R.id.voice_setting_account_value_tv);
        accountValueTv.setText(AccountUtils.getUserNumber(this));
        orderBtn = (Button) findViewById(R.id.voice_setting_order_btn);
        orderBtn.setOnClickListener(this);
        orderStateTv = (TextView) findViewById(R.id.voice_setting_order_state_tv);
    }

    /**
     * 初始化呼叫规则
     */
    private void initCallRuleViews() {
        notConnectedLayout = findRelativeLayout(R.id.voice_setting_not_connected_layout);
        noAnswerLayout = findRelativeLayout(R.id.voice_setting_no_answer_layout);
        busyLayout = findRelativeLayout(R.id.voice_setting_busy_layout);

        notConnectedCb = (CheckBox) findViewById(R.id.voice_setting_not_connected_cb);
        noAnswerCb = (CheckBox) findViewById(R.id.voice_setting_no_answer_cb);
        busyCb = (CheckBox) findViewById(R.id.voice_setting_busy_cb);
    }

    /**
     * 初始化其他
     */
    private void initOtherViews() {
        textLayout = findRelativeLayout(R.id.voice_setting_text_layout);

        autoDownloadLayout = findRelativeLayout(R.id.voice_setting_auto_download_layout);

        textCb = (CheckBox) findViewById(R.id.voice_setting_text_cb);
        autoDownloadCb = (CheckBox) findViewById(R.id.voice_setting_auto_download_cb);
    }

    /**
     * Each row found here gets this activity as its click listener, so onClick dispatches on the
     * row id.
     */
    private RelativeLayout findRelativeLayout(int id) {
        RelativeLayout layout = (RelativeLayout) findViewById(id);
        layout.setOnClickListener(this);
        return layout;
    }

    private void refreshOrderUi() {
        updateOrderUi(false);
    }

    private void showCancelOrderUi() {
        updateOrderUi(true);
    }

    /**
     * ordered true shows the cancel label and enables every row. With ordered false, freeUsing and
     * hasOrdered both true give the reorder and free-use labels and still enable every row;
     * otherwise the order and unordered labels are shown and the rows are disabled.
     */
    private void updateOrderUi(boolean ordered) {

        orderBtn.setText(ordered ? R.string.voice_setting_cancel_order : freeUsing&&hasOrdered? R.string.voice_setting_reorder: R.string.voice_setting_order);
        orderStateTv.setText(ordered ? R.string.voice_setting_ordered : freeUsing&&hasOrdered? R.string.voice_setting_free_using: R.string.voice_setting_unordered);
        if(freeUsing&&hasOrdered){
            notConnectedLayout.setEnabled(true);
            noAnswerLayout.setEnabled(true);
            busyLayout.setEnabled(true);
            textLayout.setEnabled(true);
            autoDownloadLayout.setEnabled(true);
            return;
        }
        notConnectedLayout.setEnabled(ordered);
        noAnswerLayout.setEnabled(ordered);
        busyLayout.setEnabled(ordered);
        textLayout.setEnabled(ordered);
        autoDownloadLayout.setEnabled(ordered);
    }

    private void checkOrderStatus() {
        // Entry to loading server state; it needs a login because every SDK call uses the bound
        // account.
        if (!LoginPrefs.isLoggedIn(context)) {
            contentLayout.setVisibility(View.GONE);
            notCmccLayout.setVisibility(View.VISIBLE);
            return;
        }
        notCmccLayout.setVisibility(View.GONE);
        loadVoiceMailState();
    }

    private void loadVoiceMailState() {
        // The progress dialog stays up until showContent, a result method or onStop dismisses it.
        showProgessDialog(context,getString(R.string.voicemail_loading));
        // If a number query is already running, nothing more is done here; its onVoiceMailNumber
        // callback carries on the flow. A cached number skips the request and calls the callback
        // directly.
        if (!VoiceSmsManager.getInstance().isQuerying()) {
            String num = VoiceSmsManager.getInstance().getVoiceMailNumber();
            if (TextUtils.isEmpty(num)) {
                if (!VoiceSmsManager.getInstance().isQuerying()) {
                    VoiceSmsManager.getInstance().requestVoiceMailNumber();
                }
            } else {
                onVoiceMailNumber(num);
            }
        }
    }

    /** The voicemail number is known (read now or earlier): the order state is queried next. */
    @Override
    public void onVoiceMailNumber(String num) {
        // With no voicemail number, no subscription query is made and the screen is shown as it
        // is.
        if (TextUtils.isEmpty(num)) {
            showContent();
            return;
        }
        voiceMailNumber = num;
        // A trial user who has ordered skips the subscription query. orderType is forced to 2 and
        // the forwarding rules are read directly.
        if(freeUsing&&hasOrdered){
            orderType=2;
            queryVoiceMailAsync();
        }else{
            queryUserTypeAsync(SUB_TYPE_USER_TYPE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any progress dialog and releases the voicemail manager each time the screen
        // stops.
        dismissProgressDialog();
        VoiceSmsManager.getInstance().release();
    }

    void showContent() {
        dismissProgressDialog();
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("语音信箱");
        // This activity is the back listener; onClick handles the resulting iab_back_area click
        // with onBackPressed.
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
            case R.id.back_btn:
                finish();
                break;
            case R.id.voice_setting_order_btn://订购，退订
                // Whether this click orders or cancels depends on orderType.
                onOrderButtonClick();
                break;
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.voice_setting_text_layout:
                toggleTextSwitch();
                break;
            case R.id.voice_setting_auto_download_layout:
                toggleAutoDownload();
                break;
            case R.id.voice_setting_not_connected_layout:
                // Each forwarding row maps to one forwarding type for setCallRule.
                setCallRule(notConnectedCb, CallforwardType.UNREACH);
                break;
            case R.id.voice_setting_no_answer_layout:
                setCallRule(noAnswerCb, CallforwardType.MISSCALL);
                break;
            case R.id.voice_setting_busy_layout:
                setCallRule(busyCb, CallforwardType.BUSY);
                break;
            default:
                break;
        }
    }

    private void toggleTextSwitch() {
        // These two switches flip their box at once and save only a local preference plus a
        // tracker event, with no server call, unlike the forwarding rows.
        boolean on = !textCb.isChecked();
        textCb.setChecked(on);
        VoiceMailPreferences.setTextShow(this, on);
        if(on){
            EventTracker.onEvent(this, "voicemail_allshow_open");
        }else{
            EventTracker.onEvent(this, "voicemail_allshow_close");
        }
    }

    private void toggleAutoDownload() {
        boolean on = !autoDownloadCb.isChecked();
        autoDownloadCb.setChecked(on);
        VoiceMailPreferences.setAutoDownload(this, on);
        if(on){
            EventTracker.onEvent(this, "voicemail_download_open");
        }else{
            EventTracker.onEvent(this, "voicemail_download_close");
        }
    }

    private void onOrderButtonClick() {
        // Only type 1 counts as subscribed, so types 0 and 2 both get the order dialog.
        if (orderType==1) {
            showCancelDialog();
        } else {
            showOrderDialog();
        }
    }

    private void showOrderDialog() {
        showConfirmDialog("订购语音信箱", "确认要订购和留言（语音信箱）服务？开通后将立即生效\r\n资费3元/月",
                "正在开通订购...", true);
    }

    private void showCancelDialog() {
        showConfirmDialog("退订语音信箱", "退订后，您不能使用语音信箱功能，可能会错过重要电话。确认退订吗？",
                "正在退订...", false);
    }

    private void showConfirmDialog(String title, String message, String progressHint,
            boolean isOrder) {
        HintsDialog dialog = new HintsDialog(this,title,message);
        dialog.setButton(new BaseDialog.ButtonListener(){
            @Override
            public void OnPositiveButtonClickListener(String btnText) {
                showProgessDialog(context, progressHint);
                requestOrder(isOrder);
            }
        });
        dialog.show();
    }

    /**
     * Orders or cancels the service with the account's number and the voicemail token bound at
     * login; the user type is then queried again and shown as the order or cancel result.
     */
    private void requestOrder(final boolean isOrder) {
        // The SDK call runs on the shared background executor, and its outcome reaches the UI only
        // through handler messages.
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SDK.createSDKInstance(context).orderService(userNumber,
                            VoiceSmsBindManager.getInstance().getToken(), isOrder);
                    // The order call returns no state, so success triggers a fresh subscription
                    // query whose result goes to onOrderResult or onCancelResult.
                    handler.sendEmptyMessage(isOrder ? SUB_QUERY_ORDER_TYPE : SUB_QUERY_CANCEL_TYPE);
                } catch (Exception e) {
                    handler.obtainMessage(SUB_TYPE_ERROR, e).sendToTarget();
                }
            }
        });
    }

    /** Turns the row's forwarding rule to the other state; the box follows once the server took it. */
    private void setCallRule(final CheckBox checkBox, final CallforwardType type) {
        // The target state is read from the box on the main thread before the call. The box
        // changes only after the server accepts the change; on failure it stays as it was and a
        // toast is shown.
        final boolean on = !checkBox.isChecked();
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SDK.createSDKInstance(context).modifyCallforward(userNumber,
                            VoiceSmsBindManager.getInstance().getToken(), type, on);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            checkBox.setChecked(on);
                        }
                    });
                } catch (Exception e) {
                    // showToast posts to the handler because this runs on an executor thread.
                    showToast("设置呼转失败");
                }
            }
        });
    }

    private void showToast(final String text) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                BaseToast.makeText(SettingVoiceMailActivity.this,text,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Message codes for VoiceSettingHandler. Each value is distinct, so every code reaches exactly
     * one case.
     */
    private static final int SUB_TYPE_ORDER = 8;
    private static final int SUB_TYPE_CANCEL = 9;
    private static final int SUB_TYPE_USER_TYPE = 6;
    private static final int SUB_TYPE_ERROR = 10;
    private static final int SUB_QUERY_ORDER_TYPE = 4;
    private static final int SUB_QUERY_CANCEL_TYPE = 5;
    private static final int SUB_TYPE_SHOW_CONTENT = 7;

    /**
     * Queries the subscription: a user whose service is on is type 1, any other type 0. For
     * SUB_TYPE_USER_TYPE the type goes with the message; for the order and cancel results it is
     * kept in orderType, which those results read.
     */
    private void queryUserTypeAsync(final int subType) {
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    ServiceInfo info = SDK.createSDKInstance(context).queryService(userNumber,
                            VoiceSmsBindManager.getInstance().getToken());
                    // Only userState 1 maps to 1, so this path never yields 2.
                    int type = info.userState == 1 ? 1 : 0;
                    if (subType == SUB_TYPE_USER_TYPE) {
                        handler.obtainMessage(subType, type).sendToTarget();
                    } else {
                        // orderType is written before the message is sent, so the result method
                        // that handles the message reads the new value.
                        orderType = type;
                        handler.sendEmptyMessage(subType);
                    }
                } catch (Exception e) {
                    handler.obtainMessage(SUB_TYPE_ERROR, e).sendToTarget();
                }
            }
        });
    }

    /** Reads the three forwarding rules from the server into their boxes, then shows the screen. */
    private void queryVoiceMailAsync() {
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    final Callforward callforward = SDK.createSDKInstance(context).queryCallforward(userNumber,
                            VoiceSmsBindManager.getInstance().getToken());
                    // The three boxes are set in a posted runnable. SHOW_CONTENT is queued after
                    // it on the same handler, so the boxes are filled before the content is shown.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            notConnectedCb.setChecked(callforward.isEnable(CallforwardType.UNREACH));
                            noAnswerCb.setChecked(callforward.isEnable(CallforwardType.MISSCALL));
                            busyCb.setChecked(callforward.isEnable(CallforwardType.BUSY));
                        }
                    });
                    handler.sendEmptyMessage(SUB_TYPE_SHOW_CONTENT);
                } catch (Exception e) {
                    handler.obtainMessage(SUB_TYPE_ERROR, e).sendToTarget();
                }
            }
        });
    }

    /**
     * After an order, a subscribed result switches to the cancel UI and checks all five boxes
     * locally. Otherwise only a submitted-request toast is shown.
     */
    void onOrderResult() {
        dismissProgressDialog();

        if (orderType != 0) {
            LogUtils2.logDebug("long", "订购----usertype->>" + orderType);
            showCancelOrderUi();
            setAllChecked(true);
        } else {
            LogUtils2.logDebug("long", "订购＝＝--usertype->>" + orderType);
            showToast("请求已提交,具体请以10086短信通知为准！");
        }
    }

    /**
     * Changes only the boxes; no preference or server state is written.
     */
    private void setAllChecked(boolean checked) {
        notConnectedCb.setChecked(checked);
        noAnswerCb.setChecked(checked);
        busyCb.setChecked(checked);
        textCb.setChecked(checked);
        autoDownloadCb.setChecked(checked);
    }

    void onCancelResult() {
        dismissProgressDialog();

        // A 0 after a cancel means it took effect: the unordered UI is restored and the content is
        // shown.
        if (orderType == 0) {
            refreshOrderUi();
            showContent();
        } else if(orderType == 2){
            showToast("此账号为试用用户，不能退订！");
        }else {
            LogUtils2.logDebug("long", "退订-－＝usertype->>" + orderType);
            showToast("请求已提交,具体请以10086短信通知为准！");
        }
    }

    /**
     * The queried type is saved for the account. Type 1 shows the cancel UI and loads the
     * forwarding rules, and the dialog stays up until SHOW_CONTENT. Any other type opens the
     * voicemail screen with state 0 and closes this one.
     */
    void onOrderTypeResult(int type) {
        orderType = type;
        AppPrefs2.setUserType(this,AccountUtils.getUserNumber(this),orderType);
        if (type == 1) {
            showCancelOrderUi();
            queryVoiceMailAsync();
        }else {
            dismissProgressDialog();
            MessageListItem.writeToFileOfzhuhai("xiaolong", "1", "非订购用户");
            startVoiceMailActivity(0);
            finishNoAnim();
        }
    }

    void onErrorResult(Exception ex) {
        dismissProgressDialog();
        // An IOException also opens the voicemail screen with state 1. Every error closes this
        // screen.
        if (ex instanceof IOException) {
            MessageListItem.writeToFileOfzhuhai("xiaolong", "1", "抛异常" + ex.toString());
            startVoiceMailActivity(1);
        }
        finishNoAnim();
    }

    /**
     * Callers pass 1 after network or trial-check failures and 0 for a non-subscriber; the value
     * goes in the state extra.
     */
    private void startVoiceMailActivity(int state) {
        Intent intent = new Intent(context, VoiceMailActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }
}
