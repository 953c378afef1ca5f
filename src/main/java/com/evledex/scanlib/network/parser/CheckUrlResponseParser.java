/*
 * Parses a URL-check reply string into a CheckUrlResponse. The code and summary go into the base
 * fields, and each object in the var array becomes one VarBean. parseResponse is the generic entry
 * point and simply hands off to parseCheckUrlResponse.
 */
package com.evledex.scanlib.network.parser;

import com.evledex.scanlib.network.http.model.BaseResponse;
import com.evledex.scanlib.network.http.parser.typed.ObjectParser;
import com.evledex.scanlib.network.response.CheckUrlResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网址检测返回数据解析
 *
 */
public class CheckUrlResponseParser implements ObjectParser<CheckUrlResponse> {

    public CheckUrlResponse parseCheckUrlResponse(Object data) throws JSONException {
        CheckUrlResponse result = new CheckUrlResponse();
        // Input that is not a String, null included, gives an empty response with every field
        // unset rather than an error.
        if (data instanceof String) {
            // Malformed JSON text throws JSONException to the caller.
            JSONObject json = new JSONObject((String) data);
            if (json.has("code")) {
                // getString also turns non-string values into text, so a numeric code 0 becomes
                // "0".
                result.code = json.getString("code");
            }
            if (json.has("summary")) {
                result.summary = json.getString("summary");
            }

            // If var is missing or is not an array, varList stays null. Only a real array, even an
            // empty one, produces a list.
            if (json.has("var") && json.optJSONArray("var") != null) {
                JSONArray jsonMail = json.getJSONArray("var");
                List<CheckUrlResponse.VarBean> varlist = new ArrayList<>();
                for (int i = 0; i < jsonMail.length(); i++) {
                    // Array entries that are not objects are skipped, so [{...}, 5, {...}] yields
                    // a list of two beans.
                    if (jsonMail.optJSONObject(i) != null) {
                        JSONObject jsonObj = jsonMail.getJSONObject(i);
                        CheckUrlResponse.VarBean var = new CheckUrlResponse.VarBean();
                        if (jsonObj.has("checkret")) {
                            var.setCheckret(jsonObj.getString("checkret"));
                        }
                        if (jsonObj.has("urltype")) {
                            var.setUrltype(jsonObj.getString("urltype"));
                        }
                        if (jsonObj.has("describe")) {
                            var.setDescribe(jsonObj.getString("describe"));
                        }
                        varlist.add(var);
                    }
                }
                result.setVarList(varlist);
            }
        }
        return result;
    }


    @Override
    public BaseResponse parseResponse(Object data) throws JSONException {
        return parseCheckUrlResponse(data);
    }

}
