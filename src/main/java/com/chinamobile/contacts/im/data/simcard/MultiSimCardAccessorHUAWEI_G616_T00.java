/*
 * Adapts the app's dual-SIM layer to phones that expose per-slot telephony through reflection and
 * TelephonyManagerEx, picking a code path by comparing the device model string.
 * simCardChangedCallback refreshes the SIM presence flags and slot IDs through hascard, and those
 * fields then drive call placement, SMS routing, call-log slot tagging and network checks. MMS
 * setup is split across calls: sendMms stores the chosen slot in sim_card1 and the static
 * sim_card2, which checkNetWorker, startUsingNetworkFeature and stopUsingNetworkFeature read
 * later, so sendMms has to run first. Call logs are read from the system provider, grouped by
 * number, tagged with slot 1 or 2 and an intercept type, and can be copied to a private table and
 * restored from it.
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
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;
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
import com.mediatek.telephony.TelephonyManagerEx;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class MultiSimCardAccessorHUAWEI_G616_T00 extends MultiSimCardAccessor {

    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

    /**
     * Presence flags for the first and second slot; only hascard changes them, so both stay false
     * until a SIM change broadcast has been handled.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    private Context mContext;
	/**
	 * Slot order last passed to sendMms; checkNetWorker compares it with sim_slot_1 and
	 * sim_slot_2.
	 */
	private int sim_card1;
    /**
     * Zero-based slot index worked out by sendMms. It is static, so every instance shares it, and
     * the reflective start/stop network-feature calls pass it as their last argument.
     */
    public static int sim_card2;
    /**
     * Last value stored by startUsingNetworkFeature. It is static and keeps its old value when a
     * call does not assign it.
     */
    public static Integer result;
    /**
     * Slot identifiers that the constructor sets to 1 and 2 (swapped for one model) and that
     * hascard later replaces with the IDs returned by getIdBySlot.
     */
    private int sim_slot_1;
    private int sim_slot_2;
    private String model;
	/**
	 * Both SMS and MMS use the same column name, so setSimCardForMsg and getPhoneTypeByDb read and
	 * write "sim_id" whichever message type they get.
	 */
	private static final String SMS_SIM_TYPE = "sim_id";
    private static final String MMS_SIM_TYPE = "sim_id";

    public MultiSimCardAccessorHUAWEI_G616_T00(Context context) {
        super(context);
        mContext = context;

        // Adds both SIM-state broadcast actions to the inherited filter before reloadSimCardFilter
        // runs, so the receiver covers both.
        filter.addAction(MultiSimCardAccessorHUAWEI_G616_T00.ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(MultiSimCardAccessorHUAWEI_G616_T00.ACTION_LENOVO_A278T_SIM_STATE_EX);
        mAllthreadConversation = MmsUris.ThreadIdUris.conversations.buildUpon().appendQueryParameter(
                    "simple", "true").build();
        reloadSimCardFilter();
        model  = getModel();
        // For this one model string the slot IDs are swapped (slot 1 gets 2, slot 2 gets 1). Every
        // other model keeps the identity mapping until hascard overwrites both values.
        if(model.equals("HUAWEI G616-T00")){
        	sim_slot_2=1;
        	sim_slot_1=2;
        }else{
        	sim_slot_2=2;
        	sim_slot_1=1;
        }
    }

    @Override
    public boolean isDualModePhone() {
    	// The service lookup result is discarded, so the method always reports a dual-mode phone.
    	mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }
    
    @Override
    public void placeCallEx (String number, int simCardOrder) {

        if (TextUtils.isEmpty(number)) {

            Logger2.error(LOG_TAG, "ERROR PARAM");

            return;
        }

        // Each slot check runs only for its own order. An order other than 1 or 2 skips both
        // checks and is dialled as it is.
        if ((1 == simCardOrder) && (!getSimCardOneStatus())) {

            Logger2.error(LOG_TAG,
                         "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " +
                         getSimCardOneStatus());

            return;
        }

        if ((2 == simCardOrder) && (!getSimCardTwoStatus())) {

            Logger2.error(LOG_TAG,
                         "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " +
                         getSimCardTwoStatus());

            return;
        }

        Intent intent = new Intent(Intent.ACTION_CALL,
                                   Uri.fromParts("tel", number, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extra is zero-based while simCardOrder is one-based, so order 2 becomes slot extra
		// 1.
		intent.putExtra("com.android.phone.extra.slot", simCardOrder - 1);
        mContext.startActivity(intent);
    }
    
    /**
     * Calls TelephonyManager's setDefaultSim(Context, int, int) by reflection, with subId and
     * networkType in that order. Any failure, including the method being absent, is printed and
     * swallowed, so callers get no signal.
     */
    public void SetDefaultDataPhoneId(int subId, int networkType){
    	try{
    		TelephonyManager tmg = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    		Method setDefaultSim = tmg.getClass().getDeclaredMethod("setDefaultSim",new Class[]{Context.class, int.class, int.class});    		
    		setDefaultSim.invoke(tmg,new Object[]{mContext, subId, networkType});
    		
    	}catch(Exception e){
    		e.printStackTrace();    		
    	}    	
    }

    @Override
    public List<?> loadCallLogs(int beginning, int cnt) {

        // Returns one record per distinct normalized number, built from that number's newest row
        // because the query sorts by date descending. Older rows for the same number only bump its
        // count. cnt limits how many distinct numbers are collected, and a negative cnt means no
        // limit.
        long start = SystemClock.uptimeMillis();

        HashMap<Integer, Integer> interceptMapWithCallID = PhoneInterceptDBManager.getInterceptMapWithCallID();
        
    	// weightMap is inherited and rebuilt from scratch on each load, so weights reflect only
    	// the rows scanned in this call.
    	weightMap.clear();
        Map<String, CallRecord> extendedRecordMap = new HashMap<String, CallRecord>();
        
        Cursor cursor = null;
        int recordCount = 0;

        int numberColumn = -1;
        int dateColumn = -1;
        int durationColumn = -1;
        int typeColumn = -1;
        int contentColumn = -1;
        int callNumberTypeColumn = -1;
        int callNumberLabelColumn = -1;
        
        String simidColumnName = "simid";
        // Sim IDs that map a row to slot 1 or 2. One model stores a fixed 0/1 in a "subscription"
        // column; the others use "simid" and look the IDs up per slot, which gives -1 when the
        // lookup fails.
        int hw_simcardOneId = 0;
        int hw_simcardTwoId = 1;

		if(model.equals("HUAWEI G750-T00")){
			simidColumnName = "subscription";
			hw_simcardOneId = 0;
			hw_simcardTwoId = 1;
		}else{	
			hw_simcardOneId = getIdBySlot(0);
			hw_simcardTwoId = getIdBySlot(1);
		}
        
        try {
            String callLogSortOrder = "date desc";

            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
                    			null, callLogSortOrder);

            if ((null != cursor) && cursor.moveToFirst()) {
            	
                cursor.getColumnNames();
                cursor.getColumnIndex(CallLog.Calls._ID);
                numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION);
                typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                callNumberTypeColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                callNumberLabelColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                cursor.getInt(5);
                cursor.getInt(10);
                contentColumn = cursor.getColumnIndex("m_content");
				String subject = null;		
				String content = null;	

                // Because this is a do-while, the continue below jumps to the loop condition, so a
                // skipped message row still advances the cursor and does not count toward cnt.
                do {
					if(contentColumn != -1){
						content = cursor.getString(contentColumn);
						subject = cursor.getString(cursor.getColumnIndex("m_subject"));
					}
					// rows carrying message content are not calls
					if (content != null || subject != null) {
						continue;
					}

                    String phoneNumber = cursor.getString(numberColumn);
                    String normalizedPhoneNumber = CallLogQueryUtil.normalizeNumber(phoneNumber);

                    int callType = cursor.getInt(typeColumn);
                    if(!extendedRecordMap.containsKey(normalizedPhoneNumber)) {
                        ExtendedCallRecord displayCallRecord = new ExtendedCallRecord();
                        displayCallRecord.setSystemCallType(callType);
                        displayCallRecord.setNumber(phoneNumber);
                        displayCallRecord.setNumberLabel(cursor.getString(callNumberLabelColumn));
                        displayCallRecord.setNumberType(cursor.getInt(callNumberTypeColumn));
                        displayCallRecord.setDate(cursor.getLong(dateColumn));
						displayCallRecord.setDuration(cursor.getLong(durationColumn));
						
						// A row whose sim ID matches neither slot ID gets no state set, and the
						// record keeps the default state of ExtendedCallRecord.
						int calldealcardId = cursor.getInt(cursor.getColumnIndex(simidColumnName));
						if(calldealcardId == hw_simcardOneId){
							displayCallRecord.setState(1);
						}
						if(calldealcardId == hw_simcardTwoId){
							displayCallRecord.setState(2);
						}
						// A call whose _id appears in the intercept map is shown as type 105 when
						// it was incoming, missed or rejected. Intercepted outgoing calls keep
						// their system type.
						Integer interceptType = interceptMapWithCallID != null ? interceptMapWithCallID.get(cursor.getInt(cursor.getColumnIndex("_id"))) : null;
						if(interceptType != null){
							if(callType == Calls.INCOMING_TYPE || callType == Calls.MISSED_TYPE||callType == Calls.REJECTED_TYPE){
								displayCallRecord.setCallType(105);
							}else{
								displayCallRecord.setCallType(callType);
							}
						}else{
							displayCallRecord.setCallType(callType);
						}
						extendedRecordMap.put(normalizedPhoneNumber,displayCallRecord);
                        recordCount++;
                    }else{
						 extendedRecordMap.get(normalizedPhoneNumber).setCount();
                    }
					// Weights are keyed by the raw number, not the normalized one, and outgoing
					// calls count double. For example, an outgoing call followed by a missed call
					// from the same number gives 2 + 1 = 3.
					if(phoneNumber != null)
					{
						if(!weightMap.containsKey(phoneNumber)){
							switch (callType)
                            {
                                case Calls.INCOMING_TYPE:
								case Calls.MISSED_TYPE:
                                    weightMap.put(phoneNumber,1);
                                    break;
                                case Calls.OUTGOING_TYPE:
                                    weightMap.put(phoneNumber,2);
                                    break;
                                default:
                                    weightMap.put(phoneNumber,1);
                                    break;
                            }
						}else{
							int weight = 0;								
							if(weightMap != null){
								Integer w = weightMap.get(phoneNumber);
								if(w != null){
								weight = w;
							}
							}
							switch (callType)
                            {
                                case Calls.INCOMING_TYPE:
								case Calls.MISSED_TYPE:
                                    weightMap.put(phoneNumber,weight + 1);
                                    break;
                                case Calls.OUTGOING_TYPE:
                                    weightMap.put(phoneNumber,weight + 2);
                                    break;
                                default:
                                    weightMap.put(phoneNumber,weight + 1);
                                    break;
                            }								
						}
					}

					// Checked after the current row has been folded in, so the loop stops as soon
					// as the cnt-th distinct number has been created. Later rows for numbers
					// already in the map are not counted.
					if((recordCount >= cnt) && (cnt >=0))
					{
						break;
					}
                } while ((cnt < 0 || recordCount < cnt) && cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends the scan early but still returns what was grouped so far; the
            // cursor is closed in finally either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        List<CallRecord> records = new ArrayList<CallRecord>(extendedRecordMap.values());
        extendedRecordMap.clear();
        // The final order comes from the inherited callLogComparator, not from the query's date
        // order, because values() of a HashMap has no defined order.
        Collections.sort(records,callLogComparator);
        long durationMillis = SystemClock.uptimeMillis() - start;

        Logger2.error(null, "loadCalls:size=" + records.size() + ",durationMillis:" + durationMillis + "/ms");
        return records;
    }
	
	/**
	 * Calls the static getIdBySlot(Context, int) on Telephony$SIMInfo by reflection and parses its
	 * string form. It returns -1 when the class is missing or the result is null. A result that is
	 * not numeric throws NumberFormatException to the caller.
	 */
	private int getIdBySlot(int slotIdx){
		Class simcard;
		Object phonesimcardInfo;
		try {
			simcard = Class.forName("android.provider.Telephony$SIMInfo");
			phonesimcardInfo = ReflectHelper.callStaticMethod(simcard, "getIdBySlot", new Class[]{
			                                    	Context.class, int.class},
											new Object[]{mContext,slotIdx})	;
			if(phonesimcardInfo != null)
			{
				String str = phonesimcardInfo.toString();
				if(str != null) {
			return Integer.parseInt(str);
				}
			}
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}		
		return -1;
	}

    @Override
    protected Cursor getSimContactCursor(int simCardTypeFlag) {

        Cursor cursor = null;
        Uri simUri = null;

        // Order 1 and 2 map to the per-slot ADN URIs. Any other value reads the generic ADN URI.
        switch (simCardTypeFlag) {

        case 1:
            simUri = Uri.parse("content://icc/adn1");

            break;

        case 2:
            simUri = Uri.parse("content://icc/adn2");

            break;

        default:
            simUri = Uri.parse("content://icc/adn");
            break;
        }

        cursor = ctx.getContentResolver().query(simUri, null, null, null, null);

        return cursor;
    }

    @Override
    public void importSimContacts(int simCardTypeFlag) {

        Uri uriSIMADN = Uri.parse("content://icc/adn");

        // Unlike getSimContactCursor, every order other than 1 reads the second slot's ADN URI, so
        // the initial generic URI is never queried.
        switch (simCardTypeFlag) {

        case 1:
            uriSIMADN = Uri.parse("content://icc/adn1");

            break;

        default:
            uriSIMADN = Uri.parse("content://icc/adn2");

            break;
        }

        Cursor cursor = ctx.getContentResolver().query(uriSIMADN, null, null, null, null);

        ArrayList<ContentValues> valueList = new ArrayList<ContentValues>();

        if ((null != cursor) && cursor.moveToFirst()) {

            // 取得好友在通信录表中的Id
            int idColumn = cursor.getColumnIndex("_id");
            int nameColumn = cursor.getColumnIndex("name");
            int phoneColumn = cursor.getColumnIndex("number");

            do {
                // The try sits inside the loop, so a row that fails to read or import is logged
                // and the remaining rows still go through.
                try {
                    // 取得好友在通信录表中的Id
                    String contactId = cursor.getString(idColumn);

                    // 取得好友的姓名和电话号码
                    String nameValue = null;
                    String phoneValue = null;

                    nameValue = cursor.getString(nameColumn);

                    phoneValue = cursor.getString(phoneColumn);

                    actuallyImportOneSimContact(ctx.getContentResolver(), nameValue, phoneValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

            closeCursor(cursor);
        }
    }

    @Override
    public void sendSms(String destAddr, ArrayList<String> texts,
            String content, ArrayList<PendingIntent> pendIntentsSend,
            ArrayList<PendingIntent> pendIntentsDelivery, int simCardOrder) {
        // Only when both cards are present (status 23) is the message routed to a chosen slot
        // through reflection. With one or no card it goes through the default SmsManager without a
        // slot choice.
        if(getCurrentSimStatus() == 23){
            int simcardId = -1;

            // Maps the order to a zero-based index: an order equal to sim_slot_1 gives 0 and
            // anything else gives 1. With the default mapping, order 2 becomes index 1.
            if(simCardOrder == sim_slot_1){
                simcardId = 0;
            } else {
                simcardId = 1;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The validity period is read per slot from a key such as
            // "0_pref_key_sms_validity_period" and defaults to -1 when it was never stored.
            int VALIDITY_PERIOD = prefs.getInt(Long.toString(simcardId) +"_pref_key_sms_validity_period", -1);         
            
			Bundle bundle = new Bundle();
			bundle.putInt("validity_period", VALIDITY_PERIOD);
            
			
			if(model.equals("Lenovo P770")){
            	Class gemini;
				try {
	            	gemini = Class.forName("android.telephony.gemini.GeminiSmsManager");
	            	// Static per-slot send on the gemini manager class; a missing class is printed
	            	// and the message is not sent.
	            	ReflectHelper.callStaticMethod(gemini, "sendMultipartTextMessageWithExtraParamsGemini", 
	            			new Class[]{String.class, String.class, ArrayList.class, Bundle.class, int.class, java.util.ArrayList.class, java.util.ArrayList.class},
	            			new Object[]{destAddr, content, texts, bundle, simcardId, pendIntentsSend, pendIntentsDelivery});
	            } catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				Class gemini;
				try {
					gemini = Class.forName("com.mediatek.telephony.SmsManagerEx");
					Class[] intArgsClass = new Class[]{String.class, String.class, ArrayList.class,Bundle.class, ArrayList.class, ArrayList.class, int.class};
					Class[] intArgsClass1 = new Class[]{};
					Object[] intArgs = new Object[]{destAddr, content, texts, bundle,pendIntentsSend, pendIntentsDelivery, simcardId};
					// Fetches the instance from SmsManagerEx.getDefault() and calls its
					// extra-params multipart send. This argument order differs from the branch
					// above: the slot index comes last.
					Object SmsManagerEx = ReflectHelper.callStaticMethod(gemini,"getDefault",intArgsClass1, new Object[]{});
					ReflectHelper.callDeclaredMethod(SmsManagerEx,"sendMultipartTextMessageWithExtraParams",intArgsClass,intArgs);
				}catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
        }else{
            SmsManager.getDefault().sendMultipartTextMessage(destAddr, content, texts, pendIntentsSend, pendIntentsDelivery);
        }
    }
    
    @Override
    public void sendMms(SendReq sendRequest, int simCardOrder) {
    	// Only records the slot choice for the later network calls. sim_card2 becomes 0 or 1 for
    	// the matched models and stays at its previous static value for every other model.
    	sim_card1 = simCardOrder;
		if(model.equals("Lenovo P770") || model.equals("HUAWEI G700-T00")){
			// For this pair of models the order value 4 selects index 0 and any other value
			// selects index 1.
			if(sim_card1 == 4)
				sim_card2 = 0;
			else
				sim_card2 = 1;
		}else if(model.equals("Lenovo S820") || model.equals("HUAWEI G700-T00")){
			if(sim_card1 == sim_slot_1)
				sim_card2 = 0;
			else
				sim_card2 = 1;
		}
		else if(model.equals("HUAWEI G750-T00")){
			  // For this model the order goes straight to setDefaultSim and to the request's
			  // setPhoneId, both by reflection. Reflection failures are printed and the request is
			  // left unchanged.
			  try {
				  SetDefaultDataPhoneId(1,sim_card1);
				Method setPhoneId = sendRequest.getClass().getDeclaredMethod("setPhoneId", new Class[]{int.class});
				setPhoneId.invoke(sendRequest, new Object[]{sim_card1});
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
     * Returns every call row the query gives back for the number as a separate record, newest
     * first by the DATE DESC order, with no grouping by number. It returns null when nothing
     * matches or any step throws.
     */
    @Override
    public List<?> loadCallLogsByNumber(int cnt, String number) {
        List<ExtendedCallRecord> records = null;
        long start = SystemClock.uptimeMillis();
		String simidColumnName = "simid";
		int hw_simcardOneId = 0;
		int hw_simcardTwoId = 1;
		if(model.equals("HUAWEI G750-T00")){
			simidColumnName = "subscription";
			hw_simcardOneId = 0;
			hw_simcardTwoId = 1;
		}else{	
			hw_simcardOneId = getIdBySlot(0);
			hw_simcardTwoId = getIdBySlot(1);
		}
        try {
            int j = 0;
            int subject = 0;
            // The twelve projected columns are read back below by position (3 number, 4 type, 5
            // date, 10 sim ID, 11 _id), so inserting or reordering an entry here shifts every
            // index used in the loop. The array i is passed to CallLogQueryUtil.query alongside
            // it, one entry per column.
            String[] str = new String[12];
            str[j++] = CallLog.Calls.CACHED_NUMBER_LABEL;
            str[j++] = "suggest_text_1";
            str[j++] = "suggest_text_2";
            str[j++] = CallLog.Calls.NUMBER;
            str[j++] = CallLog.Calls.TYPE;// 4
            str[j++] = CallLog.Calls.DATE;// 5
            str[j++] = CallLog.Calls.CACHED_NUMBER_TYPE;// 6
            str[j++] = CallLog.Calls.CACHED_NAME;
            str[j++] = CallLog.Calls.NEW;// 8
            str[j++] = CallLog.Calls.DURATION;// 9
			str[j++] = simidColumnName;// 10
            str[j++] = CallLog.Calls._ID;// 11
            int i[] = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 };
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(CallLog.Calls.NUMBER).append(",?)");
			HashMap<Integer, Integer> interceptMapWithCallID = PhoneInterceptDBManager.getInterceptMapWithCallID();
            ArrayList<ArrayList<Object>> list = CallLogQueryUtil.query(
                    mContext.getContentResolver(),
                    CallLog.Calls.CONTENT_URI,
                    null,
                    stringbuilder.toString(),
                    (new String[] { number }),
                    (new StringBuilder()).append(CallLog.Calls.DATE).append(
                            " DESC").toString(), number,
                            CallLog.Calls.NUMBER, str, i);

            if ((list != null) && (list.size() > 0)) {
            	records = new ArrayList<ExtendedCallRecord>();
                // Walks the result list by index and exits through the size check at the top, so
                // an empty list never reaches this loop because of the guard above.
                do {
                    if (subject >= list.size())
                        break;

                    ArrayList<Object> arraylist1 = list.get(subject);
                    ExtendedCallRecord record = new ExtendedCallRecord();
                    record.setCallerId((Integer) arraylist1.get(11));
                    record.setNumber((String) arraylist1.get(3));
                    record.setNumberLabel((String) arraylist1.get(0));
                    record.setNumberType((Integer) arraylist1.get(6));
                    record.setDate((Long) arraylist1.get(5));
                    int callType = (Integer) arraylist1.get(4);
                    record.setSystemCallType(callType);
					int calldealcardId = (Integer) arraylist1.get(10);
					if(calldealcardId == hw_simcardOneId){
						record.setState(1);
					}
					if(calldealcardId == hw_simcardTwoId){
						record.setState(2);
					}
					// The same intercept rule as loadCallLogs, keyed by the row's _id read back at
					// index 11.
					Integer interceptType = interceptMapWithCallID != null ? interceptMapWithCallID.get((Integer) arraylist1.get(11)) : null;
					if(interceptType != null){
						if(callType == Calls.INCOMING_TYPE || callType == Calls.MISSED_TYPE||callType == Calls.REJECTED_TYPE){
							record.setCallType(105);
						}else{
							record.setCallType(callType);
						}
					}else{
						record.setCallType(callType);
					}
                    record.setDuration((Long)arraylist1.get(9));
                    records.add(record);
                    subject++;
                } while (true);
            }
        } catch (Exception exception) {
            Logger2.error(TAG, exception.toString());
        }
        return records;
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        // The base class handles the broadcast first, then both slots are re-queried by their
        // zero-based index.
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);

    }
  
    /**
     * Only the absent and ready states change the flag. Any other state, such as locked or not yet
     * ready, leaves the slot's previous flag in place.
     */
    private void hascard(int i){
    	int j = TelephonyManagerEx.getDefault().getSimState(i);
    	if(j == TelephonyManager.SIM_STATE_ABSENT){
				if(i == 0){
					mSimSlot1State = false;
				}
				if(i == 1){
					mSimSlot2State = false;						
				}
		}else if(j == TelephonyManager.SIM_STATE_READY){
				if(i == 0){
					mSimSlot1State = true;
				}
				if(i == 1){
					mSimSlot2State = true;						
				}
			}
		// Both slot IDs are refreshed on every call, replacing the constructor defaults. A failed
		// lookup stores -1.
		sim_slot_2 = getIdBySlot(1);
		sim_slot_1 = getIdBySlot(0);
    }
    @Override
    public int getPhoneTypeBySlot(int slot_ID) {
        // An out-of-range slot is only logged. Any value other than 2 falls through to sim_slot_1.
        if(slot_ID != 1 && slot_ID != 2){
            Logger2.error(LOG_TAG, "ERROR param");
        }
        
        return slot_ID == 2 ? sim_slot_2:sim_slot_1;
    }

    @Override
    public int getConversationPhoneType(Cursor cursor) {
        int phone = -1;
        try {
            // Rows whose transport_type is "sms" are read as SMS and all others as MMS. Because
            // both read the same "sim_id" column, the result is the same either way. Any
            // exception, including a missing column, gives -1.
            if(cursor.getString(cursor.getColumnIndexOrThrow("transport_type")).equals("sms")){
            	phone = getPhoneTypeByDb(cursor,1);
            }else{
            	phone = getPhoneTypeByDb(cursor,2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    @Override
    public int getSimCardType(Object phoneTypeObj) {
        // equals compares against the autoboxed Integer, so only an Integer with the same value
        // matches. A Long or String never does and falls through to 11.
        if(phoneTypeObj.equals(sim_slot_1)){
            return 1;
        }
        if(phoneTypeObj.equals(sim_slot_2)){
            return 2;
        }
        return 11;
    }

    @Override
    public ContactList2 loadSimContactList(int simCardOrder) {
        Cursor cursor = null;

        cursor = getSimContactCursor(simCardOrder);

        ContactList2 simContactList = new ContactList2();

        if (null != cursor) {
            try {
                // Gives each SIM contact a negative placeholder ID so it cannot collide with
                // stored contacts. Slot 1 counts down from -1001 (-1001, -1002, ...), and other
                // slots count down from -1.
                long fakeContactId = -1;
                if(simCardOrder == 1){
                    fakeContactId = -1001;
                }
                int colOfName = cursor.getColumnIndex("name");

                int colOfNumber = cursor.getColumnIndex("number");

                while (cursor.moveToNext()) {

                    String name = cursor.getString(colOfName);
                    String phoneNumber = cursor.getString(colOfNumber);

                    ContactRecord2 oneSimContact = new ContactRecord2();
                    oneSimContact.setContactId(fakeContactId);
                    oneSimContact.setRawContactId(fakeContactId);

                    if (TextUtils.isEmpty(name)) {
                        // Contacts with empty names get a fixed placeholder name. Other names have
                        // all spaces removed before the pinyin index is built from them.
                        oneSimContact.setDisplayName("未命名");
                    } else {
                        oneSimContact.setDisplayName(name.replace(" ", ""));
                    }

                    oneSimContact.setIndex(PinyinIndex.build(oneSimContact.getDisplayName()));

                    ActivatableItem activatableItem = new ActivatableItem();
                    activatableItem.setValue(phoneNumber);
                    oneSimContact.addPhone(activatableItem);

                    oneSimContact.setPhoneNumber(phoneNumber);
                    oneSimContact.setAccountType("ACCOUNT_SIM_CONTACT");

                    oneSimContact.setSimSlot(simCardOrder);

                    simContactList.add(oneSimContact);
                    fakeContactId --;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                closeCursor(cursor);
                throw t;
            }
        }
        closeCursor(cursor);

        return simContactList;
    }

    @Override
    public void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCurrentSimStatus() {
        /* 检测双卡的状态 */
        boolean isCardOneOK = getSimCardOneStatus();
        boolean isCardTwoOK = getSimCardTwoStatus();

        // Codes: 21 means only card one is present, 22 only card two, 23 both, and 24 neither.
        int currentSimStatus = 24;

        if (isCardOneOK && !isCardTwoOK) {
            currentSimStatus = 21;
        } else if (isCardTwoOK && !isCardOneOK) {
            currentSimStatus = 22;
        } else if (isCardOneOK && isCardTwoOK) {
            currentSimStatus = 23;
        }

        return currentSimStatus;
    }

    @Override
    public void setSimCardForMsg(ContentValues values, int which_simcard,
            int smsType) {
        // Any smsType other than 1 or 2 leaves values unchanged.
        if (smsType == 1) {
            values.put(SMS_SIM_TYPE, which_simcard);
        }else if (smsType == 2) {
            values.put(MMS_SIM_TYPE, which_simcard);
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int type) {
        return type == 1?cursor.getInt(cursor
                .getColumnIndexOrThrow(SMS_SIM_TYPE)):type == 2?cursor.getInt(cursor
                .getColumnIndexOrThrow(MMS_SIM_TYPE)):-1;
    }
    
    @Override
    public void destroy() {
    }

    @Override
    public String[] builderProject(String[] projection) {
        // Returns a copy that is two entries longer, with "sim_id" appended twice. An input of
        // length 3 becomes length 5 with the originals at indexes 0 to 2.
        String[] projectionNew = new String[projection.length + 2];
        System.arraycopy(projection,  0,  projectionNew,  0,  projection.length);
        projectionNew[projection.length] = "sim_id";
        projectionNew[projection.length + 1] = "sim_id";
        return projectionNew;
    }

    @Override
    public boolean checkNetWorker(Object obj) {
        // For this model the network is always reported usable without checking anything.
        if(model.equals("HUAWEI G700-T00")){
        	return true;
        }
        NetworkInfo is = null;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Relies on sim_card1 having been set by sendMms. An order matching neither slot ID
            // leaves is null, and the method returns false.
            if (sim_card1 == sim_slot_1) {
                is = connectivity.getNetworkInfo(11);
            }
            if (sim_card1 == sim_slot_2) {
                is = connectivity.getNetworkInfo(12);
            }
			if(is == null){
				return false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
        return is.isAvailable();
    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager connectivity) {
        // Both branches store the start result in the static result, which is returned.
        if (model.equals("HUAWEI G616-T00")) {
			if (connectivity != null) {
				result = ConnectivityManagerStartUsingNetworkFeature(connectivity,0,"enableMMS");
			}        	
		} else{
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			result = (Integer) ReflectHelper.callDeclaredMethod(connectivityManager,"startUsingNetworkFeatureGemini",new Class[]{int.class, String.class, int.class},new Object[]{0, "enableMMS",sim_card2});
		}
        return result;
    }
    
    @Override
    public void stopUsingNetworkFeature(ConnectivityManager connectivity) {
        // Mirrors startUsingNetworkFeature but with a different model test: these models stop
        // through the reflective Gemini call with sim_card2, and all others use the inherited
        // helper. The reflective call's return value is not used.
        if(model.equals("Lenovo S820") || model.equals("HUAWEI G700-T00")){
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			int ret = (Integer) ReflectHelper.callDeclaredMethod(connectivityManager, "stopUsingNetworkFeatureGemini", new Class[]{int.class, java.lang.String.class, int.class },new Object[]{0, "enableMMS",sim_card2});
		}else {
			if(connectivity != null){
				ConnectivityManagerStopUsingNetworkFeature(connectivity,0,"enableMMS");
			}	
		}	
		
	 }

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callLogList){
		if (callLogList == null) {
			return;
		}
		SQLiteDatabase db = null;
		ContentValues values = null;
		// Writes one row per record into the app's phone_intercept table. type_five is set to 1
		// and str_five holds the record's slot state, which privacySpaceCallLogRecoveryToSys later
		// maps back to a sim ID.
		for (int i = 0;i < callLogList.size(); i++) {
			ExtendedCallRecord record = callLogList.get(i);
			values = new ContentValues();
			values.put("date", record.getDate());
			values.put("duration", record.getDuration());
			values.put("name", record.getContact().getDisplayName());
			values.put("number", record.getContact().getNumber());
			values.put("numberlabel", record.getNumberLabel());
			values.put("numbertype", record.getNumberType());
			values.put("raw_contact_id", record.getContact().getRawContactId());
			values.put("type", record.getCallType());
			values.put("raw_contact_id", record.getContact().getRawContactId());
			values.put("type_five",1);
			values.put("str_five", record.getState());
			db = DatabaseHelper.getDatabase();
			// Goes through NBSSQLiteInstrumentation.insert when the database is a SQLiteDatabase,
			// and through the plain insert otherwise.
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert(db, "phone_intercept", null, values);
			}else db.insert("phone_intercept", null, values);
		}
	}
    
    @Override
    public void privacySpaceCallLogRecoveryToSys(
            ArrayList<ExtendedCallRecord> calllog) {
    	Logger2.error(TAG, "insertSystemCalls");
        Logger2.error("aaaaaa", "insertToSystemCalls");
		int simidColumn = 1;
        Uri inserturi = CallLog.Calls.CONTENT_URI;
        // The try wraps the whole loop, so an exception on one record abandons the remaining
        // records. Rows already inserted stay in the system call log.
        try {
            for (int i = 0; i < calllog.size(); i++) {
                ExtendedCallRecord record = calllog.get(i);

                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
                values.put(CallLog.Calls.DATE, record.getDate());
                values.put(CallLog.Calls.TYPE, record.getCallType());// 呼叫类型
                values.put(CallLog.Calls.DATE, record.getDate());
                values.put(CallLog.Calls.DURATION, record.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
                
				// Converts the stored slot state back into this model's sim ID. State 1 maps to
				// slot 1's ID and any other state to slot 2's. The G750 branch uses fixed 0/1, and
				// the default branch uses the current sim_slot values, so state 2 there writes
				// sim_slot_2.
				if(model.equals("HUAWEI G616-T00") || model.equals("Lenovo S820") || model.equals("HUAWEI G700-T00")){
					simidColumn = record.getState() == 1 ? getIdBySlot(0) : getIdBySlot(1);
				}else if(model.equals("HUAWEI G750-T00")){
					simidColumn = record.getState() == 1 ? 0 : 1;
				}else{
					simidColumn = record.getState() == 1 ? sim_slot_1 : sim_slot_2;
				}
				String columnTitle = "";

				// The column that receives the sim ID also depends on the model: "subscription",
				// "simid", or "sim_id" for every other model.
				if(model.equals("HUAWEI G750-T00")){
					columnTitle = "subscription";
				}
				else if(model.equals("Lenovo S820") || model.equals("HUAWEI G700-T00")){
					columnTitle = "simid";
				}else{
					columnTitle = "sim_id";
				}
				values.put(columnTitle, simidColumn);
                ctx.getContentResolver().insert(inserturi, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public List<?> loadCallLogsAll(){
        // Always returns null, so callers must handle a null list.
        return null;
    }   
}
