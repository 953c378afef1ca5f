/*
 * Adapts the shared multi-SIM accessor to one dual-SIM handset family, reaching its telephony
 * extensions through reflection. The constructor adds two SIM-state actions to the inherited
 * filter. simCardChangedCallback then probes each slot through a reflected TelephonyManager and
 * caches presence in two flags. Those flags drive getCurrentSimStatus and gate calling, SMS
 * sending and MMS network setup. Call logs come from the system provider, merged per normalized
 * number and tagged slot 1 or 2 by comparing each row's simid with ids resolved through a
 * reflected SIM info class. SIM contacts are read from icc adn URIs, and privacy-space records are
 * written back to the system log or a local table.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class MultiSimCardAccessorLenovo_A750 extends MultiSimCardAccessor {
	private final static String LOG_TAG = "MultiSimCardAccessorLenovo_A750";
	/**
	 * Holds the last value returned by startUsingNetworkFeature; it is static, so every instance
	 * shares it.
	 */
	public static Integer result;
	private final static String SMS_SIM_TYPE = "sim_id";
	private final static String LENOVO_A750_SMS_SIM_TYPE = "sim_id";
	private final static String ACTION_LENOVO_A750_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private final static String ACTION_LENOVO_A750_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	/**
	 * Set by sendMms to the phoneType it receives and read by checkNetWorker: 0 queries
	 * TYPE_MOBILE, 1 queries network type 5, and any other value yields no network info.
	 */
	private int sim_card1;
	/**
	 * Slot presence flags; both stay false until simCardChangedCallback runs hascard for slots 0
	 * and 1.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	private Context mContext;
	/**
	 * Values written to the sim_id column when call records go back to the system log: state 1
	 * maps to sim_slot_1 and any other state maps to sim_slot_2.
	 */
	private int sim_slot_1;
	private int sim_slot_2;
	/**
	 * Passed as the SIM argument of the reflected per-SIM network feature call in
	 * startUsingNetworkFeature; nothing in this class assigns it.
	 */
	public static int sim_card2;
	public MultiSimCardAccessorLenovo_A750(Context context) {
		super(context);
		mContext = context;
		// Both SIM-state actions join the inherited intent filter, next to whatever the base
		// constructor already put there.
		filter.addAction(ACTION_LENOVO_A750_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A750_SIM_STATE_EX);
		// The thread URI carries simple=true as a query parameter.
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter(
                "simple", "true").build();
		reloadSimCardFilter();
		// The model string is cached here and compared with fixed model strings in several methods
		// below.
		model = getModel();
		// For this model string the slot numbers are swapped, so a record in state 1 is restored
		// with sim_id 2 and one in state 2 with sim_id 1.
		if(model.equals("Lenovo A750")){
			sim_slot_1 = 2;
			sim_slot_2  = 1;
		}else{
			sim_slot_1 = 1;
			sim_slot_2  = 2;
		}

	}

	/**
	 * Reports dual-SIM support for every device; the result does not depend on the
	 * TelephonyManager lookup.
	 */
	@Override
	public boolean isDualModePhone() {
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return true;
	}

	/**
	 * phoneType is a 1-based slot, but the simId extra is 0-based: phoneType 2 sends simId 1. An
	 * empty number, or slot 1 or 2 whose cached flag is false, aborts with a log entry. Any other
	 * phoneType skips the checks and passes phoneType - 1 through.
	 */
	@Override
	public void placeCallEx(String number, int phoneType) {
		if (TextUtils.isEmpty(number)) {
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}

		if (phoneType == 1 && !getSimCardOneStatus()) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
					+ getSimCardOneStatus());
			return;
		}

		if (phoneType == 2 && !getSimCardTwoStatus()) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
					+ getSimCardTwoStatus());
			return;
		}

		
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
					number, null));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("simId", phoneType - 1);
			mContext.startActivity(intent);

	}
	


	/**
	 * Builds one record per normalized number from the system call log, newest row first, and
	 * counts later rows for the same number with setCount. It also rebuilds the inherited
	 * weightMap. subID is not read.
	 */
	@Override
	public List<?> loadCallLogs( int subID, int loadSize) {
        long startTime = SystemClock.uptimeMillis();
        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
        		.getInterceptMapWithCallID();
		weightMap.clear();
        // For other model strings both ids stay -1, so only rows whose simid is -1 get a slot
        // state.
        int sim_id = -1;
        int sim_id1 = -1;
		if(getModel().equals("Lenovo A750")){
			sim_id = getSimInfoById(0);
			sim_id1 = getSimInfoById(1);
		}
		// The map is keyed by normalized number. The record keeps the fields of the first row
		// seen, which is the newest because of DEFAULT_SORT_ORDER (date descending).
		Map<String, CallRecord> map = new HashMap<String, CallRecord>();
		Cursor cursor = null;
		try {

			int count = 0;
			cursor = ctx.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, null, null, null,
					android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
			if (cursor != null && cursor.moveToFirst()) {
				String[] cnames = cursor.getColumnNames();
				int indexId = cursor
						.getColumnIndex(android.provider.CallLog.Calls._ID);
				int indexNumber = cursor
						.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
				int indexDate = cursor
						.getColumnIndex(android.provider.CallLog.Calls.DATE);
				int indexDuration = cursor
						.getColumnIndex(android.provider.CallLog.Calls.DURATION);
				int indexType = cursor
						.getColumnIndex(android.provider.CallLog.Calls.TYPE);
				int indexName = cursor
						.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
				int indexNumberType = cursor
						.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE);
				int indexNumLabel = cursor
						.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL);
				int mmsCount = cursor.getInt(5);
				int num = cursor.getInt(10);
				int content_index = -1;
				// The m_content and m_subject columns exist only on providers that mix messages
				// into the call log. Rows with either value are skipped. When the column is
				// absent, both values stay null and every row is processed.
				content_index = cursor.getColumnIndex("m_content");
				String mContent = null;
				String mSubject = null;
				do {
					if (content_index != -1) {
						mContent = cursor.getString(content_index);
						mSubject = cursor.getString(cursor
								.getColumnIndex("m_subject"));
					}
					if (mContent != null || mSubject != null) {
						// Inside do-while, continue jumps to the loop condition, so the cursor
						// still advances past the skipped row.
						continue;
					}
					String number = cursor.getString(indexNumber);
					String normalizedNumber = CallLogQueryUtil.normalizeNumber(number);
					int type = cursor.getInt(indexType);

					CallRecord rec = map.get(normalizedNumber);
					if (rec == null) {
						// need to create a new one.
						ExtendedCallRecord extendedCallRecord = new ExtendedCallRecord();
						extendedCallRecord.setSystemCallType(type);
						extendedCallRecord.setNumber(number);
						extendedCallRecord.setNumberLabel(cursor
								.getString(indexNumLabel));
						extendedCallRecord.setNumberType(cursor
								.getInt(indexNumberType));
						extendedCallRecord.setDate(cursor.getLong(indexDate));
						extendedCallRecord.setDuration(cursor
								.getLong(indexDuration));
						// The simid column is read by name and compared with the slot ids resolved
						// above. If both ids are equal, the slot 2 check runs last and wins.
						int h = cursor.getInt(cursor
								.getColumnIndex("simid"));

						if (h == sim_id) {

							extendedCallRecord.setState(1);
						}
						if (h == sim_id1) {
							extendedCallRecord.setState(2);
						}
						boolean interceptFlag = false;
						Integer intercept = null;
						if (interceptMap != null) {
							intercept = interceptMap
									.get(cursor.getInt(cursor
											.getColumnIndex(android.provider.CallLog.Calls._ID)));
						}
						
						// Only incoming, missed or rejected calls found in the intercept map count
						// as intercepted. Those get call type 105, while setSystemCallType still
						// keeps the provider's type.
						if (intercept != null
								&& (type == CallLog.Calls.INCOMING_TYPE
								|| type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE)) {
							interceptFlag = true;
						}else {
							interceptFlag = false;
						}
						if (interceptFlag) {
							extendedCallRecord
									.setCallType(105);
						} else {
							extendedCallRecord.setCallType(type);
						}
						map.put(normalizedNumber, extendedCallRecord);
						// count counts distinct numbers, not rows, so loadSize limits distinct
						// numbers. With loadSize 2, the loop ends right after the row that creates
						// the second record, and older rows for those numbers are never counted. A
						// negative loadSize reads every row.
						count++;
					} else {
						rec.setCount();
					}
					// weightMap is keyed by the raw number, not the normalized one. Outgoing calls
					// add 2 and every other type adds 1, so one outgoing plus two incoming gives 2
					// + 1 + 1 = 4.
					if(number != null){
					if (!weightMap.containsKey(number)) {
						switch (type) {
						case CallLog.Calls.INCOMING_TYPE:
						case CallLog.Calls.REJECTED_TYPE:
							weightMap.put(number, 1);
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							weightMap.put(number, 2);
							break;
						case CallLog.Calls.MISSED_TYPE:
							weightMap.put(number, 1);
							break;
						default:
							weightMap.put(number, 1);
							break;
						}

					} else {
						int weight = 0;
						if (weightMap != null
								&& weightMap.get(number) != null) {
							weight = weightMap.get(number);
						}
						switch (type) {
						case CallLog.Calls.INCOMING_TYPE:
						case CallLog.Calls.REJECTED_TYPE:
							weightMap.put(number, ++weight);
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							weightMap.put(number, weight + 2);
							break;
						case CallLog.Calls.MISSED_TYPE:
							weightMap.put(number, ++weight);
							break;
						default:
							weightMap.put(number, ++weight);
							break;
						}
					}
				}

				// a negative loadSize means no limit
				} while ((loadSize < 0 || count < loadSize) && cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
        List<CallRecord> list = new ArrayList<CallRecord>(map.values());
        map.clear();
		// The inherited callLogComparator sets the final order, not the cursor order.
		Collections.sort(list, callLogComparator);
		long duration = SystemClock.uptimeMillis() - startTime;
		Logger2.error(null, "loadCalls:size=" + list.size()
				+ ",durationMillis:" + duration + "/ms");
		return list;
	}


	@Override
	protected Cursor getSimContactCursor(int simCardNumber) {
		Uri uri;
		//判断是ZTE设备则换个URI
		if (model.equals("ZTE U808")) {
			switch (simCardNumber) {
			case 1:
				uri = Uri.parse("content://icc/adn");
				break;
			case 2:
				uri = Uri.parse("content://icc/adn");
				break;
			default:
				uri = Uri.parse("content://icc/adn");
				break;
			}
		}else {
			switch (simCardNumber) {
			case 1:
				uri = Uri.parse("content://icc/adn");
				break;
			case 2:
				uri = Uri.parse("content://icc/adn2");
				break;
			default:
				uri = Uri.parse("content://icc/adn");
				break;
			}
		}


		return ctx.getContentResolver().query(uri, null, null, null, null);
	}

	/**
	 * Each row is imported on its own, so one failing row is logged and the rest continue. Only
	 * name and number reach actuallyImportOneSimContact.
	 */
	@Override
	public void importSimContacts(int simSlot) {
		Cursor c = getSimContactCursor(simSlot);
		List<Integer> simids = new ArrayList<Integer>();
		if (c != null && c.moveToFirst()) {
			int iId = c.getColumnIndex("_id");
			int iName = c.getColumnIndex("name");
			int iNumber = c.getColumnIndex("number");
			do {
				try {
					String id = c.getString(iId);
					String name = c.getString(iName);
					String number = c.getString(iNumber);
					actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (c.moveToNext());
			closeCursor(c);
		}
	}

	/**
	 * Only when both slots are present (status 23) does the message go through a reflected static
	 * multipart send that takes phoneType as the SIM index. Note that its argument order puts
	 * scAddress and parts before the index. In every other state the default SmsManager sends and
	 * phoneType is ignored.
	 */
	@Override
	public void sendSms(String destinationAddress, ArrayList<String> parts, String scAddress, 
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int phoneType) {

		if (getCurrentSimStatus() == 23) {
			try {
				Class<?> cl = Class.forName("android.telephony.gemini.GeminiSmsManager");
				Class<?>[] sendMessageParamCls = new Class[] { String.class,String.class, ArrayList.class, int.class,ArrayList.class, ArrayList.class };
				Object[] sendMessageObj = new Object[] { destinationAddress,scAddress, parts, phoneType, sentIntents,deliveryIntents };
				ReflectHelper.callStaticMethod(cl, "sendMultipartTextMessageGemini", sendMessageParamCls, sendMessageObj);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents,
					deliveryIntents);
		}
	}
	/**
	 * Only logs and records phoneType in sim_card1 for the later network check in checkNetWorker.
	 */
	@Override
	public void sendMms(SendReq sendReq, int phoneType) {
	Logger2.info("su", "sendMms------>" + phoneType);
	sim_card1 = phoneType;

	}

	@Override
	public boolean getSimCardOneStatus() {
		return mSimSlot1State;
	}

	@Override
	public boolean getSimCardTwoStatus() {
		return mSimSlot2State;
	}

	
	/**
	 * Calls SIMInfo.getSlotById(Context, long) through reflection and parses the string form of
	 * the result. It returns -1 if the class cannot be loaded.
	 */
	private int getSlotById(int simColumnType) {
		int slotID = -1;
		Class<?> cl;
		try {
			cl = Class.forName("android.provider.Telephony$SIMInfo");
			Object getSlotByIdObj = ReflectHelper.callStaticMethod(cl,"getSlotById", new Class[] { Context.class, long.class },new Object[] { mContext, (long) simColumnType });
			slotID = Integer.parseInt(getSlotByIdObj.toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 

		return slotID;
	}

	/**
	 * Maps a 0-based slot index to the SIM id stored in call-log simid. It fetches the slot's SIM
	 * info object through reflection and reads its private mSimId field. The result is -1 when the
	 * class is missing, no info object exists, or the field cannot be read.
	 */
	private int getSimInfoById(  int simColumnType) {
		int simId = -1;
		Class<?> cl;
		try {
			cl = Class.forName("android.provider.Telephony$SIMInfo");
			Object getSlotByIdObj = ReflectHelper.callStaticMethod(cl,
					"getSIMInfoBySlot", new Class[] { Context.class, int.class },
					new Object[] {  mContext, simColumnType });
			if (getSlotByIdObj != null) {
				Class<?> cl_sim = getSlotByIdObj.getClass();
				try {
					Field mSimId = cl_sim.getDeclaredField("mSimId");
					mSimId.setAccessible(true);
					String strid = mSimId.get(getSlotByIdObj).toString();
					
					if(strid != null){
						simId = Integer.parseInt(strid);
					}
					
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 

		return simId;
	}
	/**
	 * Returns records for one number, or null when nothing matches or the query throws. The column
	 * names and the parallel int array are handed to CallLogQueryUtil.query, which returns each
	 * row as a list in that column order.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int mSIMID, String strNumber) {
		long startTime = SystemClock.uptimeMillis();
		int sim_id = -1;
		int sim_id1 = -1;
		if(model.equals("Lenovo A750")){
			sim_id = getSimInfoById(0);
			sim_id1 = getSimInfoById(1);
		}
		model = getModel();
		ArrayList<CallRecord> ret = null;
		try {
			HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
					.getInterceptMapWithCallID();
			ArrayList<ArrayList<Object>> pairs = CallLogQueryUtil.query(mContext.getContentResolver(),
		                    CallLog.Calls.CONTENT_URI, null, "number,?)", new String[] { strNumber },
		                    android.provider.CallLog.Calls.DEFAULT_SORT_ORDER, strNumber, "number",
		                    new String[] {CallLog.Calls.CACHED_NUMBER_LABEL, "suggest_text_1",
		                        "suggest_text_2", CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
		                        CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME,
		                        "new", CallLog.Calls.DURATION, "simid",CallLog.Calls._ID},
		                    new int[] {0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
			if (pairs != null && pairs.size() > 0) {
				ret = new ArrayList<CallRecord>();
				// These indexes must follow the column order passed to the query: label is 0, and
				// so on up to _id at 11. For example, subIdIndex 10 selects "simid". Reordering
				// either list breaks the casts below.
				int field_index = 0;
				int labelIndex = field_index++;
				int cachedFormattedNumIndex = field_index++;
				int cachedNormalizedNumIndex = field_index++;
				int stringNumIndex = field_index++;
				int typeIndex = field_index++;
				int dateIndex = field_index++;
				int numberTypeIndex = field_index++;
				int nameIndex = field_index++;
				int isMmsIndex = field_index++;
				int durationIndex = field_index++;
                int subIdIndex = field_index++;
                int callID = field_index++;
				for (ArrayList<Object> pair : pairs) {
					ExtendedCallRecord cdRecord = new ExtendedCallRecord();
					cdRecord.setCallerId((Integer) pair.get(callID));
					String number = (String) pair.get(stringNumIndex);
					cdRecord.setNumber(number);
					cdRecord.setNumberLabel((String) pair.get(labelIndex));
					// type first holds the cached number type, then is overwritten with the call
					// type at index 4. That call type drives the intercept check.
					int type = (Integer) pair.get(numberTypeIndex);
					cdRecord.setNumberType(type);
					long dateMillis = (Long) pair.get(dateIndex);
					cdRecord.setDate(dateMillis);
					int phoneType = (Integer) pair.get(subIdIndex);

					type = (Integer) pair.get(typeIndex);
					cdRecord.setSystemCallType(type);
					// Same slot tagging as loadCallLogs: a simid equal to the slot 0 id gives
					// state 1, and one equal to the slot 1 id gives state 2.
					if (phoneType == sim_id) {
						cdRecord.setState(1);
					}
					if (phoneType == sim_id1) {
						cdRecord.setState(2);
					}
					boolean interceptFlag = false;
					Integer intercept = null;
					if (interceptMap != null) {
						intercept = interceptMap
								.get(pair.get(callID));
					}
					
					if (intercept != null
							&& (type == CallLog.Calls.INCOMING_TYPE
							|| type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE)) {
						interceptFlag = true;
					}else {
						interceptFlag = false;
					}
					if (interceptFlag) {
						cdRecord
								.setCallType(105);
					} else {
						cdRecord.setCallType(type);
					}
					long duration = (Long) pair.get(durationIndex);
					cdRecord.setDuration(duration);
					ret.add(cdRecord);
				}
			}

		} catch (Exception e) {
			Logger2.error(TAG, e.toString());
		}
		return ret;
	}

	@Override
	protected void simCardChangedCallback(Intent intent) {
		// After the base handling, both presence flags are refreshed for slot indexes 0 and 1.
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}
	
	/**
	 * Reads the state of one 0-based slot through the reflected default TelephonyManager and
	 * getSimState(int). Only SIM_STATE_ABSENT clears the flag. Any other state, including the
	 * UNKNOWN default left when reflection fails, marks the slot present. Indexes other than 0 and
	 * 1 change nothing.
	 */
	private void hascard(int type){
		Method[] m1s = TelephonyManager.class.getMethods();
		int simState = TelephonyManager.SIM_STATE_UNKNOWN;
		Object obj1 = ReflectHelper.callStaticMethod(TelephonyManager.class, "getDefault", new Class[]{}, new Object[]{});
		try {
		    simState = Integer.valueOf((Integer)TelephonyManager.class.getDeclaredMethod("getSimState", new Class[]{int.class}).invoke(obj1, new Object[]{type}));
		} catch (NoSuchMethodException e) {
		    e.printStackTrace();
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
		} catch (InvocationTargetException e) {
		    e.printStackTrace();
		}
		
		if(simState == TelephonyManager.SIM_STATE_ABSENT){
			if(type == 0 ){
				mSimSlot1State = false;
			}
			if(type ==1){
				mSimSlot2State = false;
			}
		}else{
			if (type == 0) {
				mSimSlot1State = true;
			}
			if (type == 1) {
				mSimSlot2State = true;
			}
		}
	}
	
	/**
	 * Slot 2 maps to 1, and every other value maps to 0. An invalid slot is logged but still
	 * returns 0.
	 */
	@Override
	public int getPhoneTypeBySlot(int slotId) {
		if (slotId != 1 && slotId != 2) {
			Logger2.error(LOG_TAG, "ERROR param");
		}
		return (slotId == 2) ? 1
				: 0;
	}

	@Override
	public int getSimCardType(Object type) {

		// equals boxes the literal to Integer, so only an Integer 0 or 1 matches. A Long 0 returns
		// 11, and a null argument throws NullPointerException.
		if (type.equals(0)) {
			return 1;


		} else if (type.equals(1)) {
			return 2;

		}else{
			return 11;
		}
	}
	/**
	 * Starts from before the first row, so moveToNext visits every row. The cursor is closed in
	 * finally even when reading fails partway.
	 */
	@Override
	public ContactList2 loadSimContactList(int simCardNumber) {
		final Cursor c = getSimContactCursor(simCardNumber);

		ContactList2 contactList = new ContactList2();

		try {
			if (c != null) {
				try {
					int iName = c.getColumnIndex("name");
					int iNumber = c.getColumnIndex("number");
					long contactId = -1;
					while (c.moveToNext()) {
						String name = c.getString(iName);
						String number = c.getString(iNumber);
						ContactRecord2 record = new ContactRecord2();
						// Each SIM record gets a distinct negative id: -1, then -2, and so on.
						record.setContactId(contactId);
						record.setRawContactId(contactId);
						if (TextUtils.isEmpty(name)) {
							// An empty or null name becomes a fixed placeholder. Other names have
							// spaces removed before the pinyin index is built from them.
							record.setDisplayName("\u672a\u547d\u540d");
						} else {
							record.setDisplayName(name.replace(" ", ""));
						}
						record.setIndex(PinyinIndex.build(record.getDisplayName()));

						ActivatableItem item = new ActivatableItem();
						item.setValue(number);
						record.setExtra(item);
						record.setPhoneNumber(number);
						record.setAccountType("ACCOUNT_SIM_CONTACT");
						record.setSimSlot(simCardNumber);

						contactList.add(record);
						contactId--;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			closeCursor(c);
		}
		return contactList;
	}

	/**
	 * A null cursor is ignored, and errors from close are only logged.
	 */
	@Override
	public void closeCursor(Cursor c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void destroy() {

	}

	/**
	 * Encodes slot presence as a code: only slot 1 gives 21, only slot 2 gives 22, both give 23,
	 * and neither gives 24. sendSms and startUsingNetworkFeature compare against 23.
	 */
	@Override
	public int getCurrentSimStatus() {
		boolean open1 = getSimCardOneStatus();
		boolean open2 = getSimCardTwoStatus();

		if (open1 && !open2)
			return 21;
		else if (open2 && !open1)
			return 22;
		else if (open1 && open2)
			return 23;
		else
			return 24;
	}

	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}

	@Override
	public void setSimCardForMsg(ContentValues values, int phoneType, int simType) {
		if(simType == 1){
			values.put(SMS_SIM_TYPE, phoneType);
		}else if(simType == 2){
			values.put(SMS_SIM_TYPE, phoneType);
		}
	}

	@Override
	public int getPhoneTypeByDb(Cursor c, int simType) {
		if (simType == 1) {
			return c.getInt(c.getColumnIndexOrThrow(LENOVO_A750_SMS_SIM_TYPE));
		} else if (simType == 2) {
			return c.getInt(c.getColumnIndexOrThrow(LENOVO_A750_SMS_SIM_TYPE));
		} else
			return -1;
	}

	@Override
	public String[] builderProject(String[] _PROJECTION) {
		String _PROJECTION_NEW[] = new String[_PROJECTION.length + 2];
		System.arraycopy(_PROJECTION, 0, _PROJECTION_NEW, 0, _PROJECTION.length);
		_PROJECTION_NEW[_PROJECTION.length] = SMS_SIM_TYPE;
		_PROJECTION_NEW[_PROJECTION.length + 1] = LENOVO_A750_SMS_SIM_TYPE;
		return _PROJECTION_NEW;
	}
	
	@Override
	public boolean checkNetWorker(Object o) {
		ConnectivityManager cm = null;
		try {
			cm = (ConnectivityManager) mContext
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = null;
			if(sim_card1 == 0){
				info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			}
			if(sim_card1 == 1){
				info = cm.getNetworkInfo(5);
			}
			if (info == null) {
				return false;
			}
			return info.isAvailable();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int startUsingNetworkFeature(ConnectivityManager cm) {
		// For two specific model strings with both SIMs present, the system ConnectivityManager is
		// called through reflection with sim_card2 as the SIM. Otherwise the inherited helper runs
		// on cm with "enableMMS", and -1 is returned if cm is null. Both paths store the value in
		// the static result.
		if (getCurrentSimStatus() == 23&&(model.equals("AOLE T506")||"H1".equals(model))) {
			ConnectivityManager mConnMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			result = (Integer) ReflectHelper.callDeclaredMethod(mConnMgr, "startUsingNetworkFeatureGemini", new Class[]{int.class, String.class, int.class}, 
             new Object[]{0,"enableMMS", sim_card2});
		}else{
			  result = -1;
			  if(cm != null){
				   result = ConnectivityManagerStartUsingNetworkFeature( cm, 0, "enableMMS");  
			  }
		}
		return result;
	}
	
	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> calllist) {
		Logger2.error(TAG, "insertSystemCalls");
		Uri url = CallLog.Calls.CONTENT_URI;
		try {
			for (int i = 0; i < calllist.size(); i++) {
				ExtendedCallRecord record = calllist.get(i);
				ContentValues values = new ContentValues();
				values.put(Calls.NUMBER, record.getContact().getNumber());
				values.put(Calls.DATE, record.getDate());
				values.put(Calls.TYPE, record.getCallType());
				values.put(Calls.DATE, record.getDate());
				values.put(Calls.DURATION, record.getDuration());
				values.put(Calls.CACHED_NAME, record.getContact().getDisplayName());
				values.put(Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
				values.put(Calls.CACHED_NUMBER_TYPE, record.getNumberType());

				values.put("sim_id", record.getState() == 1 ?  sim_slot_1: sim_slot_2);
				ctx.getContentResolver().insert(url, values);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> calllist) {
		if (null == calllist)
			return;
		for (int i = 0; i < calllist.size(); i++) {
			ExtendedCallRecord record = calllist.get(i);
			ContentValues values = new ContentValues();
			values.put("date", record.getDate());
			values.put("duration", record.getDuration());
			values.put("name", record.getContact().getDisplayName());
			values.put("number", record.getContact().getNumber());
			values.put("numberlabel", record.getNumberLabel());
			values.put("numbertype", record.getNumberType());
			values.put("raw_contact_id",
					record.getContact().getRawContactId());
			values.put("type", record.getCallType());
			values.put("raw_contact_id",
					record.getContact().getRawContactId());
			values.put("type_five", 1);
			values.put("str_five", record.getState());
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			if (!(db instanceof SQLiteDatabase))
				db.insert("phone_intercept", null, values);
			else
				NBSSQLiteInstrumentation.insert(
						db, "phone_intercept", null, values);
		}
	}
	@Override
	public int getSimidByUri(Uri addrUri) {
		
		if("Lenovo A936".equals(model)){
			Cursor cur = mContext.getContentResolver().query(addrUri,
					new String[] { LENOVO_A750_SMS_SIM_TYPE }, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				_simid = cur.getInt(cur
						.getColumnIndex(LENOVO_A750_SMS_SIM_TYPE));
			}
		}
		
		Logger2.info("su", "getSimidByUri-----------_simid---->>>"+_simid);
		return _simid;
	}
	
	@Override
	public void updateMmsComplete(Uri msgUri, int simID) {
		if("Lenovo A936".equals(model)){
			ContentValues values = new ContentValues(1);
			values.put(LENOVO_A750_SMS_SIM_TYPE, simID);

			mContext.getContentResolver().update(msgUri, values, null, null);
		}
	}
	
	@Override
	public void updateMms(Intent msg, Uri url) {
		
		if("Lenovo A936".equals(model) ||"H1".equals(model)){
			ContentValues values = new ContentValues(1);
			if (msg == null)
				return;
			try {
				Bundle bundle = msg.getExtras();
				if (bundle != null) {
						values.put(LENOVO_A750_SMS_SIM_TYPE, bundle.getInt("simId", -1));
					mContext.getContentResolver().update(url, values, null, null);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
