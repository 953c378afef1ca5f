/*
 * When it fires, clears the core's overdue timer, resets its request number to -1 and restarts the
 * request with the same bundle.
 */
package com.cmcc.sso.sdk.auth;

import android.os.Bundle;
import android.util.Log;

import java.util.TimerTask;

final class OverdueTimerTask extends TimerTask{
	private final Bundle bundle;
	private AuthnHelperCore core;
	OverdueTimerTask(AuthnHelperCore authnHelperCore, Bundle data) {
		core = authnHelperCore;
		bundle = data;
	}
	@Override
	public final void run(){
		Log.e("CMCC_SSO", "call sso service overdued!");
		core.clearOverdueTimer();
		AuthnHelperCore.resetRequestNumber(core, -1L);
		AuthnHelperCore.startRequest(core, bundle);
	}
}
