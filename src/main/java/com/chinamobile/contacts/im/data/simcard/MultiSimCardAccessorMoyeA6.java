/*
 * Adapts the shared multi-SIM accessor to a dual-SIM handset family. Its framework exposes
 * slot-specific calls under names ending in MSMS, which are reached through reflection. Its call
 * log and message tables tag each row with a slot column whose name depends on the device model.
 * SIM presence is cached in two flags that simCardChangedCallback refreshes by polling each slot,
 * and placeCallEx, getCurrentSimStatus and the MMS network methods read those flags. sendMms
 * records the chosen SIM id in sim_card1, which checkNetWorker and the start, stop and route
 * methods then pass on, so sendMms has to run before them.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class MultiSimCardAccessorMoyeA6 extends MultiSimCardAccessor {

	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";

	/**
	 * Last SIM id handed to sendMms; checkNetWorker compares it with the slot ids below, and the
	 * MSMS network calls pass it as the SIM argument.
	 */
	private int sim_card1;
	/**
	 * Slot ids that hascard sets to 0 and 1; both stay 0 until the first SIM change callback, so
	 * before then getSimCardType can only match 0.
	 */
	private int sms_card1;
	private int sms_card2;
	/**
	 * Value sent as the linkID extra when placing a call on slot two; slot one uses 0.
	 */
	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;

	/**
	 * Slot column names: L1813 uses link_id, Lenovo S868t uses sim_id and other models use
	 * sim_index. The SMS and MMS names of each pair are the same string, so either one reads the
	 * same column.
	 */
	private static final String LINK_ID = "link_id"; 
	private static final String SMS_SIM_TYPE = "sim_index";
	private static final String MMS_SIM_TYPE = "sim_index";
	private static final String MMSLINK_ID = "link_id";
	private static final String SMS_SIM_ID = "sim_id";
	private static final String MMS_SIM_ID = "sim_id";
	private Context mContext;
	/**
	 * Both the standard and the vendor SIM state broadcasts go into the inherited filter, so a
	 * change reported through either can reach simCardChangedCallback.
	 */
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

	/**
	 * Presence flags per slot, false until hascard sees the ready state; every status check in
	 * this class reads these instead of asking the framework.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;

	public static int simslot = 0;

	public MultiSimCardAccessorMoyeA6(final Context context) {

		super(context);
		mContext = context;
		// The extra actions are added to the inherited filter before reloadSimCardFilter runs at
		// the end of the constructor.
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		mAllthreadConversation = MmsUris.ThreadIdUris.conversationUri.buildUpon().appendQueryParameter("simple", "true").build();
		reloadSimCardFilter();
	}

	@Override
	public boolean isNeedUseOldMMSProcess() {
		return true;
	}

	@Override
	@SuppressWarnings("static-access")
	public boolean isDualModePhone() {

		// 始终视为双卡手机
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Both branches yield true, so the result does not depend on whether the telephony service
		// exists; the lookup has no other effect.
		return mTelephonyManager == null ? true : true;
	}

	/**
	 * Refuses an empty number or a slot whose cached flag is false, logging the reason. Any simId
	 * other than SIM_CARD_ONE skips the slot-one check and is dialed with linkID 1; for example,
	 * SIM_CARD_TWO with slot two ready sends tel:number with linkID=1.
	 */
	@Override
	public void placeCallEx(final String number, final int simId) {

		if (TextUtils.isEmpty(number)) {
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}

		if (simId == SIM_CARD_ONE && !getSimCardOneStatus()) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
			return;
		}

		if (simId == SIM_CARD_TWO && !getSimCardTwoStatus()) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
			return;
		}
		int linkid = simId == SIM_CARD_ONE ? 0 : LENOVO_A278T_IDENTIFY_SIM_SLOT_2;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.fromParts("tel", number, null));
		intent.putExtra("linkID", linkid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Calls the hidden TelephonyManager.getDefaultSim(Context, int) by reflection, passing Fun
	 * through. Any failure, such as a missing method, is printed and -1 is returned.
	 */
	@SuppressWarnings("rawtypes")
	public int GetDefaultDataPhoneId(int Fun) {
		Class cls;
		int phoneid = -1;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			cls = telephonyManager.getClass();
			Class[] params = new Class[2];
			params[0] = Context.class;
			params[1] = int.class;
			Method getDefaultDataSimId = cls.getDeclaredMethod("getDefaultSim", params);
			phoneid = (Integer) getDefaultDataSimId.invoke(telephonyManager, new Object[] { mContext, Fun });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneid;
	}

	/**
	 * Reflection counterpart that calls setDefaultSim(Context, int, int); failures are only
	 * printed, so the caller gets no sign that the setting did not take.
	 */
	@SuppressWarnings({ "rawtypes" })
	public void SetDefaultDataPhoneId(int Fun, int phoneid) {
		Class cls;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			cls = telephonyManager.getClass();
			Class[] params = new Class[3];
			params[0] = Context.class;
			params[1] = int.class;
			params[2] = int.class;
			Method setDefaultDataPhoneId = cls.getDeclaredMethod("setDefaultSim", params);

			setDefaultDataPhoneId.invoke(telephonyManager, new Object[] { mContext, Fun, phoneid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole call log newest first and keeps one ExtendedCallRecord per normalized
	 * number, so each record holds the latest call's fields and later rows only raise its count.
	 * It rebuilds the shared weightMap along the way and sorts the result with callLogComparator.
	 * An exception ends the scan but still returns what was gathered.
	 */
	@Override
	public List<?> loadCallLogs(int calllogType, int limit) {
		final long startedAt = SystemClock.uptimeMillis();
		HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
		// weightMap is static and is cleared here, so it reflects only the most recent load.
		MultiSimCardAccessor.weightMap.clear();
		
		String model = getModel();
		
		final Map<String, ExtendedCallRecord> callsMap = new HashMap<String, ExtendedCallRecord>();
		// The slot value for each row comes from card_type unless the model uses link_id or
		// sim_id, and it becomes the record's state.
		String slot = "card_type";
		if (model.equals("L1813")) {
			slot = LINK_ID;
		} else if (model.equals("Lenovo S868t")) {
			slot = SMS_SIM_ID;
		}
		
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
			if (cursor != null && cursor.moveToFirst()) {
				 cursor.getColumnNames();
				 cursor.getColumnIndex("_id");
				 int num_index = cursor.getColumnIndex("number");
				 int date_index = cursor.getColumnIndex("date");
				 int duration_index = cursor.getColumnIndex("duration");
				 int type_index = cursor.getColumnIndex("type");
				 cursor.getColumnIndex("name");
				 int numbertype_index = cursor.getColumnIndex("numbertype");
				 int numberlabel_index = cursor.getColumnIndex("numberlabel");
				 cursor.getInt(5);
				 cursor.getInt(10);
				 // When the log has an m_content column, rows with a content or subject are
				 // skipped. Without that column both values stay null and every row is treated as
				 // a call.
				 int mContent_inex = cursor.getColumnIndex("m_content");
				int i = 0;
				 String number = null;
				 int type = 0;
				 String m_subject = null;
				 String m_content = null;
				while (true) {
					if (mContent_inex != -1) {
						m_content = cursor.getString(mContent_inex);
						String m_subject_index = cursor.getString(cursor.getColumnIndex("m_subject"));
						m_subject = m_subject_index;
					}

					if (m_content == null && m_subject == null) {
						number = cursor.getString(num_index);
						String normalized_number = CallLogQueryUtil.normalizeNumber(number);

						type = cursor.getInt(type_index);
						// The first sighting wins because rows arrive by date descending. i counts
						// only new numbers, so the limit caps distinct entries, not rows.
						if (!callsMap.containsKey(normalized_number)) {
							ExtendedCallRecord call = new ExtendedCallRecord();
							call.setSystemCallType(type);
							call.setNumber(number);
							call.setNumberLabel(cursor.getString(numberlabel_index));
							call.setNumberType(cursor.getInt(numbertype_index));
							call.setDate(cursor.getLong(date_index));
							call.setDuration(cursor.getLong(duration_index));
							int state = cursor.getInt(cursor.getColumnIndex(slot));
							if (model.equals("L1813")) {
								// On L1813 a link_id of 1 maps to state 2 and every other value
								// maps to 1.
								state = state == 1 ? 2 : 1;
							}
							call.setState(state);
							// A call whose _id is in the intercept map and whose type is incoming,
							// missed or 5 gets call type 105. The system type is still kept
							// through setSystemCallType.
							Integer interceptType = interceptMap != null ? interceptMap.get(cursor.getInt(cursor.getColumnIndex("_id"))) : null;
							if (interceptType != null && (type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.MISSED_TYPE || type == 5)) {
								call.setCallType(105);
							} else {
								call.setCallType(type);
							}
							callsMap.put(normalized_number, call);
							i++;
						} else {
							callsMap.get(normalized_number).setCount();
						}
						if (number != null) {
							// Weights are keyed by the raw number: incoming, missed and other
							// types add 1, outgoing adds 2. For example, rows outgoing, incoming,
							// missed for one number give 2, 3, 4.
							if (!MultiSimCardAccessor.weightMap.containsKey(number)) {
								switch (type) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									MultiSimCardAccessor.weightMap.put(number, 1);
									break;
								case CallLog.Calls.OUTGOING_TYPE:
									MultiSimCardAccessor.weightMap.put(number, 2);
									break;
								default:
									MultiSimCardAccessor.weightMap.put(number, 1);
									break;
								}
							} else {
								int oldWeight = 0;
								if (MultiSimCardAccessor.weightMap != null && MultiSimCardAccessor.weightMap.get(number) != null) {
									oldWeight = MultiSimCardAccessor.weightMap.get(number);
								}
								switch (type) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									MultiSimCardAccessor.weightMap.put(number, ++oldWeight);
									break;
								case CallLog.Calls.OUTGOING_TYPE:
									MultiSimCardAccessor.weightMap.put(number, oldWeight += 2);
									break;
								default:
									MultiSimCardAccessor.weightMap.put(number, ++oldWeight);
									break;
								}
							}
						}
					}
					// A negative limit means no cap. With limit 0 the first row is still handled
					// before the break; with limit 3 the scan stops right after the third new
					// number is added.
					if (limit >= 0 && i >= limit) {
						break;
					}

					if (!cursor.moveToNext()) {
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
		// The map values are copied to a list before the map is cleared; their order then comes
		// only from callLogComparator.
		final List<ExtendedCallRecord> retval = new ArrayList<ExtendedCallRecord>(callsMap.values());
		callsMap.clear();
		Collections.sort(retval, callLogComparator);
		final long finishedAt = SystemClock.uptimeMillis();
		Logger2.error(null, "loadCalls:size=" + retval.size() + ",durationMillis:" + (finishedAt - startedAt) + "/ms");

		return retval;
	}


	/**
	 * Slots one and two read from the adn provider path ending in 0 or 1 and filter by storage
	 * type '1' or '2'; any other id goes to the unsuffixed path. The caller must close the
	 * returned cursor.
	 */
	@Override
	protected Cursor getSimContactCursor(int simId) {

		Uri uri;
		switch (simId) {
		case SIM_CARD_ONE:
			uri = Uri.parse("content://icc/adn/0");
			break;
		case SIM_CARD_TWO:
			uri = Uri.parse("content://icc/adn/1");
			break;
		default:
			uri = Uri.parse("content://icc/adn");
			break;
		}
		if (simId == SIM_CARD_ONE) {

			return ctx.getContentResolver().query(uri, null, "sim_phone_storage_type='1'", null, null);
		} else if (simId == SIM_CARD_TWO) {

			return ctx.getContentResolver().query(uri, null, "sim_phone_storage_type='2'", null, null);
		} else {
			return ctx.getContentResolver().query(uri, null, "sim_phone_storage_type!='1'andsim_phone_storage_type!='2'", null, null);
		}

	}

	/** 导入SIM卡联系人到系统 */
	@Override
	public void importSimContacts(int simId) {
		// Any simId other than SIM_CARD_ONE is read as slot two. Each row is imported by name and
		// number through actuallyImportOneSimContact; a row that throws is printed and the loop
		// moves to the next one.
		Uri uri = Uri.parse("content://icc/adn");
		Uri uri1;
		Cursor cursor = null;
        if (simId == SIM_CARD_ONE) {
            uri1 = Uri.parse("content://icc/adn/0");
            cursor = ctx.getContentResolver().query(uri1, null,
                    "sim_phone_storage_type='1'", null, null);
        } else {
            uri1 = Uri.parse("content://icc/adn/1");
            cursor = ctx.getContentResolver().query(uri1, null,
                    "sim_phone_storage_type='2'", null, null);
        }
		List<ContactRecord2> list = new ArrayList<ContactRecord2>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex("_id");
				int nameIndex = cursor.getColumnIndex("name");
				int numIndex = cursor.getColumnIndex("number");
				do {
					try {
						String id = cursor.getString(idIndex);
						String name = cursor.getString(nameIndex);
						String number = cursor.getString(numIndex);
						actuallyImportOneSimContact(ctx.getContentResolver(),
								name, number);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
                closeCursor(cursor);
			}
		}

	}
	/**
	 * An sms transport reads the slot-one column and anything else reads the slot-two column.
	 * Because both names in each pair are equal, the same column is read either way. A missing
	 * column or a null transport type returns -1 from the catch.
	 */
	@Override
	public int getConversationPhoneType(final Cursor cursor) {

		try {
			String id = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
			if (id.equals("sms")) {
				return getPhoneTypeByDb(cursor, SIM_CARD_ONE);
			} else {
				return getPhoneTypeByDb(cursor, SIM_CARD_TWO);
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Passes all parts and the joined text to the hidden SmsManager.sendMultipartTextMessageMSMS,
	 * with phoneId as the slot; only IllegalArgumentException is caught here.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void sendSms(String number, final ArrayList<String> texts, final String textAll,
			final ArrayList<PendingIntent> sentIntentList, final ArrayList<PendingIntent> deliveryIntentList, int phoneId)
	{

		try {
			Class[] paramTypes = { String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class };
			ReflectHelper.callDeclaredMethod(SmsManager.getDefault(), "sendMultipartTextMessageMSMS", paramTypes,
					new Object[] { number, textAll, texts, sentIntentList, deliveryIntentList, phoneId });

		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		}
	}

	// MMS
	@Override
	@SuppressWarnings("rawtypes")
	public void sendMms(SendReq sendReq, int sim_id) {
		// Only records the SIM; no message is sent here. The stored id is what checkNetWorker and
		// the MSMS network calls use afterwards. For the two K-Touch models it also becomes the
		// preferred data subscription through MSimTelephonyManager.
		sim_card1 = sim_id;

		Logger2.debug("su", "sendMms=----sim_card1-->>>" + sim_card1);

		if (model.equals("K-Touch Tou ch3c") || model.equals("K-Touch Tou ch 2c")) {
			try {
				Class clsMSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
				Class[] params = new Class[0];
				Class[] params1 = new Class[1];
				params1[0] = int.class;
				Object[] values = new Object[1];
				values[0] = sim_card1;

				Object msimTelephonyManager = ReflectHelper.callStaticMethod(clsMSimTelephonyManager, "getDefault", params, new Object[0]);
				ReflectHelper.callDeclaredMethod(msimTelephonyManager, "setPreferredDataSubscription", params1, values);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the flag cached by the last hascard poll, not a live query, so it is false before
	 * any SIM change callback.
	 */
	@Override
	public boolean getSimCardOneStatus() {
		return mSimSlot1State;
	}

	@Override
	public boolean getSimCardTwoStatus() {
		return mSimSlot2State;
	}
	
	/**
	 * Unlike loadCallLogs, returns every call for one number without folding, or null when nothing
	 * matches or the query throws. The column array fixes the positions read below: 0 label, 3
	 * number, 4 type, 5 date, 6 number type, 9 duration, 10 slot, 11 _id.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List<?> loadCallLogsByNumber(final int calllogType,final String number
			) {
		final long startedAt = SystemClock.uptimeMillis();
		String slot = "card_type";
		if (model.equals("L1813")) {
			slot = LINK_ID;
		} else if (model.equals("Lenovo S868t")) {
			slot = SMS_SIM_ID;
		}
		ArrayList<ExtendedCallRecord> callList = null;
		try {
			HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
			
			ArrayList<ArrayList<Object>> list = CallLogQueryUtil.query(mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null, "number,?)",
					new String[] { number }, "date DESC", number, "number", new String[] { "numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date",
							"numbertype", "name", "new", "duration", slot, "_id" }, new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 });
			if (list != null && list.size() > 0) {
				ExtendedCallRecord call;
				callList = new ArrayList<ExtendedCallRecord>();
				Iterator<ArrayList<Object>> iterator = list.iterator();
				while (iterator.hasNext()) {
					ArrayList<Object> cursorItem = iterator.next();
					call = new ExtendedCallRecord();
					call.setCallerId((Integer) cursorItem.get(11));
					call.setNumber((String) cursorItem.get(3));
					call.setNumberLabel((String) cursorItem.get(0));
					call.setNumberType((Integer) cursorItem.get(6));
					call.setDate((Long) cursorItem.get(5));
					int type = (Integer) cursorItem.get(4);
					call.setSystemCallType(type);
					int state = (Integer) cursorItem.get(10);
					// Outside L1813 any slot value other than 2 becomes state 1; for example, 0
					// and 1 both give 1.
					if (model.equals("L1813")) {
						state = state == 1 ? 2 : 1;
					} else {
						state = state == 2 ? 2 : 1;
					}
					call.setState(state);
					
					// Same intercept rule as in loadCallLogs, looked up by the row's _id.
					Integer interceptType = interceptMap != null ? interceptMap.get(cursorItem.get(11)) : null;
					if (interceptType != null && (type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.MISSED_TYPE || type == 5)) {
						call.setCallType(105);
					} else {
						call.setCallType(type);
					}
					call.setDuration((Long) cursorItem.get(9));
					callList.add(call);
				}
			}
		} catch (Exception e) {
			Logger2.error(TAG, e.toString());
		}
		return callList;

	}

	/* 监听移动设备的变化广播 */
	@Override
	protected void simCardChangedCallback(Intent intent) {
		// After the base handling, both slots are polled again so the cached flags match the new
		// SIM state.
		super.simCardChangedCallback(intent);

		hascard(0);
		hascard(1);
		
	}

	/**
	 * Asks the hidden getSimStateMSMS for slot i. State 1 matches TelephonyManager's absent
	 * constant and clears the slot's flag, and 5 matches its ready constant and sets it. Any other
	 * state leaves the flag as it was. The method also fixes the slot ids to 0 and 1.
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	private void hascard(int i) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		Class[] params1 = new Class[1];
		params1[0] = int.class;
		Object[] values = new Object[1];
		values[0] = i;
		Class[] param = new Class[0];
		Class c = tm.getClass();
		Object tClass = ReflectHelper.callStaticMethod(c, "getDefault", param, new Object[0]);

		int sim = (Integer) ReflectHelper.callDeclaredMethod(tm, "getSimStateMSMS", params1, values);
		if (sim == 1) {
			if (i == 0)
				mSimSlot1State = false;
			if (i == 1)
				mSimSlot2State = false;
		}

		if (sim == 5) {
			if (i == 0)
				mSimSlot1State = true;
			if (i == 1)
				mSimSlot2State = true;
		}

		sms_card2 = 1;
		sms_card1 = 0;
	}

	/**
	 * Any slot other than SIM_CARD_TWO, an invalid one included after the log line, gets
	 * sms_card1.
	 */
	@Override
	public int getPhoneTypeBySlot(int slotid) {

		if ((slotid != SIM_CARD_ONE) && (slotid != SIM_CARD_TWO)) {
			Logger2.error(LOG_TAG, "ERROR param");
		}

		return slotid == SIM_CARD_TWO ? sms_card2 : sms_card1;
	}

	/**
	 * sti is compared by equals with the boxed slot id, so only an Integer equal to 0 or 1
	 * matches. For example, Integer 1 gives 2, while a Long 1 or any other value gives 0x0b.
	 */
	@Override
	public int getSimCardType(Object sti) {

		return sti.equals(sms_card1) ? 1 : sti.equals(sms_card2) ? 2 : 0x0b;
	}

	/**
	 * Builds in-memory records from the SIM cursor, with ids that fall by one per row. Blank names
	 * become 未命名, spaces are stripped, and the pinyin index is built from the final display name.
	 * The cursor is closed in finally, and a failure keeps the rows added so far.
	 */
	@Override
	public ContactList2 loadSimContactList(int type) {
		Cursor contactCursor = getSimContactCursor(type);
		ContactList2 card = new ContactList2();
		if (contactCursor != null) {
			try {
				int id = -1;
				if (type == SIM_CARD_ONE) {// 卡1的联系人id从-1001开始递减，其余从-1开始
					id = -1001;
				}
				int nameColumn = contactCursor.getColumnIndex("name");
				int numberColumn = contactCursor.getColumnIndex("number");
				while (contactCursor.moveToNext()) {
					String name = contactCursor.getString(nameColumn);
					String number = contactCursor.getString(numberColumn);
					ContactRecord2 rec = new ContactRecord2();
					rec.setContactId(id);
					rec.setRawContactId(id);
					if (TextUtils.isEmpty(name)) {
						rec.setDisplayName("未命名");
					} else {
						rec.setDisplayName(name.replace(" ", ""));
					}
					rec.setExtra(PinyinIndex.build(rec.getDisplayName()));// 设置extra，创建拼音
					ActivatableItem item = new ActivatableItem();
					item.setValue(number);
					rec.addPhone(item);
					rec.setPhoneNumber(number);
					rec.setAccountType("ACCOUNT_SIM_CONTACT");
					rec.setKind(type);
					card.add(rec);
					id--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(contactCursor);
			}
		}
		return card;

	}

	/**
	 * Accepts null and swallows any failure from close.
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

	/** 获取当前双卡状态 */
	@Override
	public int getCurrentSimStatus() {
		boolean simOneState = getSimCardOneStatus();
		boolean simTwoState = getSimCardTwoStatus();
		// Codes: 21 when only slot one's flag is set, 22 only slot two, 23 both, 24 neither. The
		// MMS network start and stop methods test for 23.
		int currentState = 24;
		if (simOneState && !simTwoState) {
			currentState = 21;
		} else if (simTwoState && !simOneState) {
			currentState = 22;
		} else if (simOneState && simTwoState) {
			currentState = 23;
		}
		return currentState;
	}

	/**
	 * Writes realSubId into the model's slot column. Since L1813 uses link_id for both slots and
	 * elsewhere the paired names are equal, mSlot only decides whether anything is written; other
	 * values write nothing.
	 */
	@Override
	public void setSimCardForMsg(ContentValues values, int realSubId, int mSlot) {

		if (mSlot == SIM_CARD_ONE) {
			if (model.equals("L1813")) {
				values.put(LINK_ID, realSubId);
			} else if (model.equals("Lenovo S868t")) {
				values.put(SMS_SIM_ID, realSubId);
			} else {
				values.put(SMS_SIM_TYPE, realSubId);
			}
		} else if (mSlot == SIM_CARD_TWO) {
			if (model.equals("L1813")) {
				values.put(LINK_ID, realSubId);
			} else if (model.equals("Lenovo S868t")) {
				values.put(MMS_SIM_ID, realSubId);
			} else {
				values.put(MMS_SIM_TYPE, realSubId);
			}
		}

	}
	/**
	 * Reads the model's slot column for either slot and returns -1 for any other type.
	 * getColumnIndexOrThrow raises IllegalArgumentException when the column is missing, which
	 * getConversationPhoneType turns into -1.
	 */
	@Override
	public int getPhoneTypeByDb(Cursor cursor, int type) {

		int phoneType = 0;
		if (type == SIM_CARD_ONE) {
			if(model.equals("L1813")){
				phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(LINK_ID));
			}else if(model.equals("Lenovo S868t")){
				phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_ID));		
			}else{
				phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
			}
		}

		else if (type == SIM_CARD_TWO) {
			if(model.equals("L1813")){
				phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(LINK_ID));
			}else if(model.equals("Lenovo S868t")){
				phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_ID));
			}else{
				phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
			}
		}

		else {
			phoneType = -1;
		}

		return phoneType;
	}

	/**
	 * Returns a copy two entries longer with the model's slot column names appended. On every
	 * model the two names are the same string; for example, [a, b] becomes [a, b, sim_index,
	 * sim_index] by default.
	 */
	@Override
	public String[] builderProject(String[] projection) {

		final String[] newProjection = new String[projection.length + 2];

		System.arraycopy(projection, 0, newProjection, 0, projection.length);

		if(model.equals("L1813")){
			newProjection[projection.length] = LINK_ID;
			newProjection[projection.length + 1] = LINK_ID;
		}else if(model.equals("Lenovo S868t")){
			newProjection[projection.length] = SMS_SIM_ID;
			newProjection[projection.length + 1] = MMS_SIM_ID;
		}else{
			newProjection[projection.length] = SMS_SIM_TYPE;
			newProjection[projection.length + 1] = MMS_SIM_TYPE;
		}
		return newProjection;
	}

	/**
	 * The network type looked up depends on which slot id sim_card1 matches, so sendMms must have
	 * set it. If it matches neither, info stays null and the result is false. An
	 * IllegalArgumentException from getNetworkInfo is printed and also ends in false.
	 */
	@Override
	@SuppressWarnings({ "rawtypes" })
	public boolean checkNetWorker(Object networktype) {

		int simOneNetworkType;
		int simTwoNetworkType;
		if(model.equals("Lenovo S868t")){
			simOneNetworkType = 2;
			simTwoNetworkType = 2;
		}else{
			simOneNetworkType = 11;
			simTwoNetworkType = 12;
		}
		
		NetworkInfo info = null;

		try {
			ConnectivityManager mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (sim_card1 == sms_card1) {
				info = mCM.getNetworkInfo(simOneNetworkType);
			}
			if (sim_card1 == sms_card2) {
				info = mCM.getNetworkInfo(simTwoNetworkType);
			}

			if (info == null)
				return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return info != null && info.isAvailable();
	}

	/**
	 * Uses a ConnectivityManager fetched from the context. With both slot flags set, or on L1813
	 * or S868t, the MSMS variant enables MMS on sim_card1; otherwise the inherited helper makes
	 * the plain call.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int startUsingNetworkFeature(ConnectivityManager connMgr) {

		ConnectivityManager mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		int value =0;
		if(getCurrentSimStatus() == 23 || model.equals("L1813") || model.equals("Lenovo S868t")){
			Class[] paramTypes = new Class[3];
			paramTypes[0] = int.class;
			paramTypes[1] = String.class;
			paramTypes[2] = int.class;
			value = (Integer) ReflectHelper.callDeclaredMethod(mCM, "startUsingNetworkFeatureMSMS", paramTypes, new Object[] { 0, "enableMMS", sim_card1 });
		}else{
			value = ConnectivityManagerStartUsingNetworkFeature(mCM, 0, "enableMMS");
		}
		return value;
		
	}

	/**
	 * Takes the MSMS route with sim_card1 only when both slot flags are set or the model is S868t;
	 * every other case goes through the inherited helper.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void stopUsingNetworkFeature(ConnectivityManager connMgr) {
		ConnectivityManager mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(getCurrentSimStatus() == 23 || model.equals("Lenovo S868t")){
			Class[] paramTypes = new Class[3];
			paramTypes[0] = int.class;
			paramTypes[1] = String.class;
			paramTypes[2] = int.class;
			ReflectHelper.callDeclaredMethod(mCM, "stopUsingNetworkFeatureMSMS", paramTypes, new Object[] { 0, "enableMMS", sim_card1 });
		}else{
			ConnectivityManagerStopUsingNetworkFeature(mCM, 0, "enableMMS");
		}
		
	}

	/**
	 * S868t asks requestRouteToHostMSMS with sim_card1, and other models use the inherited
	 * requestRouteToHost. Both pass network type 2 and the host, and a false result becomes an
	 * IOException naming the host.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void ensureRouteToHost(ConnectivityManager connMgr, int host) throws IOException {
		
		if (model.equals("Lenovo S868t")) {
			Class[] paramTypes = new Class[3];
			paramTypes[0] = int.class;
			paramTypes[1] = int.class;
			paramTypes[2] = int.class;
			Boolean success = (Boolean) ReflectHelper.callDeclaredMethod(connMgr, "requestRouteToHostMSMS", paramTypes, new Object[] { 2, host, sim_card1 });
			if (!success) {
				throw new IOException("Cannot establish route to proxy " + host);
			}
		}else{
			boolean success = requestRouteToHost(connMgr, 2, host);
			if (!success) {
				throw new IOException("Cannot establish route to proxy " + host);
			}
		}
		
		
	}
	
	/**
	 * Inserts each record back into the system call log, writing the slot state into the model's
	 * column. A null list or a failed insert lands in the catch and stops the remaining rows.
	 */
	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> callLogList) {
		Logger2.error(TAG,"insertSystemCalls");
		Uri URI_CallLog = CallLog.Calls.CONTENT_URI;
		try {
			for (int i = 0; i < callLogList.size(); i++) {
				ExtendedCallRecord call = callLogList.get(i);
				ContentValues values = new ContentValues();
				// The phone number goes to number and the display name goes to name, in the same
				// way insertPrivacySpaceCalllog uses.
				values.put("number", call.getContact().getNumber());
				values.put("date", call.getDate());
				values.put("type", call.getCallType());
				values.put("date", call.getDate());
				values.put("duration", call.getDuration());
				values.put("name",call.getContact().getDisplayName());
				values.put("numberlabel", call.getNumberLabel());
				values.put("numbertype", call.getNumberType());
				if(model.equals("L1813")){
					// On L1813 the state is written back as link_id, with state 2 stored as 1 and
					// any other state as 0.
					values.put(LINK_ID, call.getState() == 2 ? 1:0);
				}else if(model.equals("Lenovo S868t")){
					values.put(SMS_SIM_ID, call.getState());
				}else{
					values.put(SMS_SIM_TYPE, call.getState());
				}
				ctx.getContentResolver().insert(URI_CallLog, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null, so callers must handle a missing list.
	 */
	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}
	
	/**
	 * Stores each record in the app's phone_intercept table rather than the system log, with
	 * type_five set to 1 and str_five holding the slot state. A null list returns at once; insert
	 * errors are not caught here.
	 */
	@Override
	public void insertPrivacySpaceCalllog(
			ArrayList<ExtendedCallRecord> callLogList) {
		if (callLogList == null) {
			return;
		}
		for (int i = 0; i < callLogList.size(); i++) {
			ExtendedCallRecord call = callLogList.get(i);
			ContentValues values = new ContentValues();
			values.put("date", call.getDate());
			values.put("duration",
					call.getDuration());
			values.put("name", call.getContact()
					.getDisplayName());
			values.put("number", call.getContact()
					.getNumber());
			values.put("numberlabel",
					call.getNumberLabel());
			values.put("numbertype",
					call.getNumberType());
			values.put("raw_contact_id", call
					.getContact().getRawContactId());
			values.put("type", call.getCallType());
			values.put("raw_contact_id", call
					.getContact().getRawContactId());
			values.put("type_five", 1);
			values.put("str_five", call.getState());
			DatabaseHelper.getDatabase().insert(
					"phone_intercept", null,
					values);
		}
	}

	@Override
	public void destroy() {
	}

}
