/*
 * Logs each broadcast's action, then builds a BootReceiverDao from the context and starts its
 * service, logging instead when none is built.
 */
package com.cmcc.sso.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcc.sso.dynamic.DynamicDaoFactory;

public class BootReceiver extends BroadcastReceiver {

	private BootReceiverDao dao = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("CMCC_SSO", "SsoJar BootReceiver:intent.getAction=" + intent.getAction() );
		
				
		// Re-created on every broadcast, replacing the previous instance.
		dao = DynamicDaoFactory.createBootReceiverDao( context );
		if( dao != null ){
			Log.d("CMCC_SSO", "dao is not null");
			dao.startService();
		}else {
			Log.d("CMCC_SSO", "dao is null!");
		}
	}

}
