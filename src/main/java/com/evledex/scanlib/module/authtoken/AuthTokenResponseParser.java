/*
 * Turns a raw reply into an AuthTokenResponse. parseResponse only forwards to parse, which reads
 * JSON solely from String input. It copies code, summary and the var fields only where the keys
 * exist. Missing keys therefore leave fields null instead of raising an error.
 */
package com.evledex.scanlib.module.authtoken;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.evledex.scanlib.network.http.parser.typed.ObjectParser;
import com.evledex.scanlib.network.http.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: Json String 解析
 */
@NBSInstrumented
public class AuthTokenResponseParser implements ObjectParser<AuthTokenResponse> {

    @Override
    public BaseResponse parseResponse(Object data) throws JSONException {
        return parse(data);
    }

    public AuthTokenResponse parse(Object data) throws JSONException {
        AuthTokenResponse response = new AuthTokenResponse();
        // Any non-String input, including null, returns an empty response with code, summary and
        // var all null.
        if (data instanceof String) {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init((String) data);
            // Each has() check keeps getString from throwing on a key the reply leaves out.
            if (jsonObject.has("code")) {
                response.code = jsonObject.getString("code");
            }
            if (jsonObject.has("summary")) {
                response.summary = jsonObject.getString("summary");
            }
            // optJSONObject returns null when "var" is JSON null or not an object. For example,
            // {"code":"0","var":null} leaves var null instead of making getJSONObject throw.
            if (jsonObject.has("var") && jsonObject.optJSONObject("var") != null) {
                JSONObject jsVar = jsonObject.getJSONObject("var");
                AuthTokenResponse.VarBean varBean = new AuthTokenResponse.VarBean();
                if (jsVar.has("sid")) {
                    varBean.setSid(jsVar.getString("sid"));
                }
                if (jsVar.has("rmkey")) {
                    varBean.setRmkey(jsVar.getString("rmkey"));
                }
                if (jsVar.has("userNumber")) {
                    varBean.setUserNumber(jsVar.getString("userNumber"));
                }
                // The VarBean is attached even if none of sid, rmkey or userNumber were present,
                // so var can be non-null with all fields null.
                response.setVar(varBean);
            }
        }
        return response;
    }
}
