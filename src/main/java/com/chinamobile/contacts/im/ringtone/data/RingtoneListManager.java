package com.chinamobile.contacts.im.ringtone.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.ringtone.model.RingToneInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores per-contact ringtone records in the ringtone_list table of the shared app database and
 * reads them back as RingToneInfo objects. The insert, update and delete methods are static
 * synchronized, so they run one at a time on this class's lock; the two queries are not
 * synchronized. Updates match rows by contact id plus ringtone name, while delete and queryById
 * match by contact id plus an optional phone number. Both reads order rows by isdefault
 * descending, so a default ringtone (1) comes before an operator one (0).
 */
public class RingtoneListManager {
	
	/**
	 * Column names of ringtone_list; _ID is inherited from BaseColumns.
	 */
	public class RingtoneList implements BaseColumns {

		/**
		 * The contact ID of the phonebook service
		 */
		public static final String CONTACTID = "contact_id";

		/**
		 * phone number
		 */
		public static final String PHONENUMBER = "phone_number";

		/**
		 * 铃声名称
		 */
		public static final String NAME = "name";

		/**
		 * 铃声歌手
		 */
		public static final String SINGER = "singer";

		/**
		 * 取消彩铃校验参数
		 */
		public static final String DATA = "data";

		/**
		 * 价格
		 */
		public static final String PRICE = "price";

		/**
		 * 试听地址
		 */
		public static final String DEMOURL = "url";
		/**
		 * 设定时间
		 */
		public static final String TIME = "time";

		public static final String TABLE_NAME = "ringtone_list";

		//是否是默认彩铃，1 是默认彩铃，0 是运营商彩铃 
		public static final String ISDEFAULT = "isdefault";

	}

	/**
	 * 插入一条数据
	 * 
	 * @param contactId
	 * @param mobile
	 * @param info
	 */
	public static synchronized boolean insertIntoRingtongList(int contactId,
			String mobile, RingToneInfo info) {
		// The insert time is stored in milliseconds, and the phone number comes from the mobile
		// argument rather than from info.
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		ContentValues values = new ContentValues();
		values.put(RingtoneList.CONTACTID, contactId);
		values.put(RingtoneList.PHONENUMBER, mobile);
		values.put(RingtoneList.TIME, System.currentTimeMillis());
		values.put(RingtoneList.NAME, info.getName());
		values.put(RingtoneList.SINGER, info.getSinger());
		values.put(RingtoneList.DATA, info.getValidate());
		values.put(RingtoneList.PRICE, info.getPrice());
		values.put(RingtoneList.DEMOURL, info.getDemoUrl());
		values.put(RingtoneList.ISDEFAULT, info.getIsdefault());
		// insert returns the new row id as a long, narrowed here to int; -1 means the insert
		// failed.
		int retult = (int) db.insert(RingtoneList.TABLE_NAME, null, values);
		LogUtils.e("ming", "执行插入，结果为 " + retult);
		// insert 失败时返回 -1
		return retult != -1;
	}
	
	/**
	 * 更新一条数据
	 * 
	 * @param contactId
	 * @param info
	 */
	public static synchronized boolean update(int contactId, RingToneInfo info) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		ContentValues values = new ContentValues();
		values.put(RingtoneList.CONTACTID, contactId);
		values.put(RingtoneList.PHONENUMBER, info.getMobile());
		values.put(RingtoneList.TIME, System.currentTimeMillis());
		values.put(RingtoneList.NAME, info.getName());
		values.put(RingtoneList.SINGER, info.getSinger());
		values.put(RingtoneList.DATA, info.getValidate());
		values.put(RingtoneList.PRICE, info.getPrice());
		values.put(RingtoneList.DEMOURL, info.getDemoUrl());
		values.put(RingtoneList.ISDEFAULT, info.getIsdefault());
		 
		// String.valueOf turns a null name into the text "null", so the update then matches only
		// rows stored with that literal name.
		String where = RingtoneList.CONTACTID + " =?" + " and "
				+ RingtoneList.NAME + " =?";
		String[] whereArgs = { String.valueOf(contactId),
				String.valueOf(info.getName())};
		// Every column of each matching row is rewritten, including time and contact id.
		int length = db.update(RingtoneList.TABLE_NAME, values,
				where, whereArgs);
		// True when at least one row changed; no row is inserted when none matched, so a missing
		// record gives false.
		return length != 0;
	}

	public static synchronized boolean delete(int contactId, String number) {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		String where =null;
		String[] whereArgs =null;
		// With a number, only that contact's rows for that number are removed; with null, every
		// row of the contact is removed.
		if(number!=null){
			where = RingtoneList.CONTACTID + " =?" + " and "
					+ RingtoneList.PHONENUMBER + " =?";
			whereArgs  = new String[] { String.valueOf(contactId),
					String.valueOf(number) };
		}else{
			where = RingtoneList.CONTACTID + " =?" ;
			 whereArgs  = new String[] { String.valueOf(contactId)
					};
		}
								
		
		int length = db.delete(RingtoneList.TABLE_NAME, where, whereArgs);
		LogUtils.w("ming", "删除的条数是 " + length);
		// True when at least one row was removed.
		return length != 0;
	}

	/**
	 * 通过contact_id和号码查询记录
	 * 
	 * @param contactId
	 * @param number
	 */
	public static List<RingToneInfo> queryById(int contactId,
			String number) {
		List<RingToneInfo> profiles = new ArrayList<RingToneInfo>();
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		Cursor cursor = null;
		String where =null;
		String[] whereArgs =null;
		// Same filter as delete: a null number widens the match to all of the contact's rows.
		if(number!=null){
			where = RingtoneList.CONTACTID + " =?" + " and "
					+ RingtoneList.PHONENUMBER + " =?";
			whereArgs  = new String[] { String.valueOf(contactId),
					String.valueOf(number) };
		}else{
			where = RingtoneList.CONTACTID + " =?" ;
			 whereArgs  = new String[] { String.valueOf(contactId)
					};
		}
		
		try {
			// No projection is given, so all columns come back; isdefault descending puts rows
			// with 1 before rows with 0.
			cursor = db.query(RingtoneList.TABLE_NAME, null, where, whereArgs,
					null, null, RingtoneList.ISDEFAULT+" DESC");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Contact id and phone number are not read back, so the returned objects carry
					// neither.
					RingToneInfo profile = new RingToneInfo();
					// Read as a double to match setTime; the value is the millisecond timestamp
					// written by insert or update.
					double time = cursor.getDouble(cursor
							.getColumnIndex(RingtoneList.TIME));
					String name = cursor.getString(cursor
							.getColumnIndex(RingtoneList.NAME));
					String singer = cursor.getString(cursor
							.getColumnIndex(RingtoneList.SINGER));
					String data = cursor.getString(cursor
							.getColumnIndex(RingtoneList.DATA));
					String price = cursor.getString(cursor
							.getColumnIndex(RingtoneList.PRICE));
					String url = cursor.getString(cursor
							.getColumnIndex(RingtoneList.DEMOURL));
					String isDefault = cursor.getString(cursor
							.getColumnIndex(RingtoneList.ISDEFAULT));
					profile.setTime(time);
					profile.setName(name);
					profile.setSinger(singer);
					profile.setValidate(data);
					profile.setPrice(price);
					profile.setDemoUrl(url);
					profile.setIsdefault(isDefault);
					profiles.add(profile);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			// An exception is swallowed, leaving the rows collected so far in the list; the cursor
			// is closed in every case.
			ApplicationUtils.closeCursor(cursor);
		}
		// Never null: empty when the contact has no rows or the query fails before the first row.
		return profiles;
	}
	/**
	 * 通过contact_id查询默认的铃声
	 * @param contactId
	 */
	public static RingToneInfo getById(int contactId) {
		// Stays null when the contact has no rows or the query throws.
		RingToneInfo profile = null;
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		Cursor cursor = null;
		String where = RingtoneList.CONTACTID + " =?" ;
		String[] whereArgs  = new String[] { String.valueOf(contactId)
				};
		try {
			cursor = db.query(RingtoneList.TABLE_NAME, null, where, whereArgs,
					null, null, RingtoneList.ISDEFAULT+" DESC");
			// Only the first row is read, so with rows whose isdefault is 1 and 0 the default
			// ringtone is returned.
			if (cursor != null && cursor.moveToFirst()) {
				profile = new RingToneInfo();
				double time = cursor.getDouble(cursor
						.getColumnIndex(RingtoneList.TIME));
				String name = cursor.getString(cursor
						.getColumnIndex(RingtoneList.NAME));
				String singer = cursor.getString(cursor
						.getColumnIndex(RingtoneList.SINGER));
				String data = cursor.getString(cursor
						.getColumnIndex(RingtoneList.DATA));
				String price = cursor.getString(cursor
						.getColumnIndex(RingtoneList.PRICE));
				String url = cursor.getString(cursor
						.getColumnIndex(RingtoneList.DEMOURL));
				String isDefault = cursor.getString(cursor
						.getColumnIndex(RingtoneList.ISDEFAULT));
				profile.setTime(time);
				profile.setName(name);
				profile.setSinger(singer);
				profile.setValidate(data);
				profile.setPrice(price);
				profile.setDemoUrl(url);
				profile.setIsdefault(isDefault);
			}
		} catch (Exception e) {
		} finally {
			ApplicationUtils.closeCursor(cursor);
		}
		return profile;
	}
}
