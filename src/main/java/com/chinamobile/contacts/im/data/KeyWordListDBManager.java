/*
 * Stores and reads two SQLite tables in the shared database from DatabaseHelper: a keyword table
 * split by an integer type, and a table of intercepted SMS rows. Keyword writes first call
 * checkKeyWordByKeyWord, so a keyword/type pair that already has a row is reported as existing and
 * not added twice; isInterceptSms later tests every keyword of one type as a substring of a
 * message body. Intercepted messages are inserted from an SmsMessage, read back as SmsMessage
 * lists or a date-sorted MessageList, marked read, and deleted; these intercept-table mutations
 * notify DisturbeNotifier with code 8229, and deleting by id also calls the static changeListener.
 * Each database call goes through the instrumentation wrapper when the handle is a SQLiteDatabase,
 * and most query methods catch exceptions, log them and return an empty list, zero, false or null.
 */
package com.chinamobile.contacts.im.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorHaier_6380T;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorHtc802t;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorHuaWei5;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorLenovoK920;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorMTK;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorMTK5;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorOPPOQCOM1107;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorVIVO_Y27;
import com.chinamobile.contacts.im.donotdisturbe.callback.DisturbeNotifier;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 自定义拦截数据库操作
 */
@NBSInstrumented
public class KeyWordListDBManager {

    private static final String TAG = "KeyWordListDBManager";

    /**
     * Result codes of the insert and update operations
     */
    public static final int STATUS_CODE_FAIL = 0;
    public static final int STATUS_CODE_SUCCEED = 1;
    /**
     * STATUS_CODE_EXIST is returned before any write happens, whenever checkKeyWordByKeyWord finds
     * at least one row with the same keyword and type; the other two codes come from the database
     * call's own return value.
     */
    public static final int STATUS_CODE_EXIST = 2;

    public static final int KEYWORD_TYPE = 0;


    /**
     * 关键字表
     */
    public static final class KeyWordList implements BaseColumns {
        /**
         * The private constructor keeps this holder of column names from being instantiated; only
         * its constants are used, together with _ID inherited from BaseColumns as the row key for
         * updates and id ordering.
         */
        private KeyWordList() {
        }

        /**
         * The keyword table; rows are told apart by the type column, so the same keyword text may
         * exist once per type value.
         */
        public static final String TABLE_NAME = "KEYWORDLIST";
        /**
         * 级别
         */
        public static final String GRADE = "grade";
        /**
         * 关键字
         */
        public static final String KEYWORD= "keyword";
        /**
         * 类型
         */
        public static final String MOLD = "mold";
        /**
         * 是否打开
         */
        public static final String IFOFF = "isoff";
        /**
         * 记录标记 短信和电话
         */
        public static final String TYPE = "type";

        /**
         * Id for the Type_one of the entry in the database
         */
        public static final String TYPE_ONE = "type_one";
        /**
         * Id for the Type_two of the entry in the database
         */
        public static final String TYPE_TWO = "type_two";
        /**
         * Id for the Type_three of the entry in the database
         */
        public static final String TYPE_THREE = "type_three";
        /**
         * Id for the Type_four of the entry in the database
         */
        public static final String TYPE_FOUR = "type_four";
        /**
         * Id for the Type_five of the entry in the database
         */
        public static final String TYPE_FIVE = "type_five";
        /**
         * Id for the str_one of the entry in the database
         */
        public static final String STR_ONE = "str_one";
        /**
         * Id for the str_two of the entry in the database
         */
        public static final String STR_TWO = "str_two";
        /**
         * Id for the str_three of the entry in the database
         */
        public static final String STR_THREE = "str_three";
        /**
         * Id for the str_four of the entry in the database
         */
        public static final String STR_FOUR = "str_four";
        /**
         * Id for the str_five of the entry in the database
         */
        public static final String STR_FIVE = "str_five";

    }

    /**
     * Column names for the intercepted SMS table; _ID from BaseColumns is the key used by
     * getInterceptSmsById, updateInterceptSms(SmsMessage) and deleteInsertSmsMessage(int), and the
     * security column splits rows into 0 for ordinary rows and 1 for secure-box rows.
     */
    public static final class SmsIntercept implements BaseColumns {
        /**
         * Not instantiable; only the constants are used.
         */
        private SmsIntercept() {
        }

        public static final String TABLE_NAME = "intercept_sms";
        /**
         * thread id of the send/received sms
         */
        public static final String THREAD_ID = "thread_id";
        /**
         * address of the send/received sms
         */
        public static final String ADDRESS = "address";
        /**
         * container of message content of the send/received sms
         */
        public static final String BODY = "body";
        /**
         * The type of the send/received sms
         */
        public static final String TYPE = "type";
        /**
         * delivery status of the send/received sms
         */
        public static final String STATUS = "status";
        /**
         * read status of the send/received sms
         */
        public static final String READ = "read";
        /**
         * locked status of the send/received sms
         */
        public static final String LOCKED = "locked";
        /**
         * message date of the send/received sms
         */
        public static final String DATE = "date";

        public static final String SERVICE_CENTER = "service_center";

        public static final String PROTOCOL = "protocol";

        public static final String REPLY_PATH_PRESENT = "reply_path_present";

        public static final String FOLDER_ID = "folder_id";

        /**
         * SIM card of the send/received sms
         */
        public static final String PHONE_TYPE = "phone_type";

        /**
         * Id for the Type_one of the entry in the database
         */
        public static final String TYPE_ONE = "type_one";
        /**
         * Id for the Type_two of the entry in the database
         */
        public static final String TYPE_TWO = "type_two";
        /**
         * Id for the Type_three of the entry in the database
         */
        public static final String TYPE_THREE = "type_three";
        /**
         * Id for the Type_four of the entry in the database
         */
        public static final String TYPE_FOUR = "type_four";
        /**
         * Id for the Type_five of the entry in the database
         */
        public static final String TYPE_FIVE = "type_five";
        /**
         * Id for the str_one of the entry in the database
         */
        public static final String STR_ONE = "str_one";
        /**
         * Id for the str_two of the entry in the database
         */
        public static final String STR_TWO = "str_two";
        /**
         * Id for the str_three of the entry in the database
         */
        public static final String STR_THREE = "str_three";
        /**
         * Id for the str_four of the entry in the database
         */
        public static final String STR_FOUR = "str_four";
        /**
         * Id for the str_five of the entry in the database
         */
        public static final String STR_FIVE = "str_five";

        /**
         * 1 when the sms belongs to the secure box
         */
        public static final String SECURITY = "security";

        public static final String SUBJECT = "subject";

        /**
         * person of the send/received sms
         */
        public static final String PERSON = "person";

        public static final String REV_DATE = "rev_date";

        public static final String BROADCAST = "broadcast";

    }

    /**
     * Callback invoked by deleteInsertSmsMessage(int) after its delete attempt, whether or not a
     * row was removed.
     */
    public interface OnContentChangeListener {
        void onContentChange();
    }

    /**
     * A single static slot: assigning a new listener replaces the previous one, and null means no
     * callback is made.
     */
    public static OnContentChangeListener changeListener = null;

    /**
     * Adds a keyword row that carries only the keyword and type columns; grade, mold and isoff are
     * not set here. Returns STATUS_CODE_EXIST without writing when the pair is already present,
     * otherwise maps the insert result to a status code.
     */
    public static int insertKeyWordList(String keyWord, int type) {

        if(checkKeyWordByKeyWord(keyWord, type) > 0){
            return STATUS_CODE_EXIST;
        }

        ContentValues values = new ContentValues();
        values.put(KeyWordList.KEYWORD, keyWord);
        values.put(KeyWordList.TYPE, type);
        SQLiteDatabase database = DatabaseHelper.getDatabase();

        // The instanceof test holds for any non-null handle, so the insert normally goes through
        // the instrumentation wrapper; the long row id returned by insert is narrowed to int
        // before it is compared.
        final int result = (int) (database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.insert(
                database, KeyWordList.TABLE_NAME, null, values)
                : database.insert(KeyWordList.TABLE_NAME, null, values));
        if (result == 0) {
            return STATUS_CODE_FAIL;
        }
        return STATUS_CODE_SUCCEED;
    }

    /**
     * Full-row variant: sid is stored as grade, fileList as mold and limit as isoff. The duplicate
     * check still looks only at keyword and type, so the same keyword with a different grade is
     * reported as STATUS_CODE_EXIST.
     */
    public static int insertKeyWordList(int sid, String name, String fileList, int limit, int type) {

        if(checkKeyWordByKeyWord(name, type)>0){
            return STATUS_CODE_EXIST;
        }

        ContentValues values = new ContentValues();
        values.put(KeyWordList.GRADE, sid);
        values.put(KeyWordList.KEYWORD, name);
        values.put(KeyWordList.MOLD, fileList);
        values.put(KeyWordList.IFOFF, limit);
        values.put(KeyWordList.TYPE, type);

        SQLiteDatabase database = DatabaseHelper.getDatabase();

        final int result = (int) (database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.insert(
                database, KeyWordList.TABLE_NAME, null, values)
                : database.insert(KeyWordList.TABLE_NAME, null, values));
        if (result == 0) {
            return STATUS_CODE_FAIL;
        }
        return STATUS_CODE_SUCCEED;
    }

    /**
     * Rewrites the keyword and type of the row with this _ID. Because the existence check runs
     * before the update and also matches the row being edited, saving a keyword unchanged returns
     * STATUS_CODE_EXIST and writes nothing.
     */
    public static int updateKeyWordList(String name, int id, int type) {

        if(checkKeyWordByKeyWord(name, type)>0){
            return STATUS_CODE_EXIST;
        }

        String conditioning = KeyWordList._ID + "=?";
        String[] keywords = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put(KeyWordList.KEYWORD, name);
        values.put(KeyWordList.TYPE, type);

        SQLiteDatabase database = DatabaseHelper.getDatabase();

        // update returns the number of rows changed, so 0 here means no row had this id and the
        // method reports STATUS_CODE_FAIL.
        final int result = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.update(
                database, KeyWordList.TABLE_NAME, values, conditioning, keywords)
                : database.update(KeyWordList.TABLE_NAME, values, conditioning, keywords);
        if (result == 0) {
            return STATUS_CODE_FAIL;
        }
        return STATUS_CODE_SUCCEED;
    }

    /**
     * Counts rows whose keyword and type both match exactly. On any exception it logs and falls
     * through to 0, so callers treat a failed lookup the same as "not present" and go on to write.
     */
    public static int checkKeyWordByKeyWord(String name, int type) {

        String conditioning = KeyWordList.KEYWORD + "=? and " + KeyWordList.TYPE + "=?";
        String[] keywords = new String[]{name, String.valueOf(type)};
        Cursor c = null;
        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                    database,KeyWordList.TABLE_NAME, null, conditioning, keywords,
                    null, null, null)
                    : database.query(KeyWordList.TABLE_NAME, null, conditioning, keywords,
                    null, null, null);
            int count = c.getCount();

            // The finally block still runs after this return, so the cursor is closed on the
            // success path as well.
            return count;

        } catch (Exception e) {
            LogUtils.debug(TAG, "checkWhiteByNumber:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }

        return 0;
    }

    /**
     * 按类型查询关键字
     */
    public static List<InterceptNumberList> queryKeyWordList(int type) {
        // Returns the keywords of one type with the highest _ID first, each wrapped in an
        // InterceptNumberList whose contact id holds the row id and whose display name holds the
        // keyword text. A failure part-way through returns the entries built so far.
        String conditioning = KeyWordList.TYPE + "=?";
        String[] keywords = new String[]{String.valueOf(type)};

        List<InterceptNumberList> accepts = new ArrayList<InterceptNumberList>();
        Cursor c = null;
        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                    database,KeyWordList.TABLE_NAME, null, conditioning,
                    keywords, null, null, KeyWordList._ID+" DESC")
                    : database.query(KeyWordList.TABLE_NAME, null, conditioning,
                    keywords, null, null, KeyWordList._ID+" DESC");
            // moveToNext starts before the first row, so an empty result leaves the list empty
            // rather than failing.
            while (c.moveToNext()) {
                InterceptNumberList list1 = new InterceptNumberList();
                list1.setContactId(c.getInt(c.getColumnIndex(KeyWordList._ID)));
                list1.getStructuredName().setDisplayName(c.getString(c.getColumnIndex(KeyWordList.KEYWORD)));
                accepts.add(list1);
            }

        } catch (Exception e) {
            LogUtils.debug(TAG, "queryKeyWordList:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }

        return accepts;
    }

    /**
     * Removes every keyword of the given type. Unlike the single-keyword delete, this has no
     * try/catch, so a database exception reaches the caller; no listener is notified.
     */
    public static void deleteAllKeyWordList(int type) {

        String conditioning = KeyWordList.TYPE + "=?";
        String[] keywords = new String[]{String.valueOf(type)};

        SQLiteDatabase database = DatabaseHelper.getDatabase();

        if (database instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, KeyWordList.TABLE_NAME, conditioning, keywords);
        } else {
            database.delete(KeyWordList.TABLE_NAME, conditioning, keywords);
        }
    }

    /**
     * Deletes rows matching both keyword and type; exceptions are logged and swallowed, and the
     * caller gets no indication of how many rows were removed.
     */
    public static void deleteKeyWordListByKeyWord(String name, int type) {

        String conditioning = KeyWordList.KEYWORD + "=? and " + KeyWordList.TYPE + "=?";
        String[] keywords = new String[]{name, String.valueOf(type)};

        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            if (database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, KeyWordList.TABLE_NAME, conditioning, keywords);
            } else {
                database.delete(KeyWordList.TABLE_NAME, conditioning, keywords);
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "deleteKeyWordListByKeyWord:" + e.getMessage());
        }
    }

    /** The number of keywords of the given type. */
    public static int getKeyWordCount(int type) {
        // Builds the full list through queryKeyWordList and takes its size, so a query failure
        // yields 0.
        return queryKeyWordList(type).size();
    }

    /** The intercepted message with this id, or null. */
    public static SmsMessage getInterceptSmsById(int id) {
        // Queries the handle directly rather than through the instrumentation wrapper. Returns
        // null both when no row has this id and when an exception is caught.
        Cursor c = null;
        try {
            c = DatabaseHelper.getDatabase().query(SmsIntercept.TABLE_NAME, null, SmsIntercept._ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (c.moveToFirst()) {
                SmsMessage message = new SmsMessage();
                message.setId(c.getInt(c.getColumnIndex(SmsIntercept._ID)));
                message.setBody(c.getString(c.getColumnIndex(SmsIntercept.BODY)));
                message.setDate(new Date(c.getLong(c.getColumnIndex(SmsIntercept.DATE))));
                message.setThreadId(c.getInt(c.getColumnIndex(SmsIntercept.THREAD_ID)));
                message.setBoxType(c.getInt(c.getColumnIndex(SmsIntercept.TYPE)));
                message.setRead(c.getInt(c.getColumnIndex(SmsIntercept.READ)));
                message.setPhoneType(c.getInt(c.getColumnIndex(SmsIntercept.PHONE_TYPE)));
                // The single address column is assigned by box type: 4 puts it in the recipient
                // field, any other value (for example 1) in the sender field.
                if (message.getBoxType() == 4) {
                    message.setTo(c.getString(c.getColumnIndex(SmsIntercept.ADDRESS)));
                } else {
                    message.setFrom(c.getString(c.getColumnIndex(SmsIntercept.ADDRESS)));
                }
                return message;
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "getInterceptSmsById:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }
        return null;
    }

    /**
     * Equivalent to getInterceptSmsList(null, false): every ordinary (security 0) row, highest _ID
     * first.
     */
    public static List<SmsMessage> getInterceptSmsList() {

       return getInterceptSmsList(null,false);
    }

    /**
     * Picks one of three queries. With no address and isSecurity false it returns all security-0
     * rows by _ID descending; with no address and isSecurity true it returns security-1 rows
     * grouped by address, giving one row per address; with an address it returns every row for
     * that address, of either security value, by _ID ascending.
     */
    public static List<SmsMessage> getInterceptSmsList(String address,boolean isSecurity) {

        String conditioning = null;
        String[] keywords = null;

        List<SmsMessage> accepts = new LinkedList<SmsMessage>();
        Cursor c = null;
        try {
            if (address == null) {
                if (!isSecurity) {
                    conditioning = SmsIntercept.SECURITY + "==0";
                    SQLiteDatabase database = DatabaseHelper.getDatabase();
                    c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                            database, SmsIntercept.TABLE_NAME, null, conditioning,
                            keywords, null, null, SmsIntercept._ID + " DESC")
                            : database.query(SmsIntercept.TABLE_NAME, null, conditioning,
                            keywords, null, null, SmsIntercept._ID + " DESC");
                } else {
                    // The GROUP BY on address below collapses each address to a single row, so
                    // this branch serves as a per-address listing of the secure box rather than a
                    // full message list.
                    conditioning = SmsIntercept.SECURITY + "==1";
                    SQLiteDatabase database = DatabaseHelper.getDatabase();
                    c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                            database, SmsIntercept.TABLE_NAME, null, conditioning,
                            keywords, SmsIntercept.ADDRESS, null, SmsIntercept._ID + " DESC")
                            : database.query(SmsIntercept.TABLE_NAME, null, conditioning,
                            keywords, SmsIntercept.ADDRESS, null,  SmsIntercept._ID + " DESC");
                }
            } else {
                // When an address is given, isSecurity is not consulted at all.
                conditioning = SmsIntercept.ADDRESS + "=?";
                keywords = new String[]{address};
                SQLiteDatabase database = DatabaseHelper.getDatabase();
                c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                        database, SmsIntercept.TABLE_NAME, null, conditioning,
                        keywords, null, null, SmsIntercept._ID + " ASC")
                        : database.query(SmsIntercept.TABLE_NAME, null, conditioning,
                        keywords, null, null,  SmsIntercept._ID + " ASC");
            }

            // The date column is looked up with getColumnIndexOrThrow; if it is missing the
            // exception is caught below and the method returns the messages mapped before that
            // row.
            while (c.moveToNext()) {
                SmsMessage list = new SmsMessage();
                list.setId(c.getInt(c.getColumnIndex(SmsIntercept._ID)));
                list.setBody(c.getString(c.getColumnIndex(SmsIntercept.BODY)));
                list.setDate(new Date(c.getLong(c.getColumnIndexOrThrow(SmsIntercept.DATE))));
                list.setThreadId(c.getInt(c.getColumnIndex(SmsIntercept.THREAD_ID)));
                list.setBoxType(c.getInt(c.getColumnIndex(SmsIntercept.TYPE)));
                list.setRead(c.getInt(c.getColumnIndex(SmsIntercept.READ)));
                list.setPhoneType(c.getInt(c.getColumnIndex(SmsIntercept.PHONE_TYPE)));
                // Same rule as getInterceptSmsById: box type 4 stores the address as recipient,
                // any other type as sender.
                if (list.getBoxType() == 4) {
                    list.setTo(c.getString(c.getColumnIndex(SmsIntercept.ADDRESS)));
                } else {
                    list.setFrom(c.getString(c.getColumnIndex(SmsIntercept.ADDRESS)));
                }
                accepts.add(list);
            }

        } catch (Exception e) {
            LogUtils.debug(TAG, "getInterceptSmsList:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }

        return accepts;
    }

    /**
     * Returns every row for this address, oldest date first. The address is always set as sender,
     * whatever the box type, and the read flag is not copied.
     */
    public static List<SmsMessage> getInterceptMsgByAdress(String userId) {
        String conditioning = SmsIntercept.ADDRESS + "=?";
        String[] keywords = new String[]{userId};

        List<SmsMessage> accepts = new LinkedList<SmsMessage>();
        Cursor c = null;
        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                    database,SmsIntercept.TABLE_NAME, null, conditioning,
                    keywords, null, null, SmsIntercept.DATE + " ASC")
                    : database.query(SmsIntercept.TABLE_NAME, null, conditioning,
                    keywords, null, null, SmsIntercept.DATE + " ASC");

            while (c.moveToNext()) {
                SmsMessage list = new SmsMessage();
                list.setId(c.getInt(c.getColumnIndex(SmsIntercept._ID)));
                list.setFrom(c.getString(c.getColumnIndex(SmsIntercept.ADDRESS)));
                list.setBody(c.getString(c.getColumnIndex(SmsIntercept.BODY)));
                list.setDate(new Date(c.getLong(c.getColumnIndexOrThrow(SmsIntercept.DATE))));
                list.setThreadId(c.getInt(c.getColumnIndex(SmsIntercept.THREAD_ID)));
                list.setBoxType(c.getInt(c.getColumnIndex(SmsIntercept.TYPE)));
                list.setPhoneType(c.getInt(c.getColumnIndex(SmsIntercept.PHONE_TYPE)));
                accepts.add(list);
            }

        } catch (Exception e) {
            LogUtils.debug(TAG, "getInterceptSmsList:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }

        return accepts;

    }
    /**
     * With isSecurity true only security-1 rows for the address are returned; with false there is
     * no security filter, so rows of both values come back. Results are ordered by date ascending
     * and, unlike the one-argument variant, also carry the locked flag.
     */
    public static List<SmsMessage> getInterceptMsgByAdress(String adress,boolean isSecurity) {

        String conditioning = null;
        String[] keywords = new String[]{adress};

        List<SmsMessage> accepts = new LinkedList<SmsMessage>();
        Cursor c = null;
        try {
            // Example: for address "10086" and isSecurity true the selection becomes address=? and
            // security =1 with "10086" bound to the placeholder.
            if (isSecurity)
                conditioning = SmsIntercept.ADDRESS + "=? and " + SmsIntercept.SECURITY +" =1";
            else
                conditioning = SmsIntercept.ADDRESS + "=?";
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                    database,SmsIntercept.TABLE_NAME, null, conditioning,
                    keywords, null, null, SmsIntercept.DATE + " ASC")
                    : database.query(SmsIntercept.TABLE_NAME, null, conditioning,
                    keywords, null, null,  SmsIntercept.DATE + " ASC");

            while (c.moveToNext()) {
                SmsMessage list = new SmsMessage();
                list.setId(c.getInt(c.getColumnIndex(SmsIntercept._ID)));
                list.setFrom(c.getString(c.getColumnIndex(SmsIntercept.ADDRESS)));
                list.setBody(c.getString(c.getColumnIndex(SmsIntercept.BODY)));
                list.setDate(new Date(c.getLong(c.getColumnIndexOrThrow(SmsIntercept.DATE))));
                list.setThreadId(c.getInt(c.getColumnIndex(SmsIntercept.THREAD_ID)));
                list.setBoxType(c.getInt(c.getColumnIndex(SmsIntercept.TYPE)));
                list.setPhoneType(c.getInt(c.getColumnIndex(SmsIntercept.PHONE_TYPE)));
                list.setLocked(c.getInt(c.getColumnIndex(SmsIntercept.LOCKED)));
                accepts.add(list);
            }

        } catch (Exception e) {
            LogUtils.debug(TAG, "getInterceptSmsList:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }

        return accepts;

    }

    /**
     * Counts rows with read 0 that are not in the secure box, so unread security-1 rows are never
     * included. Returns 0 when the query fails.
     */
    public static int getInterceptUnReadSmsCount() {

        String conditioning = null;
        String[] keywords = null;

        Cursor c = null;
        try {
            conditioning = SmsIntercept.READ + "=? and " + SmsIntercept.SECURITY+"!=1";
            keywords = new String[]{String.valueOf(0)};
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                    database,SmsIntercept.TABLE_NAME, null, conditioning,
                    keywords, null, null, null)
                    : database.query(SmsIntercept.TABLE_NAME, null, conditioning,
                    keywords, null, null, null);
            int count = c.getCount();

            return count;
        } catch (Exception e) {
            LogUtils.debug(TAG, "getInterceptSmsCount:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }

        return 0;
    }


    /**
     * Builds one intercept row from the message and inserts it. There is no try/catch, so a null
     * body or date throws to the caller before anything is written. The address comes from the
     * sender if set, otherwise the recipient, trimmed; when both are null the address column is
     * left unset.
     */
    public static int insertSmsMessage(SmsMessage message) {
        ContentValues values = new ContentValues();
        values.put(SmsIntercept.THREAD_ID, message.getThreadId());
        values.put(SmsIntercept.BODY, message.getBody().trim());
        if (message.getFrom() != null)
            values.put(SmsIntercept.ADDRESS, message.getFrom().trim());
        else if (message.getTo() != null)
            values.put(SmsIntercept.ADDRESS, message.getTo().trim());
        values.put(SmsIntercept.TYPE, message.getBoxType());
        values.put(SmsIntercept.STATUS, message.getStatus());
        values.put(SmsIntercept.READ, message.getRead());
        values.put(SmsIntercept.DATE, message.getDate().getTime());
         // The phone_type column is written only when Build.MODEL exactly matches one of the
         // device models listed in these checks, a few of them also requiring SDK_INT 21 or above;
         // on all other devices the column is left unset.
         if (Build.MODEL.equals("SM-G9008W") || Build.MODEL.equals("SM-G5308W") || Build.MODEL.equals("SM-N9108W") || Build.MODEL.equals("SM-G7508W")
                || Build.MODEL.equals("k2v1_64_op01") ||((Build.MODEL.equals("Lenovo Z2") || Build.MODEL.equals("Lenovo K920"))&& Build.VERSION.SDK_INT >= 21 )
                 || Build.MODEL.equals("D557") || Build.MODEL.equals("Hisense M10-M")
                 || Build.MODEL.equals("Hisense M20-M") || Build.MODEL.equals("LG-D858")
                 || Build.MODEL.equals("CHE-TL00")|| Build.MODEL.equals("HUAWEI ROCK-TL00")
                 || Build.MODEL.equals("HL-6385T")|| Build.MODEL.equals("GN9006")
                 || Build.MODEL.equals("TCL P335M")|| Build.MODEL.equals("vivo Y13i")
                 || Build.MODEL.equals("HUAWEI MT7-TL00")|| Build.MODEL.equals("Lenovo A5860")
                 || Build.MODEL.equals("T-smart L828")|| Build.MODEL.equals("W900")
                 )
             values.put(SmsIntercept.PHONE_TYPE, message.getPhoneType());
         // For this model the value comes from a static field of a SIM accessor class rather than
         // from the message; the later checks follow the same pattern with other accessor fields.
         if (Build.MODEL.equals("vivo X5Pro L") )
             values.put(SmsIntercept.PHONE_TYPE, Long.valueOf(MultiSimCardAccessorMTK5.sim_card2));
         if (Build.MODEL.equals("CP8712") || "Coolpad 8690_T00".equals(Build.MODEL))
             values.put(SmsIntercept.PHONE_TYPE, message.getPhoneType());
         if((Build.MODEL.equals("HTC D820mt") || Build.MODEL.equals("HTC D820ts")))
             values.put(SmsIntercept.PHONE_TYPE,  MultiSimCardAccessorHtc802t.simslot);

         if (Build.MODEL.equals("vivo Y28L"))
             values.put(SmsIntercept.PHONE_TYPE, MultiSimCardAccessorVIVO_Y27.simslot1);
         // ContentValues.put replaces an earlier value for the same key, so a model that appears
         // both in the first list and in this one ends up with the accessor field written here,
         // not the message's phone type.
         if (Build.MODEL.equals("k52v2") || Build.MODEL.equals("R7t") || Build.MODEL.equals("HTC D626t") || Build.MODEL.equals("W900")
                 ||Build.MODEL.equals("m1 note") || "Coolpad7295".equals(Build.MODEL)
                || Build.MODEL.equals("HOSIN V708T")) {
             values.put(SmsIntercept.PHONE_TYPE, MultiSimCardAccessorMTK.simslot1);
         }
        if (Build.MODEL.equals("K-Touch K1")) {
            values.put(SmsIntercept.PHONE_TYPE, MultiSimCardAccessorLenovoK920.mms_card);
        }
        // Each of these blocks runs independently of the others; when several match the same
        // model, the last put wins.
        if (Build.MODEL.equals("HL-6380T") || Build.MODEL.equals("HL-6370T") || Build.MODEL.equals("Coolpad 8106")
                 || Build.MODEL.equals("Lenovo A3900"))
             values.put(SmsIntercept.PHONE_TYPE, MultiSimCardAccessorHaier_6380T.sim_card2);       if (Build.MODEL.equals("1207") || Build.MODEL.equals("A31t")) {
             values.put(SmsIntercept.PHONE_TYPE, MultiSimCardAccessorOPPOQCOM1107.simslot);        }

         if (Build.MODEL.equals("unknown M100-TL00") || Build.MODEL.equals("HBO-TL00")) {
             values.put(SmsIntercept.PHONE_TYPE, MultiSimCardAccessorHuaWei5.simType);        }
         if (Build.MODEL
                 .equals("Coolpad 8675-A") || Build.MODEL.equals("Coolpad 8021D")
                 || Build.MODEL.equals("Coolpad 8297-T01")
                 || Build.MODEL.equals("Coolpad Y75")
                 || Build.MODEL.equals("CP8702D")
                 || Build.MODEL.equals("Coolpad 8675-HD")
                 || Build.MODEL.equals("Coolpad 8675-F01")
                 ||"Coolpad 8690_T00".equals(Build.MODEL)
                 ||Build.MODEL.equals("HUAWEI ROCK-TL00")
                 ||Build.MODEL.equals("Coolpad Y90")|| Build.MODEL.equals("Coolpad Y82-820")
                 ) {

             values.put(SmsIntercept.PHONE_TYPE, message.getPhoneType());
        }

        // Only a security value of exactly 1 is stored as 1; anything else, for example 2, is
        // stored as 0, so the column holds only the two values the queries filter on.
        if (message.getSecurity() == 1)
            values.put(SmsIntercept.SECURITY, message.getSecurity());
        else
            values.put(SmsIntercept.SECURITY, 0);

        SQLiteDatabase database = DatabaseHelper.getDatabase();
        // insert returns -1 when the row could not be written, which the check below maps to
        // STATUS_CODE_FAIL.
        final int result = (int) (database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.insert(
                database, SmsIntercept.TABLE_NAME, null, values)
                : database.insert(SmsIntercept.TABLE_NAME, null, values));

        // Listeners are notified before the result is checked, so they are told about the change
        // even when the insert failed.
        DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8229));

        if (result == -1) {
            return STATUS_CODE_FAIL;
        }
        return STATUS_CODE_SUCCEED;
    }


    /**
     * Deletes every intercepted row for the address, in both the ordinary and the secure box.
     * Returns false on an exception or when no row matched, and in those cases does not notify.
     */
    public static boolean deleteInsertSmsMessage(String address) {

        String conditioning = SmsIntercept.ADDRESS + "=?";
        String[] keywords = new String[]{address};

        final int result;
        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            result = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.delete(
                    database, SmsIntercept.TABLE_NAME, conditioning, keywords)
                    : database.delete(SmsIntercept.TABLE_NAME, conditioning, keywords);
        } catch (Exception e) {
            LogUtils.debug(TAG, "deleteKeyWordListByKeyWord:" + e.getMessage());
            return false;
        }
        if (result <= 0) {
            return false;
        }
        // A notification failure is only logged; the method still returns true because rows were
        // already deleted.
        try {
            DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8229));
        } catch (Exception e) {
            LogUtils.debug(TAG, "deleteKeyWordListByKeyWord:" + e.getMessage());
        }
        return true;
    }

    /**
     * Clears the whole intercept table. The notification sits in the same try block, so it is
     * skipped if the delete throws.
     */
    public static void deleteInsertSmsMessage() {

        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            if (database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) database, SmsIntercept.TABLE_NAME, null, null);
            } else {
                database.delete(SmsIntercept.TABLE_NAME, null, null);

            }
            DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8229));
        } catch (Exception e) {
            LogUtils.debug(TAG, "deleteInsertSmsMessage:" + e.getMessage());
        }
    }

    /**
     * Deletes one row by _ID and returns true only when a row was removed.
     */
    public static boolean deleteInsertSmsMessage(int sid) {

        String conditioning = SmsIntercept._ID + "=?";
        String[] keywords = new String[]{String.valueOf(sid)};

        boolean flag = false;

        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
           final int result = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.delete(
                    database,SmsIntercept.TABLE_NAME, conditioning, keywords)
                   : database.delete(SmsIntercept.TABLE_NAME, conditioning, keywords);
           if (result > 0 ) {
                flag = true;
           }
        } catch (Exception e) {
            LogUtils.debug(TAG, "deleteKeyWordListByKeyWord:" + e.getMessage());
        }
        // The notification and the change listener run even when nothing was deleted or the delete
        // threw; this call is outside the try, so an exception from it reaches the caller.
        DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8229));
        if (changeListener != null) {
            changeListener.onContentChange();
        }
        return flag;
    }

    /**
     * Reports whether any keyword of the given type appears in the body. A null or empty body
     * returns false without touching the database.
     */
    public static boolean isInterceptSms(String body,int type) {

        if(TextUtils.isEmpty(body))
            return false;

        String conditioning = KeyWordList.TYPE + "=?";
        String[] keywords = new String[]{String.valueOf(type)};

        Cursor c = null;
        try {
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            c = database instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                    database,KeyWordList.TABLE_NAME, null, conditioning,
                    keywords, null, null, KeyWordList._ID+" DESC")
                    : database.query(KeyWordList.TABLE_NAME, null, conditioning,
                    keywords, null, null, KeyWordList._ID+" DESC");

            while (c.moveToNext()) {
                // String.contains is an exact, case-sensitive substring test; for example, the
                // keyword "loan" matches the body "cheap loan now". The first match ends the scan,
                // and a null keyword makes contains throw, which the catch turns into false
                // without checking later keywords.
                if(body.contains(c.getString(c.getColumnIndex(KeyWordList.KEYWORD)))){
                    return true;
                }
            }
            return false;

        } catch (Exception e) {
            LogUtils.debug(TAG, "getInterceptSmsList:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(c);
        }

        return false;
    }

    /**
     * Marks every unread row as read, in both the ordinary and the secure box, then notifies.
     * Exceptions are not caught here.
     */
    public static void updateInterceptSms() {

        String conditioning = SmsIntercept.READ + "=?";
        String[] keywords = new String[]{String.valueOf(0)};

        ContentValues values = new ContentValues();
        values.put(SmsIntercept.READ, 1);

        SQLiteDatabase database = DatabaseHelper.getDatabase();

        if (database instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.update((SQLiteDatabase) database, SmsIntercept.TABLE_NAME, values, conditioning, keywords);
        } else {
            database.update(SmsIntercept.TABLE_NAME, values, conditioning, keywords);

        }
        DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8229));
    }

    /**
     * Marks the single row whose _ID equals message.getId() as read. The id is written directly
     * into the selection, so no selection arguments are passed; listeners are notified even when
     * no row matched.
     */
    public static void updateInterceptSms(SmsMessage message ) {

        ContentValues values = new ContentValues();
        values.put(SmsIntercept.READ, 1);

        SQLiteDatabase database = DatabaseHelper.getDatabase();

        String conditioning =SmsIntercept._ID + "=" + message.getId() ;
        if (database instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.update((SQLiteDatabase) database, SmsIntercept.TABLE_NAME, values, conditioning, null);
        } else {
            database.update(SmsIntercept.TABLE_NAME, values, conditioning, null);

        }
        DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8229));
    }

    /**
     * Loads every row for the address into a MessageList. Rows are read by _ID descending, but the
     * list is re-sorted by date before it is returned, so callers see oldest first.
     */
    public static MessageList getMessageList(String address) {
        MessageList messages = new MessageList();
        String conditioning = SmsIntercept.ADDRESS + "=?";
        String[] keywords = new String[]{address};

        Cursor cursor = null;

        try{
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            cursor = db instanceof SQLiteDatabase ? NBSSQLiteInstrumentation.query(
                    db, SmsIntercept.TABLE_NAME, null, conditioning,
                    keywords, null, null, SmsIntercept._ID + " DESC")
                    : db.query(SmsIntercept.TABLE_NAME, null, conditioning,
                    keywords, null, null, SmsIntercept._ID + " DESC");
            // The null check lets a null cursor from the query skip the loop instead of throwing.
            while (null != cursor && cursor.moveToNext()) {
                // Each row has its own try: a row that cannot be mapped, for example one with a
                // null address, whose trim would throw, is skipped and the remaining rows are
                // still added.
                try{
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(SmsIntercept._ID));
                int threadId = cursor.getInt(cursor.getColumnIndexOrThrow(SmsIntercept.THREAD_ID));
                String fromAddress = cursor.getString(cursor.getColumnIndexOrThrow(SmsIntercept.ADDRESS));
                String body = cursor.getString(cursor.getColumnIndexOrThrow(SmsIntercept.BODY));
                Long date = cursor.getLong(cursor.getColumnIndexOrThrow(SmsIntercept.DATE));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow(SmsIntercept.TYPE));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(SmsIntercept.STATUS));
                int read = cursor.getInt(cursor.getColumnIndexOrThrow(SmsIntercept.READ));
                SmsMessage sms = new SmsMessage();
                sms.setBody(body);
                sms.setStatus(status);
                sms.setBoxType(type);
                sms.setId(id);
                sms.setThreadId(threadId);
                sms.setDate(new Date(date));
                // Unlike the other readers, this uses a threshold: box types 2 and above (for
                // example 2 or 4) store the address as recipient, types below 2 (for example 1) as
                // sender.
                if(sms.getBoxType() >= 2){
                    sms.setTo(fromAddress.trim());
                }else {
                    sms.setFrom(fromAddress.trim());
                }
                sms.setRead(read);
                messages.add(sms);
                }catch(Exception e){
                    // skip rows that cannot be read
                }
            }
        }catch(Exception e) {
            LogUtils.debug(TAG, "getMessageList:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
        // Collections.sort is stable, so messages with equal dates keep the _ID-descending order
        // they were read in.
        Collections.sort(messages, new MessageComparator());
        return messages;
    }


    /**
     * Orders messages by date, earliest first; a message with a null date makes compare throw
     * NullPointerException.
     */
    public static final class MessageComparator implements Serializable,
            Comparator<Message> {

        /**
         * Fixes the serial version id instead of letting the runtime compute one from the class
         * shape.
         */
        private static final long serialVersionUID = 1l;

        @Override
        public int compare(Message msg1, Message msg2) {
            // Date.compareTo returns a negative value when msg1 is earlier, zero when the times
            // are equal and a positive value otherwise.
            return msg1.getDate().compareTo(msg2.getDate());
        }

    }
}
