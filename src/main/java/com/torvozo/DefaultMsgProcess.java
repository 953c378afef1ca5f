/*
 * Default AoiCallback that logs the result codes of initialization and registration, including the
 * returned token. It takes no further action on posted data, and onNotifyData only checks its
 * payload for null before reading it as a String with the platform charset.
 */
package com.torvozo;

import com.synolor.middle.aoi.util.Log;
import com.synolor.sdk.aoi.AoiCallback;

/**
 * 默认接收器
 * @ClassName DefaultMsgProcess
 */
public class DefaultMsgProcess extends AoiCallback {

	/* (non-Javadoc)
	 * @see com.synolor.sdk.aoi.AoiCallback#onInit(int)
	 */
	@Override
	public void onInit(int result) {
		Log.d("========>>","onInit()" + result);
	}

	/* (non-Javadoc)
	 * @see com.synolor.sdk.aoi.AoiCallback#onRegister(int, java.lang.String)
	 */
	@Override
	public void onRegister(int result, String token) {
		Log.d("========>>","onRegister()" + result + " token" + token);
	}

	/* (non-Javadoc)
	 * @see com.synolor.sdk.aoi.AoiCallback#onPostData(int, byte[])
	 */
	@Override
	public void onPostData(int result, byte[] appData) {
	}

	/* (non-Javadoc)
	 * @see com.synolor.sdk.aoi.AoiCallback#onNotifyData(int, byte[])
	 */
	@Override
	public void onNotifyData(int result, byte[] appData) {
		 if(appData!=null){
			 String mString=new String(appData);
		 }
	}

}
