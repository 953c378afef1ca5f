/*
 * Registers an already uploaded picture as a show item. runMainThread derives an id from the
 * picture URL and posts it with the name and the login phone. On success it sends a DisplayVo,
 * built from those same local values, through setMsg with code 10. Any failure, including a server
 * error, an empty reply or a JSON parse error, goes out as a text with code 11, and onSuccess and
 * onFail pass msg.obj on to the listener.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.BaseHttpResult;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.RequestData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:  上传彩秀
 * 接口名：	上传彩秀
 * Method：	POST
 */

public class UploadMyShowHttp extends BaseHttp {
	private static final String TAG = UploadMyShowHttp.class.getSimpleName();
	private String mPicUrl;
	private String mName;
	private OnCallBackListener mOnCallBackListener;

	public UploadMyShowHttp(Context context, String name, String picUrl, OnCallBackListener onCallBackListener) {
		super(context);
		this.mName = name;
		this.mPicUrl = picUrl;
		this.mOnCallBackListener = onCallBackListener;
	}

	@Override
	public void runThread() {
		super.runThread();
	}

	@Override
	public void runMainThread() {
		try {
			// The id is the text between the last "/" and the last ".jpg": for a URL ending in
			// /pics/abc123.jpg, start is the slash before abc123 and end is where .jpg begins,
			// giving abc123. With no "/" the id starts at index 0; with no ".jpg" after the last
			// "/", substring throws, and the JSONException catch does not catch that.
			int start = mPicUrl.lastIndexOf("/");
			int end = mPicUrl.lastIndexOf(".jpg");
			String picId = mPicUrl.substring(start + 1, end);
			String requestData = new RequestData.Builder()
					.add("id", picId)
					.add("originPicId", picId)
					.add("name", mName + ".jpg")
					.add("phone", ApplicationUtils.getMobileByLogin(context))
					.add("type", 1)
					.add("thumbnailUrl", mPicUrl)
					.add("sourceUrl", mPicUrl)
					.build().get(context);
			String result = NetWorkTools.doPost(Constant.URL_UPLOAD_SHOW, requestData);
			Log.i(TAG, Constant.URL_UPLOAD_SHOW + "\nrequest = " + requestData + "\nresult = " + result);

			if (!TextUtils.isEmpty(result)) {
				Gson gson = new Gson();
				BaseHttpResult baseHttpResult = gson.fromJson(result, BaseHttpResult.class);
				if (baseHttpResult.isSuccess()) {
					DisplayVo displayVo = new DisplayVo();
					displayVo.setType(1);
					displayVo.setId(picId);
					displayVo.setName(mName + ".jpg");
					displayVo.setOriginalPicLink(mPicUrl);
					displayVo.setPicLink(mPicUrl);
					setMsg(displayVo, 10);
				} else {
					JSONObject obj = new JSONObject(result);
					// getJSONObject throws when the reply has no "error" object; that
					// JSONException is caught below and its message becomes the failure text.
					JSONObject errorObj = obj.getJSONObject("error");
					String message = errorObj.optString("errorMsg");
					if (TextUtils.isEmpty(message)){
						message = "数据为空!";
					}
					setMsg(0, message, 11);
				}
			} else {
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
				ErrorEntity errorEntity = (ErrorEntity) msg.obj;
				mOnCallBackListener.onFail(errorEntity.getMessage());
			} else {
				mOnCallBackListener.onFail("未知错误");
			}
		}
	}
}
