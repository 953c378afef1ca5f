/*
 * Builds the payload for URL checking: the URL list goes out as a JSON array next to the platform
 * tag.
 */
package com.evledex.scanlib.network.body;

import com.evledex.scanlib.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网址检测请求参数
 *
 */
public class UrlsRequestBody implements RequestBody {
    private List<String> urls;
    private String platform;

    public UrlsRequestBody(List<String> urls) {
        this.urls = urls;
        this.platform = "Android";
    }

    @Override
    public String toJson() {
        JSONObject json = new JSONObject();
        if (urls == null) { // 为空时传空数组
            // This replaces the field itself, so every later toJson call also sends the empty
            // list.
            urls = new ArrayList<>();
        }
        try {
            // An empty or null list gives urls as [], and each string becomes one array element.
            JSONArray array = new JSONArray(urls);
            json.put("platform", platform);
            json.put("urls", array);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return json.toString();
    }
}
