/*
 * Sends a like request for one picture on behalf of a phone number, with an integer type, and
 * reports the outcome to an OnCallBackListener. runMainThread builds a flat JSON body from the
 * request id, client, device, channel and version fields, the picture ID, a signature and the
 * type. It posts this body to Constant.URL_LIKEIT_PHOTO and reads the "error" and "result" fields
 * of the reply. On success the picture ID itself becomes the message object, so the listener
 * receives picId rather than the server reply.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.EncryptUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Random;

import org.json.JSONObject;

@NBSInstrumented
public class LikePhotoHttp extends BaseHttp {

	private static final String TAG = "DeleteMinePhotoHttp";
	/**
	 * Kept for the device, channel and version lookups that build the request body.
	 */
	private Context context;
	private OnCallBackListener mOnListener;
	private String mPhone;
	private String picId;
	private int mType;

	public LikePhotoHttp(Context context, String mPhone,
                         String picId, int mType, OnCallBackListener mOnListener) {
		super(context);
		this.context = context;
		this.mOnListener = mOnListener;
		this.mPhone = mPhone;
		this.picId = picId;
		this.mType = mType;
	}

	@Override
	public void runThread() {
		super.runThread();
	}

	@Override
	public void runMainThread() {
		try {
			JSONObject jsonObject = new JSONObject();
			Random random = new Random();
			// The millisecond timestamp is both the request id and the signature input, so both
			// fields must use this same string.
			String s = Long.toString(System.currentTimeMillis());
			jsonObject.put("requestId", s);

			jsonObject.put("client_id", "4");
			jsonObject.put("device_id",
					ApplicationUtils.getIMEIAndIMSI(context));
			jsonObject.put("from", ApplicationUtils.getChannel(context));
			jsonObject.put("phone", mPhone);
			jsonObject.put("version", ApplicationUtils.getVersionName(context));
			jsonObject.put("picId", picId);
			// request signature: MD5 of the request id plus a shared suffix
			jsonObject.put("sign",
					EncryptUtil.MD5(s + "<SIGN_SALT>"));
			jsonObject.put("type", mType);
			String httpResult = NetWorkTools.doPost(Constant.URL_LIKEIT_PHOTO,
					NBSJSONObjectInstrumentation.toString(jsonObject));
			Log.e(TAG, "LikePhotoHttp result: " + httpResult);
			if (!TextUtils.isEmpty(httpResult)) {
				JSONObject obj = NBSJSONObjectInstrumentation.init(httpResult);
				JSONObject errObj = obj.optJSONObject("error");
				// An "error" object in the reply takes priority: its errorMsg is reported even if
				// "result" is also present.
				if (errObj != null) {
					setMsg(0, errObj.optString("errorMsg"), 11);
				} else {
					// optInt gives 0 when "result" is missing or not numeric, so only an explicit
					// 1 counts as success.
					int result = obj.optInt("result");
					// For example, liking picture "42" delivers the string "42" to the listener's
					// onSuccess.
					if (result == 1)
						setMsg(picId, 10);
					else {
						setMsg(0, "data数据为空!", 11);
					}
				}
			} else {
				setMsg(0, "网络异常!", 11);
			}
		} catch (Exception e) {
			setMsg(0, e.getMessage(), 11);
		}
	}

	@Override
	protected void onSuccess(Message msg) {
		if(mOnListener!=null&&msg!=null&&msg.obj!=null){
			mOnListener.onSuccess(msg.obj);
		}
	}

	@Override
	protected void onFail(Message msg) {
		if(mOnListener!=null&&msg!=null){
			if(msg.obj!=null){
				ErrorEntity errorEntity=(ErrorEntity)msg.obj;
				mOnListener.onFail(errorEntity.getMessage());
			}else{
				mOnListener.onFail("未知错误");
			}
		}
	}

}
