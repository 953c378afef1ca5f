/*
 * Handles the second callback interface but keeps no helper field. onInit logs the token and
 * forwards the result to the helper looked up by context alone. onNotifyData logs the payload and
 * broadcasts it with the same action and extras as AOECallback, so one receiver serves both. Every
 * path reads mContext, so setContext must come first.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.cmcc.aoe.sdk.AoiSecondCallback;

public class AOECallbackSecond extends AoiSecondCallback {
	private Context mContext;

	@Override
	public void onInit(int result, String result_msg) {
	    Log.i("Caiyun","AOECallbackSecond onInit");
	    ContactSyncManager.initialize(mContext);
        String contactInfo = "AOECallbackSecond有推推送注册成功,token："+result_msg;
        ContactSyncManager.getInstance().writeLog(contactInfo, 0);
        // The helper is fetched again on each call rather than cached.
        AOEServiceHelper.getInstance(mContext).onRegister(result, result_msg);
	}

	@Override
	public void onNotifyData(int result, byte[] result_msg) {
	    Log.i("Caiyun","AOECallbackSecond onAoeNotifyData");
	    // A null payload skips the log line but is still broadcast, with a null resultMsg extra.
	    if (result_msg != null) {
            ContactSyncManager.initialize(mContext);
            String contactInfo = "AOECallbackSecond接收到推送信息"+new String(result_msg);
            ContactSyncManager.getInstance().writeLog(contactInfo, 0);
        }
        Intent intent = new Intent("com.torvozo.AOESERVICE.NotifyData");
        intent.putExtra("resultCode", result);
        intent.putExtra("resultMsg", result_msg);
        if(mContext!=null){
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}
}
