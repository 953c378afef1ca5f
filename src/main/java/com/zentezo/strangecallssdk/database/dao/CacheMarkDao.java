/*
 * Stores and reads back a cached mark per phone number in the cacheMarkNumber table of the
 * database built by CallsDbHelper. replaceMark turns a StrangeCallResult into column values and
 * writes them inside a transaction, and findMark queries the same table by number and rebuilds a
 * StrangeCallResult. Both hold CallsDbHelper.lock, a static monitor shared by every helper, and
 * close the database before returning, so each call reopens it through openDatabase.
 */
package com.zentezo.strangecallssdk.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zentezo.strangecallssdk.database2.CallsDbHelper;
import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class CacheMarkDao {

    private CallsDbHelper helper;

    public CacheMarkDao(Context context) {
        this.helper = new CallsDbHelper(context);
    }

    /**
     * Java monitors are reentrant, so replaceMark and findMark can call this while already holding
     * the same lock.
     */
    public SQLiteDatabase openDatabase(boolean writable) {
        synchronized (CallsDbHelper.lock) {
            if (!writable) {
                return helper.getReadableDatabase();
            }
            return helper.getWritableDatabase();
        }
    }

    /**
     * Returns false when building or writing the row throws, and the transaction then ends without
     * being marked successful, so SQLite rolls it back.
     */
    public boolean replaceMark(StrangeCallResult result) {
        synchronized (CallsDbHelper.lock) {
            SQLiteDatabase db = openDatabase(true);
            if (db == null) {
                return false;
            }
            try {
                db.beginTransaction();
                ContentValues value = toContentValues(result);
                if (!(db instanceof SQLiteDatabase)) {
                    // replace inserts the row, or replaces an existing row that clashes with it on
                    // a unique constraint.
                    db.replace("cacheMarkNumber", null, value);
                } else {
                    NBSSQLiteInstrumentation.replace((SQLiteDatabase) db, "cacheMarkNumber", null, value);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every path, including the early return false, and commits only if
                // setTransactionSuccessful was reached.
                db.endTransaction();
                if (db != null) {
                    db.close();
                }
            }
        }
        return true;
    }

    /**
     * Only these five fields are stored, and findMark rebuilds label, markCount, markTotal and
     * labelType from them.
     */
    private ContentValues toContentValues(StrangeCallResult result) {
        ContentValues value = new ContentValues();
        value.put("number", result.number);
        value.put("tag", result.tag);
        value.put("count", result.count);
        value.put("source", result.source);
        value.put("logo", result.logo);
        return value;
    }

    /**
     * Returns null when the database or cursor is null or no row matches; a read exception is
     * printed and whatever was built so far is returned.
     */
    public StrangeCallResult findMark(String number) {
        StrangeCallResult strangeCall = null;
        synchronized (CallsDbHelper.lock) {
            String[] args = new String[]{number};
            Cursor cursor = null;
            SQLiteDatabase db = openDatabase(false);
            if (db == null) {
                return null;
            }
            try {
                cursor = !(db instanceof SQLiteDatabase) ? db.query("cacheMarkNumber", null, "number= ?", args, null, null, null)
                        : NBSSQLiteInstrumentation.query((SQLiteDatabase) db, "cacheMarkNumber", null, "number= ?", args, null, null, null);
                if (cursor == null) {
                    return null;
                }
                // Each row builds a new object, so if several rows share the number the last one
                // read wins.
                while (cursor.moveToNext()) {
                    strangeCall = new StrangeCallResult();
                    strangeCall.number = cursor.getString(cursor.getColumnIndex("number"));
                    strangeCall.tag = cursor.getString(cursor.getColumnIndex("tag"));
                    strangeCall.label = strangeCall.tag;
                    // One stored value fills all three counters; a stored 7 gives count, markCount
                    // and markTotal each 7.
                    strangeCall.markCount = strangeCall.markTotal = strangeCall.count = cursor.getInt(cursor.getColumnIndex("count"));
                    strangeCall.logo = cursor.getString(cursor.getColumnIndex("logo"));
                    String source = cursor.getString(cursor.getColumnIndex("source"));
                    strangeCall.source = source;
                    // The isEmpty check keeps a null source from reaching equals; null, empty or
                    // any other source gives LABEL_OTHER.
                    if (!TextUtils.isEmpty(source) && source.equals(StrangeCallResult.SOURCE_SELF_MARKED)) {
                        strangeCall.labelType = StrangeCallResult.LABEL_SELF_MARKED;
                    } else {
                        strangeCall.labelType = StrangeCallResult.LABEL_OTHER;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return strangeCall;
    }

}
