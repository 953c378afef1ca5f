/*
 * Each timer run posts a tick while seconds remain; otherwise it posts the finish message and
 * cancels and drops the owner's timer.
 */
package com.cmcc.sso.ui;

import java.util.TimerTask;

final class CountdownTask3 extends TimerTask {
	private TempSmsLoginView owner;

	CountdownTask3(TempSmsLoginView view) {
		owner = view;
	}

	@Override
	public final void run() {
		if (owner.countdown > 0) {
			owner.handler.sendEmptyMessage(17);
		} else {
			owner.handler.sendEmptyMessage(18);
			owner.timer.cancel();
			owner.timer = null;

		}
	}
}
