/*
 * Bridges the app's dual-SIM features to platform telephony by mapping SIM slot indices (0 and 1)
 * to subscription ids through reflective SubscriptionManager calls, and uses that mapping to place
 * calls, send SMS, read SIM phonebooks, tag call logs and messages with a card, and acquire a
 * cellular MMS network. simCardChangedCallback refreshes two slot-presence flags through hascard.
 * getCurrentSimStatus turns those flags into a status code that decides the branch taken by
 * sendSms, getSimContactCursor, importSimContacts and the start and stop network-feature methods.
 * sendMms or updateMms must store the card in sim_card1 before checkNetWorker, the feature calls
 * or newRequest use it. The static column names for a message's card start as "sub_id", and
 * builderProject can switch them for one model, which changes every later read and write of those
 * columns.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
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
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Fields such as filter, model, ctx, weightMap, simslot, _simid and TAG are not declared here and
 * come from the superclass; several methods below read or overwrite them.
 */
@NBSInstrumented
public class MultiSimCardAccessorZTE51 extends MultiSimCardAccessor {

    /**
     * Used only by the error logs in placeCallEx and getPhoneTypeBySlot; other logs use the
     * inherited TAG or ad hoc tags.
     */
    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";

    /**
     * The constructor adds both SIM-state actions to the inherited intent filter.
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";

    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

    /**
     * Static, so it is shared by all instances; setPhoneTypeForSms overwrites it from an incoming
     * message's "subscription" extra, and it stays -1 until that happens. placeCallEx has a
     * parameter of the same name that hides it.
     */
    public static int simType = -1;
    /**
     * Column that holds the card of an SMS row; it is not final because builderProject may replace
     * both names with "phone_id", which then holds for every instance.
     */
    private static String SMS_SIM_TYPE = "sub_id";
    private static String MMS_SIM_TYPE = "sub_id";
    /**
     * Written only by insertPhoneTypeForSms, with the raw "subscription" extra of a received
     * message.
     */
    public static int mms_card;
    /**
     * Card chosen for the current MMS. sendMms stores the raw card number here, and updateMms
     * stores a slot index from getSlotId. checkNetWorker, startUsingNetworkFeature,
     * stopUsingNetworkFeature and newRequest read it, passing it to getSubId in the last three.
     */
    private int sim_card1;
    /**
     * Stay -1 until hascard first runs, which sets them to 1 and 2; checkNetWorker compares
     * sim_card1 against them.
     */
    private int sms_card1 = -1;
    private int sms_card2 = -1;
    private Context mContext;

    /**
     * Zero-based slot indices passed to getSubId and used as phone ids in hascard.
     */
    private static final int IDENTIFY_SIM_SLOT_1 = 0;
    private static final int IDENTIFY_SIM_SLOT_2 = 1;

    /**
     * False from construction until hascard reads SIM_STATE_READY for the slot;
     * getSimCardOneStatus, getSimCardTwoStatus and getCurrentSimStatus all derive from these two
     * flags.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    /**
     * Constructor.
     *
     * @param ctx Provides ContentResolver.
     */
    public MultiSimCardAccessorZTE51(Context ctx) {
        super(ctx);
        mContext = ctx;
        // Both actions go into the same filter, so either broadcast leads to the same SIM-state
        // handling.
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
        // Conversation threads are read through the thread URI with simple=true added as a query
        // parameter.
        mAllthreadConversation = MmsUris.ThreadIdUris.uri.buildUpon().appendQueryParameter("simple", "true").build();

        // Runs last, after the filter holds both actions and the conversation URI is set.
        reloadSimCardFilter();
    }

    @Override
    public boolean isDualModePhone() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The result is always true, whatever state the device reports.
        return true;
    }

    @Override
    public void placeCallEx(String number, int simType) {
        // An empty or null number logs an error and places no call.
        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        // Requesting card 1 or card 2 while that slot's flag is false aborts the call; any other
        // simType skips these checks.
        if (simType == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }
        if (simType == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        // Card 1 maps to slot 0 and every other value maps to slot 1, so simType 2 gives slot 1,
        // and so do 0 and 3.
        int simSlotId = IDENTIFY_SIM_SLOT_1;
        if (simType == 1) {
            simSlotId = IDENTIFY_SIM_SLOT_1;
        } else {
            simSlotId = IDENTIFY_SIM_SLOT_2;
        }

        // For this one model string, the zero-based slot index itself goes in the "subscription"
        // extra of a CALL intent; other models get a PhoneAccountHandle instead.
        if(model.equals("ZTE BA602T")){
            Intent callIntent = new Intent("android.intent.action.CALL");
            callIntent.setData(Uri.fromParts("tel", number, null));
            callIntent.putExtra("subscription", simSlotId);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(callIntent);
        }else {
            try {
                ComponentName componentName = new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService");
                // The handle id is the subscription id as a decimal string, for example "3" when
                // slot 1 holds subscription 3; getSubId returns 0 when the lookup fails, which
                // gives "0".
                String subIdset = Long.toString(getSubId(simSlotId));
                PhoneAccountHandle phoneAccountHandle =
                        new PhoneAccountHandle(componentName, subIdset);
                Intent callIntent = new Intent("android.intent.action.CALL");
                callIntent.setData(Uri.fromParts("tel", number, null));
                callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE",
                        phoneAccountHandle);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<?> loadCallLogs(int size, int flag) {
        Cursor cursor = null;
        long starttime = SystemClock.uptimeMillis();
        // Maps call-log row ids to intercept records; rows whose id appears here may be relabelled
        // as intercepted below.
        final HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // Cleared first so that the weights describe only the rows read in this load.
        weightMap.clear();
        // Keyed by normalized number, so one record stands for all calls with that number.
        HashMap sort_calls = new HashMap();
        String subscription = "subscription_id";
        // This local hides the inherited model field for the rest of the method.
        String model = getModel();
        // The card column differs by model: "subscription_id" by default, "subscription" or
        // "mode_id" for the two models named here.
        if(model.equals("CHM-TL00")){
            subscription = "subscription";
        }
        if(model.equals("ZTE BA602T")){
            subscription = "mode_id";
        }
        try {
            final ContentResolver resolver = ctx.getContentResolver();
            // The platform's default sort order for the call log is newest first, so the first row
            // seen for a number is its most recent call.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            cursor.moveToFirst();

            if (cursor != null && cursor.moveToFirst()) {
                cursor.getColumnNames();
                int colIdx_Id = cursor.getColumnIndex(CallLog.Calls._ID);
                int colIdx_Number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int colIdx_Date = cursor.getColumnIndex(CallLog.Calls.DATE);
                int colIdx_Duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int colIdx_CallType = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int colIdx_name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int colIdx_CachType = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int colIdx_CachLabel = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                int suggest_text_1 = cursor.getInt(5);
                int numberlabel = cursor.getInt(10);
                // getColumnIndex returns -1 when the provider has no such column; in that case
                // body and subject stay null and no row is skipped.
                int m_content_column_index = cursor.getColumnIndex("m_content");
                // number of distinct numbers collected so far, limited by flag
                int addedCount = 0;
                do {
                    String m_subject = null;
                    String body = null;

                    if (m_content_column_index != -1) {
                        body = cursor.getString(m_content_column_index);
                        m_subject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }

                    // rows carrying message content or subject are skipped
                    if (body == null && m_subject == null) {
                        String number = cursor.getString(colIdx_Number);
                        String normalizedNumber = CallLogQueryUtil.normalizeNumber(number);
                        int calltype = cursor.getInt(colIdx_CallType);
                        // Only the first, newest row of a number creates a record; each later row
                        // for the same number only increments that record's count through
                        // setCount.
                        if (!sort_calls.containsKey(normalizedNumber)) {
                            ExtendedCallRecord record = new ExtendedCallRecord();
                            record.setSystemCallType(calltype);
                            record.setNumber(number);
                            record.setNumberLabel(cursor.getString(colIdx_CachLabel));
                            record.setNumberType(cursor.getInt(colIdx_CachType));
                            record.setDate(cursor.getLong(colIdx_Date));
                            record.setDuration(cursor.getLong(colIdx_Duration));
                            int subId_id = cursor.getInt(cursor.getColumnIndex(subscription));
                            Logger2.error("su", "sim_id---->" + subId_id);
                            // For this model, a raw column value of 2 means card two. Otherwise
                            // the value is treated as a subscription id: getSlotId maps it to a
                            // slot, and slot 1 gives state 2. For example, subscription 5 in slot
                            // 1 gives state 2, and a failed lookup returns slot 0, which gives
                            // state 1.
                            if(model.equals("ZTE BA602T")){
                                record.setState(  subId_id == 2 ? 2  : 1);
                            }else{
                                record.setState(getSlotId(subId_id) == 1 ? 2 : 1);
                            }

                            Integer lockId = interceptMap == null ? null : interceptMap.get(cursor.getInt(colIdx_Id));
                            int callType = cursor.getInt(colIdx_CallType);
                            // Only incoming, missed and rejected calls with an intercept entry
                            // become type 105; outgoing calls keep their system type even if
                            // intercepted.
                            if (lockId != null && (callType == CallLog.Calls.INCOMING_TYPE || callType == CallLog.Calls.MISSED_TYPE
                                    || callType == CallLog.Calls.REJECTED_TYPE)) {
                                // intercepted call
                                callType = 105;
                                record.setCallType(callType);
                            } else {
                                record.setCallType(cursor.getInt(colIdx_CallType));

                            }

                            sort_calls.put(normalizedNumber, record);
                            addedCount++;
                        } else {
                            ((CallRecord) sort_calls.get(normalizedNumber)).setCount();
                        }
                        // Weights are keyed by the raw number, not the normalized one. An outgoing
                        // call adds 2 and every other type adds 1, so two incoming calls and one
                        // outgoing call give 1 + 1 + 2 = 4.
                        if (number != null) {
                            if (!weightMap.containsKey(number)) {
                                switch (calltype) {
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
                                int count = 0;
                                if (weightMap != null) {
                                    Integer obj = weightMap.get(number);
                                    if (obj != null) {
                                        count = obj.intValue();
                                    }
                                }
                                switch (calltype) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                        count = count + 1;
                                        weightMap.put(number, count);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        count = count + 2;
                                        weightMap.put(number, count);
                                        break;
                                    case CallLog.Calls.MISSED_TYPE:
                                        count = count + 1;
                                        weightMap.put(number, count);
                                        break;
                                    default:
                                        count = count + 1;
                                        weightMap.put(number, count);
                                        break;
                                }
                            }
                        }
                    }

                    // A negative flag means no limit. With flag 5 the loop stops right after the
                    // row that adds the fifth distinct number, so older rows of those five numbers
                    // add nothing to counts or weights.
                    if (flag >= 0 && addedCount >= flag) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends the scan early, but the records gathered so far are still sorted
            // and returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Records are taken from the map, which has no order, and are then ordered by the
        // inherited callLogComparator.
        ArrayList item = new ArrayList(sort_calls.values());

        sort_calls.clear();
        Collections.sort(item, callLogComparator);
        long durationMillis = SystemClock.uptimeMillis() - starttime;

        Logger2.error(null, "loadCalls:size=" + item.size()
                + ",durationMillis:"
                + durationMillis
                + "/ms");

        return item;
    }

    @Override
    public int getConversationPhoneType(Cursor cursor) {
        int phoneType = -1; // default no sim is selected for sim
        try {
            // A transport type of "sms" reads the SMS card column and anything else reads the MMS
            // column; a missing column or null type lands in the catch and returns -1.
            String transportType = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            if (transportType.equals("sms")) {
                phoneType = getPhoneTypeByDb(cursor, 1);
            } else {
                phoneType = getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {
            return phoneType;
        }

        return phoneType;
    }

    @Override
    public void sendSms(String destinationAddress, ArrayList<String> datas, String scAddress, ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivery, int card_num) {
        // Only when both cards are present is the message sent through the SmsManager of
        // card_num's subscription; card_num is used as a zero-based slot index for getSubId. With
        // one or no card, the default SmsManager is used.
        if (getCurrentSimStatus() == 23) {
            try {
                int subId = (int) getSubId(card_num);
                Class<SmsManager> clz = (Class<SmsManager>) Class.forName("android.telephony.SmsManager");
                Method method = clz.getMethod("getSmsManagerForSubscriptionId", int.class);
                method.setAccessible(true);
                // getSmsManagerForSubscriptionId is static, so the class object passed as the
                // receiver is ignored by reflection.
                SmsManager sManager = (SmsManager) method.invoke(clz, subId);

                Method method2 = clz.getMethod("sendMultipartTextMessage", String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class);
                method2.setAccessible(true);
                // If any reflective step fails, the exception is printed and nothing is sent.
                method2.invoke(sManager, destinationAddress, scAddress, datas, sent, delivery);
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
        } else {
            SmsManager smssend = SmsManager.getDefault();
            smssend.sendMultipartTextMessage(destinationAddress, scAddress, datas, sent, delivery);
        }
    }

    @Override
    public void sendMms(SendReq sendReq, int card_num) {
        // Only remembers the card for the later network steps; sendReq is not used here.
        sim_card1 = card_num;
    }

    @Override
    public boolean getSimCardOneStatus() {
        // Reflects the last reading made by hascard, not a live query.
        return mSimSlot1State;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        return mSimSlot2State;
    }

    @Override
    public List<?> loadCallLogsByNumber(int uptimeMillis, String type) {
        long starttime = SystemClock.uptimeMillis();

        // The card column is chosen the same way as in loadCallLogs.
        String subscription = "subscription_id";
        if(model.equals("CHM-TL00")){
            subscription = "subscription";
        }
        if(model.equals("ZTE BA602T")){
            subscription = "mode_id";
        }
        ArrayList<CallRecord> lists = null;
        try {
            final HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // Each result row is a list in the order of the projection array, so index 0 is the
            // cached label, 3 the number, 4 the type, 5 the date, 6 the cached number type, 9 the
            // duration, 10 the card column and 11 the row id.
            ArrayList<ArrayList<Object>> sortCalls = CallLogQueryUtil.query(mContext.getContentResolver(),
                    CallLog.Calls.CONTENT_URI,
                    null,
                    "number,?)",
                    new String[]{
                            type
                    },
                    "date" + " DESC",
                    type,
                    CallLog.Calls.NUMBER,
                    new String[]{
                            CallLog.Calls.CACHED_NUMBER_LABEL,
                            "suggest_text_1",
                            "suggest_text_2",
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.TYPE,
                            CallLog.Calls.DATE,
                            CallLog.Calls.CACHED_NUMBER_TYPE,
                            CallLog.Calls.CACHED_NAME,
                            "new",
                            CallLog.Calls.DURATION,
                            subscription,
                            CallLog.Calls._ID
                    },
                    new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
            // A null or empty query result leaves lists null, so callers get null rather than an
            // empty list.
            int i = sortCalls != null && sortCalls.size() > 0 ? 0 : 1;
            if (i == 0) {
                lists = new ArrayList<CallRecord>();
                for (ArrayList<Object> last : sortCalls) {
                    ExtendedCallRecord call = new ExtendedCallRecord();

                    // The call-log row id is stored as the caller id and is also the key looked up
                    // in interceptMap below.
                    call.setCallerId((Integer) last.get(11));
                    call.setNumber((String) last.get(3));
                    call.setNumberLabel((String) last.get(0));
                    call.setNumberType((Integer) last.get(6));
                    call.setDate(((Long) last.get(5)).longValue());
                    int callType = ((Integer) last.get(4)).intValue();
                    call.setSystemCallType(callType);
                    int stateType = ((Integer) last.get(10)).intValue();
                    // The card state uses the same mapping as in loadCallLogs: a raw value of 2
                    // for this model, otherwise a slot lookup on the subscription id.
                    if(model.equals("ZTE BA602T")){
                        call.setState(  stateType == 2 ? 2  : 1);
                    }else{
                        // The raw column value is mapped through getSlotId, as in loadCallLogs.
                        call.setState(getSlotId(stateType) == 1 ? 2 : 1);
                    }

                    Integer lockId = interceptMap == null ? null : (Integer) interceptMap.get(last.get(11));
                    if (lockId != null && (callType == CallLog.Calls.INCOMING_TYPE || callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE)) {
                        // intercepted call
                        callType = 105;
                        call.setCallType(callType);
                    } else {
                        call.setCallType(callType);
                    }

                    call.setDuration((Long) last.get(9));
                    lists.add(call);
                }
            }
        } catch (Exception e) {
            // An exception is logged and whatever records were added before it are returned.
            Logger2.error(TAG, e.toString());
        }

        return lists;
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        // The base handling runs first; then both slots are read again so that the presence flags
        // follow the broadcast.
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    private void hascard(int phoneId) {
        // Each call sets these fixed card numbers, which checkNetWorker compares against
        // sim_card1.
        sms_card1 = 1;
        sms_card2 = 2;
        // If the reflective lookup fails, the state stays 0, which equals SIM_STATE_UNKNOWN, so
        // the slot is marked empty.
        int simState = 0;
        try {
            Class<?> c = Class.forName("android.telephony.TelephonyManager");
            Class[] cl = new Class[1];
            cl[0] = int.class;
            Object[] ob_in = new Object[1];
            ob_in[0] = phoneId;
            // getDefault and getSimState(int) are reached by reflection because the per-slot
            // getSimState is not public API.
            Object ob_phone = ReflectHelper.callStaticMethod(c, "getDefault",
                    new Class[0], new Object[0]);
            simState = (int) ReflectHelper.callDeclaredMethod(ob_phone, "getSimState", cl, ob_in);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Only absent, unknown and ready change the flags; any other state, such as a locked SIM,
        // leaves the slot's previous value.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            //无卡
            if (phoneId == IDENTIFY_SIM_SLOT_1) {
                mSimSlot1State = false;
            }
            if (phoneId == IDENTIFY_SIM_SLOT_2) {
                mSimSlot2State = false;
            }
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            //有卡
            if (phoneId == IDENTIFY_SIM_SLOT_1) {
                mSimSlot1State = true;
            }
            if (phoneId == IDENTIFY_SIM_SLOT_2) {
                mSimSlot2State = true;
            }
        }
    }


    @Override
    public int getPhoneTypeBySlot(int slot) {
        int subSlotTemp = 0;
        // An invalid slot is only logged; it still maps to 0, since only 2 gives 1. For example, 1
        // gives 0 and 5 gives 0.
        if (slot != 1 && slot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        subSlotTemp = slot == 2 ? 1 : 0;
        return subSlotTemp;
    }

    @Override
    public int getSimCardType(Object fromDb) {
        // Compares against boxed Integers, so 0 gives 1, 1 gives 2 and anything else gives 11; a
        // Long 0 is not equal to Integer 0 and also gives 11.
        return fromDb.equals(0) ? 1 : fromDb.equals(1) ? 2 : 11;
    }

    @SuppressLint("NewApi")
    @Override
    public Cursor getSimContactCursor(int slot) {
        Cursor cursor = null;
        Uri uri = null;
        // 21: only card one, 22: only card two, 23: both cards, 24: no card
        if (getCurrentSimStatus() != 24) {
            // With a single card, that card's ADN list is read whatever slot was asked for; with
            // both cards, slot is one-based, so slot 1 reads index 0 and slot 2 reads index 1.
            if (getCurrentSimStatus() == 21) {
                uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(IDENTIFY_SIM_SLOT_1)));
            } else if (getCurrentSimStatus() == 22) {
                uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(IDENTIFY_SIM_SLOT_2)));
            } else if (getCurrentSimStatus() == 23) {
                uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(slot - 1)));
            }
            // Reads the SIM phonebook from the icc provider's ADN path for that subscription id.
            cursor = ctx.getContentResolver().query(uri, null, null, null, null);
        }
        return cursor;
    }

    @Override
    public void importSimContacts(int slot) {
        Logger2.debug("jjw", "importSimContacts");
        Uri uri = null;
        // With no card, uri stays null and the query is skipped.
        if (getCurrentSimStatus() == 24) {
        } else if (getCurrentSimStatus() == 21) {
            uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(IDENTIFY_SIM_SLOT_1)));
        } else if (getCurrentSimStatus() == 22) {
            uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(IDENTIFY_SIM_SLOT_2)));
        } else if (getCurrentSimStatus() == 23) {
            uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(slot - 1)));
        }
        Cursor c = uri == null ? null : ctx.getContentResolver().query(uri, null, null, null, null);
        new ArrayList<>();
        if (c != null && c.moveToFirst()) {
            int id_index = c.getColumnIndex("_id");
            int name_index = c.getColumnIndex("name");
            int number_index = c.getColumnIndex("number");

            do {
                // Each row has its own try, so a bad row is printed and the import continues with
                // the next row.
                try {
                    String simid = c.getString(id_index);
                    String display_name = c.getString(name_index);
                    String number = c.getString(number_index);
                    ContentResolver cresolver = ctx.getContentResolver();
                    actuallyImportOneSimContact(cresolver, display_name, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            closeCursor(c);
        }
    }

    @Override
    public ContactList2 loadSimContactList(int slot) {
        ContactList2 contactList = new ContactList2();
        Cursor c = getSimContactCursor(slot);
        if (c != null) {
            try {
                // Contacts get negative, decreasing ids: slot 1 starts at -1001 and counts down,
                // and any other slot starts at -1, giving -1, -2 and so on.
                int contactStartId = -1;
                if (slot == 1) {
                    contactStartId = -1001;
                }
                int nameColumnIndex = c.getColumnIndex("name");
                int numberColumnIndex = c.getColumnIndex("number");

                // A fresh cursor sits before the first row, so moveToNext visits every row
                // starting with the first.
                while (c.moveToNext()) {

                    String name = c.getString(nameColumnIndex);
                    String phoneNum = c.getString(numberColumnIndex);

                    ContactRecord2 oneSimAccountContact = new ContactRecord2();
                    oneSimAccountContact.setContactId(contactStartId);
                    oneSimAccountContact.setRawContactId(contactStartId);
                    if (TextUtils.isEmpty(name)) {
                        oneSimAccountContact.setDisplayName("未命名");
                    } else {
                        // Spaces are removed from the name before the pinyin index is built from
                        // it.
                        oneSimAccountContact.setDisplayName(name.replace(" ", ""));
                    }
                    // The pinyin index is built from the display name of this record.
                    oneSimAccountContact.setIndex(PinyinIndex.build(oneSimAccountContact.getDisplayName()));

                    ActivatableItem numberIndex = new ActivatableItem();
                    numberIndex.setValue(phoneNum);
                    oneSimAccountContact.setExtra(numberIndex);
                    oneSimAccountContact.setPhoneNumber(phoneNum);
                    oneSimAccountContact.setAccountType("ACCOUNT_SIM_CONTACT");
                    // The slot number is stored as the source id, so callers can tell which card a
                    // contact came from.
                    oneSimAccountContact.setSourceId(slot);
                    contactList.add(oneSimAccountContact);
                    // 设置自定义简单id
                    contactStartId--;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(c);
            }
        } else {
            closeCursor(c);
        }
        return contactList;
    }

    @Override
    public void closeCursor(Cursor cursor) {
        // A null cursor is ignored, and a failure while closing is only printed.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getCurrentSimStatus() {
        int curStatus = 24;
        boolean isSimOneReady = getSimCardOneStatus();
        boolean isSimTwoReady = getSimCardTwoStatus();

        // The two presence flags select one of four codes; for example, card two present with card
        // one absent gives 22.
        if (isSimOneReady && !isSimTwoReady)
        {
            curStatus = 21;
        } else if (isSimTwoReady && !isSimOneReady)
        {
            curStatus = 22;
        } else if (isSimOneReady && isSimTwoReady)
        {
            curStatus = 23;
        } else
        {
            curStatus = 24;
        }
        return curStatus;
    }


    // -------------------------------------------------------

    @Override
    public void setSimCardForMsg(ContentValues cv, int result, int action) {
        // Action 1 writes the SMS column and action 2 the MMS column; any other action leaves cv
        // unchanged.
        if (action == 1) {
            cv.put(SMS_SIM_TYPE, result);
        } else if (action == 2) {
            cv.put(MMS_SIM_TYPE, result);
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int action) {
        int phoneType = -1;
        if (action == 1) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing;
            // callers such as getConversationPhoneType catch it.
            phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
        } else if (action == 2) {
            phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
        }
        return phoneType;
    }

    @Override
    public String[] builderProject(String[] contentTypeSusbscript) {
        // Two card columns are appended to the caller's projection; for example, ["_id","date"]
        // becomes ["_id","date","sub_id","sub_id"] with the default names.
        String[] newSuscript = new String[contentTypeSusbscript.length + 2];
        System.arraycopy(contentTypeSusbscript, 0, newSuscript, 0, contentTypeSusbscript.length);
        // The names are static, so this switch lasts for every later read and write by any
        // instance, not just this projection.
        if (model.equals("Hisense E51-M")) {
            SMS_SIM_TYPE = "phone_id";
            MMS_SIM_TYPE = "phone_id";
        }
        newSuscript[contentTypeSusbscript.length] = SMS_SIM_TYPE;
        newSuscript[contentTypeSusbscript.length + 1] = MMS_SIM_TYPE;
        return newSuscript;
    }

    @Override
    public boolean checkNetWorker(Object result) {
        NetworkInfo netInfo = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            // The network type asked for depends on whether sim_card1 matches the card numbers set
            // by hascard; if it matches neither, netInfo stays null.
            if (sim_card1 == sms_card1) {
                netInfo = manager.getNetworkInfo(11);
            }
            if (sim_card1 == sms_card2) {
                netInfo = manager.getNetworkInfo(12);
            }
            // When no network info is found, the network is treated as available.
            if (netInfo == null)
                return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return netInfo.isAvailable();
    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager manager) {
        // With both cards present, the hidden per-subscription call enables MMS on sim_card1's
        // subscription; otherwise the inherited helper enables MMS on the mobile network type.
        if (getCurrentSimStatus() == 23) {
            int featureId = (Integer) ReflectHelper.callDeclaredMethod(manager, "startUsingNetworkFeatureForSubscription", new Class<?>[]{int.class, String.class, String.class}, new Object[]{0, "enableMMS", String.valueOf(getSubId(sim_card1))});
            return featureId;
        } else if (manager == null) {
            return -1;
        } else {
            return ConnectivityManagerStartUsingNetworkFeature(manager, ConnectivityManager.TYPE_MOBILE, "enableMMS");
        }
    }

    private String getFeatureEnableMms(int phoneType) {
        Logger2.info("su", "getFeatureEnableMms---->>" + phoneType);
        String FEATURE_ENABLE_MMS = "";
        // Slot 0 gives "enableMMS_sub1" and slot 1 gives "enableMMS_sub2"; any other value gives
        // an empty string.
        switch (phoneType) {
            case 0:
                FEATURE_ENABLE_MMS = "enableMMS_sub1";
                break;
            case 1:
                FEATURE_ENABLE_MMS = "enableMMS_sub2";
                break;
            default:
                break;
        }
        return FEATURE_ENABLE_MMS;
    }

    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> intercepts) {
        Uri uri = CallLog.Calls.CONTENT_URI;
        try {
            String subscription = "subscription_id";
            if(model.equals("CHM-TL00")){
                subscription = "subscription";
            }
            for (int i = 0; i < intercepts.size(); i++) {
                ExtendedCallRecord record = intercepts.get(i);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
                values.put(CallLog.Calls.DATE, record.getDate());
                values.put(CallLog.Calls.TYPE, record.getCallType());
                values.put(CallLog.Calls.DATE, record.getDate());
                values.put(CallLog.Calls.DURATION, record.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
                // State 1 is written back as slot 0 and any other state as slot 1.
                int phone_id = (record.getState() == 1 ? 0 : 1);
                values.put(subscription, phone_id);
                // Rows are inserted one at a time inside one try, so an exception skips every
                // remaining record.
                Uri newuri = ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> NonSysCallLog) {
        // A null list is ignored; otherwise every record becomes a row in the app's own
        // phone_intercept table.
        if (NonSysCallLog == null) return;
        for (int i = 0; i < NonSysCallLog.size(); i++) {
            ExtendedCallRecord record = NonSysCallLog.get(i);
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.DATE, record.getDate());
            values.put(CallLog.Calls.DURATION, record.getDuration());
            values.put(CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
            values.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
            values.put("raw_contact_id", record.getContact().getContactId());
            values.put(CallLog.Calls.TYPE, record.getCallType());
            values.put("raw_contact_id", record.getContact().getContactId());
            // type_five is set to 1 and str_five to the record's card state.
            values.put("type_five", 1);
            values.put("str_five", record.getState());

            SQLiteDatabase db = DatabaseHelper.getDatabase();
            db.insert("phone_intercept", null, values);
        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage msg, ContentValues values) {
        Bundle bundle = intent.getExtras();
        Set<String> keys = bundle.keySet();
        // Only the first "subscription" extra is read; if none is present, the simslot left from
        // an earlier message is written.
        for (String key : keys) {
            if (key.equals("subscription")) {
                simslot = bundle.getInt(key);
                mms_card = simslot;
                break;
            }
        }
        values.put(SMS_SIM_TYPE, simslot);
    }

    @Override
    public void setPhoneTypeForSms(Intent intent, SmsMessage msg) {
        try {
            Bundle bundle = intent.getExtras();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.equals("subscription")) {
                    Object obj = bundle.get(key);
                    // A missing bundle or a non-integer value lands in the catch, and simType
                    // keeps its earlier value.
                    simType = (int) obj;
                    return;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSimidByUri(Uri uri) {
        String[] projection = new String[]{MMS_SIM_TYPE};
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        // With no cursor or no rows, the _simid left from an earlier lookup is returned unchanged.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            _simid = cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE));
        }
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri uri, int simid) {
        ContentValues values = new ContentValues(1);
        values.put(MMS_SIM_TYPE, simid);
        // Writes the card into the MMS column of the rows at uri.
        mContext.getContentResolver().update(uri, values, null, null);
    }

    @Override
    public void updateMms(Intent intent, Uri uri) {
        ContentValues values = new ContentValues(1);
        // A null intent or null extras returns before anything is written.
        if (intent == null) return;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            int result = -1;
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.equals("subscription")) {
                    result = (int) bundle.get(key);
                    break;
                }
            }
            // A missing extra leaves result at -1, which is still passed to getSlotId. The slot
            // found replaces sim_card1, so it also selects the subscription for the next network
            // request.
            sim_card1 = getSlotId(result);
            values.put(MMS_SIM_TYPE, sim_card1);
            mContext.getContentResolver().update(uri, values, null, null);
            long time = 1000;
            // Blocks the calling thread for one second after the update.
            Thread.sleep(time);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setPreferredDataSubscription(int result) {
        try {
            // Uses the multi-SIM telephony manager class by reflection; a missing class is printed
            // and nothing changes.
            Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
            Object obj_phone = ReflectHelper.callStaticMethod(c, "getDefault", new Class[]{}, new Object[]{});
            Class<?>[] cl = new Class[1];
            cl[0] = int.class;
            Object[] ob_in = new Object[1];
            ob_in[0] = result;
            ReflectHelper.callDeclaredMethod(obj_phone, "setPreferredDataSubscription", cl, ob_in);
            long time = 1000;
            // Waits one second on the calling thread after switching the data subscription.
            Thread.sleep(time);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getDefaultDataSubscription() {
        // Stays -1 when the reflective class cannot be found.
        int result = -1;
        try {
            Class<?> c = Class.forName("android.telephony.MSimTelephonyManager");
            Object obj_phone = ReflectHelper.callStaticMethod(c, "getDefault", new Class[]{}, new Object[]{});
            Class<?>[] cl = new Class[0];
            Object[] ob_in = new Object[0];
            result = (int) ReflectHelper.callDeclaredMethod(obj_phone, "getPreferredDataSubscription", cl, ob_in);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void stopUsingNetworkFeature(ConnectivityManager manager) {
        // The manager argument is not used; a fresh ConnectivityManager is fetched and used for
        // both branches.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (getCurrentSimStatus() == 23) {
            ReflectHelper.callDeclaredMethod(cm, "stopUsingNetworkFeatureForSubscription", new Class<?>[]{int.class, String.class, String.class}, new Object[]{0, "enableMMS", String.valueOf(getSubId(sim_card1))});
        } else if (cm != null) {
            ConnectivityManagerStopUsingNetworkFeature(cm, ConnectivityManager.TYPE_MOBILE, "enableMMS");
        }
    }

    @SuppressLint("NewApi")
    private int getRealCardForMobileData() {
        int result = 0;
        try {
            // The global setting holds a subscription id, which getSlotId turns into a slot index;
            // if the setting is missing, 0 is passed to getSlotId.
            result = Settings.Global.getInt(mContext.getContentResolver(), getSimDataCallSubscription());
        } catch (Settings.SettingNotFoundException e) {
            Logger2.error(TAG, "Settings Exception reading values of " + e.getMessage());
        }

        return getSlotId(result);
    }

    private String getSimDataCallSubscription() {
        // This literal name is returned whenever the hidden Settings.Global field cannot be read.
        String MULTI_SIM_DATA_CALL_SUBSCRIPTION = "multi_sim_defaut_data_call";
        try {
            Class<?> clazz = Class.forName("android.provider.Settings$Global");
            Field field = clazz.getDeclaredField("MULTI_SIM_DATA_CALL_SUBSCRIPTION");
            field.setAccessible(true);
            MULTI_SIM_DATA_CALL_SUBSCRIPTION = (String) field.get(clazz);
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

    @Override
    public int getSlotId(int subId) {
        // Any reflective failure returns slot 0.
        int slotId = 0;
        try {
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clazz.getMethod("getSlotId", int.class);
            method.setAccessible(true);
            slotId = (int) method.invoke(clazz, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slotId;
    }

    private void setUserPrefDataSlotId(int subId) {
        try {
            // Calls a vendor subscription manager singleton by reflection; any failure is printed
            // and ignored.
            Class<?> clazz = Class.forName("com.android.internal.telephony.HwSubscriptionManager");
            Method method = clazz.getMethod("getInstance", null);
            method.setAccessible(true);
            Object instance = method.invoke(null);
            Method method1 = clazz.getMethod("setUserPrefDataSlotId", int.class);
            method1.setAccessible(true);
            method1.invoke(instance, subId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDefaultDataSubId(int subId) {
        try {
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clazz.getMethod("setDefaultDataSubId", long.class);
            method.setAccessible(true);
            // The argument is treated as a slot index and turned into a subscription id by
            // getSubId before the hidden setter is called.
            method.invoke(clazz, getSubId(subId));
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

    public long getSubId(int slotId) {
        long result = 0;
        try {
            Class<?> clz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clz.getMethod("getSubId", int.class);
            method.setAccessible(true);
            // The hidden method returns an array of subscription ids for the slot, and only the
            // first is used; a null or empty array, or any failure, gives 0.
            int[] subId = (int[]) method.invoke(clz, slotId);
            if (subId != null && subId.length > 0) {
                result = subId[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public long getSubIdUsingSlotId(int slot) {
        long result = 0;
        try {
            Class<?> clz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clz.getMethod("getSubIdUsingSlotId", int.class);
            method.setAccessible(true);
            // Same pattern as getSubId through another hidden method name; a failure or an empty
            // result gives 0.
            int[] subId = (int[]) method.invoke(clz, slot);
            if (subId != null && subId.length > 0) {
                result = subId[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private ConnectivityManager mConnectivityManager;
    /**
     * Static, so these are shared by all instances, while the callback and network below belong to
     * each instance.
     */
    private static int defaultDataSlot;
    private static ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Result reported by newRequest: 0 when the process was bound to the MMS network, 1 when
     * binding or the request failed.
     */
    public int netWorkresult = 0;
    private Network mNetwork;
    public boolean netWorkResult = false;
    @Override
    public int newRequest() {
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback is created and registered only when none exists; while one is registered,
        // later calls skip the request and only wait.
        if (mNetworkCallback == null) {
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    mNetwork = network;
                    // Binding is tried up to 20 times. mNetwork is already set before the loop, so
                    // the nested newRequest finds a callback and a network and returns at once.
                    for (int i=0;i<20;i++){
                        netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
                        if(netWorkResult){
                            break;
                        }else {
                            newRequest();
                        }
                    }
                    if(netWorkResult){
                        netWorkresult = 0;
                    }else {
                        netWorkresult = 1;
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    mNetwork = network;
                    releaseRequest();
                    resetLocked();
                }
            };
            try {
                // Asks for a cellular network with the MMS capability, pinned to sim_card1's
                // subscription id as a decimal string.
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                        .setNetworkSpecifier(Long.toString(getSubId(sim_card1)))
                        .build();
                Log.d("su", "NetworkCallbackListener.networkRequest=========" + networkRequest.toString());
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
            } catch (Exception e) {
                // If building or registering the request fails, the state is cleared and 1 is
                // returned without waiting.
                Logger2.error(TAG, e.toString());
                resetLocked();
                return 1;
            }
        }
        // Polls every two seconds on the calling thread until onAvailable stores a network; there
        // is no timeout.
        while (mNetwork == null) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return netWorkresult;
    }

    private void resetLocked() {
        // Clearing both fields makes the next newRequest build and register a new request.
        mNetworkCallback = null;
        mNetwork = null;
    }

    @Override
    public void releaseRequest() {
        // Unregisters first, then clears the process-wide network binding, then drops the
        // references.
        if (mNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        ConnectivityManager.setProcessDefaultNetwork(null);
        resetLocked();
    }

    @Override
    public Object createParser(byte[] bytes, int subId) {
        Object pduparser = null;
        try {
            // Gets the subscription's SmsManager so that its carrier config can decide how the PDU
            // is parsed.
            Class<SmsManager> clz = (Class<SmsManager>) Class.forName("android.telephony.SmsManager");
            Method method1 = clz.getMethod("getSmsManagerForSubscriptionId", int.class);
            method1.setAccessible(true);
            SmsManager sManager = (SmsManager) method1.invoke(clz, subId);

            Method method = clz.getMethod("getCarrierConfigValues", null);
            method.setAccessible(true);
            Bundle bundle = (Bundle) method.invoke(sManager, null);


            // Content-disposition support defaults to true when the carrier config has no such
            // key.
            boolean supportMmsContentDisposition = bundle.getBoolean("supportMmsContentDisposition", true);
            Class<?> pduUtil = Class.forName("com.google.android.mms.pdu.PduParser");
            // The parser is built and parse is called by reflection; any failure along the way
            // returns null.
            Object object = ReflectHelper.newInstance(pduUtil, new Class[]{byte[].class, boolean.class},
                    new Object[]{bytes, supportMmsContentDisposition});
            pduparser = ReflectHelper.callMethod(object, "parse", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pduparser;
    }

    @Override
    public List<?> loadCallLogsAll() {
        // Always returns null.
        return null;
    }

    @Override
    public void destroy() {

    }
}
