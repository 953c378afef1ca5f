/*
 * Reads and writes intercepted-number records in the helper's table through one writable database,
 * which is opened once when the lazy singleton is built. Records are matched by phone number.
 * saveIntercepted inserts a row with state 0 or only refreshes the time of existing rows,
 * updateState sets the state, and deleteIntercepted removes the rows. getInterceptState reads them
 * back and treats state-0 rows older than two minutes as absent. Each method prints and swallows
 * its exceptions, so callers get -1 or no change instead of an error.
 */
package com.chinamobile.contacts.im.donotdisturbe.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class InterceptedPhoneDao {
	
	private Context context;
	private static InterceptedPhoneDao instance;
	private DonotDisturbeDbHelper dbHelper;
	private SQLiteDatabase database;
	
	private InterceptedPhoneDao(Context context) {
		this.context = context;
		dbHelper = DonotDisturbeDbHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Creates the instance from the application context on the first call. Later calls ignore
	 * their argument.
	 */
	public static InterceptedPhoneDao getInstance(Context context) {
		if (instance == null) {
			instance = new InterceptedPhoneDao(
					context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 获取拦截状态
	 * -1 : 没有拦截记录; 否则返回记录的状态, 超过两分钟的状态为0的记录被忽略
	 * @param phone
	 * @return
	 */
	public int getInterceptState(String phone) {
		// Rows with state 0 whose time is at or before this moment, 120000 ms (two minutes) ago,
		// are skipped.
		long cutoff = System.currentTimeMillis() - (2 * 60 * 1000);
		int state = -1;
		Cursor cursor = null;
		try {
			cursor = !(database instanceof SQLiteDatabase)?database.query("interceptedPhoneTable",
					new String[] { "_id", "phone", 
							"state", "time"}, 
							"phone" + "=?", 
							new String[] { phone }, null, null, null):NBSSQLiteInstrumentation.query((SQLiteDatabase)database, "interceptedPhoneTable",
                                new String[] { "_id", "phone",
                                        "state", "time"},
                                "phone" + "=?",
                                new String[] { phone }, null, null, null);
			// If several rows share the phone, the last row read that is not skipped sets the
			// result. Example: a state-0 row saved 3 minutes ago is skipped and -1 is returned. If
			// it was saved 1 minute ago, 0 is returned. A row with state 1 is returned whatever
			// its age.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));				
				if (!TextUtils.isEmpty(id)) {
					int queryState = cursor.getInt(cursor.getColumnIndex("state"));
					if (queryState == 0) {
						long queryTime = cursor.getLong(cursor.getColumnIndex("time"));
						if (queryTime <= cutoff) {
							continue;
						}
					}
					state = queryState;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// -1 is also returned when the query throws.
		return state;
	}
	
	/**
	 * 保存拦截记录, 已存在时只更新时间
	 * @param phone
	 * @param type 拦截类型
	 */
	public void saveIntercepted(String phone, int type) {
		boolean exist = false;
		Cursor cursor = null;
		try {
			// The lookup and the following insert or update run in one transaction. It is
			// committed only if setTransactionSuccessful is reached.
			database.beginTransaction();
			cursor = !(database instanceof SQLiteDatabase)?database.query("interceptedPhoneTable", 
					new String[] { "_id", 
					"phone", "time"}, 
					"phone" + "=?", new String[] { phone}, 
					null, null, null):NBSSQLiteInstrumentation.query((SQLiteDatabase)database, "interceptedPhoneTable",
                    new String[] { "_id",
                            "phone", "time"},
                    "phone" + "=?", new String[] { phone},
                    null, null, null);
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("_id"));	
				if (!TextUtils.isEmpty(id)) {
					exist = true;
				}
			}
			// The cursor is closed and nulled here so the finally block does not close it a second
			// time.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			ContentValues values = new ContentValues();
			// For a number already stored, only time is refreshed. State and type keep their
			// stored values, and the type argument is ignored.
			if (exist) {
				long time = System.currentTimeMillis();
				values.put("time", time);
				if(!(database instanceof SQLiteDatabase)){
                    database.update("interceptedPhoneTable", values,
                            "phone" + "=?", new String[] { phone});
				}else{
                    NBSSQLiteInstrumentation.update((SQLiteDatabase)database, "interceptedPhoneTable", values,
                            "phone" + "=?", new String[] { phone});
				}
			} else {
				values.put("phone", phone);
				values.put("state", 0);
				values.put("type", type);
				values.put("time", System.currentTimeMillis());
				if(!(database instanceof SQLiteDatabase)){
                    database.insert("interceptedPhoneTable", null, values);
				}else{
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase)database, "interceptedPhoneTable", null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			// If the success mark was not reached, endTransaction rolls back any insert or update.
			database.endTransaction();
		}
	}
	
	/**
	 * 修改拦截状态
	 * @param phone
	 * @param state
	 */
	public void updateState(String phone, int state) {
		// Updates every row with this phone. Nothing is created if no row exists.
		try {
			ContentValues values = new ContentValues();
            values.put("state", state);
			if(!(database instanceof SQLiteDatabase)){
                database.update("interceptedPhoneTable", values, "phone" + "=?",
                        new String[] { phone });
			}else{
                NBSSQLiteInstrumentation.update((SQLiteDatabase)database, "interceptedPhoneTable", values,
                        "phone" + "=?",
                        new String[] { phone });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除拦截记录
	 * @param phone
	 */
	public void deleteIntercepted(String phone) {
		// Removes every row for the phone. A missing number deletes nothing.
		try {
			if(!(database instanceof SQLiteDatabase)){
                database.delete("interceptedPhoneTable", 
                        "phone" + "=?", new String[] { phone });
			}else{
                NBSSQLiteInstrumentation.delete((SQLiteDatabase)database, "interceptedPhoneTable",
                        "phone" + "=?", new String[] { phone });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
