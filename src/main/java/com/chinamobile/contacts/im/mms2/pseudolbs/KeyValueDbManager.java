/*
 * Keeps keyword rule lists in the SQLite table "key_word". A server result holds up to three rule
 * groups (A, B and C). insertKeyValueList first clears the table, then writes one row for each
 * group that is present, storing its words as one comma-joined string. getRules reads a group back
 * by its type number, and first checks sqlite_master so that a missing table gives null rather
 * than a query error. getCreateKeyValueTableSql supplies the schema that these column constants
 * name.
 */
package com.chinamobile.contacts.im.mms2.pseudolbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.mms2.pseudolbs.bean.KeyValueBean;
import com.chinamobile.contacts.im.mms2.pseudolbs.bean.RulesBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Arrays;
import java.util.List;

@NBSInstrumented
public class KeyValueDbManager {
    public final static String TABLE_NAME = "key_word";
    public static final String KEY_WORD_LIST = "key_word_list";
    public static final String RULE_TYPT_ID = "rule_type_id";
    public static final String VERSION = "version";
    public final static String _ID = "_id";
    public final static String TYPE = "type";
    /**
     * Values stored in the type column and passed to getRules to choose a group.
     */
    public final static int RULE_A_TYPE = 1;
    public final static int RULE_B_TYPE = 2;
    public final static int RULE_C_TYPE = 3;

    /**
     * Clearing the table first makes each call replace the stored rules rather than add to them.
     * Afterwards the table holds one row for each non-null group, so zero to three rows.
     */
    public static void insertKeyValueList(KeyValueBean.ResultBean resultBean) {
        deleteAllKeyValueList();

        RulesBean aruleBean = resultBean.getARules();
        if (aruleBean != null) {
            ContentValues values = new ContentValues();
            values.put(RULE_TYPT_ID, aruleBean.getId());
            // Every word is followed by a comma, so ["a","b"] is stored as "a,b,", and an empty
            // list is stored as "".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < aruleBean.getList().size(); i++) {
                sb.append(aruleBean.getList().get(i) + ",");
            }
            String s = sb.toString();
            values.put(KEY_WORD_LIST, s);
            values.put(VERSION, aruleBean.getVersion());
            values.put(TYPE, RULE_A_TYPE);
            SQLiteDatabase db1 = DatabaseHelper.getDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 on error. It is cast to int only
            // so it can be logged.
            int insertstatue = (int) db1.insert(TABLE_NAME, null, values);
            FeiliaoLogger.logInfo("su", "insertstaue---->" + insertstatue);
        }
        RulesBean brulesBean = resultBean.getBRules();
        if (brulesBean != null) {
            ContentValues values = new ContentValues();
            values.put(RULE_TYPT_ID, brulesBean.getId());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < brulesBean.getList().size(); i++) {
                sb.append(brulesBean.getList().get(i) + ",");
            }
            String s = sb.toString();
            values.put(KEY_WORD_LIST, s);
            values.put(VERSION, brulesBean.getVersion());
            values.put(TYPE, RULE_B_TYPE);
            SQLiteDatabase db2 = DatabaseHelper.getDatabase();
            int insertstatue = (int) db2.insert(TABLE_NAME, null, values);
            FeiliaoLogger.logInfo("su", "insertstaue---->" + insertstatue);
        }
        RulesBean crulesBean = resultBean.getCRules();
        if (crulesBean != null) {
            ContentValues values = new ContentValues();
            values.put(RULE_TYPT_ID, crulesBean.getId());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < crulesBean.getList().size(); i++) {
                sb.append(crulesBean.getList().get(i) + ",");
            }
            String s = sb.toString();
            values.put(KEY_WORD_LIST, s);
            values.put(VERSION, crulesBean.getVersion());
            values.put(TYPE, RULE_C_TYPE);
            SQLiteDatabase db3 = DatabaseHelper.getDatabase();
            int insertstatue = (int) db3.insert(TABLE_NAME, null, values);
            FeiliaoLogger.logInfo("su", "insertstaue---->" + insertstatue);
        }

    }

    /**
     * Deletes every row with no filter. The table itself is kept.
     */
    public static void deleteAllKeyValueList() {
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns null when the table does not exist or no row has this type. When several rows match,
     * only the first row returned is read.
     */
    public static List<String> getRules(int type) {
        if (!tabIsExist()) {
            return null;
        }
        String[] args = {String.valueOf(type)};
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, "type = ?", args, null, null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            String s = cursor.getString(cursor.getColumnIndex(KEY_WORD_LIST));
            cursor.close();
            // String.split drops trailing empty strings, so "a,b," gives ["a","b"], while a stored
            // "" gives [""]. Arrays.asList returns a fixed-size list, so callers cannot add to it
            // or remove from it.
            List<String> rulesList = Arrays.asList(s.split(","));
            return rulesList;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Counts the sqlite_master entries for a table with this name. Any exception is swallowed and
     * false is returned, and the finally block closes the cursor on both paths.
     */
    public static boolean tabIsExist() {
        boolean result = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + TABLE_NAME + "';";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds "CREATE TABLE key_word (_id INTEGER PRIMARY KEY,rule_type_id INTEGER,key_word_list
     * TEXT,type INTEGER,version TEXT);" from the column constants, so the names match those used
     * by insert and query.
     */
    public static String getCreateKeyValueTableSql() {
        return "CREATE TABLE "
                + TABLE_NAME
                + " ("
                + _ID
                + " INTEGER PRIMARY KEY,"
                + RULE_TYPT_ID
                + " INTEGER,"
                + KEY_WORD_LIST
                + " TEXT,"
                + TYPE
                + " INTEGER,"
                + VERSION
                + " TEXT"
                + ");";
    }
}
