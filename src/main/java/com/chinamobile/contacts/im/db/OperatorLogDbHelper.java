/*
 * Opens the operatorlog.db SQLite file at schema version 1 and creates its one table,
 * t_operatorlog, with an autoincrement id and four text columns for user, type, time and remark.
 */
package com.chinamobile.contacts.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class OperatorLogDbHelper extends SQLiteOpenHelper {

	public OperatorLogDbHelper(Context context) {
		super(context, "operatorlog.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		NBSSQLiteInstrumentation.execSQL(db, "create table t_operatorlog"
				+ "(id INTEGER  PRIMARY KEY AUTOINCREMENT,operatoruser text,"
				+ "operatortype  text,operatortime text,remark text)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change throws away every stored row: the table is dropped first, then
		// onCreate rebuilds it empty.
		NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS t_operatorlog");
		onCreate(db);

	}

}
