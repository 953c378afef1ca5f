/*
 * Keeps the set of private phone numbers in the PrivacyContact table. Saving checks for an
 * existing match first, and existence checks and per-number deletes go through CallLogQueryUtil
 * with a partial selection plus the phone column. Listing and deleting all rows query the table
 * directly. getCreateTableSql gives the table's schema.
 */
package com.chinamobile.contacts.im.privacyspace.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContact;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.List;

public class PrivacyContactDBManager {
	private static String TAG = PrivacyContactDBManager.class.getSimpleName();
	/**
	 * Result codes of savePrivacyContact, which also returns -1 for an empty number.
	 */
	public static int EXIST = 0;
	public static int SUCCESS = 1;

	public static class PrivacyContactTable implements BaseColumns {
		public static String TABLE_NAME = "PrivacyContact";
		public static String RAW_ID = "raw_id";
		public static String PHONE = "phone";
	}

	public static String getCreateTableSql() {
		return "CREATE TABLE " + PrivacyContactTable.TABLE_NAME + "("
				+ PrivacyContactTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ PrivacyContactTable.RAW_ID + " INTEGER,"
				+ PrivacyContactTable.PHONE + " TEXT," + "_count INTEGER" + ");";
	}
	
	/**
	 * Returns -1 for a null or empty number, EXIST when a matching row is found, and otherwise
	 * SUCCESS whatever insert returned, since the row id is only logged.
	 */
	public static int savePrivacyContact(String phoneNumber) {
		int row = -1;
		if (TextUtils.isEmpty(phoneNumber)) {
			return row;
		}else if (isExistPrivacyContact(phoneNumber)) {
			return EXIST;
		}
		ContentValues cv = new ContentValues();
		// raw_id is always stored as 0 here.
		cv.put(PrivacyContactTable.RAW_ID, 0);
		cv.put(PrivacyContactTable.PHONE, phoneNumber);
		row = (int) DatabaseHelper.getDatabase().insert(PrivacyContactTable.TABLE_NAME,
				null, cv);
		LogUtils.e(TAG, "row:" + row);
		return SUCCESS;
	}

	public static boolean isExistPrivacyContact(String phoneNumber) {
		int count = 0;
		if (!TextUtils.isEmpty(phoneNumber)) {
			String selection = PrivacyContactTable.PHONE + ",?)";
			String[] selectionArgs = new String[] { String.valueOf(phoneNumber) };
			String[] projection = new String[]{ PrivacyContactTable.PHONE };
			count = CallLogQueryUtil.count(
					DatabaseHelper.getDatabase(), PrivacyContactTable.TABLE_NAME, projection,
					selection, selectionArgs, null, phoneNumber,
					PrivacyContactTable.PHONE);
		}
		// A null or empty number gives false without a query.
		return count > 0;
	}
	
	/**
	 * Newest rows come first by _id; rows with an empty phone are skipped, and each contact holds
	 * a single ActivatableItem carrying the number.
	 */
	public static  PrivacyContactList getPrivacyContactList() {
		PrivacyContactList list = new PrivacyContactList();
		Cursor cursor = DatabaseHelper.getDatabase().query(PrivacyContactTable.TABLE_NAME, null,
				null, null, null, null, PrivacyContactTable._ID + " DESC");
		while (cursor != null && cursor.moveToNext()) {
			String phoneNum = cursor.getString(cursor
					.getColumnIndexOrThrow(PrivacyContactTable.PHONE));
			PrivacyContact contact = null;
			if (!TextUtils.isEmpty(phoneNum)) {
				contact = new PrivacyContact();
				ActivatableItem phone = new ActivatableItem();
				phone.setNumber(phoneNum);
				contact.addAddress(phone);
			}
			if (contact != null) {
				list.add(contact);
			}
		}
		ApplicationUtils.closeCursor(cursor);
		return list;
	}

	/**
	 * Returns the number of rows CallLogQueryUtil deleted, or 0 without a query when the number is
	 * null or empty.
	 */
	public static int deletePrivacyContact(String phoneNumber) {
		String selection = null;
		String[] selectionArgs = null;
		int ret = 0;
		
		if (!TextUtils.isEmpty(phoneNumber)) {
			selection = PrivacyContactTable.PHONE + ",?)";
			selectionArgs = new String[] { String.valueOf(phoneNumber) };
		}
		
		if (selection != null && selectionArgs != null) {
			ret = CallLogQueryUtil.delete(
					DatabaseHelper.getDatabase(), PrivacyContactTable.TABLE_NAME,
					selection, selectionArgs, PrivacyContactTable.PHONE, phoneNumber);
		}
		
		return ret;
	}
	
	/**
	 * Deletes each number in turn and ignores the per-number counts; a null or empty list does
	 * nothing.
	 */
	public static void deletePrivacyContactByPhones(List<String> phoneNumbers) {
		if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
			for (int i=0; i < phoneNumbers.size(); i++) {
				deletePrivacyContact(phoneNumbers.get(i));
			}
		}
	}
	
	public static void deleteAllPrivacyContact() {
		try {
			// Null selection deletes every row; any exception is swallowed.
			DatabaseHelper.getDatabase().delete(PrivacyContactTable.TABLE_NAME, null, null);
		} catch (Exception e) {
			
		}
	}
}
