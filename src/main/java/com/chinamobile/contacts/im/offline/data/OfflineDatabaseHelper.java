/*
 * Stores offline usage statistics in one local SQLite table: each row holds a store time, a mobile
 * number and one integer count per tracked click or screen. Callers build an OfflineDataEntity and
 * save it with insertOfflineData, read every row back newest first with getOfflineDataEntityList,
 * and clear the table with deleteAllOfflineDataEntity. All three go through getDatabase, which
 * opens the database from a lazily created helper bound to AutoSyncNotifier's context, so that
 * notifier must already hold a context. Any version change drops and rebuilds the table.
 */
package com.chinamobile.contacts.im.offline.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.offline.model.OfflineDataEntity;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线统计所需要的数据库帮助类
 *
 */
public class OfflineDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Result codes of insertOfflineData, which returns only FAIL or SUCCEED; EXIST is not produced
     * by the code here.
     */
    public static final int STATUS_CODE_FAIL=0;//失败
    public static final int STATUS_CODE_SUCCEED=1;//成功
    public static final int STATUS_CODE_EXIST=2;//已经存在
    /**
     * The database filename
     */
    private static final String DATABASE_NAME = "offlinedata.db";
    /**
     * The database version
     */
    private static final int DATABASE_VERSION = 3;
    private static SQLiteDatabase mDatabase;
    private static OfflineDatabaseHelper instance;

    public OfflineDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Table and column names, with _ID and _COUNT taken from BaseColumns. The last eight names are
     * private, so only this class can reach those columns.
     */
    public static final class OfflineDatabase implements BaseColumns {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "OFFLINEDATA";

        public static final String STORE_TIME = "store_time";
        public static final String MOBILE_NUMBER = "mobile_number";
        public static final String FLAG = "flag";
        public static final String TYPE = "type";
        public static final String LAUNCHER_CLIENT = "launcher_client";
        public static final String CLICK_DIAL_MODULE = "click_dial_module";
        public static final String CLICK_CONTACTS_MODULE = "click_contacts_module";
        public static final String CLICK_MMS_MODULE = "click_mms_module";
        public static final String CLICK_MORE_MODULE = "click_more_module";
        public static final String CLICK_MERGE = "click_merge";
        public static final String LEAD_SIM_CONTACTS = "lead_sim_contacts";
        public static final String CLICK_COMMON_CONTACTS = "click_common_contacts";
        public static final String CLICK_MISSED_CALL = "click_missed_call";
        public static final String CLICK_ALL_CALL = "click_all_call";
        private static final String SMS_TABLE_POPUP = "sms_table_popup";
        private static final String SHARE_FRIEND = "share_friend";
        private static final String ALUMNI_ADD_SUCCESS = "alumni_add_success";
        private static final String ALUMNI_CREATE = "alumni_create";
        private static final String ALUMNI_INVITE = "alumni_invite";
        private static final String SUBMIT_FEEDBACK = "submit_feedback";
        private static final String INCOMING_CALL_INTERFACE = "incoming_call_interface";
        private static final String OUTGOING_CALL_INTERFACE = "outgoing_call_interface";

        private OfflineDatabase() {
        }
    }

    /**
     * Built on first call from AutoSyncNotifier's context and reused after that.
     */
    public static OfflineDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new OfflineDatabaseHelper(AutoSyncNotifier.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID autoincrements so ids only grow, which is what makes the _ID DESC read order newest
        // first. _COUNT, FLAG and TYPE are created but are neither written nor read by the methods
        // here, so they stay NULL.
        db.execSQL("CREATE TABLE " + OfflineDatabase.TABLE_NAME + "(" + OfflineDatabase._ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + OfflineDatabase._COUNT + " INTEGER,"
                + OfflineDatabase.MOBILE_NUMBER + " TEXT," + OfflineDatabase.FLAG + " INTEGER,"
                + OfflineDatabase.TYPE + " TEXT," + OfflineDatabase.STORE_TIME + " INTEGER,"
                + OfflineDatabase.LAUNCHER_CLIENT + " INTEGER,"
                + OfflineDatabase.CLICK_DIAL_MODULE + " INTEGER,"
                + OfflineDatabase.CLICK_CONTACTS_MODULE + " INTEGER,"
                + OfflineDatabase.CLICK_MMS_MODULE + " INTEGER," + OfflineDatabase.CLICK_MORE_MODULE
                + " INTEGER," + OfflineDatabase.CLICK_MERGE + " INTEGER,"
                + OfflineDatabase.LEAD_SIM_CONTACTS + " INTEGER,"
                + OfflineDatabase.CLICK_COMMON_CONTACTS + " INTEGER,"
                + OfflineDatabase.CLICK_MISSED_CALL + " INTEGER,"
                + OfflineDatabase.CLICK_ALL_CALL + " INTEGER,"
                + OfflineDatabase.SMS_TABLE_POPUP + " INTEGER,"
                + OfflineDatabase.SHARE_FRIEND + " INTEGER,"
                + OfflineDatabase.ALUMNI_ADD_SUCCESS + " INTEGER,"
                + OfflineDatabase.ALUMNI_CREATE + " INTEGER,"
                + OfflineDatabase.ALUMNI_INVITE + " INTEGER,"
                + OfflineDatabase.SUBMIT_FEEDBACK + " INTEGER,"
                + OfflineDatabase.INCOMING_CALL_INTERFACE + " INTEGER,"
                + OfflineDatabase.OUTGOING_CALL_INTERFACE + " INTEGER"+ ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored row; the fresh table then matches the current
        // onCreate schema.
        db.execSQL("DROP TABLE IF EXISTS " + OfflineDatabase.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Falls back to the helper's getReadableDatabase, which per SQLiteOpenHelper returns a
     * writable database unless it can only be opened read-only, so insert and delete work through
     * it too.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        return mDatabase != null ?
                mDatabase : getInstance().getReadableDatabase();
    }

    /**
     * Returns an empty list, never null, when the table is empty; if reading fails partway, the
     * rows built so far are returned and the error is only logged.
     */
    public static List<OfflineDataEntity> getOfflineDataEntityList() {
        List<OfflineDataEntity> entities = new ArrayList<OfflineDataEntity>();
        Cursor cursor = null;
        try {
            // A null projection reads every column; ordering by _ID DESC puts the most recent
            // insert first, e.g. ids 3, 2, 1.
            cursor = getDatabase().query(OfflineDatabase.TABLE_NAME, null, null, null, null, null,
                    OfflineDatabase._ID + " DESC");
            // moveToNext starts before the first row, so the loop visits each row once and does
            // nothing on an empty table.
            while (cursor.moveToNext()) {
                OfflineDataEntity entity = new OfflineDataEntity();
                entity.setId(cursor.getInt(cursor.getColumnIndex(OfflineDatabase._ID)));
                // Only this column uses getColumnIndexOrThrow, so a missing store_time column
                // raises a named IllegalArgumentException that the catch below logs.
                entity.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(OfflineDatabase.STORE_TIME)));
                entity.setNumber(cursor.getString(cursor.getColumnIndex(OfflineDatabase.MOBILE_NUMBER)));
                entity.setLauncherClient(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.LAUNCHER_CLIENT)));
                entity.setDial(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.CLICK_DIAL_MODULE)));
                entity.setContacts(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.CLICK_CONTACTS_MODULE)));
                entity.setMms(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.CLICK_MMS_MODULE)));
                entity.setMore(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.CLICK_MORE_MODULE)));
                entity.setMerge(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.CLICK_MERGE)));
                entity.setSimContacts(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.LEAD_SIM_CONTACTS)));
                entity.setCommonContacts(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.CLICK_COMMON_CONTACTS)));
                entity.setMissedCall(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.CLICK_MISSED_CALL)));
                entity.setAllCall(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.CLICK_ALL_CALL)));
                entity.setSms_table_popup(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.SMS_TABLE_POPUP)));
                entity.setShare_friend(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.SHARE_FRIEND)));
                entity.setAlumni_add_success(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.ALUMNI_ADD_SUCCESS)));
                entity.setAlumni_create(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.ALUMNI_CREATE)));
                entity.setAlumni_invite(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.ALUMNI_INVITE)));
                entity.setSubmit_feedback(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.SUBMIT_FEEDBACK)));
                entity.setIncoming_call_interface(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.INCOMING_CALL_INTERFACE)));
                entity.setOutgoing_call_interface(cursor.getInt(cursor.getColumnIndex(OfflineDatabase.OUTGOING_CALL_INTERFACE)));
                // Rows are added in cursor order, so the list keeps the newest-first order.
                entities.add(entity);
            }
        } catch (Exception ex) {
            LogUtils.d("OfflineDatabaseHelper", "getOfflineDataEntityList:" + ex.getMessage());
        } finally {
            // Runs on success and on failure, so the cursor is released even when the loop throws.
            ApplicationUtils.closeCursor(cursor);
        }
        return entities;
    }

    /**
     * Copies the entity's time, number and every count into one new row; FLAG, TYPE and _COUNT are
     * left out and so stored as NULL. A null entity throws NullPointerException before the
     * database is touched, and nothing is caught here, unlike the read and delete methods.
     */
    public static int insertOfflineData(OfflineDataEntity entity) {
        ContentValues values = new ContentValues();
        values.put(OfflineDatabase.STORE_TIME, entity.getTime());
        values.put(OfflineDatabase.MOBILE_NUMBER, entity.getNumber());
        values.put(OfflineDatabase.LAUNCHER_CLIENT, entity.getLauncherClient());
        values.put(OfflineDatabase.CLICK_DIAL_MODULE, entity.getDial());
        values.put(OfflineDatabase.CLICK_CONTACTS_MODULE, entity.getContacts());
        values.put(OfflineDatabase.CLICK_MMS_MODULE, entity.getMms());
        values.put(OfflineDatabase.CLICK_MORE_MODULE, entity.getMore());
        values.put(OfflineDatabase.CLICK_MERGE, entity.getMerge());
        values.put(OfflineDatabase.LEAD_SIM_CONTACTS, entity.getSimContacts());
        values.put(OfflineDatabase.CLICK_COMMON_CONTACTS, entity.getCommonContacts());
        values.put(OfflineDatabase.CLICK_MISSED_CALL, entity.getMissedCall());
        values.put(OfflineDatabase.CLICK_ALL_CALL, entity.getAllCall());
        values.put(OfflineDatabase.SMS_TABLE_POPUP, entity.getSms_table_popup());
        values.put(OfflineDatabase.SHARE_FRIEND, entity.getShare_friend());
        values.put(OfflineDatabase.ALUMNI_ADD_SUCCESS, entity.getAlumni_add_success());
        values.put(OfflineDatabase.ALUMNI_CREATE, entity.getAlumni_create());
        values.put(OfflineDatabase.ALUMNI_INVITE, entity.getAlumni_invite());
        values.put(OfflineDatabase.SUBMIT_FEEDBACK, entity.getSubmit_feedback());
        values.put(OfflineDatabase.INCOMING_CALL_INTERFACE, entity.getIncoming_call_interface());
        values.put(OfflineDatabase.OUTGOING_CALL_INTERFACE, entity.getOutgoing_call_interface());

        // The new row id, e.g. 7, maps to STATUS_CODE_SUCCEED; -1 or a value whose int cast is 0
        // maps to STATUS_CODE_FAIL.
        long ret = getDatabase().insert(OfflineDatabase.TABLE_NAME, null, values);
        // insert() returns -1 on error
        return ret == -1 || (int) ret == 0 ? STATUS_CODE_FAIL : STATUS_CODE_SUCCEED;
    }

    public static void deleteAllOfflineDataEntity() {
        try {
            // A null where clause deletes every row while keeping the table and its AUTOINCREMENT
            // counter, so later ids keep rising rather than restarting at 1.
            getDatabase().delete(OfflineDatabase.TABLE_NAME, null, null);
        } catch (Exception ex) {
            LogUtils.d("OfflineDatabaseHelper", "deleteAllOfflineDataEntity:" + ex.getMessage());
        }
    }
}
