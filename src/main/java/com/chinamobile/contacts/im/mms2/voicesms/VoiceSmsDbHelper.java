/*
 * Keeps one SQLite row per voice message in the VOICE_SMS table of voice_sms.db, holding its
 * download state, read state, duration and local file path, all looked up by voice_id. getInstance
 * creates the single helper from the application context. Every query and write goes through
 * getWritableDb, which opens the database once and caches it in a static field. Each statement is
 * routed through NBSSQLiteInstrumentation when the database object is a SQLiteDatabase, otherwise
 * straight to the database. The getters return 0 or an empty string when no row matches or the
 * read fails.
 */
package com.chinamobile.contacts.im.mms2.voicesms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 * 存储留言信息，如文件路径，状态等
 * 
 */
@NBSInstrumented
public final class VoiceSmsDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "a";
	private static VoiceSmsDbHelper instance;
	/**
	 * Opened lazily by getWritableDb and reused by every method; nothing in this class closes it.
	 */
	private static SQLiteDatabase database;

	private VoiceSmsDbHelper(Context context) {
		// Version 1; raising it makes onUpgrade drop the table, so every stored row is lost.
		super(context, "voice_sms.db", null, 1);
	}

	public static VoiceSmsDbHelper getInstance() {
		if (instance == null) {
			Context context = App.getAppContext();
			instance = new VoiceSmsDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A message with no row reads back as download_state 0; read_state becomes 1 when playback
		// is started.
		String sql = "CREATE TABLE VOICE_SMS("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "_count INTEGER,"
				+ "voice_id TEXT,"
				+ "download_state INTEGER," // 1:下载完成 2:下载失败 3:下载中
				+ "read_state INTEGER,"//留言已读状态
				+ "duration INTEGER,"
				+ "file_path TEXT" + ");";
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL(sql);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all stored data rather than migrating it; onCreate then rebuilds the
		// empty table.
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("DROP TABLE IF EXISTS VOICE_SMS");
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db,
					"DROP TABLE IF EXISTS VOICE_SMS");
		}

		onCreate(db);
	}

	/**
	 * Replaces the row for the entity's id: rows with that voice_id are deleted, then a new row
	 * built by toContentValues is inserted. The entity has no read-state setter, so each save
	 * writes read_state 0 and a message already marked read turns unread when it is saved again.
	 * Errors are logged rather than thrown, and the cursor is closed in every case.
	 */
	public void saveEntity(VoiceSmsEntity entity) {
		LogUtils.info("jdoe-VoiceSmsDBHelper", "methord: insert ," + entity.toString());
		String selection = "voice_id=?";
		String arg = entity.getId();
		String[] selectionArgs = { arg };
		SQLiteDatabase db = getWritableDb();
		Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery("SELECT * FROM VOICE_SMS WHERE voice_id=?",
					selectionArgs);
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(
					db,
					"SELECT * FROM VOICE_SMS WHERE voice_id=?", selectionArgs);
		}
		try {
			// Deleting first keeps voice_id unique: the state-3 row saved by onBegin, followed by
			// the state-1 row saved by onResult, leaves only the newer row.
			if (cursor.getColumnCount() > 0) {
				SQLiteDatabase localSQLiteDatabase = getWritableDb();
				if (!(localSQLiteDatabase instanceof SQLiteDatabase)) {
					localSQLiteDatabase.delete("VOICE_SMS", selection,
							selectionArgs);
				} else {
					NBSSQLiteInstrumentation.delete(
							localSQLiteDatabase,
							"VOICE_SMS", selection, selectionArgs);
				}
				

			}
			SQLiteDatabase localSQLiteDatabase = getWritableDb();
			ContentValues contentValues = toContentValues(entity);
			if (!(localSQLiteDatabase instanceof SQLiteDatabase)) {
				localSQLiteDatabase.insert("VOICE_SMS", null, contentValues);
			} else {
				NBSSQLiteInstrumentation.insert(
						localSQLiteDatabase,
						"VOICE_SMS", null, contentValues);
			}
			
		} catch (Exception e) {
			LogUtils.error(TAG, "insert report error : " + e.getMessage());
		} finally {
			cursor.close();
		}
	}

	/**
	 * Changes download_state on existing rows only; with no row nothing is inserted, so a failure
	 * reported before onBegin leaves getDownloadState at 0.
	 */
	public void updateDownloadState(String msgId, int state) {
		// 更新状态
		ContentValues values = new ContentValues();
		values.put("download_state", state);

		SQLiteDatabase db = getWritableDb();
		String selectionArgs[] = { msgId };
		if (!(db instanceof SQLiteDatabase)) {
			db.update("VOICE_SMS", values, "voice_id=?",
					selectionArgs);
		} else {
			NBSSQLiteInstrumentation.update((SQLiteDatabase) db,
					"VOICE_SMS", values, "voice_id=?",
					selectionArgs);
		}
	}

	/**
	 * Reads download_state from the first matching row. Callers compare it with 1 (done) and 3
	 * (downloading).
	 */
	public int getDownloadState(String msgId) {
		SQLiteDatabase db = getWritableDb();
		String[] selectionArgs = { msgId };
		Cursor cursor;
		int state = 0;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery("SELECT * FROM VOICE_SMS WHERE voice_id=?",
					selectionArgs);
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(
					db,
					"SELECT * FROM VOICE_SMS WHERE voice_id=?", selectionArgs);
		}
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				state = cursor
						.getInt(cursor.getColumnIndex("download_state"));
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "getVoiceSmsFileState report error : " + e.getMessage());
		}finally{
			cursor.close();
		}

		LogUtils.info("jdoe-VoiceSmsDBHelper", "methord: getVoiceSmsFileState ,msgId = " + msgId + ", state = " + state);
		return state;
	}

	/**
	 * The state-3 row written at download start carries no file_path value, so the path is only
	 * usable after a successful download.
	 */
	public String getFilePath(String voiceId) {
		String path = "";
		SQLiteDatabase db = getWritableDb();
		String selectionArgs[] = { voiceId };
		Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery("SELECT * FROM VOICE_SMS WHERE voice_id=?",
					selectionArgs);
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(
					db,
					"SELECT * FROM VOICE_SMS WHERE voice_id=?", selectionArgs);
		}
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				path = cursor.getString(cursor
						.getColumnIndex("file_path"));
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "getVoiceFilePath report error : " + e.getMessage());
		}finally{
			cursor.close();
		}
		return path;
	}
	
	//获取留言已读状态
	public int getReadState(String voiceId){
		SQLiteDatabase db = getWritableDb();
		String[] selectionArgs = { voiceId};
		int readState = 0;
		Cursor cursor;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery("SELECT * FROM VOICE_SMS WHERE voice_id=?",
					selectionArgs);
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(
					db,
					"SELECT * FROM VOICE_SMS WHERE voice_id=?", selectionArgs);
		}
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				readState = cursor.getInt(cursor
						.getColumnIndex("read_state"));
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "getReadState report error : " + e.getMessage());
		}finally{
			cursor.close();
		}

		LogUtils.info("jdoe-VoiceSmsDBHelper", "methord: getReadState ,msgId = " + voiceId + ", readState = " + readState);
		return readState;
	}
	
	//更新留言已读状态
	public void updateReadState(String voiceId,int readState){
		SQLiteDatabase db = getWritableDb();
		String[] args = {String.valueOf(readState), voiceId};
		if (!(db instanceof SQLiteDatabase)) {
			db.execSQL("update VOICE_SMS set read_state = ? where voice_id = ?",
					args);
		} else {
			NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db,
					"update VOICE_SMS set read_state = ? where voice_id = ?",
					args);
		}
	}

	/**
	 * Whole seconds, as stored from readDuration when a download succeeds.
	 */
	public long getDuration(String voiceId) {
		SQLiteDatabase db = getWritableDb();
		String[] selectionArgs = { voiceId };
		Cursor cursor;
		int time = 0;
		if (!(db instanceof SQLiteDatabase)) {
			cursor = db.rawQuery("SELECT * FROM VOICE_SMS WHERE voice_id=?",
					selectionArgs);
		} else {
			cursor = NBSSQLiteInstrumentation.rawQuery(
					db,
					"SELECT * FROM VOICE_SMS WHERE voice_id=?", selectionArgs);
		}
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				time = cursor.getInt(cursor
						.getColumnIndex("duration"));
			}
		} catch (Exception e) {
			LogUtils.error(TAG, "getVoiceDuration report error : " + e.getMessage());
		}finally{
			cursor.close();
		}

		return time;
	}

	/**
	 * Static but reads instance, so getInstance must have run first; calls from instance methods
	 * satisfy this.
	 */
	private static SQLiteDatabase getWritableDb() {
		if (database == null) {
			database = instance.getWritableDatabase();
		}
		return database;
	}

	/**
	 * _id comes from AUTOINCREMENT and _count is not set, so it stays NULL.
	 */
	private ContentValues toContentValues(VoiceSmsEntity entity) {
		ContentValues values = new ContentValues();
		values.put("voice_id", entity.getId());
		values.put("download_state", entity.getState());
		values.put("read_state",entity.getReadState());
		values.put("file_path", entity.getFilePath());
		values.put("duration", entity.getDuration());
		return values;
	}
}
