/*
 * Fetches a material list: it posts a RequestData body to the matlist URL and, when the parsed
 * response reports success, hands the raw response string to an OnCallBackListener on the main
 * thread. Empty responses, unsuccessful results and exceptions all reach the listener's onFail as
 * text.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.BaseHttpResult;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.RequestData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CardGetMatListHttp extends BaseHttp{

    private final static String TAG = "CardSaveSettingHttp";

    private Context mContext;

    private OnCallBackListener mOnListener;

    private String mPhone;

    public CardGetMatListHttp(Context context, String phone, OnCallBackListener listener) {
        super(context);
        this.mContext = context;
        this.mOnListener = listener;
        this.mPhone = phone;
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

            // No fields are added to the builder before build, so the body holds only what
            // RequestData itself produces.
            String requestData = builder.build().get(context);
            String result  = NetWorkTools.doPost(Constant.URL_GET_MATLIST , requestData);
            // Logs every raw response at error level.
            Log.e(TAG, "CardGetMatListHttp result: " + result);
            if(!TextUtils.isEmpty(result)){
                Gson gson = new Gson();
                BaseHttpResult gsonResult = (BaseHttpResult) NBSGsonInstrumentation.fromJson(gson, result , BaseHttpResult.class);
                // isSuccess decides the branch; a response that parses but reports failure goes to
                // onFail with a fixed message.
                if(gsonResult.isSuccess()){
                    setMsg(result , REQ_SUCCESS);
                }else{
                    setMsg(RESULT_FAIL , "数据为空!" , REQ_FAIL);
                }
            }else{
                setMsg(RESULT_FAIL , "网络异常!" , REQ_FAIL);
            }
        }catch (Exception e){
            setMsg(RESULT_FAIL , e.getMessage() , REQ_FAIL);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        if(mOnListener != null && msg != null && msg.obj != null){
            // msg.obj is the response String typed as Object; the listener has to cast it.
            mOnListener.onSuccess(msg.obj);
        }
    }

    @Override
    protected void onFail(Message msg) {
        if(mOnListener != null && msg != null){
            if(msg.obj != null){
                // All REQ_FAIL messages here carry an ErrorEntity, so this cast holds.
                ErrorEntity errorEntity = (ErrorEntity)msg.obj;
                mOnListener.onFail(errorEntity.getMessage());
            }else{
                mOnListener.onFail("未知错误");
            }
        }
    }

}
