/*
 * Adapts the app's dual-SIM layer to one device model: it tracks which of two slots holds a ready
 * card, maps slots to subscription IDs, and tags calls, SMS, MMS and call-log rows with the card
 * they used. Slot presence is refreshed by reading each slot's SIM state when the base class
 * reports a SIM change, and most other methods read it back through getCurrentSimStatus, which
 * collapses both flags into one code. The SIM column used in message tables depends on the device
 * brand, and the projection and write helpers all use that same column. For MMS, the chosen card
 * is stored in sim_card1 by sendMms or updateMms; newRequest then asks for a cellular MMS network
 * on that card's subscription and blocks until it arrives or is lost, and releaseRequest undoes
 * the request.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class MultiSimCardAccessorM1804C3CT extends MultiSimCardAccessor {

	private static final String LOG_TAG = "MultiSimCardAccessorM1804C3CT";
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

	private static final int SIM_SLOT_1 = 0;
	private static final int SIM_SLOT_2 = 1;

	/**
	 * Presence flags for slot 0 and slot 1; only hascard writes them, and getSimCardOneStatus and
	 * getSimCardTwoStatus return them as they are.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;

	public static int mms_card;
	/**
	 * Slot index (0 or 1) of the card last picked for MMS; sendMms and updateMms write it, and
	 * newRequest and checkNetWorker read it.
	 */
	private int sim_card1;
	public static long sim_card2;

	/**
	 * Name of the column that records the SIM in SMS and MMS rows; it defaults to "sim_id" and the
	 * constructor switches both names to "phone_id" on one brand.
	 */
	private String SMS_SIM_TYPE = "sim_id";
	private String MMS_SIM_TYPE = "sim_id";

	/**
	 * Candidate SIM column names; getPhoneTypeByDb uses only its size, as the limit for how many
	 * times it tries to read a SIM id.
	 */
	private ArrayList<String> SMS_SIM_TYPES = new ArrayList<String>();
	private int sms_card1 = -1;
	private int sms_card2 = -1;
	/**
	 * Outcome of the last MMS network request, returned by newRequest: 0 when the process was
	 * bound to the network, 1 when binding failed or the network was lost.
	 */
	public int netWorkresult = 0;

	private Context mContext;

	/**
	 * Besides the base setup, the constructor picks the SIM column names and adds two more
	 * SIM-state actions to the inherited intent filter before reloadSimCardFilter is called.
	 */
	public MultiSimCardAccessorM1804C3CT(Context ctx) {
		super(ctx);

		mContext = ctx;
		SMS_SIM_TYPES.add("sim_id");
		SMS_SIM_TYPES.add("sub_id");
		SMS_SIM_TYPES.add("sim_slot");
		SMS_SIM_TYPES.add("network_type");
		SMS_SIM_TYPES.add("phone_type");
		SMS_SIM_TYPES.add("phone_id");

		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		if(Build.BRAND.equalsIgnoreCase("oppo")){
			SMS_SIM_TYPE = "phone_id";
			MMS_SIM_TYPE = "phone_id";
		}

		// Conversation threads URI with the "simple=true" query parameter added.
		mAllthreadConversation = MmsUris.Threads.CONTENT_URI.buildUpon()
				.appendQueryParameter("simple", "true").build();

		reloadSimCardFilter();
	}

	@Override
	public boolean isDualModePhone() {
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		return  true;

	}

	/**
	 * Places a call on slot 1 or 2 through the platform telecom package, refusing when the
	 * requested slot has no ready card. Any slotType other than 1 skips both checks and maps to
	 * the second slot. An empty number or a failure while building or starting the intent only
	 * logs.
	 */
	@Override
	public void placeCallEx(String dialPhone, int slotType) {
		if(TextUtils.isEmpty(dialPhone)){
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}

		if(slotType == 1 && !getSimCardOneStatus()){
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "+getSimCardOneStatus());
			return;
		}

		if(slotType == 2 && !getSimCardTwoStatus()){
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "+getSimCardTwoStatus());
			return;
		}

		int slotId = slotType == 1 ? SIM_SLOT_1 : SIM_SLOT_2;

		try{
			Intent intent = new Intent(Intent.ACTION_CALL,	Uri.fromParts("tel", dialPhone, null));
			SubscriptionManager sm = SubscriptionManager.from(mContext);
			// The slot index goes into the intent through a static helper on a vendor subscription
			// class, called by reflection, so the dialer knows which card to use.
			ReflectHelper.callStaticMethod("miui.telephony.SubscriptionManager", "putSlotIdExtra",
					new Class[]{Intent.class, int.class}, new Object[]{intent, slotId});

			intent.setPackage("com.android.server.telecom");
			mContext.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * After the base class handles the change, both slots are queried again so the presence flags
	 * follow the new SIM state.
	 */
	@Override
	protected void simCardChangedCallback(Intent intent) {
		
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}
	
	/**
	 * Reads the SIM state of slot i through the hidden
	 * TelephonyManager.getDefault().getSimState(int), called by reflection, and updates that
	 * slot's flag. It also resets the MMS slot markers to 1 and 2, which checkNetWorker compares
	 * against.
	 */
	private void hascard(int i){
		sms_card1 = 1;
		sms_card2 = 2;
		int mSimState = 0;
		
		try {
			Class<?> mTelephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
			Class<?>[] mParamClasses = { int.class };
			Object[] mParams = { i };
			
			Object mTelephonyManager = ReflectHelper.callStaticMethod(mTelephonyManagerClass,
					"getDefault", new Class[] {}, new Object[] {});
			
			mSimState = (Integer) ReflectHelper.callDeclaredMethod(
					mTelephonyManager, "getSimState", mParamClasses, mParams);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// States 0 (unknown) and 1 (absent) clear the flag, and state 5 (ready) sets it. Any other
		// state, such as a PIN lock, leaves the flag as it was. If the class lookup fails, the
		// state stays 0, so the slot counts as empty.
		if (mSimState == 1 || mSimState == 0) {
			/** 如果是第一张卡 */
			if (i == 0) {
				mSimSlot1State = false;
			}
			if (i == 1) {
				mSimSlot2State = false;
			}
		} else if (mSimState == 5) {
			if (i == 0) {
				mSimSlot1State = true;
			}
			if (i == 1) {
				mSimSlot2State = true;
			}
		}
	}

	/**
	 * Maps slot number 2 to 1 and every other value to 0; an out-of-range slotId is logged but
	 * still gets 0.
	 */
	@Override
	public int getPhoneTypeBySlot(int slotId) {
		if(slotId != 1 && slotId != 2){
			Logger2.error(LOG_TAG, "ERROR param");
		}

		return slotId == 2 ? 1 : 0;
	}

	/**
	 * Uses boxed-Integer equality, so an Integer 0 gives 1 and 1 gives 2; any other object,
	 * including a Long 0, gives 11.
	 */
	@Override
	public int getSimCardType(Object simid) {
		return simid.equals(0) ? 1 : simid.equals(1) ? 2 : 11;
	}

	/**
	 * Opens the ADN (SIM phonebook) cursor for card 1 or 2 by subscription ID; any other type
	 * falls back to slot 0. It returns null when the slot has no active subscription or when the
	 * query fails.
	 */
	@Override
	@SuppressLint("NewApi")
	public Cursor getSimContactCursor(int simCardType) {
		Cursor resultCursor = null;
		long subId=-1;
		try{
			Uri uriIcc = null;
			switch (simCardType) {
			case 1:
				subId=getSubIdBySlot(0);
				uriIcc = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
				break;
			case 2:
				subId=getSubIdBySlot(1);
				uriIcc = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
				break;
			default:
				subId=getSubIdBySlot(0);
				uriIcc = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
				break;
			}
			// getSubIdBySlot returns -1 when the slot has no active subscription, and in that case
			// no query is made.
			if(subId>-1)
				resultCursor = ctx.getContentResolver().query(uriIcc, null, null, null, null);
		}catch(Exception e){
			e.printStackTrace();
			// On one brand the failure path retries with the older slot_id query-parameter form of
			// the URI; with no slot parameter, the plain ADN URI is used.
			if(Build.BRAND.equalsIgnoreCase("Xiaomi")){
				Uri uriIcc = null;
				switch (simCardType) {
				case 1:
					uriIcc = Uri.parse("content://icc/adn").buildUpon()
							.appendQueryParameter("slot_id", String.valueOf(0))
							.build();
					break;
				case 2:
					uriIcc = Uri.parse("content://icc/adn").buildUpon()
							.appendQueryParameter("slot_id", String.valueOf(1))
							.build();
					break;
				default:
					uriIcc = Uri.parse("content://icc/adn");
					break;
				}
				resultCursor = ctx.getContentResolver().query(uriIcc, null, null, null, null);
			}
		}
		
		return resultCursor;
	}

	@Override
	public void importSimContacts(int slotType) {
		ContactList2 simContactList = loadSimContactList(slotType);
		for (ContactRecord2 record2 : simContactList) {
			actuallyImportOneSimContact(ctx.getContentResolver(), record2.getDisplayName(), record2.getPhoneNumber());
		}
	}

	/**
	 * Turns the SIM phonebook rows into ContactRecord2 entries marked as SIM contacts. An empty
	 * list comes back when there is no cursor, and the cursor is always closed.
	 */
	@Override
	public ContactList2 loadSimContactList(int simCardType) {
		Cursor cursor = getSimContactCursor(simCardType);
		ContactList2 contacts = new ContactList2();
		try{
			if (cursor == null) {
				return contacts;
			}
			// Local IDs are negative so they cannot clash with real contact IDs. Card 1 counts
			// down from -1001 (-1001, -1002, ...) and other cards count down from -1 (-1, -2,
			// ...).
			int index = -1001;

			// SIM卡中联系人本地ID起始值
			if (simCardType == 1) {
				index = -1001;
			} else {
				index = -1;
			}
			int nameIndex = cursor.getColumnIndex("name");
			int numberIndex = cursor.getColumnIndex("number");
			while (cursor.moveToNext()) {
				String name = cursor.getString(nameIndex);
				String number = cursor.getString(numberIndex);

				ContactRecord2 resultRec = new ContactRecord2();
				resultRec.setContactId(index);
				resultRec.setRawContactId(index);
				// A missing name gets a placeholder, and spaces are stripped from real names, so
				// "Li Ming" becomes "LiMing" before the pinyin index is built from it.
				if (TextUtils.isEmpty(name)) {
					resultRec.setDisplayName("未命名");
				} else {
					resultRec.setDisplayName(name.replace(" ",""));
				}
				resultRec.setIndex(PinyinIndex.build(resultRec.getDisplayName()));
				ActivatableItem number2 = new ActivatableItem();
				number2.setValue(number);
				resultRec.addPhone(number2);
				resultRec.setPhoneNumber(number);
				resultRec.setAccountType("ACCOUNT_SIM_CONTACT");
				resultRec.setSimSlot(simCardType);
				contacts.add(resultRec);

				index--; // SIM卡中的联系人的ID在本地为负数
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeCursor(cursor);
		}
		return contacts;
	}



	@Override
	public void closeCursor(Cursor cursor) {
		try{
			if (cursor != null) {
				cursor.close();
			}
		}catch(Exception e){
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



	/**
	 * Queries the call log for one number and builds ExtendedCallRecords. It returns null, not an
	 * empty list, when nothing matches. The positions used below follow the column array: 0 label,
	 * 3 number, 4 type, 5 date, 6 number type, 9 duration, 10 subscription_id, 11 _id.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int limit, String number) {
		List<CallRecord> list = null;

		try {

			HashMap<Integer, Integer> intercept_maps = null;
			intercept_maps = PhoneInterceptDBManager.getInterceptMapWithCallID();

			List<ArrayList<Object>> datas = CallLogQueryUtil.query(
					mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null,
					"number,?)", new String[] { number },
					CallLog.Calls.DEFAULT_SORT_ORDER, number,
					"number", new String[] {
							"numberlabel", "suggest_text_1", "suggest_text_2",
							"number", "type", "date", "numbertype",
							"name", "new", "duration", "subscription_id",
							"_id" }, new int[] {
							0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 });

			if (datas != null && datas.size() > 0) {

				list = new ArrayList<CallRecord>();

				for (ArrayList<Object> data : datas) {
					ExtendedCallRecord record = new ExtendedCallRecord();

					record.setCallerId((Integer)data.get(11));
					record.setNumber((String)data.get(3));
					record.setNumberLabel((String)data.get(0));
					record.setNumberType((Integer)data.get(6));
					record.setDate((Long)data.get(5));

					int callType = (Integer)data.get(4);
					record.setSystemCallType(callType);
					// The state stores the card as 2 when the subscription maps to slot 1 and as 1
					// otherwise.
					record.setState(getSlotId(((Integer)data.get(10)).intValue())==1?2:1);

					Integer interceptmap = null;
					if (intercept_maps != null) {
						interceptmap = intercept_maps.get(data.get(11));
					}
					// A call whose _id is in the intercept map is shown with call type 105 when it
					// was incoming, missed or rejected; outgoing intercepted calls keep their
					// system type.
					if (interceptmap != null){
						if (callType == CallLog.Calls.INCOMING_TYPE
								|| callType == CallLog.Calls.MISSED_TYPE
								|| callType == CallLog.Calls.REJECTED_TYPE){
							record.setCallType(105);
						}else{
							record.setCallType(callType);
						}
					}else{
						record.setCallType(callType);
					}

					record.setDuration((Long)data.get(9));
					list.add(record);
				}
			}
		} catch (Exception e) {
			// The first pass reads subscription_id as an integer; if that or any cast throws, the
			// whole query runs again. In the second pass the slot is resolved through
			// getSlotIdInDBBySubscriptonId, and any partial list from the first pass is replaced.
			Logger2.error(TAG, e.toString());

			HashMap<Integer, Integer> intercept_maps = null;
			intercept_maps = PhoneInterceptDBManager.getInterceptMapWithCallID();

			// retry with subscription_id read as a string
			List<ArrayList<Object>> datas = CallLogQueryUtil.query(
					mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null,
					"number,?)", new String[] { number },
					CallLog.Calls.DEFAULT_SORT_ORDER, number,
					"number", new String[] {
							"numberlabel", "suggest_text_1", "suggest_text_2",
							"number", "type", "date", "numbertype",
							"name", "new", "duration", "subscription_id",
							"_id" }, new int[] {
							0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1 });

			if (datas != null && datas.size() > 0) {

				list = new ArrayList<CallRecord>();

				for (ArrayList<Object> data : datas) {
					ExtendedCallRecord record = new ExtendedCallRecord();

					record.setCallerId((Integer)data.get(11));
					record.setNumber((String)data.get(3));
					record.setNumberLabel((String)data.get(0));
					record.setNumberType((Integer)data.get(6));
					record.setDate((Long)data.get(5));

					int callType = (Integer)data.get(4);
					record.setSystemCallType(callType);
					record.setState(getSlotIdInDBBySubscriptonId((String)data.get(10))==1?2:1);

					Integer interceptmap = null;
					if (intercept_maps != null) {
						interceptmap = intercept_maps.get(data.get(11));
					}
					if (interceptmap != null){
						if (callType == CallLog.Calls.INCOMING_TYPE
								|| callType == CallLog.Calls.MISSED_TYPE
								|| callType == CallLog.Calls.REJECTED_TYPE){
							record.setCallType(105);
						}else{
							record.setCallType(callType);
						}
					}else{
						record.setCallType(callType);
					}

					record.setDuration((Long)data.get(9));
					list.add(record);
				}
			}
		}

		return list;
	}

	/**
	 * Resolves a slot to its active subscription ID, or -1 when there is none. When only one card
	 * is present, the argument is ignored. Example: with only the second card (status 22), a
	 * request for slot 0 still returns slot 1's subscription.
	 */
	@Override
	public int getSubIdBySlot(int phoneId) {
		int cardType = getCurrentSimStatus();
		int slotId = phoneId;
		if(cardType == 21){
			slotId = SIM_SLOT_1;
		} else if (cardType == 22){
			slotId = SIM_SLOT_2;
		}
		SubscriptionManager sm = SubscriptionManager.from(mContext);
		SubscriptionInfo si = sm.getActiveSubscriptionInfoForSimSlotIndex(slotId);
		if(si != null){
			return si.getSubscriptionId();
		}
		return -1;
	}

	/**
	 * Builds one record per normalized number from the whole call log, newest first, counting
	 * repeats on that record. It also rebuilds weightMap, a per-number score: 2 for each outgoing
	 * call and 1 for any other call. Example: a number with one outgoing and one missed call
	 * scores 3. The result is sorted with callLogComparator.
	 */
	@Override
	public List<?> loadCallLogs(int maxCount, int fushionType) {

		long startTime = SystemClock.uptimeMillis();
		HashMap<Integer, Integer> intercept_maps = null;
		intercept_maps = PhoneInterceptDBManager.getInterceptMapWithCallID();
		// weightMap is inherited and shared, so it is cleared first, before the rows are counted
		// again.
		weightMap.clear();
		getModel();
		Map<String, ExtendedCallRecord> callRecordsMapByNumber = new HashMap<String, ExtendedCallRecord>();
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					null, null, null, "date DESC");
			cursor.moveToFirst();
			if (cursor != null && cursor.moveToFirst()) {
				int cnt = 0;

				cursor.getColumnNames();
				cursor.getColumnIndex(CallLog.Calls._ID);
				int numIdx = cursor.getColumnIndex(CallLog.Calls.NUMBER);
				int dateIdx = cursor.getColumnIndex(CallLog.Calls.DATE);
				int durationIdx = cursor.getColumnIndex(CallLog.Calls.DURATION);
				int callTypeIdx = cursor.getColumnIndex(CallLog.Calls.TYPE);
				cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int numberType = cursor.getColumnIndex("numbertype");
				int numberlabel = cursor.getColumnIndex("numberlabel");

				// reads fixed column positions; a call log with fewer columns ends the load here
				cursor.getInt(5);
				cursor.getInt(10);

				int cursorType = 0;

				String mmscontent = null;
				String mmsubject = null;
				// When the cursor has an m_content column, rows with MMS content or subject are
				// skipped, so only real calls reach the grouping below.
				int mmscontentIndex = cursor.getColumnIndex("m_content");
				while (true) {
					ExtendedCallRecord record = null;

					String numberKey = null;

					if(mmscontentIndex != -1){
						mmscontent = cursor.getString(mmscontentIndex);
						mmsubject = cursor.getString(cursor.getColumnIndex("m_subject"));
					}

						if(mmsubject == null && mmscontent == null){

							String number = cursor.getString(numIdx);

							numberKey = CallLogQueryUtil.normalizeNumber(number);

							cursorType = cursor.getInt(callTypeIdx);

							// Because rows come newest first, the first row seen for a number
							// fixes the record's date, type, card and intercept type; older rows
							// only increase its count.
							if (!callRecordsMapByNumber.containsKey(numberKey)) {
								record = new ExtendedCallRecord();
								record.setSystemCallType(cursorType);
								record.setNumber(number);

								String numberLabel = cursor.getString(numberlabel);
								record.setNumberLabel(numberLabel);

								int numberTypes = cursor.getInt(numberType);
								record.setNumberType(numberTypes);

								long callTime = cursor.getLong(dateIdx);
								record.setDate(callTime);

								long duration = cursor.getLong(durationIdx);
								record.setDuration(duration);

								// The card is resolved from subscription_id, which may hold either
								// an identifier string or a small integer; see getSlotId(String,
								// Cursor).
								int simcardtype = getSlotId("subscription_id", cursor);
								record.setState(simcardtype == 1 ? 2 : 1);// 卡类型

								Integer interceptmap = null;
								if (intercept_maps != null) {
									interceptmap = intercept_maps.get(cursor.getInt(cursor.getColumnIndex("_id")));
								}
								if (interceptmap != null){
									if (cursorType == CallLog.Calls.INCOMING_TYPE
											|| cursorType == CallLog.Calls.MISSED_TYPE
											|| cursorType == CallLog.Calls.REJECTED_TYPE){
										record.setCallType(105);
									}else{
										record.setCallType(cursorType);
									}
								}else{
									record.setCallType(cursorType);
								}

								callRecordsMapByNumber.put(numberKey, record);
								++cnt;
							} else {
								((CallRecord) callRecordsMapByNumber
										.get(numberKey)).setCount();
							}

							// Weights are keyed by the raw number, not the normalized key, so two
							// spellings of one number are scored apart.
							if (null != number) {
								if (!weightMap.containsKey(number)) {
									switch (cursorType) {
										case CallLog.Calls.INCOMING_TYPE:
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
									}
								} else {
									Integer integer = null;
									if (weightMap != null) {
										integer = weightMap.get(number);
									}
									int val = (integer != null ? integer : 0);
									switch (cursorType) {
										case CallLog.Calls.INCOMING_TYPE:
											weightMap
													.put(number, ++val);
											break;
										case CallLog.Calls.OUTGOING_TYPE:
											weightMap.put(number,
													val + 2);
											break;
										case CallLog.Calls.MISSED_TYPE:
											weightMap
													.put(number, ++val);
											break;
										default:
											weightMap
													.put(number, ++val);
									}
								}
							}
						}
					// cnt counts distinct numbers, not rows, so maxCount limits the number of
					// grouped entries; a negative maxCount reads the whole log.
					if (maxCount >= 0 && cnt >= maxCount) {
						break;
					} else if (!cursor.moveToNext()) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		List<ExtendedCallRecord> list = new ArrayList<ExtendedCallRecord>(
				callRecordsMapByNumber.values());
		callRecordsMapByNumber.clear();
		callRecordsMapByNumber = null;

		Collections.sort(list, callLogComparator);
		long duration = SystemClock.uptimeMillis() - startTime;
		Logger2.error(null, "loadCalls:size=" + list.size()+",durationMillis:" + duration + "/ms");

		return list;
	}

	/**
	 * A subscription value longer than two characters is treated as an identifier and looked up
	 * with getSlotIdInDBBySubscriptonId; anything shorter, or any failure, is read as an integer
	 * and passed to getSlotId(int). It returns -1 only if neither path assigns a slot.
	 */
	private int getSlotId(String idx, Cursor cur) {
		int slotId = -1;
		String subscriptionid = "";
		try{
			subscriptionid = cur.getString(cur.getColumnIndex(idx));
			if(!TextUtils.isEmpty(subscriptionid)&& subscriptionid.length() > 2){
				slotId = getSlotIdInDBBySubscriptonId(subscriptionid);
			}else{
				slotId = getSlotId(Integer.valueOf(cur.getInt(cur.getColumnIndex(idx))).intValue());
			}
		}catch(Exception e){
			e.printStackTrace();
			slotId = getSlotId(Integer.valueOf(cur.getInt(cur.getColumnIndex(idx))).intValue());
		}

		return slotId;
	}

	/**
	 * Reads the SIM column for the row's transport: SMS rows go through getPhoneTypeByDb with type
	 * 1 and all others with type 2. It returns -1 when transport_type is missing or anything
	 * throws.
	 */
	@Override
	public int getConversationPhoneType(Cursor cursor) {
		try {
			String type = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
			if(type.equals("sms")) {

				return getPhoneTypeByDb(cursor,1);
			} else {
				return getPhoneTypeByDb(cursor,2);
			}
		}catch (Exception e) {
		}return -1;
	}

	@Override
    public void sendSms(String address, ArrayList<String> messages, String serviceCenter,ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents,
			int phoneId) {

		Logger2.error("su", "sendSms----51->>"+ phoneId);

		// The slot is turned into a subscription ID first, so with a single card present the
		// message goes out on that card whatever phoneId says.
		SmsManager.getSmsManagerForSubscriptionId(getSubIdBySlot(phoneId)).sendMultipartTextMessage(address, serviceCenter, messages, sentIntents, deliveryIntents);
	}

	/**
	 * Only records which slot the MMS should use, preferring the single present card; newRequest
	 * and checkNetWorker then use this slot.
	 */
	@Override
	public void sendMms(SendReq sendReq, int phoneId) {
		int cardType = getCurrentSimStatus();

		if(cardType == 21){
			sim_card1 = SIM_SLOT_1;
		} else if (cardType == 22){
			sim_card1 = SIM_SLOT_2;
		} else {
			sim_card1 = phoneId;
		}
	}

	@Override
	public void destroy() {

	}

	/**
	 * Type 1 reads the SMS SIM column and type 2 the MMS column, and the value is converted with
	 * getSlotId. Other types return -1. For type 1 a failed read is retried up to
	 * SMS_SIM_TYPES.size() times and stops at the first value other than -1.
	 */
	@Override
	public int getPhoneTypeByDb(Cursor cursor, int type) {
		int phoneType = -1;

		if (type == 1) {

			int simid = -1;
			for (int i = 0; i < SMS_SIM_TYPES.size(); i++) {
				try {

					simid = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (simid != -1) {
					break;
				}

			}
			return getSlotId(simid);
		} else if (type == 2) {

			return getSlotId(cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE)));
		}

		return phoneType;
	}


	/**
	 * phoneId chooses the column here (1 for SMS, 2 for MMS), and phoneType is the slot whose
	 * subscription ID is stored; any other phoneId leaves values unchanged.
	 */
	@Override
	public void setSimCardForMsg(ContentValues values, int phoneType, int phoneId) {
		Logger2.debug("su", "setSimCardForMsg---->>"+ phoneType);
		if (phoneId == 1) {
			values.put(SMS_SIM_TYPE, getSubIdBySlot(phoneType));
		} else if (phoneId == 2) {
			values.put(MMS_SIM_TYPE, getSubIdBySlot(phoneType));
		}
	}
	
	/**
	 * Returns a copy of the projection with the SMS and then the MMS SIM column names added at the
	 * end, so callers can read the card with getPhoneTypeByDb.
	 */
	@Override
	public String[] builderProject(String[] projection) {
		String[] newProjection = new String[projection.length + 2];
		System.arraycopy(projection, 0, newProjection, 0, projection.length);
		newProjection[projection.length] = SMS_SIM_TYPE;
		newProjection[projection.length + 1] = MMS_SIM_TYPE;
		return newProjection;
	}
	
	/**
	 * Picks the MMS network info for the card in sim_card1 and returns whether it is available. It
	 * returns true when no info is found.
	 */
	@Override
	public boolean checkNetWorker(Object info) {
		NetworkInfo ai = null;
		
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 11 and 12 are the hidden MMS network types of the two SIM cards
			if (sim_card1 == sms_card1) {
				ai = connectivityManager.getNetworkInfo(11);
			}
			if (sim_card1 == sms_card2) {
				ai = connectivityManager.getNetworkInfo(12);
			}
			if (ai == null) {
				return true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return ai.isAvailable();
		
	}

	/**
	 * Writes each record back into the system call log. The stored state is turned back into a
	 * slot by subtracting one: state 2 becomes slot 1 and state 1 becomes slot 0. An exception
	 * stops the loop, so later records are not written.
	 */
	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> arrayList1) {
		Uri uri = CallLog.Calls.CONTENT_URI;
		try {
			for (int i = 0; i < arrayList1.size(); i++) {
				ExtendedCallRecord callRecord = arrayList1.get(i);
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
				values.put(CallLog.Calls.DATE, callRecord.getDate());
				values.put(CallLog.Calls.TYPE, callRecord.getCallType());
				values.put(CallLog.Calls.DATE, callRecord.getDate());
				values.put(CallLog.Calls.DURATION, callRecord.getDuration());
				values.put(CallLog.Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());

				int simCardType = callRecord.getState()-1;

				String slotIds = getIccIdInDBBySlotId(simCardType);
				try{
					// An identifier longer than two characters is stored as the subscription_id
					// directly; otherwise, or when the lookup throws, the slot's numeric
					// subscription ID is stored.
					if(slotIds.length() > 2){
						values.put("subscription_id", slotIds);
					}else{
						values.put("subscription_id", getSubIdBySlot(simCardType));
					}
				}catch(Exception e){
					e.printStackTrace();
					values.put("subscription_id", getSubIdBySlot(simCardType));
				}
				ctx.getContentResolver().insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies records into the app's own phone_intercept table instead of the system log. type_five
	 * is set to 1 and str_five holds the record's card state (1 or 2). A null list is ignored.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> arrayList) {

		if(arrayList == null){
			return;
		}

		for (int i = 0; i < arrayList.size(); i++) {
			ExtendedCallRecord extendedCallRecord  = arrayList.get(i);

			ContentValues values = new ContentValues();
			values.put("date", extendedCallRecord.getDate());  
			values.put("duration", extendedCallRecord.getDuration());  
			values.put("name", extendedCallRecord.getContact().getDisplayName());  
			values.put("number", extendedCallRecord.getContact().getNumber());  
			values.put("numberlabel", extendedCallRecord.getNumberLabel());  
			values.put("numbertype", extendedCallRecord.getNumberType());  
			values.put("raw_contact_id", extendedCallRecord.getContact().getRawContactId());  
			values.put("type", extendedCallRecord.getCallType());  
			values.put("raw_contact_id", extendedCallRecord.getContact().getRawContactId());  
			values.put("type_five", 1);

			values.put("str_five",extendedCallRecord.getState());
			SQLiteDatabase dba = DatabaseHelper.getDatabase();
			// A database obtained this way always passes the instanceof test, so inserts go
			// through the instrumentation wrapper, which records the insert while performing it.
			if(dba instanceof  SQLiteDatabase){
				NBSSQLiteInstrumentation.insert((SQLiteDatabase) dba, "phone_intercept",	null, values);
			}else {
				dba.insert("phone_intercept", null,	values);
			}
		}

	}

	/**
	 * Stores the incoming message's "subscription" extra in the SMS SIM column, or -1 when the
	 * extra is absent.
	 */
	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage tmpSM, ContentValues values) {

		Bundle extras = intent.getExtras();

		int slot = -1;

		for (String key : extras.keySet()) {
			if (key.equals("subscription")) {
				slot = extras.getInt(key);
				break;
			}
		}
		values.put(MultiSimCardAccessorM1804C3CT.this.SMS_SIM_TYPE, slot);
	}

	/**
	 * Writes the "subscription" extra of a received MMS intent into the message's MMS SIM column,
	 * or -1 when the extra is absent. It returns early on a null intent or null extras.
	 */
	@Override
	public void updateMms(Intent intent, Uri uri) {

		int slot = -1;

		ContentValues values = new ContentValues(1);
		if (intent == null) {
			return;
		}

		try {

			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}

			for (String key : extras.keySet()) {
				if (key.equals("subscription")) {
					slot = (Integer) extras.get(key);

					break;
				}
			}

			values.put(MMS_SIM_TYPE, slot);

			mContext.getContentResolver().update(uri, values, null, null);
		} catch (Throwable cursor) {
			cursor.printStackTrace();
		}

		// This runs even if the update failed, so the MMS network request that follows is made on
		// the card the message arrived on.
		sim_card1 = getSlotId(slot);
	}



	private ConnectivityManager mConnectivityManager;
	/**
	 * Set from ConnectivityManager callbacks and polled by the thread waiting in newRequest, so
	 * these two are volatile.
	 */
	private volatile Network mNetwork;
	private volatile boolean mNetworkLost;
	private android.net.ConnectivityManager.NetworkCallback mNetworkCallback;
	/**
	 * Static and assigned only in newRequest; releaseRequest uses it to unregister, so it depends
	 * on newRequest having run first.
	 */
	private static ConnectivityManager connectivityManager;
	private static int defaultDataSlot;
	
	public boolean netWorkResult = false;
	
	private ConnectivityManager getConnectivityManager(){
		if(mConnectivityManager == null ){
			mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return mConnectivityManager;
	}

	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}
	
	/**
	 * Registers one callback for a cellular network with the MMS capability, limited to the
	 * subscription of sim_card1, then blocks the caller, sleeping 2 s at a time, until the network
	 * arrives or is lost. It returns netWorkresult (0 bound, 1 failed) or 1 if the request could
	 * not be made. Callers pair it with releaseRequest.
	 */
	@Override
	public synchronized int newRequest() {
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The request is made only when no callback is registered, so repeated calls just wait on
		// the request already in place.
		if (mNetworkCallback == null) {
			mNetworkLost = false;
			mNetworkCallback = new ConnectivityManager.NetworkCallback() {

				/**
				 * Called when the framework connects and has declared new network available for future use.
				 *
				 * @param network The {@link Network} object identifying the new network.
				 */
				@Override
				public void onAvailable(Network network) {
					super.onAvailable(network);
					mNetwork = network;
					// Binding the whole process to the MMS network is tried up to 20 times, so the
					// socket traffic that follows uses it; the result sets netWorkresult.
					for (int i = 0; i < 20; i++) {
						netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
						if (netWorkResult)	break;
						newRequest();
					}

					if (netWorkResult) {
						netWorkresult = 0;
					} else {
						netWorkresult = 1;
					}
				}

				/**
				 * Called when the framework has a hard loss of the network or when the
				 * graceful failure ends.
				 *
				 * @param network The {@link Network} object identifying the lost network.
				 */
				@Override
				public void onLost(Network network) {
					super.onLost(network);
					netWorkresult = 1;
					mNetworkLost = true;
					releaseRequest();
					resetLocked();
				}

			};

			try {
				NetworkRequest networkRequest = new NetworkRequest.Builder()
						.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
						.addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
						.setNetworkSpecifier(Long.toString(getSubIdBySlot(sim_card1))).build();
				Log.d("su", "NetworkCallbackListener.networkRequest=========" + networkRequest.toString());
				connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
			} catch (Exception e) {
				resetLocked();
				return 1;
			}
		}
		// onLost clears mNetwork, so the lost flag is what ends the wait when the network goes
		// away.
		while (mNetwork == null && !mNetworkLost) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return netWorkresult;
	}

	@Override
	public void releaseRequest() {
		if (mNetworkCallback != null) {
			connectivityManager.unregisterNetworkCallback(mNetworkCallback);
		}

		// Unbinds the process from the MMS network, so ordinary traffic goes back to the default
		// network.
		ConnectivityManager.setProcessDefaultNetwork(null);

		resetLocked();
		
	}
	
	/**
	 * Clearing the callback lets the next newRequest register a new one; mNetworkLost is reset
	 * only when that happens.
	 */
	private void resetLocked() {
		mNetworkCallback = null;
		mNetwork = null;
	}

	/**
	 * Encodes slot presence: 21 only the first card, 22 only the second, 23 both, 24 neither.
	 */
	@Override
	public int getCurrentSimStatus() {

		boolean mobile1 = getSimCardOneStatus();
		boolean mobile2 = getSimCardTwoStatus();

		int cardType = 24;
		if (mobile1 && !mobile2) {
			cardType = 21;
		} else if (mobile2 && !mobile1) {
			cardType = 22;
		} else if (mobile1 && mobile2) {
			cardType = 23;
		}

		return cardType;
	}

	/**
	 * Reads the MMS SIM column of the first row; when the query finds nothing, the inherited
	 * _simid keeps and returns its previous value.
	 */
	@Override
	public int getSimidByUri(Uri smsUri) {
		Cursor cursor = mContext.getContentResolver().query(smsUri,
				new String[] { MMS_SIM_TYPE }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			_simid = cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE));
		}

		return _simid;
	}
	
	/**
	 * Parses an MMS PDU with the platform PduParser, made by reflection. The carrier's
	 * supportMmsContentDisposition setting is passed in, defaulting to true. phoneId is used
	 * directly as a subscription ID, and null is returned on any failure.
	 */
	@Override
	public Object createParser(byte[] header, int phoneId) {
		Object parser = null;
		try {
			SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(phoneId);
			Bundle bundle = smsManager.getCarrierConfigValues();
			boolean supportContentDisposition=bundle.getBoolean("supportMmsContentDisposition", true);
		
			Class<?> forName = Class
					.forName("com.google.android.mms.pdu.PduParser");
			Object object = ReflectHelper.newInstance(forName,
					new Class[] { byte[].class, boolean.class },
					new Object[] { header , supportContentDisposition });
			parser = ReflectHelper.callMethod(object, "parse", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	/**
	 * Stores the given slot in the message's MMS SIM column once sending completes.
	 */
	@Override
	public void updateMmsComplete(Uri msgUri, int slot) {
		ContentValues values = new ContentValues(1);
		values.put(MMS_SIM_TYPE, slot);
		mContext.getContentResolver().update(msgUri, values, null, null);
	}
}
