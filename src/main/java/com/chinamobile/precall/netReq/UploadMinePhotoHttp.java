/*
 * Builds a signed JSON request that carries a whole image as Base64 text, posts it, and calls the
 * listener directly on the calling thread. runMainThread gathers device and login fields from the
 * stored context and names the picture after the current time. In the reply, an "error" object
 * leads to onFail with its message, and a "data" object leads to onSuccess with that object's JSON
 * text.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.utils.ApplicationUtils;
import android.util.Base64;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.EncryptUtil;
import com.chinamobile.precall.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * describe: 上传图片
 * 接口名：	图片上传接口（自定义）
 * Method：	POST
 */

public class UploadMinePhotoHttp {
	private static final String TAG = "UploadMinePhotoHttp";

	private Uri uri;
	private Context context;
	private OnCallBackListener mOnListener;
	/**
	 * 上传我的图片
	 *
	 * @param listener  回调
	 */
	public UploadMinePhotoHttp(Context context, Uri uri, OnCallBackListener listener) {
		super();
		this.context = context;
		this.mOnListener = listener;
		this.uri = uri;
	}

	/**
	 * Leaves context and listener null; every callback below is guarded, so a call made through
	 * this constructor reports nothing.
	 */
	public UploadMinePhotoHttp(Uri uri) {
		super();
		this.uri = uri;
	}

	public void runMainThread() {
		try {
			JSONObject obj = new JSONObject();
			Random random = new Random();
			String requestId = Long.toString(System.currentTimeMillis());
			obj.put("requestId", requestId);
			obj.put("client_id", "4");
			obj.put("device_id", ApplicationUtils
					.getIMEIAndIMSI(context));
			obj.put("from", ApplicationUtils.getChannel(context));
			obj.put("phone", ApplicationUtils.getMobileByLogin(context));
			obj.put("version", ApplicationUtils.getVersionName(context.getApplicationContext()));
			// The sign is the MD5 of requestId with a fixed suffix appended, so both fields must
			// come from the same requestId value.
			obj.put("sign", EncryptUtil.MD5(requestId + "<SIGN_SALT>"));

			// 文件名称
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			// The quoted IMG is a literal, so names take the form IMG_ plus an eight-digit date,
			// an underscore and a six-digit time, with .jpg added below.
			SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			String pictureName = sdf.format(date) + ".jpg";

			obj.put("name", pictureName);
			obj.put("ext", "jpg");
			// 从文件读取二进制数组
			byte[] bytePic = FileUtils.File2byte(uri.toString());
			// Flag 2 is Base64.NO_WRAP. A null byte array makes this call throw, which lands in
			// the Exception catch and is reported as a failure.
			obj.put("picContent", Base64.encodeToString(bytePic, 2));
			String newObjStr = obj.toString();
			String resultStr = NetWorkTools.doPost(Constant.URL_UPLOAD_MINE_PHOTO, newObjStr);
			Log.e(TAG, "UploadMinePhotoHttp result: " + resultStr);
			if (!TextUtils.isEmpty(resultStr)) {
				// 判断错误集
				JSONObject objdata = new JSONObject(resultStr);

				JSONObject errorJsonObject = objdata.optJSONObject("error");
				if (null != errorJsonObject) {
					int errorCode = errorJsonObject.optInt("code");
					String errorMessage = errorJsonObject.optString("message");
					if (null != mOnListener) {
						mOnListener.onFail(errorMessage);
					}
				} else {
					JSONObject dataJsonObject = objdata.optJSONObject("data");
					if (null != dataJsonObject) {
						if (null != mOnListener) {
							mOnListener.onSuccess(dataJsonObject.toString());
						}
					} else {
						if (null != mOnListener) {
							mOnListener.onFail("数据为空!");
						}
					}
				}
			} else {
				if (null != mOnListener) {
					mOnListener.onFail("网络异常，数据为空");
				}
			}
		} catch (Exception e) {
			if (null != mOnListener) {
				mOnListener.onFail(e.getMessage());
			}
		} catch (Throwable e) {
			System.gc();
			System.runFinalization();
			if (null != mOnListener) {
				mOnListener.onFail(e.getMessage());
			}
		}
	}
}
