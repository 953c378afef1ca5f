package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mcs.base.config.McsConfig;

/**
 * Access to the signed-in user's SDK database ("sdkUser_<account>.db"). The helper is opened on
 * first use and reopened when the account changes; closeDB closes it (on logout).
 */
public final class UserDBUtils {

    private static UserDBOpenHelper sHelper;

    private static String sAccount;

    private UserDBUtils() {
    }

    private static synchronized SQLiteDatabase getDB(Context context) {
        String account = McsConfig.get("user_account");
        if (account == null) {
            account = "";
        }
        if (sHelper == null || !account.equals(sAccount)) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new UserDBOpenHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, account);
            sAccount = account;
        }
        return sHelper.getWritableDatabase();
    }

    public static long insert(Context context, String table, ContentValues values) {
        return getDB(context).insert(table, null, values);
    }

    public static int update(Context context, String table, ContentValues values, String where, String[] args) {
        return getDB(context).update(table, values, where, args);
    }

    public static int delete(Context context, String table, String where, String[] args) {
        return getDB(context).delete(table, where, args);
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        return getDB(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public static Cursor query(Context context, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return getDB(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /** Runs a raw SQL query with bound arguments. */
    public static Cursor query(Context context, String sql, String[] args) {
        return getDB(context).rawQuery(sql, args);
    }

    public static synchronized void closeDB(Context context) {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
            sAccount = null;
        }
    }
}
