/*
 * Adapts dual-SIM operations to handsets that expose multi-SIM telephony only through reflection
 * or vendor columns. Per device model, it chooses which call-log column, intent extra or message
 * column identifies a card. Slot presence is kept in two flags that simCardChangedCallback
 * refreshes through hascard. Those flags feed getCurrentSimStatus, which sendSms and sendMms use
 * to route traffic. sendMms records the chosen card in sim_card1, and checkNetWorker and
 * startUsingNetworkFeature later read it. hascard also fixes sms_card1 and sms_card2, the slot
 * numbers that getPhoneTypeBySlot and getSimCardType translate to and from card 1 and card 2.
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
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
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
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class extends MultiSimCardAccessor and relies on fields it does not declare (model, ctx,
 * filter, weightMap, callLogComparator, TAG, mAllthreadConversation), so those come from the base
 * class.
 */
@NBSInstrumented
public class MultiSimCardAccessorQualcomm extends MultiSimCardAccessor {
	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
	/**
	 * Slot numbers standing for card 1 and card 2. They stay -1 until hascard first runs; after
	 * that they are 0 and 1, or 1 and 2 on four listed models.
	 */
	private int sms_card1 = -1;
	private int sms_card2 = -1;
	/**
	 * Card chosen by the latest sendMms call, possibly shifted down by one for some models.
	 * checkNetWorker and startUsingNetworkFeature read this value rather than their own arguments.
	 */
	private int sim_card1;
	/**
	 * SMS and MMS rows both name the card in the same sub_id column. Off the two-model branch,
	 * setSimCardForMsg, getPhoneTypeByDb and builderProject all use these constants.
	 */
	private static final String SMS_SIM_TYPE = "sub_id";
	private static final String MMS_SIM_TYPE = "sub_id";
	/**
	 * Both SIM-change actions are added to the inherited filter in the constructor.
	 */
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	// lenovo A278T 双卡拓展广播的action
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	// lenovo A278T双卡广播标识 第一张卡的标识
	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_1 = 0;
	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;
	/**
	 * Presence flags for slot 0 and slot 1. A flag becomes true only when hascard sees
	 * SIM_STATE_READY and false on ABSENT or UNKNOWN; any other state leaves it as it was.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	private String LENOVO_A278T_CALL_LOGS_TYPE = "phone_type";
	/**
	 * Columns used by the two-model branch: the SMS one holds a serial-plus-subscriber string, the
	 * MMS one the raw card value.
	 */
	private static final String LG_D728rd_SMS_SIM_TYPE = "sms_imsi_data";
	private static final String LG_D728rd_MMS_SIM_TYPE = "imsi_data";
	private Context mContext ;
	/**
	 * constructor
	 */
	public MultiSimCardAccessorQualcomm(Context context) {
		super(context);
		mContext = context;
		// Both actions are on the filter before reloadSimCardFilter runs at the end of the
		// constructor, so that call sees the standard and the extended SIM-change broadcast.
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		// Action for Lenovo A278T's extended sim change
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		// The conversation thread list is queried with simple=true appended to the thread-id URI.
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
						.appendQueryParameter("simple", "true").build();
		reloadSimCardFilter();
	}

	/**
	 * @see MultiSimCardAccessor#isDualModePhone()
	 */
	@Override
	public boolean isDualModePhone() {
		// Reports dual mode in every case; the TelephonyManager lookup has no effect on the
		// result.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService((Context.TELEPHONY_SERVICE));
		boolean ret = true;
		return ret;

	}

	@Override
	public void placeCallEx(String number, int sim_card) {
		// An empty number, or a slot whose presence flag is false, is logged and the call is
		// dropped without starting any activity.
		if (TextUtils.isEmpty(number)) {
			LogUtils.error("MultiSimCardAccessorHtc802t", "ERROR PARAM");
			return;
		}
		if (sim_card == 1 && !getSimCardOneStatus()) {
			LogUtils.error("MultiSimCardAccessorHtc802t",
					"ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
			return;
		}
		if (sim_card == 2 && !getSimCardTwoStatus()) {
			LogUtils.error("MultiSimCardAccessorHtc802t",
					"ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
			return;
		}
		// Card 1 maps to slot 0 and every other value to slot 1. For example, sim_card 2 gives
		// slotType 1.
		int slotType = (sim_card == 1) ? 0 : 1;
		// Three listed models receive the slot through three extras at once, with the slot forced.
		// Two other models get a subscription extra on a tel: URI built by hand. Every remaining
		// model gets subscription on a URI from fromParts.
		if (model.equals("Lenovo K920") || model.equals("Lenovo A768t")||model.equals("Lenovo Z2")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.fromParts("tel", number, null));
			intent.putExtra("SPECIFIED_SUB", slotType);
			intent.putExtra("com.android.phone.extra.slot", slotType);
			intent.putExtra("com.android.phone.force.slot", true);
			// NEW_TASK is required because mContext is not guaranteed to be an activity, and
			// starting an activity from a non-activity context needs it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent); 
		}else if(model.equals("LG-D728")||model.equals("LG-D858")){
			StringBuilder sb = new StringBuilder();
	        sb.append("tel:");
	        sb.append(number.toString());
	        Uri uri = Uri.parse(sb.toString());
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			intent.putExtra("subscription", slotType);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent); 
		} else {
			Intent intent = new Intent("android.intent.action.CALL");
			intent.setData((Uri.fromParts("tel", number, null)));
			intent.putExtra("subscription", slotType);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent); 
		}
	}

	/**
	 * Calls TelephonyManager.getDefaultSim(Context, int) by reflection and returns its result. If
	 * the method is missing, or anything else fails, the exception is printed and -1 is returned.
	 */
	public int GetDefaultDataPhoneId(int service) {
		int SmsSimId =-1;
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService((Context.TELEPHONY_SERVICE));
			Class[] types = new Class[] { Context.class, int.class };
			Method getstrO = tm.getClass().getDeclaredMethod(
					"getDefaultSim", types);
			SmsSimId = (Integer) getstrO.invoke(tm, mContext, service);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SmsSimId;
	}

	/**
	 * Reflective counterpart of GetDefaultDataPhoneId that calls setDefaultSim(Context, service,
	 * phone). Failures are printed and otherwise ignored.
	 */
	public void SetDefaultDataPhoneId(int Service, int Phone) {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService((Context.TELEPHONY_SERVICE));
			Class[] types = new Class[] { Context.class, int.class, int.class };
			Method getstrO = tm.getClass().getDeclaredMethod("setDefaultSim",
					types);
			getstrO.invoke(tm, mContext, Service, Phone);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * load call logs
	 */
	@Override
	@SuppressWarnings("deprecation")
	public List<?> loadCallLogs(int skip, int max) {
		
		// Builds one ExtendedCallRecord per normalized number from the call log, newest first. The
		// first row met for a number, which is its latest call, supplies the record; later rows
		// only raise its count. max limits distinct numbers, not rows, and a negative max reads
		// the whole log.
		List<ExtendedCallRecord> list = null;
		Cursor cursor = null;
		
		long beforeLoadTime = SystemClock.uptimeMillis();
				// Map keyed by call-log _id; a hit marks that row as intercepted.
				HashMap<Integer, Integer> map = PhoneInterceptDBManager
						.getInterceptMapWithCallID();

		// weightMap is cleared because each load re-accumulates weights from the rows it visits.
		weightMap.clear();
		String model = getModel();
		Map<String, ExtendedCallRecord> results = new HashMap<String, ExtendedCallRecord>();
		int count = 0;
		// The card column defaults to simid. The first list of models uses subscription, one model
		// uses mode_id, and two use iccid.
		String SIM = "simid";
		//watch out m标部分手机
		if (model.equals("HUAWEI G525-U00") || model.equals("K-Touch Tou ch3c") || model.equals("K-Touch Tou ch 2c") || model.equals("K-Touch Tou ch 5c") 
				|| model.equals("K-Touch M1")|| model.equals("K-Touch L830") || model.equals("K-Touch L820c")   || model.equals("HUAWEI Z100-TL00")
				|| model.equals("K-Touch NJ1")|| model.equals("K-Touch M6")|| model.equals("ZTE Q2-T")|| model.equals("HUAWEI G7-TL00")
				|| model.equals("E100-TL00M")|| model.equals("GN715") || model.equals("Bella-TL00")) {
			SIM = "subscription";
		}
		if (model.equals("ZTE Q2S-T")) {
			SIM = "mode_id";
		}
		if(model.equals("LG-D728")||model.equals("LG-D858")){
			SIM = "iccid";
		}
		
		String m_content = null;
		String m_subject = null;
		try {
			cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					null, null, null, "date DESC");
						cursor.moveToFirst();

			// Column indexes are looked up by name once, before the loop.
			if (cursor != null && cursor.moveToFirst()) {
				cursor.getColumnNames();
				int id2 = cursor.getColumnIndex("_id");
				int number1 = cursor.getColumnIndex("number");
				int date1 = cursor.getColumnIndex("date");
				int duration1 = cursor.getColumnIndex("duration");
				int type1 = cursor.getColumnIndex("type");
				int cached_name1 = cursor.getColumnIndex("name");
				int cached_number_type1 = cursor
						.getColumnIndex("numbertype");
				int cached_number_lable1 = cursor
						.getColumnIndex("numberlabel");
				int new1 = cursor.getInt(5);
				int simId = cursor.getInt(10);

				
				int m_col = cursor.getColumnIndex("m_content");

				do {
					// If the m_content column is absent, both fields stay null. If it is present,
					// a non-null content or subject skips the row, so the row creates no record
					// and adds no weight; continue still advances the cursor through the loop
					// condition.
					if (m_col != -1) {
						m_content = cursor.getString(m_col);
						m_subject = cursor.getString(cursor.getColumnIndex("m_subject"));
					}
					if (m_content != null || m_subject != null) {
						continue;
					}
					String callLogNumber = cursor.getString(number1);
					// Records are grouped by normalized number, so differently formatted forms of
					// one number share a record. weightMap, by contrast, is keyed by the raw
					// number.
					String normalizedNumber = CallLogQueryUtil
							.normalizeNumber(callLogNumber);
					int callRecordType = cursor.getInt(type1);
					if (!results.containsKey(normalizedNumber)) {
						ExtendedCallRecord record = new ExtendedCallRecord();
						record.setNumber(callLogNumber);
						String numberLabel = cursor
								.getString(cached_number_lable1);
						record.setNumberLabel(numberLabel);
						record.setNumberType(cursor
								.getInt(cached_number_type1));
						record.setDate(cursor.getLong(date1));
						record.setDuration(cursor.getLong(duration1));
						int callStatus = cursor.getInt(cursor.getColumnIndex(SIM));
						// Converts the slot value to the 1/2 state used elsewhere. On this model
						// list, 1 becomes state 2 and anything else state 1. On one model only 2
						// becomes state 2. On two models the column holds a card serial, and a
						// match with getSimSerialNumber(1) gives state 2. Elsewhere the raw value
						// is stored.
						if (model.equals("HUAWEI G525-U00")
								|| model.equals("K-Touch Tou ch3c")
								|| model.equals("K-Touch Tou ch 2c")
								|| model.equals("K-Touch M1")
								|| model.equals("K-Touch L830")
								|| model.equals("K-Touch Tou ch 5c")
								|| model.equals("K-Touch L820c")
								|| model.equals("ZTE Q2S-T")
								|| model.equals("HUAWEI Z100-TL00")
								|| model.equals("K-Touch NJ1")
								|| model.equals("K-Touch M6")
								|| model.equals("ZTE Q2-T")
								|| model.equals("HUAWEI G7-TL00")
								|| model.equals("K-Touch M6")
								|| model.equals("ZTE Q2-T")
								|| model.equals("E100-TL00M")
								|| model.equals("GN715")
								|| model.equals("Bella-TL00")) {// m标卡1 0为卡1 1为卡2
							record.setState(callStatus == 1 ? 2 : 1);
						} else if (model.equals("Lenovo Z2")) {
								record.setState(callStatus == 2 ? 2 : 1);
						}else if(model.equals("LG-D728")||model.equals("LG-D858")){
							String simCardOne = getSimSerialNumber(1);
							if (simCardOne != null && simCardOne.equals(cursor.getString(cursor.getColumnIndex(SIM)))) {
								record.setState(2);
							} else {
								record.setState(1);
							}
						}else {
							record.setState(callStatus);
						}
						// Intercepted calls get call type 105 instead of the system type.
						Integer intercept_type = null;
						if (null != map) {
							intercept_type = map.get(cursor.getInt(cursor.getColumnIndex("_id")));
						}
						if (null != intercept_type) {
							record.setCallType(105);
						} else {
							record.setCallType(callRecordType);
						}

						results.put(normalizedNumber, record);
						count++;
					} else {
						// A repeat row only increments the existing record's count; the record
						// keeps the date of the newest call.
						results.get(normalizedNumber).setCount();
					}
					if (callLogNumber != null) {

						// Weight per call: incoming, missed and other types add 1, outgoing adds
						// 2. Three outgoing calls and one missed call to a number give a weight of
						// 3×2+1 = 7.
						if (!weightMap.containsKey(callLogNumber)) {
							switch (callRecordType) {
							case CallLog.Calls.INCOMING_TYPE:
							case CallLog.Calls.MISSED_TYPE:
								weightMap.put(callLogNumber, 1);
								break;
							case CallLog.Calls.OUTGOING_TYPE:
								weightMap.put(callLogNumber, 2);
								break;
							default:
								weightMap.put(callLogNumber, 1);
							}
						} else {
							int value = 0;
							if (weightMap != null) {
								Integer value2 = weightMap
										.get(callLogNumber);
								if (value2 != null) {
									value = value2;
								}
							}
							switch (callRecordType) {
							case CallLog.Calls.INCOMING_TYPE:
							case CallLog.Calls.MISSED_TYPE:
								weightMap.put(callLogNumber,
										value + 1);
								break;
							case CallLog.Calls.OUTGOING_TYPE:
								weightMap.put(callLogNumber,
										value + 2);
								break;
							default:
								weightMap.put(callLogNumber,
										value + 1);
							}
						}
					}

				} while ((max < 0 || count < max) && cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any failure ends the scan, and the records gathered so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Records are copied out and ordered by the inherited callLogComparator. The load time is
		// then logged.
		list = new ArrayList<ExtendedCallRecord>(results.values());
		results.clear();
		Collections.sort(list, callLogComparator);
		final long durationMillis = SystemClock.uptimeMillis()
				- beforeLoadTime;
		LogUtils.error(null, "loadCalls:size=" + list.size()
				+ ",durationMillis:" + durationMillis + "/ms");
		return list;
	}

	/**
	 * Gets the MSimTelephonyManager singleton by reflection and asks it for the SIM serial of the
	 * given subscription. If that class does not exist, null is returned.
	 */
	private String getSimSerialNumber(int SubscriptionId) {
		Class cl;
		try {
			cl = Class.forName("android.telephony.MSimTelephonyManager");
			Class[] getDefaultTypes = new Class[] {};
			Object[] getDefaultParams = new Object[] {};
			Object MSimTelephonyManager = ReflectHelper.callStaticMethod(cl,
					"getDefault", getDefaultTypes, getDefaultParams);
			Class[] types = new Class[] { int.class };
			Object[] params = new Object[] { SubscriptionId };

			Object serialNumber = ReflectHelper.callDeclaredMethod(
					MSimTelephonyManager, "getSimSerialNumber", types, params);
			return (String) serialNumber;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * Same reflective path as getSimSerialNumber, but returns the subscriber id of the
     * subscription.
     */
    private String getSubscriberId(int SubscriptionId) {
		Class cl;
		try {
			cl = Class.forName("android.telephony.MSimTelephonyManager");
			Class[] getDefaultTypes = new Class[] {};
			Object[] getDefaultParams = new Object[] {};
			Object MSimTelephonyManager = ReflectHelper.callStaticMethod(cl,
					"getDefault", getDefaultTypes, getDefaultParams);
			Class[] types = new Class[] { int.class };
			Object[] params = new Object[] { SubscriptionId };

			Object serialNumber = ReflectHelper.callDeclaredMethod(
					MSimTelephonyManager, "getSubscriberId", types, params);
			return (String) serialNumber;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected Cursor getSimContactCursor(int sim) {
		// Slots 1 and 2 read the iccmsim adn tables and any other value reads the single-SIM icc
		// table. The index selections apply only to slots 1 and 2.
		Uri uri = null;

		switch (sim) {
		case 1:
			uri = Uri.parse("content://iccmsim/adn");
			break;
		case 2:
			uri = Uri.parse("content://iccmsim/adn_sub2");
			break;

		default:
			uri = Uri.parse("content://icc/adn");
			break;
		}
		if (sim == 1) {
			return ctx.getContentResolver().query(uri, null, "index='8", null,
					null);
		}
		if (sim == 2) {
			return ctx.getContentResolver().query(uri, null, "index!='8'", null,
					null);
		}
		return ctx.getContentResolver().query(uri, null, null, null, null);
	}
	/**
	 * import sim card contacts to phone
	 * @param simCardType
	 */
	@Override
	public void importSimContacts(int simCardType) {
		// Any value other than 1 reads the second-subscription table, so the initial icc URI is
		// always replaced.
		Uri uri = Uri.parse("content://icc/adn");
		if (simCardType == 1) {
			uri = Uri.parse("content://iccmsim/adn");
		} else {
			uri = Uri.parse("content://iccmsim/adn_sub2");
		}
		Cursor cursor = ctx.getContentResolver().query(uri, null, null, null,
				null);

		ArrayList<Uri> deletedUris = new ArrayList<Uri>();

		if (cursor != null && cursor.moveToFirst()) {
			final int idColIndex = cursor.getColumnIndex("_id");
			final int nameColindex = cursor.getColumnIndex("name");
			final int numbersColIndex = cursor.getColumnIndex("number");

			// Each row is imported on its own; a row that throws is printed and the loop goes on
			// to the next.
			do {
				try {
					String id = cursor.getString(idColIndex);
					String name = cursor.getString(nameColindex);
					String number = cursor.getString(numbersColIndex);
					actuallyImportOneSimContact(ctx.getContentResolver(), name,
							number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());

		}

		// closeCursor accepts a null cursor, which covers a query that returned nothing.
		closeCursor(cursor);

	}

	@Override
	public int getConversationPhoneType(Cursor conversationCursor) {
		// A transport_type of sms reads the SMS card column and any other value reads the MMS
		// column. Any exception, such as a missing column or a null type, leaves the result at -1.
		int phoneType = -1;
		try {
			String cardId = conversationCursor.getString(conversationCursor
					.getColumnIndexOrThrow("transport_type"));
			if (cardId.equals("sms")) {
				phoneType = getPhoneTypeByDb(conversationCursor, 1);
			} else {
				// mms 彩信
				phoneType = getPhoneTypeByDb(conversationCursor, 2);
			}
		} catch (Exception e) {
		}

		return phoneType;
	}
	@Override
	public void sendSms(String destinationAddress, ArrayList<String> parts,
			String scAddress, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simCard) {
			// The reflective multi-SIM path runs only when both cards are present (status 23) or
			// on one listed model. Otherwise the default SmsManager sends the message and simCard
			// plays no part.
			if (getCurrentSimStatus() == 23
					|| model.equals("Lenovo Z2"))
				try {
					int sim_i;
					// Listed models number cards from 0, so simCard 2 becomes 1 and anything else
					// 0. Other models pass simCard through unchanged.
					if (model.equals("Lenovo K920")
							|| model.equals("HUAWEI G525-U00")
							|| model.equals("Lenovo A768t")
							|| model.equals("HUAWEI Z100-TL00")
							|| model.equals("Lenovo Z2")
							|| model.equals("HUAWEI G7-TL00")) {
						sim_i = (simCard == 2) ? 1 : 0;
					} else {
						sim_i = simCard;
					}
					Class cl = Class.forName("android.telephony.MSimSmsManager");
					Class[] getDefaultTypes = new Class[] {};
					Object[] getDefaultParams = new Object[] {};
					Object MSimSmsManager = ReflectHelper.callStaticMethod(cl,
							"getDefault", getDefaultTypes, getDefaultParams);
					Class[] types = new Class[] { String.class, String.class,
							ArrayList.class, ArrayList.class, ArrayList.class,
							int.class };
					Object[] params = new Object[] { destinationAddress,
							scAddress, parts, sentIntents, deliveryIntents,
							sim_i };

					ReflectHelper.callDeclaredMethod(MSimSmsManager,
							"sendMultipartTextMessage", types, params);

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			else {
				SmsManager sm = SmsManager.getDefault();
				sm.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
				}
				
	}

	@Override
	public void sendMms(SendReq sendReq, int simCard) {
		// Records the card in sim_card1 and then sets up data routing for it. The store comes
		// first so that startUsingNetworkFeature, called for one model, reads this card.
		sim_card1 = simCard;
		if (model.equals("K-Touch NJ1")) {
			ConnectivityManager cmg;
			cmg = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 确定mms线路
			startUsingNetworkFeature(cmg);
		}
		int cardStatus = getCurrentSimStatus();
		// For three listed models, when the two cards are not both present, the card becomes
		// zero-based; for example, card 2 becomes 1.
		if (model.equals("ZTE Q2S-T")||model.equals("K-Touch NJ1")||model.equals("ZTE Q2-T")) {
			if (cardStatus != 23)
				sim_card1 = simCard - 1;
		}
		// Listed models make sim_card1, possibly already shifted, the preferred data subscription
		// through MSimTelephonyManager.
		if (model.equals("K-Touch Tou ch3c")||model.equals("K-Touch Tou ch 2c")
				||model.equals("K-Touch Tou ch 5c")||model.equals("K-Touch M1")
				||model.equals("K-Touch L830")||model.equals("K-Touch L820c")
				||model.equals("ZTE Q2S-T")||model.equals("K-Touch M6")
				||model.equals("ZTE Q2-T")||model.equals("K-Touch NJ1")
				||model.equals("HUAWEI Z100-TL00")||model.equals("HUAWEI G7-TL00")
				||model.equals("GN715") ||model.equals("E100-TL00M")
				|| model.equals("Bella-TL00")) {
			try {
				Class cl = Class.forName("android.telephony.MSimTelephonyManager");
				Class[] getDefaultTypes = new Class[] {};
				Object[] getDefaultParams = new Object[] {};
				Object MSimTelephonyManager = ReflectHelper
						.callStaticMethod(cl, "getDefault",
								getDefaultTypes, getDefaultParams);
				Class[] types = new Class[] { int.class };
				Object[] params = new Object[] { sim_card1 };
					ReflectHelper.callDeclaredMethod(
						MSimTelephonyManager, "setPreferredDataSubscription",
						types, params);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		 // Two models instead tag the SendReq itself, through a reflective setPhoneId(int) call
		 // with the unshifted simCard. Reflection failures are printed and ignored.
		 if(model.equals("LG-D728")||model.equals("LG-D858")){
			try{
			sim_card1 = simCard;
			Class cl = sendReq.getClass();
			Class[] getDefaultTypes = new Class[] {int.class};
			Method method = cl.getDeclaredMethod("setPhoneId", getDefaultTypes);
		    method.invoke(sendReq, simCard);
			}catch(NoSuchMethodException e){
				e.printStackTrace();
			}catch(IllegalAccessException e){
				e.printStackTrace();
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}catch(InvocationTargetException e){
				e.printStackTrace();
			}
						 }
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public boolean getSimCardOneStatus() {
		// Returns the last hascard result for slot 0; this stays false until hascard has seen that
		// slot ready.
		return mSimSlot1State;
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public boolean getSimCardTwoStatus() {
		return mSimSlot2State;
	}

	@Override
	@SuppressWarnings("deprecation")
	public List<?> loadCallLogsByNumber(int skip, String Number) {
		// Returns every matching call-log row as its own record, with no grouping and no weights.
		// Returns null when no row matches.
		List<ExtendedCallRecord> list = null;
		long beforeLoadTime = SystemClock.uptimeMillis();

		String SIM = "simid";
			if (model.equals("K-Touch Tou ch3c")
					|| model.equals("K-Touch Tou ch 2c")
					|| model.equals("HUAWEI G525-U00")
					|| model.equals("K-Touch Tou ch 5c")
					|| model.equals("K-Touch M1")
					|| model.equals("K-Touch L830")
					|| model.equals("K-Touch L820c")
					|| model.equals("ZTE Q2S-T")
					|| model.equals("HUAWEI Z100-TL00")
					|| model.equals("K-Touch M6")
					|| model.equals("ZTE Q2-T")
					|| model.equals("K-Touch NJ1")
					|| model.equals("HUAWEI G7-TL00")
					|| model.equals("ZTE Q2-T")
					|| model.equals("K-Touch NJ1")
					|| model.equals("E100-TL00M") 
					|| model.equals("GN715") || model.equals("Bella-TL00")) {
				SIM = "subscription";
			}
		
		if(model.equals("LG-D728")||model.equals("LG-D858")){
			SIM = "iccid";
		}
		
		try {
			HashMap<Integer, Integer> map = PhoneInterceptDBManager.getInterceptMapWithCallID();
			// The column list and the type-code array run in parallel, and positions 3, 4, 5, 9,
			// 10 and 11 are read back below as number, type, date, duration, card and _id, so the
			// arrays and the row.get indexes must stay aligned. The card column takes a different
			// type code when it is iccid, which is why callStatus falls back to 0 for a
			// non-Integer value.
			ArrayList<ArrayList<Object>> data = CallLogQueryUtil.query(
					mContext.getContentResolver(),
					CallLog.Calls.CONTENT_URI,
					null,
					"number,?)",
					new String[] { Number },
					"date DESC",
					Number,
					"number",
					new String[]{"numberlabel","suggest_text_1","suggest_text_2","number","type","date","numbertype","name","new","duration",SIM,"_id"},
								 new int[]{0,0,0,0,1,2,1,0,5,2,SIM.equals("iccid") ? 0 : 1,1});
			ExtendedCallRecord callRecord;
			if (data != null && data.size() > 0) {
				list = new ArrayList<ExtendedCallRecord>();
				for (ArrayList<Object> row : data) {
					callRecord = new ExtendedCallRecord();
					callRecord.setCallerId((Integer)row.get(11));
					callRecord.setNumber((String)row.get(3));
					callRecord.setNumberLabel((String)row.get(0));
					callRecord.setNumberType((Integer) row.get(6));
					callRecord.setDate((Long) row.get(5));
					int callStatus = row.get(10) instanceof Integer ? (Integer) row.get(10) : 0;
					int callRecordType = (Integer) row.get(4);
					 // State mapping differs from loadCallLogs. Here three listed models turn 2
					 // into state 2 and two models compare the serial. Every other model turns 1
					 // into state 2, including models that keep the raw value in loadCallLogs.
					 if (model.equals("Lenovo K920")
							 || model.equals("Lenovo A768t")
							 || model.equals("Lenovo Z2")) {
							callRecord.setState(callStatus == 2 ? 2 : 1);
					}else if(model.equals("LG-D728")||model.equals("LG-D858")){
								String simCardOne = getSimSerialNumber(1);
								if (simCardOne != null && simCardOne.equals(row.get(10))) {
									callRecord.setState(2);
								} else {
									callRecord.setState(1);
								}
							}else {
								callRecord.setState(callStatus == 1 ? 2
												: 1);
							}
					Integer intercept_type = null;
					if (null != map) {
						// row.get(11) is the Integer _id, the same kind of key the intercept map
						// uses.
						intercept_type = map.get(row.get(11));
					}
					if (null != intercept_type) {
						callRecord.setCallType(105);
					} else {
						callRecord.setCallType(callRecordType);
					}

					callRecord.setDuration((Long) row.get(9));
					list.add(callRecord);
				}
			}
		} catch (Exception e) {
			LogUtils.error(TAG, e.toString());
		}
		return list;
	}

	@Override
	protected void simCardChangedCallback(Intent intent) {
		// After the base handling, slots 0 and 1 are probed again so the presence flags and slot
		// numbers follow the broadcast.
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}
	/*
	 * compute two cards are inserted,is sim1 card or sim2 card
	 */
	
	private void hascard( int Id ) {
		// sms_card1 and sms_card2 are reset on every call: 0 and 1 by default, 1 and 2 for four
		// listed models.
		int simState = 0;
		sms_card1 = 0;
		sms_card2 = 1;
		if (model.equals("Lenovo K920") ||model.equals("HUAWEI G525-U00")
				|| model.equals("Lenovo A768t")||model.equals("Lenovo Z2")) {
			sms_card1 = 1;
			sms_card2 = 2;
		}

			try {
				Class phoneId = Class
						.forName("android.telephony.MSimTelephonyManager");
				Class[] getDefaultTypes = new Class[] {};
				Object[] getDefaultParams = new Object[] {};

				Object MSimTelephonyManager = ReflectHelper
						.callStaticMethod(phoneId, "getDefault",
								getDefaultTypes, getDefaultParams);
				Class[] types = new Class[] { int.class };
				Object[] params = new Object[] { Id };
				
				Object o = ReflectHelper.callDeclaredMethod(
						MSimTelephonyManager, "getSimState", types, params);
				simState = (Integer) o;
				
			} catch (ClassNotFoundException e) {
				// When the MSimTelephonyManager class is missing, the state is taken as 0, which
				// equals SIM_STATE_UNKNOWN and clears the slot's flag.
				simState = 0;
				e.printStackTrace();
			}

			// States other than absent, unknown or ready, such as a locked card, leave the flag
			// unchanged.
			if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
				if (Id == 0) {
					mSimSlot1State = false;
				}
				if (Id == 1) {
					mSimSlot2State = false;
				}
			} else if (simState == TelephonyManager.SIM_STATE_READY) {
				if (Id == 0) {
					mSimSlot1State = true;
				}
				if (Id == 1) {
					mSimSlot2State = true;
				}
			}

	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int getPhoneTypeBySlot(int sim_id) {
		// An out-of-range id is logged but still answered: 2 maps to sms_card2 and every other
		// value, invalid ones included, maps to sms_card1.
		if (sim_id != 1 && sim_id != 2) {
			LogUtils.error("MultiSimCardAccessorHtc802t", "ERROR param");
		}
		return sim_id == 2 ? sms_card2:sms_card1;
	}
	
	@Override
	public int getSimCardType(Object ic) {
		// sms_card1 is boxed to an Integer, so only an Integer of equal value matches. With the
		// default slots 0 and 1, Integer 1 gives card 2. A Long or String gives 11, and a null ic
		// throws NullPointerException.
		if (ic.equals(sms_card1)) {
			return 1;
		} else if (ic.equals(sms_card2)) {
			return 2;
		}
		return 11;
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public ContactList2 loadSimContactList(int mCurrentType) {
		Cursor simCardCursor = getSimContactCursor(mCurrentType);
		ContactList2 simCardList = new ContactList2();
		if (simCardCursor != null) {
			try {
				// Contacts receive negative ids counting down: from -1001 for slot 1 and from -1
				// otherwise. For example, the third slot-1 contact gets -1003.
				int id = mCurrentType == 1 ? -1001
						: -1;
				int nameIndex = simCardCursor.getColumnIndex("name");
				int numberIndex = simCardCursor.getColumnIndex("number");

				// moveToNext from the cursor's starting position lands on the first row.
				while (simCardCursor.moveToNext()) {
					String name = simCardCursor.getString(nameIndex);
					String number = simCardCursor.getString(numberIndex);

					ContactRecord2 contactRecord = new ContactRecord2();

					contactRecord.setContactId(id);
					contactRecord.setRawContactId(id);

					if (TextUtils.isEmpty(name)) {
						contactRecord.setDisplayName("未命名");
					} else {
						// Spaces are removed from names, and an empty name shows the fixed
						// placeholder text; the pinyin index is built from this display name.
						String nameremoveSpace = name.replace(" ", "");
						contactRecord.setDisplayName(nameremoveSpace);
					}
					contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));
					ActivatableItem activatableItem = new ActivatableItem();
					activatableItem.setValue(number);
					contactRecord.addPhone(activatableItem);
					contactRecord.setPhoneNumber(number);
					contactRecord
							.setAccountType("ACCOUNT_SIM_CONTACT");
					contactRecord.setSimSlot(mCurrentType);

					simCardList.add(contactRecord);

					--id;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(simCardCursor);
			}

		}
		closeCursor(simCardCursor);
		return simCardList;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 21: only sim1, 22: only sim2, 23: both, 24: none
	 */
	@Override
	public int getCurrentSimStatus() {
		boolean cardOne = getSimCardOneStatus();
		boolean cardTwo = getSimCardTwoStatus();
		// sendSms and sendMms test for 23 to detect that both cards are present.
		int result = 24;
		if (cardOne && !cardTwo) {
			result = 21;
		} else if (cardTwo && !cardOne) {
			result = 22;
		} else if (cardOne && cardTwo) {
			result = 23;
		}
		return result;
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void setSimCardForMsg(ContentValues values, int simType, int type) {
		// On two models an SMS row stores the serial plus subscriber id of slot 0 when simType is
		// 0, and of slot 1 for any other value, while MMS stores the raw simType. Other models put
		// simType into sub_id for both. A type other than 1 or 2 writes nothing.
		if (model.equals("LG-D728")||model.equals("LG-D858")) {
			if (type == 1) {
				if (simType == 0) {
					String simcard = getSimSerialNumber(0) + getSubscriberId(0);
					values.put(LG_D728rd_SMS_SIM_TYPE, simcard);
				} else {
					String simcard = getSimSerialNumber(1) + getSubscriberId(1);
					values.put(LG_D728rd_SMS_SIM_TYPE, simcard);
				}
			} else if (type == 2) {
				values.put(LG_D728rd_MMS_SIM_TYPE, simType);
			}
		} else {
			if (type == 1) {
				values.put(SMS_SIM_TYPE, simType);
			} else if (type == 2) {
				values.put(MMS_SIM_TYPE, simType);
			}
		}
		
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int getPhoneTypeByDb(Cursor cursor, int type) {
		// Reverses setSimCardForMsg. On the two-model branch, an SMS value is compared with both
		// current serial-plus-subscriber strings, giving 0 or 1, and -1 when neither matches, as
		// after the card has changed. getColumnIndexOrThrow throws if the column is missing.
		int phoneType = -1;
			if (model.equals("LG-D728")||model.equals("LG-D858")) {
			if (type == 1) {
				String simcard = cursor.getString(cursor
						.getColumnIndexOrThrow(LG_D728rd_SMS_SIM_TYPE));
				String simcardone = getSimSerialNumber(0)+getSubscriberId(0);
				String simcardtwo = getSimSerialNumber(1)+getSubscriberId(1);
				if (simcard != null) {
					if (simcard.equals(simcardone)) {
						phoneType = 0;
					} else if (simcard.equals(simcardtwo)) {
						phoneType = 1;
					}
				}
			} else if (type == 2) {
				phoneType = cursor.getInt(cursor
						.getColumnIndexOrThrow(LG_D728rd_MMS_SIM_TYPE));
			}
		} else {
			if (type == 1) {
				phoneType = cursor.getInt(cursor
						.getColumnIndexOrThrow(SMS_SIM_TYPE));
			} else if (type == 2) {
				phoneType = cursor.getInt(cursor
						.getColumnIndexOrThrow(MMS_SIM_TYPE));
			}
		}
		
		return phoneType;
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public String[] builderProject(String[] projection) {
		// Returns a copy of projection with two card columns added. Because both constants are
		// sub_id off the two-model branch, {"_id","body"} becomes
		// {"_id","body","sub_id","sub_id"}. A null projection throws.
		int projectionLen;
		String[] projectionTmp;
		projectionLen = projection.length;
		projectionTmp = new String[projectionLen + 2];
		System.arraycopy(projection, 0, projectionTmp, 0, projection.length);
		if (model.equals("LG-D728")||model.equals("LG-D858")) {
			projectionTmp[projectionLen] = LG_D728rd_SMS_SIM_TYPE;
			projectionTmp[projectionLen+1] = LG_D728rd_MMS_SIM_TYPE;
		} else {
			projectionTmp[projectionLen] = SMS_SIM_TYPE;
			projectionTmp[projectionLen+1] = MMS_SIM_TYPE;
		}
		return projectionTmp;
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public boolean checkNetWorker(Object simCard) {
		// The card checked is sim_card1 as last stored by sendMms. Two models map card 0 to
		// network type 3 and card 1 to type 5; others map sms_card1 to 11 and sms_card2 to 12. If
		// no type is chosen, the result is false.
		ConnectivityManager cmg = null;
		NetworkInfo ni = null;
		try {
			cmg = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (model.equals("LG-D728")||model.equals("LG-D858")) {
				if (sim_card1 == 0)
					ni = cmg.getNetworkInfo(3);
				if (sim_card1 == 1)
					ni = cmg.getNetworkInfo(5);
			} else {
				if (sim_card1 == sms_card1)
					ni = cmg.getNetworkInfo(11);
				if (sim_card1 == sms_card2)
					ni = cmg.getNetworkInfo(12);
			}
			
			if (ni == null) {

				return false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ni.isAvailable();
	}
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int startUsingNetworkFeature(ConnectivityManager cmg){
		// Listed models request enableMMS on TYPE_MOBILE through the given manager. Otherwise a
		// fresh ConnectivityManager is used. Two models, or any model whose sim_card1 is 1, call
		// the two-argument startUsingNetworkFeature reflectively with enableMMSSUB plus the card
		// number, for example enableMMSSUB1. All others request plain enableMMS.
		int result;
		ConnectivityManager cmgo = null;
		if (cmg != null&&(model.equals("K-Touch Tou ch3c")||model.equals("K-Touch Tou ch 2c")||model.equals("HUAWEI G525-U00"))||
				model.equals("K-Touch Tou ch 5c")||model.equals("K-Touch M1")||model.equals("K-Touch L830")||model.equals("K-Touch L820c")||
				model.equals("ZTE Q2S-T")||model.equals("K-Touch M6")||model.equals("ZTE Q2-T")||model.equals("K-Touch NJ1")||
				model.equals("E100-TL00M")||model.equals("GN715")|| model.equals("LG-D728")||model.equals("LG-D858")) {
			result = ConnectivityManagerStartUsingNetworkFeature(cmg,ConnectivityManager.TYPE_MOBILE,"enableMMS");
		} else {
			cmgo  = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (model.equals("Lenovo Z2")||model.equals("K-Touch M6")) {
				// 通过反射调用带卡槽的startUsingNetworkFeature
				Class[] classPar = new Class[]{int.class,String.class};
				Object[] par = new Object[]{ConnectivityManager.TYPE_MOBILE,"enableMMSSUB"+sim_card1};
				Method []methods = cmgo.getClass().getMethods();
				result = (Integer) ReflectHelper.callDeclaredMethod(cmgo, "startUsingNetworkFeature", classPar, par);
			} else if (sim_card1 == 1) {
				Class[] classPar0 = new Class[]{int.class,String.class};
				Object[] par0 = new Object[]{ConnectivityManager.TYPE_MOBILE,"enableMMSSUB"+sim_card1};
				Method []methods = cmgo.getClass().getMethods();
				result = (Integer) ReflectHelper.callDeclaredMethod(cmgo, "startUsingNetworkFeature", classPar0, par0);
			} else {
				result = ConnectivityManagerStartUsingNetworkFeature(cmgo,ConnectivityManager.TYPE_MOBILE,"enableMMS");
			}
		}
		
		return result;
	}

	@Override
	public List<?> loadCallLogsAll() {
		// Callers receive null here, not an empty list.
		return null;
	}

	
	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> calllist) {
		LogUtils.error(TAG, "insertSystemCalls");

		Uri sysUri = CallLog.Calls.CONTENT_URI;
		// Each record becomes one insert into the system call log. An exception stops all
		// remaining inserts, because the try block wraps the whole loop.
		try {
			ExtendedCallRecord record;
			ContentValues values;
			for (int i = 0; i < calllist.size(); i++) {
				record = calllist.get(i);
				values = new ContentValues();
				values.put("number", record.getContact().getNumber());
				values.put("date", record.getDate());
				values.put("type", record.getCallType());
				values.put("date", record.getDate());
				values.put("duration", record.getDuration());
				values.put("name", record.getContact().getDisplayName());
				values.put("numberlabel", record.getNumberLabel());
				values.put("numbertype", record.getNumberType());
				// Writes the state back in each model's format. For listed models, state 1 becomes
				// subscription 0 and any other state 1. Other models write the state unchanged
				// into sub_id.
				if (model.equals("HUAWEI G525-U00")
						|| model.equals("K-Touch M1")
						|| model.equals("K-Touch L830")
						|| model.equals("K-Touch L820c")
						|| model.equals("K-Touch M6")
						|| model.equals("ZTE Q2-T")
						|| model.equals("K-Touch NJ1")
						|| model.equals("E100-TL00M") || model.equals("GN715") || model.equals("Bella-TL00")|| model.equals("LG-D728")||model.equals("LG-D858")) {// m标卡1 0为卡1
															// 1为卡2
					values.put("subscription", record.getState() == 1 ? 0:1);
				} else {
					if (model.equals("Lenovo Z2")) {
						// For Lenovo Z2, state 2 is written as 2 and any other state as 1, the
						// same way the state was read.
						values.put("sub_id",  record.getState() == 2 ? 2:1);
					
					}else{
					
					values.put("sub_id", record.getState());
					}
				}
				ctx.getContentResolver().insert(sysUri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> list) {
		// A null list is ignored. Each record becomes one row in the app's phone_intercept table,
		// with type_five fixed at 1 and the card state kept in str_five.
		if (list == null) {
			return;
		}
		ExtendedCallRecord record;
		ContentValues values;
		for (int i = 0; i < list.size(); i++) {
			record = list.get(i);
			values = new ContentValues();
			values.put("date", record.getDate());
			values.put("duration", record.getDuration());
			values.put("name", record.getContact().getDisplayName());
			values.put("number", record.getContact().getNumber());
			values.put("numberlabel", record.getNumberLabel());
			values.put("numbertype", record.getNumberType());
			values.put("raw_contact_id", record.getContact().getRawContactId());
			values.put("type", record.getCallType());
			values.put("raw_contact_id", record.getContact().getRawContactId());
			values.put("type_five", 1);
			values.put("str_five", record.getState());

			SQLiteDatabase db = DatabaseHelper.getDatabase();
			// When db is a SQLiteDatabase, the insert goes through the instrumentation wrapper.
			if (db instanceof SQLiteDatabase){
				NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "phone_intercept", null, values);
			}else{
				db.insert("phone_intercept", null, values);
			}
		}
	}

	/**
	 * Performs no cleanup.
	 */
	@Override
	public void destroy() {
		
	}
}
