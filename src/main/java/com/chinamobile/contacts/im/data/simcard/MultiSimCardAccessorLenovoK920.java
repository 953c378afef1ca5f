/*
 * Adapts dual-SIM telephony for a fixed set of device models, chosen by exact match on the
 * inherited model string: dialing on a chosen slot, reading call logs and SIM contacts, sending
 * SMS, preparing MMS data connections, and tagging messages with the slot they belong to. Slot
 * presence lives in two boolean fields that simCardChangedCallback refreshes through hascard; the
 * dial and send paths read them directly or through getCurrentSimStatus. Vendor multi-SIM classes
 * are reached by reflection, and a missing class is caught and logged, leaving the starting value
 * (-1, false or 0). For MMS, sendMms records the slot in sim_card1 and may save the preferred data
 * subscription in defaultDataSlot before switching it. startUsingNetworkFeature and checkNetWorker
 * then read sim_card1, and stopUsingNetworkFeature switches back to defaultDataSlot.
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
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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
import com.zenlalio.android.telephony.CoolPadMmsAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MultiSimCardAccessorLenovoK920 extends MultiSimCardAccessor {
	private static final String LOG_TAG = "MultiSimCardAccessorLenovoK920";
	
	/**
	 * Both SIM-state broadcast actions are added to the inherited filter in the constructor, so
	 * simCardChangedCallback can run on either broadcast.
	 */
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;
	
	/**
	 * SMS and MMS use the same column name, so builderProject appends "sub_id" twice and
	 * getPhoneTypeByDb reads one column whichever message kind it is given.
	 */
	private static final String SMS_SIM_TYPE = "sub_id"; 
	
	private static final String MMS_SIM_TYPE = "sub_id";

	private Context mContext;
	/**
	 * Slot flags start false and become true only when hascard sees SIM_STATE_READY for that slot;
	 * every dial, send and status path reads them.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;

	/**
	 * Preferred data subscription saved by sendMms before it switches to the MMS slot, and
	 * restored by stopUsingNetworkFeature. Because it is static, every instance shares one saved
	 * value, and it reads 0 until the first save.
	 */
	private static int defaultDataSlot;
	/**
	 * Slot index of the MMS in progress: sendMms and updateMms write it, while checkNetWorker and
	 * startUsingNetworkFeature compare or pass it. It starts at 0.
	 */
	private int sim_card1;
	/**
	 * Written only by updateMms, from the global setting read in getDefaultDataSubId.
	 */
	public static int defaultSim_card;
	/**
	 * Set by insertPhoneTypeForSms to the "subscription" extra of the last received SMS on the
	 * listed models.
	 */
	public static int mms_card;

	public static final int ZTE_Q5 = 1024;
	
	/**
	 * Per-slot values used to map slot numbers: hascard sets them to 1 and 2, or to 0 and 1 for
	 * the models in its list. They stay -1 until the first SIM-change callback, so
	 * getPhoneTypeBySlot and getSimCardType return -1 or 11 before that.
	 */
	private int sms_card1=-1;
	private int sms_card2=-1;

	public MultiSimCardAccessorLenovoK920(Context context) {
		super(context);

		mContext = context;

		// The actions are added before reloadSimCardFilter is called, so they are already on the
		// filter when it runs.
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);

		// Conversation threads are queried through the thread-id URI with the query parameter
		// simple=true.
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
				.appendQueryParameter("simple", "true").build();
		reloadSimCardFilter();
	}

	/**
	 * Description: 用于区分单卡或双卡手机 Returns: boolean
	 */
	@Override
	public boolean isDualModePhone() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns true for every device handled here, whatever the SIM state.
		return true;
	}

	/**
	 * Places a call on the given slot by starting an ACTION_CALL activity. It refuses empty
	 * numbers and any slot whose presence flag is false, and it picks one of three intent layouts
	 * by model. FLAG_ACTIVITY_NEW_TASK is set on each layout because the stored context need not
	 * be an activity.
	 */
	@Override
	public void placeCallEx(String number, int sim_card) {
		if (TextUtils.isEmpty(number)) {
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		// Only slots that hascard last saw as READY can dial. For example, with only slot two
		// ready, a SIM_CARD_ONE request is logged and dropped.
		if (sim_card == SIM_CARD_ONE && !getSimCardOneStatus()) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
					+ getSimCardOneStatus());
			return;
		}
		if (sim_card == SIM_CARD_TWO && !getSimCardTwoStatus()) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
					+ getSimCardTwoStatus());
			return;
		}
		Logger2.info("aaaaaa", "sim_slot: " + sim_card);
		// Converts to a 0-based index: SIM_CARD_ONE becomes 0, and any other value, including an
		// unknown one, becomes 1.
		int cardSlot = 0;
		if (sim_card == SIM_CARD_ONE) {
			cardSlot = 0;
		} else {
			cardSlot = 1;
		}

		// Exact, case-sensitive match on the model string. A model missing from this list falls
		// through to the default layout at the end.
		if (model.equals("K-Touch Tou ch3c") || model.equals("K-Touch Tou ch 2c")
				|| model.equals("HUAWEI G525-U00")
				|| model.equals("K-Touch Tou ch 5c") || model.equals("K-Touch M1")
				|| model.equals("K-Touch L830") || model.equals("K-Touch L820c")
				|| model.equals("ZTE Q2S-T") || model.equals("HUAWEI Z100-TL00")
				|| model.equals("K-Touch M6") || model.equals("ZTE Q2-T")
				|| model.equals("K-Touch NJ1") || model.equals("HUAWEI G7-TL00")
				|| model.equals("K-Touch NJ1") || model.equals("E100-TL00M")
				|| model.equals("DOOV T35L") || model.equals("GN715")
				|| model.equals("Bella-TL00") || model.equals("PHICOMM E551Lt")
				|| model.equals("Lenovo A858t") || model.equals("ZTE U879")
				|| model.equals("K-Touch Tou ch3s") || model.equals("ZTE G720T")
				|| model.equals("K-Touch Tou ch 7") || model.equals("Che2-TL00M")
				|| model.equals("ZTE Q7") || model.equals("ZTE Q5-T")
				|| model.equals("K-Touch L930i") || model.equals("Coolpad 8713")
				|| model.equals("HUAWEI Y635-TL00") || model.equals("K-Touch K1")
				|| model.equals("ZTE S2014") || model.equals("NX506J")
				|| model.equals("CHM-TL00H")) {

			// The same 0-based index goes under five different extra keys, so whichever of these
			// keys the device's dialer reads carries the slot.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.fromParts("tel", number, null));
			callIntent.putExtra("subscription", cardSlot);
			callIntent.putExtra("simSlot", cardSlot);
			callIntent.putExtra("com.android.phone.extra.slot", cardSlot);
			callIntent.putExtra("phone_id", cardSlot);
			callIntent.putExtra("slot", cardSlot);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.putExtra("NOT_NEED_SIMCARD_SELECTION", true);

			mContext.startActivity(callIntent);
		} else if (model.equals("GT-S7562") || model.equals("GT-S7572")) {
			if (TextUtils.isEmpty(number)) {
				Logger2.error(LOG_TAG, "ERROR PARAM");
				return;
			}
			if (sim_card == SIM_CARD_ONE && !getSimCardOneStatus()) {
				Logger2.error(LOG_TAG,
						"ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
								+ getSimCardOneStatus());
				return;
			}
			if (sim_card == SIM_CARD_TWO && !getSimCardTwoStatus()) {
				Logger2.error(LOG_TAG,
						"ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
								+ getSimCardTwoStatus());
				return;
			}

			Uri uri = Uri.fromParts("tel", number, null);
			Intent callMotoRouter = new Intent(Intent.ACTION_CALL, uri);
			callMotoRouter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This layout passes the caller's sim_card value unchanged, not the 0-based cardSlot
			// used by the other two layouts.
			callMotoRouter.putExtra("simSlot", sim_card);
			mContext.startActivity(callMotoRouter);
		} else {
			// 默认system调用
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.fromParts("tel", number, null));
			/*
			 * 设置指定sim卡的呼叫
			 */
			callIntent.putExtra("SPECIFIED_SUB", cardSlot);
			callIntent.putExtra("com.android.phone.extra.slot", cardSlot);
			callIntent.putExtra("com.android.phone.force.slot", true);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(callIntent);
		}
	}

	/**
	 * Calls getDefaultSim(Context, int) by reflection on the runtime TelephonyManager class.
	 * getDeclaredMethod finds only methods declared on that exact class, not inherited ones. Any
	 * failure is printed and the method returns -1.
	 */
	public int GetDefaultDataPhoneId(int nPhoneId) {
		int nValue = -1;
		try {
			TelephonyManager telephony = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			Class<? extends TelephonyManager> localphone = telephony
					.getClass();
			@SuppressWarnings("rawtypes")
			Class[] params = new Class[2];
			params[0] = Context.class;
			params[1] = int.class;
			Method method_getDefaultSim = localphone.getDeclaredMethod(
					"getDefaultSim", params);

			nValue = (Integer) method_getDefaultSim
					.invoke(telephony, mContext, nPhoneId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nValue;
	}

	/**
	 * Reflective counterpart that calls setDefaultSim(Context, int, int). Any failure is printed
	 * and swallowed, so callers cannot tell whether the setting took effect.
	 */
	public void SetDefaultDataPhoneId(int nPhoneId, int nDefaultData) {
		try {
			TelephonyManager telephony = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			Class<? extends TelephonyManager> localphone = telephony
					.getClass();
			@SuppressWarnings("rawtypes")
			Class[] params = new Class[3];
			params[0] = Context.class;
			params[1] = int.class;
			params[2] = int.class;
			Method method_getDefaultSim = localphone.getDeclaredMethod(
					"setDefaultSim", params);

			method_getDefaultSim.invoke(telephony, mContext, nPhoneId,
					nDefaultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one record per distinct normalized number from the whole system call log, read newest
	 * first. Later rows for the same number only bump that record's count. Each row is also added
	 * to weightMap, and the scan stops early once the number of distinct numbers reaches offset.
	 * The result is sorted with callLogComparator, and any error part-way keeps the records
	 * gathered so far.
	 */
	@Override
	public List<?> loadCallLogs(int callLogCount, int offset) {
		long startMillis = SystemClock.uptimeMillis();
		// 查询所有的拦截电话
		HashMap<Integer, Integer> idMap = PhoneInterceptDBManager
				.getInterceptMapWithCallID();
		// Cleared on every load, so weights reflect only the rows scanned in this pass.
		weightMap.clear();
		String model = getModel();
		HashMap<String, ExtendedCallRecord> baseRecordMap = new HashMap<String, ExtendedCallRecord>();
		// Column that holds the slot in this device's call log: "subscription" for the first list,
		// "mode_id" for one model, "sim_id" for two models, else "simid".
		String simKey = "simid";
		if (model.equals("HUAWEI G525-U00")
				|| model.equals("K-Touch Tou ch3c")
				|| model.equals("K-Touch Tou ch 2c")
				|| model.equals("K-Touch Tou ch 5c")
				|| model.equals("K-Touch M1") || model.equals("K-Touch L830")
				|| model.equals("K-Touch L820c")
				|| model.equals("HUAWEI Z100-TL00")
				|| model.equals("K-Touch NJ1")
				|| model.equals("K-Touch M6") || model.equals("ZTE Q2-T")
				|| model.equals("HUAWEI G7-TL00")
				|| model.equals("K-Touch M6")
				|| model.equals("E100-TL00M") || model.equals("DOOV T35L")
				|| model.equals("GN715") || model.equals("Bella-TL00")
				|| model.equals("PHICOMM E551Lt")
				|| model.equals("Lenovo A858t") || model.equals("ZTE U879")
				|| model.equals("K-Touch Tou ch3s")
				|| model.equals("ZTE G720T")
				|| model.equals("K-Touch Tou ch 7")
				|| model.equals("Che2-TL00M") || model.equals("ZTE Q7")
				|| model.equals("ZTE Q5-T") || model.equals("K-Touch L930i")
				|| model.equals("Coolpad 8713")
				|| model.equals("HUAWEI Y635-TL00")
				|| model.equals("K-Touch K1") || model.equals("ZTE S2014")
				|| model.equals("NX506J") || model.equals("CHM-TL00H")) {
			simKey = "subscription";
		}

		if (model.equals("ZTE Q2S-T")) {
			simKey = "mode_id";
		}
		if (model.equals("GT-S7562") || model.equals("GT-S7572")) {
			simKey = "sim_id";
		}

		Cursor cursor = null;
		int count = 0;
		try {
			cursor = ctx.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, null, null, null,
					"date DESC");
			cursor.moveToFirst();

			if (cursor != null && cursor.moveToFirst()) {

				cursor.getColumnNames();
				// 获取索引值
				int idIndex = cursor.getColumnIndex(CallLog.Calls._ID);

				int numberIndex = cursor
						.getColumnIndex(CallLog.Calls.NUMBER);
				int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
				int durationIndex = cursor
						.getColumnIndex(CallLog.Calls.DURATION);
				int typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
				cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int numbertypeIndex = cursor
						.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
				int cardTypeIndex = cursor
						.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
				cursor.getInt(5);
				cursor.getInt(10);
				// Rows with message content or a subject are skipped from grouping and weighting.
				// If the column is absent, callmsg is -1, both values stay null and every row is
				// processed.
				int callmsg = cursor.getColumnIndex("m_content");
				String content = null;
				String subject = null;

				do {

					if (callmsg != -1) {
						content = cursor.getString(callmsg);
						subject = cursor.getString(cursor
								.getColumnIndex("m_subject"));
					}

					if (content == null && subject == null) {
						String number = cursor.getString(numberIndex);

						String relNumber = CallLogQueryUtil
								.normalizeNumber(number);
						int type = cursor.getInt(typeIndex);
						// 判断这个号码是否在HashMap中存在，不存在就生成record放到Hashmap中
						if (!baseRecordMap.containsKey(relNumber)) {
							ExtendedCallRecord record = new ExtendedCallRecord();
							record.setSystemCallType(type);
							record.setNumber(number);
							record.setNumberLabel(cursor
									.getString(cardTypeIndex));
							record.setNumberType(cursor
									.getInt(numbertypeIndex));
							record.setDate(cursor.getLong(dateIndex));
							record.setDuration(cursor
									.getLong(durationIndex));

							// If simKey is not a column of this cursor, the index is -1 and the
							// read throws. The outer catch then ends the scan with the records
							// built so far.
							int simid = cursor.getInt(cursor.getColumnIndex(simKey));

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
									|| model.equals("E100-TL00M")
									|| model.equals("GN715")
									|| model.equals("DOOV T35L")
									|| model.equals("PHICOMM E551Lt")
									|| model.equals("Lenovo A858t")
									|| model.equals("K-Touch Tou ch3s")
									|| model.equals("ZTE G720T")
									|| model.equals("K-Touch Tou ch 7")
									|| model.equals("Che2-TL00M")
									|| model.equals("GT-S7562")
									|| model.equals("K-Touch L930i")
									|| model.equals("Coolpad 8713")
									|| model.equals("HUAWEI Y635-TL00")
									|| model.equals("K-Touch K1")
									|| model.equals("NX506J")
									|| model.equals("ZTE S2014")
									|| model.equals("ZTE Q7")
									|| model.equals("ZTE Q5-T")
									|| model.equals("CHM-TL00H")) {
								// These models store 0-based slots: simid 1 becomes state 2, and
								// any other value (0 or unexpected) becomes state 1.
								if (simid == 1) {
									record.setState(2);
								} else {

									record.setState(1);

								}

							} else {
								// This model stores 2 for the second slot, so only 2 maps to state
								// 2. Models outside both lists keep simid as the state unchanged.
								if (model.equals("Lenovo Z2")) {
									if (simid == 2) {

										record.setState(2);

									} else {

										record.setState(1);

									}

								} else {
									record.setState(simid);
								}

							}

							// 判断id在不在hashtable中 在并且是已经接通的电话就是被拦截了
							Object obId = null;
							if (idMap != null) {
								Integer id = cursor.getInt(idIndex);
								obId = idMap.get(id);
							}

							// 来电、未接、拒接(5)类型的通话记录
							if ((obId != null)
									&& (type == CallLog.Calls.INCOMING_TYPE
											|| type == CallLog.Calls.MISSED_TYPE || type == 5)) {
								record.setCallType(105);
							} else {
								record.setCallType(type);
							}
							// count grows only for a new number, so offset limits distinct
							// numbers, not rows.
							baseRecordMap.put(relNumber, record);
							count++;
						} else {
							// 存在这个号码 count++
							// 但是是属于同一个电话号码的数据
							((CallRecord) baseRecordMap
									.get(relNumber)).setCount();
						}

						////////////// 计算联系人的权重///////////////
						// 权重计算规则：拨出电话为2, 话人+未接+呼入*拒接来电+陌生号码 为1
						if (number != null) {
							if (!weightMap.containsKey(number)) {
								switch (type) {
								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(number, 2);
									break;
								case CallLog.Calls.MISSED_TYPE:
									// 未接
									weightMap.put(number, 1);
									break;
								case CallLog.Calls.INCOMING_TYPE:
									weightMap.put(number, 1);
									break;
								default:
									weightMap.put(number, 1);
									break;
								}
							} else {

								int weight = 0;
								if (weightMap != null) {
									Integer weightNum = weightMap.get(number);
									if (weightNum != null) {
										weight = weightNum.intValue();
									}
								}
								switch (type) {
								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(number, weight + 2);
									break;
								case CallLog.Calls.MISSED_TYPE:
									// 未接
									weightMap.put(number, weight + 1);
									break;
								case CallLog.Calls.INCOMING_TYPE:
									weightMap.put(number, weight + 1);
									break;
								default:
									weightMap.put(number, weight + 1);
									break;
								}
							}
						}
					}
					// Checked after every row, skipped message rows included. A negative offset
					// disables the limit, and offset 0 stops after the first row because count >=
					// 0 already holds.
					if ((offset >= 0) && (count >= offset)) {
						break;
					}
				} while (cursor.moveToNext());

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// HashMap values come out in no set order, which is why the list is sorted afterwards.
		ArrayList<ExtendedCallRecord> callRecords = new ArrayList<ExtendedCallRecord>(
				baseRecordMap.values());
		baseRecordMap.clear();
		Collections.sort(callRecords, callLogComparator);

		long durationMillis = SystemClock.uptimeMillis() - startMillis;
		Logger2.error(null, "loadCalls:size=" + callRecords.size()
				+ ",durationMillis:" + durationMillis + "/ms");
		return callRecords;
	}

	/**
	 * Picks the ADN URI by slot: slot one and slot two use the multi-SIM provider with their own
	 * selection on the index column, and any other type reads the single-SIM provider unfiltered.
	 * Returns null if the query throws.
	 */
	@Override
	protected Cursor getSimContactCursor(int sim_type) {
		Uri simUri;
		switch (sim_type) {
		case SIM_CARD_ONE:
			simUri = Uri.parse("content://iccmsim/adn");
			break;

		case SIM_CARD_TWO:
			simUri = Uri.parse("content://iccmsim/adn_sub2");
			break;
		default:
			simUri = Uri.parse("content://icc/adn");
			break;
		}

		Cursor cursor = null;
		try {
			if (sim_type == SIM_CARD_ONE) {
				cursor = ctx.getContentResolver().query(simUri, null,
						"index='8", null, null);
			} else if (sim_type == SIM_CARD_TWO) {
				cursor = ctx.getContentResolver().query(simUri, null,
						"index!='8'", null, null);
			} else {
				cursor = ctx.getContentResolver().query(simUri, null, null,
						null, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Copies every contact from one SIM into the contacts provider row by row. The initial
	 * single-SIM URI is always replaced: SIM_CARD_ONE reads "adn", and any other value reads
	 * "adn_sub2".
	 */
	@Override
	public void importSimContacts(int simType) {

		Uri simUri = Uri.parse("content://icc/adn");
		if (simType == SIM_CARD_ONE) {
			simUri = Uri.parse("content://iccmsim/adn");

		} else {
			simUri = Uri.parse("content://iccmsim/adn_sub2");

		}

		Cursor cursor = ctx.getContentResolver().query(simUri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {

			int idIndex = cursor.getColumnIndex("_id");
			int nameIndex = cursor.getColumnIndex("name");
			int numberIndex = cursor.getColumnIndex("number");
			do {
				// Each row has its own try, so one failing insert is logged and the loop goes on
				// with the next row.
				try {
					cursor.getString(idIndex);
					String name = cursor.getString(nameIndex);
					String number = cursor.getString(numberIndex);

					actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
	}

	/**
	 * Maps the "transport_type" column to sim 1 for "sms" and sim 2 otherwise, then reads the slot
	 * column. A missing column or a null transport value is caught and gives -1.
	 */
	@Override
	public int getConversationPhoneType(Cursor cursor) {
		try {

			String externalType = cursor.getString(cursor
					.getColumnIndexOrThrow("transport_type"));

			if (externalType.equals("sms")) {
				return getPhoneTypeByDb(cursor, 1);
			} else {
				return getPhoneTypeByDb(cursor, 2);
			}

		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Sends a multipart SMS. When both slots are ready, or the model matches one of the two
	 * conditions in this test, it goes through the reflective multi-SIM manager on the chosen
	 * slot. Otherwise it uses the default SmsManager, and card is ignored. Only
	 * ClassNotFoundException and IllegalArgumentException are caught here, and a missing multi-SIM
	 * class is logged without falling back to the default manager.
	 */
	@Override
	public void sendSms(String address, ArrayList<String> texts,
			String serviceCenter, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int card) {
		int statusSIM = getCurrentSimStatus();
		if (statusSIM == SIM_DOUBLE_OK || model.equals("Lenovo K920")
				|| (model.equals("Lenovo A768t") && SIM_TWO_OK == statusSIM)) {
			try {
				Class<?> mSmsManager = Class
						.forName("android.telephony.MSimSmsManager");
				// Slot index defaults to 0-based: SIM_CARD_TWO gives 1, and anything else gives 0.
				// The models listed next pass card through unchanged instead.
				int simCard = 0;
				if (card == SIM_CARD_TWO) {
					simCard = 1;
				}
				// 这些机型直接使用传入的卡值
				if (model.equals("K-Touch M1") || model.equals("K-Touch L830")
						|| model.equals("K-Touch Tou ch 2c")
						|| model.equals("K-Touch Tou ch3c")
						|| model.equals("K-Touch Tou ch 5c")
						|| model.equals("K-Touch L820c")
						|| model.equals("K-Touch NJ1")
						|| model.equals("ZTE Q2S-T")
						|| model.equals("K-Touch M6")
						|| model.equals("ZTE Q2-T")
						|| model.equals("E100-TL00M") || model.equals("GN715")
						|| model.equals("DOOV T35L")
						|| model.equals("Bella-TL00")
						|| model.equals("PHICOMM E551Lt")
						|| model.equals("Lenovo A858t") || model.equals("ZTE U879")
						|| model.equals("K-Touch Tou ch3s")
						|| model.equals("ZTE G720T")
						|| model.equals("Che2-TL00M")
						|| model.equals("K-Touch Tou ch 7")
						|| model.equals("GT-S7562") || model.equals("GT-S7572")
						|| model.equals("ZTE Q7") || model.equals("ZTE Q5-T")
						|| model.equals("HUAWEI G7-TL00")
						|| model.equals("K-Touch L930i")
						|| model.equals("Coolpad 8713")
						|| model.equals("HUAWEI Y635-TL00")
						|| model.equals("K-Touch K1") || model.equals("ZTE S2014")
						|| model.equals("NX506J")){
					simCard = card;
				}
				Class<?>[] paramClass = new Class<?>[] { String.class,
						String.class, ArrayList.class, ArrayList.class,
						ArrayList.class,int.class };
				Object[] paramObj = new Object[] { address, serviceCenter,
						texts, sentIntents, deliveryIntents, simCard };

				Object obj = ReflectHelper.callStaticMethod(mSmsManager,
						"getDefault", new Class<?>[] {}, new Object[] {});
				ReflectHelper.callDeclaredMethod(obj,
						"sendMultipartTextMessage", paramClass, paramObj);

			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendMultipartTextMessage(address, serviceCenter, texts,
					sentIntents, deliveryIntents);
		}

	}

	/**
	 * Does not send anything: it records the MMS slot in sim_card1 and, for the listed models,
	 * saves the current preferred data subscription and switches data to that slot. A sim_card of
	 * -1 leaves all state untouched.
	 */
	@Override
	public void sendMms(SendReq sendReq, int sim_card) {
		if (-1 != sim_card) {
			this.sim_card1 = sim_card;
			if (model.equals("K-Touch NJ1")) {
				ConnectivityManager mConnMgr = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				startUsingNetworkFeature(mConnMgr);
			}
			// For these two models a non-zero slot is shifted to 0-based, so 2 becomes 1.
			if (sim_card != 0){
				if(model.equals("DOOV T35L")
						|| model.equals("HUAWEI Y635-TL00")){
					this.sim_card1 = sim_card - 1;
				}
			}
			int statusSIMs = getCurrentSimStatus();
			if (model.equals("ZTE Q2S-T") || model.equals("K-Touch NJ1")
					|| model.equals("ZTE Q2-T")
					|| model.equals("ZTE G720T")
					|| model.equals("ZTE Q7")
					|| model.equals("NX506J")
					|| model.equals("ZTE Q5-T")
					|| model.equals("ZTE S2014")){
				// For these models the slot is shifted down by one unless both SIMs are ready. For
				// example, with one SIM, sim_card 1 becomes 0.
				if (statusSIMs != SIM_DOUBLE_OK) {
					this.sim_card1 = sim_card - 1;
				} 
			}
			if (model.equals("K-Touch Tou ch3c") || model.equals("K-Touch Tou ch 2c")
					|| model.equals("K-Touch Tou ch 5c")
					|| model.equals("K-Touch M1") || model.equals("K-Touch L830")
					|| model.equals("K-Touch L820c")
					|| model.equals("ZTE Q2S-T") || model.equals("K-Touch M6")
					|| model.equals("ZTE Q2-T") || model.equals("K-Touch NJ1")
					|| model.equals("HUAWEI Z100-TL00")
					|| model.equals("HUAWEI Z100-TL00")
					|| model.equals("GN715") || model.equals("DOOV T35L")
					|| model.equals("E100-TL00M")
					|| model.equals("Bella-TL00")
					|| model.equals("PHICOMM E551Lt")
					|| model.equals("ZTE U879")
					|| model.equals("K-Touch Tou ch3s")
					|| model.equals("ZTE G720T")
					|| model.equals("K-Touch Tou ch 7")
					|| model.equals("Che2-TL00M") || model.equals("GT-S7572")
					|| model.equals("GT-S7562") || model.equals("K-Touch L930i")
					|| model.equals("HUAWEI Y635-TL00")
					|| model.equals("K-Touch K1") || model.equals("ZTE Q7")
					|| model.equals("ZTE Q5-T")|| (model.equals("ZTE S2014") && statusSIMs == SIM_DOUBLE_OK)) {
				// The current preferred subscription is read before the switch so
				// stopUsingNetworkFeature can restore it. Reversing these two lines would save the
				// MMS slot instead of the old one.
				this.defaultDataSlot = this.getDefaultDataSubscription();
				this.setPreferedDataSubscription(this.sim_card1);
			}
		} 
	}
	
	
	/**
	 * A subscription of -1 is a no-op that returns false. Otherwise the reflective result is
	 * returned, or false when the result is null or the class is missing.
	 */
	@Override
	public boolean setPreferedDataSubscription(int subscription) {
		boolean setSuccess = false;
		if (-1 != subscription) {
			try {
				Class<?> MSimTelephonyManager = Class
						.forName("android.telephony.MSimTelephonyManager");

				Class<?>[] paramClass = new Class<?>[] { int.class };
				Object[] paramObj = new Object[] { subscription };
				Object obj = ReflectHelper.callStaticMethod(
						MSimTelephonyManager, "getDefault", new Class<?>[] {},
						new Object[] {});

				Object result = ReflectHelper.callDeclaredMethod(obj,
						"setPreferredDataSubscription", paramClass, paramObj);
				if (null != result) {
					setSuccess = (Boolean) result;
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return setSuccess;
	}

	@Override
	public int getDefaultDataSubscription() {
		// Stays -1 when the multi-SIM class cannot be found.
		int defaultSub = -1;
		try {
			Class<?> MSimTelephonyManager = Class
					.forName("android.telephony.MSimTelephonyManager");
			Object msimTM = ReflectHelper.callStaticMethod(MSimTelephonyManager,
					"getDefault", new Class<?>[] {}, new Object[] {});
			defaultSub = (Integer) ReflectHelper.callDeclaredMethod(msimTM,
					"getPreferredDataSubscription", new Class<?>[] {},
					new Object[] {});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return defaultSub;
	}

	@Override
	public boolean getSimCardOneStatus() {
		return this.mSimSlot1State;
	}

	@Override
	public boolean getSimCardTwoStatus() {
		return this.mSimSlot2State;
	}

	@Override
	protected void simCardChangedCallback(Intent intent) {
		// The superclass runs first, then both slots (0 and 1) are re-read, so the flags reflect
		// the state after the broadcast.
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}

	/**
	 * Resets the sms_card1/sms_card2 mapping for the model, then queries the vendor SIM state for
	 * one slot and updates that slot's flag.
	 */
	private void hascard(int slot) {
		// 0 equals TelephonyManager.SIM_STATE_UNKNOWN, so if the reflective class is missing the
		// slot is marked absent below.
		int simState = 0;
		
		sms_card1 = 1;
		sms_card2 = 2;
		if (model.equals("K-Touch Tou ch3c")
				|| model.equals("K-Touch Tou ch 2c")
				|| model.equals("K-Touch Tou ch 5c")
				|| model.equals("K-Touch M1")
				|| model.equals("K-Touch L830")
				|| model.equals("K-Touch L820c")
				|| model.equals("ZTE Q2S-T")
				|| model.equals("K-Touch M6")
				|| model.equals("ZTE Q2-T")
				|| model.equals("K-Touch NJ1")
				|| model.equals("HUAWEI Z100-TL00")
				|| model.equals("HUAWEI G7-TL00")
				|| model.equals("HUAWEI Z100-TL00")
				|| model.equals("E100-TL00M")
				|| model.equals("GN715")
				|| model.equals("Bella-TL00")
				|| model.equals("PHICOMM E551Lt")
				|| model.equals("K-Touch Tou ch3s")
				|| model.equals("ZTE G720T")
				|| model.equals("K-Touch Tou ch 7")
				|| model.equals("Che2-TL00M")
				|| model.equals("GT-S7562")
				|| model.equals("GT-S7572")
				|| model.equals("ZTE Q7")
				|| model.equals("ZTE Q5-T")
				|| model.equals("K-Touch L930i")
				|| model.equals("Coolpad 8713")
				|| model.equals("K-Touch K1")
				|| model.equals("ZTE S2014")
				|| model.equals("NX506J")
				|| model.equals("HUAWEI Y511-T00")){
			
			sms_card1 = 0;
			sms_card2 = 1;
		}

		try {
			Class<?> MSimTelephonyManager = Class
					.forName("android.telephony.MSimTelephonyManager");

			Class<?>[] paramClass = new Class<?>[] { int.class };
			Object[] paramObj = new Object[] { slot };
			Object obj = ReflectHelper.callStaticMethod(MSimTelephonyManager,
					"getDefault", new Class<?>[] {}, new Object[] {});

			simState = (Integer) ReflectHelper.callDeclaredMethod(obj,
					"getSimState", paramClass, paramObj);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Absent or unknown clears the flag, and READY sets it. Any other state, such as PIN
		// required, leaves the previous value in place.
		if (simState == TelephonyManager.SIM_STATE_ABSENT
				|| simState == TelephonyManager.SIM_STATE_UNKNOWN) {
			if (slot == 0) {
				mSimSlot1State = false;
			}
			if (slot == 1) {
				mSimSlot2State = false;
			}

		} else if (simState == TelephonyManager.SIM_STATE_READY) {
			if (slot == 0) {
				mSimSlot1State = true;
			}
			if (slot == 1) {
				mSimSlot2State = true;
			}
		}
	}

	/**
	 * Slot 2 maps to sms_card2. Every other value, including invalid ones that are only logged,
	 * maps to sms_card1.
	 */
	@Override
	public int getPhoneTypeBySlot(int simslot) {
		if (simslot != 1 && simslot !=2){
			Logger2.error(LOG_TAG, "ERROR param");
		}
		if (simslot == 2)
			return sms_card2;
		else 
			return sms_card1;
	}

	@Override
	public int getSimCardType(Object info) {
		// info is compared with equals, so after autoboxing it must be an Integer to match. For
		// example, Integer 0 on a model mapped to 0/1 returns 1, while a Long 0 matches nothing
		// and yields 11.
		if (model
				.equals("DOOV T35L")
				|| model.equals("HUAWEI Y635-TL00")) {

			if (info.equals(0)) {
				return 1;
			} else if (info.equals(1)) {
				return 2;
			}
		} else {
			if (info.equals(sms_card1)) {
				return 1;
			} else if (info.equals(sms_card2)) {
				return 2;
			}
		}
		
		return 11;
	}

	@Override
	public List<?> loadCallLogsAll() {
		
		// Returns null; callers get no list from this accessor.
		return null;
	}

	/**
	 * Returns one record per matching call-log row, with no grouping by number. Each row list from
	 * CallLogQueryUtil.query follows the order of the column array passed in, with one int code
	 * per column in the parallel array. The result is null when nothing matches or when an error
	 * is caught and logged.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int callLogCount, String number) {
		SystemClock.uptimeMillis();

		String[] projection = null;
		String simKey = "simid";

		if (model.equals("K-Touch Tou ch3c")
				|| model.equals("K-Touch Tou ch 2c")
				|| model.equals("HUAWEI G525-U00")
				|| model.equals("K-Touch Tou ch 5c") || model.equals("K-Touch M1")
				|| model.equals("K-Touch L830") || model.equals("K-Touch L820c")
				|| model.equals("ZTE Q2S-T") || model.equals("HUAWEI Z100-TL00")
				|| model.equals("K-Touch M6") || model.equals("ZTE Q2-T")
				|| model.equals("K-Touch NJ1") || model.equals("HUAWEI G7-TL00")
				|| model.equals("K-Touch NJ1") || model.equals("E100-TL00M")
				|| model.equals("DOOV T35L") || model.equals("GN715")
				|| model.equals("Bella-TL00") || model.equals("PHICOMM E551Lt")
				|| model.equals("K-Touch Tou ch3s")
				|| model.equals("ZTE G720T")
				|| model.equals("K-Touch Tou ch 7")
				|| model.equals("Che2-TL00M") || model.equals("ZTE Q7")
				|| model.equals("ZTE Q5-T") || model.equals("K-Touch L930i")
				|| model.equals("Coolpad 8713")
				|| model.equals("HUAWEI Y635-TL00") || model.equals("K-Touch K1")
				|| model.equals("NX506J") || model.equals("ZTE S2014")
				|| model.equals("CHM-TL00H")
				) {
			simKey = "subscription";
		}
		
		if (model.equals("GT-S7562") || model.equals("GT-S7572")) {
			simKey = "sim_id";
		}

		ArrayList<ArrayList<Object>> array_calls_results = null;
		String sortOrder = "date DESC";
		ArrayList<CallRecord> callRecords = null;
		try {
			// 查询所有的拦截电话
			HashMap<Integer, Integer> idMap = PhoneInterceptDBManager
					.getInterceptMapWithCallID();
			array_calls_results = CallLogQueryUtil.query(mContext
					.getContentResolver(), CallLog.Calls.CONTENT_URI,
					projection, CallLog.Calls.NUMBER + ",?)", new String[] { number },
					sortOrder, number, CallLog.Calls.NUMBER, new String[] {
							CallLog.Calls.CACHED_NUMBER_LABEL,
							"suggest_text_1",
							"suggest_text_2",
							CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
							CallLog.Calls.DATE,
							CallLog.Calls.CACHED_NUMBER_TYPE,
							CallLog.Calls.CACHED_NAME, "new",
							CallLog.Calls.DURATION, simKey,
							CallLog.Calls._ID }, new int[] { 0, 0,
							0, 0, 1, 2,
							1, 0, 5, 2,
							1, 1 });

			if (array_calls_results != null && array_calls_results.size() > 0) {
				callRecords = new ArrayList<CallRecord>();
				for (ArrayList<Object> ar : array_calls_results) {
					ExtendedCallRecord record = new ExtendedCallRecord();
					// Positions follow the column array: 0 label, 3 number, 4 type, 5 date, 6
					// number type, 9 duration, 10 the slot column, 11 _id. Reordering that array
					// means updating every index here.
					record.setCallerId((Integer) ar.get(11));
					record.setNumber((String) ar.get(3));
					record.setNumberLabel((String) ar.get(0));
					record.setNumberType((Integer) ar.get(6));
					record.setDate((Long) ar.get(5));
					int typeValue = ((Integer) ar.get(4));
					record.setSystemCallType(typeValue);
					int simid = (Integer) ar.get(10);
					if (model.equals("K-Touch Tou ch3c")
							|| model.equals("K-Touch Tou ch 2c")
							|| model.equals("HUAWEI G525-U00")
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
							|| model.equals("K-Touch NJ1")
							|| model.equals("E100-TL00M")
							|| model.equals("GN715")
							|| model.equals("DOOV T35L")
							|| model.equals("PHICOMM E551Lt")
							|| model.equals("Lenovo A858t")
							|| model.equals("K-Touch Tou ch3s")
							|| model.equals("ZTE G720T")
							|| model.equals("K-Touch Tou ch 7")
							|| model.equals("Che2-TL00M")
							|| model.equals("GT-S7562")
							|| model.equals("K-Touch L930i")
							|| model.equals("Coolpad 8713")
							|| model.equals("HUAWEI Y635-TL00")
							|| model.equals("K-Touch K1")
							|| model.equals("NX506J")
							|| model.equals("ZTE S2014") || model.equals("ZTE Q7")
							|| model.equals("ZTE Q5-T") || model.equals("CHM-TL00H")) {

						if (simid == 1) {
							record.setState(2);

						} else {

							record.setState(1);

						}

					} else {
						// Unlike loadCallLogs, models outside the list always collapse to states 1
						// and 2 here, with only simid 2 giving state 2.
						if (simid == 2) {

							record.setState(2);

						} else {

							record.setState(1);

						}

					}
					// 判断id在不在hashtable中 在并且是已经接通的电话就是被拦截了
					Object obId = null;
					if (idMap != null) {
						Integer id = (Integer) ar.get(11);
						obId = idMap.get(id);
					}
					// 来电、未接、拒接(5)类型的通话记录
					if ((obId != null) && (typeValue == CallLog.Calls.INCOMING_TYPE
									|| typeValue == CallLog.Calls.MISSED_TYPE || typeValue == 5)) {
						record.setCallType(105);
					} else {
						record.setCallType(typeValue);
					}

					record.setDuration((Long) ar.get(9)); // 赋值通话时长。
					callRecords.add(record);
				}
			}
		} catch (Exception ex) {
			Logger2.error(TAG, ex.toString());
		}
		return callRecords;
	}

	/**
	 * Builds in-memory SIM contacts with negative ids so they cannot clash with provider ids. Slot
	 * one counts down from -1001 and other slots from -1, so the third contact on slot one gets
	 * -1003.
	 */
	@Override
	public ContactList2 loadSimContactList(int sim_type) {

		int recordId = 0;
		// 首先判别是否有SIM 卡获取SIM 联系人游标
		Cursor cursor = getSimContactCursor(sim_type);
		ContactList2 simList = new ContactList2();
		try {
			if (null != cursor) {
				if (sim_type == SIM_CARD_ONE) {
					recordId = -1001;
				} else {
					recordId = -1;
				}
				int nameColumn = cursor.getColumnIndex("name");
				int numberColumn = cursor.getColumnIndex("number");

				// moveToNext from the cursor's starting position also visits the first row. An
				// empty cursor gives an empty list, and a null cursor returns an empty list too.
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameColumn);
					String number = cursor.getString(numberColumn);

					ContactRecord2 cr = new ContactRecord2();

					cr.setContactId(recordId);
					cr.setRawContactId(recordId);
					if (TextUtils.isEmpty(name)) {
						cr.setDisplayName("未命名");
					} else {
						// Spaces are removed before the pinyin index is built, so the index comes
						// from the same display name that is stored.
						cr.setDisplayName(name.replace(" ", ""));
					}
					cr.setIndex(PinyinIndex.build(cr.getDisplayName()));

					ActivatableItem phoneItem = new ActivatableItem();
					phoneItem.setValue(number);
					cr.addPhone(phoneItem);
					cr.setPhoneNumber(number);
					cr.setAccountType("ACCOUNT_SIM_CONTACT");
					cr.setSimSlot(sim_type);
					simList.add(cr);
					recordId--;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return simList;
	}

	/**
	 * Accepts null and swallows errors from close, so it can run in finally blocks on cursors that
	 * failed to open.
	 */
	@Override
	public void closeCursor(Cursor cursor) {
		try {
			if (null != cursor) {
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only slot one gives SIM_ONE_OK, only slot two gives SIM_TWO_OK, both give SIM_DOUBLE_OK, and
	 * neither gives SIM_NULL.
	 */
	@Override
	public int getCurrentSimStatus() {
		boolean slot1 = this.getSimCardOneStatus();
		boolean slot2 = this.getSimCardTwoStatus();
		int status = SIM_NULL;
		if (slot1 && !slot2) {
			status = SIM_ONE_OK;
		} else if (slot2 && !slot1) {
			status = SIM_TWO_OK;
		} else if (slot1 && slot2) {
			status = SIM_DOUBLE_OK;
		}
		return status;
	}

	@Override
	public void setSimCardForMsg(ContentValues values, int subid, int simId) {

		// The subid shift applies to one model always and to another only without two ready SIMs,
		// for example 2 becomes 1.
		if (model.equals("HUAWEI Y635-TL00") || (model.equals("ZTE S2014") && getCurrentSimStatus() != SIM_DOUBLE_OK)) {
			subid = subid - 1;
		}
		// Both recognized simId values write the same column. Any other simId leaves values
		// unchanged.
		if (simId == 1) {
			values.put(SMS_SIM_TYPE, subid);
		} else if (simId == 2) {
			values.put(SMS_SIM_TYPE, subid);
		}
	}

	@Override
	public int getPhoneTypeByDb(Cursor c, int sim) {
		// A sim other than 1 or 2 keeps -1, but for the model checked below that -1 is then turned
		// into 1.
		int phoneType = -1;
		if (sim == 1) {
			phoneType = c.getInt(c
					.getColumnIndexOrThrow(SMS_SIM_TYPE));
		} else if (sim == 2) {
			phoneType = c.getInt(c
					.getColumnIndexOrThrow(SMS_SIM_TYPE));
		}
		if (model.equals("DOOV T35L")) {// DOOV T35L SIM卡类型值 0和1 和SIM1和SIM2对应

			// Swaps the stored value to this model's slot numbering: 1 becomes 0, and every other
			// value, 0 included, becomes 1.
			if (1 == phoneType) {
				phoneType = 0;
			} else {
				phoneType = 1;
			}
		}
		return phoneType;
	}

	@Override
	public String[] builderProject(String[] projection) {
		// Returns a copy with the two slot columns appended. For example, {"_id","body"} becomes
		// {"_id","body","sub_id","sub_id"}. A null projection throws.
		String[] projections = new String[projection.length + 2];
		System.arraycopy(projection, 0, projections, 0, projection.length);
		projections[projection.length] = SMS_SIM_TYPE;
		projections[projection.length + 1] = MMS_SIM_TYPE;

		return projections;
	}

	@Override
	public boolean checkNetWorker(Object sim) {
		// 各卡槽对应的网络类型值
		int networkSim1 = 11;
		int networkSim2 = 12;
		if (model.equals("Che2-TL00M")) {
			networkSim1 = ConnectivityManager.TYPE_MOBILE;
			networkSim2 = ConnectivityManager.TYPE_MOBILE_HIPRI;
		}
		if (model.equals("HUAWEI Y635-TL00")) {
			networkSim1 = ConnectivityManager.TYPE_MOBILE_MMS;
		
		}
		NetworkInfo activeNetInfo = null;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The slot is chosen by comparing sim_card1 to the hascard mapping. If neither
			// matches, or no NetworkInfo exists for the type, the method reports true.
			if (sim_card1 == sms_card1) {
				activeNetInfo = conMgr.getNetworkInfo(networkSim1);
			}
			if (sim_card1 == sms_card2) {
				activeNetInfo = conMgr.getNetworkInfo(networkSim2);
			}
			if (null == activeNetInfo) {
				return true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return activeNetInfo.isAvailable();
	}

	/**
	 * Requests the MMS data feature for the current slot, using the path that fits the model: the
	 * common helper with "enableMMS", a reflective call with a slot-suffixed feature name, or a
	 * gemini call that takes the slot. Returns that call's result, or -1 when no branch sets it.
	 */
	@Override
	public int startUsingNetworkFeature(ConnectivityManager mConnMgr) {
		int result = -1;
		if ((null != mConnMgr && (model.equals("K-Touch Tou ch3c")
				|| model.equals("K-Touch Tou ch 2c")
				|| model.equals("HUAWEI G525-U00")))
				|| model.equals("K-Touch Tou ch 5c")
				|| model.equals("K-Touch M1")
				|| model.equals("K-Touch L830")
				|| model.equals("K-Touch L820c") 
				|| model.equals("ZTE Q2S-T") 
				|| model.equals("K-Touch M6")
				|| model.equals("ZTE Q2-T") 
				|| model.equals("K-Touch NJ1")
				|| model.equals("DOOV T35L")
				|| model.equals("E100-TL00M")
				|| model.equals("GN715")
				|| model.equals("PHICOMM E551Lt")
				|| model.equals("K-Touch Tou ch3s")
				|| model.equals("ZTE G720T")
				|| model.equals("K-Touch Tou ch 7")
				|| model.equals("Che2-TL00M")
				|| model.equals("GT-S7562")
				|| model.equals("GT-S7572")
				|| model.equals("ZTE Q7")
				|| model.equals("ZTE Q5-T")
				|| model.equals("HUAWEI G7-TL00")
				|| model.equals("K-Touch L930i")
				|| model.equals("HUAWEI Y635-TL00")
				|| model.equals("K-Touch K1")
				|| model.equals("ZTE S2014")
				|| model.equals("K-Touch Tou ch 2c")
				|| model.equals("HUAWEI G525-U00")) {
			result = ConnectivityManagerStartUsingNetworkFeature(mConnMgr,
					ConnectivityManager.TYPE_MOBILE, "enableMMS");
		} else {
			ConnectivityManager mCon = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (model.equals("Lenovo Z2") || model.equals("K-Touch M6")) {
				Class<?>[] paramClass = new Class<?>[] { int.class,
						String.class };
				// For the first model in this branch, slot 0 is renamed 2, so the feature becomes
				// "enableMMSSUB2". Otherwise the suffix is sim_card1 as stored.
				int sim_card = sim_card1;
				if(model.equals("Lenovo Z2")){
					if (sim_card1 == 0){
						sim_card  = 2;
					}
				}
				
				Object[] paramObj = new Object[] {
						ConnectivityManager.TYPE_MOBILE, "enableMMSSUB" + sim_card };
				mCon.getClass().getMethods();
				result = (Integer) ReflectHelper.callDeclaredMethod(mCon,
						"startUsingNetworkFeature", paramClass, paramObj);
			} else if (model.equals("Coolpad 8713")) {
				if (null != mCon) {
					result = CoolPadMmsAdapter
							.startUsingNetworkFeatureGemini(mCon,
									ConnectivityManager.TYPE_MOBILE,
									"enableMMS", sim_card1);
				}
			} else {
				// Only slot 1 uses the suffixed feature name "enableMMSSUB1". Slot 0 on these
				// models falls to the plain "enableMMS" request.
				if (sim_card1 == 1 && !model.equals("Lenovo A858t")) {
					Class<?>[] paramClass = new Class<?>[] { int.class,
							String.class };
					Object[] paramObj = new Object[] {
							ConnectivityManager.TYPE_MOBILE,
							"enableMMSSUB" + sim_card1 };
					Method[] methods = mCon.getClass().getMethods();
					result = (Integer) ReflectHelper
							.callDeclaredMethod(mCon,
									"startUsingNetworkFeature", paramClass,
									paramObj);
				} else if (model.equals("Lenovo A858t")) {
					ConnectivityManager ConMgr = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					Object ret = ReflectHelper.callDeclaredMethod(ConMgr,
							"startUsingNetworkFeatureGemini",
							new Class<?>[] { int.class, String.class,
									int.class }, new Object[] {
									ConnectivityManager.TYPE_MOBILE,
									"enableMMS", sim_card1 });
					result = (Integer) ret;

				} else {
					result = ConnectivityManagerStartUsingNetworkFeature(
							mCon, ConnectivityManager.TYPE_MOBILE,
							"enableMMS");
				}
			}

		}
		return result;
	}

	/**
	 * Writes privacy-space records back into the system call log, converting each record's state
	 * into the slot column this model uses. The loop runs inside one try, so the first failing
	 * insert, or a null list, stops all remaining inserts.
	 */
	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> list) {

		Logger2.error(TAG, "insertSystemCalls");
		Uri uri = CallLog.Calls.CONTENT_URI;
		try {
			for (int i = 0; i < list.size(); i++) {
				ExtendedCallRecord record = list.get(i);
				ContentValues values = new ContentValues();
				String fromattedNumber = record.getContact().getNumber();
				values.put(CallLog.Calls.NUMBER, fromattedNumber);
				values.put(CallLog.Calls.DATE, record.getDate());
				values.put(CallLog.Calls.TYPE, record.getCallType());
				values.put(CallLog.Calls.DATE, record.getDate());
				values.put(CallLog.Calls.DURATION, record.getDuration());
				values.put(CallLog.Calls.CACHED_NAME,
						record.getContact().getDisplayName());
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL,
						record.getNumberLabel());
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
						record.getNumberType());
				
				if (model
						.equals("HUAWEI G525-U00")
						|| model.equals("K-Touch M1")
						|| model.equals("K-Touch L830")
						|| model.equals("K-Touch L820c")
						|| model.equals("K-Touch M6")
						|| model.equals("ZTE Q2-T")
						|| model.equals("K-Touch NJ1")
						|| model.equals("E100-TL00M")
						|| model.equals("DOOV T35L")
						|| model.equals("GN715")
						|| model.equals("Bella-TL00")
						|| model.equals("ZTE U879")
						|| model.equals("K-Touch Tou ch3s")
						|| model.equals("HUAWEI G7-TL00")
						|| model.equals("ZTE G720T")
						|| model.equals("K-Touch Tou ch 7")
						|| model.equals("Che2-TL00M")
						|| model.equals("ZTE Q7")
						|| model.equals("ZTE Q5-T")
						|| model.equals("K-Touch L930i")
						|| model.equals("Coolpad 8713")
						|| model.equals("NX506J")
						|| model.equals("HUAWEI Y635-TL00")
						|| model.equals("K-Touch K1")
						|| model.equals("ZTE S2014")) {
					// State 1 is written as subscription 0, and any other state as 1. This
					// reverses the loadCallLogs mapping for these models.
					if (record.getState() == 1) {
						values.put("subscription", 0);
					} else {
						values.put("subscription", 1);
					}
				} else {

					if (model.equals("Lenovo Z2")) {
						// Lenovo Z2 writes state 2 as sub_id 2 and everything else as 1.
						if (record.getState() == 2) {
							values.put("sub_id", 2);
						} else {
							values.put("sub_id", 1);
						}
					} else {
						if (model.equals("GT-S7562") || model.equals("GT-S7572")) {
							Logger2.debug("aaaaaa", "ToSys: " + record.getState());
							// These two models keep the slot in "numbertype", so the state is
							// written there unchanged.
							values.put("numbertype", record.getState());
						} else {
							values.put("sub_id", record.getState());
						}

					}
				}
				ctx.getContentResolver().insert(uri, values);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Inserts privacy-space call records into the app's own phone_intercept table, not the system
	 * log. Each row is flagged with type_five = 1, and the record state is stored in str_five. A
	 * null list returns at once.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			ExtendedCallRecord baseRecord = list.get(i);
			ContentValues contentvalues = new ContentValues();

			contentvalues.put(CallLog.Calls.DATE, baseRecord.getDate());
			contentvalues.put(CallLog.Calls.DURATION,
					baseRecord.getDuration());
			contentvalues
					.put(CallLog.Calls.CACHED_NAME, baseRecord.getContact().getDisplayName());
			contentvalues.put(CallLog.Calls.NUMBER, baseRecord.getContact().getNumber());
			contentvalues.put(CallLog.Calls.CACHED_NUMBER_LABEL,
					baseRecord.getNumberLabel());
			contentvalues.put(CallLog.Calls.CACHED_NUMBER_TYPE,
					baseRecord.getNumberType());
			contentvalues.put("raw_contact_id", baseRecord.getContact().getRawContactId());
			contentvalues.put(CallLog.Calls.TYPE, baseRecord.getCallType());
			contentvalues.put("raw_contact_id", baseRecord.getContact().getRawContactId());
			
			contentvalues.put("type_five", 1); // 标记是同步的隐私空间通话记录
			contentvalues.put("str_five", baseRecord.getState());
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			// db is declared as SQLiteDatabase, so this test is false for any non-null database,
			// and the insert goes through the instrumentation wrapper.
			if (!(db instanceof SQLiteDatabase)) {
				db.insert("phone_intercept", null, contentvalues);
			} else {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, contentvalues);
			}
		}
	}

	@Override
	public void destroy() {

	}

	/**
	 * Tags an incoming SMS with its slot. For the listed models, the "subscription" extra is
	 * copied into the inherited simslot and into mms_card, then written to sub_id. Two models
	 * store it 1-based (simslot + 1) and the rest store it as received. If the extra is missing,
	 * simslot keeps whatever value it held before.
	 */
	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage sms,
			ContentValues values) {
		if (model.equals("K-Touch Tou ch3c")
				|| model.equals("K-Touch Tou ch 2c")
				|| model.equals("K-Touch Tou ch 5c")
				|| model.equals("K-Touch M6")
				|| model.equals("ZTE Q2-T")
				|| model.equals("K-Touch NJ1")
				|| model.equals("DOOV T35L")
				|| model.equals("K-Touch Tou ch 7")
				|| model.equals("ZTE G720T")
				|| model.equals("ZTE Q7")
				|| model.equals("ZTE Q5-T")
				|| model.equals("HUAWEI G7-TL00")
				|| model.equals("E100-TL00M")
				|| model.equals("Coolpad 8713")
				|| model.equals("HUAWEI Y635-TL00")
				|| model.equals("K-Touch K1")
				|| model.equals("ZTE S2014")
				|| model.equals("NX506J")
				|| model.equals("CHM-TL00H")
				|| model.equals("Lenovo K920")) {
			Bundle bunl = intent.getExtras();
			for (String key : bunl.keySet()) {
				if (key.equals("subscription")) {

					simslot = (Integer) bunl.get(key);
					mms_card = simslot;
					break;

				}

			}
			if (model.equals("CHM-TL00H")
					|| model.equals("Lenovo K920")) {
				values.put("sub_id", simslot + 1);
			} else {
				values.put("sub_id", simslot);
			}

		}
		// These two models write sim_slot from simslot without reading the intent, so the value is
		// whatever simslot already holds.
		if (model.equals("GT-S7562") || model.equals("GT-S7572")) {
			values.put("sim_slot", simslot);
		}
	}

	/**
	 * Gets the subscriber id of one slot through a static getDefault(int) found by reflection. For
	 * a static method, Method.invoke ignores its first argument, so the slot acts only as the
	 * parameter. Returns null on any of the caught reflection errors.
	 */
	private String getsimimsi(int slot) {
		try {
			Method getDefault = Class.forName("android.telephony.MultiSimTelephonyManager")
					.getMethod("getDefault", int.class);
			getDefault.setAccessible(true);
			return ((TelephonyManager) getDefault.invoke(slot, slot)).getSubscriberId();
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
		return null;
	}

	@Override
	public int getSimidByUri(Uri messageUri) {
		// For the listed models, the slot of the first row replaces the inherited _simid. Other
		// models, or an empty result, return the value _simid already held.
		if( model.equals("HUAWEI G7-TL00") || model.equals("E100-TL00M")
				|| model.equals("Coolpad 8713") || model.equals("ZTE S2014")
				|| model.equals("HUAWEI Y635-TL00") || model.equals("K-Touch K1")
				|| model.equals("ZTE Q7")
				|| model.equals("ZTE Q5-T")){
			Cursor cursor = mContext.getContentResolver().query(messageUri,
					new String[] { "sub_id" }, null, null, null);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					_simid = cursor.getInt(cursor.getColumnIndex("sub_id"));
				}
			} finally {
				closeCursor(cursor);
			}
		}
		// 得到id

		return _simid;

	}

	/**
	 * The parameter shadows the inherited _simid field, so the value written is the caller's, not
	 * the field's. Models outside the list do nothing.
	 */
	@Override
	public void updateMmsComplete(Uri messageUri,
			int _simid) {
		if( model.equals("HUAWEI G7-TL00") || model.equals("E100-TL00M")
				|| model.equals("Coolpad 8713") || model.equals("ZTE S2014")
				|| model.equals("HUAWEI Y635-TL00") || model.equals("K-Touch K1")
				|| model.equals("ZTE Q7")
				|| model.equals("ZTE Q5-T")){
			ContentValues values = new ContentValues(1);
			values.put("sub_id", _simid);
			mContext.getContentResolver().update(messageUri, values, null, null);
		}

	}

	@Override
	public void updateMms(Intent intent,
			Uri messageUri ) {
		// This local shadows the inherited field. It stays 0 for models outside every branch and
		// is -1 when the "subscription" extra is absent.
		int _simid = 0;
		if( model.equals("HUAWEI G7-TL00") || model.equals("E100-TL00M")
				|| model.equals("HUAWEI Y635-TL00")
				|| model.equals("ZTE S2014") 
				|| model.equals("K-Touch K1")
				|| model.equals("ZTE Q7")
				|| model.equals("ZTE Q5-T")){
			ContentValues values = new ContentValues(1);
			
			if (intent == null) {
				return;
			}
			try {
				Bundle bunl = intent.getExtras();
				if (bunl == null) {
					return;
				}
				_simid = bunl.getInt("subscription", -1);
				if(model.equals("K-Touch K1") || model.equals("ZTE S2014")){
					defaultDataSlot = this.getDefaultDataSubscription();
				}
				// Recording the slot in sim_card1 lets a later checkNetWorker or
				// startUsingNetworkFeature use the slot the MMS arrived on.
				this.sim_card1 = _simid;
				
				values.put("sub_id", _simid);
				mContext.getContentResolver().update(messageUri, values, null, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}else if( model.equals("Coolpad 8713") ){
			ContentValues values = new ContentValues(1);
			
			if (intent == null) {
				return;
			}
			try {
				Bundle bunl = intent.getExtras();
				if (bunl == null) {
					return;
				}
				_simid = bunl.getInt("subscription", -1);
				this.sim_card1 = _simid;
				
				values.put("sub_id", _simid);
				mContext.getContentResolver().update(messageUri, values, null, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}else if(model.equals("HUAWEI Y635-TL00")){
			ContentValues values = new ContentValues(1);
			if (intent == null) {
				return;
			}
			try {
				Bundle bunl = intent.getExtras();
				if (bunl == null) {
					return;
				}
				_simid = bunl.getInt("subscription", 0);
				defaultSim_card = this.getDefaultDataSubId();
				values.put("sub_id", _simid);
				mContext.getContentResolver().update(messageUri, values, null, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
		// For these models, data is switched to the message's slot and the calling thread then
		// blocks for 2000 ms. A missing intent or missing extras return early above, so no switch
		// happens, and a slot of -1 makes the switch a no-op.
		if(model.equals("K-Touch K1") 
				|| model.equals("ZTE Q7") || model.equals("ZTE Q5-T")
				|| model.equals("ZTE S2014") || model.equals("HUAWEI Y635-TL00")){
			this.setPreferedDataSubscription(_simid);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Releases the MMS data feature. The passed manager is not used, since the method fetches its
	 * own. For the adapter model, a pending slot stored in the other accessor's static sss field
	 * takes priority and is reset to -1 afterwards. Every other model stops "enableMMS" and then
	 * re-applies defaultDataSlot, so the data subscription switches to 0 when sendMms never saved
	 * a value.
	 */
	@Override
	public void stopUsingNetworkFeature(ConnectivityManager mConnMgr) {
		ConnectivityManager mCon = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != mCon) {
			if (model.equals("Coolpad 8713")) {
				if (MultiSimCardAccessorCOOLPAD8729D.sss != -1) {
					sim_card1 = MultiSimCardAccessorCOOLPAD8729D.sss;
				}
				CoolPadMmsAdapter.stopUsingNetworkFeatureGemini(mCon,
						ConnectivityManager.TYPE_MOBILE, "enableMMS", sim_card1);

				MultiSimCardAccessorCOOLPAD8729D.sss = -1;
			} else {
				ConnectivityManagerStopUsingNetworkFeature(mCon,
						ConnectivityManager.TYPE_MOBILE, "enableMMS");
				// After MMS ends, the data subscription is switched back to defaultDataSlot, the
				// preferred slot saved before the send.
				setPreferedDataSubscription(defaultDataSlot);
			}
		}

	}

	/**
	 * Reads the global setting named as it appears here. A missing setting is logged and gives 0.
	 */
	@SuppressLint("NewApi")
	private int getDefaultDataSubId() {
		int defaultDataCall = 0;
		try {
			defaultDataCall = Settings.Global.getInt(
					mContext.getContentResolver(), "multi_sim_defaut_data_call");
		} catch (Settings.SettingNotFoundException e) {
			Logger2.error(LOG_TAG,
					"Settings Exception Reading Multi Sim Default Data Call Values");
		}
		return defaultDataCall;
	}
}
