/*
 * Reads and updates the t_cancelphonenum table through the shared CancelPhoneDbHelper. A number is
 * stored with newflag and shownotice both 0. markAllAsRead sets newflag to 1 and markNoticeShown
 * sets shownotice to 1, while hasNewNumbers, shouldShowNotice and getFirstUnnoticedNumber query
 * those flags. Writes use the helper's cached handle and reads use its read handle, and each call
 * stores its handle in the shared database field. Each query or update method catches its errors
 * and turns them into a false, empty or unchanged result.
 */
package com.chinamobile.contacts.im.contacts.unregistered;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class CancelPhoneDbOperator {
	private String TAG = "CancelPhoneDbOperator";
	private Context context;
	private CancelPhoneDbHelper helper;
	private String userPhone;
	private SQLiteDatabase database;

	public CancelPhoneDbOperator(Context context) {
		super();
		this.context = context;
		helper = CancelPhoneDbHelper.getInstance(context);
		// The login username is read once, at construction, and is not refreshed afterward.
		this.userPhone = LoginPrefs.getUsername(context);
	}

	/**
	 * 插入未注册手机号码
	 * 
	 * @param list
	 * @return
	 */
	public boolean insertPhoneNumbers(List<String> list) {
		// A null or empty list is reported as false without opening the database.
		if (list == null || list.size() == 0) {
			return false;
		}
		try {
			database = helper.getCachedDatabase();
			// All inserts share one transaction, which is committed only if the loop finishes.
			// endTransaction in finally rolls it back otherwise.
			database.beginTransaction();

			for (String phonenum : list) {
				// Numbers already stored are skipped, so existing rows keep their flags.
				if (!containsPhoneNumber(phonenum)) {
					try {
						// A row whose insert fails, such as on a primary-key clash, is dropped
						// silently, and the method still returns true.
						NBSSQLiteInstrumentation.execSQL(database,
								"insert into t_cancelphonenum(phonenum,newflag,shownotice) values (?,?,?)",
								new Object[] { phonenum, 0, 0 });
					} catch (Exception e) {
					}
				}
			}

			database.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			Logger2.info(TAG, e.getMessage());
			return false;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 是否已存在
	 * 
	 * @param number
	 * @return
	 */
	public boolean containsPhoneNumber(String number) {
		Cursor cursor = null;
		try {
			database = helper.getReadDatabase();
			String sql = "select phonenum from t_cancelphonenum where 1=1   and phonenum=?";
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { number });
			// Any matching row counts, and the primary key allows at most one. A failed query
			// reads as not present.
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 是否有新的
	 * 
	 * @return
	 */
	public boolean hasNewNumbers() {
		Cursor cursor = null;
		try {
			database = helper.getReadDatabase();
			// True while at least one number has not yet been marked read by markAllAsRead.
			String sql = "select phonenum from t_cancelphonenum where newflag = 0 ";
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 标记所有为已读
	 */
	public void markAllAsRead() {
		try {
			database = helper.getCachedDatabase();
			String sql = "update t_cancelphonenum set newflag=1 where newflag=0";
			NBSSQLiteInstrumentation.execSQL(database, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记某号码已通知
	 * 
	 * @param number
	 */
	public void markNoticeShown(String number) {
		String sql = "update t_cancelphonenum set shownotice=1 where phonenum=?";
		try {
			database = helper.getCachedDatabase();
			NBSSQLiteInstrumentation.execSQL(database, sql, new Object[] { number });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否需要通知
	 * 
	 * @param number
	 * @return
	 */
	public boolean shouldShowNotice(String number) {
		String sql = "select shownotice from t_cancelphonenum where phonenum=?";
		Cursor cursor = null;
		try {
			database = helper.getReadDatabase();
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[] { number });
			// Only the first row is checked, and the result is true when its shownotice is 0. An
			// unknown number or a failed query gives false.
			while (cursor.moveToNext()) {
				if (cursor.getInt(0) == 0) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 查询所有的本地未注册联系人数据
	 * 
	 * @return
	 */
	public List<String> getAllPhoneNumbers() {
		Cursor cursor = null;
		List<String> allNumbers = new ArrayList<String>();
		try {
			database = helper.getReadDatabase();

			String sql = "select phonenum from t_cancelphonenum";
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
			// Rows come in the order SQLite returns them. No rows, or an error, leave the list
			// empty.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					allNumbers.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return allNumbers;
	}

	/**
	 * 查询所有的本地未注册联系人数据，转换成Set便于比较查找
	 * 
	 * @return
	 */
	public Set<String> getPhoneNumberSet() {
		Cursor cursor = null;
		// Same rows as getAllPhoneNumbers, held as a set for quick membership tests.
		Set<String> numberSet = new HashSet<String>();
		try {
			database = helper.getReadDatabase();

			String sql = "select phonenum from t_cancelphonenum";
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					numberSet.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return numberSet;
	}

	/**
	 * 查询第一个未通知的号码
	 * 
	 * @return
	 */
	public String getFirstUnnoticedNumber() {
		Cursor cursor = null;
		String number = "";
		try {
			database = helper.getReadDatabase();
			// limit 0,1 asks for at most one row, starting at offset 0. With no match, or on
			// error, the initial value is returned.
			String sql = "select phonenum from t_cancelphonenum where shownotice = 0 limit 0,1";
			cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					number = (cursor.getString(0));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return number;
	}

	/**
	 * 清除单个号码数据
	 * 
	 * @param phonenumber
	 */
	public void deletePhoneNumber(String phonenumber) {
		try {
			database = helper.getCachedDatabase();
			String sql = "delete from t_cancelphonenum  where phonenum=?";

			NBSSQLiteInstrumentation.execSQL(database, sql, new Object[] { phonenumber });
		} catch (Exception e) {
			// Errors are only logged, so the caller cannot tell whether the row was removed.
			Logger2.info("gyptest", "deletedb" + e.getMessage());
		}
	}

	/*
	 * 清空全部
	 */
	public void clearAll() {
		try {
			database = helper.getCachedDatabase();
			String sql = "delete from t_cancelphonenum";

			NBSSQLiteInstrumentation.execSQL(database, sql);
		} catch (Exception e) {
			Logger2.info("gyptest", "emptydb" + e.getMessage());
		}
	}
}
