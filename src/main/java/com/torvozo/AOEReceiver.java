/*
 * Reacts to connectivity changes and boot completion. On a connectivity change, when the Util
 * checks pass, it starts the service action built from the first version entry's app id, but only
 * if that entry belongs to this package. On boot it compares the current SIM with the one stored
 * at registration. It deletes the stored registration when the card kind or IMSI differs, restarts
 * the same service, and resets the sent-SMS counter to zero.
 */
package com.torvozo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.SIMUtil;
import com.synolor.middle.aoi.util.Util;

import java.util.List;

public class AOEReceiver extends BroadcastReceiver {

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String ACTION=intent.getAction();
		if(ACTION.equals("android.net.conn.CONNECTIVITY_CHANGE")){
			//网络变化后通知最高版本的aoi服务
		  if(Util.getRunningAppProcessInfo(context)&&Util.isNetworkAvailable(context)){
			 List<Versions> list=VersionsDAO.getInstance(context).getAllVersions();
			 // An empty version list is passed through Util.getServiceAction and read again before
			 // its first entry is used.
			 if(list.size()<1){
				 Util.getServiceAction(context);
				 list=VersionsDAO.getInstance(context).getAllVersions();
			 }
			if(list.get(0).getPackagename().equals(Util.getLocalPackageName(context))){
				
				Intent myintent=new Intent("com.torvozo.AOESERVICE."+list.get(0).getAppid());
				// This extra marks the start as coming from the connectivity branch; the boot path
				// starts the same action with no extra.
				myintent.putExtra("NETWORKSTATUS", "1");
				context.startService(myintent);
			}
		  }
		}else if(ACTION.equals("android.intent.action.BOOT_COMPLETED")){
			clean(context);
			PushSettingSP.updateSendSmsTimes(0, context);
		}
	}
	
	private void clean(Context context){
		Util.getServiceAction(context);
		  List<Versions> list=VersionsDAO.getInstance(context).getAllVersions();
		  if(list.get(0).getPackagename().equals(Util.getLocalPackageName(context))){
		//判断当前卡的状态 cmcc 还是其他卡 
			  String IMSI=SIMUtil.getIMSI(context);
			 // A missing IMSI counts as a non-CMCC card, so a registration stored under a CMCC
			 // IMSI is dropped in that case too.
			 if(null==IMSI||!SIMUtil.isCMCCSim(IMSI)){
				 Log.i("========>>", "BOOT COMPLETE..........NO CMCC CARD");
				 if(PushSettingSP.readLongIpPushSetting(context).getIMSI()!=null){
					 if(SIMUtil.isCMCCSim(PushSettingSP.readLongIpPushSetting(context).getIMSI())){
						 Log.i("========>>", "REG SUCC USE CMCC CARD BEFOR AND DELETE");
						 //之前使用cmcc卡注册成功 当前不是cmcc卡 删除记录
						 PushSettingSP.deleteAOI(context);
					 }
				 }
			 }else{
				 Log.i("========>>", "BOOT COMPLETE..........CMCC CARD");
				 if(PushSettingSP.readNOSIMLongIpPushSetting(context).getIMEI()!=null){
					 Log.i("========>>", "REG SUCC USE NO CMCC  AND DELETE ");
					 //之前不用cmcc卡注册成功 当前是cmcc卡 删除记录
					 PushSettingSP.deleteAOI(context);
				 }else{//当前卡与注册时的卡不一致则删除注册信息
				  // Reached only when no IMEI-based registration is stored, so the stored IMSI
				  // decides whether the card has changed.
				  if(!compareIMSI(context)){
					  Log.i("AOI", "compare simcard not consistent");
					  PushSettingSP.deleteAOI(context);
				  }else{
						 Log.i("AOI", "compare simcard consistent");
					 }
				 }
			 }
			 Intent myintent=new Intent("com.torvozo.AOESERVICE."+list.get(0).getAppid());
				context.startService(myintent);
		  }
		}
	
	
 /**
  * Gives false when no IMSI was stored, so having no stored registration is treated the same as a
  * changed card.
  */
 private boolean compareIMSI(Context context){
		 String sysIMSI=PushSettingSP.readLongIpPushSetting(context).getIMSI();
		 String localImsi=SIMUtil.getIMSI(context);
		 if(null==sysIMSI){
			 return false;
		 }
		 return sysIMSI.equals(localImsi);
	 }

}
