/*
 * Creates and upgrades a SQLite database file that holds one table of intercepted phone records,
 * each with a phone number, a state, a type, a time and two extra text columns. The DAO obtains it
 * through a synchronized lazy singleton built on the application context. Each upgrade drops the
 * table and recreates it empty.
 */
package com.chinamobile.contacts.im.donotdisturbe.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DonotDisturbeDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this value makes onUpgrade run on existing installs, and onUpgrade discards all
	 * stored records.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DB_NAME = "intercepted_phone.db";
    private static final String CREATE_INTERCEPTED_TABLE_SQL = new StringBuffer()
            .append("CREATE TABLE IF NOT EXISTS [interceptedPhoneTable] (")
            .append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
            .append("[phone] TEXT,")
            .append("[state] INTEGER,")
            .append("[type] INTEGER,")
            .append("[time] INTEGER,")
            .append("[extra_one] TEXT,")
            .append("[extra_two] TEXT)")
            .toString();
    private static DonotDisturbeDbHelper instance;
	
	/**
	 * Builds the instance from the application context, so the shared helper does not keep the
	 * caller's context. Later calls ignore their argument.
	 */
	public static synchronized DonotDisturbeDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DonotDisturbeDbHelper(
					context.getApplicationContext());
		}
		return instance;
	}
	
    public DonotDisturbeDbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }
    
    /* 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // db is declared as SQLiteDatabase, so for any non-null db this check fails and the
        // statement goes through the instrumentation wrapper's execSQL.
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL(CREATE_INTERCEPTED_TABLE_SQL);
        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,CREATE_INTERCEPTED_TABLE_SQL);
        }

    }

    /* 
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped whatever oldVersion and newVersion are. onCreate then rebuilds it
        // with no rows.
        String drop_table = "DROP TABLE IF EXISTS interceptedPhoneTable";
        if(!(db instanceof SQLiteDatabase)){
            db.execSQL(drop_table);

        }else{
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,drop_table);
        }
        onCreate(db);
    }

    /* 
     * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
	

}
