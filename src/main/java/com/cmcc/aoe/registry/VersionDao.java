/*
 * Keeps a table of other apps' versions: one row per app with its package name, app id, service
 * name, add time and aoe_config flag. saveAll replaces the whole table in one transaction. The
 * query methods pick rows by package, app id or config flag and turn each row into an AoeAppInfo
 * through readVersion. The helper and application context are static and set by the first
 * getInstance call, which must happen before the static saveAll is used. Database handles are
 * opened per call and closed in finally through closeCursor and closeDatabase.
 */
package com.cmcc.aoe.registry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cmcc.aoe.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录其它应用的版本状况
 */

@NBSInstrumented
public class VersionDao {

    private final static String TABLE_VERSIONS = "versions";
    private static VersionDao instance;
    private static DatabaseHelper2 dbHelper;
    /**
     * Order matters here: readVersion reads these columns by position, from index 1 for version to
     * index 6 for aoe_config. Reordering this array requires changing readVersion too.
     */
    private static final String[] columns = {"_id",
            "version", "pkg_name", "appid", "service_name", "add_time", "aoe_config"};

    /**
     * Application context kept so getDatabase can recreate the helper if dbHelper is null.
     */
    private static Context appContext;

    private VersionDao(Context context) {
        appContext = context.getApplicationContext();
        dbHelper = DatabaseHelper2.getInstance(context);
    }

    public static VersionDao getInstance(Context context) {
        if (instance == null) {
            synchronized (VersionDao.class) {
                if (instance == null) {
                    instance = new VersionDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Used by the read-only queries; returns the readable database from the shared helper.
     */
    private static SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper2.getInstance(appContext);
        }
        return dbHelper.getReadableDatabase();
    }

    /**
     * 按aoe_config查询应用版本信息
     *
     * @return versions info
     */
    public final synchronized List queryByConfig(boolean isAoe2) {

        String selection;
        // isAoe2 true maps to aoe_config 0, and false maps to aoe_config 1.
        if (isAoe2) {
            selection = "aoe_config = 0";
        } else {
            selection = "aoe_config = 1";
        }

        List pkversion = new ArrayList();

        SQLiteDatabase sd = null;
        Cursor cursor = null;
        try {
            sd = getDatabase();
            // Rows come back highest version first; equal versions are ordered by earliest
            // add_time.
            cursor = !(sd instanceof SQLiteDatabase) ? sd.query(TABLE_VERSIONS, columns, selection, null, null, null,
                    "version desc ,add_time asc") : NBSSQLiteInstrumentation.query(
                    sd, TABLE_VERSIONS, columns, selection, null, null, null,
                    "version desc ,add_time asc");
            while (cursor.moveToNext()) {
                AoeAppInfo appInfo = readVersion(cursor);

                Log.showTestInfo("AoeVersionDao", "=appver===" + appInfo.packageName);
                pkversion.add(appInfo);
            }
            // Setting sd to null after closing keeps closeDatabase in finally from closing it
            // again. The cursor is still open here and is closed in finally.
            sd.close();
            sd = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDatabase(sd);
        }

        return pkversion;
    }

    /**
     * 查询最新版本
     *
     * @return AppInfo object
     */
    public final synchronized AoeAppInfo queryByPkgName(String pkgname) {

        AoeAppInfo info = null;

        SQLiteDatabase sd = null;
        Cursor cursor = null;
        try {
            // The first row after this ordering is the highest stored version for the package.
            // Ties fall back to the stored appid text, which is the encoded value.
            String orderBy = "version desc  ,appid asc";

            String selection = "pkg_name=?";
            String[] selectionArgs = {pkgname};

            sd = getDatabase();
            cursor = !(sd instanceof SQLiteDatabase) ? sd.query(TABLE_VERSIONS, columns, selection, selectionArgs, null, null,
                    orderBy) : NBSSQLiteInstrumentation.query((SQLiteDatabase) sd, TABLE_VERSIONS, columns,
                    selection, selectionArgs, null, null, orderBy);

            // info stays null when the package has no row or the query throws.
            if (cursor.moveToFirst()) {
                info = readVersion(cursor);
            }

            cursor.close();
            cursor = null;
            sd.close();
            sd = null;
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
            closeDatabase(sd);
        }

        return info;
    }

    /**
     * 删除主应用安装/更新的信息
     */
    public final synchronized void deleteByPkgName(String pkgNames) {
        // Removes every row for the given package name, which is matched unencoded.
        String sql = "pkg_name=?";
        String[] selectionArgs = {pkgNames};

        SQLiteDatabase sd = null;
        try {
            sd = dbHelper.getWritableDatabase();
            if (!(sd instanceof SQLiteDatabase)) {
                sd.delete(TABLE_VERSIONS, sql, selectionArgs);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) sd, TABLE_VERSIONS, sql, selectionArgs);
            }

            sd.close();
            sd = null;
        } catch (Exception e) {
        } finally {
            closeDatabase(sd);
        }
    }

    /**
     * 清空后保存全部应用版本信息
     *
     * @param pkvlist 主应用的版本信息
     */
    public static void saveAll(List<AoeAppInfo> pkvlist) {
        // A null or empty list returns early, so the table is never cleared in that case.
        if (pkvlist == null || pkvlist.size() <= 0)
            return;
        SQLiteDatabase sd = null;
        try {
            // dbHelper is static and set only by the constructor or getDatabase. If no instance
            // was created yet, this throws, the exception is caught and printed, and nothing is
            // saved.
            sd = dbHelper.getWritableDatabase();
            sd.beginTransaction();
            if (!(sd instanceof SQLiteDatabase)) {
                sd.delete(TABLE_VERSIONS, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) sd, TABLE_VERSIONS, null, null);
            }
            for (AoeAppInfo appInfo : pkvlist) {
                ContentValues values = new ContentValues();
                values.put("version", appInfo.version);
                values.put("pkg_name", appInfo.packageName);
                CodecUtils.putEncodedValue(values, "appid",
                        appInfo.appId);
                values.put("service_name", appInfo.serviceName);
                values.put("add_time", appInfo.updateTime);
                // Example: in a list of three apps whose second has an empty privateFlag, the
                // throw happens here and setTransactionSuccessful is never reached. endTransaction
                // then rolls back the delete and the first insert, leaving the old table
                // unchanged.
                if (!TextUtils.isEmpty(appInfo.privateFlag)) {
                    values.put("aoe_config", appInfo.privateFlag);
                } else {
                    Log.showTestInfo("AoeVersionDao", "===warn===aoever null");
                    throw new RuntimeException("aoe conifg must set");
                }
                if (!(sd instanceof SQLiteDatabase)) {
                    sd.insert(TABLE_VERSIONS, null, values);
                } else {
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) sd, TABLE_VERSIONS, null, values);
                }
            }
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs whether or not the loop succeeded; without
            // setTransactionSuccessful it discards every change.
            if (sd != null) {
                sd.endTransaction();
            }
            closeDatabase(sd);
        }
    }

    public final synchronized AoeAppInfo queryByAppId(String appid) {
        AoeAppInfo info = null;
        SQLiteDatabase sd = null;
        Cursor cursor = null;
        try {
            String orderBy = "version desc  ,add_time asc";
            String selection = "appid=?";
            // saveAll stores appid values encoded, so the lookup value is encoded the same way.
            String[] selectionArgs = {CodecUtils.encodeValue(appid)};

            sd = getDatabase();
            cursor = !(sd instanceof SQLiteDatabase) ? sd.query(TABLE_VERSIONS, columns, selection, selectionArgs, null, null,
                    orderBy) : NBSSQLiteInstrumentation.query((SQLiteDatabase) sd, TABLE_VERSIONS, columns,
                    selection, selectionArgs, null, null, orderBy);
            if (cursor.moveToFirst()) {
                info = readVersion(cursor);
            }

            cursor.close();
            cursor = null;
            sd.close();
            sd = null;
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
            closeDatabase(sd);
        }
        return info;
    }

    /**
     * Closing errors are printed and ignored, so a cleanup failure in finally does not replace the
     * method's result.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            try {
                db.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads by position, which depends on the columns array order. appid is decoded, and the other
     * fields are copied as strings.
     */
    private static AoeAppInfo readVersion(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        AoeAppInfo appInfo = new AoeAppInfo();

        appInfo.version = cursor.getString(1);
        appInfo.packageName = cursor.getString(2);
        appInfo.appId = CodecUtils.decodeValue(cursor.getString(3));
        appInfo.serviceName = cursor.getString(4);
        appInfo.updateTime = cursor.getString(5);
        appInfo.privateFlag = cursor.getString(6);

        return appInfo;
    }

}
