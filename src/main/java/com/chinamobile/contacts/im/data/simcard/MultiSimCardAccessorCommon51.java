/*
 * Maps the app's dual-SIM operations onto per-slot subscription ids from SubscriptionManager and
 * telecom phone accounts: placing calls, sending SMS and MMS, tagging stored messages with a SIM
 * column, loading call logs with a per-slot state, reading SIM phonebook contacts and requesting a
 * per-subscription MMS data network. The slot-ready flags are set only by hascard when the SIM
 * state changes. getCurrentSimStatus turns those flags into a status code, and getSubIdBySlot uses
 * that code to redirect a slot request to the only ready card. sendMms or updateMms record the MMS
 * slot in sim_card1, which newRequest and checkNetWorker later read, so one of them is expected to
 * run first. newRequest registers a network callback and blocks until a network arrives;
 * releaseRequest undoes it.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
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
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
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
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Single-SIM devices are handled by status redirection rather than by a separate code path: when
 * only one card is ready, slot-based lookups resolve to that card.
 */
@NBSInstrumented
public class MultiSimCardAccessorCommon51 extends MultiSimCardAccessor  {
	private static final String LOG_TAG = "MultiSimCardAccessorMTK51";
	private static final int SIM_SLOT_1 = 0;
	private static final int SIM_SLOT_2 = 1;
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX =
        "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    /**
     * Ready flag for slot index 0, written only by hascard; false until the first SIM-state
     * callback reports READY.
     */
    private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	private Context mContext;
	/**
	 * Name of the message-table column that stores the SIM of an SMS; "sub_id" by default,
	 * replaced in the constructor for some brands and models. builderProject, setSimCardForMsg,
	 * getPhoneTypeByDb and insertPhoneTypeForSms all read it.
	 */
	private String SMS_SIM_TYPE = "sub_id";
	/**
	 * Same as SMS_SIM_TYPE but for MMS rows; the constructor always sets both to the same value.
	 */
	private String MMS_SIM_TYPE = "sub_id";
	/**
	 * Candidate SIM column names, filled in the constructor.
	 */
	private ArrayList<String> SMS_SIM_TYPES = new ArrayList<String>();
	/**
	 * Zero-based slot used for the pending MMS, written by sendMms and updateMms and read by
	 * newRequest (network specifier) and checkNetWorker.
	 */
	private int sim_card1;
	/**
	 * Both stay -1 until hascard runs, which sets them to 1 and 2; checkNetWorker compares
	 * sim_card1 against these.
	 */
	private int sms_card1 = -1,sms_card2 = -1;
	/**
	 * Network delivered by the callback; newRequest polls this field until it becomes non-null,
	 * and resetLocked clears it.
	 */
	private Network mNetwork;
	private ConnectivityManager.NetworkCallback mNetworkCallback;
	private static int defaultDataSlot;
	private static ConnectivityManager connectivityManager;
	private ConnectivityManager mConnectivityManager;
	public static long sim_card2;
	/**
	 * Result code of the last MMS network request: 0 when the process was bound to the network, 1
	 * when binding or the request failed.
	 */
	public int netWorkresult = 0;
	public boolean netWorkResult = false;
	public static int mms_card;

	/**
	 * Column choice depends on the device: one brand uses "phone_id", a fixed list of models uses
	 * "sim_id", and all others keep "sub_id". The extra SIM-state actions are added to the
	 * inherited filter before reloadSimCardFilter, so the receiver it sets up also sees them.
	 */
	public MultiSimCardAccessorCommon51(Context context) {
		super(context);
		this.mContext = context;
		SMS_SIM_TYPES.add("sub_id");
		SMS_SIM_TYPES.add("sim_id");
		SMS_SIM_TYPES.add("sim_slot");
		SMS_SIM_TYPES.add("network_type");
		SMS_SIM_TYPES.add("phone_type");
		SMS_SIM_TYPES.add("phone_id");
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		if (Build.BRAND.equalsIgnoreCase("oppo")) {
			SMS_SIM_TYPE = "phone_id";
			MMS_SIM_TYPE = "phone_id";
		} else if ("Redmi Note 5".equalsIgnoreCase(Build.MODEL) || "MIX 2".equalsIgnoreCase(Build.MODEL)
				|| "MI NOTE PRO".equalsIgnoreCase(Build.MODEL)|| "Redmi Note 4".equalsIgnoreCase(Build.MODEL)
				|| "Mi Note 2".equalsIgnoreCase(Build.MODEL)) {
			SMS_SIM_TYPE = "sim_id";
			MMS_SIM_TYPE = "sim_id";
		}
		// The "simple=true" query parameter is appended to the conversations URI used for the
		// thread list.
		mAllthreadConversation = MmsUris.ThreadIdUris.CONVERSATIONS_URI.buildUpon()
		.appendQueryParameter("simple", "true").build();	
		reloadSimCardFilter();			
	}
	
	/**
	 * Always reports dual mode; the TelephonyManager lookup does not affect the result.
	 */
	@Override
	public boolean isDualModePhone() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return true;
	}

	/**
	 * Calls with a chosen SIM. simSlot is one-based: 1 selects slot index 0 and any other value
	 * selects index 1, but 1 and 2 are rejected first when that slot's ready flag is false. An
	 * empty number is rejected before anything else.
	 */
	@Override
	public void placeCallEx(String number, int simSlot) {
		if (TextUtils.isEmpty(number)) {
            LogUtils.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (simSlot == 1 && !getSimCardOneStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
                    + getSimCardOneStatus());
            return;
        }
        if (simSlot == 2 && !getSimCardTwoStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                    + getSimCardTwoStatus());
            return;
        }
        
        int simSlotIndex = SIM_SLOT_2;
		if (simSlot == 1) {
			simSlotIndex = SIM_SLOT_1;
		}
        // One model gets intent extras that name the slot directly instead of a telecom phone
        // account.
        if ("vivo X7".equals(android.os.Build.MODEL)) {
        	placeCallExForVivoX7(number, simSlot);
		}else {
			// First attempt uses the inherited getPhoneAccountHandle. If building or starting the
			// intent throws, the call is retried once with the handle from the
			// subscription-matching lookup below, and a second failure is only logged.
			try {
				ComponentName mComponentName = new ComponentName("com.android.services.telephony", "com.android.services.telephony.TelephonyConnectionService");
				PhoneAccountHandle mPhoneAccount = getPhoneAccountHandle(simSlotIndex);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
						number, null));
				intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", mPhoneAccount);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					PhoneAccountHandle mPhoneAccount = getPhoneAccountHandleForNUBIA(simSlotIndex);
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
							number, null));
					intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", mPhoneAccount);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}


	/**
	 * Finds the telecom PhoneAccountHandle whose id matches the active subscription in the given
	 * zero-based slot. From API 23 the handle id is compared with the SIM's ICC id; on API 22 it
	 * is compared with the subscription id as a decimal string, for example subscription 3 matches
	 * a handle id "3". Returns null below API 22, when no subscription is active in the slot, or
	 * when no handle matches.
	 */
	private PhoneAccountHandle getPhoneAccountHandleForNUBIA(int simId) {
        TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(mContext.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= 22) {
            List<PhoneAccountHandle> phoneAccountHandles = getPhoneAccountsFromTelecom(mContext);
            SubscriptionManager localSubscriptionManager = SubscriptionManager.from(mContext);// 得到 SubscriptionManager 实例
            if (phoneAccountHandles != null) {
                for (PhoneAccountHandle localPhoneAccountHandle : phoneAccountHandles) {
                    SubscriptionInfo localSubscriptionInfo = localSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simId);
                    if (localSubscriptionInfo != null) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (TextUtils.equals(localSubscriptionInfo.getIccId(), localPhoneAccountHandle.getId())) {
                                return localPhoneAccountHandle;
                            }
                        } else if (Build.VERSION.SDK_INT >= 22) {
                            if (TextUtils.equals(localSubscriptionInfo.getSubscriptionId() + "", localPhoneAccountHandle.getId())) {
                                return localPhoneAccountHandle;
                            }
                        }
                    }
                }
            }
        }
        return null;

    }

	@Override
	public void destroy() {
		
	}

	/**
	 * Slot is passed as both the "SPECIFIED_SUB" and slot extras with a forced-slot flag. simSlot
	 * 2 becomes index 1. The same one-based ready checks apply as in placeCallEx, and a missing
	 * dialer activity is logged instead of thrown.
	 */
	public void placeCallExForVivoX7(String number, int simSlot) {
		if (TextUtils.isEmpty(number)) {
            LogUtils.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (simSlot == 1 && !getSimCardOneStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
                    + getSimCardOneStatus());
            return;
        }
        if (simSlot == 2 && !getSimCardTwoStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                    + getSimCardTwoStatus());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        int simSlotIndex = simSlot - 1;
        intent.putExtra("SPECIFIED_SUB", simSlotIndex);
        intent.putExtra("com.android.phone.extra.slot", simSlotIndex);
        intent.putExtra("com.android.phone.force.slot", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
        mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error(LOG_TAG, "No activity found for intent: " + intent);
        }
	}

	/**
	 * Returns the subscription id for a zero-based slot, or -1 when no subscription is active
	 * there. When only one card is ready (status 21 or 22) the requested slot is ignored: with
	 * only card two ready, a request for slot 0 is looked up as slot 1. With both or neither ready
	 * (23 or 24) the slot is used as given.
	 */
	@Override
	public int getSubIdBySlot(int simSlot) {
		int cardStatus = getCurrentSimStatus();
		int simSlotIndex = simSlot;
		if(cardStatus == 21){
			simSlotIndex = 0;
		}else if(cardStatus == 22){
			simSlotIndex = 1;
		}
		
		SubscriptionManager sManagerInstance = SubscriptionManager.from(mContext);
		SubscriptionInfo info = sManagerInstance.getActiveSubscriptionInfoForSimSlotIndex(simSlotIndex);
		if (info != null) {
			return info.getSubscriptionId();
		}
		return -1;
	}

	/**
	 * Builds one ExtendedCallRecord per normalized number from the whole system call log, newest
	 * first, so each record holds its number's latest call and setCount is bumped for each older
	 * call. It also rebuilds the inherited weightMap. end caps the number of distinct records when
	 * it is zero or more. Any exception stops the scan, and whatever was collected so far is still
	 * sorted and returned.
	 */
	@Override
	public List<?> loadCallLogs(int start, int end) {
		long start_time = SystemClock.uptimeMillis();
		HashMap<Integer, Integer> interceptList = PhoneInterceptDBManager.getInterceptMapWithCallID();
		// weightMap is rebuilt from scratch on every load, so weights never carry over between
		// calls.
		weightMap.clear();
        getModel();
		
        Cursor callLogCursor = null ;
        int number = 0;
		HashMap<String, CallRecord> callMap = new HashMap<String, CallRecord>();
		try {
			callLogCursor = ctx.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, null, null,
					null, "date" + " DESC");
			callLogCursor.moveToFirst();
			if (callLogCursor != null && callLogCursor.moveToFirst()){
				String[] names = callLogCursor.getColumnNames();
				int col_id = callLogCursor.getColumnIndex(CallLog.Calls._ID);
				int col = callLogCursor.getColumnIndex(CallLog.Calls.NUMBER);
				int col_date = callLogCursor
						.getColumnIndex(CallLog.Calls.DATE);
				int col_duration = callLogCursor
						.getColumnIndex(CallLog.Calls.DURATION);
				int col_type = callLogCursor
						.getColumnIndex(CallLog.Calls.TYPE);
				int col_name = callLogCursor
						.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int col_numbertype = callLogCursor
						.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
				int col_numberlabel = callLogCursor
						.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
				callLogCursor.getInt(5);
				callLogCursor.getInt(10);
				// When the provider has an "m_content" column, rows with message content or a
				// subject are skipped. If the column is absent, content and subject stay null and
				// every row counts as a call.
				int m_content = callLogCursor.getColumnIndex("m_content");
				String content = null;
				String subject = null;
				do {
                    if(m_content != -1)
                    {
                        content =  callLogCursor.getString(m_content);
                        subject = callLogCursor.getString(callLogCursor
                                .getColumnIndex("m_subject"));
                    }
					if (!(content != null || subject != null)) {
						String num = callLogCursor.getString(col);
						String numStr = CallLogQueryUtil.normalizeNumber(num);
						int callType = callLogCursor.getInt(col_type);
						try {
							// On one brand, a "rejecttype" value of 2 turns the row's type into 5.
							// A missing column throws here and is caught, keeping the original
							// type.
							String str = Build.BRAND.toUpperCase();
							if (str.equals("MEIZU")) {
								int intType = callLogCursor.getInt(callLogCursor.getColumnIndexOrThrow("rejecttype"));
								if (intType == 2){
									callType = 5;
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// Because rows arrive newest first, the first row seen for a normalized
						// number supplies the date, duration, type and SIM. number counts distinct
						// records only, so the end cap limits distinct numbers, not rows.
						if (!callMap.containsKey(numStr)) {
							ExtendedCallRecord callRecord = new ExtendedCallRecord();
							callRecord.setSystemCallType(callType);
							callRecord.setNumber(num);
							callRecord.setNumberLabel(callLogCursor.getString(col_numberlabel));
							callRecord.setNumberType(callLogCursor.getInt(col_numbertype));
							callRecord.setDate(callLogCursor.getLong(col_date));
							callRecord.setDuration(callLogCursor.getLong(col_duration));
							// getSlotId returning 1 gives state 2, and any other result gives
							// state 1. privacySpaceCallLogRecoveryToSys reverses this with state
							// minus one.
							int simid = getSlotId(
									"subscription_id", callLogCursor);
							callRecord.setState(simid == 1 ? 2 : 1);
							int id = callLogCursor.getInt(callLogCursor
									.getColumnIndex(CallLog.Calls._ID));
							// A call whose _id appears in the intercept map is given call type
							// 105, but only when its type is incoming, missed, 5 or 10. Outgoing
							// or other types keep their own type even when intercepted.
							Integer callerId = interceptList != null ? interceptList
									.get(id) : null;
							if (!(callerId == null)
									&& (callType == CallLog.Calls.INCOMING_TYPE || callType == CallLog.Calls.MISSED_TYPE || callType == 5 || callType == 10)) {
								callRecord.setCallType(105);
							} else {
								callRecord.setCallType(callType);
							}
							callMap.put(numStr, callRecord);
							number++;
						} else {
							CallRecord callRecord = callMap.get(numStr);
							callRecord.setCount();
						}
						// Weights favour outgoing calls: incoming, missed and other types add 1,
						// outgoing adds 2. For example, a number with an outgoing, then a missed,
						// then an outgoing call scores 2, 3, then 5.
						if (num != null) {
							if (!weightMap.containsKey(num)) {
								switch (callType) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									weightMap.put(num, 1);
									break;

								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(num, 2);
									break;

								default:
									weightMap.put(num, 1);
								}
							} else {
								int count = 0;
								Integer i = null;
								if (!(weightMap == null || null == (i = weightMap
										.get(num))))
									count = i;
								switch (callType) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									weightMap.put(num, ++count);
									break;
								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(num, count + 2);
									break;
								default:
									weightMap.put(num, ++count);
								}
							}
						}
					}
                    // The cap is checked after each row, including skipped message rows, and stops
                    // as soon as the distinct-record count reaches end.
                    if (end >= 0 && number >= end) {
						break;
					}
				} while (callLogCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (callLogCursor != null) {
				callLogCursor.close();
			}
		}
		ArrayList<CallRecord> callRecordList = new ArrayList<CallRecord>(
				callMap.values());
		callMap.clear();
		// callLogComparator decides the final order; the map's iteration order is discarded.
		Collections.sort(callRecordList, callLogComparator);
		long time = SystemClock.uptimeMillis() - start_time;
		LogUtils.error(null,
				"loadCalls:size=" + callRecordList.size()
						+ ",durationMillis:" + time + "/ms");
		return callRecordList;
	}

	/**
	 * Turns the SIM column of the current row into a slot id. A value of at most two characters
	 * (or empty) is read as an integer and mapped through getSlotId(int). A longer string, such as
	 * an ICC id, is looked up with getSlotIdInDBBySubscriptonId. If reading as a string throws,
	 * the integer path is used.
	 */
	private int getSlotId(String switch_id, Cursor cursor) {
		int simId = 0;
		try {
			String simIdStr = cursor.getString(cursor.getColumnIndex(switch_id));
			if (TextUtils.isEmpty(simIdStr) ||simIdStr.length() <= 2 ) {
				int sub_id = cursor.getInt(cursor.getColumnIndex(switch_id));
				simId = getSlotId(sub_id);
			} else {
				simId = getSlotIdInDBBySubscriptonId(simIdStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			int sub_id = cursor.getInt(cursor.getColumnIndex(switch_id));
			simId = getSlotId(sub_id);
		}
		return simId;
	}
	
	/**
	 * "sms" in transport_type reads the SMS SIM column; any other transport reads the MMS column.
	 * A missing transport_type column or a null value gives -1.
	 */
	@Override
	public int getConversationPhoneType(Cursor conversationCursor) {
		try {
			if (conversationCursor
					.getString(conversationCursor
							.getColumnIndexOrThrow("transport_type"))
					.equals("sms")) {
                return getPhoneTypeByDb(conversationCursor, 1);
			} else {
                return getPhoneTypeByDb(conversationCursor, 2);
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * simId is a zero-based slot and is turned into a subscription id, so status redirection
	 * applies: with only one card ready, the message goes out on that card. Any exception,
	 * including one for a -1 subscription, is caught and printed.
	 */
	@Override
	public void sendSms(String destinationAddress, ArrayList<String> messages, String scAddress, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliverIntents, int simId) {
		LogUtils.error("su","sendSms----51->>"+simId);

		try {
                SmsManager sm = SmsManager.getSmsManagerForSubscriptionId( getSubIdBySlot(simId));

                sm.sendMultipartTextMessage(destinationAddress, scAddress, messages, sentIntents, deliverIntents);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

	}

	/**
	 * Only records which zero-based slot the MMS will use, with the same single-card redirection
	 * as getSubIdBySlot. newRequest reads it when it builds the network specifier.
	 */
	@Override
	public void sendMms(SendReq sendReq, int simId) {
		
		int cardStatus = getCurrentSimStatus();
		
			if(cardStatus == 21){
				sim_card1 =  0 ;
			}else if(cardStatus == 22){
				sim_card1 =  1 ;
			}else{
				sim_card1 = simId;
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
	 * Returns calls to or from one number as separate records, newest first, or null when nothing
	 * matches. Result rows are positional: 0 label, 3 number, 4 type, 5 date, 6 number type, 9
	 * duration, 10 subscription_id, 11 _id and, on one brand, 12 rejecttype. A type code of 0
	 * yields String values, 1 Integer and 2 Long, judging by the casts below.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int start,String phoneNumber) {
		List<ExtendedCallRecord> recordList = null;
		
		try {
			recordList = null;
			HashMap<Integer, Integer> interceptList = PhoneInterceptDBManager
					.getInterceptMapWithCallID();
			int []columnTypes = null;
			String[] projection = null;
			if(Build.BRAND.toUpperCase().equals("MEIZU")){
				projection = new String[] { CallLog.Calls.CACHED_NUMBER_LABEL,
						"suggest_text_1", "suggest_text_2",
						CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
						CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME,
						CallLog.Calls.NEW, CallLog.Calls.DURATION,
						"subscription_id", CallLog.Calls._ID, "rejecttype"};

			// The first attempt reads subscription_id (position 10) with code 1, the same code as
			// the Integer columns, and maps it with getSlotId(int).
			columnTypes = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1, 1 };				
			}else{
				projection = new String[] { CallLog.Calls.CACHED_NUMBER_LABEL,
						"suggest_text_1", "suggest_text_2",
						CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
						CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME,
						CallLog.Calls.NEW, CallLog.Calls.DURATION,
						"subscription_id", CallLog.Calls._ID};

			columnTypes = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 };
			}
			
			ArrayList<ArrayList<Object>> result = CallLogQueryUtil.query(mContext
					.getContentResolver(), CallLog.Calls.CONTENT_URI, null,
					"number,?)", new String[] { phoneNumber },
					"date" + " DESC", phoneNumber, CallLog.Calls.NUMBER, projection,
					columnTypes);
			if (result != null) {
				if (result.size() > 0) {
					recordList = new ArrayList<ExtendedCallRecord>();
					for (ArrayList<Object> temp : result) {
						ExtendedCallRecord callRecord = new ExtendedCallRecord();
						callRecord.setCallerId((Integer) temp.get(11));
						callRecord.setNumber((String) temp.get(3));
						callRecord.setNumberLabel((String) temp.get(0));
						callRecord.setNumberType((Integer) temp.get(6));
						callRecord.setDate((Long) temp.get(5));
						int type = (Integer) temp.get(4);
						if(Build.BRAND.toUpperCase().equals("MEIZU")){
							if((Integer) temp.get(12) == 2){
	                            type = 5;
							}
						}
						callRecord.setSystemCallType(type);
						int simid = getSlotId(
	                           (Integer) temp.get(10)) == 1 ? 2 : 1;
						callRecord.setState(simid);
						// Same intercept rule as loadCallLogs: type 105 only for intercepted
						// incoming, missed, 5 or 10 calls.
						Integer callerId = interceptList != null ? interceptList.get(temp.get(11)) : null;
						if (null == callerId
								|| (type != CallLog.Calls.INCOMING_TYPE && type != CallLog.Calls.MISSED_TYPE && type != 5 && type != 10)) {
							callRecord.setCallType(type);
						} else {
	                           callRecord.setCallType(105);
						}
						callRecord.setDuration((Long) temp.get(9));
						recordList.add(callRecord);
					}
				}
			}			
		} catch(Exception e) {
            // Any failure in the first attempt, including a cast error on the subscription column,
            // reruns the whole query. The second pass is not itself guarded, so an exception there
            // reaches the caller.
            LogUtils.error(TAG, e.toString());
            
            // Retry reading subscription_id as a string
            HashMap<Integer, Integer> interceptList = PhoneInterceptDBManager
            .getInterceptMapWithCallID();
            
            String[] projection = null;
            int columnTypes[] = null;
            if(Build.BRAND.toUpperCase().equals("MEIZU")){
            	 projection = new String[] { CallLog.Calls.CACHED_NUMBER_LABEL,
						"suggest_text_1", "suggest_text_2",
						CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
						CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME,
						CallLog.Calls.NEW, CallLog.Calls.DURATION,
						"subscription_id", CallLog.Calls._ID, "rejecttype"};

			// The retry reads subscription_id with code 0 so it arrives as a String, such as an
			// ICC id, and is resolved through getSlotIdInDBBySubscriptonId instead.
			columnTypes = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1, 1 };				
            }else{
	            projection = new String[] { CallLog.Calls.CACHED_NUMBER_LABEL,
						"suggest_text_1", "suggest_text_2",
						CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
						CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME,
						CallLog.Calls.NEW, CallLog.Calls.DURATION,
						"subscription_id", CallLog.Calls._ID};
	
				columnTypes = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1 };
            }

			ArrayList<ArrayList<Object>> result = CallLogQueryUtil.query(
				mContext.getContentResolver(), CallLog.Calls.CONTENT_URI,
				null, "number,?)", new String[] { phoneNumber },
				"date" + " DESC", phoneNumber, CallLog.Calls.NUMBER,
				projection, columnTypes);
            if (result != null) {
            	if (result.size() > 0) {
            		recordList = new ArrayList<ExtendedCallRecord>();
            		for (ArrayList<Object> temp : result) {
						ExtendedCallRecord callRecord = new ExtendedCallRecord();
						callRecord.setCallerId((Integer) temp.get(11));
						callRecord.setNumber((String) temp.get(3));
						callRecord.setNumberLabel((String) temp.get(0));
						callRecord.setNumberType((Integer) temp.get(6));
						callRecord.setDate((Long) temp.get(5));
						int type = (Integer) temp.get(4);
						if(Build.BRAND.toUpperCase().equals("MEIZU")){
							if((Integer) temp.get(12) == 2){
	                            type = 5;
							}
						}
						callRecord.setSystemCallType(type);
                        // A slot result of 1 gives state 2, and anything else gives state 1,
                        // matching loadCallLogs.
                        int simid =  getSlotIdInDBBySubscriptonId((String) temp.get(10)) == 1 ? 2 : 1;
						callRecord.setState(simid);
						Integer callerId = interceptList != null ? interceptList.get(temp.get(11)) : null;
						if (null == callerId
	                               || (type != CallLog.Calls.INCOMING_TYPE
	                                   && type != CallLog.Calls.MISSED_TYPE && type != 5 && type != 10)) {
	                           callRecord.setCallType(type);
	                       } else {
	                           callRecord.setCallType(105);
	                       }
	                       callRecord
	                               .setDuration((Long) temp.get(9));
	                       recordList.add(callRecord);
	                   }
	               }
	           }

        }

		return recordList;

	}


	/**
	 * After the base class handles the broadcast, both zero-based slots are re-queried so the
	 * ready flags and getCurrentSimStatus reflect the new SIM state.
	 */
	@Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}
    /**
     * Reads the SIM state of a zero-based slot through reflection: TelephonyManager.getDefault(),
     * then getSimState(int). UNKNOWN or ABSENT clears that slot's flag and READY sets it. Any
     * other state, such as a locked card, leaves the flag as it was, and so does a state of 0 when
     * reflection could not run.
     */
    private void hascard(int simId){

        
        // These are fixed to 1 and 2 on every call; checkNetWorker compares the MMS slot against
        // them.
        sms_card1 = 1;
        sms_card2 = 2;
        int simState = 0;
		Class<?> classes;
		try {
			classes = Class.forName("android.telephony.TelephonyManager");
			Class<?>[] parameter = new Class[1];  
	        parameter[0] = int.class;  
	        Object[] obParameter = new Object[1];  
	        obParameter[0] = simId;  
	        Object result = ReflectHelper.callStaticMethod(classes, "getDefault", new Class<?>[0], new Object[0]);
	        simState = (Integer)ReflectHelper.callDeclaredMethod(result, "getSimState", parameter, obParameter);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}  
        
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
            if(simId == 0){
                mSimSlot1State = false;
            }
            if(simId == 1){
                mSimSlot2State = false;
            }            
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            if(simId == 0){
                mSimSlot1State = true;
            }
            if(simId == 1){
                mSimSlot2State = true;
            }
        }
    
    
    }


	/**
	 * Slot 2 maps to 1 and every other value maps to 0.
	 */
	@Override
	public int getPhoneTypeBySlot(int slot) {


		if(slot != SIM_SLOT_1 || slot != SIM_SLOT_2) {
			LogUtils.error(LOG_TAG, "ERROR param");
		}
		return slot == 2 ? 1 : 0 ;
	}


	/**
	 * Maps a boxed slot index to a card type: 0 gives 1, 1 gives 2, and anything else, including a
	 * Long 0 that is not equal to Integer 0, gives 11.
	 */
	@Override
	public int getSimCardType(Object object) {
		if(object.equals(0)){
			return 1;
		}else if(object.equals(1)){
			return 2;
		}
			return  11;
	}


	/**
	 * Opens the SIM phonebook for a one-based slot: 1 uses slot index 0, 2 uses index 1, and other
	 * values fall back to index 0. The URI carries the subscription id, and the query runs only
	 * when that id is not -1, so the result is null when no subscription is active.
	 */
	@SuppressLint("NewApi")
	@Override
	public Cursor getSimContactCursor(int simSlot) {
		Uri uri;
		Cursor cr = null;
		
		try {
			long subId = 0;
			switch (simSlot) {
	        case 1:
	        	
	        	subId = getSubIdBySlot(0);
	        	uri = Uri.parse("content://icc/adn/subId/"+subId);            	
	        	break;
	        case 2:
	        	subId = getSubIdBySlot(1);
	        	uri = Uri.parse("content://icc/adn/subId/"+subId);
	        	break;
	        default:
	        	 subId = getSubIdBySlot(0);
	        	uri = Uri.parse("content://icc/adn/subId/"+subId);
	        	break;
	        }
			if (subId>-1) {
				cr = ctx.getContentResolver().query(uri, null, null, null, null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
				switch (simSlot) {
		        case 1:
		        	uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id",String.valueOf(0)).build();            	
		        	break;
		        case 2:
		        	uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id",String.valueOf(1)).build();
		        	break;
		        default:
		           	uri = Uri.parse("content://icc/adn");
		        	break;
		        }
				cr = ctx.getContentResolver().query(uri, null, null, null, null);
			}
		}
        return cr ;
	}


	/**
	 * Each contact from loadSimContactList is written through actuallyImportOneSimContact with its
	 * display name and number. A null cursor gives an empty list, so nothing is written.
	 */
	@Override
	public void importSimContacts(int simSlot) {
		ContactList2 simImportCts = loadSimContactList(simSlot);
		ContentResolver importResolver = ctx.getContentResolver();
		for(ContactRecord2 simCts : simImportCts) {
			actuallyImportOneSimContact(importResolver, simCts.getDisplayName(), simCts.getPhoneNumber());
		}
	}


	/**
	 * Converts SIM phonebook rows into ContactRecord2 entries with negative synthetic ids that
	 * keep them apart from stored contacts. Slot 1 counts down from -1001 and any other slot from
	 * -1, one step per row. For example, three rows on slot 2 get -1, -2 and -3. The cursor is
	 * always closed, and an exception keeps the entries built before it.
	 */
	@Override
	public ContactList2 loadSimContactList(int simSlot) {
		ContactList2 clist = new ContactList2();		
        long _id = -1;
        Cursor phone = getSimContactCursor(simSlot);
        try {
			if(simSlot == 1) {
				_id = -1001;
			}
	
	        if (phone != null) {
	            
	            int index_name = phone.getColumnIndex("name");
	            int index_number = phone.getColumnIndex("number");
				while (phone.moveToNext()) {
					String name = phone.getString(index_name);
					String number = phone.getString(index_number);
                    ContactRecord2 simCardID = new ContactRecord2();
                    simCardID.setContactId(_id);
                    simCardID.setRawContactId(_id);
                    // Empty names get a fixed placeholder. Other names have all spaces removed
                    // before the pinyin index is built, so "Li Lei" is indexed as "LiLei".
                    if (TextUtils.isEmpty(name)) {
                        name = "未命名";
                    } else {
						name = name.replace(" ", "");
					}
					simCardID.setDisplayName(name);
					// The pinyin index is built from the display name set above.
					simCardID.setIndex(PinyinIndex.build(name));
					ActivatableItem activatableItem = new ActivatableItem();
					activatableItem.setValue(number);
					simCardID.addPhone(activatableItem);
					simCardID.setPhoneNumber(number);
					simCardID.setAccountType("ACCOUNT_SIM_CONTACT");
					simCardID.setSimSlot(simSlot);
                    clist.add(simCardID);
					_id--;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(phone);
		}



		return clist;
	}
	
	/**
	 * Accepts null, and swallows errors from close so callers can use it in finally blocks.
	 */
	@Override
	public void closeCursor(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Encodes the ready flags: 21 when only slot one is ready, 22 when only slot two is ready, 23
	 * when both are, and 24 when neither is.
	 */
	@Override
	public int getCurrentSimStatus() {
		if(getSimCardOneStatus() && (!getSimCardTwoStatus())){
			return 21;
		}else if(getSimCardTwoStatus() && (!getSimCardOneStatus())){
			return 22;
		}else if(getSimCardTwoStatus() && (getSimCardOneStatus())){
			return 23;
		}
		return 24;
	}


	/**
	 * isSMS 1 stores the subscription id in the SMS SIM column and 2 stores it in the MMS column;
	 * other values leave values untouched. The stored id may be -1 when no subscription is active
	 * in the resolved slot.
	 */
	@Override
	public void setSimCardForMsg(ContentValues values, int simId,
			int isSMS) {
		LogUtils.debug("su", "setSimCardForMsg---->>"+simId);
		if(isSMS == 1){
			values.put(SMS_SIM_TYPE, getSubIdBySlot(simId));
		}else if(isSMS ==2){
			values.put(MMS_SIM_TYPE, getSubIdBySlot(simId));
		}
	}

	/**
	 * Reads the SMS (column_id 1) or MMS (2) SIM column as an int and maps it through
	 * getSlotId(int). Returns -1 for other column_id values or when the column is missing.
	 */
	@Override
	public int getPhoneTypeByDb(Cursor cursor, int column_id) {
		int id = -1;
		try{
			if(column_id == 1){
				id = getSlotId(cursor.getInt(cursor.getColumnIndex(SMS_SIM_TYPE)));
			}else if(column_id == 2){
				id = getSlotId(cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE) ));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return id;
	}


	/**
	 * Appends the SMS and MMS SIM columns to a projection. They may be the same name:
	 * ["_id","body"] becomes ["_id","body","sub_id","sub_id"] on default devices. A null
	 * projection throws.
	 */
	@Override
	public String[] builderProject(String[] projection) {
		String[] temp = new String[projection.length + 2];  
        System.arraycopy(projection, 0, temp, 0, projection.length);  
        temp[projection.length] = SMS_SIM_TYPE;
        temp[projection.length + 1] = MMS_SIM_TYPE;
      
        return temp;  
	}


	/**
	 * Always returns null.
	 */
	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}


	/**
	 * Checks the network info of type 11 when sim_card1 equals sms_card1 (1), or type 12 when it
	 * equals sms_card2 (2). Slot 0, or any state before hascard runs, matches neither, and then
	 * the method returns true. An unknown network type throws IllegalArgumentException, which also
	 * ends in true.
	 */
	@Override
	public boolean checkNetWorker(Object object) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = null;
			if(sim_card1 == sms_card1){
				networkInfo = connectivity.getNetworkInfo(11); 
			}
			if(sim_card1 == sms_card2){
				networkInfo = connectivity.getNetworkInfo(12); 
			}
			if (networkInfo!=null) {
				return networkInfo.isAvailable();
			} 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return true;
	}


	/**
	 * Writes records back into the system call log. State minus one gives the zero-based slot,
	 * reversing the state mapping in loadCallLogs: state 2 becomes slot 1. An exception from
	 * insert ends the loop, and records after it are not written.
	 */
	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> eRecord) {
		ContentValues values = null;
		ContentResolver contentResolver = ctx.getContentResolver();
		Uri uri = CallLog.Calls.CONTENT_URI;
		try {
			for (int i = 0; i < eRecord.size(); i++) {
				ExtendedCallRecord callRecord = eRecord.get(i);
				values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
				values.put(CallLog.Calls.DATE, callRecord.getDate());
				values.put(CallLog.Calls.TYPE, callRecord.getCallType());
				values.put(CallLog.Calls.DATE, callRecord.getDate());
				values.put(CallLog.Calls.DURATION, callRecord.getDuration());
				values.put(CallLog.Calls.CACHED_NAME, callRecord
						.getContact().getDisplayName());
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callRecord
						.getNumberLabel());
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE, callRecord
						.getNumberType());
				int temp = callRecord.getState() - 1;
				String temp1 = getIccIdInDBBySlotId(temp);
				// An ICC id of more than two characters is stored directly as subscription_id. A
				// shorter or null value, where null throws and is caught, stores the numeric
				// subscription id for the slot instead.
				try {
					if (temp1.length() >2) {
						values.put("subscription_id", temp1);
					} else {
						values.put("subscription_id", getSubIdBySlot(temp));
					}
				} catch (Exception e) {
					e.printStackTrace();
					values.put("subscription_id", getSubIdBySlot(temp));
				}
				contentResolver.insert(uri, values);
			}
			} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Copies records into the app's own "phone_intercept" table rather than the system call log,
	 * with the record state stored in "str_five" and "type_five" set to 1. A null list does
	 * nothing.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> eRecord) {
		if (eRecord == null)
			return;
		for (int i = 0; i < eRecord.size(); i++) {
			ExtendedCallRecord callRecord = eRecord.get(i);
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.DATE, callRecord.getDate());
			values.put(CallLog.Calls.DURATION, callRecord.getDuration());
			values.put(CallLog.Calls.CACHED_NAME, callRecord
					.getContact().getDisplayName());
			values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
			values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callRecord
					.getNumberLabel());
			values.put(CallLog.Calls.CACHED_NUMBER_TYPE, callRecord
					.getNumberType());
			values.put("raw_contact_id", callRecord
					.getContact().getRawContactId());
			values.put(CallLog.Calls.TYPE, callRecord.getCallType());
			values.put("raw_contact_id", callRecord
					.getContact().getRawContactId());
			values.put("type_five", 1);
			values.put("str_five", callRecord.getState());
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			database.insert("phone_intercept", null, values);

		}
	}


	/**
	 * Takes the int "subscription" extra of the incoming SMS broadcast as the SIM value, or -1
	 * when the key is absent, and stores it in the SMS SIM column of values.
	 */
	@Override
	public void insertPhoneTypeForSms(Intent bootIntent, SmsMessage sms, ContentValues values) {
		Bundle bundle = bootIntent.getExtras();
		
		int sim_id = -1;
		for (String key : bundle.keySet()){
			if (key.equals("subscription")) {
				sim_id = bundle.getInt(key);            
				break;
			}
		}
		values.put(SMS_SIM_TYPE, sim_id);
	}



	/**
	 * Reads the SIM value of the first row at the URI by trying candidate column names in a fixed
	 * order and returning the first column present. On the listed models the MMS SIM column is
	 * tried first. Returns 0 for a null URI, an empty result, no matching column or any exception.
	 * The inherited _simid field holds the same value afterwards.
	 */
	@SuppressLint("Override") @Override
	public int getSimidByUri(Uri uri) {
		 _simid = 0;
		 int simId = 0;
		Cursor c = null;
		try {
			if(uri == null){
				return  _simid ;
			}
			c = mContext.getContentResolver().query(uri,
					 null, null, null, null);
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                if("MI NOTE PRO".equalsIgnoreCase(Build.MODEL) || "Redmi Note 5".equalsIgnoreCase(Build.MODEL) || "MIX 2".equalsIgnoreCase(Build.MODEL)
                		|| "Redmi Note 4".equalsIgnoreCase(Build.MODEL)||"Mi Note 2".equalsIgnoreCase(Build.MODEL)){
                    simId = c.getColumnIndex(MMS_SIM_TYPE);
                    if (simId != -1) {
                        _simid = c.getInt(simId);
                        return _simid;
                    }
                }
                simId = c.getColumnIndex("sub_id");
                if (simId != -1) {
                    _simid = c.getInt(simId);
                    return _simid;
                }
	            simId = c.getColumnIndex("sim_id");
	            if (simId != -1) {
	                _simid = c.getInt(simId);
	                return _simid;
	            }
                simId = c.getColumnIndex("sim_slot");
                if (simId != -1) {
                    _simid = c.getInt(simId);
                    return _simid;
                }
	            simId = c.getColumnIndex("simid");
                if (simId != -1) {
                    _simid = c.getInt(simId);
                    return _simid;
                }
                simId = c.getColumnIndex("simslot");
                if (simId != -1) {
                	_simid = c.getInt(simId);
                    return _simid;
                }
                simId = c.getColumnIndex("subscription_id");
                if (simId != -1) {
                	_simid = c.getInt(simId);
                    return _simid;
                }
                simId = c.getColumnIndex("slot");
                if (simId != -1) {
                	_simid = c.getInt(simId);
                    return _simid;
                }
                simId = c.getColumnIndex("phone_id");
                if (simId != -1) {
                	_simid = c.getInt(simId);
                    return _simid;
                }
                simId = c.getColumnIndex("phone_type");
                if (simId != -1) {
                	_simid = c.getInt(simId);
                    return _simid;
                }
                simId = c.getColumnIndex("network_type");
                if (simId != -1) {
                	_simid = c.getInt(simId);
                    return _simid;
                }
                simId = c.getColumnIndex("subscription");
                if (simId != -1) {
                	_simid = c.getInt(simId);
                    return _simid;
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null) {
					c.close();
					c = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 return  _simid ;
	}

	/**
	 * Overwrites the MMS SIM column of the row at uri with simId as given, without
	 * slot-to-subscription mapping.
	 */
	@Override
	public void updateMmsComplete(Uri uri, int simId) {
		final ContentValues values = new ContentValues(1);
		values.put(MMS_SIM_TYPE, simId);
		mContext.getContentResolver().update(uri,
				values, null, null);
	}


	/**
	 * Copies the "subscription" extra into the MMS SIM column, or -1 when the key is absent. A
	 * null intent or bundle returns before any update. Otherwise sim_card1 is set from
	 * getSlotId(int) even when the update failed, ready for newRequest.
	 */
	@Override 
	public void updateMms(Intent fromIntent, Uri uri) {
		final ContentValues values = new ContentValues(1);
		if(fromIntent == null){
			return;
		}
		int mthead = -1;
		try{
			   Bundle bundle = fromIntent.getExtras();
			   if (bundle == null) {
				   return;
			   }
			   for(String key : bundle.keySet()){
				   if(key.equals("subscription")){
					   mthead = (Integer) bundle.get(key);
					   break ;
				   }
			   }
			   values.put(MMS_SIM_TYPE, mthead);
			   mContext.getContentResolver().update(uri,
				values, null, null);
		}catch (Throwable  e) {
			e.printStackTrace();
		}
		sim_card1 =  getSlotId(mthead);
	}

	/**
	 * Created lazily and then cached.
	 */
	private ConnectivityManager getConnectivityManager() {
		if (mConnectivityManager == null) {
			mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return mConnectivityManager;
	}
	/**
	 * Requests a cellular MMS network for the subscription of sim_card1 and blocks, polling every
	 * two seconds, until the callback stores a network. Only the first call after a reset
	 * registers a callback; later calls just wait. Returns 0 when the process was bound to the
	 * network, or 1 when the request could not be made or binding failed.
	 */
	@Override
	public synchronized int newRequest() {
		connectivityManager =  (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mNetworkCallback == null) {
			mNetworkCallback = new ConnectivityManager.NetworkCallback() {
				@SuppressLint("NewApi") @Override
				public void onAvailable(Network network) {
					super.onAvailable(network);
					mNetwork = network;
					final int networkDelay = 20;
					// Tries up to 20 times to make the network the process default, calling
					// newRequest between failed attempts.
					for (int i = 0; i < networkDelay; i++) {
						netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
						if (netWorkResult) {
							break;
						}
						newRequest();
					}

					if (netWorkResult) {
						netWorkresult = 0;
					} else {
						netWorkresult = 1;
					}
				}
				@SuppressLint("NewApi") @Override
				public void onLost(Network network) {
					super.onLost(network);
					mNetwork = network;
					// Losing the network unregisters the callback and clears mNetwork, so a caller
					// still waiting in newRequest keeps polling.
					releaseRequest();
					resetLocked();
				}
			};     
			// The specifier is the subscription id for sim_card1 as a decimal string. If building
			// or registering the request throws, the callback is dropped so the next call can
			// retry, and 1 is returned without waiting.
			try{
				NetworkRequest networkRequest = new NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
				.addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
				.setNetworkSpecifier(Long.toString(getSubIdBySlot(sim_card1))).build();

				Log.d("su", "NetworkCallbackListener.networkRequest========="
						+ networkRequest.toString());

				connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
			} catch (Exception e) {
				e.printStackTrace();
				resetLocked();
				netWorkresult = 1;
				return netWorkresult;

			}
		}
		while(mNetwork == null){
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

        return netWorkresult;
	}

	/**
	 * Unregisters the callback (only set after newRequest has assigned connectivityManager),
	 * unbinds the process from any network and clears the shared state, so the next newRequest
	 * starts a new request.
	 */
	@Override
	public void releaseRequest() {
		if(mNetworkCallback != null){
			connectivityManager.unregisterNetworkCallback(mNetworkCallback);
		}
		ConnectivityManager.setProcessDefaultNetwork(null);
		resetLocked();
	}
	private void resetLocked() {
        mNetworkCallback = null;
        mNetwork = null;
    }

	/**
	 * Parses an MMS PDU with a PduParser created through reflection. slotId is passed straight to
	 * SmsManager as a subscription id. The carrier's "supportMmsContentDisposition" flag,
	 * defaulting to true, becomes the parser's boolean argument. Returns the parsed object, or
	 * null on any failure, including when carrier config is unavailable.
	 */
	@Override
	public Object createParser(byte[] pdu,int slotId) {
		Object pduParser = null;
		try {
			SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(slotId);
			Bundle carrierConfig = smsManager.getCarrierConfigValues();
			boolean b = carrierConfig.getBoolean("supportMmsContentDisposition",true);
			Object pduparser = ReflectHelper.newInstance(Class.forName("com.google.android.mms.pdu.PduParser"), new Class<?>[]{byte[].class,boolean.class},new Object[]{pdu,b});
			pduParser =  ReflectHelper.callMethod(pduparser, "parse",null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pduParser;
	}
}
