/*
 * Asks the server to delete the photo identified by picId. runMainThread builds the JSON body by
 * hand from a millisecond request id, plus device, channel, login phone and version from
 * ApplicationUtils, and a sign. The reply is checked for an error object first, then for result
 * equal to 1. On success the listener gets the Integer 1; every failure reaches it as a message
 * string.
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
public class DeleteMinePhotoHttp extends BaseHttp{

    private final static String TAG = "DeleteMinePhotoHttp";

    /**
     * Shadows the base context: this copy feeds ApplicationUtils, while the base one drives the
     * connectivity check.
     */
    private Context context;
    private String picId;

    private OnCallBackListener mOnListener;


    public DeleteMinePhotoHttp(Context context, String picId, OnCallBackListener l) {
        super(context.getApplicationContext());
        this.context = context;
        this.mOnListener = l;
        this.picId = picId;
    }

    /**
     * Without a listener the request still runs, but onSuccess and onFail drop its outcome.
     */
    public DeleteMinePhotoHttp(Context context, String picId) {
        super(context);
        this.context = context;
        this.picId = picId;
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            JSONObject jo = new JSONObject();
            Random mRandom = new Random();
            // The same string goes into requestId and into the sign, so the two always agree.
            String requestId = Long.toString(System.currentTimeMillis());
            jo.put("requestId", requestId);
            jo.put("client_id", "4");
            jo.put("device_id", ApplicationUtils.getIMEIAndIMSI(context));
            jo.put("from", ApplicationUtils.getChannel(context));
            jo.put("phone", ApplicationUtils.getMobileByLogin(context));
            jo.put("version", ApplicationUtils.getVersionName(context));
            jo.put("picId", picId);
            // MD5 of the request id followed by a fixed string; no other field enters the sign.
            jo.put("sign", EncryptUtil.MD5(requestId + "YOUR_SIGN_SALT"));

            String requestData = NBSJSONObjectInstrumentation.toString(jo);
            String result  = NetWorkTools.doPost(Constant.URL_DELETE_PHOTO , requestData);
            Log.e(TAG, "DeleteMinePhotoHttp result: " + result);
            if(!TextUtils.isEmpty(result)){
                JSONObject obj = NBSJSONObjectInstrumentation.init(result);

                // optJSONObject gives null when error is absent or not an object, so an error
                // object wins over any result field.
                JSONObject errorObj = obj.optJSONObject("error");
                if (errorObj != null) {
                    setMsg(RESULT_FAIL, errorObj.optString("errorMsg"), REQ_FAIL);
                } else {
                    // optInt gives 0 when result is missing or not numeric, which falls into the
                    // failure branch.
                    int deleteResult = obj.optInt("result");

                    if (deleteResult == 1) {
                        // There is no (int, int) overload, so deleteResult is boxed and
                        // setMsg(Object, int) sends Integer 1 as msg.obj.
                        setMsg(deleteResult, REQ_SUCCESS);
                    } else {
                        setMsg(RESULT_FAIL, "data数据为空!", REQ_FAIL);
                    }
                }

            }else {
                setMsg(RESULT_FAIL, "网络异常!", REQ_FAIL);
            }
        }catch (Exception e){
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
