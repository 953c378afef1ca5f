/*
 * Keeps a table of special contacts in which each row points either to a raw contact id or, when
 * raw id is 0, to a stored phone number. saveSpecialContact calls isExistSpecialContact first to
 * catch duplicates, and number comparisons go through isTheSamePhone. Reads and duplicate checks
 * look up raw-id rows through ContactAccessor each time, so they see the contact's current
 * numbers. deleteInvalidSpecialContact removes rows that can no longer be shown. Every call works
 * on DatabaseHelper.getDatabase(), so the table from getCreateTableSql must already exist there.
 */
package com.chinamobile.contacts.im.specialcontact.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.util.MergerContactsUtil;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.specialcontact.model.SpecialContact;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores special contacts either by raw contact id or, when the raw id is 0, by a bare phone
 * number.
 */
public class SpecialContactDBManager {
    private static String TAG = SpecialContactDBManager.class.getSimpleName();

    public static final int EXIST = 0;//号码已经存在
    public static final int SAVE_SUCCESS = 1;//保存成功

    /**
     * Column names for the table; _ID and _COUNT are inherited from BaseColumns.
     */
    public static class SpecialContactTable implements BaseColumns {
        public static String TABLE_NAME = "SpecialContact";
        public static String RAW_ID = "raw_id";
        public static String PHONE = "phone";
    }

    /**
     * Nothing in this class writes the _COUNT column, so it stays null on inserted rows.
     */
    public static String getCreateTableSql() {
        return "CREATE TABLE " + SpecialContactTable.TABLE_NAME + "(" +
                SpecialContactTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                SpecialContactTable.RAW_ID + " INTEGER," +
                SpecialContactTable.PHONE + " TEXT," +
                SpecialContactTable._COUNT + " INTEGER);";
    }

    /**
     * Returns EXIST without inserting when the contact or an equal number is already stored;
     * otherwise inserts and returns SAVE_SUCCESS even if the insert returned -1.
     */
    public static int saveSpecialContact(int raw_id, String number) {
        // With a nonzero raw id only the raw id is checked, so saving raw id 5 still inserts even
        // when a number-only row already holds one of that contact's numbers.
        if (isExistSpecialContact(raw_id, number)) {
            return EXIST;
        }

        log("db saveSpecialContact: rawId:" + raw_id + " number:" + number);

        ContentValues values = new ContentValues();

        // The raw id is always written, so number-only rows carry 0, which every reader in this
        // class uses to tell the two kinds apart.
        values.put(SpecialContactTable.RAW_ID, raw_id);
        // The phone is stored only for raw id 0; rows with a raw id resolve their numbers through
        // the contact each time.
        if (raw_id == 0) {
            values.put(SpecialContactTable.PHONE, number);
        }

        // insert returns the new row id or -1, and the value is only logged.
        int i = (int) DatabaseHelper.getDatabase().insert(SpecialContactTable.TABLE_NAME, null, values);
        Log.e(TAG, "row:" + i);

        return SAVE_SUCCESS;
    }

    /**
     * With a raw id, only that id is matched. With raw id 0, every row is scanned: linked contacts
     * are looked up and each of their numbers compared, so cost grows with table size times
     * contacts' numbers.
     */
    public static boolean isExistSpecialContact(int raw_id, String number) {
        boolean isExist = false;
        Cursor cursor = null;

        // When the raw id is nonzero, the number argument is ignored.
        if (raw_id != 0) {
            String sel = SpecialContactTable.RAW_ID + "=?";
            String[] args = new String[]{String.valueOf(raw_id)};
            cursor = DatabaseHelper.getDatabase().query(SpecialContactTable.TABLE_NAME, null, sel, args, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
        } else if (!TextUtils.isEmpty(number)) {
            //遍历整个数据库，确定number是否在
            cursor = DatabaseHelper.getDatabase().query(SpecialContactTable.TABLE_NAME, null, null, null, null, null, null);
            log("db isexist:cursor:" + cursor);
            ContactRecord2 simpleContact;
            // On an empty table moveToFirst is false, the loop is skipped, and the method returns
            // false.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int rawId = cursor.getInt(cursor.getColumnIndexOrThrow(SpecialContactTable.RAW_ID));
                    if (rawId != 0) {
                        // Each raw-id row costs one contact lookup, and a contact that no longer
                        // resolves is skipped.
                        simpleContact = ContactAccessor.getInstance().getSimpleContact(rawId);
                        log("db isexist:SimpleContact:" + simpleContact);
                        if (simpleContact != null) {
                            for (int i = 0; i < simpleContact.getAddressCount(); i++) {
                                String phone = simpleContact.getAddress(i).getNumber();
                                log("db isexist:SimpleContact phone:" + phone);
                                if (isTheSamePhone(phone, number)) {
                                    log("db isexist:SimpleContact same phone:");
                                    cursor.close();
                                    return true;
                                }
                            }
                        }
                    } else {
                        // Rows with raw id 0 keep their number in the phone column.
                        String phone = cursor.getString(cursor.getColumnIndex(SpecialContactTable.PHONE));
                        if (isTheSamePhone(phone, number)) {
                            cursor.close();
                            return true;
                        }
                    }
                } while (cursor.moveToNext());
            }
        }

        // Closes the cursor on paths that did not return early, such as a raw-id query with no
        // match; with raw id 0 and an empty number no query ran and the cursor is null.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        // isExist is never set to true, because every match returns early.
        return isExist;
    }

    //将多余的去掉
    public static boolean isTheSamePhone(String phone1, String phone2) {
        // A null phone1 or one made only of spaces returns false before phone2 is touched.
        if (phone1 != null && !TextUtils.isEmpty(phone1.replaceAll(" ", ""))) { //先去空格
            phone1 = phone1.replace("-", "").replace(" ", "");
            // Removes dashes and spaces, then drops the leading characters counted by
            // getExsitsPrefixPhoneLength; if it reports 3, the first three characters are cut, so
            // two numbers that differ only in such a prefix compare equal.
            phone1 = phone1.substring(MergerContactsUtil.getExsitsPrefixPhoneLength(phone1), phone1.length());

            // phone2 gets the same normalization so both sides are compared in the same form.
            phone2 = phone2.replace("-", "").replace(" ", "");
            phone2 = phone2.substring(MergerContactsUtil.getExsitsPrefixPhoneLength(phone2), phone2.length());

            if (phone1.equals(phone2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each number removes rows whose phone column equals it exactly, with no isTheSamePhone
     * normalization, so "138-0000" will not delete a row stored as "1380000".
     */
    public static void deleteSpecialContactByPhones(List<String> phoneList) {
        if (phoneList != null && !phoneList.isEmpty()) {
            for (int i = 0; i < phoneList.size(); i++) {
                deleteSpecialContact(0, phoneList.get(i));
            }
        }
    }

    /**
     * Each id removes every row with that raw id.
     */
    public static void deleteSpecialContactByIds(List<Integer> rawIds) {
        if (rawIds != null && !rawIds.isEmpty()) {
            for (int i = 0; i < rawIds.size(); i++) {
                deleteSpecialContact(rawIds.get(i), null);
            }
        }
    }

    /**
     * 删除SpecialContactTable的某项
     *
     * @param phone  raw_id为0时按号码删除
     */
    public static int deleteSpecialContact(int raw_id, String phone) {
        int i = 0;
        String where = null;
        String[] args = null;

        // A nonzero raw id takes precedence, and the phone argument is then ignored.
        if (raw_id != 0) {
            where = SpecialContactTable.RAW_ID + "=?";
            args = new String[]{String.valueOf(raw_id)};
        } else if (!TextUtils.isEmpty(phone)) {
            where = SpecialContactTable.PHONE + "=?";
            args = new String[]{String.valueOf(phone)};
        }
        // With raw id 0 and an empty phone no where clause is built, nothing is deleted, and 0 is
        // returned.
        if (where != null && args != null) {
            // delete returns the number of rows removed, which becomes the result.
            i = DatabaseHelper.getDatabase().delete(SpecialContactTable.TABLE_NAME, where, args);
        }
        return i;
    }

    public static void deleteInvalidSpecialContact() {
        log("db deleteInvalidSpecialContact");
        //处理有raw_id但联系人已删除的情况
        String orderBy = SpecialContactTable._ID + " DESC";

        Cursor cursor = DatabaseHelper.getDatabase().query(SpecialContactTable.TABLE_NAME, null, null, null, null, null, orderBy);

        // Deleting rows while iterating the cursor is tolerated because each row is judged only by
        // its own raw id.
        while (cursor != null && cursor.moveToNext()) {
            int rawId = cursor.getInt(cursor.getColumnIndexOrThrow(SpecialContactTable.RAW_ID));
            // Number-only rows are handled by the delete after the loop, and only when their phone
            // is null.
            if (rawId != 0) {
                ContactRecord2 simpleContact = ContactAccessor.getInstance().getSimpleContact(rawId);
                // A null lookup means the raw contact no longer resolves.
                if (simpleContact == null) {
                    // Removes every row with this raw id, so duplicates of it go in one call.
                    deleteSpecialContact(rawId, null);
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        //处理raw_id为0且phone为空的极端情况
        String where = SpecialContactTable.RAW_ID + "=? And " + SpecialContactTable.PHONE + " is null";

        String[] args = new String[]{String.valueOf(0)};

        // These rows carry neither an id nor a number, and getSpecialContactList skips them as
        // well.
        DatabaseHelper.getDatabase().delete(SpecialContactTable.TABLE_NAME, where, args);
    }

    /**
     * Always returns 0 regardless of rows deleted.
     */
    public static int deleteAllSpecialContact() {
        // Removes every row but keeps the table.
        DatabaseHelper.getDatabase().delete(SpecialContactTable.TABLE_NAME, null, null);

        return 0;
    }

    public static List<SpecialContact> getSpecialContactList() {
        List<SpecialContact> specialContactList = new ArrayList<SpecialContact>();

        SpecialContact specialContact;
        ContactRecord2 simpleContact;
        String orderBy = SpecialContactTable._ID + " DESC";

        Cursor cursor = DatabaseHelper.getDatabase().query(SpecialContactTable.TABLE_NAME, null, null, null, null, null, orderBy);

        while (cursor != null && cursor.moveToNext()) {
            int rawId = cursor.getInt(cursor.getColumnIndexOrThrow(SpecialContactTable.RAW_ID));
            // The phone column is read for every row but used only when raw id is 0.
            String phone = cursor.getString(cursor.getColumnIndexOrThrow(SpecialContactTable.PHONE));
            simpleContact = null;

            if (rawId != 0) {
                simpleContact = ContactAccessor.getInstance().getSimpleContact(rawId);
                if (simpleContact == null) {
                    // Rows whose contact is gone are skipped here rather than deleted;
                    // deleteInvalidSpecialContact removes them.
                    continue;
                }
                specialContact = new SpecialContact();
                // Raw-id entries take their name and numbers from the contact as it is now, not
                // from anything stored in this table.
                specialContact.fill(com.chinamobile.contacts.im.contacts.data.ContactsCache.toSimpleContact(simpleContact));
                specialContact.setRawId(rawId);
            } else {
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                specialContact = new SpecialContact();
                // A number-only entry has exactly one address, and its raw id is left unset.
                ActivatableItem phoneKind = new ActivatableItem();
                phoneKind.setNumber(phone);
                specialContact.addAddress(phoneKind);
            }

            specialContactList.add(specialContact);

        }
        // Newest rows come first because of the _ID DESC order.
        cursor.close();

        return specialContactList;
    }

    /**
     * Every message in this class goes to LogUtils.d under one fixed tag.
     */
    public static void log(String info) {
        LogUtils.d("lzt dbmanager", info);
    }
}
