/*
 * Keeps a black list and a white list of phone numbers in one SQLite table, where a flag column
 * picks the list and a status column marks each row as live (1 or 2) or soft-deleted (0). Insert
 * paths first remove the number from the other list, and most deletes only set status to 0, so
 * deleted rows can still be counted or exported for sync. After most writes DisturbeNotifier is
 * told with the same code, and many user-facing operations then send an in-app broadcast through
 * sendSyncBroadCast. Reads skip status 0 unless the method is one of the Ex, Deleted or JSON
 * variants.
 */
package com.chinamobile.contacts.im.data;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.donotdisturbe.callback.DisturbeNotifier;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static; the synchronized ones share the class lock, while the delete, query and
 * status-update methods run without it.
 */
@NBSInstrumented
public class BlackWhiteListDBManager {
	private static final String TAG = BlackWhiteListDBManager.class
			.getSimpleName();
	/**
	 * List selector stored in the flag column: 1 for the white list, 0 for the black list.
	 */
	public static final int TB_WHITE_FLAG = 1;
	public static final int TB_BLACK_FLAG = 0;
	/**
	 * Values of the status column: 1 for a row added locally, 0 for a soft-deleted row that stays
	 * in the table, 2 for a row written through insertBlackWhiteListEx; queries treat any non-zero
	 * status as live.
	 */
	public static final int TB_BW_INSERTED = 1;
	public static final int TB_BW_DELETED = 0;
	public static final int TB_BW_SYNC = 2;
	/**
	 * Return codes of the insert and update methods; FAIL shares the value 0 with the deleted
	 * status and with an update that matched no rows, so callers cannot tell these apart by value.
	 */
	public static final int STATUS_CODE_INIT = -1;
	public static final int STATUS_CODE_FAIL = 0;
	public static final int STATUS_CODE_SUCCEED = 1;
	public static final int STATUS_CODE_EXIST = 2;

	/**
	 * Inserts each number into the chosen list and returns how many inserts succeeded; a number
	 * already in that list yields STATUS_CODE_EXIST and is not counted, and a null list returns
	 * STATUS_CODE_INIT (-1) without broadcasting. A flag other than 0 or 1 inserts nothing but
	 * still broadcasts and returns 0. Example: three numbers, one already black-listed, with flag
	 * 0 gives 2.
	 */
	public synchronized static int batchSaveBlackWhiteList(List<String> blackWhiteList, String name,
									  int flag) {
		int result = STATUS_CODE_FAIL;
		int num = 0;
		if (blackWhiteList == null)
			return STATUS_CODE_INIT;
		switch (flag) {
		case TB_BLACK_FLAG:
			for (String bw : blackWhiteList) {
				result = insertBlackWhiteListSingle(bw, name,
						TB_BLACK_FLAG, false);
				if (result == STATUS_CODE_SUCCEED) ++num;
			}
			break;
		case TB_WHITE_FLAG:
			for (String bw : blackWhiteList) {
				result = insertBlackWhiteListSingle(bw, name,
						TB_WHITE_FLAG, false);
				if (result == STATUS_CODE_SUCCEED) ++num;
			}
			break;
		}
        // One broadcast covers the whole batch, though moving a number off the other list inside
        // each insert sends its own as well.
        sendSyncBroadCast();
		return num;
	}

	/**
	 * Tells the app's own receiver, through action MainProcessAction and extra_action 1, that list
	 * data changed; being static synchronized, it re-enters the class lock when called from the
	 * synchronized batch and insert methods.
	 */
	private synchronized static void sendSyncBroadCast(){
		Intent intent = new Intent("com.chinamobile.contacts.im.MainProcessAction");
		intent.putExtra(
				"extra_action",
				1);
		// explicit, so that the app's own MainProcessReceiver (manifest) gets it on Android 8+
		intent.setPackage(App.getInstance().getPackageName());
		App.getInstance().getApplicationContext()
				.sendBroadcast(intent);
	}

	/**
	 * Writes each number with status 2 through insertBlackWhiteListEx and reports only the outcome
	 * of the last one, so an earlier failure is hidden by a later success. Null returns
	 * STATUS_CODE_INIT; an empty list or unknown flag leaves result at STATUS_CODE_INIT, which is
	 * not FAIL, so STATUS_CODE_SUCCEED comes back. No broadcast is sent.
	 */
	public synchronized static int batchSaveBlackWhiteListEx(List<String> blackWhiteList, String name,
										   int flag) {
		int result = STATUS_CODE_INIT;
		if (blackWhiteList == null)
			return STATUS_CODE_INIT;
		for (String bw : blackWhiteList) {
			switch (flag) {
			case TB_BLACK_FLAG:
				result = insertBlackWhiteListEx(bw, name, flag, TB_BW_SYNC);
				break;
			case TB_WHITE_FLAG:
				result = insertBlackWhiteListEx(bw, name, flag, TB_BW_SYNC);
				break;
			}
		}

		if (STATUS_CODE_FAIL == result) {
			return STATUS_CODE_FAIL;
		}
		return STATUS_CODE_SUCCEED;
	}

	/**
	 * Replaces any rows for the number with one row of the given list and status, returning
	 * STATUS_CODE_FAIL only when the insert yields row id -1.
	 */
	public synchronized static int insertBlackWhiteListEx(String number, String name, int type, int status) {

		// Both deletes run before the insert so the number ends with a single row across both
		// lists; they hard-delete by plain equality on the number column, whatever the old row's
		// status.
		deleteBlackWhiteListByNumberEx(number, TB_BLACK_FLAG, status);
		deleteBlackWhiteListByNumberEx(number, TB_WHITE_FLAG, status);

		ContentValues values = null;
		values = new ContentValues();

		values.put(BlackWhiteList.NUMBER, number);
		TextUtils.isEmpty(name);
		values.put(BlackWhiteList.FLAG, type);
		values.put(BlackWhiteList.STATUS, status);

		SQLiteDatabase database = DatabaseHelper.getDatabase();
		// database is declared SQLiteDatabase, so the instanceof test is true for any non-null
		// handle and the insert goes through NBSSQLiteInstrumentation; the long row id is narrowed
		// to int, and -1 still means failure.
		int rowId  = (int) (!(database instanceof SQLiteDatabase)?database.insert(
				BlackWhiteList.TABLE_NAME, null, values):NBSSQLiteInstrumentation.insert( (SQLiteDatabase)database ,
				BlackWhiteList.TABLE_NAME, null, values));
		// Listeners hear of the change even when the insert failed.
		DisturbeNotifier.getInstance().notifyListener(
				Integer.valueOf(8226));


		if (rowId == -1) {
			return STATUS_CODE_FAIL;
		}
		return STATUS_CODE_SUCCEED;
	}

	/**
	 * 插入恶意名单
	 */
	public synchronized static int insertBlackWhiteList(String number,
														String name, int type) {
		// Same path as insertNewBlackWhiteList; the true passed as bSync is the only difference
		// between the two.
		return insertBlackWhiteListSingle(number, name, type, true);
	}

	public synchronized static int insertNewBlackWhiteList(String number,
														String name, int type) {
		return insertBlackWhiteListSingle(number, name, type, false);
	}

	
	/**
	 * Adds a number to one list with status 1 unless it is already live there, returning
	 * STATUS_CODE_EXIST in that case, STATUS_CODE_FAIL when the insert returns -1, else
	 * STATUS_CODE_SUCCEED. A live copy in the other list is soft-deleted first, so the number
	 * moves between lists instead of sitting in both.
	 */
	public synchronized static int insertBlackWhiteListSingle(String number,
			String name, int type, boolean bSync) {
		ContentValues values = new ContentValues();

		/* 去除17951特殊处理 */
		if (number != null && number.startsWith("17951")
				&& number.length() == 16) {
			// A 16-character number starting with 17951 keeps only its last 11 characters, so
			// 17951 followed by an 11-digit number is checked and stored as the 11 digits alone;
			// other lengths are kept as given.
			number = number.substring(5);
		}

		// Any type other than 0 or 1 skips both checks and is inserted as given.
		switch (type) {
		case TB_BLACK_FLAG:
			// The other-list delete runs before the existence check, so a number live in both
			// lists loses its white entry even when EXIST is then returned.
			if (checkWhiteByNumber(number) > 0) {
				deleteBlackWhiteListByNumber(number, TB_WHITE_FLAG, true);
			}
			if (checkBlackByNumber(number) > 0) {
				return STATUS_CODE_EXIST;
			}
			break;
		case TB_WHITE_FLAG:
			if (checkBlackByNumber(number) > 0) {
				deleteBlackWhiteListByNumber(number, TB_BLACK_FLAG, true);
			}
			if (checkWhiteByNumber(number) > 0) {
				return STATUS_CODE_EXIST;
			}
			break;
		}

		values.put(BlackWhiteList.NUMBER, number);
		// An empty or null name is not written to the row.
		if (!TextUtils.isEmpty(name)) values.put(BlackWhiteList.NAME, name);

		values.put(BlackWhiteList.FLAG, type);
		values.put(BlackWhiteList.STATUS, TB_BW_INSERTED);

		SQLiteDatabase database = DatabaseHelper.getDatabase();
		int rowId  = (int) (!(database instanceof SQLiteDatabase)?database.insert(
				BlackWhiteList.TABLE_NAME, null, values):NBSSQLiteInstrumentation.insert( (SQLiteDatabase)database ,
				BlackWhiteList.TABLE_NAME, null, values));
		DisturbeNotifier.getInstance().notifyListener(
				Integer.valueOf(8226));

		if (rowId == -1) {
			return STATUS_CODE_FAIL;
		}
		return STATUS_CODE_SUCCEED;
	}

	/**
	 * updateBlackWhiteStatus
	 * 
	 * @param values
	 */
	public static int updateBlackWhiteStatus(ContentValues values, String whereCause, String[] whereValues) {
		// Returns the number of rows changed, or 0 both when nothing matched and when the update
		// threw; it neither notifies listeners nor broadcasts.
		int result = 0;
		try {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			result  = !(database instanceof SQLiteDatabase)?database.update(BlackWhiteList.TABLE_NAME,
					values, whereCause, whereValues):NBSSQLiteInstrumentation.update( (SQLiteDatabase)database ,
					BlackWhiteList.TABLE_NAME,
					values, whereCause, whereValues);
		} catch (Exception e) {
			Logger2.debug(TAG, "checkBlackByName:" + e.getMessage());
			result = 0;
		}
		return result;
	}

	/************ 批量获取恶意名单 *************/
	/**
	 * 批量获取黑白名单，默认获取所有未删除的
	 * 
	 * @param flag
	 * @return List<InterceptNumberList>
	 */
	public static List<InterceptNumberList> queryBlackWhiteList(int flag) {
		// Reads live rows of one list, newest _ID first, each wrapped as an InterceptNumberList
		// holding the row id, the stored name as display name and the single number.
		StringBuilder where = new StringBuilder();
		Cursor cursor = null;
		where.append("status<>0 and ");
		where.append(BlackWhiteList.FLAG).append("=?");

		String whereargs[] = { String.valueOf(flag) };
		List<InterceptNumberList> list = new ArrayList<InterceptNumberList>();
		try {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			cursor = !(database instanceof SQLiteDatabase)?database.query(BlackWhiteList.TABLE_NAME, null,
					where.toString(), whereargs, null, null, BlackWhiteList._ID
							+ " DESC"):NBSSQLiteInstrumentation.query( (SQLiteDatabase)database ,
					BlackWhiteList.TABLE_NAME, null,
					where.toString(), whereargs, null, null, BlackWhiteList._ID
							+ " DESC");

			// If reading throws midway, rows already added stay in the returned list; the cursor
			// is closed in finally either way.
			while (cursor.moveToNext()) {
				InterceptNumberList blackList = new InterceptNumberList();
				blackList.setContactId(cursor.getInt(cursor
						.getColumnIndex(BlackWhiteList._ID)));
				// A row saved without a name yields a null display name.
				blackList.getStructuredName().setDisplayName(cursor.getString(cursor
						.getColumnIndex(BlackWhiteList.NAME)));
				blackList.addItem(cursor.getString(cursor
						.getColumnIndex(BlackWhiteList.NUMBER)));

				list.add(blackList);
			}
		} catch (Exception e) {
			Logger2.debug(TAG, "getBlacklist:" + e.getMessage());
		} finally {
			ApplicationUtils2.closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Exports every row of one list, soft-deleted ones included, grouped by status: 0 under key d,
	 * 1 under c and 2 under s. Empty groups are left out, so a list with no rows yields an empty
	 * object, and an exception returns whatever keys were added before it.
	 */
	public static JSONObject queryBlackWhiteListJSONArray(int flag) {
		StringBuilder where = new StringBuilder();
		Cursor cursor = null;
		where.append(BlackWhiteList.FLAG).append("=?");
		int arrayCount = 0;
		String whereargs[] = { String.valueOf(flag) };
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		JSONArray arrayChange = new JSONArray();
		JSONArray arrayStatus = new JSONArray();
		try {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			cursor = !(database instanceof SQLiteDatabase)?database.query(BlackWhiteList.TABLE_NAME, null,
					where.toString(), whereargs, null, null, BlackWhiteList._ID
							+ " DESC"):NBSSQLiteInstrumentation.query( (SQLiteDatabase)database ,
					BlackWhiteList.TABLE_NAME, null,
					where.toString(), whereargs, null, null, BlackWhiteList._ID
							+ " DESC");

			while (cursor.moveToNext()) {
				int status = cursor.getInt(cursor
						.getColumnIndex(BlackWhiteList.STATUS));
				String number = cursor.getString(cursor
						.getColumnIndex(BlackWhiteList.NUMBER));
				// Status is compared against 0, 1 and 2 here; TB_BLACK_FLAG and TB_WHITE_FLAG
				// carry the same numbers as the deleted and inserted statuses.
				if (status == TB_BLACK_FLAG){
					array.put(number);
				} else if (status == TB_WHITE_FLAG){
					arrayChange.put(number);
				} else if (status == TB_BW_SYNC){
					arrayStatus.put(number);
				}
				
			}
			if(array.length() > 0){
				result.put("d", array);
				++arrayCount;
			}
			if (arrayChange.length() > 0){
				result.put("c", arrayChange);
				++arrayCount;
			}
			if (arrayStatus.length() > 0){
				result.put("s", arrayStatus);
				++arrayCount;
			}
		} catch (Exception e) {
			Logger2.debug(TAG, "getBlacklist:" + e.getMessage());
		} finally {
			ApplicationUtils2.closeCursor(cursor);
		}
		if (arrayCount > 0)
		return result;
		else
			return result;
	}

	/**
	 * Counts live rows of one list; a query failure leaves 0.
	 */
	public static int getBlackWhiteListSize(int flag) {
		StringBuilder where = new StringBuilder();

		int size = 0;
		Cursor cursor = null;
		where.append("status<>0 and ");
		where.append(BlackWhiteList.FLAG).append("=?");
		String whereargs[] = { String.valueOf(flag) };
		try {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			cursor = !(database instanceof SQLiteDatabase)?database.query(BlackWhiteList.TABLE_NAME, null,
					where.toString(), whereargs, null, null, null):NBSSQLiteInstrumentation.query( (SQLiteDatabase)database ,
					BlackWhiteList.TABLE_NAME, null,
					where.toString(), whereargs, null, null, null);

			size = cursor.getCount();

			// The soft-deleted count is fetched only for the log and does not change the result.
			int size_delete = getBlackWhiteListSizeEx(flag);
			Logger2.debug(TAG, "delete list:" + size_delete);

		} catch (Exception e) {
			Logger2.debug(TAG, "getBlackWhiteListSize:" + e.getMessage());
		} finally {
			ApplicationUtils2.closeCursor(cursor);
		}

		return size;
	}

	/**
	 * Counts soft-deleted rows (status 0) of one list, 0 on failure.
	 */
	public static int getBlackWhiteListSizeEx(int flag) {
		StringBuilder where = new StringBuilder();

		int size = 0;
		Cursor cursor = null;
		where.append("status=0 and ");
		where.append(BlackWhiteList.FLAG).append("=?");
		String whereargs[] = { String.valueOf(flag) };
		try {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			cursor = !(database instanceof SQLiteDatabase)?database.query(BlackWhiteList.TABLE_NAME, null,
					where.toString(), whereargs, null, null, null):NBSSQLiteInstrumentation.query( (SQLiteDatabase)database ,
					BlackWhiteList.TABLE_NAME, null,
					where.toString(), whereargs, null, null, null);
			size = cursor.getCount();

		} catch (Exception e) {
			Logger2.debug(TAG, "getBlackWhiteListSize:" + e.getMessage());
		} finally {
			ApplicationUtils2.closeCursor(cursor);
		}

		return size;
	}

	/**
	 * Counts live rows of one list whose number matches; callers treat any value above 0 as
	 * present. The where text is a fragment that starts at the number column and ends with ?), and
	 * it goes to CallLogQueryUtil.count with the number and the column name, whose count is
	 * returned unchanged.
	 */
	public static int checkBlackOrWhiteByNumber(String number, int flag) {
		StringBuilder where = new StringBuilder();
		where.append(BlackWhiteList.NUMBER);
		where.append(",").append("?)");
		where.append(" and ");
		where.append(BlackWhiteList.FLAG).append("=?");
		where.append(" and status<>0");

		String[] args = { number, String.valueOf(flag) };
		String[] projection = { BlackWhiteList.NUMBER };

		return CallLogQueryUtil.count(DatabaseHelper.getDatabase(),
				BlackWhiteList.TABLE_NAME, projection, where.toString(), args,
				null, number, BlackWhiteList.NUMBER);

	}

	/**
	 * Counts live black-list rows (flag 0) under a condition the caller has started in builder;
	 * the text appended here closes it with a parenthesis, so builder must hold an unclosed clause
	 * with its values inline, since no bind arguments are passed.
	 */
	public static int checkBlackOrWhiteByNumbers(StringBuilder builder, int flag) {
		String where = builder + ") and flag=0"
				+ " and status<>0";
		String[] args = {};
		String[] projection = { BlackWhiteList.NUMBER };

		return CallLogQueryUtil.count(DatabaseHelper.getDatabase(),
				BlackWhiteList.TABLE_NAME, projection, where, args, null, null, null);
	}

	/**
	 * Counts rows matching status, _id, flag and the exact number string; moveToLast on an empty
	 * cursor returns false, so no match and failure both give 0.
	 */
	public static int checkBlackOrWhiteByIdEx(String number, int flag, int id, int status) {
		StringBuilder where = new StringBuilder();
		where.append("status=? and _id=? and flag=? and ");
		where.append(BlackWhiteList.NUMBER).append("=?");
		int size = 0;
		Cursor cursor = null;
		String args[] = { String.valueOf(status), String.valueOf(id),  String.valueOf(flag), number };
		
		try {
			ContentValues values = new ContentValues();
			values.put(BlackWhiteList.STATUS, TB_BW_DELETED);
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			cursor = !(database instanceof SQLiteDatabase)?database.query(BlackWhiteList.TABLE_NAME, null,
					where.toString(), args, null, null, null):NBSSQLiteInstrumentation.query( (SQLiteDatabase)database ,
					BlackWhiteList.TABLE_NAME, null,
					where.toString(), args, null, null, null);
			if (cursor != null && cursor.moveToLast()) {
				size = cursor.getCount();
			}
		} catch (Exception e) {
			Logger2.debug(TAG, "deleteBlackWhiteListById:" + e.getMessage());
		} finally {
			ApplicationUtils2.closeCursor(cursor);
		}

		return size;
	}

	/**
	 * Same lookup as checkBlackOrWhiteByNumber but counts only soft-deleted rows (status 0).
	 */
	public static int checkBlackOrWhiteByNumberDeleted(String number, int flag) {
		StringBuilder where = new StringBuilder();
		where.append(BlackWhiteList.NUMBER);
		where.append(",").append("?)");
		where.append(" and ");
		where.append(BlackWhiteList.FLAG).append("=?");
		where.append(" and status=0");

		String[] args = { number, String.valueOf(flag) };
		String[] projection = { BlackWhiteList.NUMBER };

		return CallLogQueryUtil.count(DatabaseHelper.getDatabase(),
				BlackWhiteList.TABLE_NAME, projection, where.toString(), args,
				null, number, BlackWhiteList.NUMBER);

	}

	public static int checkBlackByNumber(String number) {
		return checkBlackOrWhiteByNumber(number, TB_BLACK_FLAG);
	}

	public static int checkWhiteByNumber(String number) {
		return checkBlackOrWhiteByNumber(number, TB_WHITE_FLAG);
	}

	// 删除所有
	public static void deleteAllBlackWhiteEx() {
		// Hard-deletes every row of both lists whatever the status, leaving nothing for the sync
		// export; listeners are notified but no broadcast is sent.
		try {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
		    if (!(database instanceof SQLiteDatabase)){
		    	database.delete(
						BlackWhiteList.TABLE_NAME, null, null);
		    }else{
		    	NBSSQLiteInstrumentation.delete((SQLiteDatabase) database , BlackWhiteList.TABLE_NAME,
						null, null);
		    }
			
			DisturbeNotifier.getInstance().notifyListener(
					Integer.valueOf(8226));
		} catch (Exception e) {
			Logger2.debug(TAG, "deleteBlackWhiteListByFlag:" + e.getMessage());
		}
	}

	/**
	 * Soft-deletes each number from the black list only and returns how many numbers changed
	 * exactly one row; another flag does nothing yet still broadcasts, and null returns
	 * STATUS_CODE_INIT. Example: a number matching two live rows updates 2, which is not
	 * STATUS_CODE_SUCCEED (1), so it is not counted.
	 */
	public synchronized static int batchcancleBlackWhiteList(List<String> blackWhiteList, int flag) {
		int num = 0;
		if (blackWhiteList == null)
			return STATUS_CODE_INIT;
		switch (flag) {
		case TB_BLACK_FLAG:
			for (String bw : blackWhiteList) {
				// bSyn false holds back each per-number broadcast; the single one after the loop
				// stands for the batch.
				if (deleteBlackWhiteListByNumber(bw, flag, false) == STATUS_CODE_SUCCEED) ++num;
			}
			break;
		default:
			break;
		}
        sendSyncBroadCast();
		return num;
	}

	/********* 删除操作 ***********************/
	/**
	 * 根据恶意标签删除恶意名单
	 * 
	 * @param type
	 */
	public static void deleteBlackWhiteListByFlag(int type) {
		// Marks every live row of the list as status 0; there is no catch here, so a database
		// error reaches the caller and skips the notify and broadcast.
		StringBuilder where = new StringBuilder();
		where.append("status<>0 and ");
		where.append(BlackWhiteList.FLAG).append("=?");

		String[] args = { String.valueOf(type) };
		ContentValues values = new ContentValues();
		values.put(BlackWhiteList.STATUS, TB_BW_DELETED);
		SQLiteDatabase database = DatabaseHelper.getDatabase();
		if (!(database instanceof SQLiteDatabase)){
			database.update(BlackWhiteList.TABLE_NAME,
						values, where.toString(), args);
		}else{
			NBSSQLiteInstrumentation.update((SQLiteDatabase) database ,
					BlackWhiteList.TABLE_NAME,
					values, where.toString(), args);
		}
		DisturbeNotifier.getInstance().notifyListener(
				Integer.valueOf(8226));

		sendSyncBroadCast();

	}

	public static int deleteBlackWhiteListByNumber(String number, int flag) {
		// Defaults to sending the broadcast.
		return deleteBlackWhiteListByNumber(number, flag, true);
	}

	public static int deleteBlackWhiteListByNumber(String number, int flag, boolean bSyn) {
		// Matches the number through PHONE_NUMBERS_EQUAL instead of plain equality and returns the
		// rows changed; both no match and an exception give 0, the value of STATUS_CODE_FAIL. With
		// bSyn true the broadcast goes out even after a failure.
		StringBuilder where = new StringBuilder();
		where.append("PHONE_NUMBERS_EQUAL(").append(BlackWhiteList.NUMBER).append(",").append("?)");
		where.append(" and ");
		where.append("status<>0 and ");
		where.append(BlackWhiteList.FLAG).append("=?");

		String[] args = { number, String.valueOf(flag) };

		int result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(BlackWhiteList.STATUS, TB_BW_DELETED);

			SQLiteDatabase database = DatabaseHelper.getDatabase();
			result  = !(database instanceof SQLiteDatabase )?database.update(BlackWhiteList.TABLE_NAME,
					values, where.toString(), args):NBSSQLiteInstrumentation.update( (SQLiteDatabase) database ,
					BlackWhiteList.TABLE_NAME,
					values, where.toString(), args);
			DisturbeNotifier.getInstance().notifyListener(
					Integer.valueOf(8226));
		} catch (Exception e) {
			Logger2.debug(TAG, "deleteBlackWhiteListByName:" + e.getMessage());
			result = STATUS_CODE_FAIL;
		}
		if (bSyn) sendSyncBroadCast();
		return result;
	}

	/** Soft-deletes the live rows of one list saved under name, then asks for a sync. */
	public static int deleteBlackWhiteListByName(String name, int flag) {
		// No match and an exception both return 0; the broadcast runs after the catch, so it is
		// sent on failure too, and this update bypasses NBSSQLiteInstrumentation.
		int result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(BlackWhiteList.STATUS, TB_BW_DELETED);
			result = DatabaseHelper.getDatabase().update(BlackWhiteList.TABLE_NAME, values,
					"status<>0 and " + BlackWhiteList.NAME + "=? and " + BlackWhiteList.FLAG + "=?",
					new String[] { name, String.valueOf(flag) });
			DisturbeNotifier.getInstance().notifyListener(Integer.valueOf(8226));
		} catch (Exception e) {
			Logger2.debug(TAG, "deleteBlackWhiteListByName:" + e.getMessage());
			result = STATUS_CODE_FAIL;
		}
		sendSyncBroadCast();
		return result;
	}

	/**
	 * Hard-deletes every row of one list whose number equals this string exactly, whatever its
	 * status, returning the rows removed or 0 on failure; it notifies listeners but does not
	 * broadcast.
	 */
	public static int deleteBlackWhiteListByNumberEx(String number, int flag, int status) {
		StringBuilder where = new StringBuilder();
		where.append(BlackWhiteList.NUMBER).append("=?");
		where.append(" and ");
		where.append(BlackWhiteList.FLAG).append("=?");

		String[] args = { number, String.valueOf(flag)};
		int count = 0;
		try {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			if (!(database instanceof SQLiteDatabase )){
				count = database.delete(BlackWhiteList.TABLE_NAME, where.toString(), args);
			}else{
				count = NBSSQLiteInstrumentation.delete((SQLiteDatabase) database ,
						BlackWhiteList.TABLE_NAME, where.toString(), args);
			}
			Logger2.debug("king", "deleteBlackWhiteListByName:" + count);
			DisturbeNotifier.getInstance().notifyListener(
					Integer.valueOf(8226));
		} catch (Exception e) {
			Logger2.debug("king", "deleteBlackWhiteListByName:" + e.getMessage());
			count = STATUS_CODE_FAIL;
		}
		return count;
	}

	/**
	 * 删除恶意名单
	 * 
	 * @param id
	 * @param flag
	 */
	public static void deleteBlackWhiteListById(int id, int flag) {
		// Soft-deletes the live row with this _id in the given list; a row already deleted or in
		// the other list is left alone, and the broadcast goes out even when the update threw.
		StringBuilder where = new StringBuilder();
		where.append("status<>0 and ");
		where.append(BlackWhiteList._ID).append("=?");
		where.append(" and ");
		where.append(BlackWhiteList.FLAG).append("=?");

		String[] args = { String.valueOf(id), String.valueOf(flag) };

		try {
			ContentValues values = new ContentValues();
			values.put(BlackWhiteList.STATUS, TB_BW_DELETED);
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			if (!(database instanceof SQLiteDatabase)){
				database.update(BlackWhiteList.TABLE_NAME,
						values, where.toString(), args);
			}else{
				NBSSQLiteInstrumentation.update((SQLiteDatabase) database , BlackWhiteList.TABLE_NAME, values,
						where.toString(), args);
			}
			
			DisturbeNotifier.getInstance().notifyListener(
					Integer.valueOf(8226));
		} catch (Exception e) {
			Logger2.debug(TAG, "deleteBlackWhiteListById:" + e.getMessage());
		}

		sendSyncBroadCast();

	}

	/**
	 * 修改恶意名单
	 */
	public static int updateKeyWordList(String number, String name, int id,
										int type) {
		// Returns STATUS_CODE_EXIST without any write when the number is already live in the list;
		// otherwise the edit becomes an insert whose EXIST result maps to SUCCEED.
		int result = 0;
		if (checkBlackOrWhiteByNumber(number, type) > 0) {
			result = STATUS_CODE_EXIST;
			return result;
		}else {

			// When row id is soft-deleted and holds this number, a fresh row is inserted and the
			// old one stays at status 0; otherwise row id is soft-deleted first, so the edit
			// yields a new row with a new _id.
			if (checkBlackOrWhiteByIdEx(number, type, id, TB_BW_DELETED) > 0) {
				//已删除状态，恢复
				result = insertBlackWhiteListSingle(number, name, type, false);

			} else {
    			// deleteBlackWhiteListById broadcasts too, so this branch sends two broadcasts in
    			// total.
    			deleteBlackWhiteListById(id, type);
            	result = insertBlackWhiteListSingle(number, name, type, false);
			}

		}
        sendSyncBroadCast();
		if (result == STATUS_CODE_FAIL) {
			return STATUS_CODE_FAIL;
		}
		return STATUS_CODE_SUCCEED;
	}


	/**
	 * Column names of the table; _ID comes from BaseColumns, and the private constructor keeps the
	 * class a holder of constants.
	 */
	public static final class BlackWhiteList implements BaseColumns {

		public static final String TABLE_NAME = "BLACKWHITELIST";
		public static final String NAME = "name";
		public static final String NUMBER = "number";
		public static final String FLAG = "flag";
		public static final String STATUS = "status";
		public static final String TYPE = "type";
		public static final String STR_ONE= "str_one";
		public static final String TYPE_ONE = "type_one";
		public static final String STR_TWO = "str_two";
		public static final String TYPE_TWO = "type_two";
		public static final String STR_THREE = "str_three";
		public static final String TYPE_THREE = "type_three";
		public static final String STR_FOUR = "str_four";
		public static final String TYPE_FOUR = "type_four";
		public static final String STR_FIVE = "str_five";
		public static final String TYPE_FIVE = "type_five";

		private BlackWhiteList() {
		}
	}

}
