/*
 * Stores private call records in the phone_intercept table and reads them back as CallerInfoDual
 * objects. insertCalllog marks every row it writes with type_five=1, and every read, count and
 * delete here filters on that mark, so rows without it are never seen. Matching by number is
 * handed to CallLogQueryUtil, which gets a partial selection together with the column name and the
 * number. Deletes that remove rows notify DataObserver with 8228, and only getPrivacyCallLogCount
 * uses countMap, which no method here updates or clears. insertSystemCalls copies records back to
 * the system call log, through MultiSimCardAccessor when its SIM status is 23 and through the
 * platform call-log provider otherwise.
 */
package com.chinamobile.contacts.im.privacyspace.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.call.model.CallerInfoDual;
import com.chinamobile.contacts.im.call.model.CallerInfoQuery;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyCallLogDBManager {

	private static final String TAG = PrivacyCallLogDBManager.class
			.getSimpleName();
	/**
	 * Per-number cache for getPrivacyCallLogCount, keyed by the exact string passed in, so
	 * "13800000000" and "+8613800000000" get separate entries even if they match the same rows.
	 */
	public static HashMap<String, Integer> countMap = new HashMap<String, Integer>();
	
	/**
	 * Column names of phone_intercept; only the columns used below are read or written here.
	 */
	public class CallLog implements BaseColumns {
		public static final String TABLE_NAME = "phone_intercept";
		public static final String DATE = "date";
		public static final String DURATION = "duration";
		public static final String TYPE = "type";
		public static final String TYPE_ONE = "type_one";
		public static final String TYPE_TWO = "type_two";
		public static final String TYPE_THREE = "type_three";
		public static final String TYPE_FOUR = "type_four";
		public static final String TYPE_FIVE = "type_five";
		public static final String NAME = "name";
		public static final String NUMBER = "number";
		public static final String NUMBERLABEL = "numberlabel";
		public static final String NUMBERTYPE = "numbertype";
		public static final String RAW_CONTACT_ID = "raw_contact_id";
		public static final String STR_ONE = "str_one";
		public static final String STR_TWO = "str_two";
		public static final String STR_THREE = "str_three";
		public static final String STR_FOUR = "str_four";
		public static final String STR_FIVE = "str_five";
	}
	
	/**
	 * Writes one row per item and does nothing for a null list; type_five=1 is what makes the row
	 * visible to the readers and deletes below.
	 */
	public static void insertCalllog(ArrayList<CallerInfoDual> callerInfos){
		if (callerInfos != null) {
			for (int i = 0; i < callerInfos.size(); i++) {
				CallerInfoQuery callerInfo = callerInfos.get(i);
				int itemId;
				ContentValues cv = new ContentValues();
				cv.put(CallLog.DATE, callerInfo.getDate());
				cv.put(CallLog.DURATION, callerInfo.getDuration());
				cv.put(CallLog.NAME, callerInfo.getContact().getName());
				cv.put(CallLog.NUMBER, callerInfo.getContact().getNumber());
				cv.put(CallLog.NUMBERLABEL, callerInfo.getNumberLabel());
				cv.put(CallLog.NUMBERTYPE, callerInfo.getNumberType());
				cv.put(CallLog.RAW_CONTACT_ID, callerInfo.getContact().getRawId());
				// Call type 105 is stored as an ordinary incoming call (1)
				if (callerInfo.getCallType() == 105) {
					cv.put(CallLog.TYPE, 1);
				} else {
					cv.put(CallLog.TYPE, callerInfo.getCallType());
				}
				cv.put(CallLog.RAW_CONTACT_ID, callerInfo.getContact().getRawId());
				
				// The SIM type goes into the text column str_five, and both readers turn it back
				// into an int.
				cv.put(CallLog.STR_FIVE, callerInfos.get(i).getSimType());
				cv.put(CallLog.TYPE_FIVE, 1);
				itemId = (int) DatabaseHelper.getDatabase().insert(CallLog.TABLE_NAME, null, cv);
			}
		}
	}
		
	
	/**
	 * Returns the cached count when present. Otherwise it asks CallLogQueryUtil for the count and
	 * caches the result, including zero.
	 */
	public static int getPrivacyCallLogCount(String num) {
		Integer count = countMap.get(num);
		if (count != null) {
			return  count;
		}else {
			int number = 0;
			String[] extProjection = new String[] { CallLog._ID, CallLog.NUMBER, };
			// This fragment starts and ends mid-expression ("number,?)"). CallLogQueryUtil receives
			// it together with the column name and the number, and the shown code does not show
			// how the full clause is built.
			String selection = CallLog.NUMBER + ",?)" + " and "
					+ CallLog.TYPE_FIVE + "=1";
			String[] selectionArgs = new String[] { num };
			// The number is passed both as the selection argument and on its own, with the column
			// name, so CallLogQueryUtil can complete the matching.
			number = CallLogQueryUtil.count(
					DatabaseHelper.getDatabase(), CallLog.TABLE_NAME, extProjection,
					selection, selectionArgs, null, num, CallLog.NUMBER);
			countMap.put(num, number);
			return number;
		}
	}
	
	/**
	 * Returns one entry per number: rows come sorted newest first and the map keeps only the first
	 * row for each match key, so each entry is that number's latest call. For example, rows with
	 * dates 200 and 100 for the same number yield only the one dated 200. The list order follows
	 * the HashMap, not the date.
	 */
	public static  PrivacyCallLogList getPrivacyCallLogList() {
		PrivacyCallLogList list = new PrivacyCallLogList();
		String selection = CallLog.TYPE_FIVE + "=1";
		String sortOrder = CallLog.DATE + " DESC";
		Cursor cursor = null;
		HashMap<String, CallerInfoDual> map = new HashMap<String, CallerInfoDual>();
		try {
			cursor = DatabaseHelper.getDatabase().query(CallLog.TABLE_NAME, null, selection, null,
					null, null, sortOrder);
			while (cursor != null && cursor.moveToNext()) {
				// Read the fields from the call log list.
				String number = cursor.getString(cursor.getColumnIndex(CallLog.NUMBER));
				// Numbers with the same min-match value from CallLogQueryUtil are folded into one
				// entry.
				String minmatch = CallLogQueryUtil.getMinMatchNumber(number);
				if (!map.containsKey(minmatch)) {
					int type = cursor
							.getInt(cursor
									.getColumnIndexOrThrow(CallLog.TYPE));
					long duration = cursor.getLong(cursor
							.getColumnIndexOrThrow(CallLog.DURATION));
					int cursorId = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog._ID));
					String numberLabel = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.NUMBERLABEL));
					int numberType = cursor.getInt(cursor
							.getColumnIndexOrThrow(CallLog.NUMBERTYPE));
					// The SIM index is read from str_five, which insertCalllog sets.
					int simIndex = cursor.getInt(cursor
							.getColumnIndexOrThrow(CallLog.STR_FIVE));
					long date = cursor
							.getLong(cursor.getColumnIndexOrThrow(CallLog.DATE));
					CallerInfoDual callerInfo = new CallerInfoDual();
					callerInfo.setNumber(number);
					callerInfo.setDate(date);
					callerInfo.setCallerId(cursorId);
					callerInfo.setCallType(type);
					callerInfo.setDuration(duration);
					callerInfo.setNumberLabel(numberLabel);
					callerInfo.setNumberType(numberType);
					callerInfo.setSimType(simIndex);
					map.put(minmatch, callerInfo);
				}
			}
			// The list is filled only after the whole cursor is read, so an exception during the
			// loop returns an empty list.
			list.addAll(map.values());
		} catch (Exception e) {
			return list;
		}finally{
			// Runs on the early return as well, so the cursor is closed on both paths.
			ApplicationUtils.closeCursor(cursor);
		}
		return list;
	}
	
	/**
	 * Returns every marked row matching the number, newest first, each row rebuilt from the object
	 * lists that CallLogQueryUtil returns.
	 */
	public static List<CallerInfoDual> getPrivacyCallLog(String num) {
		List<CallerInfoDual> privacyCallLogList = new ArrayList<CallerInfoDual>();
		String selection = CallLog.NUMBER + ",?)" + " and "
				+ CallLog.TYPE_FIVE + "=1";
		String sortOrder = CallLog.DATE + " DESC";
		try {
			String[] getProjection = { CallLog.NUMBER, CallLog.DATE,
					CallLog._ID, CallLog.TYPE, CallLog.RAW_CONTACT_ID,
					CallLog.DURATION, CallLog.NAME, CallLog.NUMBERLABEL,
					CallLog.NUMBERTYPE, CallLog.STR_FIVE };
			// Type codes line up one to one with getProjection, and the casts below follow them: 0
			// is read as String, 1 as Integer and 2 as Long (for example date is 2 and is cast to
			// Long).
			int[] getProjectionType = { 0, 2, 1, 1, 1, 2, 0, 0, 1, 1 };
			String[] selectionArgs = new String[] { num };
			int idx = 0;
			ArrayList<ArrayList<Object>> privacyCallLogObjectList = CallLogQueryUtil
					.query(DatabaseHelper.getDatabase(),
							CallLog.TABLE_NAME, null, selection, selectionArgs,
							sortOrder, num, CallLog.NUMBER, getProjection,
							getProjectionType);

			if (privacyCallLogObjectList != null
					&& privacyCallLogObjectList.size() > 0) {
				// parse the call log items.
				for (ArrayList<Object> privacyCallLogObject : privacyCallLogObjectList) {
					// idx goes back to 0 for each row; positions 4 (raw_contact_id) and 6 (name)
					// are fetched but not set on the result.
					idx = 0;
					String number = (String) privacyCallLogObject.get(idx++);
				
					long date =  (Long) privacyCallLogObject
							.get(idx++);

					int callerId = (Integer) privacyCallLogObject.get(idx++);

					int callType = (Integer) privacyCallLogObject.get(idx++);
					idx++; // skip 4
					long duration =  (Long) privacyCallLogObject
							.get(idx++);
					idx++;// skip 6
					String numberLabel = (String) privacyCallLogObject
							.get(idx++);// 7

					int numberType = (Integer) privacyCallLogObject.get(idx++);
					int simId = (Integer) privacyCallLogObject.get(idx++);
					CallerInfoDual callerInfo = new CallerInfoDual();
					callerInfo.setNumber(number);
					callerInfo.setDate(date);
					callerInfo.setCallerId(callerId);
					callerInfo.setCallType(callType);
					callerInfo.setDuration(duration);
					callerInfo.setNumberLabel(numberLabel);
					callerInfo.setNumberType(numberType);
					callerInfo.setSimType(simId);
					privacyCallLogList.add(callerInfo);
				}
			}
		} catch (Exception e) {
			// Rows parsed before the exception stay in the returned list.
			LogUtils.e(TAG, e.toString());
		}
		return privacyCallLogList;
	}
	
	/**
	 * Deletes only a marked row with that _id; observers are notified and true is returned only
	 * when a row was removed.
	 */
	public static boolean deleteCallLogById(int id) {
		try {
			String selection = CallLog._ID + "=? and " + CallLog.TYPE_FIVE
					+ "=1";
			String[] selectionArgs = new String[] { String.valueOf(id) };
			int ret = DatabaseHelper.getDatabase().delete(CallLog.TABLE_NAME, selection,
					selectionArgs);
			if (ret > 0) {
				DataObserver.getInstance().notifyObservers(8228);
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Deletes every marked row matching the number through CallLogQueryUtil. It notifies observers
	 * only when the count is positive.
	 */
	public static boolean deleteCallLog(String number) {
		try {
			String selection = CallLog.NUMBER + ",?)" + " and "
					+ CallLog.TYPE_FIVE + "=1";
			String[] selectionArgs = new String[] { number };
			int ret = CallLogQueryUtil.delete(DatabaseHelper.getDatabase(),
					CallLog.TABLE_NAME, selection, selectionArgs,
					CallLog.NUMBER, number);
			if (ret > 0) {
				DataObserver.getInstance().notifyObservers(8228);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Observers are notified even if no row was deleted, but not if the delete throws.
	 */
	public static void deleteAllCallLog() {
		try {
			String selection = CallLog.TYPE_FIVE + "=1";
			DatabaseHelper.getDatabase().delete(CallLog.TABLE_NAME, selection, null);
			DataObserver.getInstance().notifyObservers(8228);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Copies each record back to the system call log; the source rows in phone_intercept are left
	 * as they are.
	 */
	public static void insertSystemCalls(Context context,ArrayList<CallerInfoDual> callerInfoList){
		LogUtils.e(TAG, "insertSystemCalls");
		if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
			ArrayList<ExtendedCallRecord> records = new ArrayList<ExtendedCallRecord>();
			for (CallerInfoDual callerInfo : callerInfoList) {
				ExtendedCallRecord record = new ExtendedCallRecord();
				record.setNumber(callerInfo.getNumber());
				record.setDate(callerInfo.getDate());
				record.setCallType(callerInfo.getCallType());
				record.setDuration(callerInfo.getDuration());
				record.setNumberLabel(callerInfo.getNumberLabel());
				record.setNumberType(callerInfo.getNumberType());
				// On this path the SIM type is carried in the record's state field.
				record.setState(callerInfo.getSimType());
				records.add(record);
			}
			MultiSimCardAccessor.getInstance().privacySpaceCallLogRecoveryToSys(records);
		}else{
			// The keys come from this class's CallLog constants, whose strings equal the platform
			// Calls column names for number, date, type, duration, name, numberlabel and
			// numbertype; the SIM type is not written on this path.
			Uri callsUri = android.provider.CallLog.Calls.CONTENT_URI;
			try {
				for (int i = 0; i < callerInfoList.size(); i++) {
					CallerInfoDual callerInfo = callerInfoList.get(i);
					ContentValues values = new ContentValues();
					values.put(CallLog.NUMBER, callerInfo.getContact().getNumber());
					values.put(CallLog.DATE, callerInfo.getDate());
					values.put(CallLog.TYPE, callerInfo.getCallType());
					values.put(CallLog.DATE, callerInfo.getDate());
					values.put(CallLog.DURATION, callerInfo.getDuration());
					values.put(CallLog.NAME, callerInfo.getContact().getName());
					values.put(CallLog.NUMBERLABEL, callerInfo.getNumberLabel());
					values.put(CallLog.NUMBERTYPE, callerInfo.getNumberType());
					context.getContentResolver().insert(callsUri, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
