/*
 * Uploads one local file as Base64 text inside a JSON body and reports the outcome through the
 * BaseHttp message path. runMainThread reads the file at the constructor's path, posts it and
 * parses the reply into ThemeRecommendHttpResult. It then calls setMsg with code 10 and the parsed
 * result on success, or with code 11 and a text on failure. onSuccess and onFail pass msg.obj on
 * to the listener.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.entity.ThemeRecommendHttpResult;
import com.chinamobile.precall.utils.FileUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: 用户上传图片
 * 接口名：	图片上传接口
 * Method：	POST
 */

public class UploadImageHttp extends BaseHttp {
	private static final String TAG = UploadImageHttp.class.getSimpleName();
	private String mFilePath;
	private OnCallBackListener mOnCallBackListener;
	
	public UploadImageHttp(Context context, String filePath, OnCallBackListener onCallBackListener){
		super(context);
		this.mFilePath = filePath;
		this.mOnCallBackListener = onCallBackListener;
	}
	
	@Override
	public void runThread() {
		super.runThread();
	}
	
	@Override
	public void runMainThread() {
		try {
			JSONObject params = new JSONObject();
			params.put("precall", "1");
	        byte[] fileBytes = FileUtils.File2byte(mFilePath);
	        // When the file cannot be read the bytes are null, and putting a null value into a
	        // JSONObject drops the "file" key, so the request goes out without it; NO_WRAP keeps
	        // the encoded text on one line.
	        params.put("file", fileBytes == null ? null : Base64.encodeToString(fileBytes, Base64.NO_WRAP));
			String result = NetWorkTools.doPost(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/fileUpload.php", params.toString());
			Log.i(TAG, "result = " + result);

	        if(!TextUtils.isEmpty(result)){
	        	Gson gson = new Gson();
	        	ThemeRecommendHttpResult httpResult = gson.fromJson(result, ThemeRecommendHttpResult.class);
	        	if (httpResult.isSuccess()) {
	        		setMsg(httpResult, 10);
				}else {
					setMsg(0, "数据为空!", 11);
				}
	        }else {
	        	setMsg(0, "网络异常!", 11);
			}
		} catch (JSONException e) {
			setMsg(0, e.getMessage(), 11);
		}
	}
	
	@Override
	protected void onSuccess(Message msg) {
		if (null != mOnCallBackListener && msg != null && msg.obj != null) {
			mOnCallBackListener.onSuccess(msg.obj);
		}
	}

	@Override
	protected void onFail(Message msg) {
		if (null != mOnCallBackListener && msg != null) {
			if (msg.obj != null) {
				// Failure messages are expected to carry an ErrorEntity in obj; a null obj falls
				// back to a generic text.
				ErrorEntity errorEntity = (ErrorEntity) msg.obj;
				mOnCallBackListener.onFail(errorEntity.getMessage());
			}else {
				mOnCallBackListener.onFail("未知错误");
			}
		}
	}
}
