/*
 * Adapts the multi-SIM accessor contract to a dual-SIM handset for calls, SMS and MMS, call logs
 * and SIM contacts. Per-slot readiness flags are set by hascard whenever a SIM state broadcast
 * arrives. getCurrentSimStatus turns those flags into a status code that getSubIdBySlot and
 * sendMms use to map slots to subscription ids. sendMms and updateMms record the MMS slot in
 * sim_card1, which newRequest then uses to request and bind a cellular MMS network until
 * onAvailable or onLost fires. releaseRequest undoes that binding. Messages are tagged with the
 * "sim_id" column, and call-log rows are mapped to a slot from their subscription_id value.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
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
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import androidx.annotation.NonNull;
import android.telecom.PhoneAccountHandle;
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
import java.util.Iterator;
import java.util.List;

/**
 * MIUI V9版本访问类
 */
@NBSInstrumented
@SuppressLint({"InlinedApi","NewApi"})
public class MultiSimCardAccessorMIUI9 extends MultiSimCardAccessor {
	private static final String LOG_TAG = "MultiSimCardAccessorMIUI9";

	// Both actions are added to the inherited intent filter in the constructor: the standard SIM
	// state action plus a vendor-specific extended one.
	private static final String ACTION_LENOVO_A278T_SIM_STATE =
		"android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX =
		"com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

	// Readiness of slot 0 and slot 1. Both start false and only hascard changes them, so every
	// status getter reports no card until a SIM change has been handled. States other than absent,
	// unknown or ready leave a flag as it was.
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;

	// Zero-based slot indices, as getSubIdBySlot and the SIM phonebook code expect.
	private static final int SIM_SLOT_1 = 0;
	private static final int SIM_SLOT_2 = 1;
	//添加以下多卡处理 代码
	private String SMS_SIM_TYPE = "sim_id";//短信的多卡字段
	// SMS and MMS share the same column name, so builderProject appends "sim_id" twice and
	// getPhoneTypeByDb reads the same column whichever kind is asked for.
	private String MMS_SIM_TYPE = "sim_id";//彩信的多卡字段
	public static long sim_card2 ;
	public static  int mms_card;
	private static int defaultDataSlot;
	// Static and reassigned on every newRequest call. The network callback and releaseRequest read
	// it, so releaseRequest relies on an earlier newRequest.
	private static ConnectivityManager connectivityManager;

	// Slot chosen for the next MMS transfer. sendMms and updateMms set it, and newRequest and
	// checkNetWorker read it.
	private int sim_card1;
	// Both start at -1 and become 1 and 2 the first time hascard runs. Before any SIM change has
	// been handled, checkNetWorker therefore matches neither of them.
	private int sms_card1 = -1;
	private int sms_card2 = -1;
	private Context mContext;
	private ConnectivityManager mConnectivityManager;
	// Volatile because the network callback writes these on a system thread while newRequest polls
	// them on the caller's thread.
	private volatile Network mNetwork;
	private volatile boolean mNetworkLost;

	// Result handed back by newRequest: 0 once the process is bound to the MMS network, 1 after a
	// failed bind or a lost network.
	public int netWorkresult = 0;
	public boolean netWorkResult = false;
	
	// The slot flags are not read here. They stay false until simCardChangedCallback runs for a
	// SIM state broadcast.
	public MultiSimCardAccessorMIUI9(Context ctx) {
		super(ctx);
		mContext = ctx;
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
				.appendQueryParameter("simple", "true").build();
		reloadSimCardFilter();
	}

	// Always reports dual mode, whatever cards are actually inserted.
	@Override
	public boolean isDualModePhone() {
		TelephonyManager tManager = (TelephonyManager)mContext.getSystemService(
				Context.TELEPHONY_SERVICE);
		return true;
	}
	
	// dialSimCard is 1 or 2. Only those two values get the readiness check, and any other value
	// skips it and dials on subscription index 1 (for example 3 maps to 1). The number is wrapped
	// as a tel: URI, and the phone account from getPhoneAccountHandle picks the card.
	@Override
	public void placeCallEx(String number, int dialSimCard){
		if("vivo X7".equals(android.os.Build.MODEL)){
			placeCallExForVivoX7(number,dialSimCard);
			return;
		}
		if (TextUtils.isEmpty(number)) {
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		if (dialSimCard == 1) {
			if (!getSimCardOneStatus()) {
				Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, " 
						+ "SIM_CARD_ONE state = " + getSimCardOneStatus());
				return;
			}
		} else if (dialSimCard == 2) {
			if (!getSimCardTwoStatus()) {
				Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, " 
						+ "SIM_CARD_TWO state = " + getSimCardTwoStatus());
				return;
			}
		}

		try {
			int subscription = (dialSimCard == 1 ? 0 : 1);

			String className = "com.android.services.telephony"
					+ ".TelephonyConnectionService";
			String packageName = "com.android.services.telephony";
			ComponentName componentName = new ComponentName(packageName,
					className);

			PhoneAccountHandle accountHandle = getPhoneAccountHandle(subscription);

			Intent intent = new Intent("android.intent.action.CALL", Uri
					.fromParts("tel", number, null));
			intent.putExtra(
					"android.telecom.extra.PHONE_ACCOUNT_HANDLE",
					accountHandle);
			// Starting an activity from a non-activity context needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			mContext.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Chosen by placeCallEx for one device model. It runs the same parameter and slot checks, but
	// picks the card through slot extras instead of a phone account handle.
	public void placeCallExForVivoX7(String number, int dialSimCard){
	       if (TextUtils.isEmpty(number)) {
	            Logger2.error(LOG_TAG, "ERROR PARAM");
	            return;
	        }
	        if (dialSimCard == 1) {
	            if (!getSimCardOneStatus()) {
	                Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, " 
	                + "SIM_CARD_ONE state = " + getSimCardOneStatus());
	                return;
	            }
	        } else if (dialSimCard == 2) {
	            if (!getSimCardTwoStatus()) {
	                Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, " 
	                + "SIM_CARD_TWO state = " + getSimCardTwoStatus());
	                return;
	            }
	        }

	        
	        Intent intent = new Intent("android.intent.action.CALL");
	        intent.setData(Uri.fromParts("tel", number, null));
	        // Converts the one-based card to a zero-based slot: card 2 gives slot 1.
	        int simId = dialSimCard -1;
	        intent.putExtra("SPECIFIED_SUB",simId);
	        intent.putExtra("com.android.phone.extra.slot", simId);
	        intent.putExtra("com.android.phone.force.slot", true);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        //判断设备上有没有对应的Activity  
	        try {
	        	// Only a missing activity is caught here. Other exceptions, such as a denied
	        	// permission, reach the caller.
	        	mContext.startActivity(intent);
	        } catch (ActivityNotFoundException ex) {
	            Logger2.error(LOG_TAG, "No activity found for intent: " + intent);
	        }
	        
	}
	/**
	 * 根据卡槽id获取subid
	 * @param slotId 卡槽位置
	 * @return subid
	 */
	@Override
	public int getSubIdBySlot(int slotId)
    {
         // With only one card ready, the requested slot is replaced by that card's slot. Status 21
         // forces slot 0 and 22 forces slot 1, so asking for slot 1 with only slot 0 filled
         // returns slot 0's subscription. With both cards or none, the argument is used as given.
         // Returns -1 when no active subscription sits in the slot.
         int currentSimStatus = getCurrentSimStatus();
         if (currentSimStatus==21)
         {
             slotId = 0;
         }
         else if (currentSimStatus==22)
         {
             slotId = 1;
         }
            SubscriptionInfo infomation = SubscriptionManager.from(mContext).getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (infomation != null)
            {
               return infomation.getSubscriptionId();
            }
    	    return -1;
    }

	// Walks the whole call log newest first and keeps one record per normalized number: the newest
	// row, with later rows only raising its count. It also rebuilds weightMap as a call-frequency
	// score per raw number. It stops early once count distinct numbers are collected, and a
	// negative count reads every row. The result is sorted with callLogComparator.
	@Override
	public List<?> loadCallLogs(int offset, int count) {
		long t = SystemClock.uptimeMillis();
		// Intercept map from call-log _ID to an intercept record. Incoming, missed or rejected
		// calls found in it are marked with call type 105.
		HashMap<Integer,Integer> maps = PhoneInterceptDBManager.getInterceptMapWithCallID();
		
		// Cleared because the weights are rebuilt from scratch on every load.
		weightMap.clear();
		
		getModel();
		
		HashMap<String, CallRecord> resultMap = new HashMap<String, CallRecord>();
		ArrayList<CallRecord> resultList = new ArrayList<CallRecord>();
		Cursor cur = null;
		try {
			cur = ctx.getContentResolver().query(
					Calls.CONTENT_URI, null, null, null,
					Calls.DEFAULT_SORT_ORDER);
			if (cur != null && cur.moveToFirst()) {
				String[] columns = cur.getColumnNames();
				int column_index_id = cur.getColumnIndex(Calls._ID);
				int column_index_number = cur.getColumnIndex(Calls.NUMBER);
				int column_index_date = cur.getColumnIndex(Calls.DATE);
				int column_index_duration = cur.getColumnIndex(Calls.DURATION);
				int column_index_type = cur.getColumnIndex(Calls.TYPE);
				int column_index_name = cur.getColumnIndex(Calls.CACHED_NAME);
				int column_index_numbertype = cur.getColumnIndex(Calls.CACHED_NUMBER_TYPE);
				int column_index_numberLabel = cur.getColumnIndex(Calls.CACHED_NUMBER_LABEL);
				cur.getInt(5);
				cur.getInt(10);
				// Present only on providers that mix messages into the call log. When the column
				// is missing, content and subject stay null and every row counts as a call.
				int column_index_m_content = cur.getColumnIndex("m_content");
				String m_content = null;
				String m_subject = null;
				do {
					if(column_index_m_content != -1){
						m_content = cur.getString(column_index_m_content);
						m_subject = cur.getString(cur.getColumnIndex("m_subject"));
					}
					// rows with message content or subject are not calls
					if(m_content == null && m_subject == null){
					String vnumber = cur.getString(column_index_number);
					// Grouping uses the normalized number, but the record and weightMap keep the
					// raw number. Two rows whose raw forms differ yet normalize alike merge into
					// one record but keep separate weight entries.
					String number = CallLogQueryUtil.normalizeNumber(vnumber);
					int ntype = cur.getInt(column_index_type);
					if(!resultMap.containsKey(number)) {
						ExtendedCallRecord num = new ExtendedCallRecord();
						num.setSystemCallType(ntype);
						num.setNumber(vnumber);
						num.setNumberLabel(cur
								.getString(column_index_numberLabel));
						num.setNumberType(cur
								.getInt(column_index_numbertype));
						num.setDate(cur.getLong(column_index_date));
						num.setDuration(cur.getLong(column_index_duration));
						// The row's subscription_id is mapped to a slot. Slot 1 becomes state 2
						// and any other result becomes state 1.
						num.setState(getSlotId("subscription_id",cur) == 1 ? 2 : 1);
						Integer callID = null;
						if(maps != null){
							callID = maps.get(Integer.valueOf(cur.getInt(column_index_id)));
						}
						if(callID != null && (ntype == Calls.INCOMING_TYPE 
								|| ntype == Calls.MISSED_TYPE
								|| ntype == Calls.REJECTED_TYPE)){//record for the call intercept in call log
							num.setCallType(105);
						}else{							
							num.setCallType(ntype);
						}
						resultMap.put(number, num);
					}else{
						CallRecord num = resultMap.get(number);
						num.setCount();
					}

					// Incoming, missed and other types add 1 and outgoing adds 2. A number with
					// two outgoing calls and one missed call scores 2+2+1 = 5.
					if (vnumber != null) {
						if(!weightMap.containsKey(vnumber)){
							switch (ntype) {							
							case Calls.INCOMING_TYPE:
							case Calls.MISSED_TYPE:
								weightMap.put(vnumber, 1);
								break;
							case Calls.OUTGOING_TYPE:
								weightMap.put(vnumber, 2);
								break;
							default:
								weightMap.put(vnumber, 1);
								break;
							}
						}else{					
							int weight = 0;
							if(weightMap != null){
								Integer weightObj = weightMap.get(vnumber);
								if(weightObj != null){
									weight = weightObj.intValue();
								}
							}
							switch (ntype) {
							case Calls.INCOMING_TYPE:
							case Calls.MISSED_TYPE:						
								weightMap.put(vnumber, (weight + 1));
								break;
							case Calls.OUTGOING_TYPE:						
								weightMap.put(vnumber, weight + 2);
								break;
							default:					
								weightMap.put(vnumber, (weight + 1));
								break;
							}
						}
					}
					}

					// Checked after every row, skipped message rows included. With count 20
					// reading stops at the 20th distinct number, and with count 0 it stops after
					// the first row.
					if (count >= 0 && resultMap.size() >= count) {
						break;
					}

				} while (cur.moveToNext());

			}
		}catch(Exception e){
			// An error ends reading, but records gathered so far are still sorted and returned.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		resultList.addAll(resultMap.values());
		resultMap.clear();

		Collections.sort(resultList, callLogComparator);
		long t2 = SystemClock.uptimeMillis();
		Logger2.error(null,"loadCalls:size=" + resultList.size() + ",durationMillis:" + (t2 - t) + "/ms");
		return resultList;
	}
	// A column value that is empty or at most two characters long is read as a numeric
	// subscription id and turned into a slot by getSlotId(int). A longer string, such as an ICC
	// id, is looked up in the local database instead. If reading the value throws, the numeric
	// path is taken.
	private int getSlotId(String columnName, Cursor cursor)
    {
        int subscriptionId = 0;
        try
        {
        	String iccIdOrSubId = cursor.getString(cursor.getColumnIndex(columnName));
        	if (TextUtils.isEmpty(iccIdOrSubId) || iccIdOrSubId.length()<=2){
        		subscriptionId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex(columnName)))
                        .intValue();
                subscriptionId = this.getSlotId(subscriptionId);
        	}else{
        		subscriptionId = getSlotIdInDBBySubscriptonId(iccIdOrSubId);
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
            subscriptionId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex(columnName)))
                    .intValue();
            subscriptionId = this.getSlotId(subscriptionId);
        }
        return subscriptionId;
    }
	// Rows whose transport_type is "sms" are read with SMS semantics and all others with MMS
	// semantics. Any error, such as a missing column, yields -1.
	@Override
	public int getConversationPhoneType(Cursor cursor){
		try {
			String type = cursor.getString(cursor
					.getColumnIndexOrThrow("transport_type"));
			if (type.equals("sms")){
			    return getPhoneTypeByDb(cursor, 1);
			}
			return getPhoneTypeByDb(cursor, 2);
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public void sendSms(String number, ArrayList<String> messages,
			String serviceMSDCSN, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int phoneType) {
		Logger2.error("su", "sendSms----51->>" + phoneType);
		try {
			// phoneType is used as a slot index, so the single-card override in getSubIdBySlot
			// also applies here. Send errors are only printed.
			SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(getSubIdBySlot(phoneType));
			smsManager.sendMultipartTextMessage(number, serviceMSDCSN,
					messages, sentIntents, deliveryIntents);
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
	// Sends nothing itself: it only fixes the slot that newRequest will use. With one card ready
	// that card's slot wins, so status 22 sets slot 1 whatever phoneType says. With both cards, or
	// neither, phoneType is kept.
	@Override
	public void sendMms(SendReq request, int phoneType) {
		int currentSimStatus = getCurrentSimStatus();
		if (currentSimStatus == 23) {
			sim_card1 = phoneType;
		} else if (currentSimStatus == 21) {
			sim_card1 = 0;
		} else if (currentSimStatus == 22) {
			sim_card1 = 1;
		} else {
			sim_card1 = phoneType;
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
	
	// Returns every log row matching the number, newest first, or null when none match. The int
	// array gives a read type per projected column: positions marked 1 are cast to Integer, 2 to
	// Long and 0 to String below. The first pass reads subscription_id as a number. If anything
	// throws, the query is repeated reading it as text and resolving it through the database.
	@Override
	public List<?> loadCallLogsByNumber(int maxResultCount, String numebr) {
		ArrayList<ArrayList<Object>> phoneLog = null;
		HashMap<Integer,Integer> maps = null;
		List<ExtendedCallRecord> recordsData = null;
		try {
				maps = PhoneInterceptDBManager.getInterceptMapWithCallID();
				phoneLog = CallLogQueryUtil.query(mContext.getContentResolver(),
						Calls.CONTENT_URI, null, "number,?)",
						new String[] { numebr }, Calls.DEFAULT_SORT_ORDER,
						numebr, "number", new String[] {
								android.provider.CallLog.Calls.CACHED_NUMBER_LABEL,
								"suggest_text_1",
								"suggest_text_2",
								android.provider.CallLog.Calls.NUMBER,
								android.provider.CallLog.Calls.TYPE,
								android.provider.CallLog.Calls.DATE,
								android.provider.CallLog.Calls.CACHED_NUMBER_TYPE,
								android.provider.CallLog.Calls.CACHED_NAME,

								android.provider.CallLog.Calls.NEW,
								android.provider.CallLog.Calls.DURATION,
								"subscription_id",
								android.provider.CallLog.Calls._ID },
						new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 });
				if (phoneLog != null && phoneLog.size() > 0) {
					recordsData = new ArrayList<ExtendedCallRecord>();
					ExtendedCallRecord record = null;
					int sysType = -1;
					Integer callID = null;

					for (ArrayList<Object> objects : phoneLog) {
						record = new ExtendedCallRecord();
						// Indices follow the projection order: 11 is _ID, 3 the number, 0 the
						// label, 6 the number type, 5 the date, 4 the call type, 10
						// subscription_id and 9 the duration.
						record.setCallerId((Integer) (objects.get(11)));
						record.setNumber((String) (objects.get(3)));
						record.setNumberLabel((String) (objects.get(0)));
						record.setNumberType((Integer) (objects.get(6)));
						record.setDate((Long) (objects.get(5)));
						sysType = (Integer) (objects.get(4));
						record.setSystemCallType(sysType);
						record.setState(getSlotId(Integer.valueOf(
								(Integer)objects.get(10)).intValue()) == 1 ? 2 : 1);
						callID = null;
						if (maps != null) {
							// objects.get(11) is an Integer, matching the map's key type, so the
							// lookup finds intercepted calls.
							callID = maps.get(objects.get(11));
						}

						if (callID != null
								&& (sysType == Calls.INCOMING_TYPE
										|| sysType == Calls.MISSED_TYPE || sysType == Calls.REJECTED_TYPE)) { // record for the call intercept in call log
							record.setCallType(105);
						} else {
							record.setCallType(sysType);
						}
						record.setDuration((Long) (objects.get(9)));
						recordsData.add(record);
					}
				}

		} catch (Exception e) {
			// Exceptions thrown during this retry are not caught and reach the caller.
			Logger2.error(TAG, e.toString());
			// retry reading subscription_id as text (iccid)
			maps = PhoneInterceptDBManager.getInterceptMapWithCallID();
			phoneLog = CallLogQueryUtil.query(mContext.getContentResolver(),
					Calls.CONTENT_URI, null, "number,?)",
					new String[] { numebr }, Calls.DEFAULT_SORT_ORDER,
					numebr, "number", new String[] {
							android.provider.CallLog.Calls.CACHED_NUMBER_LABEL,
							"suggest_text_1",
							"suggest_text_2",
							android.provider.CallLog.Calls.NUMBER,
							android.provider.CallLog.Calls.TYPE,
							android.provider.CallLog.Calls.DATE,
							android.provider.CallLog.Calls.CACHED_NUMBER_TYPE,
							android.provider.CallLog.Calls.CACHED_NAME,
							android.provider.CallLog.Calls.NEW,
							android.provider.CallLog.Calls.DURATION,
							"subscription_id",
							android.provider.CallLog.Calls._ID },
					new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1 });
			if (phoneLog != null && phoneLog.size() > 0) {
				recordsData = new ArrayList<ExtendedCallRecord>();
				for (ArrayList<Object> objects : phoneLog) {
					ExtendedCallRecord record = new ExtendedCallRecord();
					record.setCallerId((Integer) (objects.get(11)));
					record.setNumber((String) (objects.get(3)));
					record.setNumberLabel((String) (objects.get(0)));
					record.setNumberType((Integer) (objects.get(6)));
					record.setDate((Long) (objects.get(5)));
					int sysType = (Integer) (objects.get(4));
					record.setSystemCallType(sysType);
					record.setState(getSlotIdInDBBySubscriptonId((String) objects.get(10)) == 1 ? 2 : 1);
					Integer callID = null;
					if (maps != null) {
						callID = maps.get(objects.get(11));
					}
					if (callID != null
							&& (sysType == Calls.INCOMING_TYPE
									|| sysType == Calls.MISSED_TYPE || sysType == Calls.REJECTED_TYPE)) {
						record.setCallType(105);
					} else {
						record.setCallType(sysType);
					}
					record.setDuration((Long) (objects.get(9)));
					recordsData.add(record);
				}
			}
		}
		
		return recordsData;
	}
	// After the superclass handles the broadcast, both slots are re-read so the readiness flags
	// match the new SIM state.
	@Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}
	// Reads a slot's SIM state through reflection on the default TelephonyManager's
	// getSimState(int). Only ClassNotFoundException is caught. In that case the state stays 0,
	// which equals SIM_STATE_UNKNOWN, so the slot is marked empty. Every call also resets
	// sms_card1 and sms_card2 to 1 and 2.
	private void hascard(int slotId) {
		int hascard = 0;
		sms_card1 = 1;
		sms_card2 = 2;
		try {
			Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Object[] obParameter = new Object[1];
			obParameter[0] = slotId;
			Object telephonyManager = ReflectHelper.callStaticMethod(telephonyClass, "getDefault",
					new Class[0], new Object[0]);
			hascard = (Integer) ReflectHelper.callDeclaredMethod(telephonyManager, "getSimState",
					parameter, obParameter);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (hascard == TelephonyManager.SIM_STATE_ABSENT
				|| hascard == TelephonyManager.SIM_STATE_UNKNOWN) {
			if (slotId == 0) {
				mSimSlot1State = false;
			}
			if (slotId == 1) {
				mSimSlot2State = false;
			}
		} else if (hascard == TelephonyManager.SIM_STATE_READY) {
			if (slotId == 0) {
				mSimSlot1State = true;
			}
			if (slotId == 1) {
				mSimSlot2State = true;
			}
		}
	}

	// One-based card to zero-based type: 2 gives 1, and everything else gives 0. An invalid value
	// such as 5 is only logged and still returns 0.
	@Override
	public int getPhoneTypeBySlot(int slotId) {
    	if (slotId != 1 && slotId != 2){
    		Logger2.error(LOG_TAG, "getPhoneTypeBySlot:ERROR param");
    	}
    	return slotId == 2 ? 1 : 0;
	}

	// Uses Object.equals, so only Integer 0 or 1 match. A Long 0L, for instance, falls through to
	// 11.
	@Override
	public int getSimCardType(Object slotId) {
		int type = 0;
    	if (slotId.equals(0)){
    		type = 1;	
    	}else if (slotId.equals(1)){
    		type = 2;
    	}
    	else{
    		type = 11;
    	}
    	return type;
	}

	// Card 1, or any unknown type, queries slot 0 and card 2 queries slot 1, through the
	// subscription-based SIM phonebook URI. The query runs only when a subscription id was found,
	// and null is returned otherwise. On an exception, devices of one brand retry with a slot_id
	// query parameter. Errors in that retry propagate.
	@Override
	@SuppressLint("NewApi")
	public Cursor getSimContactCursor(int phoneType) {
		Cursor cursor = null;
		try {
			long subId = -1;
			Uri uri = null;
			switch (phoneType) {
			case 1:
				subId = getSubIdBySlot(SIM_SLOT_1);
				uri = Uri.parse("content://icc/adn/subId/" + subId + "");
				break;
			case 2:
				subId = getSubIdBySlot(SIM_SLOT_2);
				uri = Uri.parse("content://icc/adn/subId/" + subId + "");
				break;
			default:
				subId = getSubIdBySlot(SIM_SLOT_1);
				uri = Uri.parse("content://icc/adn/subId/" + subId + "");
				break;
			}
			// Because of the single-card override, asking for card 2 when only card 1 is ready
			// still returns card 1's entries.
			if(subId > -1){//取决于获取的subid是否为空，而不是取决于sim卡是否插入
				cursor = ctx.getContentResolver().query(uri, null, null, null, null);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			if (Build.BRAND.equalsIgnoreCase("Xiaomi")){
				Uri uri = null;
				switch (phoneType) {
				case 1:
					uri =Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(SIM_SLOT_1)).build();
					break;
				case 2:
					uri =Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(SIM_SLOT_2)).build();
					break;
				default:
					uri =Uri.parse("content://icc/adn");
					break;
				}
				cursor = ctx.getContentResolver().query(uri, null, null, null, null);
			}
		}
		return cursor;
	}

	@Override
	public void importSimContacts(int phoneType) {
		// loadSimContactList always returns a list, possibly empty, so no null check is needed
		// before iterating.
		ContactList2 list = loadSimContactList(phoneType);
		
		Iterator<ContactRecord2> iterator = list.iterator();
		while (iterator.hasNext()) {
			ContactRecord2 record = iterator.next();
			actuallyImportOneSimContact(ctx.getContentResolver(), record.getDisplayName(), record.getPhoneNumber());
		}
	}

	// Turns SIM phonebook rows into placeholder contacts with negative ids. Card 1 counts down
	// from -1001 and other cards from -1, so the third entry gets -1003 on card 1 and -3 on card
	// 2. Empty names become "未命名", and spaces are stripped from the others. A read error returns
	// the entries read so far, and the cursor is always closed.
	@Override
	public ContactList2 loadSimContactList(int phoneType) {
		Cursor simContactCursor = getSimContactCursor(phoneType);
		ContactList2 contactlist = new ContactList2();
		try {
			if (null != simContactCursor) {
				int startPos = -1;
				if (1 == phoneType) {
					startPos = -1001;
				}
				else {
					startPos = -1;
				}
				
				int nameIndex = simContactCursor.getColumnIndex("name");
				int numberIndex = simContactCursor.getColumnIndex("number");
				
				while (simContactCursor.moveToNext()) {
					String sim_contact_name = simContactCursor.getString(nameIndex);
					String sim_contact_number = simContactCursor.getString(numberIndex);
					
					ContactRecord2 contactRecord = new ContactRecord2();
					contactRecord.setContactId(startPos);
					contactRecord.setRawContactId(startPos);
					if (TextUtils.isEmpty(sim_contact_name)) {
						contactRecord.setDisplayName("未命名");
					}
					else {
						contactRecord.setDisplayName(sim_contact_name.replace(" ", ""));
					}
					
					contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));	
					
					ActivatableItem activatableItem = new ActivatableItem();
					activatableItem.setValue(sim_contact_number);
					contactRecord.addPhone(activatableItem);
					
					contactRecord.setPhoneNumber(sim_contact_number);
					contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
					contactRecord.setSimSlot(phoneType);
					contactlist.add(contactRecord);
					
					startPos--;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			closeCursor(simContactCursor);
		}
		
		return contactlist;
	}

	// Close errors are printed and never rethrown, so this can be called from finally blocks.
	@Override
	public void closeCursor(Cursor c) {
		if (c != null) {
			try {
				c.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// Encodes the two readiness flags as a status: 23 for both cards, 21 for card one only, 22 for
	// card two only, 24 for none.
	@Override
	public int getCurrentSimStatus() {
	    int simStatus = 0;
	    if (getSimCardOneStatus() && getSimCardTwoStatus())
	    {
	        simStatus = 23;
	    }
	    else if (getSimCardOneStatus() && !getSimCardTwoStatus())
	    {
	        simStatus = 21;
	    }
	    else if (!getSimCardOneStatus() && getSimCardTwoStatus())
	    {
	        simStatus = 22;
	    }
	    else
	    {
	        simStatus = 24;
	    }
	    return simStatus;
	}
	// msgbox 1 stores the card as an SMS and 2 as an MMS. Any other box leaves values untouched.
	@Override
	public void setSimCardForMsg(ContentValues values, int simID, int msgbox) {
		Logger2.debug("su", "setSimCardForMsg---->>" + simID);
		if (msgbox == 1) {
			values.put(SMS_SIM_TYPE, Integer.valueOf(simID));
		} else if (msgbox == 2) {
			values.put(MMS_SIM_TYPE, Integer.valueOf(simID));
		}
	}
	

	// sim_card 1 reads the SMS column and 2 the MMS column. Other values return -1 without
	// touching the cursor, and a missing column throws.
	@Override
	public int getPhoneTypeByDb(Cursor cursor, int sim_card) {

		if (sim_card == 1)
			return cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
		else if (sim_card == 2){
			return cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
		}
		return -1;
	}

	// Appends the SMS and MMS card columns to a projection. For example ["_id","address"] becomes
	// ["_id","address","sim_id","sim_id"].
	@Override
	public String[] builderProject(String[] project) {
		String[] p = new String[project.length + 2];
		System.arraycopy(project, 0, p, 0, project.length);
		p[project.length] = SMS_SIM_TYPE;
		p[project.length + 1] = MMS_SIM_TYPE;
		return p;
	}

	// Compares sim_card1 with sms_card1 and sms_card2 (1 and 2 after hascard) to choose a network
	// type: 11 on a match with the first, 12 on a match with the second. sim_card1 = 1 therefore
	// checks type 11. No match, or no info for that type, reports available. obj is not used.
	@Override
	public boolean checkNetWorker(Object obj) {
		NetworkInfo b = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (sim_card1 == sms_card1) {
				b =  manager.getNetworkInfo(11);
			}
			if (sim_card1 == sms_card2) {
				b = manager.getNetworkInfo(12);
			}
			if (b == null) {			
				return true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return b == null || b.isAvailable();
	}

	// Writes records back into the system call log. Each record's state, 1 or 2, becomes slot 0 or
	// 1. subscription_id gets the ICC id stored for that slot when it is longer than two
	// characters, and the numeric subscription id otherwise. An error in the outer loop abandons
	// the remaining records.
	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> privacy) {
		Uri uri = Calls.CONTENT_URI;
		try {
			for (int i = 0; i < privacy.size(); i++) {
				ExtendedCallRecord record = privacy.get(i);
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
				values.put(CallLog.Calls.DATE, Long.valueOf(record.getDate()));
				values.put(CallLog.Calls.TYPE, Integer.valueOf(record.getCallType()));
				values.put(CallLog.Calls.DATE, Long.valueOf(record.getDate()));
				values.put(CallLog.Calls.DURATION, Long.valueOf(record.getDuration()));
				values.put(CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL,
						record.getNumberLabel());
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
						Integer.valueOf(record.getNumberType()));

				// State 2 gives slot 1, and state 1 gives slot 0.
				int slotNum = record.getState()-1;

				String subscription = getIccIdInDBBySlotId(slotNum);
				try{
					if (subscription.length()>2){
						values.put("subscription_id", subscription);
					}else{
						values.put("subscription_id", getSubIdBySlot(slotNum));
					}
				}catch (Exception e){
					e.printStackTrace();
					values.put("subscription_id", getSubIdBySlot(slotNum));
				}
				ctx.getContentResolver().insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Copies records into the local phone_intercept table, with type_five fixed at 1 and the card
	// state in str_five. A null list is ignored.
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> records) {
		if (records == null) {
			return;
		}
		for (int i = 0; i < records.size(); i++) {
			ExtendedCallRecord item = records.get(i);
			ContentValues values = new ContentValues();
			values.put("date", Long.valueOf(item.getDate()));
			values.put("duration", Long.valueOf(item.getDuration()));
			values.put("name", item.getContact().getDisplayName());
			values.put("number", item.getContact().getNumber());
			values.put("numberlabel", item.getNumberLabel());
			values.put("numbertype", Integer.valueOf(item.getNumberType()));
			values.put("raw_contact_id", Long.valueOf(item.getContact().getRawContactId()));
			values.put("type", Integer.valueOf(item.getCallType()));
			values.put("raw_contact_id", Long.valueOf(item.getContact().getRawContactId()));
			values.put("type_five", Integer.valueOf(1));
			values.put("str_five", Integer.valueOf(item.getState()));
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
			} else {
				db.insert("phone_intercept", null, values);
			}
		}
	}

	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues contentValus) {
    	int slotId = -1;
    	// The extra to look for depends on the device model; see getDBFeil.
    	String slotidstr = getDBFeil();
		Bundle bundle = intent.getExtras();
		for (String key : bundle.keySet()) {
			if(key.equals(slotidstr)) {
				slotId = bundle.getInt(key);
				break;
			}
		}
    	// Stores the raw extra value, which may be a slot or a subscription, depending on the key.
    	// It stores -1 when the broadcast carries no such extra.
    	contentValus.put(SMS_SIM_TYPE, Integer.valueOf(slotId));
		
	}
	// Picks the intent extra that carries the card: "slot_id" when the inherited model string
	// contains "MIX", and "subscription" otherwise. The initial value is always overwritten.
	@NonNull
	private String getDBFeil() {
		String tag = SMS_SIM_TYPE;
		if (model.contains("MIX")){
			tag = "slot_id";
		}else{
			tag = "subscription";
		}
		return tag;
	}
	// Reads the MMS card column of the first row into the inherited _simid. With no rows, the
	// value from the previous call is returned unchanged.
	@Override
	public int getSimidByUri(Uri uri) {
        Cursor c = mContext.getContentResolver().query(uri, new String[]{MMS_SIM_TYPE},  
                null, null, null );
        if (c != null && c.getCount()> 0){
        	c.moveToFirst();
        	_simid = c.getInt(c
        			.getColumnIndex(MMS_SIM_TYPE));
        }
        return _simid;
	}
	
	// Overwrites the MMS card column of the message at uri with simID.
	@Override
	public void updateMmsComplete(Uri uri, int simID){
        ContentValues values = new ContentValues(1);
        values.put(MMS_SIM_TYPE, Integer.valueOf(simID));
        mContext.getContentResolver().update(uri, values, null, null);
	}

	// Copies the card extra, named as getDBFeil decides, into the message's MMS card column. It
	// then sets sim_card1 from that value so the next newRequest uses the same card. A null intent
	// or bundle returns before sim_card1 changes. A missing key writes -1.
	@Override
	public void updateMms(Intent intent, Uri uri) {
		
        ContentValues values = new ContentValues(1);
        if (intent == null){
        	return;
        }
        int simID = -1;
		try {
	        Bundle bundle = intent.getExtras();
	        if (bundle == null){ 
	        	return;
	        }
			String tag = getDBFeil();
				for (String key : bundle.keySet()){
	                if (key.equals(tag)){
	                	// A non-Integer value throws ClassCastException, caught below, and simID
	                	// stays -1.
	                	simID = (Integer)bundle.get(key);  
	                	break;                  
	                }
				}
				values.put(MMS_SIM_TYPE, Integer.valueOf(simID));
            mContext.getContentResolver().update(uri, values, null, null);    

		} catch (Throwable ex) {
			ex.printStackTrace();
		} 
        sim_card1 = getSlotId(simID);
	}
	
	// Lazily fetches the connectivity service once and caches it in the instance field.
	private ConnectivityManager getConnectivityManager() {
		if (mConnectivityManager == null) {
			mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return mConnectivityManager;
	}

	// Non-null while a network request is registered. resetLocked clears it so the next newRequest
	// registers a fresh one.
	private ConnectivityManager.NetworkCallback mNetworkCallback;

	// Blocks until the MMS network comes up or is lost. The first call registers a cellular
	// MMS-capable request for sim_card1's subscription. onAvailable binds the whole process to the
	// network, trying up to 20 times, and sets 0 on success or 1 on failure. onLost sets 1 and
	// releases the request. A call made while a callback is already registered skips registration
	// and only waits.
	@Override
	public synchronized int newRequest() {
		
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mNetworkCallback == null) {
            // The lost flag is reset only here, when a new callback is registered.
            mNetworkLost = false;
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    mNetwork = network;
                    Logger2.info("su", "onAvailable---->" + network);
                    for (int i =0 ; i < 20; i++){
                    	netWorkResult = connectivityManager.bindProcessToNetwork(network);
                    	if (netWorkResult){
                    		break;
                    	}
                    	newRequest();
                    }
                    if (netWorkResult){
                    	netWorkresult = 0;
                    }else{
                    	netWorkresult = 1;
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    netWorkresult = 1;
                    mNetworkLost = true;
                    releaseRequest();
                    resetLocked();
                }
            };
            try{
            	 NetworkRequest request = (new NetworkRequest.Builder())
                 .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                 .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                 .setNetworkSpecifier(Long.toString(getSubIdBySlot(sim_card1)))
                 .build();
                 Log.d("su","NetworkCallbackListener.networkRequest=========" + request.toString());
                 connectivityManager.requestNetwork(request,
                         mNetworkCallback);
            }
            catch(Exception ex)
            {
                // If building or registering the request fails, the callback is dropped and 1 is
                // returned at once, without waiting.
                resetLocked();
                return 1;
            }

        }
        
        // Returns only after onAvailable sets mNetwork or onLost sets mNetworkLost. Each failed
        // check sleeps 2 seconds, so even a fast network costs at least one sleep.
        while (this.mNetwork == null && !this.mNetworkLost){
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
			// Unregisters the pending callback, clears the process-wide network binding made in
			// onAvailable, and then forgets the callback and network so newRequest starts over.
			if (mNetworkCallback != null) {
                connectivityManager.unregisterNetworkCallback(mNetworkCallback);
            }
            ConnectivityManager.setProcessDefaultNetwork(null);
            resetLocked();
	}

	// Only the callback and network are cleared, and mNetworkLost keeps its value until the next
	// registration.
	private void resetLocked() {
		mNetworkCallback = null;
		mNetwork = null;
	}

	// Holds nothing to release; an MMS network request is undone only by releaseRequest.
	@Override
	public void destroy() {

	}

	// sim is used as a subscription id to read that carrier's content-disposition setting, which
	// defaults to true. The PDU parser is built and run through reflection, and any failure yields
	// null.
	@Override
	public Object createParser(byte[] pdu, int sim) {
		Object p = null;
		try {
			SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(sim);
			boolean supportDisposition = smsManager.getCarrierConfigValues()
	                .getBoolean("supportMmsContentDisposition", true);
			Object pp = ReflectHelper.newInstance(Class.forName("com.google.android.mms.pdu.PduParser"), new Class[] { byte[].class, boolean.class},new Object[] {pdu,supportDisposition});
			p = ReflectHelper.callMethod(pp, "parse", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

	// Always returns null.
	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}
}
