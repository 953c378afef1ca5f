/*
 * Reads and writes a permit list of phone numbers and number prefixes in the shared database that
 * DatabaseHelper.getDatabase() returns. Each row carries a flag: a FLAG_NUMBER row must equal a
 * phone number exactly, and a FLAG_PREFIX row matches any number that starts with it. All methods
 * are static and keep no state of their own. Queries and deletes catch exceptions, log them and
 * fall back to a list, 0, false or no action, while insertPermitList lets exceptions reach its
 * caller.
 */
package com.chinamobile.contacts.im.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.donotdisturbe.model.PermitListItem;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 允收号码操作
 */
@NBSInstrumented
public class PermitListDBManager {
    public final static int STATUS_CODE_FAIL = 0;
    public final static int STATUS_CODE_SUCCEED = 1;
    public final static int STATUS_CODE_EXIST = 2;
    /**
     * Stored in the flag column; isReleaseThisPhone lets a row with this flag match any number
     * that begins with its stored number.
     */
    public final static int FLAG_PREFIX = 0; //标示为号码段
    public final static int FLAG_NUMBER = 1; //标示为号码
    private final static String TAG = "PermitListDBManager";
    /**
     * Column names for the permit_list table, with _ID inherited from BaseColumns. This class
     * reads or writes only _ID, name, number and flag.
     */
    public class PermitList implements BaseColumns {
        public static final String TABLE_NAME = "permit_list";//允收列表
        
        public static final String NAME = "name";
        public static final String NUMBER = "number";
        public static final String TYPE = "type";
        public static final String NEW = "new";
        public static final String NUMBERTYPE = "numbertype";
    	public static final String DATE = "date";
    	public static final String DURATION = "duration";
    	public static final String MOLD = "mold";
    	public static final String STR_ONE = "str_one";
    	public static final String STR_TWO = "str_two";
    	public static final String STR_THREE = "str_three";
    	public static final String STR_FOUR = "str_four";
    	public static final String STR_FIVE = "str_five";
    	public static final String TYPE_ONE = "type_one";
    	public static final String TYPE_TWO = "type_two";
    	public static final String TYPE_THREE = "type_three";
    	public static final String TYPE_FOUR = "type_four";
    	public static final String TYPE_FIVE = "type_five";
    	public static final String FLAG = "flag";
    }
    
    /**
     * Returns the rows with the given flag, newest _id first. If an error occurs, the list keeps
     * whatever rows were read before it, possibly none, and finally closes the cursor either way.
     */
    public static List<PermitListItem> queryPermitList(int flag) {
        Cursor cursor = null;
        List<PermitListItem> permitList = new ArrayList<PermitListItem>();
        try {
		    SQLiteDatabase mDb = DatabaseHelper.getDatabase();
			// A null column array selects every column, so _id, name, number and flag are all
			// present for the reads below.
			String[] columns = null;
			String selection = PermitList.FLAG + "=?";
			String[] selectionArgs = { String.valueOf(flag) };
			String orderBy = PermitList._ID + " DESC";
			// With a non-null database this test is false, so the query goes through
			// NBSSQLiteInstrumentation.
			if (!(mDb instanceof SQLiteDatabase)) {
				cursor = mDb.query(PermitList.TABLE_NAME, columns,
						selection, selectionArgs, null, null, orderBy);
			} else {
				cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) mDb,
						PermitList.TABLE_NAME, columns, selection,
						selectionArgs, null, null, orderBy);
			}
			while (cursor.moveToNext()) {
                PermitListItem item = new PermitListItem();
                item.setId(cursor.getInt(cursor.getColumnIndex(PermitList._ID)));
                item.setName(cursor.getString(cursor.getColumnIndex(PermitList.NAME)));
                item.setNumber(cursor.getString(cursor.getColumnIndex(PermitList.NUMBER)));
                item.setFlag(cursor.getInt(cursor.getColumnIndex(PermitList.FLAG)));
                permitList.add(item);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "queryPermitList:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
        return permitList;
    }
    
    /**
     * Stores one row and reports STATUS_CODE_SUCCEED or STATUS_CODE_FAIL. Duplicates are not
     * checked here; checkPermitListByNumber can tell whether the same number and flag already
     * exist.
     */
    public static int insertPermitList(String number, String name, int flag){
        int rowId;
        ContentValues cv = new ContentValues();
        cv.put(PermitList.NUMBER, number);
        cv.put(PermitList.NAME, name);
        cv.put(PermitList.FLAG, flag);
        SQLiteDatabase mDb = DatabaseHelper.getDatabase();
		if (!(mDb instanceof SQLiteDatabase)) {
			// The long row id is cast to int and then only tested for being above zero.
			rowId = (int) mDb.insert(PermitList.TABLE_NAME, null, cv);
		} else {
			rowId = (int) NBSSQLiteInstrumentation.insert(
					mDb, PermitList.TABLE_NAME, null, cv);
		}
        // A row id of 0 or less (insert returns -1 on failure) is reported as STATUS_CODE_FAIL.
        // Every other result counts as success.
        if(rowId <= 0){
            return STATUS_CODE_FAIL;
        }else{
            return STATUS_CODE_SUCCEED;
        }
    }
    
    /**
     * Counts the rows with this exact number and flag. The count is read before finally closes the
     * cursor, and 0 is returned both on no match and on any exception.
     */
    public static int checkPermitListByNumber(String number, int flag){
        Cursor cursor = null;
        try {
		    SQLiteDatabase mDb = DatabaseHelper.getDatabase();
			String[] columns = null;
			String selection = PermitList.NUMBER + "=? and " + PermitList.FLAG + "=?";
			String[] selectionArgs = { number, String.valueOf(flag) };
			String orderBy = null;
			if (!(mDb instanceof SQLiteDatabase)) {
				cursor = mDb.query(PermitList.TABLE_NAME, columns,
						selection, selectionArgs, null, null, orderBy);
			} else {
				cursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) mDb,
						PermitList.TABLE_NAME, columns, selection,
						selectionArgs, null, null, orderBy);
			}
            return cursor.getCount();
        } catch (Exception e) {
            Logger2.debug(TAG, "checkPermitListByNumber:" + e.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Removes every row with the given flag, for example all prefixes when FLAG_PREFIX is passed.
     * Failures are only logged.
     */
    public static void deletePermitListByFlag(int flag) {
        try {
		    SQLiteDatabase mDb = DatabaseHelper.getDatabase();
			String whereClause = PermitList.FLAG + "=?";
			String[] whereArgs = { String.valueOf(flag) };
			if (!(mDb instanceof SQLiteDatabase)) {
				mDb.delete(PermitList.TABLE_NAME, whereClause, whereArgs);
			} else {
				NBSSQLiteInstrumentation.delete((SQLiteDatabase) mDb,
						PermitList.TABLE_NAME, whereClause, whereArgs);
			}
        } catch (Exception e) {
            Logger2.debug(TAG, "deletePermitList:" + e.getMessage());
        }
    }
    
    //判断号码是否允收
    public static boolean isReleaseThisPhone(String mobile){
    	Cursor mCursor = null;
    	try{
			SQLiteDatabase mDb = DatabaseHelper.getDatabase();
			String[] columns = null;
			String selection = null;
			String orderBy = PermitList._ID + " DESC";
			if (!(mDb instanceof SQLiteDatabase)) {
				mCursor = mDb.query(PermitList.TABLE_NAME, columns,
						selection, null, null, null, orderBy);
			} else {
				mCursor = NBSSQLiteInstrumentation.query((SQLiteDatabase) mDb,
						PermitList.TABLE_NAME, columns, selection, null, null,
						null, orderBy);
			}
    		// Rows are scanned newest first, and the scan stops at the first match. For example, a
    		// prefix row "123" admits "1234567", while a number row admits only an identical
    		// string. A null mobile, or a prefix row with a null number, throws here; the
    		// exception is caught and gives false.
    		while (mCursor.moveToNext()) {
    			String temp_number = mCursor.getString(mCursor.getColumnIndex(PermitList.NUMBER));
    			int flag = mCursor.getInt(mCursor.getColumnIndex(PermitList.FLAG));
    			if((flag == FLAG_NUMBER &&
    					mobile.equals(temp_number)) 
    					|| (flag == FLAG_PREFIX && 
    							mobile.startsWith(temp_number))){//号码类型匹配 或者号码段类型号码号码段开头时
    				return true;
    			}  
    		} 	
    	}catch(Exception e){
    		Logger2.debug(TAG, "isReleaseThisPhone:" + e.getMessage());
    		// Returning from the catch block still runs finally, so the cursor is closed on this
    		// path too.
    		return false;
    	}finally{
    		ApplicationUtils2.closeCursor(mCursor);
    	}
    	return false;
    }
    
    /**
     * Null where clause and arguments delete every row in the table, whatever its flag.
     */
    public static void deleteAllPermitList() {
        try {
		    SQLiteDatabase mDb = DatabaseHelper.getDatabase();
			String whereClause = null;
			String[] whereArgs = null;
			if (!(mDb instanceof SQLiteDatabase)) {
				mDb.delete(PermitList.TABLE_NAME, whereClause, whereArgs);
			} else {
				NBSSQLiteInstrumentation.delete((SQLiteDatabase) mDb,
						PermitList.TABLE_NAME, whereClause, whereArgs);
			}
        } catch (Exception e) {
            Logger2.debug(TAG, "deletePermitList:" + e.getMessage());
        }
    }
}
