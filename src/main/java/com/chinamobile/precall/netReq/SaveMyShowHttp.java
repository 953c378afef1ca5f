/*
 * Uploads the show list currently held in DisplayVoCache and reports the parsed reply to an
 * OnCallBackListener. runMainThread turns each cached DisplayVo into a JSON item numbered by its
 * list position, wraps the array with the login phone and purpose 1 through RequestData, posts it,
 * and parses the reply with Gson into BaseHttpResult. The outcome goes out through setMsg, the
 * whole BaseHttpResult with code 10 or a text with code 11, and onSuccess and onFail pass it on to
 * the listener.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.BaseHttpResult;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.DisplayVoCache;
import com.chinamobile.precall.utils.RequestData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存彩秀到服务器
 */
@NBSInstrumented
public class SaveMyShowHttp extends BaseHttp {

    private static final String TAG = SaveMyShowHttp.class.getSimpleName();
    private OnCallBackListener mOnCallBackListener;

    public SaveMyShowHttp(Context context, OnCallBackListener listener) {
        super(context);
        this.mOnCallBackListener = listener;
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            JSONArray picList = new JSONArray();
            // Reads the shared singleton cache at send time, so whatever order the cache holds at
            // that moment is the order that gets saved.
            List<DisplayVo> displayVoList = DisplayVoCache.getInstance().getDataList();
            for (int i = 0, size = displayVoList.size(); i < size; i++) {
                JSONObject item = new JSONObject();
                DisplayVo displayVo = displayVoList.get(i);
                item.put("id", displayVo.getId());
                // sequence is 1-based and comes from list position, not from the DisplayVo; for
                // example, the third cached item goes out as sequence 3.
                item.put("sequence", i + 1);
                item.put("type", displayVo.getType());
                item.put("name", displayVo.getName());
                item.put("thumbnailUrl", displayVo.getPicLink());
                item.put("sourceUrl", displayVo.getOriginalPicLink());
                picList.put(item);
            }

            // RequestData adds the common request fields that the other requests build by hand;
            // get(context) turns it into the posted string.
            RequestData requestData = new RequestData.Builder()
                    .add("picList", picList)
                    .add("phone", ApplicationUtils.getMobileByLogin(context))
                    .add("purpose", 1)
                    .build();

            String requestBody = requestData.get(context);
            String result = NetWorkTools.doPost(Constant.URL_SAVE_SHOW, requestBody);
            Log.i(TAG, Constant.URL_SAVE_SHOW + "\nrequest = " + requestBody + "\nresult = " + result);
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                BaseHttpResult baseHttpResult = (BaseHttpResult) NBSGsonInstrumentation.fromJson(gson, result, BaseHttpResult.class);
                // A reply that parses but is not a success is reported with the same "数据为空!" text
                // as missing data, not with any server message.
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
        } catch (JsonParseException e) {
            setMsg(0, e.getMessage(), 11);
        }
    }

    @Override
    protected void onSuccess(Message msg) {
        // msg.obj here is the BaseHttpResult posted with code 10.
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
