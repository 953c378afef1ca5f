/*
 * Adapts the dual-SIM contract of AbstractMultiSimCardAccessor to handsets whose dual-SIM
 * telephony, SMS and MMS calls are reached by reflection, and whose providers carry extra
 * phone_type and sim_slot columns. SIM presence is read in the constructor and again on each
 * SIM-state broadcast, then cached in two flags that the call, SMS, MMS and network-check methods
 * consult before they choose a slot. Caller slots 1 and 2 become device codes (1 and 5 on most
 * models, 1 and 2 on the 606w) through getPhoneTypeBySlot, and getSimCardType maps them back.
 * Conversations come from the mms-sms-v2 conversations provider, and a synchronized map pairs each
 * conversation _id with its thread_id so later lookups can go either way. MMS handling depends on
 * call order: sendMms stores the chosen card in fields that checkNetWorker reads afterwards.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance registers a broadcast receiver and caches SIM state in its constructor, so destroy
 * must be called to unregister that receiver when the accessor is discarded.
 */
@NBSInstrumented
public class MultiSimCardAccessorHtc802t extends AbstractMultiSimCardAccessor {

    /**
     * Used by the call, SMS and parameter error logs; the SIM-state and thread-related logs use
     * the inherited TAG instead.
     */
    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
    /**
     * Both SIM actions are added to the inherited filter, and simCardChangedCallback re-reads SIM
     * presence only for these two actions.
     */
    protected static final String ACTION_HTC_802T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    protected static final String ACTION_HTC_802T_SIM_STATE_EX = "com.htc.intent.action.SIM_STATE_CHANGED_EXT";
    /**
     * Created and registered in the constructor; destroy unregisters it when it is non-null.
     */
    protected BroadcastReceiver mPhoneStateEx;
    /**
     * Device phone-state broadcast that PhoneStateReceiverEx listens for and re-sends under the
     * app's own action.
     */
    protected static final String ACTION_HTC_PHONE_STATE_EX = "android.intent.action.PHONE_STATE_EXT";
    /**
     * Call-log column holding the slot code of each call; loadCallLogs and loadCallLogsByNumber
     * read it, and privacySpaceCallLogRecoveryToSys writes 1 or 5 into it.
     */
    protected String HTC_802t_CALL_LOGS_TYPE = "phone_type";
    /**
     * Slot codes for the 606w model, used by getPhoneTypeBySlot and getSimCardType in place of the
     * 1 and 5 pair.
     */
    protected static final int HTC_606w_SIM_SLOT_1 = 1;
    protected static final int HTC_606w_SIM_SLOT_2 = 2;
    /**
     * Device codes for slot 1 and slot 2 on non-606w models; placeCallEx, getPhoneTypeBySlot and
     * the subscriber-id probe all use 1 and 5, so caller slot 2 becomes 5.
     */
    protected static final int HTC_802T_IDENTIFY_SIM_SLOT_1 = 1;
    protected static final int HTC_802T_IDENTIFY_SIM_SLOT_2 = 5;
    /**
     * Column written and read when setSimCardForMsg or getPhoneTypeByDb is given slotId 1, and the
     * column read for conversations whose transport_type is sms.
     */
    protected static final String HTC_802T_SMS_SIM_TYPE = "sim_slot";
    /**
     * Same string as the call-log column; it serves as the MMS column, as the call intent extra in
     * placeCallEx and as the extra logged in simCardChangedCallback.
     */
    protected static final String HTC_802T_MMS_SIM_TYPE = "phone_type";
    /**
     * Base of every conversation URI here: getThreadContentUri returns it, getUri appends a thread
     * id, and the constructor adds query parameters to build mAllthreadConversation.
     */
    protected static final Uri HTC_CONVERSATION_URI =
            Uri.withAppendedPath(Uri.parse("content://mms-sms-v2/"),"conversations");

    /**
     * Fixed projection returned by builderConversationProject; it includes _id and thread_id,
     * which getRealThreadID(Cursor) reads, and transport_type, sim_slot and phone_type, which
     * getConversationPhoneType reads.
     */
    protected  String[] PROJECT ={
             "_id", "date", "message_count", "recipient_ids", "snippet", "snippet_cs", "read", "error", "phone_type",
            "sim_slot","transport_type","thread_id"
    };



    /**
     * Static, so shared by all instances; sendMms sets it to the chosen card, and
     * setPhoneTypeForPdu sets it to the incoming phone_type extra, which is -1 when absent.
     */
    public static int requestNetworkSlot;

    /**
     * Card code last passed to sendMms; checkNetWorker reads it on the T328w, T329w and T528w,
     * treating 5 as slot 2 and any other value as slot 1.
     */
    protected int sim_card1;

    /**
     * Maps conversation _id to thread_id; getRealThreadID(Cursor) fills it, clearUnUsedThreadsMap
     * prunes it, and every access locks on the map itself.
     */
    protected HashMap<Long, Long> realThreadsTocommonThreads = new HashMap<Long, Long>();

    protected Context mContext;
    /**
     * Static, overwritten by setPhoneTypeForSms with each incoming SMS's phone_type extra, or -1
     * when that extra is absent.
     */
    public static int simslot;

    /**
     * Cached SIM presence per slot, refreshed only by checkSIMState, which runs in the constructor
     * and on the two SIM-state broadcasts; the status getters return these flags directly.
     */
    protected boolean mSimSlot1State;
    protected boolean mSimSlot2State;

    public MultiSimCardAccessorHtc802t(Context ctx) {
        super(ctx);
        mContext = ctx;

        // The two SIM actions are added to the inherited filter before reloadSimCardFilter is
        // called.
        filter.addAction(ACTION_HTC_802T_SIM_STATE);
        filter.addAction(ACTION_HTC_802T_SIM_STATE_EX);

        // Account types that getSimContactCursor matches in the raw contacts table for slot 1 and
        // slot 2.
        SIM_CARD_ONE_ACCOUNT_TYPE = "com.anddroid.contacts.sim";
        SIM_CARD_TWO_ACCOUNT_TYPE = "com.android.contacts.subsim";
        mAllthreadConversation = HTC_CONVERSATION_URI.buildUpon()
                .appendQueryParameter("simple", "true")
                .appendQueryParameter("formal", "true").build();

        reloadSimCardFilter();
        // SIM state must be cached here because getSimCardOneStatus and getSimCardTwoStatus only
        // read the flags and never query the device.
        checkSIMState();
        registerRingingCallReceiver();
    }

    /**
     * Returns the conversation _id of the cursor's current row and records its thread_id; a row
     * with _id 8 and thread_id 3 stores 8→3 and returns 8. The cursor must contain both columns,
     * as PROJECT does.
     */
    @Override
    public long getRealThreadID(Cursor cursor) {
        long threadId = cursor.getLong(cursor
                .getColumnIndex("thread_id"));
        long conversationID = cursor.getLong(cursor
                .getColumnIndex("_id"));
        synchronized (realThreadsTocommonThreads) {
            realThreadsTocommonThreads.put(conversationID,
                    threadId);
        }
        return conversationID;
    }

    /**
     * Drops every mapping whose conversation id is not in the given set, so an empty set clears
     * the whole map.
     */
    @Override
    public void clearUnUsedThreadsMap(HashSet<Long> conversations) {
        synchronized (realThreadsTocommonThreads) {
            // The keys are copied into a separate set first so that entries can be removed without
            // modifying the key set that is being iterated.
            Set<Long> set = new HashSet<Long>();
            set.addAll(realThreadsTocommonThreads.keySet());
            for (Long longId : set) {
                if (!conversations.contains(longId)) {
                    realThreadsTocommonThreads.remove(longId);
                }
            }
        }

    }

    /**
     * Reverse lookup by thread id: scans every entry and returns the first conversation id whose
     * value equals commonThreadID, or -1 when none matches. With 8→3 stored, an argument of 3
     * returns 8. The scan is linear in the number of mapped conversations.
     */
    @Override
    public long getRealThreadID(long commonThreadID) {
        synchronized (realThreadsTocommonThreads) {
            Set<Long> set = new HashSet<Long>();
            set.addAll(realThreadsTocommonThreads.keySet());

            for (Long longId : set) {
                // The stored Long is unboxed for the comparison, so equal numbers match even when
                // they are different Long objects.
                if (realThreadsTocommonThreads.get(longId) == commonThreadID) {
                    return longId;
                }
            }
        }
        return -1;
    }

    /**
     * Forward lookup: returns the thread id stored for a conversation id, or -1 when that id was
     * never recorded or has been pruned.
     */
    @Override
    public long getCommonThreadID(long realThreadID) {
        synchronized (realThreadsTocommonThreads) {
            if (realThreadsTocommonThreads.get(realThreadID) == null) {
                return -1;
            }
            return realThreadsTocommonThreads.get(realThreadID);
        }
    }

    /**
     * Wraps the id in single quotes for use in an SQL IN list, so 42 becomes '42'.
     */
    @Override
    public String getInParaFromID(long id) {
        return new StringBuilder("'").append(id).append("'").toString();
    }

    @Override
    public String getInParaFromID(String id) {
        return new StringBuilder("'").append(id).append("'").toString();
    }

    /**
     * Relays the device's phone-state broadcast: the received intent keeps all its extras, gets
     * the app's own action and is sent again through the context.
     */
    class PhoneStateReceiverEx extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.setAction("com.chinamobile.contacts.im.ACTION_PHONE_STATE_EX");
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * Registered on the context passed to the constructor; destroy performs the matching
     * unregister.
     */
    private void registerRingingCallReceiver() {
        mPhoneStateEx = new PhoneStateReceiverEx();
        ctx.registerReceiver(mPhoneStateEx, new IntentFilter(ACTION_HTC_PHONE_STATE_EX));
    }

    /**
     * Slot 1 is probed with code 1 and slot 2 with code 5 on every model, the 606w included.
     */
    private void checkSIMState() {
        mSimSlot1State = getSimStateBySubscriberId(HTC_802T_IDENTIFY_SIM_SLOT_1);
        mSimSlot2State = getSimStateBySubscriberId(HTC_802T_IDENTIFY_SIM_SLOT_2);
        Logger2.info(TAG, "mSimSlot1State = " + mSimSlot1State + ", mSimSlot2State = " + mSimSlot2State);
    }
    /**
     * 是否双卡手机
     *
     * @return
     */
    @Override
    public boolean isDualModePhone() {
        // Stays false when any reflective step throws one of the caught exceptions, so a
        // TelephonyManager without dualGSMPhoneEnable is treated as single-mode.
        boolean isDualMode = false;
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The method is looked up on the runtime class of the TelephonyManager instance, so a
            // device subclass that declares dualGSMPhoneEnable is found.
            Class<?> mTelManEx = Class
                    .forName(telephonyManager.getClass().getName());
            Method dualGSMPhoneEnable = mTelManEx
                    .getMethod("dualGSMPhoneEnable");
            isDualMode = (Boolean) dualGSMPhoneEnable.invoke(mTelManEx);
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
        return isDualMode;
    }

    /**
     * 获取当前sim卡状态
     */
    @Override
    public int getCurrentSimStatus() {
        // A single-mode phone always gets 21; a dual-mode phone gets 23 with both SIMs, 21 with
        // only slot 1, 22 with only slot 2 and 25 with neither. sendSms takes its slot-specific
        // path only on 23.
        int result = 21;
        if (isDualModePhone()) {
            boolean sim1State = getSimCardOneStatus();
            boolean sim2State = getSimCardTwoStatus();

            if (sim1State && sim2State) {
                result = 23;
            } else if (sim1State && !sim2State) {
                result = 21;
            } else if (!sim1State && sim2State) {
                result = 22;
            } else {
                result = 25;
            }

        } else {
            result = 21;
        }
        return result;
    }

    /**
     * 根据SIM卡类型发起电话呼叫
     */
    @Override
    public void placeCallEx(String number, int slotId) {
        // An empty or null number is rejected before any slot check.
        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        // A call on a slot whose cached state is absent is dropped with only a log entry; slotId
        // values other than 1 and 2 pass both checks.
        if ((slotId == 1) && (!getSimCardOneStatus())) {
            Logger2.error(LOG_TAG,
                    "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }

        if ((slotId == 2) && (!getSimCardTwoStatus())) {
            Logger2.error(LOG_TAG,
                    "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        // Slot 2 becomes code 5; slot 1 and any other value fall to code 1, so a slotId of 3
        // places the call on slot 1.
        int htcSimSlot = HTC_802T_IDENTIFY_SIM_SLOT_1;
        switch (slotId) {
            case 1:
                htcSimSlot = HTC_802T_IDENTIFY_SIM_SLOT_1;
                break;
            case 2:
                htcSimSlot = HTC_802T_IDENTIFY_SIM_SLOT_2;
                break;
            default:
                break;
        }

        Uri uri = Uri.parse("tel:" + number.toString());
        String type = HTC_802T_MMS_SIM_TYPE;//"phone_type";
        Intent intent;
        intent = new Intent(Intent.ACTION_CALL, uri);

        // The slot code travels as the phone_type extra, so slotId 2 sends phone_type=5;
        // FLAG_ACTIVITY_NEW_TASK lets the call start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(type, htcSimSlot);
        mContext.startActivity(intent);
    }

    @Override
    public List<?> loadCallLogs(int page, int count) {

        // Used only for the timing log at the end.
        long startTime = SystemClock.uptimeMillis();
        // 读取拦截表的数据

        HashMap<Integer, Integer> interceptedMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // weightMap is cleared up front, so the weights reflect only this scan.
        weightMap.clear();
        Cursor cursor = null;
        // Keyed by normalized number, so rows for the same number written in different formats
        // collapse into a single record.
        HashMap<String, CallRecord> mapCall = new HashMap<String, CallRecord>();
        String data = null;
        String sms = null;
        int typeIndex = -1;
        try {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

            if (cursor != null && cursor.moveToFirst()) {
                int contactId = cursor.getColumnIndex(CallLog.Calls._ID);
                int nativerPhoneNumber = cursor
                        .getColumnIndex(CallLog.Calls.NUMBER);

                int callTime = cursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int callType = cursor.getColumnIndex(CallLog.Calls.TYPE);

                int cachedPhoneticName = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NAME);

                int contacterType = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int contacterLabel = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                // Device column holding the slot code of each call, read for every newly seen
                // number.
                typeIndex = cursor.getColumnIndex(HTC_802t_CALL_LOGS_TYPE);
                // m_content and m_subject exist when the call log also stores message entries;
                // rows where either is non-null are skipped below.
                int content = cursor.getColumnIndex("m_content");
                int count1 = 0;
                do {
                    // When the m_content column is missing, data and sms stay null for every row,
                    // so every row counts as a call.
                    if (content != -1) {
                        data = cursor.getString(content);
                        sms = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    if (data == null && sms == null) {
                        String phoneNumber = cursor
                                .getString(nativerPhoneNumber);
                        String normalizedPhoneNumber = CallLogQueryUtil.
                                normalizeNumber(phoneNumber);
                        int callTypeFromSys = cursor.getInt(callType);
                        // The first row seen for a number creates its record; since rows come in
                        // the provider's default order, that record keeps the date, duration, type
                        // and slot of that first row.
                        if (!mapCall.containsKey(normalizedPhoneNumber)) {
                            ExtendedCallRecord callRecord = new ExtendedCallRecord();
                            callRecord.setSystemCallType(callTypeFromSys);
                            callRecord.setNumber(phoneNumber);
                            callRecord.setNumberLabel(cursor.getString(contacterLabel));
                            callRecord.setNumberType(cursor.getInt(contacterType));
                            callRecord.setDate(cursor.getLong(callTime));
                            callRecord.setDuration(cursor.getLong(duration));
                            int resource = cursor.getInt(typeIndex);

                            // On the D820t, the D820mt and the 802t at API 19 or later the slot-2
                            // code is 11, elsewhere it is 5; state 2 marks slot 2 and state 1
                            // anything else. A resource of 5 gives state 2 on an 802t at API 18
                            // but state 1 on a D820t.
                            if("HTC D820t".equals(model) || "HTC D820mt".equals(model) || ("HTC 802t".equals(model) && Build.VERSION.SDK_INT >= 19)) {
                                callRecord.setState(resource == 11 ? 2 : 1);
                            } else {
                                callRecord.setState(resource == 5 ? 2 : 1);
                            }

                            int callerId = cursor.getInt(contactId);
                            Integer blockRecord = null;
                            if (interceptedMap != null) {
                                //拦截数据库信息判断
                                blockRecord = interceptedMap.get(callerId);
                            }
                            // Type 105 replaces the system type when the call's _id is in the
                            // intercept map and the system type is 1, 3 or 5; intercepted rows of
                            // other types keep their system type.
                            if ((blockRecord != null) && (callTypeFromSys == 1
                                    || callTypeFromSys == 3
                                    || callTypeFromSys == 5)) {
                                callRecord.setCallType(105);
                            } else {
                                callRecord.setCallType(callTypeFromSys);
                            }
                            mapCall.put(normalizedPhoneNumber, callRecord);
                            // count1 counts distinct numbers, not rows, so the limit below caps
                            // the number of returned records.
                            count1++;
                        } else {
                            // Later rows for a number that is already mapped only update that
                            // record's counters.
                            CallRecord record = mapCall
                                    .get(normalizedPhoneNumber);
                            record.setCount();
                            // For a record whose first row was missed, each later missed row
                            // raises the last-missed count and the first non-missed row clears the
                            // mark, so the count follows the run of missed calls from the top.
                            if (record.getCallType() == CallLog.Calls.MISSED_TYPE) {
                                if (cursor.getInt(callType) == CallLog.Calls.MISSED_TYPE) {
                                    record.setLastMissedCount();
                                } else {
                                    record.setLastMissedMark(false);
                                }
                            }
                            // For records typed 105, later rows found in the intercept map raise
                            // the count and other rows clear the mark.
                            if (record.getCallType() == 105) {
                                Integer blockRecord = interceptedMap.get(cursor.getInt(contactId));
                                if (blockRecord != null) {
                                    record.setLastMissedCount();
                                } else {
                                    record.setLastMissedMark(false);
                                }
                            }
                        }
                        // Weights count every call row, not just the first per number: outgoing
                        // calls add 2 and all other types add 1. One outgoing and two missed calls
                        // to the same number give 2 + 1 + 1 = 4.
                        if (phoneNumber != null) {
                            if (!weightMap.containsKey(phoneNumber)) {
                                switch (callTypeFromSys) {
                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(phoneNumber, 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(phoneNumber, 2);
                                        break;
                                    case CallLog.Calls.INCOMING_TYPE:
                                        weightMap.put(phoneNumber, 1);
                                        break;
                                    default:
                                        weightMap.put(phoneNumber, 1);
                                        break;
                                }
                            } else {
                                int weight = 0;
                                if (weightMap != null) {
                                    Integer i = weightMap
                                            .get(phoneNumber);
                                    if (i != null) {
                                        weight = i;
                                    }
                                }
                                switch (callTypeFromSys) {
                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(phoneNumber, weight + 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(phoneNumber, weight + 2);
                                        break;
                                    case CallLog.Calls.INCOMING_TYPE:
                                        weightMap.put(phoneNumber, weight + 1);
                                        break;
                                    default:
                                        weightMap.put(phoneNumber, weight + 1);
                                        break;
                                }
                            }
                        }
                    }
                    // A negative count reads the whole log; otherwise the scan stops once count
                    // distinct numbers are collected, so a count of 20 ends right after the 20th
                    // new number.
                    if (count >= 0 && count1 >= count) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends the scan but keeps the records gathered so far; the cursor is
            // closed in every case.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<CallRecord> callRecords = new ArrayList<CallRecord>(mapCall.values());
        mapCall.clear();
        // The returned order comes from the inherited callLogComparator, not from the cursor
        // order.
        Collections.sort(callRecords, callLogComparator);
        long durationMillis = SystemClock.uptimeMillis() - startTime;
        Logger2.error(null, "loadCalls:size=" + callRecords.size() + ",durationMillis:" + durationMillis + "/ms");
        return callRecords;

    }

       /**
        * 是否单sim卡
        * @return
        */
    private boolean isOnlyOneSim() {
        // True only when exactly one slot reports a SIM; both present or both absent give false.
        boolean result = false;
        boolean sim1State = getSimCardOneStatus();
        boolean sim2State = getSimCardTwoStatus();

        if (sim2State && !sim1State) {
            result = true;
        } else if (!sim2State && sim1State) {
            result = true;
        }

        return result;
    }

    /**
     * 根据SIM卡号选择卡发送短信
     */
    @Override
    public void sendSms(String address, ArrayList<String> texts, String origin_text,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int slotId) {
        // With exactly one SIM the message goes through the default SmsManager, ignoring slotId
        // and skipping the slot checks below.
        if (isOnlyOneSim()) {
            SmsManager.getDefault().sendMultipartTextMessage(address, origin_text, texts,
                    sentIntents, deliveryIntents);
            return;
        }

        if ((slotId == 1) && (!getSimCardOneStatus())) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }

        if ((slotId == 2) && (!getSimCardTwoStatus())) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        // slotId is passed to the device method unchanged, except on the 606w, where 2 becomes 5
        // and any other value becomes 1.
        int htcSimSlot = slotId;
        if (model.equals("HTC 606w")) {
            htcSimSlot = slotId == 2 ? HTC_802T_IDENTIFY_SIM_SLOT_2 : HTC_802T_IDENTIFY_SIM_SLOT_1;
        }
        SmsManager manager = SmsManager.getDefault();
        // The device-specific methods are used only when both SIMs are present; any other status
        // sends through the default SmsManager without a slot choice.
        if(getCurrentSimStatus() == 23) {
            // On these three models sendMultipartTextMessageExt is looked up on SmsManager itself
            // and invoked on the default manager, with a Bundle carrying separate_msg=true and the
            // slot code as the last argument.
            if (model.equals("HTC T328w") || model.equals("HTC T329w") ||
                    model.equals("HTC T528w")) {
                try {
                    Bundle sentBundle = new Bundle();
                    sentBundle.putBoolean("separate_msg", true);
                    Class<?> cl = Class.forName("android.telephony.SmsManager");
                    Method m = cl
                            .getMethod(
                                    "sendMultipartTextMessageExt",
                                    new Class[] {String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Bundle.class,
                                            int.class});
                    m.invoke(cl.cast(manager), address, origin_text, texts, sentIntents, deliveryIntents, sentBundle, htcSimSlot);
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
            } else {
                try {
                    Bundle sentBundle = new Bundle();
                    sentBundle.putBoolean("separate_msg", true);
                    // Other models reach the same method through the wrapper class, instantiated
                    // with its first declared constructor around the default manager.
                    Class<?> cl = Class.forName("com.htc.wrap.android.telephony.HtcWrapIfSmsManager");
                    Method m = cl
                            .getMethod(
                                    "sendMultipartTextMessageExt",
                                    new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Bundle.class,
                                            int.class});
                    Constructor<?> ctor = cl.getDeclaredConstructors()[0];
                    m.invoke(ctor.newInstance(manager), address, origin_text, texts, sentIntents, deliveryIntents, sentBundle, htcSimSlot);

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
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }else{
            SmsManager.getDefault().sendMultipartTextMessage(address,
                    origin_text, texts, sentIntents, deliveryIntents);
        }
    }

    /**
     * 根据sim卡号来发送彩信
     */
    @Override
    public void sendMms(SendReq req, int sim_card) {
        Logger2.info("su",
                "sendMms------->>>>" + sim_card);
        // The card is stored before anything else, so checkNetWorker sees it even when the method
        // returns early for a single SIM.
        sim_card1 = sim_card;
        requestNetworkSlot = sim_card1;

        try {
            // With one SIM the PDU is left without a phone type.
            if (isOnlyOneSim()) {
                return;
            }
            if (model.equals("HTC T328w") || model.equals("HTC T329w") ||
                    model.equals("HTC T528w")) {
                // On these models the phone type is set on `req` through the GenericPdu method.
                GenericPdu pdu = req;
                final String method = "setPhoneType";
                Class<?>[] typeArgs = new Class<?>[1];
                typeArgs[0] = int.class;
                Method m = GenericPdu.class.getDeclaredMethod(method, typeArgs);
                Object[] valueArgs = new Object[1];
                valueArgs[0] = sim_card1;
                m.invoke(pdu, valueArgs);
            } else {
                // Other models use the wrapper's static setPhoneType(GenericPdu, int); since the
                // method is static, the class object passed as receiver is ignored by invoke.
                Class c = Class.forName("com.htc.wrap.com.google.android.mms.pdu.HtcWrapGenericPdu");
                Method m = c.getDeclaredMethod("setPhoneType", new Class[]{GenericPdu.class, int.class});
                m.invoke(c, new Object[]{req, sim_card1});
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

    /**
     * Returns the flag cached by checkSIMState, without querying the device.
     */
    @Override
    public boolean getSimCardOneStatus() {

        return mSimSlot1State;
    }

    /**
     * Returns the flag cached by checkSIMState, without querying the device.
     */
    @Override
    public boolean getSimCardTwoStatus() {

        return mSimSlot2State;
    }

    /**
     * 通过号码匹配通话记录
     */
    @Override
    public List<?> loadCallLogsByNumber(int page, String number) {

        // Unlike loadCallLogs, every matching call row becomes its own record, with no grouping by
        // number and no weights.
        long startTime = SystemClock.uptimeMillis();

        // Stays null when the query returns no rows or an exception is caught, and is empty when
        // every match was a message row, so callers must handle both.
        ArrayList<ExtendedCallRecord> callList = null;

        try {
            // 读取拦截表的数据
            HashMap<Integer, Integer> interceptedMap = PhoneInterceptDBManager.getInterceptMapWithCallID();

            // The column list and the code array run in parallel, and the codes match the casts
            // below: 1 for columns read as Integer, 2 for date and duration read as Long, 0 for
            // strings. Indexes 8 and 9 are the message columns and 10 is the slot code.
            ArrayList<ArrayList<Object>> records = CallLogQueryUtil.query(
                    mContext.getContentResolver(),
                    CallLog.Calls.CONTENT_URI, null,
                    "number,?)", new String[] { number }, CallLog.Calls.DEFAULT_SORT_ORDER, number,
                    CallLog.Calls.NUMBER,new String[]{"_id", "number", "date",
                            "duration", "type", "name", "numbertype", "numberlabel","m_content","m_subject",HTC_802t_CALL_LOGS_TYPE},
                    new int[]{1, 0, 2, 2, 1, 0, 1, 0, 0, 0, 1});

            if (records != null && records.size() > 0) {
                callList = new ArrayList<ExtendedCallRecord>();
                for (ArrayList<Object> record : records) {
                    String data = (String)record.get(8);
                    String sms = (String)record.get(9);
                    // Rows that carry message content or a subject are message entries rather than
                    // calls and are skipped.
                    if(data != null || sms != null) {
                        continue;
                    }
                    ExtendedCallRecord rec = new ExtendedCallRecord();
                    rec.setCallerId((Integer) record.get(0));
                    rec.setNumber((String) record.get(1));
                    rec.setNumberLabel((String) record.get(7));
                    rec.setNumberType((Integer) record.get(6));
                    rec.setDate((Long) record.get(2));
                    int callTypeFromSys = (Integer) record.get(4);
                    rec.setSystemCallType(callTypeFromSys);

                    int resource = (Integer) record.get(10);
                    // Same slot rule as loadCallLogs: a code of 11 on the D820t, the D820mt and
                    // the 802t at API 19 or later, and 5 elsewhere, gives state 2.
                    if("HTC D820t".equals(model) || "HTC D820mt".equals(model) || ("HTC 802t".equals(model) && Build.VERSION.SDK_INT >= 19)) {
                        rec.setState(resource == 11 ? 2 : 1);
                    } else {
                        rec.setState(resource == 5 ? 2 : 1);
                    }

                    // The intercept map is looked up with the boxed _id from the record, and type
                    // 105 is set only for intercepted rows whose system type is 1, 3 or 5.
                    Integer blockRecord = null;
                    if(interceptedMap != null) {
                        //拦截数据库信息判断
                        blockRecord = interceptedMap.get(record.get(0));
                    }

                    if(blockRecord != null &&
                            (callTypeFromSys == 1
                                    || callTypeFromSys == 3
                                    || callTypeFromSys == 5)) {
                        rec.setCallType(105);
                    } else {
                        rec.setCallType(callTypeFromSys);
                    }

                    rec.setDuration((Long) record.get(3));

                    callList.add(rec);
                }
            }
        } catch (Exception ex) {
            Logger2.error(TAG, ex.toString());
        }
        return callList;

    }

    /**
     * SIM卡状态变化时重新检查sim卡状态
     */
    @Override
    protected void simCardChangedCallback(Intent intent)
    {
        // The inherited handling runs first; the cached flags are then refreshed only for the two
        // SIM-state actions, so other actions in the filter leave them unchanged.
        super.simCardChangedCallback(intent);
        String action = intent.getAction();
        // The ss and phone_type extras are read only for the log line.
        String state = intent.getStringExtra("ss");
        int type = intent.getIntExtra(HTC_802T_MMS_SIM_TYPE, 0);
        Logger2.info(TAG, "state = " + state + ", int = " + type + ", action = " + action);
        if (ACTION_HTC_802T_SIM_STATE.equals(action) || ACTION_HTC_802T_SIM_STATE_EX.equals(action)) {
            checkSIMState();
        }
    }

    @Override
    public int getPhoneTypeBySlot(int slotId) {
        // Out-of-range slotIds are logged but still mapped, and anything other than 2 yields the
        // slot-1 code; slotId 2 gives 2 on the 606w and 5 elsewhere.
        int type =1;
        if((slotId != 1)&&(slotId !=2))
        {
            Logger2.error("MultiSimCardAccessorHtc802t", "ERROR param");
        }

        if (model.equals("HTC 606w")) {
            type = slotId == 2 ? HTC_606w_SIM_SLOT_2 : HTC_606w_SIM_SLOT_1;
            return type;
        }  else {
            type = slotId == 2 ?
                    HTC_802T_IDENTIFY_SIM_SLOT_2 : HTC_802T_IDENTIFY_SIM_SLOT_1;
            return type;
        }
    }

    /**
     * The slotId picks the column: 1 writes type into sim_slot, 2 writes it into phone_type, and
     * any other value leaves values unchanged.
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int type, int slotId) {
        if(slotId == 1)
        {
            values.put(HTC_802T_SMS_SIM_TYPE, type);
        }
        else if(slotId == 2)
        {
            values.put(HTC_802T_MMS_SIM_TYPE, type);
        }
    }

    /**
     * Mirrors setSimCardForMsg: 1 reads sim_slot, 2 reads phone_type and any other value returns
     * -1; getColumnIndexOrThrow throws when the cursor lacks the column.
     */
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int slotId) {
        int result = -1;
        if(slotId == 1)
        {
            result = cursor.getInt(cursor.getColumnIndexOrThrow(HTC_802T_SMS_SIM_TYPE));
        }
        else if(slotId == 2)
        {
            result = cursor.getInt(cursor.getColumnIndexOrThrow(HTC_802T_MMS_SIM_TYPE));
        }
        return result;
    }

    @Override
    public int getSimCardType(Object phoneTypeObj) {
        // The argument must be an Integer or the cast throws. On the 606w, 2 maps to 2 and
        // anything else to 1; elsewhere 1 maps to 1, 5 to 2, and any other code, such as 11,
        // yields 11.
        int phoneType = (Integer)phoneTypeObj;

        if (model.equals("HTC 606w")) {
            return phoneType == HTC_606w_SIM_SLOT_2 ?
                    2 : 1;
        } else {
            if (phoneType == HTC_802T_IDENTIFY_SIM_SLOT_1) {
                return 1;
            } else if (phoneType == HTC_802T_IDENTIFY_SIM_SLOT_2) {
                return 2;
            } else {
                return 11;
            }
        }
    }

    @Override
    public Uri getThreadContentUri() {
        return HTC_CONVERSATION_URI;
    }

    @Override
    public Uri getUri(long threadId) {
        Uri HTC_CONVERSATION_ID_URI = Uri.withAppendedPath(HTC_CONVERSATION_URI, String.valueOf(threadId));
        Uri uri = HTC_CONVERSATION_ID_URI.buildUpon().appendQueryParameter("category", "0").build();
        return uri;
    }

    /**
     * Returns a new array with sim_slot and then phone_type appended, so three columns become
     * five; getPhoneTypeByDb later reads those two columns.
     */
    @Override
    public String[] builderProject(String[] conversationProjection) {
        String[] projection = new String[conversationProjection.length + 2];
        System.arraycopy(conversationProjection, 0, projection, 0, conversationProjection.length);
        projection[conversationProjection.length] = HTC_802T_SMS_SIM_TYPE;
        projection[conversationProjection.length + 1] = HTC_802T_MMS_SIM_TYPE;

        return projection;
    }

    /**
     * Ignores the passed projection and returns the PROJECT array itself.
     */
    @Override
    public String[] builderConversationProject(String[] conversationProjection) {
        return PROJECT;
    }

    /**
     * Rows whose transport_type is sms read the sim_slot column; any other transport reads
     * phone_type.
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {
        String type = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
        if (type.equals("sms")) {
            return getPhoneTypeByDb(cursor, 1);
        }
        return getPhoneTypeByDb(cursor, 2);
    }

    @Override
    public boolean checkNetWorker(Object value) {
        // With one SIM the network is reported usable without checking it; otherwise the result
        // depends on whether the data network of the chosen slot reports available.
        if(isOnlyOneSim())
        {
            return true;
        }
        // value must be a SendReq; only the wrapper branch reads it, while the three T models rely
        // on sim_card1 stored by sendMms.
        SendReq req = (SendReq) value;
        if(model.equals("HTC T328w") || model.equals("HTC T329w")
                || model.equals("HTC T528w"))
        {
            // A sim_card1 of 5 gives f 2 and network type 31; any other value gives f 1 and type
            // 29.
            int f = sim_card1 == 5 ? 2 : 1;
            try {
                ConnectivityManager conn = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if(f == 1)
                {
                    NetworkInfo mobileNetInfo = conn.getNetworkInfo(29);
                    if (mobileNetInfo != null) {
                        if (mobileNetInfo.isAvailable()) {
                            return true;
                        }
                    }
                }
                else if(f == 2)
                {
                    NetworkInfo mobileNetInfo = conn.getNetworkInfo(31);
                    if (mobileNetInfo != null) {
                        if (mobileNetInfo.isAvailable()) {
                            return true;
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return false;


        }
        else {
            try {
                Class c = Class.forName("com.htc.wrap.com.google.android.mms.pdu.HtcWrapGenericPdu");
                Method m = c.getDeclaredMethod("getPhoneType", new Class[]{GenericPdu.class});
                Object obj = m.invoke(c, new Object[]{req});
                // The PDU's phone type passes through getSimCardType, so 1 checks network type 102
                // and 5 checks 202; a code mapped to 11 checks neither network.
                int phoneType = (Integer)obj;
                phoneType = getSimCardType(phoneType);
                ConnectivityManager conn = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if(phoneType == 1)
                {
                    NetworkInfo mobileNetInfo = conn.getNetworkInfo(102);
                    if (mobileNetInfo != null) {
                        if (mobileNetInfo.isAvailable()) {
                            return true;
                        }
                    }
                }
                else if(phoneType == 2)
                {
                    NetworkInfo mobileNetInfo = conn.getNetworkInfo(202);
                    if (mobileNetInfo != null) {
                        if (mobileNetInfo.isAvailable()) {
                            return true;
                        }
                    }
                }
                // On the 802t the check passes once the reflective lookup has succeeded, even when
                // the slot's network is unavailable.
                if (model.equals("HTC 802t")) {
                    return true;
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

            // On the remaining models a reflective failure and an unavailable network both give
            // false.
            return false;
        }
    }

    @Override
    public void loadUnRead(Context context, HashMap<Long, Integer> threadUnMap) {
        Cursor cursor = null;
        // The map is cleared first, so after a failed query the caller sees an empty or partly
        // filled map; it is filled with _id → unread_count for rows with read=0 and a positive
        // unread_count.
        threadUnMap.clear();
        try {
            cursor = context.getContentResolver().query(
                    mAllthreadConversation,
                    new String[] {
                            "_id",
                            "unread_count"
                    },
                    " read=0 and unread_count>0",
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long threadId = cursor.getLong(0);
                    int messageCount = cursor.getInt(1);

                    threadUnMap.put(threadId, messageCount);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Logger2.debug(TAG, "" + ex.getMessage());
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
    }

    @Override
    public Uri getThreadUri() {
        return mAllthreadConversation;
    }

    @Override
    public int loadMessageCount(Context context, String recipient) {
        Cursor cursor = null;
        int messageCount = 0;
        try {
            // Reads message_count from the first conversation whose recipient_address equals
            // recipient, using the URI of the accessor from MultiSimCardAccessor.getInstance();
            // the result is 0 when no row matches or the query fails.
            cursor = context.getContentResolver().query(
                    MultiSimCardAccessor.getInstance().getAllThreadUri(),
                    new String[] {
                            "message_count"
                    },
                    "recipient_address=?",
                    new String[] { recipient },
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                messageCount = cursor.getInt(0);
            }
        } catch (Exception ex) {
            Logger2.debug(TAG, ex.getMessage() + " ");
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
        return messageCount;
    }

    @Override
    public long getOrCreateThreadId(Context ctx, Set<String> recipients, int slotId) {
        try {
            // Slot 1 uses the wrapper's static getOrCreateThreadIdV2 and slot 2 the platform's
            // static Telephony.Threads.getOrCreateThreadId; any other slot or any exception
            // returns 0.
            if (slotId == 1) {
                Class c = Class.forName("com.htc.wrap.android.provider.HtcWrapTelephony$Threads");
                Method m = c.getDeclaredMethod("getOrCreateThreadIdV2", new Class[]{Context.class, Set.class});
                Object obj = m.invoke(c, new Object[]{ctx, recipients});
                long id = (Long) obj;
                return id;
            } else if (slotId == 2) {
                Class c = Class.forName("android.provider.Telephony$Threads");
                Method m = c.getDeclaredMethod("getOrCreateThreadId", new Class[]{Context.class, Set.class});
                Object obj = m.invoke(c, new Object[]{ctx, recipients});
                long id = (Long) obj;
                return id;
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.getMessage() + " ");
        }
        return 0;
    }

    private Boolean getSimStateBySubscriberId(int simState) {
        // result starts true and becomes whether the id is empty, so the method returns true only
        // when getSubscriberIdExt returned a non-empty id, and any reflective failure reports the
        // slot as absent.
        boolean result = true;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> mTelManEx = Class.forName(telephonyManager.getClass().getName());
            Method method = mTelManEx.getMethod("getSubscriberIdExt", int.class);
            String SubscriberId = (String) method.invoke(telephonyManager, simState);
            Logger2.info(TAG, "SubscriberId = " + SubscriberId);
            result = TextUtils.isEmpty(SubscriberId);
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
        return !result;
    }
    @Override
    public void privacySpaceCallLogRecoveryToSys(
            ArrayList<ExtendedCallRecord> mExtendedRecords) {
        Logger2.error(TAG, "insertSystemCalls");
        Uri uri = CallLog.Calls.CONTENT_URI;
        // Each record becomes a system call-log row whose phone_type is 1 for state 1 and 5 for
        // any other state; a ClassCastException ends the loop and keeps the rows already inserted.
        try {
            for (int i = 0; i < mExtendedRecords.size(); i++) {
                ExtendedCallRecord record = mExtendedRecords.get(i);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
                values.put(CallLog.Calls.DATE, record.getDate());
                values.put(CallLog.Calls.TYPE, record.getCallType());
                values.put(CallLog.Calls.DATE, record.getDate());
                values.put(CallLog.Calls.DURATION, record.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
                int slot_id = record.getState() == 1 ? HTC_802T_IDENTIFY_SIM_SLOT_1 : HTC_802T_IDENTIFY_SIM_SLOT_2;

                values.put(HTC_802t_CALL_LOGS_TYPE, slot_id);
                ctx.getContentResolver().insert(uri, values);
            }

        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> mExtendedRecords) {
        // A null list returns at once and an empty list writes nothing; each record becomes a row
        // of the app's phone_intercept table, with type_five fixed at 1 and the record's state in
        // str_five.
        if (mExtendedRecords == null)
            return;
        for (int i = 0; i < mExtendedRecords.size(); i++) {
            ExtendedCallRecord record = mExtendedRecords.get(i);
            ContentValues values = new ContentValues();
            values.put("date", Long.valueOf(record.getDate()));
            values.put("duration", Long.valueOf(record.getDuration()));
            values.put("name", record.getContact().getDisplayName());
            values.put("number", record.getContact().getNumber());
            values.put("numberlabel", record.getNumberLabel());
            values.put("numbertype",Integer.valueOf(record.getNumberType()));
            values.put("raw_contact_id",Long.valueOf(record.getContact().getRawContactId()));
            values.put("type",Integer.valueOf(record.getCallType()));
            values.put("raw_contact_id", Long.valueOf(record.getContact().getRawContactId()));
            values.put("type_five", Integer.valueOf(1));
            values.put("str_five", Integer.valueOf(record.getState()));
            // The database is fetched again for every record.
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            // The insert goes through the instrumentation wrapper when the handle is a
            // SQLiteDatabase instance.
            if (database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, "phone_intercept", null, values);
            } else {
                database.insert("phone_intercept", null, values);
            }
        }
    }

    @Override
    public void destroy() {
        // mPhoneStateEx is not reset, so a second call unregisters again; the resulting
        // IllegalArgumentException is swallowed.
        try {
            if (mPhoneStateEx != null) {
                ctx.unregisterReceiver(mPhoneStateEx);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void setPhoneTypeForPdu(Intent intent, GenericPdu pdu) {
        if (intent == null)
            return;

        try {
            // Copies the phone_type and phone_slot extras into the PDU's GenericPdu fields
            // mPhoneType and mSimSlot; when only one extra is present, the other field is written
            // as -1.
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;
            int typePhone = bundle.getInt("phone_type", -1);
            int phone_slot = bundle.getInt("phone_slot", -1);
            Logger2.debug("su",
                    "setPhoneTypeForPdu----typePhone--->>>>" + typePhone + "  phone_slot----->>>" + phone_slot);
            // requestNetworkSlot is updated before the presence check, so it becomes -1 when the
            // phone_type extra is absent.
            requestNetworkSlot = typePhone;
            if (typePhone != -1 || phone_slot != -1) {

                ReflectHelper
                        .setDeclaredFieldValue(pdu,
                                "com.google.android.mms.pdu.GenericPdu",
                                "mPhoneType", typePhone);
                ReflectHelper.setDeclaredFieldValue(pdu,
                        "com.google.android.mms.pdu.GenericPdu", "mSimSlot",
                        phone_slot);

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setPhoneTypeForSms(Intent intent, SmsMessage sms) {

        try {
            // Stores phone_type in the smsphonetype field of the message's mWrappedSmsMessage,
            // where insertPhoneTypeForSms reads it back, so this must run before that method; a
            // null intent or sms ends in the catch.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int typePhone = bundle.getInt("phone_type", -1);
                // simslot is set even when the extra is absent, leaving it at -1.
                simslot = typePhone;
                if (typePhone != -1) {
                    Class<?> c = sms.getClass();
                    ReflectHelper
                            .setDeclaredFieldValue(c, sms,
                                    "mWrappedSmsMessage", "smsphonetype",
                                    typePhone);

                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms,
            ContentValues values) {
        try {
            // Reads back the value that setPhoneTypeForSms stored and writes it into the sim_slot
            // column; when the field is null, values is left unchanged.
            Integer smsphonetype = (Integer) ReflectHelper
                    .getDeclaredChildFieldValue(sms, "mWrappedSmsMessage",
                            "smsphonetype");
            if (smsphonetype != null) {
                values.put(HTC_802T_SMS_SIM_TYPE, smsphonetype.intValue());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    protected int converIcloudType(int value) {
        // 5 maps to 2; 10 and every other value map to 1.
        int result = 1;
        switch (value) {
            case 5:
                result = 2;
                break;
            case 10:
            default:
                break;
        }

        return result;
    }

    @Override
    public void updateMms(Intent intent, Uri uri) {
        // Only the D820mt updates the row; phone_type comes from the extra with a default of 1,
        // and sim_slot is 11 when phone_type is 5 and 10 otherwise, so phone_type 5 writes
        // sim_slot 11. Other models leave the row unchanged.
        if("HTC D820mt".equals(model)) {
            ContentValues values = new ContentValues(2);
            // A null intent or missing extras return before any update.
            if (intent == null)
                return;
            try {
                Bundle bundle = intent.getExtras();
                if (bundle == null)
                    return;
                int typePhone = bundle.getInt("phone_type", 1);
                values.put("phone_type", typePhone);
                if(typePhone == 5) {
                    values.put("sim_slot", 11);
                } else {
                    values.put("sim_slot", 10);
                }

                mContext.getContentResolver().update(uri,values,null,null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected int converSystemType(int value) {
        // 1 maps to 1 and every other value maps to 5.
        int result = 5;
        switch (value) {
            case 1:
                result = 1;
                break;
        }
        return result;
    }

    @Override
    public void updateMmsComplete(Uri uri,  int slot) {
        // Same mapping as updateMms, with the slot given directly: slot 5 writes sim_slot 11, any
        // other slot writes 10, and only on the D820mt.
        if("HTC D820mt".equals(model)) {
            ContentValues values = new ContentValues(2);
            values.put("phone_type", slot);
            if(slot == 5) {
                values.put("sim_slot", 11);
            } else {
                values.put("sim_slot", 10);
            }
            mContext.getContentResolver().update(uri,values,null,null);
        }
    }

    @Override
    public int getSimidByUri(Uri uri) {
        // D820mt only: reads phone_type from the first row, also stores it in the inherited
        // _simid, and returns it; other models, or a query with no rows, return 0.
        if("HTC D820mt".equals(model)) {
            Cursor cursor = mContext.getContentResolver().query(
                    uri,
                    new String[] { "phone_type" }, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst(); // 移到cursor第一行数据
                _simid = cursor.getInt(cursor.getColumnIndex("phone_type"));
                return _simid;
            }
        }
        return 0;
    }

    @Override
    @SuppressLint("NewApi")
    public Cursor getSimContactCursor (int simcardType) {
        // The D820mt matches account_name and account_type together; other models match
        // account_type only. Type 10 selects both slots and unknown types fall back to slot 1.
        if(model.equals("HTC D820mt")) {
            String[] arg = null;
            String selection = null;
            switch (simcardType) {
                case 1:
                    arg = new String[]{"SIM", SIM_CARD_ONE_ACCOUNT_TYPE};
                    break;
                case 2:
                    arg = new String[]{"SUBSIM", SIM_CARD_TWO_ACCOUNT_TYPE};
                    break;
                case 10:
                    arg = new String[]{"SIM", SIM_CARD_ONE_ACCOUNT_TYPE, "SUBSIM", SIM_CARD_TWO_ACCOUNT_TYPE};
                    // String.format with no arguments returns the pattern unchanged; the ?
                    // placeholders are bound to arg in order, two per slot.
                    selection = String.format("(account_name= ? AND account_type= ?) OR (account_name= ? AND account_type= ?)");
                    break;
                default:
                    arg = new String[]{"SIM", SIM_CARD_ONE_ACCOUNT_TYPE};
                    break;
            }

            if (selection == null) {
                selection = String.format("account_name= ? AND account_type= ? ");
            }
            // The caller owns the returned cursor, which may be null if the provider returns null.
            return ctx.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI, null, selection,
                    arg, null);
        }
        String[] arg = null;
        String selection = null;
        switch (simcardType) {
            case 1:
                arg = new String[] {SIM_CARD_ONE_ACCOUNT_TYPE};
                break;
            case 2:
                arg = new String[] {SIM_CARD_TWO_ACCOUNT_TYPE};
                break;
            case 10:
                arg = new String[] {SIM_CARD_ONE_ACCOUNT_TYPE, SIM_CARD_TWO_ACCOUNT_TYPE};
                selection = String.format("(account_type=? or account_type=?)");
                break;
            default:
                arg = new String[] {SIM_CARD_ONE_ACCOUNT_TYPE};
                break;

        }

        if (selection == null) {
            selection = String.format("(account_type=?)");
        }

        return ctx.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, null, selection,
                arg, null);
    }

    @Override
    public void importSimContacts(int simcardType) {
        // Loads the SIM contacts of the given type and passes each one's number and display name
        // to the inherited actuallyImportOneSimContact.
        for (ContactRecord2 contact : loadSimContactList(simcardType)) {
            actuallyImportOneSimContact(
                    ctx.getContentResolver(),
                    contact.getPhoneNumber(), contact.getDisplayName());
        }
    }

    @Override
    public ContactList2 loadSimContactList(int simcardType) {
        Cursor cursor = null;
        ContactList2 mlist = new ContactList2();
        try {
            cursor = getSimContactCursor(simcardType);
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));//raw_contact id

                    ContactRecord2 simContact = new ContactRecord2();
                    // The raw contact id is stored negated, so raw contact 12 gets contact id -12.
                    simContact.setContactId(-id);
                    simContact.setContactId(-id);
                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    if (TextUtils.isEmpty(name)) {
                        // An empty name becomes the placeholder 未命名; otherwise all spaces are
                        // removed, so Li Lei becomes LiLei, before the pinyin index is built from
                        // it.
                        name = "未命名";
                    } else {
                        name = name.replace(" ", "");
                    }
                    simContact.setDisplayName(name);
                    simContact.setIndex(PinyinIndex.build(name));

                    // Phone numbers come from the Data table rows of this raw contact whose
                    // mimetype is the phone item type; data1 holds the number and data2 its label
                    // type.
                    Cursor num = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id=? and mimetype=?",
                            new String[] {id + "", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
                    if (num != null && num.getCount()> 0){
                        // Each phone row overwrites the number and extra, so a contact with
                        // several numbers keeps only the last row read.
                        while (num.moveToNext()) {
                            ActivatableItem activatableItem = new ActivatableItem();
                            String number = num.getString(num.getColumnIndex("data1"));
                            int label = num.getInt(num.getColumnIndex("data2"));
                            activatableItem.setValue(number);
                            activatableItem.setType(label);
                            simContact.setPhoneNumber(number);
                            simContact.setExtra(activatableItem);
                            simContact.setAccountType("ACCOUNT_SIM_CONTACT");
                            simContact.setSimSlot(simcardType);
                        }
                    } else {
                        // A contact with no phone rows is still added, with the SIM account type
                        // and the requested slot.
                        simContact.setAccountType("ACCOUNT_SIM_CONTACT");
                        simContact.setSimSlot(simcardType);
                    }
                    closeCursor(num);
                    mlist.add(simContact);
                }
            }

        } catch (Exception e) {
            // An exception stops loading and returns the contacts gathered so far; the outer
            // cursor is closed in every case.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return mlist;
    }

    @Override
    public List<?> loadCallLogsAll() {
        // Always returns null, so callers of this accessor get no list from it.
        return null;
    }
}
