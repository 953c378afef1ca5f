/*
 * Keeps the shared version and app records in step with package installs and removals, and hands
 * the running service over between apps. On removal it may move the service to another entry or
 * tell the running local service about the removed app, and then deletes the package's versions
 * and tasks. On add it may stop a local service in favour of a newly added first entry, or forward
 * the install to the local service. Services are addressed by actions built from an app id.
 */
package com.torvozo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.client.sdk.push.db.APP;
import com.synolor.client.sdk.push.db.APPDAO;
import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.Util;

import java.util.List;

/**
 * 应用加载卸载监听 更新AOE服务信息加载卸载启动停止服务的控制 
 * 长IP PUSH 专用接收器
 * @ClassName PackageReceiver
 */
public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent.getDataString();
		//check who update
		String packageName = str.substring(8);
		String packageStatus = intent.getAction();
		Log.i("AOI", "packageStatus=" + packageStatus+packageName);
		//卸载应用
		if (Intent.ACTION_PACKAGE_REMOVED.equals(packageStatus)) {
			 List<Versions> list=VersionsDAO.getInstance(context).getAllVersions();
			 if(null==list||list.size()==0){//首先重新填充版本信息
				 Util.getServiceAction(context);
				 list=VersionsDAO.getInstance(context).getAllVersions();
			 }
			 // True when the first two entries share a version string; fewer than two entries
			 // always gives false.
			 if(checkPackageSOEVersion(list)){
				 //最高的两个版本号相同 有可能是同一个应用重新打包重复加载
				 Versions serviceVersion=getServiceVersions(context);//这里有可能返回为null
				 if(null!=serviceVersion){
				  // The removed package hosted the stored service, so its records are deleted
				  // first to let the next first entry take over, and only a local one is rebound
				  // and started.
				  if(packageName.equals(serviceVersion.getPackagename())){//packagename是当前之前启动成功的服务
					 //将APPDATA 和 版本信息清空
					 APPDAO.getInstance(context).deleteTaskByPackage(packageName);
					 VersionsDAO.getInstance(context).delVersionByPackageName(packageName);
					 List<Versions> afterList= VersionsDAO.getInstance(context).getAllVersions();
					 Versions hightestVersionn=afterList.get(0); 
					 if(Util.getLocalPackageName(context).equals(hightestVersionn.getPackagename())){
						 //发送REBIND广播 然后启动本地的服务
						 Sendrebind(context, hightestVersionn.getPackagename());
						 Util.startService(context, hightestVersionn.getAppid());
					 }
				  }else{//卸载的不是当前服务所在的app 如果当前服务是本地的 向其发送卸载信息
					  if(Util.getLocalPackageName(context).equals(serviceVersion.getPackagename())){
						 Intent service = new Intent("com.torvozo.AOESERVICE."+serviceVersion.getAppid());
					       Versions ver=VersionsDAO.getInstance(context).getVersionByPackageName(packageName);
					       final List<APP> applist=APPDAO.getInstance(context).getTaskByPackage(packageName);
					  // The service is told about the removal only when the package has a task
					  // whose Dt is set; otherwise nothing is sent.
					  if(applist.size()==0){
					  }else if(applist.get(0).getDt()==null){
					  }	else{
						  service.putExtra("appId", ver.getAppid());
				 		  service.putExtra("packageName", ver.getPackagename());
				 		  service.putExtra("flag", "packageRemove");
				 		  context.startService(service);
				 	  }
				  }
				 }
				  // Records for the removed package are deleted whichever of the branches above
				  // ran, including when no service version is stored.
				  APPDAO.getInstance(context).deleteTaskByPackage(packageName);
				  VersionsDAO.getInstance(context).delVersionByPackageName(packageName);
				 }
			 }else{
				 //没有同一个app的大于等于两个版本同时在手机中则看一下用户所要卸载的版本是自己在运行服务么
					 if(list.size()>1&&(list.get(0).getPackagename().equals(packageName))){
						 Versions versions=list.get(0); 
						 Versions nextVersion=list.get(1);
						if(nextVersion.getPackagename().equals(Util.getLocalPackageName(context))){
							Util.startService(context, nextVersion.getAppid());
							Log.i("PKG", "PCKADD........START SERVICE "+nextVersion.getAppid());
						}
					 }else if(Util.getLocalPackageName(context).equals(list.get(0).getPackagename())){
						 Versions ver=VersionsDAO.getInstance(context).getVersionByPackageName(packageName);
						 if(null==ver){
						 }else{
					       final List<APP> applist=APPDAO.getInstance(context).getTaskByPackage(packageName);
					       if(applist.size()==0){
					       }else if(applist.get(0).getDt()==null){
					       }else{
					    	   sendInstallInfo(context, ver.getAppid(),ver.getPackagename(), ver.getVersion(), "packageRemove");
					       }
						 }
					 }
					// Cleanup runs after the notifications because they still read this package's
					// version and task rows.
					VersionsDAO.getInstance(context).delVersionByPackageName(packageName);
					APPDAO.getInstance(context).deleteTaskByPackage(packageName);
			 }
			
		}else if (Intent.ACTION_PACKAGE_ADDED.equals(packageStatus)) {
			//add aoe  通知服务加载aoe
			Util.getServiceAction(context);
			 List<Versions> list=VersionsDAO.getInstance(context).getAllVersions();
			// Adds are ignored when the first two entries share a version.
			if(checkPackageSOEVersion(list)){
			}else{
				if(list.size()>0&&(list.get(0).getPackagename().equals(packageName))){//新增加的是最高版本
					if(list.size()>1){//看一下之前是谁在运行判断一下之前运行的该服务是不是自身
					Versions nextVersion=list.get(1);
					 if(nextVersion.getPackagename().equals(Util.getLocalPackageName(context))){
						 Log.i("PKG", "PCKADD........STOP NEXT VER "+nextVersion.getAppid());
						 //停止当前服务
						 Sendrebind(context, list.get(0).getPackagename());
						 Util.stopService(context, nextVersion.getAppid());
						 Log.i("PKG", "PCKADD........STOP SERVICE "+nextVersion.getAppid());
						 sendBoradCast2HightestVersionStart(context,list.get(0).getAppid(),list.get(0).getPackagename());
						 
					 }
					}
				}else if(Util.getLocalPackageName(context).equals(list.get(0).getPackagename())){
					//向服务发送新应用的安装信息
					Versions ver=VersionsDAO.getInstance(context).getVersionByPackageName(packageName);
		       		 if(ver==null){
		       		 }else{
					 sendInstallInfo(context, ver.getAppid(),ver.getPackagename(), ver.getVersion(), "packageAdd");
		       		 }
				}
			}
		}
	}
	
	
	/**
	 * 将AOE广播给具有最高版本信息的app
	 * @param context
	 */
    private void sendBoradCast2HightestVersionStart(Context context,String appid,String packagename){
    	Intent start=new Intent("com.torvozo.BROADCAST_RECIEVER."+appid);
    	start.putExtra("appId", appid);
    	start.putExtra("packageName", packagename);
    	context.sendBroadcast(start);
    }
	//广播通知重新绑定服务
	private void Sendrebind(Context context,String pk){
		Intent intent=new Intent("com.torvozo.RECEIVE_REBIND");
		intent.putExtra("package", pk);
		context.sendBroadcast(intent);
	}
	
	
	 /**
	  * The intent goes to the first entry's service, re-read here, whichever app it describes;
	  * flag is either packageAdd or packageRemove.
	  */
	 private void sendInstallInfo(Context ctx,String appId,String packageName,String version,String flag){
	       List<Versions> list=VersionsDAO.getInstance(ctx).getAllVersions();
	       Intent service = new Intent("com.torvozo.AOESERVICE."+list.get(0).getAppid());
	       service.putExtra("appId", appId);
	       service.putExtra("packageName",  packageName);
	       service.putExtra("flag",flag);
	       ctx.startService(service);
	    }
		public boolean checkPackageSOEVersion(List<Versions> list){
			if(list.size()>=2){
				return list.get(0).getVersion().equals(list.get(1).getVersion());
			}
			return false;
		}
	
		
		/**
		 * Resolves the app id saved as the highest version to its current record; a null or empty
		 * id, or one no longer in the table, gives null.
		 */
		private Versions getServiceVersions(Context context){
			Versions sysver=PushSettingSP.readHightestVersionInfo(context);
			String sysAppId=sysver.getAppid();
			if (sysAppId == null || "".equals(sysAppId)) {
				return null;
			}
			Versions versionByAppId = VersionsDAO.getInstance(context).getVersionByAppId(sysAppId);
			if (versionByAppId != null) {
				return versionByAppId;
			}
			return null;
		}
}
