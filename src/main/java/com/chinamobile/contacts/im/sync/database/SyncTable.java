package com.chinamobile.contacts.im.sync.database;

import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.contacts.im.sync.model.SyncHistory;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * The sync history table of the app database (one row a contact sync: its counts, ids and
 * result, see SyncHistory and SyncHistoryUtil), served as content://com.cmcc.icontacts1/history.
 */
public class SyncTable {

	public static final String TABLE_NAME = SyncHistory.TABLE_NAME;

	public static void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ SyncHistory.SYNC_ID + " TEXT," + SyncHistory.SYNC_TOKEN + " TEXT,"
				+ SyncHistory.RESULT + " TEXT," + SyncHistory.ACTION + " INTEGER,"
				+ SyncHistory.MESSAGE + " TEXT," + SyncHistory.CODE + " TEXT,"
				+ SyncHistory.CREATED_DATE + " INTEGER,"
				+ SyncHistory.SERVEREQUAL + " TEXT," + SyncHistory.SERVERSKIP + " TEXT,"
				+ SyncHistory.SERVERFAIL + " TEXT," + SyncHistory.SERVERSECCESS + " TEXT,"
				+ SyncHistory.SERVERNOTSYNC + " TEXT," + SyncHistory.LOCDELETE + " TEXT,"
				+ SyncHistory.LOCADD + " TEXT," + SyncHistory.LOCREPLACE + " TEXT,"
				+ SyncHistory.SERVERBEFORE + " TEXT," + SyncHistory.SERVERAFTER + " TEXT,"
				+ SyncHistory.SERVERDELETEIDS + " TEXT," + SyncHistory.SERVERUPDATEIDS + " TEXT,"
				+ SyncHistory.SERVERADDIDS + " TEXT)";
		NBSSQLiteInstrumentation.execSQL(db, sql);
	}
}
