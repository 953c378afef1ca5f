/*
 * Parses the token-report reply string into a ReportTokenResponse, keeping only code and summary
 * and ignoring any other fields.
 */
package com.evledex.scanlib.network.parser;

import com.evledex.scanlib.network.http.model.BaseResponse;
import com.evledex.scanlib.network.http.parser.typed.ObjectParser;
import com.evledex.scanlib.network.response.ReportTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码上报 token 返回数据解析
 *
 */
public class ReportTokenResponseParser implements ObjectParser<ReportTokenResponse> {

    public ReportTokenResponse parseReportTokenResponse(Object data) throws JSONException {
        ReportTokenResponse result = new ReportTokenResponse();
        // Non-String data, including null, gives a response with both fields unset. Invalid JSON
        // throws JSONException.
        if (data instanceof String) {
            JSONObject json = new JSONObject((String) data);
            if (json.has("code")) {
                result.code = json.getString("code");
            }
            if (json.has("summary")) {
                result.summary = json.getString("summary");
            }
        }
        return result;
    }


    @Override
    public BaseResponse parseResponse(Object data) throws JSONException {
        return parseReportTokenResponse(data);
    }

}
