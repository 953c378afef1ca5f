/*
 * Drives the get-code button on the main thread using three message codes. Code 17 shows one
 * countdown tick and disables the button, 18 restores the button when the count runs out, and 19
 * shows a failure text and then restores the button the same way. The handler reads and writes the
 * dialog's shared fields (remainingSeconds, getCodeButton, smsReceiver), so the SMS receiver is
 * registered on a tick and unregistered on every reset. CountdownTask posts 17 and 18 from the
 * timer thread, and SmsResultCallback posts 19.
 */
package com.cmcc.sso.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.content.IntentFilter;

import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

/**
 * 更新获取验证码按钮的倒计时显示，并注册/注销短信接收器
 */
final class CountdownHandler extends Handler {
    private SmsRegisterDialog dialog;

    CountdownHandler(SmsRegisterDialog dialog, Looper mainLooper) {
        // Bound to the looper it is given, so handleMessage runs on that thread; the dialog passes
        // the main looper, which lets this code touch its views.
        super(mainLooper);
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 17:
                // 对获取验证码按钮的处理
                dialog.getCodeButton.setText(ResString.str_action_get_tempsms_pwd + "(" + dialog.remainingSeconds + ")");
                // The label shows the value from before the decrement: with remainingSeconds at
                // 60, the first tick reads "(60)" and leaves 59.
                dialog.remainingSeconds--;
                dialog.getCodeButton.setEnabled(false);
                dialog.getCodeButton.setBackgroundDrawable(DrawableUtils.loadDrawable(dialog.context, "btn_action_disable.9.png"));
                // Registers only when no receiver is held, so ticks after the first reuse it;
                // SmsReceiver clears the field after one broadcast, and the next tick then
                // registers a fresh one.
                if (dialog.smsReceiver == null) {
                    dialog.smsReceiver = new SmsReceiver(dialog);
                    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                    dialog.context.registerReceiver(dialog.smsReceiver, filter);
                }
                break;
            case 18:
                // 倒数结束后，"重新获取验证码(60s)"恢复显示
                dialog.remainingSeconds = dialog.countdownSeconds;
                // The count was reset to countdownSeconds just above, so the next request counts
                // down from the full interval again.
                dialog.getCodeButton.setText(ResString.str_action_get_tempsms_pwd);
                dialog.getCodeButton.setEnabled(true);
                dialog.getCodeButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(dialog.context, "btn_action.9.png", "btn_action_press.9.png"));
                // The null check avoids a second unregisterReceiver call, since SmsReceiver may
                // already have unregistered itself and cleared the field.
                if (dialog.smsReceiver != null) {
                    dialog.context.unregisterReceiver(dialog.smsReceiver);
                    dialog.smsReceiver = null;
                }
                break;
            case 19:
                // 获取验证码出现错误时
                SmsRegisterDialog.setTextAndFocus(this.dialog.captchaInput, this.dialog.errorText, message.obj == null ? ResString.str_retrive_SMS_code_error : message.obj.toString());
                // 恢复获取验证码按钮的显示
                this.dialog.remainingSeconds = this.dialog.countdownSeconds;
                // Same reset as code 18, but it follows the error text, which falls back to
                // str_retrive_SMS_code_error when the message carries no object.
                this.dialog.getCodeButton.setText(ResString.str_action_get_tempsms_pwd);
                this.dialog.getCodeButton.setEnabled(true);
                this.dialog.getCodeButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(
                        this.dialog.context, "btn_action.9.png", "btn_action_press.9.png"));
                if (this.dialog.smsReceiver != null) {
                    this.dialog.context.unregisterReceiver(this.dialog.smsReceiver);
                    this.dialog.smsReceiver = null;
                }
                break;
        }
    }
}
