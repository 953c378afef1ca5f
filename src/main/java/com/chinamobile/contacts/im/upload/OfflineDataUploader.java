/*
 * Collects daily usage counters and stored offline settings into a JSON-RPC "log/offline" request,
 * posts it to a server, and clears the local data when the server reports success. One lazily
 * created instance holds the application context and the two preference stores it reads and
 * clears. uploadIfDue is the entry point: it may count a launch, checks isUploadDue, stamps the
 * store time, builds the payload with buildUploadPayload, then sends it through uploadOfflineData.
 * uploadOfflineData calls postData, with one retry after a thrown error, and scores the reply with
 * countSuccessfulRecords. Counters and settings are cleared only when that score is positive.
 */
package com.chinamobile.contacts.im.upload;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.feiliao.FeiliaoLog;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.prefs2.OfflineSettingsStore;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class OfflineDataUploader {
    private static OfflineDataUploader instance;
    private Context context;
    private ModuleStatsPrefs statsPrefs;
    private OfflineSettingsStore paramsBuilder;
    public static int uploadSequence;

    /**
     * Builds the instance from the application context on first use, so every caller shares the
     * same preference stores.
     */
    public static OfflineDataUploader getInstance() {
        if (instance == null) {
            instance = new OfflineDataUploader(App.getInstance());
        }
        return instance;
    }

    private OfflineDataUploader(Context context) {
        this.context = context;
        statsPrefs = new ModuleStatsPrefs(context);
        paramsBuilder = new OfflineSettingsStore(context);
    }

    public ModuleStatsPrefs getStatsPrefs() {
        return statsPrefs;
    }

    public OfflineSettingsStore getParamsBuilder() {
        return paramsBuilder;
    }

    /**
     * incrementStartCount adds one launch before the due check, so that launch is included in any
     * payload built during the same call.
     */
    public void uploadIfDue(boolean incrementStartCount) {
        if (incrementStartCount) {
            statsPrefs.incrementLauncherClient();
        }

        if (isUploadDue()) {
            // The store time is stamped before sending. A failed or skipped upload therefore still
            // waits for the next due window, and this moment becomes the payload's create_time.
            statsPrefs.setStoreTime(System.currentTimeMillis());
            String uploadData = buildUploadPayload();

            // These checks short-circuit: with no network or an empty payload, nothing is posted.
            // The counters then survive until a later due upload gets at least one success.
            if (ApplicationUtils2.isNetworkAvailable(context)
                    && !TextUtils.isEmpty(uploadData)
                    && uploadOfflineData(uploadData) > 0) {
                statsPrefs.resetCounters();
                paramsBuilder.clearAll(context);
            }
        }
    }

    // Due once a full day has passed or the calendar day has changed since the last store time.
    private boolean isUploadDue() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        long oneDay = 24L * 60 * 60 * 1000;

        // A store time a full day or more in the past is due at once, whatever the calendar says.
        if (System.currentTimeMillis() >= statsPrefs.getStoreTime() + oneDay) {
            return true;
        }

        // Only the day of the month is compared. For example, a store at 23:50 on the 5th and a
        // check at 00:10 on the 6th is due after 20 minutes. A gap that lands on the same day
        // number in another month is already caught by the 24-hour check above.
        int currentDay = Integer.parseInt(sdf.format(System.currentTimeMillis()));
        int storedDay = Integer.parseInt(sdf.format(statsPrefs.getStoreTime()));

        return currentDay != storedDay;
    }

    /**
     * Returns how many records the server marked with result 1. If sending fails, the response
     * parses to 0.
     */
    public int uploadOfflineData(String jsonString) {
        int successCount = 0;
        String responseString = "";
        try {
            FeiliaoLog.logInfo("Rowan", "OfflineDataUpload " + jsonString);
            try {
                // postData catches its own exceptions and returns "error", so this catch, and the
                // retry after a 2-second sleep, run only for throwables that escape postData.
                responseString = postData(ServerUrls.mcloudRpcEndpoint, jsonString, false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                FeiliaoLog.logError("Rowan", "OfflineDataUpload uploadData exception:"
                        + throwable.toString());
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // retry once
                responseString = postData(ServerUrls.mcloudRpcEndpoint, jsonString, false);
            }
            // Runs after any send that did not throw, whatever the server answered.
            refreshDeviceInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FeiliaoLog.logError("Rowan", "OfflineDataUpload uploadData1 exception:"
                    + throwable.toString());
        }

        // Scored even when both attempts threw. In that case responseString is still "" and the
        // score is 0.
        successCount = countSuccessfulRecords(responseString);
        return successCount;
    }

    /**
     * Writes jsonString as the request body and returns the response body decoded as UTF-8, or
     * "error" if connecting, writing or reading fails. The connection is disconnected in every
     * case. With useHttp true, a plain URL connection is wrapped by the instrumentation agent;
     * with false, HttpUtils opens it. Both connect and read time out after 3 seconds.
     */
    private String postData(String urlString, String jsonString, boolean useHttp) throws Exception {
        // stays "error" unless the response body was read
        String responseString = "error";
        FeiliaoLog.logInfo("Rowan", "BI postData:" + urlString);
        HttpURLConnection connection = null;
        try {
            if (useHttp) {
                connection = (HttpURLConnection) NBSInstrumentation.openConnection((new URL(urlString)).openConnection());
            } else {
                connection = HttpUtils.openConnection(urlString);
            }

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();

            // This writer uses the platform default charset, while the reply below is decoded as
            // UTF-8.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(jsonString);
            writer.close();

            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[128];
            // Reads in 128-byte chunks until read returns -1. A zero-length read is skipped rather
            // than treated as the end.
            int readLength = inputStream.read(buffer);

            while (readLength >= 0) {
                if (readLength > 0) {
                    outputStream.write(buffer, 0, readLength);
                }
                readLength = inputStream.read(buffer);
            }

            responseString = new String(outputStream.toByteArray(), "UTF-8");
            inputStream.close();
            outputStream.close();
            FeiliaoLog.logInfo("Rowan", "BI postData result :" + responseString);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseString;
    }

    // The response may be either an array of results or a single result object.
    private int countSuccessfulRecords(String responseString) {
        int successCount = 0;
        try {
            // In array form, each element whose result is 1 adds one; a parse error partway keeps
            // the count so far. The object form is then tried as well, and only one form can parse
            // a given string. For example, [{"result":1},{"result":0}] gives 1, {"result":1} gives
            // 1, and "error" or "" gives 0.
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(responseString);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                int result = jsonObj.getInt("result");
                if (result == 1) {
                    successCount++;
                }
            }
        } catch (JSONException jsonException) {
        }

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseString);
            int result = jsonObject.getInt("result");
            if (result == 1) {
                successCount++;
            }
        } catch (JSONException jsonException) {
        }

        return successCount;
    }

    private void refreshDeviceInfo() {
        // Registration runs on the shared Main.executor, so the upload does not wait for it.
        if (!ApplicationUtils2.isRegistered(context)) {
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    ApplicationUtils2.registerAccount(context);
                }
            });
        }
    }

    /**
     * Returns the request text, or "" if a JSONException occurs; uploadIfDue treats "" as nothing
     * to send.
     */
    private String buildUploadPayload() {
        String payload = "";
        try {
            String deviceIdlocal = ApplicationUtils2.getDeviceIdOnly(context);
            String imsiString = ApplicationUtils2.getDeviceInfoByType(context, 1);
            String from = ApplicationUtils2.getMobileChannel(context);
            String version_name = ApplicationUtils2.getSignaturePackageInfo().versionName;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The stored offline settings form the base map, and each fixed key put below
            // overwrites a stored entry of the same name.
            HashMap<String, String> params = (HashMap<String, String>) paramsBuilder.getAll();
            String create_time = sdf.format(statsPrefs.getStoreTime());

            params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
            params.put("mobile", LoginPrefs.getUsername(context));
            params.put("imei", deviceIdlocal);
            params.put("imsi", imsiString);
            params.put("from", from);
            params.put("version", version_name);
            params.put("create_time", create_time);

            // A logged-in user reports 1. A user who is not logged in still reports 1 if the
            // stored login frequency is positive, and that frequency is rewritten; otherwise the
            // value is 0.
            int is_login = 1;
            if (!LoginPrefs.isLoggedIn(context)) {
                int frequency = statsPrefs.getLoginFrequency();
                if (frequency > 0) {
                    uploadSequence = -1;
                    statsPrefs.setLoginFrequency(uploadSequence++);
                } else {
                    is_login = 0;
                }
            }
            params.put("is_login", String.valueOf(is_login));
            params.put("start_client", String.valueOf(statsPrefs.getLauncherClient()));
            params.put("module_dial", String.valueOf(statsPrefs.getClickDialModule()));
            params.put("module_contact", String.valueOf(statsPrefs.getClickContactsModule()));
            params.put("module_more", String.valueOf(statsPrefs.getClickMoreModule()));
            params.put("merger_contact", String.valueOf(statsPrefs.getClickMerge()));
            params.put("module_sms", String.valueOf(statsPrefs.getClickMmsModule()));
            params.put("import_sim_contact", String.valueOf(statsPrefs.getLeadSimContacts()));
            params.put("call_miss", String.valueOf(statsPrefs.getClickMissedCall()));
            params.put("call_record", String.valueOf(statsPrefs.getClickAllCall()));
            params.put("sms_table_popup", String.valueOf(statsPrefs.getSmsTablePopup()));
            params.put("share_friend", String.valueOf(statsPrefs.getShareFriend()));
            params.put("alumni_add_success", String.valueOf(statsPrefs.getAlumniAddSuccess()));
            params.put("alumni_create", String.valueOf(statsPrefs.getAlumniCreate()));
            params.put("alumni_invite", String.valueOf(statsPrefs.getAlumniInvite()));
            params.put("submit_feedback", String.valueOf(statsPrefs.getSubmitFeedback()));
            params.put("incoming_call_interface", String.valueOf(statsPrefs.getIncomingCallInterface()));
            params.put("outgoing_call_interface", String.valueOf(statsPrefs.getOutgoingCallInterface()));
            params.put("module_yellowpage", String.valueOf(statsPrefs.getModuleYellowpage()));
            params.put("official_website", String.valueOf(statsPrefs.getOfficialWebsite()));
            params.put("flow_recharge", String.valueOf(statsPrefs.getFlowRecharge()));
            params.put("balance_query", String.valueOf(statsPrefs.getBalanceQuery()));
            params.put("flow_query", String.valueOf(statsPrefs.getFlowQuery()));
            params.put("download_app", String.valueOf(statsPrefs.getDownloadApp()));

            // The result has the shape
            // {"jsonrpc":"2.0","method":"log/offline","params":{"log":{...}},"id":...}. The id is
            // the text of a random double with its first two characters removed.
            JSONObject jObj = new JSONObject(params);
            JSONObject jo = new JSONObject();
            jo.put("jsonrpc", String.valueOf(2.0));
            jo.put("method", "log/offline");

            JSONObject jo1 = new JSONObject();
            jo1.put("log", jObj);
            jo.put("params", jo1);
            jo.put("id", String.valueOf(Math.random()).substring(2));
            payload = NBSJSONObjectInstrumentation.toString(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }
}
