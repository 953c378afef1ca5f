/*
 * Adapts the dual-SIM accessor base class to phones whose per-slot SIM state, calling, SMS
 * sending, MMS data routing and call-log slot columns are reached through intent extras, extra
 * provider columns and reflection into hidden telephony classes. The constructor adds SIM-state
 * actions to the inherited filter and sets the SIM contact account types. simCardChangedCallback
 * refreshes mSimSlot1State and mSimSlot2State through hascard, and getCurrentSimStatus folds those
 * flags into a code that placeCallEx, sendSms, sendMms and the network-feature methods branch on.
 * For MMS, sendMms stores the chosen slot in sim_card1 and may switch the preferred data
 * subscription, saving the old one in defaultDataSlot for stopUsingNetworkFeature to restore on
 * its generic path. Call-log reads and writes choose the slot column name by device model string.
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
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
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

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
@SuppressLint("NewApi")
public class MultiSimCardAccessorHuaWei5 extends MultiSimCardAccessor {
	// Tag for this class's own error logs; loadCallLogsByNumber and getRealCardForMobileData log
	// under the inherited TAG instead.
	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
	
	// Zero-based slot indices passed to the platform getSimState calls in hascard, while the
	// public methods here number the same slots 1 and 2.
	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_1 = 0;
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;
    private Context mContext;
    // Readiness flags per slot, false by default and written in this class only by hascard;
    // getCurrentSimStatus and placeCallEx read them.
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    
    
    // Registers both SIM-state actions on the inherited filter, sets the account types
    // getSimContactCursor matches, and points mAllthreadConversation at the thread-id URI with
    // simple=true before reloadSimCardFilter runs.
    public MultiSimCardAccessorHuaWei5(Context context) {
        super(context);
        this.mContext = context;
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
        
        // These account types select SIM-stored raw contacts: the first for source 1 and unknown
        // sources, the second for source 2, both for source 10.
        SIM_CARD_ONE_ACCOUNT_TYPE = "com.android.huawei.sim";
        SIM_CARD_TWO_ACCOUNT_TYPE = "com.android.huawei.secondsim";
        
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        
        reloadSimCardFilter();
    }

    @Override
    public boolean isDualModePhone() {
        TelephonyManager  mTm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }

    // subId is the 1-based slot number. The call is dropped with a log when the number is empty or
    // the requested slot is not ready; otherwise ACTION_CALL is started with the slot in the
    // 'subscription' extra.
    @Override
    public void placeCallEx(String destinationNumber, int subId) {
        if (TextUtils.isEmpty(destinationNumber)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        if (subId == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }

        if (subId == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        // Converts to the 0-based extra: 1 maps to 0, and every other value, such as 2, maps to 1.
        int willUseSubId = (subId == 1) ? 0 : 1;
        
        
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", destinationNumber, null));
        intent.putExtra("subscription", willUseSubId);
        // Required when starting an activity from a Context that is not an Activity, which
        // mContext may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public List<?> loadCallLogs(int offset, int limit) {
    	long start = SystemClock.uptimeMillis();
    	
        // Maps call-log _ID values to intercept entries; incoming, missed and type-5 rows whose id
        // is in this map get call type 105 below.
        HashMap<Integer, Integer>interceptMapCallIDTypes = PhoneInterceptDBManager.getInterceptMapWithCallID();
    	// Cleared first so weights reflect only this scan, since weightMap is shared state on the
    	// accessor.
    	weightMap.clear();
    	
        String model = getModel();
		HashMap<String, CallRecord> callMap = new HashMap<String, CallRecord>();
		// The slot column name depends on the model: two model strings use 'subscription', all
		// others 'subscription_id'.
		String subId = "subscription_id";
		
		if(model.equals("CHM-TL00") || model.equals("CHE-TL00")){
			subId = "subscription";
		}
		
	    // Counts distinct numbers added to callMap; compared with limit at the end of each row.
	    int count = 0;
	    // These are reassigned on every row only when the m_content column exists; without it they
	    // stay null and no row is skipped.
	    String mContentString = null;
	    String mSubjectString = null;
	    Cursor callsCursor = null;
	  
	    try {
	        callsCursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
	        callsCursor.moveToFirst();

	        if (callsCursor != null && callsCursor.moveToFirst()) {
	            String[] names = callsCursor.getColumnNames( ) ;
	            int index_id = callsCursor.getColumnIndex(CallLog.Calls._ID);
		        int index_number = callsCursor.getColumnIndex(CallLog.Calls.NUMBER);
		        int index_date = callsCursor.getColumnIndex(CallLog.Calls.DATE);
		        int index_duration = callsCursor.getColumnIndex(CallLog.Calls.DURATION);
		        int index_type = callsCursor.getColumnIndex(CallLog.Calls.TYPE);
		        int index_cached_name = callsCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		        int index_cached_number_type = callsCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
		        int index_cached_number_label = callsCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
		        int index_SUBID = callsCursor.getInt(5);
		        int index_ver = callsCursor.getInt(10);
		        // -1 when the provider has no m_content column, which disables the content/subject
		        // filter.
		        int index_ver5_subject = callsCursor.getColumnIndex("m_content");
		        do {
			        if(index_ver5_subject != -1) {
			        	mContentString = callsCursor.getString(index_ver5_subject );
			        	mSubjectString = callsCursor.getString(callsCursor.getColumnIndex("m_subject"));
			        }
			        
			        // entries carrying message content or a subject are skipped
			        if (mContentString != null || mSubjectString != null) {
		        		// continue inside a do-while still runs moveToNext, so the scan advances;
		        		// skipped rows neither create records, add weight nor reach the limit
		        		// check.
		        		continue;
			        }
		        	String number = callsCursor.getString(index_number);
			        // Grouping key, so numbers that normalize to the same string share one record.
			        String normalizedNumber = CallLogQueryUtil.normalizeNumber(number);
			        int pos = callsCursor.getInt(index_type);
			        CallRecord record;
			        // Because rows arrive newest first, the record is filled from that number's
			        // most recent call; later rows only call setCount.
			        if(!callMap.containsKey(normalizedNumber)){
			            record = new ExtendedCallRecord();
			            
			            record.setSystemCallType(pos);
			            record.setNumber(number);
			            record.setNumberLabel(callsCursor.getString(index_cached_number_label));
			            record.setNumberType(callsCursor.getInt(index_cached_number_type));
			            record.setDate(callsCursor.getLong(index_date));
			            record.setDuration(callsCursor.getLong(index_duration));
			            // Slot column value 1 gives state 2 and any other value gives state 1,
			            // matching the 1-based slot numbering; privacySpaceCallLogRecoveryToSys
			            // applies the reverse mapping.
			            boolean state = (callsCursor.getInt(callsCursor.getColumnIndex(subId)) == 1);
			            if (state) {
			                ((ExtendedCallRecord) record).setState(2);
			            } else {
			                ((ExtendedCallRecord) record).setState(1);
			            }
			
			            int type = -1;
			           
			            // With no intercept map every record keeps the system call type.
			            if (interceptMapCallIDTypes != null) {
			            	int calllogsID = callsCursor.getInt(callsCursor.getColumnIndex(CallLog.Calls._ID));
			            	// INCOMING_TYPE is 1 and MISSED_TYPE is 3 in CallLog.Calls; the
			            	// literal 5 is matched as well.
			            	if(interceptMapCallIDTypes.get(calllogsID) != null
			            			&& (pos == CallLog.Calls.INCOMING_TYPE || pos == CallLog.Calls.MISSED_TYPE || pos == 5)) {
			            		type = 105;
			            	}
			            	else {
			            		type = pos;
			            	}
			            }
			            else {
			            	type = pos;
			            }
			            
			            record.setCallType(type);
			            callMap.put(normalizedNumber, record);
			            
			            count++;
			        }else{
			            record = callMap.get(normalizedNumber);
			            record.setCount();
			        }
			
			        // Weights are keyed by the raw number and accumulate over every scanned row,
			        // even rows whose record already exists. Example, newest first: incoming gives
			        // 1, another incoming gives 2, then outgoing adds 2, giving 4. Rows after the
			        // limit break are not weighed.
			        if (number != null) {
			            if (!weightMap.containsKey(number)) {
			
			                switch (pos) {
				                case CallLog.Calls.INCOMING_TYPE:
				                case CallLog.Calls.MISSED_TYPE:
				                	weightMap.put(number, 1);
				                	break;
				                case CallLog.Calls.OUTGOING_TYPE:
				                	weightMap.put(number, 2);
				                	break;
				                default:
				                	weightMap.put(number, 1);
				                	break;
			                }
			
			            } else {
			                int value;
			                if(weightMap != null && weightMap.get(number) != null) {
			                    value = weightMap.get(number);
			                }  else {
			                	value = 0;
			                }
			
			                switch (pos) {
	                        	case CallLog.Calls.INCOMING_TYPE:
	                        	case CallLog.Calls.MISSED_TYPE:
	                        		weightMap.put(number, ++value);
	                        		break;
	                        	case CallLog.Calls.OUTGOING_TYPE:
	                        		weightMap.put(number, value += 2);
	                        		break;
	                        	default:
	                        		weightMap.put(number, ++value);
	                        		break;
			                }
			            }
			        }
		            
		            
		            
			        // 当已经查询到的条目达到limit时break
			        if(limit >= 0){
			            // Checked after the row is handled, so the row that reaches the limit is
			            // still included; with limit 0 the first counted row still yields one
			            // record before the break.
			            if (count >= limit) {
			                break;
			            }
			        }
		        } while (callsCursor.moveToNext());
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}finally {
		    if(callsCursor != null) {
		        callsCursor.close();
		    }
		}
		
		// HashMap value order is arbitrary, hence the sort with callLogComparator.
		List<CallRecord>list = new ArrayList<CallRecord>(callMap.values());
		callMap.clear();
		Collections.sort(list, callLogComparator);
		
		long cost = SystemClock.uptimeMillis() - start;
		Logger2.error(null, "loadCalls:size=" + list.size() + ",durationMillis:" + cost + "/ms");
		return list;
    }

    @Override
    public int getConversationPhoneType(Cursor cursor) {
        int phoneType = -1;

        try {
            String transport = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            if(transport.equals("sms")) {
                phoneType = getPhoneTypeByDb(cursor , 1);
            }
            else {
                phoneType = getPhoneTypeByDb(cursor , 2);
            }
        } catch (Exception e) {
        }

        return phoneType;
    }

    // When both slots are ready (status 23), sends through the hidden MSimSmsManager's
    // sendMultipartTextMessage with simSlot as the last int argument. Otherwise, or when that
    // class is missing, it uses the default SmsManager, which takes no slot. An
    // IllegalArgumentException is only logged.
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> messages,
            String scAddress, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int simSlot) {
    	if(getCurrentSimStatus() == 23){
            try{
                Class MSimSmsManagercls = Class.forName("android.telephony.MSimSmsManager");

                // Parameter types must match the hidden method's signature exactly for the
                // reflective lookup to find it.
                Class[] sendMultipartTextMessageCls = new Class[6];
                sendMultipartTextMessageCls[0] = String.class;
                sendMultipartTextMessageCls[1] = String.class;
                sendMultipartTextMessageCls[2] = ArrayList.class;
                sendMultipartTextMessageCls[3] = ArrayList.class;
                sendMultipartTextMessageCls[4] = ArrayList.class;
                sendMultipartTextMessageCls[5] = int.class;
                Object[] sendMultipartTextMessageParams = new Object[6];
                sendMultipartTextMessageParams[0] = destinationAddress;
                sendMultipartTextMessageParams[1] = scAddress;
                sendMultipartTextMessageParams[2] = messages;
                sendMultipartTextMessageParams[3] = sentIntents;
                sendMultipartTextMessageParams[4] = deliveryIntents;
                sendMultipartTextMessageParams[5] = simSlot;

                Object msg = ReflectHelper.callStaticMethod(MSimSmsManagercls,"getDefault",new Class[0],new Object[0]);
                ReflectHelper.callDeclaredMethod(msg ,"sendMultipartTextMessage",sendMultipartTextMessageCls ,sendMultipartTextMessageParams);
            }catch (ClassNotFoundException e) {
                e.printStackTrace();
                SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress,
                        messages, sentIntents, deliveryIntents);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        else {
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress,
                    messages, sentIntents, deliveryIntents);
        }
    }

    @Override
    public void sendMms(SendReq sendReq, int simSlot) {

        this.sim_card1 = simSlot;
        final String model = this.model;
        int type = getCurrentSimStatus();
        if(model.equals("HUAWEI ROCK-TL00") || model.equals("HUAWEI MT7-TL00") || model.equals("ALE-TL00")){
            
        } else {
            // -1 means no slot was chosen, so data routing is left unchanged.
            if(simSlot != (-1)) {
                if(type == 23) {
                    // Saved in the static field so stopUsingNetworkFeature can switch back after
                    // the MMS.
                    defaultDataSlot = getDefaultDataSubscription(); 
                    setPreferredDataSubscription(simSlot);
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

    @Override
    public List<?> loadCallLogsByNumber(int slot, String number) {
        
        long start = SystemClock.uptimeMillis();
        List<ExtendedCallRecord>list = null;

		String sub = "subscription";
		ArrayList<ArrayList<Object>>tmp = null;
		
		// Same model-based choice of slot column as loadCallLogs.
		if(model.equals("CHM-TL00") || model.equals("CHE-TL00")) {
			sub = "subscription";
		}
		else {
			sub = "subscription_id";
		}

        try {
            HashMap<Integer, Integer>interceptMapWithCallID = PhoneInterceptDBManager.getInterceptMapWithCallID();
            tmp = CallLogQueryUtil.query(mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null,
                    "number,?)",
                    new String[] {
                        number
                    }, CallLog.Calls.DEFAULT_SORT_ORDER, number, "number", new String[] {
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
                            sub,
                            CallLog.Calls._ID
                    }, new int[] {
                            0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1
                    });
            if (tmp != null && tmp.size() > 0) {
                list = new ArrayList<ExtendedCallRecord>();
                for (ArrayList<Object>arr : tmp) {

                	ExtendedCallRecord record = new ExtendedCallRecord();
                	
                	// The casts expect Integer at positions 4, 6, 10 and 11 and Long at 5 and 9; a
                	// mismatch throws, is logged below, and the partly filled list is still
                	// returned.
                	record.setCallerId((Integer)arr.get(11));
                	record.setNumber((String)arr.get(3));
                	record.setNumberLabel((String)arr.get(0));
                	record.setNumberType((Integer)arr.get(6));
                	record.setDate((Long)arr.get(5));
                
                    int pos = (Integer)arr.get(4);
                    record.setSystemCallType(pos);
                   
                    // Same mapping as loadCallLogs: a slot value of 1 gives state 2, anything else
                    // gives state 1.
                    boolean st = (((Integer)arr.get(10)).intValue() == 1);
                    if (st) {
                    	record.setState(2);
                    } else {
                    	record.setState(1);
                    }
                    
                    int type = -1;
                    // Same intercept relabelling rule as loadCallLogs, looked up by the row's _ID.
                    if (interceptMapWithCallID != null
                    		&& interceptMapWithCallID.get(arr.get(11)) != null
                    		&& (pos == CallLog.Calls.INCOMING_TYPE || pos == CallLog.Calls.MISSED_TYPE || pos == 5)) {
                    	type = 105;
		            }
		            else {
		            	type = pos;
		            }
                    
                    record.setCallType(type);
                    record.setDuration((Long)arr.get(9));
                    list.add(record);
                }
            }
        }
        catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        
        return list;
    }

    @Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		
		hascard(LENOVO_A278T_IDENTIFY_SIM_SLOT_1);
		hascard(LENOVO_A278T_IDENTIFY_SIM_SLOT_2);
	}

	// Reads the SIM state of 0-based slot paramInt and updates its flag: ABSENT or UNKNOWN clears
	// it, READY sets it, and any other state leaves it unchanged. It also fixes sms_card1 and
	// sms_card2 at 1 and 2, the values checkNetWorker compares with sim_card1.
	private void hascard(int paramInt) {
    	sms_card1 = 1;
    	sms_card2 = 2;
        final String model = this.model;
       
        if (model.equals("HUAWEI") || model.equals("HUAWEI MT7-TL00")) {
        	
            try {
            	// For these two model strings, getSimState(int) is called reflectively on the
            	// standard TelephonyManager, and any exception leaves both flags untouched.
            	TelephonyManager telephonymanager = (TelephonyManager) mContext.getSystemService("phone");

    			int i = ((Integer)  ReflectHelper.callDeclaredMethod(telephonymanager, "getSimState", new Class[] {int.class}, new Object[] {paramInt})).intValue();
	            if( (i == TelephonyManager.SIM_STATE_ABSENT) || (i == TelephonyManager.SIM_STATE_UNKNOWN) ) {
	                if(paramInt == LENOVO_A278T_IDENTIFY_SIM_SLOT_1) {
	                	mSimSlot1State = false;
	                }
	                if(paramInt == LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
	                	mSimSlot2State = false;
	                }
	            }
	            else if(i == TelephonyManager.SIM_STATE_READY) {
	                if(paramInt == LENOVO_A278T_IDENTIFY_SIM_SLOT_1) {
	                	mSimSlot1State = true;
	                }
	                if(paramInt == LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
	                	mSimSlot2State = true;
	                }
	            }
            }
    		catch(Exception e) {
    		}
        }
        else
        {
            Class msimtelephonyCls;
            int l;
            int slot = paramInt;

            try{
                msimtelephonyCls = Class.forName("android.telephony.MSimTelephonyManager");

                Class[] getSimStateCls = new Class[1];
                getSimStateCls[0] = int.class;

                Object[] getSimStatePrarms = new Object[1];
                getSimStatePrarms[0] = slot;

                Object msimTm = ReflectHelper.callStaticMethod(msimtelephonyCls,"getDefault",new Class[0],new Object[0]);
                Object getSimStateInt = ReflectHelper.callDeclaredMethod(msimTm ,"getSimState",getSimStateCls ,getSimStatePrarms);

                l = (Integer) getSimStateInt;
            }catch (ClassNotFoundException e) {
                e.printStackTrace();
                // A missing MSimTelephonyManager class counts as UNKNOWN, so the slot is marked
                // not ready.
                l = TelephonyManager.SIM_STATE_UNKNOWN;
            }

            if((l == TelephonyManager.SIM_STATE_ABSENT) || (l == TelephonyManager.SIM_STATE_UNKNOWN) ) {
                if(slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_1) {
                	mSimSlot1State = false;
                }
                if(slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
                	mSimSlot2State = false;
                }
            } else if(l == TelephonyManager.SIM_STATE_READY) {
                    if(slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_1) {
                    	mSimSlot1State = true;
                    }
                    if(slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
                    	mSimSlot2State = true;
                    }
            }
        }
    }

    @Override
    public int getPhoneTypeBySlot(int slot) {
        if(slot != 1 && slot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }

        int subId = ((slot == 2) ? 1 : 0);
        return subId;
    }

    @Override
    public int getSimCardType(Object subId) {

        int mSlot;

        if(subId.equals(0)) {
            mSlot = 1;
        }
        else if(subId.equals(1)) {
            mSlot = 2;
        }
        else {
            mSlot = 11;
        }
        
        return mSlot;
    }

    @Override
    public Cursor getSimContactCursor(int source) {
        String simAccountType = null;
        String selection;
        String[] selectionArrs;

        switch (source) {
            case 1:
                simAccountType = SIM_CARD_ONE_ACCOUNT_TYPE;
                selectionArrs = new String[] {
                         SIM_CARD_ONE_ACCOUNT_TYPE
                };
                break;
            case 2:
                simAccountType = SIM_CARD_TWO_ACCOUNT_TYPE;
                selectionArrs = new String[] {
                        SIM_CARD_TWO_ACCOUNT_TYPE
                };
                break;
            case 10:
                simAccountType = null;
                selectionArrs = new String[] {
                        SIM_CARD_ONE_ACCOUNT_TYPE, SIM_CARD_TWO_ACCOUNT_TYPE
                };
                break;
            default:
                simAccountType = SIM_CARD_ONE_ACCOUNT_TYPE;
                selectionArrs = new String[] {
                    SIM_CARD_ONE_ACCOUNT_TYPE
                };
                break;
        }
        if(simAccountType == null) {
            // The format strings have no placeholders; each ? is bound in order to selectionArrs.
            selection = String.format("(account_type=? or account_type=?)");
        } else {
           selection = String.format("(account_type=?)");
        }
        
        return ctx.getContentResolver().query(RawContacts.CONTENT_URI,
                null, selection, selectionArrs, null);
    }

    @Override
    public void importSimContacts(int simId) {
        ContactList2 array = loadSimContactList(simId);
        for (ContactRecord2 record : array) {
            actuallyImportOneSimContact(ctx.getContentResolver(), record.getDisplayName(), record.getPhoneNumber());
        }
    }

    @Override
    public ContactList2 loadSimContactList(int source) {

        Cursor cursor = null;
        ContactList2 list = new ContactList2();
        ContactRecord2 info = null;

        try {
            cursor = getSimContactCursor(source);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(PhoneLookup._ID));
                    info = new ContactRecord2();
                    // Stored negated; for example raw contact 42 becomes -42.
                    info.setContactId(-id);
                    info.setContactId(-id);

                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    if (TextUtils.isEmpty(name)) {
                        info.setDisplayName("未命名");
                    } else {
                        // Spaces are removed first, so 'A B' becomes 'AB', and the pinyin index is
                        // built from that result.
                        info.setDisplayName(name.replace(" ", ""));
                    }
                    info.setIndex(PinyinIndex.build(info.getDisplayName()));

                    // Phone rows are queried per raw contact, which costs one extra query for each
                    // contact.
                    Cursor tempCursor = ctx.getContentResolver().query(
                            Data.CONTENT_URI,
                            null,
                            Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE
                                    + "=?",
                            new String[] {
                                    "" + id,
                                    Phone.CONTENT_ITEM_TYPE
                            },
                            null);
                    if (tempCursor != null && tempCursor.getCount() > 0) {
                        while (tempCursor.moveToNext()) {
                            ActivatableItem item = new ActivatableItem();
                            String nubmer = tempCursor.getString(tempCursor
                                    .getColumnIndex(Phone.NUMBER));
                            int type = tempCursor.getInt(tempCursor
                                    .getColumnIndex(Phone.TYPE));
                            item.setValue(nubmer);
                            item.setType(type);
                            // Overwritten on each phone row, so the last row's number is the one
                            // importSimContacts uses.
                            info.setPhoneNumber(nubmer);
                            info.addPhone(item);
                            info.setAccountType("ACCOUNT_SIM_CONTACT");
                            info.setSourceId(source);
                        }
                    } else {
                        info.setAccountType("ACCOUNT_SIM_CONTACT");
                        info.setSourceId(source);
                    }
                    if(tempCursor != null) {
                        closeCursor(tempCursor);
                    }

                    list.add(info);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	closeCursor(cursor);
        }

        return list;
    }

    @Override
    public void closeCursor(Cursor cursor) {
        if(cursor != null) {
            try {
                cursor.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCurrentSimStatus() {

        boolean state1 = getSimCardOneStatus();
        boolean state2 = getSimCardTwoStatus();

        int simState = 24;
        if(state1 == true && state2 == false) {
            simState = 21;
        }
        else if(state2 == true && state1 == false) {
            simState = 22;
        }
        else if(state1 == true && state2 == true) {
            simState = 23;
        }
        return simState;
    }

    /*
     * Set sim info for msg databases, put the info from SIM card to DB
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int contentType,
            int simType) {

        if(simType == 1) {
            values.put(MMS_SIM_TYPE, contentType);
        }
        else if(simType == 2) {
            values.put(SMS_SIM_TYPE, contentType);
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int transportType) {
        int id = -1;

        if(transportType == 1) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
        }
        else if(transportType == 2) {
            id = cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
        }

        return id;
    }

    @Override
    public String[] builderProject(String[] src) {

        String[] dest = new String[src.length + 2];
        System.arraycopy(src, 0, dest, 0, src.length);
        int index = src.length;
        dest[index] = SMS_SIM_TYPE;
        index += 1;
        dest[index] = MMS_SIM_TYPE;

        return dest;
    }

    // Preferred data subscription saved before an MMS switch; static, so it is shared by every
    // instance.
    private static int defaultDataSlot;
    // Slot chosen for the current MMS, set by sendMms and read by checkNetWorker and the
    // network-feature methods.
    private int sim_card1;
    // -1 until hascard runs, which sets sms_card1 to 1 and sms_card2 to 2.
    private int sms_card1 = -1;
    private int sms_card2 = -1;

    @Override
    public boolean checkNetWorker(Object obj) {
        ConnectivityManager conn = (ConnectivityManager)mContext.getSystemService("connectivity");
        NetworkInfo info = null;
        try {
            if(sim_card1 == sms_card1) 
            {
                info = conn.getNetworkInfo(11);
            }
            if(sim_card1 == sms_card2) 
            {
                info = conn.getNetworkInfo(12);
            }
            if(info == null) { 
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return info.isAvailable();
    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager connMgr) {
        int result = -1;
        int type = getCurrentSimStatus();

        final String model = this.model;
        
        if(type == 23) {
            if(model.equals("HUAWEI ROCK-TL00")){
                ConnectivityManager cm = (ConnectivityManager) 
                        mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                // This branch uses a ConnectivityManager fetched from mContext rather than
                // connMgr.
                result = ((Integer)ReflectHelper.callDeclaredMethod(cm, "startUsingNetworkFeatureGemini", new Class[] {int.class,String.class,int.class}, new Object[] {0,"enableMMS",sim_card1}));
            } else if (model.equals("HUAWEI MT7-TL00") || model.equals("ALE-TL00")) {
            	// getSubId turns the slot into a subscription id, passed here as a string.
            	result = ((Integer)ReflectHelper.callDeclaredMethod(connMgr, "startUsingNetworkFeatureForSubscription", new Class[] {int.class,String.class,String.class}, new Object[] {0,"enableMMS",String.valueOf(getSubId(sim_card1))}));
            } else {
                if(connMgr != null) {
                    result = ConnectivityManagerStartUsingNetworkFeature(connMgr, ConnectivityManager.TYPE_MOBILE, "enableMMS");
                }
            }
        } else {
            if(connMgr != null) {
                result = ConnectivityManagerStartUsingNetworkFeature(connMgr, ConnectivityManager.TYPE_MOBILE, "enableMMS");
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
	private String getFeatureEnableMms(int sim) {
        Logger2.debug("su", "getFeatureEnableMms---->>" + sim);
        String feature = "";

        if (sim == 0) {
            feature = "enableMMS_sub1";
        } else if (sim == 1) {
            feature = "enableMMS_sub2";
        }

        return feature;
    }

	@Override
    public List<?> loadCallLogsAll() {
        return null;
    }
	
	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> arrayList) {
		Uri CALLS_URI = Calls.CONTENT_URI;
		String mSubId = "subscription_id";
	
    	if(model.equals("CHM-TL00") || model.equals("CHE-TL00")){
    		mSubId = "subscription";
    	} else {
    		mSubId = "subscription_id";
    	}

    	try {
	    	for (int i = 0; i < (arrayList.size()); i ++) {
	    		ExtendedCallRecord record = arrayList.get(i);
		    	ContentValues values = new ContentValues();
		    	values.put(Calls.NUMBER, record.getContact().getDisplayName());
		    	values.put(Calls.DATE, record.getDate());
		    	values.put(Calls.TYPE, record.getCallType());
		        values.put(Calls.DATE, record.getDate());
		        values.put(Calls.DURATION, record.getDuration());
		        values.put(Calls.CACHED_NAME, record.getContact().getNumber());
		        values.put(Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
		        values.put(Calls.CACHED_NUMBER_TYPE, record.getNumberType());
		        values.put(mSubId, record.getState() == 1 ? 0 : 1);
		        ctx.getContentResolver().insert(CALLS_URI, values);
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord>callRecords) {
		// Copies each record into the app's phone_intercept table with type_five set to 1 and the
		// slot state in str_five; null input is ignored.
		if (callRecords == null)
			return;

		for (int i = 0; i < callRecords.size(); i++) {
			ExtendedCallRecord record = callRecords.get(i);
			ContentValues values = new ContentValues();
			values.put(Calls.DATE, record.getDate());
			values.put(Calls.DURATION, record.getDuration());
			values.put(Calls.CACHED_NAME, record.getContact().getNumber());
			values.put(Calls.NUMBER, record.getContact().getDisplayName());
			values.put(Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
			values.put(Calls.CACHED_NUMBER_TYPE, record.getNumberType());
			values.put("raw_contact_id", record.getContact()
					.getContactId());
			values.put(Calls.TYPE, record.getCallType());
			values.put("raw_contact_id", record.getContact()
					.getContactId());
			values.put("type_five", 1);
			values.put("str_five", record.getState());

			SQLiteDatabase db = DatabaseHelper.getDatabase();
			db.insert("phone_intercept", null, values);
		}
	}
	
	@Override
	public void insertPhoneTypeForSms(Intent intent, final SmsMessage sms,
			ContentValues values) {

		Bundle bundle = null;
		bundle = intent.getExtras();
		Iterator<String> iterator = bundle.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key.equals("subscription")) {
				simslot = bundle.getInt(key);
				mms_card = simslot;

				break;
			}
		}
		values.put(SMS_SIM_TYPE, simslot);
	}
	
	@Override
	public void setPhoneTypeForSms(Intent intent, final SmsMessage sms) {

		try {
			Bundle bundles = intent.getExtras();
			Iterator<String> iterate = bundles.keySet().iterator();
			while (iterate.hasNext()) {
				String tmpKey = iterate.next();
				if (tmpKey.equals("subscription")) {
					simType = (Integer) bundles.get(tmpKey);
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public int getSimidByUri(Uri uri) {
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { SMS_SIM_TYPE }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			_simid = cursor.getInt(cursor.getColumnIndex(SMS_SIM_TYPE));
		}
		closeCursor(cursor);
		return _simid;
	}
	
	// Last SMS slot seen by setPhoneTypeForSms; -1 until one is seen.
	public static int simType = -1;
	
	@Override
	public void updateMmsComplete(Uri uri, int type) {
		ContentValues values = new ContentValues(1);
		values.put(SMS_SIM_TYPE, type);
		mContext.getContentResolver().update(uri, values, null, null);
	}
	
	// Last slot recorded by insertPhoneTypeForSms.
	public static int mms_card;

	@Override
	public void updateMms(Intent intent, Uri uri) {
		if (intent == null)
			return;
		ContentValues values = new ContentValues(1);
		Bundle bundle;
		int phoneType = -1;
		try {
			bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}

			phoneType = bundle.getInt("subscription", -1);
			values.put(SMS_SIM_TYPE, phoneType);
			mContext.getContentResolver().update(uri, values, null, null);
			Thread.sleep(1000);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		final String model = this.model;
        if(model.equals("HUAWEI ROCK-TL00") || model.equals("HUAWEI MT7-TL00") || model.equals("ALE-TL00")) {
        } else {
            defaultDataSlot = getDefaultDataSubscription(); 
            setPreferredDataSubscription(phoneType); 
        }
	}
	 
	// set current using subscription
	private void setPreferredDataSubscription(int subscription) {

		try {

			Class msimtelephonyCls = Class
					.forName("android.telephony.MSimTelephonyManager");

			Class[] getDefaultCls = new Class[0];
			Class[] tCls = new Class[1];
			tCls[0] = int.class;
			Object[] xParams = new Object[1];
			xParams[0] = subscription;
			Object msimTm = ReflectHelper.callStaticMethod(msimtelephonyCls,
					"getDefault", getDefaultCls, new Object[0]);
			ReflectHelper.callDeclaredMethod(msimTm,
					"setPreferredDataSubscription", tCls, xParams);

			Thread.sleep(1500);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// get current using subscription
	@Override
	public int getDefaultDataSubscription() {
		int data = -1;

		try {
			Class msimtelephonyCls = Class
					.forName("android.telephony.MSimTelephonyManager");

			Class[] getDefault = new Class[0];
			Class[] getPreferredDataSubscription = new Class[0];
			Object[] xParams = new Object[0];
			Object obj = ReflectHelper.callStaticMethod(msimtelephonyCls,
					"getDefault", getDefault, new Object[0]);
			data = (Integer) ReflectHelper.callDeclaredMethod(obj,
							"getPreferredDataSubscription",
							getPreferredDataSubscription, xParams);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
    public void stopUsingNetworkFeature(ConnectivityManager connMgr) {
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = getCurrentSimStatus();

        final String model = this.model;
        
        if(type == 23) {
            if(model.equals("HUAWEI ROCK-TL00")){
                ReflectHelper.callDeclaredMethod(cm, "stopUsingNetworkFeatureGemini", new Class[] {int.class,String.class,int.class}, new Object[] {0,"enableMMS",sim_card1});
            } else if (model.equals("HUAWEI MT7-TL00") || model.equals("ALE-TL00")) {
            	ReflectHelper.callDeclaredMethod(cm, "stopUsingNetworkFeatureForSubscription", new Class[] {int.class,String.class,String.class}, new Object[] {0,"enableMMS",String.valueOf(getSubId(sim_card1))});
            } else {
                if(cm != null) {
                    ConnectivityManagerStopUsingNetworkFeature(cm, ConnectivityManager.TYPE_MOBILE, "enableMMS");
                }
                setPreferredDataSubscription(defaultDataSlot);
            }
        } else {
            if(cm != null) {
                ConnectivityManagerStopUsingNetworkFeature(cm, ConnectivityManager.TYPE_MOBILE, "enableMMS");
            }
        }
    }

	
	// Both slot-column constants name the same sub_id column, so the SMS/MMS branches above read
	// and write one column.
	private static final String MMS_SIM_TYPE = "sub_id";
    private static final String SMS_SIM_TYPE = "sub_id";
	
	
	@SuppressLint("NewApi")
	private int getRealCardForMobileData() {
		long sub = 0;
		try {
			sub = android.provider.Settings.Global.getInt(
					mContext.getContentResolver(), getSimDataCallSubscription());
		} catch (Settings.SettingNotFoundException e) {
			// procedure in case the call subscription value can not be obtained
			Logger2.error(TAG,
					"Settings Exception reading values of " + e.getMessage());
		}

		int slot = getSlotId(sub);

		return slot;
	}
	

	// Returns the value of the hidden Settings.Global field MULTI_SIM_DATA_CALL_SUBSCRIPTION,
	// falling back to the literal key when the field cannot be read.
	private String getSimDataCallSubscription() {

		String MULTI_SIM_DATA_CALL_SUBSCRIPTION = "multi_sim_defaut_data_call";

		try {
			Class settingCls = Class
					.forName("android.provider.Settings$Global");
			Field callField = settingCls
					.getDeclaredField("MULTI_SIM_DATA_CALL_SUBSCRIPTION");
			callField.setAccessible(true);
			MULTI_SIM_DATA_CALL_SUBSCRIPTION = (String) callField
					.get(settingCls);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return MULTI_SIM_DATA_CALL_SUBSCRIPTION;
	}

	// Calls the static SubscriptionManager.getSlotId(long) reflectively; the receiver is ignored
	// for a static method, and any failure yields slot 0.
	private int getSlotId(long subid) {
		int slot = 0;
		try {
			Class subscriptionManagerClass = Class
					.forName("android.telephony.SubscriptionManager");

			Method getSlotIdMethod = subscriptionManagerClass
					.getMethod("getSlotId", new Class[] { long.class });
			getSlotIdMethod.setAccessible(true);
			slot = (Integer) getSlotIdMethod.invoke(subscriptionManagerClass, subid);


		} catch (Exception e) {
			e.printStackTrace();
		}
		return slot;
	}
	
	// Gets the singleton of the hidden subscription manager class through getInstance and passes
	// slotid to its setUserPrefDataSlotId; every failure is only logged.
	private void setUserPrefDataSlotId(int slotid) {
		try {
			Class subscriptionManagerClass = Class
					.forName("com.android.internal.telephony.HwSubscriptionManager");

			Method getInstanceMethod = subscriptionManagerClass.getMethod(
					"getInstance", new Class[] {});
			getInstanceMethod.setAccessible(true);
			Object object = getInstanceMethod.invoke(null);
			Method setUserPrefDataSlotIdMethod = subscriptionManagerClass
					.getMethod("setUserPrefDataSlotId",
							new Class[] { int.class });
			setUserPrefDataSlotIdMethod.setAccessible(true);
			setUserPrefDataSlotIdMethod.invoke(object, slotid);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
   	// Converts the slot with getSubId, sets the result through
   	// SubscriptionManager.setDefaultDataSubId(long), then blocks for 3 s; reflection failures are
   	// only logged.
   	private void setDefaultDataSubId(int defaultSlot) { 
   		try {
   			Class subscriptionManagerClass = Class
   					.forName("android.telephony.SubscriptionManager");

   			Method setDefaultDataSubIdMethod = subscriptionManagerClass
   					.getMethod("setDefaultDataSubId", new Class[] { long.class });

   			setDefaultDataSubIdMethod.setAccessible(true);

   			setDefaultDataSubIdMethod.invoke(subscriptionManagerClass,
   					getSubId(defaultSlot));
   			
   			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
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

	// Calls the static SubscriptionManager.getSubId(int), whose result is cast to a long array,
	// and returns its first element. A null or empty array, or any exception, returns 0.
	public long getSubId(int defaultSlot) {
		long id = 0L;
		try {
			Class subscriptionManagerClass = Class
					.forName("android.telephony.SubscriptionManager");

			Method getSubIdMethod = subscriptionManagerClass.getMethod(
					"getSubId", new Class[] { int.class });

			getSubIdMethod.setAccessible(true);

			long[] obj = (long[]) getSubIdMethod.invoke(subscriptionManagerClass,
					defaultSlot);
			
			if(obj != null && obj.length > 0) {
				id = obj[0];
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	@Override
	public void destroy() {
		
	}
}
