package com.velroto.superyellowpage;

import android.content.Context;

import com.velroto.superyellowpage.entity.VelrotoLocation;

/**
 * Location results come back through LocationCallback: a VelrotoLocation on success, and no data on
 * failure.
 */
public interface LocationApi {

	/** 初始化定位参数 */
	public void initLocationParam(Context context);

	/** 开始定位，结果通过回调返回 */
	public void startLocation(LocationCallback callback);

	/** 停止定位 */
	public void stopLocation();

	/**
	 * 定位回调接口
	 */
	public static interface LocationCallback{
		/**
		 * 定位成功回调此方法
		 * @param location
		 */
		public void locationSuccess( VelrotoLocation location);
		
		/**
		 * 定位失败回调此方法
		 */
		public void locationFailed();
	}
}
