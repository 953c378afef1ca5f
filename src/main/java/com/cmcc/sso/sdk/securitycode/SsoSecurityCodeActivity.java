/*
 * Screen where the user either sets a security code or enters one, chosen by the MODE_SET extra,
 * with the user name, app credentials and carried result read from the launching intent. onCreate
 * must read the intent before building views, because the masked name and the mode-specific layout
 * depend on it, and views must exist before listeners are bound. Asynchronous outcomes arrive as
 * messages on MessageHandler, which picks a dialog per message code. The JSON result goes to the
 * static tokenListener, either from finishWithResult or, if the listener is still set at
 * destruction, as a cancel code from onDestroy.
 */
package com.cmcc.sso.sdk.securitycode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcc.sso.sdk.R;
import com.cmcc.sso.sdk.auth.AuthnHelper;
import com.cmcc.sso.values.ResString;
import com.cmcc.sso.sdk.auth.TokenListener;
import com.cmcc.sso.utils.SsoLog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全码设置与输入界面
 *
 */
public class SsoSecurityCodeActivity extends Activity {
    /**
     * The handler references the activity only weakly, so queued messages do not keep a destroyed
     * screen alive.
     */
    MessageHandler handler = new MessageHandler(this);


    AuthnHelper authnHelper;
    /**
     * True when setting a new code and false when entering an existing one; it switches the title,
     * tips, forgot-password link and dialog anchor.
     */
    boolean modeSet;
    PayEditText codeInput;
    private VirtualKeyboard keyboard;
    String appId;
    String appKey;
    String userName;
    String descUrl;
    String carryInfo;
    Context context;
    SecurityDialogFactory dialogHelper = new SecurityDialogFactory();
    TokenListener internalListener;
    /**
     * Static, so it is shared across instances and outlives this one; finishWithResult clears it
     * so onDestroy does not report a second result.
     */
    public static TokenListener tokenListener;
    private ImageView closeIcon;
    private TextView forgetPwdView;
    private TextView userNameView;
    private TextView tipsView;
    private TextView titleView;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        initViews();
        bindListeners();

    }

    @Override
    protected void onDestroy() {
        // Reached only when the screen closes without finishWithResult having cleared the
        // listener, so the caller receives code 102301 instead.
        if (tokenListener != null) {
            JSONObject finalResultJo = new JSONObject();
            try {
                finalResultJo.put("resultCode", 102301);
                finalResultJo.put("resultString", ResString.getResultString(102301));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so the caller is notified even if building the JSON throws.
                tokenListener.onGetTokenComplete(finalResultJo);
            }
        }
        super.onDestroy();
    }

    private void readIntent() {
        context = this;
        authnHelper = new AuthnHelper(context);
        appId = getIntent().getStringExtra("appid");
        appKey = getIntent().getStringExtra("appkey");
        userName = getIntent().getStringExtra("username");
        descUrl = getIntent().getStringExtra("descurl");
        carryInfo = getIntent().getStringExtra("CARRYINFO");
        modeSet = getIntent().getBooleanExtra("MODE_SET",false);
        internalListener = new ActivityTokenListener(this);
    }

    private void initViews() {
        setContentView(R.layout.sso_layout_sec_code_manager);
        // 状态栏透明，布局延伸到状态栏下
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        codeInput = (PayEditText) findViewById(R.id.sso_edt_seccode_input);
        keyboard = (VirtualKeyboard) findViewById(R.id.sso_nums_keyboard);
        closeIcon = (ImageView) findViewById(R.id.sso_iv_seccode_close_icon);
        forgetPwdView = (TextView) findViewById(R.id.sso_tv_forget_pwd);
        userNameView = (TextView) findViewById(R.id.sso_tv_safecode_login_user);
        tipsView = (TextView) findViewById(R.id.sso_tv_set_securitycode_tips);
        titleView = (TextView) findViewById(R.id.sso_tv_secur_code_title);
        if (!TextUtils.isEmpty(userName)) {
            // Phone-like names of eight or more characters without an @ get four digits masked:
            // for 13812345678 the substring from index 3 to 7 is 1234, giving 138****5678.
            // String.replace swaps every occurrence of those four characters, not only the one at
            // that position.
            if (userName.length() >= 8 && !userName.contains("@")) {
                userNameView.setText(userName.replace(userName.substring(userName.length() - 8, userName.length() - 4), "****"));
            } else {
                userNameView.setText(userName);
            }
        }
        // Set mode hides the forgot-password link, which is why getDialogOffsetY anchors to the
        // user name in that mode.
        if(modeSet){
            tipsView.setVisibility(View.VISIBLE);
            forgetPwdView.setVisibility(View.GONE);
            titleView.setText(R.string.sso_string_set_seccode_title);
        }else{
            tipsView.setVisibility(View.GONE);
            forgetPwdView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.sso_string_input_seccode_title);
        }
    }

    private void bindListeners() {
        keyboard.setOnClickKeyboardListener(new KeyboardClickListener(this));
        closeIcon.setOnClickListener(new CloseClickListener(this));
        codeInput.setOnInputFinishedListener(new InputFinishedListener(this));
        forgetPwdView.setOnClickListener(new ForgetPwdClickListener(this));
    }

    synchronized public void showMessageDialog(String message) {
        // Full-width commas become line breaks so each clause shows on its own line; the cancel
        // listener still gets the unmodified text.
        String dialogText = message.replaceAll("，", "\n");
        Dialog dialog = new MessageDialog(this, dialogText);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // With top gravity, y is measured from the top of the window area, which lines the dialog
        // up with the anchor view.
        params.y = getDialogOffsetY();
        window.setAttributes(params);
        dialog.setOnCancelListener(new DialogCancelListener(this, message));
        dialog.show();
    }

    final int getDialogOffsetY() {
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        // The visible frame's top is subtracted from the anchor's window position: an anchor at
        // window y 600 with a frame top of 72 gives an offset of 528.
        int statusBarHeight = rect.top;
        int[] location = new int[2];
        if(modeSet){
            userNameView.getLocationInWindow(location);
        }else{
            forgetPwdView.getLocationInWindow(location);
        }

        SsoLog.debug("offset y: " + (location[1] - statusBarHeight));
        return location[1] - statusBarHeight;
    }

    private void showProgress(Context context) {
        // The dialog is created lazily and then reused, and the isShowing check avoids calling
        // show twice.
        if (progressDialog == null) {
            progressDialog = new Dialog(context, R.style.sso_style_dialog);
            progressDialog.setContentView(new ProgressBar(this.context));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropping the reference makes the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }

    final void finishWithResult() {
        JSONObject finalResultJo = null;
        try {
            // When carried info is present, that JSON string itself becomes the result; otherwise
            // the caller gets code 102299.
            if (carryInfo != null
                    && tokenListener != null) {
                finalResultJo = new JSONObject(carryInfo);
                tokenListener.onGetTokenComplete(finalResultJo);
            } else {
                finalResultJo = new JSONObject();
                finalResultJo.put("resultCode", 102299);
                if (tokenListener != null) {
                    tokenListener.onGetTokenComplete(finalResultJo);
                }
            }
        } catch (JSONException e) {
            // If carryInfo is not valid JSON the listener is never called, yet the listener is
            // still cleared and the screen still finishes.
            e.printStackTrace();
        }
        // Cleared before finish so onDestroy sees null and skips its cancel report.
        tokenListener = null;
        this.finish();
    }

    static class MessageHandler extends Handler {

        private WeakReference<SsoSecurityCodeActivity> activityRef;

        public MessageHandler(SsoSecurityCodeActivity activity) {
            activityRef = new WeakReference<SsoSecurityCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SsoSecurityCodeActivity activity = activityRef.get();
            // Messages that arrive after the screen is gone or closing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Any reply ends the pending request, so the spinner is dismissed first.
            activity.dismissProgress();

            String message = "";
            if (msg.obj != null) {
                message = msg.obj.toString();
            }
            switch (msg.what) {

                // Code 0 is terminal: after the failure dialog the screen reports its result and
                // closes.
                case 0:
                    activity.dialogHelper.createFailureDialog(activity, message).show();
                    activity.finishWithResult();
                    break;

                // Codes 1 and 2 keep the screen open and empty the input so another code can be
                // typed.
                case 1:
                    activity.dialogHelper.createRetryDialog(activity, message).show();
                    activity.codeInput.clearInput();
                    break;

                case 2:
                    activity.dialogHelper.createLockedDialog(activity, message).show();
                    activity.codeInput.clearInput();
                    break;

                // Code 3 shows the top-anchored message dialog and leaves the input as it is.
                case 3:
                    activity.showMessageDialog(message);
                    break;

                default:
                    break;
            }

        }
    }

}
