/*
 * Adapts the shared multi-SIM accessor to handsets with two SIM slots: it tracks which slot holds
 * a ready card and routes calls, SMS, MMS, SIM contacts and call-log reads to one of them. hascard
 * refreshes the two slot flags on each SIM-state broadcast. getCurrentSimStatus folds the flags
 * into a code: 21 means slot one only, 22 slot two only, 23 both and 24 none, and the sending,
 * contact and network methods branch on it. Slot indexes are mapped to subscription ids through
 * reflective SubscriptionManager calls in getSubId and getSlotId. The MMS path shares sim_card1:
 * sendMms or updateMms pick the card first, and the network methods then bind to that card's
 * subscription id.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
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
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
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
import com.chinamobile.contacts.im.utils.LogUtils;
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

@NBSInstrumented
public class MultiSimCardAccessorZTE_A530 extends MultiSimCardAccessor {
    /**
     * Adds both SIM-state actions to the inherited filter, so simCardChangedCallback runs for
     * either broadcast, and builds the conversation-list URI with a simple=true query parameter.
     */
    public MultiSimCardAccessorZTE_A530(Context context) {
		super(context);
		this.mContext = context;
		filter.addAction(ACTION_ZTE_A530_SIM_STATE);
		filter.addAction(ACTION_ZTE_A530_SIM_STATE_EX);
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        // Runs after both addAction calls, so the filter it works from already holds the two
        // SIM-state actions.
        reloadSimCardFilter();
	}

	private static final String ACTION_ZTE_A530_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	/**
	 * Zero-based slot indexes passed to hascard, so TelephonyManager sees 0 for the first slot and
	 * 1 for the second.
	 */
	private static final int IDENTIFY_SIM_SLOT_1 = 0;
	private static final int IDENTIFY_SIM_SLOT_2 = 1;
    private static final String ACTION_ZTE_A530_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

	private ConnectivityManager mConnectivityManager;

	private static int defaultDataSlot;
	/**
	 * Readiness flags per slot; they stay false until hascard sees SIM_STATE_READY for that slot,
	 * and every status code is derived from them.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;

	/**
	 * Zero-based index of the card chosen for the current MMS; sendMms and updateMms write it, and
	 * checkNetWorker, startUsingNetworkFeature, stopUsingNetworkFeature and newRequest read it.
	 */
	private int sim_card1;
	/**
	 * Both start at -1 and become 1 and 2 on the first hascard call; checkNetWorker compares
	 * sim_card1 against them to pick a network type.
	 */
	private int sms_card1 = -1;
	private int sms_card2 = -1;
	/**
	 * Result code of the last network binding, 0 when setProcessDefaultNetwork succeeded and 1
	 * when it did not; newRequest returns it.
	 */
	public int netWorkresult = 0;

	private static final String LOG_TAG = "MultiSimCardAccessorZTE_A530";
	private Context mContext = null;
	private static ConnectivityManager connectivityManager = null;
	/**
	 * Holds the last boolean returned by setProcessDefaultNetwork inside the network callback.
	 */
	public boolean netWorkResult = false;

	@Override
	public boolean isDualModePhone() {
		// The TelephonyManager lookup does not influence the result; the method reports dual mode
		// on every call.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return true;
    }	
	
	/**
	 * simCardType is one-based (1 or 2); an empty number or a request for a slot whose flag is
	 * false is logged and no call is started.
	 */
	@Override
	public void placeCallEx(String number, int simCardType){
		if (TextUtils.isEmpty(number)) {
			LogUtils.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		if (simCardType == 1 && getSimCardOneStatus() == false) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
			return;
		} else if (simCardType == 2 && getSimCardTwoStatus() == false) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
			return;
		}

		// Converts the one-based slot type to a zero-based index: 1 gives 0, and any other value
		// gives 1.
		int sub = simCardType == 1 ? 0 : 1;
		// For the model string tested here the slot index goes straight into a subscription extra;
		// every other model gets a PhoneAccountHandle whose id is the subscription id of that
		// slot.
		if (model.equals("ZTE A530")){
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + number));
			intent.putExtra("subscription", sub);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}else{
			try {
				ComponentName cName = new ComponentName("com.android.phone",
						"com.android.services.telephony.TelephonyConnectionService");

				// getSubId returns 0 when the lookup fails or finds no id, so the handle id would
				// then be "0".
				String id = Long.toString(getSubId(sub));

				PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(
						cName, id);
				Intent i = new Intent(Intent.ACTION_CALL);
				Uri uri = Uri.fromParts("tel", number, null);

				i.setData(uri);
				i.putExtra(
						"android.telecom.extra.PHONE_ACCOUNT_HANDLE",
						phoneAccountHandle);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public List<?> loadCallLogs(int start, int count) {
		
		long start2 = SystemClock.uptimeMillis();
		Cursor cur = null;
		// Maps call-log row _id to an intercept entry; rows found here may get a different call
		// type below.
		HashMap<Integer, Integer> multi_phoneIntercept = PhoneInterceptDBManager.getInterceptMapWithCallID();
		// Cleared first, so the weights reflect only the rows read in this pass.
		weightMap.clear();
		int slotId = 0;
		String model = this.getModel();
		// The column holding the SIM value differs by model, and the slot mapping below differs to
		// match.
		String simId = "subscription_id";
		if (model.equals("ZTE A530")){
			simId = "mode_id";
		}

		HashMap<String, ExtendedCallRecord> map = new HashMap<String, ExtendedCallRecord>();
		try {
			// All columns are requested, ordered by date descending.
			cur = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
					null, null, "date DESC");
			cur.moveToFirst();

			if ((cur != null) && cur.moveToFirst()) {
				int recordCount = 0;

				String[] columnNames = (cur.getColumnNames());
				int columnsIndex = cur.getColumnIndex("_id");

				int numberColumn = cur.getColumnIndex(CallLog.Calls.NUMBER);
				int dateColumn = cur.getColumnIndex(CallLog.Calls.DATE);
				int durationColumn = cur.getColumnIndex(CallLog.Calls.DURATION);
				int callTypeColumn = cur.getColumnIndex(CallLog.Calls.TYPE);
				int nameColumn = cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int numberTypeColumn = cur.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
				int numberLabelColumn = cur.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
				int icc_ids = cur.getInt(5);
				int icc_idsq = cur.getInt(10);
				// Rows with a non-null m_content or m_subject are skipped below, so only plain
				// call entries become records when that column exists.
				int mmsColumn = cur.getColumnIndex("m_content");

				String i = null;
				String s = null;
				ExtendedCallRecord record;
				do {
					if (mmsColumn != -1) {
						i = cur.getString(mmsColumn);
						s = cur.getString(cur.getColumnIndex("m_subject"));
					}
					
					if (!(i != null || s != null)){
						String number = cur.getString(numberColumn);
						String normalizedNumber = CallLogQueryUtil.normalizeNumber(number);
						int callType = cur.getInt(callTypeColumn);

						// Only the first, newest row for a normalized number creates a record;
						// later rows go to the else branch and call setCount.
						if (!map.containsKey(normalizedNumber)) {
							record = new ExtendedCallRecord();
							record.setSystemCallType(callType);
							record.setNumber(number);
							record.setNumberLabel(cur.getString(numberLabelColumn));
							record.setNumberType(cur.getInt(numberTypeColumn));
							record.setDate(cur.getLong(dateColumn));
							record.setDuration(cur.getLong(durationColumn));

							int sim_id = cur.getInt(cur.getColumnIndex(simId));
							LogUtils.error("dev_b", "sim_id---->" + sim_id);
					
							// For this model the stored value is decremented before mapping, e.g.
							// stored 2 gives 1 and state 2, while stored 1 gives 0 and state 1.
							// Other models treat the value as a subscription id and map it with
							// getSlotId; slot index 1 gives state 2, and anything else, including
							// the 0 returned on failure, gives state 1.
							if (model.equals("ZTE A530")){
								sim_id = sim_id - 1;
								if (sim_id == 1) {
									slotId = 2;
								} else {
									slotId = 1;
								}
								record.setState(slotId);
							}else{
								sim_id = this.getSlotId(sim_id);
								if (sim_id == 1) {
									slotId = 2;
								} else {
									slotId = 1;
								}

								record.setState(slotId);
							}
							Integer intercept = null;
							if (multi_phoneIntercept != null) {
								intercept = multi_phoneIntercept.get(cur
										.getInt(cur.getColumnIndex("_id")));
							}
							// Incoming, missed or rejected calls that appear in the intercept map
							// are stored with call type 105; every other row keeps its system call
							// type.
							if (intercept != null
									&& (callType == CallLog.Calls.INCOMING_TYPE
											|| callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE)) {
								record.setCallType(105);
							} else {
								record.setCallType(callType);
							}

							map.put(normalizedNumber, record);
							// Counts distinct numbers, not rows, so the count limit below caps the
							// number of records returned.
							recordCount++;
						} else {
							((CallRecord) map.get(normalizedNumber)).setCount();
						}
						
						// Weights are keyed by the raw number, not the normalized one. Incoming,
						// missed and other types add 1, and outgoing adds 2; e.g. two outgoing
						// calls and one missed call give 5.
						if (number != null) {
							if (!weightMap
									.containsKey(number)) {
								switch (callType) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									weightMap.put(number, 1);
									break;
								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(number,
											2);
									break;
								default:
									weightMap.put(number,
											1);
									break;
								}
							} else {
								int callLogWeight = 0;
								if (weightMap != null) {
									Integer weight = weightMap.get(number);
									if (weight != null) {
										callLogWeight = weight.intValue();
									} else {
										callLogWeight = 0;
									}
								}
								switch (callType) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:{
									weightMap.put(number, callLogWeight
											+ 1);
									break;
								}
								case CallLog.Calls.OUTGOING_TYPE:{
									weightMap.put(number, callLogWeight
											+ 2);
									break;
								}
								default:{
									weightMap.put(number, callLogWeight
											+ 1);
									break;
								}
								}
							}
						}
						
					}
					// With a non-negative count the loop stops once that many distinct numbers are
					// collected; a negative count reads every row.
					if (count >= 0 && recordCount >= count
							|| !cur.moveToNext()) {
						break;
					}
				} while (true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		List<ExtendedCallRecord> calls = new ArrayList<ExtendedCallRecord>(
				map.values());
		map.clear();
		// The HashMap loses the date order, so the records are sorted again with the inherited
		// comparator.
		Collections.sort(calls, callLogComparator);

		long durationMillis = SystemClock.uptimeMillis() - start2;

		LogUtils.error(null, "loadCalls:size=" + calls.size()
				+ ",durationMillis:" + durationMillis + "/ms");
		return calls;
	}
	
	/**
	 * Reads the column as a string. A value that is empty or at most two characters long is
	 * treated as a numeric subscription id and mapped with getSlotId(int), e.g. "3" gives
	 * getSlotId(3). Longer values go to the database lookup, and an exception falls back to the
	 * numeric path.
	 */
	private int getSlotId(String cursorString, Cursor cursor){
		int phone_id = 0;
		try {
			String value = cursor.getString(cursor.getColumnIndex(cursorString));
			if (TextUtils.isEmpty(value) || value.length() <=2) {
				int simId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex(cursorString)));
				phone_id = getSlotId(simId);
			}else{
				phone_id = getSlotIdInDBBySubscriptonId(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
			int simId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex(cursorString)));
			phone_id = getSlotId(simId);
		}
		return phone_id;
	}

	@Override
	public int getConversationPhoneType(Cursor cursor) {
		try {
			String type =  cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
			if (type.equals("sms")) {
				return getPhoneTypeByDb(cursor, 1);
			} else {
				return getPhoneTypeByDb(cursor, 2);
			}
		} catch (Exception e) {
            return  -1;
		}
	}

	@Override
	public void sendSms(String destinationAddress, ArrayList<String> parts, String scAddress,
						ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int nSIMID) {
		// With both cards ready, the per-subscription SmsManager is fetched by reflection for the
		// subscription of nSIMID, used as a zero-based slot index. Any other status sends through
		// the default SmsManager.
		if(getCurrentSimStatus() == 23){
			try {
				int subId = (int) getSubId(nSIMID);
				Class<?> androidSmsManager = Class.forName("android.telephony.SmsManager");
				Method getDefault = androidSmsManager.getMethod("getSmsManagerForSubscriptionId", int.class);
				getDefault.setAccessible(true);
				// getSmsManagerForSubscriptionId is static, so the receiver argument is ignored;
				// the subscription id is narrowed from long to int first.
				SmsManager smsManager = (SmsManager) getDefault.invoke(androidSmsManager, subId);
				Method sendMultipartTextMessage = androidSmsManager.getMethod("sendMultipartTextMessage", String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class);
				sendMultipartTextMessage.setAccessible(true);
				sendMultipartTextMessage.invoke(smsManager, destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}else{
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
		}
	}
	
	@Override
	public void sendMms(SendReq sendReq, int nSIMID) {
		// Only records which card the MMS network methods should use. A single ready card
		// overrides the argument (21 gives 0, 22 gives 1), and otherwise nSIMID is stored as
		// given.
		int nCurrentSIMStatus = getCurrentSimStatus();
		if (nCurrentSIMStatus == 21) {
			sim_card1 = 0;
		} else if (nCurrentSIMStatus == 22) {
			sim_card1 = 1;
		} else {
			sim_card1 = nSIMID;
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
	 * Returns one record per call-log row for the number, with no grouping, or null when the query
	 * yields nothing.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int limit, String number) {
		List<ExtendedCallRecord> list = null;

		HashMap<Integer, Integer> multi_phoneIntercept = null;
		String simId = "subscription_id";
		if (model.equals("ZTE A530")){
			simId = "mode_id";
		}
		try {
			multi_phoneIntercept = PhoneInterceptDBManager.getInterceptMapWithCallID();

			// The twelve projection names are read back by position below: 0 label, 3 number, 4
			// type, 5 date, 6 number type, 9 duration, 10 the SIM column and 11 _id.
			ArrayList<ArrayList<Object>> recordDetailSet = CallLogQueryUtil
					.query(mContext.getContentResolver(),
							CallLog.Calls.CONTENT_URI, null,
							CallLog.Calls.NUMBER + ",?)",
							new String[] { number }, "date DESC", number,
							CallLog.Calls.NUMBER,
							new String[] {
									CallLog.Calls.CACHED_NUMBER_LABEL,
									"suggest_text_1",
									"suggest_text_2",
									CallLog.Calls.NUMBER,
									CallLog.Calls.TYPE,
									CallLog.Calls.DATE,
									CallLog.Calls.CACHED_NUMBER_TYPE,
									CallLog.Calls.CACHED_NAME,
									CallLog.Calls.NEW,
									CallLog.Calls.DURATION,
									simId,
									CallLog.Calls._ID
							},
							new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 });

			if ((recordDetailSet != null) && (recordDetailSet.size() > 0)) {
				list = new ArrayList<ExtendedCallRecord>();
				ExtendedCallRecord ucr = null;
				int slotId = 1;
				for (ArrayList<Object> recordDetail : recordDetailSet) {
					Integer intercept = null;
					ucr = new ExtendedCallRecord();
					ucr.setCallerId((Integer) recordDetail.get(11));
					ucr.setNumber((String) recordDetail.get(3));
					ucr.setNumberLabel((String) recordDetail.get(0));
					ucr.setNumberType((Integer) recordDetail.get(6));
					ucr.setDate((Long) recordDetail.get(5));
					int callType = (Integer) recordDetail.get(4);
					ucr.setSystemCallType(callType);
					int sim_id = (Integer) recordDetail.get(10);
					// The stored value is used without decrementing or getSlotId here. For this
					// model 2 gives state 2, and for other models 1 gives state 2; every other
					// value gives state 1.
					if (model.equals("ZTE A530")){					
						if (sim_id == 2){
							slotId = 2;
						}else{
							slotId = 1;
						}
						ucr.setState(slotId);
					}else{
						if (sim_id == 1){
							slotId = 2;
						}else{
							slotId = 1;
						}
						ucr.setState(slotId);
					}

					if (multi_phoneIntercept != null) {
						// The lookup uses the _id value read at position 11, the same key the
						// intercept map uses in loadCallLogs.
						intercept = multi_phoneIntercept.get(recordDetail.get(11));
					}
					if (intercept != null
							&& (callType == CallLog.Calls.INCOMING_TYPE
									|| callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE)) {
						ucr.setCallType(105);
					} else {
						ucr.setCallType((callType));
					}
					ucr.setDuration((Long) recordDetail.get(9));
					list.add(ucr);
				}
			}

        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
        }
        return list;
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        // After the inherited handling, both slots are re-queried so the flags match the
        // broadcast.
        super.simCardChangedCallback(intent);
        hascard(IDENTIFY_SIM_SLOT_1);
        hascard(IDENTIFY_SIM_SLOT_2);

    }


    /**
     * Asks TelephonyManager for the slot's SIM state by reflection. Absent or unknown clears the
     * slot's flag, READY sets it, and any other state leaves the flag unchanged. If the class
     * lookup fails, type stays 0, which equals SIM_STATE_UNKNOWN, so the flag is cleared.
     */
    private void hascard(int slot) {
		sms_card1 = 1;
		sms_card2 = 2;
		int type = 0;
		Class<?> class1;
		try {
			class1 = Class.forName("android.telephony.TelephonyManager");
			Class<?>[] paramTypes = { int.class };
			Object[] params = { slot };
			Object TelephonyManager = ReflectHelper.callStaticMethod(
					class1, "getDefault", new Class<?>[] {}, new Object[] {});
			 type = (Integer)ReflectHelper.callDeclaredMethod(TelephonyManager, "getSimState",
					 paramTypes, params);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
			if(type == TelephonyManager.SIM_STATE_ABSENT || type == TelephonyManager.SIM_STATE_UNKNOWN ){
				if(slot == 0){
					mSimSlot1State = false;
				}
				if(slot == 1){
					mSimSlot2State = false;
				}
			}else if(type == TelephonyManager.SIM_STATE_READY){
                if(slot == 0){
                    mSimSlot1State = true;
                }
                if(slot == 1){
                    mSimSlot2State = true;
                }
            }

    }


    /**
     * Written by setPhoneTypeForSms from the subscription extra of an incoming SMS intent.
     */
    public static int simType = -1;


    @Override
    public int getPhoneTypeBySlot(int slot) {
        // An out-of-range slot is only logged; 2 maps to 1 and every other value maps to 0.
        if (slot != 1 && slot != 2) {
			LogUtils.error(LOG_TAG,"ERROR param");
        }
        return slot == 2 ? 1 : 0;
    }

    @Override
    public int getSimCardType(Object sim_id) {
        // Compares with equals, so only an Integer 0 or 1 matches; e.g. a Long 0 falls through and
        // returns 11.
        if (sim_id.equals(0)) {
            return 1;
        } else if (sim_id.equals(1)) {
            return 2;
        }
        return 11;
    }

	@Override
	@SuppressLint("NewApi")
	public Cursor getSimContactCursor(int sub) {
		Cursor cursor = null;
		Uri uri = null;
		if(getCurrentSimStatus() == 24){
			return cursor;
		}else if (getCurrentSimStatus() == 21) {
			sub = 0;
			uri = Uri.parse("content://icc/adn/subId" + "/" + String.valueOf(getSubId(sub)));
		} else if (getCurrentSimStatus() == 22) {
			sub = 1;
			uri = Uri.parse("content://icc/adn/subId" + "/" + String.valueOf(getSubId(sub)));
		} else if (getCurrentSimStatus() == 23) {
			sub=sub-1;
			uri = Uri.parse("content://icc/adn/subId" + "/" + String.valueOf(getSubId(sub)));
		}
		cursor = ctx.getContentResolver().query(uri, null, null, null, null);
		return cursor;
	}


	@Override
	public void importSimContacts(int sub) {
		LogUtils.info("dev_a", "importSimContacts");
		Uri uri = null;
		// This chain uses the same slot mapping as getSimContactCursor. With status 24 nothing
		// is imported.
		if (getCurrentSimStatus() == 24) {
			return;
		} else if (getCurrentSimStatus() == 21) {
			sub = 0;
			uri = Uri.parse("content://icc/adn/subId" + "/" + String.valueOf(getSubId(sub)));
		} else if (getCurrentSimStatus() == 22) {
			sub = 1;
			uri = Uri.parse("content://icc/adn/subId" + "/" + String.valueOf(getSubId(sub)));
		} else if (getCurrentSimStatus() == 23) {
			sub = sub - 1;
			uri = Uri.parse("content://icc/adn/subId" + "/" + String.valueOf(getSubId(sub)));
		}
		Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
		String simName = null;
		String simPhone = null;
		int columnId ;
		int columnName ;
		int columnPhone ;
		if (cursor != null && cursor.moveToFirst()) {
			columnId = cursor.getColumnIndex("_id");
			columnName = cursor.getColumnIndex("name");
			columnPhone = cursor.getColumnIndex("number");
			// Each row is imported on its own, so one failing contact is printed and the loop
			// moves on to the next.
			do {
				try {
					simName = cursor.getString(columnId);
					simName = cursor.getString(columnName);
					simPhone = cursor.getString(columnPhone);
					actuallyImportOneSimContact(ctx.getContentResolver(), simName, simPhone);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
			// The cursor is closed only after the rows have been walked.
			closeCursor(cursor);
		}
	}

	@Override
	public ContactList2 loadSimContactList(int subId) {
		ContactList2 contacts = new ContactList2();
		Cursor cursor = getSimContactCursor(subId);
		if (cursor != null) {
			try {
				String name = null;
				String phoneNum = null;
				ContactRecord2 simContact = null;
				int simContactId = -1;
				if (subId == 1) {
					simContactId = -1001;
				}
				int nameIndex = cursor.getColumnIndex("name");
				int phoneNumIndex = cursor.getColumnIndex("number");
				// The cursor comes fresh from the query and starts before the first row, so
				// moveToNext also reads the first entry.
				while (cursor.moveToNext()) {
						name = cursor.getString(nameIndex);
						phoneNum = cursor.getString(phoneNumIndex);
								// An empty name is replaced by a fixed placeholder, and other
								// names have their spaces removed before the pinyin index is built
								// from them.
								if (TextUtils.isEmpty(name)) {
									name = "未命名";
								} else {
									name = name.replace(" ", "");
								}
								simContact = new ContactRecord2();
								simContact.setContactId(simContactId);
								simContact.setRawContactId(simContactId);
								simContact.setDisplayName(name);
								PinyinIndex pinyinIndex = PinyinIndex
										.build(simContact.getDisplayName());
								simContact.setIndex(pinyinIndex);
								ActivatableItem ai = new ActivatableItem();
								ai.setValue(phoneNum);
								simContact.addPhone(ai);
								simContact.setPhoneNumber(phoneNum);
								simContact
										.setAccountType("ACCOUNT_SIM_CONTACT");
								simContact.setSimSlot(subId);
								contacts.add(simContact);
								simContactId--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed in finally, so an exception part way through still releases the cursor
				// and keeps the contacts already added.
				closeCursor(cursor);
				cursor = null;
			}
		}
		return contacts;
	}

	@Override
	public void closeCursor(Cursor cursor) {
		// Accepts null, and a failure while closing is only printed.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCurrentSimStatus() {
		// Recomputed from the two flags on every call and never cached, so it follows the latest
		// hascard result.
		boolean simCardOneStatus = getSimCardOneStatus();
		boolean simCardTwoStatus = getSimCardTwoStatus();
		if (simCardOneStatus && !simCardTwoStatus) {
			return 21;
		} else if (simCardTwoStatus && !simCardOneStatus) {
			return 22;
		} else if (simCardOneStatus && simCardTwoStatus) {
			return 23;
		}
		return 24;
	}
	
	@Override
	public void setSimCardForMsg(ContentValues values ,int simcard ,int flag) {
        // Flag 1 writes the SMS column and flag 2 the MMS column; any other flag writes nothing.
        // Both names currently resolve to phone_id.
        if (flag == 1) {
            values.put(SMS_SIM_TYPE, simcard);
        } else if (flag == 2) {
            values.put(MMS_SIM_TYPE, simcard);
        }
		
	}

	@Override
	public int getPhoneTypeByDb(Cursor cursor,int flag) {
		if (flag == 1) {
			// getColumnIndexOrThrow throws IllegalArgumentException when the column is missing;
			// getConversationPhoneType catches that and returns -1.
			return  cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
		} else if (flag == 2){
			return  cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
		}

		return  -1;
	}

	/**
	 * Static and shared by every instance; builderProject may reassign them, and every reader in
	 * this class uses them.
	 */
	private static String SMS_SIM_TYPE = "phone_id";
    private static String MMS_SIM_TYPE = "phone_id";
	@Override
	public String[] builderProject(String[] original) {
		// Appends the SMS and MMS SIM columns to a copy of the projection, e.g. {"_id","body"}
		// becomes {"_id","body","phone_id","phone_id"}, so the name appears twice.
		String[] result = new String[original.length + 2];
		System.arraycopy(original, 0, result, 0, original.length);

		if (model.equals("ZTE A530")){
			SMS_SIM_TYPE = "phone_id";
			MMS_SIM_TYPE = "phone_id";
		}

		result[original.length] = SMS_SIM_TYPE;
		result[original.length + 1] = MMS_SIM_TYPE;
		return result;
	}

	@Override
	public boolean checkNetWorker(Object info) {
		ConnectivityManager cm;
		NetworkInfo networkInfo = null;
		try {
			cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// After hascard has run, sim_card1 0 matches neither comparison, 1 selects network
			// type 11 and 2 selects type 12; before that both compare against -1.
			if (sim_card1 == sms_card1) {
				networkInfo = cm.getNetworkInfo(11);
			}
			if (sim_card1 == sms_card2) {
				networkInfo = cm.getNetworkInfo(12);
			}
			// With no NetworkInfo selected or returned, the network is reported as available.
			if (networkInfo == null) {
				return true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return networkInfo.isAvailable();
	}

	@Override
	 public int startUsingNetworkFeature(ConnectivityManager connManager) {
		 int retCode = -1;
		 // With both cards ready, the per-subscription variant is called by reflection with the
		 // subscription id of sim_card1 as a string. The single-card path goes through the
		 // inherited helper and returns -1 when connManager is null.
		 if(getCurrentSimStatus() == 23){
			 return (Integer) ReflectHelper.callDeclaredMethod(connManager,
						"startUsingNetworkFeatureForSubscription",
						new Class<?>[] { int.class, String.class,String.class},
						new Object[] { Integer.valueOf(ConnectivityManager.TYPE_MOBILE), "enableMMS",String.valueOf(getSubId(sim_card1)) });
		 }else{
			 if (connManager != null) {
				 retCode = ConnectivityManagerStartUsingNetworkFeature(connManager, ConnectivityManager.TYPE_MOBILE, "enableMMS");
			 }
		 }
		return retCode;
	}

	private String getFeatureEnableMms(int SIM_Card) {
		LogUtils.debug("dev_b", "getFeatureEnableMms---->>" + SIM_Card);
		String simCard = "";
		// Slot 0 gives "enableMMS_sub1", slot 1 gives "enableMMS_sub2", and any other value gives
		// an empty string.
		if (SIM_Card == 0) {
			simCard = "enableMMS_sub1";
		} else if (SIM_Card == 1) {
			simCard = "enableMMS_sub2";
		}

		return simCard;

	}

	@Override
	public void  privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> list) {
		Uri uri = CallLog.Calls.CONTENT_URI;
		String mSimid = "subscription_id";
		// One model string uses a different SIM column name.
		if(model.equals("CHM-TL00")){
			mSimid = "subscription";
		}
		try {
			for (int i = 0; i < list.size(); i++) {
				ExtendedCallRecord record = list.get(i);
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
				values.put(CallLog.Calls.DATE, record.getDate());
				values.put(CallLog.Calls.TYPE, record.getCallType());
				values.put(CallLog.Calls.DATE, record.getDate());
				values.put(CallLog.Calls.DURATION, record.getDuration());
				values.put(CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL,record.getNumberLabel());
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
				if (record.getState() == 1) {
					values.put(mSimid, 0);

				} else {
					values.put(mSimid, 1);
				}
				ctx.getContentResolver().insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertPrivacySpaceCalllog(
			ArrayList<ExtendedCallRecord> callLogDetailList) {

		if (callLogDetailList == null)
			return;
		int size = callLogDetailList.size();
		for (int i = 0; i < size; ++i) {
			ExtendedCallRecord calllog = callLogDetailList.get(i);

			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.DATE, calllog.getDate());
			values.put(CallLog.Calls.DURATION, calllog.getDuration());
			values.put(CallLog.Calls.CACHED_NAME, calllog.getContact().getDisplayName());
			values.put(CallLog.Calls.NUMBER, calllog.getContact().getNumber());
			values.put(CallLog.Calls.CACHED_NUMBER_LABEL, calllog.getNumberLabel());
			values.put(CallLog.Calls.CACHED_NUMBER_TYPE, calllog.getNumberType());
			values.put("raw_contact_id", calllog
					.getContact().getRawContactId());
			values.put(CallLog.Calls.TYPE, calllog.getCallType());
			values.put("raw_contact_id", calllog
					.getContact().getRawContactId());
			values.put("type_five", 1);
			values.put("str_five", calllog.getState());
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			// The instrumented insert is used for SQLiteDatabase instances, and plain insert
			// otherwise.
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "phone_intercept", null,values);
			} else {
				db.insert("phone_intercept", null,values);
			}
		}
	}

	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues values) {
		Bundle bundle = intent.getExtras();
		// Takes the slot extra into both simslot and mms_card; without that extra, the previous
		// simslot value is what gets written.
		for (String key : bundle.keySet()){
			if (key.equals("slot")){
				simslot = bundle.getInt(key);
				mms_card = simslot;
				break;
			}
		}
        values.put(SMS_SIM_TYPE, simslot);

	}

	/**
	 * Static, so the last slot seen by insertPhoneTypeForSms is shared across instances.
	 */
	public static 	int mms_card;

	@Override
	public void setPhoneTypeForSms(Intent intent, SmsMessage sms) {
		try {
			Bundle bundle = intent.getExtras();
			for (String key : bundle.keySet()){
				if (key.equals("subscription")){
					simType =  (Integer) bundle.get(key);
					break;
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getSimidByUri(Uri m) {
		Cursor c = mContext.getContentResolver().query(m,new String[] { MMS_SIM_TYPE }, null, null, null);
			try {
				if(c != null && c.getCount() > 0) {
					if (c.moveToFirst()) {
						_simid = c.getInt(c.getColumnIndex(MMS_SIM_TYPE));
					}
				}
			}finally {
				closeCursor(c);
			}
		return _simid;
	}

	@Override
	public void updateMmsComplete(Uri uri, int simid) {
		ContentValues values = new ContentValues(1);
		values.put(MMS_SIM_TYPE,simid);
		mContext.getContentResolver().update(uri, values, null, null);
	}

	@Override
    public void updateMms(Intent intent,Uri uri) {
        ContentValues values = new ContentValues(1);
        if (intent== null){
            return;
        }

        try {
            final Bundle bundle = intent.getExtras();
            if (bundle == null){
                return;
            }
            int simcard = -1 ;
            int simSlotId;

            for (String key : bundle.keySet()) {
                if (key.equals("slot")) {
                    simcard = (Integer) bundle.get(key);
                    break;
                }
            }

            sim_card1= simcard;
            simSlotId = simcard;
            values.put(MMS_SIM_TYPE, simSlotId);
            mContext.getContentResolver().update(uri, values, null, null);
            // Blocks the calling thread for one second after the update; an interrupt is caught
            // with every other error and only printed.
            Thread.sleep(1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



	/**
	 * Sets the preferred data subscription through a reflectively loaded multi-SIM
	 * TelephonyManager, then sleeps one second on the calling thread.
	 */
	private void setPreferredDataSubscription(int  subId){
		Class<?> androidTelephonyMSimTelephonyManager;
		try {
			androidTelephonyMSimTelephonyManager = Class
					.forName("android.telephony.MSimTelephonyManager");
			Class<?>[] paramTypes = new Class<?>[] {};
			
			paramTypes = new Class<?>[] { int.class};
			Object[] params;

			params = new Object[] { subId };
			Object TelephonyManager = ReflectHelper.callStaticMethod(
					androidTelephonyMSimTelephonyManager, "getDefault",
					new Class<?>[] {}, new Object[] {});
			ReflectHelper.callDeclaredMethod(TelephonyManager,
					"setPreferredDataSubscription", paramTypes,
					params);

			Thread.sleep(1000);

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getDefaultDataSubscription() {
		Class<?> androidTelephonyMSimTelephonyManager;
		int defaultSub = -1;
		try {
			androidTelephonyMSimTelephonyManager = Class
					.forName("android.telephony.MSimTelephonyManager");
			Class<?>[] paramTypes = new Class<?>[] {};
			paramTypes = new Class<?>[] {};
			Object[] params;

			params = new Object[] {};
			Object TelephonyManager = ReflectHelper.callStaticMethod(
					androidTelephonyMSimTelephonyManager, "getDefault",
					new Class<?>[] {}, new Object[] {});
			defaultSub =  (Integer)ReflectHelper.callDeclaredMethod(TelephonyManager,
					"getPreferredDataSubscription", paramTypes,
					params);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		return defaultSub;
	}

	@Override
	public void stopUsingNetworkFeature(
			ConnectivityManager connectivityManager) {
		// Looks up its own ConnectivityManager instead of using the argument, and uses the same
		// status split and subscription as startUsingNetworkFeature.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(getCurrentSimStatus() == 23){
			ReflectHelper.callDeclaredMethod(cm,"stopUsingNetworkFeatureForSubscription",
					new Class<?>[] { int.class, String.class,String.class},
					new Object[] { Integer.valueOf(ConnectivityManager.TYPE_MOBILE), "enableMMS",String.valueOf(getSubId(sim_card1)) });

		}else{
			if (cm != null) {
				ConnectivityManagerStopUsingNetworkFeature(cm, ConnectivityManager.TYPE_MOBILE, "enableMMS");  
			}
		}		
	}

	@SuppressLint("NewApi")
	private int getRealCardForMobileData(){
		int cardNum= 0;
			
			try {
				cardNum = Settings.Global.getInt(mContext.getContentResolver(),
						getSimDataCallSubscription());
			} catch (Settings.SettingNotFoundException e) {
				LogUtils.error(TAG, "Settings Exception reading values of " + e.getMessage());
			}
	
		return getSlotId(cardNum);
	}
	
	private String getSimDataCallSubscription(){
		// Falls back to the literal setting name when the reflective constant lookup fails.
		String multi_sim_defaut_data_call ="multi_sim_defaut_data_call" ;
			try {
				Class<?> index= Class.forName("android.provider.Settings$Global");
				Field field = index.getDeclaredField("MULTI_SIM_DATA_CALL_SUBSCRIPTION");
				field.setAccessible(true);
				multi_sim_defaut_data_call = (String) field.get(index);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		return multi_sim_defaut_data_call;
	}

	@Override
	public int getSlotId(int sub) {
		// Calls the static SubscriptionManager method by reflection; any failure returns 0, which
		// is the same as a real slot index 0.
		int phoneId = 0;
		try {
			Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
			Method method = clazz.getMethod("getSlotId", int.class);
			method.setAccessible(true);
			 phoneId = (Integer) method.invoke(clazz, sub);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneId;
	}

	private void setUserPrefDataSlotId(int defaultDataPhoneId) {
		try {
			Class<?> clazz = Class.forName("com.android.internal.telephony.HwSubscriptionManager");
			// Null parameter types select the no-argument getInstance, and the static call is
			// invoked with a null receiver.
			Method method = clazz.getMethod("getInstance", null);
			method.setAccessible(true);
			Object mInstance = method.invoke(null);
			Method methodgetInstance = clazz.getMethod("setUserPrefDataSlotId", int.class);
			methodgetInstance.setAccessible(true);
			methodgetInstance.invoke(mInstance, defaultDataPhoneId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDefaultDataSubId(int defaultDataPhoneId) {
		Class<?> clazz;
		try {
			clazz = Class.forName("android.telephony.SubscriptionManager");
			// The long signature matches the long that getSubId returns, so no narrowing happens
			// here.
			Method method = clazz.getMethod("setDefaultDataSubId", long.class);
			method.setAccessible(true);
			method.invoke(clazz, getSubId(defaultDataPhoneId));
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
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

	/**
	 * Takes a zero-based slot index and returns the first subscription id in the array, or 0 when
	 * the array is empty or the reflective call fails.
	 */
	public long getSubId(int slotId) {
		
		long cardSub = 0;
		
		try {
			Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
			Method method = clazz.getMethod("getSubId", int.class);
			method.setAccessible(true);
			int[] subs_id = (int[]) method.invoke(clazz, slotId);		
			if (subs_id != null && subs_id.length > 0) {
				cardSub = subs_id[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardSub;
	}

	@Override
	public long getSubIdUsingSlotId(int sub) {
		// Same pattern as getSubId through a differently named method, with 0 returned on failure
		// or when there is no id.
		long cardSub = 0;
		
		try {
			Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
			Method method = clazz.getMethod("getSubIdUsingSlotId", int.class);
			method.setAccessible(true);
			int[] subs_id = (int[]) method.invoke(clazz, sub);		
			if (subs_id != null && subs_id.length > 0) {
				cardSub = subs_id[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardSub;
	}

	/**
	 * mNetwork and mNetworkCallback are set and cleared together; resetLocked nulls both, so the
	 * next newRequest registers a fresh callback.
	 */
	private Network mNetwork;
	private ConnectivityManager.NetworkCallback mNetworkCallback;

	@Override
	public int newRequest() {
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mNetworkCallback == null) {
			mNetworkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					super.onAvailable(network);
					mNetwork = network;
					// Tries up to 20 times to bind the whole process to the new network, and
					// netWorkresult records the outcome as 0 or 1.
					for (int i = 0; i < 20; ++i) {
                        netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
						if (netWorkResult) {
							break;
						}else{
							newRequest();
						}
					}
					if (netWorkResult == true) {
						netWorkresult = 0;
					} else {
						netWorkresult = 1;
					}
				}

				@Override
				public void onLost(Network network) {
					super.onLost(network);
					mNetwork = network;
					releaseRequest();
					resetLocked();
				}

			};
			
			try {
	        	NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
	        			.addCapability(NetworkCapabilities.NET_CAPABILITY_MMS).setNetworkSpecifier(Long.toString(getSubId(sim_card1))).build();
				Log.d("dev_b","NetworkCallbackListener.networkRequest========="+networkRequest.toString());
				connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	resetLocked();
		    	return 1;
		    } 
			

		}

		while (mNetwork == null) {
			try {
				Thread.sleep(2 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return netWorkresult;
	}
	
	private void resetLocked() {
	    mNetworkCallback = null;
	    mNetwork = null;
	}

	@Override
	public void releaseRequest() {
		if (mNetworkCallback != null) {
			connectivityManager.unregisterNetworkCallback(mNetworkCallback);
		}
		ConnectivityManager.setProcessDefaultNetwork(null);
		resetLocked();
	}

	@Override
	public Object createParser(byte[] pduResponse, int sub) {
		Object mParser = null;
		try {
			Class<?> mClass = Class.forName("android.telephony.SmsManager");
			Method getDefault = mClass.getMethod("getSmsManagerForSubscriptionId", int.class);
			getDefault.setAccessible(true);
			Class<?> classPduParser = Class.forName("com.google.android.mms.pdu.PduParser");
			Class<?>[] paramTypes = new Class<?>[] { byte[].class,boolean.class };
			Object[] params = new Object[] { pduResponse ,true};
			Object pduparser = ReflectHelper.newInstance(classPduParser, paramTypes,params);
			mParser = ReflectHelper.callMethod(pduparser, "parse", null, null);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mParser;
	}

	@Override
	public List<?> loadCallLogsAll() {

		return null;
	}
}
