/*
 * Stores, updates and queries rows of the quick_send_session_row SQLite table. Each row ties a
 * number, a session id (_sid) and a parent id (_pid) to content, a time string and an integer
 * state. An instance built with the five-argument constructor gets a fresh UUID and a current
 * timestamp, and addRowData persists it. The static methods then read or change rows by id, _pid,
 * _sid or number. Each method fetches its database from DatabaseHelper's singleton on every call
 * and goes through NBSSQLiteInstrumentation. The shared date format stamps rows, and
 * updateToFailueWhenExpired parses it back to move state-0 rows older than three minutes to state
 * 2, the state the failure queries select.
 */
package com.chinamobile.contacts.im.mms2.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@NBSInstrumented
public class QuickSendSessionRowData {
    public static final String TABLE_NAME = "quick_send_session_row";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PARENT_ID = "_pid";
    public static final String COLUMN_NUMBER = "_number";
    public static final String COLUMN_SESSION_ID = "_sid";
    public static final String COLUMN_CONTACT_ID = "_cid";
    public static final String COLUMN_CONTNET = "_content";
    public static final String COLUMN_STATE = "_state";
    public static final String COLUMN_FLAG = "_flag";
    public static final String COLUMN_TIME = "_time";

    public String sid;
    public String number;
    /**
     * Primary key value. The full constructor sets it to a random UUID string; after the no-arg
     * constructor it stays null until a query fills it.
     */
    public String id;
    /**
     * Held as int but stored in a TEXT column, so queries bind it as a decimal string (pid 5 binds
     * as "5").
     */
    public int pid;
    public String cid;
    public String content;
    /**
     * Defaults to 0. The code counts states 0, 1 and 2 separately, and only state-0 rows are
     * candidates for expiry to 2.
     */
    public int state;
    /**
     * Local time text in yyyy-MM-dd HH:mm:ss. Its fixed-width, most-significant-first layout lets
     * ORDER BY _time sort rows chronologically as plain text.
     */
    public String time;
    public int tag;
    public int flag;

    /**
     * Shared by the constructor and the expiry pass. The pattern is applied once in the static
     * block, so stamping and parsing use the same layout.
     */
    private static SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
    static {
        format.applyPattern("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Builds a new unsaved row with a fresh UUID id and the current time. State and flag stay 0
     * until set, so a row inserted unchanged is eligible for updateToFailueWhenExpired.
     */
    public QuickSendSessionRowData(String sid, int pid, String number, String cid, String content) {
        id = UUID.randomUUID().toString();
        this.sid = sid;
        this.pid = pid;
        this.number = number;
        this.cid = cid;
        this.content = content;
        time = format.format(new Date());
    }

    /**
     * Empty instance that the query methods fill field by field. getRow and getRowByPidAndNumber
     * return one like this unchanged when nothing matches.
     */
    public QuickSendSessionRowData() {
    }

    /**
     * Inserts each column of this instance as a new row, including whatever state and flag
     * currently hold; tag is not written.
     */
    public void addRowData() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_PARENT_ID, pid);
        values.put(COLUMN_NUMBER, number);
        values.put(COLUMN_SESSION_ID, sid);
        values.put(COLUMN_CONTACT_ID, cid);
        values.put(COLUMN_CONTNET, content);
        values.put(COLUMN_STATE, state);
        values.put(COLUMN_FLAG, flag);
        values.put(COLUMN_TIME, time);
        NBSSQLiteInstrumentation.insert(db, TABLE_NAME, null, values);
    }

    /**
     * Changes only the row whose _id equals this instance's id; the in-memory state field keeps
     * its old value.
     */
    public void updateState(int state) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, state);
        NBSSQLiteInstrumentation.update(db, TABLE_NAME, values, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Sets state on every row that has both this number and this pid, so all duplicates of that
     * pair change together.
     */
    public static void updateState(String number, int pid, int state) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, state);
        NBSSQLiteInstrumentation.update(db, TABLE_NAME, values, COLUMN_NUMBER + "=? and " + COLUMN_PARENT_ID + "=?", new String[]{number, pid+""});
    }

    /**
     * Reads only the first cursor row, so with ascending _time order this is the earliest matching
     * row. With no match, the result is a blank instance rather than null, so callers must check a
     * field such as id.
     */
    public static QuickSendSessionRowData getRowByPidAndNumber(int pid,String number){
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        QuickSendSessionRowData rowData = new QuickSendSessionRowData();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, null, COLUMN_PARENT_ID + "=? and "+COLUMN_NUMBER + "=?",
                new String[]{pid+"",number}, null, null, COLUMN_TIME);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                rowData.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                rowData.pid = cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID));
                rowData.number = cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER));
                rowData.sid = cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_ID));
                rowData.cid = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
                rowData.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTNET));
                rowData.time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                rowData.state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                rowData.flag = cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG));
            }
            cursor.close();
        }
        return rowData;
    }

    /**
     * Selects by _pid. Rows come ordered by state descending, so state-2 rows precede state 1,
     * then state 0. Returns an empty list when none match.
     */
    public static List<QuickSendSessionRowData> queryRowDataById(int pid) {
        List<QuickSendSessionRowData> arr = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, null, "_pid=?", new String[]{pid+""}, null, null, COLUMN_STATE+" desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                QuickSendSessionRowData rowData = new QuickSendSessionRowData();
                rowData.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                rowData.pid = cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID));
                rowData.number = cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER));
                rowData.sid = cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_ID));
                rowData.cid = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
                rowData.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTNET));
                rowData.time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                rowData.state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                rowData.flag = cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG));
                arr.add(rowData);
            }
            cursor.close();
        }
        return arr;
    }

    /**
     * All rows under pid whose state is 2, oldest _time first.
     */
    public static List<QuickSendSessionRowData> queryRowDataFailue(int pid) {
        List<QuickSendSessionRowData> arr = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, null, COLUMN_PARENT_ID + "=? and " + COLUMN_STATE + "=?", new String[]{pid+"","2"}, null, null, COLUMN_TIME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                QuickSendSessionRowData rowData = new QuickSendSessionRowData();
                rowData.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                rowData.pid = cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID));
                rowData.number = cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER));
                rowData.sid = cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_ID));
                rowData.cid = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
                rowData.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTNET));
                rowData.time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                rowData.state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                rowData.flag = cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG));
                arr.add(rowData);
            }
            cursor.close();
        }
        return arr;
    }

    /**
     * Distinct numbers among rows with this session id. The distinct flag and the grouping by
     * _number both collapse repeats, so a number used in three rows appears once.
     */
    public static List<String> queryNumbersFormSid(String sid) {
        List<String> arr = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, true, TABLE_NAME, new String[]{COLUMN_NUMBER}, COLUMN_SESSION_ID + "=?", new String[]{sid}, COLUMN_NUMBER, null, null, null);
        while (cursor.moveToNext()) {
            // Column 0 is _number, the only column requested.
            String c = cursor.getString(0);
            arr.add(c);
        }
        cursor.close();
        return arr;
    }

    /**
     * Sets state on the single row whose _id matches id.
     */
    public static void updateState(String sid, String id, int state) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, state);
        NBSSQLiteInstrumentation.update(db, TABLE_NAME, values, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Builds "_pid=<pid> and ( _number=? or ... ) " with one bound argument per number. For
     * example, pid 5 and numbers [a, b] yield "_pid=5 and ( _number=? or _number=? ) " with args
     * [a, b]. A null or empty list leaves only the _pid test, so every row under that pid changes.
     */
    public static void updateStates(List<String> numbers, int pid, int state) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, state);

        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        sb.append(COLUMN_PARENT_ID + "=" + pid);
        if (numbers != null && numbers.size() > 0) {
            sb.append(" and ( ");
            for (int i = 0; i < numbers.size(); i++) {
                if (i != 0) {
                    sb.append(" or ");
                }
                sb.append(COLUMN_NUMBER + "=?");
                // String.valueOf turns a null element into the text "null" rather than a null bind
                // argument.
                args.add(String.valueOf(numbers.get(i)));
            }
            sb.append(" ) ");
        }
        NBSSQLiteInstrumentation.update(db, TABLE_NAME, values, sb.toString(), args.toArray(new String[0]));
    }

    /**
     * Same where clause as updateStates, but each list item contributes its number field.
     */
    public static void updateRowsStates(List<QuickSendSessionRowData> numbers, int pid, int state) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, state);

        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        sb.append(COLUMN_PARENT_ID + "=" + pid);
        if (numbers != null && numbers.size() > 0) {
            sb.append(" and ( ");
            for (int i = 0; i < numbers.size(); i++) {
                if (i != 0) {
                    sb.append(" or ");
                }
                sb.append(COLUMN_NUMBER + "=?");
                args.add(String.valueOf(numbers.get(i).number));
            }
            sb.append(" ) ");
        }
        NBSSQLiteInstrumentation.update(db, TABLE_NAME, values, sb.toString(), args.toArray(new String[0]));
    }

    /**
     * Returns three counts for rows under pId: index 0 holds state 1, index 1 holds state 2 and
     * index 2 holds state 0. Each count uses its own compiled statement, which is closed before
     * the next one is compiled.
     */
    public static int[] getSessionCount(int pId) {
        int[] count = new int[3];
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // pId is written as a quoted literal such as '5', so it compares with the TEXT _pid column
        // as text.
        SQLiteStatement sqLiteStatement = db.compileStatement("select count(*) from " + TABLE_NAME + " where " + COLUMN_STATE + " = 1 and " + COLUMN_PARENT_ID + " = '" + pId + "'");
        count[0] = (int) sqLiteStatement.simpleQueryForLong();
        sqLiteStatement.close();

        sqLiteStatement = db.compileStatement("select count(*) from " + TABLE_NAME + " where " + COLUMN_STATE + " = 2 and " + COLUMN_PARENT_ID + " = '" + pId + "'");
        count[1] = (int) sqLiteStatement.simpleQueryForLong();
        sqLiteStatement.close();

        sqLiteStatement = db.compileStatement("select count(*) from " + TABLE_NAME + " where " + COLUMN_STATE + " = 0 and " + COLUMN_PARENT_ID + " = '" + pId + "'");
        count[2] = (int) sqLiteStatement.simpleQueryForLong();
        sqLiteStatement.close();

        return count;

    }

    /**
     * True when at least one row in this session has state 2.
     */
    public static boolean hasAnyFailueSession(String sid) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        SQLiteStatement sqLiteStatement = db.compileStatement("select count(*) from " + TABLE_NAME + " where " + COLUMN_STATE + " = 2 and " + COLUMN_SESSION_ID + " = ?");
        // A null sid becomes the text "null" through String.valueOf, so it matches no ordinary
        // session id.
        sqLiteStatement.bindString(1, String.valueOf(sid));
        int count = (int) sqLiteStatement.simpleQueryForLong();
        sqLiteStatement.close();
        return count > 0;
    }

    /**
     * Looks the argument up in _id, not _pid. As with getRowByPidAndNumber, a missing row yields a
     * blank instance rather than null.
     */
    public static QuickSendSessionRowData getRow(String pid) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        QuickSendSessionRowData rowData = new QuickSendSessionRowData();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, null, COLUMN_ID + "=? ", new String[]{pid}, null, null, COLUMN_TIME);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                rowData.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
                rowData.pid = cursor.getInt(cursor.getColumnIndex(COLUMN_PARENT_ID));
                rowData.number = cursor.getString(cursor.getColumnIndex(COLUMN_NUMBER));
                rowData.sid = cursor.getString(cursor.getColumnIndex(COLUMN_SESSION_ID));
                rowData.cid = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
                rowData.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTNET));
                rowData.time = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                rowData.state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                rowData.flag = cursor.getInt(cursor.getColumnIndex(COLUMN_FLAG));
            }
            cursor.close();
        }
        return rowData;
    }

    /**
     * Moves rows of session sid that are still in state 0 and whose _time is more than three
     * minutes old to state 2. Matching ids are gathered into an OR clause and written with raw
     * UPDATE statements in batches. A null or empty sid returns at once.
     */
    public static void updateToFailueWhenExpired(String sid) {
        if(TextUtils.isEmpty(sid)) return;
        // Read once, so every row in this pass is compared against the same instant.
        long now = System.currentTimeMillis();

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, new String[]{COLUMN_ID, COLUMN_TIME}, COLUMN_STATE + "=? and " + COLUMN_SESSION_ID + " = ?",
                new String[]{"0",sid}, null, null, null);
        int count = 0;
        StringBuffer sb = new StringBuffer();
        if (cursor != null) {
            retry:
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String time = cursor.getString(1);
                try {
                    // Converts the stored local time back to epoch millis using the pattern it was
                    // written with. Text that does not parse throws ParseException, which is
                    // printed; that row is skipped and keeps state 0.
                    long t = format.parse(time).getTime();
                    // 3L*60L*1000L is 180000 ms. A row stamped 200000 ms before now qualifies; one
                    // stamped exactly 180000 ms before does not, since the test is strictly
                    // greater.
                    if ((now - t) > 3L * 60L * 1000L ) {
                        if (sb.length() > 0) {
                            sb.append(" or ");
                        }
                        sb.append(COLUMN_ID + "=\'" + id + "\'");

                        count++;
                        // flush the pending ids in batches
                        if (count > 30 && sb.length() > 0) {
                            // The check follows the increment, so a batch is written once it holds
                            // 31 ids. sb and count are then reset and the loop moves to the next
                            // cursor row.
                            String sql = "update " + TABLE_NAME + " set " + COLUMN_STATE + "=2 where " + sb.toString();
                            NBSSQLiteInstrumentation.execSQL(db, sql);
                            sb.setLength(0);
                            count = 0;
                            continue retry;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        // Writes the leftover ids, fewer than 31, after the cursor is closed. Only this final
        // statement is logged, not the batched ones.
        if (sb.length() > 0) {
            String sql = "update " + TABLE_NAME + " set " + COLUMN_STATE + "=2 where " + sb.toString();
            NBSSQLiteInstrumentation.execSQL(db, sql);
            Logger2.debug("Forest", "updateToFailueWhenExpired sql_1 :" + sql);
        }
    }

    /**
     * Every number under pId in table order, repeats included, unlike the distinct result of
     * queryNumbersFormSid.
     */
    public static List<String> getContactsFromSession(int pId) {
        List<String> arr = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = NBSSQLiteInstrumentation.query(db, TABLE_NAME, new String[]{COLUMN_NUMBER}, COLUMN_PARENT_ID + "=?", new String[]{pId+""}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                arr.add(number);
            }
            cursor.close();
        }
        return arr;
    }

    /**
     * Removes every row whose _pid matches, whatever its session id.
     */
    public static void deleteSessionRowsFromSessionId(int pId) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, COLUMN_PARENT_ID + "=?", new String[]{pId + ""});
    }

    public static void deleteAllSession() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // A null where clause and null args delete every row of the table.
        NBSSQLiteInstrumentation.delete(db, TABLE_NAME, null, null);
    }

    /**
     * DDL for the table: _id is the primary key, _pid is declared TEXT although the class holds it
     * as int, and state and flag are integers.
     */
    public static String getCreateSql(){
        return "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID + "  PRIMARY KEY," +
                COLUMN_SESSION_ID + " TEXT," +
                COLUMN_PARENT_ID + " TEXT," +
                COLUMN_NUMBER + " TEXT," +
                COLUMN_CONTNET + " TEXT," +
                COLUMN_CONTACT_ID + " TEXT," +
                COLUMN_TIME + " TEXT," +
                COLUMN_STATE + " INTEGER," +
                COLUMN_FLAG + " Integer" +
                ");";
    }
}
