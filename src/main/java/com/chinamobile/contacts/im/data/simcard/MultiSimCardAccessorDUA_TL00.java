/*
 * Adapts the shared multi-SIM accessor to a dual-SIM handset by mapping between SIM slots,
 * subscription ids and the columns that record which card a call, SMS or MMS used. Slot presence
 * is refreshed in simCardChangedCallback through hascard, and getCurrentSimStatus turns the two
 * flags into codes 21 to 24; getSubIdBySlot, sendMms and updateMms use those codes so that a
 * single inserted card wins. Call logs are read from the system provider, folded per normalized
 * number, tagged with a card and an intercept state, and weighted per number. For MMS, sendMms or
 * updateMms stores the chosen zero-based slot in sim_card1, which newRequest then turns into a
 * subscription-specific cellular MMS network request and which checkNetWorker compares against
 * sms_card1 and sms_card2.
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
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Holds two slot presence flags, the column names that store the card of SMS and MMS rows, and the
 * MMS network request state; the context passed in is kept for dialing, provider queries and
 * system services.
 */
@NBSInstrumented
public class MultiSimCardAccessorDUA_TL00 extends MultiSimCardAccessor {

    private static final String LOG_TAG = "MultiSimCardAccessorDUA_TL00";

    /**
     * Standard SIM state broadcast, added to the inherited intent filter in the constructor
     * together with the extended action below.
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

    /**
     * Slots here are zero-based, 0 for the first card and 1 for the second, matching what
     * getPhoneAccountHandle and the reflective getSimState take; public methods such as
     * placeCallEx and getSimContactCursor number cards 1 and 2 instead.
     */
    private static final int SIM_SLOT_1 = 0;//这个值不是任意设置的。
    private static final int SIM_SLOT_2 = 1;

    /**
     * Presence flags, written only by hascard; both stay false until the first SIM change
     * callback, and states other than absent, unknown or ready leave them as they were.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;

    /**
     * Column name used for the card of SMS rows and, below, of MMS rows; builderProject appends
     * both, setSimCardForMsg and updateMms write them, getPhoneTypeByDb and getSimidByUri read
     * them.
     */
    private String SMS_SIM_TYPE = "sub_id";
    private String MMS_SIM_TYPE = "sub_id";
    private ArrayList<String> SMS_SIM_TYPES = new ArrayList<String>();

    /**
     * Zero-based slot chosen for the pending MMS, written by sendMms and updateMms and read by
     * newRequest and checkNetWorker.
     */
    private int sim_card1;
    /**
     * Markers that checkNetWorker compares sim_card1 against; hascard sets them to 1 and 2, so
     * they hold -1 only before the first SIM change callback.
     */
    private int sms_card1 = -1;
    private int sms_card2 = -1;

    private Context mContext;

    public MultiSimCardAccessorDUA_TL00(Context context) {
        super(context);
        mContext = context;
        // Both SIM state actions join the filter inherited from the base class before
        // reloadSimCardFilter runs, so the reloaded filter already carries them.
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
        // Stores in the inherited field the thread id uri with the query parameter simple=true
        // appended.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI
                .buildUpon().appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    /**
     * Always reports a dual-mode phone, whatever cards are inserted.
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }


    @Override
    public void placeCallEx(String number, int simIndex) {
        // Empty numbers, or a request for card 1 or 2 whose presence flag is false, are logged and
        // dropped without an exception or a call.
        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (simIndex == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG,
                    "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }
        if (simIndex == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                    + getSimCardTwoStatus());
            return;
        }

        try {
            // Only simIndex 1 maps to the first slot; any other value, including ones the checks
            // above let through such as 0 or 3, dials on the second slot.
            int simType = simIndex == 1 ? SIM_SLOT_1 : SIM_SLOT_2;

            Intent intentCall = new Intent();
            ComponentName componentName = new ComponentName(
                    "com.android.services.telephony",
                    "com.android.services.telephony.TelephonyConnectionService");
            PhoneAccountHandle handle = getPhoneAccountHandle(simType);// 0=sim1;1=sim2
            intentCall.setAction(Intent.ACTION_CALL);
            intentCall.setData(Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null));
            // The phone account handle tells the system dialer which SIM to use; any failure
            // starting the activity, such as a missing call permission, is only printed.
            intentCall.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
            // NEW_TASK is needed because the stored context is not required to be an activity.
            intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intentCall);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSubIdBySlot(int slotId) {
        // With only one card present (status 21 or 22) the argument is ignored and that card's
        // slot is used; for example, with only card two present, getSubIdBySlot(0) looks up slot
        // 1. With both or no cards the argument is used as a zero-based slot.
        int currentSimStatus = getCurrentSimStatus();
        if (currentSimStatus == 21) {
            slotId = 0;
        }
        else if (currentSimStatus == 22) {
            slotId = 1;
        }
        SubscriptionInfo subInfo = SubscriptionManager.from(mContext)
                .getActiveSubscriptionInfoForSimSlotIndex(slotId);
        if (subInfo != null) {
            return subInfo.getSubscriptionId();
        }
        // No active subscription in the chosen slot yields -1, which callers such as
        // getSimContactCursor treat as no card.
        return -1;
    }

    /*------读取通话记录-----------*/
    @Override
    public List<?> loadCallLogs(int offsetBy, int queryLimit) {

        // Reads the whole system call log newest first and keeps one record per normalized number;
        // the first row seen for a number, the newest, fills the record and later rows only add to
        // it. A negative queryLimit reads every row, otherwise reading stops once that many
        // distinct numbers are grouped.
        long star_time = SystemClock.uptimeMillis();
        HashMap<Integer, Integer> interceptcall = PhoneInterceptDBManager
                .getInterceptMapWithCallID();
        // weightMap is an inherited field rebuilt from scratch on each load; per raw number it
        // sums 2 for every outgoing call and 1 for every other type.
        weightMap.clear();
        // getModel runs before the loop, ahead of the model checks made in getSlotId(String,
        // Cursor).
        getModel();
        HashMap<String, CallRecord> map = new HashMap<String, CallRecord>();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                String[] columns = cursor.getColumnNames();

                int call_idx = cursor.getColumnIndex(CallLog.Calls._ID);

                int number_idx = cursor
                        .getColumnIndex(CallLog.Calls.NUMBER);
                int date_idx = cursor.getColumnIndex(CallLog.Calls.DATE);
                int duration_idx = cursor
                        .getColumnIndex(CallLog.Calls.DURATION);
                int type_idx = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int name_idx = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NAME);
                int phone_type_idx = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int phone_type_label_idx = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);

                cursor.getInt(5);
                cursor.getInt(10);
                // When the provider has no m_content column, content and subject stay null for
                // every row, so all rows are treated as calls.
                int content_index = cursor.getColumnIndex("m_content");
                String content = null;
                String subject = null;
                do {
                    // rows carrying message content or subject are skipped
                    if (content_index != -1) {
                        content = cursor.getString(content_index);
                        subject = cursor.getString(cursor
                                .getColumnIndex("m_subject"));
                    }
                    if (content == null && subject == null) {
                        String str_number = cursor.getString(number_idx);
                        // Grouping uses the normalized number, so differently formatted forms of
                        // one number share a record, while weightMap below keys on the raw string.
                        String callNumber = CallLogQueryUtil
                                .normalizeNumber(str_number);
                        int int_type = cursor.getInt(type_idx);
                        if (!map.containsKey(callNumber)) {

                            ExtendedCallRecord record2 = new ExtendedCallRecord();
                            record2.setSystemCallType(int_type);
                            record2.setNumber(str_number);
                            record2.setNumberLabel(cursor.getString(phone_type_label_idx));
                            record2.setNumberType(cursor.getInt(phone_type_idx));
                            record2.setDate(cursor.getLong(date_idx));
                            record2.setDuration(cursor.getLong(duration_idx));
                            // The card comes from the subscription_id column; slot 1, the second
                            // card, becomes state 2 and any other result, including -1, becomes
                            // state 1.
                            int cardid = getSlotId("subscription_id", cursor);
                            record2.setState(cardid == 1 ? 2 : 1);
                            Integer tmpResult = null;
                            if (interceptcall != null) {
                                tmpResult = interceptcall.get(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
                            }
                            // Call type 105 marks a call whose id is in the intercept table, but
                            // only for incoming, missed or rejected calls; outgoing calls keep
                            // their system type even when listed.
                            if (tmpResult != null
                                    && (int_type == CallLog.Calls.INCOMING_TYPE
                                    || int_type == CallLog.Calls.MISSED_TYPE || int_type == CallLog.Calls.REJECTED_TYPE))
                            {
                                record2.setCallType(105);
                            }
                            else {
                                record2.setCallType(int_type);
                            }
                            map.put(callNumber, record2);
                            // count grows only for new numbers, so queryLimit limits the number of
                            // records, not the rows read; repeats call setCount on the existing
                            // record instead.
                            count++;
                        }
                        else {
                            map.get(callNumber).setCount();
                        }
                        if (str_number != null) {
                            // Example: rows for one number of type outgoing, missed, outgoing give
                            // weights 2, then 3, then 5.
                            if (!weightMap.containsKey(str_number)) {
                                switch (int_type) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(str_number, 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(str_number, 2);
                                        break;
                                    default:
                                        weightMap.put(str_number, 1);
                                        break;
                                }
                            }
                            else {
                                int weight = 0;
                                if (weightMap != null) {
                                    Integer weightInte = weightMap.get(str_number);
                                    if (weightInte != null) {
                                        weight = weightInte.intValue();
                                    }
                                }
                                switch (int_type) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(str_number, weight + 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(str_number, weight + 2);
                                        break;
                                    default:
                                        weightMap.put(str_number, weight + 1);
                                        break;
                                }
                            }

                        }
                    }
                } while ((queryLimit < 0 || count < queryLimit) && cursor.moveToNext());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // The map's order is discarded; the inherited callLogComparator decides the final order of
        // the returned list.
        ArrayList<CallRecord> listCalllog = new ArrayList<CallRecord>(map.values());
        map.clear();
        Collections.sort(listCalllog, callLogComparator);
        long durationMillis = SystemClock.uptimeMillis() - star_time;
        Logger2.error(null, "loadCalls:size=" + listCalllog.size() + ",durationMillis:"
                + durationMillis + "/ms");
        return listCalllog;
    }

    /**
     * From API 24, except on model M654, and always on model OWWO L901, the column is read as a
     * string and resolved through the subscription table lookup; otherwise it is read as an
     * integer subscription id and mapped with getSlotId(int).
     */
    private int getSlotId(String key, Cursor cursor) {
        int ret = -1;
        if ((Build.VERSION.SDK_INT >= 24 && !model.equals("M654")) || model.equals("OWWO L901")) {
            String iccId = cursor.getString(cursor.getColumnIndex(key));
            ret = getSlotIdInDBBySubscriptonId(iccId);
        }
        else {
            int slotId = cursor.getInt(cursor.getColumnIndex(key));
            ret = getSlotId(slotId);
        }
        return ret;
    }

    @Override
    public int getConversationPhoneType(Cursor cursor) {
        try {
            // transport_type "sms" reads the SMS card column and any other value the MMS one; a
            // missing column or a null type throws and yields -1.
            String type = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            if (type.equals("sms")) {
                return getPhoneTypeByDb(cursor, 1);
            }
            else {
                return getPhoneTypeByDb(cursor, 2);
            }
        }
        catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void sendSms(String destinationAddress, ArrayList<String> parts, String scAddress,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents,
            int simId) {
        Logger2.error(TAG, "sendSms----51->>" + simId);
        // simId goes straight to getSubIdBySlot, so it is a zero-based slot and a single present
        // card overrides it; the whole message goes out as a multipart send even when there is one
        // part.
        SmsManager manager = SmsManager.getSmsManagerForSubscriptionId(getSubIdBySlot(simId));
        manager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents,
                deliveryIntents);
    }

    @Override
    public void sendMms(SendReq req, int simid) {
        // Only records which zero-based slot the coming MMS network request should use: a single
        // present card wins, otherwise simid is kept.
        int cardid = getCurrentSimStatus();
        if (cardid == 21) {
            sim_card1 = 0;
        }
        else if (cardid == 22) {
            sim_card1 = 1;
        }
        else {
            sim_card1 = simid;
        }
        Logger2.error(TAG, "sendSms----51->>" + simid);

    }

    public static int mms_card;

    /**
     * load call log by number
     */
    @Override
    public List<?> loadCallLogsByNumber(int offsetBy, String number) {
        // Loads every call with the given number as a separate record, without grouping; returns
        // null when nothing matches.
        SystemClock.uptimeMillis();
        ArrayList<ExtendedCallRecord> records = null;
        try {
            HashMap<Integer, Integer> interceptcall = PhoneInterceptDBManager
                    .getInterceptMapWithCallID();
            ArrayList<ArrayList<Object>> contactList = null;
            // Values come back positionally in the order of the column name array, so index 3 is
            // number, 4 type, 5 date, 6 numbertype, 9 duration, 10 subscription_id and 11 _id,
            // which the casts below rely on.
            contactList = CallLogQueryUtil.query(mContext.getContentResolver(),
                    CallLog.Calls.CONTENT_URI, null, "number,?)", new String[] {
                            number
                    }, CallLog.Calls.DEFAULT_SORT_ORDER, number, "number", new String[] {
                            "numberlabel", "suggest_text_1", "suggest_text_2", "number", "type",
                            "date", "numbertype", "name", "new", "duration", "subscription_id",
                            "_id"
                    }, new int[] {
                            0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1
                    });

            if (contactList != null && contactList.size() > 0) {
                records = new ArrayList<>();
                for (ArrayList<Object> al : contactList) {
                    ExtendedCallRecord record2 = new ExtendedCallRecord();

                    record2.setCallerId((Integer) al.get(11));
                    record2.setNumber((String) al.get(3));
                    record2.setNumberLabel((String) al.get(0));
                    record2.setNumberType((Integer) al.get(6));
                    record2.setDate((Long) al.get(5));
                    int int_callType = (Integer) al.get(4);
                    record2.setSystemCallType(int_callType);
                    int int_simcard;
                    // From API 24 the subscription_id value is taken as a string and resolved
                    // through the table lookup; earlier it is taken as an integer subscription id.
                    if (Build.VERSION.SDK_INT >= 24) {
                        String str_iccid = (String) al.get(10);
                        int_simcard = getSlotIdInDBBySubscriptonId(str_iccid);
                    }
                    else {
                        int_simcard = getSlotId((Integer) al.get(10));
                    }
                    // Same card and intercept rules as loadCallLogs: slot 1 gives state 2,
                    // anything else state 1, and listed incoming, missed or rejected calls get
                    // type 105.
                    record2.setState(int_simcard == 1 ? 2 : 1);
                    Integer tmpResult = null;
                    if (interceptcall != null) {
                        tmpResult = interceptcall.get(al.get(11));
                    }
                    if (tmpResult != null
                            && (int_callType == CallLog.Calls.INCOMING_TYPE
                            || int_callType == CallLog.Calls.MISSED_TYPE || int_callType == CallLog.Calls.REJECTED_TYPE))
                    {
                        record2.setCallType(105);
                    }
                    else {
                        record2.setCallType(int_callType);
                    }
                    record2.setDuration((Long) al.get(9));
                    records.add(record2);
                }
            }
            else {
                records = null;
            }

        }
        catch (Exception e) {
            // Any failure, including a cast that does not match the returned value type, is logged
            // and whatever list was built so far is returned, which may be partial.
            Logger2.error(TAG, e.toString());
        }

        return records;
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        // Base handling runs first, then both slot flags are refreshed, so getCurrentSimStatus
        // reflects the new cards only after this returns.
        super.simCardChangedCallback(intent);

        hascard(SIM_SLOT_1);
        hascard(SIM_SLOT_2);

    }

    /**
     * Reads one slot's SIM state through a reflective static getDefault and getSimState(int) on
     * TelephonyManager and updates that slot's flag. sms_card1 and sms_card2 are reset to 1 and 2
     * on every call.
     */
    private void hascard(int type) {
        int simState = 0;
        sms_card1 = 1;
        sms_card2 = 2;
        try {
            // SIM信息
            Class<?> mClass = Class.forName("android.telephony.TelephonyManager");
            Class<?>[] paramClasses = new Class[] {
                    int.class
            };
            Object[] params = new Object[] {
                    type
            };
            Object mTelephonyManager = ReflectHelper.callStaticMethod(mClass, "getDefault",
                    new Class[0], new Object[0]);
            simState = (Integer) ReflectHelper.callDeclaredMethod(mTelephonyManager, "getSimState",
                    paramClasses, params);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // If the class lookup fails simState stays 0, which equals SIM_STATE_UNKNOWN, so the slot
        // is marked absent; states such as PIN required match neither branch and keep the old
        // flag.
        if (simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            if (type == SIM_SLOT_1) {
                mSimSlot1State = false;
            }
            if (type == SIM_SLOT_2) {
                mSimSlot2State = false;
            }
        }
        else if (simState == TelephonyManager.SIM_STATE_READY) {
            if (type == SIM_SLOT_1) {
                mSimSlot1State = true;
            }
            if (type == SIM_SLOT_2) {
                mSimSlot2State = true;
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
    public int getPhoneTypeBySlot(int slotId) {
        // One-based 2 maps to zero-based 1 and everything else to 0; out-of-range values are
        // logged but still return 0.
        if (slotId != 1 && slotId != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        return slotId != 2 ? 0 : 1;
    }

    @Override
    public int getSimCardType(Object simTypeID) {
        // Comparison uses Integer equality, so only a boxed Integer 0 or 1 gives 1 or 2; a Long 0
        // or a String gives 11, and a null argument throws.
        int simCard = 11;
        if (simTypeID.equals(0)) {
            simCard = 1;
        }
        else if (simTypeID.equals(1)) {
            simCard = 2;
        }
        else {
            simCard = 11;
        }
        return simCard;
    }

    @SuppressLint("NewApi")
    @Override
    public Cursor getSimContactCursor(int simId) {
        try {
            Uri uri = null;
            long subID;
            // Cards are one-based here and mapped to zero-based slots for getSubIdBySlot; any
            // other simId reads card one, and a single present card redirects the lookup to it.
            switch (simId) {
                case 1:
                    subID = getSubIdBySlot(0);
                    uri = Uri.parse("content://icc/adn/subId/"
                            + String.valueOf(subID));
                    break;
                case 2:
                    subID = getSubIdBySlot(1);
                    uri = Uri.parse("content://icc/adn/subId/"
                            + String.valueOf(subID));
                    break;
                default: // 默认先读SIM1
                    subID = getSubIdBySlot(0);
                    uri = Uri.parse("content://icc/adn/subId/"
                            + String.valueOf(subID));
                    break;
            }
            // A negative subscription id skips the query and the method returns null.
            if (subID > -1) {
                return ctx.getContentResolver().query(uri, null, null, null, null);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            // Only for the brand tested here does an exception fall back to slot_id query
            // parameters, with no parameter for the default case; other devices get null.
            if (android.os.Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                // 小米手机
                Uri uri = null;
                switch (simId) {
                    case 1:
                        uri = Uri.parse("content://icc/adn").buildUpon()
                                .appendQueryParameter("slot_id", String.valueOf(0)).build();
                        break;
                    case 2:
                        uri = Uri.parse("content://icc/adn").buildUpon()
                                .appendQueryParameter("slot_id", String.valueOf(1)).build();
                        break;
                    default: // 默认先读SIM1
                        uri = Uri.parse("content://icc/adn");
                        break;
                }
                return ctx.getContentResolver().query(uri, null, null, null, null);
            }
        }
        return null;
    }

    @Override
    public void importSimContacts(final int simId) {
        // Imports each SIM entry by display name and number only, through the inherited
        // actuallyImportOneSimContact, so entries with an empty name go in under the placeholder
        // name.
        ContactList2 list = loadSimContactList(simId);
        for (ContactRecord2 record : list) {
            actuallyImportOneSimContact(ctx.getContentResolver(),
                    record.getDisplayName(), record.getPhoneNumber());
        }
    }

    @Override
    public ContactList2 loadSimContactList(final int simId) {
        Cursor cursor = null;
        // Fake negative ids keep SIM entries apart from provider contacts: card 1 counts down from
        // -1001 and any other card from -1; for example, three entries on card 1 get -1001, -1002
        // and -1003.
        int fakeId = 0;
        cursor = getSimContactCursor(simId);
        ContactList2 list = new ContactList2();
        if (cursor != null) {
            try {
                if (simId == 1) {
                    fakeId = -1001;
                }
                else {
                    fakeId = -1;
                }
                // The display name is read from the name column and the number from the number
                // column, whatever the index variable names suggest.
                int column_number_index = cursor.getColumnIndex("name");
                int column_name_index = cursor.getColumnIndex("number");
                while (cursor.moveToNext()) {
                    String name = cursor.getString(column_number_index);
                    String number = cursor.getString(column_name_index);
                    ContactRecord2 record = new ContactRecord2();
                    record.setContactId(fakeId);
                    record.setRawContactId(fakeId);
                    // Empty names get a fixed placeholder; other names lose every space before the
                    // pinyin index is built from the stored display name.
                    if (TextUtils.isEmpty(name)) {
                        record.setDisplayName("\u672a\u547d\u540d");
                    }
                    else {
                        record.setDisplayName(name.replace(" ", ""));
                    }
                    record.setIndex(PinyinIndex.build(record.getDisplayName()));
                    ActivatableItem item = new ActivatableItem();
                    item.setValue(number);
                    record.addPhone(item);
                    record.setPhoneNumber(number);
                    record.setAccountType("ACCOUNT_SIM_CONTACT");
                    record.setSimSlot(simId);
                    list.add(record);
                    fakeId--;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Throwable t) {
                closeCursor(cursor);
                throw t;
            }
        }
        // The cursor is closed on every normal path, including after a caught exception; a null
        // cursor is ignored by closeCursor.
        closeCursor(cursor);
        return list;
    }

    @Override
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getCurrentSimStatus() {
        // Codes: 21 only card one present, 22 only card two, 23 both, 24 neither.
        boolean isSimOneOn = getSimCardOneStatus();
        boolean isSimTwoOn = getSimCardTwoStatus();
        if (isSimOneOn && !isSimTwoOn) {
            return 21;
        }
        else if (isSimTwoOn && !isSimOneOn) {
            return 22;
        }
        else if (isSimOneOn && isSimTwoOn) {
            return 23;
        }
        return 24;
    }

    @Override
    public void setSimCardForMsg(ContentValues values, int simId, int type) {
        Logger2.debug(TAG, "setSimCardForMsg---->>" + simId);
        // simId goes through getSubIdBySlot, so it is a zero-based slot and the stored value is a
        // subscription id or -1; type 1 writes the SMS column, 2 the MMS column, and other types
        // leave values untouched.
        if (type == 1) {
            values.put(SMS_SIM_TYPE, getSubIdBySlot(simId));
        }
        else if (type == 2) {
            values.put(MMS_SIM_TYPE, getSubIdBySlot(simId));
        }

    }

    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int flag) {
        // The stored subscription id is converted back to a slot through getSlotId(int); flags
        // other than 1 and 2 give -1, and a missing column throws.
        if (flag == 1) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
            return getSlotId(id);
        }
        else if (flag == 2) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
            return getSlotId(id);
        }
        return -1;
    }

    @Override
    public String[] builderProject(String[] old) {
        // The two card columns always land last, after the caller's columns; for example {a, b}
        // becomes {a, b, sub_id, sub_id}.
        String[] project = new String[old.length + 2];
        System.arraycopy(old, 0, project, 0, old.length);
        project[project.length - 2] = SMS_SIM_TYPE;
        project[project.length - 1] = MMS_SIM_TYPE;
        return project;
    }

    @Override
    public boolean checkNetWorker(Object object) {
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network type passed depends on which marker sim_card1 equals; with hascard run,
            // sim_card1 = 1 matches sms_card1 and asks for type 11, while sim_card1 = 0 matches
            // neither and returns true at once.
            if (sim_card1 == sms_card1) {
                info = manager.getNetworkInfo(11);
            }
            if (sim_card1 == sms_card2) {
                info = manager.getNetworkInfo(12);
            }
            // A null result, or an IllegalArgumentException from the lookup, leaves info null and
            // the method reports true; otherwise availability of the returned info decides.
            if (info == null) {
                return true;
            }
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return info == null || info.isAvailable();
    }

    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> records) {
        // 系统陌生人接口还原
        Uri uri = CallLog.Calls.CONTENT_URI;
        // A failure on any record, including a null list, is printed and stops the loop; rows
        // inserted before it remain in the call log.
        try {
            for (int i = 0; i <= records.size() - 1; i++) {
                ExtendedCallRecord contRecord = records.get(i);
                ContentValues cv = new ContentValues();
                cv.put(CallLog.Calls.NUMBER, contRecord.getContact().getNumber());// number
                cv.put(CallLog.Calls.DATE, contRecord.getDate());// date
                cv.put(CallLog.Calls.TYPE, contRecord.getCallType());// type
                cv.put(CallLog.Calls.DATE, contRecord.getDate()); // date
                cv.put(CallLog.Calls.DURATION, contRecord.getDuration());
                cv.put(CallLog.Calls.CACHED_NAME, contRecord.getContact().getDisplayName());// name
                cv.put(CallLog.Calls.CACHED_NUMBER_LABEL, contRecord.getNumberLabel());
                cv.put(CallLog.Calls.CACHED_NUMBER_TYPE, contRecord.getNumberType());

                // State is 1 or 2, so state minus 1 gives slot 0 or 1; from API 24 the phone
                // account id comes from the icc id lookup for that slot, earlier from
                // getSubIdBySlot.
                int simid = contRecord.getState() - 1;
                if (Build.VERSION.SDK_INT >= 24) {
                    cv.put(CallLog.Calls.PHONE_ACCOUNT_ID, getIccIdInDBBySlotId(simid));
                }
                else {
                    cv.put(CallLog.Calls.PHONE_ACCOUNT_ID, getSubIdBySlot(simid));
                }
                // 写入系统陌生人数据库
                ctx.getContentResolver().insert(uri, cv);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> records) {
        SQLiteDatabase db = null;
        // A null list returns at once and an empty one inserts nothing; each record becomes one
        // phone_intercept row with type_five set to 1 and the card state, 1 or 2, in str_five.
        if (records == null)
            return;
        for (int i = 0; i <= records.size() - 1; i++) {
            ExtendedCallRecord contRecord = records.get(i);
            ContentValues cv = new ContentValues();
            cv.put("date", contRecord.getDate());
            cv.put("duration", contRecord.getDuration());
            cv.put("name", contRecord.getContact().getDisplayName());
            cv.put("number", contRecord.getContact().getNumber());
            cv.put("numberlabel", contRecord.getNumberLabel());
            cv.put("numbertype", contRecord.getNumberType());
            cv.put("raw_contact_id", contRecord.getContact().getRawContactId());
            cv.put("type", contRecord.getCallType());
            cv.put("raw_contact_id", contRecord.getContact().getRawContactId());

            cv.put("type_five", 1);
            cv.put("str_five", contRecord.getState());

            // The database handle is fetched for every record; an SQLiteDatabase goes through the
            // instrumentation insert wrapper, anything else through its own insert.
            db = DatabaseHelper.getDatabase();
            if (db instanceof SQLiteDatabase) {

                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null,
                        cv);
            }
            else {
                db.insert("phone_intercept", null, cv);
            }

        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues values) {
        int subId = -1;
        Bundle bundle = intent.getExtras();
        // Takes the subscription_id extra of the received-SMS intent and writes it to the SMS card
        // column, or -1 when it is absent; a null extras bundle throws.
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            if (key.equals("subscription_id")) {
                subId = bundle.getInt(key);
                break;
            }
        }
        values.put(SMS_SIM_TYPE, subId);
    }

    @Override
    public int getSimidByUri(Uri uri) {
        // Returns the raw value stored in the MMS card column, with no slot conversion; _simid is
        // an inherited field shared across calls.
        Cursor c = mContext.getContentResolver().query(uri, new String[] {
                MMS_SIM_TYPE
        },
                null, null, null);
        // An empty or null result leaves _simid at its previous value, so a stale id may be
        // returned. The cursor is closed before returning.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            _simid = c.getInt(c.getColumnIndex(MMS_SIM_TYPE));
        }
        if (c != null) {
            c.close();
        }
        return _simid;
    }

    @Override
    public void updateMmsComplete(android.net.Uri uri, int simId) {
        ContentValues values = new ContentValues(1);
        // simId is stored as given, without the slot-to-subscription conversion that
        // setSimCardForMsg applies.
        values.put(MMS_SIM_TYPE, simId);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    @Override
    public void updateMms(Intent extraIntent, Uri uri) {
        // The subscription extra is written to the MMS row and then converted to a slot for
        // sim_card1, so newRequest asks for the matching network. A missing extra stores -1, and a
        // null intent or bundle returns before sim_card1 changes.
        int simid = -1;
        ContentValues values = new ContentValues(1);
        Bundle bundle = null;
        Object object = null;

        if (extraIntent == null)
            return;
        try {
            bundle = extraIntent.getExtras();

            if (bundle == null)
                return;
            Set<String> set = bundle.keySet();
            for (String key : set) {
                if (key.equals("subscription")) {
                    object = bundle.get(key);
                    // A non-Integer extra throws here, is printed by the catch below, and
                    // sim_card1 is then derived from the initial -1.
                    simid = (Integer) object;
                    break;
                }
            }
            values.put(MMS_SIM_TYPE, simid);
            mContext.getContentResolver().update(uri, values, null, null);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        sim_card1 = getSlotId(simid);

    }

    private ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return mConnectivityManager;
    }

    // 返回码，为int类型
    public int netWorkresult = 0;
    // 是否成功绑定到所请求的网络
    public boolean netWorkResult = false;
    // 为手机指定网络的类
    private static ConnectivityManager connectivityManager;
    public static long sim_card2;
    private static int defaultDataSlot;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Written from the callback thread and polled by the waiting loop in newRequest, hence
     * volatile, like the lost flag below.
     */
    private volatile Network mNetwork;
    private volatile boolean mNetworkLost;
    private ConnectivityManager mConnectivityManager;

    /**
     * This blocks the calling thread in 2-second steps until the callback delivers or loses a
     * network; keep it off the main thread. If the request fails to register, it returns 1.
     */
    @Override
    public synchronized int newRequest() {
        // The service is kept in a static field so that releaseRequest unregisters the callback
        // from the same manager.
        connectivityManager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // An existing callback means a request is already registered, so a repeat call skips
        // registration and only waits on the shared state.
        if (mNetworkCallback == null) {
            mNetworkLost = false;
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Setting mNetwork releases the waiting loop in newRequest at its next poll.
                    mNetwork = network;
                    // Binding the process to the network is tried up to 20 times, calling
                    // newRequest again after each failed attempt before retrying.
                    for (int i = 0; i < 20; i++) {
                        netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
                        if (netWorkResult) {
                            break;
                        }
                        else {
                            newRequest();
                        }
                    }
                    // netWorkresult 0 means the process is bound to the network; 1 means binding
                    // failed or the network was lost.
                    if (netWorkResult == true) {
                        netWorkresult = 0;
                    }
                    else {
                        netWorkresult = 1;
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // Losing the network unblocks the waiter with result 1 and clears the
                    // callback, so the next newRequest registers a fresh one and resets the lost
                    // flag.
                    netWorkresult = 1;
                    mNetworkLost = true;
                    releaseRequest();
                    resetLocked();
                }
            };
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            NetworkRequest networkRequest = null;
            try {
                // Asks for a cellular network with MMS capability pinned to the subscription of
                // the slot in sim_card1, so sendMms or updateMms must have set the slot first.
                networkRequest = builder
                        // 蜂窝网络
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        // 彩信能力
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                        .setNetworkSpecifier(String.valueOf(getSubIdBySlot(sim_card1)))
                        .build();
                Log.d(TAG, "NetworkCallbackListener.networkRequest=========" +
                        networkRequest.toString());
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
            }
            catch (Exception ex) {
                // A registration failure clears the callback so a later call tries again, and
                // returns 1 without waiting.
                networkRequest = null;
                resetLocked();
                return 1;
            }
        }

        // Polls every 2 seconds with no timeout; an interrupt is printed and polling carries on.
        while (mNetwork == null && !mNetworkLost) {
            try {
                Thread.sleep(2000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return netWorkresult;
    }

    // 反注册连接，并释放网络
    @Override
    public void releaseRequest() {
        // A non-null callback implies newRequest set the static manager; afterwards the process
        // default network is cleared and the callback state reset either way.
        if (mNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        ConnectivityManager.setProcessDefaultNetwork(null);
        resetLocked();
    }

    /**
     * Clears callback and network but not mNetworkLost; newRequest resets that flag when it builds
     * the next callback.
     */
    private void resetLocked() {
        this.mNetworkCallback = null;
        this.mNetwork = null;
    }

    @Override
    public Object createParser(byte[] data, int simidByUri) {
        Object pduParser = null;
        try {
            // simidByUri is used directly as a subscription id for the carrier config;
            // supportMmsContentDisposition defaults to true when the key is absent.
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(
                    simidByUri);
            Bundle carrierConfigValues = smsManager.getCarrierConfigValues();
            boolean supportMmsContentDisposition
                    = carrierConfigValues.getBoolean(
                    "supportMmsContentDisposition", true);
            // The PDU parser is built and run by reflection with the data and the flag; any
            // failure, such as missing carrier config, returns null.
            Class<?> pduParserImpl = Class.forName("com.google.android.mms.pdu.PduParser");
            Object pduParserObj = ReflectHelper.newInstance(pduParserImpl,
                    new Class[] {
                            byte[].class, boolean.class
                    },
                    new Object[] {
                            data, supportMmsContentDisposition
                    });
            pduParser = ReflectHelper.callMethod(pduParserObj, "parse", null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return pduParser;
    }

    public int getSlotId11(int subId) {
        // Loads a vendor SMS manager class by name, gets its manager for subId and returns that
        // manager's subscription id; returns 0 if the class is absent or any reflective step
        // fails.
        int slotID = 0;
        Object mtkSmsManager = null;
        try {
            Class<?> MtkSmsManager = Class.forName("mediatek.telephony.MtkSmsManager");
            Method mtkmethodName = MtkSmsManager.getMethod("getSmsManagerForSubscriptionId",
                    int.class);
            mtkSmsManager = mtkmethodName.invoke(MtkSmsManager, subId);
            if (mtkSmsManager != null) {
                Object obj = mtkSmsManager.getClass().getMethod("getSubscriptionId").invoke(
                        mtkSmsManager);
                slotID = (Integer) obj;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return slotID;
    }

    @Override
    public int getSlotId(int subId) {
        // First tries the vendor class's getSubscriptionId with the class object as receiver; any
        // exception falls back to SubscriptionManager, returning the slot index of active
        // subscription subId.
        int slotId = 0;
        try {
            Class<?> clazz = Class.forName("mediatek.telephony.MtkSmsManager");
            Method method = clazz.getMethod("getSubscriptionId");
            method.setAccessible(true);
            Object o = method.invoke(clazz);
            slotId = (Integer) o;
        }
        catch (Exception e) {
            e.printStackTrace();
            SubscriptionInfo subInfo = SubscriptionManager.from(ctx)
                    .getActiveSubscriptionInfo(subId);
            // When subId has no active subscription the result stays 0, the same value as the
            // first slot, so an unknown id reads as slot 0.
            if (subInfo != null) {
                slotId = subInfo.getSimSlotIndex();
            }
        }
        return slotId;
    }
}
