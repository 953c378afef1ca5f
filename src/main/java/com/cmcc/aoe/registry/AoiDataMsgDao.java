/*
 * Caches push messages for third-party apps in the aoi_msg table and serves them back by app id.
 * Every public method is synchronized on the single instance. Each one opens a database from the
 * shared DatabaseHelper2, does one operation and closes it again, so no connection is kept between
 * calls. Writes pass through toContentValues and reads through toObject, which encode and decode
 * the appid column with CodecUtils. Queries and deletes by app id must encode their argument the
 * same way to match. Failures are swallowed and show up only as zero, empty or default return
 * values.
 */
package com.cmcc.aoe.registry;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmcc.aoe.util.Log;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK向第三方推送消息的缓存管理
 */
@NBSInstrumented
public class AoiDataMsgDao {

    private DatabaseHelper2 dbHelper;
    private static AoiDataMsgDao instance;
    /**
     * Row cap checked before each insert. Once count2 reports 3000 or more rows, insert empties
     * the whole table rather than trimming old rows.
     */
    private final int maxRecords = 3000;

    private AoiDataMsgDao(Context ctx) {
        dbHelper = DatabaseHelper2.getInstance(ctx);
    }

    /**
     * Creates the instance lazily with a double check. ctx is used only on the first call; later
     * calls return the existing instance whatever context they pass.
     */
    public static AoiDataMsgDao getInstance(Context ctx) {

        if (instance == null) {
            synchronized (AoiDataMsgDao.class) {
                if (instance == null) {
                    instance = new AoiDataMsgDao(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 保存接收到的消息
     *
     * @return id
     */
    public final synchronized long insert(AoiDataMsg aoiDataMsg) {
        // Stays 0 when anything throws. Callers therefore see 0 for an exception and -1 when
        // SQLite itself rejects the insert.
        long lineId = 0;
        SQLiteDatabase sd = null;

        try {
            // Example: with 3000 rows stored, the table is emptied and the new message becomes its
            // only row. With 2999 rows, the else branch simply adds row 3000.
            if (isFull()) {
                // 表满，清空所有记录
                Log.showTestInfo("AoiDataMsgDao info-->", "Table AoiDataMsg has more "
                        + maxRecords + " records.");

                sd = dbHelper.getWritableDatabase();
                // Runs the clear and the insert inside one transaction, which is committed when
                // endTransaction follows setTransactionSuccessful.
                sd.beginTransaction();

                if (!(sd instanceof SQLiteDatabase)) {
                    sd.delete("aoi_msg", null, null);
                } else {
                    NBSSQLiteInstrumentation.delete((SQLiteDatabase) sd, "aoi_msg", null, null);
                }

                ContentValues values = toContentValues(aoiDataMsg);

                lineId = !(sd instanceof SQLiteDatabase) ? sd.insert("aoi_msg", null, values)
                        : NBSSQLiteInstrumentation.insert((SQLiteDatabase) sd, "aoi_msg", null, values);
                sd.setTransactionSuccessful();
                sd.endTransaction();
                sd.close();
                sd = null;
            } else {
                sd = dbHelper.getWritableDatabase();
                ContentValues values = toContentValues(aoiDataMsg);
                lineId = !(sd instanceof SQLiteDatabase) ? sd.insert("aoi_msg", null, values)
                        : NBSSQLiteInstrumentation.insert((SQLiteDatabase) sd, "aoi_msg", null, values);
                sd.close();
                sd = null;
            }
        } catch (Exception e) {
        }
        return lineId;
    }

    /**
     * Returns every cached message for appId as AoiDataMsg objects, in the order SQLite yields
     * them. The list is empty when nothing matches or the query fails.
     */
    public final synchronized List queryByAppId(String appId) {
        List items = new ArrayList();

        String[] columns = {"_id", "appid",
                "type", "cont", "msgid",
                "taskid", "msg_seq",
                "push_type", "push_property"};
        String selection = "appid=?";
        // The stored appid column holds the CodecUtils-encoded value, so the argument is encoded
        // the same way; a plain appId would not match an encoded row.
        String[] selectionArgs = {CodecUtils.encodeValue(appId)};
        SQLiteDatabase sd = null;
        Cursor cursor = null;

        try {
            sd = dbHelper.getReadableDatabase();
            cursor = !(sd instanceof SQLiteDatabase) ? sd.query("aoi_msg", columns, selection,
                    selectionArgs, null, null, null) : NBSSQLiteInstrumentation.query(
                    sd, "aoi_msg", columns, selection, selectionArgs, null,
                    null, null);
            AoiDataMsg aoiMsg = null;
            while (cursor.moveToNext()) {

                // toObject decodes appid back to plain text and copies the other columns as
                // stored.
                aoiMsg = toObject(cursor);
                items.add(aoiMsg);
            }
            cursor.close();
            sd.close();
            cursor = null;
            sd = null;

        } catch (Exception e) {
        }

        return items;

    }

    /**
     * 按msgid删除
     *
     * @return the number of rows affected
     */
    public final synchronized int deleteByMsgId(String msgid) {
        String sql = "msgid=?";
        // msgid is stored unencoded, so the argument is used as is.
        String[] selectionArgs = {msgid};
        int line = 0;
        SQLiteDatabase sd = null;
        try {
            sd = dbHelper.getWritableDatabase();
            line = !(sd instanceof SQLiteDatabase) ? sd.delete("aoi_msg", sql, selectionArgs)
                    : NBSSQLiteInstrumentation.delete((SQLiteDatabase) sd, "aoi_msg", sql, selectionArgs);
            sd.close();
            sd = null;
        } catch (Exception e) {
        }

        return line;

    }

    /**
     * 按appid和type删除
     *
     * @return the number of rows affected
     */
    public final synchronized int deleteByAppIdAndType(String appid, String type) {
        String sql = "appid=? and type=?";
        // Only appid is encoded; type is stored and matched in plain form.
        String ai = CodecUtils.encodeValue(appid);
        String[] selectionArgs = {ai, type};
        int line = 0;
        SQLiteDatabase sd = null;
        try {
            sd = dbHelper.getWritableDatabase();
            line = !(sd instanceof SQLiteDatabase) ? sd.delete("aoi_msg", sql, selectionArgs)
                    : NBSSQLiteInstrumentation.delete((SQLiteDatabase) sd, "aoi_msg", sql, selectionArgs);
            sd.close();
            sd = null;
        } catch (Exception e) {
        }

        return line;

    }

    /**
     * 删除全部记录
     */
    public final synchronized void deleteAll() {
        // Returns nothing, so callers cannot tell whether rows were removed or the call failed.
        String sql = "";
        SQLiteDatabase sd = null;
        try {
            sd = dbHelper.getWritableDatabase();
            if (!(sd instanceof SQLiteDatabase)) {
                sd.delete("aoi_msg", sql, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) sd, "aoi_msg", sql, null);
            }
            sd.close();
            sd = null;
        } catch (Exception e) {
        }
    }

    /**
     * 判断表是否满,>=3000
     */
    private synchronized boolean isFull() {
        // Re-entrant from insert, which already holds this object's lock.
        return count2() >= maxRecords;
    }

    /**
     * Counts rows with select count(*). If opening or querying fails, it returns 0, which makes
     * isFull false and lets insert take the normal path.
     */
    private synchronized long count2() {
        SQLiteDatabase sd = null;
        Cursor cursor = null;
        long i = 0;
        try {
            sd = dbHelper.getReadableDatabase();
            cursor = !(sd instanceof SQLiteDatabase) ? sd.rawQuery("select count(*) from aoi_msg", null)
                    : NBSSQLiteInstrumentation.rawQuery(
                    sd, "select count(*) from aoi_msg", null);

            cursor.moveToFirst();
            i = cursor.getLong(0);
            cursor.close();
            cursor = null;
            sd.close();
            sd = null;
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Looks up each column by name, so it works with any projection that includes these columns,
     * such as the columns array in queryByAppId.
     */
    private static AoiDataMsg toObject(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        AoiDataMsg ret = new AoiDataMsg();
        String fvalue = null;

        int index = cursor.getColumnIndex("appid");
        fvalue = cursor.getString(index);
        ret.appId = CodecUtils.decodeValue(fvalue);

        fvalue = cursor.getString(cursor.getColumnIndex("type"));
        ret.type = fvalue;

        index = cursor.getColumnIndex("cont");
        ret.content = cursor.getBlob(index);

        fvalue = cursor.getString(cursor.getColumnIndex("msgid"));
        ret.msgId = fvalue;

        fvalue = cursor.getString(cursor.getColumnIndex("taskid"));
        ret.taskId = fvalue;

        fvalue = cursor
                .getString(cursor.getColumnIndex("msg_seq"));
        ret.msgSeq = fvalue;

        fvalue = cursor.getString(cursor
                .getColumnIndex("push_type"));
        ret.pushType = fvalue;

        fvalue = cursor.getString(cursor
                .getColumnIndex("push_property"));
        ret.pushProperty = fvalue;

        return ret;
    }

    /**
     * Mirror of toObject. appid goes through putEncodedValue, which falls back to the plain value
     * if encryption throws, and _id is left for SQLite to assign.
     */
    private static ContentValues toContentValues(AoiDataMsg aoiMsg) {
        ContentValues values = new ContentValues();
        CodecUtils.putEncodedValue(values, "appid", aoiMsg.appId);
        values.put("type", aoiMsg.type);
        values.put("cont", aoiMsg.content);
        values.put("msgid", aoiMsg.msgId);
        values.put("taskid", aoiMsg.taskId);
        values.put("msg_seq", aoiMsg.msgSeq);
        values.put("push_type", aoiMsg.pushType);
        values.put("push_property", aoiMsg.pushProperty);

        return values;
    }
}
