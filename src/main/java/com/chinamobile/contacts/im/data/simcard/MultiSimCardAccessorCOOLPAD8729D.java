/*
 * Implements the multi-SIM accessor for one dual-SIM handset family. It routes calls, SMS, MMS
 * data connections, SIM-contact reads and call-log queries to a slot numbered 1 or 2. Slot
 * readiness lives in two flags that simCardChangedCallback refreshes by asking a vendor telephony
 * class through reflection. getCurrentSimStatus folds those flags into a code (21, 22, 23 or 24),
 * and sendSms and the network-feature methods take the vendor dual-SIM paths only for 23. A
 * message's slot is kept in a network_type column reached through an item-info table, and static
 * fields carry slot choices from sendMms to the later network-feature calls.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds on MultiSimCardAccessor and uses its inherited ctx, model, weightMap, filter, TAG and
 * callLogComparator. The vendor classes and hidden platform methods are all reached through
 * ReflectHelper or java.lang.reflect.
 */
@NBSInstrumented
@SuppressWarnings("unchecked")
public class MultiSimCardAccessorCOOLPAD8729D extends MultiSimCardAccessor {
    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";

    /**
     * The constructor adds both actions to the inherited filter, so either broadcast name is
     * accepted for SIM state changes.
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    /**
     * Slots in this class are numbered 1 and 2, not from zero.
     */
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_1 = 1;
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 2;
    /**
     * Both constants name the same network_type column, so a message's slot is written and read
     * under one name whether it is SMS or MMS.
     */
    private static final String SMS_SIM_TYPE = "network_type"; 
    private static final String MMS_SIM_TYPE = "network_type"; 
    /**
     * Fallback SMS _id for getPhoneTypeByDb when it is given no cursor; it stays -1 until
     * something assigns it.
     */
    public static int smsID = -1;
    /**
     * Slot of the last MMS handed to sendMms. The dual-SIM branches of startUsingNetworkFeature
     * and stopUsingNetworkFeature use it when sss is -1.
     */
    public static int sim_card1;
    public static int mmsType;
    /**
     * One-shot slot override for the MMS network feature. When it is not -1 it wins over
     * sim_card1, and stopUsingNetworkFeature puts it back to -1.
     */
    public static int sss = -1;
    private String LENOVO_A278T_CALL_LOGS_TYPE = "phone_type";

    /**
     * Readiness flags for slots 1 and 2. They start false and only hascard changes them.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    private Context mContext;
    public MultiSimCardAccessorCOOLPAD8729D(Context ctx) {
        super(ctx);
        mContext = ctx;
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
        mAllthreadConversation=MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        // Runs after both actions are added, so the reloaded filter includes them.
        reloadSimCardFilter();
    }

    /**
     * 获取当前手机是否支持双卡 * @return boolean 
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports dual-SIM support unconditionally.
        return true;
    }

    /**指定卡槽拨号 */
    @Override
    public void placeCallEx(String phoneNumber, int slot) {
        // A null or empty number is logged and no call is placed.
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        // Slot 1 or 2 must be ready before dialing. Any other slot value skips these checks and
        // dials with no netmode extra.
        if (slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_1) {
            //卡1索引
            if (!getSimCardOneStatus()) {
                Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
                return;
            }
        } else if (slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
            //卡2索引 
            if (!getSimCardTwoStatus()) {
                Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
                return;
            }
        }
        try{ Uri uri=Uri.parse("tel:"+phoneNumber);
            Intent it=new Intent(Intent.ACTION_CALL,uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在非activity中调用，需要添加这个
            // Slot 2 sends netmode=nettype1 and slot 1 sends nettype2, the reverse of the slot
            // order.
            if(slot==2){
            	it.putExtra("netmode", "nettype1");	
            }else if(slot==1){
            	it.putExtra("netmode", "nettype2");
            }
            // Any failure to start the call activity, including a SecurityException for a missing
            // call permission, is logged and swallowed.
            mContext.startActivity(it);}catch(Exception e){ Logger2.error("ViewDemo: ", "OperatorCall()-"+e.toString()); }	
    }
    
    /**
     * Looks up getDefaultSim(Context, int) on the runtime TelephonyManager class.
     * getDeclaredMethod finds it only if that exact class declares it, and any failure leaves the
     * result at -1.
     */
    public int GetDefaultDataPhoneId(int whichType) {
        int whichCard = -1; 
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(
        	Context.TELEPHONY_SERVICE);
            Class[] params = {
        	Context.class, int.class
            };
            Method getDefaultSim;
            getDefaultSim = tm.getClass().getDeclaredMethod("getDefaultSim",params);
            whichCard = (Integer) getDefaultSim.invoke(tm, mContext, whichType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return whichCard; 
    }
    
    /**
     * Reflective counterpart that calls setDefaultSim(Context, int, int). If the method is absent
     * or throws, the error is printed and the call returns normally.
     */
    public void SetDefaultDataPhoneId(int whichType, int whichCard) {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(
        	Context.TELEPHONY_SERVICE);
            Class[] params = {
        	Context.class, int.class, int.class
            };
            Method setDefaultSim;
            setDefaultSim = tm.getClass().getDeclaredMethod("setDefaultSim",params);
            setDefaultSim.invoke(tm, mContext, whichType, whichCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Reads the system call log in its default order, newest first. It merges rows into one record
     * per normalized number and rebuilds weightMap scores along the way. number limits how many
     * distinct numbers are collected, and a negative number reads every row.
     */
    @Override
    public List<?> loadCallLogs(int start, int number) {
	long start_time = SystemClock.uptimeMillis();
        int count = 0;
        // Maps call-log _id to an intercept state. A call whose _id is present is marked as
        // intercepted below.
        HashMap<Integer, Integer> interceptCallIDMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // weightMap is rebuilt from scratch on every load, so the scores reflect only the rows
        // read this time.
        weightMap.clear();
        getModel();
        Uri callsUri = CallLog.Calls.CONTENT_URI;
        Cursor cur = null;
        Map<String, CallRecord> map = new HashMap<String, CallRecord>();
        
        try {
            cur = ctx.getContentResolver().query(callsUri, null, null, null,CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cur != null && cur.moveToFirst()) {
                Logger2.info("jjw", "cur != null && cur.moveToFirst()");
                String[] names = cur.getColumnNames();
                int id_ = cur.getColumnIndex("_id");
                int c_o = cur.getColumnIndex("number");
                int da = cur.getColumnIndex("date");
                int dura = cur.getColumnIndex("duration");
                int t = cur.getColumnIndex("type");
                int name_  = cur.getColumnIndex("name");
                int c_t = cur.getColumnIndex("numbertype");
                int c_l_ = cur.getColumnIndex("numberlabel");
                int sss = cur.getInt(5);
                int ssss = cur.getInt(10);
                String suggestText = null;
                String slot = null;
                // When the cursor has no m_content column, slot and suggestText both stay null and
                // every row is treated as a call.
                int  c_slot= cur.getColumnIndex("m_content");
                String call_number = "";
                while (true) {
                    if(c_slot!=-1){
                        slot = cur.getString(c_slot);
                        suggestText = cur.getString(cur.getColumnIndex("m_subject"));
                    }
                    // 带彩信内容或主题的记录不计入通话记录
                    if (slot == null && suggestText == null) {
                        call_number = cur.getString(c_o);
                        // Records are grouped by normalized number, so differently formatted
                        // copies of one number share a record. weightMap below is keyed by the raw
                        // number instead.
                        String key = CallLogQueryUtil.normalizeNumber(call_number);
                        int y = cur.getInt(t);//call type
                        //Construct CallRecord,have different call type
                        if (!map.containsKey(key)) {
                            ExtendedCallRecord r = new ExtendedCallRecord();
                            r.setSystemCallType(y);
                            r.setNumber(call_number);
                            r.setNumberLabel(cur.getString(c_l_));
                            r.setNumberType(cur.getInt(c_t));
                            r.setDate(cur.getLong(da));
                            r.setDuration(cur.getLong(dura));

                            // The carrier type is read by position from column 15. A value of 2
                            // gives state 2, and any other value gives state 1.
                            int carrierType = cur.getInt(15);
                            r.setState(carrierType == 2 ? 2 : 1);
                            Integer state = null;
                            if(interceptCallIDMap!=null){
				state = interceptCallIDMap.get(cur.getInt(cur.getColumnIndex("_id")));
                            }
                            // Intercepted incoming, missed or rejected calls get call type 105 in
                            // place of their system type. An intercepted outgoing call keeps its
                            // own type.
                            if (state != null
                                    && (y == CallLog.Calls.INCOMING_TYPE || y == CallLog.Calls.MISSED_TYPE || y==CallLog.Calls.REJECTED_TYPE)) {
                                r.setCallType(105);
                            } else {
                                r.setCallType(y);
                            }
                            map.put(key, r);
                            // count tracks distinct keys, not rows, and drives the limit check
                            // below.
                            count++;
                        } else {
                            CallRecord r = map.get(key);
                            r.setCount();
                        }
                        if (call_number != null) {
                            if (!weightMap.containsKey(call_number)) {
                                // An outgoing call adds 2 to a number's weight and every other
                                // type adds 1. For example, one outgoing and two incoming calls
                                // from the same number give 2 + 1 + 1 = 4.
                                switch (y) {
                                    case CallLog.Calls.INCOMING_TYPE:
						weightMap.put(call_number, 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(call_number, 2);
                                        break;
                                    case CallLog.Calls.MISSED_TYPE:
						weightMap.put(call_number, 1);
                                        break;
                                    default:
						weightMap.put(call_number, 1);
                                }
                            } else {
                                int weightOld = 0;
                                if (weightMap != null) {
                                    Integer p = weightMap.get(call_number);
                                    if (p != null)
                                        weightOld = p;
                                }
                                switch (y) {
                                    case CallLog.Calls.INCOMING_TYPE:
						weightMap.put(call_number, weightOld + 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(call_number, weightOld + 2);
                                        break;
                                    case CallLog.Calls.MISSED_TYPE:
						weightMap.put(call_number, weightOld + 1);
                                        break;
                                    default:
						weightMap.put(call_number, weightOld + 1);
                                }
                            }
                        }
                    }
                    // With number = 3, the loop stops right after the third distinct key is
                    // created, so later rows for earlier keys are not counted. With number < 0 it
                    // runs to the last row.
                    if (number < 0 || count < number) {
                        if (!cur.moveToNext()) {
                            break;
                        }
                    } else
                        break;
                }
            }
        } catch (Exception ex) {
            // An error keeps whatever records were gathered so far, and the finally block closes
            // the cursor either way.
            ex.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        // HashMap iteration order is arbitrary, so the records are copied out and ordered by the
        // inherited callLogComparator.
        ArrayList<CallRecord> callRecords = new ArrayList<CallRecord>(map.values()); 
        map.clear();
        Collections.sort(callRecords, callLogComparator);
        long duration = SystemClock.uptimeMillis() - start_time;
        Logger2.error(null, "loadCalls:size=" + callRecords.size()+",durationMillis:"+duration+"/ms");
        return callRecords;
    }

	@Override
	public List<?> loadCallLogsAll() {
		// Returns null instead of a list.
		return null;
	}

	@Override
	protected Cursor getSimContactCursor(int slot) {
        // Slot 2 reads the g-contacts account and every other slot reads c-contacts.
        String account_name = "c-contacts";
		if(slot == 2){ 
            account_name = "g-contacts";   
		}
        Uri uri = ContactsContract.Contacts.CONTENT_URI; 
		// The subquery keeps only contacts whose account has the card-contacts account type and
		// the slot's account name.
		String str = " account_id IN ( SELECT _id  FROM accounts  WHERE account_name='" + account_name + "' AND account_type='com.coolpad.card.contacts') ";
        return ctx.getContentResolver().query(uri, null, str, null, null);
	}

	/**
	 * 导入sim卡联系人
	 * @param slotid sim1=1 sim2=2
	 */
	@Override
	public void importSimContacts(int slotid) 
	{
		// Runs the same slot query as getSimContactCursor. Each row's display name and default_tel
		// go through the inherited actuallyImportOneSimContact.
		Logger2.info("jjw", "importSimContacts");
		
		String account_name = "c-contacts";
		if(slotid == 2){ 
            account_name = "g-contacts";   
		}
		
        Uri uri = ContactsContract.Contacts.CONTENT_URI; 
		String str = " account_id IN ( SELECT _id  FROM accounts  WHERE account_name='" + account_name + "' AND account_type='com.coolpad.card.contacts') ";
        Cursor cur = ctx.getContentResolver().query(uri, null, str, null, null);
        
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        if (cur != null && cur.moveToFirst())
		{
			int id = cur.getColumnIndex(ContactsContract.Contacts._ID);
			int name = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int phone_number = cur.getColumnIndex("default_tel");
			
			do 
			{
				// Each row has its own try, so one failing contact is printed and the remaining
				// rows still import.
				try 
				{ 
					cur.getString(id);
					String name2 = cur.getString(name);
					String number = cur.getString(phone_number);
					
					//插入联系人数据库
					actuallyImportOneSimContact(ctx.getContentResolver(), name2, number);
				} catch (Exception e) { 
					e.printStackTrace();
				}
			} while (cur.moveToNext());

			closeCursor(cur);
		}
	}
	
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> divideMessage,
    String scAddress, ArrayList<PendingIntent> sentIntents,ArrayList<PendingIntent> deliverySentIntents, int sim) {
        // 双卡均可用时走酷派双卡短信接口
        if (getCurrentSimStatus() == 23) {
            Class[] emptyClassArray = new Class[0];
            Class[] double_sim = {
                    String.class,String.class, ArrayList.class,ArrayList.class,
                    ArrayList.class,int.class
            };
            Object[] object = { destinationAddress,scAddress,divideMessage, 
                    sentIntents, deliverySentIntents, sim};
            try {
                final Class<?> cpSmsManagerClass = Class
                        .forName("com.zenlalio.android.telephony.CPSmsManager");
                final Object obj = ReflectHelper.callStaticMethod(cpSmsManagerClass,
                        "getDefault", emptyClassArray, new Object[0]);
                ReflectHelper.callDeclaredMethod(obj,
                        "sendDualMultipartTextMessage", double_sim, object);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Without both slots ready, the platform SmsManager sends the parts and the sim
            // argument is not used.
            final SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress,divideMessage, sentIntents,deliverySentIntents);

        }
    }
    
    @Override
    public void sendMms(SendReq sendReq, int slot) {
    	// Sends nothing itself and only records the slot. sendMms must therefore run before
    	// startUsingNetworkFeature for the slot to reach the dual-SIM feature request.
    	sim_card1 = slot;
        Logger2.info("aaaaaa", "sendMms: "+sim_card1);
    }

    @Override
    public void destroy() {
    	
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
	protected void simCardChangedCallback(Intent intent) 
	{
		// After the base handling, both slots are queried again, so every broadcast refreshes both
		// flags whichever slot it concerns.
		super.simCardChangedCallback(intent);
		
		hascard(1);
		hascard(2);
	}
	
	/**
	 * Asks the vendor telephony manager for the dual-SIM state of slot simid (1 or 2) and sets
	 * only that slot's flag. States 1 and 0 clear the flag and state 5 sets it.
	 */
	private void hascard(int simid)
	{
		int CP_SIM_STATE_NO_SIM = 1;
		int CP_SIM_STATE_READY = 5;
		
		Class[] emptyClassArray = new Class[0];
        Class[] params = new Class[]{int.class};
        Object[] paramsobj = new Object[] { simid };
        // state stays 0 when the vendor class is missing, which clears the flag below.
        int state = 0;
		
		try 
		{
            final Class<?> clazz = Class.forName("com.zenlalio.android.telephony.CPTelephonyManager");
            final Object obj = ReflectHelper.callStaticMethod(clazz,"getDefault", emptyClassArray, new Object[0]);
            state = (Integer)ReflectHelper.callDeclaredMethod(obj,"getDualSimState", params, paramsobj);
        } 
		catch (ClassNotFoundException e) 
		{
        	e.printStackTrace();
        }
		
		// Any state other than 0, 1 or 5 leaves the flag unchanged.
		if(state == CP_SIM_STATE_NO_SIM)
		{
			if(simid == 1)
			{
				mSimSlot1State = false;
			}
			
			if(simid == 2)
			{
				mSimSlot2State = false;
			}
		}
		else if(state == CP_SIM_STATE_READY)
		{
			if(simid == 1)
			{
				mSimSlot1State = true;
			}
			
			if(simid == 2)
			{
				mSimSlot2State = true;
			}
		}
		else if(state == 0)
		{
			if(simid == 1)
			{
				mSimSlot1State = false;
			}
			
			if(simid == 2)
			{
				mSimSlot2State = false;
			}
		}
	}

    @Override
    public int getPhoneTypeBySlot(int slotID) {
        // Slot 2 maps to 2. Slot 1 and any invalid value map to 1, and the invalid case only adds
        // a log line.
        int p = 1;
        if(slotID != LENOVO_A278T_IDENTIFY_SIM_SLOT_1 && slotID != LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        if (slotID == LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
            p = 2;
        }
        return p;
    }
    
    @Override
    public int getSimCardType(Object object) {
    	// An Integer 1 gives 1, an Integer 2 gives 2, and anything else gives 11. A Long 1 also
    	// gives 11, because Integer.equals matches only Integers, and a null argument throws
    	// NullPointerException.
    	int type = 11;
        if (object.equals(Integer.valueOf(LENOVO_A278T_IDENTIFY_SIM_SLOT_1))) {
            type = 1;
        } else if (object.equals(Integer.valueOf(LENOVO_A278T_IDENTIFY_SIM_SLOT_2))) {
            type = 2;
        }
        return type;
    }

    /** 获取会话对应的卡 */
    @Override
    public int getConversationPhoneType(Cursor cur) {
        // For this one model string, the card is reported as unknown (-1) without reading the
        // cursor.
        if (model.equals("Coolpad Y90")) {
            return -1;
        } else{
            try {
                // A transport_type of sms selects the SMS lookup and any other value selects the
                // MMS lookup. A missing column or a null value ends in the catch and yields -1.
                if (cur.getString(cur.getColumnIndexOrThrow("transport_type")).equals("sms"))
                    return getPhoneTypeByDb(cur, 1);
                else
                    return getPhoneTypeByDb(cur, 2);
            } catch (Exception e) {
		e.printStackTrace();
            }
            return -1;
        }
    }

    @Override
	public ContactList2 loadSimContactList(int simid) 
	{
		// Builds an in-memory list of one slot's card contacts. Each entry gets a negative id, a
		// display name with spaces removed and a pinyin index, and is tagged ACCOUNT_SIM_CONTACT
		// with the slot.
		Cursor cur = getSimContactCursor(simid);
       
        ContactList2 simContactList = new ContactList2();
        
        // A failed query returns an empty list, not null.
        if (cur == null) 
		{
            closeCursor(cur);
            return simContactList;
        }

        try 
		{
			// Ids count down per row: slot 1 gives -1001, -1002, ... and other slots give -1, -2,
			// .... The contact id and raw contact id share the value.
			int firstId = -1;
			if(simid == 1)
			{
				firstId = -1001;
			}
    		
			int nameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int numberColumn = cur.getColumnIndex("default_tel");
			
            // A fresh cursor sits before its first row, so moveToNext visits every row.
            while (cur.moveToNext()) 
			{
                String name = cur.getString(nameColumn);
                String number = cur.getString(numberColumn);

                ContactRecord2 rec = new ContactRecord2();
                long contactId = firstId;
                rec.setContactId(contactId);
                rec.setRawContactId(contactId);
                
                if(TextUtils.isEmpty(name))
                {
                	// Null or empty names get a fixed placeholder, so the pinyin index is never
                	// built from an empty name.
                	name = "\u672a\u547d\u540d";
                }
                
                //姓名去掉空格
                rec.setDisplayName(name.replace(" ", ""));
                
                // The index is built from the space-stripped name returned by getDisplayName, so
                // it matches what is shown.
                rec.setIndex(PinyinIndex.build(rec.getDisplayName()));
                
                // The number is stored both as a phone item and as the primary number. A null
                // default_tel is stored as it is.
                ActivatableItem item = new ActivatableItem();
                item.setValue(number);
                rec.addPhone(item);
                rec.setPhoneNumber(number);
                rec.setAccountType("ACCOUNT_SIM_CONTACT");
                rec.setSimSlot(simid);
                
                simContactList.add(rec);
                firstId--;
            }
        } 
		catch (Exception e) 
		{ 
            e.printStackTrace();
        }
		finally
        {
        	closeCursor(cur);
        }
		
        return simContactList;
    }

    @Override
    public void closeCursor(Cursor cur) {
        // Tolerates a null cursor and prints and swallows any error raised by close.
        if (cur != null) {
            try {
                cur.close();
            } catch (Exception e) { 
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCurrentSimStatus() {
    	// Slot 1 alone gives 21, slot 2 alone gives 22, both give 23 and neither gives 24. The
    	// dual-SIM branches in this class test for 23.
    	int simStatus = 24;
        boolean s1 = getSimCardOneStatus();
        boolean s2 = getSimCardTwoStatus();

        if (s1 == true && s2 == false) {
            simStatus = 21;
        } else if (s2 == true && s1 == false) {
            simStatus = 22;
        } else if (s1 == true && s2 == true) {
            simStatus = 23;
        } else {
            simStatus = 24;
        }
        return simStatus;
    }

    @Override
    public void setSimCardForMsg(ContentValues values, int bindType, int simIndex) {
        // Stores bindType under network_type only when simIndex is 1 or 2. Both slots write the
        // same column, and any other index leaves values untouched.
        if (simIndex == 1) { //卡槽从1开始 
            values.put(SMS_SIM_TYPE, bindType);
        } else if (simIndex == 2) {
            values.put(SMS_SIM_TYPE, bindType);
        }
    }

    @Override
    public List<?> loadCallLogsByNumber(int length,String number) {
        SystemClock.uptimeMillis();
        // Returns null, not an empty list, when nothing matches or the query throws. Otherwise it
        // returns one record per matching call-log row, in the default sort order.
        ArrayList<ExtendedCallRecord> callRecords = null;
        try{
        	HashMap<Integer, Integer> interceptCallIDMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        	// Each result row holds values in the order of the column-name array: index 3 is
        	// number, 4 type, 5 date, 9 duration, 10 moduletype and 11 _id. The parallel int array
        	// gives a code per column, and the Integer and Long casts below depend on those codes.
        	ArrayList<ArrayList<Object>>resultList = CallLogQueryUtil.query(mContext.getContentResolver(),
        			CallLog.Calls.CONTENT_URI, null, "number,?)",new String[]{number}, CallLog.Calls.DEFAULT_SORT_ORDER, number,"number",
        			new String[]{"numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date", "numbertype", "name", "new", "duration", "moduletype", "_id"},
        			new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
        	if(resultList!=null&&resultList.size()>0){
        		callRecords = new ArrayList<ExtendedCallRecord>();
        		for(ArrayList<Object>subList:resultList){
        			ExtendedCallRecord record = new ExtendedCallRecord();
        			record.setCallerId((Integer) subList.get(11));
        			record.setNumber((String) subList.get(3));
        			record.setNumberLabel((String) subList.get(0));
        			record.setNumberType((Integer) subList.get(6));
        			record.setDate((Long) subList.get(5));
        			
        			int callType = (Integer) subList.get(4);                    
        			record.setSystemCallType(callType);
        			
        			// A moduletype of 2 gives state 2 and any other value gives 1, the same rule
        			// loadCallLogs applies to its carrier column.
        			int carrierType = (Integer)subList.get(10);
        			record.setState(carrierType == 2 ? 2 : 1);
        			
        			Integer state  = null;
        			if(interceptCallIDMap!=null){
        				// The lookup key is the call's _id, read as an Integer, so it matches the
        				// Integer keys of the intercept map.
        				state = interceptCallIDMap.get(subList.get(11));
        			}
        			if (state != null && (callType == CallLog.Calls.INCOMING_TYPE  || callType == CallLog.Calls.MISSED_TYPE || callType==CallLog.Calls.REJECTED_TYPE)) {
        				record.setCallType(105);
        			} else {
        				record.setCallType(callType);
        			}
        			record.setDuration((Long) subList.get(9));
        			callRecords.add(record);
        		}
        	}
	}catch(Exception ex){ Logger2.error(TAG, ex.toString());}
        return callRecords;
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor,int systemType) {
    	Cursor cursorMessage = null;
    	Cursor cursorItemInfo = null;
        int id = -1;
        try {
	        if(systemType == 1){
	        	int msgID = -1;
	        	if(cursor != null){
	        		msgID = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
	        	}else{
	        		// With no cursor, the SMS lookup falls back to the static smsID, while the MMS
	        		// branch below keeps -1.
	        		msgID = smsID;
	        	}
	
	        	Uri iteminfo = Uri.parse("content://sms");
	        	cursorMessage = mContext.getContentResolver().query(iteminfo,
	                    new String[] { "itemInfoid" }, " _id = " + msgID, null, null);
	
	        	if (cursorMessage != null && cursorMessage.moveToFirst()) {
	        		int itemInfoId = cursorMessage.getInt(cursorMessage.getColumnIndexOrThrow("itemInfoid"));
	
	                    try {
	                        //通过iteminfoId查各项信息
	                		Uri smsConversationUri = Uri.parse("content://mms-sms/itemInfo");
	                		cursorItemInfo = mContext.getContentResolver().query(smsConversationUri,
	        		                    new String[] { SMS_SIM_TYPE }, " _id = " + itemInfoId, null, null);
	        		                
	        		        if (cursorItemInfo != null && cursorItemInfo.moveToFirst()) {
	        		            id = cursorItemInfo.getInt(cursorItemInfo.getColumnIndexOrThrow(SMS_SIM_TYPE));
	        		        }
	
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    } finally {
	                		// The inner cursor is closed here, and the outer cursor in the final
	                		// finally block.
	                		if (cursorItemInfo != null) {
	                			cursorItemInfo.close();
	                		}
	                    }
	            }
	        }else if(systemType == 2){
	        	int msgID = -1;
	        	if(cursor != null){
	        		msgID = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
	        	}
	        	Uri iteminfo = Uri.parse("content://mms");
	        	cursorMessage = mContext.getContentResolver().query(iteminfo,
	                    new String[] { "itemInfoid" }, " _id = " + msgID, null, null);
	        	if (cursorMessage != null && cursorMessage.moveToFirst()) {
	        		int itemInfoId = cursorMessage.getInt(cursorMessage.getColumnIndexOrThrow("itemInfoid"));
	        			try {
	        				//通过iteminfoId查各项信息
	        				Uri smsConversationUri = Uri.parse("content://mms-sms/itemInfo");
	        				cursorItemInfo = mContext.getContentResolver().query(smsConversationUri,
	        						new String[] { SMS_SIM_TYPE }, " _id = " + itemInfoId, null, null);
	
	        				if (cursorItemInfo != null && cursorItemInfo.moveToFirst()) {
	    		            id = cursorItemInfo.getInt(cursorItemInfo.getColumnIndexOrThrow(SMS_SIM_TYPE));
	    		        }
	
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        			} finally {
	        				if (cursorItemInfo != null) {
	        					cursorItemInfo.close();
	        				}
	        			}
	        		}
	        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (cursorMessage != null) {
        			cursorMessage.close();
    			}
    	}
        return id;
    }
    
    /*根据消息uri或id查询对应的itemInfoid*/
    @Override
    public int getCoolpadIteminfoId(Uri uri,int id) {
        String tableName = "content://sms";
        if (uri != null) {
            String str = uri.toString();
            // The parse runs outside the try block, so a non-numeric last segment throws
            // NumberFormatException to the caller.
            id = Integer.valueOf(str.substring(str.lastIndexOf("/") + 1,str.length()));
            if (str.contains("mms")) {
                tableName = "content://mms";
            }
        }
        Cursor cursor = null;
        try {
           
           cursor = mContext.getContentResolver().query(Uri.parse(tableName), new String[] { "itemInfoid" }," _id = ?", 
		new String[] { ("" + id) }, null);
           if (cursor != null && cursor.moveToFirst()) {
               return cursor.getInt(cursor.getColumnIndexOrThrow("itemInfoid"));
            }
        } catch (Exception e) { 
		e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns -1 when no row matches or the query throws.
        return -1;
    }
    
    @Override
    public void updateMms(Intent intent, Uri uri){
           //update SIM_TYPE  从1开始 
           ContentValues values = new ContentValues(1);
           if(intent == null){
               return;
            }
           try {
               Bundle bundle = intent.getExtras();
               if(bundle == null){
                   return;
            }
               // The int extra slot, defaulting to -1, is written into the network_type column of
               // the row at uri. A null intent or missing extras return before any update is made.
               int slot = bundle.getInt("slot",-1);
               values.put(MMS_SIM_TYPE, slot);
               mContext.getContentResolver().update(uri, values, null, null);
               Logger2.info("aaaaaa", "updateMms: "+slot);
           } catch (Throwable t) {
               t.printStackTrace();
            }
    }
    
    @Override
    public String[] builderProject(String[] project) {
        // Appends SMS_SIM_TYPE and then MMS_SIM_TYPE to the projection. For example, {_id, body}
        // becomes {_id, body, network_type, network_type}, and a null project throws
        // NullPointerException.
        String[] result = new String[project.length + 2];
        System.arraycopy(project, 0, result, 0, project.length);
        result[result.length - 2] = SMS_SIM_TYPE;
        result[result.length - 1] = MMS_SIM_TYPE;

        return result;
    }
    
    @Override
    public boolean checkNetWorker(Object object) {
        // Reports the network check as passed for any argument.
        return true;
    }
    
    @Override
    public int startUsingNetworkFeature(ConnectivityManager conMgr) {
        // Requests the enableMMS mobile feature. When both slots are ready, the hidden dual call
        // is told which slot to use: sss if set, otherwise sim_card1. A null manager returns -1.
        int type = -1;
        if (conMgr != null) {
            final String feature = "enableMMS";
            if (getCurrentSimStatus() == 23) {
                Method[] methods = conMgr.getClass().getMethods();
                Class[] dataFormat = new Class[] { int.class, int.class, String.class };
                int currentid = sim_card1;
                type = (Integer) ReflectHelper.callDeclaredMethod(conMgr,
                        "startUsingDualNetworkFeature", dataFormat, new Object[] { sss != -1 ? sss
                                : currentid, ConnectivityManager.TYPE_MOBILE, feature });
            } else {
                // Single-SIM and no-SIM states go through the inherited helper, which has no slot
                // argument.
                type = ConnectivityManagerStartUsingNetworkFeature(conMgr, ConnectivityManager.TYPE_MOBILE,feature);
            }
        }
        return type;
    }
    
    @Override
    public void stopUsingNetworkFeature(ConnectivityManager conMgr) {
        if (conMgr != null) {
            final String feature = "enableMMS";
            if (getCurrentSimStatus() == 23) {
                Method[] methods = conMgr.getClass().getMethods();
                Class[] dataFormat = new Class[] { int.class, int.class, String.class };
                int currentId = sim_card1;
                ReflectHelper
                        .callDeclaredMethod(conMgr, "stopUsingDualNetworkFeature", dataFormat,
                        new Object[] { sss != -1 ? sss : currentId,
                        ConnectivityManager.TYPE_MOBILE, feature });
            } else {
                ConnectivityManagerStopUsingNetworkFeature(conMgr,ConnectivityManager.TYPE_MOBILE, feature);
            }
            // Resetting sss here makes an override last for exactly one start/stop pair. A null
            // manager skips the reset.
            sss = -1;
        }
    }
    
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callLogList){
        // Writes each record back into the system call log. Because the try encloses the loop, an
        // exception on one record stops the records after it.
        Logger2.error(TAG, "insertSystemCalls");
        Uri contentUri = CallLog.Calls.CONTENT_URI;
        try {
            for(int i = 0 ; i < callLogList.size() ; i++){
                ExtendedCallRecord callLog = callLogList.get(i);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, callLog.getContact().getNumber());
                values.put(CallLog.Calls.DATE, callLog.getDate());
                values.put(CallLog.Calls.TYPE, callLog.getCallType());
                values.put(CallLog.Calls.DATE, callLog.getDate());
                values.put(CallLog.Calls.DURATION, callLog.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, callLog.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callLog.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, callLog.getNumberType());
                int moduleType = callLog.getState();

                // A stored state of 1 is written back as 0 and every other state as 2, which
                // the moduletype mapping used when loading reads back as the same card.
                if(moduleType == 1){
                    moduleType = 0;
                }else{
                    moduleType = 2;
                }
                // For one model string the mapped value goes into moduletype, and for all other
                // models into network_type.
                if(model.equals("Coolpad 8021D")){ values.put("moduletype", moduleType);} else{ values.put(SMS_SIM_TYPE, moduleType);}
               	ctx.getContentResolver().insert(contentUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 将通话记录写入隐私空间拦截表
     * @param infoList
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> infoList){
        // Copies each record into the phone_intercept table from DatabaseHelper, with type_five
        // set to 1 and the record's state in str_five. A null list does nothing.
        if (infoList == null) {
            return;
        }
        for (int i = 0 ; i < infoList.size() ; i++) {
            ExtendedCallRecord privacySpaceInfo = infoList.get(i);
            ContentValues values = new ContentValues();  
            values.put("date", privacySpaceInfo.getDate());
            values.put("duration", privacySpaceInfo.getDuration());
            values.put("name", privacySpaceInfo.getContact().getDisplayName());
            values.put("number", privacySpaceInfo.getContact().getNumber());
            values.put("numberlabel", privacySpaceInfo.getNumberLabel());
            values.put("numbertype", privacySpaceInfo.getNumberType());
            values.put("raw_contact_id", privacySpaceInfo.getContact().getRawContactId());
            values.put("type", privacySpaceInfo.getCallType());
            values.put("raw_contact_id", privacySpaceInfo.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", privacySpaceInfo.getState());
            // The database is fetched once per record, and the insert goes through
            // NBSSQLiteInstrumentation.insert in the instanceof branch.
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if(db instanceof SQLiteDatabase){
                NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "phone_intercept", null, values);
            }else{
                db.insert("phone_intercept", null, values);   
            }
       }
    }

}
