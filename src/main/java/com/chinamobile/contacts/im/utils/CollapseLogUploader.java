/*
 * Uploads one log string kept under the "collapse_log" key of the "collapse_setting" preferences,
 * and clears it once the server confirms receipt. uploadCollapseLog reads the stored string and
 * posts it through postCollapseLog to ServerUrls.mcloudRpcEndpoint. It checks the JSON reply with
 * isUploadSuccess and only then overwrites the stored value with an empty string, so a failed or
 * rejected upload leaves the log in place for the next call. The instance is a singleton created
 * on first use and bound to the application context.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import org.json.JSONException;

@NBSInstrumented
public class CollapseLogUploader {
    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static CollapseLogUploader instance;
    private Context context;

    public static CollapseLogUploader getInstance() {
        if (instance == null) {
            instance = new CollapseLogUploader(App.getInstance());
        }
        return instance;
    }

    private CollapseLogUploader(Context context) {
        this.context = context;
    }

    /**
     * Public and static so that other code can reach the same cached preferences file without an
     * instance.
     */
    public static SharedPreferences getCollapsePrefs(Context context) {
        return SharedPrefsUtils.getSharedPrefs(context, "collapse_setting");
    }


    private void saveCollapseLog(String collapseLog) {
        SharedPreferences.Editor edit = getCollapsePrefs(context).edit().putString("collapse_log",collapseLog);
        SharedPrefsUtils.commitEditor(edit);
    }

    private String readCollapseLog() {
        SharedPreferences collapsePrefs = getCollapsePrefs(context);
        String collapseLog = collapsePrefs.getString("collapse_log", "");
        return collapseLog;
    }

    public void uploadCollapseLog(){
        Logger2.warn("ming", "准备上传");
        String event = readCollapseLog();
        Logger2.warn("ming", "要上传的数据"+ event);
        // Nothing is sent when the network is unavailable or no log is stored, so repeated calls
        // cost only a preferences read.
        if (!ApplicationUtils2.isNetworkAvailable(context) || TextUtils.isEmpty(event)){
            return;
        }
        // respObj stays null if the post throws, which skips the success check below and keeps the
        // stored log.
        String respObj = null;
        try {
            respObj = postCollapseLog(ServerUrls.mcloudRpcEndpoint, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(respObj)){
            boolean uploadSuccess = isUploadSuccess(new String(respObj));
            Logger2.error("CollapseLogData", "" + uploadSuccess);
            // Clearing only when result equals 1 means an error reply leaves the log to be sent
            // again on the next upload.
            if (uploadSuccess) {
                saveCollapseLog("");
                Logger2.warn("ming", "删除sharedpreference崩溃数据成功");
            }
        }
    }


    /**
     * Success means the reply parses as a JSON object whose "result" is the integer 1. A reply
     * that is not JSON, or that lacks "result", leaves result at -1 and returns false.
     */
    private boolean isUploadSuccess(String respMsg) {
        int result = -1;
        try {
            result = NBSJSONObjectInstrumentation.init(respMsg).getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1 == result;
    }


    /**
     * Returns the response body decoded as UTF-8, or null when opening, writing or reading fails,
     * because those exceptions are caught and printed rather than thrown. The body is written with
     * OutputStreamWriter's default charset, and the connect and read timeouts are 3000 ms each.
     */
    public static String postCollapseLog(String path, String content) throws Exception {
        Logger2.warn("ming", "开始获得崩溃日志连接");
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStreamWriter outWriter = null;
        ByteArrayOutputStream bos = null;
        String resultStr = null;
        try {
            conn = HttpUtils.openConnection(path);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();
            outWriter = new OutputStreamWriter(conn.getOutputStream());
            outWriter.write(content);
            outWriter.close();
            is = conn.getInputStream();
            bos = new ByteArrayOutputStream();
            int ch;
            byte[] buffer = new byte[128];
            // read returns -1 at end of stream, zero-length reads are skipped, and each chunk of
            // up to 128 bytes is appended in order.
            while ((ch = is.read(buffer)) >= 0) {
                if (ch > 0)
                    bos.write(buffer, 0, ch);
            }
            resultStr = new String(bos.toByteArray(), "UTF-8");
            Logger2.warn("ming","崩溃日志上传结果"+ resultStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (outWriter != null) {
                outWriter.close();
            }
            if (is != null) {
                is.close();
            }
            if (bos != null) {
                bos.close();
            }
        }
        return resultStr;
    }


}
