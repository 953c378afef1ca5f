/*
 * Stores the user's own number marks in the markNumber table through a CallsDbHelper: insert, hard
 * delete, soft delete by delete_status, single lookups and a listing by status. Each public method
 * takes CallsDbHelper.lock, the same monitor CacheMarkDao uses. It then opens the database, runs
 * one statement and closes the database before releasing the lock, so no connection outlives a
 * call. Writes other than deleteMark run in a transaction that commits only when
 * setTransactionSuccessful is reached. Lookups map a row into a StrangeCallResult labelled as a
 * self-marked user mark.
 */
package com.zentezo.strangecallssdk.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentezo.strangecallssdk.database2.CallsDbHelper;
import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the user's own marks in markNumber; delete_status "0" means active, and other values are
 * soft deletes kept for later syncing by status.
 */
@NBSInstrumented
public class MarkNumberDao {
    /**
     * A new helper is built per DAO instance; the static shared lock, not this helper, serialises
     * access across DAOs.
     */
    private CallsDbHelper helper;

    public MarkNumberDao(Context context) {
        this.helper = new CallsDbHelper(context);
    }

    // always opens the writable database, whatever is requested
    public SQLiteDatabase openDatabase(boolean writable) {
        // Java monitors are reentrant, so this nested lock is a no-op when called from the other
        // methods, which already hold it.
        synchronized (CallsDbHelper.lock) {
            return helper.getWritableDatabase();
        }
    }

    /**
     * Opens the database outside the try, so an open failure throws to the caller instead of
     * returning false.
     */
    public boolean insertMark(StrangeCallResult result) {
        synchronized (CallsDbHelper.lock) {
            // flag reports only whether an exception was thrown; the row id returned by insert is
            // not checked.
            boolean flag;
            SQLiteDatabase db = openDatabase(true);
            // beginTransaction sits outside the try, so if it throws, the database is not closed
            // here and the exception reaches the caller.
            db.beginTransaction();
            try {
                ContentValues value = toContentValues(result);
                // db is declared as SQLiteDatabase, so for any non-null handle this test fails and
                // the instrumented call in the else branch runs; the same holds in every method
                // below.
                if (!(db instanceof SQLiteDatabase)) {
                    db.insert("markNumber", null, value);
                } else {
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "markNumber", null, value);
                }
                db.setTransactionSuccessful();
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                // endTransaction commits only if setTransactionSuccessful ran; after an exception
                // the insert is rolled back, and close runs on both paths.
                db.endTransaction();
                db.close();
            }
            return flag;
        }
    }

    private ContentValues toContentValues(StrangeCallResult result) {
        ContentValues value = new ContentValues();
        value.put("number", result.number);
        value.put("tag", result.tag);
        // markTime is stored as the String the caller set and is read back as text by the find
        // methods.
        value.put("mark_time", result.markTime);
        value.put("status", result.status);
        // New marks always start active, so listMarksByStatus sees them straight away.
        value.put("delete_status", 0);
        return value;
    }

    /**
     * Hard delete, unlike updateDeleteStatus which only flags the row.
     */
    public boolean deleteMark(String number) {
        synchronized (CallsDbHelper.lock) {
            // An exception from openDatabase is not caught here and propagates instead of
            // returning false.
            SQLiteDatabase db = openDatabase(true);
            try {
                String[] args = new String[]{number};
                if (!(db instanceof SQLiteDatabase)) {
                    // Runs without a transaction; a single statement is atomic on its own.
                    db.execSQL("delete from markNumber where number=?", args);
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "delete from markNumber where number=?", args);
                }
                // With no finally block, close is called on both the success and catch paths; true
                // means the statement ran, even if no row matched.
                db.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                return false;
            }
        }
    }

    /**
     * Returns true even when no row matches the number.
     */
    public boolean updateDeleteStatus(String number, String deleteStatus) {
        synchronized (CallsDbHelper.lock) {
            SQLiteDatabase db = openDatabase(true);
            try {
                // Every row with this number is flagged; for example, passing "1" hides all of
                // that number's marks from listMarksByStatus and from findMarkWithStatus(number,
                // "0").
                db.beginTransaction();
                ContentValues value = new ContentValues();
                value.put("delete_status", deleteStatus);
                String[] args = new String[]{number};
                if (!(db instanceof SQLiteDatabase)) {
                    db.update("markNumber", value, "number = ?", args);
                } else {
                    NBSSQLiteInstrumentation.update((SQLiteDatabase) db, "markNumber", value, "number = ?", args);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // The finally block still runs after this return, ending the transaction without
                // success so the update is rolled back.
                return false;
            } finally {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * Returns null for no matching row or any error, never an empty result object.
     */
    public StrangeCallResult findMarkWithStatus(String number, String deleteStatus) {
        // Created up front but returned only when a row is found.
        StrangeCallResult result = new StrangeCallResult();
        synchronized (CallsDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = openDatabase(false);
                // Both filters must match: findMarkWithStatus(n, "0") finds only an active mark of
                // n.
                String[] args = new String[]{number, deleteStatus};
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery("select tag,mark_time from markNumber where number = ? and delete_status = ?", args);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select tag,mark_time from markNumber where number = ? and delete_status = ?", args);
                }
                // Only the first row is used when a number has several marks.
                if (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the select list order tag, mark_time.
                    result.tag = cursor.getString(0);
                    result.markTime = cursor.getString(1);
                    result.labelType = StrangeCallResult.LABEL_SELF_MARKED;
                    result.label = result.tag;
                    result.number = number;
                    // Only tag and markTime come from the row; number is the argument, and the
                    // label fields are fixed to a user mark.
                    result.type = StrangeCallResult.USER_MARK;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * Ignores delete_status, so a soft-deleted mark is still found here.
     */
    public StrangeCallResult findMark(String number) {
        // Same mapping as findMarkWithStatus, without the delete_status filter.
        StrangeCallResult result = new StrangeCallResult();
        synchronized (CallsDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = openDatabase(false);
                String[] args = new String[]{number};
                if (!(db instanceof SQLiteDatabase)) {
                    cursor = db.rawQuery("select tag,mark_time from markNumber where number = ?", args);
                } else {
                    cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select tag,mark_time from markNumber where number = ?", args);
                }
                // The query has no ORDER BY, so which duplicate row comes first is left to SQLite.
                if (cursor.moveToNext()) {
                    result.tag = cursor.getString(0);
                    result.markTime = cursor.getString(1);
                    result.labelType = StrangeCallResult.LABEL_SELF_MARKED;
                    result.label = result.tag;
                    result.number = number;
                    result.type = StrangeCallResult.USER_MARK;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return result;
    }

    /**
     * Only active marks with delete_status "0" are listed; any failure returns the rows read so
     * far, possibly none.
     */
    public List<StrangeCallResult> listMarksByStatus(String status) {
        List<StrangeCallResult> list = new ArrayList<>();
        synchronized (CallsDbHelper.lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = openDatabase(false);
                // The second argument is fixed, so this method cannot list soft-deleted marks.
                String[] args = new String[]{status, "0"};
                cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery("select tag,number from markNumber where status = ? and delete_status = ?", args)
                        : NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select tag,number from markNumber where status = ? and delete_status = ?", args);
                // Only tag and number are filled; markTime and the label fields keep their
                // defaults.
                while (cursor.moveToNext()) {
                    StrangeCallResult strangeCallResult = new StrangeCallResult();
                    strangeCallResult.tag = cursor.getString(0);
                    strangeCallResult.number = cursor.getString(1);
                    list.add(strangeCallResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The finally block still closes the cursor and database before this partial list
                // is returned.
                return list;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return list;
    }

    /**
     * Re-marking a number also revives it by resetting delete_status to "0".
     */
    public boolean updateMark(String number, String tag, String status) {
        synchronized (CallsDbHelper.lock) {
            SQLiteDatabase db = openDatabase(true);
            try {
                db.beginTransaction();
                ContentValues value = new ContentValues();
                value.put("tag", tag);
                value.put("status", status);
                // mark_time is not touched, so a revived mark keeps the time from its original
                // insert.
                value.put("delete_status", "0");
                String[] args = new String[]{number};
                if (!(db instanceof SQLiteDatabase)) {
                    // Matches by number only; if no row exists, nothing is inserted and true is
                    // still returned, so this cannot stand in for insertMark.
                    db.update("markNumber", value, "number = ?", args);
                } else {
                    NBSSQLiteInstrumentation.update((SQLiteDatabase) db, "markNumber", value, "number = ?", args);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    /**
     * Errors are only printed; callers get no result.
     */
    public void updateStatus(String number, String status) {
        synchronized (CallsDbHelper.lock) {
            SQLiteDatabase db = openDatabase(true);
            try {
                db.beginTransaction();
                ContentValues value = new ContentValues();
                // Only status changes and delete_status is kept, so a soft-deleted mark stays out
                // of listMarksByStatus even under its new status.
                value.put("status", status);
                String[] args = new String[]{number};
                if (!(db instanceof SQLiteDatabase)) {
                    db.update("markNumber", value, "number = ?", args);
                } else {
                    NBSSQLiteInstrumentation.update((SQLiteDatabase) db, "markNumber", value, "number = ?", args);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // After a caught exception, the update is rolled back here and the method still
                // returns normally.
                db.endTransaction();
                db.close();
            }
        }

    }

}
