/*
 * Adapts the shared multi-SIM accessor to a dual-SIM handset. Its telephony extensions are reached
 * by reflection, and its SMS, MMS and call-log rows tag the card in "sub_id" or "subscription"
 * columns. Two presence flags, refreshed through hascard on every SIM broadcast, are folded by
 * getCurrentSimStatus into the codes 21, 22, 23 or 24. SMS sending, MMS preparation and message
 * tagging branch on that code, and call placement checks the flags directly. Call logs are read
 * from the system provider, grouped by normalized number, marked when found in the intercept
 * database and scored into the shared weightMap. sendMms stores the slot that checkNetWorker later
 * reads to choose which network to test.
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
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MultiSimCardAccessorCOOLPAD8701 extends MultiSimCardAccessor{
	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
	
	/**
	 * Column that carries the card index in message rows: written by insertPhoneTypeForSms and
	 * setSimCardForMsg, appended to projections by builderProject, and used as a fallback column
	 * name when restoring call logs.
	 */
	private static final String SMS_SIM_TYPE = "sub_id";
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;
	private static final String LENOVO_A278T_SMS_SIM_TYPE = "sub_id";
	/**
	 * Appended after sub_id by builderProject, so message queries built through it also fetch this
	 * column.
	 */
	private static final String LENOVO_A278T_MMS_SIM_TYPE = "sim_slot";
	
	/**
	 * Public and static, so every instance shares it; insertPhoneTypeForSms overwrites it with the
	 * "subscription" extra of the latest incoming message.
	 */
	public static int mms_card;
	/**
	 * Both flags start false and only hascard changes them. Until the first SIM broadcast,
	 * getCurrentSimStatus returns 24 and placeCallEx refuses slot 1 and slot 2.
	 */
	private boolean mSimSlot1State = false;
	private boolean mSimSlot2State = false;
	// 发送彩信时选用的卡槽
	private int simCard;
	private Context mContext;

	/**
	 * Adds both SIM state actions to the inherited filter and points the all-threads URI at the
	 * thread list with simple=true, then calls reloadSimCardFilter once those are set.
	 */
	public MultiSimCardAccessorCOOLPAD8701(Context context) {
		super(context);
		mContext = context;
		
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
				.appendQueryParameter("simple", "true").build();
		reloadSimCardFilter();
	}

	@Override
	public void destroy() {
	}
	
    @Override
    public boolean isDualModePhone() {
        final TelephonyManager telephonyManager = (TelephonyManager)mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
		return true;
    }
    
    /**
     * messageType names the slot as 1 or 2. A slot whose presence flag is false aborts with a log
     * entry, and any other value bypasses the presence check.
     */
    @Override
    public void placeCallEx(String phoneNumber, int messageType) {
        if(TextUtils.isEmpty(phoneNumber)) {
            LogUtils.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        if (messageType == 1 && !getSimCardOneStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return ;
        } else if (messageType == 2 && !getSimCardTwoStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return ;
        }

        // On these models the slot is sent as the zero-based "subscription" extra, e.g.
        // messageType 2 becomes 1.
        if(model.equals("G621-TL00")||model.equals("JXD-T3")||(model.equals("HUAWEI SC-UL10"))||(model.equals("JXD-T5"))){
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", phoneNumber, null));
            intent.putExtra("subscription", messageType - 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return;
        }
        
        try {
            Uri uri = Uri.parse("tel" + ":" + phoneNumber);
            Intent sendIntent = new Intent(Intent.ACTION_CALL, uri);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Other models get a "netmode" extra instead, with slot 2 sending "nettype1" and slot
            // 1 sending "nettype2". Any other type places the call with no extra.
            if (messageType == 2) {
                sendIntent.putExtra("netmode", "nettype1");
            } else if (messageType == 1) {
                sendIntent.putExtra("netmode", "nettype2");
            }
            
            // A failure to start the call activity is only logged; the caller is not told.
            mContext.startActivity(sendIntent);
        } catch (Exception e1) {
            LogUtils.error("ViewDemo: ", "OperatorCall()-" + e1.toString());
        }
    
	}
    
    /**
     * Walks the system call log newest first and keeps one ExtendedCallRecord per normalized
     * number. The first row seen for a number, which is its latest call, supplies the date, type,
     * duration and card; later rows only raise its count. In the same pass the shared weightMap is
     * rebuilt from scratch.
     */
    @Override
    public List<?> loadCallLogs(int limit,int offset) {
		long startMillis = SystemClock.uptimeMillis();
		// 从数据库获取拦截电话信息
		HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
				.getInterceptMapWithCallID();

		// Cleared before the scan so each load recomputes weights from the rows it reads rather
		// than adding to old totals.
		MultiSimCardAccessorCOOLPAD8701.weightMap.clear();
		getModel();

		HashMap<String, CallRecord> lookupMap = new HashMap<String, CallRecord>();

		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
					"date DESC");
			if (cursor != null && cursor.moveToFirst()) {
				String[] name = cursor.getColumnNames();
				int idIdx = cursor.getColumnIndex(CallLog.Calls._ID);
				int numberIdx = cursor.getColumnIndex(CallLog.Calls.NUMBER);
				int dateIdx = cursor.getColumnIndex(CallLog.Calls.DATE);
				int durationIdx = cursor.getColumnIndex(CallLog.Calls.DURATION);
				int typeIdx = cursor.getColumnIndex(CallLog.Calls.TYPE);
				int nameIdx = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int ntIdx = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
				int nlIdx = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
				int fiveIdx = cursor.getInt(5);
				int tenIdx = cursor.getInt(10);
				int m_contentIdx = cursor.getColumnIndex("m_content");

				int total = 0; // 已经在lookupMap中的条数
				while (true) {
					String content = null, subject = null;
					if (m_contentIdx != -1) {
						content = cursor.getString(m_contentIdx);
						subject = cursor.getString(cursor.getColumnIndex("m_subject"));

					}
					if (content!=null || subject!=null) {// 带有内容或主题的记录直接跳过
					} else {
						String number = cursor.getString(numberIdx);
						// Grouping keys on the normalized form, while the stored record keeps the
						// raw number of the newest row.
						String normalizeNumber = CallLogQueryUtil.normalizeNumber(number);
						int type = cursor.getInt(typeIdx);

						if (lookupMap.containsKey(normalizeNumber)) {
							CallRecord existingRecord = lookupMap.get(normalizeNumber);
							existingRecord.setCount();
						} else {
							ExtendedCallRecord newRecord = new ExtendedCallRecord();

							newRecord.setSystemCallType(type);

							newRecord.setNumber(number);
							newRecord.setNumberLabel(cursor.getString(nlIdx));
							newRecord.setNumberType(cursor.getInt(ntIdx));
							newRecord.setDate(cursor.getLong(dateIdx));
							newRecord.setDuration(cursor.getLong(durationIdx));
							// A "subscription" value of 1 becomes state 2 and anything else state
							// 1; privacySpaceCallLogRecoveryToSys maps state back in the opposite
							// direction.
							newRecord.setState(cursor.getInt(cursor.getColumnIndex("subscription")) == 1 ? 2 : 1);
							// 如果存在于拦截数据库中，则设置特殊type

							Integer interceptType = interceptMap != null ? interceptMap
									.get(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)))
									: null;
							// Only rows of types 1, 3 or 5 whose call-log _id is in the intercept
							// map get call type 105. Every other row keeps its system type, which
							// also stays available through setSystemCallType.
							if (interceptType != null
									&& (type == 1 || type == 3 || type == 5)) {
								newRecord.setCallType(105);
							} else {
								newRecord.setCallType(type);
							}

							lookupMap.put(normalizeNumber, newRecord);
							total++;

						}
						// Weights key on the raw number, not the normalized one. Outgoing rows add
						// 2 and every other type adds 1, so a number with one outgoing and two
						// incoming rows scores 2 + 1 + 1 = 4.
						if (number != null) {
							if (MultiSimCardAccessorCOOLPAD8701.weightMap.containsKey(number)) {
								Integer itemWeight = null;
								int weight = 0;
								if (MultiSimCardAccessorCOOLPAD8701.weightMap != null) {
									itemWeight = MultiSimCardAccessorCOOLPAD8701.weightMap.get(number);
									if (itemWeight != null) {
										weight = itemWeight.intValue();
									}
								}
								switch (type) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									++weight;
									MultiSimCardAccessorCOOLPAD8701.weightMap.put(number,
											Integer.valueOf(weight));
									break;
								case CallLog.Calls.OUTGOING_TYPE:
									weight += 2;
									MultiSimCardAccessorCOOLPAD8701.weightMap.put(number,
											Integer.valueOf(weight));
									break;
								default:
									++weight;
									MultiSimCardAccessorCOOLPAD8701.weightMap.put(number,
											Integer.valueOf(weight));
									break;
								}
							} else {
								switch (type) {
								case CallLog.Calls.INCOMING_TYPE:
								case CallLog.Calls.MISSED_TYPE:
									MultiSimCardAccessorCOOLPAD8701.weightMap.put(number, 1);
									break;
								case CallLog.Calls.OUTGOING_TYPE:
									MultiSimCardAccessorCOOLPAD8701.weightMap.put(number,
											2);
									break;
								default:
									MultiSimCardAccessorCOOLPAD8701.weightMap.put(number, 1);
									break;
								}
							}
						}
					}
					// Stop if we have reached the limit of number of
					// queries.
					if (offset >= 0 && total >= offset) {
						// With a non-negative offset the scan ends as soon as that many distinct
						// numbers are collected. For example, offset 50 stops at the 50th new
						// number, and rows after it add neither counts nor weights. A negative
						// offset reads to the end of the cursor.
						break;
					}
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
		} catch (Exception ex) {
			// Errors are only printed, so whatever records were collected before the failure are
			// still returned.
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The grouped records are copied out before the map is cleared, then ordered by the
		// inherited callLogComparator rather than by the cursor order.
		ArrayList<CallRecord> result = new ArrayList<CallRecord>(lookupMap.values());
		lookupMap.clear();
		Collections.sort(result, callLogComparator);
		long useMillis = SystemClock.uptimeMillis() - startMillis;
		LogUtils.error(null, "loadCalls:size=" + result.size() + ",durationMillis:" + useMillis + "/ms");
		return result;
    }
    
    /**
     * Slot 2 reads the "adn_sub2" table and every other value reads the first card's "adn" table.
     * The caller owns the returned cursor, which may be null, and must close it.
     */
    @Override
	protected Cursor getSimContactCursor(int whichSim) {
    	Uri simUri = null;
    	simUri = Uri.parse("content://icc/adn");
    	
    	if(whichSim != 2){
    		simUri = Uri.parse("content://iccmsim/adn");
    	}else {
    		simUri = Uri.parse("content://iccmsim/adn_sub2");
		}
		
		Cursor cursor = ctx.getContentResolver().query(simUri, null, null,
				null, null);
		return cursor;
	}
    
    /**
     * Takes the card index from the broadcast's "subscription" extra and writes it to sub_id. When
     * that extra is absent, the slot left in simslot by an earlier message is written instead. The
     * intent must carry extras and the value must be an Integer.
     */
    @Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage smsMessage,
			ContentValues values) {
    	Bundle bundle=intent.getExtras();
		int slot=0;
		for(String strKey: bundle.keySet()){
			if(strKey.equals("subscription")){
				slot = ((Integer)bundle.get(strKey)).intValue();
				simslot = slot;
				mms_card = slot;
				break;
			}
		}
		
		values.put(SMS_SIM_TYPE, simslot);
	}
    
    /**
     * Uses the same slot-to-table choice as getSimContactCursor and imports each row by name and
     * number. A row that throws is printed and skipped, so the remaining rows are still imported.
     */
    @Override
	public void importSimContacts(int where) {
    	LogUtils.info("kpl", "importSimContacts");
    	Uri simUri = null;
			simUri = Uri.parse("content://icc/adn");
    	String modelName = getModel();
    	if(where != 2){
    		simUri = Uri.parse("content://iccmsim/adn");
    	}else {
    		simUri = Uri.parse("content://iccmsim/adn_sub2");
		}
		Cursor cursor = ctx.getContentResolver().query(simUri, null, null,
				null, null);
		ArrayList<ContentValues>array = new ArrayList<ContentValues>();
		if(cursor!=null&& cursor.moveToFirst()){
				int idIndex = cursor.getColumnIndex("_id");
				int nameIndex = cursor.getColumnIndex("name");
				int phoneIndex = cursor.getColumnIndex("number");
				do {
					try {
						String id = cursor.getString(idIndex);
						String name = cursor.getString(nameIndex);
						String number = cursor.getString(phoneIndex);
						actuallyImportOneSimContact(ctx.getContentResolver(),
								name, number);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
				closeCursor(cursor);
			}
	}
    
    /**
     * With both cards present, the message goes through MSimSmsManager, reached by reflection,
     * with smsSlot as the final argument. In every other status the default SmsManager sends it
     * and smsSlot is not passed. A missing MSimSmsManager class is only printed, so nothing is
     * sent.
     */
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> parts,
			String scAddress, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int smsSlot) {
    	if (getCurrentSimStatus() == 23){
    		Class<?>[] argsType = new Class<?>[0];
			Class<?>[] smsKitArgsType = new Class<?>[] { String.class,
					String.class, ArrayList.class, ArrayList.class,
					ArrayList.class, int.class };
			Object[] args = new Object[] { destinationAddress, scAddress,
					parts, sentIntents, deliveryIntents, smsSlot };
			try {
				Object smsKit = ReflectHelper.callStaticMethod(
						Class.forName("android.telephony.MSimSmsManager"),
						"getDefault", argsType, new Object[0]);
				ReflectHelper.callDeclaredMethod(smsKit,
						"sendMultipartTextMessage", smsKitArgsType, args);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
    	} else {
    		Class<?>[] smsKitArgsType = new Class<?>[] { String.class,
					String.class, ArrayList.class, ArrayList.class,
					ArrayList.class};
			Object[] args = new Object[] { destinationAddress, scAddress,
					parts, sentIntents, deliveryIntents };
			Object smsKit = SmsManager.getDefault();
			ReflectHelper.callDeclaredMethod(smsKit,
					"sendMultipartTextMessage", smsKitArgsType, args);
    	}
    }
    
    /**
     * Prepares the slot for an MMS and does no sending itself. On G621-TL00 without both cards,
     * simCardType is shifted down by one (1 becomes 0); otherwise it is stored unchanged.
     * checkNetWorker reads the stored value later, so this must run first.
     */
    @Override
	public void sendMms(SendReq sendReq,int simCardType) {

		int sim = getCurrentSimStatus();

		if (sim != 23
				&& model.equals("G621-TL00")) {
			this.simCard = simCardType - 1;
		}else{
			this.simCard = simCardType;
		}

		// doublecad model,need reflect to set
		if(sim == 23 && this.simCard != -1){
			 // Only these models with both cards present and a slot other than -1 switch the
			 // preferred data subscription to the stored slot through MSimTelephonyManager.
			 if(model.equals("G621-TL00")||model.equals("JXD-T3")|| model.equals("JXD-T5")||model.equals("HUAWEI SC-UL10")){
				 Class<?>[] receivedClass = new Class[0];
					Object smsKit;
					try {
						smsKit = ReflectHelper.callStaticMethod(
						       Class.forName("android.telephony.MSimTelephonyManager") ,"getDefault",
						        receivedClass , new Object[0]);
					
						Class<?>[] receivedClass1 = new Class[] {
								  int.class};
						Object[] request = new Object[] {simCard};
						ReflectHelper.callDeclaredMethod(smsKit, "setPreferredDataSubscription", receivedClass1, request);

					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
			 }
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
     * Unlike loadCallLogs, this does no grouping: each matching call becomes its own record, with
     * the call-log _id as caller id. Row values are read by position in the twelve-name list, e.g.
     * index 11 is _id, 3 number and 4 type. The intercept marking matches loadCallLogs. It returns
     * null when no rows come back or on any failure, which is logged.
     */
    @Override
	public List<?> loadCallLogsByNumber(int callerId, String number) {
		long startTime = SystemClock.uptimeMillis();
		List<ExtendedCallRecord> recordList = null;
		// The selection string is passed unchanged to CallLogQueryUtil.query together with
		// the number.
		String selection = "number,?)";
		try {
			HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
			ArrayList<ArrayList<Object>> logRecords = CallLogQueryUtil.query(
					mContext.getContentResolver(), 
					CallLog.Calls.CONTENT_URI, 
					null, 
					selection, 
					new String[] {number}, 
					CallLog.Calls.DEFAULT_SORT_ORDER,
					number,
					CallLog.Calls.NUMBER, 
					new String[] { "numberlabel", "suggest_text_1", "suggest_text_2", "number", "type",
							"date", "numbertype", "name", "new", "duration", "subscription", "_id" }, 
					new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 });

			if (logRecords != null && logRecords.size() > 0) {
				recordList = new ArrayList<ExtendedCallRecord>();
				for (ArrayList<Object> record : logRecords) {
					ExtendedCallRecord newRecord = new ExtendedCallRecord();
					newRecord.setCallerId((Integer) record.get(11));
					newRecord.setNumber((String) record.get(3));
					newRecord.setNumberLabel((String) record.get(0));
					newRecord.setNumberType((Integer) record.get(6));
					newRecord.setDate((Long) record.get(5));
					int callType = (Integer) record.get(4);
					newRecord.setSystemCallType(callType);
					newRecord.setState((Integer) record.get(10) == 1 ? 2 : 1);
					Integer interceptType = interceptMap != null ? (Integer) interceptMap
							.get(record.get(11)) : null;

					if (interceptType != null
							&& (callType == 1
									|| callType == 3 || callType == 5)) {
						newRecord.setCallType(105);
					} else {
						newRecord.setCallType(callType);
					}
					newRecord.setDuration((Long) record.get(9));
					recordList.add(newRecord);
				}
			} else {
				recordList = null;
			}
		} catch (Exception exc) {
			LogUtils.error(TAG, exc.toString());
		}
		return recordList;
	}
    
    /**
     * After the base handling, slots 0 and 1 are both re-queried so the presence flags follow
     * every SIM broadcast.
     */
    @Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}
	
		
	/**
	 * Asks MSimTelephonyManager for the state of the zero-based slot card. State 1
	 * (TelephonyManager's absent) clears that slot's flag and 5 (ready) sets it. Any other state,
	 * or a failed lookup that leaves 0, keeps the flag as it was.
	 */
	private void hascard(int card) {
		Class<?>[] argsTypes0 = new Class<?>[0];
		Class<?>[] argsTypes = new Class<?>[] { int.class };
		Object smsKit;
		Object[] request = new Object[] { card };
		int sim_type = 0;
		try {
			smsKit = ReflectHelper.callStaticMethod(Class
					.forName("android.telephony.MSimTelephonyManager"),
					"getDefault", argsTypes0, new Object[0]);
			sim_type = (Integer) ReflectHelper.callDeclaredMethod(smsKit,
					"getSimState", argsTypes, request);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (sim_type == 1) {
			if (card == 0) {
				mSimSlot1State = false;
			}
			if (card == 1) {
				mSimSlot2State = false;
			}
		} else if (sim_type == 5) {
			if (card == 0) {
				mSimSlot1State = true;
			}
			if (card == 1) {
				mSimSlot2State = true;
			}
		}
	}
	
	/**
	 * Converts a one-based slot to the zero-based type: 2 gives 1, and anything else gives 0, with
	 * an invalid value logged first.
	 */
	@Override
	public int getPhoneTypeBySlot(int slot) {
		if (slot != 1 && slot != 2) {
			LogUtils.error(LOG_TAG, "ERROR param");
		}
		int type = (slot != 2) ? 0
				: 1;
		return type;
	}

	/**
	 * Inverse of getPhoneTypeBySlot: tag Integer 0 gives 1, 1 gives 2, and any other tag gives 11.
	 */
	@Override
	public int getSimCardType(Object tag) {
		if (tag.equals(Integer.valueOf(0))) {
			return 1;
		} else if (tag.equals(Integer.valueOf(1))) {
			return 2;
		}

		return 11;
	}

	/**
	 * "sms" rows pass 1 and all others pass 2, though getPhoneTypeByDb reads sub_id in both cases.
	 * A missing column or other failure returns -1.
	 */
	@Override
	public int getConversationPhoneType(Cursor loadcursor) {
		try{
			String type = loadcursor.getString(loadcursor
					.getColumnIndexOrThrow("transport_type"));
			if (type.equals("sms")) {
				return getPhoneTypeByDb(loadcursor, 1);
			}
			return getPhoneTypeByDb(loadcursor, 2);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * SIM entries get descending negative ids (-1, -2, ...) so they stay distinct from one
	 * another. Blank names get a placeholder and spaces are stripped before the pinyin index is
	 * built. A null cursor yields an empty list, and the cursor is closed in finally even after an
	 * error.
	 */
	@Override
	public ContactList2 loadSimContactList(int which) {
		Cursor cursor = getSimContactCursor(which);
		int i = -1;
		ContactList2 contactList = new ContactList2();
		try {
			if (cursor != null) {
				int nameIndex = cursor.getColumnIndex("name");
				int phoneIndex = cursor.getColumnIndex("number");
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameIndex);
					String phoneNum = cursor.getString(phoneIndex);
					ContactRecord2 contactRecord = new ContactRecord2();
					contactRecord.setContactId(i);
					contactRecord.setContactId(i);
					if (TextUtils.isEmpty(name)) {
						contactRecord.setDisplayName("未命名");
					} else {
						contactRecord.setDisplayName(name.replace(" ", ""));
					}
					
					contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));
					ActivatableItem item = new ActivatableItem();
					item.setValue(phoneNum);
					contactRecord.setExtra(item);
					contactRecord.setPhoneNumber(phoneNum);
					contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
					contactRecord.setSimSlot(which);
					contactList.add(contactRecord);
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return contactList;
	}
	
	@Override
	public void closeCursor(Cursor cursor) {
		// Close failures are printed and swallowed, so callers can use this inside finally blocks
		// without a further try.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 21 means only slot one is present, 22 only slot two, 23 both, and 24 neither. The value is
	 * derived from the two flags on every call, so it is only as current as the last hascard
	 * refresh.
	 */
	@Override
	public int getCurrentSimStatus() {
		int status = 24;
		boolean sim_card_one_status = getSimCardOneStatus();
		boolean sim_card_two_status = getSimCardTwoStatus();

		if (sim_card_one_status && !sim_card_two_status) {
			status = 21;
		} else if (sim_card_two_status && !sim_card_one_status) {
			status = 22;
		} else if (sim_card_one_status && sim_card_two_status) {
			status = 23;
		}

		return status;
	}
	
	/**
	 * When exactly one card is present, sub_id is forced to its index, 0 or 1. With both or
	 * neither, sim_card_for_msg is used when message_from is 1 or 2. Any other message_from leaves
	 * values untouched.
	 */
	@Override
	public void setSimCardForMsg(ContentValues values, int sim_card_for_msg,
			int message_from) {
		if (getCurrentSimStatus() == 21) {
			values.put(SMS_SIM_TYPE,
					Integer.valueOf(0));
		} else if (getCurrentSimStatus() == 22) {
			values.put(SMS_SIM_TYPE,
					Integer.valueOf(1));
		} else if (message_from == 1) {
			values.put(SMS_SIM_TYPE, sim_card_for_msg);
		} else if (message_from == 2) {
			values.put(SMS_SIM_TYPE,
					sim_card_for_msg);
		}
	}
	
	@Override
	public int getPhoneTypeByDb(Cursor cursor, int msgType) {
		// Both message types read the same sub_id column; any other msgType returns -1. The column
		// must exist or getColumnIndexOrThrow fails.
		return msgType == 1 ? cursor.getInt(cursor
				.getColumnIndexOrThrow("sub_id")) : msgType == 2 ? cursor
				.getInt(cursor.getColumnIndexOrThrow("sub_id")) : -1;
	}
	
	@Override
	public String[] builderProject(String[] proj) {
		// Returns a copy two entries longer, e.g. ["_id","body"] becomes
		// ["_id","body","sub_id","sim_slot"]; the caller's array is left as it was.
		String[] newProj = new String[proj.length + 2];
		System.arraycopy(proj, 0, newProj, 0, proj.length);
		newProj[proj.length] = SMS_SIM_TYPE;
		newProj[proj.length + 1] = LENOVO_A278T_MMS_SIM_TYPE;
		return newProj;
	}
	
	/**
	 * Depends on the slot stored by the last sendMms: slot 0 queries network type 11 and slot 1
	 * queries type 12. Any other slot, an unknown type or an IllegalArgumentException returns
	 * false.
	 */
	@Override
	public boolean checkNetWorker(Object obj) {
			try {
				ConnectivityManager connMgr = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = null;
				if (this.simCard == 0) {
					netInfo = connMgr.getNetworkInfo(11);
				}
				if (this.simCard == 1) {
					netInfo = connMgr.getNetworkInfo(12);
				}
				if (netInfo == null) {
					return false;
				}
				return netInfo.isAvailable();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		return false;
	}

	@Override
	public int startUsingNetworkFeature(ConnectivityManager obj) {
		// Passes 0 and the "enableMMS" feature to the inherited helper, whatever slot sendMms
		// stored.
		return ConnectivityManagerStartUsingNetworkFeature(obj, 0, "enableMMS");
	}
	
    @Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> privacyList){
		LogUtils.error(TAG,"insertSystemCalls");
		Uri CALLS_CONTENT_URI_TEMP = CallLog.Calls.CONTENT_URI;
		try
        {
            for(int i = 0; i <privacyList.size(); i++)
            {
            	ExtendedCallRecord oldRecord = privacyList.get(i);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, oldRecord.getContact().getNumber());
                values.put(CallLog.Calls.DATE, oldRecord.getDate());
                values.put(CallLog.Calls.TYPE, oldRecord.getCallType());
                values.put(CallLog.Calls.DATE, oldRecord.getDate());
                values.put(CallLog.Calls.DURATION, oldRecord.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, oldRecord.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, oldRecord.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, oldRecord.getNumberType());
                int state = oldRecord.getState() == 1 ? 0 : 1;
                // These two models take the card under "subscription"; others get it under the
                // sub_id column.
                if(model.equals("G621-TL00")||model.equals("HUAWEI SC-UL10")){
                	values.put("subscription",state);
                }else{
                	values.put(SMS_SIM_TYPE, state);
                }
                ctx.getContentResolver().insert(CALLS_CONTENT_URI_TEMP, values);
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
	}

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> calllogList) {
		if(calllogList == null)
			return;
		for(int i = 0; i < calllogList.size(); i++)
        {
            ExtendedCallRecord data = calllogList.get(i);
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.DATE, Long.valueOf(data.getDate()));
            values.put(CallLog.Calls.DURATION, Long.valueOf(data.getDuration()));
            values.put(CallLog.Calls.CACHED_NAME, data.getContact().getDisplayName());
            values.put(CallLog.Calls.NUMBER, data.getContact().getNumber());
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, data.getNumberLabel());
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, Integer.valueOf(data.getNumberType()));
            values.put("raw_contact_id", Long.valueOf(data.getContact().getRawContactId()));
            values.put(CallLog.Calls.TYPE, Integer.valueOf(data.getCallType()));
            values.put("raw_contact_id", Long.valueOf(data.getContact().getRawContactId()));
            values.put("type_five", Integer.valueOf(1));
            values.put("str_five", Integer.valueOf(data.getState()));
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if(!(db instanceof SQLiteDatabase))
                db.insert("phone_intercept", null, values);
            else
                NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "phone_intercept", null, values);
        }
	}

	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}
}
