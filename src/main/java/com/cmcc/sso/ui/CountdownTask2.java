/*
 * Timer task for the SMS code countdown: each tick posts message 17 while seconds remain, and at
 * zero posts 18 and stops its own timer.
 */
package com.cmcc.sso.ui;

import java.util.TimerTask;

final class CountdownTask2 extends TimerTask {

	private SmsResetDialog dialog;
	
	CountdownTask2(SmsResetDialog smsResetDialog) {
		this.dialog = smsResetDialog;
	}
	
	@Override
	public final void run() {
		if(dialog.countdownLeft > 0){
			dialog.uiHandler.sendEmptyMessage(17);
		}else{
			dialog.uiHandler.sendEmptyMessage(18);
			dialog.countdownTimer.cancel();
			dialog.countdownTimer = null;
		}
	}
}
