/*
 * Connects the shared AuthnHelperCore to an SSO service on a background thread, falling back step
 * by step until a bind succeeds or an error is reported. Any previous binding is dropped first.
 * Within this class, successive runs move fallbackSsoPackage from null to ssoServicePackage, then
 * to the app's own packageName. A run that finds it already equal to packageName gives up. A
 * successful bind hands the binder to core.serviceConnection, and every failure ends in
 * core.reportError or, for command 5, a direct SimpleQuickHttpRequest.
 */
package com.cmcc.sso.sdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.cmcc.sso.service.SimpleQuickHttpRequest;
import com.cmcc.sso.utils.ServiceUtils;

final class ConnectTask extends AsyncTask<Object,Object,String>{
	private final Bundle bundle;
	/**
	 * Shared state holder: this task reads and rewrites its serviceConnection, ssoService and
	 * fallbackSsoPackage fields.
	 */
	private AuthnHelperCore core;
	ConnectTask(AuthnHelperCore authnHelperCore, Bundle data) {
		core = authnHelperCore;
		bundle = data;
	}
	private String connect(){
			// Cancelling first clears the old connection's flag, so its onServiceDisconnected does
			// not report 102001; unbinding a connection that was never bound throws, and that is
			// ignored here.
			if(core.serviceConnection != null){
				core.serviceConnection.cancel(false);
				try { 
					core.context.getApplicationContext().unbindService (core.serviceConnection);
				} catch (Exception e) {
				}
				core.ssoService = null;
			}
			
			// Reached when an earlier run already fell back to this app's own service: the only
			// route left is the HTTP request for command 5, else 102302, which JsonBuilder maps to
			// an overdue message.
			if(core.packageName.equals(core.fallbackSsoPackage)){
				try {
					int nextCommand = bundle.getInt("nextcommandid");
					if (nextCommand == 5) {
						Log.d("CMCC_SSO", "trying to use simple quick http request.");
						
						new SimpleQuickHttpRequest().excute(core.context, bundle, core.httpCallback);
						return null;
					}
				} catch (Exception e){
					Log.w("CMCC_SSO", "no next command");
				}
				
				core.reportError(102302);
			}else{
				AuthnHelperCore.checkSmsSupport(core, bundle);
				Intent i = new Intent();
				i.setAction("com.cmcc.sso.Action.SsoService");
				// The first run targets ssoServicePackage; any later run targets this app itself.
				if(core.fallbackSsoPackage ==null){
					core.fallbackSsoPackage = core.ssoServicePackage;
				}else{
					core.fallbackSsoPackage = core.packageName;
				}
				
				boolean rightService = false;
				// For another package, binding only proceeds once its service is seen running or
				// waitForFallbackService has returned.
				if(!core.fallbackSsoPackage.equals(core.packageName)){
					ServiceUtils su = new ServiceUtils(core.context);
					ComponentName cm = su.findRunningService();
					if(cm != null){
						if(cm.getPackageName().equals(core.fallbackSsoPackage)){
							rightService = true;
						}
					}
					
					if(rightService == false){
						AuthnHelperCore.waitForFallbackService(core);
					}
					
					Log.d("CMCC_SSO", new StringBuilder(String.valueOf(core.fallbackSsoPackage)).append("'s service is running.").toString());
				}
				i.setClassName(core.fallbackSsoPackage, "com.cmcc.sso.service.SsoService");
				if(core.context.getApplicationContext().bindService(i, core.serviceConnection, Context.BIND_AUTO_CREATE)){
					Log.d("CMCC_SSO", new StringBuilder("bind service[").append(core.fallbackSsoPackage).append("] SUCCESS.").toString());
				}else{
					// A failed bind to this app's own service has no further fallback.
					if(core.fallbackSsoPackage.equals(core.packageName)){
						Log.e("CMCC_SSO", new StringBuilder("bind current app service[").append(core.packageName).append("] failed.").toString());
						int nextCommand;
						try {
							nextCommand = bundle.getInt("nextcommandid");
							if (nextCommand == 5) {
								Log.d("CMCC_SSO", "trying to use simple quick http request.");
								new SimpleQuickHttpRequest().excute(core.context, bundle, core.httpCallback);
								return null;
							}
						} catch (Exception e){
							Log.w("CMCC_SSO", "no next command");
						}
						core.reportError(102001);
						return null;
					}
					Log.e("CMCC_SSO", new StringBuilder().append("bind latest version service[").append(core.ssoServicePackage).append("] failed.").toString());
					// No retry target distinct from this app exists, so fail at once.
					if(core.packageName.equals(core.ssoServicePackage)){
						Log.e("CMCC_SSO", new StringBuilder().append("latest sso and current app sso is the same[").append(core.ssoServicePackage).append("].").toString());
						core.reportError(102001);
						return null;
					}
					// Retry order: wait and rebind the same package, then switch
					// fallbackSsoPackage to this app and bind that, then report 102001.
					AuthnHelperCore.waitForFallbackService(core);
					if(core.context.getApplicationContext().bindService(i, core.serviceConnection, Context.BIND_AUTO_CREATE)){
						Log.d("CMCC_SSO", new StringBuilder("bind service[").append(core.fallbackSsoPackage).append("] SUCCESS.").toString());
					}else{
						core.fallbackSsoPackage = core.packageName;
						i.setClassName(core.fallbackSsoPackage, "com.cmcc.sso.service.SsoService");
						if(core.context.getApplicationContext().bindService(i, core.serviceConnection, Context.BIND_AUTO_CREATE)){
							Log.d("CMCC_SSO", new StringBuilder("bind service[").append(core.fallbackSsoPackage).append("] SUCCESS.").toString());
						}else{
							Log.e("CMCC_SSO", new StringBuilder("bind current app service[").append(core.packageName).append("] failed.").toString());
							core.reportError(102001);
						}
					}
				}
			}
		return null;
	}
	@Override
	protected String doInBackground(Object... params) {
		// connect always returns null, so the task result carries nothing; outcomes travel through
		// core callbacks.
		return connect();
	}
}
