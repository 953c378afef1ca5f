/*
 * Quick login with a phone number and a password sent by SMS. Send-password validates the number,
 * sends request type 2 and saves the number. onLoginStart then shows a progress dialog and starts
 * a 60-second countdown on the send button. The password comes back either in the type-2 reply or
 * through the broadcast receiver registered in onCreate, which passes a built Auth into
 * onLoginEnd. The login button sends type 4, and a successful reply saves the data, may start auto
 * sync and finishes with result 1. Another button opens SettingNewLoginMobile for a result, and
 * its codes 1 or 7 are passed on by this screen.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.util.LoginManager;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.sync.util.SyncManager;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.util.ObtainInfo;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.icloud.im.sync.model.Auth;

public class SettingNewLoginSuccess extends Activity implements View.OnClickListener,
        BottomBarView.OnBottomBarClickListener, LoginManager.LoginListener {

    /**
     * Equals the result code 4 that onBackPressed and onBarButtonClick set literally.
     */
    public static final int BACK = 4;

    /**
     * Name of the intent extra that GetSmsPasswordReceiver reads the SMS password from.
     */
    public static final String KEY_PASSWORD = "key_password";

    private static final int UPDATEAPK = 5;

    private static final int SKIP = 6;

    private BottomBarView barView;

    public static final int REQUESTLOGIN = 99;

    private Button login, send_pwd, tweetLogin;

    private EditText pwd, mPhoneNumber;

    private TextView title;

    private GetSmsPasswordReceiver receiver;

    private ProgressDialog dialog;

    private LoginManager manager;

    /**
     * Starts at 0 and is set to 2 or 4 just before a request. Only the value 2 makes onLoginStart
     * start the countdown.
     */
    private int action;

    private String phone;

    private String password;

    private Context mContext;

    private CloudDialog clDialog;

    private TopBarView mTopBarView;

    private void findViews() {
        title = (TextView) findViewById(R.id.text_privacy);
        title.setFocusable(true);
        title.requestFocus();
        title.setFocusableInTouchMode(true);

        pwd = (EditText) findViewById(R.id.setting_new_login_success_et_pass);
        pwd.setEnabled(true);
        mPhoneNumber = (EditText) findViewById(R.id.setting_input_phone_number);
        login = (Button) findViewById(R.id.setting_new_login_success_btn_login);
        login.setOnClickListener(this);
        send_pwd = (Button) findViewById(R.id.setting_new_login_success_btn_send_pass);
        send_pwd.setOnClickListener(this);
        tweetLogin = (Button) findViewById(R.id.setting_new_login_btn_mobile);
        tweetLogin.setOnClickListener(this);

        barView = (BottomBarView) findViewById(R.id.setting_login_bottom_bar);
        barView.setOnBottomBarClickListener(this);
        initTopbar();
    }

    /**
     * Dismisses the dialog and unregisters the receiver once, then finishes. Nulling receiver
     * stops onDestroy from unregistering it again, and an exception from unregistering is printed
     * without blocking finish.
     */
    private void finishSafely() {
        if (dialog != null)
            dialog.dismiss();
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void initTopbar() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        mTopBarView.setButtonLeft("返回", this);
        mTopBarView.setTitle(getString(R.string.top_bar_quick_login));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is what SettingNewLoginMobile sets on success. Codes 1 and 7 close this
        // screen too, while any other code, such as a plain back, keeps it open.
        if (resultCode == 1 || resultCode == 7) {
            setResult(resultCode);
            finishSafely();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(4);
        finishSafely();
    }

    @Override
    public void onBarButtonClick(int position) {
        // Uses finish rather than finishSafely, so the receiver is left for onDestroy to
        // unregister.
        setResult(4);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_new_login_btn_mobile:
                Intent in = new Intent();
                startActivityForResult(in.setClass(mContext, SettingNewLoginMobile.class), 0);
                break;
            case R.id.btn_top_bar_left:
                onBackPressed();
                break;
            case R.id.setting_new_login_success_btn_login:
                password = pwd.getText().toString();
                phone = mPhoneNumber.getText().toString();
                // Needs exactly 11 characters and a password of at least 6. There is no upper
                // limit here, unlike the 6-16 range in SettingNewLoginMobile, and the network is
                // checked only after the input.
                if (phone.length() != 11) {
                    BaseToast.makeText(mContext, R.string.please_input_phone_number, 2000).show();
                    break;
                }
                if (password.length() <= 0 || password.length() < 6) {
                    BaseToast.makeText(mContext, "密码格式不正确，请重新输入", 2000).show();
                    break;
                }
                if(!ApplicationUtils.isNetworkAvailable(mContext)){
                    BaseToast.makeText(mContext, "请检查网络设置", 1000).show();
                    break;
                }
                       
                // action records which request is in flight. onLoginStart uses it to decide
                // whether to start the countdown.
                action = 4;
                if (ApplicationUtils.query_is_register(mContext)) {
                    manager.authenticateForMultiDevices(4, phone, password);
                } else {
                    BaseToast.makeText(mContext, "网络不稳定，正在重试，请稍候", 1000).show();
                    ApplicationUtils.doRegister(mContext);
                }
                break;
            // Checks run in order: network, empty number, length 11, then phone format. Each
            // failure shows a toast and sends nothing.
            case R.id.setting_new_login_success_btn_send_pass:
                if(!ApplicationUtils.isNetworkAvailable(mContext)){
                    BaseToast.makeText(mContext, "请检查网络设置", 1000).show();
                    break;
                }
                phone = mPhoneNumber.getText().toString();
                if (phone.length() <= 0) {
                    BaseToast.makeText(mContext, "对不起，手机号码不能为空", 1000).show();
                    break;
                }
                if (phone.length() != 11) {
                    BaseToast.makeText(this, R.string.please_input_phone_number, 1000).show();
                    break;
                }
                if(!ApplicationUtils.isPhoneNumber(phone)){
                    BaseToast.makeText(mContext, R.string.please_input_phone_number, 2000).show();
                    break;
                }
                // Clears any earlier password so a stale one cannot be submitted with the new
                // request.
                send_pwd.setText(R.string.setting_get_password_again);
                pwd.setText(null);
                action = 2;
                if (ApplicationUtils.query_is_register(mContext)) {
                    manager.authenticateForMultiDevices(2, phone);
                    // The number is saved only when the request is actually sent, so onResume can
                    // prefill it later.
                    SharedPreferences.Editor editor = ApplicationUtils.getSettingNamePreferences(SettingNewLoginSuccess.this).edit();
                    editor.putString("item", phone);
                    editor.commit();
                } else {
                    BaseToast.makeText(mContext, "网络不稳定，正在重试，请稍候", 1000).show();
                    ApplicationUtils.doRegister(mContext);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_new_login_success);
        mContext = this;
        manager = LoginManager.getInstance(mContext);
        // The receiver lives for the whole activity. On Android 13 (TIRAMISU) and later it is
        // registered as not exported, so other apps' broadcasts do not reach it.
        receiver = new GetSmsPasswordReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("fuck_your_two_process");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
        if (receiver != null)
            try {
                if (receiver != null) {
                    unregisterReceiver(receiver);
                    receiver = null;
                }
            } catch (Exception e) {
            }
    }

    @Override
    public void onLoginEnd(int requestType, Auth auth) {
        // A successful type-2 reply with no password means the SMS has not arrived yet. The dialog
        // stays open with a waiting message, and can be cancelled, until the receiver supplies the
        // password. This assumes onLoginStart has already created the dialog.
        if (requestType == 2
                && auth.getResult_code() == 1
                && (auth.getPassword() == null || auth.getPassword().length() == 0)) {
            dialog.setMessage("正在等待密码短信，请稍候...");
            dialog.setCancelable(true);
        } else {
            if (dialog != null)
                dialog.dismiss();
            // Type 4 is the password login. Every other type that arrives here, whether from the
            // server or the receiver, is a send-password reply.
            if (requestType == 4) {
                if (auth.getResult_code() == 1) {
                    NetworkUtilities.saveData(mContext, auth);
                    if (auth.getUpgrade_status() == 0 || auth.getUpgrade_status() == 3
                            || auth.getUpgrade_status() == 2) {

                        setResult(auth.getResult_code());
                        LogUtils.i("aaaa", "onLoginEnd");
                        if (auth.getResult_code() == 1 && auth.isAutoSync()) {
                            SyncManager.getInstance().startAutoSyncTask(
                                    SettingNewLoginSuccess.this, auth);
                            LogUtils.i("aaaa", "start aoe");
                            PushService.startAoeAutoSync(SettingNewLoginSuccess.this);
                        }
                        String num = ApplicationUtils.getIMEIAndIMSI(mContext);
                        if (!TextUtils.isEmpty(num)) {
                            MobileAgent.listenUser(SettingNewLoginSuccess.this, num,
                                    "login");
                        }
                        finishSafely();
                    }
                } else if (auth.getResult_code() == 0) {
                    // Upgrade status 1 offers an update through the listener from
                    // manager.getListener(5, this). Any other failure shows the server's error
                    // message.
                    if (auth.getUpgrade_status() == 1) {
                        CloudDialog.showDialog(mContext, auth.getUpgrade_title(),
                                auth.getUpgrade_content(), CloudDialog.STYLEDEFAULT,
                                manager.getListener(5, this),
                                mContext.getString(R.string.check_update), null,
                                mContext.getString(R.string.cancel));
                    } else {
                        CloudDialog.showDialog(mContext, mContext
                                .getString(R.string.sync_error_hint), auth.getError_message(),
                                CloudDialog.STYLESINGLEBUTTON, null, mContext
                                        .getString(R.string.ok), null, null);
                    }
                }
            } else {
                // A result code of 1 here comes with a non-empty password, either from the server
                // or from the receiver. The password is filled in and the user still has to tap
                // login.
                if (auth.getResult_code() == 1) {
                    pwd.setText(auth.getPassword());
                } else {
                    // Error code 8 is shown as a short toast. Every other error gets a dialog with
                    // an OK button.
                    if (auth.getError_code() == 8){
                        BaseToast.makeText(mContext, auth.getError_message(), 2000).show();
                    }else{
                        CloudDialog.showDialog(mContext, mContext
                                .getString(R.string.sync_error_hint), auth.getError_message(),
                                CloudDialog.STYLESINGLEBUTTON, null, mContext.getString(R.string.ok),
                                null, null);
                    }
                }
            }
        }

    }

    @Override
    public void onLoginStart(String message) {

        // A new dialog is made for each request, which replaces the reference onLoginEnd
        // dismisses. For action 2 the send button stays unclickable until the countdown ends.
        dialog = new ProgressDialog(this, message);
        dialog.setCancelable(false);
        dialog.show();
        if (action == 2) {
            // count down before the password can be requested again
            new RockHandler().sendEmptyMessage(0);
            send_pwd.setClickable(false);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * The number saved under "item" by either login screen refills the number field each time this
     * screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        manager.setLoginListener(this);
        Context ctx = SettingNewLoginSuccess.this;
        SharedPreferences sp = ApplicationUtils.getSettingNamePreferences(ctx);
        String data = sp.getString("item", "");
        if(!TextUtils.isEmpty(data)){
            mPhoneNumber.setText(data);
        }
    }

    /**
     * Registered in onCreate without a handler, so onReceive runs on the main thread and can call
     * onLoginEnd to update views directly.
     */
    private class GetSmsPasswordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty or missing extra is ignored, so the dialog keeps waiting. Otherwise the
            // observers are cleared and a successful reply is built and passed into onLoginEnd
            // as a type-2 reply. That dismisses the dialog and fills in the password.
            password = intent.getStringExtra(KEY_PASSWORD);
            if (TextUtils.isEmpty(password))
                return;
            else {
                ObtainInfo.getInstance().deleteObservers();
                Auth auth = new Auth();
                auth.setResult_code(1);
                auth.setPassword(password);
                onLoginEnd(2, auth);
            }
        }

    }

    /**
     * Each new instance counts down from 60 on the Looper of the thread that creates it, posting
     * itself a message every 1000 ms.
     */
    class RockHandler extends Handler {
        private int step = 60;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StringBuilder builder = new StringBuilder();
            // Trace: the first message shows "(60)" and the 60th shows "(1)". The 61st finds step
            // at 0 and restores the button, about 60 seconds after the request.
            if (step > 0) {
                builder.append(mContext.getString(R.string.setting_get_password_again)).append("(")
                        .append(step).append(")");
                send_pwd.setTextColor(Color.GRAY);
                send_pwd.setText(builder.toString());
                sendEmptyMessageDelayed(0, 1000);
                step--;
            } else {
                // Makes the button clickable again after onLoginStart disabled it, and resets its
                // label and color.
                send_pwd.setText(R.string.setting_get_password_again);
                send_pwd.setClickable(true);
                send_pwd.setSelected(false);
                send_pwd.setTextColor(Color.BLACK);
            }
        }

    }

}
