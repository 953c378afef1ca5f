/*
 * Counts user actions as integers in the app's settings SharedPreferences, rolls them into an
 * OfflineDataEntity row stored through OfflineDatabaseHelper once per calendar day, and posts all
 * stored rows to a server as JSON. Callers bump counters with the add methods. sendInfoTask drives
 * the rest: when isStoreData sees a new day since STORE_TIME, it snapshots every counter, saves
 * the row, zeroes the counters and restamps the time. It then counts the launch and, when the
 * network is up and rows exist, wraps them in OfflineData, whose toString builds the request body.
 * The rows are deleted only when parseJson reads a result of 1.
 */
package com.chinamobile.contacts.im.util;

import com.chinamobile.contacts.im.utils.LogUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.OfflineDatabaseHelper;
import com.chinamobile.contacts.im.model.OfflineDataEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataUpload {
    /**
     * Preference keys, each holding an int counter; clearAllOfflineData resets this same set of
     * keys together.
     */
    public final static String LAUNCHER_CLIENT = "launcher_client";
    public final static String CLICK_DIAL_MODULE = "click_dial_module";
    public final static String CLICK_CONTACTS_MODULE = "click_contacts_module";
    public final static String CLICK_BACKUP_MODULE = "click_backup_module";
    public final static String CLICK_MORE_MODULE = "click_more_module";
    public final static String CLICK_MERGE = "click_merge";

    public final static String LEAD_SIM_CONTACTS = "lead_sim_contacts";
    public final static String CLICK_COMMON_CONTACTS = "click_common_contacts";
    public final static String CLICK_MISSED_CALL = "click_missed_call";
    public final static String CLICK_OUTGOING_CALL = "click_outgoing_call";
    public final static String CLICK_IMCOMING_CALL = "click_imcoming_call";

    public final static String CLICK_ALL_CALL = "click_all_call";
    public final static String USE_CALL = "use_call";
    public final static String USE_SMS = "use_sms";

    /**
     * LOGIN_NUMBER holds a string and STORE_TIME a millisecond timestamp of the last snapshot;
     * clearAllOfflineData resets neither.
     */
    public final static String LOGIN_NUMBER = "login_number";
    public final static String STORE_TIME = "store_time";

    private final static String TAG = "OfflineDataUpload";
    /**
     * uploadData always posts to this address; postData takes its own url parameter, which hides
     * this field inside that method.
     */
    private final static String url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/mcontact_api.php";

    private Context mContext = null;
    private SharedPreferences sharedPreferences;

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static OfflineDataUpload offlineDataUpload = null;

    private OfflineDataUpload(Context context) {
        mContext = context;
        sharedPreferences = ApplicationUtils
                .getSettingNamePreferences(mContext);
    }

    /**
     * The first call builds the instance from App.getAppContext(), so the held context is the
     * application's and not an activity's; later calls return the same object.
     */
    public static OfflineDataUpload getInstance() {
        if (offlineDataUpload == null) {
            offlineDataUpload = new OfflineDataUpload(App.getAppContext());
        }
        return offlineDataUpload;
    }

    /**
     * True once at least 24 hours (86400000 ms) have passed since the stored time, or otherwise
     * when the day-of-month differs. Example: stored at 23:00 on the 5th and checked at 01:00 on
     * the 6th, only 2 hours have passed, but "05" differs from "06", so the result is true. While
     * STORE_TIME is still 0, the first test holds for any current clock.
     */
    private boolean isStoreData() {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        return System.currentTimeMillis() >= (getStroeTime() + 86400000L) ?
                true : ((Integer.parseInt(format.format(System.currentTimeMillis()))) !=
                Integer.parseInt(format.format(getStroeTime()))) ? true : false;
    }

    /**
     * 解析返回的json数据
     */
    private boolean parseJson(String str) {
        // Starts at -1 so that any parse failure ends in false.
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The id value is discarded. If id is missing or not an integer, the JSONException
            // skips reading result and the method returns false. An empty string or the literal
            // "error" from postData also fails here.
            jsonObject.getInt("id");
            result = jsonObject.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (1 == result) ? true : false;
    }

    // 提交json数据格式的方法封装
    private String postData(String url, String json) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("jsonStr", json));
        httpPost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
        httpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, 60000);
        HttpResponse httpResponse = httpClient.execute(httpPost);
        String response = null;
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            HttpEntity httpEntity = httpResponse.getEntity();
            response = EntityUtils.toString(httpEntity);
        } else {
            response = "error";
        }
        return response;
    }

    /**
     * Each add method follows the same pattern: it reads the current value (0 if the key was never
     * written), adds one, and commits the new value through ApplicationUtils.preferencesCommit.
     */
    public void addClickAllCount() {
        int newCount = sharedPreferences.getInt(CLICK_ALL_CALL, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_ALL_CALL, newCount));
    }

    public void addClickBackupCount() {
        int newCount = sharedPreferences.getInt(CLICK_BACKUP_MODULE, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_BACKUP_MODULE, newCount));
    }

    public void addClickCommonCount() {
        int newCount = sharedPreferences.getInt(CLICK_COMMON_CONTACTS, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_COMMON_CONTACTS, newCount));
    }

    public void addClickContactsCount() {
        int newCount = sharedPreferences.getInt(CLICK_CONTACTS_MODULE, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_CONTACTS_MODULE, newCount));
    }

    public void addClickDialCount() {
        int newCount = sharedPreferences.getInt(CLICK_DIAL_MODULE, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_DIAL_MODULE, newCount));
    }

    public void addClickImcomingCount() {
        int newCount = sharedPreferences.getInt(CLICK_IMCOMING_CALL, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_IMCOMING_CALL, newCount));
    }

    public void addClickMergeCount() {
        int newCount = sharedPreferences.getInt(CLICK_MERGE, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_MERGE, newCount));
    }

    public void addClickMissedCount() {
        int newCount = sharedPreferences.getInt(CLICK_MISSED_CALL, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_MISSED_CALL, newCount));
    }

    public void addClickMoreCount() {
        int newCount = sharedPreferences.getInt(CLICK_MORE_MODULE, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_MORE_MODULE, newCount));
    }

    public void addClickOutgoingCount() {
        int newCount = sharedPreferences.getInt(CLICK_OUTGOING_CALL, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(CLICK_OUTGOING_CALL, newCount));
    }

    public void addLauncherClient() {
        int newCount = sharedPreferences.getInt(LAUNCHER_CLIENT, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(LAUNCHER_CLIENT, newCount));
    }

    public void addLeadSimContactsCount() {
        int newCount = sharedPreferences.getInt(LEAD_SIM_CONTACTS, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(LEAD_SIM_CONTACTS, newCount));
    }

    public void addUseCallCount() {
        int newCount = sharedPreferences.getInt(USE_CALL, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(USE_CALL, newCount));
    }

    public void addUseSmsCount() {
        int newCount = sharedPreferences.getInt(USE_SMS, 0) + 1;
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(USE_SMS, newCount));
    }

    /**
     * Zeroes all fourteen counters in a single editor commit. LOGIN_NUMBER and STORE_TIME are left
     * as they are, so sendInfoTask restamps the time in a separate step.
     */
    public void clearAllOfflineData() {
        ApplicationUtils.preferencesCommit(sharedPreferences.edit()
                .putInt(LAUNCHER_CLIENT, 0).putInt(CLICK_DIAL_MODULE, 0)
                .putInt(CLICK_CONTACTS_MODULE, 0)
                .putInt(CLICK_BACKUP_MODULE, 0).putInt(CLICK_MORE_MODULE, 0)
                .putInt(CLICK_MERGE, 0).putInt(LEAD_SIM_CONTACTS, 0)
                .putInt(CLICK_COMMON_CONTACTS, 0)
                .putInt(CLICK_MISSED_CALL, 0).putInt(CLICK_OUTGOING_CALL, 0)
                .putInt(CLICK_IMCOMING_CALL, 0).putInt(CLICK_ALL_CALL, 0)
                .putInt(USE_CALL, 0).putInt(USE_SMS, 0));
    }

    /**
     * Each getter returns 0 for a counter that has not been written since install or since the
     * last clear.
     */
    public int getClickAllCount() {
        return sharedPreferences.getInt(CLICK_ALL_CALL, 0);
    }

    public int getClickBackupCount() {
        return sharedPreferences.getInt(CLICK_BACKUP_MODULE, 0);
    }

    public int getClickCommonCount() {
        return sharedPreferences.getInt(CLICK_COMMON_CONTACTS, 0);
    }

    public int getClickContactsCount() {
        return sharedPreferences.getInt(CLICK_CONTACTS_MODULE, 0);
    }

    public int getClickDialCount() {
        return sharedPreferences.getInt(CLICK_DIAL_MODULE, 0);
    }

    public int getClickImcomingCount() {
        return sharedPreferences.getInt(CLICK_IMCOMING_CALL, 0);
    }

    public int getClickMergeCount() {
        return sharedPreferences.getInt(CLICK_MERGE, 0);
    }

    public int getClickMissedCount() {
        return sharedPreferences.getInt(CLICK_MISSED_CALL, 0);
    }

    public int getClickMoreCount() {
        return sharedPreferences.getInt(CLICK_MORE_MODULE, 0);
    }

    public int getClickOutgoingCount() {
        return sharedPreferences.getInt(CLICK_OUTGOING_CALL, 0);
    }

    // 获取服务器返回结果
    public String getData(String url) throws Exception {
        URL url1 = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
        connection.connect();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
        StringBuffer sb = new StringBuffer();
        String str;
        while ((str = reader.readLine()) != null) {
            sb.append(str + "\n");
        }
        String result = sb.toString();
        sb.setLength(0);
        reader.close();
        connection.disconnect();
        return result;
    }

    public int getLauncherClient() {
        return sharedPreferences.getInt(LAUNCHER_CLIENT, 0);
    }

    public int getLeadSimContactsCount() {
        return sharedPreferences.getInt(LEAD_SIM_CONTACTS, 0);
    }

    /**
     * Returns an empty string until setLoginNumber has been called.
     */
    public String getLoginNumber() {
        return sharedPreferences.getString(LOGIN_NUMBER, "");
    }

    /**
     * A value of 0 means no snapshot has been taken yet; isStoreData and sendInfoTask both rely on
     * that.
     */
    public long getStroeTime() {
        return sharedPreferences.getLong(STORE_TIME, 0);
    }

    public int getUseCallCount() {
        return sharedPreferences.getInt(USE_CALL, 0);
    }

    public int getUseSmsCount() {
        return sharedPreferences.getInt(USE_SMS, 0);
    }


    /**
     * Meant to run at each launch: it closes the previous day's counting period if one has ended,
     * counts this launch, and then tries to upload every stored row.
     */
    public void sendInfoTask() {
        if (isStoreData()) {
            // The snapshot copies every counter, so each stored row holds the totals for one
            // period.
            OfflineDataEntity mOfflineDataEntity = new OfflineDataEntity();
            // The row is labelled with the previous store time, i.e. the start of the period it
            // covers, not with the current time.
            mOfflineDataEntity.setTime(getStroeTime());
            mOfflineDataEntity.setNumber(getLoginNumber());
            mOfflineDataEntity.setLauncherClient(getLauncherClient());
            mOfflineDataEntity.setDial(getClickDialCount());
            mOfflineDataEntity.setContacts(getClickContactsCount());
            mOfflineDataEntity.setBackup(getClickBackupCount());
            mOfflineDataEntity.setMore(getClickMoreCount());
            mOfflineDataEntity.setMerge(getClickMergeCount());
            mOfflineDataEntity.setSimContacts(getLeadSimContactsCount());
            mOfflineDataEntity.setCommonContacts(getClickCommonCount());
            mOfflineDataEntity.setMissedCall(getClickMissedCount());
            mOfflineDataEntity.setOutgoingCall(getClickOutgoingCount());
            mOfflineDataEntity.setIncomingCall(getClickImcomingCount());
            mOfflineDataEntity.setAllCall(getClickAllCount());
            mOfflineDataEntity.setUseCall(getUseCallCount());
            mOfflineDataEntity.setUseSms(getUseSmsCount());
            // With a store time of 0 there has been no recorded period, so no row is saved. Any
            // counts made before that first stamp are still zeroed by the clear below.
            if (getStroeTime() != 0) {
                OfflineDatabaseHelper.insertOfflineData(mOfflineDataEntity);
            }
            clearAllOfflineData();
            // Stamping now opens the next period; the next snapshot happens once isStoreData sees
            // a new day relative to this time.
            setStoreTime(System.currentTimeMillis());
        }
        // The launch is counted after the snapshot, so it belongs to the new period.
        addLauncherClient();
        if (ApplicationUtils.isNetworkAvailable(mContext)) {
            // The database list is read once for the size check and again to build the payload.
            if (OfflineDatabaseHelper.getOfflineDataEntityList().size() != 0) {
                if (uploadData(new OfflineData(OfflineDatabaseHelper.getOfflineDataEntityList()))) {
                    // Rows are removed only after a successful server reply. On failure they stay
                    // and are sent again on the next call, together with any rows added in
                    // between.
                    OfflineDatabaseHelper.deleteAllOfflineDataEntity();
                }
            }
        }
    }

    /**
     * Stored under LOGIN_NUMBER; sendInfoTask copies it into each snapshot row as that row's
     * number.
     */
    public void setLoginNumber(String login) {
        ApplicationUtils.preferencesCommit(sharedPreferences.edit().putString(
                LOGIN_NUMBER, login));
    }

    /**
     * sendInfoTask calls this with the current time after each snapshot; isStoreData compares
     * against the value.
     */
    public void setStoreTime(long time) {
        ApplicationUtils.preferencesCommit(sharedPreferences.edit().putLong(
                STORE_TIME, time));
    }

    /**
     * Logs the payload and target, then posts. Any exception leaves result as "", which parseJson
     * turns into false, so callers see a boolean and never an exception.
     */
    public boolean uploadData(OfflineData data) {
        boolean success = false;
        String result = "";
        try {
            LogUtils.e(TAG + "类要上传的数据", data.toString());
            LogUtils.e(TAG, url);
            result = postData(url, data.toString());
            LogUtils.e(TAG, "result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        success = parseJson(result);
        return success;
    }

    /**
     * 标准格式数据字符串
     */
    public class OfflineData {
        /**
         * Filled from the constructor argument with addAll, so later changes to the caller's list
         * do not change the payload. As an inner class, OfflineData reads the outer mContext and
         * sharedPreferences.
         */
        private ArrayList<OfflineDataEntity> offlineDataEntityList = new ArrayList<OfflineDataEntity>();
        private String brand;
        private String model;
        private String imei;
        private String os;
        private String osVersion;
        private String contactsVersion;
        private String channel;
        private String number;

        /**
         * Collects the device and app details that are sent once per request in the client object,
         * alongside the per-row params. The number field is read from the "username" preference
         * key, not from LOGIN_NUMBER.
         */
        public OfflineData(List<OfflineDataEntity> offlineDataEntityList) {
            this.offlineDataEntityList.addAll(offlineDataEntityList);
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            channel = ApplicationUtils
                    .getChannel(mContext);
            os = "android";
            number = sharedPreferences.getString("username",
                    "");
            osVersion = Build.VERSION.RELEASE;
            contactsVersion = ApplicationUtils.getPackageInfo().versionName;
            brand = ApplicationUtils.getMobileManufacturer();
            model = ApplicationUtils.getMobileModel();
        }

        /**
         * Builds {"method":"set_offline_log","params":[...],"client":{...},"id":...}, with one
         * params object per stored row. postData sends this text as the jsonStr form field.
         */
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            JSONObject appInfo = new JSONObject();
            List<JSONObject> list = new ArrayList<JSONObject>();
            // The pattern ends in a space, so every time value sent carries a trailing blank.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
            try {
                jsonObject.put("method", "set_offline_log");
                for (OfflineDataEntity dataEntity : offlineDataEntityList) {
                    JSONObject jsonObjectParam = new JSONObject();
                    jsonObjectParam.put("type", "mcloud");
                    jsonObjectParam.put("time",
                            format.format(dataEntity.getTime()));
                    jsonObjectParam.put("mobile", dataEntity.getNumber());
                    // Counters are sent as JSON strings, not numbers; for example, a launcher
                    // count of 3 becomes "3".
                    jsonObjectParam.put("is_open",
                            String.valueOf(dataEntity.getLauncherClient()));
                    jsonObjectParam.put("dial_pad",
                            String.valueOf(dataEntity.getDial()));
                    jsonObjectParam.put("contacts_module",
                            String.valueOf(dataEntity.getContacts()));
                    jsonObjectParam.put("backup_module",
                            String.valueOf(dataEntity.getBackup()));
                    jsonObjectParam.put("more_module",
                            String.valueOf(dataEntity.getMore()));
                    jsonObjectParam.put("use_merger",
                            String.valueOf(dataEntity.getMerge()));
                    jsonObjectParam.put("sim_import",
                            String.valueOf(dataEntity.getSimContacts()));
                    jsonObjectParam.put("common_use_contact",
                            String.valueOf(dataEntity.getCommonContacts()));
                    jsonObjectParam.put("miss_call",
                            String.valueOf(dataEntity.getMissedCall()));
                    jsonObjectParam.put("dialed_call",
                            String.valueOf(dataEntity.getOutgoingCall()));
                    jsonObjectParam.put("receive_call",
                            String.valueOf(dataEntity.getIncomingCall()));
                    jsonObjectParam.put("call_record",
                            String.valueOf(dataEntity.getAllCall()));
                    jsonObjectParam.put("use_dial_pad",
                            String.valueOf(dataEntity.getUseCall()));
                    jsonObjectParam.put("use_sms",
                            String.valueOf(dataEntity.getUseSms()));
                    // Always sent as an empty string; no counter feeds it.
                    jsonObjectParam.put("collector_contact", "");
                    list.add(jsonObjectParam);
                }
                jsonObject.put("params", new JSONArray(list));
                appInfo.put("brand", brand);
                appInfo.put("model", model);
                appInfo.put("os", os);
                appInfo.put("os_version", osVersion);
                appInfo.put("version", contactsVersion);
                appInfo.put("from", channel);
                appInfo.put("imei", imei);
                jsonObject.put("client", appInfo);
                // Takes the decimal digits after "0." of a random double; for example, 0.7342
                // gives "7342".
                jsonObject.put("id", String.valueOf(Math.random()).substring(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }
}
