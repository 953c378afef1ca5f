/*
 * Saves the whole ringback display setup to the server: the chosen pictures in mList plus, when
 * one is stored locally, the text background board. runMainThread builds a signed JSON body with
 * device and login details and turns each DisplayVo into a picList entry. It then appends a type-6
 * entry parsed from the "key_textlib_local" preference, posts the body and checks the reply's
 * result field. A reply with no error and result 1 goes through setMsg as Integer 1 with code 10;
 * every other outcome goes as a code-11 text, which onSuccess and onFail pass to the optional
 * listener.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.entity.ErrorEntity;
import com.chinamobile.precall.entity.TextLibVo;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.EncryptUtil;
import com.chinamobile.precall.utils.SPUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存所有的设置情况,返回服务器result的状态吗
 */
@NBSInstrumented
public class SetRingBackShowHttp extends BaseHttp {
    private static final String TAG = "PreviewPhotosHttp";

    private Context context;
    private OnCallBackListener mOnListener;
    /**
     * Set only by the three-argument constructor and read by runMainThread to build picList.
     */
    private List<DisplayVo> mList;

    public SetRingBackShowHttp(Context context, List<DisplayVo> list, OnCallBackListener onListener) {
        super(context.getApplicationContext());
        this.context = context;
        this.mList = list;
        this.mOnListener = onListener;
    }
    /**
     * Sets only the base class and context; mList and mOnListener keep null.
     */
    public SetRingBackShowHttp(Context context) {
        super(context.getApplicationContext());
        this.context = context;
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    public void runMainThread() {
        try {
            JSONObject param = new JSONObject();
            String requestId = Long.toString(System.currentTimeMillis());
            param.put("requestId", requestId);  //以当前时间戳作为请求ID
            param.put("client_id", "4");   //请求发起方标识
            param.put("device_id", ApplicationUtils.getIMEIAndIMSI(context));   //设备标识(IMEI/IMSI)
            param.put("from", ApplicationUtils.getChannel(context));    //渠道号
            param.put("phone", ApplicationUtils.getMobileByLogin(context));  //手机号码
            param.put("version", ApplicationUtils.getVersionName(context.getApplicationContext()));  //版本号,客户端版本,如“1.0.0”
            // The signature is computed from the same requestId string sent above, so both must
            // come from one timestamp.
            param.put("sign", EncryptUtil.MD5(requestId + "<SIGN_SALT>"));   //签名：MD5(requestId + 盐值)
            JSONArray picListJSON = new JSONArray();
            // Each DisplayVo keeps its own stored sequence here, unlike the position-based
            // numbering in SaveMyShowHttp; picture links are not sent.
            for (DisplayVo d : mList) {
                JSONObject picJSON = new JSONObject();
                picJSON.put("id", d.getId());
                picJSON.put("sequence", d.getSequence());
                picJSON.put("type", d.getType());
                picJSON.put("name", d.getName());
                picListJSON.put(picJSON);
            }
            /*
                获取背景板数据
            */
            String textLibLocalJSONStr = (String) SPUtils.get(context.getApplicationContext(), "key_textlib_local", "");
            Gson gson = new Gson();
            // Nothing stored means the empty default string reaches Gson; a null result skips the
            // board entry entirely.
            TextLibVo textLibVo = (TextLibVo) NBSGsonInstrumentation.fromJson(gson, textLibLocalJSONStr, TextLibVo.class);
            if (textLibVo != null) {
                JSONObject textLibJSON = new JSONObject();
                // An empty or null board id is sent as "" so the id key is always present.
                if (!TextUtils.isEmpty(textLibVo.getId())) {
                    textLibJSON.put("id", textLibVo.getId());           }
                else {
                    // 无id时传空字符串
                    textLibJSON.put("id", "");
                }
                // The board always goes in as type 6 and after all pictures, with its stored
                // sequence and textbox.
                textLibJSON.put("type", 6);
                textLibJSON.put("sequence", textLibVo.getSequence());
                textLibJSON.put("textbox", textLibVo.getTextbox());
                picListJSON.put(textLibJSON);
            }
            param.put("picList", picListJSON);
            String requestData = !(param instanceof JSONObject) ? param.toString() : NBSJSONObjectInstrumentation.toString(param);
            String result = NetWorkTools.doPost(Constant.URL_CALLBACK_SAVELIST, requestData);
            Log.e(TAG, "SetRingBackShowHttp result: " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = NBSJSONObjectInstrumentation.init(result);
                JSONObject error = json.optJSONObject("error");
                if (error != null) {
                    setMsg(0, error.optString("errorMsg"), 11);
                } else {
                    // result falls back to 0 when missing or not numeric, so only an explicit 1
                    // succeeds; for example, {"result":2} ends as the "data数据为空!" failure.
                    int resultJSON = json.optInt("result", 0);
                    if (resultJSON == 1) {
                        // The listener's onSuccess receives Integer 1, not the reply itself.
                        setMsg(Integer.valueOf(resultJSON), 10);
                    } else {
                        setMsg(0, "data数据为空!", 11);
                    }
                }
            } else {
                setMsg(0, "网络异常!", 11);
            }
        } catch (Exception e) {
            // Any exception, such as invalid stored board JSON or a reply that isn't JSON, becomes
            // a code-11 message carrying the exception text.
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
                // The cast expects failure messages to carry an ErrorEntity; a null obj yields the
                // fixed "未知错误" text.
                ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                mOnListener.onFail(errorEntity.getMessage());
            } else {
                mOnListener.onFail("未知错误");
            }
        }
    }
}
