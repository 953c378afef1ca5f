/*
 * Looks up a province id by name in provinceTable of the shared DbHelper database, through one
 * lazily created instance. The writable database is opened once in the constructor and reused for
 * every query. Failures are printed and reported as a null result.
 */
package com.chinamobile.contacts.im.localdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 省份查询接口
 *
 */
@NBSInstrumented
public class ProvinceLookup {

    private static ProvinceLookup instance;
    private Context context;

    private DbHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * 构造方式1
     */
    private ProvinceLookup(Context context) {
        this.context = context;
        dbHelper = DbHelper.getInstance(this.context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * 构造方式2
     */
    public static ProvinceLookup getInstance(Context context) {
        if (instance == null) {
            instance = new ProvinceLookup(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 搜索省份ID
     */
    public String findProvinceId(String provinceName) {
        String provinceId = null;
        Cursor cursor = null;
        try {
        	if (!(database instanceof SQLiteDatabase)) {
                cursor = database.query("provinceTable", new String[] {
                    "_id", "province_name", "province_id", "province_isMunicipality"
                }, "province_name  like ?", new String[] { "%" + provinceName + "%" }, null, null,
                        "province_id");
            } else {
                // Same query as the other branch, run through the instrumentation helper.
                cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, "provinceTable",
                        new String[] {
                                "_id", "province_name", "province_id", "province_isMunicipality"
                        }, "province_name  like ?", new String[] { "%" + provinceName + "%" }, null, null,
                        "province_id");
            }
            if (cursor.moveToFirst())
                provinceId = cursor.getString(cursor.getColumnIndex("province_id"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return provinceId;
    }
}
