/*
 * Stores voice mail messages in one SQLite table and reads them back as model objects.
 * getCreateTableSql builds the schema from the column-name constants, which the list queries,
 * insert and update reuse. getAllVoiceItems and the deletes spell column names out literally, so
 * they must be kept in step with the constants. Each list query filters by number and copies every
 * column of each row into a new VoiceMailItem, while getAllVoiceItems groups rows by number into
 * summary VoiceItems. Writes go through DatabaseHelper's shared database and then signal
 * DataObserver with code 8230 so observers can reload.
 */
package com.chinamobile.contacts.im.voicemail.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.voicemail.model.VoiceItem;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoicemailMsgDBManager {

	/**
	 * These are the results returned by insert, which yields only FAIL or SUCCEED, or -1 for a
	 * null item.
	 */
	public final static int STATUS_CODE_FAIL = 0;
	public final static int STATUS_CODE_SUCCEED = 1;
	public final static int STATUS_CODE_EXIST = 2;

	/**
	 * These column names are shared by the schema and most of the SQL below.
	 */
	public static String TABLE_NAME = "VoicemailMsg";
	public static String _ID = "_id";
	public static String RAWID = "raw_id";
	public static String NUMBER = "number";
	public static String TYPE = "type";
	public static String BODY = "body";
	public static String PATH = "path";
	public static String ISREAD = "isread";
	public static String TIME = "time";
	public static String TIMES = "times";
	public static String COMEF = "comef";
	public static String SENDTO = "sendto";
	public static String HASSAVED = "hasSaved";
	public static String SEQ = "seq";
	public static String SIZE = "size";
	public static String URL = "voiceurl";
	
	public static final int SAVE_SUCCESS = 1;
	
	public VoicemailMsgDBManager() {

	}

	/**
	 * Builds the CREATE TABLE statement. _id is the autoincrement key, raw_id and isread are
	 * INTEGER, and most other columns are TEXT, so hasSaved, seq and size are stored and compared
	 * as strings.
	 */
	public static String getCreateTableSql() {
		StringBuffer db = new StringBuffer();
		db.append("CREATE TABLE ");
		db.append(TABLE_NAME);
		db.append("(");
		db.append(_ID);
		db.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		db.append(RAWID);
		db.append(" INTEGER,");
		db.append(NUMBER);
		db.append(" TEXT,");
		db.append(TYPE);
		db.append(" TEXT,");
		db.append(BODY);
		db.append(" TEXT,");
		db.append(PATH);
		db.append(" TEXT,");
		db.append(ISREAD);
		db.append(" INTEGER,");
		db.append(TIME);
		// SQLite has no LONG type. By its affinity rules this column gets NUMERIC affinity, so the
		// integer times written by insert stay integers.
		db.append(" LONG,");
		db.append(TIMES);
		db.append(" TEXT,");
		db.append(COMEF);
		db.append(" TEXT,");
		db.append(SENDTO);
		db.append(" TEXT,");
		db.append(SEQ);
		db.append(" TEXT,");
		db.append(URL);
		db.append(" TEXT,");
		db.append(SIZE);
		db.append(" TEXT,");
		db.append(HASSAVED);
		db.append(" TEXT);");
		return db.toString();
	}

	/**
	 * select VoicemailMsg by number and sendto
	 *
	 */
	public static List<VoiceMailItem> getAllVoiceMailItems(String number,String sendto) {
		List<VoiceMailItem> infos = new ArrayList<VoiceMailItem>();

		StringBuffer whereClause = new StringBuffer();
		whereClause.append(NUMBER + "=?");
		whereClause.append(" and ");
		whereClause.append(SENDTO + "=?");
		
		Cursor cursor = null;
		try {
			// Both number and sendto must match exactly, and rows come back newest first by time.
			cursor = DatabaseHelper.getDatabase().query(TABLE_NAME, null, whereClause.toString(),
					new String[]{number,sendto}, null,null, TIME + " desc");
			while (cursor != null && cursor.moveToNext()) {
				VoiceMailItem item = new VoiceMailItem();
				int id = cursor.getInt(cursor.getColumnIndex(_ID));
				int raw_id = cursor.getInt(cursor.getColumnIndex(RAWID));
				String type = cursor.getString(cursor.getColumnIndex(TYPE));
				String body = cursor.getString(cursor.getColumnIndex(BODY));
				String path = cursor.getString(cursor.getColumnIndex(PATH));
				int isread = cursor.getInt(cursor.getColumnIndex(ISREAD));
				Long time = cursor.getLong(cursor.getColumnIndex(TIME));
				String times = cursor.getString(cursor.getColumnIndex(TIMES));
				String comef = cursor.getString(cursor.getColumnIndex(COMEF));
				String saveto = cursor.getString(cursor.getColumnIndex(SENDTO));
				String hasSaved = cursor.getString(cursor
						.getColumnIndex(HASSAVED));
				String seq = cursor.getString(cursor.getColumnIndex(SEQ));
				String voiceUrl = cursor.getString(cursor.getColumnIndex(URL));
				String size = cursor.getString(cursor.getColumnIndex(SIZE));
				item.set_id(id);
				item.setRaw_id(raw_id);
				// The number comes from the argument, not the row; the where clause makes the two
				// equal.
				item.setNumber(number);
				item.setType(type);
				item.setBody(body);
				item.setPath(path);
				item.setIsread(isread);
				item.setTime(time);
				item.setTimes(times);
				item.setComef(comef);
				item.setSendto(saveto);
				item.setHasSaved(hasSaved);
				item.setSeq(seq);
				item.setVoiceUrl(voiceUrl);
				item.setSize(size);
				infos.add(item);
			}
		} catch (Exception e) {
			// Any exception, such as a failed query or column read, is logged and the rows read so
			// far are returned.
			LogUtils.e(TABLE_NAME, e.toString());
		}
		// Closing the cursor after the catch releases it whether or not the loop threw an
		// Exception.
		if (cursor != null)
			cursor.close();
		return infos;
	}

	/**
	 * Returns the items of one number whose hasSaved is the text '0', in whatever order the
	 * database yields, since no order is given.
	 */
	public static List<VoiceMailItem> getHasnotsaveVoiceMailItems(String number) {
		List<VoiceMailItem> infos = new ArrayList<VoiceMailItem>();

		StringBuffer whereClause = new StringBuffer();
		whereClause.append(NUMBER + "=?");
		whereClause.append("and ");
		// A row whose hasSaved is null does not match, because null compared with '0' is not true.
		whereClause.append(HASSAVED + "='0'");
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().query(TABLE_NAME, null, whereClause.toString(),
					new String[] { number }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				VoiceMailItem item = new VoiceMailItem();
				int id = cursor.getInt(cursor.getColumnIndex(_ID));
				int raw_id = cursor.getInt(cursor.getColumnIndex(RAWID));
				String type = cursor.getString(cursor.getColumnIndex(TYPE));
				String body = cursor.getString(cursor.getColumnIndex(BODY));
				String path = cursor.getString(cursor.getColumnIndex(PATH));
				int isread = cursor.getInt(cursor.getColumnIndex(ISREAD));
				Long time = cursor.getLong(cursor.getColumnIndex(TIME));
				String times = cursor.getString(cursor.getColumnIndex(TIMES));
				String comef = cursor.getString(cursor.getColumnIndex(COMEF));
				String saveto = cursor.getString(cursor.getColumnIndex(SENDTO));
				String hasSaved = cursor.getString(cursor
						.getColumnIndex(HASSAVED));
				String seq = cursor.getString(cursor.getColumnIndex(SEQ));
				String voiceUrl = cursor.getString(cursor.getColumnIndex(URL));
				String size = cursor.getString(cursor.getColumnIndex(SIZE));
				item.set_id(id);
				item.setRaw_id(raw_id);
				item.setNumber(number);
				item.setType(type);
				item.setBody(body);
				item.setPath(path);
				item.setIsread(isread);
				item.setTime(time);
				item.setTimes(times);
				item.setComef(comef);
				item.setSendto(saveto);
				item.setHasSaved(hasSaved);
				item.setSeq(seq);
				item.setVoiceUrl(voiceUrl);
				item.setSize(size);
				infos.add(item);
			}
		} catch (Exception e) {
			LogUtils.e(TABLE_NAME, e.toString());
		}
		if (cursor != null)
			cursor.close();
		return infos;
	}

	/**
	 * Returns the items of one number whose isread equals 1, with no ordering; each row is built
	 * the same way as in getAllVoiceMailItems.
	 */
	public static List<VoiceMailItem> getUnreadVoiceMailItems(String number) {
		List<VoiceMailItem> infos = new ArrayList<VoiceMailItem>();

		StringBuffer whereClause = new StringBuffer();
		whereClause.append(NUMBER + "=?");
		whereClause.append("and ");
		whereClause.append(ISREAD + "=1");
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().query(TABLE_NAME, null, whereClause.toString(),
					new String[] { number }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				VoiceMailItem item = new VoiceMailItem();
				int id = cursor.getInt(cursor.getColumnIndex(_ID));
				int raw_id = cursor.getInt(cursor.getColumnIndex(RAWID));
				String type = cursor.getString(cursor.getColumnIndex(TYPE));
				String body = cursor.getString(cursor.getColumnIndex(BODY));
				String path = cursor.getString(cursor.getColumnIndex(PATH));
				int isread = cursor.getInt(cursor.getColumnIndex(ISREAD));
				Long time = cursor.getLong(cursor.getColumnIndex(TIME));
				String times = cursor.getString(cursor.getColumnIndex(TIMES));
				String comef = cursor.getString(cursor.getColumnIndex(COMEF));
				String saveto = cursor.getString(cursor.getColumnIndex(SENDTO));
				String hasSaved = cursor.getString(cursor
						.getColumnIndex(HASSAVED));
				String seq = cursor.getString(cursor.getColumnIndex(SEQ));
				String voiceUrl = cursor.getString(cursor.getColumnIndex(URL));
				String size = cursor.getString(cursor.getColumnIndex(SIZE));
				item.set_id(id);
				item.setRaw_id(raw_id);
				item.setNumber(number);
				item.setType(type);
				item.setBody(body);
				item.setPath(path);
				item.setIsread(isread);
				item.setTime(time);
				item.setTimes(times);
				item.setComef(comef);
				item.setHasSaved(hasSaved);
				item.setSeq(seq);
				item.setVoiceUrl(voiceUrl);
				item.setSize(size);
				item.setSendto(saveto);
				infos.add(item);
			}
		} catch (Exception e) {
			LogUtils.e(TABLE_NAME, e.toString());
		}
		if (cursor != null)
			cursor.close();
		return infos;
	}

	/**
	 * Writes every field except _id as a new row, letting the table assign _id. The method is
	 * synchronized on the class, as update is, so these two never run at once.
	 */
	public synchronized static int insert(VoiceMailItem info) {
		// A null item returns -1, which is neither status code, and no observer is notified.
		if (info == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put(RAWID, info.getRaw_id());
		values.put(NUMBER, info.getNumber());
		values.put(TYPE, info.getType());
		values.put(TIMES, info.getTimes());
		values.put(TIME, info.getTime());
		values.put(BODY, info.getBody());
		values.put(PATH, info.getPath());
		values.put(ISREAD, info.getIsread());
		values.put(COMEF, info.getComef());
		values.put(SENDTO, info.getSendto());
		values.put(HASSAVED, info.getHasSaved());
		values.put(SEQ, info.getSeq());
		values.put(URL, info.getVoiceUrl());
		values.put(SIZE, info.getSize());
		// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise; the result is
		// compared with -1, so a failed insert is reported as a failure.
		int rowId = (int) DatabaseHelper.getDatabase().insert(TABLE_NAME, null,
				values);
		// Observers are signalled whether or not the row was written.
		DataObserver.getInstance().notifyObservers(8230);
		// For example, a row id of 42 gives STATUS_CODE_SUCCEED (1), and -1 gives STATUS_CODE_FAIL
		// (0).
		return rowId == -1 ? STATUS_CODE_FAIL : STATUS_CODE_SUCCEED;
	}

	/**
	 * Overwrites every column except _id on the row whose _id equals the item's, returning true
	 * when at least one row changed. The item must not be null.
	 */
	public synchronized static boolean update(VoiceMailItem info) {
		ContentValues values = new ContentValues();
		values.put(RAWID, info.getRaw_id());
		values.put(NUMBER, info.getNumber());
		values.put(TYPE, info.getType());
		values.put(TIMES, info.getTimes());
		values.put(TIME, info.getTime());
		values.put(BODY, info.getBody());
		values.put(PATH, info.getPath());
		values.put(ISREAD, info.getIsread());
		values.put(COMEF, info.getComef());
		values.put(SENDTO, info.getSendto());
		values.put(HASSAVED, info.getHasSaved());
		values.put(SEQ, info.getSeq());
		values.put(URL, info.getVoiceUrl());
		values.put(SIZE, info.getSize());
		// Observers are signalled here before the write and again after it.
		DataObserver.getInstance().notifyObservers(8230);
		StringBuffer whereStringBuffer = new StringBuffer();
		String[] whereArgs;
		whereStringBuffer.append(_ID + " =?");
		whereArgs = new String[] { String.valueOf(info.get_id()) };
		// An item whose _id has no row, such as one never inserted, changes 0 rows and gives
		// false.
		int i = DatabaseHelper.getDatabase().update(TABLE_NAME, values,
				whereStringBuffer.toString(), whereArgs);
		DataObserver.getInstance().notifyObservers(8230);
		return i == 0 ? false : true;
	}

	/**
	 * Removes every row of the number for all sendto values. String.valueOf turns a null number
	 * into the text null, so only rows storing that text would match.
	 */
	public static void deleteVoiceMailByNumber(String number) {
		String whereString;
		String[] whereArgs;

		whereString = " number=?";
		whereArgs = new String[] { String.valueOf(number) };
		try {
			DatabaseHelper.getDatabase().delete(TABLE_NAME, whereString,
					whereArgs);
			// Observers are signalled only when the delete did not throw.
			DataObserver.getInstance().notifyObservers(8230);
		} catch (Exception e) {
			LogUtils.d(TABLE_NAME, "deleteBlackWhiteListById:" + e.getMessage());
		}
	}
	
	/**
	 * Matches the seq column rather than _id, so every row sharing that seq is removed.
	 */
	public static void deleteVoiceMailById(String seq) {
		String whereString;
		String[] whereArgs;

		whereString = " seq=?";
		whereArgs = new String[] { seq };
		try {
			DatabaseHelper.getDatabase().delete(TABLE_NAME, whereString,
					whereArgs);
			DataObserver.getInstance().notifyObservers(8230);
		} catch (Exception e) {
			LogUtils.d(TABLE_NAME, "deleteBlackWhiteListById:" + e.getMessage());
		}
	}

	/**
	 * Empties the whole table for every number and sendto.
	 */
	public static void deleteVoiceMail() {
		try {
			DatabaseHelper.getDatabase().delete(TABLE_NAME, null, null);
			DataObserver.getInstance().notifyObservers(8230);
		} catch (Exception e) {
			LogUtils.d(TABLE_NAME, "deleteBlackWhiteListById:" + e.getMessage());
		}
	}
	
	
	/**
	 * Builds one summary per number for the given sendto. A first query counts each number's rows
	 * with a non-zero isread into a map. A second query counts all of that number's rows and
	 * supplies body, time and times, and the two results are joined by number.
	 */
	public static List<VoiceItem> getAllVoiceItems(String saveTo) {
		StringBuffer sb = new StringBuffer();
		// Body, time and times are bare columns in a grouped query, so SQLite takes them from one
		// row of each group that the query does not pick, and the groups are ordered by that time.
		sb.append("select count(_id),");
		sb.append("number,");
		sb.append("body,");
		sb.append("time,");
		sb.append("times ");
		sb.append("from VoicemailMsg ");
		sb.append("where sendto=?");
		sb.append(" group by number order by time desc;");
		
		StringBuffer sb01 = new StringBuffer();
		// count(isread) only sees rows with isread<>0, so a number whose rows have isread 0, 1 and
		// 1 maps to 2.
		sb01.append("select count(isread),");
		sb01.append("number ");
		sb01.append("from VoicemailMsg ");
		sb01.append("where isread<>0 and sendto=?");
		sb01.append(" group by number order by time desc;");
		Cursor cursor01=null;
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		try {
			cursor01 = DatabaseHelper.getDatabase().rawQuery(sb01.toString(), new String[] { saveTo });
			while (cursor01!=null&&cursor01.moveToNext()) {
				int readCount=cursor01.getInt(0);
				String number=cursor01.getString(1);
				map.put(number, readCount);
			
			}
		} catch (Exception e) {
			// A failure here leaves the map partial, and the summaries are still built without
			// those counts.
			LogUtils.d(TABLE_NAME, "group by number:" + e.getMessage());
		}
		if(cursor01!=null)
		cursor01.close();
		List<VoiceItem> list = new ArrayList<VoiceItem>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().rawQuery(sb.toString(), new String[] { saveTo });
			while (cursor!=null&&cursor.moveToNext()) {
				// Columns are read by position in the select list: count, number, body, time,
				// times.
				int count=cursor.getInt(0);
				String number=cursor.getString(1);
				String body=cursor.getString(2);
				Long time=cursor.getLong(3);
				String times=cursor.getString(4);
				VoiceItem item = new VoiceItem();
				item.setBody(body);
				item.setTimes(times);
				item.setCount(count);
				// A number with no non-zero isread row is absent from the map and leaves the
				// item's isread count unset.
				if (number != null & map.containsKey(number)) {
					item.setIsReadCount(map.get(number));
				}
				item.setNumber(number);
				item.setTime(time);
				list.add(item);
			}
			
		} catch (Exception e) {
			LogUtils.d(TABLE_NAME, "group by number:" + e.getMessage());
		}
		if(cursor!=null)
			cursor.close();
		return list;
		
		
	}
	
}
