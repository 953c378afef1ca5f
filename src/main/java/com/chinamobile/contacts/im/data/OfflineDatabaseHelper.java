/*
 * Owns a separate SQLite file, offlinedata.db, holding one table of per-record usage values
 * described by OfflineDatabase, and offers static helpers to insert, list and clear those records.
 * A lazily created singleton helper, built from the context held by AutoSyncNotifier, supplies the
 * database through the synchronized getDatabase unless a cached mDatabase is set. onCreate builds
 * the table from the column list in insertState, and onUpgrade drops and recreates it, discarding
 * stored rows. Listing and clearing catch and log exceptions, while inserting lets them reach the
 * caller.
 */
package com.chinamobile.contacts.im.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.model.OfflineDataEntity;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OfflineDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade drop and recreate the table on the next open, losing
     * every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "offlinedata.db";
    /**
     * Single helper created by getInstance and shared by all the static methods.
     */
    private static OfflineDatabaseHelper instance;
    /**
     * Returned by getDatabase whenever non-null; otherwise each call asks the helper for its
     * readable database.
     */
    private static SQLiteDatabase mDatabase;
    /**
     * insertOfflineData returns the literal values 0 and 1, which match FAIL and SUCCEED.
     */
    public static final int STATUS_CODE_FAIL = 0;
    public static final int STATUS_CODE_SUCCEED = 1;
    public static final int STATUS_CODE_EXIST = 2;

    public static final class OfflineDatabase implements BaseColumns {
        private OfflineDatabase() {

        }

        public static final String TABLE_NAME = "OFFLINEDATA";
        /**
         * store_time holds entity.getTime() and is read back with getLong.
         */
        public static final String STORE_TIME = "store_time";
        public static final String MOBILE_NUMBER = "mobile_number";
        public static final String FLAG = "flag";
        public static final String TYPE = "type";
        public static final String LAUNCHER_CLIENT = "launcher_client";
        /**
         * Each click_ and use_ column is an INTEGER copied one-to-one from the matching
         * OfflineDataEntity getter and read back with getInt.
         */
        public static final String CLICK_DIAL_MODULE = "click_dial_module";
        public static final String CLICK_CONTACTS_MODULE = "click_contacts_module";
        public static final String CLICK_BACKUP_MODULE = "click_backup_module";
        public static final String CLICK_MORE_MODULE = "click_more_module";
        public static final String CLICK_MERGE = "click_merge";
        public static final String LEAD_SIM_CONTACTS = "lead_sim_contacts";
        public static final String CLICK_COMMON_CONTACTS = "click_common_contacts";
        public static final String CLICK_MISSED_CALL = "click_missed_call";
        public static final String CLICK_OUTGOING_CALL = "click_outgoing_call";
        /**
         * The SQL column name is the string here, so raw SQL and existing database files must use
         * that spelling rather than the constant's name.
         */
        public static final String CLICK_INCOMING_CALL = "click_imcoming_call";
        public static final String CLICK_ALL_CALL = "click_all_call";
        public static final String USE_CALL = "use_call";
        public static final String USE_SMS = "use_sms";
    }

    /**
     * Synchronized on the class, so concurrent first calls reach getInstance one at a time and
     * create a single helper.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (mDatabase != null) {
            return mDatabase;
        } else {
            // The first open runs onCreate or onUpgrade; Android normally returns a writable
            // handle from getReadableDatabase, which the insert and delete helpers need.
            return getInstance().getReadableDatabase();
        }
    }

    public OfflineDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazy and unsynchronized. It is safe from getDatabase because that method holds the class
     * lock, but direct calls from several threads could create two helpers. It needs
     * AutoSyncNotifier to already hold a context.
     */
    public static OfflineDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new OfflineDatabaseHelper(AutoSyncNotifier
                    .getInstance().getContext());
        }
        return instance;
    }

    /**
     * Appends the column list and the closing ");" to a buffer that must already hold "CREATE
     * TABLE name("; onCreate supplies that prefix.
     */
    static void insertState(StringBuilder buffer) {
        // AUTOINCREMENT gives each new row an id above every earlier one, which the descending _ID
        // order in getOfflineDataEntityList relies on.
        buffer.append(OfflineDatabase._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append(OfflineDatabase._COUNT).append(" INTEGER,");
        buffer.append(OfflineDatabase.MOBILE_NUMBER).append(" TEXT,");
        buffer.append(OfflineDatabase.FLAG).append(" INTEGER,");
        buffer.append(OfflineDatabase.TYPE).append(" TEXT,");
        buffer.append(OfflineDatabase.STORE_TIME).append(" INTEGER,");
        buffer.append(OfflineDatabase.LAUNCHER_CLIENT).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_DIAL_MODULE).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_CONTACTS_MODULE).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_BACKUP_MODULE).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_MORE_MODULE).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_MERGE).append(" INTEGER,");
        buffer.append(OfflineDatabase.LEAD_SIM_CONTACTS).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_COMMON_CONTACTS).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_MISSED_CALL).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_OUTGOING_CALL).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_INCOMING_CALL).append(" INTEGER,");
        buffer.append(OfflineDatabase.CLICK_ALL_CALL).append(" INTEGER,");
        buffer.append(OfflineDatabase.USE_CALL).append(" INTEGER,");
        // The last column closes the statement; adding a column means moving ");" to the new final
        // line.
        buffer.append(OfflineDatabase.USE_SMS).append(" INTEGER);");

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("CREATE TABLE ").append(OfflineDatabase.TABLE_NAME).append("(");
        insertState(buffer);
        final String sql = buffer.toString();
        // Runs once when the file is first created, executing e.g. CREATE TABLE OFFLINEDATA(_id
        // INTEGER PRIMARY KEY AUTOINCREMENT,_count INTEGER,...,use_sms INTEGER);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table whatever oldVersion and newVersion are, so every upgrade deletes all
        // pending records before recreating the schema.
        db.execSQL("DROP TABLE IF EXISTS " + OfflineDatabase.TABLE_NAME);
        onCreate(db);
    }

    /**
     * 类名：deleteAllOfflineDataEntity
     * 功能说明：删除表中的所有离线数据
     */
    public static void deleteAllOfflineDataEntity() {
        try {
            SQLiteDatabase db = getDatabase();
            // A null where clause deletes every row; AUTOINCREMENT still keeps later ids above the
            // deleted ones.
            db.delete(OfflineDatabase.TABLE_NAME, null, null);
        } catch (Exception e) {
            LogUtils.d("OfflineDatabaseHelper", "deleteAllOfflineDataEntity:" + e.getMessage());
        }
    }

    /**
     * 类名：getOfflineDataEntityList
     * 功能说明：查询表中的所有离线数据
     * 返回说明：返回OfflineDataEntity对象的集合
     */
    public static List<OfflineDataEntity> getOfflineDataEntityList() {
        Cursor cursor = null;
        // Returned even after an exception, holding the entities mapped before it was thrown.
        List<OfflineDataEntity> barcodeScanInfoList = new ArrayList<OfflineDataEntity>();
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.query(OfflineDatabase.TABLE_NAME, null, null, null, null,
                    null, OfflineDatabase._ID + " DESC");

            while (cursor.moveToNext()) {
                OfflineDataEntity entity = new OfflineDataEntity();
                entity.setId(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase._ID)));
                // getColumnIndexOrThrow throws if store_time is missing, which ends the loop in
                // the catch block and returns the rows collected so far.
                entity.setTime(cursor.getLong(cursor
                        .getColumnIndexOrThrow(OfflineDatabase.STORE_TIME)));
                entity.setNumber(cursor.getString(cursor
                        .getColumnIndex(OfflineDatabase.MOBILE_NUMBER)));
                entity.setLauncherClient(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.LAUNCHER_CLIENT)));
                entity.setDial(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_DIAL_MODULE)));
                entity.setContacts(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_CONTACTS_MODULE)));
                entity.setBackup(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_BACKUP_MODULE)));
                entity.setMore(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_MORE_MODULE)));
                entity.setMerge(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_MERGE)));
                entity.setSimContacts(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.LEAD_SIM_CONTACTS)));
                entity.setCommonContacts(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_COMMON_CONTACTS)));
                entity.setMissedCall(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_MISSED_CALL)));
                entity.setOutgoingCall(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_OUTGOING_CALL)));
                entity.setIncomingCall(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_INCOMING_CALL)));
                entity.setAllCall(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.CLICK_ALL_CALL)));
                entity.setUseCall(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.USE_CALL)));
                entity.setUseSms(cursor.getInt(cursor
                        .getColumnIndex(OfflineDatabase.USE_SMS)));

                barcodeScanInfoList.add(entity);
            }
        } catch (Exception e) {
            LogUtils.d("OfflineDatabaseHelper", "getOfflineDataEntityList:" + e.getMessage());
        } finally {
            ApplicationUtils.closeCursor(cursor);
        }
        return barcodeScanInfoList;
    }

    /**
     * 类名：insertOfflineData
     * 功能说明：将OfflineDataEntity对象保存到数据表中
     * 参数说明：param entity OfType: OfflineDataEntity
     * 返回说明：返回1表示保存成功，返回0表示保存失败
     */
    public static int insertOfflineData(OfflineDataEntity entity) {
        // -1 is the error value of SQLiteDatabase.insert, so the starting value already means
        // failure.
        long flag = -1;
        ContentValues values = new ContentValues();
        // _id is not set here; SQLite assigns it on insert.
        values.put(OfflineDatabase.STORE_TIME, entity.getTime());
        values.put(OfflineDatabase.MOBILE_NUMBER, entity.getNumber());
        values.put(OfflineDatabase.LAUNCHER_CLIENT, entity.getLauncherClient());
        values.put(OfflineDatabase.CLICK_DIAL_MODULE, entity.getDial());
        values.put(OfflineDatabase.CLICK_CONTACTS_MODULE, entity.getContacts());
        values.put(OfflineDatabase.CLICK_BACKUP_MODULE, entity.getBackup());
        values.put(OfflineDatabase.CLICK_MORE_MODULE, entity.getMore());
        values.put(OfflineDatabase.CLICK_MERGE, entity.getMerge());
        values.put(OfflineDatabase.LEAD_SIM_CONTACTS, entity.getSimContacts());
        values.put(OfflineDatabase.CLICK_COMMON_CONTACTS,
                entity.getCommonContacts());
        values.put(OfflineDatabase.CLICK_MISSED_CALL, entity.getMissedCall());
        values.put(OfflineDatabase.CLICK_OUTGOING_CALL,
                entity.getOutgoingCall());
        values.put(OfflineDatabase.CLICK_INCOMING_CALL,
                entity.getIncomingCall());
        values.put(OfflineDatabase.CLICK_ALL_CALL, entity.getAllCall());
        values.put(OfflineDatabase.USE_CALL, entity.getUseCall());
        values.put(OfflineDatabase.USE_SMS, entity.getUseSms());

        // No try/catch: an error opening the database or inserting propagates to the caller
        // instead of yielding 0.
        SQLiteDatabase db = getDatabase();
        flag = db.insert(OfflineDatabase.TABLE_NAME, null, values);
        int i = 0;
        // Only -1 from insert maps to failure (0). Any new row id returns 1.
        if (flag != -1) {
            i = 1;
        }
        return i;
    }
}
