/*
 * Adapts the shared multi-SIM accessor to a dual-SIM phone, reaching slots and subscription ids
 * mostly through reflection on telephony classes. Card presence per slot is cached in two boolean
 * fields that the SIM-state broadcast callback refreshes. getCurrentSimStatus folds those flags
 * into the codes 21 to 24, and those codes choose how calls are placed, SMS is sent, SIM contacts
 * are read and MMS network features are requested. getSubId turns a 0-based slot into a
 * subscription id and getSlotId maps it back, and call log, privacy-space and message columns
 * store the results. sim_card1 keeps the MMS slot set by sendMms or updateMms for the later
 * network-feature calls.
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
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 中兴双卡机手机接入类
 * 
 * */
@NBSInstrumented
public class MultiSimCardAccessorZTE5 extends MultiSimCardAccessor {
	/**
	 * Starts at -1 and changes only when setPhoneTypeForSms finds a "subscription" extra. Being
	 * static, it is shared by every instance.
	 */
	public static int simType=-1;
	/**
	 * Slot last recorded by sendMms or updateMms. startUsingNetworkFeature,
	 * stopUsingNetworkFeature and checkNetWorker read it, so one of the setters must run before
	 * them or the default 0 is used.
	 */
	private int sim_card1;
	/**
	 * Stay -1 until hascard runs, which sets them to 1 and 2. checkNetWorker compares sim_card1
	 * against these values.
	 */
	private int sms_card1 = -1, sms_card2 = -1;
	
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";

	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
	private static final int ZTE_NX508H_IDENTIFY_SIM_SLOT_1 = 0;
	private static final int ZTE_NX508H_IDENTIFY_SIM_SLOT_2 = 1;
	/**
	 * Column names for the card of SMS and MMS rows. Both are static and builderProject may
	 * overwrite them for one model, which changes every later read and write through them in any
	 * instance.
	 */
	private static String SMS_SIM_TYPE = "sub_id";
	private static String MMS_SIM_TYPE = "sub_id";
	/**
	 * Static copy of the last SMS "subscription" extra, written by insertPhoneTypeForSms.
	 */
	public static int mms_card = 0;
	private static int defaultDataSlot;
    /**
     * Both slot flags are false until hascard sees SIM_STATE_READY for that slot, so
     * getCurrentSimStatus reports 24 (no card) before the first SIM-state broadcast.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    private Context mContext;
	/**
	 * The two extra actions are added to the inherited filter before reloadSimCardFilter runs, so
	 * simCardChangedCallback also fires for them. The conversation URI carries simple=true.
	 */
	public MultiSimCardAccessorZTE5(Context context) {
		super(context);
		mContext = context;
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		 mAllthreadConversation = MmsUris.Conversations.CONTENT_URI.buildUpon()
				    .appendQueryParameter("simple", "true")
				    .build();
		 // Must follow the addAction calls; reloading first would register the filter without the
		 // two actions.
		 reloadSimCardFilter();
	}

	// 目前仅支持该类型
	@Override
	public boolean isDualModePhone() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reports dual mode no matter what the telephony manager says or whether any card is
		// present.
		return true;
	}

	/**
	 * Maps a 1-based slot to a 0-based one. 2 gives 1, and 1 or any invalid value gives 0 after
	 * the error log.
	 */
	@Override
	public int getPhoneTypeBySlot(int slotId) {
		if (slotId != 1 && slotId != 2)
			LogUtils.error(LOG_TAG, "ERROR param");
		return slotId == 2 ? 1 : 0;
	}

	@Override
	public void placeCallEx(String number, int simSlotType) {
		if (TextUtils.isEmpty(number)) {
			LogUtils.error(LOG_TAG, "ERROR PARAM");
			return;
		}

		if (simSlotType == 1 && !getSimCardOneStatus()) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
							+ getSimCardOneStatus());
			return;
		}
		if (simSlotType == 2 && !getSimCardTwoStatus()) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
							+ getSimCardTwoStatus());
			return;
		}

		int simslot = simSlotType == 1 ? 0 : 1;
		// For one model, the slot index goes into a "simid" extra on a plain CALL intent. Other
		// models get a PhoneAccountHandle whose id is the slot's subscription id as text: slot 0
		// with subscription 5 gives "5", and a failed lookup gives "0".
		if(model.equals("Hisense E51-M")){
        	Uri uri = Uri.parse("tel:" + number.toString());
        	Intent call = new Intent("android.intent.action.CALL",uri);
        	call.putExtra("simid", simslot);
            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(call);
            } catch (ActivityNotFoundException e) {
                LogUtils.error(LOG_TAG,
                        "No activity found for intent: " + call);
                return;
            }
        }else{
        try {    
                  ComponentName CHINA_MOBILE_PHONE = new ComponentName("com.android.phone",
                            "com.android.services.telephony.TelephonyConnectionService");
                  
                  String simSerial = Long.toString(getSubId(simslot));
                  
                  PhoneAccountHandle simPHAll = new PhoneAccountHandle(CHINA_MOBILE_PHONE, simSerial);  
                  Intent phoneIntent = new Intent(Intent.ACTION_CALL);  
                  phoneIntent.setData(Uri.fromParts("tel", number, null));   
                  phoneIntent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, simPHAll);   
                  phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  mContext.startActivity(phoneIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
	}

	/**
	 * Builds one grouped record per normalized number from the newest-first call log and, in the
	 * same pass, rebuilds the inherited weightMap of call frequency per raw number. limit counts
	 * distinct numbers, not rows. With limit 2, the scan stops right after the second new number
	 * is stored. With limit 0, one record is still produced, and a negative limit scans every row.
	 */
	@Override
	public List<?> loadCallLogs(int offset, int limit) {
		long b = SystemClock.uptimeMillis();
		
		// Maps call-log _id to an intercept entry; a null map means no call is marked as
		// intercepted.
		HashMap<Integer, Integer> callIdforIntercepTitem = PhoneInterceptDBManager.getInterceptMapWithCallID();
		
		// Cleared first so the weights reflect only this scan and not an earlier one.
		weightMap.clear();
		String model = getModel();
		HashMap<String, ExtendedCallRecord> callRecordsMap = new HashMap<String, ExtendedCallRecord>();
		Integer interceptType = null;
		Cursor cur = null;
		
		
		// The subscription column of the call log has a different name on one model; the same
		// switch appears in loadCallLogsByNumber and privacySpaceCallLogRecoveryToSys.
		String SIM_ID = "subscription_id";
		if(model.equals("CHM-TL00")){
			SIM_ID = "subscription";
		}
		try {
			int indexId = 0;
			int indexNumber = 0;
			int indexDate = 0;
			int indexDuration = 0;
			int indexType = 0;
			int indexCallerName = 0;
			int indexCallerType = 0;
			int indexCallerLabel = 0;
			int indexNew = 0;
			int indexSIMId = 0;
			String mContent = null;
			String mSubject = null;
			cur = ctx.getContentResolver()
					.query(CallLog.Calls.CONTENT_URI, null, null,
							null, CallLog.Calls.DEFAULT_SORT_ORDER);
			cur.moveToFirst();
			if (cur != null && cur.moveToFirst()) {
				cur.getColumnNames();
				indexId = cur.getColumnIndex(BaseColumns._ID);
				indexNumber = cur.getColumnIndex(CallLog.Calls.NUMBER);
				indexDate = cur.getColumnIndex(CallLog.Calls.DATE);
				indexDuration = cur.getColumnIndex(CallLog.Calls.DURATION);
				indexType = cur.getColumnIndex(CallLog.Calls.TYPE);
				indexCallerName = cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
				indexCallerType = cur.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
				indexCallerLabel =  cur.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
				indexNew =  cur.getInt(5);
				indexSIMId = cur.getInt(10);
				// When the provider has an m_content column, rows with content or a subject are
				// treated as messages. They are skipped entirely: not grouped, not weighted and
				// not counted toward limit.
				int m_content = cur.getColumnIndex("m_content");
				int smsCount = 0;
				do {
					mContent = null;
					mSubject = null;
					if (m_content != -1) {
						mContent = cur.getString(m_content);
						mSubject = cur.getString(cur.getColumnIndex("m_subject"));
					}
					// 当为短信时，一律不处理
					if (mContent != null || mSubject != null) {

						
					} else {
						String callNumber = cur.getString(indexNumber);
						String callKey = CallLogQueryUtil.normalizeNumber(callNumber);
						int callType = cur.getInt(indexType);
						// Records are grouped by CallLogQueryUtil.normalizeNumber, so each number
						// yields a single record. Because rows arrive newest first, the first row
						// seen for a key supplies the date, duration, type and slot.
						if (!callRecordsMap.containsKey(callKey)) {
							ExtendedCallRecord callRecord = new ExtendedCallRecord();
							callRecord.setSystemCallType(callType);
							callRecord.setNumber(callNumber);
							callRecord.setNumberLabel(cur.getString(indexCallerLabel));
							callRecord.setNumberType(cur.getInt(indexCallerType));
							callRecord.setDate(cur.getLong(indexDate));
							callRecord.setDuration(cur.getLong(indexDuration));
							// The subscription value is mapped to a slot, and slot 1 is stored as
							// state 2, anything else as state 1. privacySpaceCallLogRecoveryToSys
							// reverses this encoding.
							callRecord.setState(getSlotId(cur.getInt(cur.getColumnIndex(SIM_ID)))==1?2:1);
							interceptType = callIdforIntercepTitem == null?null:callIdforIntercepTitem.get(cur.getInt(cur.getColumnIndex("_id")));
							// Only call types 1, 3 and 5 that also have an intercept entry become
							// type 105. Other types keep their system type even when intercepted.
							if(interceptType == null || !(callType == 1||callType==3||callType == 5)){
								callRecord.setCallType(callType);
							}else {
								// 被拦截的来电
								callRecord.setCallType(105);
							}
							callRecordsMap.put(callKey, callRecord);
							smsCount++;
						} else {
							// Later rows for the same number only bump the record's count; date
							// and type stay those of the newest row.
							callRecordsMap.get(callKey).setCount();
						}
						// 为了取得频率较高的联系人，设置权重
						if (callNumber != null) {
							if (!weightMap.containsKey(callNumber)) {
								switch (callType) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									weightMap.put(callNumber, 1);
									break;
								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(callNumber, 2);
									break;
								default:
									weightMap.put(callNumber, 1);
									break;
								}
							} else {
								int oldWeight=0;
								if(weightMap!=null){
									Integer b_oldWeight=weightMap.get(callNumber);
									if(b_oldWeight!=null){
										oldWeight=b_oldWeight;
									}
								}
								switch (callType) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									weightMap.put(callNumber, oldWeight + 1);
									break;
								case CallLog.Calls.OUTGOING_TYPE:
									weightMap.put(callNumber, oldWeight + 2);
									break;
								default:
									weightMap.put(callNumber, oldWeight + 1);
									break;
								}
							}
						}
					}
					// The loop ends when the distinct-number limit is reached or the cursor is
					// exhausted.
					if ((limit < 0 || smsCount < limit)
							&& cur.moveToNext()) {
					} else {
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
		// The map loses row order, so the list is re-sorted with the inherited callLogComparator.
		ArrayList<CallRecord> list = new ArrayList<CallRecord>(callRecordsMap.values());
		callRecordsMap.clear();
		Collections.sort(list, callLogComparator);
		long durationMillis = (SystemClock.uptimeMillis() - b);
		LogUtils.error(null, "loadCalls:size=" + list.size()+",durationMillis:"+durationMillis+"/ms");
		return list;
	}
	
	
	
	@Override
	public List<?> loadCallLogsAll() {
		// Always returns null here, so callers of the full-log variant must handle null.
		return null;
	}
	/**
	 * 获取会话的卡类型
	 * @param c
	 * */
	@Override
    public int getConversationPhoneType(Cursor c) {
		int result = -1;
		
		try {
			String transport_type = c.getString(c
					.getColumnIndexOrThrow("transport_type"));
			if (transport_type.equals("sms")) {
				result = getPhoneTypeByDb(c, 1);
			} else {
				result = getPhoneTypeByDb(c, 2);
			}
		} catch (Exception e) {
			result = -1;
		}		
		return result;
    }
    /**
     * 发送短信
     * @param phoneNumber
     * @param message
     * @param sentIntent
     * @param deliverIntent
     * @param simSlot 发送短信的卡类型
     * */
	@Override
	public void sendSms(String phoneNumber, ArrayList<String> message,
			String smsCenterNumber, ArrayList<PendingIntent> sentIntent,
			ArrayList<PendingIntent> deliverIntent, int simSlot) {
		// The per-subscription path runs only when both cards are present (23). Otherwise the
		// default SmsManager sends the message and simSlot is ignored. simSlot is passed straight
		// to getSubId as a slot index.
		if(getCurrentSimStatus()==23){
			try {
				long subId = getSubId(simSlot);
				Class<?> smsClass = Class.forName("android.telephony.SmsManager");
				// getSmsManagerForSubscriber is static, so the receiver passed to invoke is
				// ignored and only subId matters.
				Method smsMeth = smsClass.getMethod("getSmsManagerForSubscriber",Long.TYPE);
				smsMeth.setAccessible(true);
				SmsManager smsManager = (SmsManager) smsMeth.invoke(smsClass, subId);
				
				Method sendMeth = smsClass.getMethod("sendMultipartTextMessage",
					  String.class,
					  String.class ,
					 ArrayList.class,
					 ArrayList.class,
					 ArrayList.class
				    );
					sendMeth.setAccessible(true);
					sendMeth.invoke(smsManager, phoneNumber,
							smsCenterNumber, message, sentIntent, deliverIntent);
					// After a successful reflective send the method returns. On any reflection
					// failure the message is not sent, and each sent intent reports a generic
					// failure.
					return;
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
			// Reached only after one of the reflection exceptions above.
			notifySendFailed(sentIntent);
		  } else {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendMultipartTextMessage(phoneNumber, 
					smsCenterNumber, message, sentIntent, deliverIntent);
		  }
	
		
	}

	@Override
	public void sendMms(SendReq sendReq, int simcard) {
		// Only records the slot; startUsingNetworkFeature and stopUsingNetworkFeature later turn
		// it into a subscription id.
		this.sim_card1 = simcard;
		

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
	 * Unlike loadCallLogs, this produces one record per matching row with no grouping. It returns
	 * null when nothing matches or the query fails before the list is created. Each row's values
	 * are read by position in the column array (0 label, 3 number, 4 type, 5 date, 6 number type,
	 * 9 duration, 10 subscription, 11 _id), so reordering that array breaks the casts below.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int callTypeFilterMode,
			String phoneNumber) {
		long b = SystemClock.uptimeMillis();

		String SIM_ID = "subscription_id";
		if(model.equals("CHM-TL00")){
			SIM_ID = "subscription";
		}
		
		List<ExtendedCallRecord> callRecords = null;
		try {
	    	HashMap<Integer, Integer> callIdforIntercepTitem = PhoneInterceptDBManager.getInterceptMapWithCallID();
	    	
	    	String selection = CallLog.Calls.NUMBER + ",?)";
	    	String[] args = {phoneNumber};
	    	String sortOrder = CallLog.Calls.DATE + " DESC";
	    	
	    	ArrayList<ArrayList<Object>> calls = CallLogQueryUtil.query(
	    				mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null, 
	    				selection, args, sortOrder, phoneNumber, "number", 
	    				new String[] {"numberlabel", "suggest_text_1",
	    					"suggest_text_2", "number",
	    					"type", "date", "numbertype", "name", "new", "duration",
	    					SIM_ID, "_id" }, 
	    				new int[] {0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
	    	
	    	if (calls != null && calls.size() > 0) {
	    		
	    		int callType;
	    		
	    		callRecords = new ArrayList<ExtendedCallRecord>();
	    		
	    		for (ArrayList<Object> call : calls) {
	        		ExtendedCallRecord callRecord = new ExtendedCallRecord();
	        		callRecord.setCallerId((Integer)call.get(11));
	                callRecord.setNumber((String)call.get(3));
	                callRecord.setNumberLabel((String)call.get(0));
	                callRecord.setNumberType((Integer)call.get(6));
	                callRecord.setDate((Long)call.get(5));
	                callType = (Integer)call.get(4);
	                callRecord.setSystemCallType(callType);
	                int slot = (Integer)call.get(10);
	                // Here the subscription value is mapped to a slot through getSlotId, as in
	                // loadCallLogs. The result still follows the
	                // same 2-or-1 state encoding.
	                callRecord.setState(getSlotId(slot)==1?2:1);
	                // The intercept map is keyed by the row's _id, taken from position 11.
	                Integer callId = (callIdforIntercepTitem != null?callIdforIntercepTitem.get(call.get(11)):null);
	                if(callId != null && (callType == 1||callType==3||callType == 5)){
                        callRecord.setCallType(105);
                    }else {
                        callRecord.setCallType(callType);
                    }
	                callRecord.setDuration((Long)call.get(9));
	                callRecords.add(callRecord);
	    		}
	    	}
			
		} catch (Exception e) {
			// The list is created before the loop, so an exception midway returns the records
			// built up to that row.
			LogUtils.error(TAG, e.toString());
	    }
		return callRecords;
		
	}
	
	 /**
	  * After the base handling, both slots are re-queried so the cached flags match the broadcast.
	  */
	 @Override
	    protected void simCardChangedCallback(Intent intent) {
		 super.simCardChangedCallback(intent);
		 hascard(0);
		 hascard(1);
	   }

	/**
	 * Asks for the SIM state of a 0-based slot through reflection. Absent or unknown clears that
	 * slot's flag and READY sets it. Any other state, such as a locked card, leaves the previous
	 * flag in place. If the class lookup fails, the state counts as unknown, so the slot reads as
	 * empty.
	 */
	private void hascard(int slotId1) {
		sms_card1 = ZTE_NX508H_IDENTIFY_SIM_SLOT_1 + 1;
		sms_card2 = ZTE_NX508H_IDENTIFY_SIM_SLOT_2 + 1;
		int res;
		try {
			Class phoneCls = Class.forName("android.telephony.TelephonyManager");
			res = (Integer) ReflectHelper.callDeclaredMethod(
					ReflectHelper.callStaticMethod(phoneCls, "getDefault", new Class[0], new Object[0]),
					"getSimState",
					new Class[] { int.class },
					new Object[] { slotId1 });
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			res = TelephonyManager.SIM_STATE_UNKNOWN;
		}
		if(res == TelephonyManager.SIM_STATE_ABSENT ||
		  res == TelephonyManager.SIM_STATE_UNKNOWN){
			if(slotId1 == ZTE_NX508H_IDENTIFY_SIM_SLOT_1)
			  mSimSlot1State = false;
			if(slotId1 == ZTE_NX508H_IDENTIFY_SIM_SLOT_2)
				mSimSlot2State = false;
		} else if(res == TelephonyManager.SIM_STATE_READY){
			if(slotId1 == ZTE_NX508H_IDENTIFY_SIM_SLOT_1)
				mSimSlot1State = true;
			if(slotId1 == ZTE_NX508H_IDENTIFY_SIM_SLOT_2)
				mSimSlot2State = true;
		}
	}
	/**
	 * Maps a 0-based slot given as an Integer: 0 gives 1, 1 gives 2, and anything else gives 11. A
	 * Long 0 does not equal Integer 0 and so also gives 11.
	 */
	@Override
	public int getSimCardType(Object simSlotType) {
		int type = -1;
		if(simSlotType.equals(0)){
			type =  1;
		}else if(simSlotType.equals(1)){
			type = 2;
		}else{	
			type = 11;
		}
		return type;
	}

	@SuppressLint("NewApi")
	@Override
	public Cursor getSimContactCursor(int requestSlot) {
		Uri uri = null;
		if(getCurrentSimStatus()==24){
			return null;
		}
		if(getCurrentSimStatus()==21){
			uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(0)));
		}else if(getCurrentSimStatus()==22){
			uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(1)));
		}else if(getCurrentSimStatus()==23){
			uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(requestSlot-1)));
		}
		return ctx.getContentResolver().query(uri, null, null, null, null);
	}

	/**
	 * Chooses the ADN URI exactly as getSimContactCursor does, then imports each row through
	 * actuallyImportOneSimContact. A failing row is printed and the loop continues with the next
	 * one.
	 */
	@Override
	public void importSimContacts(int requestSlot) {
		LogUtils.debug("tmj", "importSimContacts");
		Uri uri;
		if(getCurrentSimStatus()!=24){
			if(getCurrentSimStatus()==21){
				uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(0)));
			}else if(getCurrentSimStatus()==22){
				uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(1)));
			}else if(getCurrentSimStatus()==23){
				uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(requestSlot-1)));
			}else{
				uri = null;
			}
		}else{
			uri = null;
		}
		Cursor c = uri == null ? null : ctx.getContentResolver().query(uri, null, null, null, null);
		new ArrayList<Object>();
		if (c != null && c.moveToFirst()) {
			int indexId = c.getColumnIndex("_id");
			int indexName = c.getColumnIndex("name");
			int indexNumber = c.getColumnIndex("number");
			do {
				try {
					c.getString(indexId);
					String name = c.getString(indexName);
					String number = c.getString(indexNumber);
					actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (c.moveToNext());
			closeCursor(c);
		}
	}

	/**
	 * Contacts get descending negative ids so they never collide with provider ids. Slot 1 starts
	 * at -1001 (-1001, -1002, ...) and any other slot starts at -1 (-1, -2, ...). An empty name
	 * gets a fixed placeholder, and spaces are removed before the pinyin index is built from the
	 * display name.
	 */
	@Override
	public ContactList2 loadSimContactList(int requestSlot) {
		ContactList2 contactList = new ContactList2();
		Cursor c = getSimContactCursor(requestSlot);
		if (c != null) {
			try {
				// SIM卡联系人使用负数ID
				int contactId = requestSlot == 1 ? -1001 : -1;
				int indexName = c.getColumnIndex("name");
				int indexNumber = c.getColumnIndex("number");
				// The cursor starts before the first row, so moveToNext visits every row,
				// including the first.
				while (c.moveToNext()) {
					String name = c.getString(indexName);
					String number = c.getString(indexNumber);
					ContactRecord2 contact = new ContactRecord2();
					long id = contactId;
					contact.setContactId(id);
					contact.setRawContactId(id);
					if (TextUtils.isEmpty(name)) {
						contact.setDisplayName("\u672a\u547d\u540d");
					} else {
						contact.setDisplayName(name.replace(" ", ""));
					}
					contact.setIndex(PinyinIndex.build(contact.getDisplayName()));
					ActivatableItem phone = new ActivatableItem();
					phone.setValue(number);
					contact.addPhone(phone);
					contact.setPhoneNumber(number);
					contact.setAccountType("ACCOUNT_SIM_CONTACT");
					contact.setSimSlot(requestSlot);
					contactList.add(contact);
					contactId--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(c);
			}
		}
		return contactList;
	}

	@Override
	public void closeCursor(Cursor c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Codes: 21 means only slot 1 has a ready card, 22 only slot 2, 23 both, and 24 neither.
	 * Several methods branch on these exact numbers.
	 */
	@Override
	public int getCurrentSimStatus() {
		int res = 24;
		boolean simSlot1 = getSimCardOneStatus();
		boolean simSlot2 = getSimCardTwoStatus();
		if(simSlot1&&!simSlot2){
			res = 21;
		}else if(simSlot2&&!simSlot1){
			res = 22;
		}else if(simSlot1&&simSlot2){
			res = 23;
		}else{
			res = 24;
		}
		return res;
	}
	/**
	 * type 1 writes the SMS column and type 2 the MMS column; any other type leaves contentValues
	 * unchanged.
	 */
	@Override
	public void setSimCardForMsg(ContentValues contentValues, int simslot,int type) {
		if(type==1){
			contentValues.put(SMS_SIM_TYPE, simslot);
		}else if(type==2){
			contentValues.put(MMS_SIM_TYPE, simslot);
		}

	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the column is not in the cursor,
	 * so the projection must come from builderProject. Types other than 1 and 2 return -1.
	 */
	@Override
	public int getPhoneTypeByDb(Cursor cursor,int type) {
		int result = -1;
		if(type==1){
			return cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
		}else if(type==2){
			return cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
		}
		return result;
		
	}
	
	/**
	 * Appends the SMS and MMS card columns to a copy of the projection. With the default names
	 * both are "sub_id", so ["_id","body"] becomes ["_id","body","sub_id","sub_id"]. The model
	 * check permanently changes the static column names before they are appended.
	 */
	@Override
	public String[] builderProject(String[] projection) {
		String temp[] = new String[projection.length + 2];
		System.arraycopy(projection, 0, temp, 0, projection.length);
		if(model.equals("Hisense E51-M")){
			SMS_SIM_TYPE = "phone_id";
		    MMS_SIM_TYPE = "phone_id";
		}
		
		temp[projection.length] = SMS_SIM_TYPE;
		temp[projection.length+1] = MMS_SIM_TYPE;
		return temp;
	}

	/**
	 * Picks the network type from sim_card1: equal to sms_card1 selects 11, equal to sms_card2
	 * selects 12. It returns true when neither matches, when no NetworkInfo comes back, or when
	 * the lookup throws IllegalArgumentException.
	 */
	@Override
	public boolean checkNetWorker(Object phoneid) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = null;
			if (sim_card1 == sms_card1) {
				info = connectivityManager
						.getNetworkInfo(11);
			}
			if (sim_card1 == sms_card2)
				info = connectivityManager
						.getNetworkInfo(12);
			if (info == null)
				return true;
			return info.isAvailable();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * With both cards present, the subscription-specific call is made through reflection, using
	 * the subscription id of sim_card1 as text. Otherwise the inherited helper is used, and the
	 * result stays -1 when cm is null.
	 */
	@Override
	public int startUsingNetworkFeature(ConnectivityManager cm) {
		 int ret = -1;
		  if(getCurrentSimStatus()==23){
			  Object obj = ReflectHelper.callDeclaredMethod(
						cm,
					    "startUsingNetworkFeatureForSubscription",
						new Class[] { int.class,String.class,String.class },
					    new Object[] {
									0,
									"enableMMS",
									String.valueOf(getSubId(sim_card1))
							});
			ret = ((Integer)obj).intValue();
		  }else{
		    if(cm != null)
		       ret =  ConnectivityManagerStartUsingNetworkFeature(cm, 0, "enableMMS");
		  }
		
		return ret;
	}

	/**
	 * Slot 0 gives "enableMMS_sub1", slot 1 gives "enableMMS_sub2", and any other slot gives the
	 * empty string.
	 */
	private String getFeatureEnableMms(int slotId) {
		LogUtils.info("kx", "getFeatureEnableMms---->>" + slotId);
		String feature = "";
		if (slotId == 0) {
			feature = "enableMMS_sub1";
		} else if (slotId == 1) {
			feature = "enableMMS_sub2";
		}
		return feature;
	}
	

	/**
	 * Reads the "subscription" extra as a Long and maps it to a slot. It stores the slot both in
	 * sim_card1 and in the MMS column of uri, then blocks the calling thread for one second. If
	 * the extra is absent, -1 is mapped. If the extra is not a Long, the cast fails and is
	 * swallowed, so nothing is updated.
	 */
	@Override
	public void updateMms(Intent intent, Uri uri) {
		ContentValues values = new ContentValues(1);
		if(intent ==null){
			return;
		}
		try {
			Bundle bundle = intent.getExtras();
			if(bundle==null)return ;
			long simid = -1;			
			   Iterator<String> it = bundle.keySet().iterator();
			    while(it.hasNext()){
					String type = it.next();
					if(type.equals("subscription")){
						simid = (Long) bundle.get(type);
						break;
					}
				}
			int slotId = getSlotId(simid);
			
			sim_card1  = slotId;
			values.put(MMS_SIM_TYPE, slotId);			
			mContext.getContentResolver().update(uri,values ,null, null);		
			Thread.sleep(1000);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each record into the local phone_intercept table, with the record's state in str_five
	 * and type_five set to 1. Every record must have a contact, or a NullPointerException stops
	 * the loop. A null list writes nothing.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callLogList) {
	
			if (callLogList == null) {
				return;
			}
			for (int i = 0; i < callLogList.size(); i++) {
				ExtendedCallRecord callRecord = callLogList.get(i);
				ContentValues simplevalue = new ContentValues();
				simplevalue.put(CallLog.Calls.DATE, callRecord.getDate());
				simplevalue.put(CallLog.Calls.DURATION, callRecord.getDuration());
				simplevalue.put(CallLog.Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
				simplevalue.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
				simplevalue.put(CallLog.Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
				simplevalue.put(CallLog.Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());
				simplevalue.put("raw_contact_id", callRecord.getContact().getRawContactId());
				simplevalue.put(CallLog.Calls.TYPE, callRecord.getCallType());
				simplevalue.put("raw_contact_id", callRecord.getContact().getRawContactId());
				simplevalue.put("type_five", 1);
				simplevalue.put("str_five", callRecord.getState());
				SQLiteDatabase db = DatabaseHelper.getDatabase();
				if (!(db instanceof SQLiteDatabase)) {
					db.insert("phone_intercept", null, simplevalue);
				} else {
					NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null,
									simplevalue);
				}
			}
	}
	
	
	/**
	 * Writes records back to the system call log. State 1 becomes 0 in the subscription column and
	 * any other state becomes 1, so state 2 gives 1. An exception stops the remaining records, but
	 * rows already inserted stay.
	 */
	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> callList) {
		Uri uri = CallLog.Calls.CONTENT_URI;
		String USE_SIM_ID = "subscription_id";
		if(model.equals("CHM-TL00")){
			USE_SIM_ID = "subscription";
		}
		try {
			for (int i = 0; i < callList.size(); i++) {
				ExtendedCallRecord callRecord = callList.get(i);
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
				values.put(CallLog.Calls.DATE, callRecord.getDate());
				values.put(CallLog.Calls.TYPE, callRecord.getCallType());
				values.put(CallLog.Calls.DATE, callRecord.getDate());
				values.put(CallLog.Calls.DURATION, callRecord.getDuration());
				values.put(CallLog.Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());
				values.put(USE_SIM_ID,callRecord.getState()==1?0:1);
				ctx.getContentResolver().insert(uri, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the telephony class is absent; otherwise the result is whatever the
	 * reflective getPreferredDataSubscription yields.
	 */
	@Override
	public int getDefaultDataSubscription() {
		 int subId = -1;
		 Class<?> telephonyClass;
		try {
			telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");
			Class<?>[] parameterTypes = new Class[0];
			 Class<?> subId_types[] = new Class[0];
			 Object subId_args[] = new Object[0];
		     Object obj = ReflectHelper.callDeclaredMethod(
		    		 ReflectHelper.callStaticMethod(telephonyClass, "getDefault", parameterTypes, new Object[0]),
		    		 "getPreferredDataSubscription",
		    		 subId_types,
		    		 subId_args);
		    subId = (Integer) obj; 
		    
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return subId;
	}


	/**
	 * Writes the inherited simslot field. When no "subscription" extra exists, the previous value
	 * is written again. Bundle.getInt returns 0 for a value that is not an int. Null extras throw
	 * to the caller.
	 */
	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage smsmessage,
               ContentValues values) {
		
		
		Bundle localBundle = intent.getExtras();
	    Set<String> localSet = localBundle.keySet();
		Iterator<String> it = localSet.iterator();
		while(it.hasNext()){
			String type = it.next();
			if(type.equals("subscription")){
				simslot = localBundle.getInt(type);
				MultiSimCardAccessorZTE5.mms_card = simslot;
				break;
			}
		}
		
		
		values.put(SMS_SIM_TYPE, simslot);
	}
	
	/**
	 * Any failure, such as a non-Integer extra or missing extras, is swallowed and simType keeps
	 * its old value.
	 */
	@Override
	public void setPhoneTypeForSms(Intent intent, SmsMessage smsmessage) {
		try {
			Bundle bundle = intent.getExtras();
			Iterator<String> it = bundle.keySet().iterator();
			while(it.hasNext()){
				String type = it.next();
				if(type.equals("subscription")){
					simType = (Integer) bundle.get(type);
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the query returns no rows or null, the last value of the inherited _simid is returned
	 * instead.
	 */
	@Override
	public int getSimidByUri(Uri uri) {
		Cursor c = mContext.getContentResolver().query(uri,  
	               new String[] { MMS_SIM_TYPE },  
	               null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			int simid = c.getInt(c.getColumnIndex(MMS_SIM_TYPE));
			_simid = simid;
		}
		return _simid;
	}
	
	/**
	 * Writes the card value without the one-second pause that updateMms adds.
	 */
	@Override
	public void updateMmsComplete(Uri uri, int simid) {
		ContentValues values = new ContentValues(1);
		values.put(MMS_SIM_TYPE, simid);			
		mContext.getContentResolver().update(uri,values ,null, null);		
	}

	@Override
	public void destroy() {
	}
	
	/**
	 * Mirrors startUsingNetworkFeature but fetches its own ConnectivityManager; the conn argument
	 * is not read.
	 */
	@Override
	public void stopUsingNetworkFeature(ConnectivityManager conn) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(getCurrentSimStatus()==23){
			  ReflectHelper.callDeclaredMethod(
			   connectivityManager,
			    "stopUsingNetworkFeatureForSubscription",
				new Class[] { int.class,String.class ,String.class},
				new Object[] {0,
							  "enableMMS",
							  String.valueOf(getSubId(sim_card1))
				});
		}else{
		    if(connectivityManager != null)
		       ConnectivityManagerStopUsingNetworkFeature(connectivityManager, 0, "enableMMS");
		}
	
	}
	
	/**
	 * Reads the Global setting named by getSimDataCallSubscription. A missing setting leaves
	 * subscription 0, which is then mapped through getSlotId.
	 */
	@SuppressLint("NewApi")
	private int getRealCardForMobileData(){
    	int defaultDataSim = 0; 
        long mSubscription = 0;
        try {
            mSubscription = Settings.Global.getInt(mContext.getContentResolver(),
            		getSimDataCallSubscription());
        } catch (Settings.SettingNotFoundException snfe) {
            LogUtils.error(TAG, "Settings Exception reading values of " +  snfe.getMessage());
        }
        int slotId = getSlotId(mSubscription);
        defaultDataSim = slotId;
        return defaultDataSim;
    }
	
	
	 /**
	  * Falls back to the literal key when the reflective field lookup fails.
	  */
	 private String getSimDataCallSubscription() {
		       String setting = "multi_sim_defaut_data_call"; //default value;
		       		try {	
		       			Class<?> cls = Class.forName("android.provider.Settings$Global");	          
		       			Field filed;
		       			filed = cls.getDeclaredField("MULTI_SIM_DATA_CALL_SUBSCRIPTION");
		       			filed.setAccessible(true);		
						setting = (String) filed.get(cls);
		       		} catch (ClassNotFoundException e) {
	       				e.printStackTrace();
		       		} catch (NoSuchFieldException e) {
		       			e.printStackTrace();
		       		} catch (IllegalAccessException e) {
		       			e.printStackTrace();
		       		} catch (IllegalArgumentException e) {
		       			e.printStackTrace();
		       		}
					return setting;
		}
	 
	 
    /**
     * Returns 0 when reflection fails, so a failed lookup cannot be told apart from slot 0.
     */
    private int getSlotId(long subscription) {
		int slotid = 0;		
        try {
            Class<?> cls = Class.forName("android.telephony.SubscriptionManager");
            Method moth = cls.getMethod("getSlotId",Long.TYPE);
            moth.setAccessible(true);
            slotid = (Integer)moth.invoke(cls,subscription);
    	} catch (Exception e) {
            e.printStackTrace();
        }
     	return slotid;
  }
    
    /**
     * Blocks the calling thread for one second after the reflective call.
     */
    private void setPreferredDataSubscription(int simCardId) {
	Class<?> telephonyClass;
	try {
		Class<?>[] parameterTypes = new Class[0];
		telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");
		Class<?> subId_types[] = {int.class};
		Object subId_args[] = {simCardId};
		ReflectHelper.callDeclaredMethod(
			ReflectHelper.callStaticMethod(telephonyClass, "getDefault",parameterTypes,new Object[0]),
			"setPreferredDataSubscription",
			subId_types,
			subId_args);
		Thread.sleep(1000);
	  } catch (ClassNotFoundException e) {
		e.printStackTrace();
	  } catch (InterruptedException e) {
		e.printStackTrace();
	}
}
    
    /**
     * Converts the slot to its subscription id before setting the default, so a failed lookup
     * passes 0.
     */
    private void setDefaultDataSubId(int simCardId){
        Class<?> cls;
        try {
            cls = Class.forName("android.telephony.SubscriptionManager");
            Method moth = cls.getMethod("setDefaultDataSubId",long.class);
            moth.setAccessible(true);
            long dataSubId = getSubId(simCardId);
            moth.invoke(cls,dataSubId);
            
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
     
     }

    /**
     * Every failure, including the class being absent on the device, is caught and only printed.
     */
    private void setUserPrefDataSlotId(int simCardId){
    	Class<?> cls;
        try {
           
            cls = Class.forName("com.android.internal.telephony.HwSubscriptionManager");
            Method method = cls.getMethod("getInstance");
            method.setAccessible(true);
            Object obj = method.invoke(null); 
            Method setio = cls.getMethod("setUserPrefDataSlotId",int.class);
             setio.setAccessible(true);
             setio.invoke(obj,simCardId);
    	} catch (Exception e) {
            e.printStackTrace();
        } 
     }

    /**
     * Takes the first id that the platform returns for the slot; for example, slot 1 returning [7]
     * gives 7. It returns 0 when reflection fails or the array is null or empty.
     */
    public long getSubId(int slotid) {
        Class<?> cls;
        long subs = 0;
        try {
            cls = Class.forName("android.telephony.SubscriptionManager");
            Method moth = cls.getMethod("getSubId",int.class);
            moth.setAccessible(true);
            long[] sub = (long[]) moth.invoke(cls,slotid);
            if (sub != null && sub.length > 0) {
                subs = sub[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return subs;
     }

	/**
	 * Same contract as getSubId, but for the variant whose method returns an int array; it
	 * likewise returns 0 on failure or an empty result.
	 */
	@Override
	public long getSubIdUsingSlotId(int slotid) {
		Class<?> cls;
        long subid = 0;
        try {
            cls = Class.forName("android.telephony.SubscriptionManager");
            Method moth = cls.getMethod("getSubIdUsingSlotId",int.class);
            moth.setAccessible(true);
            int[] sub = (int[]) moth.invoke(cls,slotid);
            if (sub != null && sub.length > 0) {
            	subid = sub[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return subid;
	}
}
