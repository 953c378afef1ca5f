/*
 * Fetches the recommended theme data and reports the parsed reply to an OnCallBackListener. The
 * request body carries only what RequestData adds by itself, since no fields are set here. The
 * reply is parsed with Gson into ThemeRecommendHttpResult and goes out through setMsg, the whole
 * object with code 10 on success or a text with code 11. onSuccess and onFail then pass it to the
 * listener if one is set.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.entity.ThemeRecommendHttpResult;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.RequestData;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONException;

/**
 * 回铃音推荐数据
 */
@NBSInstrumented
public class ThemeRecommendHttp extends BaseHttp {

    private static final String TAG = ThemeRecommendHttp.class.getSimpleName();
    private OnCallBackListener mOnCallBackListener;


    public ThemeRecommendHttp(Context context, OnCallBackListener onCallBackListener) {
        super(context.getApplicationContext());
        this.mOnCallBackListener = onCallBackListener;
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            // The builder has no fields added, yet get(context) still yields a request body with
            // whatever common fields RequestData supplies.
            RequestData requestData = new RequestData.Builder()
                    .build();

            String requestBody = requestData.get(context);
            String result = NetWorkTools.doPost(Constant.URL_GET_THEME_RECOMMEND, requestBody);
            Log.i(TAG, Constant.URL_GET_THEME_RECOMMEND + "\nrequest = " + requestBody + "\nresult = " + result);
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                ThemeRecommendHttpResult baseHttpResult = (ThemeRecommendHttpResult) NBSGsonInstrumentation.fromJson(gson, result, ThemeRecommendHttpResult.class);
                // When isSuccess is false the reply gets the same "数据为空!" text as missing data.
                if (baseHttpResult.isSuccess()) {
                    setMsg(baseHttpResult, 10);
                } else {
                    setMsg(0, "数据为空!", 11);
                }
            } else {
                setMsg(0, "网络异常!", 11);
            }
        } catch (JSONException e) {
            setMsg(0, e.getMessage(), 11);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        // obj is the ThemeRecommendHttpResult posted with code 10.
        if (mOnCallBackListener != null && msg != null && msg.obj != null) {   //检测消息非空
            mOnCallBackListener.onSuccess(msg.obj);
        }
    }

    @Override
    protected void onFail(Message msg) {
        if (mOnCallBackListener != null && msg != null) {
            if (msg.obj != null) {
                // The cast expects failure messages to carry an ErrorEntity; a null obj yields the
                // fixed "未知错误" text.
                ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                mOnCallBackListener.onFail(errorEntity.getMessage());
            } else {
                mOnCallBackListener.onFail("未知错误");
            }
        }
    }
}
