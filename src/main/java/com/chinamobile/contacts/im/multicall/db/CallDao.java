/*
 * Stores conference call records and their participants in a local SQLite database through one
 * shared instance. getInstance builds that instance once and opens a writable database that most
 * methods then reuse. Callers add a call with insertCall and attach members with
 * insertParticipants. Later they patch duration, start time or failure count by conferenceId.
 * Writes run in transactions that commit only when no exception occurs; exceptions are caught and
 * printed rather than propagated, so a failure shows up as an empty list, a zero count or
 * unchanged rows. Deleting a call also deletes its participant rows.
 */
package com.chinamobile.contacts.im.multicall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;
import com.chinamobile.contacts.im.multicall.model.SimpleResult;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *
 * 
 * 群见数据表操作管理类
 * 
 * 
 */
@NBSInstrumented
public class CallDao {

	/**
	 * Created once by getInstance and then returned to every caller.
	 */
	private static CallDao instance;

	private Context context;

	private CallDbHelper dbHelper;

	/**
	 * Writable handle opened once in the constructor and shared by the transactional reads and
	 * writes below.
	 */
	private SQLiteDatabase database;

	/**
	 * A null context falls back to App.getAppContext(), and only the application context is kept,
	 * so the instance holds no shorter-lived context. If construction throws, the exception is
	 * printed, null is returned, and the next call tries again.
	 */
	public static CallDao getInstance(Context context) {

		try {

			if (instance == null) {

				if (context == null) {
					context = App.getAppContext();
				}

				instance = new CallDao(context.getApplicationContext());
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return instance;
	}

	private CallDao(Context context) {

		this.context = context;

		dbHelper = new CallDbHelper(this.context);
		// Opening the writable database here makes CallDbHelper create multicall.db and its tables
		// through onCreate on first use.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * 
	 * 插入一条群见记录
	 * 
	 */
	public void insertCall(CallInfo call) {

		try {

			database.beginTransaction();

			// Column names differ from the CallInfo field names: callStatus goes to startTime,
			// callReason to sessionId and callType to failTimes; listCalls reads them back the
			// same way.
			ContentValues values = new ContentValues();
			values.put("conferenceId", call.callId);
			values.put("sponsor", call.callName);
			values.put("startTime", call.callStatus);
			values.put("duration", call.callDuration);
			values.put("sessionId", call.callReason);
			values.put("failTimes", call.callType);

			// conferenceId is the table's primary key, so inserting an id that already exists adds
			// no row.
			NBSSQLiteInstrumentation.insert(database, "multi_call_main", null, values);

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}
	}

	/**
	 * 
	 * 查询所有群见记录
	 * 
	 */
	public List<CallInfo> listCalls() {

		List<CallInfo> list = new ArrayList<CallInfo>();

		try {

			SQLiteDatabase database = dbHelper.getReadableDatabase();

			// Rows come back ordered by startTime descending; since that column is TEXT, the order
			// follows string comparison.
			Cursor cursor = NBSSQLiteInstrumentation.query(database, "multi_call_main", null, null, null, null, null,
					"startTime desc");

			while (cursor.moveToNext()) {

				String confId = cursor.getString(cursor.getColumnIndex("conferenceId"));
				String sponsor = cursor.getString(cursor.getColumnIndex("sponsor"));
				String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
				int duration = cursor.getInt(cursor.getColumnIndex("duration"));
				String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
				int failTimes = cursor.getInt(cursor.getColumnIndex("failTimes"));

				CallInfo bean = new CallInfo();
				bean.callId = confId;
				bean.callName = sponsor;
				bean.callStatus = startTime;
				bean.callDuration = duration;
				bean.callReason = sessionId;
				bean.callType = failTimes;

				list.add(bean);
			}

			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 
	 * 查询群见表的总条数
	 * 
	 */
	public int countCalls() {

		Cursor cursor = null;

		int mCount = 0;

		try {

			// The query yields a single count row; if it fails or yields nothing, the method
			// returns the initial 0.
			cursor = NBSSQLiteInstrumentation.rawQuery(database,
					"select count(*) as cnt from multi_call_main", null);

			if (cursor != null && cursor.moveToNext()) {
				Logger2.info("gyptest", "multcount=" + cursor.getInt(0));
				return cursor.getInt(0);
			}

		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return mCount;
	}

	/**
	 * 
	 * 更新群见记录
	 * 
	 */
	public void updateCalls(List<CallInfo> list) {

		try {

			database.beginTransaction();

			for (CallInfo call : list) {

				ContentValues values = new ContentValues();
				// duration is always overwritten, while startTime changes only for a non-empty
				// callStatus, so a call with an empty callStatus keeps its stored start time.
				values.put("duration", call.callDuration);

				if (!TextUtils.isEmpty(call.callStatus)) {
					values.put("startTime", call.callStatus);
				}

				// An id with no matching row updates nothing and the loop continues.
				NBSSQLiteInstrumentation.update(database, "multi_call_main", values, "conferenceId = ? ",
						new String[] { call.callId });
			}

			// Reached only if every update ran without an exception; otherwise endTransaction
			// rolls back the whole list.
			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}
	}

	/**
	 * 
	 * 删除群见
	 * 
	 */
	public int deleteCalls(List<String> list) {

		int affect = 0;

		try {

			database.beginTransaction();

			for (String confId : list) {

				// affect counts only main-table rows: deleting ids a and b when only a exists
				// returns 1.
				affect += NBSSQLiteInstrumentation.delete(database, "multi_call_main", "conferenceId = ?",
						new String[] { confId });

				// deleteParticipants opens a transaction nested inside this one, so its deletions
				// are committed or rolled back together with the main rows.
				deleteParticipants(confId);
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}

		return affect;
	}

	/**
	 * 
	 * 删除所有群见记录
	 * 
	 */
	public int deleteAllCalls() {

		int affect = 0;

		try {

			database.beginTransaction();

			List<String> list = new ArrayList<String>();

			SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();

			// Ids are collected and the cursor closed before any delete, so no row is removed
			// while the cursor is still reading the table.
			Cursor cursor = NBSSQLiteInstrumentation.query(readableDatabase, "multi_call_main", null, null, null, null,
					null, "startTime desc");

			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("conferenceId")));
			}

			if (cursor != null) {
				cursor.close();
			}

			for (String confId : list) {

				affect += NBSSQLiteInstrumentation.delete(database, "multi_call_main", "conferenceId = ?",
						new String[] { confId });
				deleteParticipants(confId);
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}

		return affect;
	}

	/**
	 * 
	 * 获取失败次数
	 * 
	 */
	public int getFailTimes(String confId) {

		int times = 0;

		try {

			database.beginTransaction();

			// conferenceId is the primary key, so at most one row matches; an unknown id leaves
			// times at 0.
			Cursor cursor = NBSSQLiteInstrumentation.query(database, "multi_call_main", null, "conferenceId = ? ",
					new String[] { confId }, null, null, "startTime desc");

			while (cursor.moveToNext()) {
				times = cursor.getInt(cursor.getColumnIndex("failTimes"));
			}

			if (cursor != null) {
				cursor.close();
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}

		return times;
	}

	/**
	 * 
	 * 设置失败次数
	 * 
	 */
	public void updateFailTimes(String conferenceId, int times) {

		try {

			database.beginTransaction();

			ContentValues values = new ContentValues();
			// Sets an absolute count rather than adding to the stored one; an unknown conferenceId
			// updates nothing.
			values.put("failTimes", times);

			NBSSQLiteInstrumentation.update(database, "multi_call_main", values, "conferenceId = ? ",
					new String[] { conferenceId });

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}
	}

	/**
	 * 
	 * 获取时长为 -1 的群见记录
	 * 
	 */
	public List<SimpleResult> getPendingCalls() {

		List<SimpleResult> list = new ArrayList<SimpleResult>();

		try {

			database.beginTransaction();

			// The text argument "-1" still matches a stored integer -1 because the duration column
			// has INTEGER affinity.
			Cursor cursor = NBSSQLiteInstrumentation.query(database, "multi_call_main", null, "duration = ?",
					new String[] { "-1" }, null, null, null);
			while (cursor.moveToNext()) {

				SimpleResult bean = new SimpleResult();
				// token carries the conferenceId, and sessionId carries the value that insertCall
				// took from callReason.
				bean.token = cursor.getString(cursor.getColumnIndex("conferenceId"));
				bean.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));

				list.add(bean);
			}

			if (cursor != null) {
				cursor.close();
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}

		return list;
	}

	public void insertParticipants(String confrenceId, List<MemberInfo> list) {

		try {

			database.beginTransaction();

			for (MemberInfo member : list) {

				// hasParticipant reads the conference id from the title, so the check uses a key
				// carrying confrenceId and the member's number.
				MemberInfo key = new MemberInfo();
				key.setTitle(confrenceId);
				key.setSummary(member.getSummary());
				// The check runs inside the same transaction, so a number repeated within the list
				// is skipped after its first insert.
				if (hasParticipant(key)) {
					continue;
				}

				ContentValues values = new ContentValues();
				// MemberInfo getters map to columns: subtitle to name, summary to number, count to
				// rawid and detail to datafrom; listParticipants reverses this mapping.
				values.put("conferenceId", confrenceId);
				values.put("name", member.getSubtitle());
				values.put("number", member.getSummary());
				values.put("rawid", member.getCount());
				values.put("datafrom", member.getDetail());

				NBSSQLiteInstrumentation.insert(database, "multi_call_sub", null, values);
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}
	}

	public List<MemberInfo> listParticipants(String confrenceId) {

		List<MemberInfo> list = new ArrayList<MemberInfo>();

		try {

			SQLiteDatabase database = dbHelper.getReadableDatabase();

			Cursor cursor = NBSSQLiteInstrumentation.query(database, "multi_call_sub", null, "conferenceId = ? ",
					new String[] { confrenceId }, null, null, null);
			while (cursor.moveToNext()) {

				String name = cursor.getString(cursor.getColumnIndex("name"));
				String number = cursor.getString(cursor.getColumnIndex("number"));
				int rawId = cursor.getInt(cursor.getColumnIndex("rawid"));
				String dataFrom = cursor.getString(cursor.getColumnIndex("datafrom"));

				MemberInfo member = new MemberInfo();
				// title is not stored in the table; it is set to the queried conference id,
				// matching the key that insertParticipants builds.
				member.setTitle(confrenceId);
				member.setSubtitle(name);
				member.setSummary(number);
				member.setCount(rawId);
				member.setDetail(dataFrom);
				list.add(member);
			}

			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return list;
	}

	public void deleteParticipants(String confrenceId) {

		try {

			database.beginTransaction();

			// String.valueOf turns a null id into the text "null", so only rows with that literal
			// conferenceId would be removed.
			NBSSQLiteInstrumentation.delete(database, "multi_call_sub", "conferenceId = ?",
					new String[] { String.valueOf(confrenceId) });

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}
	}

	public boolean hasParticipant(MemberInfo member) {

		boolean hasContain = false;

		try {

			database.beginTransaction();

			// Matches title as conferenceId and summary as number; finding any one row is enough
			// to return true.
			Cursor cursor = NBSSQLiteInstrumentation.query(database, "multi_call_sub", null,
					"conferenceId = ? and number = ? ", new String[] { member.getTitle(), member.getSummary() }, null,
					null, null);

			hasContain = cursor.moveToNext();

			if (cursor != null) {
				cursor.close();
			}

			database.setTransactionSuccessful();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			database.endTransaction();
		}

		return hasContain;
	}
}// end of CallDao.java
