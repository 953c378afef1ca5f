/*
 * Stores intercepted calls in the phone_intercept table of DatabaseHelper's database, reads them
 * back, deletes them and copies them into the system call log. Every insert, query and delete on
 * that table sets or filters type_five=1. Lookups and deletes by number hand CallLogQueryUtil a
 * selection fragment together with the raw number and the column name. numberIdCache is shared
 * across all calls. It is filled by findIdByNumber and emptied after each save or successful
 * delete. Successful deletes also signal DisturbeNotifier so listeners can refresh.
 */
package com.chinamobile.contacts.im.privacyspace.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.callback.DisturbeNotifier;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class CallInterceptDao {
    private static final String logTag = "a";
    // number -> intercept record id lookup cache
    public static HashMap<String, Integer> numberIdCache = new HashMap<String, Integer>();

    /**
     * Inserts one phone_intercept row per record in list order. Each row is tagged type_five=1 so
     * the loaders and deletes in this class can see it.
     */
    public static void saveCallRecords(ArrayList<ExtendedCallRecord> records) {
        // A null list does nothing and leaves the cache alone; an empty list inserts nothing but
        // still clears the cache below.
        if (records == null) {
            return;
        }
        int size = records.size();
        SQLiteDatabase wrapper;
        for (int i = 0; i < size; i++) {
            CallRecord record = records.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("date", Long.valueOf(record.getDate()));
            contentValues.put("duration", Long.valueOf(record.getDuration()));
            contentValues.put("name", record.getContact().getDisplayName());
            contentValues.put("number", record.getContact().getNumber());
            contentValues.put("numberlabel", record.getNumberLabel());
            contentValues.put("numbertype", Integer.valueOf(record.getNumberType()));
            contentValues.put("raw_contact_id", Long.valueOf(record.getContact().getRawContactId()));
            // Call type 105 is stored as 1 and any other type is stored unchanged, e.g. 105
            // becomes 1 while 3 stays 3.
            if (record.getCallType() == 105) {
                contentValues.put("type", Integer.valueOf(1));
            } else {
                contentValues.put("type", Integer.valueOf(record.getCallType()));
            }
            contentValues.put("raw_contact_id", Long.valueOf(record.getContact().getRawContactId()));
            contentValues.put("type_five", Integer.valueOf(1));

            // The database handle is fetched again for every row; a SQLiteDatabase instance goes
            // through the NBS instrumentation wrapper and anything else is called directly.
            wrapper = DatabaseHelper.getDatabase();
            if (wrapper instanceof SQLiteDatabase){
                NBSSQLiteInstrumentation.insert(((SQLiteDatabase)wrapper), "phone_intercept", null, contentValues);
            }else {
                wrapper.insert("phone_intercept", null, contentValues);
            }

        }
        // Cleared after the inserts so findIdByNumber queries again instead of returning an id
        // cached before these rows existed.
        numberIdCache.clear();

    }

    /**
     * Returns the id from the cache when present; otherwise it asks CallLogQueryUtil.queryId for
     * the _id of a type_five=1 row matching the number and caches the answer.
     */
    public static int findIdByNumber(String number) {
        Integer id = numberIdCache.get(number);
        if (id != null) {
            return id.intValue();
        }
        // Only a fragment; CallLogQueryUtil.queryId gets it together with the raw number and the
        // "number" column name and builds the final match from them.
        String selection = "number,?) and type_five=1";
        String[] selectionArgs = new String[]{number};
        String[] projection = new String[]{"_id", "number"};
        int rowId = CallLogQueryUtil.queryId(DatabaseHelper.getDatabase(), "phone_intercept", projection, selection, selectionArgs, null, number, "number");
        // Whatever queryId returned is cached, including a no-match result, and it is kept until
        // the next save or successful delete clears the map.
        numberIdCache.put(number, Integer.valueOf(rowId));
        return rowId;
    }

    /**
     * Returns one record per normalized number. Rows are read newest first, so the first row seen
     * for a key is the newest one, and that row wins.
     */
    public static CallRecordList loadCallRecords() {
        CallRecordList result = new CallRecordList();
        HashMap<String, CallRecord> map = new HashMap<String, CallRecord>();
        Cursor callRecordCursor = null;
        SQLiteDatabase wrapper;
        try {
            wrapper = DatabaseHelper.getDatabase();
            if (wrapper instanceof SQLiteDatabase){
                callRecordCursor = NBSSQLiteInstrumentation.query((SQLiteDatabase)wrapper, "phone_intercept", null, "type_five=1", null, null, null, "date DESC");
            }else {
                callRecordCursor = wrapper.query("phone_intercept", null, "type_five=1", null, null, null, "date DESC");
            }
            while (callRecordCursor != null && callRecordCursor.moveToNext()) {
                String phone = callRecordCursor.getString(callRecordCursor.getColumnIndex("number"));
                String key = CallLogQueryUtil.normalizeNumber(phone);
                // Example: two rows whose numbers normalize to the same key, dated 200 and 100,
                // yield only the date-200 record.
                if (!map.containsKey(key)) {
                    ExtendedCallRecord record = new ExtendedCallRecord();
                    record.setNumber(phone);
                    record.setDate(callRecordCursor.getLong(callRecordCursor.getColumnIndexOrThrow("date")));
                    record.setCallerId(callRecordCursor.getInt(callRecordCursor.getColumnIndexOrThrow("_id")));
                    record.setCallType(callRecordCursor.getInt(callRecordCursor.getColumnIndexOrThrow("type")));
                    record.setDuration(callRecordCursor.getLong(callRecordCursor.getColumnIndexOrThrow("duration")));
                    record.setNumberLabel(callRecordCursor.getString(callRecordCursor.getColumnIndexOrThrow("numberlabel")));
                    record.setNumberType(callRecordCursor.getInt(callRecordCursor.getColumnIndexOrThrow("numbertype")));
                    record.setState(callRecordCursor.getInt(callRecordCursor.getColumnIndexOrThrow("str_five")));
                    map.put(key, record);
                }
            }
            // Records come out in HashMap order, not date order, and the list is filled only after
            // the whole cursor has been read.
            result.addAll(map.values());
        } catch (Exception e) {

        } finally {
            ApplicationUtils2.closeCursor(callRecordCursor);
        }
        return result;
    }

    /**
     * Returns every type_five=1 row matching the filtered number, newest first. Unlike
     * loadCallRecords, it keeps repeated rows for the same number.
     */
    public static List<ExtendedCallRecord> loadCallRecordsByNumber(String number) {
        List<ExtendedCallRecord> result = new ArrayList<ExtendedCallRecord>();
        String n2 = MessageUtils.numberFilterForNotification(number);
        try {
            String selection = "number,?) and type_five=1";
            String[] selectionArgs = new String[]{n2};
            String orderBy = "date DESC";
            String column = "number";
            String[] projection = new String[]{"number", "date", "_id", "type", "raw_contact_id", "duration", "name", "numberlabel", "numbertype", "str_five"};
            // Parallel to projection. Judging by the casts below, 0 entries come back as String, 1
            // as Integer and 2 as Long; for example, date is index 1 with code 2 and is read as
            // Long.
            int[] columnTypes = new int[]{0, 2, 1, 1, 1, 2, 0, 0, 1, 1};
            ArrayList<ArrayList<Object>> dataList = CallLogQueryUtil.query(DatabaseHelper.getDatabase(), "phone_intercept", null, selection, selectionArgs, orderBy, n2, column, projection, columnTypes);
            if (dataList != null && dataList.size() > 0) {
                for (ArrayList<Object> row : dataList) {
                    ExtendedCallRecord record = new ExtendedCallRecord();
                    record.setNumber((String) row.get(0));
                    // Row indexes follow projection; indexes 4 (raw_contact_id) and 6 (name) are
                    // fetched but not copied into the record.
                    record.setDate(((Long) row.get(1)).longValue());
                    record.setCallerId(((Integer) row.get(2)).intValue());
                    int callType = ((Integer) row.get(3)).intValue();
                    record.setCallType(callType);
                    // The system call type is filled from the stored type only when it still reads
                    // 0.
                    if (record.getSystemCallType() == 0) {
                        record.setSystemCallType(callType);
                    }
                    record.setDuration(((Long) row.get(5)).longValue());
                    record.setNumberLabel((String) row.get(7));
                    record.setNumberType(((Integer) row.get(8)).intValue());
                    record.setState(((Integer) row.get(9)).intValue());
                    result.add(record);
                }
            }
        } catch (Exception e) {
            Logger2.error(logTag, e.toString());
        }
        return result;
    }

    /**
     * Deletes one row by _id, only if it is a type_five=1 row. Returns true only when at least one
     * row was removed; an exception yields false.
     */
    public static boolean removeInterceptRecord(int recordId) {
        String whereClause = "_id=? and type_five=1";
        String[] whereArgs = new String[]{String.valueOf(recordId)};
        boolean delSuccess = false;
        int result = 0;
        try {
            SQLiteDatabase wrapper = DatabaseHelper.getDatabase();
            if (wrapper instanceof SQLiteDatabase){
                result = NBSSQLiteInstrumentation.delete((SQLiteDatabase)wrapper, "phone_intercept", whereClause, whereArgs);
            }else {
                result = wrapper.delete("phone_intercept", whereClause, whereArgs);
            }
            // With no rows removed, the cache and the listeners are left untouched.
            if (result > 0) {
                numberIdCache.clear();
                DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8228));
                delSuccess = true;
            }
        } catch (Exception localException) {

        }
        return delSuccess;
    }
    /**
     * Deletes every type_five=1 row matching the number through CallLogQueryUtil.delete, with the
     * same cache and notifier handling as removeInterceptRecord.
     */
    public static boolean removeByNumber(String number){
        String whereClause = "number,?) and type_five=1";
        String[] whereArgs = new String[]{number};
        boolean delSuccess = false;
        int result = 0;
        String selectionItem = "number";
        try {
            result = CallLogQueryUtil.delete(DatabaseHelper.getDatabase(), "phone_intercept", whereClause, whereArgs, selectionItem, number);
            if (result > 0){
                numberIdCache.clear();
                DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8228));
                delSuccess = true;
            }
        }catch(Exception e) {

        }
        return delSuccess;
    }

    /**
     * Copies records into the system call log. When the current SIM status is 23, the whole list
     * is handed to MultiSimCardAccessor; otherwise each record is inserted through the
     * ContentResolver into CallLog.Calls.
     */
    public static void insertIntoSystemCallLog(Context context, ArrayList<ExtendedCallRecord> list) {
        Logger2.error(logTag, "insertSystemCalls");
        if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
            MultiSimCardAccessor.getInstance().privacySpaceCallLogRecoveryToSys(list);
        } else {
            Uri uri = CallLog.Calls.CONTENT_URI;
            int num = 0;
            try {
                // The stored call type is written as is, with no 105 mapping. A failure stops the
                // loop, but rows already inserted stay in the call log.
                while (num < list.size()) {
                    ExtendedCallRecord record = list.get(num);
                    ContentValues mValues = new ContentValues();
                    mValues.put("number", record.getContact().getNumber());
                    mValues.put("date", Long.valueOf(record.getDate()));
                    mValues.put("type", Integer.valueOf(record.getCallType()));
                    mValues.put("date", Long.valueOf(record.getDate()));
                    mValues.put("duration", Long.valueOf(record.getDuration()));
                    mValues.put("name", record.getContact().getDisplayName());
                    mValues.put("numberlabel", record.getNumberLabel());
                    mValues.put("numbertype", Integer.valueOf(record.getNumberType()));
                    context.getContentResolver().insert(uri, mValues);
                    num++;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
