/*
 * Keeps port records in one SQLite table and looks them up by port number, through a lazily
 * created singleton. getInstance builds the manager on the application context. Its constructor
 * opens a writable database through the nested helper, and that single handle is then shared by
 * every query method. The helper creates the table on first use and, on an upgrade, drops and
 * recreates it, so stored rows do not survive a version bump. Three lookups match the port column
 * against a caller's number, and getLocalPorted gathers every distinct port into one
 * comma-separated string.
 */
package com.chinamobile.contacts.im.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.Iterator;
import java.util.LinkedHashSet;

@NBSInstrumented
public class MediaPlatformDBManager {
    private static final String TAG = "MediaPlatformDBManager";
    
    public static final String DATABASE_NAME = "mediaplatform.db";
    /**
     * Raising this number makes onUpgrade drop and rebuild the table, which discards every stored
     * row.
     */
    public static final int DATABASE_VERSION = 4;
    private static final String DATABASE_TABLE = "mediaplatformTable";
    
    public static final String KEY_ID = "plugin_id";
    public static final String KEY_PORT = "port";
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";
    public static final String KEY_ROW = "row";
    public static final String KEY_LINE = "line";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_PORT_NAME = "port_name";
    public static final String KEY_CLASS_NAME = "class_name";
    public static final String KEY_URL_TYPE = "url_type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LAST_PAGE = "last_page";
    public static final String KEY_STATUS = "status";
    public static final int STATUS_CODE_FAIL = 0;
    public static final int STATUS_CODE_SUCCEED = 1;
    public static final int STATUS_CODE_EXIST = 2;    
    /**
     * Stored as text in the status column; isMediaPlatform counts only rows whose status equals
     * this value.
     */
    public static final String ONLINEING="1";
    public static final String ONLINEED="2";
    
    /**
     * Once created, this instance is kept for the life of the process and holds the application
     * context, not the caller's context.
     */
    private static MediaPlatformDBManager mInstance;
    
    private Context mContext;
    private SQLiteDatabase mDb;
    private DBHelper mHelper;

    /**
     * Opens the database eagerly, so constructing the manager can run onCreate or onUpgrade and
     * does disk work on the calling thread.
     */
    private MediaPlatformDBManager(Context context) {
        mContext = context;
        mHelper = new DBHelper(mContext);

        mDb = mHelper.getWritableDatabase();
    }
    
    @NBSInstrumented
    public class DBHelper extends SQLiteOpenHelper {

        /**
         * Uses the fixed file name and version constants; the second constructor lets a caller
         * pass both explicitly.
         */
        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        public DBHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Identifiers are bracket-quoted, which SQLite accepts. Only _id, row and line are
            // INTEGER; port and status are TEXT, so the lookups below compare them as strings.
            String sql = new StringBuffer().append("CREATE TABLE IF NOT EXISTS [")
                    .append(DATABASE_TABLE).append("] (")
                    .append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
                    .append("[").append(KEY_PORT).append("] TEXT,")
                    .append("[").append(KEY_NAME).append("] TEXT,")
                    .append("[").append(KEY_TYPE).append("] TEXT,")
                    .append("[").append(KEY_ROW).append("] INTEGER,")
                    .append("[").append(KEY_LINE).append("] INTEGER,")
                    .append("[").append(KEY_URL).append("] TEXT,")
                    .append("[").append(KEY_NUMBER).append("] TEXT,")
                    .append("[").append(KEY_PORT_NAME).append("] TEXT,")
                    .append("[").append(KEY_CLASS_NAME).append("] TEXT,")
                    .append("[").append(KEY_URL_TYPE).append("] TEXT,")
                    .append("[").append(KEY_TITLE).append("] TEXT,")
                    .append("[").append(KEY_STATUS).append("] TEXT,")
                    .append("[").append(KEY_LAST_PAGE).append("] TEXT)")
                    .toString();
            // For any non-null db this instanceof test is true, so the statement runs through
            // NBSSQLiteInstrumentation.execSQL on the same database.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(sql);
            }else{
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,"DROP TABLE IF EXISTS " + DATABASE_TABLE);
            }
            // Recreating right after the drop leaves an empty table at the new schema; no rows are
            // carried over.
            onCreate(db);
        }
        
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }
    }
    
    /**
     * Once the instance exists, the context argument of later calls is ignored.
     */
    public static MediaPlatformDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MediaPlatformDBManager(context.getApplicationContext());
        }
        return mInstance;
    }
    
    /**
     * Despite the method name, the value comes from the port_name column. It returns the empty
     * string when no row has this port or when the query throws.
     */
    public String getMediaPlatformTitle(String number) {//在标准号列表中匹配
    	String title="";
        // The transaction is always ended in finally. If anything throws first,
        // setTransactionSuccessful is skipped, so the transaction is rolled back, while begin and
        // end stay paired.
        mDb.beginTransaction();
        try {
            Cursor c = null;
            if (!(mDb instanceof SQLiteDatabase)) {
                c = mDb.query(DATABASE_TABLE,
                        new String[] {
                                  KEY_NAME, 
                                  KEY_TYPE, 
                                  KEY_URL, 
                                  KEY_ROW, 
                                  KEY_LINE,
                                  KEY_NUMBER, 
                                  KEY_PORT_NAME,
                                  KEY_CLASS_NAME,
                                  KEY_URL_TYPE,
                                  KEY_TITLE,
                                  KEY_LAST_PAGE},
                        KEY_PORT + "=?",
                        new String[] { number }, null, null, KEY_ROW);
            }else{
                c =  NBSSQLiteInstrumentation.query((SQLiteDatabase)mDb,DATABASE_TABLE,
                        new String[] {
                                  KEY_NAME, 
                                  KEY_TYPE, 
                                  KEY_URL, 
                                  KEY_ROW, 
                                  KEY_LINE, 
                                  KEY_NUMBER, 
                                  KEY_PORT_NAME,
                                  KEY_CLASS_NAME, 
                                  KEY_URL_TYPE, 
                                  KEY_TITLE,
                                  KEY_LAST_PAGE},
                        KEY_PORT + "=?",
                        new String[] { number }, null, null, KEY_ROW);
            }
            // Rows are sorted by the row column, so the match with the smallest row value wins.
            // For example, rows with row 3 and row 1 for the same port yield the name from the
            // row-1 record.
            if(c.moveToNext()){
            	title=c.getString(c.getColumnIndex(KEY_PORT_NAME));
            }
            c.close();
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
        return title;
    }
    
    /**
     * True only when some row has this port and a status equal to ONLINEING. Returns false when
     * nothing matches or the query throws.
     */
    public boolean isMediaPlatform(String number) {//在所有公众账号号码中匹配
        mDb.beginTransaction();
        boolean flag = false;
    	try {
    		Cursor c = null; 
    		if(!(mDb instanceof SQLiteDatabase)){
	    		c = mDb.query(
	    	                DATABASE_TABLE,
	    	                null,
	    	                KEY_PORT + " = ? and " + KEY_STATUS + " = ?", new String[] {number,
	    	                ONLINEING},
	    	                null, null, KEY_ROW);
    		}else{
    			c = NBSSQLiteInstrumentation.query((SQLiteDatabase)mDb, DATABASE_TABLE,
	    	                null,
	    	                KEY_PORT + " = ? and " + KEY_STATUS + " = ?", new String[] {number,
	    	                ONLINEING},
	    	                null, null, KEY_ROW);
    		}
    		// A first row exists exactly when the count is above zero, so this test and the count
    		// check below give the same answer.
    		flag = c.moveToNext();
    		
    		if (c.getCount()>0) {
    			flag = true;
    		}
    		mDb.setTransactionSuccessful();
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	mDb.endTransaction();
        }
        return flag;
    }
    
    /**
     * Reports whether any row has this port, whatever its status. Unlike the two methods above, it
     * runs outside a transaction.
     */
    public boolean isMediaPlatformbyport(String number) {//在标准号列表中匹配
		boolean flag=false;
    	try {
            Cursor c = null;
            if (!(mDb instanceof SQLiteDatabase)) {
                c = mDb.query(DATABASE_TABLE,
                        new String[] {
                                  KEY_NAME, 
                                  KEY_TYPE, 
                                  KEY_URL, 
                                  KEY_ROW, 
                                  KEY_LINE,
                                  KEY_NUMBER, 
                                  KEY_PORT_NAME,
                                  KEY_CLASS_NAME,
                                  KEY_URL_TYPE,
                                  KEY_TITLE,
                                  KEY_LAST_PAGE},
                        KEY_PORT + "=?",
                        new String[] { number }, null, null, KEY_ROW);
            }else{
                c =  NBSSQLiteInstrumentation.query((SQLiteDatabase)mDb,DATABASE_TABLE,
                        new String[] {
                                  KEY_NAME, 
                                  KEY_TYPE, 
                                  KEY_URL, 
                                  KEY_ROW, 
                                  KEY_LINE, 
                                  KEY_NUMBER, 
                                  KEY_PORT_NAME,
                                  KEY_CLASS_NAME, 
                                  KEY_URL_TYPE, 
                                  KEY_TITLE,
                                  KEY_LAST_PAGE},
                        KEY_PORT + "=?",
                        new String[] { number }, null, null, KEY_ROW);
            }
            // Walking the rows sets the flag exactly when the cursor holds at least one row, the
            // same result as count > 0.
            while (c.moveToNext()) {
            	flag = true;
            }
            if (c.getCount()>0) {
				flag = true;
			}
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return flag;
    }
    
    // Returns the distinct ports joined by commas, or null when there are none
    public String getLocalPorted() {
    	// Each distinct port adds "port," to this string, and the final comma is cut off before
    	// returning.
    	String drNumbers="";
    	
              Cursor c = null;
              if (!(mDb instanceof SQLiteDatabase)) {
                  c = mDb.query(DATABASE_TABLE,
                          new String[] {KEY_PORT},
                          null, null, null, null,null);
                    }else{
                        c = NBSSQLiteInstrumentation.query((SQLiteDatabase)mDb,DATABASE_TABLE,
                                new String[] {KEY_PORT},
                                null, null, null, null,null);
                    }
              // An empty table or a null cursor falls through to the null return, so callers get
              // null rather than an empty string.
              if (c!=null&& c.getCount()>0) {
  				// LinkedHashSet drops repeated ports and keeps first-seen order, so ports a, b, a
  				// give "a,b".
  				LinkedHashSet<String> mListNumbers = new LinkedHashSet<String>();
            	while(c.moveToNext()){
            		mListNumbers.add(c.getString(c.getColumnIndex(KEY_PORT)));
            	}
            	c.close();
      			Iterator<String> it = mListNumbers.iterator();
      			while (it.hasNext()) {
      				String drstring = null;
      				drstring = it.next();
      				drNumbers=drNumbers+drstring+",";
      			}
      			
      			// A count above zero guarantees at least one entry, so the string ends in a comma
      			// and is safe to trim. A null port is appended as the text "null".
      			return drNumbers.substring(0,drNumbers.length()-1);
      		}
    	return null;
    }
}
