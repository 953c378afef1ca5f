/*
 * Maintains one SMS row for the quick group-send address and records quick-send session rows in
 * the app's own database. insertQuickGroupDB looks for an SMS row at the NUMBER_FOR_GROUP address,
 * then either inserts one through insertInfoInDB or refreshes its body and date through
 * updateInfoInDB. CreateQuickSendSessionRowDatas writes one row per number in a single SQLite
 * transaction and then notifies the static dbChangeListener. Both SMS helpers write through the
 * content resolver at MmsUris.SmsUri.uri and treat a time of -1 as the current time.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@NBSInstrumented
public class MMSDBUtil {
    /**
     * Single static listener, called after each CreateQuickSendSessionRowDatas call whether or not
     * its rows were committed.
     */
    public static gSessionRowChangeListener dbChangeListener;
    public static final String NUMBER_FOR_GROUP = "";
    /**
     * Shared formatter for the _time column of session rows; the static block below sets its
     * pattern once at class load, giving year-month-day followed by 24-hour time to the second.
     */
    private static SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();

    static {
        format.applyPattern("yyyy-MM-dd HH:mm:ss");
    }

    public interface gSessionRowChangeListener {
        void onGSessionRowChanged();
    }

    /**
     * Returns the new row id parsed from the inserted URI, or -1 if the insert or the parse
     * throws, since every Throwable is caught and printed. Pass messageTime -1 to stamp the
     * current time instead.
     */
    public static long insertInfoInDB(String address, String content, long messageTime,
                                      Context context) {
        long msgId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("address", address);
            if (messageTime == -1) {
                values.put("date", new Date().getTime());
            } else {
                values.put("date", messageTime);
            }
            values.put("body", content);
            values.put("type", 1);
            values.put("read", 1);
            msgId = ContentUris.parseId(context.getContentResolver().insert(MmsUris.SmsUri.uri, values));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return msgId;
    }

    /**
     * Matches the row by its _id, given as a string. Failures are printed and not reported to the
     * caller. As in insertInfoInDB, a date of -1 means the current time.
     */
    public static void updateInfoInDB(Context context, String msgId, String newMsgBody, long date) {
        try {
            ContentValues values = new ContentValues();
            if (date == -1) {
                values.put("date", new Date().getTime());
            } else {
                values.put("date", date);
            }
            values.put("body", newMsgBody);
            values.put("read", 1);
            String[] params = {msgId};
            context.getContentResolver().update(MmsUris.SmsUri.uri, values, "_id=?", params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true if a new one was created
     */
    public static boolean insertQuickGroupDB(Context context, String number) {
        boolean isFirst;
        long messageTime = System.currentTimeMillis();
        String clause = "address=?";
        String[] params = {NUMBER_FOR_GROUP};
        Cursor c = context.getContentResolver()
                .query(MmsUris.SmsUri.uri, null, clause, params, null);
        // A null cursor counts as no existing row, so a row is inserted. Otherwise the first
        // match's _id is updated with the same body and the current time.
        if (c == null || c.getCount() <= 0) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        if (isFirst) {
            insertInfoInDB(NUMBER_FOR_GROUP, "\u5feb\u901f\u7fa4\u53d1\u5c31\u662f\u5feb", messageTime, context);
        } else {
            c.moveToFirst();
            String id = c.getString(c.getColumnIndex("_id"));
            updateInfoInDB(context, id, "\u5feb\u901f\u7fa4\u53d1\u5c31\u662f\u5feb", messageTime);
        }
        // The cursor is closed only if the query returned one, because the insert branch can run
        // with a null cursor.
        if (c != null) {
            c.close();
        }
        return isFirst;
    }

    // in a single transaction
    public static void CreateQuickSendSessionRowDatas(List<String> numbers, String cId,
            int gId, String sessionId, String sendTime) {
        // All rows of one call share one transaction. An SQLException from any insert skips
        // setTransactionSuccessful, so endTransaction rolls back every row. For three numbers this
        // makes three inserts, each with a fresh random UUID and the current time from format.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < numbers.size(); i++) {
                Object[] bindArgs = {UUID.randomUUID().toString(), numbers.get(i), cId, gId,
                        sessionId, sendTime, format.format(new Date())
                };
                if (db instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "insert into quick_send_session_row(_id,_number,_sid,_pid,_cid,_content,_time,_number) values(?,?,?,?,?,?,?,?)", bindArgs);
                } else {
                    db.execSQL("insert into quick_send_session_row(_id,_number,_sid,_pid,_cid,_content,_time,_number) values(?,?,?,?,?,?,?,?)", bindArgs);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Runs after endTransaction, so it fires even when the batch was rolled back.
        if (dbChangeListener != null) {
            dbChangeListener.onGSessionRowChanged();
        }
    }
}
