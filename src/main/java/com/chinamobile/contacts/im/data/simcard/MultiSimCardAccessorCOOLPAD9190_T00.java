/*
 * Adapts the shared multi-SIM accessor to a dual-slot handset, reaching its vendor telephony and
 * SMS classes by reflection. A SIM-change callback queries both slots and stores two presence
 * flags, which gate placeCallEx and drive getCurrentSimStatus. Call logs are read from the system
 * provider and merged into one record per normalized number, while also building a per-number
 * weight score in the inherited weightMap. Message rows carry their slot in sub_id (SMS) or
 * sim_slot (MMS): setSimCardForMsg writes them, builderProject adds them to projections, and
 * getPhoneTypeByDb reads them back. sendMms only records a slot, which checkNetWorker later reads
 * to pick a network type.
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
public class MultiSimCardAccessorCOOLPAD9190_T00 extends MultiSimCardAccessor {
	private final static String LOG_TAG = "MultiSimCardAccessorHtc802t";
	/**
	 * Same context passed to the superclass; used here for system services, content queries and
	 * starting the call activity.
	 */
	private Context mContext;
	
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	
	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 2;
	
	/**
	 * Column holding the slot of an SMS row; written by setSimCardForMsg when phoneType is 1 and
	 * read by getPhoneTypeByDb when isMms is 1.
	 */
	private final static String SMS_SIM_TYPE = "sub_id";
	/**
	 * Column holding the slot of an MMS row; the phoneType 2 / isMms 2 counterpart of
	 * SMS_SIM_TYPE.
	 */
	private final static String MMS_SIM_TYPE = "sim_slot"; 
	
	
	/**
	 * Slot presence flags, false until hascard sees SIM_STATE_READY for that slot; only the ABSENT
	 * and READY states change them.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	
	/**
	 * Registers the two SIM-state actions on the inherited filter, sets the conversation-list URI
	 * with simple=true, then reloads the SIM filter.
	 */
	public MultiSimCardAccessorCOOLPAD9190_T00(Context context) {
		super(context);
		
		mContext = context;
		
		/**
		 * 监听SIM卡状态变化
		 */
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple","true").build();
		
		//插卡信息
		reloadSimCardFilter();
	}

	/**
	 * 判断是否是双卡手机
	 */
	public boolean isDualModePhone() {
		// Always reports a dual-slot phone, whatever cards are present.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return true;
	}

	/**
	 * 拨打电话
	 * @param phoneNum
	 * @param simCardId
	 */
	public void placeCallEx(String phoneNum,int simCardId){
		// An empty or null number, or a slot 1 or 2 whose presence flag is false, ends the call
		// attempt after logging. Any other slot value passes both checks and dials with no netmode
		// extra.
		if(TextUtils.isEmpty(phoneNum))
		{
			LogUtils.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		
		//只能单独选择走两条通道中的一条
		if(simCardId == 1 && !getSimCardOneStatus())
		{
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "+ getSimCardOneStatus());
			return;
		}
		if(simCardId == 2 && !getSimCardTwoStatus())
		{
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "+ getSimCardTwoStatus());
			return;
		}
		
		try {
	      Uri uri = Uri.parse("tel:" + phoneNum);  
	      Intent intent = new Intent(Intent.ACTION_CALL, uri);  
	      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	      // Slot 2 sends netmode "nettype1" and slot 1 sends "nettype2"; the pairing is crossed
	      // relative to the slot numbers.
	      if(simCardId == 2){
				intent.putExtra("netmode", "nettype1");
			} else if(simCardId == 1){
				intent.putExtra("netmode","nettype2");
			}
	      mContext.startActivity(intent);  
      } catch (Exception e) {  
          LogUtils.error("ViewDemo: ", "OperatorCall()-"+e.toString());  
      }
	}
	
	
        
        /**
         * Builds one ExtendedCallRecord per normalized number from the system call log, newest row
         * first, and sorts the result with callLogComparator. simCardId is not read. The first row
         * for a number fills the record; each later row only calls setCount on it. Exceptions are
         * caught, so a partial list can still be returned.
         */
        public List<?> loadCallLogs(int simCardId, int limit){
            long startMillis = SystemClock.uptimeMillis();
            List<ExtendedCallRecord> newList = null;
            HashMap<Integer, Integer> interceptMap = null;
            interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            int count = 0;
            // weightMap is rebuilt from scratch on each load, so scores never carry over from an
            // earlier call.
            weightMap.clear();
            getModel();
            Cursor c = null;
            // Keyed by the normalized number, so formats of the same number that normalize alike
            // share one record.
            HashMap<String, ExtendedCallRecord> callsMassMap = new HashMap<String, ExtendedCallRecord>();
            try {
                c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
                        android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
                if (c != null) {
                    if (c.moveToFirst()) {
                    	LogUtils.info("jjw", "cur != null && cur.moveToFirst()");
                        String[] nameList = c.getColumnNames();
                        int idIdx = c.getColumnIndex(CallLog.Calls._ID); //sqlite 中 的callid
                        int phNumberIdx = c.getColumnIndex(CallLog.Calls.NUMBER);
                        int dateIdx = c.getColumnIndex(CallLog.Calls.DATE);
                        int durationIdx = c.getColumnIndex(CallLog.Calls.DURATION);
                        int callTypeIdx = c.getColumnIndex(CallLog.Calls.TYPE);
                        int cachedNameIdx = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
                        int cachedNumberTypeIdx = c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                        int cachedNumberLabelIdx = c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                        int newIdx = c.getInt(5);
                        int moduleIdx = c.getInt(10);  
                        // Index of m_content, -1 when the provider has no such column; only then
                        // are m_content and m_subject skipped.
                        int subject = c.getColumnIndex("m_content");  
                        do {
                            ExtendedCallRecord callRecord = null;
                            String strContent = null;
                            String strSubject  = null;
                            if(subject != -1)
                            {    
                                strContent = c.getString(subject);
                                strSubject = c.getString(c.getColumnIndex("m_subject"));
                            }
                            // 跳过带有短信内容的记录
                            if(strContent != null || strSubject != null){
                                // In a do-while, continue jumps to moveToNext, so skipped rows
                                // still advance the cursor but are not counted and do not hit the
                                // limit check.
                                continue;
                            }
                            final String phoneNumber = c
                                    .getString(phNumberIdx);
                            final String numberKey = CallLogQueryUtil
                                    .normalizeNumber(phoneNumber);
                            final int callType = c.getInt(callTypeIdx);
                            if (!callsMassMap.containsKey(numberKey)) {
                                callRecord = new ExtendedCallRecord();
                                callRecord.setSystemCallType(callType);
                                callRecord.setNumber(phoneNumber);
                                callRecord.setNumberLabel(c.getString(cachedNumberLabelIdx));
                                callRecord.setNumberType(c.getInt(cachedNumberTypeIdx));
                                callRecord.setDate(c.getLong(dateIdx));
                                callRecord.setDuration(c.getLong(durationIdx));
                                int isdl=c.getInt(15);
                                // The record state is 2 when the column at index 15 holds 2, and 1
                                // for any other value.
                                int temp = c.getInt(15)==2?2:1;
                                callRecord.setState(temp);
                                
                                Integer interceptType = null;
                                if(interceptMap != null){
                                    interceptType = interceptMap.get(c.getInt(c.getColumnIndex(CallLog.Calls._ID)));
                                }
                                // 被拦截的来电记为拦截类型(105)
                                if(interceptType!=null && (callType == CallLog.Calls.INCOMING_TYPE || callType == CallLog.Calls.MISSED_TYPE
                                        || callType == CallLog.Calls.REJECTED_TYPE)) {
                                    callRecord.setCallType(105);
                                } else {
                                    callRecord.setCallType(callType);
                                }
                                callsMassMap.put(numberKey, callRecord);

                                // count tracks distinct numbers, not rows, so limit bounds the
                                // number of records returned.
                                count += 1;
                            } else {
                                ((CallRecord) callsMassMap.get(numberKey))
                                .setCount();
                            }
                            // Weights are keyed by the raw phone number, not numberKey. Incoming,
                            // missed and other types add 1 and outgoing adds 2; for example, two
                            // outgoing calls and one missed call give 2 + 2 + 1 = 5.
                            if (phoneNumber != null) {
                                if (!weightMap.containsKey(phoneNumber)) {
                                    switch (callType) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(phoneNumber, 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(phoneNumber, 2);
                                        break;
                                    default:
                                        weightMap.put(phoneNumber, 1);
                                        break;
                                    }
                                } else {
                                    int tempCount = 0;
                                    if (weightMap != null) {
                                        Integer repeatCnt = weightMap
                                                .get(phoneNumber);
                                        if (repeatCnt != null) {
                                            tempCount = repeatCnt.intValue();
                                        }
                                    }
                                    switch (callType) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(phoneNumber,
                                                tempCount + 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(phoneNumber,
                                                tempCount + 2);
                                        break;
                                    default:
                                        weightMap.put(phoneNumber,
                                                tempCount + 1);
                                        break;
                                    }
                                }
                            }
                            // A negative limit reads every row. With limit 0, the first counted
                            // row already gives count 1 >= 0, so one record is returned.
                            if (limit >= 0 && count >= limit) {
                                break;
                            }
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
            }

            newList = new ArrayList<ExtendedCallRecord>(
                    callsMassMap.values());
            callsMassMap.clear();
            Collections.sort(newList, callLogComparator);

            long endMillis = SystemClock.uptimeMillis();
            LogUtils.error(null, "loadCalls:size=" + newList.size()
                    + ",durationMillis:" + (endMillis - startMillis) + "/ms");
        return newList;
	}

	protected Cursor getSimContactCursor(int simCardId) {
		Uri uriSim = Uri.parse("content://icc/adn");
		if (simCardId == 2) {
			uriSim = Uri.parse("content://icc2/adn");
		}
		
		Cursor cursor = ctx.getContentResolver().query(uriSim, null, null, null, null);
		return cursor;
	}

	/**
	 * 导入SIM卡联系人信息到本地联系人
	 * @param simCardId
	 */
	public void importSimContacts(int simCardId) {
	    LogUtils.info("jjw", "importSimContacts");
		Uri uriSim = Uri.parse("content://icc/adn");
		getModel();
		if (simCardId == 2) {
		    uriSim = Uri.parse("content://iccmsim/adn_sub2");
		}
		Cursor cursor = ctx.getContentResolver().query(uriSim, null, null, null, null);
		List<ContactRecord2> contactList2 = new ArrayList<ContactRecord2>();

		if (cursor != null && cursor.moveToFirst()) {
			int columnNameIdIdx = cursor.getColumnIndex("_id");
			int columnNameNameIdx = cursor.getColumnIndex("name");
			int numberIdx = cursor.getColumnIndex("number");

			do {
				// Each row is imported inside its own try, so a failing row is logged and the loop
				// moves on to the next contact.
				try {
					String sim_id = cursor.getString(columnNameIdIdx);
					String name2 = cursor.getString(columnNameNameIdx);
					String number = cursor.getString(numberIdx);
					actuallyImportOneSimContact(ctx.getContentResolver(), name2, number);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		
	}
	
	/**
	 * Passes the call by reflection to the vendor CPSmsManager's
	 * getDefault().sendDualMultipartTextMessage. The argument order there is dest, body, the parts
	 * list, sent intents, delivery intents, then id as an int. Only ClassNotFoundException is
	 * caught here.
	 */
	@Override
	public void sendSms(String dest, ArrayList<String> arrayList, String body,
			ArrayList<PendingIntent> sentIntent,
			ArrayList<PendingIntent> delivertIntent, int id) {
	    LogUtils.info("jjw", "sendSms");
		Class[] types = new Class[] {};
		Object[] values = new Object[] {};
		Class[] parms = new Class[] { String.class, String.class,
				ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE };
		Object[] parmv = new Object[] { dest, body, arrayList, sentIntent,delivertIntent, id };
		Class cls = null;
		try {
			cls = Class.forName("com.zenlalio.android.telephony.CPSmsManager");

			Object obj = ReflectHelper.callStaticMethod(cls, "getDefault",
					types, values);
			Object obj2 = ReflectHelper.callDeclaredMethod(obj,
					"sendDualMultipartTextMessage", parms, parmv);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only records the slot; checkNetWorker reads it later to choose a network type.
	 */
	@Override
	public void sendMms(SendReq req,int simCardId) {
		sim_card1 = simCardId;
	}

	@Override
	public boolean getSimCardOneStatus() {
		return mSimSlot1State;
	}

	@Override
	public boolean getSimCardTwoStatus() {
	    return mSimSlot2State;
	}

	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}

	/**
	 * Returns the logs for one number as individual records, not merged ones, or null when nothing
	 * matches or an exception is caught. The indexes read below follow the column-name array: 0
	 * numberlabel, 3 number, 4 type, 5 date, 6 numbertype, 9 duration, 10 moduletype, 11 _id.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int simCardId, String number)  {
		long startTime = SystemClock.uptimeMillis();
		List<ExtendedCallRecord> callRecordList = null;
		try {
			HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
			
			List<ArrayList<Object>> callLogList = CallLogQueryUtil.query(mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, 
					null, "number,?)", new String[]{number}, CallLog.Calls.DEFAULT_SORT_ORDER, number, "number",
					new String[]{"numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date",
				                 "numbertype", "name", "new", "duration", "moduletype", "_id"},
				    new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
			if(callLogList != null && callLogList.size() > 0){
				callRecordList = new ArrayList<ExtendedCallRecord>();
				for (ArrayList<Object> callObj : callLogList) {
					ExtendedCallRecord callsTemp = new ExtendedCallRecord();
					callsTemp.setCallerId((Integer)callObj.get(11));
					callsTemp.setNumber((String) callObj.get(3));
					callsTemp.setNumberLabel((String) callObj.get(0));
					callsTemp.setNumberType((Integer) callObj.get(6));
					callsTemp.setDate((Long) callObj.get(5));
					int type = (Integer) callObj.get(4);
					callsTemp.setSystemCallType(type);
					// A moduletype of 2 gives state 2 and any other value gives 1, the same state
					// rule loadCallLogs applies.
					boolean isdlt = (Integer) callObj.get(10) == 2;
					if(isdlt) {
					    callsTemp.setState(2);
					} else {
					    callsTemp.setState(1);
					}
					
					Integer interceptType = null;
                    if(interceptMap != null){
                        // Looks up the intercept map with the boxed _id, so it matches Integer
                        // call IDs as in loadCallLogs.
                        interceptType = interceptMap.get(callObj.get(11));
                    }
                    // 被拦截的来电记为拦截类型(105)
                    if(interceptType!=null && (type == CallLog.Calls.INCOMING_TYPE
                            || type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE)) {
                        callsTemp.setCallType(105);
                    } else {
                        callsTemp.setCallType(type);
                    }
					
					callsTemp.setDuration((Long)callObj.get(9));
					callRecordList.add(callsTemp);
				}
			}
		} catch (Exception e) {
			LogUtils.error(TAG, e.toString());
		}
		return callRecordList;

	}

	/**
	 * Takes a zero-based slot index, 0 for card one and 1 for card two, and asks the vendor
	 * CPTelephonyManager for getDualSimState. If the class is missing, simState stays 0, which
	 * matches neither ABSENT nor READY, so the flags keep their old values. States other than
	 * ABSENT or READY also leave them unchanged.
	 */
	private void hascard(int sim1) {
		Class[] types = new Class[] {};
		Object[] values = new Object[] {};
		Class[] parms = new Class[] { Integer.TYPE };
		Object[] parmv = new Object[] { sim1 };
		Class cls = null;
		int simState = 0;
		try {
			cls = Class.forName("com.zenlalio.android.telephony.CPTelephonyManager");
			Object obj = ReflectHelper.callStaticMethod(cls, "getDefault",
					types, values);
			Object obj2 = ReflectHelper.callDeclaredMethod(obj,
					"getDualSimState", parms, parmv);
			simState = (Integer) obj2;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// 卡槽序号从0开始: 0为卡一, 1为卡二
		if (simState == TelephonyManager.SIM_STATE_ABSENT) {
			if (sim1 == 0)
			{
				mSimSlot1State = false;
			}
			if (sim1 == 1)
			{
				mSimSlot2State = false;
			}

		} else if (simState == TelephonyManager.SIM_STATE_READY) {
			if (sim1 == 0)
			{
				mSimSlot1State = true;
			}
			if (sim1 == 1)
			{
				mSimSlot2State = true;
			}

		}
	}
	
	/**
	 * Runs the base handling first, then refreshes both slot flags; this is the only path shown
	 * that sets mSimSlot1State and mSimSlot2State.
	 */
	protected void simCardChangedCallback(Intent intent) {
	    super.simCardChangedCallback(intent);
	    hascard(0);
	    hascard(1);
		
	}
	
	/**
	 * 通过索引来决定当前所属的SIM卡
	 */
	public int getPhoneTypeBySlot(int slot){
		// Maps a one-based slot to 1 or 2. Invalid values are logged but still mapped: 0 or 3
		// returns 1, and only 2 returns 2.
		if(slot != 1 && slot != 2 ) {
			LogUtils.error(LOG_TAG, "ERROR param");
		}
		return (slot==2)?2:1;
	}
	
	/**
	 * 通过记录来决定当前所属的类型
	 * @param cursor
	 * @param isMms
	 * @return
	 */
	public int getPhoneTypeByDb(Cursor cursor,int isMms){
		// isMms 1 reads sub_id and isMms 2 reads sim_slot; any other value returns -1. A missing
		// column makes getColumnIndexOrThrow throw IllegalArgumentException.
		if(isMms == 1)
			return cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
		else if(isMms==2)
			return cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
		return -1;
	}
	
	/**
	 * 参数来推算类型
	 * @param param
	 * @return
	 */
	public int getSimCardType(Object param){
		// Compares with Integer.equals, so only the Integer values 1 and 2 map to themselves. A
		// Long 1 or the string "1" falls through to 11, and a null param throws
		// NullPointerException.
		int type =0;
		if(param.equals(Integer.valueOf(1))){
			type = 1;
		}else if(param.equals(Integer.valueOf(2))){
			type = 2;
		}else{
			type = 11;
		}
		return type;
	}
	
	/**
	 * A transport_type of "sms" reads the SMS slot column; any other value reads the MMS slot
	 * column. A missing column or a null transport_type is swallowed, leaving -1.
	 */
	public int getConversationPhoneType(Cursor c) {
		int type = -1;
		try{
			String transport_type = c.getString(c.getColumnIndexOrThrow("transport_type"));

			if (transport_type.equals("sms")) {
				type = getPhoneTypeByDb(c, 1);
			} else {
				type = getPhoneTypeByDb(c, 2);
			}
		}catch(Exception e){
			
		}
		return type;
	}

	/**
	 * 读取SIM联系人列表
	 */
	@Override
	public ContactList2 loadSimContactList(int simCardId) {
		// Returns an empty list, never null, when the cursor is null.
		Cursor smsCursor = getSimContactCursor(simCardId);
		ContactList2 list = new ContactList2();
		if (smsCursor != null) {
			try {
				// Each SIM contact gets a negative ID, -1, -2, -3 in row order, which keeps them
				// apart from positive provider row IDs.
				int simId = -1;
				int columnNameIdx = smsCursor.getColumnIndex("name");
				int numberIdx = smsCursor.getColumnIndex("number");

				while (smsCursor.moveToNext()) {
					String name = smsCursor.getString(columnNameIdx);
					String number = smsCursor.getString(numberIdx);
					ContactRecord2 sc = new ContactRecord2();
					sc.setContactId(simId);
					sc.setRawContactId(simId);
					// An empty name becomes "未命名". Otherwise all spaces are removed before the
					// pinyin index is built, so "Li Ming" is stored and indexed as "LiMing".
					if (TextUtils.isEmpty(name)) {
						name = "未命名";
					} else {
						name = name.replace(" ", "");
					}
					sc.setDisplayName(name);
					String label = sc.getDisplayName();
					PinyinIndex pinyinIndex = PinyinIndex.build(label);
					sc.setIndex(pinyinIndex);
					ActivatableItem item = new ActivatableItem();
					item.setValue(number);
					sc.addPhone(item);
					sc.setPhoneNumber(number);
					sc.setAccountType("ACCOUNT_SIM_CONTACT");
					// Stores the caller's slot number on the record as given, without mapping it.
					sc.setSimSlot(simCardId);
					list.add(sc);
					simId--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(smsCursor);
			}
		}
		closeCursor(smsCursor);

		return list;
	}

	@Override
	public void closeCursor(Cursor smsCursor) {
		if (smsCursor != null) {
			try {
				smsCursor.close();
				smsCursor = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void destroy() {
	}
	
	/**
	 * The state comes only from the cached flags, so it reflects the last SIM-change callback
	 * rather than a fresh query.
	 */
	@Override
	public int getCurrentSimStatus() {
		// 24:无卡 21:仅卡一 22:仅卡二 23:双卡
		int currentTag = 24;
		boolean uim1Status = getSimCardOneStatus();
		boolean uim2Status = getSimCardTwoStatus();
		if(uim1Status && !uim2Status) {
			currentTag = 21;
		} else if (uim2Status && !uim1Status){
			currentTag = 22;
		} else if(uim1Status && uim2Status) {
			currentTag = 23;
		}
		return currentTag;
	}
	
	/**
	 * phoneType 1 writes the slot to sub_id and 2 writes it to sim_slot; any other phoneType
	 * leaves values untouched.
	 */
	public void setSimCardForMsg(ContentValues values,int slot,int phoneType){
		if(phoneType==1){
			values.put(SMS_SIM_TYPE, slot);
		}else if(phoneType==2){
			values.put(MMS_SIM_TYPE, slot);
		}
	}
	
	/**
	 * 构造: 在原投影后追加短信和彩信的卡槽列
	 * @param strs
	 * @return
	 */
	public String[] builderProject(String[] strs){
		// Adds the two slot columns that getPhoneTypeByDb reads, after the caller's columns. For
		// example, {"_id","body"} becomes {"_id","body","sub_id","sim_slot"}.
		String[] values = new String[strs.length+2] ;
		System.arraycopy(strs, 0, values, 0, strs.length);
		values[strs.length] = SMS_SIM_TYPE;
		values[strs.length+1] = MMS_SIM_TYPE;
		return values;
	}
	/**
	 * Slot last passed to sendMms; it stays 0 until then, which makes checkNetWorker return false.
	 */
	private int sim_card1;
	/**
	 * param1 is not read. The network type comes from the slot id last passed to sendMms, where 1
	 * maps to 11 and 2 maps to 12. Any other value, or no network info, returns false.
	 */
	public boolean checkNetWorker(Object param1){
		try{
			ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = null;

			// 11/12 为各卡槽对应的网络类型
			if (sim_card1 == 1){
				networkinfo = connectivity.getNetworkInfo(11);
			}
			if(sim_card1 == 2){
				networkinfo = connectivity.getNetworkInfo(12);
			}
			if (null == networkinfo) {
				return false;
			}
			return networkinfo.isAvailable();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes each record into the system call log. getContact() must be non-null for every record.
	 * State 1 maps to sub_id 0 and any other state maps to sub_id 1, so the one-based state
	 * becomes a zero-based slot. An exception stops the loop, so records already inserted stay.
	 */
	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> alists) {
		LogUtils.error(TAG,"insertSystemCalls");
		Uri uri = CallLog.Calls.CONTENT_URI;
		try {
			for (int i = 0; i < alists.size(); i++) {
							
				ExtendedCallRecord callRecord = alists.get(i);
				ContentValues values = new ContentValues();
	
				values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
				values.put(CallLog.Calls.DATE, callRecord.getDate());
				values.put(CallLog.Calls.TYPE, callRecord.getCallType());
				values.put(CallLog.Calls.DATE, callRecord.getDate());
				values.put(CallLog.Calls.DURATION,callRecord.getDuration());
				values.put("name", callRecord.getContact().getDisplayName());
				values.put("numberlabel", callRecord.getNumberLabel());
				values.put("numbertype", callRecord.getNumberType());
				int temp = callRecord.getState();
				if(temp == 1) {
                    values.put("sub_id", 0);
                } else {
                    values.put("sub_id", 1);
                } 
				ctx.getContentResolver().insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Stores each record in the app's own phone_intercept table rather than the system call log,
	 * tagging the row with type_five 1 and the record state in str_five. A null list returns at
	 * once, and each record's getContact() must be non-null.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> alist) {
		if (alist == null) {
			return;
		}

		for (int i = 0; i < alist.size(); i++) {
			ExtendedCallRecord callRecord = alist.get(i);
			ContentValues values = new ContentValues();
			values.put(CallLog.Calls.DATE, callRecord.getDate());
			values.put(CallLog.Calls.DURATION, callRecord.getDuration());
			values.put(CallLog.Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
			values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
			values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
			values.put("numbertype", callRecord.getNumberType());
			values.put("raw_contact_id", callRecord.getContact().getRawContactId());
			values.put(CallLog.Calls.TYPE, callRecord.getCallType());
			values.put("raw_contact_id", callRecord.getContact().getRawContactId());
			values.put("type_five", 1);
			values.put("str_five", callRecord.getState());
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			NBSSQLiteInstrumentation.insert(db,"phone_intercept", null, values);
			
		}


		
	}
	
	
}
