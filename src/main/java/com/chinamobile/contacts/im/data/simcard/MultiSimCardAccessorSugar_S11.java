/*
 * Provides the dual-SIM operations for calls, SMS, MMS, call logs and SIM contacts on top of
 * MultiSimCardAccessor, keyed by two zero-based slot indices and their subscription ids. hascard
 * reads each slot's SIM state by reflection when simCardChangedCallback runs and stores it in two
 * flags. getCurrentSimStatus folds those flags into a code, and getSubIdBySlot, sendMms and others
 * use it to force the only ready slot. Message rows store the subscription id in the sub_id
 * column. The MMS path keeps state across calls: sendMms or updateMms set sim_card1, newRequest
 * requests a cellular MMS network for that slot's subscription and blocks until its callback
 * resolves, and releaseRequest tears the request down.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Uses inherited state from MultiSimCardAccessor (ctx, filter, weightMap, callLogComparator,
 * _simid, TAG, mAllthreadConversation) alongside its own mContext, which holds the same
 * constructor argument.
 */
public class MultiSimCardAccessorSugar_S11 extends MultiSimCardAccessor {

    private static final String LOG_TAG = "MultiSimCardAccessorSugar_S11";
    private Context mContext;

    private static String CALL_SIM_TYPE = "simid";
    /**
     * Both the SMS and MMS tables are addressed through the same sub_id column, which holds a
     * subscription id, not a slot index; getSlotId converts it back when reading.
     */
    private String SMS_SIM_TYPE = "sub_id";
    private String MMS_SIM_TYPE = "sub_id";

    /**
     * Slot indices are zero-based, while the public card numbers used by placeCallEx,
     * getPhoneTypeBySlot and getSimContactCursor are 1 and 2.
     */
    private static final int SIM_SLOT_1 = 0;
    private static final int SIM_SLOT_2 = 1;
    /**
     * Both actions are added to the inherited filter in the constructor so that SIM changes reach
     * simCardChangedCallback.
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE =
            "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX =
            "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    /**
     * Filled with six names in the constructor; getPhoneTypeByDb uses only its size, which bounds
     * how many read attempts it makes.
     */
    private ArrayList<String> SMS_SIM_TYPES = new ArrayList<String>();

    /**
     * Written only by hascard, so both stay false, and every card looks absent, until
     * simCardChangedCallback has run once.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    /**
     * Slot index (0 or 1) chosen for the current MMS transfer; set by sendMms and updateMms, read
     * by newRequest for the network specifier and by checkNetWorker.
     */
    private int sim_card1;
    /**
     * Start at -1 and are set to 1 and 2 by every hascard call; checkNetWorker compares sim_card1
     * against them.
     */
    private int sms_card1 = -1;
    private int sms_card2 = -1;
    /**
     * Static and assigned on each newRequest; releaseRequest unregisters through it, so it must
     * follow a newRequest that created a callback.
     */
    private static ConnectivityManager connectivityManager;
    private ConnectivityManager mConnectivityManager;
    /**
     * Outcome returned by newRequest: 0 when the process was bound to the MMS network, 1 when
     * binding failed or the network was lost.
     */
    public int netWorkresult = 0;
    /**
     * Result of the last setProcessDefaultNetwork attempt inside onAvailable.
     */
    public boolean netWorkResult = false;
    /**
     * Volatile because the connectivity callback thread writes these while the thread inside
     * newRequest polls them.
     */
    private volatile Network mNetwork;
    private volatile boolean mNetworkLost;
    public static int mms_card;
    public static long sim_card2;

    /**
     * Non-null while a network request is registered; resetLocked clears it so the next newRequest
     * registers a fresh one.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Builds the SIM column list, extends the inherited broadcast filter and sets the thread-list
     * URI with simple=true before reloadSimCardFilter runs.
     */
    public MultiSimCardAccessorSugar_S11(Context context) {
        super(context);
        mContext = context;
        SMS_SIM_TYPES.add("sim_id");
        SMS_SIM_TYPES.add("sub_id");
        SMS_SIM_TYPES.add("sim_slot");
        SMS_SIM_TYPES.add("network_type");
        SMS_SIM_TYPES.add("phone_type");
        SMS_SIM_TYPES.add("phone_id");
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    @Override
    public void destroy() {

    }

    /**
     * 判断是否是双卡手机。
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager telephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports dual mode regardless of how many SIMs are present or ready.
        return true;
    }

    /**
     * sim is a 1-based card number; the call is dropped with a log line when the number is empty
     * or the chosen card is not ready according to the cached slot flags.
     */
    @Override
    public void placeCallEx(String number, int sim) {
        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (sim == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }
        if (sim == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }
        try {
            // Card 2 maps to slot index 1 and every other value maps to slot index 0, so for
            // example sim 3 passes both checks and dials from the first slot.
            int slotId = sim == 2 ? SIM_SLOT_2 : SIM_SLOT_1;
            ComponentName CALL_COMPONENT = new ComponentName("com.android.services.telephony",
                    "com.android.services.telephony.TelephonyConnectionService");
            PhoneAccountHandle phoneAccountHandle = getPhoneAccountHandle(slotId);
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
            // Attaching the phone account handle makes the telecom framework place the call on
            // that slot's SIM instead of asking or using the default.
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
            // Needed because mContext need not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When exactly one card is ready the requested slot is ignored: with only slot two ready (code
     * 22), getSubIdBySlot(0) returns the subscription of slot index 1; with both or neither ready,
     * the slot passes through unchanged.
     */
    @Override
    public int getSubIdBySlot(int slot) {

        int currentCardIndex = getCurrentSimStatus();

        if (currentCardIndex == 21) {
            slot = SIM_SLOT_1;
        } else if (currentCardIndex == 22) {
            slot = SIM_SLOT_2;
        }

        SubscriptionInfo subInfo = SubscriptionManager.from(mContext).getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (subInfo != null) {
            return subInfo.getSubscriptionId();
        }

        // -1 means no active subscription sits in that slot; callers such as getSimContactCursor
        // test for it.
        return -1;
    }

    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

    /**
     * Reads the whole system call log newest first, keeps one record per normalized number built
     * from its most recent row, counts the older rows on that record, and accumulates a per-number
     * weight in weightMap before sorting with callLogComparator.
     */
    @Override
    public List<?> loadCallLogs(int queryType, int limit) {
        long t0, t1;
        t0 = SystemClock.uptimeMillis();
        //勿扰通话记录Call ID
        final HashMap<Integer, Integer> interceptCallIds = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // Cleared first so weights reflect only this load and not a previous one.
        weightMap.clear();

        HashMap<String, CallRecord> castMap = new HashMap<String, CallRecord>();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                final String[] columnNames = cursor.getColumnNames();
                final int ID_INDEX = cursor
                        .getColumnIndex(CallLog.Calls._ID);
                final int NUMBER_INDEX = cursor
                        .getColumnIndex(CallLog.Calls.NUMBER);
                final int DATE_INDEX = cursor
                        .getColumnIndex(CallLog.Calls.DATE);
                final int DURATION_INDEX = cursor
                        .getColumnIndex(CallLog.Calls.DURATION);
                final int TYPE_INDEX = cursor
                        .getColumnIndex(CallLog.Calls.TYPE);
                final int NAME_INDEX = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NAME);
                final int NUMBERTYPE_INDEX = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                final int LABEL_INDEX = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                final int New = cursor.getInt(5);
                final int Simid = cursor.getInt(10);
                final int MIndex = cursor
                        .getColumnIndex("m_content");
                String number;
                String mSubject = null;
                String mContent = null;
                int count = 0;
                do {
                    // MIndex is -1 when the call log has no m_content column; then mContent and
                    // mSubject stay null and every row is treated as a call, otherwise rows
                    // carrying content or a subject are skipped entirely.
                    if (MIndex != -1) {
                        mContent = cursor.getString(MIndex);
                        mSubject = cursor.getString(cursor
                                .getColumnIndex("m_subject"));
                    }
                    if (mContent == null && mSubject == null) {

                        number = cursor.getString(NUMBER_INDEX);
                        // Grouping uses the normalized number while weightMap is keyed by the raw
                        // number string, so the two maps can group rows differently.
                        final String cast = CallLogQueryUtil.normalizeNumber(number);
                        int type = cursor.getInt(TYPE_INDEX);
                        CallRecord record = castMap.get(cast);
                        if (record == null) {
                            ExtendedCallRecord recordex = new ExtendedCallRecord();
                            recordex
                                    .setSystemCallType(type);
                            recordex
                                    .setNumber(number);
                            recordex
                                    .setNumberLabel(cursor.getString(LABEL_INDEX));
                            recordex
                                    .setNumberType(cursor
                                            .getInt(NUMBERTYPE_INDEX));
                            recordex.setDate(cursor.getLong(DATE_INDEX));
                            recordex
                                    .setDuration(cursor
                                            .getLong(DURATION_INDEX));
                            // The subscription_id column is converted to a slot by getSlotId; slot
                            // 1 becomes state 2 and anything else, including an unknown slot,
                            // becomes state 1, so state holds a 1-based card number.
                            int id = getSlotId("subscription_id", cursor);
                            recordex
                                    .setState(id == 1 ? 2 : 1);

                            // Intercept entries are keyed by the call's _ID; an intercepted
                            // incoming, missed or rejected call gets call type 105, while the raw
                            // system type is kept separately through setSystemCallType.
                            Integer interceptType = interceptCallIds != null ? interceptCallIds.get(cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls._ID))) : null;
                            if (interceptType != null && (type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE)) {
                                recordex.setCallType(105);
                            } else {
                                recordex.setCallType(type);
                            }
                            castMap.put(cast, recordex);
                            count++;
                        } else {
                            // Older rows for an already seen number only bump the existing record;
                            // their date, type and slot are discarded.
                            record.setCount();
                        }
                        if (number != null) {
                            // Weights add 2 for each outgoing call and 1 for any other type; for
                            // example two outgoing calls and one missed call give 2 + 2 + 1 = 5.
                            if (!weightMap
                                    .containsKey(number)) {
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
                            } else {
                                Integer val = 0;
                                if (weightMap != null
                                        && weightMap
                                        .get(number) != null) {
                                    val = weightMap
                                            .get(number);
                                }
                                switch (type) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                        weightMap.put(number,
                                                ++val);
                                        break;

                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(number,
                                                val + 2);
                                        break;

                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(number,
                                                ++val);
                                        break;

                                    default:
                                        weightMap.put(number,
                                                ++val);
                                        break;
                                }
                            }
                        }
                    }

                    // a negative limit means no limit
                    if (limit >= 0 && count >= limit) {
                        // Checked after every row, including merged ones, but count only grows on
                        // new numbers; with limit 0 the first row is still processed, so one
                        // record is returned, and with limit 3 the scan stops right after the
                        // third distinct number, leaving later rows out of weightMap too.
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure mid-scan still returns, sorted, whatever records were built before it.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        final List<CallRecord> calllist_temp = new ArrayList<CallRecord>(castMap.values());
        castMap.clear();
        Collections.sort(calllist_temp, callLogComparator);

        t1 = SystemClock.uptimeMillis();
        Logger2.error(null, "loadCalls:size="
                + calllist_temp.size() + ",durationMillis:" + (t1 - t0
        ) + "/ms");
        return calllist_temp;
    }

    /**
     * Reads the integer in the named column of the current row and delegates to the inherited
     * getSlotId(int) to turn that subscription id into a slot.
     */
    private int getSlotId(String simType, Cursor cursor) {
        final int index = cursor.getColumnIndex(simType);
        final Integer sim_id = cursor.getInt(index);
        return getSlotId(sim_id.intValue());
    }

    /**
     * Chooses the SMS or MMS column rule from transport_type; a missing column, a null value or
     * any read failure yields -1.
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {
        // 判断transport_type是普通短信还是彩信会话
        String isTextSMS = "";
        int phoneType = -1;
        try {
            isTextSMS = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            if (isTextSMS.equals("sms")) {
                phoneType = getPhoneTypeByDb(cursor, 1);
            } else {
                phoneType = getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {
            return phoneType;
        }
        return phoneType;
    }

    /**
     * messageText is already split into parts; it goes out as one multipart message on the
     * subscription that getSubIdBySlot picks, which overrides sim when only one card is ready.
     */
    @Override
    public void sendSms(String number, ArrayList<String> messageText, String scAddress,
                        ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int sim) {
        Logger2.error("su", "sendSms----51->>" + sim);
        int subId = this.getSubIdBySlot(sim);
        SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subId);
        smsManager.sendMultipartTextMessage(number, scAddress, messageText, sentIntents, deliveryIntents);
    }

    /**
     * Only records which slot the next MMS network request will target; with exactly one ready
     * card that card's slot wins over the argument.
     */
    @Override
    public void sendMms(SendReq sendReq, int slot) {
        int currentCardIndex = getCurrentSimStatus();
        if (currentCardIndex == 21) {
            sim_card1 = SIM_SLOT_1;
        } else if (currentCardIndex == 22) {
            sim_card1 = SIM_SLOT_2;
        } else {
            sim_card1 = slot;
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
     * Returns null, not an empty list, when the query finds nothing or throws; each result row is
     * a list of values in the order of the column-name array, so index 11 is _ID, 3 is the number,
     * and 10 is subscription_id read as a string.
     */
    @Override
    public List<?> loadCallLogsByNumber(int limit, String phoneNumber) {
        List<CallRecord> allListCall = null;

        HashMap<Integer, Integer> interceptCallIds = null;
        try {
            interceptCallIds = PhoneInterceptDBManager.getInterceptMapWithCallID();

            List<ArrayList<Object>> list = CallLogQueryUtil.query(
                    mContext.getContentResolver(), Calls.CONTENT_URI,
                    null,
                    Calls.NUMBER + ",?)",
                    new String[]{phoneNumber},
                    CallLog.Calls.DEFAULT_SORT_ORDER, phoneNumber, Calls.NUMBER,
                    new String[]{Calls.CACHED_NUMBER_LABEL, "suggest_text_1", "suggest_text_2",
                            Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.CACHED_NUMBER_TYPE,
                            Calls.CACHED_NAME, Calls.NEW, Calls.DURATION,
                            "subscription_id", Calls._ID},//数据库表字段名，
                    new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1}); //0 字符串， 1 整型， 2 长整型;

            if (list != null && list.size() > 0) {
                allListCall = new ArrayList<CallRecord>();
                for (ArrayList<Object> obj : list) {
                    ExtendedCallRecord record = new ExtendedCallRecord();
                    record.setCallerId((Integer) obj.get(11));
                    record.setNumber((String) obj.get(3));
                    record.setNumberLabel((String) obj.get(0));
                    record.setNumberType(((Integer) obj.get(6)).intValue());
                    record.setDate((Long) obj.get(5));
                    int type = (Integer) obj.get(4);
                    record.setSystemCallType(type);
                    // A subscription_id that is not a valid int is treated as an unknown slot, so
                    // the call is still listed.
                    int id;
                    try {
                        id = getSlotId(Integer.parseInt((String) obj.get(10)));
                    } catch (NumberFormatException e) {
                        id = -1;
                    }
                    record.setState(id == 1 ? 2 : 1);
                    // Intercept lookup uses the _ID value at index 11 as the key, matching the
                    // call-ID keys used in loadCallLogs.
                    Integer interceptType = interceptCallIds != null ? interceptCallIds.get(obj.get(11)) : null;
                    if (interceptType != null && (type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE)) {
                        record.setCallType(105);
                    } else {
                        record.setCallType(type);
                    }
                    // Duration is read at index 9 as a Long because its type code in the query is
                    // 2.
                    record.setDuration(((Long) obj.get(9)).longValue());
                    allListCall.add(record);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return allListCall;
    }

    /**
     * Runs the superclass handling first, then refreshes both slot flags so later status checks
     * see the new SIM state.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(SIM_SLOT_1);
        hascard(SIM_SLOT_2);
    }

    /**
     * Obtains the default TelephonyManager through the static getDefault method and calls
     * getSimState(slot) by reflection.
     */
    private void hascard(int slot) {
        sms_card1 = 1;
        sms_card2 = 2;
        int simStatus;
        try {
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
            Class[] paramTypes = {int.class};
            Object[] params = {slot};
            simStatus = (Integer) ReflectHelper.callDeclaredMethod(ReflectHelper.callStaticMethod(telephonyClass, "getDefault",
                    new Class[0], new Object[0]), "getSimState", paramTypes, params);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // 0 equals TelephonyManager.SIM_STATE_UNKNOWN, so a failed class lookup marks the slot
            // as not ready.
            simStatus = 0;
        }
        // States other than absent, unknown or ready, such as a locked SIM, leave the slot's
        // previous flag unchanged.
        if (simStatus == TelephonyManager.SIM_STATE_ABSENT || simStatus == TelephonyManager.SIM_STATE_UNKNOWN) {
            if (slot == SIM_SLOT_1) {
                mSimSlot1State = false;
            }
            if (slot == SIM_SLOT_2) {
                mSimSlot2State = false;
            }
        } else if (simStatus == TelephonyManager.SIM_STATE_READY) {
            if (slot == SIM_SLOT_1) {
                mSimSlot1State = true;
            }
            if (slot == SIM_SLOT_2) {
                mSimSlot2State = true;
            }
        }

    }

    /**
     * Converts a 1-based card number to a slot index; invalid input is logged and then treated as
     * card one, so 0 and 5 both return slot index 0.
     */
    @Override
    public int getPhoneTypeBySlot(int slot) {
        if (slot != 1 && slot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        return slot == 2 ? SIM_SLOT_2 : SIM_SLOT_1;
    }

    /**
     * Inverse of getPhoneTypeBySlot for boxed values: Integer 0 gives card 1, Integer 1 gives card
     * 2, and anything else, including a Long 0L since Long.equals rejects an Integer, gives 11; a
     * null simid throws.
     */
    @Override
    public int getSimCardType(Object simid) {
        return simid.equals(SIM_SLOT_1) ? 1 : simid.equals(SIM_SLOT_2) ? 2 : 11;
    }

    /**
     * subId here is a 1-based card number, turned into a real subscription id so the SIM phonebook
     * is read through the per-subscription adn URI.
     */
    @SuppressLint("NewApi")
    @Override
    public Cursor getSimContactCursor(int subId) {
        Cursor cursor = null;
        try {
            long realSubId = 0;
            Uri simContactUri = null;
            switch (subId) {
                case 1:
                    realSubId = getSubIdBySlot(SIM_SLOT_1);
                    simContactUri = Uri.parse("content://icc/adn/subId/" + String.valueOf(realSubId));
                    break;
                case 2:
                    realSubId = getSubIdBySlot(SIM_SLOT_2);
                    simContactUri = Uri.parse("content://icc/adn/subId/" + String.valueOf(realSubId));
                    break;
                default:
                    // Unknown card, fall back to the first slot.
                    realSubId = getSubIdBySlot(SIM_SLOT_1);
                    simContactUri = Uri.parse("content://icc/adn/subId/" + String.valueOf(realSubId));
                    break;
            }
            // 获取手机已存的SIM卡的联系人
            if (realSubId > -1L) {
                cursor = ctx.getContentResolver().query(simContactUri, null, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 兼容小米手机
            if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                Uri simContactUri = null;
                switch (subId) {
                    case 1:
                        simContactUri = Uri.parse("content://icc/adn").buildUpon()
                                .appendQueryParameter("slot_id", String.valueOf(SIM_SLOT_1)).build();
                        break;
                    case 2:
                        simContactUri = Uri.parse("content://icc/adn").buildUpon()
                                .appendQueryParameter("slot_id", String.valueOf(SIM_SLOT_2)).build();
                        break;
                    default:
                        simContactUri = Uri.parse("content://icc/adn");
                        break;
                }
                // 获取手机已存的SIM卡的联系人
                cursor = ctx.getContentResolver().query(simContactUri, null, null, null, null);
            }
        }

        return cursor;
    }

    /**
     * Loads the card's contacts and imports each one by display name and number through the
     * inherited actuallyImportOneSimContact.
     */
    @Override
    public void importSimContacts(int simId) {

        List<ContactRecord2> simContactList = loadSimContactList(simId);
        for (ContactRecord2 simRecord : simContactList) {
            actuallyImportOneSimContact(ctx.getContentResolver(), simRecord.getDisplayName(), simRecord.getPhoneNumber());
        }

    }

    @Override
    public ContactList2 loadSimContactList(int subId) {

        // A null cursor, from no subscription or a failed query, yields an empty list.
        final Cursor cursor = getSimContactCursor(subId);
        ContactList2 simContactList = new ContactList2();
        if (cursor != null) {
            try {
                // SIM contacts get negative ids, card one starts at -1001
                int index;
                if (subId == 1) {
                    index = -1001;
                } else {
                    // Contacts of any other card count down from -1, so the two ranges stay apart
                    // while that card holds at most 1000 entries.
                    index = -1;
                }

                final int nameIndex = cursor.getColumnIndex("name");
                final int phoneNumberIndex = cursor.getColumnIndex("number");

                while (cursor.moveToNext()) {
                    final String name = cursor.getString(nameIndex);
                    final String phoneNumber = cursor.getString(phoneNumberIndex);

                    ContactRecord2 simRecord = new ContactRecord2();
                    long id = index;
                    simRecord.setContactId(id);
                    simRecord.setRawContactId(id);
                    if (TextUtils.isEmpty(name)) {
                        // An empty or null name gets a fixed placeholder; otherwise spaces are
                        // removed before the pinyin index is built from the resulting display
                        // name.
                        simRecord.setDisplayName("\u672a\u547d\u540d");
                    } else {
                        simRecord.setDisplayName(name.replace(" ", ""));
                    }
                    simRecord.setIndex(PinyinIndex.build(simRecord.getDisplayName()));

                    ActivatableItem phoneItem = new ActivatableItem();
                    phoneItem.setValue(phoneNumber);
                    simRecord.addPhone(phoneItem);

                    simRecord.setPhoneNumber(phoneNumber);
                    simRecord.setAccountType("ACCOUNT_SIM_CONTACT");
                    simRecord.setSimSlot(subId);
                    simContactList.add(simRecord);
                    index--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally, so a failure on one row still releases the cursor and returns
                // the contacts read so far.
                closeCursor(cursor);
            }
        }
        return simContactList;

    }

    @Override
    public void closeCursor(Cursor cursor) {
        if (cursor != null)
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Codes: 21 means only slot one is ready, 22 only slot two, 23 both, and 24 neither, which is
     * also the result before any SIM change has been seen.
     */
    @Override
    public int getCurrentSimStatus() {

        boolean sim_one = getSimCardOneStatus();
        boolean sim_two = getSimCardTwoStatus();
        int sim_index = 24;
        if (sim_one && !sim_two) {
            sim_index = 21;
        } else if (sim_two && !sim_one) {
            sim_index = 22;
        } else if (sim_one && sim_two) {
            sim_index = 23;
        }
        return sim_index;
    }

    /**
     * msgType 1 is SMS and 2 is MMS, both written to sub_id as a subscription id rather than a
     * slot; any other type leaves cv untouched.
     */
    @Override
    public void setSimCardForMsg(ContentValues cv, int slot, int msgType) {
        Logger2.debug("su", "setSimCardForMsg---->>" + slot);
        if (msgType == 1) {
            cv.put(SMS_SIM_TYPE, getSubIdBySlot(slot));
        } else if (msgType == 2) {
            cv.put(MMS_SIM_TYPE, getSubIdBySlot(slot));
        }
    }

    /**
     * Returns the slot for the row's sub_id; for SMS a missing column leaves -1, which is still
     * passed through getSlotId, while for MMS a missing column throws IllegalArgumentException to
     * the caller, and other msgType values return -1.
     */
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int msgType) {
        int phoneType = -1;
        if (msgType == 1) {
            int simId = -1;
            int length = SMS_SIM_TYPES.size();
            for (int i = 0; i < length; i++) {
                try {
                    simId = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
                } catch (Exception e) {
                    continue;
                }
                if (simId != -1) {
                    break;
                }
            }
            phoneType = getSlotId(simId);
        } else if (msgType == 2) {
            phoneType = getSlotId(cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE)));
        }
        return phoneType;
    }

    /**
     * Appends the SIM columns after the caller's columns; for example {"_id", "body"} becomes
     * {"_id", "body", "sub_id", "sub_id"}, and a null projection throws.
     */
    @Override
    public String[] builderProject(String[] projection) {

        String[] my_projection = new String[projection.length + 2];
        System.arraycopy(projection, 0, my_projection, 0, projection.length);

        my_projection[my_projection.length - 2] = SMS_SIM_TYPE;
        my_projection[my_projection.length - 1] = MMS_SIM_TYPE;
        return my_projection;
    }

    @Override
    public boolean checkNetWorker(Object obj) {
        NetworkInfo objInfo = null;
        try {

            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (sim_card1 == sms_card1) {
                objInfo = mConnectivityManager.getNetworkInfo(11);
            }

            if (sim_card1 == sms_card2) {
                objInfo = mConnectivityManager.getNetworkInfo(12);
            }

            if (objInfo == null) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return objInfo != null && objInfo.isAvailable();

    }

    /**
     * Writes each record back into the system call log, turning the 1-based card in state into a
     * slot index for getSubIdBySlot; the first failure stops the loop but keeps rows already
     * inserted.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> list) {
        Uri callUri = CallLog.Calls.CONTENT_URI;
        try {
            for (int i = 0; i < list.size(); i++) {
                ExtendedCallRecord calllog = list.get(i);
                ContentValues cv = new ContentValues();
                cv.put(CallLog.Calls.NUMBER, calllog.getContact().getNumber());
                cv.put(CallLog.Calls.DATE, calllog.getDate());
                cv.put(CallLog.Calls.TYPE, calllog.getCallType());
                cv.put(CallLog.Calls.DATE, calllog.getDate());
                cv.put(CallLog.Calls.DURATION, calllog.getDuration());
                cv.put(Calls.CACHED_NAME, calllog.getContact().getDisplayName());
                cv.put(Calls.CACHED_NUMBER_LABEL, calllog.getNumberLabel());
                cv.put(Calls.CACHED_NUMBER_TYPE, calllog.getNumberType());
                cv.put("subscription_id", getSubIdBySlot(calllog.getState() - 1));
                ctx.getContentResolver().insert(callUri, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each record in the app's phone_intercept table, with the 1-based card number in
     * str_five; a null list is ignored and database errors propagate.
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> list) {
        if (list == null) {
            return;
        } else {
            for (int i = 0; i < list.size(); i++) {
                ExtendedCallRecord calllog = list.get(i);
                ContentValues callinsertvalues = new ContentValues();
                callinsertvalues.put(CallLog.Calls.DATE, calllog
                        .getDate());
                callinsertvalues.put(CallLog.Calls.DURATION, calllog
                        .getDuration());
                callinsertvalues.put(Calls.CACHED_NAME, calllog
                        .getContact().getDisplayName());
                callinsertvalues.put(Calls.NUMBER, calllog.getContact()
                        .getNumber());
                callinsertvalues.put(Calls.CACHED_NUMBER_LABEL, calllog
                        .getNumberLabel());
                callinsertvalues.put(Calls.CACHED_NUMBER_TYPE, calllog
                        .getNumberType());
                callinsertvalues.put(
                        "raw_contact_id",
                        calllog.getContact().getRawContactId()); // 原通话记录原raw_contact_id
                callinsertvalues.put(Calls.TYPE, calllog.getCallType());
                callinsertvalues.put(
                        "raw_contact_id",
                        calllog.getContact().getRawContactId());
                callinsertvalues.put(
                        "type_five", 1); // 就一条
                callinsertvalues.put(
                        "str_five",
                        calllog.getState());

                DatabaseHelper.getDatabase()
                        .insert(
                                "phone_intercept",
                                null, callinsertvalues);
            }
        }
    }

    /**
     * Copies the receiving subscription from the intent's "subscription" extra into sub_id,
     * storing -1 when the extra is absent; a null extras bundle throws.
     */
    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage msg,
                                      ContentValues cv) {
        String key = null;
        int sub = -1;
        Bundle bundle = intent.getExtras();
        Iterator<String> keyIter = bundle.keySet().iterator();
        while (keyIter.hasNext()) {
            key = keyIter.next();
            if (key.equals("subscription")) {
                sub = bundle.getInt("subscription");
                break;
            }
        }
        cv.put(SMS_SIM_TYPE, sub);
    }

    /**
     * When the query returns no rows or null, the inherited _simid keeps and returns its previous
     * value; the value is the stored subscription id.
     */
    @Override
    public int getSimidByUri(Uri uri) {
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MMS_SIM_TYPE}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            _simid = cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE));
        }
        if (cursor != null) {
            cursor.close();
        }
        return _simid;
    }

    /**
     * Overwrites the message's sub_id with index as given, without converting it.
     */
    @Override
    public void updateMmsComplete(Uri id, int index) {
        ContentValues cleanupvalues = new ContentValues(1);
        cleanupvalues.put(MMS_SIM_TYPE, index);
        mContext.getContentResolver().update(id, cleanupvalues, null, null);
    }

    /**
     * Records the sending subscription from the intent on the MMS row and then points sim_card1 at
     * its slot; a null intent or extras returns early and leaves sim_card1 unchanged.
     */
    @Override
    public void updateMms(Intent intent, Uri id) {
        ContentValues cleanupvalues = new ContentValues(1);
        int sub = -1;
        try {
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Iterator<String> keyIter = bundle.keySet().iterator();
            String key = null;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                if (key.equals("subscription")) {
                    // A "subscription" extra that is not an Integer throws here and is caught
                    // below, so sub stays -1 and no update is made.
                    sub = (Integer) bundle.get("subscription");
                    break;
                }
            }
            cleanupvalues.put(MMS_SIM_TYPE, sub);
            mContext.getContentResolver().update(id, cleanupvalues, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even when the update failed, so a failed update still sets sim_card1 from sub,
        // possibly from -1.
        sim_card1 = getSlotId(sub);
    }

    /**
     * Lazily fetches and caches the connectivity service on first use.
     */
    private ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return mConnectivityManager;
    }

    /**
     * Requests a cellular network with the MMS capability restricted to the subscription of
     * sim_card1; a callback already registered is reused, so a second caller only waits for the
     * same request.
     */
    @Override
    public synchronized int newRequest() {
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mNetworkCallback == null) {
            mNetworkLost = false;
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    mNetwork = network;
                    // Binds the whole process to the new network, giving up after 20 failed
                    // attempts; netWorkresult becomes 0 on success and 1 otherwise.
                    for (int i = 0; i < 20; i++) {
                        netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
                        if (netWorkResult) {
                            break;
                        } else {
                            newRequest();
                        }
                    }
                    if (netWorkResult) {
                        netWorkresult = 0;
                    } else {
                        netWorkresult = 1;
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // mNetworkLost stays set after resetLocked clears mNetwork. This ends the wait
                    // loop in newRequest with 1, so a waiting caller returns instead of spinning
                    // forever.
                    netWorkresult = 1;
                    mNetworkLost = true;
                    releaseRequest();
                    resetLocked();
                }
            };

            try {
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                        .setNetworkSpecifier(Long.toString(getSubIdBySlot(sim_card1)))
                        .build();
                Log.d("su", "NetworkCallbackListener.networkRequest=========" + networkRequest.toString());
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
            } catch (Exception e) {
                // A failure building or registering the request clears state and returns 1 at once
                // without waiting.
                resetLocked();
                return 1;
            }
        }
        // Blocks the calling thread, polling every two seconds, until onAvailable has set mNetwork
        // or onLost has ended the request. There is no timeout, so this must never run on the main
        // thread. Because the method is synchronized, other callers wait here as well.
        while (mNetwork == null && !mNetworkLost) { //直到联网成功才释放wait信号量
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return netWorkresult;
    }

    /**
     * Unregisters the callback, drops the process-wide network binding and clears state so the
     * next newRequest starts a new request.
     */
    @Override
    public void releaseRequest() {
        if (mNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        ConnectivityManager.setProcessDefaultNetwork(null);
        resetLocked();
    }

    /**
     * mNetworkLost is left as it is; only creating a new callback in newRequest sets it back to
     * false.
     */
    private void resetLocked() {
        mNetworkCallback = null;
        mNetwork = null;
    }

    /**
     * Reads the carrier's supportMmsContentDisposition flag (default true), builds a PduParser by
     * reflection with the data and that flag, and returns its parse result; any failure returns
     * null.
     */
    @Override
    public Object createParser(byte[] data, int subId) {
        Object obj = null;
        try {
            boolean supportMmsContentDisposition = SmsManager.getSmsManagerForSubscriptionId(subId).getCarrierConfigValues().getBoolean("supportMmsContentDisposition", true);
            Class<?> clazz = Class.forName("com.google.android.mms.pdu.PduParser");
            Object typeObject = ReflectHelper.newInstance(clazz, new Class[]{byte[].class, boolean.class}, new Object[]{data, Boolean.valueOf(supportMmsContentDisposition)});
            obj = ReflectHelper.callMethod(typeObject, "parse", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

}
