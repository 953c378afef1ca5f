/*
 * Builds and runs the SMS registration form: a phone number with a get-code button, the SMS code,
 * a password, a register button, an error line and an agreement line. onClick routes by view id.
 * Register and close queue a packet on dialog.businessThread with dialog.callback and then call
 * cancelTimer, while get-code validates the phone and queues a code request with
 * SmsResultCallback. Get-code also starts a one-second Timer running CountdownTask, which posts to
 * CountdownHandler on the main looper; that handler updates the button and registers SmsReceiver
 * to fill in the code. Those helpers share the package-private fields below, so their state lives
 * on this object.
 */
package com.cmcc.sso.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sso.sdk.R;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

import java.util.Timer;

/**
 * 注册对话框视图
 */
public final class SmsRegisterDialog extends BaseDialogView {

    /**
     * 重发验证码的间隔(s)
     */
    int countdownSeconds = 60;
    /**
     * countdownSeconds is declared first, so this starts at 60; CountdownHandler decrements it on
     * each tick and resets it to countdownSeconds on code 18 or 19.
     */
    int remainingSeconds = countdownSeconds;
    /**
     * Replaced by a new daemon Timer on each get-code click; CountdownTask, SmsResultCallback and
     * cancelTimer cancel it and then set it to null.
     */
    Timer timer = new Timer();
    /**
     * CountdownTask posts 17 and 18 here from the timer thread, and SmsResultCallback posts 19;
     * CountdownHandler interprets all three.
     */
    Handler handler = new CountdownHandler(this, Looper.getMainLooper());// 该Handler操作到UI Thread，用于更新到界面

    /**
     * 获取验证码
     */
    Button getCodeButton;
    /**
     * Non-null only while a receiver is registered; every path that unregisters also sets the
     * field back to null. The null checks keep unregisterReceiver from being called twice, which
     * Android rejects with an IllegalArgumentException.
     */
    SmsReceiver smsReceiver = null;

    /**
     * 关闭控件
     */
    private ImageButton closeButton;

    /**
     * 手机号码输入框、验证码输入框、密码输入框
     */
    private ClearableEditText usernameInput, passwordInput;
    /**
     * Package-private, like errorText, because SmsReceiver writes the parsed code into
     * captchaInput and CountdownHandler writes failure text to errorText.
     */
    ClearableEditText captchaInput;

    /**
     * 错误提示控件、注册按钮控件、用户协议文本控件
     */
    TextView errorText;
    private Button registerButton;
    private TextView agreementText;

    /**
     * 手机号码、短信验证码、用户输入的密码
     */
    private String username;
    private String validCode;
    private String password;

    /**
     * Register view controller
     * 
     * @param dialog
     *            the register-dialog
     */
    public SmsRegisterDialog(CommandDialog dialog) {
        // The CommandDialog passed here is where onClick and initData later read params,
        // businessThread and callback.
        super(dialog);
    }

    /**
     * Stops the countdown timer and drops the SMS receiver if there are any, then closes the
     * dialog. The null checks allow this to be called a second time after a task or callback has
     * already cleared them.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (smsReceiver != null) {
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        // Dismisses even when neither a timer nor a receiver was active, which makes this the
        // closing step for both register and close.
        this.dismissDialog();
    }

    @Override
    protected final View createView() {
        // root layout
        LinearLayout root = new LinearLayout(context);
        // 设置背景
        root.setBackgroundDrawable(DrawableUtils.loadDrawable(context, "bg_dialog.9.png"));// 设置背景图
        {
            // params
            root.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            // orientation
            root.setOrientation(LinearLayout.VERTICAL);
            // gravity
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            {
                // 顶部标题区域
                RelativeLayout title = new RelativeLayout(context);
                // Title strip, dipToPx(context, 60) tall, with the logo centered and the close
                // button pinned to the right edge.
                title.setBackgroundColor(Color.parseColor("#F0F0F0"));
                {
                    title.setLayoutParams(new RelativeLayout.LayoutParams(-1, DrawableUtils.dipToPx(context, 60)));
                    // logo
                    ImageView logo = new ImageView(context);
                    logo.setImageDrawable(DrawableUtils.loadDrawable(context, "logo.png"));
                    {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DrawableUtils.dipToPx(context, 50), DrawableUtils.dipToPx(context, 50));
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        logo.setLayoutParams(params);
                        logo.setClickable(false);
                    }
                    // close
                    closeButton = new ImageButton(context);
                    {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DrawableUtils.dipToPx(context, 50), DrawableUtils.dipToPx(context, 50));
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        closeButton.setLayoutParams(params);
                        closeButton.setImageDrawable(DrawableUtils.loadDrawable(context, "ic_close.png"));
                        closeButton.setScaleType(ScaleType.FIT_CENTER);
                        closeButton.setBackgroundDrawable(null);
                        // onClick dispatches on this id, so it must remain R.id.id_btnclose for
                        // the close action to run.
                        closeButton.setId(R.id.id_btnclose);
                    }
                    title.addView(logo);
                    title.addView(closeButton);
                }

                // 错误提示控件
                errorText = new TextView(context);
                // Target of every validation message and of the handler's failure text; it is
                // added below the register button, not above the inputs.
                errorText.setId(R.id.id_errortips);
                errorText.setTextColor(Color.RED);
                errorText.setTextSize(16f);
                {
                    LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    errorParams.setMargins(0, 0, 0, DrawableUtils.dipToPx(context, 20));// 此处设置一下提示信息与提示框之间的间隔
                    errorText.setLayoutParams(errorParams);
                    errorText.setGravity(Gravity.CENTER);// 居中显示
                }

                // 输入框区域
                FrameLayout inputlayout = new FrameLayout(context);
                {
                    inputlayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                    // Padding of 15 left, 25 top, 15 right and 0 bottom frames the bordered box
                    // that holds all three inputs.
                    inputlayout.setPadding(DrawableUtils.dipToPx(context, 15), DrawableUtils.dipToPx(context, 25),
                            DrawableUtils.dipToPx(context, 15), 0);
                    LinearLayout newinputbox = new LinearLayout(context);
                    // Set background of newinputbox layout
                    newinputbox.setBackgroundDrawable(DrawableUtils.loadDrawable(context, "bg_input.9.png"));// 将背景图片直接设置到对应的布局（linelayout）中

                    {
                        newinputbox.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        // 设置newinputbox的内部布局方式orientation
                        newinputbox.setOrientation(LinearLayout.VERTICAL);
                        {

                            // 新增——手机号输入区域
                            // 布局一：手机号输入、验证码输入区域
                            LinearLayout phoneandcodelayout = new LinearLayout(context);

                            // A horizontal row, so the phone field and the get-code button share
                            // one line.
                            phoneandcodelayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                            // 设置phoneandcodelayout的内部布局方式orientation
                            phoneandcodelayout.setOrientation(LinearLayout.HORIZONTAL);

                            // 手机控件（号码输入的EditText）
                            usernameInput = new ClearableEditText(context);
                            usernameInput.setId(R.id.id_edittext_usernumber);
                            Drawable clear;
                            {
                                // A width of -1 with weight 1.0 in the horizontal row lets the
                                // phone field take whatever width the wrap-content get-code button
                                // leaves.
                                usernameInput.setLayoutParams(new LinearLayout.LayoutParams(-1, DrawableUtils.dipToPx(context, 50), 1.0f));
                                usernameInput.setMaxLines(1);
                                usernameInput.setSingleLine(true);
                                usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
                                usernameInput.setHint(ResString.str_prompt_username);
                                usernameInput.setHintTextColor(Color.parseColor("#CCCCCC"));
                                usernameInput.setTextColor(Color.BLACK);
                                usernameInput.setTextSize(16.0f);
                                usernameInput.setBackgroundDrawable(null);
                                usernameInput.setPadding(DrawableUtils.dipToPx(context, 5), 0, DrawableUtils.dipToPx(context, 5), 0);
                                // 在EditText中添加削除按钮
                                clear = DrawableUtils.loadDrawable(context, "ic_input_clean.png");
                                // This single 20x20 Drawable becomes the right-hand compound
                                // drawable of all three inputs, so any change to it shows in each
                                // field.
                                clear.setBounds(0, 0, DrawableUtils.dipToPx(context, 20), DrawableUtils.dipToPx(
                                        context, 20));

                                Drawable phoneimg = DrawableUtils.createStateDrawable(context, "ic_input_phone.png",
                                        "ic_input_phone_press.png");
                                // setCompoundDrawables draws only drawables whose bounds are set,
                                // which is why setBounds comes first; the icons are 30 square and
                                // the clear icon is 20.
                                phoneimg.setBounds(0, 0, DrawableUtils.dipToPx(context, 30), DrawableUtils.dipToPx(context, 30));
                                usernameInput.setCompoundDrawables(phoneimg, null, clear, null);
                                usernameInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5));
                                usernameInput.setTargetView(errorText);
                            }

                            // 获取验证码控件
                            getCodeButton = new Button(context);
                            // This id is the onClick case that starts the countdown;
                            // CountdownHandler later changes this button's text, enabled state and
                            // background.
                            getCodeButton.setId(R.id.id_edittext_requestvcode);
                            {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                                params.setMargins(DrawableUtils.dipToPx(context, 5), 0, DrawableUtils.dipToPx(
                                        context, 10), 0);
                                getCodeButton.setLayoutParams(params);
                                getCodeButton.setText(ResString.str_action_get_tempsms_pwd);
                                getCodeButton.setTextColor(Color.WHITE);
                                getCodeButton.setTextSize(16f);
                                // The same normal/pressed pair that CountdownHandler restores when
                                // a countdown ends or fails.
                                getCodeButton.setBackgroundDrawable(
                                        DrawableUtils.createStateDrawable(context, "btn_action.9.png", "btn_action_press.9.png"));
                            }

                            phoneandcodelayout.addView(usernameInput);
                            phoneandcodelayout.addView(getCodeButton);

                            // 分割横线1
                            View underlinephonecode = new View(context);
                            // 两条分割横线共用同一个布局参数
                            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(-1, DrawableUtils.hairlineWidthPx(context, 2));
                            {
                                underlinephonecode.setLayoutParams(linLayoutParam);
                                underlinephonecode.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            }
                            // 分割横线2
                            View underlinecodepwd = new View(context);
                            {
                                underlinecodepwd.setLayoutParams(linLayoutParam);
                                underlinecodepwd.setBackgroundColor(Color.parseColor("#CCCCCC"));

                            }

                            // 布局二：验证码输入区域
                            captchaInput = new ClearableEditText(context);
                            captchaInput.setId(R.id.id_edittext_vcode);
                            {
                                captchaInput.setMaxLines(1);
                                captchaInput.setSingleLine(true);
                                // Like the other two inputs, the field is full width and
                                // dipToPx(context, 50) tall, stacked in the bordered column.
                                captchaInput.setLayoutParams(new LinearLayout.LayoutParams(-1, DrawableUtils.dipToPx(context, 50)));
                                // TYPE_CLASS_NUMBER brings up a digit keyboard; SmsReceiver may
                                // also fill the field with the digits it parses.
                                captchaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                                captchaInput.setEllipsize(TextUtils.TruncateAt.END);
                                captchaInput.setHint(ResString.str_prompt_password_tempsms);
                                captchaInput.setHintTextColor(Color.parseColor("#CCCCCC"));
                                captchaInput.setTextColor(Color.BLACK);
                                captchaInput.setTextSize(16.0f);
                                captchaInput.setBackgroundDrawable(null);
                                captchaInput.setPadding(DrawableUtils.dipToPx(context, 5), 0, DrawableUtils.dipToPx(context, 5), 0);
                                // 在EditText中添加削除按钮
                                Drawable codeimg = DrawableUtils.createStateDrawable(context, "ic_input_sms.png", "ic_input_sms_press.png");
                                codeimg.setBounds(0, 0, DrawableUtils.dipToPx(context, 30), DrawableUtils.dipToPx(context, 30));
                                captchaInput.setCompoundDrawables(codeimg, null, clear, null);
                                captchaInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5));
                                captchaInput.setGravity(Gravity.CENTER_VERTICAL);
                                captchaInput.setTargetView(errorText);
                            }

                            // 布局三：密码输入区域
                            passwordInput = new ClearableEditText(context);
                            passwordInput.setId(R.id.id_edittext_loginpwd);
                            {
                                passwordInput.setMaxLines(1);
                                passwordInput.setSingleLine(true);
                                passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, DrawableUtils.dipToPx(context, 50)));
                                passwordInput.setHint(ResString.str_password_hint);
                                passwordInput.setHintTextColor(Color.parseColor("#CCCCCC"));
                                passwordInput.setTextColor(Color.BLACK);
                                passwordInput.setTextSize(16.0f);
                                passwordInput.setBackgroundDrawable(null);
                                // Only the display is masked; getText still returns the plain
                                // password that onClick reads.
                                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                passwordInput.setImeActionLabel(ResString.str_action_sign_in_short, 2131296263);
                                passwordInput.setImeOptions(EditorInfo.IME_NULL);
                                passwordInput.setPadding(DrawableUtils.dipToPx(context, 5), 0, DrawableUtils.dipToPx(
                                        context, 5), 0);
                                // 在EditText中添加削除按钮
                                Drawable pwdimg = DrawableUtils.createStateDrawable(context, "ic_input_pwd.png", "ic_input_pwd_press.png");
                                pwdimg.setBounds(0, 0, DrawableUtils.dipToPx(context, 30), DrawableUtils.dipToPx(context, 30));
                                passwordInput.setCompoundDrawables(pwdimg, null, clear, null);
                                passwordInput.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 5));
                                passwordInput.setGravity(Gravity.CENTER_VERTICAL);
                                passwordInput.setTargetView(errorText);
                            }
                            // Stacking order: phone row, divider, code field, divider, password
                            // field.
                            newinputbox.addView(phoneandcodelayout);
                            newinputbox.addView(underlinephonecode);
                            newinputbox.addView(captchaInput);
                            newinputbox.addView(underlinecodepwd);
                            newinputbox.addView(passwordInput);
                        }

                    }
                    inputlayout.addView(newinputbox);
                }

                // 注册按钮
                registerButton = new Button(context);
                // This id is the register case in onClick.
                registerButton.setId(R.id.id_btnHandUp);
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    // Margins of 15/25/15/15 separate the register button from the input box above
                    // and the error line below.
                    params.setMargins(DrawableUtils.dipToPx(context, 15), DrawableUtils.dipToPx(
                            context, 25), DrawableUtils.dipToPx(context, 15), DrawableUtils.dipToPx(context, 15));
                    registerButton.setLayoutParams(params);
                    registerButton.setText(ResString.str_action_regist);
                    registerButton.setTextColor(Color.WHITE);
                    registerButton.setTextSize(18f);
                    registerButton.setBackgroundDrawable(
                            DrawableUtils.createStateDrawable(context, "btn_action.9.png", "btn_action_press.9.png"));
                    registerButton.setGravity(Gravity.CENTER);
                }

                // 用户协议 for 注册页面
                agreementText = new TextView(context);
                agreementText.setId(R.id.id_errortips);
                agreementText.setTextColor(Color.parseColor("#1A1A1A"));
                agreementText.setTextSize(14f);
                {
                    LinearLayout.LayoutParams agreementParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    agreementParams.setMargins(0, 0, 0, DrawableUtils.dipToPx(context, 20));
                    // Uses errorText's LayoutParams object, so this line also gets full width,
                    // wrapped height and a 20dp bottom margin.
                    agreementText.setLayoutParams(errorText.getLayoutParams());
                    agreementText.setPadding(DrawableUtils.dipToPx(context, 15), 0, DrawableUtils.dipToPx(context, 15), 0);
                    // #2CABDD
                    String content = ResString.str_prompt_agreed;
                    SpannableString span = new SpannableString(content);
                    // The colored range runs from the first "<<" through the end of the first
                    // ">>". For "Agree <<Terms>>", start is 6 and ">>" is at 13, so end is 15 and
                    // "<<Terms>>" is colored. Both markers must be present with "<<" first;
                    // otherwise the range can be invalid and setSpan throws.
                    int start = content.indexOf("<<");// 找到《（左尖括号）起始点位置
                    int end = content.indexOf(">>") + 2;
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#2CABDD"));
                    span.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    agreementText.setText(span);
                    Drawable imgcheckeddrawable = DrawableUtils.loadDrawable(context, "ic_checkbox_checked.png");
                    imgcheckeddrawable.setBounds(0, 0, DrawableUtils.dipToPx(context, 20), DrawableUtils.dipToPx(context, 20));
                    // The checked box is only a 20-square left drawable with no listener, so
                    // tapping the line does not toggle anything.
                    agreementText.setCompoundDrawables(imgcheckeddrawable, null, null, null);
                    agreementText.setCompoundDrawablePadding(DrawableUtils.dipToPx(context, 10));
                }

                // add components
                root.addView(title);
                root.addView(inputlayout);// 把输入区域添加到根布局中
                root.addView(registerButton);
                // Added after the register button, so messages appear between the button and the
                // agreement line.
                root.addView(errorText);
                root.addView(agreementText);
            }
        }
        return root;
    }

    /**
     * Sets this object as the single listener for register, get-code and close, and onClick tells
     * them apart by the ids given in createView. This must run after createView, because before
     * that the buttons are null.
     */
    @Override
    protected final void bindListeners() {
        // 注册注册按钮事件的监听
        registerButton.setOnClickListener(this);
        // 注册获取验证码按钮事件监听
        getCodeButton.setOnClickListener(this);

        // 注册关闭按钮事件的监听
        closeButton.setOnClickListener(this);

    }

    /**
     * A non-empty showuname prefills the phone field, and a non-zero resultCode shows its mapped
     * text. Bundle.getInt returns 0 for a missing key, so no message appears when resultCode is
     * absent.
     */
    @Override
    protected final void initData() {
        String showuname = dialog.params.getString("showuname");
        int resultCode = dialog.params.getInt("resultCode");
        if (!TextUtils.isEmpty(showuname)) {
            usernameInput.setText(showuname);
        }
        if (resultCode != 0) {
            setTextAndFocus(null, errorText, ResString.getResultString(resultCode));
        }

    }

    /**
     * Each case reads the inputs at click time. Validation stops at the first failure and shows a
     * message in errorText; format failures also empty the offending field.
     */
    @Override
    public final void onClick(View v) {
        Bundle data;
        switch (v.getId()) {
            // 注册按钮的响应事件
            case R.id.id_btnHandUp:
                // The inputs are stored in the fields before validation, so the fields hold the
                // last attempted values even when a check fails.
                username = usernameInput.getText().toString();
                validCode = captchaInput.getText().toString();
                // Checks run in this order: phone blank, phone format, code blank, code format,
                // password blank, password length. For example, a filled code with an empty phone
                // reports only the phone error.
                password = passwordInput.getText().toString();
                // 手机号验证
                if (DigestUtil.isBlank(username)) {
                    // 手机号空验证
                    setTextAndFocus(usernameInput, errorText, ResString.str_phonenum_empty);
                    return;
                } else if (!DigestUtil.isValidFormatC(username)) {
                    // 手机号合法性验证
                    usernameInput.setText("");
                    setTextAndFocus(usernameInput, errorText, ResString.str_phonenum_error);
                    return;
                } else if (DigestUtil.isBlank(validCode)) {
                    // 验证码空验证
                    setTextAndFocus(captchaInput, errorText, ResString.str_captcha_empty);
                    return;
                } else if (!DigestUtil.isNonBlankAndMatches(validCode)) {
                    // 验证码合法性验证
                    captchaInput.setText("");
                    setTextAndFocus(captchaInput, errorText, ResString.str_captcha_error);
                    return;
                } else if (DigestUtil.isBlank(password)) {
                    // 密码空验证
                    setTextAndFocus(passwordInput, errorText, ResString.str_password_empty);
                    return;
                } else if (!(DigestUtil.isValidPasswordLength(password))) {
                    // 密码合法性验证
                    passwordInput.setText("");
                    setTextAndFocus(passwordInput, errorText, ResString.str_password_error);
                    return;
                }
                // Reuses the dialog's params Bundle rather than a new one, so the packet carries
                // any keys already in it, such as showuname or resultCode, plus commandid 10 and
                // the three inputs.
                data = dialog.params;
                data.putInt("commandid", 10);
                data.putString("username", username);
                data.putString("validcode", validCode);
                data.putString("password", password);
                dialog.businessThread.addPacket(data, dialog.callback);
                // Queued first, then cancelTimer stops any countdown, unregisters the SMS receiver
                // and closes the form; the result goes to dialog.callback.
                cancelTimer(); // 取消计时
                break;
            case R.id.id_edittext_requestvcode:
                username = usernameInput.getText().toString();
                if (DigestUtil.isBlank(username)) {
                    // 手机号空验证
                    setTextAndFocus(usernameInput, errorText, ResString.str_phonenum_empty);
                    // Get-code checks only the phone number; the code and password are not read in
                    // this case.
                    return;
                } else if (!DigestUtil.isValidFormatC(username)) {
                    // 手机号合法性验证
                    usernameInput.setText("");
                    setTextAndFocus(usernameInput, errorText, ResString.str_phonenum_error);
                    return;
                }
                // A daemon Timer replaces the field, and with delay 0 and period 1000 the first
                // CountdownTask tick runs right away, so the button is disabled and shows the
                // count without waiting a second.
                timer = new Timer(true);
                // 定时计时
                timer.schedule(new CountdownTask(this), 0, 1000);
                // A fresh Bundle, unlike register and close, so this request carries only
                // commandid 13, the phone number and busitype "1".
                data = new Bundle();
                data.putInt("commandid", 13); // request Sms code for register
                data.putString("username", username);
                data.putString("busitype", "1"); // busitype = 1 :注册发送短信
                // SmsResultCallback acts only on a failed result; on success the countdown and SMS
                // receiver keep running until a code arrives or the count reaches zero.
                dialog.businessThread.addPacket(data, new SmsResultCallback(this));
                break;
            case R.id.id_btnclose:
                // Close also sends dialog.params, now with commandid 14, through dialog.callback
                // before cancelTimer closes the form.
                data = dialog.params;
                data.putInt("commandid", 14); // user action
                dialog.businessThread.addPacket(data, dialog.callback);
                cancelTimer(); // 取消计时
                break;
        }
    }

}
