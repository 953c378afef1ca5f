/*
 * Abstract receiver that AOEUtil's handler calls with RESULT_SUCESS or RESULT_FAILD plus the token
 * or payload.
 */
package com.synolor.sdk.aoi;

public abstract class AoiCallback {

	public abstract void onInit(int status);
	public abstract void onRegister(int regStatus, String token);
	public abstract void onNotifyData(int notifyStatus, byte[] data);
	public abstract void onPostData(int postStatus, byte[] data);
	
}
