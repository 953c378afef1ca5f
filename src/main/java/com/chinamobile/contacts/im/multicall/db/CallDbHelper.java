/*
 * Defines the local database multicall.db at schema version 1 and creates its two tables when the
 * database is first opened. multi_call_main holds one row per conference, keyed by a TEXT
 * conferenceId. multi_call_sub holds participant rows with their own autoincrement _id that point
 * back to a conference through a non-unique conferenceId column.
 */
package com.chinamobile.contacts.im.multicall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class CallDbHelper extends SQLiteOpenHelper {

	/**
	 * Version passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on existing
	 * databases.
	 */
	private final static int VERSION = 1;

	public CallDbHelper(Context context) {

		super(context, "multicall.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Both statements use IF NOT EXISTS, so running them on a database that already has the
		// tables changes nothing.
		createMainTable(db);
		createSubTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private void createMainTable(SQLiteDatabase db) {

		StringBuffer sbCreate = new StringBuffer();
		sbCreate.append("CREATE TABLE IF NOT EXISTS [multi_call_main] (")
				.append("[conferenceId] TEXT NOT NULL PRIMARY KEY,")
				.append("[sponsor] TEXT,").append("[startTime] TEXT,")
				.append("[duration] INTEGER,").append("[sessionId] TEXT,")
				.append("[failTimes] INTEGER)");

		NBSSQLiteInstrumentation.execSQL(db, sbCreate.toString());
	}

	private void createSubTable(SQLiteDatabase db) {

		StringBuffer sbCreate = new StringBuffer();
		sbCreate.append("CREATE TABLE IF NOT EXISTS [multi_call_sub] (")
				.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
				.append("[conferenceId] TEXT NOT NULL,")
				.append("[name] TEXT,").append("[rawid] INTEGER,")
				.append("[datafrom] TEXT,").append("[number] TEXT)");

		NBSSQLiteInstrumentation.execSQL(db, sbCreate.toString());
	}
}// end of CallDbHelper.java
