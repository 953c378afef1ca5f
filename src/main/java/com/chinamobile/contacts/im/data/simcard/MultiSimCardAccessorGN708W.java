/*
 * Adapts the shared dual-SIM accessor to handsets that expose the second card through vendor
 * telephony classes. It covers dialing, call-log loading, SIM phonebook access, SMS/MMS routing
 * and copying call logs between the system log and the local intercept table. SIM presence lives
 * in two flags that simCardChangedCallback refreshes through hascard, and placeCallEx,
 * getCurrentSimStatus and sendSms all read them. Many branches depend on the model string read in
 * the constructor, which also fixes the slot-to-sim_id mapping used when restoring logs. sendMms
 * must run before checkNetWorker and startUsingNetworkFeature, because both read the card values
 * it stores.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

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
import com.mediatek.telephony.TelephonyManagerEx;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
@SuppressWarnings("rawtypes")
public class MultiSimCardAccessorGN708W extends MultiSimCardAccessor {
	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";

	/**
	 * Readiness of the slot hascard queries with index 1; stays false until a SIM state broadcast
	 * reports that slot ready, and keeps its value for states other than absent or ready.
	 */
	private boolean mSimSlot2State;

	/**
	 * Same flag for index 0, returned by getSimCardOneStatus.
	 */
	private boolean mSimSlot1State;
	/**
	 * Card value given to sendMms, compared against 11 and 12 in checkNetWorker, and the index
	 * derived from it (0 for 11, otherwise 1) that startUsingNetworkFeature passes on.
	 */
	private int sim_card1;
	private int sim_card2;
	/**
	 * Values written to the sim_id column when restoring call logs for records in state 1 and
	 * state 2; the constructor swaps them for some models.
	 */
	private int sim_slot_1;
	private int sim_slot_2;
	private Context mContext;

	/**
	 * Device model string, fixed at construction and compared against literal model names
	 * throughout.
	 */
	private String model;

	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	/**
	 * Last value returned by startUsingNetworkFeature; static, so it is shared by all instances.
	 */
	public static Integer result;
	private static final String SMS_SIM_TYPE = "sim_id";
	private static final String MMS_SIM_TYPE = "sim_id";

	/**
	 * Sets up broadcast actions, the conversation-list URI and the model-dependent slot mapping;
	 * the SIM readiness flags are not set here.
	 */
	public MultiSimCardAccessorGN708W(Context context) {
		super(context);
		mContext = context;

		// Both the standard and an extended SIM-state action are added to the inherited filter, so
		// simCardChangedCallback fires on either broadcast.
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);

		// Thread list URI with simple=true appended, kept in the inherited mAllthreadConversation.
		mAllthreadConversation = MmsUris.ThreadIdUris.allThreads.buildUpon().appendQueryParameter("simple", "true")
				.build();
		reloadSimCardFilter();
		model = getModel();

		// For the six listed model names, restoring writes 2 for state 1 and 1 for state 2; every
		// other model uses 1 and 2.
		if (model.equals("Lenovo A358t") || model.equals("U707T") || model.equals("Lenovo A338t")
				|| model.equals("WP G9") || model.equals("K-Touch H1c") || model.equals("HUAWEI G750-T01M")) {
			sim_slot_1 = 2;
			sim_slot_2 = 1;
		} else {
			sim_slot_1 = 1;
			sim_slot_2 = 2;
		}
	}

	@Override
	public void destroy() {

	}

	/**
	 * Reports dual-mode support for every instance.
	 */
	@Override
	public boolean isDualModePhone() {
		mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return true;
	}

	/**
	 * Dials through an ACTION_CALL intent, refusing an empty number or a requested slot 1 or 2
	 * whose readiness flag is false; other slot values are not checked. The zero-based index
	 * simSlotType - 1 (so slot 2 becomes 1) goes into a model-specific extra.
	 */
	@Override
	public void placeCallEx(String number, int simSlotType) {
		if (TextUtils.isEmpty(number)) {
			LogUtils.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		if (simSlotType == 1 && !getSimCardOneStatus()) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
			return;
		}

		if (simSlotType == 2 && !getSimCardTwoStatus()) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
			return;
		}
		// This one model reads the slot from a simId extra; all others use the phone app's slot
		// extra.
		if (model.equals("U707T")) {
			Intent hintent1 = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
			// NEW_TASK lets the call activity start from a context that may not be an Activity.
			hintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			hintent1.putExtra("simId", simSlotType - 1);
			mContext.startActivity(hintent1);
		} else {
			Intent hintent1 = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
			hintent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			hintent1.putExtra("com.android.phone.extra.slot", simSlotType - 1);
			mContext.startActivity(hintent1);
		}
	}

	/**
	 * Builds one record per normalized number from the system call log, newest first, counting
	 * repeats on the first record seen, and rebuilds weightMap from the same rows. It stops once
	 * limit distinct numbers are collected; a negative limit reads every row, and a limit of 0
	 * still processes the first row because the check follows it. The records are then sorted with
	 * callLogComparator.
	 */
	@Override
	public List<?> loadCallLogs(int page_size, int limit) {

		final long start = SystemClock.uptimeMillis();
		// 获取所有拦截的callid
		HashMap<Integer, Integer> map = PhoneInterceptDBManager.getInterceptMapWithCallID();

		// weightMap is inherited shared state, so it is cleared before this pass refills it.
		weightMap.clear();

		HashMap<String, ExtendedCallRecord> localCallRecordMap = new HashMap<String, ExtendedCallRecord>();

		// Resolves the simid values that mean card 1 and card 2: looked up per zero-based slot
		// through vendor classes, or fixed for one model; a failed lookup gives -1.
		int simId1 = 1;
		int simId2 = 2;
		if (model.equals("Lenovo A358t")) {
			simId1 = getSimInfoById(0);
			simId2 = getSimInfoById(1);
		} else if (model.equals("U707T")) {
			simId1 = 4;
			simId2 = 3;

		} else {
			simId1 = getIdBySlot(0);
			simId2 = getIdBySlot(1);
		}

		Cursor c = null;
		int flag = 0;

		try {
			c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date desc");
			if (c != null) {

				// Column indexes are looked up once before the loop; the optional m_content column
				// marks rows that are MMS entries.
				if (c.moveToFirst()) {
					String[] scol = c.getColumnNames();
					int idColumn = c.getColumnIndex("_id");
					int numberCol = c.getColumnIndex(CallLog.Calls.NUMBER);
					int dateColumn = c.getColumnIndex(CallLog.Calls.DATE);
					int durationColumn = c.getColumnIndex(CallLog.Calls.DURATION);
					int typeColumn = c.getColumnIndex(CallLog.Calls.TYPE);
					int name = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
					int numbertypes = c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
					int numberlabel = c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
					int ind2 = c.getInt(5);
					c.getInt(10);

					String m_content = null;
					String m_subject = null;
					int MmsColumn = c.getColumnIndex("m_content");
					do {
						// 过滤掉彩信
						if (MmsColumn != -1) {
							m_content = c.getString(MmsColumn);
							m_subject = c.getString(c.getColumnIndex("m_subject"));
						}

						// continue in a do-while jumps to the loop condition, so skipped rows
						// still advance the cursor and are not counted toward limit.
						if (m_content != null || m_subject != null) {
							continue;
						}
						Integer selectCallID = null;
						String num = c.getString(numberCol);

						String curNum = CallLogQueryUtil.normalizeNumber(c.getString(numberCol));
						int callType = c.getInt(typeColumn);
						// Given the date desc order, the newest row for a normalized number
						// creates the record and later rows only bump its count, so date, duration
						// and SIM state come from the latest call.
						if (!localCallRecordMap.containsKey(curNum)) {
							ExtendedCallRecord record = new ExtendedCallRecord();
							record.setSystemCallType(callType);

							record.setNumber(c.getString(numberCol));
							record.setNumberLabel(c.getString(numberlabel));
							record.setNumberType(c.getInt(numbertypes));
							record.setDate(c.getLong(dateColumn));
							record.setDuration(c.getLong(durationColumn));

							// State becomes 1 or 2 when simid matches the resolved card id, and
							// keeps the record default otherwise.
							int simTypeAll = c.getInt(c.getColumnIndex("simid"));
							Log.e("simTypeAll", simTypeAll + "-------------");
							if (simTypeAll == simId1) {
								record.setState(1);
							}
							if (simTypeAll == simId2) {
								record.setState(2);
							}

							// Rows of type 1, 3 or 5 whose _id appears in the intercept map are
							// stored with type 105; the rewritten type also feeds the weight
							// switch below.
							if (map != null) {
								Integer _id = c.getInt(c.getColumnIndex("_id"));
								selectCallID = map.get(_id);
								if (selectCallID != null) {
									if (callType == 1 || callType == 3 || callType == 5) {
										callType = 105;
									}
								}
								record.setCallType(callType);
							} else {
								record.setCallType(callType);
							}

							localCallRecordMap.put(curNum, record);
							flag += 1;
						} else {
							localCallRecordMap.get(curNum).setCount();
						}

						// Weights key on the raw number rather than the normalized one, adding 2
						// per outgoing call and 1 for any other type; two outgoing calls and one
						// missed call to a number give 2 + 2 + 1 = 5.
						if (num != null) {
							if (!weightMap.containsKey(num)) { // 第一次放到Map中去
								switch (callType) {
								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(num, 2);
									break;
								case CallLog.Calls.MISSED_TYPE:
								case CallLog.Calls.INCOMING_TYPE:
									weightMap.put(num, 1);
									break;
								default:
									weightMap.put(num, 1);
								}
							} else {
								Integer tempCount = weightMap == null ? 0 : (weightMap.get(num) == null ? 0 : weightMap
										.get(num));
								switch (callType) {
								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(num, tempCount + 2);
									break;
								case CallLog.Calls.MISSED_TYPE:
								case CallLog.Calls.INCOMING_TYPE:
									weightMap.put(num, tempCount + 1);
									break;
								default:
									weightMap.put(num, tempCount + 1);
								}
							}
						}

						// stop once the requested number of distinct numbers has been collected
					} while ((limit < 0 || flag < limit) && c.moveToNext());
				}
			}
		} catch (Exception e) {
			// The cursor is closed and nulled here so the finally block does not close it again;
			// records gathered before the failure are still returned.
			e.printStackTrace();
			if (c != null) {
				c.close();
			}
			c = null;
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}

		// The map is emptied once its values are copied into the list that gets sorted.
		ArrayList<ExtendedCallRecord> localCallRecords = new ArrayList<ExtendedCallRecord>(localCallRecordMap.values());
		localCallRecordMap.clear();
		Collections.sort(localCallRecords, callLogComparator);
		final long durationMillis = SystemClock.uptimeMillis() - start;
		LogUtils.error(null, "loadCalls:size=" + localCallRecords.size() + ",durationMillis:" + durationMillis + "/ms");
		return localCallRecords;
	}

	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}

	/**
	 * Returns the sim info id for a zero-based slot by calling the vendor getSimInfoBySlot and
	 * reading its private mSimInfoId field; -1 when the class, the slot info or the field is
	 * unavailable.
	 */
	private int getSimInfoById(int id) {
		try {
			Class<?> simManager = Class.forName("com.mediatek.telephony.SimInfoManager");
			Object bySlot = ReflectHelper.callStaticMethod(simManager, "getSimInfoBySlot", new Class<?>[] { Context.class, int.class }, new Object[] { mContext, id});
			if (bySlot != null) {
				Class<?> forSlot = bySlot.getClass();
				try {
					Field field = forSlot.getDeclaredField("mSimInfoId");
					field.setAccessible(true);
					String simInfoId = field.get(bySlot).toString();
					if (simInfoId != null) {
						return Integer.parseInt(simInfoId);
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
		return -1;

	}

	/**
	 * Asks the vendor class for the id bound to a zero-based slot and parses its string form; -1
	 * if the class cannot be loaded.
	 */
	private int getIdBySlot(int id) {
		try {
			Class<?> simManager = Class.forName("com.mediatek.telephony.SimInfoManager");
			Object bySlot = ReflectHelper.callStaticMethod(simManager, "getIdBySlot", new Class<?>[] { Context.class, int.class }, new Object[] { mContext, id});
			return Integer.parseInt(bySlot.toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Slot 2 reads the adn2 provider path; slot 1 and any other value read adn.
	 */
	@Override
	protected Cursor getSimContactCursor(int slot) {
		Uri uri = null;
		switch (slot) {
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

		return ctx.getContentResolver().query(uri, null, null, null, null);
	}

	/**
	 * Copies each SIM phonebook row into the contacts provider. Unlike getSimContactCursor, any
	 * slot other than 1 reads adn2.
	 */
	@Override
	public void importSimContacts(int simSlotType) {
		Uri simUri = Uri.parse("content://icc/adn");

		switch (simSlotType) {
		case 1:
			simUri = Uri.parse("content://icc/adn");
			break;
		case 2:
			simUri = Uri.parse("content://icc/adn2");
			break;
		default:
			simUri = Uri.parse("content://icc/adn2");
			break;
		}
		Cursor cursor = ctx.getContentResolver().query(simUri, null, null, null, null);
		List<Object> messages = new ArrayList<Object>();

		if (cursor != null && cursor.moveToFirst()) {
			int idColumnIndex = cursor.getColumnIndex("_id");
			int nameColumnIndex = cursor.getColumnIndex("name");
			int numberColumnIndex = cursor.getColumnIndex("number");
			do {
				// Each row has its own try, so one failing contact is logged and the rest still
				// import.
				try {
					String id = cursor.getString(idColumnIndex);
					String name = cursor.getString(nameColumnIndex);
					String number = cursor.getString(numberColumnIndex);

					actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());

			closeCursor(cursor);
		}
	}

	/**
	 * When both cards are ready (status 23), sends through the vendor multipart API with an
	 * explicit card index and a per-card validity period; otherwise the standard SmsManager sends
	 * the parts.
	 */
	@Override
	public void sendSms(String dest, ArrayList<String> body, String serviceCenter, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simcard_smsType) {
		final int currentSimStatus = getCurrentSimStatus();
		if (currentSimStatus == 23) {
			{
				// Card index is 0 for type 11 and 1 for anything else; type 12 reads the
				// preference 1_pref_key_sms_validity_period, and -1 is passed when it is unset.
				int simCardId = simcard_smsType == 11 ? 0 : 1;

				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
				int validityPeriod = prefs.getInt(simCardId + "_pref_key_sms_validity_period", -1);
				Bundle extras = new Bundle();
				extras.putInt("validity_period", validityPeriod);

				// These types must match the vendor method signature for the reflective lookup,
				// and the arguments below follow the same order.
				Class[] paramtypes = new Class[] { String.class, String.class, ArrayList.class, Bundle.class,
						ArrayList.class, ArrayList.class, int.class };
				Object[] paramt = new Object[] { dest, serviceCenter, body, extras, sentIntents, deliveryIntents,
						simCardId };
				Class[] paramtemp = new Class[] {};
            	try{
            	Class smsManagerExClazz=Class.forName("com.mediatek.telephony.SmsManagerEx");
            	Object smsManagerExInstance = ReflectHelper.callStaticMethod(smsManagerExClazz, "getDefault", paramtemp, new Object[] {});
            	ReflectHelper.callDeclaredMethod(smsManagerExInstance,"sendMultipartTextMessageWithExtraParams",paramtypes,paramt);
            	}catch(ClassNotFoundException e){
            		e.printStackTrace();
            	}
			}

		} else {
			SmsManager.getDefault().sendMultipartTextMessage(dest, serviceCenter, body, sentIntents, deliveryIntents);
		}
	}

	/**
	 * Only records the chosen card: sim_card1 keeps the value and sim_card2 gets 0 for 11 or 1
	 * otherwise, for checkNetWorker and startUsingNetworkFeature to read later.
	 */
	@Override
	public void sendMms(SendReq sendReq, int sim) {
		sim_card1 = sim;
		if (sim_card1 == 11) {
			sim_card2 = 0;
		} else {
			sim_card2 = 1;
		}

	}

	/**
	 * After the base class handles the broadcast, both slots are re-read so the readiness flags
	 * track the current cards.
	 */
	@Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}

	/**
	 * Maps a zero-based slot's state onto its flag: absent clears it, ready sets it, and any other
	 * state leaves the previous value.
	 */
	private void hascard(int slot) {
		int state = TelephonyManagerEx.getDefault().getSimState(slot);
		if (state == TelephonyManager.SIM_STATE_ABSENT) {
			if (slot == 0)
				mSimSlot1State = false;
			if (slot == 1)
				mSimSlot2State = false;
		} else if (state == TelephonyManager.SIM_STATE_READY) {
			if (slot == 0)
				mSimSlot1State = true;
			if (slot == 1)
				mSimSlot2State = true;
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
	 * Returns 12 for slot 2 and 11 for everything else, including out-of-range values, which are
	 * only logged.
	 */
	@Override
	public int getPhoneTypeBySlot(int simSlot) {
		if (simSlot != 1 && simSlot != 2) {
			LogUtils.error(LOG_TAG, "ERROR param");
		}
		return simSlot == 2 ? 12 : 11;

	}

	/**
	 * Lists every call-log row matching one number, newest first, with one record per call rather
	 * than per number. Returns null when nothing matches or the query fails, so callers must
	 * handle null.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int page_size, String number) {
		final long start = SystemClock.uptimeMillis();

		int simId1 = 1;
		int simId2 = 2;
		if (model.equals("Lenovo A358t")) {
			simId1 = getSimInfoById(0);
			simId2 = getSimInfoById(1);
		} else if (model.equals("U707T")) {
			simId1 = 4;
			simId2 = 3;
		} else {
			simId1 = getIdBySlot(0);
			simId2 = getIdBySlot(1);
		}
		List<ExtendedCallRecord> localCallRecords = null;
		final String[] columnsName = { "numberlabel", "suggest_text_1", "suggest_text_2", CallLog.Calls.NUMBER,
				CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_TYPE,
				CallLog.Calls.CACHED_NAME, "new", CallLog.Calls.DURATION, "simid", CallLog.Calls._ID };
		// Type codes run parallel to columnsName and each row holds values in that order, which is
		// why fields are read by position below (11 is _id, 10 simid, 9 duration); columns typed 1
		// are read back as Integer and 2 as Long.
		final int[] columnTypes = { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 };
		ArrayList<ArrayList<Object>> rows = null;
		StringBuilder fetchNumbers = new StringBuilder();
		String selection = fetchNumbers.append(CallLog.Calls.NUMBER).append(",").append('?').append(")").toString();

		try {

			HashMap<Integer, Integer> map = PhoneInterceptDBManager.getInterceptMapWithCallID();

			rows = CallLogQueryUtil.query(mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null, selection,
					new String[] { number }, CallLog.Calls.DATE + " DESC", number, CallLog.Calls.NUMBER,
					columnsName, columnTypes);
			if (rows != null && rows.size() > 0) {
				localCallRecords = new ArrayList<ExtendedCallRecord>();
				for (ArrayList<Object> row : rows) {
					ExtendedCallRecord record = new ExtendedCallRecord();
					record.setCallerId((Integer) row.get(11));
					record.setNumber((String) row.get(3));
					record.setNumberLabel((String) row.get(0));
					record.setNumberType((Integer) row.get(6));
					record.setDate((Long) row.get(5));

					int typeCol = (Integer) (row.get(4));
					record.setSystemCallType(typeCol);
					int cardId = (Integer) row.get(10);
					if (cardId == simId1) {
						record.setState(1);
					}
					if (cardId == simId2) {
						record.setState(2);
					}
					Integer selectCallID = null;
					if (map != null) {
						// Same intercept rewrite as loadCallLogs, keyed by the boxed _id at
						// position 11.
						selectCallID = map.get(row.get(11));
						if (selectCallID != null) {
							if (typeCol == 1 || typeCol == 3 || typeCol == 5) {
								typeCol = 105;
							}
						}
						record.setCallType(typeCol);
					} else {
						record.setCallType(typeCol);
					}
					record.setDuration((Long) row.get(9));
					localCallRecords.add(record);
				}
			}
		} catch (Exception e) {
			LogUtils.error(TAG, e.toString());
		}

		return localCallRecords;
	}

	/**
	 * Both sms and other transport types read the same sim_id column; a missing column or a null
	 * transport value makes the method return -1.
	 */
	@Override
	public int getConversationPhoneType(Cursor cursor) {
		try {
			if (cursor.getString(cursor.getColumnIndexOrThrow("transport_type")).equals("sms")) {
				return getPhoneTypeByDb(cursor, 1);
			} else {
				return getPhoneTypeByDb(cursor, 2);
			}
		} catch (Exception e) {
			return -1;
		}

	}

	/**
	 * Maps 11 to 1, 12 to 2 and anything else to 11; equals only matches a boxed Integer, so a
	 * Long 11 also yields 11.
	 */
	@Override
	public int getSimCardType(Object phoneNbre) {
		return phoneNbre.equals(11) ? 1
				: (phoneNbre.equals(12) ? 2 : 11);
	}

	/**
	 * Reads a SIM phonebook into in-memory records with negative placeholder ids: slot 1 counts
	 * down from -1001 (-1001, -1002, ...) and slot 2 or any other slot from -1.
	 */
	@Override
	public ContactList2 loadSimContactList(int slotId) {
		Cursor simCursor = getSimContactCursor(slotId);
		ContactList2 contactList = new ContactList2();

		if (simCursor != null) {
			try {

				int tempid = -1;
				if (slotId == 1) {
					tempid = -1001;
				} else if (slotId == 2) {
					tempid = -1;
				}

				int nameColumnIndex = simCursor.getColumnIndex("name");
				int numberColumnIndex = simCursor.getColumnIndex("number");
				while (simCursor.moveToNext()) {
					String name = simCursor.getString(nameColumnIndex);

					String number = simCursor.getString(numberColumnIndex);

					ContactRecord2 cr = new ContactRecord2();
					cr.setContactId(tempid);
					cr.setRawContactId(tempid);

					// Empty names get a fixed placeholder; other names lose all spaces before the
					// pinyin index is built from the display name.
					if (TextUtils.isEmpty(name)) {
						cr.setDisplayName("未命名");
					} else {
						cr.setDisplayName(name.replace(" ", ""));
					}

					cr.setIndex(PinyinIndex.build(cr.getDisplayName()));

					ActivatableItem simItem = new ActivatableItem();
					simItem.setValue(number);
					cr.addPhone(simItem);

					cr.setPhoneNumber(number);
					cr.setAccountType("ACCOUNT_SIM_CONTACT");

					cr.setSimSlot(slotId);
					contactList.add(cr);
					tempid--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the cursor even when a row throws.
				closeCursor(simCursor);
			}
		}
		return contactList;
	}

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
	 * Combines the two flags: only slot 1 ready gives 21, only slot 2 gives 22, both give 23 and
	 * neither gives 24.
	 */
	@Override
	public int getCurrentSimStatus() {
		boolean simState1 = getSimCardOneStatus();
		boolean simState2 = getSimCardTwoStatus();
		int simStatus = 24;
		if (simState1 && !simState2) {
			simStatus = 21;
		} else if (!simState1 && simState2) {
			simStatus = 22;
		} else if (simState1 && simState2) {
			simStatus = 23;
		}
		return simStatus;
	}

	/**
	 * Message types 1 and 2 write the slot into the same sim_id column; any other type leaves the
	 * values untouched.
	 */
	@Override
	public void setSimCardForMsg(ContentValues cv, int destSlotType, int sendCardType) {
		if (sendCardType == 1) {
			cv.put(SMS_SIM_TYPE, destSlotType);
		} else if (sendCardType == 2) {
			cv.put(MMS_SIM_TYPE, destSlotType);
		}
	}

	@Override
	public int getPhoneTypeByDb(Cursor c, int msgType) {
		return msgType == 1 ? (c.getInt(c.getColumnIndexOrThrow("sim_id")))
				: (msgType == 2 ? (c.getInt(c.getColumnIndexOrThrow("sim_id"))) : -1);
	}

	/**
	 * Returns a new array two longer than the input with sim_id appended twice; three names become
	 * five.
	 */
	@Override
	public String[] builderProject(String[] values) {
		String[] projection = new String[values.length + 2];
		System.arraycopy(values, 0, projection, 0, values.length);
		projection[values.length] = "sim_id";
		projection[values.length + 1] = "sim_id";
		return projection;
	}

	/**
	 * Looks up the network by the card value sendMms stored, 11 or 12; any other value, or no such
	 * network, returns false.
	 */
	@Override
	public boolean checkNetWorker(Object msgType) {
		NetworkInfo networkinfo = null;
		try {
			String service = Context.CONNECTIVITY_SERVICE;
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(service);
			if (sim_card1 == 11) {
				networkinfo = cm.getNetworkInfo(11);
			}
			if (sim_card1 == 12) {
				networkinfo = cm.getNetworkInfo(12);
			}
			if (networkinfo == null) {
				return false;
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return networkinfo.isAvailable();
	}

	/**
	 * Reflectively asks the connectivity service to enable MMS on the card index sendMms stored,
	 * keeping the returned code in the static result as well as returning it.
	 */
	@Override
	public int startUsingNetworkFeature(ConnectivityManager manager) {
		Class[] paramType = new Class[] { int.class, String.class, int.class };
		Object[] param = new Object[] { 0, "enableMMS", sim_card2 };
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		result = (Integer) ReflectHelper.callDeclaredMethod(cm, "startUsingNetworkFeatureGemini", paramType, param);
		return result;
	}

	// 隐私空间恢复到手机
	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> arrayList) {
		// Writes each record back to the system call log with the same display-name and number
		// field mapping that insertPrivacySpaceCalllog uses. The try wraps the whole loop, so one
		// failed insert stops the rest.
		LogUtils.error(TAG, "insertSystemCalls");
		Uri baseUri = CallLog.Calls.CONTENT_URI;

		try {
			for (int i = 0; i < arrayList.size(); i++) {
				ExtendedCallRecord call = arrayList.get(i);
				ContentValues cv = new ContentValues();

				cv.put(CallLog.Calls.NUMBER, call.getContact().getDisplayName());
				cv.put(CallLog.Calls.DATE, call.getDate());
				cv.put(CallLog.Calls.TYPE, call.getCallType());
				cv.put(CallLog.Calls.DATE, call.getDate());
				cv.put(CallLog.Calls.DURATION, call.getDuration());
				cv.put(CallLog.Calls.CACHED_NAME, call.getContact().getNumber());
				cv.put(CallLog.Calls.CACHED_NUMBER_LABEL, call.getNumberLabel());
				cv.put(CallLog.Calls.CACHED_NUMBER_TYPE, call.getNumberType());
				// State 1 maps to sim_slot_1 and any other state to sim_slot_2; on the swapped
				// models, state 2 writes 1.
				cv.put("sim_id", (call.getState() == 1 ? sim_slot_1: sim_slot_2));

				ctx.getContentResolver().insert(baseUri, cv);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each record into the local phone_intercept table instead of the system log; a null
	 * list is ignored, and failures are not caught here.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> calllogs) {

		if (calllogs == null)
			return;
		for (int i = 0; i < calllogs.size(); i++) {
			ExtendedCallRecord call = calllogs.get(i);
			ContentValues cv = new ContentValues();
			cv.put(CallLog.Calls.DATE, call.getDate());
			cv.put(CallLog.Calls.DURATION, call.getDuration());
			cv.put(CallLog.Calls.CACHED_NAME, call.getContact().getNumber());
			cv.put(CallLog.Calls.NUMBER, call.getContact().getDisplayName());
			cv.put(CallLog.Calls.CACHED_NUMBER_LABEL, call.getNumberLabel());

			cv.put(CallLog.Calls.CACHED_NUMBER_TYPE, call.getNumberType());

			cv.put("raw_contact_id", call.getContact().getRawContactId());
			cv.put(CallLog.Calls.TYPE, call.getCallType());
			cv.put("raw_contact_id", call.getContact().getRawContactId());
			// 拦截
			cv.put("type_five", 1);
			// type_five is always 1 for these rows, and str_five keeps the record's SIM state.
			cv.put("str_five", call.getState());

			// The database is fetched for each row, and the insert goes through the instrumented
			// SQLite helper.
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			NBSSQLiteInstrumentation.insert(db, "phone_intercept", null, cv);
		}
	}

}
