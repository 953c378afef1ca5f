package com.velroto.superyellowpage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velroto.superyellowpage.entity.CustomMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户自定义菜单的本地缓存，按商户ID存放
 */
public class CustomDao {
	private final DatabaseHelper2 helper;

	public CustomDao(DatabaseHelper2 helper) {
		this.helper = helper;
	}

	/** 替换该商户的全部菜单，返回写入条数 */
	public int insertBatch(CustomMenu[] menus, String shopId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			db.delete(DatabaseHelper2.TABLE_CUSTOM, "shop_id = ?", new String[] { shopId });
			for (CustomMenu menu : menus) {
				ContentValues values = new ContentValues();
				values.put("shop_id", shopId);
				values.put("gid", menu.getGid());
				values.put("title", menu.getTitle());
				values.put("sub_title", menu.getSubTitle());
				values.put("icon", menu.getIcon());
				values.put("icon_right", menu.getIconRight());
				values.put("url", menu.getUrl());
				if (db.insert(DatabaseHelper2.TABLE_CUSTOM, null, values) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	public List<CustomMenu> queryAll(String shopId) {
		List<CustomMenu> list = new ArrayList<CustomMenu>();
		Cursor c = helper.getReadableDatabase().query(DatabaseHelper2.TABLE_CUSTOM, null, "shop_id = ?",
				new String[] { shopId }, null, null, null);
		try {
			while (c.moveToNext()) {
				CustomMenu menu = new CustomMenu();
				menu.setGid(c.getString(c.getColumnIndex("gid")));
				menu.setTitle(c.getString(c.getColumnIndex("title")));
				menu.setSubTitle(c.getString(c.getColumnIndex("sub_title")));
				menu.setIcon(c.getString(c.getColumnIndex("icon")));
				menu.setIconRight(c.getString(c.getColumnIndex("icon_right")));
				menu.setUrl(c.getString(c.getColumnIndex("url")));
				list.add(menu);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
