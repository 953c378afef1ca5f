/*
 * Runs calls, SMS and MMS tagging, SIM phonebook reads and call-log loading on a dual-SIM handset.
 * Callers number the cards 1 and 2; the code turns these into slot indexes 0 and 1 and then into
 * subscription ids. The SIM-state broadcasts added to the inherited filter reach
 * simCardChangedCallback, which refreshes the two presence flags through hascard.
 * getCurrentSimStatus turns those flags into the 21–24 codes that getSubIdBySlot and sendMms use
 * to force the only present card. sendMms and updateMms set sim_card1, and checkNetWorker and
 * newRequest read it to pick the card whose MMS data network is requested. A held network stays in
 * place until releaseRequest runs or the network is lost, and then the next newRequest registers
 * afresh.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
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
import java.util.Set;

/**
 * Accessor for dual-SIM handsets that addresses each card by its subscription id. Slots are 0 and
 * 1 internally, while callers pass 1 and 2 for card one and card two.
 */
@NBSInstrumented
public class MultiSimCardAccessorNOAIN_MATE10_Pro extends MultiSimCardAccessor {

    /**
     * Both actions are added to the inherited intent filter in the constructor. The first is the
     * platform's standard SIM-state broadcast.
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

    private static final String LOG_TAG = "MultiSimCardAccessorNOAIN_MATE10_Pro";
    /**
     * These zero-based indexes are what hascard and the platform slot APIs take. placeCallEx and
     * getSimContactCursor receive 1 and 2 from callers and convert them to these indexes.
     */
    private static final int SIM_SLOT_1 = 0;
    private static final int SIM_SLOT_2 = 1;

    public static int mms_card;
    public static long sim_card2;

    /**
     * setSimCardForMsg, updateMms, updateMmsComplete and insertPhoneTypeForSms write this column
     * name. getPhoneTypeByDb and getSimidByUri read it, and builderProject appends it to
     * projections. SMS and MMS use the same name here.
     */
    private String SMS_SIM_TYPE = "sub_id";
    private String MMS_SIM_TYPE = "sub_id";
    /**
     * Six candidate names are added in the constructor. getPhoneTypeByDb uses the size of this
     * list as the bound of its read loop.
     */
    private ArrayList<String> SMS_SIM_TYPES = new ArrayList<String>();

    /**
     * Presence flags for slot indexes 0 and 1. Only hascard writes them, and they are read through
     * getSimCardOneStatus and getSimCardTwoStatus. Like any boolean field, they default to false.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;

    public MultiSimCardAccessorNOAIN_MATE10_Pro(Context context) {
        super(context);
        // The code below uses this field for telephony, connectivity and MMS work. The call-log
        // and SIM-contact code uses the inherited ctx instead.
        mContext = context;

        // Candidate names for the SMS subscription column.
        SMS_SIM_TYPES.add("sim_id");

        SMS_SIM_TYPES.add("sub_id");
        SMS_SIM_TYPES.add("sim_slot");

        SMS_SIM_TYPES.add("network_type");

        SMS_SIM_TYPES.add("phone_type");

        SMS_SIM_TYPES.add("phone_id");

        // Both broadcasts feed simCardChangedCallback, which keeps the slot flags current.
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);

        // Conversation threads are queried with simple=true.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI
                .buildUpon().appendQueryParameter("simple", "true").build();

        // Must run after the actions above have been added to the filter.
        reloadSimCardFilter();
    }

    @Override
    public boolean isDualModePhone() {
        // Always reports dual mode, whatever the telephony service says.
        TelephonyManager tManager =
                (TelephonyManager) mContext.getSystemService(
                        Context.TELEPHONY_SERVICE);
        return true;
    }

    /**
     * state 1 needs card one present and state 2 needs card two; a missing card is logged and the
     * call is dropped. Any other state skips both checks and reaches the try block, where it
     * selects slot index 1. For example, state 3 dials on the second slot.
     */
    @Override
    public void placeCallEx(String to, int state) {
        // A null or empty number is refused before any card check.
        if (TextUtils.isEmpty(to)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        if (state == 1) {
            if(this.getSimCardOneStatus() == false) {
                Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
                        + this.getSimCardOneStatus());
                return;
            }
        } else if (state == 2) {
            if(this.getSimCardTwoStatus() == false) {
                Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                        + this.getSimCardTwoStatus());
                return;
            }
        }

        try {
            int intSimSlot;

            if (state == 1) {
                intSimSlot = SIM_SLOT_1;
            } else {
                intSimSlot = SIM_SLOT_2;
            }

            ComponentName serviceComp = new ComponentName("com.android.services.telephony","com.android.services.telephony.TelephonyConnectionService");
            // getPhoneAccountHandle is inherited. The handle it returns goes into
            // EXTRA_PHONE_ACCOUNT_HANDLE so the system places the call on that slot's account.
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an activity.
            PhoneAccountHandle accountHandle = getPhoneAccountHandle(intSimSlot);
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", to, null));
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a slot index (0 or 1) to its active subscription id. When exactly one card is present,
     * that card's slot is used whatever the caller asked for. For example, with status 22 (only
     * card two), a request for slot 0 queries slot 1. Returns -1 when the slot has no active
     * subscription.
     */
    @Override
    public int getSubIdBySlot(int slot) {
        // slot is a zero-based index here. placeCallEx and getSimContactCursor convert their 1/2
        // numbering before calling. With status 23 or 24, the requested slot is used as given.
        int slotId = slot;
        int simStatus = getCurrentSimStatus();
        // 21 means only card one is present and 22 means only card two; see getCurrentSimStatus.
        if (simStatus == 21) {
            slotId = 0;
        } else if (simStatus == 22) {
            slotId = 1;
        }

        // Callers such as getSimContactCursor test for -1 to detect an empty slot. sendSms and
        // setSimCardForMsg pass it on unchanged.
        int subId = -1;
        SubscriptionInfo info = SubscriptionManager.from(mContext)
                .getActiveSubscriptionInfoForSimSlotIndex(slotId);
        if (info != null) {
            subId = info.getSubscriptionId();
        }
        return subId;
    }

    /**
     * Builds one entry per normalized number. Only the first row seen for a number is kept, and
     * each later row only bumps that entry's count. Because count grows per distinct number, limit
     * caps the number of entries, not rows. A negative limit reads everything.
     */
    @Override
    public List<?> loadCallLogs(int offset, int limit) {
        // Start time for the duration that is logged after sorting.
        long beginTimeMillis = SystemClock.uptimeMillis();
        // The map is keyed by the call-log row _id. A null map means that no row is treated as
        // intercepted.
        HashMap<Integer,Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // weightMap is rebuilt from scratch on every load. Each row adds 2 for call type 2 and 1
        // for any other type. For example, two type-2 calls and one type-1 call to the same number
        // give 2+2+1 = 5.
        weightMap.clear();
        getModel();
        HashMap<String,CallRecord> hashMap = new HashMap<String,CallRecord>();
        Cursor cursor=null;
        try{
            int count=0;
            // The whole call log is queried in the provider's default order, newest first. The
            // limit is applied while iterating, not in the query.
            cursor = ctx.getContentResolver().query(
                    Calls.CONTENT_URI, null, null, null, Calls.DEFAULT_SORT_ORDER);
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                String[] name=cursor.getColumnNames();
                int calllogColId=cursor.getColumnIndex("_id");
                int positionNumber = cursor.getColumnIndex(Calls.NUMBER);
                int positionDate = cursor.getColumnIndex(Calls.DATE);
                int positionDuration = cursor.getColumnIndex(Calls.DURATION);
                int positionType = cursor.getColumnIndex(Calls.TYPE);
                int positionCachedName = cursor.getColumnIndex(Calls.CACHED_NAME);
                int positionNumberType = cursor.getColumnIndex(Calls.CACHED_NUMBER_TYPE);
                int positionNumberLabel = cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL);
                int positionIsExist1 = cursor.getInt(5);
                int positionIsExist2 = cursor.getInt(10);
                // m_content is optional. When it is absent, mMSContent and mMSSubject stay null
                // for every row and no row is skipped.
                int positionContent = cursor.getColumnIndex("m_content");
                String mMSContent = null;
                String mMSSubject = null;
                do {
                    if(positionContent != -1){
                        mMSContent = cursor.getString(positionContent);
                        mMSSubject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    // Rows carrying message content or a subject are skipped, so they add neither
                    // an entry nor weight.
                    if(mMSContent != null || mMSSubject != null){
                        // Inside a do-while, continue jumps to the loop condition. A skipped row
                        // still advances the cursor but does not raise count.
                        continue;
                    }
                    String number = cursor.getString(positionNumber);
                    // Grouping uses the normalized number, but weightMap below is keyed on the raw
                    // number. Two spellings of one number therefore share an entry but build
                    // separate weights.
                    String normalizedNumber = CallLogQueryUtil.normalizeNumber(number);
                    int callType = cursor.getInt(positionType);


                    // Because rows arrive newest first, the entry kept for each number takes its
                    // date, duration, card and type from that number's latest call.
                    if (!hashMap.containsKey(normalizedNumber)) {
                        ExtendedCallRecord item = new ExtendedCallRecord();
                        item.setSystemCallType(callType);
                        item.setNumber(number);
                        item.setNumberLabel(cursor.getString(positionNumberLabel));
                        item.setNumberType(cursor.getInt(positionNumberType));
                        item.setDate(cursor.getLong(positionDate));
                        item.setDuration(cursor.getLong(positionDuration));
                        // getSlotId returns 1 for the second card. That maps to state 2, and
                        // everything else maps to state 1.
                        item.setState(getSlotId("subscription_id", cursor) == 1? 2 : 1);

                        int newCallType = 1;
                        Integer curInterCallLogID = interceptMap == null?null:interceptMap.get(cursor.getInt(calllogColId));

                        // Intercepted calls of type 1, 3 or 5 are shown as type 105. Other
                        // intercepted types keep their own type. The raw type is stored separately
                        // through setSystemCallType.
                        if(curInterCallLogID!=null){    //本来就被拦截的 不能显示
                            if(callType==1||callType==3||callType==5){
                                newCallType = 105;
                                item.setCallType(newCallType);
                            }else {
                                item.setCallType(callType);
                            }
                        }
                        else{
                            item.setCallType(callType);
                        }

                        hashMap.put(normalizedNumber, item);
                        count += 1;
                    } else {
                        CallRecord callRecord = hashMap.get(normalizedNumber);
                        callRecord.setCount();
                    } // else
                    // Rows with a null number add no weight, though they still reach the grouping
                    // above.
                    if(number != null){

                        // A number's first weight is 2 for type 2 and 1 for anything else. The
                        // case for types 1 and 3 gives the same value as the default.
                        if(!weightMap.containsKey(number)){
                            switch (callType){
                                case 2:
                                    weightMap.put(number, 2);
                                    break;
                                case 1:
                                case 3:
                                    weightMap.put(number, 1);
                                    break;
                                default:
                                    weightMap.put(number, 1);
                                    break;
                            }
                        }
                        else{
                            //获取原权重值
                            int oldWeight = 0;
                            if(weightMap != null){
                                Integer weight = weightMap.get(number);
                                if(weight != null){
                                    oldWeight = weight;
                                }
                            }

                            switch (callType){
                                case 1 :
                                case 3 :
                                    weightMap.put(number, oldWeight + 1);
                                    break;
                                case 2:
                                    weightMap.put(number, oldWeight + 2);
                                    break;
                                default :
                                    weightMap.put(number, oldWeight + 1);
                                    break;
                            }
                        }
                    }
                } while ((limit < 0 || count < limit)
                        && cursor.moveToNext());
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        // Entries are collected in a hash map, so order comes only from callLogComparator.
        List<CallRecord> calllogs = new ArrayList<CallRecord>(hashMap.values());
        hashMap.clear();
        Collections.sort(calllogs, callLogComparator);

        long spendTimeMillis = SystemClock.uptimeMillis() - beginTimeMillis;
        Logger2.error(null, "loadCalls:size=" + calllogs.size() + ",durationMillis:" + spendTimeMillis + "/ms");

        return calllogs;
    }

    /**
     * A value longer than two characters in the column is treated as an ICC id and looked up in
     * the local table. Shorter values, and any failure, fall back to reading the column as a
     * numeric subscription id.
     */
    private int getSlotId(String key,Cursor cursor){
        try {
            String iccid = cursor.getString(cursor.getColumnIndex(key));
            if(!TextUtils.isEmpty(iccid)&&iccid.length()>2){
                return getSlotIdInDBBySubscriptonId(iccid);
            }
            else{
                return getSlotId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(key))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This second read is not guarded. If it throws as well, the exception leaves this
            // method, and in loadCallLogs the outer catch ends the loop.
            return getSlotId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(key))));
        }
    }

    /**
     * A transport_type of sms reads the SMS column (flag 1), and any other value reads the MMS
     * column (flag 2). A missing column or a null value throws, and the result is -1.
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {
        try {
            if (cursor.getString(cursor.getColumnIndexOrThrow(
                    "transport_type")).equals("sms")) {
                return getPhoneTypeByDb(cursor, 1);
            } else {
                return getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * slot goes straight to getSubIdBySlot, which treats it as a zero-based slot index.
     */
    @Override
    public void sendSms(String dest, ArrayList<String> messages, String text,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slot) {
        Logger2.error("", "sendSms----51->>" + slot);
        // The caller's slot is turned into a subscription id, so the single-card override in
        // getSubIdBySlot applies here as well.
        int subid = getSubIdBySlot(slot);
        SmsManager.getSmsManagerForSubscriptionId(subid).sendMultipartTextMessage(
                dest, text, messages, sentIntents, deliveryIntents);
    }

    /**
     * Nothing is sent here. The method only records in sim_card1 the slot index that the following
     * MMS network request should use. For example, status 21 stores 0 even when simSlot is 1, and
     * with both cards present simSlot is kept.
     */
    @Override
    public void sendMms(SendReq sendReq, int simSlot) {
        int simStatus = getCurrentSimStatus();
        if (simStatus == 21) {
            sim_card1 = 0;
        } else if (simStatus == 22) {
            sim_card1 = 1;
        } else {
            sim_card1 = simSlot;
        }
    }

    @Override
    public boolean getSimCardOneStatus() {
        return this.mSimSlot1State;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        return this.mSimSlot2State;
    }

    /**
     * On any failure, the same grouped query is repeated with a different type code for the
     * subscription_id column, and the rows are mapped the same way. The result is null when
     * nothing matches.
     */
    @Override
    public List<?> loadCallLogsByNumber(int limit, String number) {
        List<ExtendedCallRecord> calllogs = null;
        try {
            HashMap<Integer,Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // Row indexes below follow the order of this projection: 0 label, 3 number, 4 type, 5
            // date, 6 number type, 9 duration, 10 subscription_id, and 11 _id.
            ArrayList<ArrayList<Object>> resultlist = CallLogQueryUtil.query(mContext.getContentResolver(), Calls.CONTENT_URI, null, "number,?)", new String[]{number}
                ,
                Calls.DEFAULT_SORT_ORDER, number,"number", new String[]{Calls.CACHED_NUMBER_LABEL, "suggest_text_1", "suggest_text_2",
                            Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NAME, Calls.NEW, Calls.DURATION, "subscription_id",Calls._ID},
                    new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
            if(resultlist != null && resultlist.size()>0){
                calllogs = new ArrayList<ExtendedCallRecord>();
                ExtendedCallRecord item;
                for (ArrayList<Object> call : resultlist) {
                    item = new ExtendedCallRecord();
                    // Column 11 is the row _id. It becomes the caller id and is also the key
                    // looked up in interceptMap.
                    item.setCallerId((int)call.get(11));
                    item.setNumber((String)call.get(3));
                    item.setNumberLabel((String)call.get(0));
                    item.setNumberType((int)call.get(6));
                    item.setDate((long)call.get(5));
                    int callType = (int)call.get(4);
                    item.setSystemCallType(callType);
                    // Here subscription_id is read as a String and looked up as an ICC id. A
                    // result of 1 maps to state 2, and anything else maps to state 1.
                    item.setState(getSlotIdInDBBySubscriptonId((String)call.get(10)) == 1? 2 : 1);

                    int newCallType = 1;
                    Integer curInterCallLogID = interceptMap == null?null:interceptMap.get(call.get(11));

                    if(curInterCallLogID!=null){    //本来就被拦截的 不能显示
                        if(callType==1||callType==3||callType==5){
                            newCallType = 105;
                            item.setCallType(newCallType);
                        }else {
                            item.setCallType(callType);
                        }
                    }
                    else{
                        item.setCallType(callType);
                    }

                    item.setDuration((long)call.get(9));
                    calllogs.add(item);
                }
            }
        } catch (Exception e) {
            // TAG is inherited. The retry has no catch of its own, so an exception during this
            // second pass propagates to the caller.
            Logger2.error(TAG, e.toString());

            HashMap<Integer,Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            ArrayList<ArrayList<Object>> resultlist = CallLogQueryUtil.query(mContext.getContentResolver(), Calls.CONTENT_URI, null, "number,?)", new String[]{number}
                    ,
                    Calls.DEFAULT_SORT_ORDER, number,"number", new String[]{Calls.CACHED_NUMBER_LABEL, "suggest_text_1", "suggest_text_2",
                            Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NAME, Calls.NEW, Calls.DURATION, "subscription_id",Calls._ID},
                    new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1});
            if(resultlist != null && resultlist.size()>0){
                calllogs = new ArrayList<ExtendedCallRecord>();
                ExtendedCallRecord item;
                for (ArrayList<Object> call : resultlist) {
                    item = new ExtendedCallRecord();
                    item.setCallerId((int)call.get(11));
                    item.setNumber((String)call.get(3));
                    item.setNumberLabel((String)call.get(0));
                    item.setNumberType((int)call.get(6));
                    item.setDate((long)call.get(5));
                    int callType = (int)call.get(4);
                    item.setSystemCallType(callType);
                    item.setState(getSlotIdInDBBySubscriptonId((String)call.get(10)) == 1? 2 : 1);

                    int newCallType = 1;
                    Integer curInterCallLogID = interceptMap == null?null:interceptMap.get(call.get(11));

                    if(curInterCallLogID!=null){    //本来就被拦截的 不能显示
                        if(callType==1||callType==3||callType==5){
                            newCallType = 105;
                            item.setCallType(newCallType);
                        }else {
                            item.setCallType(callType);
                        }
                    }
                    else{
                        item.setCallType(callType);
                    }

                    item.setDuration((long)call.get(9));
                    calllogs.add(item);
                }
            }
            return calllogs;
        }
        return calllogs;
    }

    /**
     * The superclass handler runs first. Then the flags for slot 0 and slot 1 are refreshed, so
     * getCurrentSimStatus reflects this broadcast only after this method returns.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    /**
     * The slot index chosen for the MMS network. sendMms and updateMms set it, checkNetWorker
     * compares it with sms_card1 and sms_card2, and newRequest turns it into a subscription id.
     */
    private int sim_card1;
    private Context mContext;
    /**
     * Both stay -1 until hascard first runs. After that they hold 1 and 2.
     */
    private int sms_card1 = -1;
    private int sms_card2 = -1;
    /**
     * netWorkresult is the int that newRequest returns: 0 after a successful binding and 1 after
     * all attempts fail. netWorkResult is the boolean from the latest binding attempt.
     */
    public int netWorkresult = 0;

    public boolean netWorkResult = false;

    /**
     * Reads the SIM state for a slot through reflection. Absent or unknown clears the slot's flag
     * and ready sets it. Any other state, such as locked, leaves the flag as it was.
     */
    private void hascard(int slot) {
        // If the class lookup throws, state stays 0, which is the value of SIM_STATE_UNKNOWN, so
        // the slot's flag is cleared below.
        int state = 0;

        // These fixed values are what checkNetWorker compares sim_card1 against.
        sms_card1 = 1;
        sms_card2 = 2;

        try {
            Class<?> mTelephonyManager = Class.forName("android.telephony.TelephonyManager");
            // A static getDefault and a getSimState that takes the slot index are called
            // reflectively through ReflectHelper.
            Object mTm = ReflectHelper.callStaticMethod(mTelephonyManager, "getDefault",
                    new Class[0], new Object[0]);
            int simState = (Integer) ReflectHelper.callDeclaredMethod(mTm, "getSimState",
                    new Class[] {int.class}, new Object[] {slot});
            state = simState;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (state == TelephonyManager.SIM_STATE_ABSENT ||
                state == TelephonyManager.SIM_STATE_UNKNOWN) {
            if(slot == SIM_SLOT_1) {
                mSimSlot1State = false;
            }

            if(slot == SIM_SLOT_2) {
                mSimSlot2State = false;
            }
        } else if (state == TelephonyManager.SIM_STATE_READY) {
            if(slot == SIM_SLOT_1) {
                mSimSlot1State = true;
            }

            if(slot == SIM_SLOT_2) {
                mSimSlot2State = true;
            }
        }
    }

    /**
     * @param slot slot为SIM_CARD_ONE 或int型1，和sim_card_two和int型2是等同的
     * @return 0:卡1 1：卡2
     */
    @Override
    public int getPhoneTypeBySlot(int slot) {
        // An out-of-range slot is only logged. Anything other than 2 still yields 0.
        if(slot != 1 && slot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }

        return slot == 2 ? 1: 0;
    }

    /**
     * Maps slot index 0 to 1 and 1 to 2. Any other value gives 11, including a Long 0 or 1,
     * because equals compares against Integer objects. A null argument throws.
     */
    @Override
    public int getSimCardType(Object simid_object) {
        int result = 11;
        if (simid_object.equals(Integer.valueOf(0))) {
            result = 1;
        } else {
            if (simid_object.equals(Integer.valueOf(1)))
                result = 2;
        }
        return result;
    }

    /**
     * Caller slot 1 reads card one's ADN phonebook and slot 2 reads card two's; any other value
     * also reads card one. When the slot has no active subscription, subId is -1, no query runs
     * and null is returned.
     */
    @Override
    @SuppressLint("NewApi")
    public Cursor getSimContactCursor(int slot) {
        Cursor c = null;

        Uri uri = null;
        try {
            long subId = 0;
            switch (slot) {
                case 1:
                    subId = getSubIdBySlot(0);
                    uri = Uri.parse("content://icc/adn/subId/"+String.valueOf(subId));
                    break;
                case 2:
                    subId = getSubIdBySlot(1);
                    uri = Uri.parse("content://icc/adn/subId/"+String.valueOf(subId));
                    break;
                default:
                    subId = getSubIdBySlot(0);
                    uri = Uri.parse("content://icc/adn/subId/"+String.valueOf(subId));
                    break;
            }

            if(subId>-1){
                c = ctx.getContentResolver().query(uri, null, null, null, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            // Xiaomi fallback: query the ICC ADN provider by slot id
            if(Build.BRAND.equalsIgnoreCase("Xiaomi")){
                switch (slot) {
                    case 1:
                        uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id",
                                String.valueOf(SIM_SLOT_1)).build();
                        break;
                    case 2:
                        uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id",
                                String.valueOf(SIM_SLOT_2)).build();
                        break;
                    default:
                        uri = Uri.parse("content://icc/adn");
                        break;
                }

                // This query sits outside any try, so a failure here propagates to the caller.
                c = ctx.getContentResolver().query(uri, null, null, null, null);
            }
        }

        return c;
    }

    /**
     * type is the caller slot number, 1 or 2, and is passed on to loadSimContactList. Only each
     * record's display name and phone number reach actuallyImportOneSimContact.
     */
    @Override
    public void importSimContacts(int type) {
        ContactList2 list = loadSimContactList(type);
        Iterator<ContactRecord2> iterator = list.iterator();
        while (iterator.hasNext()) {
            ContactRecord2 record = iterator.next();
            actuallyImportOneSimContact(ctx.getContentResolver(),
                    record.getDisplayName(), record.getPhoneNumber());
        }
    }

    @Override
    public ContactList2 loadSimContactList(int slot_id) {
        Cursor cursor = getSimContactCursor(slot_id);

        ContactList2 list = new ContactList2();
        try {
            if (cursor != null) {
                // Ids count down so they stay negative and unique within one load. Card one starts
                // at -1001 and any other slot starts at -1. For example, card one's third row gets
                // -1003 and card two's third row gets -3.
                int i = -1;
                if (slot_id == 1) {
                    i = -1001;
                }

                int positionName = cursor.getColumnIndex("name");
                int positionNumber = cursor.getColumnIndex("number");
                // A fresh cursor sits before its first row, so moveToNext alone reaches every row.
                while (cursor.moveToNext()) {
                    String name = cursor.getString(positionName);
                    String orinNumber = cursor.getString(positionNumber);
                    ContactRecord2 contact = new ContactRecord2();
                    contact.setContactId(i);
                    contact.setRawContactId(i);
                    // An empty name gets a placeholder, and other names have their spaces stripped
                    // before the pinyin index is built from them.
                    if (TextUtils.isEmpty(name)) {
                        contact.setDisplayName("未命名");
                    } else {
                        contact.setDisplayName(name.replace(" ", ""));
                    }

                    contact.setIndex(PinyinIndex.build(contact.getDisplayName()));

                    ActivatableItem phone = new ActivatableItem();
                    phone.setValue(orinNumber);

                    contact.setExtra(phone);
                    contact.setPhoneNumber(orinNumber);
                    contact.setAccountType("ACCOUNT_SIM_CONTACT");

                    // The caller's 1/2 numbering is kept here, not the zero-based slot index.
                    contact.setSimSlot(slot_id);
                    
                    list.add(contact);

                    i--;
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // closeCursor ignores null and swallows close failures, so this also runs when
            // getSimContactCursor returned null.
            closeCursor(cursor);
        }

        return list;
    }

    @Override
    public void closeCursor(Cursor cursor) {
        if(null != cursor) {
            try {
                cursor.close();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Status codes: 21 is card one only, 22 is card two only, 23 is both, and 24 is neither. They
     * are derived from the flags that hascard sets, so they reflect the last SIM-state callback.
     */
    @Override
    public int getCurrentSimStatus() {
        boolean slotOneState = getSimCardOneStatus();
        boolean slotTwoState = getSimCardTwoStatus();
        int state = 24;

        if(slotOneState == true && slotTwoState == false) {
            state = 21;
        } else if(slotTwoState == true && slotOneState == false) {
            state = 22;
        } else if(slotOneState == true && slotTwoState == true) {
            state = 23;
        }

        return state;
    }

    /**
     * flag 1 tags an SMS and flag 2 an MMS; any other flag leaves values unchanged. sim_card goes
     * through getSubIdBySlot as a slot index, so an empty slot stores -1.
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int sim_card, int flag) {
        Logger2.debug("MultiSimCardAccessorNOAIN_MATE10_Pro", "setSimCardForMsg---->>" + sim_card);
        if (flag == 1) {
            values.put(SMS_SIM_TYPE, Integer.valueOf(getSubIdBySlot(sim_card)));
        } else if (flag == 2) {
            values.put(MMS_SIM_TYPE, Integer.valueOf(getSubIdBySlot(sim_card)));
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int flag) {
        int result = -1;
        if (flag == 1) {
            int subId = -1;

            // Each pass reads the SMS_SIM_TYPE column, and a failed read leaves subId unchanged.
            // The loop stops at the first value other than -1, so it runs at most
            // SMS_SIM_TYPES.size() times.
            for (int i = 0; i < SMS_SIM_TYPES.size(); i++) {
                try {
                    subId = cursor.getInt(cursor.
                            getColumnIndexOrThrow(SMS_SIM_TYPE));
                } catch (Exception e) {
                }

                if (subId != -1) {
                    break;
                }
            }

            // subId stays -1 when the column cannot be read, and that value is still passed to
            // getSlotId.
            result = getSlotId(subId);
        } else if (flag == 2) {
            // There is no fallback for MMS. A missing column throws out of this method, and
            // getConversationPhoneType turns that into -1.
            result = getSlotId(cursor.getInt(cursor.
                    getColumnIndexOrThrow(MMS_SIM_TYPE)));
        }
        return result;
    }

    @Override
    public String[] builderProject(String[] projection) {
        // The caller's array is left intact: a new array two longer receives a copy, and the two
        // column names fill the last two places. A null projection throws.
        String[] newProjection = new String[projection.length + 2];
        System.arraycopy(projection, 0, newProjection, 0, projection.length);

        newProjection[projection.length] = SMS_SIM_TYPE;
        newProjection[projection.length+1]=MMS_SIM_TYPE;
        return newProjection;
    }

    @Override
    public boolean checkNetWorker(Object obj) {
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network type is chosen by comparing sim_card1 with the values 1 and 2 that
            // hascard stores. Any other sim_card1, including 0, fetches no info and returns true,
            // as does a type the manager reports as null.
            if (sim_card1 == sms_card1) {
                info = manager.getNetworkInfo(11);
            }
            if (sim_card1 == sms_card2) {
                info = manager.getNetworkInfo(12);
            }
            if (info == null) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return info.isAvailable();
    }

    @Override
    public int getSimidByUri(Uri uri) {
        // Only the MMS subscription column of the given row is read. A null cursor also leaves the
        // cached _simid unchanged.
        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[]{MMS_SIM_TYPE},
                null, null, null);
        if (null != cursor && cursor.getCount() > 0) {
            // If the query returns no row, the previously cached _simid is returned unchanged.
            cursor.moveToFirst();
            _simid = cursor.getInt(cursor
                    .getColumnIndex(MMS_SIM_TYPE));
        }
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri uri,int simid){

        // simid is written as given, with no slot-to-subscription conversion.
        ContentValues mmsValues = new ContentValues(1);
        mmsValues.put(MMS_SIM_TYPE, Integer.valueOf(simid));
        mContext.getContentResolver().update(uri, mmsValues, null, null);
    }

    @Override
    public void updateMms(Intent intent, Uri mmsInUri) {
        ContentValues mmsValues = new ContentValues(1);
        if(null == intent){
            return;
        }
        // subId stays -1 when the extras have no subscription key, and -1 is then written to the
        // row.
        int subId = -1;
        try {
            Bundle bundle = intent.getExtras();
            if(null == bundle){
                return;
            }
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                if (key.equals("subscription")) {
                    // bundle.get returns Object. A value that is not an Integer throws
                    // ClassCastException, which the Throwable catch absorbs before the update
                    // runs.
                    subId = ((Integer) bundle.get(key)).intValue();
                    break;
                }
            }

            mmsValues.put(MMS_SIM_TYPE, Integer.valueOf(subId));
            mContext.getContentResolver().update(mmsInUri, mmsValues, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This runs even after a failure. sim_card1 becomes the slot that getSlotId gives for the
        // last subId read, and the next newRequest targets that slot.
        sim_card1 = getSlotId(subId);

    }

    private android.net.ConnectivityManager mConnectivityManager;
    private android.net.ConnectivityManager.NetworkCallback mNetworkCallback;
    private android.net.Network mNetwork;
    /**
     * newRequest assigns it, and releaseRequest unregisters through it. releaseRequest touches it
     * only while a callback is held, and a callback is created only inside newRequest after this
     * field has been assigned.
     */
    private static android.net.ConnectivityManager connectivityManager;
    /**
     * Fetches the service once and caches it in the instance field. newRequest fetches its own
     * copy into the static field.
     */
    private ConnectivityManager getConnectivityManager(){
        if(mConnectivityManager == null){
            mConnectivityManager = (android.net.ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return mConnectivityManager;
    }

    /**
     * A callback is registered only when none is held. The calling thread then sleeps 2 seconds
     * between checks until mNetwork is set, and finally returns netWorkresult. If a network from
     * an earlier call is still held, nothing is registered and the method returns at once.
     */
    @Override
    public synchronized int newRequest() {
        connectivityManager = (android.net.ConnectivityManager) mContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mNetworkCallback == null){
            // The callback is registered only while mNetworkCallback is null, and onLost and
            // releaseRequest clear it. A later call after either of those requests a fresh
            // network.
            mNetworkCallback = new android.net.ConnectivityManager.NetworkCallback(){
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // mNetwork is assigned before binding is tried. The polling loop in newRequest
                    // watches only this field.
                    mNetwork = network;
                    // Binding is attempted up to 20 times. netWorkResult holds the last outcome.
                    for(int i = 0; i < 20; i++){
                        // setProcessDefaultNetwork routes the process's later connections over the
                        // given network. After a failure, newRequest is called before the next
                        // attempt, but mNetworkCallback is still set, so that call registers
                        // nothing new.
                        netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
                        if(netWorkResult) {
                            break;
                        } else{
                            newRequest();
                        }
                    }

                    // For example, success on the third attempt leaves netWorkResult true and
                    // netWorkresult 0. Twenty failures leave 1.
                    if(netWorkResult) {
                        netWorkresult = 0;
                    } else {
                        netWorkresult = 1;
                    }
                }

                @Override
                public void onLost(Network network) {
                    // Losing the network unbinds the process and clears the state, so the next
                    // request starts over.
                    super.onLost(network);
                    mNetwork = network;
                    releaseRequest();
                    resetLocked();
                }
            };

            try{
                NetworkRequest networkRequest =
                        new NetworkRequest.Builder()
                        .addTransportType(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_MMS)
                        .setNetworkSpecifier(Long.toString((long)getSubIdBySlot(sim_card1)))  // sim_card1是指你使用哪个卡
                        .build();

                // The request stays active until releaseRequest unregisters the callback.
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
                Log.d("NOAIN_MATE10_Pro", "NetworkCallbackListener.networkRequest=========" + networkRequest.toString());

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        while(true){
            if(mNetwork != null) {
                break;
            }
            try{
                Thread.sleep(2000) ;
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        return netWorkresult;
    }

    /**
     * Unregisters the callback if one is held and unbinds the process by passing null. It then
     * clears both fields so the next newRequest registers afresh. With nothing registered, it only
     * unbinds and clears.
     */
    @Override
    public void releaseRequest() {
        if(mNetworkCallback != null){
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }

        ConnectivityManager.setProcessDefaultNetwork(null);
        resetLocked();
    }

    /**
     * Clears the fields without unregistering anything. A caller that still holds a registration
     * must unregister first, as releaseRequest does.
     */
    private void resetLocked() {
        mNetworkCallback = null;
        mNetwork = null;
    }

    /**
     * Writes privacy-space call records back into the system call log.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(
            ArrayList<ExtendedCallRecord> privacyLogList) {
        Uri uri = Calls.CONTENT_URI;
        try {
            // A null list throws inside the try and is only printed. An exception on any record
            // stops the loop: earlier records stay inserted and later ones are skipped.
            for (int i = 0; i < privacyLogList.size(); i++) {
                ExtendedCallRecord record = privacyLogList.get(i);
                ContentValues values = new ContentValues();
                values.put(Calls.NUMBER, record.getContact().getNumber());
                values.put(Calls.DATE, record.getDate());
                values.put(Calls.TYPE, record.getCallType());
                values.put(Calls.DATE, record.getDate());
                values.put(Calls.DURATION, record.getDuration());
                values.put(Calls.CACHED_NAME, record.getContact().getDisplayName());
                values.put(Calls.CACHED_NUMBER_LABEL,
                        record.getNumberLabel());
                values.put(Calls.CACHED_NUMBER_TYPE, record.getNumberType());
                // Records built by the loaders in this class carry state 1 or 2, so state - 1 is
                // the zero-based slot index. For example, a record on card two gives slot 1.
                int state = record.getState();
                String iccId = getIccIdInDBBySlotId(state - 1);
                try{
                    // An ICC id longer than two characters is stored as subscription_id, matching
                    // the length test in getSlotId(String, Cursor). A shorter one is replaced by
                    // the slot's numeric subscription id, and so is a null one, whose length call
                    // throws.
                    if(iccId.length()>2){
                        values.put("subscription_id", iccId);
                    }else{
                        values.put("subscription_id", getSubIdBySlot(state - 1));
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                    values.put("subscription_id", getSubIdBySlot(state - 1));
                }
                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void insertPrivacySpaceCalllog(
            ArrayList<ExtendedCallRecord> calllogs) {
        if (calllogs == null) {
            return;
        }

        // Each record becomes one row in the local phone_intercept table. type_five is set to 1,
        // and str_five holds the record's state.
        for (int i = 0; i < calllogs.size(); i++) {
            ExtendedCallRecord record = calllogs.get(i);
            ContentValues values = new ContentValues();
            values.put("date", record.getDate());
            values.put("duration", record.getDuration());
            values.put("name", record.getContact().getDisplayName());
            values.put("number", record.getContact().getNumber());
            values.put("numberlabel",
                    record.getNumberLabel());
            values.put("numbertype", record.getNumberType());
            values.put("raw_contact_id", record.getContact().getRawContactId());
            values.put("type", record.getCallType());
            values.put("raw_contact_id", record.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", record.getState());

            // The database is fetched for each record. There is no try here, so a failing insert
            // propagates and leaves earlier rows written.
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                db.insert("phone_intercept", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
            }

        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms,
            ContentValues contentValues) {
        // The subscription extra of the incoming intent is stored under the SMS column, or -1 when
        // the extra is absent. A null extras bundle throws. Bundle.getInt returns 0 for a value
        // that is not an int.
        Bundle b = intent.getExtras();
        Set<String> keySet = b.keySet();
        int subId = -1;
        for (String key : keySet) {
            if (key.equals("subscription")) {
                subId = b.getInt(key);
                break;
            }
        }
        contentValues.put(SMS_SIM_TYPE, subId);
    }

    @Override
    public Object createParser(byte[] data, int simId) {
        Object pduParser = null;
        try {
            // simId is used directly as a subscription id. The carrier setting
            // supportMmsContentDisposition, default true, is the second argument of the parser
            // constructor.
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(simId);
            boolean data2 = smsManager.getCarrierConfigValues().getBoolean(
                    "supportMmsContentDisposition", true);
            // PduParser is found and built by reflection, and the result of its parse() is
            // returned. Any failure leaves the result null.
            Class<?> clazz = Class.forName("com.google.android.mms.pdu.PduParser");

            Object obj = ReflectHelper.newInstance(clazz, new Class[]{
                    byte[].class, boolean.class}, new Object[]{data, data2});
            pduParser = ReflectHelper.callMethod(obj, "parse", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pduParser;
    }

    @Override
    public void destroy() {

    }

    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

}
