/*
 * Turns a raw scene token-report reply into a SceneOperateResponse. Only String input is parsed;
 * any other input gives a response with no code set, which the scene handler treats as a failure.
 * The code and summary fields are copied when present, and a uuid is looked up only inside a "var"
 * object.
 */
package com.evledex.scanlib.module.scene.response;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.evledex.scanlib.network.http.parser.typed.ObjectParser;
import com.evledex.scanlib.network.http.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SceneOperateResponseParser implements ObjectParser<SceneOperateResponse> {
    @Override
    public BaseResponse parseResponse(Object response) throws JSONException {
        // Delegates to parse and returns the typed result as a BaseResponse.
        return parse(response);
    }

    public SceneOperateResponse parse(Object response) throws JSONException {
        SceneOperateResponse mResult = new SceneOperateResponse();
        if (response instanceof String) {
            // Text that is not a JSON object throws JSONException out of parse to the caller.
            JSONObject obj = NBSJSONObjectInstrumentation.init((String) response);
            if (obj.has("code")) {
                mResult.code = obj.getString("code");
            }
            if (obj.has("summary")) {
                mResult.summary = obj.getString("summary");
            }
            // optJSONObject filters out a "var" that is null or not an object, for example a plain
            // string; in that case no token info is set on the result.
            if (obj.has("var") && obj.optJSONObject("var") != null) {
                //返回非h5取号依据uuid
                JSONObject varObj = obj.getJSONObject("var");
                // Token info is attached even when "var" lacks a uuid, so the handler can find
                // token info whose uuid was never set.
                SceneOperateResponse.SceneReportTokenInfo mReportTokenInfo = new SceneOperateResponse.SceneReportTokenInfo();
                if (varObj.has("uuid")) {
                    mReportTokenInfo.setUuid(varObj.getString("uuid"));
                }
                mResult.setTokenInfo(mReportTokenInfo);
            }
        }
        return mResult;
    }
}
