/*
 * Creates and migrates the SQLite file mystrangCalls.db at schema version 2. A fresh install runs
 * onCreate, which creates both the mark-number and cache-mark-number tables. A database at version
 * 1 runs onUpgrade, which only adds the cache table. The static lock is the monitor that the DAO
 * code holds while opening and using this database.
 */
package com.zentezo.strangecallssdk.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentezo.strangecallssdk.database.CacheMarkNumberTable;
import com.zentezo.strangecallssdk.database.MarkNumberTable;
import com.zentezo.strangecallssdk.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class CallsDbHelper extends SQLiteOpenHelper {
    private static final String logTag = "a";

    private static String dbName = "mystrangCalls.db";
    private static final int DB_VERSION_MARK_NUMBER = 2;

    private static final int DB_VERSION_LATEST = DB_VERSION_MARK_NUMBER;

    /**
     * Static, so every CallsDbHelper instance, including the one each DAO builds for itself,
     * serializes on one object.
     */
    public static final Object lock = new Object();

    public CallsDbHelper(Context context) {
        super(context, dbName, null, DB_VERSION_LATEST);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.error(logTag, "create database");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.error(logTag, "update database");
        // Applies each version step above oldVersion in turn, so going from 1 to 2 runs only case
        // 2. A new schema version needs its own case here and a higher DB_VERSION_LATEST.
        for (int v = oldVersion + 1; v <= newVersion; v++) {
            switch (v) {
                case DB_VERSION_MARK_NUMBER:
                    LogUtil.info(logTag, "update database 2");
                    String createTables = CacheMarkNumberTable.createTable();
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(createTables);
                    } else {
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, createTables);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A new install skips onUpgrade, so this must create the same tables that version 1 plus every
     * upgrade step would leave.
     */
    private static void createTables(SQLiteDatabase db) {
        String markNumber = MarkNumberTable.createTable();
        boolean isToSql = db instanceof SQLiteDatabase;
        if (!isToSql) {
            db.execSQL(markNumber);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, markNumber);
        }

        String cacheMarkNumber = CacheMarkNumberTable.createTable();
        if (!isToSql) {
            db.execSQL(cacheMarkNumber);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, cacheMarkNumber);
        }
    }

}
