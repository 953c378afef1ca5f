/*
 * Looks up call information for a number: it posts phone and type to the card URL through
 * RequestData and reports to an OnCallShowListener on the main thread. Gson parsing serves only to
 * read isSuccess; on success the listener gets the raw response text, and every failure reaches it
 * as a message string.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.precall.OnCallShowListener;
import com.chinamobile.precall.entity.BaseHttpResult;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.RequestData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CallInfoHttp extends BaseHttp{

    private final static String TAG = CallInfoHttp.class.getSimpleName();

    private Context mContext;

    private OnCallShowListener mOnListener;

    private String phoneNum;
    private String localPhoneNum;
    // sent as the "existed" request field
    private int type;


    public CallInfoHttp(Context context, String phoneNum, String localPhoneNum, int type, OnCallShowListener listener) {
        super(context);
        this.mContext = context;
        this.mOnListener = listener;
        this.phoneNum = phoneNum;
        this.localPhoneNum = localPhoneNum;
        this.type = type;
    }


    /**
     * Made public so callers in other packages can start the request.
     */
    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            RequestData.Builder builder = new RequestData.Builder();
            builder.add("phone", phoneNum);
            builder.add("existed", type);

            String requestData = builder.build().get(context);
            String result  = NetWorkTools.doPost(Constant.URL_GET_CARD , requestData);
            if(!TextUtils.isEmpty(result)){
                Gson gson = new Gson();
                // Parsed only for isSuccess; the original string, not this object, is what gets
                // sent on.
                BaseHttpResult gsonResult = (BaseHttpResult) NBSGsonInstrumentation.fromJson(gson, result , BaseHttpResult.class);
                if(gsonResult.isSuccess()){
                    setMsg(result , REQ_SUCCESS);
                }else{
                    setMsg(RESULT_FAIL , "数据为空!" , REQ_FAIL);
                }
            }else{
                // TextUtils.isEmpty is true for both null and "", so either counts as a network
                // failure.
                setMsg(RESULT_FAIL , "网络异常!" , REQ_FAIL);
            }
        }catch (Exception e){
            // Any exception, such as malformed JSON, becomes a failure whose text is the exception
            // message, which may be null.
            setMsg(RESULT_FAIL , e.getMessage() , REQ_FAIL);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        if(mOnListener != null && msg != null && msg.obj != null){
            mOnListener.onSuccess(msg.obj.toString());
        }
    }

    @Override
    protected void onFail(Message msg) {
        if(mOnListener != null && msg != null){
            if(msg.obj != null){

                // Every REQ_FAIL message from this class holds an ErrorEntity, so this cast holds.
                ErrorEntity errorEntity = (ErrorEntity)msg.obj;
                mOnListener.onFail(errorEntity.getMessage());
            }else{
                mOnListener.onFail("未知错误");
            }
        }
    }


}
