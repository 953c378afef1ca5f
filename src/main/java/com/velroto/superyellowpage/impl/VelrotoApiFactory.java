/*
 * Hands out the SDK's API objects: a location provider chosen by LocationMode, and new
 * yellow-page, offline-package and authentication objects, each built on the caller's application
 * context.
 */
package com.velroto.superyellowpage.impl;

import android.content.Context;

import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.PkgDecoderApi;
import com.velroto.superyellowpage.YellowPageApi;

/**
 * 接口实例工厂
 * 
 * 
 */
public class VelrotoApiFactory {

	/** 定位方式：百度、高德或黄页服务自身 */
	public enum LocationMode {
		BDLOCATION, AMAPLOCATION, YULORELOCATION
	}


	
	/**
	 * 创建位置服务相关接口
	 * 
	 */
	public static LocationApi createLocationApi(LocationMode mode) {
		// Baidu and Amap return shared singletons, while the Velroto mode and any other mode get a
		// fresh instance each call.
		LocationApi locationApi = null;
		// A null mode throws NullPointerException from the enum switch instead of reaching the
		// default branch.
		switch (mode) {
		case BDLOCATION:
			locationApi = LocationApiBDImpl.getInstance();
			break;
		case AMAPLOCATION:
			locationApi = LocationApiAmapImpl.getInstance();
			break;
		case YULORELOCATION:
			locationApi = new LocationApiVelrotoImpl();
			break;
		default:
			locationApi = new LocationApiVelrotoImpl();
			break;
		}
		return locationApi;
	}
	//根据ＫＥＹ值获取相关商家接口
	public static YellowPageApi createYellowPageApi(Context context) {
		// The application context lets the returned object outlive the Activity or Service passed
		// in; a null context throws here.
		return new YellowPageApiImpl(context.getApplicationContext());
	}
	
	//启动离线包相关接口
	public static PkgDecoderApi createFileDecoderApi(Context context){
		return new PkgDecoderApiImpl(context.getApplicationContext());
	}

	//创建Api权限认证服务相关接口
	public static AuthenticationApi createAuthenticationApi(Context context){
		return new AuthenticationApiImpl(context.getApplicationContext());
	}
}
