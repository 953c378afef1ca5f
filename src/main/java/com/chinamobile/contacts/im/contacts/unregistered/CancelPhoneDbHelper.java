/*
 * Opens the SQLite database that holds one table, t_cancelphonenum, keyed by phone number and
 * carrying two integer flags, newflag and shownotice. getInstance keeps one helper. The two
 * accessors each cache a database handle taken from that shared helper, so getInstance must run
 * before either of them is called. The schema is at version 1 and onUpgrade does nothing.
 */
package com.chinamobile.contacts.im.contacts.unregistered;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class CancelPhoneDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "contact_unregphonenum.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * 数据库单例
     */
    private static CancelPhoneDbHelper instance;
    private static SQLiteDatabase cachedDatabase;
    private static SQLiteDatabase readDatabase;

    @Override
	public void onCreate(SQLiteDatabase db) {
    	 NBSSQLiteInstrumentation.execSQL(db, "create table t_cancelphonenum(phonenum varchar(11),newflag int,shownotice int," +
    			 "primary key(phonenum))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

    public CancelPhoneDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public synchronized static CancelPhoneDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CancelPhoneDbHelper(context);
        }
        return instance;
    }
    
    /**
     * Both handles come from getReadableDatabase, which SQLiteOpenHelper normally opens writable.
     * The operator sends its writes through this one.
     */
    public synchronized SQLiteDatabase getCachedDatabase() {
    	if (cachedDatabase == null) {
    		cachedDatabase = instance.getReadableDatabase();
    	}
    	return cachedDatabase;
    }
    
    public synchronized SQLiteDatabase getReadDatabase() {
    	if (readDatabase == null) {
    		readDatabase = instance.getReadableDatabase();
    	}
    	return readDatabase;
    }
}
