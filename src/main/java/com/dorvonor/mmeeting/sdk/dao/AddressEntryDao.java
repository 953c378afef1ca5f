/*
 * Keeps address rows in the mmeeting_sdk_address_entity table, each linked to an attendee through
 * its attendee id column. insert writes one AddressEntry built by getContentValues,
 * loadAllByAttendeeID rebuilds entries from the rows for one attendee id, and delete removes those
 * rows. Each method prints and swallows any exception, so a failed write or read leaves the caller
 * with no signal.
 */
package com.dorvonor.mmeeting.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.dorvonor.mmeeting.sdk.db.DataBaseHelperUtil;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry.AddressEntryColumns;
import com.dorvonor.mmeeting.sdk.entity.AddressType;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 地址对应表
 */
class AddressEntryDao {

	/**
	 * 删除地址对应信息
	 * 
	 * @param context上下文信息
	 * @param attendeeId与会人员编号
	 */
	public static void delete(Context context, int attendeeId) {
		try {
			SQLiteDatabase db = DataBaseHelperUtil.getWritableDatabase();
			// The id is passed as a bind argument rather than formatted into the SQL, so only the
			// table and column names come from String.format.
			String sql = String
					.format("delete from %s where %s=?",
							"mmeeting_sdk_address_entity",
							AddressEntryColumns.ATTENDEE_ID);
			db.execSQL(sql, new Object[] { attendeeId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得插入数据库列的属性值
	 * 
	 * @param addressEntry
	 * @return 属性值
	 */
	private static ContentValues getContentValues(AddressEntry addressEntry) {
		ContentValues values = new ContentValues();
		values.put(AddressEntryColumns.ADDRESS, addressEntry.getAddress());
		// The type is stored as its toString() text, and loadAllByAttendeeID turns it back with
		// AddressType.fromValue, so the two must match for a row to round-trip; a null type throws
		// here, which insert's catch swallows, so no row is written.
		values.put(AddressEntryColumns.TYPE, addressEntry.getType().toString());
		values.put(AddressEntryColumns.ATTENDEE_ID,
				addressEntry.getAttendee_id());
		return values;
	}

	/**
	 * 保存地址对应数据信息
	 * 
	 * @param context上下文信息
	 * @param addressEntry地址信息
	 */
	public static void insert(Context context, AddressEntry addressEntry) {
		try {
			SQLiteDatabase db = DataBaseHelperUtil.getWritableDatabase();
			db.insert("mmeeting_sdk_address_entity", null,
					getContentValues(addressEntry));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据参会人员编号获取地址对应关系
	 * 
	 * @param context上下文信息
	 * @param attendeeId参会人员编号
	 * @return 地址对应关系，多个AddressEntry
	 */
	public static Set<AddressEntry> loadAllByAttendeeID(Context context,
			int attendeeId) {
		// The set is created before the try, so a failed query returns it empty instead of null.
		Set<AddressEntry> addressEntries = new HashSet<AddressEntry>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DataBaseHelperUtil.getReadableDatabase();
			String sql = String.format("select %s,%s,%s,%s from %s where %s=?",
					BaseColumns._ID, AddressEntryColumns.ADDRESS,
					AddressEntryColumns.TYPE, AddressEntryColumns.ATTENDEE_ID,
					"mmeeting_sdk_address_entity",
					AddressEntryColumns.ATTENDEE_ID);
			// rawQuery takes only string arguments, so the int id is converted; for example, 7 is
			// bound as "7".
			cursor = db.rawQuery(sql, new String[] { String.valueOf(attendeeId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AddressEntry addressEntry = new AddressEntry();
					// Column indexes are looked up by name, so each name read here must appear in
					// the select list above.
					addressEntry.setId(cursor.getInt(cursor
							.getColumnIndex(BaseColumns._ID)));
					addressEntry.setAddress(cursor.getString(cursor
							.getColumnIndex(AddressEntryColumns.ADDRESS)));
					addressEntry.setType(AddressType.fromValue(cursor
							.getString(cursor
									.getColumnIndex(AddressEntryColumns.TYPE))));
					addressEntry.setAttendee_id(cursor
							.getInt(cursor
									.getColumnIndex(AddressEntryColumns.ATTENDEE_ID)));
					addressEntries.add(addressEntry);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading a row throws partway
			// through, keeping any entries built before the failure.
			if (cursor != null) {
				cursor.close();
			}
		}
		return addressEntries;
	}

}
