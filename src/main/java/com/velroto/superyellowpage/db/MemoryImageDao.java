package com.velroto.superyellowpage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 记住每个商户详情页的大图地址
 */
public class MemoryImageDao {
	private final DatabaseHelper2 helper;

	public MemoryImageDao(DatabaseHelper2 helper) {
		this.helper = helper;
	}

	public void saveLargeImageUrl(String shopId, String url) {
		ContentValues values = new ContentValues();
		values.put("shop_id", shopId);
		values.put("url", url);
		helper.getWritableDatabase().insertWithOnConflict(DatabaseHelper2.TABLE_IMAGE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String getLargeImageUrl(String shopId) {
		Cursor c = helper.getReadableDatabase().query(DatabaseHelper2.TABLE_IMAGE, new String[] { "url" },
				"shop_id = ?", new String[] { shopId }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
