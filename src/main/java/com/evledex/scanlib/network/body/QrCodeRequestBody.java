/*
 * Builds the request body for QR content analysis: the scanned content and its code type, plus the
 * platform fixed to Android, written out as one flat JSON object.
 */
package com.evledex.scanlib.network.body;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码内容解析请求参数
 *
 */
public class QrCodeRequestBody implements RequestBody {
    private String content;
    private String codeType;
    private String platform;

    public QrCodeRequestBody(String content, String codeType) {
        this.content = content;
        this.codeType = codeType;
        platform = "Android";
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("codeType", codeType);
            json.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
