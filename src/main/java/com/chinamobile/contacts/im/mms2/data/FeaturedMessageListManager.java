/*
 * Stores and reads featured message list records in a local SQLite table. The insert method maps
 * five fields of a FeaturedMessagelistInfo onto columns, and the query turns every row back into
 * new info objects. clearTable empties a table by name. All three use the database from
 * DatabaseHelper.getDatabase() through the NBS instrumentation wrappers.
 */
package com.chinamobile.contacts.im.mms2.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessagelistInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FeaturedMessageListManager {
	
	/**
	 * Column names for the list table; _ID and _COUNT come in from BaseColumns.
	 */
	public class FeaturedMessageList implements BaseColumns{
		
		public static final String TABLE_NAME = "FeaturedMessageList_list";
		public static final String FEATUREDMESSAGELISTID = "FeaturedMessageList_id";
		public static final String NAME = "name";
		public static final String MEMO = "memo";
		public static final String VERSION = "version";
		public static final String CREATE_TIME = "create_time";
	}
	
	/**
	 * Synchronized on the class, so inserts made through this manager never run at the same time.
	 * Returns false when the insert call returns 0 or -1 (a failed insert).
	 */
	public static synchronized boolean insertIntoFeaturedMessageLis(FeaturedMessagelistInfo info) {
		
		ContentValues values = new ContentValues();

		values.put(FeaturedMessageList.FEATUREDMESSAGELISTID, info.getid());
		values.put(FeaturedMessageList.NAME, info.getname());
		values.put(FeaturedMessageList.MEMO, info.getmemo());
		values.put(FeaturedMessageList.VERSION, info.getversion());
		values.put(FeaturedMessageList.CREATE_TIME, info.getcreate_time());
		long result = NBSSQLiteInstrumentation.insert(DatabaseHelper.getDatabase(), FeaturedMessageList.TABLE_NAME,
				null, values);
		if (result <= 0) {
			return false;
		} else {
			return true;
		}
	}
		
	/**
	 * Reads every row with no filter or ordering, so list order is whatever SQLite returns. Any
	 * exception while reading is swallowed: the caller gets the rows built so far or an empty
	 * list, never null.
	 */
	public static List<FeaturedMessagelistInfo> queryAllFeatrue() {
		List<FeaturedMessagelistInfo> list = new ArrayList<FeaturedMessagelistInfo>();
		Cursor cursor = null;

		try {
			String sql = "select * from " + FeaturedMessageList.TABLE_NAME;
			cursor = NBSSQLiteInstrumentation.rawQuery(DatabaseHelper.getDatabase(), sql, null);
			// A null cursor or an empty table skips the loop and leaves the list empty.
			if (null != cursor && cursor.moveToFirst()) {
				do {
					String id = cursor.getString(cursor.getColumnIndex(FeaturedMessageList.FEATUREDMESSAGELISTID));
					String name = cursor.getString(cursor.getColumnIndex(FeaturedMessageList.NAME));
					String memo = cursor.getString(cursor.getColumnIndex(FeaturedMessageList.MEMO));
					String version = cursor.getString(cursor.getColumnIndex(FeaturedMessageList.VERSION));
					String create_time = cursor.getString(cursor.getColumnIndex(FeaturedMessageList.CREATE_TIME));
					
					FeaturedMessagelistInfo info = new FeaturedMessagelistInfo();									
					info.setid(id);
					info.setname(name);
					info.setmemo(memo);
					info.setversion(version);
					info.setcreate_time(create_time);
					list.add(info);
					
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			// Runs on every path, including after a swallowed exception, so the cursor is passed
			// to closeCursor even when reading stopped part way.
			ApplicationUtils2.closeCursor(cursor);
		}
		return list;
	
	}
	
	
	 /**
	  * Deletes every row of whichever table is named, not only this manager's, by pasting the name
	  * into the SQL text; the table itself remains.
	  */
	 public static void clearTable(String tableName) {
	        String sql = "delete from " + tableName;
			NBSSQLiteInstrumentation.execSQL(DatabaseHelper.getDatabase(), sql);
	    }

}
