/*
 * Adapts the dual-SIM call, SMS, MMS, conversation and SIM-contact operations of the
 * MultiSimCardAccessor base to one handset family, reaching vendor and hidden framework APIs
 * through reflection. The constructor records whether each of two SIM slots is ready by reading
 * getSimState for device indices 0 and 1, and it rereads them on each SIM state broadcast. Placing
 * calls, sending SMS and the status methods consult those two flags. Callers number cards 1 and 2
 * while the device uses indices 0 and 1, so methods translate before building intents or resolving
 * subscription ids. sendMms or updateMms saves the current default data phone id and switches to
 * the chosen card, and stopUsingNetworkFeature switches back, so those calls are meant to run in
 * that order.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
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
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
@NBSInstrumented
public class MultiSimCardAccessorHtc5 extends MultiSimCardAccessor {
	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
	
	/**
	 * Both message constants name the same sim_slot column, so SMS and MMS rows share one column
	 * in setSimCardForMsg, getPhoneTypeByDb and builderProject.
	 */
	protected static final String HTC_802T_SMS_SIM_TYPE = "sim_slot";
	protected static final String HTC_802T_MMS_SIM_TYPE = "sim_slot";
    /**
     * Call log column holding the card a call used: loadCallLogs and loadCallLogsByNumber turn a
     * stored 1 into state 2 and anything else into state 1, and privacySpaceCallLogRecoveryToSys
     * writes the inverse.
     */
    protected String HTC_802t_CALL_LOGS_TYPE = "phone_type";
	
	protected static final String ACTION_HTC_802T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    protected static final String ACTION_HTC_802T_SIM_STATE_EX = "com.htc.intent.action.SIM_STATE_CHANGED_EXT";
	protected static final String ACTION_HTC_PHONE_STATE_EX = "android.intent.action.PHONE_STATE_EXT";
	
	/**
	 * Device-side slot indices 0 and 1, as opposed to the card numbers 1 and 2 that callers pass
	 * in.
	 */
	protected static final int HTC_802T_IDENTIFY_SIM_SLOT_1 = 0;
	protected static final int HTC_802T_IDENTIFY_SIM_SLOT_2 = 1;
	protected BroadcastReceiver mPhoneStateEx;

	/**
	 * Base conversation URI of the vendor message provider; getUri appends a thread id and
	 * getThreadContentUri returns it unchanged.
	 */
	protected static final Uri HTC_CONVERSATION_URI = Uri.withAppendedPath(
			Uri.parse("content://mms-sms-v2/"), "conversations");
	/**
	 * Fixed conversation projection returned by builderConversationProject whatever projection the
	 * caller asks for.
	 */
	protected String[] PROJECT = new String[] { "_id", "date",
			"message_count", "recipient_ids", "snippet", "snippet_cs", "read",
			"error", "sim_slot", "sim_slot", "transport_type",
			"thread_id" };
	/**
	 * Card number given to the last sendMms call; checkNetWorker reads it to choose which card's
	 * network to check.
	 */
	protected int sim_card1;
	/**
	 * Static, so every instance shares it; setPhoneTypeForSms and insertPhoneTypeForSms both write
	 * it, and insertPhoneTypeForSms falls back to its last value when an intent has no "slot"
	 * extra.
	 */
	public static int simslot;
	protected Context mContext;
    /**
     * Ready flags for device slots 0 and 1; only getSimState changes them, and they keep their
     * previous value for any state other than absent or ready.
     */
    protected boolean mSimSlot1State;
    protected boolean mSimSlot2State;

    /**
     * Maps a real thread id, the provider's _id, to the common thread_id from the same row; every
     * access locks the map itself.
     */
    protected HashMap<Long, Long> realThreadsTocommonThreads = new HashMap<Long, Long>();
    
	/**
	 * The SIM state actions are added to the inherited filter before reloadSimCardFilter runs.
	 * checkSIMState then gives the ready flags their first values so status calls work before any
	 * broadcast arrives.
	 */
	public MultiSimCardAccessorHtc5(Context context) {
		super(context);
		mContext = context;
		filter.addAction(ACTION_HTC_802T_SIM_STATE);
		filter.addAction(ACTION_HTC_802T_SIM_STATE_EX);
        SIM_CARD_ONE_ACCOUNT_TYPE = "com.htc.contacts.sim";
        SIM_CARD_TWO_ACCOUNT_TYPE = "com.htc.contacts.sim_slot2";
        // Thread list URI with the simple and formal query parameters; loadUnRead queries it and
        // getThreadUri returns it.
        mAllthreadConversation = HTC_CONVERSATION_URI.buildUpon().appendQueryParameter("simple", "true")
                                    .appendQueryParameter("formal", "true").build();
		reloadSimCardFilter();
		checkSIMState();
		registerRingingCallReceiver();
	}

   /**
    * Records the row's _id to thread_id pair before returning _id, so the lookups below only know
    * threads whose rows went through this method.
    */
   @Override
   public long getRealThreadID(Cursor cursor){
       long commonthreadid = cursor.getLong(cursor.getColumnIndex("thread_id"));
       long realthreadd = cursor.getLong(cursor.getColumnIndex("_id"));
       synchronized(realThreadsTocommonThreads){
           realThreadsTocommonThreads.put(realthreadd, commonthreadid);
       }
       
       return realthreadd;
   }
   
   /**
    * Drops every mapping whose real thread id is not in the given set, leaving only threads still
    * in use.
    */
   @Override
   public void clearUnUsedThreadsMap(HashSet<Long> threadIDSet){
       synchronized(realThreadsTocommonThreads){
           Set<Long> realthreadIDSet = new HashSet<Long>();
           // Iterating over a copy of the keys lets entries be removed from the map inside the
           // loop.
           realthreadIDSet.addAll(realThreadsTocommonThreads.keySet());
           for(Long realThreadID : realthreadIDSet){
               if(!threadIDSet.contains(realThreadID)){
                   realThreadsTocommonThreads.remove(realThreadID);
               }
           }
       }
   }
   /**
    * Reverse lookup by a linear scan over the values; returns the first real id whose common id
    * equals the argument, or -1 when none matches.
    */
   @Override
   public long getRealThreadID(long threadID){
       long commonthreadid = -1;
       synchronized(realThreadsTocommonThreads){
           Set<Long> realthreadIDSet = new HashSet<Long>();
           realthreadIDSet.addAll(realThreadsTocommonThreads.keySet());
           for(Long realthreadID : realthreadIDSet){
               // The stored Long is unboxed before comparing with the long argument, so this
               // compares numeric values.
               if(realThreadsTocommonThreads.get(realthreadID) == threadID){
                   return realthreadID;
               }
           }
       }
       return commonthreadid;
   }
   
   /**
    * Returns the common thread id recorded for a real thread id, or -1 when the map has no entry
    * for it.
    */
   @Override
   public long getCommonThreadID(long realThreadID){
       synchronized(realThreadsTocommonThreads){
           if(realThreadsTocommonThreads.get(realThreadID) == null){
               return -1;
           }
           return realThreadsTocommonThreads.get(realThreadID);
       }
   }
   
   /**
    * Wraps the id in single quotes for use inside an SQL IN list, e.g. 42 becomes '42'; the String
    * overload does the same with the text as given.
    */
   @Override
   public String getInParaFromID(long ID){
       String inStr = "'"+ID+"'";
       return inStr;
   }
   @Override
   public String getInParaFromID(String ID){
       String inStr = "'"+ID+"'";
       return inStr;
   }
	
	/**
	 * Resolves a device slot index to its subscription id through
	 * SubscriptionManager.getSubId(int), taking the first element of the returned array; on any
	 * failure or an empty array the result stays 0.
	 */
	public long getSubId(int slot) {
		long subId = 0;
		try {
			Class clazz = Class.forName("android.telephony.SubscriptionManager");
			Method method = clazz.getMethod("getSubId", int.class);
			method.setAccessible(true);
			// getSubId is static, so the Class object passed as receiver is ignored by
			// Method.invoke.
			long[] subIds = (long[]) method.invoke(clazz, slot);
			if (subIds != null && subIds.length > 0) {
				subId = subIds[0];
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return subId;
	}
	/**
	 * Default data phone id saved before an MMS switches cards; stopUsingNetworkFeature passes it
	 * back to setDefaultDataSubId.
	 */
	public int defaultSubId = 0;
	/**
	 * Makes the subscription of the given device slot index the default for mobile data, going
	 * through getSubId for the id; any reflection failure is printed and leaves the setting
	 * unchanged.
	 */
	private void setDefaultDataSubId(int simId) {
		try {
			Class clazz = Class.forName("android.telephony.SubscriptionManager");
			Method method = clazz.getMethod("setDefaultDataSubId", long.class);
			method.setAccessible(true);
			method.invoke(clazz, getSubId(simId));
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
	 * PhoneStateReceiverEx stays registered until destroy unregisters it.
	 */
	private void registerRingingCallReceiver() {
		mPhoneStateEx = new PhoneStateReceiverEx();
		ctx.registerReceiver(mPhoneStateEx, new IntentFilter(
				ACTION_HTC_PHONE_STATE_EX));
	}

	/**
	 * Refreshes both ready flags, one getSimState call per device slot index.
	 */
	private void checkSIMState() {
		final int[] HTC_SIM_SLOT_ARRAY = { HTC_802T_IDENTIFY_SIM_SLOT_1,
				HTC_802T_IDENTIFY_SIM_SLOT_2 };
		for (int sim_slot : HTC_SIM_SLOT_ARRAY) {
			getSimState(sim_slot);
		}
	}

	/**
	 * Calls TelephonyManager.isMultiSimEnabled by reflection on the runtime class of the service;
	 * returns false when the method is missing or the call fails.
	 */
	@Override
	public boolean isDualModePhone() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Class c = Class.forName(tm.getClass().getName());
			Method m = c.getMethod("isMultiSimEnabled");
			return (Boolean) m.invoke(tm);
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
		return false;
	}

	/**
	 * Encodes the card combination as an integer: a single-mode phone and a phone with only card
	 * one ready both give 21, only card two gives 22, both give 23, and no ready card gives 25.
	 */
	@Override
	public int getCurrentSimStatus() {
		int simStatus = 21;
		if (!isDualModePhone()) {
			simStatus = 21;
		} else {
			// These are the cached flags from getSimState, not a fresh query.
			boolean isCard1On = getSimCardOneStatus();
			boolean isCard2On = getSimCardTwoStatus();
			if (isCard1On && !isCard2On) {
				simStatus = 21;
			} else if (isCard2On && !isCard1On) {
				simStatus = 22;
			} else if (isCard1On && isCard2On) {
				simStatus = 23;
			} else if (!isCard1On && isCard2On) {
				simStatus = 24;
			} else {
				simStatus = 25;
			}
		}
		return simStatus;
	}

	/**
	 * Starts an ACTION_CALL activity for the number with the device slot index in the "slot"
	 * extra. Card 1 or 2 is refused with a log entry when that card is not ready; any other slot
	 * value skips both checks.
	 */
	@Override
	public void placeCallEx(String number, int slot) {
		if (TextUtils.isEmpty(number)) {
			Logger2
					.error(LOG_TAG,"ERROR PARAM");
			return;
		}
		if (slot == 1&&!getSimCardOneStatus()) {
			Logger2
					.error(LOG_TAG,"ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "+getSimCardOneStatus());
			return;
		}
		if (slot == 2&&!getSimCardTwoStatus()) {
			Logger2
					.error(LOG_TAG,"ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "+getSimCardTwoStatus());
			return;
		}
		// Card 2 maps to device index 1; every other value, including card 1, maps to index 0.
		int sim_slot = HTC_802T_IDENTIFY_SIM_SLOT_1;
		if (slot == 2) {
			sim_slot = HTC_802T_IDENTIFY_SIM_SLOT_2;
		}
		Intent intent = null;
		Uri uri = Uri.parse("tel:" + number.toString());
		intent = new Intent(Intent.ACTION_CALL, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("slot", sim_slot);
		mContext.startActivity(intent);
	}

	/**
	 * Reads the whole system call log newest first and folds it into one ExtendedCallRecord per
	 * normalized number. The newest row fills the record and older rows add to its count and
	 * missed counters. Along the way it rebuilds the inherited weightMap of per-number contact
	 * weights. Returns the records sorted by the base class comparator.
	 */
	@Override
	public List<?> loadCallLogs(int start, int end) {
		long st = SystemClock.uptimeMillis();

		HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
		// weightMap is rebuilt from scratch on each load, so it only reflects the rows read this
		// time.
		if (weightMap.size() > 0) {
			weightMap.clear();
		}
		// Keyed by CallLogQueryUtil.normalizeNumber, so different spellings of one number fall
		// into the same record.
		HashMap<String, CallRecord> map = new HashMap<String, CallRecord>();

		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(
					android.provider.CallLog.Calls.CONTENT_URI, null, null,
					null, "date DESC");

			// Counts distinct numbers found so far; the loop stops once it reaches end.
			int nID = 0;
			if (cursor != null && cursor.moveToFirst()) {
				int numberIndex = -1;
				int typeIndex = -1;
				int dateIndex = -1;
				int durationIndex = -1;
				int nameIndex = -1;
				int numbertypeIndex = -1;
				int numberlabelIndex = -1;
				int nIndexCallID = -1;
				int nPHONE_TYPE = -1;

				int nIndex = -1;
				int nIndexSubject = -1;
				String Subject = null;
				String Content = null;

				numberIndex = cursor.getColumnIndex("number");
				dateIndex = cursor.getColumnIndex("date");
				durationIndex = cursor.getColumnIndex("duration");
				typeIndex = cursor.getColumnIndex("type");
				nameIndex = cursor.getColumnIndex("name");
				numbertypeIndex = cursor.getColumnIndex("numbertype");
				numberlabelIndex = cursor.getColumnIndex("numberlabel");
				nIndexCallID = cursor.getColumnIndex("_id");
				// Index of the vendor column telling which card handled the call.
				nPHONE_TYPE = cursor.getColumnIndex(HTC_802t_CALL_LOGS_TYPE);
				nIndex = cursor.getColumnIndex("m_content");
				do {
					// When the cursor has no m_content column, Content and Subject stay null and
					// every row is treated as a call.
					if (nIndex != -1) {
						Content = cursor.getString(nIndex);
						nIndexSubject = cursor.getColumnIndex("m_subject");
						Subject = cursor.getString(nIndexSubject);
					}
					// rows carrying message content or a subject are not calls
					if (Content == null && Subject == null) {

						String number = cursor.getString(numberIndex);
						String key = CallLogQueryUtil.normalizeNumber(number);
						int type = cursor.getInt(typeIndex);
						CallRecord call = null;
						// Rows arrive newest first, so the first row for a number sets its date,
						// duration, card and type.
						if (!map.containsKey(key)) {
							call = new ExtendedCallRecord();
							call.setNumber(number);
							call.setNumberLabel(cursor.getString(numberlabelIndex));
							call.setNumberType(cursor.getInt(numbertypeIndex));
							call.setDate(cursor.getLong(dateIndex));
							call.setDuration(cursor.getLong(durationIndex));
							// Stored card value 1 becomes state 2 and any other value state 1;
							// privacySpaceCallLogRecoveryToSys maps state 2 back to 1.
							int phoneType = cursor.getInt(nPHONE_TYPE);
							if (phoneType == 1) {
								phoneType = 2;
							} else {
								phoneType = 1;
							}
							((ExtendedCallRecord)call).setState(phoneType);
							Integer inbox = null;
							// A call whose _id appears in the intercept map is given type 105
							// instead of the system type.
							if (interceptMap != null) {
								inbox = interceptMap.get(cursor.getInt(cursor
																			   .getColumnIndex("_id")));
							}
							if (inbox != null) {
								call.setCallType(105);
							} else {
								call.setCallType(type);
							}
							map.put(key, call);
							nID++;
						} else {
							// Later, older rows only add to the count kept by the existing record.
							call = map.get(key);
							call.setCount();

							// For a record whose newest call was missed, each further missed row
							// adds to the missed count and any other type clears the mark.
							if (call.getCallType() == android.provider.CallLog.Calls.MISSED_TYPE) {
								if (cursor.getInt(typeIndex) == android.provider.CallLog.Calls.MISSED_TYPE) {
									call.setLastMissedCount();
								} else {
									call.setLastMissedMark(false);
								}
							}

							// Intercepted records are treated the same way, with membership in the
							// intercept map in place of the missed type.
							if (call.getCallType() == 105) {
								Integer intercept = interceptMap
										.get(cursor.getInt(cursor
												.getColumnIndex("_id")));
								if (intercept != null) {
									call.setLastMissedCount();
								} else {
									call.setLastMissedMark(false);
								}
							}
						}

						// Weights use the raw number, not the normalized key: outgoing adds 2 and
						// every other type adds 1. For example, one outgoing and then one incoming
						// row for a number give 2 then 3.
						if (number != null) {
							if (weightMap.containsKey(number)) {
								switch (type) {
									case CallLog.Calls.INCOMING_TYPE:
										weightMap.put(number, weightMap.get(number) + 1);
										break;
									case CallLog.Calls.OUTGOING_TYPE:
										weightMap.put(number, weightMap.get(number) + 2);
										break;
									case CallLog.Calls.MISSED_TYPE:
										weightMap.put(number, weightMap.get(number) + 1);
										break;
									default:
										weightMap.put(number, weightMap.get(number) + 1);
										break;
								}
							} else {
								switch (type) {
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
										break;
								}
							}
						}
					}

					// A negative end means no limit. With end 5 the loop stops right after the
					// fifth distinct number, even though older rows for already seen numbers would
					// still add to counts.
					if (end >= 0 && nID >= end) {
						break;
					}
					// Reset so the content check of the next row starts from null.
					Content = null;
					Subject = null;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The record list is built from the map values and sorted, so the order depends only on
		// callLogComparator and not on cursor order.
		ArrayList recordList = new ArrayList(map.values());
		map.clear();
		Collections.sort(recordList, MultiSimCardAccessor.callLogComparator);

		long endTime = SystemClock.uptimeMillis();
		long duration = endTime - st;
		Logger2.error(null, "loadCalls:size=" + recordList.size()
					   + ",durationMillis:" + duration + "/ms");
		return recordList;
	}

	/**
	 * True when exactly one of the two cards is ready; false when both or neither are.
	 */
	private boolean isOnlyOneSim() {
		boolean isSimOneExist = getSimCardOneStatus();
        boolean isSimTwoExist = getSimCardTwoStatus();
		if (isSimTwoExist && !isSimOneExist) {
		    return true;
        } else if (!isSimTwoExist && isSimOneExist) {
            return true;
        }
        return false;
	}

	/**
	 * Sends a multipart text through the SmsManager bound to the chosen card's subscription. Card
	 * 1 or 2 is refused when that card is not ready.
	 */
	@Override
	public void sendSms(String destinationAddress,
			ArrayList<String> parts, String scAddress,
			ArrayList<PendingIntent> sentIntent,
			ArrayList<PendingIntent> deliveryIntent, int simcard) {
		if (simcard == 1&&!getSimCardOneStatus()) {
			Logger2
					.error(LOG_TAG,"ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "+getSimCardOneStatus());
			return;
		}
		if (simcard == 2&&!getSimCardTwoStatus()) {
			Logger2
					.error(LOG_TAG,"ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "+getSimCardTwoStatus());
			return;
		}
		// With exactly one ready card, the simcard value is replaced by that card's device index,
		// 0 or 1. With both cards ready, the caller's card number is mapped to its device index.
		if(getSimCardOneStatus()&&!getSimCardTwoStatus()){
			simcard = HTC_802T_IDENTIFY_SIM_SLOT_1;
		}else if(!getSimCardOneStatus()&&getSimCardTwoStatus()){
			simcard = HTC_802T_IDENTIFY_SIM_SLOT_2;
		}else if(getSimCardOneStatus()&&getSimCardTwoStatus()){
			simcard = simcard == 2 ? HTC_802T_IDENTIFY_SIM_SLOT_2 : HTC_802T_IDENTIFY_SIM_SLOT_1;
		}
		
        // getSmsManagerForSubscriber(long) and sendMultipartTextMessage are both called by
        // reflection; any reflection failure is printed and no message is sent.
        try {
        	long subId = getSubId(simcard);
        	Class clazz = Class.forName("android.telephony.SmsManager");
        	Method getSmsManagerForSubscriber = clazz.getMethod("getSmsManagerForSubscriber", long.class);
			getSmsManagerForSubscriber.setAccessible(true);
        	// Static factory again, so the Class object used as receiver is ignored.
        	SmsManager smsManager = (SmsManager) getSmsManagerForSubscriber.invoke(clazz, subId);

        	 Method sendMultipartTextMessage = clazz.getMethod("sendMultipartTextMessage", String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class);
        	 sendMultipartTextMessage.setAccessible(true);
        	 sendMultipartTextMessage.invoke(smsManager,destinationAddress, scAddress, parts, sentIntent, deliveryIntent);
        	 
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (InvocationTargetException e) {
            e.printStackTrace();
        }
		
	}


	/**
	 * Does not send anything itself; it records the card for checkNetWorker and, unless simcard is
	 * -1, saves the current default data phone id and switches mobile data to the chosen card,
	 * mapping card 2 to index 1 and anything else to index 0.
	 */
	@Override
	public void sendMms(SendReq sendReq, final int simcard) {
		sim_card1 = simcard;
		if(simcard!=-1){
			// Saved before switching so stopUsingNetworkFeature can later restore it.
			defaultSubId = getDefaultDataPhoneId();
			setDefaultDataSubId(simcard == 2 ? HTC_802T_IDENTIFY_SIM_SLOT_2 : HTC_802T_IDENTIFY_SIM_SLOT_1);
		}
	}

	/**
	 * Reads SubscriptionManager.getDefaultDataPhoneId through ReflectHelper; returns 0 if the call
	 * fails.
	 */
	private int getDefaultDataPhoneId() {
		int simCardId = 0;
		try {
			Class clazz = Class.forName("android.telephony.SubscriptionManager");
			simCardId = (Integer) ReflectHelper.callStaticMethod(clazz, "getDefaultDataPhoneId", new Class[] {},
																 new Object[] {});
		} catch (Exception e) {
			return simCardId;
		}
		return simCardId;
	}
	
	/**
	 * Cached ready flag of device slot 0, as last set by getSimState.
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
	 * This accessor returns null here instead of a list.
	 */
	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}

	/**
	 * Loads every call with the given number as separate records, newest first, converting the
	 * card column and intercept marks the same way loadCallLogs does. Returns null when no rows
	 * match or the query fails. The slot argument does not affect the query.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int slot, String number) {
		List<ExtendedCallRecord> records = null;
		SystemClock.uptimeMillis();

		String[] columnNames = new String[] { CallLog.Calls._ID,
				CallLog.Calls.NUMBER, CallLog.Calls.DATE,
				CallLog.Calls.DURATION, CallLog.Calls.TYPE,
				CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE,
				CallLog.Calls.CACHED_NUMBER_LABEL,
				"m_content",
				"m_subject", HTC_802t_CALL_LOGS_TYPE };

		// The number is passed both as the selection argument and, with the "number" column name,
		// as separate arguments to CallLogQueryUtil.query.
		String[] whereValue = new String[] { number };
		// This where fragment is passed to CallLogQueryUtil.query together with the number
		// and the "number" column.
		String where = "number,?)";

		String sortOrder = "date DESC";
		// value type of each requested column
		int[] types = new int[] { 1, 0, 2, 2, 1, 0, 1, 0, 0, 0, 1 };
		try {
			HashMap<Integer, Integer> out = PhoneInterceptDBManager
					.getInterceptMapWithCallID();

			// The query returns each row as a list of already converted values in columnNames
			// order, which the fixed indices below rely on.
			List<ArrayList<Object>> logs = CallLogQueryUtil.query(mContext
					.getContentResolver(), CallLog.Calls.CONTENT_URI,
															  null, where, whereValue, sortOrder, number,
															  "number", columnNames, types);
			// Index 5, the cached name, is skipped.
			if (logs != null && logs.size() > 0) {
				int columnId = 0;
				int columnNumber = 1;
				int columnDate = 2;
				int columnDuration = 3;
				int columnType = 4;
				int columnNumberType = 6;
				int columnNumberLabel = 7;
				int columnContent = 8;
				int columnSubject = 9;
				int columnPhoneType = 10;
				records = new ArrayList<ExtendedCallRecord>();
				ExtendedCallRecord record = null;
				for (ArrayList<Object> item : logs) {
					String content = (String) item.get(columnContent);
					String subject = (String) item.get(columnSubject);

					// Rows with message content or a subject are left out, as in loadCallLogs.
					if (content == null && subject == null) {
						record = new ExtendedCallRecord();
						record.setCallerId((Integer) item.get(columnId));
						record.setNumber((String) item.get(columnNumber));
						record.setNumberLabel((String) item.get(columnNumberLabel));
						record.setNumberType((Integer) item.get(columnNumberType));
						record.setDate((Long) item.get(columnDate));
						int type = (Integer) item.get(columnType);
						int nPHONE_TYPE = (Integer) item.get(columnPhoneType);
						int phoneType;
						// Same card conversion as in loadCallLogs: stored 1 becomes state 2,
						// anything else state 1.
						if (nPHONE_TYPE == 1) {
							phoneType = 2;
						} else {
							phoneType = 1;
						}
						record.setState(phoneType);
						Integer inbox = null;
						if (out != null) {
							inbox = out.get((Integer) item.get(columnId));
						}
						// An intercepted call id replaces the system type with 105, matching
						// loadCallLogs.
						if (inbox != null) {
							type = 105;
						} else {
							type = (Integer) item.get(columnType);
						}
						record.setCallType(type);
						record.setDuration((Long) item.get(columnDuration));
						records.add(record);
					}
				}
			}
		} catch (Exception ex) {
			Logger2.error(TAG, ex.toString());
		}
		return records;
	}

	/**
	 * Reads the vendor extended call state for both slot indices and only logs it; no field
	 * changes.
	 */
	private void updateSIMSlotStatus() {
		Logger2.info("long", "updateSIMSlotStatus####");
		try {
			Class localClass = Class.forName("com.htc.wrap.android.telephony.HtcTelephonyManager");
			Method getCallStateExt = localClass.getMethod("getCallStateExt", new Class[] { Integer.TYPE });
			Object v = getCallStateExt.invoke(getCallStateExt.getDeclaringClass(), new Object[] { Integer.valueOf(
							HTC_802T_IDENTIFY_SIM_SLOT_1) });
			Logger2.info("long", v + "####");
			v = getCallStateExt.invoke(getCallStateExt.getDeclaringClass(), new Object[] { Integer.valueOf(
						   HTC_802T_IDENTIFY_SIM_SLOT_2) });
			Logger2.info("long", v + "####");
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
	}

	/**
	 * Rebroadcasts each extended phone state intent under the app's own action, keeping the
	 * original extras.
	 */
	class PhoneStateReceiverEx extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The received intent itself is re-labelled and sent, so listeners see the same extras
			// the system supplied.
			intent.setAction("com.chinamobile.contacts.im.ACTION_PHONE_STATE_EX");
			ctx.sendBroadcast(intent);
		}
	}

	/**
	 * After the base handling, both ready flags are reread for either SIM state action; other
	 * actions only run the base handling and the log line.
	 */
	@Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		String action = intent.getAction();
		String state = intent.getStringExtra("ss");
		Logger2.info(TAG, "state = " + state + ", int = " + intent.getIntExtra("phone_type", 0) + ", action = "
					  + action);
		if(ACTION_HTC_802T_SIM_STATE.equals(action)
				  || ACTION_HTC_802T_SIM_STATE_EX.equals(action)){
			checkSIMState();
		}
	}

	/**
	 * Converts a card number to a device slot index: 2 gives 1 and anything else gives 0, with
	 * invalid input only logged.
	 */
	@Override
	public int getPhoneTypeBySlot(int slot) {
		if (slot != 1 && slot != 2) {
			Logger2
					.error(LOG_TAG,"ERROR param");
		}
		return slot == 2 ? HTC_802T_IDENTIFY_SIM_SLOT_2:HTC_802T_IDENTIFY_SIM_SLOT_1;
	}

	/**
	 * For phoneType 1 the slot is stored as given; for phoneType 2 slot 1 is stored as 11 and any
	 * other slot as 10. Other phone types leave values untouched.
	 */
	@Override
	public void setSimCardForMsg(ContentValues values, int slot, int phoneType) {
		if (phoneType == 1) {
			values.put(HTC_802T_SMS_SIM_TYPE, slot);
		} else if (phoneType == 2) {
			values.put(HTC_802T_SMS_SIM_TYPE, slot==1?11:10);
		}
	}

	/**
	 * Returns the raw sim_slot value for phoneType 1 or 2, and -1 otherwise. getColumnIndexOrThrow
	 * throws IllegalArgumentException when the cursor lacks the column.
	 */
	@Override
	public int getPhoneTypeByDb(Cursor cursor, int phoneType) {
		int slot = -1;
		if (phoneType == 1) {
			slot = cursor.getInt(cursor
					.getColumnIndexOrThrow(HTC_802T_SMS_SIM_TYPE));
		} else if (phoneType == 2) {
			slot = cursor.getInt(cursor
					.getColumnIndexOrThrow(HTC_802T_SMS_SIM_TYPE));
		}
		return slot;
	}

	/**
	 * Maps a device slot index back to a card number: 0 gives 1, 1 gives 2, and anything else
	 * gives 11. The argument must be an Integer or the cast throws.
	 */
	@Override
	public int getSimCardType(Object phoneType) {
		int simCard = ((Integer) phoneType).intValue();
		if (simCard ==HTC_802T_IDENTIFY_SIM_SLOT_1) {
			return 1;
		} else if (simCard == HTC_802T_IDENTIFY_SIM_SLOT_2) {
			return 2;
		}
		return 11;
	}

	@Override
	public Uri getThreadContentUri() {
		return HTC_CONVERSATION_URI;
	}

	/**
	 * Appends the thread id as a path segment and category=0, e.g. thread 7 gives
	 * .../conversations/7?category=0.
	 */
	@Override
	public Uri getUri(long thread_id) {
		return HTC_CONVERSATION_URI.buildUpon()
				.appendPath(String.valueOf(thread_id))
				.appendQueryParameter("category", "0").build();
	}

	/**
	 * Returns a new array two entries longer than the input, both extra entries being the sim_slot
	 * column; the input is not changed.
	 */
	@Override
	public String[] builderProject(String[] PROJECTION) {
		String[] projection = new String[PROJECTION.length + 2];
		System.arraycopy(PROJECTION, 0, projection, 0, PROJECTION.length);
		projection[PROJECTION.length] = HTC_802T_MMS_SIM_TYPE;
		projection[PROJECTION.length + 1] = HTC_802T_SMS_SIM_TYPE;
		return projection;
	}

	@Override
	public String[] builderConversationProject(String[] PROJECTION) {
		return this.PROJECT;
	}

	/**
	 * Chooses how to read the card from transport_type: "sms" reads it as phoneType 1, anything
	 * else as phoneType 2. Both read the same sim_slot column, so the result is the raw stored
	 * value.
	 */
	@Override
	public int getConversationPhoneType(Cursor cursor) {
		int phoneType;
		int c_simSlot = -1;
		if (cursor.getString(cursor.getColumnIndexOrThrow("transport_type"))
				.equals("sms")) {
			c_simSlot = getPhoneTypeByDb(cursor, 1);
		} else {
			c_simSlot = getPhoneTypeByDb(cursor, 2);
		}
		phoneType = c_simSlot;
		return phoneType;
	}
	/**
	 * Returns true at once when exactly one card is ready. Otherwise it reports whether the mobile
	 * MMS network is available. IllegalArgumentException from the connectivity call gives false.
	 */
	@Override
	public boolean checkNetWorker(Object sendReq){
		if(isOnlyOneSim()){
			return true;
		}
		SendReq st = (SendReq)sendReq;
        ConnectivityManager manager = null;
        NetworkInfo mNetworkInfo = null;
 
        try{
            int simcard = 0;
            // sim_card1 of 1 gives 2 and any other value gives 1; both branches then check
            // TYPE_MOBILE_MMS.
            simcard = sim_card1 == 1 ? 2 : 1;
            manager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
 
            if(simcard == 1){
                mNetworkInfo = manager
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
                if (mNetworkInfo.isAvailable()) {
                    return true;
                }
            }else if(simcard == 2){
                mNetworkInfo = manager
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
                if (mNetworkInfo.isAvailable()) {
                    return true;
                }
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
	}
	/**
	 * Refills the map with thread id to unread count for every conversation that is marked unread
	 * and has a positive unread_count. Errors are logged, so the map may be left partly filled.
	 */
	@Override
	public void loadUnRead(Context context,HashMap<Long, Integer> unReadCounts){
		unReadCounts.clear();
		// Raw selection with no arguments, combining the read flag and the unread_count column.
		String statement = " read" + "=0 and unread_count>0";
		Cursor count_cursor = null;
		try {
			count_cursor = context.getContentResolver().query(
					mAllthreadConversation,
					new String[]{"_id", "unread_count"}, statement,
					null, null);
			if (count_cursor != null) {
				if (count_cursor.moveToFirst()) {
					do {
						long threadId = count_cursor.getLong(0);
						int unreadCount = count_cursor.getInt(1);
						unReadCounts.put(threadId, unreadCount);
					} while (count_cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			Logger2.debug(TAG, "" + e.getMessage());
		}finally{
			ApplicationUtils2.closeCursor(count_cursor);
		}
		
	}
	
	@Override
	public Uri getThreadUri(){
		return mAllthreadConversation;
	}

	/**
	 * Returns message_count from the first thread row whose recipient_address equals the address,
	 * or 0 when nothing matches or the query fails.
	 */
	@Override
	public int loadMessageCount(Context context, String address) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MultiSimCardAccessor.getInstance()
							.getAllThreadUri(),
					new String[] { "message_count" },
					"recipient_address=?", new String[] { address }, null);
			if (cursor != null&&cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger2.debug(TAG, e.getMessage() + " ");
		}finally{
			ApplicationUtils2.closeCursor(cursor);
		}
		return count;
	}


	/**
	 * Resolves a thread id for a recipient set by reflection: phoneType 1 uses the vendor
	 * getOrCreateThreadIdV2 and phoneType 2 the framework Telephony.Threads.getOrCreateThreadId.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public long getOrCreateThreadId(Context context, Set<String> recipients,
			int phoneType) {
		try {
			if (phoneType == 1) {
				Class clazz = Class.forName("com.htc.wrap.android.provider.HtcWrapTelephony$Threads");
				Method method = clazz.getDeclaredMethod("getOrCreateThreadIdV2", new Class[] { Context.class, Set.class});
				// Both methods are static, so the Class object serves only as a placeholder
				// receiver.
				return (Long) method.invoke(clazz, new Object[] { context, recipients});
			} else if (phoneType == 2) {
				Class clazz = Class.forName("android.provider.Telephony$Threads");
				Method method = clazz.getDeclaredMethod("getOrCreateThreadId", new Class[] { Context.class, Set.class});
				return (Long) method.invoke(clazz, new Object[] { context, recipients});
			} else {
				// Any other phone type and any reflection failure give thread id 0.
				return 0;
			}
		} catch (Exception e) {
			Logger2.debug(TAG, e.getMessage() + " ");
		}
		return 0;
	}

	/**
	 * Calls TelephonyManager.getSimState(int) by reflection for one device slot index and updates
	 * that slot's ready flag.
	 */
	private void getSimState(int i) {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		Method method;
		try {
			Class c = Class.forName(tm.getClass().getName());
			method = c.getMethod("getSimState", int.class);
			method.setAccessible(true);
			int SimState = (Integer) method.invoke(tm, i);
			// Only the absent and ready states change a flag; any other state, or a failed call,
			// keeps the earlier value.
			if (SimState == TelephonyManager.SIM_STATE_ABSENT) {
				if (i == HTC_802T_IDENTIFY_SIM_SLOT_1) {
					mSimSlot1State = false;
				}
				if (i == HTC_802T_IDENTIFY_SIM_SLOT_2) {
					mSimSlot2State = false;
				}
			} else if (SimState == TelephonyManager.SIM_STATE_READY) {
				if (i == HTC_802T_IDENTIFY_SIM_SLOT_1) {
					mSimSlot1State = true;
				}
				if (i == HTC_802T_IDENTIFY_SIM_SLOT_2) {
					mSimSlot2State = true;
				}
			}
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
	}

    /**
     * Writes each record back into the system call log, turning state 2 into card value 1 and any
     * other state into 0 in the vendor column. Only ClassCastException is caught, so other
     * failures stop the loop partway.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callLogsTmpArray){
        Logger2.error(TAG, "insertSystemCalls");
        Uri uri = CallLog.Calls.CONTENT_URI;
        try
        {
            for (int i = 0 ; i < callLogsTmpArray.size() ; i++){
                ExtendedCallRecord call = callLogsTmpArray.get(i);
                ContentValues values = new ContentValues();
                values.put("number", call.getContact().getNumber());
                values.put("date", call.getDate());
                values.put("type", call.getCallType());
                values.put("date", call.getDate());
                values.put("duration", call.getDuration());
                values.put("name", call.getContact().getDisplayName());
                values.put("numberlabel", call.getNumberLabel());
                values.put("numbertype", call.getNumberType());
                // Inverse of the read side, where stored 1 became state 2.
                int simslot = 0;
                if(call.getState() == 2){
                    simslot = 1;
                }
                values.put(this.HTC_802t_CALL_LOGS_TYPE, simslot);
                ctx.getContentResolver().insert(uri, values);
            }
        }catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Inserts each record as a row of the app's phone_intercept table; a null list is ignored.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callLogList) {
		if (callLogList == null) {
			return;
		}
		for (int i = 0; i < callLogList.size(); i++) {
			ExtendedCallRecord newCallRecord = callLogList.get(i);
			ContentValues cv = new ContentValues();
			cv.put("date", newCallRecord.getDate());
			cv.put("duration", newCallRecord.getDuration());
			cv.put("name", newCallRecord.getContact().getDisplayName());
			cv.put("number", newCallRecord.getContact().getNumber());
			cv.put("numberlabel", newCallRecord.getNumberLabel());
			cv.put("numbertype", newCallRecord.getNumberType());
			cv.put("raw_contact_id", newCallRecord.getContact().getRawContactId());
			cv.put("type", newCallRecord.getCallType());
			cv.put("raw_contact_id", newCallRecord.getContact().getRawContactId());
			// The record's state goes into str_five, with type_five set to 1.
			cv.put("type_five", 1);
			cv.put("str_five", newCallRecord.getState());
			SQLiteDatabase sqLiteDatabase = DatabaseHelper.getDatabase();
			if (sqLiteDatabase instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase) sqLiteDatabase, "phone_intercept", null, cv);
			} else {
				sqLiteDatabase.insert("phone_intercept", null, cv);
			}
		}
	}

	/**
	 * Unregisters the phone state receiver; an IllegalArgumentException, which unregisterReceiver
	 * throws for a receiver that is not registered, is ignored so destroy can run more than once.
	 */
	@Override
	public void destroy() {
		try {
			if (mPhoneStateEx != null) {
				ctx.unregisterReceiver(mPhoneStateEx);
			}
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Copies the phone_type and phone_slot extras into the private mPhoneType and mSimSlot fields
	 * of GenericPdu. Nothing is written when there are no extras or both values are missing.
	 */
	@Override
    public void setPhoneTypeForPdu(Intent intentMmsMsgIncest, GenericPdu pdu) {
		if (intentMmsMsgIncest == null) {
			return;
		}
        int phoneType = -1;
        int phoneSlot = -1;
        try {
            Bundle msgbundleMms = intentMmsMsgIncest.getExtras();
            if (msgbundleMms == null) {
                return;
            }
            phoneType = msgbundleMms.getInt("phone_type", -1);
            phoneSlot = msgbundleMms.getInt("phone_slot", -1);
            // If only one extra is present, the other field is still written, with -1.
            if (phoneType != -1 || phoneSlot != -1) {
                ReflectHelper.setDeclaredFieldValue(pdu, "com.google.android.mms.pdu.GenericPdu",
                                                    "mPhoneType", phoneType);
                ReflectHelper.setDeclaredFieldValue(pdu, "com.google.android.mms.pdu.GenericPdu",
                                                    "mSimSlot", phoneSlot);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the phone_type extra in the static simslot, even when it is -1, and writes it into
     * the wrapped message's smsphonetype field only when present.
     */
    @Override
    public void setPhoneTypeForSms(Intent intent, SmsMessage smsMessage) {
        try {
            Bundle msgBundles = intent.getExtras();
            if (msgBundles != null) {
                int phoneType = -1;
                phoneType = msgBundles.getInt("phone_type", -1);
                // This value is what insertPhoneTypeForSms falls back to when its intent has no
                // "slot" extra.
                simslot = phoneType;
                if (phoneType != -1) {
                    ReflectHelper.setDeclaredFieldValue(smsMessage.getClass(), smsMessage,
                                                        "mWrappedSmsMessage", "smsphonetype", phoneType);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts the card into the sim_slot column: the intent's "slot" extra when present, otherwise
     * the static simslot left by an earlier call. A null extras bundle ends in the catch block,
     * and nothing is written.
     */
    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage smsMessage, ContentValues values) {
        try {
            Bundle msgBundles = intent.getExtras();
            // The cast throws ClassCastException if "slot" holds something other than an Integer;
            // the catch block then skips the put.
            for (String tmp : msgBundles.keySet()) {
                if (tmp.equals("slot")) {
                    simslot = (Integer) msgBundles.get(tmp);
                    break;
                }
            }
            values.put("sim_slot", simslot);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches mobile data to the card named by the "slot" extra, default 0, after saving the
     * current default data phone id. It then marks the stored MMS with phone_type and a sim_slot
     * of 11 for slot 1 or 10 otherwise.
     */
    @Override
    public void updateMms(Intent intentMmsMsgIncest, Uri mmsUri) {
		ContentValues values = new ContentValues(2);
		int phoneType = -1;
		if (intentMmsMsgIncest == null) {
			return;
		}
		try {
			Bundle msgbundleMms = intentMmsMsgIncest.getExtras();
			if (msgbundleMms == null) {
				return;
			}
			phoneType = msgbundleMms.getInt("slot", 0);
			// Waits one second on the calling thread before switching the data subscription.
			Thread.sleep(1000);
			defaultSubId = getDefaultDataPhoneId();
			setDefaultDataSubId(phoneType);
			values.put("phone_type", phoneType);
			// Same encoding as updateMmsComplete and setSimCardForMsg: slot 1 gives 11 and any
			// other slot 10.
			if (phoneType == 1) {
				values.put(HTC_802T_MMS_SIM_TYPE, 11);
			} else {
				values.put(HTC_802T_MMS_SIM_TYPE, 10);
			}
			mContext.getContentResolver().update(mmsUri, values, null, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * Writes the same phone_type and sim_slot values as updateMms without touching the data
     * subscription.
     */
    @Override
    public void updateMmsComplete(Uri mmsUri,int slot) {
        ContentValues values = new ContentValues(2);
        values.put("phone_type", slot);
        if (slot == 1) {
            values.put(HTC_802T_MMS_SIM_TYPE, 11);
        } else {
            values.put(HTC_802T_MMS_SIM_TYPE, 10);
        }
        mContext.getContentResolver().update(mmsUri, values, null, null);
    }
    
    /**
     * Stores the first row's phone_type in the inherited _simid and returns it; returns 0 when the
     * URI has no rows, leaving _simid unchanged.
     */
    @Override
	public int getSimidByUri(Uri uri) {
		Cursor cursor=mContext.getContentResolver().query(uri,new String[]{"phone_type"}, null, null, null);
		 if(cursor != null && cursor.getCount() > 0)
	     {
			 cursor.moveToFirst();
			 _simid  = cursor.getInt(cursor.getColumnIndex("phone_type"));
	         return _simid;
        }
		return 0;
	}
    /**
     * Queries raw contacts by SIM account type: 1 selects card one, 2 card two, 10 both, and any
     * other value card one.
     */
    @Override
    @SuppressLint("NewApi")
    public Cursor getSimContactCursor(int simCardId) {
    	String accountType[] = null, seletion = null;
        switch (simCardId) {
            case 1:
                accountType = new String[] { SIM_CARD_ONE_ACCOUNT_TYPE };
                break;
            case 2:
                accountType = new String[] { SIM_CARD_TWO_ACCOUNT_TYPE };
                break;
            case 10:
                accountType = new String[] { SIM_CARD_ONE_ACCOUNT_TYPE , SIM_CARD_TWO_ACCOUNT_TYPE};
                // Only the both-cards case needs two placeholders; every other case falls through
                // to the single-placeholder selection below.
                seletion = String.format("(account_type=? or account_type=?)");
                break;
            default:
                accountType = new String[] { SIM_CARD_ONE_ACCOUNT_TYPE };
                break;
        }
        if (seletion == null) {
        	seletion = String.format("(account_type=?)");
        }
        return ctx.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, seletion, accountType,
                                                         null);
    }

    /**
     * Loads the SIM contacts of one card and imports each one's display name and its last phone
     * number read.
     */
    @Override
    public void importSimContacts(int simSlot) {
        ContentResolver resolver = ctx.getContentResolver();
        ContactList2 list = loadSimContactList(simSlot);
        for (ContactRecord2 record : list) {
            actuallyImportOneSimContact(resolver, record.getDisplayName(), record.getPhoneNumber());
        }

    }

    /**
     * Builds a contact list from the SIM raw contacts, reading every phone row of each contact. On
     * failure it returns the records collected so far, and it returns an empty list when the
     * cursor is null.
     */
    @Override
    public ContactList2 loadSimContactList(int simSlot) {
        final ContactList2 result = new ContactList2();
        Cursor simCursor = null;
        try {
            simCursor = getSimContactCursor(simSlot);
            if (simCursor == null) {
                return result;
            }
            while (simCursor.moveToNext()) {
                long id = simCursor.getLong(simCursor.getColumnIndex("_id"));
                ContactRecord2 record = new ContactRecord2();
                // The negated raw contact id serves as contact id, e.g. raw contact 15 becomes
                // -15.
                record.setContactId(-id);
                record.setContactId(-id);
                String name = simCursor.getString(simCursor.getColumnIndex("display_name"));
                // Empty names get a fixed default name; other names lose all spaces before the
                // pinyin index is built from them.
                if (TextUtils.isEmpty(name)) {
                    record.setDisplayName("未命名");
                } else {
                    record.setDisplayName(name.replace(" ",""));
                }
                record.setIndex(PinyinIndex.build(record.getDisplayName()));
              
                // Phone rows of this raw contact, matched by RAW_CONTACT_ID and the phone MIME
                // type.
                Cursor phoneCursor = ctx.getContentResolver().query(
                                ContactsContract.Data.CONTENT_URI, null,
                                ContactsContract.Data.RAW_CONTACT_ID + "=? and "
                                                + ContactsContract.Data.MIMETYPE + "=?",
                                new String[] {id + "", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
                if (phoneCursor != null && phoneCursor.getCount() > 0) {
                    while (phoneCursor.moveToNext()) {
                        ActivatableItem item = new ActivatableItem();
                        String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Data.DATA1));
                        int phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.Data.DATA2));
                        item.setValue(phone);
                        item.setType(phoneType);
                        // Each phone row overwrites the single phone number, so the last row read
                        // wins, while addPhone keeps all of them.
                        record.setPhoneNumber(phone);
                        record.addPhone(item);
                        record.setAccountType("ACCOUNT_SIM_CONTACT");
                        record.setSimSlot(simSlot);
                    }
                } else {
                    record.setAccountType("ACCOUNT_SIM_CONTACT");
                    record.setSimSlot(simSlot);
                }
                closeCursor(phoneCursor);
                result.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(simCursor);
        }
        return result;
    }
	/**
	 * Stops the enableMMS feature and restores the default data phone id saved by sendMms or
	 * updateMms; a null manager does neither.
	 */
	@Override
	public void stopUsingNetworkFeature(ConnectivityManager cm) {
		if (cm != null) {
			ConnectivityManagerStopUsingNetworkFeature(cm,
					ConnectivityManager.TYPE_MOBILE, "enableMMS");
			setDefaultDataSubId(defaultSubId);
		}
	}
	
	/**
	 * Call type 5 becomes 2 and every other type becomes 1.
	 */
	protected int converIcloudType(int callsType){
		int type = 1;
		if(callsType == 5){
			type = 2;
		}
		return type;
	}
	
	/**
	 * Type 1 becomes CallLog.Calls.INCOMING_TYPE and every other type becomes 5.
	 */
	protected int converSystemType(int callsType){
		int type = 5;
		if(callsType == 1){
			type = CallLog.Calls.INCOMING_TYPE;
		}
		return type;
	}
}
