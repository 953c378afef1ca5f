/*
 * Starts the push service when connectivity changes or the screen turns on, but only once the
 * agreement gate passes and an active network is available. Any exception while checking the
 * network or starting the service is printed and swallowed, so the broadcast itself never fails.
 */
package com.chinamobile.contacts.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.feiliao.LogUtilsFile;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.Auth;

public class TryAoeConnectReceiver extends BroadcastReceiver
{
	private static final String TAG = "Caiyun TryAoeConnectReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		//是否同意了免责声明
		if(!OtherSP.getIsfirstAgree(context)&&!GlobalConfig.NOT_AGREEMENT)
		{
			// Reached only when the first-agree flag is false and GlobalConfig.NOT_AGREEMENT is
			// also false; either one being true lets the broadcast through.
			return;
		}
				
		String action = intent.getAction();
		LogUtils.d(TAG, "intent:" + intent + "action:" + action);
		// Any other action delivered here is ignored, and the null check covers intents that carry
		// no action.
		if (action != null
				&& (action
						.equals(ConnectivityManager.CONNECTIVITY_ACTION)
						|| action
								.equals(Intent.ACTION_SCREEN_ON)))
		{
			try
			{
				LogUtilsFile.d(TAG,"TryAoeConnectReceiver");
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				// getActiveNetworkInfo returns null when no network is active, in which case
				// nothing starts.
				if (networkInfo != null && networkInfo.isAvailable())
				{
					//判断auth成功并且开关开启
					Auth auth= ContactAccessor.getAuth(context);
					if ((auth.getResult_code() == 1 && auth.isAutoSync())){
					}
					
					LogUtils.d(TAG, "start pushservice");
					// Runs on every qualifying broadcast with an available network, so
					// PushService.start can be called many times in a row.
					PushService.start(context);

				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}
}
