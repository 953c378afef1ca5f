package com.dorvonor.mmeeting.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The SDK's one database helper, made by MmeetingControl.init. */
public class DataBaseHelperUtil {
    private static DatabaseHelper helper;

    public static synchronized void init(Context context, DataMigrator migrator) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, migrator);
        }
    }

    public static SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }
}
