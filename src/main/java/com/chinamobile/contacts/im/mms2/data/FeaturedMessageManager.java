/*
 * Stores and reads individual featured messages, each row tagged with the id of the list it
 * belongs to. Inserts map a FeaturedMessageInfo onto four columns, and the query returns one
 * list's messages by matching that list id. clearTable empties a table by name. All calls go
 * through the NBS instrumentation wrappers on the database from DatabaseHelper.getDatabase().
 */
package com.chinamobile.contacts.im.mms2.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessageInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FeaturedMessageManager {
	
	public class FeaturedMessage implements BaseColumns{
		
		public static final String TABLE_NAME = "FeaturedMessage_list";
		/**
		 * Same column name as the list table's id column, which is what links each message to its
		 * list.
		 */
		public static final String FEATUREDMESSAGELISTID = "FeaturedMessageList_id";
		public static final String FEATUREDMESSAGEID = "FeaturedMessage_id";
		public static final String SMS = "sms";
		public static final String CREATE_TIME = "create_time";
	}
	
	/**
	 * Synchronized on the class, so inserts made through this manager never overlap. Returns false
	 * only when the insert call returns -1.
	 */
	public static synchronized boolean insertIntoFeaturedMessage(FeaturedMessageInfo info) {
		
		ContentValues values = new ContentValues();

		values.put(FeaturedMessage.FEATUREDMESSAGELISTID, info.getlistid());
		values.put(FeaturedMessage.FEATUREDMESSAGEID, info.getid());
		values.put(FeaturedMessage.SMS, info.getsms());
		values.put(FeaturedMessage.CREATE_TIME, info.getcreate_time());
		long result = NBSSQLiteInstrumentation.insert(DatabaseHelper.getDatabase(), FeaturedMessage.TABLE_NAME,
				null, values);
		if (result == -1) {
			return false;
		} else {
			return true;
		}
	}
		
	/**
	 * Example: listid "7" builds select * from FeaturedMessage_list where FeaturedMessageList_id=?
	 * with "7" bound as the argument, so the value is never spliced into the SQL text. Exceptions
	 * are swallowed, and the rows read so far, possibly none, are returned.
	 */
	public static List<FeaturedMessageInfo> queryAllFeatrue(String listid) {
		List<FeaturedMessageInfo> list = new ArrayList<FeaturedMessageInfo>();
		Cursor cursor = null;

		try {
			StringBuilder sql = new StringBuilder();

			sql.append("select * from ");
			sql.append(FeaturedMessage.TABLE_NAME);
			sql.append(" where ");
			sql.append(FeaturedMessage.FEATUREDMESSAGELISTID);
			sql.append("=?");
			
			cursor = NBSSQLiteInstrumentation.rawQuery(DatabaseHelper.getDatabase(), sql.toString(), new String[]{listid});
			if (null != cursor && cursor.moveToFirst()) {
				do {
					// Only the message id, text and time are copied; the list id is not set on the
					// returned objects.
					String id = cursor.getString(cursor.getColumnIndex(FeaturedMessage.FEATUREDMESSAGEID));
					String sms = cursor.getString(cursor.getColumnIndex(FeaturedMessage.SMS));
					String create_time = cursor.getString(cursor.getColumnIndex(FeaturedMessage.CREATE_TIME));
					
					FeaturedMessageInfo info = new FeaturedMessageInfo();									
					info.setid(id);
					info.setsms(sms);
					info.setcreate_time(create_time);
					list.add(info);
					
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			ApplicationUtils2.closeCursor(cursor);
		} 

		return list;
	}
	
	 /**
	  * Removes all rows of any table the caller names; the name is pasted into the statement as
	  * is.
	  */
	 public static void clearTable(String tableName) {
	        String sql = "delete from " + tableName;
			NBSSQLiteInstrumentation.execSQL(DatabaseHelper.getDatabase(), sql);
	    }

}
