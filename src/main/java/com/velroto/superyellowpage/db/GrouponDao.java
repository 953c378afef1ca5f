package com.velroto.superyellowpage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velroto.superyellowpage.entity.Groupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户团购信息的本地缓存，按商户ID存放
 */
public class GrouponDao {
	private final DatabaseHelper2 helper;

	public GrouponDao(DatabaseHelper2 helper) {
		this.helper = helper;
	}

	/** 替换该商户的全部团购，返回写入条数 */
	public int insertBatch(List<Groupon> groupons, String shopId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			db.delete(DatabaseHelper2.TABLE_GROUPON, "shop_id = ?", new String[] { shopId });
			for (Groupon groupon : groupons) {
				ContentValues values = new ContentValues();
				values.put("shop_id", shopId);
				values.put("title", groupon.getTitle());
				values.put("price", groupon.getPrice());
				values.put("wap_url", groupon.getWapUrl());
				if (db.insert(DatabaseHelper2.TABLE_GROUPON, null, values) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	public List<Groupon> queryByShopId(String shopId) {
		List<Groupon> list = new ArrayList<Groupon>();
		Cursor c = helper.getReadableDatabase().query(DatabaseHelper2.TABLE_GROUPON, null, "shop_id = ?",
				new String[] { shopId }, null, null, null);
		try {
			while (c.moveToNext()) {
				Groupon groupon = new Groupon();
				groupon.setTitle(c.getString(c.getColumnIndex("title")));
				groupon.setPrice(c.getString(c.getColumnIndex("price")));
				groupon.setWapUrl(c.getString(c.getColumnIndex("wap_url")));
				list.add(groupon);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
