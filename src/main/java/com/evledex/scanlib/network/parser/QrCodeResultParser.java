/*
 * Parses a QR analysis reply string into a QrCodeResult. It fills in code and summary and, when
 * var is a JSON object, a ResultVar carrying its resultUrl.
 */
package com.evledex.scanlib.network.parser;

import com.evledex.scanlib.network.http.model.BaseResponse;
import com.evledex.scanlib.network.http.parser.typed.ObjectParser;
import com.evledex.scanlib.network.response.QrCodeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码内容解析返回数据解析
 *
 */
public class QrCodeResultParser implements ObjectParser<QrCodeResult> {
    public QrCodeResult parseQrCodeResult(Object data) throws JSONException {
        QrCodeResult result = new QrCodeResult();
        // Non-String input returns an empty result, and malformed JSON text throws JSONException.
        if (data instanceof String) {
            JSONObject json = new JSONObject((String) data);
            if (json.has("code")) {
                result.code = json.getString("code");
            }
            if (json.has("summary")) {
                result.summary = json.getString("summary");
            }
            // If var is missing or is not an object, the result's var is never set, so callers
            // must allow for it being absent. A var object without resultUrl still produces a
            // ResultVar with that field unset.
            if (json.has("var") && json.optJSONObject("var") != null) {
                JSONObject jsonObj = json.getJSONObject("var");
                QrCodeResult.ResultVar var = new QrCodeResult.ResultVar();
                if (jsonObj.has("resultUrl")) {
                    var.setResultUrl(jsonObj.getString("resultUrl"));
                }
                result.setVar(var);
            }
        }
        return result;
    }

    @Override
    public BaseResponse parseResponse(Object data) throws JSONException {
        return parseQrCodeResult(data);
    }
}
