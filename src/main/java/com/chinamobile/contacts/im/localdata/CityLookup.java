/*
 * Looks up a city id by name in the cityTable of the shared DbHelper database, through one lazily
 * created instance. The instance opens the writable database once in its constructor and keeps it
 * for every later lookup.
 */
package com.chinamobile.contacts.im.localdata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 城市查询接口
 *
 */
@NBSInstrumented
public class CityLookup {

	private static CityLookup instance;
	private Context context;

	private DbHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * 构造方式1
	 */
	private CityLookup(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(this.context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * 构造方式2
	 */
	public static CityLookup getInstance(Context context) {
		if (instance == null) {
			instance = new CityLookup(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 搜索城市ID
	 */
	public String findCityId(String cityName) {
		String cityId = null;
		Cursor cursor;
		if (!(database instanceof SQLiteDatabase)) {
			cursor = database.query("cityTable", new String[] { "_id",
					"city_id" }, "city_name  like ?",
					new String[] { "%" + cityName + "%" }, null, null, null);
		} else {
			// Same query as the other branch, run through the instrumentation helper.
			cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) database,
					"cityTable", new String[] { "_id", "city_id" },
					"city_name  like ?", new String[] { "%" + cityName + "%" },
					null, null, null);
		}
		if (cursor.moveToFirst())
			cityId = cursor.getString(cursor.getColumnIndex("city_id"));
		if (cursor != null)
			cursor.close();
		return cityId;
	}
}
