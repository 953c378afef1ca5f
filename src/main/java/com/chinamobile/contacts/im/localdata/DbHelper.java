/*
 * Creates and upgrades the local SQLite database aspire_yp.db with province, city, catalog,
 * service and number tables. Province and city rows are seeded from bundled asset files; the other
 * three tables start empty. An upgrade drops only the catalog, number and service tables and runs
 * onCreate again. The kept province and city tables survive because every CREATE uses IF NOT
 * EXISTS and fill skips a table that already has rows. CityLookup and ProvinceLookup share the
 * single instance from getInstance.
 */
package com.chinamobile.contacts.im.localdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

@NBSInstrumented
public class DbHelper extends SQLiteOpenHelper {

	private static DbHelper instance = null;

	private static final String DATABASE = "aspire_yp.db";
	/**
	 * Raising this value makes the framework call onUpgrade on existing installs.
	 */
	public static final int DATABASE_VERSION = 3;

	private final Context context;

	/**
	 * Synchronized so concurrent first calls build only one helper. It holds the application
	 * context, which fill uses to open assets.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	public DbHelper(Context context) {
		super(context, DATABASE, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuffer sb = new StringBuffer();

		// 省份表
		sb.append("CREATE TABLE IF NOT EXISTS [provinceTable] (");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[province_id] TEXT,");
		sb.append("[province_name] TEXT,");
		sb.append("[province_isMunicipality] INTEGER,");
		sb.append("[extra_one] TEXT,");
		sb.append("[extra_two] TEXT)");
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sb.toString());
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sb.toString());
		}
		// Clears the shared buffer; without this the next CREATE would be appended to the previous
		// statement's text.
		sb.setLength(0);

		// Seeding runs right after its table exists and before the next table is built.
		fill(db, "provinceTable");

		// 城市表
		sb.append("CREATE TABLE IF NOT EXISTS [cityTable] (");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[city_id] TEXT,");
		sb.append("[city_name] TEXT,");
		sb.append("[city_regionCode] TEXT,");
		sb.append("[province_id] INTEGER,");
		sb.append("[extra_one] TEXT,");
		sb.append("[extra_two] TEXT)");
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sb.toString());
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sb.toString());
		}
		sb.setLength(0);
		// province_id here is INTEGER, while provinceTable stores it as TEXT.
		fill(db, "cityTable");

		// 分类表
		sb.append("CREATE TABLE IF NOT EXISTS [catalogTable] (");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[catalog_id] TEXT,");
		sb.append("[catalog_name] TEXT,");
		sb.append("[catalog_pid] TEXT,");
		sb.append("[catalog_logo] TEXT,");
		sb.append("[catalog_sort] INTEGER,");
		sb.append("[catalog_remark] TEXT,");
		sb.append("[extra_one] TEXT,");
		sb.append("[extra_two] TEXT)");
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sb.toString());
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sb.toString());
		}
		sb.setLength(0);

		// 服务类号码表
		sb.append("CREATE TABLE IF NOT EXISTS [serviceTable] (");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[service_id] TEXT,");
		sb.append("[service_name] TEXT,");
		sb.append("[service_subname] TEXT,");
		sb.append("[service_logo] TEXT,");
		sb.append("[service_desc] TEXT,");
		sb.append("[service_type] TEXT,");
		sb.append("[service_path] TEXT,");
		sb.append("[service_data] TEXT,");
		sb.append("[service_showtype] TEXT,");
		sb.append("[service_catalogid] TEXT,");
		sb.append("[service_catalogid2] TEXT,");
		sb.append("[service_catalogid3] TEXT,");
		sb.append("[service_sort] INTEGER,");
		sb.append("[extra_one] TEXT,");
		sb.append("[extra_two] TEXT)");
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sb.toString());
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sb.toString());
		}
		sb.setLength(0);

		// 号码表
		sb.append("CREATE TABLE IF NOT EXISTS [numberTable] (");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[num_pageid] TEXT,");
		sb.append("[num_catalogid] TEXT,");
		sb.append("[num_catalogid2] TEXT,");
		sb.append("[num_name] TEXT,");
		sb.append("[num_phone] TEXT,");
		sb.append("[num_desc] TEXT,");
		sb.append("[num_sourse] TEXT,");
		sb.append("[num_type] TEXT,");
		sb.append("[num_ranking] TEXT,");
		sb.append("[num_tag] TEXT,");
		sb.append("[num_logo] TEXT,");
		sb.append("[num_banner] TEXT,");
		sb.append("[num_address] TEXT,");
		sb.append("[num_website] TEXT,");
		sb.append("[num_weibo] TEXT,");
		sb.append("[num_linktype] TEXT,");
		sb.append("[num_linkpath] TEXT,");
		sb.append("[num_linkdata] TEXT,");
		sb.append("[extra_one] TEXT,");
		sb.append("[extra_two] TEXT)");
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sb.toString());
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sb.toString());
		}
	}

	/**
	 * Fills a new table from the asset aspire_yp/<table>.txt: a line of column names, then one row
	 * a line, comma separated.
	 */
	private void fill(SQLiteDatabase db, String table) {
		// Returns early when the table already has rows, so rerunning onCreate from onUpgrade does
		// not duplicate seed rows.
		if (DatabaseUtils.queryNumEntries(db, table) > 0) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getAssets().open("aspire_yp/" + table + ".txt"), "UTF-8"));
			// The first line names the columns, so the asset alone decides which column each value
			// goes to.
			String[] columns = in.readLine().split(",");
			for (String line; (line = in.readLine()) != null;) {
				// String.split drops trailing empty fields, so "a1," yields one value. The loop
				// bound then leaves unmatched columns unset (NULL) and ignores values beyond the
				// header.
				String[] values = line.split(",");
				ContentValues row = new ContentValues();
				for (int i = 0; i < columns.length && i < values.length; i++) {
					// Every value is stored as a string, and the column type affinity decides how
					// SQLite keeps it.
					row.put(columns[i], values[i]);
				}
				NBSSQLiteInstrumentation.insert(db, table, null, row);
			}
			in.close();
		} catch (IOException e) {
			// A read error is only printed; rows inserted before it stay in the table.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS catalogTable");
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db,
					"DROP TABLE IF EXISTS catalogTable");
		}

		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS numberTable");
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db,
					"DROP TABLE IF EXISTS numberTable");
		}

		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS serviceTable");
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db,
					"DROP TABLE IF EXISTS serviceTable");
		}

		// Recreates the three dropped tables, and the fill calls inside find province and city
		// already populated.
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

		super.onOpen(db);
	}

}
