package com.chinamobile.contacts.im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;

import java.util.ArrayList;

/**
 * Number lookups in the call log, the contacts and the app's own tables. A selection handed in
 * opens with the number column and ",?)" ("number,?) and type=1"): it is completed here to
 * PHONE_NUMBERS_EQUAL(number,?), and of the rows that loose match gives only those whose number
 * is the asked number once both are normalized are kept. Rows come back as lists of the given
 * columns, each read as its type code says: 0 String, 1 Integer, 2 Long, 5 Boolean; a column that
 * the table lacks (vendor call-log columns) reads as null, 0 or false.
 */
public class CallLogQueryUtil {

    private static final String TAG = "CallLogQueryUtil";
    private static final String MATCH = "PHONE_NUMBERS_EQUAL(";
    private static final int MIN_MATCH = 7;
    private static final String[] IP_PREFIXES = {"17951", "12593", "17911", "10193", "17909"};

    /** The number without separators and without the +86 / 0086 country code. */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c != ' ' && c != '-' && c != '(' && c != ')') {
                digits.append(c);
            }
        }
        String result = digits.toString();
        if (result.startsWith("+86")) {
            result = result.substring(3);
        } else if (result.startsWith("0086")) {
            result = result.substring(4);
        } else if (result.length() == 13 && result.startsWith("861")) {
            result = result.substring(2);
        }
        return result;
    }

    /** Also drops an IP-call prefix when {@code withoutIpPrefix} (17951 13800138000 -> 13800138000). */
    public static String normalizeNumber(String number, boolean withoutIpPrefix) {
        String result = normalizeNumber(number);
        if (withoutIpPrefix && result != null && result.length() > 11) {
            for (String prefix : IP_PREFIXES) {
                if (result.startsWith(prefix)) {
                    return result.substring(prefix.length());
                }
            }
        }
        return result;
    }

    /** Only the digits of the number; without the 86 country code when {@code withoutCountryCode}. */
    public static String onlyKeepDigits(String number, boolean withoutCountryCode) {
        if (number == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String result = digits.toString();
        if (withoutCountryCode && result.length() == 13 && result.startsWith("861")) {
            result = result.substring(2);
        } else if (withoutCountryCode && result.startsWith("0086")) {
            result = result.substring(4);
        }
        return result;
    }

    /**
     * The key under which the caller-id lookups match numbers: the last seven digits (the whole
     * number when shorter), as the phone's own caller id does.
     */
    public static String getMinMatchNumber(String number) {
        String digits = onlyKeepDigits(number, false);
        if (digits == null || digits.length() <= MIN_MATCH) {
            return digits;
        }
        return digits.substring(digits.length() - MIN_MATCH);
    }

    /**
     * A number that can be dialled: after {@link #normalizeNumber(String)} it is 3 to 20 digits,
     * optionally with a leading '+'.
     */
    public static boolean isPhoneNumber(String number) {
        String n = normalizeNumber(number);
        return n != null && n.matches("\\+?[0-9]{3,20}");
    }

    /** A mainland mobile number (11 digits starting with 1) or a fixed line with area code (0...). */
    public static boolean isValidNumber(String number) {
        String n = normalizeNumber(number);
        return n != null && (n.matches("1[0-9]{10}") || n.matches("0[0-9]{9,11}"));
    }

    /** True when both numbers are the same once normalized. */
    public static boolean numberMatches(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }
        return normalizeNumber(a, true).equals(normalizeNumber(b, true));
    }

    /** The raw contact's contact id of the first phone entry with this number, or null. */
    public static String getContactIdByNumber(String number, boolean normalize) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        if (normalize) {
            number = normalizeNumber(number);
        }
        Context context = App.getAppContext();
        ArrayList<ArrayList<Object>> rows = query(context.getContentResolver(),
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + ",?)", new String[]{number}, null, number,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, new int[]{2});
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        return String.valueOf(rows.get(0).get(0));
    }

    /** The matching rows of a provider, or null when the query fails. */
    public static ArrayList<ArrayList<Object>> query(ContentResolver resolver, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, String number, String numberColumn,
            String[] columns, int[] types) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, complete(selection, number), selectionArgs, sortOrder);
            return read(cursor, number, numberColumn, columns, types);
        } catch (Exception e) {
            LogUtils.e(TAG, "query " + uri + ": " + e);
            return null;
        } finally {
            close(cursor);
        }
    }

    /** The matching rows of one of the app's tables, or null when the query fails. */
    public static ArrayList<ArrayList<Object>> query(SQLiteDatabase db, String table, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, String number, String numberColumn,
            String[] columns, int[] types) {
        Cursor cursor = null;
        try {
            cursor = db.query(table, projection, complete(selection, number), selectionArgs, null, null, sortOrder);
            return read(cursor, number, numberColumn, columns, types);
        } catch (Exception e) {
            LogUtils.e(TAG, "query " + table + ": " + e);
            return null;
        } finally {
            close(cursor);
        }
    }

    /** The _id of the first matching row, or -1. */
    public static int queryId(SQLiteDatabase db, String table, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, String number, String numberColumn) {
        ArrayList<ArrayList<Object>> rows = query(db, table, new String[]{"_id", numberColumn}, selection,
                selectionArgs, sortOrder, number, numberColumn, new String[]{"_id"}, new int[]{1});
        if (rows == null || rows.isEmpty()) {
            return -1;
        }
        return (Integer) rows.get(0).get(0);
    }

    /** How many rows match; a null number counts the selection as it is given. */
    public static int count(SQLiteDatabase db, String table, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, String number, String numberColumn) {
        ArrayList<ArrayList<Object>> rows = query(db, table, projection, selection, selectionArgs, sortOrder,
                number, numberColumn, new String[0], new int[0]);
        return rows == null ? 0 : rows.size();
    }

    public static int count(ContentResolver resolver, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, String number, String numberColumn) {
        ArrayList<ArrayList<Object>> rows = query(resolver, uri, projection, selection, selectionArgs, sortOrder,
                number, numberColumn, new String[0], new int[0]);
        return rows == null ? 0 : rows.size();
    }

    /** Deletes the matching rows of a provider; returns how many went. */
    public static int delete(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs,
            String numberColumn, String number) {
        String ids = matchingIds(query(resolver, uri, new String[]{"_id", numberColumn}, selection, selectionArgs,
                null, number, numberColumn, new String[]{"_id"}, new int[]{2}));
        if (ids == null) {
            return 0;
        }
        return resolver.delete(uri, "_id IN (" + ids + ")", null);
    }

    /** Deletes the matching rows of one of the app's tables; returns how many went. */
    public static int delete(SQLiteDatabase db, String table, String selection, String[] selectionArgs,
            String numberColumn, String number) {
        String ids = matchingIds(query(db, table, new String[]{"_id", numberColumn}, selection, selectionArgs,
                null, number, numberColumn, new String[]{"_id"}, new int[]{2}));
        if (ids == null) {
            return 0;
        }
        return db.delete(table, "_id IN (" + ids + ")", null);
    }

    private static String matchingIds(ArrayList<ArrayList<Object>> rows) {
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        for (ArrayList<Object> row : rows) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append((Long) row.get(0));
        }
        return ids.toString();
    }

    private static String complete(String selection, String number) {
        if (number == null || selection == null) {
            return selection;
        }
        return MATCH + selection;
    }

    private static ArrayList<ArrayList<Object>> read(Cursor cursor, String number, String numberColumn,
            String[] columns, int[] types) {
        if (cursor == null) {
            return null;
        }
        ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
        int numberIndex = numberColumn == null ? -1 : cursor.getColumnIndex(numberColumn);
        while (cursor.moveToNext()) {
            if (number != null && numberIndex >= 0 && !numberMatches(cursor.getString(numberIndex), number)) {
                continue;
            }
            ArrayList<Object> row = new ArrayList<Object>(columns.length);
            for (int i = 0; i < columns.length; i++) {
                row.add(readColumn(cursor, cursor.getColumnIndex(columns[i]), types[i]));
            }
            rows.add(row);
        }
        return rows;
    }

    private static Object readColumn(Cursor cursor, int index, int type) {
        switch (type) {
            case 1:
                return index < 0 ? 0 : cursor.getInt(index);
            case 2:
                return index < 0 ? 0L : cursor.getLong(index);
            case 5:
                return index >= 0 && cursor.getInt(index) != 0;
            default:
                return index < 0 ? null : cursor.getString(index);
        }
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
