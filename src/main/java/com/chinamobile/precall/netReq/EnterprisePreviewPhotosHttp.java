/*
 * Replaces PreviewPhotosHttp's request step with one that posts both the local and the called
 * number to the preview URL, and inherits from that class how results reach the listener. The
 * constructors keep their own copies of the numbers, context and listener because runMainThread
 * reads these fields. On success msg.obj is the raw response string; failures carry fixed or
 * exception messages.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.BaseHttpResult;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.RequestData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class EnterprisePreviewPhotosHttp extends PreviewPhotosHttp {
    private final static String TAG = "EnterprisePreviewPhotosHttp";

    private Context context;

    private String remotePhoneNumber;
    private String localPhoneNumber;


    private OnCallBackListener mOnListener;

    public EnterprisePreviewPhotosHttp(Context context, String remotePhoneNumber, String localPhoneNumber, OnCallBackListener l) {
        super(context, remotePhoneNumber, l);
        this.context = context;
        this.remotePhoneNumber = remotePhoneNumber;
        this.localPhoneNumber = localPhoneNumber;
        this.mOnListener = l;
    }

    /**
     * The local number defaults to the logged-in user's phone from ApplicationUtils.
     */
    public EnterprisePreviewPhotosHttp(Context context, String remotePhoneNumber, OnCallBackListener l) {
        super(context, remotePhoneNumber, l);
        this.context = context;
        this.remotePhoneNumber = remotePhoneNumber;
        this.localPhoneNumber = ApplicationUtils.getMobileByLogin(context);
        this.mOnListener = l;
    }

    @Override
    public void runMainThread() {
        try {
            RequestData.Builder builder = new RequestData.Builder();
            // phone is the local side of the call and calledNumber the remote side.
            builder.add("phone", localPhoneNumber);
            builder.add("calledNumber", remotePhoneNumber);

            String requestData = builder.build().get(context);
            String result  = NetWorkTools.doPost(Constant.URL_PREVIEW_PHOTO , requestData);
            // Logs the URL, request body and response at info level on every call.
            Log.i("Preview", Constant.URL_PREVIEW_PHOTO + "\nrequest = " + requestData + "\nresult = " + result);
            if(!TextUtils.isEmpty(result)){
                Gson gson = new Gson();
                BaseHttpResult gsonResult = (BaseHttpResult) NBSGsonInstrumentation.fromJson(gson, result , BaseHttpResult.class);
                // Only isSuccess is checked; the unparsed string is what gets sent on.
                if(gsonResult.isSuccess()){
                    setMsg(result , REQ_SUCCESS);
                }else{
                    setMsg(RESULT_FAIL , "数据为空!" , REQ_FAIL);
                }
            }else{
                setMsg(RESULT_FAIL, "网络异常!", REQ_FAIL);
            }
        }catch (Exception e){
            // Any exception, including malformed JSON, is reported with its message.
            setMsg(RESULT_FAIL , e.getMessage() , REQ_FAIL);
        }
    }

}
