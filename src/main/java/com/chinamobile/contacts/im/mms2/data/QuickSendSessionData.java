/*
 * Keeps group-send message sessions in the SQLite table quick_send_session, one row per sent or
 * drafted message, with rows for the same recipient set sharing an md5 key built from the sorted,
 * comma-joined recipient numbers. The create factories fill a new instance with the time, key,
 * title and recipient count, and addSession inserts it and takes back the row id. Static readers
 * turn cursor rows back into instances, either directly or on Main.executor with the result posted
 * to QuickSendHistoryActivity.handler. Each delete also clears the matching
 * QuickSendSessionRowData rows by session id, and the table from getCreateSql must exist before
 * any query runs.
 */
package com.chinamobile.contacts.im.mms2.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.mms2.ui.QuickSendHistoryActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class QuickSendSessionData {
    public static final int FLAG_CMCC = 0; //中国移动发送的消息
    public static final int FLAG_OTHER = 1; //其他运营商发送的消息
    
    public static final String TABLE_NAME = "quick_send_session";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SID = "_sid";
    public static final String COLUMN_TITLE = "_title";
    public static final String COLUMN_CONTNET = "_content";
    public static final String COLUMN_CONTACT_ID = "_cid";
    public static final String COLUMN_TIME = "_time";
    public static final String COLUMN_BELONG_NUMBER = "_belong_number";
    public static final String COLUMN_FLAG = "_flag";
    public static final String COLUMN_HAS_DRAFT = "_has_draft";

    /**
     * Holds the number of recipients, not a phone number: the factories store the size of the
     * contact or number list here.
     */
    public static final String COLUMN_CONTACT_NUMBER = "_contact_number";

    /**
     * Instance fields mirror one table row; id stays 0 until addSession or a reader sets it, and
     * flag is filled by none of the readers here.
     */
    public int id; //消息session id
    public String sid; //收件人号码的md5
    public String title; //单人直接用号码,多人用前2人的号码以逗号连接
    public String content;
    public String cid;
    /**
     * Stored as "yyyy-MM-dd HH:mm:ss" text, so plain string order matches time order, and the
     * ORDER BY on this column sorts sessions by when they were made.
     */
    public String time;
    public String belongNumber;
    public int flag;
    /**
     * A value above 0 marks a draft row; readSessions skips such rows and deleteSessionHasDraft
     * removes them.
     */
    public int has_draft;
    public int contactNumber;

    // 0 群发中
    // 1 发送成功
    // 2 发送失败
    public static final int STATE_SENDING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILUE = 2;
    public static final int STATE_NOT_NOTICE = 3;

    /**
     * The list must not be empty, because contacts.get(0) is read without a check. The list is
     * also sorted in place by createSessionId, and the caller sees that new order.
     */
    public static QuickSendSessionData create(ArrayList<CachedContact> contacts) {
        QuickSendSessionData session = new QuickSendSessionData();
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
                .getInstance();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        session.time = sdf.format(new Date());
        // The key is computed before the title, so the title takes the first two numbers in sorted
        // order. For example, [139..., 135...] gives the title "135...,139...".
        session.sid = SyncHttpClient.md5Hex(createSessionId(contacts));
        if (contacts.size() > 1) {
            // With two or more recipients, only the first two numbers go into the title; a third
            // or later recipient appears only in the key and the count.
            session.title =
                    contacts.get(0).getNumber() + "," + contacts.get(1).getNumber();
        } else {
            session.title = contacts.get(0).getNumber();
        }
        session.contactNumber = contacts.size();
        return session;
    }

    /**
     * Unlike create, this accepts an empty list: the title then stays null, the count is 0, and
     * the key is the md5 of "". The caller's list is sorted in place.
     */
    public static QuickSendSessionData createFromNumbers(List<String> numbers) {
        QuickSendSessionData session = new QuickSendSessionData();
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat
                .getInstance();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        session.time = sdf.format(new Date());
        // The key is built from normalized numbers, but the title below uses the raw, sorted
        // strings, so "138-0000-1111" appears as typed in the title while the key hashes
        // "13800001111".
        session.sid = SyncHttpClient.md5Hex(createSessionIdByNumbers(numbers));
        if(numbers.size() > 1){
            session.title = numbers.get(0) + "," + numbers.get(1);
        }
        else if(numbers.size() > 0){
            session.title = numbers.get(0);
        }
        session.contactNumber = numbers.size();
        return session;
    }

    /**
     * Orders contacts by plain string comparison of their numbers, so "10086" comes before
     * "138..." whatever the lengths. A null number would throw here.
     */
    private static Comparator<CachedContact> comp = new Comparator<CachedContact>() {

        @Override
        public int compare(CachedContact cc_1, CachedContact cc_2) {
            return cc_1.getNumber().compareTo(cc_2.getNumber());
        }
    };

    /**
     * Orders raw number strings lexically, so a "+86..." entry sorts before a digit-only one
     * because of the leading '+'.
     */
    private static Comparator<String> numbercomp = new Comparator<String>() {

        @Override
        public int compare(String cc_1, String cc_2) {
            return cc_1.compareTo(cc_2);
        }
    };

    /**
     * Sorting first makes the key independent of the order the recipients were picked in: [B, A]
     * and [A, B] both give "A,B" and therefore the same md5 and the same conversation.
     */
    public static String createSessionId(ArrayList<CachedContact> contacts) {
        Collections.sort(contacts, comp);

        StringBuffer sb = new StringBuffer();
        for (int index = 0; index < contacts.size(); index++) {
            // A comma goes before every number except the first, so there is no trailing
            // separator; one contact gives just its number.
            if (index != 0) {
                sb.append(",");
            }
            sb.append(contacts.get(index).getNumber());
        }
        
        return sb.toString();
    }
    
    public static String createSessionIdByNumbers(List<String> numbers) {
        // The strings are sorted before dashes, spaces and "+86" are stripped, so the order
        // follows the raw form rather than the cleaned digits.
        Collections.sort(numbers, numbercomp);

        StringBuffer sb = new StringBuffer();
        for (int index = 0; index < numbers.size(); index++) {
            if (index != 0) {
                sb.append(",");
            }
            // The cleanup makes different spellings of a number hash the same way: "+86
            // 139-0000-2222" becomes "13900002222", and "+86" is removed wherever it appears.
            String number = numbers.get(index).replaceAll("-", "");
            number = number.replaceAll(" ", "");
            number = number.replaceAll("\\+86", "");
            sb.append(number);
        }
        
        return sb.toString();
    }

    /**
     * 保存会话到数据库
     */
    public void addSession() {
        // Every field except flag and id is written; the primary key is left for AUTOINCREMENT to
        // assign.
        SQLiteDatabase db = DatabaseHelper.getInstance()
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_SID, sid);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_CONTNET, content);
        values.put(COLUMN_CONTACT_ID, cid);
        values.put(COLUMN_TIME, time);
        values.put(COLUMN_CONTACT_NUMBER, contactNumber);
        values.put(COLUMN_BELONG_NUMBER, belongNumber);
        values.put(COLUMN_HAS_DRAFT, has_draft);
        // The returned row id becomes this object's id, which isExists and the delete methods
        // later look up; a failed insert yields the library's error value instead.
        this.id = (int) NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, values);
    }

    /**
     * 判断该会话是否已存在
     */
    public boolean isExists() {
        // The lookup uses only id, so an instance not yet inserted (id 0) is reported as missing,
        // since AUTOINCREMENT keys start at 1.
        SQLiteDatabase db = DatabaseHelper.getInstance()
                .getWritableDatabase();

        Cursor cursor = null;

        String sql = COLUMN_ID + "=?";
        String[] selectionArgs = new String[] {
                "" + this.id
        };

        cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME,
                null, sql, selectionArgs, null, null, null);

        // Any count above zero means the row exists; the cursor is closed before returning so it
        // is not leaked.
        boolean isExists = cursor.getCount() <= 0 ? false : true;
        cursor.close();

        return isExists;
    }

    /**
     * Builds the session list for one owning number, one entry per recipient key. The newest
     * message content is not necessarily the one returned, because SQLite takes the bare columns
     * from an arbitrary row of each group.
     */
    public static List<QuickSendSessionData> readUserSessions(
            String belongNumber) {
        List<QuickSendSessionData> ls = new ArrayList<QuickSendSessionData>();
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // In SQL, "<> ''" rejects both empty and NULL content, so rows never given content are
        // left out of the list.
        String sql = COLUMN_CONTNET + " <>? and " + COLUMN_BELONG_NUMBER + " =?";
        String[] selectionArgs = new String[] {
                "", belongNumber
        };
        
        // Runs a DISTINCT query grouped by the key and sorted by time descending, so the most
        // recently active recipient sets come first.
        cursor = NBSSQLiteInstrumentation.query(db, true, TABLE_NAME, null,
                sql, selectionArgs, COLUMN_SID, null, COLUMN_TIME + " desc", null);
        while (cursor.moveToNext()) {
            QuickSendSessionData session = new QuickSendSessionData();
            session.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            session.sid = cursor
                    .getString(cursor.getColumnIndex(COLUMN_SID));
            session.title = cursor.getString(cursor
                    .getColumnIndex(COLUMN_TITLE));
            session.content = cursor.getString(cursor
                    .getColumnIndex(COLUMN_CONTNET));
            session.cid = cursor.getString(cursor
                    .getColumnIndex(COLUMN_CONTACT_ID));
            session.time = cursor.getString(cursor
                    .getColumnIndex(COLUMN_TIME));
            session.contactNumber = cursor.getInt(cursor
                    .getColumnIndex(COLUMN_CONTACT_NUMBER));
            session.belongNumber = cursor.getString(cursor
                    .getColumnIndex(COLUMN_BELONG_NUMBER));
            session.has_draft = cursor.getInt(cursor
                    .getColumnIndex(COLUMN_HAS_DRAFT));
            ls.add(session);
        }
        cursor.close();
        return ls;
    }

    /**
     * Only onSuccess is ever called by the readers in this class; onFailue is never called here.
     */
    public interface OnLoadQuickSessionCallback {
        void onSuccess(List<QuickSendSessionData> ls);

        void onFailue();
    }

    /**
     * Loads the messages of one conversation off the calling thread and delivers them on the
     * handler's thread, so the callback may touch views.
     */
    public static void readSessions(final String sid,
            final OnLoadQuickSessionCallback callback) {
        Main.executor
                .execute(new Runnable() {
                    public void run() {
                        SQLiteDatabase db = DatabaseHelper.getInstance()
                                .getReadableDatabase();
                        // Drafts are excluded through has_draft <= 0, and an ascending time order
                        // lists messages oldest first, as a chat view reads.
                        String sql = COLUMN_SID + "=? and "
                                + COLUMN_CONTNET + " <>? and " + COLUMN_HAS_DRAFT + " <=0 ";
                        String[] selectionArgs = new String[] {
                                sid, ""
                        };
                        Cursor cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME,
                                null, sql, selectionArgs, null, null, COLUMN_TIME);
                        final List<QuickSendSessionData> ls = new ArrayList<QuickSendSessionData>();
                        while (cursor.moveToNext()) {
                            QuickSendSessionData session = new QuickSendSessionData();
                            session.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                            session.sid = cursor
                                    .getString(cursor.getColumnIndex(COLUMN_SID));
                            session.title = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_TITLE));
                            session.content = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_CONTNET));
                            session.cid = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_CONTACT_ID));
                            session.time = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_TIME));
                            session.contactNumber = cursor.getInt(cursor
                                    .getColumnIndex(COLUMN_CONTACT_NUMBER));
                            session.belongNumber = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_BELONG_NUMBER));
                            session.has_draft = cursor.getInt(cursor
                                    .getColumnIndex(COLUMN_HAS_DRAFT));
                            ls.add(session);
                        }
                        // The list is fully built before being posted, so closing the cursor
                        // afterwards does not affect what the callback receives. A null callback
                        // means the query runs with no result delivered.
                        if (callback != null) {
                            QuickSendHistoryActivity.handler.post(new Runnable() {
                                public void run() {
                                    callback.onSuccess(ls);
                                }
                            });
                        }
                        cursor.close();
                    }
                });
    }

    /**
     * Fetches messages of a conversation whose ids are above idStart, for example idStart 40
     * returns rows 41 and up. Unlike readSessions it keeps draft rows and sorts newest first.
     */
    public static void readSessionsAfterId(final String sid, final int idStart,
            final OnLoadQuickSessionCallback callback) {
        Main.executor
                .execute(new Runnable() {
                    public void run() {
                        SQLiteDatabase db = DatabaseHelper.getInstance()
                                .getReadableDatabase();
                        String sql = COLUMN_SID + "=? and "
                                + COLUMN_ID + ">? and " + COLUMN_CONTNET + "<>?";
                        String[] selectionArgs = new String[] {
                                sid, idStart + "", ""
                        };
                        Cursor cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME,
                                null, sql, selectionArgs, null, null, COLUMN_TIME + " desc");
                        final List<QuickSendSessionData> ls = new ArrayList<QuickSendSessionData>();
                        while (cursor.moveToNext()) {
                            QuickSendSessionData session = new QuickSendSessionData();
                            session.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                            session.sid = cursor
                                    .getString(cursor.getColumnIndex(COLUMN_SID));
                            session.title = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_TITLE));
                            session.content = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_CONTNET));
                            session.cid = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_CONTACT_ID));
                            session.time = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_TIME));
                            session.contactNumber = cursor.getInt(cursor
                                    .getColumnIndex(COLUMN_CONTACT_NUMBER));
                            session.belongNumber = cursor.getString(cursor
                                    .getColumnIndex(COLUMN_BELONG_NUMBER));
                            session.has_draft = cursor.getInt(cursor
                                    .getColumnIndex(COLUMN_HAS_DRAFT));
                            ls.add(session);
                        }
                        if (callback != null) {
                            QuickSendHistoryActivity.handler.post(new Runnable() {
                                public void run() {
                                    callback.onSuccess(ls);
                                }
                            });
                        }
                        cursor.close();
                    }
                });
    }

    /**
     * Returns null when no row has this id; the finally block closes the cursor on both the null
     * path and the normal path.
     */
    public static QuickSendSessionData getSessionFromId(int sessionId) {
        SQLiteDatabase db = DatabaseHelper.getInstance()
                .getReadableDatabase();
        String sql = COLUMN_ID + "=?";
        String[] selectionArgs = new String[] {
                "" + sessionId
        };
        Cursor cursor = null;
        try {
            cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME,
                    null, sql, selectionArgs, null, null, COLUMN_TIME);
            if (cursor.getCount() <= 0) {
                return null;
            }
            // Ids are unique, so only the first row is read; the time ordering in the query does
            // not change the result.
            cursor.moveToFirst();

            QuickSendSessionData session = new QuickSendSessionData();
            session.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            session.sid = cursor
                    .getString(cursor.getColumnIndex(COLUMN_SID));
            session.title = cursor.getString(cursor
                    .getColumnIndex(COLUMN_TITLE));
            session.content = cursor.getString(cursor
                    .getColumnIndex(COLUMN_CONTNET));
            session.cid = cursor.getString(cursor
                    .getColumnIndex(COLUMN_CONTACT_ID));
            session.time = cursor.getString(cursor
                    .getColumnIndex(COLUMN_TIME));
            session.contactNumber = cursor.getInt(cursor
                    .getColumnIndex(COLUMN_CONTACT_NUMBER));
            session.belongNumber = cursor.getString(cursor
                    .getColumnIndex(COLUMN_BELONG_NUMBER));
            session.has_draft = cursor.getInt(cursor
                    .getColumnIndex(COLUMN_HAS_DRAFT));

            return session;
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
    }

    /**
     * Takes a caller-built WHERE clause and its arguments and returns the matching ids, which the
     * delete methods use to find dependent rows.
     */
    public static List<Integer> getSessionIDList(String sql, String[] selectionArgs) {
    	List<Integer> sessionIds = new ArrayList<Integer>();
    	SQLiteDatabase db = DatabaseHelper.getInstance()
                .getReadableDatabase();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, true, TABLE_NAME,
                new String[]{COLUMN_ID}, sql, selectionArgs, null, null, null, null);
        // A null cursor yields an empty list rather than an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
            	sessionIds.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            }
            cursor.close();
        }
        return sessionIds;
    }
    
    /**
     * Removes the session row first and then its dependent QuickSendSessionRowData rows, which are
     * linked by this numeric id.
     */
    public static void deleteSessionFromId(int sessionId) {
        SQLiteDatabase db = DatabaseHelper.getInstance()
                .getWritableDatabase();
        String sql = COLUMN_ID + "=?";
        String[] selectionArgs = new String[] {
                "" + sessionId
        };
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, sql, selectionArgs);
        QuickSendSessionRowData.deleteSessionRowsFromSessionId(sessionId);
    }
    
    public static void deleteSessionHasDraft(String sid) {
        SQLiteDatabase db = DatabaseHelper.getInstance()
                .getWritableDatabase();
        String sql = COLUMN_HAS_DRAFT + " >0 and " + COLUMN_SID + "=?";
        String[] selectionArgs = new String[] {
                sid
        };
        // The ids must be collected before the delete, since afterwards the same WHERE clause
        // matches nothing and the dependent rows would stay behind.
        List<Integer> drafts = getSessionIDList(sql, selectionArgs);
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, sql, selectionArgs);
		for (Integer draft : drafts) {
			QuickSendSessionRowData.deleteSessionRowsFromSessionId(draft);
		}
	}

    /**
     * Deletes every message sharing this recipient key, drafts included, collecting ids first for
     * the same reason as deleteSessionHasDraft.
     */
    public static void deleteSessionFromId(String sid) {
        SQLiteDatabase db = DatabaseHelper.getInstance()
                .getWritableDatabase();
        String sql = COLUMN_SID + "=?";
        String[] selectionArgs = new String[] {
            sid
        };
        List<Integer> sessions = getSessionIDList(sql, selectionArgs);
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, sql, selectionArgs);
        for (Integer session : sessions) {
            QuickSendSessionRowData.deleteSessionRowsFromSessionId(session);
        }
    }
    
    /**
     * Passing a null WHERE clause deletes every row, and the dependent table is then cleared as
     * well.
     */
    public static void deleteAllSession() {
        SQLiteDatabase db = DatabaseHelper.getInstance()
                .getWritableDatabase();
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, null, null);
        QuickSendSessionRowData.deleteAllSession();
    }
    
    /**
     * Counts conversations, not messages: grouping by the key gives one row per recipient set that
     * has at least one non-empty message.
     */
    public static int getSessionCount() {
        String sql = COLUMN_CONTNET + "<>? ";
        String[] selectionArgs = new String[] {""};
        SQLiteDatabase db = DatabaseHelper.getInstance()
                .getReadableDatabase();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, true, TABLE_NAME,
                new String[] {COLUMN_SID}, sql, selectionArgs, COLUMN_SID, null, null, null);
        int res = cursor.getCount();
        cursor.close();
        return res;
    }
    
    /**
     * Produces the schema used by the queries above; IF NOT EXISTS makes repeated execution
     * harmless, but it never alters a table that already exists.
     */
    public static String getCreateSql() {
        StringBuffer sb = new StringBuffer();

        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE_NAME);

        sb.append("(");

        // 主键_id
        sb.append(COLUMN_ID).append(
                " INTEGER PRIMARY KEY AUTOINCREMENT,");

        // sid
        sb.append(COLUMN_SID).append(" TEXT,");

        // title
        sb.append(COLUMN_TITLE).append(" TEXT,");

        // 所属手机号
        sb.append(COLUMN_BELONG_NUMBER).append(" TEXT,");

        // 短信内容
        sb.append(COLUMN_CONTNET).append(" TEXT,");

        // cid
        sb.append(COLUMN_CONTACT_ID).append(" TEXT,");

        // 日期
        sb.append(COLUMN_TIME).append(" TEXT,");

        // flag
        sb.append(COLUMN_FLAG).append(" Integer,");

        // has_draft
        sb.append(COLUMN_HAS_DRAFT).append(" Integer,");

        // 联系人个数
        sb.append(COLUMN_CONTACT_NUMBER).append(" Integer");

        // The closing bracket follows the last column, which has no trailing comma, so a new
        // column added before it needs one.
        sb.append(");");

        return sb.toString();
    }
}
