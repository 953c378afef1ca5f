package com.velroto.superyellowpage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 黄页SDK的本地缓存库：识别过的号码、商户电话、自定义菜单、团购和商户大图地址，都按商户ID存放
 */
public class DatabaseHelper2 extends SQLiteOpenHelper {
	static final String DB_NAME = "superyellowpage.db";
	static final String TABLE_RECOGNITION = "recognition_telephone";
	static final String TABLE_TELEPHONE = "telephone";
	static final String TABLE_CUSTOM = "custom_menu";
	static final String TABLE_GROUPON = "groupon";
	static final String TABLE_IMAGE = "memory_image";

	public DatabaseHelper2(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_RECOGNITION + " (tel TEXT PRIMARY KEY, shop_id TEXT, name TEXT,"
				+ " logo TEXT, flag TEXT, flag_num INTEGER, location TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_TELEPHONE + " (shop_id TEXT, tel_num TEXT, tel_desc TEXT, tel_type INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_CUSTOM + " (shop_id TEXT, gid TEXT, title TEXT, sub_title TEXT,"
				+ " icon TEXT, icon_right TEXT, url TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_GROUPON + " (shop_id TEXT, title TEXT, price TEXT, wap_url TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (shop_id TEXT PRIMARY KEY, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
