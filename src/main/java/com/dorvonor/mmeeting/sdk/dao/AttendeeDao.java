/*
 * Keeps attendee rows in the mmeeting_sdk_attendee table and hands each attendee's address to
 * AddressEntryDao. insert writes the attendee, reads back the new row id and stores the attendee's
 * address under that id; loadAllByConferenceID rebuilds attendees for a conference, loading each
 * one's address by its row id; delete removes the address rows first and then the attendee row.
 * Exceptions are printed and swallowed in each method.
 */
package com.dorvonor.mmeeting.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.dorvonor.mmeeting.sdk.db.DataBaseHelperUtil;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.Attendee.AttendeeColumns;
import com.dorvonor.mmeeting.sdk.entity.AttendeeType;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.RegionType;

import java.util.HashSet;
import java.util.Set;

/**
 * 与会人员数据信息操作
 */
class AttendeeDao {
	/**
	 * 会议与会人员删除
	 * 
	 * @param context上下文
	 * @param conferenceId会议编号
	 * @param attendee与会人员
	 */
	public static void delete(Context context, int conferenceId,
			Attendee attendee) {

		// 删除与会人员对应地址信息
		AddressEntryDao.delete(context, attendee.getId());

		// Only this attendee's address rows are removed above, and this statement removes only
		// this attendee's row of the conference.
		try {
			SQLiteDatabase db = DataBaseHelperUtil.getWritableDatabase();
			String sql = String.format("delete from %s where %s=? and %s=?",
					"mmeeting_sdk_attendee",
					AttendeeColumns.CONFERENCE_ID, BaseColumns._ID);
			// Both the conference id and the attendee id must match, so an attendee passed with a
			// different conference id deletes no attendee row, while its address rows are already
			// gone.
			db.execSQL(sql, new Object[] { conferenceId, attendee.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取插入数据的字段数据属性值
	 * 
	 * @param attendee
	 * @return 字段数据属性值
	 */
	private static ContentValues getContentValues(Attendee attendee) {
		ContentValues values = new ContentValues();
		values.put(AttendeeColumns.ATTENDEE_NAME, attendee.getAttendeeName());
		// Role, type and region type are saved as toString() text and read back with each enum's
		// fromValue in loadAllByConferenceID; a null in any of them throws here, which insert's
		// catch swallows before any row is written.
		values.put(AttendeeColumns.CONFERENCE_ROLE, attendee
				.getConferenceRole().toString());
		values.put(AttendeeColumns.TYPE, attendee.getType().toString());
		values.put(AttendeeColumns.REGION_ID, attendee.getRegionID());
		values.put(AttendeeColumns.REGION_TYPE, attendee.getRegionType()
				.toString());
		values.put(AttendeeColumns.CONFERENCE_ID, attendee.getConference_id());
		return values;
	}

	/**
	 * 保存与会人员数据信息
	 * 
	 * @param context上下文信息
	 * @param attendee与会人员信息
	 */
	public static void insert(Context context, Attendee attendee) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DataBaseHelperUtil.getWritableDatabase();
			db.insert("mmeeting_sdk_attendee", null,
					getContentValues(attendee));
			// last_insert_rowid() returns the row id of the insert just made on this connection;
			// that id becomes the address entry's attendee id, which is the key
			// loadAllByAttendeeID and delete later search by.
			cursor = db.rawQuery("select last_insert_rowid()", null);
			if (cursor.moveToFirst()) {
				int attendeeId = cursor.getInt(0);
				// An attendee with no address entry is saved alone; the entry object passed in is
				// changed in place to carry the new id.
				if (attendee.getAddressEntry() != null) {
					AddressEntry addressEntry = attendee.getAddressEntry();
					addressEntry.setAttendee_id(attendeeId);
					AddressEntryDao.insert(context, addressEntry);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 根据会议编号获取与会人员
	 * 
	 * @param context上下文信息
	 * @param conferenceId
	 * @return 与会人员列表，多个Attendee
	 */
	public static Set<Attendee> loadAllByConferenceID(Context context,
			int conferenceId) {
		Set<Attendee> attendees = new HashSet<Attendee>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DataBaseHelperUtil.getReadableDatabase();
			String sql = String.format(
					"select %s,%s,%s,%s,%s,%s,%s from %s where %s=?",
					BaseColumns._ID, AttendeeColumns.ATTENDEE_NAME,
					AttendeeColumns.CONFERENCE_ROLE, AttendeeColumns.TYPE,
					AttendeeColumns.REGION_ID, AttendeeColumns.REGION_TYPE,
					AttendeeColumns.CONFERENCE_ID,
					"mmeeting_sdk_attendee", AttendeeColumns.CONFERENCE_ID);
			cursor = db.rawQuery(sql,
					new String[] { String.valueOf(conferenceId) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Attendee attendee = new Attendee();
					attendee.setId(cursor.getInt(cursor
							.getColumnIndex(BaseColumns._ID)));
					// This runs one more query per attendee row while the outer cursor is still
					// open; if it fails it yields an empty set and the attendee is built without
					// an address.
					Set<AddressEntry> addressEntries = AddressEntryDao
							.loadAllByAttendeeID(context, attendee.getId());
					// Only one address is kept per attendee; with several rows, which one comes
					// first from the HashSet is not defined.
					if (addressEntries.size() > 0) {
						attendee.setAddressEntry(addressEntries.iterator()
								.next());
					}
					attendee.setAttendeeName(cursor.getString(cursor
							.getColumnIndex(AttendeeColumns.ATTENDEE_NAME)));
					// Each enum column goes through fromValue, so the stored text must be the form
					// that was written by getContentValues.
					attendee.setConferenceRole(ConferenceRole
							.fromValue(cursor
									.getString(cursor
											.getColumnIndex(AttendeeColumns.CONFERENCE_ROLE))));
					attendee.setType(AttendeeType.fromValue(cursor
							.getString(cursor
									.getColumnIndex(AttendeeColumns.TYPE))));
					attendee.setRegionID(cursor.getInt(cursor
							.getColumnIndex(AttendeeColumns.REGION_ID)));
					attendee.setRegionType(RegionType.fromValue(cursor
							.getString(cursor
									.getColumnIndex(AttendeeColumns.REGION_TYPE))));
					attendee.setConference_id(cursor.getInt(cursor
							.getColumnIndex(AttendeeColumns.CONFERENCE_ID)));
					attendees.add(attendee);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// On any failure this returns the attendees built so far, or an empty set, never null.
		return attendees;
	}
}
