/*
 * Static helpers that read and write the phone_intercept SQLite table through
 * DatabaseHelper.getDatabase(), with every query, insert, update and delete routed through
 * NBSSQLiteInstrumentation. Inserted rows get TYPE_FIVE set to STATUS_CODE_EXIST (2), and most
 * reads and deletes here filter on that value. The NEW column holds the read state:
 * STATUS_CODE_FAIL (0) for unread and STATUS_CODE_SUCCEED (1) for read. Blacklist keyword rows
 * also carry the blacklist mkId in STR_TWO and the logged-in account mobile in STR_THREE, and the
 * list and online count match those against LoginPrefs.getMobile. Most writers set
 * CallLogLoader.forceReload and fire DisturbeNotifier with code 8228 so that listeners refresh.
 */
package com.chinamobile.contacts.im.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.donotdisturbe.callback.DisturbeNotifier;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static and no instance state is kept, so callers never construct this class.
 */
@NBSInstrumented
public class PhoneInterceptDBManager {
    private static final String TAG = PhoneInterceptDBManager.class
            .getSimpleName();
    // 数据库存储的未读的状态
    public final static int STATUS_CODE_FAIL = 0;
    /**
     * Value written to NEW once a record has been read, by updatePhoneRead and
     * updatePhoneInterceptEntity.
     */
    public final static int STATUS_CODE_SUCCEED = 1;

    public final static int INTERCEPT_TYEP_DISTURBE = 1;
    public final static int INTERCEPT_TYEP_FRAUD = 2;
    public final static int INTERCEPT_TYEP_AGENT = 3;
    public final static int INTERCEPT_TYEP_ADVERTISEMENT = 4;
    public final static int INTERCEPT_TYEP_HIGHFREQUENT = 5;
    public final static int INTERCEPT_TYEP_INSURANCE = 6;
    public final static int INTERCEPT_TYEP_EXPRESS = 7;
    public final static int INTERCEPT_TYEP_TAXI = 8;
    /**
     * Stored in TYPE_FIVE by insertPhoneIntercept; rows without this value are ignored by the
     * list, the counts and the deletes.
     */
    public final static int STATUS_CODE_EXIST = 2;

    /**
     * Same as the Context overload, using the application context for the preference and login
     * lookups.
     */
    public static List<PhoneInterceptEntity> getPhoneInterceptList() {
        return getPhoneInterceptList(App.getAppContext());
    }

    /**
     * Returns rows with TYPE_FIVE = 2, newest DATE first, keeping only some blacklist rows. If an
     * exception is thrown partway through, it is logged and the rows gathered so far are still
     * returned, so the result may be partial rather than empty.
     */
    public static List<PhoneInterceptEntity> getPhoneInterceptList(Context context) {
        List<PhoneInterceptEntity> list = new ArrayList<PhoneInterceptEntity>();
        PhoneInterceptEntity phoneIntercept;
        String[] selectionArgs = {String.valueOf(PhoneInterceptDBManager.STATUS_CODE_EXIST)};

        Cursor c = null;
        try {
            SQLiteDatabase dbReader = DatabaseHelper.getDatabase();
            c = NBSSQLiteInstrumentation.query(dbReader, PhoneIntercept.TABLE_NAME, null,
                    PhoneIntercept.TYPE_FIVE + " =?", selectionArgs, null, null,
                    PhoneIntercept.DATE + " DESC");
            while (c.moveToNext()) {
                phoneIntercept = new PhoneInterceptEntity();
                phoneIntercept.setId(c.getInt(c.getColumnIndex(PhoneIntercept._ID)));
                phoneIntercept
                        .setNumber(c.getString(c.getColumnIndex(PhoneIntercept.NUMBER)));
                // Only DATE uses getColumnIndexOrThrow, so a missing date column throws here and
                // ends the loop through the catch block.
                phoneIntercept.setDate(c.getLong(c
                        .getColumnIndexOrThrow(PhoneIntercept.DATE)));
                phoneIntercept.setMold(c.getInt(c
                        .getColumnIndex(PhoneIntercept.MOLD)));
                phoneIntercept.setNew(c.getInt(c
                        .getColumnIndex(PhoneIntercept.NEW)));
                String userId = c.getString(c
                        .getColumnIndex(PhoneIntercept.STR_TWO));
                String mobile = c.getString(c
                        .getColumnIndex(PhoneIntercept.STR_THREE));
                // A row with a non-empty STR_TWO is shown only when online intercept display is on
                // and its STR_THREE matches the current login mobile, so records saved under
                // another account stay hidden. Rows with an empty STR_TWO are always kept.
                if (!TextUtils.isEmpty(userId)) { // 有 userId，表示黑名单
                    if (InterceptManager.InterceptPrefs.isShowOnlineIntercept(context)
                            && LoginPrefs.getMobile(context).equals(mobile)) {
                        // mkId is set only on blacklist rows; other entities keep the entity's
                        // default.
                        phoneIntercept.setMkId(userId);
                        list.add(phoneIntercept);
                    }
                } else {
                    list.add(phoneIntercept);
                }
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "getPhoneIntercept:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }
        return list;
    }

    /**
     * 获取拦截电话列表，用HashMap存储数据，key=拦截记录的CALL_ID，
     * value=拦截记录的id
     */
    public static HashMap<Integer, Integer> getInterceptMapWithCallID() {
        // Unlike the list, this scans every row regardless of TYPE_FIVE. Rows arrive in descending
        // _ID order and put() overwrites, so when a callId repeats the smallest _id wins: rows _id
        // 5 and 3 with CALL_ID 10 give 10 -> 3.
        HashMap<Integer, Integer> interceptMap = new HashMap<Integer, Integer>();
        Cursor c = null;
        try {
            SQLiteDatabase dbReader = DatabaseHelper.getDatabase();
            c = NBSSQLiteInstrumentation.query(dbReader, PhoneIntercept.TABLE_NAME, null, null, null, null, null, PhoneIntercept._ID + " DESC");
            if (c != null && c.moveToFirst()) {
                do {
                    int id = c.getInt(c.getColumnIndex(PhoneIntercept._ID));
                    int callId = c.getInt(c.getColumnIndex(PhoneIntercept.CALL_ID));
                    // -1 in either column is skipped, so such rows never enter the map.
                    if (id != -1 && callId != -1) {
                        interceptMap.put(callId, id);
                    }
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApplicationUtils2.closeCursor(c);
        }
        return interceptMap;
    }

    /**
     * 获取拦截电话号码对应的id，用callId进行校验
     *
     * @return 拦截记录的id，不存在时为-1
     */
    public static int getInterceptIdWithCallID(int callId) {
        // The callId is written into the selection as a number, and with _ID DESC the first row is
        // the highest _id. That is the opposite of the map above, which keeps the lowest _id for a
        // repeated callId.
        int id = -1;
        Cursor c = null;
        try {
            SQLiteDatabase dbReader = DatabaseHelper.getDatabase();
            c = NBSSQLiteInstrumentation.query(dbReader, PhoneIntercept.TABLE_NAME, new String[]{PhoneIntercept._ID},
                    PhoneIntercept.CALL_ID + "=" + callId, null, null, null, PhoneIntercept._ID + " DESC");

            if (c != null && c.moveToNext()) {
                return c.getInt(c.getColumnIndex(PhoneIntercept._ID));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApplicationUtils2.closeCursor(c);
        }
        return id;
    }

    /**
     * Counts stored rows whose NEW is 0. It does not apply the blacklist and login filter of
     * getPhoneInterceptList, so it can include rows that the list leaves out. Returns 0 on any
     * exception.
     */
    public static int getPhoneInterceptUnReadCount() {
        String[] selectionArgs = {String.valueOf(PhoneInterceptDBManager.STATUS_CODE_FAIL), String.valueOf(PhoneInterceptDBManager.STATUS_CODE_EXIST)};
        Cursor c = null;
        try {
            SQLiteDatabase dbReader = DatabaseHelper.getDatabase();
            c = NBSSQLiteInstrumentation.query(dbReader, PhoneIntercept.TABLE_NAME, null,
                    PhoneIntercept.NEW + "=? AND " + PhoneIntercept.TYPE_FIVE + " =?",
                    selectionArgs, null, null, null);
            return c.getCount();
        } catch (Exception e) {
            Logger2.debug(TAG, "getPhoneInterceptCount:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }
        return 0;
    }

    /**
     * Counts stored rows tagged with the current login mobile in STR_THREE. STR_TWO is not
     * checked, and the list's isShowOnlineIntercept setting is not consulted.
     */
    public static int getOnlinePhoneInterceptCount(Context context) {
        String[] selectionArgs = {LoginPrefs.getMobile(context), String.valueOf(PhoneInterceptDBManager.STATUS_CODE_EXIST)};
        Cursor c = null;
        try {
            SQLiteDatabase dbReader = DatabaseHelper.getDatabase();
            c = NBSSQLiteInstrumentation.query(dbReader, PhoneIntercept.TABLE_NAME, null,
                    PhoneIntercept.STR_THREE + "=? AND " + PhoneIntercept.TYPE_FIVE + " =?",
                    selectionArgs, null, null, null);
            return c.getCount();
        } catch (Exception e) {
            Logger2.debug(TAG, "getPhoneInterceptCount:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }
        return 0;
    }

    /**
     * Marks one record read by its id and returns the number of rows updated. Unlike the bulk
     * update, it neither sets forceReload nor notifies listeners, and exceptions reach the caller.
     */
    public static int updatePhoneRead(PhoneInterceptEntity p) {
        int id = p.getId();
        ContentValues values = new ContentValues(1);
        values.put(PhoneIntercept.NEW,
                PhoneInterceptDBManager.STATUS_CODE_SUCCEED);
        SQLiteDatabase dbWriter = DatabaseHelper.getDatabase();
        return NBSSQLiteInstrumentation.update(dbWriter, PhoneIntercept.TABLE_NAME, values, PhoneIntercept._ID + "=" + id, null);
    }


    /**
     * 插入拦截电话数据
     */
    public static int insertPhoneIntercept(PhoneInterceptEntity p) {
        // Non-keyword insert: STR_TWO and STR_THREE stay unset, so the list always shows the row.
        return insertPhoneIntercept(p, false, "");
    }


    public static int insertPhoneIntercept(PhoneInterceptEntity p, boolean isKeyWord, String mobile) {
        // Set before the write so the call log is rebuilt on its next load, even if the insert
        // below throws.
        CallLogLoader.forceReload = true;
        ContentValues values = new ContentValues();
        // getContact() and its number must be non-null here, or this throws before anything is
        // written.
        values.put(PhoneIntercept.NUMBER, p.getContact().getNumber().trim());
        values.put(PhoneIntercept.DATE, p.getDate());
        values.put(PhoneIntercept.NEW, p.getNew());
        values.put(PhoneIntercept.MOLD, p.getMold());
        // Without this marker the new row would be invisible to the list, the counts and the
        // deletes.
        values.put(PhoneIntercept.TYPE_FIVE, PhoneInterceptDBManager.STATUS_CODE_EXIST);
        values.put(PhoneIntercept.CALL_ID, p.getCallerId());
        // Only keyword inserts record the mkId and account mobile, and those two fields are what
        // the list and the online count filter on.
        if (isKeyWord) {
            values.put(PhoneIntercept.STR_TWO, p.getMkId());
            values.put(PhoneIntercept.STR_THREE, mobile);
        }
        SQLiteDatabase dbWriter = DatabaseHelper.getDatabase();
        int status = (int) NBSSQLiteInstrumentation.insert(dbWriter, PhoneIntercept.TABLE_NAME, null, values);
        DisturbeNotifier.getInstance().notifyListener(8228);
        // Any row id other than 0 is reported as 1, and 0 is reported as 0.
        return status == 0 ? 0 : 1;
    }

    /**
     * 根据id删除数据
     *
     * @param id 拦截记录的id
     */
    public static boolean deleteInsertPhoneInterceptEntity(int id) {
        // Deletes by _id, but only when the row is a stored record (TYPE_FIVE = 2). Listeners are
        // told only if a row was actually removed, and errors are logged and reported as false.
        CallLogLoader.forceReload = true;
        boolean result = false;
        String[] selectionArgs = {String.valueOf(id), String.valueOf(PhoneInterceptDBManager.STATUS_CODE_EXIST)};
        try {
            SQLiteDatabase dbWriter = DatabaseHelper.getDatabase();
            int count = NBSSQLiteInstrumentation.delete(dbWriter, PhoneIntercept.TABLE_NAME, PhoneIntercept._ID
                    + "=? AND " + PhoneIntercept.TYPE_FIVE + " =?", selectionArgs);
            Logger2.info("king", "count " + count);
            if (count > 0) {
                result = true;
                DisturbeNotifier.getInstance().notifyListener(8228);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "deleteInsertPhoneInterceptEntity by _id:" + e.getMessage());
        }
        return result;
    }


    /**
     * Matches NUMBER exactly. insertPhoneIntercept trims numbers before saving, so an untrimmed
     * argument finds nothing and returns false.
     */
    public static boolean deleteInsertPhoneInterceptEntity(String number) {
        CallLogLoader.forceReload = true;
        boolean result = false;
        String[] selectionArgs = {number, String.valueOf(PhoneInterceptDBManager.STATUS_CODE_EXIST)};
        try {
            SQLiteDatabase dbWriter = DatabaseHelper.getDatabase();
            int count = NBSSQLiteInstrumentation.delete(dbWriter, PhoneIntercept.TABLE_NAME,
                    PhoneIntercept.NUMBER + "=? AND " + PhoneIntercept.TYPE_FIVE + " =?",
                    selectionArgs);
            if (count > 0) {
                result = true;
                DisturbeNotifier.getInstance().notifyListener(8228);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "deleteInsertPhoneInterceptEntity by _id:" + e.getMessage());
        }
        return result;
    }

    /**
     * 删除所有的数据
     */
    public static void deleteAllPhoneInterceptEntity() {
        // Deletes every stored record. Listeners are notified even when nothing was deleted; only
        // an exception skips the notification.
        CallLogLoader.forceReload = true;
        String selection = PhoneIntercept.TYPE_FIVE + " =?";
        String[] selectionArgs = {String.valueOf(PhoneInterceptDBManager.STATUS_CODE_EXIST)};
        try {
            SQLiteDatabase dbWriter = DatabaseHelper.getDatabase();
            NBSSQLiteInstrumentation.delete(dbWriter, PhoneIntercept.TABLE_NAME, selection, selectionArgs);
            DisturbeNotifier.getInstance().notifyListener(8228);
        } catch (Exception e) {
            Logger2.debug(TAG, "deleteAllPhoneInterceptEntity:" + e.getMessage());
        }
    }

    /**
     * 更新陌生号码已读信息 ，即把陌生号码全部标识为已读状态
     */
    public static void updatePhoneInterceptEntity() {
        // Marks every unread stored record read in one update. There is no try/catch here, so
        // database errors reach the caller, and when the update throws the notify step is skipped.
        CallLogLoader.forceReload = true;
        String whereClause = PhoneIntercept.NEW + "=? AND "
                + PhoneIntercept.TYPE_FIVE + " =?";
        String[] whereArgs = {String.valueOf(PhoneInterceptDBManager.STATUS_CODE_FAIL), String.valueOf(PhoneInterceptDBManager.STATUS_CODE_EXIST)};
        ContentValues values = new ContentValues();
        values.put(PhoneIntercept.NEW, PhoneInterceptDBManager.STATUS_CODE_SUCCEED);
        SQLiteDatabase dbWriter = DatabaseHelper.getDatabase();
        NBSSQLiteInstrumentation.update(dbWriter, PhoneIntercept.TABLE_NAME, values, whereClause, whereArgs);
        DisturbeNotifier.getInstance().notifyListener(8228);
    }

    /**
     * 判断黑名单的id是否已经存在
     */
    public static boolean isMkIdSave(String mkId) {
        // Matches STR_TWO across the whole table without a TYPE_FIVE filter, so any row with this
        // mkId counts. Any exception is printed and reported as false.
        Cursor c = null;
        try {
            SQLiteDatabase dbReader = DatabaseHelper.getDatabase();
            c = NBSSQLiteInstrumentation.query(dbReader, PhoneIntercept.TABLE_NAME, null,
                    PhoneIntercept.STR_TWO + "=?",
                    new String[]{mkId}, null, null, null);

            if (c.getCount() > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            ApplicationUtils2.closeCursor(c);
        }
    }

    /**
     * 拦截电话数据信息字段
     */
    public class PhoneIntercept implements BaseColumns {
        public final static String TABLE_NAME = "phone_intercept";
        public final static String NAME = "name";
        public final static String NUMBER = "number";
        public final static String DATE = "date";
        public final static String TYPE = "type";
        public final static String NUMBERTYPE = "numbertype";
        public final static String NUMBERLABEL = "numberlabel";
        public final static String DURATION = "duration";// 时长
        public final static String RAW_CONTACT_ID = "raw_contact_id";
        public final static String NEW = "new";
        public final static String MOLD = "mold";
        public final static String TYPE_ONE = "type_one";
        public final static String TYPE_TWO = "type_two";
        public final static String TYPE_THREE = "type_three";
        public final static String TYPE_FOUR = "type_four";
        public final static String TYPE_FIVE = "type_five";// 2表示存储
        public final static String STR_ONE = "str_one";// 预留字段
        public final static String STR_TWO = "str_two";// 黑名单电话号码对应的mkId
        public final static String STR_THREE = "str_three";// 黑名单电话号码记录对应登录账户电话号码
        public final static String STR_FOUR = "str_four";// 预留字段
        public final static String STR_FIVE = "str_five";// 预留字段
        public final static String CALL_ID = "CALL_ID";// 用于记录拦截电话与callLog的关联

    }

}
