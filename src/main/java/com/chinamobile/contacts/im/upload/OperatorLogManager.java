/*
 * Records user operations in the SQLite table t_operatorlog and uploads them in batches, at most
 * once per 24 hours after a successful upload. insertLog adds a row holding the logged-in
 * username, the operation type and a formatted time. uploadLogs runs on a background executor. It
 * snapshots the current highest id with queryMaxId, reads the rows up to that id with
 * queryLogsAsJson, encrypts them and posts them to "log/call/upload". When the reply has status 1,
 * it saves the upload time and deleteLogsUpTo removes exactly the rows that were sent. Every
 * method shares one lazily created static database helper.
 */
package com.chinamobile.contacts.im.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.db.OperatorLogDbHelper;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class OperatorLogManager {

    /**
     * Created by whichever method runs first, from the context passed to it; contexts passed later
     * are not used for it.
     */
    private static OperatorLogDbHelper dbHelper;

    /**
     * Returns "" if formatting throws, so a row can be stored with an empty time.
     */
    private static String getCurrTime() {
        SimpleDateFormat sdf;
        String date = "";
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;

    }

    /**
     * Returns false for an empty operation type or any database error, and true once the insert
     * has run. The helper is created even when the type is empty.
     */
    public static boolean insertLog(Context context, String operatorType) {

        try {
            if (dbHelper == null) {
                dbHelper = new OperatorLogDbHelper(context);
            }

            if(TextUtils.isEmpty(operatorType)) {
                return false;
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Bound as parameters in the same order as the column list, so no value is spliced
            // into the SQL text.
            Object[] arrayOfObject = new Object[] {
                    LoginPrefs.getUsername(context), operatorType,
                    getCurrTime()};

            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(
                        "insert into t_operatorlog(operatoruser,operatortype,operatortime)  values(?,?,?)",
                        arrayOfObject);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db,
                        "insert into t_operatorlog(operatoruser,operatortype,operatortime)  values(?,?,?)",
                        arrayOfObject);
            }
            return true;

        } catch (Exception e) {
            Logger2.info("qxwtest", "insertOperatorLog e=" + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes every row whose id is at most maxId. A maxId of zero or less deletes nothing and
     * returns false. Since maxId is an int, only digits reach the SQL string.
     */
    public static boolean deleteLogsUpTo(Context context, int maxId) {
        try {
            if (dbHelper == null) {
                dbHelper = new OperatorLogDbHelper(context);
            }

            if (maxId <= 0) {
                return false;
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "delete from  t_operatorlog where id<=" + maxId;
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the rows with id up to maxId as objects with loginAccount, operateType and
     * operateTime keys. For a maxId of zero or less the array is empty; after an error partway it
     * holds the rows read so far.
     */
    public static JSONArray queryLogsAsJson(Context context, int maxId) {
        JSONArray needUploadOperatorLogJsonArray = new JSONArray();
        Cursor cursor = null;
        try {
            if (dbHelper == null) {
                dbHelper = new OperatorLogDbHelper(context);
            }

            if (maxId <= 0) {
                return needUploadOperatorLogJsonArray;
            }

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select operatoruser,operatortype,operatortime from  t_operatorlog where id<="
                    + maxId;
            cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null)
                    : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db,
                            sql, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    JSONObject jo = new JSONObject();
                    jo.put("loginAccount", cursor.getString(0));
                    jo.put("operateType", cursor.getString(1));
                    jo.put("operateTime", cursor.getString(2));
                    needUploadOperatorLogJsonArray.put(jo);
                }
            }
        } catch (Exception e) {
            Logger2.info("qxwtest", "getCurrNeedUploadOperatorLogJsonArray e="
                    + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return needUploadOperatorLogJsonArray;
    }

    /**
     * Returns 0 when the query fails or yields no row. queryLogsAsJson and deleteLogsUpTo treat 0
     * as nothing to do.
     */
    public static int queryMaxId(Context context) {
        int currMaxId = 0;
        Cursor cursor = null;
        try {
            if (dbHelper == null) {
                dbHelper = new OperatorLogDbHelper(context);
            }

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(
                    "select max(id) from  t_operatorlog", null) : NBSSQLiteInstrumentation
                    .rawQuery(db,
                            "select max(id) from  t_operatorlog", null);
            if (cursor == null) {
                return 0;
            }
            while (cursor.moveToNext()) {
                currMaxId = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return currMaxId;
    }

    public static void uploadLogs(final Context context) {
        if (!ApplicationUtils2.isNetworkAvailable(context)) {
            return;
        }

        long lastTime = DialerPrefs.getOperatorLogUpLoadTime(context);
        // A stored time of zero or less means no successful upload yet and never blocks. Otherwise
        // a success at 10:00 one day allows the next upload from 10:00 the next day, because 24 *
        // 3600 * 1000 = 86,400,000 ms still fits in an int.
        if (lastTime>0 && (lastTime + 24 * 3600 * 1000 > System.currentTimeMillis())) {
            Logger2.info("qxwtest",
                    "upLoadOperatorLog lastTime < System.currentTimeMillis");
            return;
        }

        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The highest id is taken first, so rows inserted while the upload runs get
                    // higher ids and survive the delete below.
                    int currMaxId = queryMaxId(context);
                    Logger2.info("qxwtest", "upLoadOperatorLog currMaxId="
                            + currMaxId);
                    JSONArray dataList = queryLogsAsJson(context, currMaxId);
                    Logger2.info("qxwtest", "upLoadOperatorLog dataList.size="
                            + dataList.length());
                    if (dataList == null || dataList.length()  < 1) {
                        return;
                    }
                    Logger2.info(
                            "qxwtest",
                            "upLoadOperatorLog encode_before="
                                    + (!(dataList instanceof JSONArray) ? dataList
                                    .toString()
                                    : NBSJSONArrayInstrumentation
                                            .toString(dataList)));
                    // The encrypted text of the whole JSON array is sent as the single "data"
                    // parameter.
                    String encode = CryptoUtil.encrypt(
                            (!(dataList instanceof JSONArray) ? dataList
                                    .toString() : NBSJSONArrayInstrumentation
                                    .toString(dataList)), "");
                    Logger2.info("qxwtest", "upLoadOperatorLog encode_after="
                            + encode);

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("data", encode);

                    String resultStr = MultiCallApi.postWithParams(context,
                            "log/call/upload", params);

                    Logger2.info("qxwtest", "upLoadOperatorLog resultStr="
                            + resultStr);

                    if(TextUtils.isEmpty(resultStr)){
                        return;
                    }

                    JSONObject jsonObject = NBSJSONObjectInstrumentation
                            .init(resultStr);
                    if (jsonObject == null) {
                        Logger2.info("qxwtest", "upLoadOperatorLog jsonObject==null");
                        return;
                    }
                    // Only status 1 inside the nested "result" object counts as success. Any other
                    // answer keeps the rows and the old time, so the next call resends them
                    // together with newer rows.
                    if (jsonObject.has("result")) {
                        JSONObject o = jsonObject.optJSONObject("result");
                        if (1 == o.optInt("status")) {
                            DialerPrefs.setOperatorLogUpLoadTime(context, System.currentTimeMillis());
                            deleteLogsUpTo(context,currMaxId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.info("qxwtest", "upLoadOperatorLog e=" + e.toString());
                    return;
                }
            }
        });
    }
}
