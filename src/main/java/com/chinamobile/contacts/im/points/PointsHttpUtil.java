/*
 * Builds and posts JSON requests to the points service. getPointsRequestParam wraps two maps into
 * an object with head and data sections, seeding head with the session token and a timestamp;
 * httpPost sends that to PointsHost plus a path and returns the raw response string, logging the
 * path, request data and response. The remaining methods each fill the data map for one endpoint
 * and return httpPost's string unparsed, leaving parsing to callers.
 */
package com.chinamobile.contacts.im.points;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class PointsHttpUtil {
    /**
     * 设置body数据
     */
    public static JSONObject getPointsRequestParam(Context context, Map<String, Object> head, Map<String, Object> data) {
        try {
            JSONObject finalJSONobject = new JSONObject();
            JSONObject headJSONobject = new JSONObject();
            JSONObject dataJSONobject = new JSONObject();

            headJSONobject.put("accessToken", LoginPrefs.getSession(context));
            // requestId is the current epoch milliseconds, so two requests built in the same
            // millisecond share an id.
            headJSONobject.put("requestId", System.currentTimeMillis());

            // Caller head entries are written after the defaults, so a key named accessToken or
            // requestId in the map replaces them.
            if (head != null) {
                Iterator iter = head.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    headJSONobject.put(key, value);
                }
            }


            // A null data map still yields an empty data object, which getTaskList relies on.
            if (data != null) {
                Iterator dataIter = data.entrySet().iterator();
                while (dataIter.hasNext()) {
                    Map.Entry entry = (Map.Entry) dataIter.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    dataJSONobject.put(key, value);
                }
            }

            finalJSONobject.put("head", headJSONobject);
            finalJSONobject.put("data", dataJSONobject);
            return finalJSONobject;
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * 网络请求
     */
    public static String httpPost(Context context, String postPath, Map<String, Object> head, Map<String, Object> data) {

        JSONObject body = getPointsRequestParam(context.getApplicationContext(), head, data);
        // A null body ends the call before any network request, and the caller gets null.
        if (body == null) return null;

        // Only the data part of the request body is written to the log; the head is left out.
        Logger2.info("gyphttp", PointsConstants.PointsHost + postPath + "_request:" + String.valueOf(body.optJSONObject("data")));

        // The URL and the serialized body travel together in one String array, URL first; the body
        // is posted as UTF-8 JSON.
        String result = SyncNetwork.postRequestWithCharset(context.getApplicationContext(), "UTF-8", "application/json", new String[]{PointsConstants.PointsHost + postPath, body instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) body) : body.toString()});

        Logger2.info("gyphttp", PointsConstants.PointsHost + postPath + "_Response:" + result);
        return result;
    }

    /**
     * 获取积分
     */
    public static String getPoints(Context context, String taskType) {
        Map<String, Object> data = new HashMap<String, Object>();

        // channel is fixed to app for every points claim.
        data.put("taskType", taskType);
        data.put("channel", "app");
        return httpPost(context, "web/user/pointsGet", null, data);
    }

    /**
     * 查询积分
     */
    public static String queryPoints(Context context, String pointsType) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("pointsType", pointsType);

        // The raw response is returned as is; PointsMallUtils parses it into QueryPointsRes.
        String ret = httpPost(context, "web/user/query", null, data);
        return ret;
    }

    /**
     * 查询任务列表
     */
    public static String getTaskList(Context context) {
        return httpPost(context, "web/user/taskList", null, null);
    }

    /**
     * 查询积分是否完成任务
     */
    public static String getTaskStatus(Context context, String taskType) {
        Map<String, Object> data = new HashMap<String, Object>();

        data.put("taskType", taskType);

        return httpPost(context, "web/user/uTaskStatus", null, data);
    }
}
