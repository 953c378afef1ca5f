/*
 * Adapts the generic multi-SIM accessor to a dual-SIM handset, reaching a multi-SIM telephony
 * manager and SMS manager through reflection. Call logs are read from the system provider, merged
 * per normalized number, and tagged with a slot by comparing each row's ICCID with slot 2's serial
 * number. Calls whose id is in the intercept map get call type 105. SMS rows are tagged with a
 * serial-plus-subscriber string and MMS rows with a slot index; getPhoneTypeByDb reads these back,
 * and builderProject adds both columns to a projection. Per-slot SIM flags are refreshed only in
 * simCardChangedCallback, and sendMms records the slot that checkNetWorker later reads.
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
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MultiSimCardAccessorLGD728 extends MultiSimCardAccessor {

	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";

	/**
	 * Zero-based slot indexes passed to the reflective telephony calls. The public methods take 1
	 * and 2 for the same slots, as placeCallEx and getPhoneTypeBySlot show.
	 */
	private static final int LG_D728rd_IDENTIFY_SIM_SLOT_1 = 0;
	private static final int LG_D728rd_IDENTIFY_SIM_SLOT_2 = 1;
	/**
	 * Message column holding the SIM serial number followed by the subscriber id, written by
	 * setSimCardForMsg and compared in getPhoneTypeByDb.
	 */
	private static final String LG_D728rd_SMS_SIM_TYPE = "sms_imsi_data";
	/**
	 * Message column holding the raw slot index for MMS rows.
	 */
	private static final String LG_D728rd_MMS_SIM_TYPE = "imsi_data";
	private static final String ACTION_LG_D728rd_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LG_D728rd_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

	private Context mContext;
	/**
	 * Set by hascard during simCardChangedCallback and read through getSimCardOneStatus; it stays
	 * false until that callback first runs.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	/**
	 * Slot of the last sendMms call, read by checkNetWorker to pick a network type; 0 until
	 * sendMms runs.
	 */
	private int sim_card1;

	public MultiSimCardAccessorLGD728(Context context) {
		super(context);
		mContext = context;

		// Registers both SIM-state broadcast actions on the inherited filter before it is reloaded
		// below.
		filter.addAction(ACTION_LG_D728rd_SIM_STATE);
		filter.addAction(ACTION_LG_D728rd_SIM_STATE_EX);

		mAllthreadConversation = MmsUris.ThreadIdUris.ALL_THREADS.buildUpon()
				.appendQueryParameter("simple", "true").build();

		// Runs only after both actions have been added to filter.
		reloadSimCardFilter();
	}

	@Override
	public void destroy() {

	}

	@Override
	public boolean isDualModePhone() {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return true;
	}

	@Override
	public void placeCallEx(String number, int simSlotType) {
		if (TextUtils.isEmpty(number)) {
			LogUtils.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		// simSlotType 1 or 2 selects a slot, and the call is dropped when that slot's flag is
		// false.
		if ((simSlotType == 1) && (!getSimCardOneStatus())) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
					+ getSimCardOneStatus());
			return;
		}
		if ((simSlotType == 2) && (!getSimCardTwoStatus())) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
					+ getSimCardTwoStatus());
			return;
		}
		// Maps the public slot to the "subscription" extra: 1 becomes 0 and 2 becomes 1. Any other
		// value, such as 3, dials with 0 and skips both state checks.
		int slot = 0;
		if (simSlotType == 2) {
			slot = 1;
		}

		Uri uri = Uri.parse("tel:" + number.toString());
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		intent.putExtra("subscription", slot);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	// 通话记录
	@Override
	public List<?> loadCallLogs(int offset, int size) {
		long startMillis = SystemClock.uptimeMillis();
		
		// Intercept records keyed by call-log _id, used below to relabel intercepted calls.
		HashMap<Integer, Integer> interceptInfo=PhoneInterceptDBManager.getInterceptMapWithCallID();
		
        // Cleared so the weights count only the rows scanned in this pass.
        weightMap.clear();
        
		getModel();
		
		HashMap<String, ExtendedCallRecord> records = new HashMap<String, ExtendedCallRecord>();
		int curSize = 0;
		Cursor cursor = null;
		try {
			// Rows come newest first, so the first row seen for a number is its latest call and
			// becomes the kept record.
			cursor = ctx.getContentResolver().query(Calls.CONTENT_URI, null, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String[] names = cursor.getColumnNames();
				int index__id = cursor.getColumnIndex(Calls._ID);
				int indexNumber = cursor.getColumnIndex(Calls.NUMBER);
				int indexDate = cursor.getColumnIndex(Calls.DATE);
				int indexDuration = cursor.getColumnIndex(Calls.DURATION);
				int indexType = cursor.getColumnIndex(Calls.TYPE);
				int indexName = cursor.getColumnIndex(Calls.CACHED_NAME);
				int indexSuggestText1 = cursor.getColumnIndex(Calls.CACHED_NUMBER_TYPE);
				int indexSuggestText2 = cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL);
				cursor.getInt(5);
				cursor.getInt(10);
				// When the optional m_content column exists, rows with a non-null content or
				// subject are skipped and add nothing to records, counts or weights.
				int indexCContent = cursor.getColumnIndex("m_content");

				String subject = null;
				String content = null;

				do {
					if (indexCContent != -1) {
						content = cursor.getString(indexCContent);
						subject = cursor.getString(cursor.getColumnIndex("m_subject"));
					}

					if ((content == null) && (subject == null)) {
						String number = cursor.getString(indexNumber);
						String nnumber = CallLogQueryUtil.normalizeNumber(number);
						int type = cursor.getInt(indexType);

						// remove duplicate item
						if (!records.containsKey(nnumber)) {
							ExtendedCallRecord record = new ExtendedCallRecord();
							record.setSystemCallType(type);
							record.setNumber(number);
							record.setNumberLabel(cursor.getString(indexSuggestText2));
							record.setNumberType(cursor.getInt(indexSuggestText1));
							long callDate = cursor.getLong(indexDate);
							record.setDate(callDate);
							long callDuration = cursor.getLong(indexDuration);
							record.setDuration(callDuration);
							
							// A row whose iccid equals slot 2's serial gets state 2; every other
							// row gets state 1, including when the serial lookup returns null.
							if(cursor.getString(cursor.getColumnIndex("iccid")).equals(getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_2))){
								record.setState(2);
							}else{
								record.setState(1);
							}
							
							int local_id = cursor.getInt(cursor.getColumnIndex("_id"));
							Integer reck = null;
							if(interceptInfo!=null){
								reck= interceptInfo.get(local_id);
							}
							// intercepted incoming, missed or rejected calls
							if(reck!=null && (type==1||type==3||type==5)){
								record.setCallType(105);
							} else {
								record.setCallType(type);
							}
							records.put(nnumber, record);
							curSize++;
						} else {
							CallRecord record = records.get(nnumber);
							record.setCount();
						}

						// Weights are keyed by the raw number, not the normalized one. Outgoing
						// adds 2 and every other type adds 1, so two outgoing calls and one missed
						// call give 5.
						if (number != null) {
							if (!weightMap.containsKey(number)) {
								switch (type) {
								case Calls.OUTGOING_TYPE:
									weightMap.put(number, 2);
									break;
								case Calls.MISSED_TYPE:
									weightMap.put(number, 1);
									break;
								case Calls.INCOMING_TYPE:
									weightMap.put(number, 1);
									break;
								default:
									weightMap.put(number, 1);
									break;
								}
							} else {
								Integer weight = 0;
								if (weightMap != null) {
									weight = weightMap.get(number);
									if (null == weight) {
										weight = 0;
									}
								}
								switch (type) {
								case Calls.OUTGOING_TYPE:
									weightMap.put(number, weight + 2);
									break;
								case Calls.MISSED_TYPE:
									weightMap.put(number, weight + 1);
									break;
								case Calls.INCOMING_TYPE:
									weightMap.put(number, weight + 1);
									break;
								default:
									weightMap.put(number, weight + 1);
									break;
								}
							}
						}
					}

					// size caps distinct records, and a negative size means no cap. With size 20
					// the scan stops right after the 20th new number, so later rows add no weight.
					if ((size >= 0) && (curSize >= size))
						break;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// HashMap order is arbitrary, so the list is sorted with callLogComparator before it is
		// returned.
		List<ExtendedCallRecord> list = new ArrayList<ExtendedCallRecord>(records.values());
		
		records.clear();
		Collections.sort(list, callLogComparator);

		long endMillis = SystemClock.uptimeMillis();
		long durationMillis = endMillis - startMillis;
		LogUtils.error(null, "loadCalls:size=" + list.size() + ",durationMillis:" + durationMillis+"/ms");

		return list;
	}

	/**
	 * Calls getDefault and then getSimSerialNumber(slot) on the multi-SIM telephony manager by
	 * reflection. slot is zero-based, and null is returned when the class cannot be loaded.
	 */
	private String getSimSerialNumber(int slot) {
		try {
			Class phoneClass = Class.forName("android.telephony.MSimTelephonyManager");
			Object phone = ReflectHelper.callStaticMethod(phoneClass, "getDefault", new Class[] {},
					new Object[] {});
			Class[] paramClasses = new Class[] { int.class };
			Object[] paramValues = new Object[] { slot };
			String value = (String) ReflectHelper.callDeclaredMethod(phone,
					"getSimSerialNumber", paramClasses, paramValues);
			return value;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same reflective path as getSimSerialNumber, but returns the subscriber id for the zero-based
	 * slot.
	 */
	private String getSubscriberId(int slot) {
		try {
			Class phoneClass = Class.forName("android.telephony.MSimTelephonyManager");
			Object phone = ReflectHelper.callStaticMethod(phoneClass, "getDefault", new Class[] {},
					new Object[] {});
			Class[] paramClasses = new Class[] { int.class };
			Object[] paramValues = new Object[] { slot };
			String value = (String) ReflectHelper.callDeclaredMethod(phone,
					"getSubscriberId", paramClasses, paramValues);
			return value;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Cursor getSimContactCursor(int slot) {
		Uri SIMCONTENT_URI = Uri.parse("content://icc/adn");

		// The initial URI is always replaced: slot 1 reads iccmsim/adn and any other slot reads
		// adn_sub2. Only the slot 1 query carries a selection.
		SIMCONTENT_URI = (slot == 1) ? Uri.parse("content://iccmsim/adn") : Uri
				.parse("content://iccmsim/adn_sub2");

		Cursor cursor = (slot == 1) ? ctx.getContentResolver().query(SIMCONTENT_URI, null,
				"index='8", null, null) : ctx.getContentResolver().query(SIMCONTENT_URI, null,
				null, null, null);
		return cursor;
	}

	@Override
	public ContactList2 loadSimContactList(int slot) {
		Cursor cursor = getSimContactCursor(slot);
		ContactList2 list = new ContactList2();
		if (cursor != null) {
			try {
				// Synthetic negative ids count down per row, from -1001 for slot 1 and from -1
				// otherwise. For example, the third slot-1 contact gets -1003.
				int i = (slot == 1) ? -1001 : -1;
				int indexName = cursor.getColumnIndex("name");
				int indexNumber = cursor.getColumnIndex("number");
				while (cursor.moveToNext()) {
					String name = cursor.getString(indexName);
					String number = cursor.getString(indexNumber);

					ContactRecord2 record = new ContactRecord2();
					record.setContactId(i);
					record.setRawContactId(i);
					// An empty name gets a placeholder display name. Spaces are removed before the
					// pinyin index is built from the display name.
					if (TextUtils.isEmpty(name)) {
						record.setDisplayName("未命名");
					} else {
						record.setDisplayName(name.replace(" ", ""));
					}
					record.setIndex(PinyinIndex.build(record.getDisplayName()));
					ActivatableItem item = new ActivatableItem();
					item.setValue(number);
					record.setExtra(item);
					record.setPhoneNumber(number);
					record.setAccountType("ACCOUNT_SIM_CONTACT");
					record.setSimSlot(slot);
					list.add(record);
					i--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed even when a row throws, and the contacts read before the
				// failure are returned.
				closeCursor(cursor);
			}
		}
		return list;
	}

	@Override
	public void importSimContacts(int slot) {
		Uri SIMCONTENT_URI = Uri.parse("content://icc/adn");

		// Unlike getSimContactCursor, slot 1 imports from icc/adn, while other slots use
		// iccmsim/adn_sub2.
		SIMCONTENT_URI = (slot == 1) ? Uri.parse("content://icc/adn") : Uri
				.parse("content://iccmsim/adn_sub2");

		Cursor cursor = ctx.getContentResolver()
				.query(SIMCONTENT_URI, null, null, null, null);

		List<ContactRecord2> records = new ArrayList<ContactRecord2>();

		if ((cursor != null) && (cursor.moveToFirst())) {
			int colIndexName = cursor.getColumnIndex("_id");
			int colIndexContact = cursor.getColumnIndex("name");
			int colIndexNumber = cursor.getColumnIndex("number");
			// Each row is passed to the superclass importer with the name and number columns. A
			// failing row is logged and the loop continues.
			do {
				try {
					String contact = null;
					String name = null;
					name = cursor.getString(colIndexName);
					contact = cursor.getString(colIndexContact);
					String number = cursor.getString(colIndexNumber);
					super.actuallyImportOneSimContact(ctx.getContentResolver(), contact,
							number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
			closeCursor(cursor);
		}
	}

	@Override
	public int getPhoneTypeBySlot(int slot) {
		// An invalid slot is only logged. Slot 2 returns 1 and every other value returns 0.
		if ((slot != 1) && (slot != 2)) {
			LogUtils.error(LOG_TAG, "ERROR param");
		}
		if (slot == 2) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public void sendSms(String dest, ArrayList<String> texts, String scAddr,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents,
			int slotId) {
		try {
			
			// The reflective signature orders the values as destination, service center, texts,
			// sent intents, delivery intents and slot, which differs from this method's parameter
			// order.
			Class[] paramClasses = new Class[] { String.class, String.class, ArrayList.class,
					ArrayList.class, ArrayList.class, int.class };
			Object[] parmsValue = new Object[] { dest, scAddr, texts, sentIntents,
					deliveryIntents, slotId };
			Class phoneClass = Class.forName("android.telephony.MSimSmsManager");
			Method method = phoneClass.getDeclaredMethod("getDefault", new Class[] {});
			Object phone = method.invoke(phoneClass, new Object[] {});
			
			ReflectHelper.callDeclaredMethod(phone, "sendMultipartTextMessage", paramClasses,
					parmsValue);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendMms(SendReq req, int sim_card) {
		try {
			// Stored before the reflective call, so checkNetWorker sees this slot even when
			// setPhoneId does not exist on the request.
			sim_card1 = sim_card;
			Class aClass = req.getClass();
			Method setPhoneId = aClass.getDeclaredMethod("setPhoneId", Integer.TYPE);
			setPhoneId.invoke(req, sim_card);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean getSimCardOneStatus() {
		return mSimSlot1State;
	}

	@Override
	public boolean getSimCardTwoStatus() {
		return mSimSlot2State;
	}

	@Override
	public List<?> loadCallLogsByNumber(int ContactID, String number) {

		ArrayList<CallRecord> list = null;
		
		SystemClock.uptimeMillis();
		try {
			
			HashMap<Integer, Integer> interceptInfo=PhoneInterceptDBManager.getInterceptMapWithCallID();
			
			Uri uri = Calls.CONTENT_URI;
			// The where fragment and the number go to CallLogQueryUtil.query together with the
			// grouping on Calls.NUMBER.
			String where = Calls.NUMBER + ",?" + ")";
			String sortOrder = Calls.DEFAULT_SORT_ORDER;
			String group_by = Calls.NUMBER;
			// columnsName and columnsType are parallel 12-entry arrays. Each result row is indexed
			// by these positions, for example 11 for _id, 10 for iccid and 4 for type.
			int columnsNameCount = 12;
			String[] columnsName = new String[columnsNameCount];
			columnsName[0] = Calls.CACHED_NUMBER_LABEL;
			columnsName[1] = "suggest_text_1";
			columnsName[2] = "suggest_text_2";
			columnsName[3] = Calls.NUMBER;
			columnsName[4] = Calls.TYPE;
			columnsName[5] = Calls.DATE;
			columnsName[6] = Calls.CACHED_NUMBER_TYPE;
			columnsName[7] = Calls.CACHED_NAME;
			columnsName[8] = Calls.NEW;
			columnsName[9] = Calls.DURATION;
			columnsName[10] = "iccid";
			columnsName[11] = Calls._ID;

			int[] columnsType = new int[columnsNameCount];
			columnsType[0] = 0;
			columnsType[1] = 0;
			columnsType[2] = 0;
			columnsType[3] = 0;
			columnsType[4] = 1;
			columnsType[5] = 2;
			columnsType[6] = 1;
			columnsType[7] = 0;
			columnsType[8] = 5;
			columnsType[9] = 2;
			columnsType[10] = 0;
			columnsType[11] = 1;

			ArrayList<ArrayList<Object>> callLogInfoList = CallLogQueryUtil
					.query(mContext.getContentResolver(), uri, null, where,
							new String[] { number }, sortOrder, number,
							group_by, columnsName, columnsType);

			ExtendedCallRecord extendCallRecord = null;

			// list stays null, not empty, when the query returns no rows or throws before any row
			// is read.
			if (callLogInfoList != null && callLogInfoList.size() > 0) {
				list = new ArrayList<CallRecord>();
				for (ArrayList<Object> callLogInfo : callLogInfoList) {
					extendCallRecord = new ExtendedCallRecord();
					extendCallRecord.setCallerId((Integer)callLogInfo.get(11));
					extendCallRecord.setNumber((String) callLogInfo.get(3));
					extendCallRecord.setNumberLabel((String) callLogInfo
							.get(0));
					extendCallRecord.setNumberType((Integer) callLogInfo
							.get(6));
					extendCallRecord.setDate((Long) callLogInfo.get(5));
					
					int systemType=(Integer)callLogInfo.get(4);
					extendCallRecord.setSystemCallType(systemType);
					String state = (String) callLogInfo.get(10);
					// Uses the same slot rule as loadCallLogs: an iccid equal to slot 2's serial
					// gives state 2. A null iccid throws, which ends the loop, and the records
					// built so far are returned.
					if (state.equals(getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_2))) {
						extendCallRecord.setState(2);
					} else {
						extendCallRecord.setState(1);
					}
					
					Integer reck=null;
					if(interceptInfo!=null){
						// The boxed _id from position 11 is used directly as the intercept-map
						// key.
						reck=interceptInfo.get(callLogInfo.get(11));
					}
					if((reck!=null) && (systemType==Calls.INCOMING_TYPE||systemType==Calls.MISSED_TYPE||systemType==Calls.REJECTED_TYPE)){
						extendCallRecord.setCallType(105);
					}else{
						extendCallRecord.setCallType(systemType);
					}

					extendCallRecord.setDuration((Long) callLogInfo.get(9));

					list.add(extendCallRecord);
					extendCallRecord = null;
				}
			}
		} catch (Exception e) {
			LogUtils.error(TAG, e.toString());
		}

		return list;
	}

	@Override
	protected void simCardChangedCallback(Intent intent) {
		// Runs the superclass handling first, then queries both zero-based slots again to set the
		// two SIM flags.
		super.simCardChangedCallback(intent);
		hascard(LG_D728rd_IDENTIFY_SIM_SLOT_1);
		hascard(LG_D728rd_IDENTIFY_SIM_SLOT_2);
	}

	// 判断是否装卡
	private void hascard(int card) {

		// Stays 0 when the multi-SIM telephony class cannot be loaded. Otherwise it holds the
		// getSimState result for the zero-based card.
		int state_sim = 0;
		try {
			Class phoneClass = Class.forName("android.telephony.MSimTelephonyManager");
			Object phone = ReflectHelper.callStaticMethod(phoneClass, "getDefault", new Class[] {},
					new Object[] {});
			Class[] p2 = new Class[] { int.class };
			Object[] p3 = new Object[] { card };
			state_sim = (Integer) ReflectHelper.callDeclaredMethod(phone, "getSimState", p2, p3);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (state_sim == TelephonyManager.SIM_STATE_READY) {
			if (card == LG_D728rd_IDENTIFY_SIM_SLOT_1) {
				mSimSlot1State = true;
			}
			if (card == LG_D728rd_IDENTIFY_SIM_SLOT_2) {
				mSimSlot2State = true;
			}
		} else {
			if (card == LG_D728rd_IDENTIFY_SIM_SLOT_1) {
				mSimSlot1State = true;
			}
			if (card == LG_D728rd_IDENTIFY_SIM_SLOT_2) {
				mSimSlot2State = true;
			}
		}
	}

	@Override
	public int getCurrentSimStatus() {
		boolean oneState = getSimCardOneStatus();
		boolean twoState = getSimCardTwoStatus();
		// Encodes the two flags: both set gives 23, only slot 1 gives 21, only slot 2 gives 22,
		// and neither gives 24.
		int simState = oneState ? twoState ? 23 : 21 : twoState ? 22 : 24;
		return simState;
	}

	@Override
	public int getConversationPhoneType(Cursor who) {

		int ret = -1;
		try {
			// A transport_type of "sms" selects message type 1 and anything else selects 2. A
			// missing column or null type throws, and -1 is returned.
			String type = who.getString(who.getColumnIndexOrThrow("transport_type"));
			if (type.equals("sms")) {
				ret = getPhoneTypeByDb(who, 1);
			} else {
				ret = getPhoneTypeByDb(who, 2);
			}

		} catch (Exception e) {
			return -1;
		}
		return ret;
	}

	@Override
	public void setSimCardForMsg(ContentValues values, int slotId, int msgType) {
		if (msgType == 1) {
			// slotId 0 tags the row with slot 1's serial plus subscriber id, and any other slotId
			// uses slot 2's. Java string concatenation turns a null part into the text "null".
			String number = (slotId == 0) ? (getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_1) 
					+ getSubscriberId(LG_D728rd_IDENTIFY_SIM_SLOT_1)) 
					: (getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_2) 
							+ getSubscriberId(LG_D728rd_IDENTIFY_SIM_SLOT_2));
			values.put(LG_D728rd_SMS_SIM_TYPE, number);
		} else if (msgType == 2) {
			// MMS rows store slotId unchanged, and any other msgType leaves values untouched.
			values.put(LG_D728rd_MMS_SIM_TYPE, slotId);
		}
	}

	@Override
	public int getPhoneTypeByDb(Cursor who, int msgType) {
		int ret = -1;
		if (msgType == 1) {
			String type = who
					.getString(who.getColumnIndexOrThrow(LG_D728rd_SMS_SIM_TYPE));
			// Rebuilds both tags the same way setSimCardForMsg does and compares. The result is 0
			// for slot 1, 1 for slot 2, and -1 for a null or unmatched value.
			String number = getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_1) 
					+ getSubscriberId(LG_D728rd_IDENTIFY_SIM_SLOT_1);
			String number2 =  getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_2) 
					+ getSubscriberId(LG_D728rd_IDENTIFY_SIM_SLOT_2);
			if (type != null) {
				if (type.equals(number)) {
					ret = 0;
				}else if (type.equals(number2)) {
					ret = 1;
				}
			}
		} else if (msgType == 2) {
			// For MMS the stored slot index is returned as is.
			ret = who.getInt(who.getColumnIndexOrThrow(LG_D728rd_MMS_SIM_TYPE));
		}
		return ret;
	}

	@Override
	public String[] builderProject(String[] projections) {
		// Copies the projection and appends the two SIM columns that getPhoneTypeByDb reads. A
		// 3-column projection becomes 5 columns.
		String[] project = new String[projections.length + 2];
		System.arraycopy(projections, 0, project, 0, projections.length);
		project[projections.length] = LG_D728rd_SMS_SIM_TYPE;
		project[projections.length + 1] = LG_D728rd_MMS_SIM_TYPE;
		return project;
	}

	@Override
	public boolean checkNetWorker(Object types) {
		ConnectivityManager connectivityManager;
		NetworkInfo info = null;

		try {
			connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The types argument is ignored. sim_card1 0 checks TYPE_MOBILE_SUPL and 1 checks
			// TYPE_MOBILE_HIPRI; any other value leaves info null and returns false.
			if (sim_card1 == 0) {
				info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_SUPL);
			}
			if (sim_card1 == 1) {
				info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
			}
			if (info == null) {
				return false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return info.isAvailable();
	}

	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> mCallList) {
		LogUtils.error(TAG, "insertSystemCalls");
		Uri callUri = Calls.CONTENT_URI;
		try {
			final int SIZE = mCallList.size();
			for (int i = 0; i < SIZE; i++) {
				ExtendedCallRecord callRecord = mCallList.get(i);
				ContentValues values = new ContentValues();
				values.put(Calls.NUMBER, callRecord.getContact().getNumber());
				values.put(Calls.DATE,callRecord.getDate());
				// getCallType may hold 105 for intercepted calls, and it is written to the system
				// log unchanged.
				values.put(Calls.TYPE, callRecord.getCallType());
				values.put(Calls.DATE, callRecord.getDate());
				values.put(Calls.DURATION, callRecord.getDuration());
				values.put(Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
				values.put(Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
				values.put(Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());
				// State 1 is written as 0 and any other state as 1, in the SMS SIM column of the
				// call-log row.
				int sim=callRecord.getState()==1?0:1;
				values.put(LG_D728rd_SMS_SIM_TYPE,sim);
				ctx.getContentResolver().insert(callUri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> list) {
		// A null list is a no-op.
		if (list == null) {
			return;
		}
		
		ExtendedCallRecord extendRecord=null;
		for (int i = 0; i < list.size(); i++) {
			extendRecord=list.get(i);
			ContentValues values = new ContentValues();
			values.put("date", extendRecord.getDate());
			values.put("duration", extendRecord.getDuration());
			values.put("name", extendRecord.getContact().getDisplayName());
			values.put("number", extendRecord.getContact().getNumber());
			values.put("numberlabel", extendRecord.getNumberLabel());
			values.put("numbertype", extendRecord.getNumberType());
			values.put("raw_contact_id", extendRecord.getContact().getRawContactId());
			values.put("type", extendRecord.getCallType());
			values.put("raw_contact_id", extendRecord.getContact().getRawContactId());
			// Each record is stored in the local phone_intercept table, with type_five set to 1
			// and str_five holding the record's slot state.
			values.put("type_five", 1);
			values.put("str_five", extendRecord.getState());
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			database.insert("phone_intercept", null, values);
		}
	}

	@Override
	public List<?> loadCallLogsAll() {
		// Always returns null, so callers must handle null rather than an empty list.
		return null;
	}

}
