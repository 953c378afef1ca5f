/*
 * Keeps the privacy-space phone numbers in the PrivacyContact table. It supplies the table's
 * CREATE statement, adds numbers after a duplicate check, loads them newest first and deletes by
 * number. Matching by number goes through CallLogQueryUtil, which gets a selection fragment plus
 * the raw number and the phone column name. addPrivacyContact relies on containsContact, so both
 * must match numbers the same way.
 */
package com.chinamobile.contacts.im.privacyspace.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.privacyspace.bean.PrivacyContactInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class PrivacyContactDao {
    public static int ALREADY_EXISTS_CODE;
    public static int SUCCESS_CODE;
    private static String logTag;

    /**
     * Table and column names, set in the static block; _id and _count come from BaseColumns.
     */
    public static class PrivacyContactColumns implements BaseColumns {
        public static String phoneColumn;
        public static String rawIdColumn;
        public static String tableName;

        static {
            tableName = "PrivacyContact";
            rawIdColumn = "raw_id";
            phoneColumn = "phone";
        }
    }

    static {
        SUCCESS_CODE = 1;
        logTag = "c";
    }

    /**
     * Yields "CREATE TABLE PrivacyContact(_id INTEGER PRIMARY KEY AUTOINCREMENT,raw_id
     * INTEGER,phone TEXT,_count INTEGER);".
     */
    public static String createTableSql() {
        return "CREATE TABLE " + PrivacyContactColumns.tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + PrivacyContactColumns.rawIdColumn + " INTEGER," + PrivacyContactColumns.phoneColumn + " TEXT,_count INTEGER);";
    }

    /**
     * Returns -1 for a null or empty number and ALREADY_EXISTS_CODE when containsContact matches.
     * Otherwise it inserts the number with raw_id 0 and returns SUCCESS_CODE.
     */
    public static int addPrivacyContact(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return -1;
        }
        if (containsContact(phoneNumber)) {
            return ALREADY_EXISTS_CODE;
        }
        ContentValues values = new ContentValues();
        values.put(PrivacyContactColumns.rawIdColumn, Integer.valueOf(0));
        values.put(PrivacyContactColumns.phoneColumn, phoneNumber);
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        String table = PrivacyContactColumns.tableName;
        int row = (int) (database instanceof SQLiteDatabase
                ? NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, table, null, values)
                : database.insert(table, null, values));
        // The insert's row id is only logged; the return value does not depend on it.
        Logger2.error(logTag, "row:" + row);
        return SUCCESS_CODE;
    }

    /**
     * A null or empty number returns false without a query. Otherwise the number counts as present
     * only when queryId yields an id above 0.
     */
    public static boolean containsContact(String phoneNumber) {
        int id = 0;
        boolean isContain = false;
        if (!TextUtils.isEmpty(phoneNumber)) {
            String selection = PrivacyContactColumns.phoneColumn + ",?)";
            String[] selectionArgs = new String[]{String.valueOf(phoneNumber)};

            id = CallLogQueryUtil.queryId(DatabaseHelper.getDatabase(), PrivacyContactColumns.tableName, new String[]{PrivacyContactColumns.phoneColumn}, selection, selectionArgs, null, phoneNumber, PrivacyContactColumns.phoneColumn);
        }
        if(id > 0){
            isContain = true;
        }

        return isContain;
    }

    /**
     * Returns one PrivacyContactInfo per row with a non-empty phone, each holding that single
     * phone. Rows come in _id DESC order, so the most recently added number is first.
     */
    public static PrivacyContactList loadPrivacyContacts() {
        Cursor privacyContactCursor = null;
        PrivacyContactList result = new PrivacyContactList();
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        if (database instanceof SQLiteDatabase) {
            privacyContactCursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database, PrivacyContactColumns.tableName, null, null, null, null, null, "_id DESC");
        } else {
            privacyContactCursor = database.query(PrivacyContactColumns.tableName, null, null, null, null, null, "_id DESC");
        }
        while (privacyContactCursor != null && privacyContactCursor.moveToNext()) {
            PrivacyContactInfo info = null;
            String phone = privacyContactCursor.getString(privacyContactCursor.getColumnIndexOrThrow(PrivacyContactColumns.phoneColumn));
            if (!TextUtils.isEmpty(phone)) {
                info = new PrivacyContactInfo();
                ActivatableItem item = new ActivatableItem();
                item.setValue(phone);
                info.addPhone(item);
            }
            if (info != null) {
                result.add(info);
            }
        }
        ApplicationUtils2.closeCursor(privacyContactCursor);
        return result;
    }

    /**
     * Returns the count reported by CallLogQueryUtil.delete. A null or empty number returns 0
     * without touching the database.
     */
    public static int deleteContact(String phoneNumber) {
        String whereClause = null;
        String[] whereArgs = null;
        int result = 0;
        if (!TextUtils.isEmpty(phoneNumber)) {
            whereClause = PrivacyContactColumns.phoneColumn + ",?)";
            whereArgs = new String[]{String.valueOf(phoneNumber)};
        }
        if (!(whereClause == null || whereArgs == null)) {
            result = CallLogQueryUtil.delete(DatabaseHelper.getDatabase(), PrivacyContactColumns.tableName, whereClause, whereArgs, PrivacyContactColumns.phoneColumn, phoneNumber);
        }
        return result;
    }
}
