/*
 * Uploads collected log data and deletes the local log file once the server accepts it.
 * runMainThread wraps a signed head (request id and MD5 signature) and the data from
 * LogUtils.getUploadLog into one JSON object. It posts that object to Constant.URL_UPLOAD_LOG and
 * parses the reply as BaseHttpResult. A successful result is posted with code 10 and a failure
 * with code 11. onSuccess deletes the log file through LogUtils.delLogFile, while onFail does
 * nothing, so the file is left in place.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.precall.entity.BaseHttpResult;
import com.chinamobile.precall.utils.Constant;
import com.chinamobile.precall.utils.EncryptUtil;
import com.chinamobile.precall.utils.LogUtils;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Random;

import org.json.JSONObject;

@NBSInstrumented
public class LogUploadHttp extends BaseHttp {

    private Context mContext;

    public LogUploadHttp(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void runMainThread() {
        JSONObject json = new JSONObject();
        try {
            Random random = new Random();
            // The millisecond timestamp is both the request id and the signature input; here they
            // sit in a nested "head" object instead of at the top level.
            String s = Long.toString(System.currentTimeMillis());

            JSONObject headJson = new JSONObject();
            headJson.put("requestId", s);
            headJson.put("sign",
                    EncryptUtil.MD5(s + "<SIGN_SALT>"));
            json.put("head", headJson);
            JSONObject dataJson = LogUtils.getUploadLog(mContext);
            // With no log data the method returns before any network call or setMsg.
            if (dataJson == null) {
                return;
            }
            json.put("data", dataJson);

            String jsonStr;
            // json is always a JSONObject, so serialisation always goes through
            // NBSJSONObjectInstrumentation.toString.
            if (!(json instanceof JSONObject)) {
                jsonStr = json.toString();
            } else {
                jsonStr = NBSJSONObjectInstrumentation
                        .toString(json);
            }
            String httpResult = NetWorkTools
                    .doPost(Constant.URL_UPLOAD_LOG, jsonStr);
            if (!TextUtils.isEmpty(httpResult)) {
                BaseHttpResult result;
                Gson gson = new Gson();
                if (!(gson instanceof Gson)) {
                    result = gson.fromJson(httpResult, BaseHttpResult.class);
                } else {
                    result = NBSGsonInstrumentation.fromJson(gson, httpResult, BaseHttpResult.class);
                }
                // result is not null-checked; a null parse result throws here and lands in the
                // catch below.
                if (result.isSuccess()) {
                    // The raw reply string, not the parsed result, is the success object.
                    setMsg(httpResult, 10);
                } else {
                    setMsg(0, "数据为空!", 11);
                }
            } else {
                setMsg(0, "网络异常!", 11);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void runThread() {
        super.runThread();
    }

    @Override
    protected void onSuccess(Message msg) {
        // msg is ignored; any success message deletes the log file.
        LogUtils.delLogFile();
    }

    /**
     * Failures post nothing further, and the log file is left in place.
     */
    @Override
    protected void onFail(Message msg) {

    }
}
