/*
 * Requests show data for the logged-in phone number and hands the parsed result to an
 * OnCallBackListener. runMainThread builds a request from the login phone and the constructor's
 * flag, and posts it to Constant.URL_GET_SHOW. It parses the reply into GetShowHttpResult, then
 * either posts that result with code 10 or posts a failure text with code 11. onSuccess and onFail
 * pass the message object or the error text on to the listener, and do nothing when the listener
 * is null.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.entity.GetShowHttpResult;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.RequestData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONException;

@NBSInstrumented
public class GetShowHttp extends BaseHttp {

    /**
     * Sent unchanged as the "flag" field of every request this instance makes.
     */
    private String mFlag;
    private OnCallBackListener mOnCallBackListener;

    public GetShowHttp(Context context, String flag,
                       OnCallBackListener onCallBackListener) {
        super(context);
        mFlag = flag;
        mOnCallBackListener = onCallBackListener;
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            RequestData.Builder builder = new RequestData.Builder();
            // The phone is read from the login state each time the request runs, not fixed at
            // construction.
            String phone = ApplicationUtils.getMobileByLogin(context);
            builder.add("phone", phone);
            builder.add("flag", mFlag);
            String json = builder.build().get(context);
            String httpResult = NetWorkTools
                    .doPost(Constant.URL_GET_SHOW, json);
            Log.i("GetShowHttp", Constant.URL_GET_SHOW + "\nrequest = " + json
                    + "\nresult = " + httpResult);
            // A null or empty reply is reported as a network failure rather than as a parse error.
            if (!TextUtils.isEmpty(httpResult)) {
                GetShowHttpResult result;
                Gson gson = new Gson();
                // gson is always a Gson here, so parsing always goes through
                // NBSGsonInstrumentation.fromJson.
                if (!(gson instanceof Gson)) {
                    result = gson.fromJson(httpResult, GetShowHttpResult.class);
                } else {
                    result = NBSGsonInstrumentation.fromJson(gson, httpResult, GetShowHttpResult.class);
                }
                // A reply that parses but is not marked successful gets the same "data is empty"
                // text as a null parse result.
                if (result != null && result.isSuccess()) {
                    setMsg(result, 10);
                } else {
                    setMsg(0, "数据为空!", 11);
                }
            } else {
                setMsg(0, "网络异常!", 11);
            }
        } catch (JSONException e) {
            setMsg(0, e.getMessage(), 11);
        } catch (JsonParseException e) {
            setMsg(0, e.getMessage(), 11);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        if(mOnCallBackListener!=null&&msg!=null&&msg.obj!=null){
            mOnCallBackListener.onSuccess(msg.obj);
        }
    }

    @Override
    protected void onFail(Message msg) {
        if(mOnCallBackListener!=null&&msg!=null){
            if(msg.obj!=null){
                // Failure messages are expected to carry an ErrorEntity in obj; any other type
                // there would throw ClassCastException.
                ErrorEntity errorEntity=(ErrorEntity)msg.obj;
                mOnCallBackListener.onFail(errorEntity.getMessage());
            }else{
                // A failure without an object still reaches the listener, with a generic "unknown
                // error" text.
                mOnCallBackListener.onFail("未知错误");
            }
        }
    }
}
