/*
 * Adapts the shared dual-SIM accessor to a phone that addresses SIMs by subscription id,
 * converting between 1-based card numbers, 0-based slot indexes and subscription ids through
 * hidden SubscriptionManager and TelephonyManager methods reached by reflection. Two readiness
 * flags, refreshed by simCardChangedCallback, are combined by getCurrentSimStatus into the codes
 * 21 to 24 that gate every dual-card path. Call logs, SIM phonebooks, messages and privacy-space
 * records are read and written through content providers and the app database, with each entry
 * tagged with a card through a sub_id or subscription_id column. An MMS on a chosen card runs in
 * order: sendMms or updateMms saves the current data slot and switches default data,
 * startUsingNetworkFeature starts the MMS feature, and stopUsingNetworkFeature switches data back.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentResolver;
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
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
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
import java.util.List;

/**
 * Device-specific subclass whose overrides are reached through the MultiSimCardAccessor API. Slot
 * state lives in instance fields, while the data-slot bookkeeping for MMS lives in static fields
 * shared by every instance.
 */
@NBSInstrumented
public class MultiSimCardAccessorLenovo5 extends MultiSimCardAccessor {
    
    private static final String LOG_TAG = "MultiSimCardAccessorLenovoK920";
    
    /**
     * Slot index that held mobile data before an MMS switch. It is captured by sendMms and
     * updateMms and restored by stopUsingNetworkFeature when both cards are ready.
     */
    private static int defaultDataSlot;
    /**
     * Slot index that mobile data was last switched to for an MMS, or -1 before any switch.
     */
    public static int destDataSlot = -1;
    private Context mContext;
    /**
     * Both message column names are the same sub_id column, so SMS and MMS rows store the sending
     * subscription id in one place.
     */
    private static final String SMS_SIM_TYPE = "sub_id";
    private static final String MMS_SIM_TYPE = "sub_id";
    public static int mms_card=0;

    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;
    
    /**
     * These two values are used both as 0-based slot indexes (hascard, checkNetWorker) and,
     * through sim_slot1 and sim_slot1 + 1, as the 1-based card numbers 1 and 2 (placeCallEx,
     * getPhoneTypeBySlot).
     */
    private static final int sim_slot1 = 1;
    private static final int sim_slot0 = 0;
    /**
     * Both are set to 1 and 2 on every hascard call, so they stay -1 only until the first SIM
     * state change.
     */
    private int sms_card1 = -1;
    private int sms_card2 = -1;
    /**
     * Slot index chosen for the current MMS. It is read by checkNetWorker and
     * startUsingNetworkFeature, and as an int field it starts at 0, not -1.
     */
    private int sim_card1;
    /**
     * Readiness of slot 0 and slot 1. Both start false, so getCurrentSimStatus reports 24 until
     * hascard has seen a READY state.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;

    public MultiSimCardAccessorLenovo5(Context cxt) {
        super(cxt);
        
        this.mContext = cxt;
        // The two SIM-state actions are added to the inherited filter so that state broadcasts
        // reach simCardChangedCallback.
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);

        // The simple=true query parameter is set on the thread URI for the conversation list
        // queries the base class runs.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    @Override
    public boolean isDualModePhone() {

        TelephonyManager manager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        return true;
    }

    @Override
    public void placeCallEx(String number, int slotId) {
        
        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        
        if (slotId == sim_slot1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }

        if (slotId == sim_slot1 + 1 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }
        
        try {
            // Example: slotId 2 passes the card-two readiness check and lands here as slot 1.
            // slotId 0 skips both checks and also lands on slot 1.
            int slotId2 = 0;
            if (slotId == 1) {
                slotId2 = 0;
            } else {
                slotId2 = 1;
            }

            ComponentName name = new ComponentName("com.android.phone","com.android.services.telephony.TelephonyConnectionService");

            // The account id for the telephony connection service is the decimal subscription id,
            // so the handle must carry the subscription, not the slot index.
            String slotIdStr = Long.toString(getSubIdBySlotForLong(slotId2));
            PhoneAccountHandle handle = new PhoneAccountHandle(name, slotIdStr);

            Intent intent= new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", number, null));      
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
            // NEW_TASK is needed because mContext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public long getSubIdBySlotForLong(int slotId) {
        long subId = 0;
        try {
            Class subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getSubId = subscriptionManagerClass.getMethod("getSubId", int.class);
            getSubId.setAccessible(true);
            long[] subIdByLong = (long[]) getSubId.invoke(subscriptionManagerClass, slotId);
            if (subIdByLong != null && subIdByLong.length > 0) {
                subId = subIdByLong[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subId;
    }

    @Override
    public List<?> loadCallLogs(int startOffset, int endOffset) {
        long startTime = SystemClock.uptimeMillis();
        HashMap<Integer, Integer> setInfo = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // weightMap is static and shared, so it is cleared first to keep scores from a previous
        // load from piling up.
        MultiSimCardAccessorLenovo5.weightMap.clear();
        getModel();
        HashMap<String, CallRecord> allCalls = new HashMap<String, CallRecord>();
        Cursor cursor = null;
        int flag;
        int Number = -1;
        int Date = -1;
        int Duration = -1;
        int Type = -1;
        int Name = -1;
        int numbertype = -1;
        int numberlabel = -1;
        int callerId = -1;
        int content = -1;
        int subject = -1;
        try {
            cursor = ctx.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, 
                    null, 
                    null, 
                    null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            // Column indexes are resolved once, before the loop, and reused for every row.
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) { 
                String[] columnNames = cursor.getColumnNames(); 
                callerId = cursor.getColumnIndex(CallLog.Calls._ID);
                Number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                Date = cursor.getColumnIndex(CallLog.Calls.DATE);
                Duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
                Type = cursor.getColumnIndex(CallLog.Calls.TYPE);
                Name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                numbertype = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                numberlabel = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                cursor.getInt(5);
                cursor.getInt(10);
                // m_content and m_subject are not standard call-log columns. When they exist, rows
                // with content in either one are skipped as not being plain calls.
                content = cursor.getColumnIndex("m_content");
                String mcontent = null;
                String httpname = null;
                flag = 0;
                do {
                    if (content != -1) {
                        mcontent = cursor.getString(content);
                        subject = cursor.getColumnIndex("m_subject");
                        httpname = cursor.getString(subject);
                    }

                    // Inside a do-while, continue jumps to the loop condition, so the cursor still
                    // advances past a skipped row and flag is not incremented.
                    if (mcontent != null || httpname != null) {
                        continue;
                    }

                    String number = cursor.getString(Number);
                    // Grouping uses the normalized number, so differently formatted versions of
                    // one number merge into a single record. The weightMap below is keyed by the
                    // raw number instead.
                    String normalizeNumber = CallLogQueryUtil.normalizeNumber(number);
                    int callType = cursor.getInt(Type);
                    if (!allCalls.containsKey(normalizeNumber)) {
                        ExtendedCallRecord call = new ExtendedCallRecord();
                        call.setSystemCallType(callType);
                        call.setNumber(number);
                        call.setNumberLabel(cursor.getString(numberlabel));
                        call.setNumberType(cursor.getInt(numbertype));
                        call.setDate(cursor.getLong(Date));
                        call.setDuration(cursor.getLong(Duration));
                        // The row's subscription id is mapped to a slot. Slot 1 becomes card state
                        // 2, and slot 0, or the 0 returned when the lookup fails, becomes card
                        // state 1.
                        long subID = cursor.getLong(cursor.getColumnIndex("subscription_id"));
                        call.setState(getSlotId(subID) == 1 ? 2 : 1);

                        int _id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                        Integer phone_blank = null;
                        if (setInfo != null) {
                            phone_blank = setInfo.get(_id);
                        }
                        // Incoming, missed or rejected calls whose row id appears in the intercept
                        // table are given the app's call type 105 in place of the system type.
                        // Other calls keep the system type.
                        if (phone_blank != null
                                && (callType == CallLog.Calls.INCOMING_TYPE
                                        || callType == CallLog.Calls.MISSED_TYPE
                                        || callType == CallLog.Calls.REJECTED_TYPE)) {
                            // intercepted incoming call
                            call.setCallType(105);
                        } else {
                            call.setCallType(callType);
                        }

                        allCalls.put(normalizeNumber, call);
                        // flag counts distinct numbers, not rows, so endOffset limits the number
                        // of list entries returned.
                        flag++;
                    } else {
                        CallRecord call = allCalls.get(normalizeNumber);
                        call.setCount();
                    }
                    if (number != null) {
                        // Weights favor outgoing calls: incoming, missed and any other type add 1,
                        // and outgoing adds 2. Example: a number with two outgoing calls and one
                        // missed call scores 2 + 2 + 1 = 5.
                        if (!weightMap.containsKey(number)) {
                            switch (callType) {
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
                            int valueTmp = 0;
                            Integer val = null;
                            if (weightMap != null && (val = weightMap.get(number)) != null) {
                                valueTmp = val;
                            }
                            switch (callType) {
                                case CallLog.Calls.INCOMING_TYPE:
                                case CallLog.Calls.MISSED_TYPE:
                                    weightMap.put(number, valueTmp + 1);
                                    break;
                                case CallLog.Calls.OUTGOING_TYPE:
                                    weightMap.put(number, valueTmp + 2);
                                    break;
                                default:
                                    weightMap.put(number, valueTmp + 1);
                                    break;
                            }
                        }
                    }
                } while ((endOffset < 0 || flag < endOffset) && cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // Records are copied out of the map before it is cleared, then sorted, because the
        // HashMap's iteration order follows no call ordering.
        ArrayList callsList = new ArrayList<CallRecord>(allCalls.values());
        allCalls.clear();
        Collections.sort(callsList, callLogComparator);
        long endTime = SystemClock.uptimeMillis();
        Logger2.error(null, "loadCalls:size=" + callsList.size() + ",durationMillis:" + (endTime - startTime) + "/ms");
        return callsList;
    
    }

    @Override
    @SuppressLint("NewApi")
    public Cursor getSimContactCursor(int simType) {
        Uri uri;
        switch (simType) {
            case 1:
                long subId = getSubIdBySlotForLong(0);
                String cardType = getIccCardType(subId);
                if ("USIM".equals(cardType)) {
                    uri = Uri.parse("content://icc/pbr/subId/" + String.valueOf(subId));
                } else {
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
                }
                break;
            case 2:

                long subId1 = getSubIdBySlotForLong(1);
                String cardType1 = getIccCardType(subId1);
                if ("USIM".equals(cardType1)) {
                    uri = Uri.parse("content://icc/pbr/subId/" + String.valueOf(subId1));
                } else {
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId1));
                }
                break;
            default:
                long subId2 = getSubIdBySlotForLong(0);
                String cardType2 = getIccCardType(subId2);
                if ("USIM".equals(cardType2)) {
                    uri = Uri.parse("content://icc/pbr/subId/" + String.valueOf(subId2));
                } else {
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId2));
                }
                break;
        }
        return ctx.getContentResolver().query(uri, null, null, null, null);
    }

    @Override
    public void importSimContacts(int simType) {
        ContactList2 importSimList = loadSimContactList(simType);
        for (ContactRecord2 contact : importSimList) {
            actuallyImportOneSimContact(ctx.getContentResolver(), contact.getDisplayName(), contact.getPhoneNumber());
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public ContactList2 loadSimContactList(int simType) {
        ContactList2 list = new ContactList2();
        Cursor cursor = null;
        try {
            cursor = getSimContactCursor(simType);
            long contactid = -1;
            if (simType == 1) {
                contactid = -1001;
            }
            int nameIdx = cursor.getColumnIndex("name");
            int phoneIdx = cursor.getColumnIndex("number");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIdx);
                String phoneNumber = cursor.getString(phoneIdx);
                ContactRecord2 contact = new ContactRecord2();
                contact.setContactId(contactid);
                contact.setRawContactId(contactid);
                // Empty names get a fixed placeholder. Other names have all spaces removed before
                // the pinyin index is built from them.
                if (TextUtils.isEmpty(name)) {
                    contact.setDisplayName("未命名");
                } else {
                    name = name.replace(" ", "");
                    contact.setDisplayName(name);
                }
                contact.setIndex(PinyinIndex.build(contact.getDisplayName()));
                ActivatableItem activatableItem = new ActivatableItem();
                activatableItem.setValue(phoneNumber);
                contact.addPhone(activatableItem);
                contact.setPhoneNumber(phoneNumber);
                contact.setAccountType("ACCOUNT_SIM_CONTACT");
                contact.setSimSlot(simType);
                list.add(contact);
                contactid--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }
    
    @Override
    public int getConversationPhoneType(Cursor charsetCursor) {
        int result = -1;
        try {
            String type = charsetCursor.getString(charsetCursor
                    .getColumnIndexOrThrow("transport_type"));
            if (type.equals("sms")) {
                result = getPhoneTypeByDb(charsetCursor, 1);
            } else 
                result = getPhoneTypeByDb(charsetCursor, 2);
        } catch (Exception e) {
            
        }

        return result;
    }
    
    /**
     * 根据手机类型发送短信
     */
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> text,
            String serviceCenter, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int phoneType) {

            // With both cards ready, the message goes through the SmsManager for phoneType's
            // subscription, or through the default SmsManager if that cannot be reached. Otherwise
            // it goes through the default SmsManager, whatever phoneType says.
            if (getCurrentSimStatus() == 23) {
                boolean sent = false;
                try {
                    Class smsManagerClass = Class.forName("android.telephony.SmsManager");
                    Method getSmsManagerForSubscriber = smsManagerClass.getMethod("getSmsManagerForSubscriber", long.class);
                    getSmsManagerForSubscriber.setAccessible(true);
                    long subId = getSubIdBySlotForLong(phoneType);
                    // getSmsManagerForSubscriber is static, so the Class object passed as the
                    // receiver is ignored by reflection.
                    Object smsManager = getSmsManagerForSubscriber.invoke(smsManagerClass, subId);
                    Method sendSms = smsManager.getClass().getMethod("sendMultipartTextMessage", new Class[] { String.class, 
                                    String.class, ArrayList.class, ArrayList.class, ArrayList.class });
                    sendSms.setAccessible(true);
                    sendSms.invoke(smsManager, new Object[] { destinationAddress, serviceCenter, text, sentIntents, deliveryIntents });
                    sent = true;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                if (!sent) {
                    SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, serviceCenter, text, sentIntents,
                            deliveryIntents);
                }
            } else {
                SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, serviceCenter, text, sentIntents,
                        deliveryIntents);
            }
    }

    @Override
    public void sendMms(SendReq req, int simCard) {
        this.sim_card1 = simCard;
        destDataSlot = simCard;
        int status = getCurrentSimStatus();
        if (simCard != -1 && status == 23) {
            defaultDataSlot = getRealCardForMobileData();
            setDefaultDataSubId(simCard);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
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
    
    @Override
    public List<?> loadCallLogsByNumber(int startOffset, String number) {
        long startTime = SystemClock.uptimeMillis();
        ArrayList<ExtendedCallRecord> values = null;
        ExtendedCallRecord callDetail = null;
        try {
            HashMap<Integer, Integer> setInfo = PhoneInterceptDBManager.getInterceptMapWithCallID();
            ArrayList<ArrayList<Object>> objs = CallLogQueryUtil.query(
                    this.mContext.getContentResolver(), 
                    CallLog.Calls.CONTENT_URI, 
                    null, 
                    "number,?)", 
                    new String[] {number},
                    CallLog.Calls.DEFAULT_SORT_ORDER, 
                    number, 
                    "number", 
                    new String[] {
                            CallLog.Calls.CACHED_NUMBER_LABEL,
                            SearchManager.SUGGEST_COLUMN_TEXT_1,
                            SearchManager.SUGGEST_COLUMN_TEXT_2,
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.TYPE,
                            CallLog.Calls.DATE,
                            CallLog.Calls.CACHED_NUMBER_TYPE,
                            CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.NEW, 
                            CallLog.Calls.DURATION,
                            "subscription_id",
                            CallLog.Calls._ID
                            }, 
                    new int[] {
                            0,
                            0,
                            0, 
                            0,
                            1,
                            2, 
                            1,
                            0, 
                            5,
                            2, 
                            1,
                            1
                            });
            if (objs != null && objs.size() > 0) {
                values = new ArrayList<ExtendedCallRecord>();
                for (ArrayList<Object> o : objs) {
                    callDetail = new ExtendedCallRecord();
                    callDetail.setCallerId((Integer) o.get(11));
                    callDetail.setNumber((String) o.get(3));
                    callDetail.setNumberLabel((String) o.get(0));
                    callDetail.setNumberType((Integer) o.get(6));
                    callDetail.setDate((Long) o.get(5));

                    int callType = (Integer) o.get(4);
                    callDetail.setSystemCallType(callType);
                    // The subscription id arrives as an Integer and is widened to long for
                    // getSlotId. Slot 1 becomes state 2, and anything else becomes state 1.
                    callDetail.setState(getSlotId(((Integer)o.get(10)).intValue()) == 1 ? 2: 1);

                    Integer phone_blank = null;
                    Integer id = (Integer) o.get(11);
                    if (setInfo != null) {
                        phone_blank = setInfo.get(id);
                    }

                    if (phone_blank != null
                            && (callType == CallLog.Calls.INCOMING_TYPE
                                    || callType == CallLog.Calls.MISSED_TYPE
                                    || callType == CallLog.Calls.REJECTED_TYPE)) {
                        // intercepted incoming call
                        callDetail.setCallType(105);
                    } else {
                        callDetail.setCallType(callType);
                    }

                    callDetail.setDuration((Long) o.get(9));
                    values.add(callDetail);
                }
            } else {
                values = null;
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return values;
    }
    
    @Override
    protected void simCardChangedCallback(Intent intent) {

        super.simCardChangedCallback(intent);
        hascard(sim_slot0);
        hascard(sim_slot1);
    
    }

    /**
     * Refreshes one slot's readiness flag through reflective
     * TelephonyManager.getDefault().getSimState(slot). Absent or unknown sets it false and READY
     * sets it true. Any other state, such as a locked SIM, leaves the previous value untouched.
     * Only ClassNotFoundException is caught here.
     */
    private void hascard(int slotId2) {

        
        sms_card1=1;
        sms_card2=2;
        int state = TelephonyManager.SIM_STATE_UNKNOWN;
        
        try{
            Class telClass = Class.forName("android.telephony.TelephonyManager");
            Class[] parameterTypes=new Class []{int.class};
            Object[] params=new Object[]{slotId2};
            Object telMgr = ReflectHelper.callStaticMethod(telClass, "getDefault", new Class[]{}, new Object[]{});
            state = (int) ReflectHelper.callDeclaredMethod(telMgr,"getSimState",parameterTypes,params);
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }

        if (state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN) {
            if (slotId2 == 0) {
                mSimSlot1State = false;
            }
            if (slotId2 == 1) {
                mSimSlot2State = false;
            }
        } else {
            if (state == TelephonyManager.SIM_STATE_READY) {
                if (slotId2 == 0) {
                    mSimSlot1State = true;
                }
                if (slotId2 == 1) {
                    mSimSlot2State = true;
                }
            }
        }

    }
    
    @Override
    public int getPhoneTypeBySlot(int slotId) {
        if (slotId != sim_slot1 && slotId != sim_slot1 + 1) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        int transfosTmoSlotId = 0;
        if (slotId == sim_slot1 + 1) {
            transfosTmoSlotId = 1;
        } else {
            transfosTmoSlotId = 0;
        }
        return transfosTmoSlotId;
    }
    
    @Override
    public int getSimCardType(Object simType) {
        if (simType.equals(new Integer(0))) {
            // 第一张卡
            return 1;
        } else if (simType.equals(new Integer(1))) {
            return 2;
        } else
            return 11;
    }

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

    @Override
    public int getCurrentSimStatus() {
        boolean simSlot1Ok;
        boolean simSlot2Ok;
        int status;

        simSlot1Ok = getSimCardOneStatus();
        simSlot2Ok = getSimCardTwoStatus();

        status = 24;
        if (simSlot1Ok && !simSlot2Ok) {
            status = 21;
        } else if (!simSlot1Ok && simSlot2Ok) {
            status = 22;
        } else if (simSlot1Ok && simSlot2Ok) {
            status = 23;
        }
        return status;
    }

    @Override
    public void setSimCardForMsg(ContentValues values, int phoneType, int msgType) {
        if (msgType == 1) {
            values.put(SMS_SIM_TYPE, getSubIdBySlotForLong(phoneType));
        } else if (msgType == 2) {
            values.put(MMS_SIM_TYPE, getSubIdBySlotForLong(phoneType));
        }
    }
    
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int type) {
        if (type == 1) {
            return getSlotId(cursor.getInt(cursor.getColumnIndexOrThrow("sub_id")));

        } else if (type == 2) {
            return getSlotId(cursor.getInt(cursor.getColumnIndexOrThrow("sub_id")));

        }
        return -1;
    }

    @Override
    public String[] builderProject(String[] projection) {
        int length = projection.length + 2;
        String[] nProjection = new String[length];
        System.arraycopy(projection, 0, nProjection, 0, projection.length);
        nProjection[projection.length] = MMS_SIM_TYPE;
        nProjection[projection.length + 1] = SMS_SIM_TYPE;
        return nProjection;
    }
    
    @Override
    public boolean checkNetWorker(Object networkInfo) {
        NetworkInfo info = null;
        try {
            ConnectivityManager mConnMgr = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // vendor MMS network types of the first and second card
            if (sim_card1 == sim_slot0)
                info = mConnMgr.getNetworkInfo(11);
            if (sim_card1 == sim_slot1)
                info = mConnMgr.getNetworkInfo(12);

            if (info == null) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return true;
        }
        return info.isAvailable();
    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager mConnMgr) {

        int status = getCurrentSimStatus();
        int result;
        if (sim_card1 != -1 && status == 23) {
            if (sim_card1 != defaultDataSlot
                    && getRealCardForMobileData() == defaultDataSlot) {
                return 1;
            }
        }

        if (mConnMgr != null) {
            result = ConnectivityManagerStartUsingNetworkFeature(mConnMgr, 0, "enableMMS");
        } else {
            result = -1;
        }

        return result;
    }
    
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> list) {

        if (list == null) {
            return;
        }
        ExtendedCallRecord detail;
        for (int i = 0; i < list.size(); i++) {
            detail = list.get(i);
            ContentValues values = new ContentValues();
            values.put("date", detail.getDate());
            values.put("duration", detail.getDuration());
            values.put("name", detail.getContact().getDisplayName());
            values.put("number", detail.getContact().getNumber());
            values.put("numberlabel", detail.getNumberLabel());
            values.put("numbertype", detail.getNumberType());
            values.put("raw_contact_id", detail.getContact().getRawContactId());
            values.put("type", detail.getCallType());
            values.put("raw_contact_id", detail.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", detail.getState());
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            // The instrumentation wrapper is used when the helper returns a real SQLiteDatabase;
            // the plain insert is the other branch.
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
            } else {
                db.insert("phone_intercept", null, values);
            }
        }
    
    }
    
    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage msg, ContentValues values) {
        long slotId = -1L;
        Object result;
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            if (key.equals("subscription")) {
                result = extras.get(key);
                slotId = ((Long) result).longValue();
                break;
            }
        }
        values.put(SMS_SIM_TYPE, slotId);
    }

    @Override
    public int getSimidByUri(Uri uri) {
        Cursor cursor = null;
        String[] bodyPj = new String[] {MMS_SIM_TYPE};
        ContentResolver cr = mContext.getContentResolver();
        cursor = cr.query(uri, bodyPj, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            _simid = cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE));
        }
        closeCursor(cursor);
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri uri, int result) {
        ContentResolver cr = mContext.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put(MMS_SIM_TYPE, result);
        cr.update(uri, values, null, null);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void updateMms(Intent intent, Uri uri) {
        Object result;
        long slotId = -1L;
        ContentValues values = new ContentValues(1);
        if (intent == null) {
            return;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    if (key.equals("subscription")) {
                        result = extras.get(key);
                        slotId = ((Long) result).longValue();
                        break;
                    }
                }
                values.put(MMS_SIM_TYPE, slotId);
                mContext.getContentResolver().update(uri, values, null, null);
                Thread.sleep(1000);
            } else {
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        defaultDataSlot = getRealCardForMobileData();
        // The slot derived here becomes both destDataSlot and sim_card1, so checkNetWorker and
        // startUsingNetworkFeature use the same slot as the data switch.
        destDataSlot = getSlotId(slotId);
        sim_card1 = destDataSlot;
        setDefaultDataSubId(destDataSlot);
        try {
            Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void stopUsingNetworkFeature(ConnectivityManager mConnMgr) {

        ConnectivityManager connectMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            ConnectivityManagerStopUsingNetworkFeature(connectMgr, 0, "enableMMS");
            if (getCurrentSimStatus() == 23) {
                setDefaultDataSubId(defaultDataSlot);
            }
        }
    
    }

    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }
    
    /**
     * Reflectively calls SubscriptionManager.getSlotId(long). Any failure yields 0, so an
     * unresolved subscription is treated as slot 0 by every caller.
     */
    private int getSlotId(long subId) {
        int id = 0;
        try {
            Class subScriptClass = Class.forName("android.telephony.SubscriptionManager");
            Method getSlotId = subScriptClass.getMethod("getSlotId", long.class);
            getSlotId.setAccessible(true);
            id = (int) getSlotId.invoke(subScriptClass, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Takes a slot index, not a subscription id, and converts it before calling the hidden static
     * setter. Reflection failures are printed and leave the data subscription unchanged.
     */
    private void setDefaultDataSubId(int slotId) {
        try {
            Class subScriptClass = Class.forName("android.telephony.SubscriptionManager");
            Method setDefaultDataSubId = subScriptClass.getMethod("setDefaultDataSubId", long.class);
            setDefaultDataSubId.setAccessible(true);
            long subId = getSubIdBySlotForLong(slotId);
            setDefaultDataSubId.invoke(subScriptClass, subId);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        } catch (IllegalArgumentException e4) {
            e4.printStackTrace();
        } catch (InvocationTargetException e5) {
            e5.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private int getRealCardForMobileData() {
        long mInt = 0;
        try {
            mInt = Settings.Global.getInt(mContext.getContentResolver(), getSimDataCallSubscription());
        } catch (Settings.SettingNotFoundException e) {
            Logger2.error(TAG, "Settings Exception reading values of " + e.getMessage());
        }
        return getSlotId(mInt);
    }

    /**
     * Reads the key name from the hidden Settings.Global constant and uses the literal only when
     * reflection fails.
     */
    private String getSimDataCallSubscription() {
        String result = "multi_sim_defaut_data_call";
        try {
            Class mSettingGlobal = Class.forName("android.provider.Settings$Global");
            Field mFildFiled = mSettingGlobal.getDeclaredField("MULTI_SIM_DATA_CALL_SUBSCRIPTION");
            mFildFiled.setAccessible(true);
            result = (String) mFildFiled.get(mSettingGlobal);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        } catch (IllegalArgumentException e4) {
            e4.printStackTrace();
        }
        return result;
    }

    @Override
    public void privacySpaceCallLogRecoveryToSys(final ArrayList<ExtendedCallRecord> list) {
        final Uri insertUri = CallLog.Calls.CONTENT_URI;
        try {
            ExtendedCallRecord callDetail;
            for (int i = 0; i < list.size(); i++) {
                callDetail = list.get(i);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, callDetail.getContact().getNumber());
                values.put(CallLog.Calls.DATE, callDetail.getDate());
                values.put(CallLog.Calls.TYPE, callDetail.getCallType());
                values.put(CallLog.Calls.DATE, callDetail.getDate());
                values.put(CallLog.Calls.DURATION, callDetail.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, callDetail.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callDetail.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, callDetail.getNumberType());
                values.put("subscription_id", getSubIdBySlotForLong(callDetail.getState() - 1));
                ctx.getContentResolver().insert(insertUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The subscription is not consulted; "SIM" is returned for every card, which makes
     * getSimContactCursor choose the adn path.
     */
    private String getIccCardType(long subId) {
        return "SIM";
    }

    @Override
    public void destroy() {
    
    }
}
