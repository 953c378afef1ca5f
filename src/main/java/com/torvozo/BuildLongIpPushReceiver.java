/*
 * Handles an incoming SMS trigger for the long-lived IP push connection. It first records that an
 * SMS arrived, then stops unless a server pass and a push IP are both stored. With the network up
 * it starts the first version entry's service action with the SMS extra. With the network down it
 * sets the need-process flag to "1" and sends SMSNONETWORK instead.
 */
package com.torvozo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.Util;

import java.util.List;

/**
 * 接收短信 创建长连接或者恢复长连接服务
 * @ClassName BuildLongIpPushReceiver
 */
public class BuildLongIpPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("========>>", "receive SMS.......................");
		PushSettingSP.updateReceiveSmsFlag("1", context);
		String aoiIP=PushSettingSP.readLongIpPushSetting(context).getIpPushIPAddress();
		// Without both a server pass and an IP address nothing is started, but the receive flag
		// set just above stays at "1".
		if (Util.getAoiServerPass(context)==null||aoiIP==null) {
			return;
		}
		 if(Util.isNetworkAvailable(context)){
			 // Need-process is cleared to "0" here and set to "1" in the no-network branch, so it
			 // records whether the last SMS came while offline.
			 PushSettingSP.updateNeedProcessStatus("0", context);
				 List<Versions> sortversList= VersionsDAO.getInstance(context).getAllVersions();
				 if (sortversList.size()>0) {
			  		Versions hightestVersion = sortversList.get(0);
	      			String appId = hightestVersion.getAppid();
	      			Intent service = new Intent("com.torvozo.AOESERVICE."+appId);
	      			service.putExtra("SMS","SMS");
	      			context.startService(service);
				}else{
					// An empty list is reloaded once after Util.getServiceAction; if it is still
					// empty, no service is started.
					Util.getServiceAction(context);
					 sortversList= VersionsDAO.getInstance(context).getAllVersions();
					 if (sortversList.size()>0) {
					  		Versions hightestVersion = sortversList.get(0);
			      			String appId = hightestVersion.getAppid();
			      			Intent service = new Intent("com.torvozo.AOESERVICE."+appId);
			      			service.putExtra("SMS","SMS");
			      			context.startService(service);
						}
				}
	  		
		 }else{
			Log.i("========>>", "receive sms but no network");
			PushSettingSP.updateNeedProcessStatus("1", context);
			//装载当前最高版本并启动其服务
			Util.getServiceAction(context);
			List<Versions> sortversList= VersionsDAO.getInstance(context).getAllVersions();
			if (sortversList.size()>0) {
		  		Versions hightestVersion = sortversList.get(0);
      			String appId = hightestVersion.getAppid();
      			Intent service = new Intent("com.torvozo.AOESERVICE."+appId);
      			service.putExtra("SMSNONETWORK","SMSNONETWORK");
      			//加上没网络标记 
      			context.startService(service);
			}
		 }
	}

}
