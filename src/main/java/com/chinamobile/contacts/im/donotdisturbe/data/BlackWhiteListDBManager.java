/*
 * Stores phone numbers in one BLACKWHITELIST table. The flag column separates the blacklist (0)
 * from the whitelist (1), and the status column marks each row as soft-deleted (0), inserted (1)
 * or synced (2). Most removals set status to 0 instead of deleting, so
 * queryBlackWhiteListJSONArray can still report them, while the lookups and list queries filter on
 * status<>0; several methods ending in Ex delete rows outright or write the synced status. Every
 * write notifies DataObserver with code 8226, and most non-Ex writes also send a broadcast through
 * sendSyncBroadCast. Inserting into one list first soft-deletes the same number from the other
 * list, so these insert paths do not leave a number active in both.
 */
package com.chinamobile.contacts.im.donotdisturbe.data;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.donotdisturbe.model.BlackWhite;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackWhiteListDBManager
{
  private static final String TAG = BlackWhiteListDBManager.class.getSimpleName();
  /**
   * Return codes of the insert and update methods; EXIST means the number is already active in the
   * target list. STATUS_CODE_SUCCEED (1) is also written into the status column by
   * insertBlackWhiteListSingle, where it has the same value as TB_BW_INSERTED.
   */
  public static final int STATUS_CODE_FAIL = 0;
  public static final int STATUS_CODE_SUCCEED = 1;
  public static final int STATUS_CODE_EXIST = 2;
  /**
   * Values of the flag column: 1 marks a whitelist row, 0 a blacklist row.
   */
  public static final int TB_WHITE_FLAG = 1;
  public static final int TB_BLACK_FLAG = 0;
  /**
   * Values of the status column: 0 marks a soft-deleted row, 1 a locally inserted one and 2 a row
   * written as synced; queries that mean "active" filter on status<>0.
   */
  public static final int TB_BW_DELETED = 0;
  public static final int TB_BW_INSERTED = 1;
  public static final int TB_BW_SYNC = 2;
  
  /**
   * Adds each number to one list with no broadcast per item, then sends a single broadcast at the
   * end, even for an empty list. Only the last item's result decides the return value: for [a, b]
   * where a fails (0) and b succeeds (1) it returns SUCCEED. An empty list or a flag other than 0
   * or 1 leaves status at -1, which also yields SUCCEED, and EXIST (2) counts as success; a null
   * list returns -1 without broadcasting.
   */
  public static synchronized int batchSaveBlackWhiteList(List<String> phones, String name,
	      int flag) {
	    if(phones == null){
	      return -1;
	    }
	    int size = phones.size();
	    String address;
	    int status = -1;
	    for(int i = 0 ; i < size ; i++){
	        
	        address = phones.get(i);
	        switch(flag)
	        {
	        case TB_BLACK_FLAG:
	            status = insertBlackWhiteListSingle(address,name,flag,false);
	            break;
	        case TB_WHITE_FLAG:
	            status = insertBlackWhiteListSingle(address,name,flag,false);
	            break;
	        }
	    }
	    sendSyncBroadCast();
	    return status == 0 ?  STATUS_CODE_FAIL : STATUS_CODE_SUCCEED;
	  }

	  /**
	   * Sends a broadcast on the application context with action
	   * com.chinamobile.contacts.im.MainProcessAction and extra_action 1; it carries nothing about
	   * which rows changed.
	   */
	  private static synchronized void sendSyncBroadCast() {
	    Intent intent = new Intent("com.chinamobile.contacts.im.MainProcessAction");
	    intent.putExtra("extra_action", 1);
	    App.getAppContext().getApplicationContext().sendBroadcast(intent);
	  }
  /**
   * Same loop as batchSaveBlackWhiteList, but each number goes through insertBlackWhiteListEx with
   * the synced status (2). No broadcast is sent, and existing rows are replaced instead of being
   * reported as EXIST. The return value again reflects only the last number.
   */
  public static synchronized int batchSaveBlackWhiteListEx(List<String> phones, String name,int flag) {
	if(phones == null){
	  return -1;
	}
	int size = phones.size();
	String address;
	int status = -1;
	for(int i = 0 ; i < size ; i++){
		
		address = phones.get(i);
		switch(flag)
		{
		case TB_BLACK_FLAG:
			status = insertBlackWhiteListEx(address,name,flag,TB_BW_SYNC);
			break;
		case TB_WHITE_FLAG:
			status = insertBlackWhiteListEx(address,name,flag,TB_BW_SYNC);
			break;
		  }
	}
	return status == 0 ?  STATUS_CODE_FAIL : STATUS_CODE_SUCCEED;
  }


  /**
   * Replaces any row for the number in either list, whatever its status, with a fresh row carrying
   * the given flag and status, so no soft-deleted record of the number remains. It sends no
   * broadcast. A nonzero insert result is reported as 1, and zero is returned as 0.
   */
  public static synchronized int insertBlackWhiteListEx(String number, String name, int flag, int status)
  {
	int num = 0;
	// Both lists are cleared first, so after a successful insert the number has a single row
	// across the two lists.
	deleteBlackWhiteListByNumberEx(number, TB_BLACK_FLAG, status);
	deleteBlackWhiteListByNumberEx(number, TB_WHITE_FLAG, status);
    ContentValues values = new ContentValues();
    values.put(BlackWhiteList.NUMBER, number);
    // A null or empty name leaves the name column out of the insert.
    if(!TextUtils.isEmpty(name)) {
      values.put(BlackWhiteList.NAME, name);
    }
    values.put(BlackWhiteList.FLAG, Integer.valueOf(flag));
    values.put(BlackWhiteList.STATUS, status);
    num = (int)DatabaseHelper.getDatabase().insert("BLACKWHITELIST", null, values);
    DataObserver.getInstance().notifyObservers(8226);
    if(num!=0){
      return 1;
    }
    return num;
  }

  /**
   * Inserts one entry and broadcasts right away, unlike the batch path, which passes false and
   * broadcasts once at the end.
   */
  public static synchronized int insertBlackWhiteList(String number, String name, int flag)
  {
    int status = insertBlackWhiteListSingle(number,name,flag,true);
    return status;
  }

  /**
   * Moves the number into the target list. Any active entry in the opposite list is soft-deleted
   * first; then an active entry already in the target list makes it return EXIST without
   * inserting. For any other flag no checks run and the row is inserted as is. New rows get status
   * 1.
   */
  public static synchronized int insertBlackWhiteListSingle(String number, String name, int flag, boolean isChange)
  {
    int num = 0;
    ContentValues values = new ContentValues();
    switch(flag)
    {
    // The opposite list is cleared before the existence check, so the move happens even when EXIST
    // is returned. deleteBlackWhiteListByNumber always broadcasts, so a broadcast can go out here
    // even when isChange is false.
    case TB_BLACK_FLAG:
      int count3 = checkWhiteByNumber(number);
      if(count3 > 0)
      {
        deleteBlackWhiteListByNumber(number, TB_WHITE_FLAG);
      }
      int count4 = checkBlackByNumber(number);
      if(count4 > 0)
      {
        return STATUS_CODE_EXIST;
      }
      break;
    case TB_WHITE_FLAG:
      int count1 = checkBlackByNumber(number);
      if(count1 > 0)
      {
        deleteBlackWhiteListByNumber(number, TB_BLACK_FLAG);
      }
      int count2 = checkWhiteByNumber(number);
      if(count2 > 0)
      {
        return STATUS_CODE_EXIST;
      }
      break;
    }
    values.put(BlackWhiteList.NUMBER, number);
    if(!TextUtils.isEmpty(name)) {
      values.put(BlackWhiteList.NAME, name);
    }
    values.put(BlackWhiteList.FLAG, Integer.valueOf(flag));
    values.put(BlackWhiteList.STATUS, STATUS_CODE_SUCCEED);
    num = (int)DatabaseHelper.getDatabase().insert("BLACKWHITELIST", null, values);
    DataObserver.getInstance().notifyObservers(8226);
    // isChange false lets callers run several inserts and broadcast once afterwards.
    if(isChange){
        sendSyncBroadCast();
    }
    if(num!=0){
      return STATUS_CODE_SUCCEED;
    }
    return STATUS_CODE_FAIL;
  }

  /**
   * Runs a caller-built update on the table and returns the number of rows changed, or 0 when the
   * update throws.
   */
  public static int updateBlackWhiteStatus(ContentValues values,String whereClause,String[] whereArgs){
    int num = 0;
    try
    {
      num = DatabaseHelper.getDatabase().update("BLACKWHITELIST", values,whereClause,whereArgs);
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "checkBlackByName:" + e.getMessage());
    }
    return num;
  }
  
  /**
   * Revives only soft-deleted rows (status 0) whose number text equals number exactly and whose
   * flag matches; the new column values, including any status, come from the caller. Unlike the
   * number lookups, this uses plain text equality, so a differently formatted number does not
   * match.
   */
  public static int updateBlackWhiteDeletedToCreate(ContentValues values,String number,int flag)
  {
    return updateBlackWhiteStatus(values,"status=0 and number=? and flag=?",new String[]{number,String.valueOf(flag)});
  }

  /**
   * Lists the active entries of one list, newest _id first, each as a BlackWhite holding its row
   * id, its name and one phone. If the query fails part way, the entries read so far are returned.
   * The name may be null for rows inserted without one.
   */
  public static List<BlackWhite> queryBlackWhiteList(int flag)
  {
    List<BlackWhite> list = new ArrayList<BlackWhite>();
    BlackWhite info = null;
    Cursor cursor = null;
    try
    {
        cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "status<>0 and flag=?",
            new String[]{String.valueOf(flag)}, null, null, BlackWhiteList._ID + " DESC");
        while(cursor.moveToNext())
        {
          info = new BlackWhite();
          info.setContactId(cursor.getInt(cursor.getColumnIndex(BlackWhiteList._ID)));
          info.getStructuredName().setValue(cursor.getString(cursor.getColumnIndex(BlackWhiteList.NAME)));
          info.addPhone(cursor.getString(cursor.getColumnIndex(BlackWhiteList.NUMBER)));
          list.add(info);
          info = null;
        }
      }
    catch(Exception e)
    {
      LogUtils.d(TAG, "getBlacklist:" + e.getMessage());
    }
    finally
    {
      ApplicationUtils.closeCursor(cursor);
    }
      return list;
  }
  
  /**
   * Groups every number of one list by status for syncing: soft-deleted numbers go under "d",
   * inserted ones under "c" and synced ones under "s". Each key is present only when it has at
   * least one number, and other status values are ignored. Example: rows with statuses 0, 1, 1
   * give {"d":[n1],"c":[n2,n3]} in descending _id order. When nothing matches, or the query throws
   * before any put, the object has no keys.
   */
  public static JSONObject queryBlackWhiteListJSONArray(int flag){
    JSONObject json = new JSONObject();
    JSONArray array = new JSONArray();
    JSONArray addList = new JSONArray();
    JSONArray deList = new JSONArray();
    Cursor cursor = null;
    int sum = 0;
    try
    {
        cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "flag=?",
            new String[]{String.valueOf(flag)}, null, null, BlackWhiteList._ID + " DESC");
        while(cursor.moveToNext())
        {
          int status = cursor.getInt(cursor.getColumnIndex(BlackWhiteList.STATUS));
          String number = cursor.getString(cursor.getColumnIndex(BlackWhiteList.NUMBER));
          if(status == TB_BW_DELETED){
            deList.put(number);
          }else if(status == TB_BW_INSERTED){
            addList.put(number);
          }else if(status == TB_BW_SYNC){
            array.put(number);
          }
        }
        if(deList!=null && deList.length()>0){
          sum++;
          json.put("d", deList);
        }
        if(addList!=null && addList.length()>0){
          sum++;
          json.put("c", addList);
        }
        if(array!=null && array.length()>0){
          sum++;
          json.put("s", array);
        }
      }
    catch(Exception e)
    {
      LogUtils.d(TAG, "getBlacklist:" + e.getMessage());
    }
    finally
    {
      ApplicationUtils.closeCursor(cursor);
    }
    if(sum>0){
      return json;
    }
      return json;
  }
  
  /**
   * Counts active rows with this _id, giving 0 for a missing or deleted row and on error. Unlike
   * the other methods it is not static, so it needs an instance.
   */
  public int getBlackWhiteListById(int id){
    Cursor cursor = null;
    try
    {
        cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "status<>0 and _id=?",
            new String[]{String.valueOf(id)}, null, null, null);
        return cursor.getCount();
      }
    catch(Exception e)
    {
      LogUtils.d(TAG, "getWhiteListByNumberAndName:" + e.getMessage());
    }
    finally
    {
      ApplicationUtils.closeCursor(cursor);
    }
    return 0;
  }

  /**
   * Counts active rows that match number, name and flag by exact text. String.valueOf turns a null
   * name into the text "null", so a null name only matches rows that store that text.
   */
  public static int getBlackWhiteListByNumberAndName(String number,String name,int flag){
    Cursor cursor = null;
    try
    {
        cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "status<>0 and number=? and name=? and flag=?",
            new String[]{String.valueOf(number),String.valueOf(name),String.valueOf(flag)}, null, null, null);
        return cursor.getCount();
      }
    catch(Exception e)
    {
      LogUtils.d(TAG, "getWhiteListByNumberAndName:" + e.getMessage());
    }
    finally
    {
      ApplicationUtils.closeCursor(cursor);
    }
    return 0;
  }

  /**
   * Returns the number of active rows in one list. The soft-deleted count is also fetched, but it
   * is only written to the log.
   */
  public static int getBlackWhiteListSize(int flag){
    Cursor cursor = null;
    int size = 0;
    try
    {
        cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "status<>0 and flag=?",
            new String[]{String.valueOf(flag)}, null, null, null);
        size = cursor.getCount();
        int listSize = getBlackWhiteListSizeEx(flag);
        LogUtils.d(TAG, "delete list:" + listSize);
      }
    catch(Exception e)
    {
      LogUtils.d(TAG, "getBlackWhiteListSize:" + e.getMessage());
    }
    finally
    {
      ApplicationUtils.closeCursor(cursor);
    }
    return size;
  }
  
  /**
   * Counts the soft-deleted rows (status 0) of one list; returns 0 when there are none or on
   * error.
   */
  public static int getBlackWhiteListSizeEx(int flag){
    Cursor cursor = null;
    try
    {
        cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "status=0 and flag=?",
            new String[]{String.valueOf(flag)}, null, null, null);
        return cursor.getCount();
      }
    catch(Exception e)
    {
      LogUtils.d(TAG, "getBlackWhiteListSize:" + e.getMessage());
    }
    finally
    {
      ApplicationUtils.closeCursor(cursor);
    }
    return 0;
  }

  /**
   * Counts the active rows of the given list that match the number. The insert paths and
   * updateKeyWordList use it to detect duplicates and entries in the opposite list.
   */
  public static int checkBlackOrWhiteByNumber(String number,int flag)
  { 
    
    // The selection text starts mid-call ("number,?) and ..."); CallLogQueryUtil completes it with
    // the number argument, so the string must keep this exact shape and the first selection
    // argument must stay the number.
    int count = CallLogQueryUtil.count(DatabaseHelper.getDatabase(),
        "BLACKWHITELIST", new String[]{"number"}, "number,?) and flag=? and status<>0",
        new String[]{number,String.valueOf(flag)}, null, number, "number");
    return count;
  }

  /**
   * Same lookup as checkBlackOrWhiteByNumber without the status filter, so soft-deleted rows are
   * counted too.
   */
  public static int checkBlackOrWhiteByNumberEx(String number,int flag)
  { 
    int count = CallLogQueryUtil.count(DatabaseHelper.getDatabase(),
        "BLACKWHITELIST", new String[]{"number"}, "number,?) and flag=?",
        new String[]{number,String.valueOf(flag)}, null, number, "number");
    return count;
  }
  
  /**
   * Counts rows with exactly this status, _id, flag and number text. moveToLast fails on an empty
   * cursor, so no match and errors both give 0. updateKeyWordList calls it with status 0 to see
   * whether the edited row already holds the new number in soft-deleted form.
   */
  public static int checkBlackOrWhiteByIdEx(String number,int flag,int id,int status)
  {
    try
    {
      Cursor cursor = null;
      try
      {
          ContentValues values = new ContentValues();
          values.put(BlackWhiteList.STATUS, Integer.valueOf(0));
          cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "status=? and _id=? and flag=? and number=?",
              new String[]{String.valueOf(status),String.valueOf(id),String.valueOf(flag),number}, null, null, null);
          if(cursor != null)
          {
            if(cursor.moveToLast()) {
              return cursor.getCount();
            }
          }
            
      }
      catch(Exception e)
      {
        LogUtils.d(TAG, "deleteBlackWhiteListById:" + e.getMessage());
      }
      finally
      {
        ApplicationUtils.closeCursor(cursor);
      }
    }
    finally{}
    return 0;
  }
  
  /**
   * Counts only the soft-deleted rows of the list that match the number, using the same matching
   * as checkBlackOrWhiteByNumber.
   */
  public static int checkBlackOrWhiteByNumberDeleted(String number,int flag)
  { 
    int count = CallLogQueryUtil.count(DatabaseHelper.getDatabase(),
        "BLACKWHITELIST", new String[]{"number"}, "number,?) and flag=? and status=0",
        new String[]{number,String.valueOf(flag)}, null, number, "number");
    return count;
  }
  
  public static int checkBlackByNumber(String number)
  {
    return checkBlackOrWhiteByNumber(number,TB_BLACK_FLAG);
  }
  
  /**
   * Delegates to checkBlackOrWhiteByNumberDeleted, so it counts soft-deleted matches only, not
   * every row as checkBlackOrWhiteByNumberEx does.
   */
  public static int checkBlackWhiteByNumberEx(String number,int flag)
  {
    return checkBlackOrWhiteByNumberDeleted(number,flag);
  }
  
  public static int checkWhiteByNumber(String number)
  {
    return checkBlackOrWhiteByNumber(number,TB_WHITE_FLAG);
  }

  /**
   * Counts active blacklist rows (flag 0) with exactly this name; 0 on error.
   */
  private static int checkBlackByName(String name)
  {
    Cursor cursor = null;
    try
    {
      cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "status<>0 and name=? and flag=?",
          new String[]{name,String.valueOf(0)}, null, null, null);
      return cursor.getCount();
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "checkBlackByName:" + e.getMessage());
    }
    finally
    {
      ApplicationUtils.closeCursor(cursor);
    }
      return 0;
  }

  /**
   * Counts active whitelist rows (flag 1) with exactly this name; 0 on error.
   */
  private static int checkWhiteByName(String name)
  {
    Cursor cursor = null;
    try
    {
      cursor = DatabaseHelper.getDatabase().query("BLACKWHITELIST", null, "status<>0 and name=? and flag=?",
          new String[]{name,String.valueOf(1)}, null, null, null);
      return cursor.getCount();
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "checkBlackByName:" + e.getMessage());
    }
    finally
    {
      ApplicationUtils.closeCursor(cursor);
    }
      return 0;
  }
  
  /**
   * Soft-deletes every row of both lists, including rows already at status 0, so
   * queryBlackWhiteListJSONArray will report each number under "d". The notification and the
   * broadcast happen only when the update does not throw.
   */
  public static void deleteAllBlackWhite(){
    try
    {
      ContentValues values = new ContentValues();
      values.put(BlackWhiteList.STATUS, Integer.valueOf(0));
      DatabaseHelper.getDatabase().update("BLACKWHITELIST", values, null, null);
      DataObserver.getInstance().notifyObservers(8226);
      sendSyncBroadCast();
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "deleteBlackWhiteListByFlag:" + e.getMessage());
    }
    finally{
      
    }
  }
  /**
   * Physically removes all rows, so no deletion record remains for syncing, and no broadcast is
   * sent.
   */
  public static void deleteAllBlackWhiteEx(){
    try
    {
        DatabaseHelper.getDatabase().delete("BLACKWHITELIST", null, null);
        DataObserver.getInstance().notifyObservers(8226);
      
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "deleteBlackWhiteListByFlag:" + e.getMessage());
    }
    finally{
      
    }
  }

  /**
   * Soft-deletes the active rows of one list. The notification and the broadcast are skipped if
   * the update throws.
   */
  public static void deleteBlackWhiteListByFlag(int flag){
    try
    {
      ContentValues values = new ContentValues();
      values.put(BlackWhiteList.STATUS, Integer.valueOf(0));
      DatabaseHelper.getDatabase().update("BLACKWHITELIST", values, "status<>0 and flag=?",
          new String[]{String.valueOf(flag)});
      DataObserver.getInstance().notifyObservers(8226);
      sendSyncBroadCast();
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "deleteBlackWhiteListByFlag:" + e.getMessage());
    }
    finally{
      
    }
  }
  
  /**
   * Soft-deletes the active rows of one list that have exactly this name, and returns how many
   * changed. The broadcast is sent after the try, so it goes out even when the update fails and 0
   * is returned.
   */
  public static int deleteBlackWhiteListByName(String name,int flag){
    int num = 0;
    try
    {
      ContentValues values = new ContentValues();
      values.put(BlackWhiteList.STATUS, Integer.valueOf(0));
      num = DatabaseHelper.getDatabase().update("BLACKWHITELIST", values, "status<>0 and name=? and flag=?",
          new String[]{name,String.valueOf(flag)});
      LogUtils.d(TAG, "deleteBlackWhiteListByName:" + num);
      DataObserver.getInstance().notifyObservers(8226);
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "deleteBlackWhiteListByName:" + e.getMessage());
    }
    finally{
      
    }
    sendSyncBroadCast();
    return num;
  }
  
  /**
   * Soft-deletes the active rows of one list whose number matches through the PHONE_NUMBERS_EQUAL
   * SQL function rather than exact text. It returns the count changed and always broadcasts
   * afterwards.
   */
  public static int deleteBlackWhiteListByNumber(String number,int flag){
    int num = 0;
    try
    {
      ContentValues values = new ContentValues();
      values.put(BlackWhiteList.STATUS, Integer.valueOf(0));
      num = DatabaseHelper.getDatabase().update("BLACKWHITELIST", values, "PHONE_NUMBERS_EQUAL(number,?) and status<>0 and flag=?",
          new String[]{number,String.valueOf(flag)});
      DataObserver.getInstance ().notifyObservers (8226);
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "deleteBlackWhiteListByName:" + e.getMessage());
    }
    finally{
      
    }
    sendSyncBroadCast();
    return num;
  }
  
  /**
   * Physically deletes each row of one list whose number matches through PHONE_NUMBERS_EQUAL,
   * whatever that row's status. No broadcast is sent. It returns the number of rows removed, or 0
   * on error.
   */
  public static int deleteBlackWhiteListByNumberEx(String number,int flag,int status){
    int num = 0;
    try
    {
      num = DatabaseHelper.getDatabase().delete("BLACKWHITELIST", "PHONE_NUMBERS_EQUAL(number,?) and flag=?", new String[]{
          number, String.valueOf(flag) });
      LogUtils.d(TAG, "deleteBlackWhiteListByName:" + num);
      DataObserver.getInstance().notifyObservers(8226);
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "deleteBlackWhiteListByName:" + e.getMessage());
    }
    finally{
      
    }
    return num;
  }

  /**
   * Soft-deletes one active row by _id and flag, then always broadcasts, even if the update
   * throws.
   */
  public static void deleteBlackWhiteListById(int id,int flag){
    try
    {
      ContentValues values = new ContentValues();
      values.put(BlackWhiteList.STATUS, Integer.valueOf(0));
      DatabaseHelper.getDatabase().update("BLACKWHITELIST", values, "status<>0 and _id=? and flag=?",
          new String[]{String.valueOf(id),String.valueOf(flag)});
      DataObserver.getInstance().notifyObservers(8226);
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "deleteBlackWhiteListById:" + e.getMessage());
    }
    finally{
      
    }
    sendSyncBroadCast();
  }
  
  /**
   * Physically deletes the row by _id and flag, whatever its status, without broadcasting.
   */
  public static void deleteBlackWhiteListByIdEx(int id,int flag){
    try
    {
      DatabaseHelper.getDatabase().delete("BLACKWHITELIST", " _id=? and flag=?",
          new String[]{String.valueOf(id),String.valueOf(flag)});
      DataObserver.getInstance().notifyObservers(8226);
    }
    catch(Exception e)
    {
      LogUtils.d(TAG, "deleteBlackWhiteListById:" + e.getMessage());
    }
    finally{
      
    }
  }

  /**
   * 更新关键字黑白名单条目
   * @param number
   * @param name
   * @param id
   * @param flag
   * @return failState:0; successState:1; exist:2;
   */
  public static int updateKeyWordList(String number,String name,int id,int flag){
    int status = -10;
    int expstatus = -10;
    // An edit that would duplicate an active entry of the same list is refused as EXIST before
    // anything changes.
    int exist = checkBlackOrWhiteByNumber(number, flag);
    if(exist>0){
      status = STATUS_CODE_EXIST;
    }else{
      // If the edited row already holds the new number but is soft-deleted, it is left as is and a
      // new row is inserted; otherwise the old row is soft-deleted first. Example: editing
      // blacklist row 5 from 100 to 200 finds no active 200 and no deleted row 5 holding 200, so
      // row 5 is marked deleted and a new row for 200 is added.
      exist = checkBlackOrWhiteByIdEx(number, flag, id, BlackWhiteListDBManager.TB_BW_DELETED);
      if(exist>0){
        expstatus = insertBlackWhiteListSingle(number,name,flag,false);
      }else{
        deleteBlackWhiteListById(id, flag);
        expstatus = insertBlackWhiteListSingle(number,name,flag,false);
      }
      // The inserts pass false, so one broadcast is sent here; deleteBlackWhiteListById in the
      // else branch also sends its own.
      sendSyncBroadCast();
      // An insert result of 1 or 2 maps to SUCCEED, and 0 maps to FAIL.
      status = expstatus==0 ? STATUS_CODE_FAIL : STATUS_CODE_SUCCEED;
    }
    return status;
  }

  /**
   * Column names for the BLACKWHITELIST table, with _ID coming from BaseColumns. The methods above
   * pass the table name as a literal rather than TABLE_NAME, so renaming the table means changing
   * both.
   */
  public static final class BlackWhiteList implements BaseColumns
  {
    public static final String TABLE_NAME = "BLACKWHITELIST";

    public static final String NAME = "name";

    public static final String NUMBER = "number";

    public static final String FLAG = "flag";

    public static final String STATUS = "status";

    public static final String TYPE = "type";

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

    private BlackWhiteList()
    {
    }
  }
}
