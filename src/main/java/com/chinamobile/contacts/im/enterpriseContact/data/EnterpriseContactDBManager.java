/*
 * Keeps a row for each cached enterprise data file in one SQLite table of the DatabaseHelper
 * database. Each row holds the user name, the token, the company id and etag the file was fetched
 * with, and the local file path. Callers look up paths by token and etags by company, record a
 * download with updateOrSaveEnterpriseData, and prune stale rows by a set of companies, a set of
 * etags or a single etag. Query failures are caught and printed or ignored, so lookups then return
 * null, an empty list or a partial result instead of throwing; the insert, update and clear calls
 * are not wrapped.
 */
package com.chinamobile.contacts.im.enterpriseContact.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EnterpriseContactDBManager {
	/**
	 * Table and column names. The CREATE TABLE statement below defines only _id, token, username,
	 * companyid, etag and path.
	 */
	public static String TABLE_NAME = "EnterpriseContact";
	public static String _ID = "_id"; // 唯一id
	public static String TOKEN = "token"; // 用来获取用户信息的口令
	public static String USERNAME = "username"; // 用户名
	public static String COMPANYID = "companyid"; // 企业id
	public static String ETAG = "etag"; // 所属的详情节点id
	public static String PATH = "path"; // 缓存文件路径
	public static String RAWID = "raw_id"; // 存在本地时的id
	public static String LOCALID = "local_id"; // 存在本地时的id
	public static String EMAIL = "email"; // 邮件
	public static String HASSAVED = "hasSaved"; // 是否保存过
	public static String JSONSTR = "jsonStr"; // 原json

	public static final int EXIST = 0;
	public static final int SAVE_SUCCESS = 1;

	/**
	 * Produces CREATE TABLE EnterpriseContact(_id INTEGER PRIMARY KEY AUTOINCREMENT,token
	 * TEXT,username TEXT,companyid TEXT,etag TEXT,path TEXT); with no unique constraint, so
	 * several rows may share a token or company and the lookups below have to cope with more than
	 * one match.
	 */
	public static String getCreateTableSql() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(TABLE_NAME).append("(");
		sql.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(TOKEN).append(" TEXT,");
		sql.append(USERNAME).append(" TEXT,");
		sql.append(COMPANYID).append(" TEXT,");
		sql.append(ETAG).append(" TEXT,");
		sql.append(PATH).append(" TEXT");
		sql.append(");");
		return sql.toString();
	}

	/**
	 * 根据口令获取集团本地缓存文件路径
	 * 
	 * @param token
	 * @return
	 */
	public static List<String> getEnterpriseLocalPathByNum(String token) {
		List<String> path = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().query(
					TABLE_NAME,
					new String[] { PATH },
					TOKEN + " =? ",
					new String[] { token }, null, null, null);
			// Every matching row adds its path in query order, skipping null or empty paths. An
			// exception ends the loop silently, and the paths gathered so far are returned.
			while (cursor != null && cursor.moveToNext()) {
				int col = cursor.getColumnIndexOrThrow(PATH);
				String _path = cursor.getString(col);
				if (!TextUtils.isEmpty(_path)) {
					path.add(_path);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 根据口令获取组织结构本地缓存文件路径
	 * 
	 * @param token
	 * @return
	 */
	public static String getEnterpriseLocalPathByOrg(String token) {
		String path = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().query(
					TABLE_NAME,
					new String[] { PATH },
					TOKEN + " =? ",
					new String[] { token }, null, null, null);
			// path is overwritten on each row, so when several rows share a token the last one
			// returned wins. The result is null when there is no match or the query fails.
			while (cursor != null && cursor.moveToNext()) {
				int col = cursor.getColumnIndexOrThrow(PATH);
				path = cursor.getString(col);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	public static String getCompanyEtag(String companyid) {
		String etag = null;
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().query(
					TABLE_NAME,
					new String[] { ETAG },
					COMPANYID + " =? ",
					new String[] { companyid }, null, null, null);
			// As above, the last matching row's etag is returned, or null.
			while (cursor != null && cursor.moveToNext()) {
				int col = cursor.getColumnIndexOrThrow(ETAG);
				etag = cursor.getString(col);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return etag;
	}

	public static int clearEnterpriseData(String userName) {
		String whereClause = USERNAME + "=?";
		// String.valueOf turns a null user name into the text "null", so the delete then matches
		// only rows that store that literal. Returns the number of rows removed.
		String[] whereArgs = new String[] { String.valueOf(userName) };
		return DatabaseHelper.getDatabase().delete(TABLE_NAME, whereClause,
				whereArgs);
	}

	/**
	 * 删除无用缓存
	 * 
	 * @param userName
	 * @param companys
	 * @param paths
	 */
	public static void deleteInvalidCompanyCache(String userName,
			Set<String> companys, List<String> paths) {
		// Collects company ids, not row ids; the same company can be added more than once.
		List<String> deletedIds = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().query(
					TABLE_NAME,
					new String[] { _ID, COMPANYID, PATH },
					USERNAME + " =? ",
					new String[] { userName }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				int colid = cursor.getColumnIndexOrThrow(_ID);
				int id = cursor.getInt(colid);
				int colcompany = cursor.getColumnIndexOrThrow(COMPANYID);
				String company = cursor.getString(colcompany);
				// A company of this user that is missing from companys is stale. Its path is
				// appended to the caller's list but the file is not deleted here, so the caller
				// must remove it.
				if (!companys.contains(company)) { // 这是无用的缓存
					int colPath = cursor.getColumnIndexOrThrow(PATH);
					String path = cursor.getString(colPath);
					paths.add(path);
					deletedIds.add(company);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Rows are deleted only after the cursor is closed, and by company id alone, so every row
		// with that company id is removed whatever its user name. Each failed delete is ignored
		// and the loop goes on.
		for (String id : deletedIds) {
			try {
				String whereClause = COMPANYID + "=?";
				String[] whereArgs = new String[] { String.valueOf(id) };
				DatabaseHelper.getDatabase()
						.delete(TABLE_NAME, whereClause, whereArgs);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除无用缓存
	 * 
	 * @param userName
	 * @param companyid
	 * @param etags
	 * @param paths
	 */
	public static void deleteInvalidCache(String userName, String companyid,
			Set<String> etags, List<String> paths) {
		List<Integer> deletedIds = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().query(
					TABLE_NAME,
					new String[] { _ID, ETAG, PATH },
					USERNAME + " =? and " + COMPANYID + "=?",
					new String[] { userName, companyid }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				int colid = cursor.getColumnIndexOrThrow(_ID);
				int id = cursor.getInt(colid);
				int coletag = cursor.getColumnIndexOrThrow(ETAG);
				String etag = cursor.getString(coletag);
				// Here a row is stale when it belongs to this user and company and its etag is not
				// in etags. Its path goes to the caller's list, and the row is deleted later by
				// its _id, so only the rows found here are removed.
				if (!etags.contains(etag)) { // 这是无用的缓存
					int colPath = cursor.getColumnIndexOrThrow(PATH);
					String path = cursor.getString(colPath);
					paths.add(path);
					deletedIds.add(id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		for (int id : deletedIds) {
			try {
				String whereClause = _ID + "=?";
				String[] whereArgs = new String[] { String.valueOf(id) };
				DatabaseHelper.getDatabase()
						.delete(TABLE_NAME, whereClause, whereArgs);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除无用缓存
	 * 
	 * @param userName
	 * @param companyid
	 * @param etag
	 */
	public static void deleteInvalidCacheByEtag(String userName,
			String companyid, String etag) {
		List<Integer> deletedIds = new ArrayList<Integer>();
		List<String> paths = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getDatabase().query(
					TABLE_NAME,
					new String[] { _ID, ETAG, PATH },
					USERNAME + " =? and " + COMPANYID + "=?",
					new String[] { userName, companyid }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				int colid = cursor.getColumnIndexOrThrow(_ID);
				int id = cursor.getInt(colid);
				int coletag = cursor.getColumnIndexOrThrow(ETAG);
				String tmpEtag = cursor.getString(coletag);
				// Unlike deleteInvalidCache, a row is removed when its etag equals the given one.
				// A null etag throws here on the first row; the exception is caught, so nothing is
				// collected and nothing is deleted.
				if (etag.equals(tmpEtag)) { // 这是无用的缓存
					int colPath = cursor.getColumnIndexOrThrow(PATH);
					String path = cursor.getString(colPath);
					paths.add(path);
					deletedIds.add(id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		for (int id : deletedIds) {
			try {
				String whereClause = _ID + "=?";
				String[] whereArgs = new String[] { String.valueOf(id) };
				DatabaseHelper.getDatabase()
						.delete(TABLE_NAME, whereClause, whereArgs);
			} catch (Exception e) {
			}
		}

		// Unlike the other pruning methods, this one deletes the cached files itself once the rows
		// are gone. A null path or a failed delete is ignored.
		for (String path : paths) {
			try {
				log("delete invalid cache:" + path);
				new File(path).delete();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Keyed on user name plus token: the first matching row is updated in place, otherwise a new
	 * row is inserted. The meaning of the return value depends on the case: after an insert it is
	 * the new row id (-1 if the insert fails), after an update it is the number of rows changed,
	 * so an existing row with _id 7 yields 1, not 7.
	 */
	public static int updateOrSaveEnterpriseData(String userName, String token,
			String localFile, String etag, String companyid) {
		Cursor cursor = null;
		int id = -1;
		try {
			cursor = DatabaseHelper.getDatabase().query(
					TABLE_NAME,
					new String[] { _ID },
					USERNAME + " =? AND " + TOKEN + "=?",
					new String[] { userName, token }, null, null, null);
			// Only the first matching row is used; other rows with the same user and token are
			// left as they are.
			while (cursor != null && cursor.moveToNext()) {
				int col = cursor.getColumnIndexOrThrow(_ID);
				id = cursor.getInt(col);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cursor is closed outside any finally block. A failed query leaves id at -1, so the
		// method goes on to insert a new row.
		if (cursor != null)
			cursor.close();
		if (id == -1) {
			ContentValues cv = new ContentValues();
			cv.put(PATH, localFile);
			cv.put(USERNAME, userName);
			cv.put(TOKEN, token);
			cv.put(COMPANYID, companyid);
			cv.put(ETAG, etag);
			long insertID = DatabaseHelper.getDatabase().insert(TABLE_NAME, null,
					cv); // 插入行id
			// SQLiteDatabase.insert returns a long row id, which is narrowed to int here.
			id = (int) insertID;
		} else if (id >= 0) { // 需要修改
			String whereClause = _ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(id) };
			ContentValues cv = new ContentValues();
			// 根据获取的id来确定更新的行
			cv.put(PATH, localFile);
			cv.put(USERNAME, userName);
			cv.put(TOKEN, token);
			cv.put(COMPANYID, companyid);
			cv.put(ETAG, etag);
			
			int result = DatabaseHelper.getDatabase().update(TABLE_NAME, cv,
					whereClause, whereArgs);
			return result;
		}

		return id;

	}

	/**
	 * Writes a debug message through LogUtils under a fixed tag.
	 */
	public static void log(String log) {
		LogUtils.d("lzt dbmanager", log);
	}
}
