/*
 * Gives one dual-SIM phone family its SIM-card operations. It places calls on a chosen slot
 * through a call-intent extra, reads and writes the system call log with a per-slot column, reads
 * SIM phonebook entries from icc content URIs, and routes SMS and MMS by slot. Slot readiness is
 * kept in two private flags that only hascard sets, from simCardChangedCallback;
 * getCurrentSimStatus turns them into codes 21–24, and code 23 gates the dual-SIM paths. For MMS,
 * sendMms or updateMms saves the default data subscription in static fields and switches it, and
 * stopUsingNetworkFeature restores it later.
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
import java.util.List;

/**
 * TCL双卡机型的SIM卡接口
 *
 */
@NBSInstrumented
public class MultiSimCardAccessorTCL extends MultiSimCardAccessor {
    /**日志标签*/
    private static final String LOG_TAG = "MultiSimCardAccessorTCL";
    /**
     * SMS and MMS share the column name "sub_id", so setSimCardForMsg writes the same column for
     * either type and builderProject appends it twice.
     */
    private static final String SMS_SIM_TYPE = "sub_id";
    private static final String MMS_SIM_TYPE = "sub_id";
    private Context mContext;
    /**
     * Static, so it is shared by every instance; it holds the last value returned by
     * startUsingNetworkFeature, or -1 when no manager was given.
     */
    public static Integer result;
    
    /**
     * Both constants hold the same SIM state broadcast action; the constructor adds each to the
     * inherited filter.
     */
    private static final String ACTION_LENOVO_A750_SIM_STATE_EX = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A750_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
   
    /**
     * SIM卡1状态
     */
    private boolean mSimSlot1State;
    /**
     * SIM卡2状态
     */
    private boolean mSimSlot2State;
    /**
     * Slot of the pending MMS, as the caller numbers it. sendMms and updateMms set it, and they
     * compare it with defaultDataSlot to decide whether to switch data.
     */
    private int sim_card1;
    /**
     * Static default data subscription read before an MMS switch; stopUsingNetworkFeature puts it
     * back, so a second MMS started before the first stops replaces the saved value.
     */
    public static int defaultDataSlot;
    public static int sim_card2;

    /**
     * The filter actions and the conversation URI are set up before reloadSimCardFilter runs, and
     * the device model is cached last for the call-intent and call-log paths.
     */
    public MultiSimCardAccessorTCL(Context ctx){
        super(ctx);
        mContext = ctx;
        filter.addAction(ACTION_LENOVO_A750_SIM_STATE_EX);
        filter.addAction(ACTION_LENOVO_A750_SIM_STATE);
        
         // Conversation list URI with the query parameter simple=true, kept in an inherited field.
         mAllthreadConversation = MmsUris.AllThreads.CONTENT_URI.buildUpon().appendQueryParameter("simple",
                 "true").build();
         
        reloadSimCardFilter();
        // Cached model string; placeCallEx and privacySpaceCallLogRecoveryToSys compare it against
        // one model to choose the slot column or extra name.
        model = getModel();
    }
    
    /**
     * @return 始终返回true
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
        
    }
    
    /**
     * @param phoneNumber 电话号码
     * @param multiSimId 卡槽 1 或 2
     */
    @Override
    public void placeCallEx(String phoneNumber, int multiSimId) {
        // An empty or null number is logged and dropped; no activity is started.
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        
        // The slot flags start false and change only in hascard, so until the first SIM broadcast
        // is handled every call to slot 1 or 2 is rejected here.
        if (multiSimId == 1 &&
                !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }
        
        if (multiSimId == 2 &&
                !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }
        
        // The name of the slot extra depends on the device: "subscription" by default, "simid" for
        // one model string.
        String call_type = "subscription";
        if(model.equals("KONKA D530")){
        	call_type = "simid";
        }
        Uri telUri = Uri.parse("tel:" + phoneNumber);
        Intent callIntent = new Intent(Intent.ACTION_CALL, telUri);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Turns the 1-based slot into a 0-based extra: slot 1 gives 0, and any other value,
        // normally 2, gives 1.
        callIntent.putExtra(call_type, (multiSimId == 1 ? 0 : 1));
        mContext.startActivity(callIntent);
    }
    
    @Override
	public List<?> loadCallLogsAll() {
		return null;
	}

    /**
     * @return 通话记录的列表
     */
    @Override
    public List<?> loadCallLogs(int startPosition, int maxCount) {
	    // Scans the whole system call log in default sort order and builds one record per
	    // normalized number, with a repeat count. It also rebuilds the inherited weightMap from
	    // every call row, then returns the records sorted by callLogComparator; startPosition
	    // plays no part.
	    long start = SystemClock.uptimeMillis();

       	// Maps call-log ids to intercept entries; a hit on an incoming, missed or type-5 call
       	// marks the record with call type 105.
       	HashMap<Integer, Integer> interceptCallmap = 
    			PhoneInterceptDBManager.getInterceptMapWithCallID();
            
       	// Cleared first so that the weights count only this scan.
       	weightMap.clear();
        String model = getModel();
        List<ExtendedCallRecord> recordsList = null;
        String call_type = "subscription";
        if(model.equals("KONKA D530")){
           	call_type = "simid";
        }
        HashMap<String, ExtendedCallRecord> recordMap = new HashMap<String, ExtendedCallRecord>();
        Cursor cur = null;
        try {
            cur = ctx.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null,
                null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
           
            String mms_content = null;
            String mms_subject = null;
            
            int logCount = 0;
           
            // A null or empty cursor skips the loop, and an empty list is returned.
            if (cur != null && cur.moveToFirst()) {
                cur.getColumnNames();
                cur.getColumnIndex(CallLog.Calls._ID);
                int sessionIdIndex = cur.getColumnIndex(CallLog.Calls.NUMBER);
                int dataIndex = cur.getColumnIndex(CallLog.Calls.DATE);
                int durationIndex = cur.getColumnIndex(CallLog.Calls.DURATION);
                int callTypeIndex = cur.getColumnIndex(CallLog.Calls.TYPE);
                cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int numberTypeIndex = cur.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int numberLabelIndex = cur.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                cur.getInt(5);
                cur.getInt(10);
                // The m_content column is present only on some providers; when it is missing, both
                // message fields stay null and every row is treated as a call.
                int m_contentIndex = cur.getColumnIndex("m_content");
	            do {
	                Integer call_id = 0;
	            	if (m_contentIndex != -1) {
		            	mms_content = cur.getString(m_contentIndex);
		            	mms_subject = cur.getString(cur.getColumnIndex("m_subject"));
			        }
	            	// 跳过彩信/短信记录
	            	if ((mms_content == null) && (mms_subject == null)) {
	            	
	            	String phoneNumber = cur.getString(sessionIdIndex);
	                // Rows whose numbers normalize to the same string merge into one record. The
	                // first row seen supplies its fields, and later rows only call setCount.
	                String normalizedNumber = CallLogQueryUtil.normalizeNumber(phoneNumber);
	                int callTypeSystem = cur.getInt(callTypeIndex);
	            	if (!recordMap.containsKey(normalizedNumber)) {
	                	ExtendedCallRecord record = new ExtendedCallRecord();
		                record.setSystemCallType(callTypeSystem);
		                
		                record.setNumber(phoneNumber);
		                record.setNumberLabel(cur.getString(numberLabelIndex));
		                record.setNumberType(cur.getInt(numberTypeIndex));
		                record.setDate(cur.getLong(dataIndex));
		                record.setDuration(cur.getLong(durationIndex));
		                
		                // The slot column is looked up by name. A value of 0 maps to state 1 and
		                // any other value to state 2; if the column is missing, getInt fails, the
		                // outer catch ends the scan, and the records built so far are returned.
		                int multi_sim_id = cur.getInt(cur.getColumnIndex(call_type));
		                Logger2.info("sim", "simId:" + multi_sim_id);
		                record.setState(multi_sim_id== 0 ? 1:2);
		                
		                int call_id_ex = cur.getInt(cur.getColumnIndex(CallLog.Calls._ID));
		                if (interceptCallmap != null) {
		                	// get returns null for an id with no intercept entry, so the record
		                	// keeps the system call type.
		                	call_id = interceptCallmap.get(call_id_ex);
		                }else {
		                	call_id = null;
		                }
		                
		           	 	if (call_id != null && (callTypeSystem == CallLog.Calls.INCOMING_TYPE || callTypeSystem == CallLog.Calls.MISSED_TYPE || callTypeSystem == 5)) {
        		   			 record.setCallType(105);
		         		}else {
		         			record.setCallType(callTypeSystem);
		         		}
		                
		                recordMap.put(normalizedNumber, record);
		                // logCount counts distinct numbers, not rows, so maxCount caps how many
		                // records are returned.
		                logCount++;
	            	} else {
	                    recordMap.get(normalizedNumber).setCount();
	                }
	            	// The weight is keyed by the raw number: outgoing adds 2, incoming, missed and
	            	// other types add 1. For example, two outgoing calls and one missed call give
	            	// 2+2+1=5.
	            	Integer callTypeInteger = null;
		            if (phoneNumber != null) {
		               	if (!weightMap.containsKey(phoneNumber)) {
		               		switch (callTypeSystem) {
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
		               	}else {
		               		int count = 0;
		               		if (weightMap != null) {
		               			callTypeInteger = weightMap.get(phoneNumber);
		               			if (callTypeInteger != null) {
		               				count = callTypeInteger.intValue();
		               			} 
		                	}
		               		
		        			switch (callTypeSystem) {
		                	case CallLog.Calls.INCOMING_TYPE:
		                	case CallLog.Calls.MISSED_TYPE:
		                		count += 1;
		                		weightMap.put(phoneNumber, count); 
		               			break;
		               		case CallLog.Calls.OUTGOING_TYPE:
		               			count += 2;
		               			weightMap.put(phoneNumber, count);
		                		break;
		               		default:
		               			count += 1;
		               			weightMap.put(phoneNumber, count); 
		               			break;
		                	}
		                }
		            }
	            	}
	                
	                // A negative maxCount means no limit; the check also runs after rows skipped
	                // as messages.
	                if (maxCount >= 0 && logCount >= maxCount) {
	                    break;
	                }
	            } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (cur != null) {
                cur.close();
            }
        }
            
        // HashMap values come in no set order, so the sort fixes the order shown.
        recordsList =  new ArrayList<ExtendedCallRecord>(recordMap.values());
        recordMap.clear();
        Collections.sort(recordsList, callLogComparator);
        long duration = SystemClock.uptimeMillis() - start;
        Logger2.error(null, "loadCalls:size=" + recordsList.size() + ",durationMillis:" + duration + "/ms");
        return recordsList;
    }
    
    /**
     * 获取SIM卡的一个游标
     * @param multiSimId 卡槽 1 或 2，其他值使用默认ICC
     * @return SIM游标
     */
    @Override
    protected Cursor getSimContactCursor(int multiSimId) {
        // Slot 1 and slot 2 each have their own multi-SIM ADN URI; any other value falls back to
        // the single-SIM ICC URI.
        Uri iccUri = null;
        switch(multiSimId) {
            case 1:
                iccUri = Uri.parse("content://iccmsim/adn");
                break;
            case 2:
                iccUri = Uri.parse("content://iccmsim/adn_sub2");
                break;
            default:
                iccUri = Uri.parse("content://icc/0/adn");
                break;
        }
        // The query may return null; callers check for it before reading.
        Cursor cursor = ctx.getContentResolver().query(iccUri, null, null, null, null);
        return cursor;
    }

    @Override
    public void importSimContacts(int multiSimId) {
         // A null or empty cursor returns at once. Each row is imported inside its own try, so one
         // bad entry does not stop the rest.
         Cursor cursor = getSimContactCursor(multiSimId);
         List<String> tempPhoneNumers = new ArrayList<String>();
         // 1. nothing on sim card?
         if (cursor == null || !cursor.moveToFirst()) {
             return;
         }
         int indexId = cursor.getColumnIndex("_id");
         int indexName = cursor.getColumnIndex("name");
         int indexNumber = cursor.getColumnIndex("number");
         
         // 2. 逐条导入
         do {
             try {
                 final String id = cursor.getString(indexId);
                 final String name = cursor.getString(indexName);
                 final String number = cursor.getString(indexNumber);
                 actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         } while (cursor.moveToNext());
         closeCursor(cursor);
         
    }
    
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> divideSmsListStringTemp, String text, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents,int simcardId) {
    	// Only code 23 (both slots ready) uses the reflective multi-SIM manager with simcardId;
    	// otherwise the default SmsManager sends and simcardId is ignored.
    	int  status = getCurrentSimStatus();
    	if(status == 23){
    		try {
        		Class<?> MSimSmsManager = Class.forName("android.telephony.MSimSmsManager");
        		
        		Class<?>[] paramClasses_mms = new Class<?>[] {String.class,String.class,ArrayList.class,ArrayList.class,ArrayList.class,int.class};
        		
        		// The argument order must match paramClasses: address, text, parts, sent intents,
        		// delivery intents, slot.
        		Object[] myMsgArgs_mms = new Object[] {destinationAddress,text,divideSmsListStringTemp,sentIntents,deliveryIntents,simcardId};
        		
        		Object obj = ReflectHelper.callStaticMethod(MSimSmsManager, "getDefault", new Class[]{}, new Object[]{});
        		
        		obj = ReflectHelper.callDeclaredMethod(obj, "sendMultipartTextMessage",paramClasses_mms, myMsgArgs_mms);
        		
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    	}else{
    		SmsManager smsManager = SmsManager.getDefault();
    		smsManager.sendMultipartTextMessage(destinationAddress, text, divideSmsListStringTemp, sentIntents, deliveryIntents);
    	}
    }
    
    @Override
    public void sendMms(SendReq sendReq,int simid) {
    	// Sends no PDU here; it only prepares data for the given slot. A slot of -1 does nothing.
    	// With both cards ready, it saves the current default data slot, switches data when the
    	// two differ, and then blocks the calling thread for 2000 ms.
    	sim_card1 = simid;
    	Logger2.debug("su", "sendMms---->>" + sim_card1);
    	if(sim_card1 != -1 ){
    		defaultDataSlot = getDefaultDataSubscription();
    		if(getCurrentSimStatus() == 23){
    			if(defaultDataSlot != sim_card1){
        			setPreferedDataSubscription(sim_card1);
        		}
    			try {
    				Thread.sleep(2000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}    		
    	}

    }

    @Override
    public boolean getSimCardOneStatus() {
        // Reflects the last result of hascard(0).
        return mSimSlot1State;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        return mSimSlot2State;
    }
    
    @Override
    public List<?> loadCallLogsByNumber(int type, String number) {
        // Returns null when no rows match or the query fails, and otherwise one record per
        // matching call, with no merging by number.
        List<ExtendedCallRecord> recordsList = null;
        long start = SystemClock.uptimeMillis();
       	model = getModel();
       	String call_type = "subscription";
        if(model.equals("KONKA D530")){
           	call_type = "simid";
        }
        try {
            // The projection order fixes the indices read below: 0 label, 3 number, 4 type, 5
            // date, 6 number type, 9 duration, 10 slot column, 11 _ID.
            String[] CALL_LOG_PROJECTION = {CallLog.Calls.CACHED_NUMBER_LABEL, "suggest_text_1",
		    		"suggest_text_2", CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, 
		            CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.NEW, 
		            CallLog.Calls.DURATION,call_type,CallLog.Calls._ID};
		    
		    // One code per projection column, read by CallLogQueryUtil.query. Columns coded 1 are
		    // cast to Integer below and those coded 2 to Long, so the two arrays must stay
		    // aligned.
		    int[] CALL_LOG_PROJECTION_TYPES = {0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1};
		    HashMap<Integer, Integer> interceptCallmap = 
				PhoneInterceptDBManager.getInterceptMapWithCallID();
            // The selection text, the argument and the "number" column name are passed to
            // CallLogQueryUtil.query, which builds the actual match.
            List<ArrayList<Object>> listList = CallLogQueryUtil.query(mContext.getContentResolver(),
                    CallLog.Calls.CONTENT_URI, null, "number,?)",
		            new String[]{number}, CallLog.Calls.DEFAULT_SORT_ORDER,
		                number, "number", CALL_LOG_PROJECTION, CALL_LOG_PROJECTION_TYPES);
          
            if (listList != null && listList.size() > 0) {
            	recordsList = new ArrayList<ExtendedCallRecord>();
                for (ArrayList<Object> call : listList) {
                	ExtendedCallRecord callRecord = new ExtendedCallRecord();
                    callRecord.setCallerId((Integer)call.get(11));
                	callRecord.setNumber((String)call.get(3));
                    callRecord.setNumberLabel((String)call.get(0));
                    callRecord.setNumberType((Integer)call.get(6));
                    callRecord.setDate(((Long)call.get(5)).longValue());
                    int callTypeSystem = ((Integer)call.get(4)).intValue();
                    callRecord.setSystemCallType(callTypeSystem);
                    // The slot column maps as in loadCallLogs: 0 gives state 1, and any other
                    // value gives state 2.
                    int multi_sim_id = (Integer) call.get(10);
	                callRecord.setState(multi_sim_id== 0 ? 1:2);
                    
                    Integer call_id = null;
                    if (interceptCallmap != null) {
                		// Looks up the boxed _ID from index 11; a missing entry gives null and
                		// keeps the system call type.
                		call_id = interceptCallmap.get(call.get(11));
                    }else {
                    	call_id = null;
                    }
                    
                    if (call_id != null && (callTypeSystem == CallLog.Calls.INCOMING_TYPE || callTypeSystem == CallLog.Calls.MISSED_TYPE || callTypeSystem == 5)) {
        		   			 callRecord.setCallType(105);
		         	    }else {
		         	    	callRecord.setCallType(callTypeSystem);
		         	    }
		                
                    callRecord.setDuration(((Long)call.get(9)).longValue());
                    recordsList.add(callRecord);
                }
            }
        } catch (Exception e) {
        	Logger2.error(TAG, e.toString());
		}
	    
            
        return recordsList;
    }
    
    @Override
    protected void simCardChangedCallback(Intent intent) {
		// The base handling runs first, then both slots (0 and 1) are refreshed so the flags match
		// the new SIM state.
		super.simCardChangedCallback(intent);
		hascard(0);
    	hascard(1);
	}
	
	/**
	 * Reads one slot's state through the reflective multi-SIM telephony manager. If that class is
	 * missing, simState stays 0, which equals SIM_STATE_UNKNOWN, so the slot is marked not ready.
	 */
	private void hascard(int simid){
        int simState = 0;
        try {
        	//记录卡1卡2的状态
            Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
            Class<?>[] paramClasses = new Class<?>[] {Integer.TYPE};
            Object[] myTMgrArgs = new Object[] {simid};
            Object obj = ReflectHelper.callStaticMethod(MSimTelephonyManager, "getDefault", new Class[]{}, new Object[]{});
            simState = ((Integer)ReflectHelper.callDeclaredMethod(obj, "getSimState", paramClasses, myTMgrArgs)).intValue();
            
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        
        // Only absent or unknown clears a flag and only ready sets it; other states, such as a
        // locked SIM, leave the previous value.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            if (simid == 0) {
                mSimSlot1State = false;
            }
            if (simid == 1) {
                mSimSlot2State = false;
            }
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            if (simid == 0) {
                mSimSlot1State = true;
            }
            if (simid == 1) {
                mSimSlot2State = true;
            }
        }
    }

    /**
     * @param simId 卡槽 1 或 2
     * @return 卡2返回1，其他返回0
     */
    @Override
    public int getPhoneTypeBySlot(int simId) {
        // Maps slot 2 to 1 and slot 1 to 0; any other value is logged and also gives 0.
        if (simId == 1 || simId == 2) {
            /*返回卡1卡2的存储的唯一的标识id*/
        	return simId == 2 ? 1 : 0;
        } else {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        return 0;
    }
    
    
    @Override
    public int getSimCardType(Object obj) {
        // Compares with boxed Integers: Integer 0 gives 1 and Integer 1 gives 2. Anything else,
        // including a Long 0, gives 11.
        if (obj.equals(0)) {
            return 1;
        } else if (obj.equals(1)) {
            return 2;
        }
        return 11;
    }

    @Override
    public ContactList2 loadSimContactList(int simcrid) {
		// Reads from before the first row with moveToNext, so every row is taken. Each contact
		// gets a descending negative id, -1 for the first and -2 for the second, used as both
		// contact and raw contact id.
		Cursor cr = getSimContactCursor(simcrid);
        ContactList2 contactList = new ContactList2();
	    try {
	        if (cr != null) {
	            final int nameIndex = cr.getColumnIndex("name");
	            final int numberIndex = cr.getColumnIndex("number");
				long simContactId = -1;
	            while (cr.moveToNext()) {
	                String name = cr.getString(nameIndex);
	                String phoneNumber = cr.getString(numberIndex);
	                final ContactRecord2 contactInfo = new ContactRecord2();
	                contactInfo.setContactId(simContactId);
					contactInfo.setRawContactId(simContactId);
	                if (TextUtils.isEmpty(name)) {
	                	// An empty name shows the placeholder. Otherwise spaces are removed before
	                	// the pinyin index is built from the same display name.
	                	contactInfo.setDisplayName("未命名");
	                } else {
	                	contactInfo.setDisplayName(name.replace(" ", ""));
	                }
	                contactInfo.setIndex(PinyinIndex.build(contactInfo.getDisplayName()));
	                ActivatableItem starItem = new ActivatableItem();
	                starItem.setValue(phoneNumber);
	                contactInfo.setExtra(starItem);
	                contactInfo.setPhoneNumber(phoneNumber);
	                contactInfo.setAccountType("ACCOUNT_SIM_CONTACT");
	                contactInfo.setSimSlot(simcrid);
	                contactList.add(contactInfo);
					simContactId--;
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        // Closed in finally, so the cursor is released even when a row fails.
	        closeCursor(cr);
	    }
        
        return contactList;
    }

    @Override
    public void closeCursor(Cursor c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void destroy() {
	}


	@Override
	public int getCurrentSimStatus() {
		 // Slot 1 only gives 21, slot 2 only gives 22, both give 23, and neither gives 24.
		 boolean slot1state = getSimCardOneStatus();
	     boolean slot2state = getSimCardTwoStatus();
		 int call_type = 24;
		 if (slot1state && !slot2state) {
			 call_type = 21;
		 } else if (slot2state && !slot1state) {
	         call_type = 22;
	     } else if (slot1state && slot2state) {
	    	 call_type = 23;
	     } else {
	    	 call_type = 24;
	     }
	    
		return call_type;
	}

	@Override
	public void setSimCardForMsg(ContentValues cv, int card, int type) {
		// Type 1 is SMS and 2 is MMS; both write the same column. Any other type leaves cv
		// unchanged.
		if(type == 1){
			cv.put(SMS_SIM_TYPE, card);
		}else if(type == 2){
			cv.put(MMS_SIM_TYPE, card);
		}
	}

	@Override
	public int getPhoneTypeByDb(Cursor cursor,int index) {
		// Index 1 or 2 reads the shared slot column, and any other index gives -1.
		// getColumnIndexOrThrow throws if the cursor lacks the column.
		if(index == 1){
			return cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
		}else if(index == 2){
			return cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
		}else{
			return -1;
		}
	}

	@Override
	public String[] builderProject(String[] str) {
		// Appends the slot column twice; for example, {"a","b"} becomes
		// {"a","b","sub_id","sub_id"}.
		String [] strings = new String[str.length+2];
        System.arraycopy(str, 0, strings, 0, str.length);
        strings[str.length] = MMS_SIM_TYPE;
        strings[str.length+1] = SMS_SIM_TYPE;
        return strings;
	}

	@Override
	public boolean checkNetWorker(Object sim_card_message) {
		// Reports whether the mobile network is available, whatever argument is given; a null
		// NetworkInfo returns false.
		NetworkInfo wifiInfo = null;
		ConnectivityManager mConnectivityManager;
		try {
			
			mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			wifiInfo  = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (null == wifiInfo) {
				return false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return wifiInfo.isAvailable();
	}

	@Override
	public int startUsingNetworkFeature(
			ConnectivityManager mConnectivityManager) {
		// Reset to -1 first, so a null manager leaves -1 in the shared field.
		result = -1;
        if (mConnectivityManager != null) {
            result = ConnectivityManagerStartUsingNetworkFeature(
            		mConnectivityManager, ConnectivityManager.TYPE_MOBILE, "enableMMS");
        }
        return result;
	}

	@Override
	public void stopUsingNetworkFeature(ConnectivityManager mConnectivityManager) {
		 // With both slots ready, it waits 3000 ms, stops the MMS feature, and then restores the
		 // saved default data slot if the current one differs. With other states it only stops the
		 // feature.
		 int  status = getCurrentSimStatus();
			if(status == 23){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				 if (mConnectivityManager != null) {
					 ConnectivityManagerStopUsingNetworkFeature(
		            		mConnectivityManager, ConnectivityManager.TYPE_MOBILE, "enableMMS");
					 
					 if(getDefaultDataSubscription() != defaultDataSlot){
						 Logger2.debug("su", "stopUsingNetworkFeature--" + defaultDataSlot);
						 setPreferedDataSubscription(defaultDataSlot);
					 }
		        }
		 }else{
			 if (mConnectivityManager != null) {
				 ConnectivityManagerStopUsingNetworkFeature(
		            		mConnectivityManager, ConnectivityManager.TYPE_MOBILE, "enableMMS");
			 }
		 }
	}

	@Override
	public boolean setPreferedDataSubscription(int defaultDataSlot) {
		boolean result = false;
		// -1 means no slot was saved or read, and returns false without switching.
		if(defaultDataSlot == -1){
			return result;
		}
		try {
        	//设置默认的数据流量的卡
    		Class<?> MSimTelephonyManager2 = Class.forName("android.telephony.MSimTelephonyManager");
    		Class<?>[] paramClasses_mms = new Class<?>[] {};
    		Class<?>[] paramClasses_mms2 = new Class<?>[] {int.class};
    		Object mytmanager = ReflectHelper.callStaticMethod(MSimTelephonyManager2, "getDefault", paramClasses_mms, new Object[]{});
    		// A null reflective result, or a missing class, leaves false.
    		Object obj = ReflectHelper.callDeclaredMethod(mytmanager, "setDefaultDataSubscription", paramClasses_mms2, new Object[]{defaultDataSlot});
            if(obj != null){
            	result = (Boolean)obj;
            } 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        return result;
	}

	@Override
	public int getDefaultDataSubscription() {
		// Stays -1 when the multi-SIM class is missing, which callers treat as no slot.
		int defaultDataSlot = -1;
        try {
        	//获取默认的数据流量的卡
        	Class<?> MSimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
    		Class<?>[] paramClasses_mms = new Class<?>[] {};
    		Object obj = ReflectHelper.callStaticMethod(MSimTelephonyManager, "getDefault", paramClasses_mms, new Object[]{});
    		obj = ReflectHelper.callDeclaredMethod(obj, "getPreferredDataSubscription", new Class[]{}, new Object[]{});
            defaultDataSlot = (Integer)obj;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        return defaultDataSlot;
	}

	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> privacySpaceCalllogRecordList) {
		// Writes each privacy-space record back into the system call log, with state 1 stored as
		// slot 0 and any other state as 1. The try wraps the loop, so one failed insert stops the
		// records after it.
		Logger2.error(TAG, "insertSystemCalls");
        ExtendedCallRecord record; 
        Uri uri = CallLog.Calls.CONTENT_URI;
        ContentValues values;
        String call_type = "subscription";
        if(model.equals("KONKA D530")){
        	call_type = "simid";
        }
        try {
        	for (int i = 0; i < privacySpaceCalllogRecordList.size(); i++) {
        		record = privacySpaceCalllogRecordList.get(i);
                values = new ContentValues();
                
                values.put(android.provider.CallLog.Calls.NUMBER, record.getContact().getNumber());
                values.put(android.provider.CallLog.Calls.DATE, record.getDate());
                values.put(android.provider.CallLog.Calls.TYPE, record.getCallType());
                values.put(android.provider.CallLog.Calls.DATE, record.getDate());
                values.put(android.provider.CallLog.Calls.DURATION,record.getDuration());
      	      	values.put(android.provider.CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
      	        values.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
      	        values.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
	            values.put(call_type,record.getState()== 1 ? 0 : 1);
      	        ctx.getContentResolver().insert(uri, values);
      	        
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> privacySpaceRecordList) {
		 // A null list is ignored. Each record becomes a row in the local phone_intercept table,
		 // with the record state in str_five and type_five set to 1.
		 if (privacySpaceRecordList == null) {
		    	return;
		    }
		    for (int i = 0; i < privacySpaceRecordList.size(); i++) {
		    	ExtendedCallRecord record = privacySpaceRecordList.get(i);
		    	ContentValues cv = new ContentValues();
		    	cv.put("date", record.getDate());
		    	cv.put("duration", record.getDuration());
		    	cv.put("name", record.getContact().getDisplayName());
		    	cv.put("number", record.getContact().getNumber());
		    	cv.put("numberlabel", record.getNumberLabel());
		    	cv.put("numbertype", record.getNumberType());
		    	cv.put("raw_contact_id", record.getContact().getRawContactId());
		    	cv.put("type", record.getCallType());
		    	cv.put("raw_contact_id", record.getContact().getRawContactId());
	        	cv.put("type_five", 1);
		    	cv.put("str_five", record.getState());
		    	// The database is fetched for every record; the instrumented insert is used
		    	// whenever db is an SQLiteDatabase.
		    	SQLiteDatabase db = DatabaseHelper.getDatabase();
		        if(db instanceof SQLiteDatabase){
		            NBSSQLiteInstrumentation.insert((SQLiteDatabase)db,"phone_intercept", null, cv);
		        }else{
		            db.insert("phone_intercept", null, cv);
		        }
			}
	}

	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage smsmsg,ContentValues values) {
		// Takes the "subscription" extra as the slot; when it is absent, 0 is stored.
		int sim_card = 0;
		final Bundle intentExtras = intent.getExtras();
        for (String key : intentExtras.keySet()) {
            if (key.equals("subscription")) {
                sim_card = (Integer) intentExtras.get(key);
                break;
            }
        }
        values.put(SMS_SIM_TYPE, sim_card);
	}

    @Override
    public int getSimidByUri(Uri uri) {
    	// With no row, the inherited _simid is returned unchanged, so the caller gets the value
    	// from the last successful lookup.
    	Cursor cursor = mContext.getContentResolver().query(uri, 
    			new String[]{"sub_id"}, null, null, null);
    	if (cursor != null && cursor.getCount() > 0) {
    		cursor.moveToFirst();
    		_simid = cursor.getInt(cursor.getColumnIndex("sub_id"));
    	}
    	closeCursor(cursor);
    	return _simid;
    }
    
    @Override
    public void updateMmsComplete(Uri uri, int simid) {
    	// Writes the final slot into the message row's sub_id column.
    	ContentValues cValues = new ContentValues(1);
		cValues.put("sub_id", simid);
    	mContext.getContentResolver().update(uri, cValues, null, null);
    }
    
    @Override
	public void updateMms(Intent intent, Uri messageUri) {
    	ContentValues cv = new ContentValues(1);
        // Stays -1 when the intent has no "subscription" extra, and -1 is then written to the row
        // and sim_card1.
        int simId = -1;
        try {
	        Bundle bundle = intent.getExtras();
	        for(String str : bundle.keySet()){
	        	if(str.equals("subscription")){
	        		 simId = (Integer)bundle.get(str);
	        		 break;
	        	}
	        }
            sim_card1 = simId;
            cv.put("sub_id", simId);
            mContext.getContentResolver().update(messageUri, cv, null, null);
        } catch (Throwable t) {
        	t.printStackTrace();
        } 
        	// Runs after the try even if it failed. For example, with data on slot 0 and the
        	// message on slot 1 with both cards ready, it saves 0, switches to 1 and sleeps 2000
        	// ms, and stopUsingNetworkFeature later restores 0.
        	defaultDataSlot = getDefaultDataSubscription();
    		if(getCurrentSimStatus() == 23){
    			if(defaultDataSlot != sim_card1){
        			setPreferedDataSubscription(sim_card1);
        		}
    			try {
    				Thread.sleep(2000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}
	}
    
}
