/*
 * Dual-SIM support for one handset family on top of MultiSimCardAccessor: it routes calls, SMS,
 * MMS, SIM-contact reads and call-log rows to a card slot. Slot presence flags change only when
 * simCardChangedCallback probes each slot. getCurrentSimStatus turns those flags into a code (21,
 * 22, 23 or 24). sendSms and newRequest target a specific subscription only when that code is 23.
 * Message rows store the subscription id from the inherited getSubIdBySlot in the "sim_id" column.
 * The MMS slot recorded in sim_card1 by sendMms, getSimidByUri or updateMms is read later by
 * newRequest to choose which card's MMS network to request.
 */
package com.chinamobile.contacts.im.data.simcard;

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
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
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
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class MultiSimCardAccessorXiaomiNote2 extends MultiSimCardAccessor
{
	private static final String LOG_TAG = "MultiSimCardAccessorXiaomiNote2";
	/**
	 * SMS and MMS use the same column name, so every read, write and projection below goes to one
	 * "sim_id" column whatever the message kind.
	 */
	private static final String SMS_SIM_TYPE = "sim_id";
	private static final String MMS_SIM_TYPE = "sim_id";
	/**
	 * Static and mutable: loadCallLogs and loadCallLogsByNumber switch it to "sim_id" when the
	 * model string matches, and the change then holds for every instance in the process.
	 */
	private static String CALL_SIM_TYPE = "simid";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	String model = getModel();
	/**
	 * Written only by hascard, so both flags stay false until a SIM-state broadcast reaches
	 * simCardChangedCallback; until then getCurrentSimStatus reports 24 and placeCallEx refuses
	 * slots 1 and 2.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	private Context mContext;
	/**
	 * Static and shared by all instances; set by newRequest and then used by releaseRequest, which
	 * is why a callback can only be unregistered after newRequest has run.
	 */
	private static ConnectivityManager connectivityManager;
	public int netWorkresult = 0;//成功为0 失败为1
	/**
	 * Last value returned by setProcessDefaultNetwork in onAvailable; netWorkresult is derived
	 * from it.
	 */
	public boolean netWorkResult = false;


	/**
	 * The two SIM-state actions are added to the inherited filter, so simCardChangedCallback also
	 * runs for the extended broadcast.
	 */
	public MultiSimCardAccessorXiaomiNote2(Context context){
		super(context);
		this.mContext = context;
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
				.appendQueryParameter("simple", "true").build();
		reloadSimCardFilter();
	}

	@Override
	protected Cursor getSimContactCursor(int slot) {
		Uri uri = null;
		switch (slot) {
			case 1:
				uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(0)).build();
				break;
			case 2:
				uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(1)).build();
				break;
			default:
				uri = Uri.parse("content://icc/adn");
		}
		Cursor mCursor = ctx.getContentResolver().query(uri, null, null, null, null);
		return mCursor;
	}
	@Override
	public void importSimContacts(int slot) {
		Uri uri = null;
		switch (slot) {
			case 1:
				uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(0)).build();
				break;
			case 2:
				uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(1)).build();
				break;
			default:
				uri = Uri.parse("content://icc/adn");
		}
		Cursor mCursor = ctx.getContentResolver().query(uri, null, null, null, null);
		ArrayList<ContactRecord2> contactList = new ArrayList<>();
		if (mCursor != null && mCursor.moveToFirst()) {
			int indexId = mCursor.getColumnIndex("_id");
			int indexName = mCursor.getColumnIndex("name");
			int indexNumber = mCursor.getColumnIndex("number");
			do {
				try {
					String _id = mCursor.getString(indexId);
					String name = mCursor.getString(indexName);
					String number = mCursor.getString(indexNumber);
					// Each row has its own try block, so a row that fails to import is logged and
					// the loop moves on to the next row.
					actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while ((mCursor.moveToNext()));
			closeCursor(mCursor);
		}
	}

	@Override
	public boolean isDualModePhone() {
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		boolean dsadsa = true;
		return dsadsa;
	}

	@Override
	public void placeCallEx(String phoneNumber, int simCardType) {
		if (TextUtils.isEmpty(phoneNumber)) {
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		// check validate
		if (simCardType == 1 && !getSimCardOneStatus()) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
			return;
		}
		if (simCardType == 2 && !getSimCardTwoStatus()) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
			return;
		}

		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("slot_id", simCardType - 1);
		mContext.startActivity(intent);
	}

	/**
	 * Asks the vendor SIM manager, by reflection, for the id that belongs to a slot. Returns -1
	 * when the class cannot be loaded or the call returns null.
	 */
	private int getSimInfoById(final int simId) {

		int id = -1;
		try {
			Class clz = Class.forName("miui.telephony.SimInfoManager");
			Class<?>[] clzArray = new Class<?>[1];
			clzArray[0] = Context.class;
			clzArray[0] = int.class;
			Object[] args = new Object[1];
			args[0] = simId;
			// The static method is expected to return a Long, which is narrowed to int below.
			Long _id = (Long) ReflectHelper.callStaticMethod(clz, "getSimIdBySlotId", new Class<?>[]{Context.class, int.class}, new Object[]{mContext, simId});

			if (_id != null)
				id = _id.intValue();
			return id;

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return id;
	}


	@Override
	public List<?> loadCallLogs(int type, int max) {
		Cursor mCursor = null;
		List retValue = null;
		// When the model string matches, the card column is switched to "sim_id" before any row is
		// read.
		if(model.equals("2016130")){
			CALL_SIM_TYPE = "sim_id";
		}
		final long startTime = SystemClock.uptimeMillis();
		String desc = null;
		// Rows arrive in CallLog.Calls.DEFAULT_SORT_ORDER (newest first), so each number's record
		// keeps the date, duration and type of its most recent call.
		String orderBy = android.provider.CallLog.Calls.DEFAULT_SORT_ORDER;
		Map<String, ExtendedCallRecord> hashMap = new HashMap<String, ExtendedCallRecord>();
		// Maps call-log row ids to intercept counts; it may be null, and the lookup below handles
		// that.
		HashMap<Integer, Integer> _map = PhoneInterceptDBManager.getInterceptMapWithCallID();
		// weightMap is rebuilt from scratch on every load, so weights never carry over from an
		// earlier call.
		weightMap.clear();
		try {
			mCursor = ctx.getContentResolver()
					.query(android.provider.CallLog.Calls.CONTENT_URI,
							null, desc, null, orderBy);

			// count grows only when a new number gets a record, so max limits distinct numbers,
			// not rows. With max = 20, the loop stops after the first row of the 20th number. A
			// negative max reads every row.
			int count = 0;
			if (null != mCursor && mCursor.moveToFirst()) {
				String[] columnNames = mCursor.getColumnNames();
				int indexId = mCursor.getColumnIndex(android.provider.CallLog.Calls._ID);
				int indexPhoneNumber = mCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
				int indexDate = mCursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
				int indexDuration = mCursor.getColumnIndex(android.provider.CallLog.Calls.DURATION);
				int indexType = mCursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);
				int indexName = mCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
				int indexNumberType = mCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE);
				int indexNumberLabel = mCursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL);
				mCursor.getInt(5);
				mCursor.getInt(10);
				String m_content = null;
				String m_subject = null;
				int index_msubject = mCursor.getColumnIndex("m_content");
				do {
					if (-1 != index_msubject) {
						m_content = mCursor.getString(index_msubject);
						m_subject = mCursor.getString(mCursor.getColumnIndex("m_subject"));
					}
					// Rows with a message subject or content are skipped; in a do-while, continue
					// still evaluates the loop condition, so the cursor keeps advancing.
					if (null != m_content || null != m_subject) {
						continue;
					}

					final String phoneNumber = mCursor.getString(indexPhoneNumber);
					final String normalPhoneNumber = CallLogQueryUtil.normalizeNumber(phoneNumber);
					final int systemCallType = mCursor.getInt(indexType);

					if (!hashMap.containsKey(normalPhoneNumber)) {
						ExtendedCallRecord callRecord = new ExtendedCallRecord();
						callRecord.setSystemCallType(systemCallType);

						callRecord.setNumber(phoneNumber);
						callRecord.setNumberLabel(mCursor.getString(indexNumberLabel));
						callRecord.setNumberType(mCursor.getInt(indexNumberType));
						callRecord.setDate(mCursor.getLong(indexDate));
						callRecord.setDuration(mCursor.getLong(indexDuration));
						// The card column name comes from CALL_SIM_TYPE. getColumnIndexOrThrow
						// throws when that column is absent; the catch below then ends the load,
						// and the numbers read so far are still returned.
						int simtype = mCursor.getInt(mCursor.getColumnIndexOrThrow(CALL_SIM_TYPE));
						Logger2.info("bbbbbb", simtype+"");
						// A card value of 1 (or a slot id of 1 on other models) maps to state 2,
						// and anything else maps to state 1.
						if(model.equals("2016130")){
							callRecord.setState(simtype==1?2:1);
						}else{
							callRecord.setState(getSlotId(simtype)==1?2:1);
						}

						Integer counts = _map==null?null:_map.get(Integer.valueOf(mCursor.getInt(mCursor.getColumnIndex(android.provider.CallLog.Calls._ID))));

						// An incoming, missed or type-5 call whose row id is in the intercept map
						// is stored with call type 105; every other call keeps its system type.
						if (counts != null && (systemCallType == 1 || systemCallType == 3 || systemCallType == 5)) {
							callRecord.setCallType(105);
						} else  {
							callRecord.setCallType(systemCallType);
						}
						hashMap.put(normalPhoneNumber, callRecord);
						count++;
					} else {
						CallRecord record = (CallRecord) hashMap
								.get(normalPhoneNumber);
						record.setCount();
					}

					// Weights add up per raw number: type 2 (outgoing in CallLog.Calls) adds 2 and
					// every other type adds 1. For example, two outgoing calls and one incoming
					// call give 2 + 2 + 1 = 5.
					if (phoneNumber != null) {
						if (!weightMap.containsKey(phoneNumber)) {
							switch (systemCallType) {
								case 1:
								case 3:
									weightMap.put(phoneNumber, 1);
									break;
								case 2:
									weightMap.put(phoneNumber, 2);
									break;
								default:
									weightMap.put(phoneNumber, 1);
								break;
							}
						} else {
							Integer w = 0;
							if (weightMap != null) {
								w = weightMap.get(phoneNumber);
								if (w == null) {
									w = 0;
								}
							}

							switch (systemCallType) {
								case 1:
								case 3:
									weightMap.put(phoneNumber, w + 1);
									break;
								case 2:
									weightMap.put(phoneNumber, w + 2);
									break;
								default:
									weightMap.put(phoneNumber, w + 1);
									break;
							}
						}
					}
				} while ((max >= 0 ? (count < max) : true) && mCursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != mCursor) {
				mCursor.close();
			}
		}

		// The order in which records come out of the map is not fixed, so the list is sorted with
		// callLogComparator before it is returned.
		final List<ExtendedCallRecord> callRecords = new ArrayList<ExtendedCallRecord>(hashMap.values());
		hashMap.clear();
		hashMap = null;
		Collections.sort(callRecords, callLogComparator);
		final long endTime = SystemClock.uptimeMillis();
		final long durationMillis = endTime - startTime;
		Logger2.error(null, "loadCalls:size=" + callRecords.size() + ",durationMillis:" + durationMillis + "/ms");

		retValue = callRecords;
		return retValue;
	}

	/**
	 * 发送短信
	 * @param destinationAddress ；目的地址
	 * @param parts; 消息体
	 * @param scAddress  ；中心地址
	 * @param sentIntents；发送意图
	 * @param deliveryIntents；传送意图
	 */
	@Override
	public void sendSms(String destinationAddress, ArrayList<String> parts, String scAddress, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int subId) {
		// With both cards active (state 23), the SmsManager for the given subscription is looked
		// up by reflection. On any failure, the message is not sent and each sent intent reports a
		// generic failure. With zero or
		// one card, the default SmsManager is used.
		if(getCurrentSimStatus()==23) {
			try {
				Class<?> smsManagerClass = Class.forName("android.telephony.SmsManager");
				java.lang.reflect.Method m = smsManagerClass.getMethod("getSmsManagerForSubscriber", long.class);
				m.setAccessible(true);
				// getSmsManagerForSubscriber is static, so the receiver passed to invoke is
				// ignored; the boxed int subId is widened to the method's long parameter.
				SmsManager sm = (SmsManager) m.invoke(smsManagerClass, subId);
				sm.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents,
						deliveryIntents);
			} catch (Exception e) {
				e.printStackTrace();
				notifySendFailed(sentIntents);
			}
		}else {
			SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents,
					deliveryIntents);
		}
	}

	/**
	 * Slot to use for the next MMS network request. It is set by sendMms, getSimidByUri and
	 * updateMms, and read by newRequest.
	 */
	private int sim_card1;
	@Override
	public void sendMms(SendReq sendReq, int sim_card) {
		this.sim_card1 = sim_card;
	}

	/**
	 * 获取SIM卡1状态
	 */
	@Override
	public boolean getSimCardOneStatus() {
		 return mSimSlot1State ;
	}

	/**
	 * 获取SIM卡2状态
	 */
	@Override
	public boolean getSimCardTwoStatus() {
		return mSimSlot2State;
	}

	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}

	@Override
	public List<?> loadCallLogsByNumber(int type, String number) {
		List<ExtendedCallRecord> callRecords = null;
		if(model.equals("2016130")){
			CALL_SIM_TYPE = "sim_id";
		}
		try {
			HashMap<Integer, Integer> _map = PhoneInterceptDBManager.getInterceptMapWithCallID();

			// Each int in the last array gives the value type for the column at the same position;
			// the casts below at indexes 4, 5, 6, 9, 10 and 11 depend on those positions staying
			// aligned.
			List<ArrayList<Object>> values = CallLogQueryUtil.query(mContext.getContentResolver(),
					CallLog.Calls.CONTENT_URI,
					null,
					CallLog.Calls.NUMBER + ",?)",
					new String[]	{
						number
					},
					CallLog.Calls.DEFAULT_SORT_ORDER,
					number, CallLog.Calls.NUMBER,
					new String[]	{
							CallLog.Calls.CACHED_NUMBER_LABEL, "suggest_text_1",
							"suggest_text_2", CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
							CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME,
							CallLog.Calls.NEW, CallLog.Calls.DURATION, CALL_SIM_TYPE, CallLog.Calls._ID
					},
					new int[]	{
							0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1
					});
			if (values != null && values.size() > 0) {
				callRecords = new ArrayList<ExtendedCallRecord>();
				for (ArrayList<Object> arrayList : values) {
					ExtendedCallRecord callRecord = new ExtendedCallRecord();
					final int _id = (Integer) arrayList.get(11);
					callRecord.setCallerId(_id);
					String phoneNumber = (String) arrayList.get(3);
					callRecord.setNumber(phoneNumber);

					callRecord.setNumberLabel((String) arrayList.get(0));
					callRecord.setNumberType((Integer) arrayList.get(6));
					callRecord.setDate((Long) arrayList.get(5));

					final int systemCallType = (Integer) arrayList.get(4);
					callRecord.setSystemCallType(systemCallType);
					int simtype = (Integer) arrayList.get(10);

					if(model.equals("2016130")){
						callRecord.setState(simtype==1?2:1);
					}else{
						callRecord.setState(getSlotId(simtype)==1?2:1);
					}

					// The lookup uses the row id from list index 11 as its key, the same value
					// that is set as caller id above.
					Integer counts = _map==null?null:_map.get(arrayList.get(11));

					if (counts != null && (systemCallType == 1 || systemCallType == 3 || systemCallType == 5)) {
						callRecord.setCallType(105);
					} else  {
						callRecord.setCallType(systemCallType);
					}

					callRecord.setDuration((Long) arrayList.get(9));
					callRecords.add(callRecord);
				}
			} else {
				return null;
			}
			return callRecords;
		} catch (Exception e) {
			Logger2.error(TAG, e.toString());
		}

		return callRecords;
	}


	@Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}
	/**
	 * Builds a vendor telephony manager for the slot by reflection and reads its SIM state. If
	 * reflection fails, simState stays 0 and the flag is left unchanged.
	 */
	private void hascard(int slot) {
		int simState = 0;
		try {
			Class cls = Class.forName("miui.telephony.TelephonyManagerImpl");
			Method[] methods = cls.getDeclaredMethods();
			Constructor constructor =  cls.getConstructor(int.class);
			Object manager = constructor.newInstance(slot);
			simState = (Integer) ReflectHelper.callDeclaredMethod(manager, "getSimState",  new Class[] {}, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger2.info("aaaaaa", "ifcard: " + simState);
		// State 1 clears the slot's flag and state 5 sets it; any other value leaves the previous
		// flag in place.
		if (simState == 1) {
			if (slot == 0)
				mSimSlot1State = false;
			if (slot == 1)
				mSimSlot2State = false;
		} else if (simState == 5) {
			if (slot == 0)
				mSimSlot1State = true;
			if (slot == 1)
				mSimSlot2State = true;
		}
	}

	@Override
	public int getPhoneTypeBySlot(int slot) {
		int phoneType = 0;
		if(slot != 1||slot!=2){
			Logger2.error("MultiSimCardAccessorXiaomiNote2", "ERROR param");
		}
		// Slot 2 maps to phone type 1, and every other slot value maps to 0.
		phoneType = (slot==2)? 1:0;
		return phoneType;
	}

	@Override
	public int getSimCardType(Object simCard) {
		int slot = Integer.parseInt(simCard.toString());
		int simType = 11;
		int sub1 = getSubIdBySlot(0);
		int sub2 = getSubIdBySlot(1);
		if(slot==sub1)
			simType = 1;
		else if (slot==sub2)
			simType= 2;
		return simType;
	}

	@Override
	public ContactList2 loadSimContactList(int simCardType) {
		Cursor mCursor = getSimContactCursor(simCardType);
		int temp = -1;
		ContactList2 contacts = new ContactList2();
		if (mCursor != null) {
			try {
				int indexName = mCursor.getColumnIndex("name");
				int indexNumber = mCursor.getColumnIndex("number");
				while (mCursor.moveToNext()) {
					String sim_name = mCursor.getString(indexName);
					String phoneNumber = mCursor.getString(indexNumber);
					ContactRecord2 contactRecord = new ContactRecord2();
					// IDs count down from -1 (-1, -2, -3 ...), so each SIM row in the list gets
					// its own negative id.
					contactRecord.setContactId(temp);
					contactRecord.setRawContactId(temp);
					if (TextUtils.isEmpty(sim_name)) {
						// An empty SIM name gets the placeholder name "未命名". Otherwise spaces are
						// removed, and the pinyin index below is built from the resulting display
						// name.
						contactRecord.setDisplayName("未命名");
					} else {
						contactRecord.setDisplayName(sim_name.replace(" ", ""));
					}// 姓名包含空格去空格bug
					contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));
					ActivatableItem item = new ActivatableItem();
					item.setValue(phoneNumber);
					contactRecord.setExtra(item);
					contactRecord.setPhoneNumber(phoneNumber);
					contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
					contactRecord.setSimSlot(simCardType);
					contacts.add(contactRecord);
					temp--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeCursor(mCursor);
		return contacts;
	}


	@Override
	public void closeCursor(Cursor mCursor) {
		if(mCursor!=null){
			try {
				mCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCurrentSimStatus() {
		int state = 24;
		boolean SimSlot1State = getSimCardOneStatus();
		boolean SimSlot2State = getSimCardTwoStatus();
		if (SimSlot1State && SimSlot2State == false) {
			state = 21;
		} else if (SimSlot2State && SimSlot1State == false) {
			state = 22;
		} else if (SimSlot1State && SimSlot2State) {
			state = 23;
		}
		return state;
	}

	@Override
	public int getConversationPhoneType(Cursor mCursor) {
		try {
			if(mCursor.getString(mCursor.getColumnIndexOrThrow("transport_type")).equals("sms")){
				return getPhoneTypeByDb(mCursor,1);
			}else{
				return getPhoneTypeByDb(mCursor,2);
			}
		}catch (Exception e){
			return -1 ;
		}
	}


	@Override
	public void setSimCardForMsg(ContentValues values, int sim_card, int phoneOrSms) {
		Logger2.error("su","sim_card: " + sim_card + " ");
		if(phoneOrSms==1) {
			values.put(SMS_SIM_TYPE, getSubIdBySlot(sim_card));
		}else if(phoneOrSms==2){
			values.put(MMS_SIM_TYPE, getSubIdBySlot(sim_card));
		}
	}
	@Override
	public void insertPhoneTypeForSms(Intent intent,SmsMessage sms,ContentValues values) {
		try {
			boolean hasSlot = false;
			int slot_id =0;
			Bundle extras = intent.getExtras();
			Set<String> keys = extras.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String extra = iterator.next();
				if(extra.equals("slot_id")){
					slot_id = (Integer) extras.get(extra);
					hasSlot = true;
					break;
				}
			}
			if(hasSlot)
				values.put(SMS_SIM_TYPE, getSubIdBySlot(slot_id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getPhoneTypeByDb(Cursor mCursor, int type) {
		if(type == 1){
		  return  mCursor.getInt(mCursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
		}else if(type == 2){
			return  mCursor.getInt(mCursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
		}else{
			return -1;
		}
	}
	@Override
	public String[] builderProject(String[] projections) {
		int orgLen = projections.length;
		String[] projections2 = new String[orgLen + 2];
		System.arraycopy(projections, 0, projections2,0,orgLen);
		projections2[orgLen] = SMS_SIM_TYPE;
		projections2[orgLen+1] = MMS_SIM_TYPE;
		return projections2;
	}

	@Override
	public boolean checkNetWorker(Object o) {
		NetworkInfo network= null;
		ConnectivityManager connManager = null;
		try {
			connManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			network = connManager.getNetworkInfo(11);
			if (network != null)
				return network.isAvailable();
			else
				return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}


	@Override
	public Uri getUriMms(PduPersister pduPersister, Intent intent, GenericPdu pdu, Context ctx) {
		Object[] args = new Object[4];
		args[0] = pdu;
		args[1] = MmsUris.EmailAddressUtils.InboxUri.CONTENT_URI;
		args[2] = null;
		// The boxed -1 is widened to the long parameter of persist.
		args[3] = -1;
		Uri response = null;
		try {
			Class cls = Class.forName("com.google.android.mms.pdu.MiuiPduPersister");
			Object man = ReflectHelper.callStaticMethod(cls,"getPduPersister",new Class<?>[]{Context.class},new Object[]{ctx});
			Method m = cls.getDeclaredMethod("persist", GenericPdu.class, Uri.class, Uri.class,
					long.class );
			m.setAccessible(true);
			response = (Uri)m.invoke(man, args);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getSimidByUri(Uri uri) {
		Cursor mCursor = mContext.getContentResolver().query(uri, new String[]{MMS_SIM_TYPE}, null, null, null);
		if(mCursor!=null){
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				_simid = mCursor.getInt(mCursor.getColumnIndex(MMS_SIM_TYPE));
			}
		}
		// Also remembers that card's slot, so a later newRequest asks for the MMS network of the
		// card that holds this message.
		sim_card1 = getSlotId(_simid);
		return _simid;
	}
	@Override
	public void updateMmsComplete(Uri uri2,int sim) {
		ContentValues values = new ContentValues();
		values.put(MMS_SIM_TYPE, sim);
		try {
			mContext.getContentResolver().update(uri2, values, null, null);
		} catch (Exception e) {
		}
	}

	@Override
	public void updateMms(Intent intent,Uri uri2) {
		ContentValues values = new ContentValues(1);
		if(intent == null)
			return;
		Bundle extras = null;
		try {
			extras = intent.getExtras();
			if(extras==null)
				return;
			Set<String> keys = extras.keySet();
			// Without a "slot_id" extra, slot 0 is used both for sim_card1 and for the stored id.
			int slot_id = 0;
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String extra = iterator.next();
				if (extra.equals("slot_id")) {
					slot_id = (Integer) extras.get(extra);
					break;
				}
			}
			sim_card1 = slot_id;
			// getSimInfoById returns -1 when the vendor lookup fails, and -1 is then written to
			// the row.
			values.put(MMS_SIM_TYPE, getSimInfoById(slot_id));
			mContext.getContentResolver().update(uri2, values, null, null);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callRecods) {

		Logger2.error(TAG, "insertSystemCalls");
		Uri uri = android.provider.CallLog.Calls.CONTENT_URI;
		try {
			for (int i = 0; i < callRecods.size(); i++) {
				ExtendedCallRecord data = callRecods.get(i);
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, data.getContact().getNumber());
				values.put(CallLog.Calls.DATE, data.getDate());
				values.put(CallLog.Calls.TYPE, data.getCallType());
				values.put(CallLog.Calls.DATE, data.getDate());
				values.put(CallLog.Calls.DURATION, data.getDuration());
				values.put(CallLog.Calls.CACHED_NAME, data.getContact().getDisplayName());
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL, data.getNumberLabel());
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE, data.getNumberType());
				// State 1 is stored with slot 0's subscription id and any other state with slot
				// 1's.
				values.put("sim_id",(data.getState()==1)?getSubIdBySlot(0):getSubIdBySlot(1));
				ctx.getContentResolver().insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callRecods){
		if(callRecods==null)
			return;
		for (int i = 0; i < callRecods.size(); i++) {
			ExtendedCallRecord record = callRecods.get(i);
			ContentValues valuesRecord = new ContentValues();
			valuesRecord.put(CallLog.Calls.DATE, record.getDate());
			valuesRecord.put(CallLog.Calls.DURATION, record.getDuration());
			valuesRecord.put(CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
			valuesRecord.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
			valuesRecord.put(CallLog.Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
			valuesRecord.put(CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
			valuesRecord.put("raw_contact_id", record.getContact().getRawContactId());
			valuesRecord.put(CallLog.Calls.TYPE, record.getCallType());
			valuesRecord.put("raw_contact_id", record.getContact().getRawContactId());
			valuesRecord.put("type_five", 1);
			valuesRecord.put("str_five", record.getState());
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			long rowId = -1;
			rowId = db.insert("phone_intercept", null,
					valuesRecord);
		}
	}

	private Network mNetwork;
	private ConnectivityManager.NetworkCallback mNetworkCallback;
	//申请联网
	@Override
	public synchronized int newRequest() {
            connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A new request is made only when no callback is registered; resetLocked clears the
            // callback, which allows the next call to register again.
            if(mNetworkCallback==null){
                mNetworkCallback = new ConnectivityManager.NetworkCallback(){
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        mNetwork = network;
                        int b =0;
                        // Binding is tried up to 20 times, and each failed attempt calls
                        // newRequest again before retrying.
                        while(b<20) {
							netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
							if(!netWorkResult){
								newRequest();
								b++;
							}else{
								break;
							}
						}
						if(netWorkResult){
							netWorkresult=0;
						}else{
							netWorkresult=1;
						}

                    }

                    @Override
                    public void onLost(Network network) {
                        // On loss, the callback is unregistered and both fields are cleared, so
                        // the next newRequest starts a fresh request.
                        super.onLost(network);
                        mNetwork = network;
                        releaseRequest();
                        resetLocked();
                    }

                };
                try {
                    NetworkRequest networkRequest;
                    // When both cards are present, the request names the subscription of sim_card1
                    // so that MMS uses that card; otherwise any cellular MMS network is accepted.
                    if(getCurrentSimStatus()==23){
                       networkRequest = new NetworkRequest.Builder().
                                addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                               .setNetworkSpecifier(Long.toString(getSubIdBySlot(sim_card1)))
                                .build();
						Log.d("su", "NetworkCallbackListener.networkRequest========="+networkRequest.toString());
                    }else{
                        networkRequest = new NetworkRequest.Builder().
                                addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                                .build();
					}
                    connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // block until the callback has delivered a network
            while (mNetwork == null) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			return netWorkresult;
        }

	//释放请求
	@Override
	public void releaseRequest() {
		if (mNetworkCallback != null) {
			connectivityManager.unregisterNetworkCallback(mNetworkCallback);
		}
		resetLocked();
	}

	/**
	 * Clearing mNetwork makes the wait loop in newRequest block again on the next call until a new
	 * onAvailable arrives.
	 */
	private void resetLocked() {
		mNetworkCallback = null;
		mNetwork = null;
	}
	@Override
	public void destroy() {
	}

}
