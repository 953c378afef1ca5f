package com.chinamobile.contacts.im.runtimeinfo;

import android.content.Context;

import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON-RPC 2.0 report of device runtime info and posts it to a server.
 */
@NBSInstrumented
public class RuntimeInfoReporter {

    static public String logTag = "information";

    static private String idKey = "id";

    static private String jsonRpcKey = "jsonrpc";

    static private String paramsKey = "params";

    static private String methodKey = "method";

    static private String reportUrl = "log/runtimeinfo/report";

    static private int bufferSize = 1024;

    static private int timeoutMs = 30000;

    public RuntimeInfoReporter() {
    }

    /**
     * The id is the current time in milliseconds and the method is the report path. Returns null
     * if building the JSON throws JSONException.
     */
    static public String buildReportJson(Context context) {
        long current_time = System.currentTimeMillis();
        JSONObject jsonRpc = new JSONObject();
        RuntimeInfoCollector collector = new RuntimeInfoCollector(context);
        try {
            jsonRpc.put(idKey, String.valueOf(current_time));
            jsonRpc.put(jsonRpcKey, "2.0");
            jsonRpc.put(methodKey, reportUrl);
            // Each collector adds one key to collector.info. A collector that fails on JSON leaves
            // its key out, and the report is still built.
            collector.collectAppList();
            collector.collectFreeMemory();
            collector.collectContactCount();
            collector.collectCurrentNetwork();
            collector.collectMessageCount();
            collector.collectNetwork();
            collector.collectRunAppList();
            collector.collectTotalMemory();
            collector.collectWhiteBlackCount();
            jsonRpc.put(paramsKey, collector.info);
            return NBSJSONObjectInstrumentation.toString(jsonRpc);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.info(logTag, e.getMessage());
        }

        return null;
    }

    /**
     * Returns the response body as a string, or null on any exception. The connection is
     * disconnected in every case.
     */
    static public String postRequest(String url, String postMessage) {

        String response = null;
        HttpURLConnection conn = null;
        try {
            conn = com.chinamobile.contacts.im.alumni.util.HttpUtils.openConnection(url);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Only the connect timeout is set to 30 s. Reads use the connection's own setting.
            conn.setConnectTimeout(timeoutMs);

            conn.connect();

            OutputStreamWriter writer = new OutputStreamWriter(
                    conn.getOutputStream(), "UTF-8");
            // A null message still sends a POST with an empty body.
            if (null != postMessage) {
                writer.write(postMessage);
            }

            writer.flush();
            writer.close();

            byte[] buffer = new byte[bufferSize];
            InputStream in = conn.getInputStream();
            StringBuffer strBuffer = new StringBuffer();

            int count = in.read(buffer, 0, buffer.length);
            while (count != -1) {
                // Each 1024-byte chunk is decoded on its own with the default charset.
                strBuffer = strBuffer.append(new String(buffer, 0, count));
                count = in.read(buffer, 0, buffer.length);
            }

            in.close();

            response = strBuffer.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger2.info(logTag, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info(logTag, e.getMessage());
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * A result of "1" counts as success. Any other result also counts as success unless an "error"
     * object is present, and then its code and message are logged. A null or unparsable response
     * is a failure.
     */
    static public boolean isSuccess(String responseStr) {
        boolean result_bool = false;
        if (null != responseStr) {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(responseStr);
                String jsonError_str = "error";
                String result_str = json.optString("result");
                JSONObject jsonError = json.optJSONObject(jsonError_str);
                if (result_str.equals("1")) {
                    result_bool = true;
                } else {
                    if (null != jsonError) {
                        String jsonCode_str = "code";
                        String jsonMessage_str = "message";
                        String code = jsonError.optString(jsonCode_str);
                        String message = jsonError.optString(jsonMessage_str);
                        Logger2.info(logTag, code + ":" + message);
                    } else {
                        result_bool = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.info(logTag, e.getMessage());
            }
        }

        return result_bool;
    }
}
