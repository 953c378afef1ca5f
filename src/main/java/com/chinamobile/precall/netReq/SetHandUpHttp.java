/*
 * Sets or clears one picture as the hang-up display image on the server, chosen by mFlag, and
 * reports the reply to an OnCallBackListener. runMainThread builds a JSON body with request id,
 * signature, device and login details, the flag and the picture id, then posts it. It passes
 * either the whole reply text with code 10 or an error text with code 11 to setMsg. onSuccess and
 * onFail then hand those on to the listener if one was given.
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

/**
 * 设置或取消挂机彩显图片
 */
@NBSInstrumented
public class SetHandUpHttp extends BaseHttp {

    private static final String TAG = "SetHandUpHttp";
    private String mPicId;
    private int mFlag = 1;   //1:保存为挂机彩显图片  0:取消挂机彩显图片,默认值1
    private OnCallBackListener mOnListener;
    private Context context;

    /**
     * Sets up only the base class; context, mPicId and mOnListener stay null and mFlag keeps its
     * default of 1.
     */
    public SetHandUpHttp(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * flag is stored as given and sent unchanged, with no check that it is 0 or 1.
     */
    public SetHandUpHttp(Context context, String picId, int flag, OnCallBackListener listener) {
        super(context.getApplicationContext());
        this.context = context;
        this.mOnListener = listener;
        this.mPicId = picId;
        this.mFlag = flag;
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            JSONObject param = new JSONObject();
            new Random();
            // The same timestamp string serves as requestId and as input to sign, so the two
            // always match.
            String requestId = Long.toString(System.currentTimeMillis());
            param.put("requestId", requestId);  //以当前时间戳作为请求ID
            param.put("client_id", "4");    //请求发起方标识
            param.put("device_id", ApplicationUtils.getIMEIAndIMSI(context));    //设备标识(IMEI/IMSI)
            param.put("from", ApplicationUtils.getChannel(context));    //渠道号
            param.put("phone", ApplicationUtils.getMobileByLogin(context)); //登录手机号码
            param.put("flag", mFlag); //1:保存为挂机彩显图片  0:取消挂机彩显图片,默认值1
            param.put("version", ApplicationUtils.getVersionName(context.getApplicationContext()));  //客户端版本,如“1.0.0”
            // 签名：MD5(requestId + 盐值)
            param.put("sign", EncryptUtil.MD5(requestId + "<SIGN_SALT>"));
            // A null mPicId leaves the id key out of the body, since JSONObject.put removes the
            // mapping for a null value.
            param.put("id", mPicId);
            String requestData = !(param instanceof JSONObject) ? param.toString() : NBSJSONObjectInstrumentation.toString(param);
            String result = NetWorkTools.doPost(Constant.URL_SET_HANDUP, requestData);
            Log.e(TAG, TAG + " request:" + Constant.URL_SET_HANDUP + requestData);
            Log.e(TAG, TAG + " result: " + result);
            // Any reply without an "error" object counts as success, whatever else it holds.
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = NBSJSONObjectInstrumentation.init(result);
                JSONObject error = json.optJSONObject("error");
                if (error != null) {
                    setMsg(0, error.optString("errorMsg"), 11);
                } else {
                    // On success the reply is handed back re-serialized as a String, not as the
                    // JSONObject, so listeners must parse it again.
                    setMsg(!(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json), 10);
                }
            } else {
                setMsg(0, "网络异常!", 11);
            }
        } catch (Exception e) {
            // Every exception, including reply text that isn't JSON, becomes a code-11 message
            // with the exception text.
            setMsg(0, e.getMessage(), 11);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        if (mOnListener != null && msg != null && msg.obj != null) {
            mOnListener.onSuccess(msg.obj);
        }
    }

    @Override
    protected void onFail(Message msg) {
        if (mOnListener != null && msg != null) {
            if (msg.obj != null) {
                // The cast expects failure messages to carry an ErrorEntity; with no obj the
                // listener gets "未知错误".
                ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                mOnListener.onFail(errorEntity.getMessage());
            } else {
                mOnListener.onFail("未知错误");
            }
        }
    }
}
