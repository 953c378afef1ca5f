/*
 * Applies countdown and error messages to the dialog's views on the main looper, so the timer
 * thread and the IPC callback never touch widgets directly. Message 17 is a countdown tick, 18
 * ends the countdown, and 19 reports a failed code request.
 */
package com.cmcc.sso.ui;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.sso.values.DrawableUtils;
import com.cmcc.sso.values.ResString;

final class ResetHandler extends Handler {
	private SmsResetDialog dialog;

	ResetHandler(SmsResetDialog smsResetDialog, Looper looper) {
		super(looper);
		this.dialog = smsResetDialog;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 17:
			dialog.getCodeButton.setText(new StringBuilder(String.valueOf(ResString.str_action_get_tempsms_pwd))
					.append("(").append(dialog.countdownLeft).append(")").toString());

			// The decrement comes after the label is set, so with countdownTotal 60 the button
			// reads (60) first and (1) last before CountdownTask2 sees 0.
			dialog.countdownLeft--;

			dialog.getCodeButton.setEnabled(false);

			dialog.getCodeButton.setBackgroundDrawable(DrawableUtils.loadDrawable(dialog.context,
					"btn_action_disable.9.png"));

			// The SMS receiver is registered on the first tick only; later ticks find it set and
			// skip this.
			if (dialog.smsReceiver == null) {
				dialog.smsReceiver = new SmsReceiver2(dialog);

				IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
				dialog.context.registerReceiver(dialog.smsReceiver, intentFilter);
			}
			break;

		case 19:
			SmsResetDialog smsresetdialog = dialog;
			String str;
			if (message.obj == null) {
				str = ResString.str_retrive_SMS_code_error;
			} else {
				str = message.obj.toString();
			}
			smsresetdialog.setTextAndFocus(smsresetdialog.captchaInput, smsresetdialog.errorView, str);
		// There is no break after 19, so an error also falls through to this reset, which
		// re-enables the button and drops the receiver.
		case 18:
			// 重置倒计时
			dialog.countdownLeft = dialog.countdownTotal;
			dialog.getCodeButton.setText(ResString.str_action_get_tempsms_pwd);
			dialog.getCodeButton.setEnabled(true);
			dialog.getCodeButton.setBackgroundDrawable(DrawableUtils.createStateDrawable(dialog.context,
					"btn_action.9.png", "btn_action_press.9.png"));
			if (dialog.smsReceiver != null) {
				dialog.context.unregisterReceiver(dialog.smsReceiver);
				dialog.smsReceiver = null;
			}
			break;
		}
	}
}
