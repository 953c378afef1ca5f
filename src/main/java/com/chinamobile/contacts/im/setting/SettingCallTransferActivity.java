/*
 * Settings screen for the voicemail service: it shows whether the account has ordered the service
 * and lets the user order or cancel it, switch three call-forwarding rules and pick one of three
 * greetings. Server calls run on plain threads against the static SDK instance and voicemail
 * token. Their results come back as runnables posted to a handler on the main looper. onCreate
 * binds the SDK, and a successful bind stores the returned token and queries the forwarding rules,
 * which then set the check boxes. The order state and the greeting choice are kept in the
 * voicemail preferences, and initViews reads the order state to enable or disable every rule and
 * greeting row.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.jaldedor.vvmsdk.keep.BindCallback;
import com.jaldedor.vvmsdk.keep.Callforward;
import com.jaldedor.vvmsdk.keep.CallforwardType;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.keep.VVMToken;
import com.umeng.analytics.MobclickAgent;

public class SettingCallTransferActivity extends ICloudActivity implements View.OnClickListener {

    Context context;
    /**
     * Bound to the main looper, so runnables posted from worker threads update views on the UI
     * thread.
     */
    public Handler handler = new TransferHandler(this);

    RelativeLayout missedCallLayout;
    RelativeLayout rejectLayout;
    RelativeLayout busyLayout;

    private CheckBox missedCallCheck;
    private CheckBox rejectCheck;
    private CheckBox busyCheck;

    RelativeLayout languageLaunchLayout;
    RelativeLayout languageNoAnswerLayout;
    RelativeLayout languageNoConvenienceLayout;
    RadioButton languageRadio;
    RadioButton languageNoAnswerRadio;
    RadioButton languageNoConvenienceRadio;

    private TextView accountText;
    Button cancelOrderButton;
    TextView orderStatusText;

    /**
     * The on or off value that the next forwarding change sends, shared by all three switches.
     * toggleCallforward sets it before starting the worker thread that reads it.
     */
    boolean pendingChecked;

    private IcloudActionBar actionBar;
    private ProgressDialog progressDialog;



    /**
     * Static, so these outlive this screen and are shared with any caller of initSdk. The bind
     * callbacks replace vvmToken with the uid and token that the SDK returns.
     */
    static SDK sdk;
    static VVMToken vvmToken;
    /**
     * The server's forwarding rules. The field stays null until a query succeeds, and
     * toggleCallforward returns early while it is null.
     */
    Callforward callforward;

    /**
     * Progress text set by showOrderDialog and shown by OrderConfirmListener once the user
     * confirms.
     */
    String pendingMessage = null;

    /**
     * Boxed so that it stays null until the login bind answers: true on success, false on failure.
     */
    Boolean loaded;
    boolean loading;
    /**
     * Static copy of the stored order state, refreshed only by initViews. The order dialog and the
     * order thread both branch on it, so after an order it changes only once initViews runs again.
     */
    static int orderState;

    private final String launchCode = "E810062DB651AE718E02E044C514A8C0E902";
    private final String noAnswerCode = "68100B24DF72410441DF9D981B86272A9552";
    private final String noConvenienceCode = "C81004350810491E4B3E968ED49DBBD14ACE";

    private boolean initialized = false;

    /** Voicemail order state of the account (0 not ordered, 1 ordered), kept with the voicemail prefs. */
    static int getVoiceMailOrderState(Context context) {
        return VoiceMailPreferences.getPrefs(context).getInt("voicemail_order_state", 0);
    }

    static void setVoiceMailOrderState(Context context, int state) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so a read right after this call already sees the new state.
        VoiceMailPreferences.getPrefs(context).edit().putInt("voicemail_order_state", state).apply();
    }

    /** The chosen greeting (1 launch, 2 no answer, 3 not convenient; 0 none yet). */
    static int getWelcomeLanguageType(Context context) {
        return VoiceMailPreferences.getPrefs(context).getInt("welcome_language_type", 0);
    }

    static void setWelcomeLanguageType(Context context, int type) {
        VoiceMailPreferences.getPrefs(context).edit().putInt("welcome_language_type", type).apply();
    }

    /**
     * Replaces the static SDK and token with fresh ones built from the stored login number and
     * session, then binds on a background thread so the caller does not wait.
     */
    public static void initSdk(Context context) {
        sdk = SDK.createSDKInstance(context);
        vvmToken = new VVMToken(0, LoginPrefs.getLoginNumber(context), LoginPrefs.getSession(context));
        new SdkInitThread(context).start();
    }

    final void postCheckState(CheckBox checkbox, CallforwardType callforwardType) {
        // Posting keeps the check box update on the main thread, because the caller is a worker
        // thread.
        handler.post(new CheckStateRunnable(this, callforwardType, checkbox));
    }

    private void switchLanguage(String languageCodeString, boolean isLanguageLaunch,
            boolean isLanguageNoAnswer, boolean isLanguageNoConvenience, int type) {
        // With no token the tap does nothing and no progress dialog appears.
        loading = false;
        if (vvmToken == null) {
            return;
        }
        showProgress("请稍候");
        // The thread's posted runnable dismisses this progress dialog after it has stored the
        // choice.
        new LanguageSwitchThread(this, languageCodeString, isLanguageLaunch, isLanguageNoAnswer,
                isLanguageNoConvenience, type).start();
    }

    /**
     * 设置呼转开关状态
     */
    private void toggleCallforward(CheckBox checkBox, CallforwardType type) {
        // The box is not clickable and the row's tap leaves it as it was, so the state the user
        // picks is the other one. A missing callforward returns before the progress dialog.
        Boolean ret = ApplicationUtils2.isNetworkAvailable(this);
        if (ret == false) {
            postToast("网络异常!请检查网络。");
            return;
        }
        // For an unchecked box this is true, which the worker sends to the server and then writes
        // into callforward as 1.
        pendingChecked = !checkBox.isChecked();
        if (callforward == null) {
            return;
        }
        showProgress("请稍候");

        // On both success and failure the worker reports back through postCheckState, which also
        // closes this progress dialog.
        new ToggleCallforwardThread(this, type, checkBox).start();
    }

    final void postToast(String message) {
        // Can be called from worker threads, since the toast and the dismissal of any progress
        // dialog run on the main thread.
        handler.post(new ToastRunnable(this, message));
    }

    private void startSdkLogin() {
        // SdkLoginThread reads the static sdk and vvmToken when it runs. initSdk, called next,
        // replaces both with fresh ones built from the same stored number and session and starts a
        // second bind.
        sdk = SDK.createSDKInstance(context);
        vvmToken = new VVMToken(0, LoginPrefs.getLoginNumber(context), LoginPrefs.getSession(context));
        new SdkLoginThread(this).start();
        initSdk(context);
    }

    private void initContext() {
        context = this;
    }

    private void initViews() {
        missedCallLayout = (RelativeLayout) findViewById(R.id.setting_missedcall_transfer);
        missedCallLayout.setOnClickListener(this);
        rejectLayout = (RelativeLayout) findViewById(R.id.setting_reject_transfer);
        rejectLayout.setOnClickListener(this);
        busyLayout = (RelativeLayout) findViewById(R.id.setting_busy_line);
        busyLayout.setOnClickListener(this);
        missedCallCheck = (CheckBox) findViewById(R.id.setting_missedcall_transfer_cb);
        rejectCheck = (CheckBox) findViewById(R.id.setting_reject_transfer_cb);
        busyCheck = (CheckBox) findViewById(R.id.setting_busy_line_cb);
        accountText = (TextView) findViewById(R.id.setting_missecall_account_number);
        // Shows the stored login number, the same number the token was built from.
        accountText.setText(LoginPrefs.getLoginNumber(context));
        cancelOrderButton = (Button) findViewById(R.id.setting_missecall_cancel_oder);
        cancelOrderButton.setOnClickListener(this);
        orderStatusText = (TextView) findViewById(R.id.setting_missecall_oder);
        languageLaunchLayout = (RelativeLayout) findViewById(R.id.setting_wellcome_language_launch);
        languageLaunchLayout.setOnClickListener(this);
        languageNoAnswerLayout = (RelativeLayout) findViewById(R.id.setting_wellcome_language_noanswer);
        languageNoAnswerLayout.setOnClickListener(this);
        languageNoConvenienceLayout = (RelativeLayout) findViewById(R.id.setting_wellcome_language_noconvenience);
        languageNoConvenienceLayout.setOnClickListener(this);
        languageRadio = (RadioButton) findViewById(R.id.setting_wellcome_language_rb);
        languageNoAnswerRadio = (RadioButton) findViewById(R.id.setting_wellcome_language_noanswer_rb);
        languageNoConvenienceRadio = (RadioButton) findViewById(R.id.setting_wellcome_language_noconvenience_rb);
        // The stored state sets the button label and decides whether the six rule and greeting
        // rows accept clicks. OrderConfirmListener calls initViews again after an order so these
        // follow the new state.
        orderState = getVoiceMailOrderState(context);
        // 未订购
        if (orderState == 0) {
            cancelOrderButton.setText("订购");
            orderStatusText.setText("未订购");
            missedCallLayout.setEnabled(false);
            rejectLayout.setEnabled(false);
            busyLayout.setEnabled(false);
            languageLaunchLayout.setEnabled(false);
            languageNoAnswerLayout.setEnabled(false);
            languageNoConvenienceLayout.setEnabled(false);
        } else {
            // Any stored value other than 0 counts as ordered.
            cancelOrderButton.setText("退订");
            orderStatusText.setText("已订购");
            missedCallLayout.setEnabled(true);
            rejectLayout.setEnabled(true);
            busyLayout.setEnabled(true);
            languageLaunchLayout.setEnabled(true);
            languageNoAnswerLayout.setEnabled(true);
            languageNoConvenienceLayout.setEnabled(true);
        }
        initActionBar();
        restoreLanguageSelection();
    }

    private void restoreLanguageSelection() {
        // A stored type of 0 (nothing chosen yet), or any value other than 1 to 3, leaves all
        // three radio buttons as the layout set them.
        int wellcomportLanguageType = getWelcomeLanguageType(this);
        if (wellcomportLanguageType == 1) {
            languageRadio.setChecked(true);
            languageNoAnswerRadio.setChecked(false);
            languageNoConvenienceRadio.setChecked(false);
            // Writes back the value it has just read, so the stored type does not change.
            setWelcomeLanguageType(this, 1);
        } else if (wellcomportLanguageType == 2) {
            languageRadio.setChecked(false);
            languageNoAnswerRadio.setChecked(true);
            languageNoConvenienceRadio.setChecked(false);
            setWelcomeLanguageType(this, 2);
        } else if (wellcomportLanguageType == 3) {
            languageRadio.setChecked(false);
            languageNoAnswerRadio.setChecked(false);
            languageNoConvenienceRadio.setChecked(true);
            setWelcomeLanguageType(this, 3);
        }

    }

    final void updateCallforwardState() {
        // When the rule set is known and the service is ordered, the boxes follow the server. When
        // the service is not ordered, the boxes are cleared. When it is ordered but no rule set
        // has arrived yet, the boxes are left unchanged. The row mapping matches onClick: missed
        // call to UNREACH, reject to MISSCALL, busy to BUSY.
        if ((callforward != null) && (orderState != 0)) {
            missedCallCheck.setChecked(callforward.isEnable(CallforwardType.UNREACH));
            rejectCheck.setChecked(callforward.isEnable(CallforwardType.MISSCALL));
            busyCheck.setChecked(callforward.isEnable(CallforwardType.BUSY));
        } else if (orderState == 0) {
            missedCallCheck.setChecked(false);
            rejectCheck.setChecked(false);
            busyCheck.setChecked(false);
        }
    }

    /**
     * 获取服务器上的呼转开关状态
     */
    private void queryCallforward() {
        // A null token skips the query. Otherwise the worker closes the progress dialog through
        // the handler on success, or through postToast on failure.
        if (vvmToken == null) {
            return;
        }
        showProgress("请稍候");
        new QueryCallforwardThread(this).start();
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("设置");
        actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    /**
     * The message texts depend on orderState. pendingMessage holds the progress text for the
     * confirm listener, which orders with the voicemail token the login bound.
     */
    private void showOrderDialog() {
        String messageTitle, messageInfo;
        // When the service is not ordered (0) the dialog offers ordering; otherwise it offers
        // cancelling and logs the unsubscribe analytics event first.
        if (orderState == 0) {
            messageTitle = "订购语音信箱";
            messageInfo = "确认要订购语音信箱服务？\r\n资费3元/月";
            pendingMessage = "正在开通订购...";
        } else {
            MobclickAgent.onEvent(context, "VoiceMail_unsubscribe");
            messageTitle = "退订语音信箱";
            messageInfo = "退订后,您不能设置呼转,并且有可能会错过重要电话。确认退订？";
            pendingMessage = "正在退订...";
        }
        HintsDialog dialog = new HintsDialog(this, messageTitle, messageInfo);
        dialog.setButton(new OrderConfirmListener(this));
        dialog.show();
    }

    void dismissProgress() {

        // The isShowing check makes a second call, or a call with no dialog, do nothing. The
        // reference is cleared only after a dismiss.
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    void showProgress(String message) {
        // Each call builds a new dialog and keeps only the newest one, which is the one
        // dismissProgress closes. The user cannot cancel it, so it closes only when
        // dismissProgress runs.
        progressDialog = new ProgressDialog(SettingCallTransferActivity.this, message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each forwarding row passes its own check box and type. Each greeting row passes its
        // code, the radio states to show and the type to store (1, 2 or 3).
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.setting_missecall_cancel_oder:
                showOrderDialog();
                break;
            case R.id.setting_missedcall_transfer:
                MobclickAgent.onEvent(context, "VoiceMail_missedcall_transfer_checkBox");
                toggleCallforward(missedCallCheck, CallforwardType.UNREACH);
                break;
            case R.id.setting_reject_transfer:
                MobclickAgent.onEvent(context, "VoiceMail_noone_transfer_checkBox");
                toggleCallforward(rejectCheck, CallforwardType.MISSCALL);
                break;
            case R.id.setting_busy_line:
                MobclickAgent.onEvent(context, "VoiceMail_busy_line_transfer_checkBox");
                toggleCallforward(busyCheck, CallforwardType.BUSY);
                break;
            case R.id.setting_wellcome_language_launch:
                switchLanguage(launchCode, true, false, false, 1);
                break;
            case R.id.setting_wellcome_language_noanswer:
                switchLanguage(noAnswerCode, false, true, false, 2);
                break;
            case R.id.setting_wellcome_language_noconvenience:
                switchLanguage(noConvenienceCode, false, false, true, 3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_call_transfer_activity);
        // initContext runs first because startSdkLogin and initViews both read context.
        initContext();
        // The forwarding switches are queried once the login has bound the voicemail token
        // (SdkLoginThread).
        startSdkLogin();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** Runs the posted UI updates of the worker threads on the main thread. */
    static class TransferHandler extends Handler {
        TransferHandler(SettingCallTransferActivity activity) {
            // Names the main looper explicitly so that runnables posted from any thread run on the
            // UI thread. There is no handleMessage, so this handler is used only through post.
            super(Looper.getMainLooper());
        }
    }

    /** Activates the SDK for the stored account; a failure only shows when a request is made. */
    static class SdkInitThread extends Thread {
        private final Context context;

        SdkInitThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Uses whatever SDK instance is in the static field at the moment the thread runs.
            sdk.bind(new BindCallback() {
                @Override
                public void onBind(String token, String uid) {
                    // Replaces the static token so that later requests use the uid and token the
                    // SDK returned.
                    vvmToken = new VVMToken(0, uid, token);
                }

                @Override
                public void onFailed(int errorCode, String desc) {
                }
            });
        }
    }

    /** Binds the stored number and token to the SDK. */
    static class SdkLoginThread extends Thread {
        private final SettingCallTransferActivity activity;

        SdkLoginThread(SettingCallTransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            sdk.bindWithToken(vvmToken.getUid(), vvmToken.getToken(), new BindCallback() {
                @Override
                public void onBind(String token, String uid) {
                    vvmToken = new VVMToken(0, uid, token);
                    // Marks the login as done and starts the first rule query. queryCallforward
                    // shows a progress dialog and starts its own thread.
                    activity.loaded = true;
                    activity.queryCallforward();
                }

                @Override
                public void onFailed(int errorCode, String desc) {
                    // The failure toast also dismisses any progress dialog; the check boxes keep
                    // the states the layout gave them.
                    activity.loaded = false;
                    activity.postToast("登录语音信箱失败：" + desc);
                }
            });
        }
    }

    /** Reads the forwarding switches from the server and shows them. */
    static class QueryCallforwardThread extends Thread {
        private final SettingCallTransferActivity activity;

        QueryCallforwardThread(SettingCallTransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                // The result is stored from this worker thread, and the posted runnable reads it
                // afterwards on the main thread.
                activity.callforward = sdk.queryCallforward(vvmToken.getUid(), vvmToken.getToken());
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.updateCallforwardState();
                        activity.dismissProgress();
                    }
                });
            } catch (Exception e) {
                // A failed query leaves callforward as it was, which may still be null, and in
                // that case toggles return early.
                activity.postToast("查询呼转状态失败");
            }
        }
    }

    /** Sets one forwarding switch on the server to the state the user picked. */
    static class ToggleCallforwardThread extends Thread {
        private final SettingCallTransferActivity activity;
        private final CallforwardType type;
        private final CheckBox checkBox;

        ToggleCallforwardThread(SettingCallTransferActivity activity, CallforwardType type, CheckBox checkBox) {
            this.activity = activity;
            this.type = type;
            this.checkBox = checkBox;
        }

        @Override
        public void run() {
            try {
                // The server is changed first. The local copy is updated only if that call did not
                // throw, so on failure the box falls back to the last known state.
                sdk.modifyCallforward(vvmToken.getUid(), vvmToken.getToken(), type, activity.pendingChecked);
                activity.callforward.setEnable(type, activity.pendingChecked ? 1 : 0);
            } catch (Exception e) {
                activity.postToast("设置呼转失败");
            }
            // Runs after both success and failure. For example, an unchecked box whose change
            // fails stays unchecked, because CheckStateRunnable reads callforward.
            activity.postCheckState(checkBox, type);
        }
    }

    /** Shows a switch as the last known server state. */
    static class CheckStateRunnable implements Runnable {
        private final SettingCallTransferActivity activity;
        private final CallforwardType type;
        private final CheckBox checkBox;

        CheckStateRunnable(SettingCallTransferActivity activity, CallforwardType type, CheckBox checkBox) {
            this.activity = activity;
            this.type = type;
            this.checkBox = checkBox;
        }

        @Override
        public void run() {
            // Reads the local rule set rather than the box, so the box shows what the server last
            // accepted.
            checkBox.setChecked(activity.callforward.isEnable(type));
            activity.dismissProgress();
        }
    }

    static class ToastRunnable implements Runnable {
        private final SettingCallTransferActivity activity;
        private final String message;

        ToastRunnable(SettingCallTransferActivity activity, String message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void run() {
            // Dismissing first means a failure never leaves the non-cancelable progress dialog on
            // screen.
            activity.dismissProgress();
            BaseToast.makeText(activity, message, 1000).show();
        }
    }

    /** Keeps the chosen greeting (1 launch, 2 no answer, 3 not convenient) and checks its row. */
    static class LanguageSwitchThread extends Thread {
        private final SettingCallTransferActivity activity;
        private final boolean launch;
        private final boolean noAnswer;
        private final boolean noConvenience;
        private final int type;

        LanguageSwitchThread(SettingCallTransferActivity activity, String languageCode, boolean launch,
                boolean noAnswer, boolean noConvenience, int type) {
            this.activity = activity;
            this.launch = launch;
            this.noAnswer = noAnswer;
            this.noConvenience = noConvenience;
            this.type = type;
        }

        @Override
        public void run() {
            // Only the preference is written on this thread. The radio update and the dismissal
            // are posted back to the main thread, where views may be touched.
            setWelcomeLanguageType(activity, type);
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each greeting row passes exactly one true flag, so exactly one radio button
                    // ends up checked.
                    activity.languageRadio.setChecked(launch);
                    activity.languageNoAnswerRadio.setChecked(noAnswer);
                    activity.languageNoConvenienceRadio.setChecked(noConvenience);
                    activity.dismissProgress();
                }
            });
        }
    }

    /** Orders the service when it is not ordered, else cancels it, and shows the new state and the rules the server then holds. */
    static class OrderConfirmListener implements BaseDialog.ButtonListener {
        private final SettingCallTransferActivity activity;

        OrderConfirmListener(SettingCallTransferActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnPositiveButtonClickListener(String editText) {
            // Shows the text chosen in showOrderDialog, then calls the server on a new thread.
            activity.showProgress(activity.pendingMessage);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // An orderState of 0 asks the server to order, any other value asks it to
                        // cancel. The stored state changes only if this call returns: 0 becomes 1,
                        // and any other value becomes 0.
                        sdk.orderService(vvmToken.getUid(), vvmToken.getToken(), orderState == 0);
                        setVoiceMailOrderState(activity, orderState == 0 ? 1 : 0);
                        activity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissProgress();
                                // initViews reads the new stored state into orderState, relabels
                                // the button and enables or disables the rows. queryCallforward
                                // then refreshes the boxes, which updateCallforwardState clears
                                // after a cancel.
                                activity.initViews();
                                activity.queryCallforward();
                            }
                        });
                    } catch (Exception e) {
                        // On failure the stored state and orderState stay unchanged, so the button
                        // keeps its label.
                        activity.postToast(orderState == 0 ? "订购失败，请稍后重试" : "退订失败，请稍后重试");
                    }
                }
            }.start();
        }
    }
}
