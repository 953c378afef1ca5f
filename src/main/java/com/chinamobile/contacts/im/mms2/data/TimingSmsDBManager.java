/*
 * Stores scheduled SMS records in one SQLite table and offers static helpers to create, insert,
 * query, update and delete them. Each data helper gets the shared database from
 * DatabaseHelper.getDatabase() and sends the call through the NBSSQLiteInstrumentation wrappers.
 * createTable must have run on that database before any other helper touches the table. Lookups
 * use the msgid, time and thread_id columns, and none of these is unique, so several rows can
 * share a key. Every helper except createTable catches its own exceptions and returns an empty
 * list, null or -1 instead.
 */
package com.chinamobile.contacts.im.mms2.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class TimingSmsDBManager {
	/**
	 * These names are used both in getCreateTableSql and in every query, so changing one here
	 * changes the schema string and the lookups together; a table already created under the old
	 * name would no longer match.
	 */
	public static String TABLE_NAME = "timingSms";
	public static String _ID = "_id";
	public static String RECIPIENTS = "recipients";
	public static String TIME = "time";
	public static String CONTENT = "content";
	/**
	 * Holds one message id per row, because insert writes a separate row for each id it is given.
	 */
	public static String MSG_IDS = "msgid";
	public static String PHONE_TYPE = "phone_type";
	/**
	 * Filled by insert from its msgId argument, while msgid holds each entry of the msgIds list.
	 */
	public static String DATA1 = "data1";
	public static String THREAD_ID="thread_id";
	public static String ATTACHMENT = "attachment";
	

	/**
	 * 创建定时短信数据库
	 * @param db
	 */
    public static void createTable(SQLiteDatabase db) {
    	String sql = getCreateTableSql();
    	// A non-null SQLiteDatabase always fails this negated test, so the instrumented branch is
    	// the one taken.
    	if(!(db instanceof SQLiteDatabase)){
    	db.execSQL(sql);
    	}else{
    	  	NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
    	}
    }
    
    
    
    /**
     *生成创建短信数据库的SQL语句
     */
    private static String getCreateTableSql() {
		// time and thread_id are TEXT columns although callers pass longs, so SQLite stores them
		// as text (time 1000 becomes '1000'); that is why every lookup binds String.valueOf of the
		// long. The AUTOINCREMENT _id is the only unique column, and attachment is never written
		// by insert.
		return "CREATE TABLE " + TABLE_NAME + "(" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + MSG_IDS + " TEXT,"
				+ TIME + " TEXT," + CONTENT + " TEXT," + RECIPIENTS + " TEXT,"
				+ PHONE_TYPE + " INTEGER," + DATA1 + " TEXT," 
				+ THREAD_ID + " TEXT,"+ ATTACHMENT + " BLOB);";
	}
    
    /**
     * 插入数据 
     * @param msgIds
     * @param time
     * @param content
     * @param recipients
     * @param phoneType
     */
    public static void insert(ArrayList<Long> msgIds, long threadId, long msgId,long time,
    		String content, String recipients, int phoneType) {
    	try {
    		// Writes one row per id: msgIds [5, 6] with msgId 9 gives two rows, msgid 5 and msgid
    		// 6, both with data1 9 and the same time, content, recipients and type. An empty list
    		// inserts nothing.
    		for(Long id : msgIds){
    			ContentValues values = new ContentValues();
            	values.put(MSG_IDS, id);
            	values.put(TIME, time);
            	values.put(CONTENT, content);
            	values.put(RECIPIENTS, recipients);
            	values.put(PHONE_TYPE, phoneType);
            	values.put(DATA1, msgId);
            	values.put(THREAD_ID, threadId);
            	// The database is fetched again for each row and there is no transaction, so if a
            	// later insert throws, the rows already written stay and the catch ends the loop.
            	SQLiteDatabase db=DatabaseHelper.getDatabase();
            	String table=TABLE_NAME;
            	if(!(db instanceof SQLiteDatabase)){
            		db.insert(table, null, values);
            	}else{
            	  	NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, table, null, values);
            	}
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 根据时间查询数据
     * @param time
     * @return
     */
    public static ArrayList<TimingSms> queryByTime(long time) {
    	// Matches the stored text form of time, so only rows inserted with exactly this value are
    	// returned.
    	String where = " " + TIME + "=?";
    	String[] selectionArgs = new String[] { String.valueOf(time) };
    	ArrayList<TimingSms> messages = new ArrayList<TimingSms>();
    	Cursor cursor = null;
        try {
        	SQLiteDatabase db=DatabaseHelper.getDatabase();
        	String table=TABLE_NAME;
        	if(!(db instanceof SQLiteDatabase)){
        		cursor = db.query(table, null, where, selectionArgs, null, null, null);
        	}else{
        		cursor= NBSSQLiteInstrumentation.query((SQLiteDatabase)db,table,null,where,selectionArgs,null,null,null);
        	}
            // When nothing matches, the method returns an empty list rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                	 // time is not read back from the row, since every returned row matched the
                	 // queried value.
                	 TimingSms message = new TimingSms();
                	 message.msgId = cursor.getLong(cursor.getColumnIndex(MSG_IDS));
                	 message.recipients = cursor.getString(cursor.getColumnIndex(RECIPIENTS));
                	 message.content = cursor.getString(cursor.getColumnIndex(CONTENT));
                	 message.phoneType = cursor.getInt(cursor.getColumnIndex(PHONE_TYPE));
                	 message.data1 = cursor.getString(cursor.getColumnIndex(DATA1));
                	 message.threadId = cursor.getLong(cursor.getColumnIndex(THREAD_ID));
                	 messages.add(message);
                } while (cursor.moveToNext());
                ApplicationUtils2.closeCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.debug(TABLE_NAME, "queryByTime:" + e.getMessage());
        }
        ApplicationUtils2.closeCursor(cursor);
        return messages;
    }
    
    /**
     * 通过短信id查询定时短信信息
     * @param msgId
     * @return
     */
    public static TimingSms queryByMsgId(long msgId) {
    	String where = " " + MSG_IDS + "=?";
    	String[] selectionArgs = new String[] { String.valueOf(msgId) };
    	TimingSms message = null;
    	Cursor cursor = null;
        try {
        	SQLiteDatabase db= DatabaseHelper.getDatabase();
        	String table=TABLE_NAME;
        	if(!(db instanceof SQLiteDatabase)){
        		cursor = db.query(table, null, where, selectionArgs, null, null, null);
        	}else{
        		cursor= NBSSQLiteInstrumentation.query((SQLiteDatabase)db,table,null,where,selectionArgs,null,null,null);
        	}
            // Only the first matching row is used, even if several rows share this msgid, and
            // msgId is not copied into the result. The method returns null when nothing matches or
            // the query throws.
            if (cursor != null && cursor.moveToFirst()) {
            	message = new TimingSms();
           	 	message.time = cursor.getLong(cursor.getColumnIndex(TIME));
           	 	message.recipients = cursor.getString(cursor.getColumnIndex(RECIPIENTS));
           	 	message.content = cursor.getString(cursor.getColumnIndex(CONTENT));
           	 	message.phoneType = cursor.getInt(cursor.getColumnIndex(PHONE_TYPE));
           	 	message.data1 = cursor.getString(cursor.getColumnIndex(DATA1));
           	 	message.threadId = cursor.getLong(cursor.getColumnIndex(THREAD_ID));
                ApplicationUtils2.closeCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.debug(TABLE_NAME, "queryByMsgId:" + e.getMessage());
        }
        ApplicationUtils2.closeCursor(cursor);
        return message;
    }

    
    /**
     * 删除数据
     * @param time
     */
    public static int deleteByTime(long time) {
    	String where = " " + TIME + "=?";
    	String[] selectionArgs = new String[] { String.valueOf(time) };
        // -1 is returned only after an exception; 0 means the delete ran but no row had this time.
        int rows = -1;
        try {
        	SQLiteDatabase db= DatabaseHelper.getDatabase();
        	String table=TABLE_NAME;
        	if(!(db instanceof SQLiteDatabase)){
        		rows = db.delete(table, where, selectionArgs);
        	}else{
        		rows= NBSSQLiteInstrumentation.delete((SQLiteDatabase)db,table,where,selectionArgs);
        	}
        } catch (Exception e) {
            Logger2.debug(TABLE_NAME, "deleteByTime:" + e.getMessage());
        }
        return rows;
    }
    
    /**
     * 根据短信id删除定时短信
     * @param msgId
     * @return
     */
    public static int deleteByMsgId(long msgId) {
    	// Removes every row with this msgid and returns how many were removed, or -1 after an
    	// exception.
    	String where = " " + MSG_IDS + "=?";
    	String[] selectionArgs = new String[] { String.valueOf(msgId) };
        int rows = -1;
        try {
        	SQLiteDatabase db= DatabaseHelper.getDatabase();
        	String table=TABLE_NAME;
        	if(!(db instanceof SQLiteDatabase)){
        		rows = db.delete(table, where, selectionArgs);
        	}else{
        		rows= NBSSQLiteInstrumentation.delete((SQLiteDatabase)db,table,where,selectionArgs);
        	}
        } catch (Exception e) {
            Logger2.debug(TABLE_NAME, "deleteByMsgId:" + e.getMessage());
        }
        return rows;
    }

    /**
     * 根据短信id更新时间
     * @param context
     * @param msgId
     * @param time
     * @return
     */
    public static int updateSubject(Context context, long msgId, long time) {
    	// Only the time column changes, and content and recipients stay as they were, so a later
    	// queryByTime with the new value finds these rows.
    	ContentValues values = new ContentValues();
        values.put(TIME, time);
        String where = " " + MSG_IDS + "=?";
    	String[] selectionArgs = new String[] { String.valueOf(msgId) };
        int rows = -1;
        try {
        	SQLiteDatabase db= DatabaseHelper.getDatabase();
        	String table=TABLE_NAME;
        	if(!(db instanceof SQLiteDatabase)){
        		rows = db.update(table, values, where, selectionArgs);
        	}else{
        		rows=NBSSQLiteInstrumentation.update((SQLiteDatabase)db, table, values, where, selectionArgs);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }
    
    /**
     * 获取所有的短信id
     * @return
     */
    public static ArrayList<Long> getAllMsgId(){
    	// Reads every row with all columns but keeps only msgid, in cursor order; an empty table
    	// gives an empty list.
    	ArrayList<Long> messages = new ArrayList<Long>();
    	Cursor cursor = null;
    	try {
    		SQLiteDatabase db= DatabaseHelper.getDatabase();
    		String table=TABLE_NAME;
    		if(!(db instanceof SQLiteDatabase)){
    			cursor = db.query(table, null, null, null, null,null, null);
    		}else{
    			cursor= NBSSQLiteInstrumentation.query((SQLiteDatabase)db, table, null, null, null, null, null, null);
    		}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(cursor.getColumnIndex(MSG_IDS));
					messages.add(id);
				} while (cursor.moveToNext());
				ApplicationUtils2.closeCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	ApplicationUtils2.closeCursor(cursor);
    	return messages;
    }
    
    /**
	 * 根据thread_id获取所有短信id
	 * @param thread_id
	 * @return
	 */
    public static ArrayList<Long> getAllMsgIdbyThreadId(long thread_id){
    	// thread_id is stored as text, so the long is bound as its decimal string.
    	String where = " " + THREAD_ID + "=?";
    	String[] selectionArgs = new String[] { String.valueOf(thread_id) };
    	ArrayList<Long> messages = new ArrayList<Long>();
    	Cursor cursor = null;
    	try {
    		SQLiteDatabase db= DatabaseHelper.getDatabase();
    		String table=TABLE_NAME;
    		if(!(db instanceof SQLiteDatabase)){
    			cursor =db.query(table, null, where, selectionArgs, null,null, null);
    		}else{
    			cursor= NBSSQLiteInstrumentation.query((SQLiteDatabase)db, table, null, where, selectionArgs, null, null, null);
    		}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(cursor.getColumnIndex(MSG_IDS));
					messages.add(id);
				} while (cursor.moveToNext());
				ApplicationUtils2.closeCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	ApplicationUtils2.closeCursor(cursor);
    	return messages;
    }
    
    /**
     * 获取所有的thread_id
     * @return
     */
     public static ArrayList<Long> getAllThreadId(){
     	// Adds one entry per row, not per thread: three scheduled messages in thread 4 give [4, 4,
     	// 4].
     	ArrayList<Long> threadids = new ArrayList<Long>();
     	Cursor cursor = null;
     	try {
     		SQLiteDatabase db= DatabaseHelper.getDatabase();
     		String table=TABLE_NAME;
     		if(!(db instanceof SQLiteDatabase)){
     			cursor = db.query(table, null, null, null, null,null, null);
     		}else{
     			cursor= NBSSQLiteInstrumentation.query((SQLiteDatabase)db, table, null, null, null, null, null, null);
     		}
 			if (cursor != null && cursor.moveToFirst()) {
 				do {
 					long id = cursor.getLong(cursor.getColumnIndex(THREAD_ID));
 					threadids.add(id);
 				} while (cursor.moveToNext());
 				ApplicationUtils2.closeCursor(cursor);
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
     	ApplicationUtils2.closeCursor(cursor);
     	return threadids;
     }
    
    /**
     * 获取所有的短信
     * @return
     */
    public static ArrayList<TimingSms> getAllMsg(){
    	// Unlike queryByTime and queryByMsgId, this fills every field, including both msgId and
    	// time.
    	ArrayList<TimingSms> messages = new ArrayList<TimingSms>();
    	Cursor cursor = null;
    	try {
    		SQLiteDatabase db= DatabaseHelper.getDatabase();
    		String table=TABLE_NAME;
    		if(!(db instanceof SQLiteDatabase)){
    			cursor =db.query(table, null, null, null, null,null, null);
    		}else{
    			cursor= NBSSQLiteInstrumentation.query((SQLiteDatabase)db, table, null, null, null, null, null, null);
    		}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					TimingSms message = new TimingSms();
                	message.msgId = cursor.getLong(cursor.getColumnIndex(MSG_IDS));
                	message.recipients = cursor.getString(cursor.getColumnIndex(RECIPIENTS));
                	message.content = cursor.getString(cursor.getColumnIndex(CONTENT));
                	message.time = cursor.getLong(cursor.getColumnIndex(TIME));
                	message.phoneType = cursor.getInt(cursor.getColumnIndex(PHONE_TYPE));
                	message.data1 = cursor.getString(cursor.getColumnIndex(DATA1));
                	message.threadId = cursor.getLong(cursor.getColumnIndex(THREAD_ID));
					messages.add(message);
				} while (cursor.moveToNext());
				ApplicationUtils2.closeCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	ApplicationUtils2.closeCursor(cursor);
    	return messages;
    }
}
