/*
 * Drives the SMS-code button of TempSmsLoginView from messages posted by CountdownTask3 and
 * SmsCallback2, running on the main looper passed in by the page. Message 17 shows the seconds
 * left, disables the button and registers an SMS receiver once. Message 18 restores the button,
 * resets the counter and unregisters the receiver. Message 19 first shows an error and then falls
 * into the same reset.
 */
package com.cmcc.sso.ui;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.sso.values.ResString;
import com.cmcc.sso.values.DrawableUtils;

final class CountdownHandler2 extends Handler {
	private TempSmsLoginView owner;

	CountdownHandler2(TempSmsLoginView view, Looper looper) {
		super(looper);
		owner = view;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 17: // countdown tick
			// 页面上动态变化获取短信验证码按钮文字
			owner.getSmsButton.setText(ResString.str_action_get_tempsms_pwd
					+ "(" + owner.countdown + ")");
			// 自减
			owner.countdown--;
			// 计数中不能再触发该按钮
			owner.getSmsButton.setEnabled(false);
			// 按钮背景图片
			owner.getSmsButton.setBackgroundDrawable(DrawableUtils
					.loadDrawable(owner.context, "btn_action_disable.9.png"));

			// 注册短信广播接收器
			if (owner.smsReceiver == null) {
				// The receiver is created only on the first tick of a run, so later ticks never
				// register a second one.
				owner.smsReceiver = new SmsCodeReceiver(owner);
				IntentFilter filter = new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED");
				owner.context.registerReceiver(owner.smsReceiver, filter);
			}
			break;
		case 19: // SMS code request failed
			// A null obj falls back to the generic retrieval error; SmsCallback2 passes the
			// server's result string here.
			TempSmsLoginView.setTextAndFocus(owner.tempSmsInput, owner.errorText, msg.obj == null ?
					ResString.str_retrive_SMS_code_error : msg.obj.toString());
			// falls through to reset the button
		case 18: // countdown finished
			// 计数结束恢复button为初始状态
			owner.countdown = owner.smsCountdownTotal;
			owner.getSmsButton.setText(ResString.str_action_get_tempsms_pwd);
			owner.getSmsButton.setEnabled(true);
			owner.getSmsButton.setBackgroundDrawable(DrawableUtils
					.createStateDrawable(owner.context, "btn_action.9.png",
							"btn_action_press.9.png"));
			// 取消短信广播接收器
			if (owner.smsReceiver != null) {
				// Nulling the field after unregistering lets TempSmsLoginView.resetSms skip it,
				// because unregistering a receiver twice throws.
				owner.context.unregisterReceiver(owner.smsReceiver);
				owner.smsReceiver = null;
			}
			break;
		}
	}
}
