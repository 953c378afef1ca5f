/*
 * Binder callbacks for the SSO service: on connect, stores the AIDL proxy in core.ssoService and
 * sends the saved bundle; on disconnect, reports 102001 unless cancel was called first.
 */
package com.cmcc.sso.sdk.auth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.cmcc.sso.service.ISsoService;
import com.cmcc.sso.utils.SsoLog;

final class SsoServiceConnection implements ServiceConnection{
	/**
	 * True from construction until cancel; any cancel call clears it, whatever the flag argument.
	 */
	private boolean connected;
	private Bundle bundle;
	private AuthnHelperCore core;
	public SsoServiceConnection(AuthnHelperCore authnHelperCore, Bundle data){
		core = authnHelperCore;
		connected = true;
		bundle = null;
		bundle = data;
	}
	public final void cancel(boolean flag){
		connected = false;
	}
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		core.ssoService= ISsoService.Stub.asInterface(binder);
		if(core.ssoService==null){
			SsoLog.info("com.cmcc.sso.service.SsoService get token, mIService = null.");
		}else{
			AuthnHelperCore.sendRequest(core, bundle);
		}
	}
	@Override
	public final void onServiceDisconnected(ComponentName name){
		if(connected){
			core.reportError(102001);
		}
	}
}
