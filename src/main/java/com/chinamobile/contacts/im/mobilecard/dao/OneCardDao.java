package com.chinamobile.contacts.im.mobilecard.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the user's sub-numbers (SubPhone rows) in onecard.db, one row per number: save inserts
 * or replaces the row of that number, update changes it, getAll lists them by order.
 */
public class OneCardDao {

	private static final String TABLE = "subphone";
	private static Helper helper;

	public OneCardDao(Context context) {
		synchronized (OneCardDao.class) {
			if (helper == null) {
				helper = new Helper(context.getApplicationContext());
			}
		}
	}

	public synchronized void save(SubPhone subPhone) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = toValues(subPhone);
		if (db.update(TABLE, values, "subphone=?", new String[] { subPhone.getSubphone() }) == 0) {
			subPhone.setId((int) db.insert(TABLE, null, values));
		}
	}

	public synchronized void update(SubPhone subPhone) {
		helper.getWritableDatabase().update(TABLE, toValues(subPhone), "subphone=?",
				new String[] { subPhone.getSubphone() });
	}

	public synchronized List<SubPhone> getAll() {
		ArrayList<SubPhone> list = new ArrayList<SubPhone>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The stored row of this number, or null. */
	public synchronized SubPhone queryData(String subphone) {
		Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "subphone=?",
				new String[] { subphone }, null, null, null);
		try {
			return cursor.moveToFirst() ? fromCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized void deleteAll() {
		helper.getWritableDatabase().delete(TABLE, null, null);
	}

	private static ContentValues toValues(SubPhone subPhone) {
		ContentValues values = new ContentValues();
		values.put("subphone", subPhone.getSubphone());
		values.put("type", subPhone.getType());
		values.put("sort_order", subPhone.getOrder());
		values.put("alias", subPhone.getAlias());
		values.put("business", subPhone.getBusiness());
		values.put("state", subPhone.getState());
		values.put("status", subPhone.getStatus());
		return values;
	}

	private static SubPhone fromCursor(Cursor cursor) {
		SubPhone subPhone = new SubPhone();
		subPhone.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		subPhone.setSubphone(cursor.getString(cursor.getColumnIndexOrThrow("subphone")));
		subPhone.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
		subPhone.setOrder(cursor.getString(cursor.getColumnIndexOrThrow("sort_order")));
		subPhone.setAlias(cursor.getString(cursor.getColumnIndexOrThrow("alias")));
		subPhone.setBusiness(cursor.getString(cursor.getColumnIndexOrThrow("business")));
		subPhone.setState(cursor.getString(cursor.getColumnIndexOrThrow("state")));
		subPhone.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
		return subPhone;
	}

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, "onecard.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, subphone text unique,"
					+ " type text, sort_order text, alias text, business text, state text, status text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
