/*
 * Asks the server for the preview pictures tied to a called number and hands the result to an
 * OnCallBackListener. runMainThread builds a signed JSON body from device and login details plus
 * remotePhoneNumber, posts it with NetWorkTools.doPost, and ends in a single setMsg call: the
 * dataList array with code 10, or an error text with code 11. onSuccess and onFail later unpack
 * those messages for the listener, which may be null.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取预览图片
 */
@NBSInstrumented
public class PreviewPhotosHttp extends BaseHttp {
    private static final String TAG = "PreviewPhotosHttp";

    /**
     * Kept as given, while the base class gets the application context; the ApplicationUtils
     * lookups in runMainThread read from this one.
     */
    private Context context;
    private OnCallBackListener mOnListener;
    private String remotePhoneNumber;

    public PreviewPhotosHttp(Context context, String remotePhoneNumber, OnCallBackListener onListener) {
        super(context.getApplicationContext());
        this.context = context;
        this.remotePhoneNumber = remotePhoneNumber;
        this.mOnListener = onListener;
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            JSONObject param = new JSONObject();
            // One millisecond timestamp feeds both requestId and sign, so both must come from this
            // one variable; two requests in the same millisecond get the same id.
            String requestId = Long.toString(System.currentTimeMillis());
            param.put("requestId", requestId);  //以当前时间戳作为请求ID
            param.put("sign", EncryptUtil.MD5(requestId + "<SIGN_SALT>"));  //签名：MD5(requestId + 盐值)
            param.put("client_id", "4");  //请求发起方标识
            param.put("from", ApplicationUtils.getChannel(context));  //渠道号
            param.put("version", ApplicationUtils.getVersionName(context.getApplicationContext()));   //版本号,客户端版本,如“1.0.0”
            param.put("device_id", ApplicationUtils.getIMEIAndIMSI(context));    //设备标识(IMEI/IMSI)
            param.put("phone", ApplicationUtils.getMobileByLogin(context)); //手机号码
            param.put("calledNumber", remotePhoneNumber); //被叫号码

            // param is always a JSONObject here, so the instrumented toString branch is the one
            // taken.
            String requestData = !(param instanceof JSONObject) ? param.toString() : NBSJSONObjectInstrumentation.toString(param);
            String result = NetWorkTools.doPost(Constant.URL_PREVIEW_PHOTO, requestData);
            Log.e(TAG, TAG + " requestData:" + Constant.URL_PREVIEW_PHOTO + requestData.toString());
            Log.e(TAG, TAG + " result: " + result);
            // Checks run in order: empty reply, then an "error" object, then dataList; a reply
            // with neither error nor dataList still ends as a failure.
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = NBSJSONObjectInstrumentation.init(result);
                JSONObject error = json.optJSONObject("error");
                if (error != null) {
                    setMsg(0, error.optString("errorMsg"), 11);
                } else {
                    JSONArray array = json.optJSONArray("dataList");
                    if (array != null) {
                        setMsg(array, 10);
                    } else {
                        setMsg(0, "数据为空!", 11);
                    }
                }
            } else {
                setMsg(0, "网络异常!", 11);
            }
        } catch (Exception e) {
            // Any exception, including a reply that isn't JSON, ends as a code-11 message carrying
            // the exception text, which may itself be null.
            setMsg(0, e.getMessage(), 11);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        // A success message with a null obj is dropped without calling the listener.
        if (mOnListener != null && msg != null && msg.obj != null) {
            mOnListener.onSuccess(msg.obj);
        }
    }

    @Override
    protected void onFail(Message msg) {
        if (mOnListener != null && msg != null) {
            if (msg.obj != null) {
                // The cast expects code-11 messages to carry an ErrorEntity; with no obj the
                // listener gets the fixed "未知错误" text instead.
                ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                mOnListener.onFail(errorEntity.getMessage());
            } else {
                mOnListener.onFail("未知错误");
            }
        }
    }
}
