/*
 * Runs a phone-number registration screen: the user enters a mobile number, requests an SMS code,
 * types a password and the code, and submits them through the shared LoginManager singleton. The
 * activity registers itself as the manager's callback, so onMessage opens a progress dialog and
 * onResult handles the reply. The field requestType, set in onClick before each request, chooses
 * the dialog text in onMessage. onResult branches on the type it is passed. A single TextWatcher
 * recomputes button and icon state from all three fields on every edit. CountdownHandler throttles
 * repeated code requests, and a local "register" broadcast closes the screen.
 */
package com.chinamobile.contacts.im.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.common.init.AppInitializer;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingNewRegisterActivity extends ICloudActivity implements
TextWatcher, View.OnClickListener, LoginManager.LoginCallback {
    private Button registerButton;
    private TextView smsCodeButton;
    private EditText phoneEdit, passwordEdit, smsCodeEdit;
    private CheckBox eyeCheckBox, agreementCheckBox;
    private Context context;
    private ImageButton phoneDelButton, passwordDelButton, smsCodeDelButton;
    private RelativeLayout phoneBg, passwordBg, smsCodeBg;
    private TextView agreementText;
    /**
     * Remembered eye-toggle state; onTextChanged re-applies it when the eye box is shown again
     * after the password field was emptied.
     */
    private boolean passwordVisible = false;
    private LoginManager loginManager;
    /**
     * Holds 10 after a code request and 12 after a submit; onMessage reads it to decide whether to
     * replace the progress text.
     */
    private int requestType;
    private com.chinamobile.contacts.im.view.ProgressDialog progressDialog;
    /**
     * Static, so these values outlive the activity instance; both are set in onClick and then
     * passed as extras to the registration-finished screen.
     */
    public static String registerPhone;
    public static String registerPassword;
    private IcloudActionBar actionBar;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;
    /**
     * One statistics object reused for every failed registration; its type and error code are
     * overwritten before each addOperation call.
     */
    private SyncOperation registerStat = new SyncOperation();

    /**
     * Lets any component in the process close this screen by sending a local broadcast with action
     * "register".
     */
    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingNewRegisterActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the layout is built and is unregistered in onDestroy,
        // so it lives as long as the activity.
        broadcastManager = LocalBroadcastManager.getInstance(SettingNewRegisterActivity.this);
        receiver=new ExitReceiver();
        broadcastManager.registerReceiver(receiver, new IntentFilter("register"));
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        context = this;
        loginManager = LoginManager.getInstance(this);
        // initViews must run first, because bindListeners and onResume dereference the views it
        // looks up.
        initViews();
        bindListeners();
        initActionBar();
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("注册和通行证");
        // The back control reports its clicks to this activity's onClick.
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginManager.setCallback(this);
        // A number already in the field, typed or restored, is never overwritten when the screen
        // resumes.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
            return;
        }
        String account = AccountUtils.getSavedMobile(SettingNewRegisterActivity.this);
        // Accepts exactly 11 digits with a leading 1, the same rule onClick applies before
        // requesting a code; a saved mobile that fails it falls through to the device number.
        Matcher matcher = Pattern.compile("^(1)\\d{10}$").matcher(account);
        if (!TextUtils.isEmpty(account) && matcher.find()) {
            account = account.replace("+86", "");
            if (account.length() > 14) {
                account = account.substring(3, 14);
            }
            phoneEdit.setText(account);
            phoneEdit.setSelection(account.length());
        } else {
            // Returns only when all three permissions are denied; if any one of them is granted,
            // the device number is read.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_NUMBERS)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // "+86" is stripped first; a result still longer than 14 characters keeps indices 3 to
            // 13, so a 15-character string becomes its 11 characters starting at position 3.
            String number = CommonTools.getLocalNumber();
            if (!TextUtils.isEmpty(number)) {
                number = number.replace("+86", "");
                if (number.length() > 14) {
                    number = number.substring(3, 14);
                }
                phoneEdit.setText(number);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback so the LoginManager singleton no longer reports results to a
        // destroyed activity.
        loginManager.setCallback(null);
        if(broadcastManager != null && receiver!=null) {
			try{
				broadcastManager.unregisterReceiver(receiver);
			}catch(Exception e){
				e.printStackTrace();
			}
        }
    }

    /**
     * The delete buttons, the agreement link and the eye box get their listeners in initViews.
     */
    private void bindListeners() {
        smsCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    /**
     * Both action buttons start disabled; onTextChanged enables them once the required fields hold
     * text.
     */
    private void initViews() {
        registerButton = (Button) findViewById(R.id.btnRegister);
        registerButton.setEnabled(false);
        smsCodeButton = (TextView) findViewById(R.id.btnSmsCode);
        smsCodeButton.setEnabled(false);
        smsCodeButton.setTextColor(getResources().getColor(R.color.main_color));
        eyeCheckBox = (CheckBox) findViewById(R.id.btnEye);
        phoneDelButton = (ImageButton) findViewById(R.id.btnPhoneDel);
        phoneDelButton.setOnClickListener(this);
        passwordDelButton = (ImageButton) findViewById(R.id.btnPasswordDel);
        passwordDelButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.setting_register_phone_et);
        phoneEdit.addTextChangedListener(this);
        passwordEdit = (EditText) findViewById(R.id.etPassWord);
        passwordEdit.addTextChangedListener(this);
        smsCodeEdit = (EditText) findViewById(R.id.etSmsCode);
        smsCodeEdit.addTextChangedListener(this);
        smsCodeDelButton = (ImageButton) findViewById(R.id.btnCodeDel);
        smsCodeDelButton.setOnClickListener(this);
        agreementCheckBox = (CheckBox) findViewById(R.id.setting_register_checkbox);
        agreementText = (TextView) findViewById(R.id.agreement_text);
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.setClickable(true);
        agreementText.setOnClickListener(this);
        phoneBg = (RelativeLayout) findViewById(R.id.login_static_phonenum_bg);
        passwordBg = (RelativeLayout) findViewById(R.id.login_static_password_bg);
        smsCodeBg = (RelativeLayout) findViewById(R.id.login_static_smscode_bg);
        // Toggling switches the password field between visible and masked input types, and
        // passwordVisible records the choice.
        eyeCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button,
                                                 boolean isChecked) {
                        // 只响应用户点击，忽略 setChecked 引起的回调
                        if (!button.isPressed()) {
                            return;
                        }
                        passwordVisible = isChecked;
                        if (isChecked) {
                            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                    | InputType.TYPE_TEXT_VARIATION_NORMAL);

                            // Moves the caret to the end after the input type changes, but only
                            // while the field has focus.
                            if (passwordEdit.isFocused()) {
                                passwordEdit.setSelection(passwordEdit
                                        .getText().toString().length());
                            }
                        } else {
                            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            if (passwordEdit.isFocused()) {
                                passwordEdit.setSelection(passwordEdit
                                        .getText().toString().length());
                            }
                        }
                    }
                });
        bindFocusListener(phoneEdit, phoneDelButton);
        bindFocusListener(passwordEdit, passwordDelButton);
        bindFocusListener(smsCodeEdit, smsCodeDelButton);
    }

    /**
     * Applies one rule to each field: its delete button shows only while the field is focused and
     * non-empty, and it hides when focus leaves.
     */
    private void bindFocusListener(final EditText editText,
                                   final ImageButton deleteButton) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(editText.getText())) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * One handler serves all three fields, so every edit recomputes the whole state from all the
     * fields, not only from the field that changed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Register is enabled only when phone, code and password are all non-empty; format checks
        // wait until validatePassword runs on click.
        if (phoneEdit.getText().toString().length() > 0
                && smsCodeEdit.getText().toString().length() > 0
                && passwordEdit.getText().toString().length() > 0) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
        // Any non-empty phone enables the code button; the 11-digit check happens only on click.
        if (phoneEdit.getText().toString().length() > 0) {
            smsCodeButton.setEnabled(true);
            smsCodeButton.setTextColor(Color.parseColor("#02B6FF"));
            if (phoneEdit.isFocused()) {
                phoneDelButton.setVisibility(View.VISIBLE);
            }
        } else {
            smsCodeButton.setEnabled(false);
            smsCodeButton.setTextColor(Color.parseColor("#999999"));
            phoneDelButton.setVisibility(View.GONE);
        }
        if (passwordEdit.getText().toString().length() > 0) {
            eyeCheckBox.setVisibility(View.VISIBLE);
            // This setChecked call passes through the isPressed guard in the listener without
            // changing the input type.
            eyeCheckBox.setChecked(passwordVisible);
            if (passwordEdit.isFocused()) {
                passwordDelButton.setVisibility(View.VISIBLE);
            }
        } else {
            eyeCheckBox.setVisibility(View.GONE);
            passwordDelButton.setVisibility(View.GONE);
        }

        // Unlike the phone and password buttons, this one ignores focus and tracks only whether
        // the code field has text.
        if (!TextUtils.isEmpty(smsCodeEdit.getText())) {
            smsCodeDelButton.setVisibility(View.VISIBLE);
        } else {
            smsCodeDelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    /**
     * Dispatches every click on this screen by view id, covering the agreement link, code request,
     * submit, back, and the three delete buttons.
     */
    @Override
    public void onClick(View view) {

        // Re-registers the callback on each click so the reply to the coming request reaches this
        // instance.
        loginManager.setCallback(this);
        switch (view.getId()) {

            case R.id.agreement_text:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://wap.account.example/resources/html/contract.html ");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.btnSmsCode:
                // The number used for the code request is stored in the static field, and the
                // submit branch reuses it.
                registerPhone = phoneEdit.getText().toString();
                Matcher matcher = Pattern.compile("^(1)\\d{10}$").matcher(
                        registerPhone);
                if (!matcher.find()) {
                    BaseToast.makeText(context, getString(R.string.phone_number_error),
                            1000).show();
                    return;
                }
                if (AppUtils.isNetworkAvailable(context)) {
                    // Request type 10 sends a registration code. onMessage and onResult use
                    // this value to choose the message and the result branch.
                    requestType = 10;
                    loginManager.requestSmsCode(requestType, registerPhone);
                    smsCodeEdit.setEnabled(true);
                    // Saving the number lets onResume prefill it the next time the screen opens
                    // with an empty field.
                    AccountUtils.setSavedMobile(SettingNewRegisterActivity.this, registerPhone);
                } else {
                    BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000)
                            .show();
                }
                break;
            case R.id.btnRegister:
                if(agreementCheckBox.isChecked()) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        // Reads the phone field only when no code has been requested yet;
                        // otherwise the number from the code request is submitted.
                        if(TextUtils.isEmpty(registerPhone)) {
                            registerPhone = phoneEdit.getText().toString();
                        }
                        registerPassword = passwordEdit.getText().toString();
                        String code = smsCodeEdit.getText().toString();
                        // validatePassword also clears and refocuses the password field on most
                        // failures, so the user re-enters it after the toast.
                        String result = validatePassword(registerPassword, code);
                        if (result.equals("ok")) {
                            // Request type 12 is registration; onResult uses it to choose the
                            // success or failure branch.
                            requestType = 12;
                            loginManager.login(requestType, registerPhone, code, registerPassword);
                        } else {
                            BaseToast.makeText(context, result, 1000).show();
                        }
                    } else {
                        BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000)
                                .show();
                    }
                }else{
                    BaseToast.makeText(context, "请先阅读示例科技和通行证协议", 1000)
                            .show();
                }
                break;

            case R.id.iab_back_area:
                finish();
                break;
            case R.id.btnPhoneDel:
                clearInput(0);
                EventTracker.onEvent(this, "login_input_del_btn");
                break;
            case R.id.btnPasswordDel:
                clearInput(1);
                EventTracker.onEvent(this, "password_input_del_btn");
                break;
            case R.id.btnCodeDel:
                clearInput(2);
                EventTracker.onEvent(this, "sms_code_input_del_btn");
                break;
            default:
                break;
        }

    }

    /**
     * Tag 0 clears the phone, 1 the password and 2 the code; the emptied text fires onTextChanged,
     * which hides the matching delete button and disables Register.
     */
    private void clearInput(int tag) {
        try {
            if (tag == 0) {
                if (phoneEdit != null) {
                    phoneEdit.setText("");
                }
            } else if (tag == 1) {
                if (passwordEdit != null) {
                    passwordEdit.setText("");
                }
            } else if (tag == 2) {
                if (smsCodeEdit != null) {
                    smsCodeEdit.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by LoginManager when a request starts; a code request also blocks the code button
     * until CountdownHandler makes it clickable again.
     */
    @Override
    public void onMessage(String msg) {
        if (requestType == 10) {
            msg = "正在获取验证码，请稍候...";
            smsCodeButton.setClickable(false);
        }
        // A new dialog is created on every call, and only the last one stays in the field for
        // onResult to dismiss.
        progressDialog = new com.chinamobile.contacts.im.view.ProgressDialog(context,msg);
        // The dialog cannot be cancelled, so it stays open until onResult dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Handles both code-request and registration replies; the type argument, not requestType,
     * picks the branch.
     */
    @Override
    public void onResult(int type, SyncInfo result) {
        // 验证码已下发但未自动回填时开始倒计时
        if ((type == 10 || type == 2) && result.getStatus() == 1
                && TextUtils.isEmpty(result.getSmsCode())) {
            // Each call makes a new handler whose count starts at 60, so the button counts down
            // from 60 seconds.
            new CountdownHandler().sendEmptyMessage(0);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        // On every other reply the code button is reset to its initial label, but only when a
        // dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
            new CountdownHandler().sendEmptyMessage(3);
        }
        if (type == 12) {
            if (result.getStatus() == 1) {
                BaseToast.makeText(context, "注册成功", 1000).show();
                // On success the pass id, the submitted mobile and the password go to the next
                // screen; CLEAR_TOP drops activities above it if it is already in the task, and
                // this screen finishes.
                Intent intent = new Intent(context, SettingRegisterFinished.class);
                intent.putExtra("pass_id", result.getPassId());
                intent.putExtra("mobile", registerPhone);
                intent.putExtra("password", registerPassword);
                intent.getFlags();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.getFlags();
                startActivity(intent);
                finish();
            } else {
                // 验证码失效或者错误，清空验证码内容，让验证码输入框获取焦点
                if (result.getErrorCode() == -32036 || result.getErrorCode() == -32226
                        ||result.getErrorCode() == -32227 ) {
                    smsCodeEdit.setText("");
                    smsCodeEdit.setFocusableInTouchMode(true);
                    smsCodeEdit.requestFocus();
                }
                // Each failed registration is queued as a statistics operation of type "3"
                // carrying the server error code.
                registerStat.setType(String.valueOf(3));
                registerStat.setErrorCode(String.valueOf(result.getErrorCode()));
                AppInitializer.getInstance().addOperation(registerStat);
                // Checks the network again here, so a connection lost while the request was
                // pending gets the network message instead of the server error.
                if (AppUtils.isNetworkAvailable(context)) {
                    BaseToast.makeText(context, "注册失败:" + result.getErrorMessage(), 1000).show();
                } else {
                    BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
                }
            }
        } else {
            // A code-request reply that carries the code fills the code field directly; the number
            // is re-read only if the agreement is already ticked.
            if (result.getStatus() == 1) {
                smsCodeEdit.setText(result.getSmsCode());
                if(agreementCheckBox.isChecked()){
                    registerPhone = phoneEdit.getText().toString();
                }else{
                    BaseToast.makeText(context, "请先阅读示例科技和通行证协议", 2000)
                            .show();
                }
            } else {
                // Error code 8 gets a fixed prompt to read the SMS by hand; any other error shows
                // the server message.
                if (result.getErrorCode() == 8) {
                    BaseToast.makeText(context, "请查收短信，手动获取验证码", 2000).show();
                } else {
                    BaseToast.makeText(context, result.getErrorMessage(), 2000).show();
                }
            }
        }
    }

    /**
     * Drives the code button's label and clickability from the handler's message codes; a
     * no-argument Handler uses the looper of the thread that creates it.
     */
    class CountdownHandler extends Handler {
        /**
         * Per-instance count, so a restarted countdown never shares state with an earlier one.
         */
        private int secondsLeft = 60;

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StringBuilder sb = new StringBuilder();
            // Message 0 is the ticking countdown; 1 greys the button without a count; 2 restores
            // the retry label; 3 restores the initial get-code label.
            switch (msg.what) {
                case 0:
                    if (secondsLeft > 0) {
                        sb.append(SettingNewRegisterActivity.this.context
                                .getString(R.string.setting_get_password_again))
                                .append("(").append(secondsLeft).append(")");
                        smsCodeButton.setTextColor(Color.parseColor("#999999"));
                        smsCodeButton
                                .setClickable(false);
                        smsCodeButton.setText(sb.toString());
                        secondsLeft--;
                        // Reposts itself every 1000 ms; starting at 60, it shows "(60)" down to
                        // "(1)", then on the sixty-first tick it takes the else branch and makes
                        // the button clickable again.
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        smsCodeButton.setText(R.string.setting_get_password_again);
                        smsCodeButton
                                .setClickable(true);
                        smsCodeButton.setSelected(false);
                        smsCodeButton.setTextColor(Color.parseColor("#02B6FF"));
                    }
                    break;
                case 1:
                    sb.append(SettingNewRegisterActivity.this.context.getString(R.string.setting_get_password_again));
                    smsCodeButton.setTextColor(Color.parseColor("#999999"));
                    smsCodeButton
                            .setClickable(false);
                    smsCodeButton.setText(sb.toString());
                    break;
                case 2:
                    smsCodeButton.setText(R.string.setting_get_password_again);
                    smsCodeButton
                            .setClickable(true);
                    smsCodeButton.setSelected(false);
                    smsCodeButton.setTextColor(Color.parseColor("#02B6FF"));
                    break;
                case 3:
                    smsCodeButton.setText(R.string.setting_new_register_get_code);
                    smsCodeButton
                            .setClickable(true);
                    smsCodeButton.setSelected(false);
                    smsCodeButton.setTextColor(Color.parseColor("#02B6FF"));

                default:
                    break;

            }
        }
    }
    /**
     * Returns "ok" or a message to toast; checks run in order (empty, length 8 to 16, character
     * set, sequence rule, then a 6-character code), and the first failure wins.
     */
    private String validatePassword(String password, String code) {
        // An empty password returns without clearing or refocusing the field.
        if (password.length() == 0) {
            return "密码不能为空";
        } else if (password.length() < 8) {
            passwordEdit.setText("");
            passwordEdit.setFocusableInTouchMode(true);
            return "密码长度不能少于8位，请重新输入";
        } else if (password.length() > 16) {
            passwordEdit.setText("");
            passwordEdit.setFocusableInTouchMode(true);
            return "密码长度不能大于16位，请重新输入";
        } else {
            // The anchors make the whole password match: only ASCII letters, digits and _ ~ @ $ ^
            // are allowed, so a space or '#' fails.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9_~@\\$\\^]+$");
            Matcher matcher = pattern.matcher(password);
            if (!matcher.find()) {
                passwordEdit.setText("");
                passwordEdit.setFocusableInTouchMode(true);
                passwordEdit.requestFocus();
                return "密码包含非法字符，请重新输入";
            } else {
                // 拒绝严格递减、全部相同或严格递增的字符序列
                Boolean boo = true;
                for (int i = 0; i < password.length() - 1; i++) {
                    if (password.toCharArray()[i] <=
                            password.toCharArray()[i + 1]) {
                        boo = false;
                        break;
                    }
                }
                Boolean boo2 = true;
                for (int i = 0; i < password.length() - 1; i++) {
                    if (password.toCharArray()[i] != password.toCharArray()[i + 1]) {
                        boo2 = false;
                        break;
                    }
                }
                Boolean boo3 = true;
                for (int i = 0; i < password.length() - 1; i++) {
                    if (password.toCharArray()[i] >=
                            password.toCharArray()[i + 1]) {
                        boo3 = false;
                        break;
                    }
                }
                // A single break in the pattern lets the password through: "12435678" fails both
                // the decreasing and increasing tests and is accepted.
                if (boo || boo2 || boo3) {
                    passwordEdit.setText("");
                    passwordEdit.setFocusableInTouchMode(true);
                    passwordEdit.requestFocus();
                    return "密码不能为字符串联，如123456、AAAAAA";
                }
            }
        }
        // The code is checked only after the password passes, and only by length; a 6-character
        // code is sent as is, without checking that it is digits.
        if (null != code && code.length() == 6) {
            return "ok";
        } else {
            return "请输入6位验证码";
        }
    }



}
