/*
 * Unbindable service that runs ServiceInitHelper setup, then starts a LogServiceDao from
 * DynamicDaoFactory on creation and stops it on destruction.
 */
package com.cmcc.sso.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cmcc.sso.dynamic.DynamicDaoFactory;
import com.cmcc.sso.sdk.util.ServiceInitHelper;

public class LogService  extends Service {

	private LogServiceDao dao = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ServiceInitHelper.initialize(this);
		dao = DynamicDaoFactory.createLogServiceDao( this );
		if( dao != null){
			dao.start( this); //启动日志服务
		}
	}

	@Override
	public void onDestroy(){
		
		super.onDestroy();
		// Null when the factory returned none in onCreate, so nothing was started.
		if (dao != null) {
			dao.stop(); //停止服务
		}
		
	}

}
