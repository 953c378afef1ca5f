/*
 * Receives push-service callbacks and passes them to AOEServiceHelper. onInit fetches the helper
 * with this callback and forwards the registration result. onPostData and onNotifyData forward
 * only once that helper exists, so they do nothing until onInit has run. A notification is also
 * logged through ContactSyncManager and rebroadcast as an Intent to the app's own package. onState
 * only logs, and setContext must come before any callback that uses mContext.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.cmcc.aoe.sdk.AoiCallback;

public class AOECallback extends AoiCallback {
	private Context mContext;
	/**
	 * Assigned only in onInit; while null, data callbacks are ignored.
	 */
	private AOEServiceHelper aoeServiceHelper;

	public void onInit(int result, String result_msg) {
		aoeServiceHelper = AOEServiceHelper.getInstance(mContext, this);
		aoeServiceHelper.onRegister(result, result_msg);
	}

	public void onPostData(int result, byte[] result_msg) {
		if(aoeServiceHelper!=null){
			aoeServiceHelper.onPostData(result, result_msg);
		}
	}
	
	public void onNotifyData(int result, byte[] result_msg) {
		// The early return also skips logging and the broadcast, so a notification that arrives
		// before onInit is dropped completely.
		if(aoeServiceHelper==null){
			return;
		}
		aoeServiceHelper.onNotifyData(result, result_msg);
		if (result_msg != null) {
			ContactSyncManager.initialize(mContext);
			// The payload bytes are decoded with the platform default charset.
			String contactInfo = "AOECallback接收到推送信息"+new String(result_msg);
			ContactSyncManager.getInstance().writeLog(contactInfo, 0);
		}
		Intent intent = new Intent("com.torvozo.AOESERVICE.NotifyData");
		intent.putExtra("resultCode", result);
		intent.putExtra("resultMsg", result_msg);
		// Without a context the Intent is built but never sent; setPackage keeps delivery inside
		// this app's package.
		if(mContext!=null) {
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}

	public void onUnregister(int result) {
	}

	public void onFindToken(int result, String result_msg) {
	}

	public void onState(int state) {
		ContactSyncManager.initialize(mContext);
		String contactInfo = "当前的推送服务运行状态"+state;
		ContactSyncManager.getInstance().writeLog(contactInfo, 0);
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}
}
