/*
 * Runs once per timer period on the timer's own thread and only posts messages to the dialog's
 * handler: 17 while seconds remain, 18 at zero. At zero it also cancels the dialog's timer and
 * nulls it, so the countdown stops.
 */
package com.cmcc.sso.ui;

import java.util.TimerTask;

/**
 * Task for count down
 */
final class CountdownTask extends TimerTask {
    private SmsRegisterDialog dialog;

    CountdownTask(SmsRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (dialog.remainingSeconds > 0) {
            dialog.handler.sendEmptyMessage(17);
        } else {
            dialog.handler.sendEmptyMessage(18);// 恢复按钮显示
            dialog.timer.cancel();
            dialog.timer = null;
        }
    }
}
