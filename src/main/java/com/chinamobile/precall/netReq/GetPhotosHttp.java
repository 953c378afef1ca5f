/*
 * Fetches the logged-in user's photos for a given flag and returns the whole reply. The JSON body
 * is built by hand with a millisecond request id, device, channel, phone, version, a sign and the
 * flag. Any reply without an error object counts as success, and the parsed JSONObject itself goes
 * to the OnCallBackListener on the main thread.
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

import org.json.JSONObject;

@NBSInstrumented
public class GetPhotosHttp extends BaseHttp{

    private final static String TAG = "GetPhotosHttp";

    private Context context;
    private String mFlag;

    private OnCallBackListener mOnListener;

    /**
     * The base class gets the application context for its network check; this.context keeps the
     * one passed in for ApplicationUtils.
     */
    public GetPhotosHttp(Context context, String flag , OnCallBackListener l) {
        super(context.getApplicationContext());
        this.context = context;
        this.mFlag = flag;
        this.mOnListener = l;
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            JSONObject jo = new JSONObject();
            String requestId = Long.toString(System.currentTimeMillis());
            jo.put("requestId", requestId);
            jo.put("client_id", "4");
            jo.put("device_id", ApplicationUtils.getIMEIAndIMSI(context));
            jo.put("from", ApplicationUtils.getChannel(context));
            jo.put("phone", ApplicationUtils.getMobileByLogin(context));
            // Only the version lookup is given the application context.
            jo.put("version", ApplicationUtils.getVersionName(context.getApplicationContext()));
            // Signed over requestId and a fixed string only; flag, added afterward, is not part of
            // the sign.
            jo.put("sign", EncryptUtil.MD5(requestId + "YOUR_SIGN_SALT"));
            jo.put("flag", mFlag);

            String requestData = NBSJSONObjectInstrumentation.toString(jo);
            String result  = NetWorkTools.doPost(Constant.URL_GET_PHOTOS , requestData);
            Log.e(TAG, "GetPhotosHttp result: " + result);
            if(!TextUtils.isEmpty(result)){
                JSONObject obj = NBSJSONObjectInstrumentation.init(result);

                // When an error object is present, it decides failure with its errorMsg text.
                JSONObject errorObj = obj.optJSONObject("error");
                if (errorObj != null) {
                    setMsg(RESULT_FAIL, errorObj.optString("errorMsg"), REQ_FAIL);
                } else {
                    // No success flag or payload is checked, so even an empty object {} is
                    // delivered as a JSONObject.
                    setMsg(obj, REQ_SUCCESS);
                }
            }else {
                setMsg(RESULT_FAIL, "网络异常!", REQ_FAIL);
            }
        }catch (Exception e){
            // Malformed JSON from init throws and lands here as a failure.
            setMsg(RESULT_FAIL , e.getMessage() , REQ_FAIL);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        if(mOnListener != null && msg != null && msg.obj != null){
            mOnListener.onSuccess(msg.obj);
        }
    }

    @Override
    protected void onFail(Message msg) {
        if(mOnListener != null && msg != null){
            if(msg.obj != null){
                ErrorEntity errorEntity = (ErrorEntity)msg.obj;
                mOnListener.onFail(errorEntity.getMessage());
            }else{
                mOnListener.onFail("未知错误");
            }
        }
    }
}
