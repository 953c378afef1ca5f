package com.chinamobile.icloud.im.log.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.icloud.im.log.mode.LogEntity;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The error-code log table: records are inserted as errors happen and read, then deleted, when
 * AppErrorCodeCollectManager has reported them. Opened in the application context that the sync
 * engine was initialized with (App.onCreate).
 */
public class LogDatabaseManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "icloud_error_log.db";
    private static final String TABLE = "error_log";
    private static LogDatabaseManager instance;

    private LogDatabaseManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized LogDatabaseManager getInstance() {
        if (instance == null) {
            instance = new LogDatabaseManager(ContactSyncManager.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " mode_type TEXT, operate_type TEXT, erro_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(LogEntity entity) {
        ContentValues values = new ContentValues();
        values.put("mode_type", entity.getMode_type());
        values.put("operate_type", entity.getOperate_type());
        values.put("erro_code", entity.getErro_code());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /** The records matching the selection (null for all), oldest first. */
    public synchronized List<LogEntity> queryList(String selection, String[] selectionArgs) {
        List<LogEntity> list = new ArrayList<LogEntity>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"mode_type", "operate_type", "erro_code"},
                selection, selectionArgs, null, null, "_id");
        try {
            while (c.moveToNext()) {
                LogEntity entity = new LogEntity();
                entity.setMode_type(c.getString(0));
                entity.setOperate_type(c.getString(1));
                entity.setErro_code(c.getString(2));
                list.add(entity);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
