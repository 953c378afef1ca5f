/*
 * Implements the dual-SIM accessor: it tracks which of two SIM slots is ready, maps slots to
 * platform subscription ids, and uses those ids to place calls, send SMS, read SIM contacts, tag
 * call log and message rows, and bring up an MMS data network. Two SIM broadcast actions are added
 * to the inherited filter, and simCardChangedCallback refreshes the two slot flags. Those flags
 * feed getCurrentSimStatus, which makes getSubIdBySlot replace the requested slot when only one
 * card is ready. For MMS, sendMms or updateMms first stores the chosen slot in sim_card1;
 * newRequest then requests a cellular MMS network for that slot's subscription and blocks until it
 * arrives or is lost, and releaseRequest undoes the binding.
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
import android.telecom.PhoneAccountHandle;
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
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class MultiSimCardAccessorUNNO_V6 extends MultiSimCardAccessor {

    private final static String LOG_TAG = "MultiSimCardAccessorMTK51";
    private Context mContext;
    /**
     * Ready flags for slot 0 and slot 1, set only by hascard. While both are false,
     * getCurrentSimStatus reports 24.
     */
    private boolean mSimSlot1State, mSimSlot2State;
    private static final int SIM_SLOT_1 = 0;
    private static final int SIM_SLOT_2 = 1;
    private final static String ACTION_LENOVO_A278T_SIM_STATE
            = "android.intent.action.SIM_STATE_CHANGED";

    private final static String ACTION_LENOVO_A278T_SIM_STATE_EX
            = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    /**
     * Column names that hold the SIM identifier in SMS rows (SMS_SIM_TYPE) and MMS rows
     * (MMS_SIM_TYPE). Both default to sub_id and switch to phone_id for one device brand.
     * setSimCardForMsg, getPhoneTypeByDb, builderProject, insertPhoneTypeForSms, getSimidByUri,
     * updateMms and updateMmsComplete all read or write through them.
     */
    private String SMS_SIM_TYPE = "sub_id";
    private String MMS_SIM_TYPE = "sub_id";
    /**
     * Only the size of this list is read, as the retry count in getPhoneTypeByDb.
     */
    private ArrayList<String> SMS_SIM_TYPES = new ArrayList<String>();
    public static int mms_card ;
    /**
     * Slot markers compared with sim_card1 in checkNetWorker; hascard sets them to 1 and 2 in both
     * of its branches.
     */
    private int sms_card1 = -1, sms_card2 = -1;

    public static long sim_card2;
    /**
     * Slot chosen for the next MMS data request. sendMms and updateMms write it; newRequest reads
     * it for the network specifier and checkNetWorker reads it to pick network info. It starts at
     * 0.
     */
    private int sim_card1;
    private ConnectivityManager mConnectivityManager;
    /**
     * Static manager reassigned on every newRequest call and used by the callback and by
     * releaseRequest. releaseRequest dereferences it only when a callback exists, and newRequest
     * sets it before registering one.
     */
    private static ConnectivityManager connectivityManager = null;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Written on the connectivity callback thread and polled by the wait loop in newRequest;
     * volatile so the polling thread sees those writes.
     */
    private volatile Network mNetwork;
    private volatile boolean mNetworkLost;
    /**
     * Result returned by newRequest: 0 when the process was bound to the new network, 1 when
     * binding failed, the request could not be filed, or the network was lost.
     */
    public int netWorkresult = 0;
    /**
     * Last value returned by setProcessDefaultNetwork in onAvailable.
     */
    public boolean netWorkResult = false;


    /**
     * Adds the two SIM state actions to the inherited filter and fills SMS_SIM_TYPES before
     * reloadSimCardFilter runs, so the reloaded filter already holds these actions. The thread
     * list URI is given the query parameter simple=true.
     */
    public MultiSimCardAccessorUNNO_V6(Context context) {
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
        // For this brand both SIM columns become phone_id. Because builderProject and the message
        // helpers read these fields, the switch applies to every later query and write.
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            SMS_SIM_TYPE = "phone_id";
            MMS_SIM_TYPE = "phone_id";
        }
        mAllthreadConversation = MmsUris.ThreadIdUris.allThreadConversation.buildUpon().appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    @Override
    public boolean isDualModePhone() {
        TelephonyManager telephonyManager = (TelephonyManager)
                mContext.getSystemService(mContext.TELEPHONY_SERVICE);
        return true;
    }


    @Override
    public void placeCallEx(String number, int type) {
        if (TextUtils.isEmpty(number)) {
            LogUtils.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (type == 1 && !getSimCardOneStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }
        if (type == 2 && !getSimCardTwoStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        try {
            int slotID;
            if (type == 1) {
                slotID = 0;
            } else {
                slotID = 1;
            }

            ComponentName component = new ComponentName("com.android.services.telephony",
                    "com.android.services.telephony.TelephonyConnectionService");
            PhoneAccountHandle modem =
                    getPhoneAccountHandle(slotID);

            Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
            String EXTRA_PHONE_ACCOUNT_HANDLE = "android.telecom.extra.PHONE_ACCOUNT_HANDLE";
            intent.putExtra(EXTRA_PHONE_ACCOUNT_HANDLE, modem);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getSubIdBySlot(int slot) {
        if (getCurrentSimStatus() == 21) {
            slot = 0;
        }
        if (getCurrentSimStatus() == 22) {
            slot = 1;
        }

        SubscriptionManager localSubscriptionManager = SubscriptionManager.from(mContext);
        SubscriptionInfo localSubscriptionInfo = localSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        int sliot = -1;
        if (localSubscriptionInfo != null) {
            sliot = localSubscriptionInfo.getSubscriptionId();
        }
        return sliot;
    }

    @Override
    public List<?> loadCallLogs(int offset, int count) {
        long curtime = SystemClock.uptimeMillis();

        HashMap<Integer, Integer> interceptedPhoneMapWithCallID = PhoneInterceptDBManager.getInterceptMapWithCallID();

        // weightMap is rebuilt on every load, so weights cover only the rows read in this call;
        // when count stops the loop early, that can be fewer than the whole log.
        weightMap.clear();
        getModel();

        // Keying by normalized number puts formatting variants of one number into a single record;
        // nMulti counts the records added to this map.
        HashMap<String, CallRecord> tmpMap = new HashMap<String, CallRecord>();
        int nMulti = 0;

        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
            c.moveToFirst();
            if (c != null && c.moveToFirst()) {
                String[] s = c.getColumnNames();
                int idIndex = c.getColumnIndex("_id");
                int numberIndex = c.getColumnIndex("number");
                int dateIndex = c.getColumnIndex("date");
                int durationIndex = c.getColumnIndex("duration");
                int typeIndex = c.getColumnIndex("type");
                int nameIndex = c.getColumnIndex("name");
                int numbertypeIndex = c.getColumnIndex("numbertype");
                int numberlabelIndex = c.getColumnIndex("numberlabel");
                int rcstype = c.getInt(5);
                int rcsread = c.getInt(10);

                String rcscontent = null;
                String rcssubject = null;
                int rcscontentindex = c.getColumnIndex("m_content");

                for (;;) {
                    if (rcscontentindex != -1) {
                        rcscontent = c.getString(rcscontentindex);
                        rcssubject = c.getString(c.getColumnIndex("m_subject"));

                    }
                    if (rcscontent == null && rcssubject == null) {
                        String number = c.getString(numberIndex);
                        String keyNumber = CallLogQueryUtil.normalizeNumber(number);

                        int calltype = c.getInt(typeIndex);

                        CallRecord callRecord;

                        if (!tmpMap.containsKey(keyNumber)) {
                            ExtendedCallRecord extendedCallRecord = new ExtendedCallRecord();
                            extendedCallRecord.setSystemCallType(calltype);
                            extendedCallRecord.setNumber(number);
                            extendedCallRecord.setNumberLabel(c.getString(numberlabelIndex));
                            extendedCallRecord.setNumberType(c.getInt(numbertypeIndex));
                            extendedCallRecord.setDate(c.getLong(dateIndex));
                            extendedCallRecord.setDuration(c.getLong(durationIndex));
                            // The slot read from subscription_id becomes a state: slot 1 gives 2,
                            // and any other slot gives 1.
                            extendedCallRecord.setState(getSlotId("subscription_id", c) == 1 ? 2 : 1);
                            Integer interceptedPhoneType = interceptedPhoneMapWithCallID == null ? null : interceptedPhoneMapWithCallID.get(c.getInt(c.getColumnIndex("_id")));
                            // Incoming (1), missed (3) and rejected (5) calls whose _id is in the
                            // intercept map get call type 105. The raw type stays available
                            // through setSystemCallType.
                            if (interceptedPhoneType != null && (calltype == 1 || calltype == 3 || calltype == 5)) {
                                extendedCallRecord.setCallType(105);
                            } else {
                                extendedCallRecord.setCallType(calltype);
                            }

                            tmpMap.put(keyNumber, extendedCallRecord);
                            nMulti++;
                        } else {
                            callRecord = tmpMap.get(keyNumber);
                            callRecord.setCount();
                        }

                        // Weights add 2 for each outgoing call and 1 for any other type, keyed by
                        // the raw number rather than the normalized one. For example, rows
                        // outgoing, incoming and missed for one number give weights 2, then 3,
                        // then 4.
                        if (number != null) {
                            if (!weightMap.containsKey(number)) {
                                switch (calltype) {
                                    case 1:
                                    case 3:
                                        weightMap.put(number, 1);
                                        break;
                                    case 2:
                                        weightMap.put(number, 2);
                                        break;
                                    default:
                                        weightMap.put(number, 1);
                                        break;
                                }
                            } else {
                                Integer calculateWeight = 0;
                                if (weightMap == null) {
                                    calculateWeight = 0;
                                } else {
                                    Integer value = weightMap.get(number);
                                    if (value != null) {
                                        calculateWeight = value;
                                    }
                                }
                                switch (calltype) {
                                    case 1:
                                    case 3:
                                        weightMap.put(number, ++calculateWeight);
                                        break;
                                    case 2:
                                        weightMap.put(number, calculateWeight += 2);
                                        break;
                                    default:
                                        weightMap.put(number, ++calculateWeight);
                                        break;
                                }

                            }
                        }
                    }
                    // Checked after every row, so the loop ends on the row that adds the count-th
                    // distinct number; with count 10 it stops at the tenth number. A negative
                    // count never stops it, and every row is read.
                    if (count >= 0 && nMulti >= count) {
                        break;
                    }
                    if (!c.moveToNext()) {
                        break;
                    }

                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }


        ArrayList<CallRecord> list = new ArrayList<CallRecord>(tmpMap.values());
        tmpMap.clear();
        Collections.sort(list, callLogComparator);
        long dur = SystemClock.uptimeMillis() - curtime;
        LogUtils.error(null, "loadCalls:size=" + list.size() + ",durationMillis:" + dur + "/ms");
        return list;
    }

    /**
     * Resolves a call log row's slot from the given column. A value longer than two characters is
     * looked up with getSlotIdInDBBySubscriptonId. A shorter value is read as an int and passed to
     * getSlotId(int), so "1" becomes getSlotId(1). If the lookup throws, the int path is tried
     * instead, and any exception from that path reaches the caller.
     */
    private int getSlotId(String columnName, Cursor cursor) {
        int slotId;
        try {
            String subscriptionId = cursor.getString(cursor.getColumnIndex(columnName));
            if (!TextUtils.isEmpty(subscriptionId) && subscriptionId.length() > 2) {
                slotId = getSlotIdInDBBySubscriptonId(subscriptionId);
            } else {
                slotId = getSlotId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(columnName))));
            }
        } catch (Exception e) {
            e.printStackTrace();
            slotId = getSlotId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(columnName))));
        }
        return slotId;
    }

    @Override
    public int getConversationPhoneType(Cursor c) {
        try {
            String transpostType = c.getString(c.getColumnIndexOrThrow("transport_type"));

            if (transpostType.equals("sms")) {
                return getPhoneTypeByDb(c, 1);
            } else {
                return getPhoneTypeByDb(c, 2);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void sendSms(String dest, ArrayList<String> texts, String centAddress, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int key) {
        LogUtils.error("su", "sendSms----51->>" + key);
        SmsManager smsmanager = SmsManager.getSmsManagerForSubscriptionId(getSubIdBySlot(key));
        smsmanager.sendMultipartTextMessage(dest, centAddress, texts, sentIntents, deliveryIntents);
    }

    @Override
    public void sendMms(SendReq sendRequest, int key) {
        int key1 = getCurrentSimStatus();
        if (key1 == 21) {
            sim_card1 = 0;
        } else if (key1 == 22) {
            sim_card1 = 1;
        } else {
            sim_card1 = key;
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
    public List<?> loadCallLogsByNumber(int count, String number) {
        List<ExtendedCallRecord> callLogs = null;
        String[] labels = new String[]{"numberlabel", "suggest_text_1",
                "suggest_text_2", "number", "type", "date",
                "numbertype", "name", "new", "duration", "subscription_id", "_id"};
        ExtendedCallRecord callRecord;
        HashMap<Integer, Integer> interceptedPhoneMapWithCallID;
        ArrayList<ArrayList<Object>> result;
        try {
            // First attempt reads subscription_id as an integer column
            int[] types = new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1};
            interceptedPhoneMapWithCallID = PhoneInterceptDBManager.getInterceptMapWithCallID();
            result = CallLogQueryUtil.query(mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null,
                    "number,?)", new String[]{number}, "date DESC", number, "number", labels, types);

            if (result != null && result.size() > 0) {
                callLogs = new ArrayList<ExtendedCallRecord>();
                for (ArrayList<Object> row : result) {
                    int calltype;
                    callRecord = new ExtendedCallRecord();
                    // Row values are read by position in labels: 11 is _id, 3 number, 0
                    // numberlabel, 6 numbertype, 5 date, 4 type, 10 subscription_id and 9
                    // duration. Changing labels means changing these indexes and both types arrays
                    // together.
                    callRecord.setCallerId((Integer) row.get(11));
                    callRecord.setNumber((String) row.get(3));
                    callRecord.setNumberLabel((String) row.get(0));
                    callRecord.setNumberType((Integer) row.get(6));
                    callRecord.setDate((Long) row.get(5));
                    calltype = (Integer) row.get(4);
                    callRecord.setSystemCallType(calltype);
                    // Here subscription_id is resolved only through the local lookup, unlike
                    // getSlotId(String, Cursor). Slot 1 gives state 2 and anything else gives
                    // state 1.
                    callRecord.setState(getSlotIdInDBBySubscriptonId((String) row.get(10)) == 1 ? 2 : 1);
                    Integer interceptedPhoneType = interceptedPhoneMapWithCallID == null ? null : interceptedPhoneMapWithCallID.get(row.get(11));
                    if (interceptedPhoneType != null && (calltype == 1 || calltype == 3 || calltype == 5)) {
                        callRecord.setCallType(105);
                    } else {
                        callRecord.setCallType(calltype);
                    }
                    callRecord.setDuration((Long) row.get(9));
                    callLogs.add(callRecord);
                }
            }
            return callLogs;
        } catch (Exception e) {
            // Any exception in the first pass, including a cast of a row value to an unexpected
            // type, discards that pass's partial list and falls through to the retry.
            LogUtils.error(TAG, e.toString());
        }

        // Retry reading subscription_id as a text column
        int[] types = new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1};
        interceptedPhoneMapWithCallID = PhoneInterceptDBManager.getInterceptMapWithCallID();
        result = CallLogQueryUtil.query(mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null,
                "number,?)", new String[]{number}, "date DESC", number, "number", labels, types);

        if (result != null && result.size() > 0) {
            callLogs = new ArrayList<ExtendedCallRecord>();
            for (ArrayList<Object> row : result) {
                int calltype;
                callRecord = new ExtendedCallRecord();
                callRecord.setCallerId((Integer) row.get(11));
                callRecord.setNumber((String) row.get(3));
                callRecord.setNumberLabel((String) row.get(0));
                callRecord.setNumberType((Integer) row.get(6));
                callRecord.setDate((Long) row.get(5));
                calltype = (Integer) row.get(4);
                callRecord.setSystemCallType(calltype);
                callRecord.setState(getSlotIdInDBBySubscriptonId((String) row.get(10)) == 1 ? 2 : 1);
                Integer interceptedPhoneType = interceptedPhoneMapWithCallID == null ? null : interceptedPhoneMapWithCallID.get(row.get(11));
                if (interceptedPhoneType != null && (calltype == 1 || calltype == 3 || calltype == 5)) {
                    callRecord.setCallType(105);
                } else {
                    callRecord.setCallType(calltype);
                }
                callRecord.setDuration((Long) row.get(9));
                callLogs.add(callRecord);
            }
        }
        return callLogs;
    }


    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    /**
     * Reads the SIM state for slot key through a reflected static TelephonyManager.getDefault()
     * and its getSimState(int). UNKNOWN or ABSENT clears the slot's flag and READY sets it. Any
     * other state, such as a locked card, leaves the earlier flag unchanged. If the class cannot
     * be loaded, states stays 0, which equals SIM_STATE_UNKNOWN, so the flag is cleared.
     */
    private void hascard(int key) {
        if (getSimCardOneStatus()) {
            sms_card1 = 1;
            sms_card2 = 2;
        } else {
            sms_card1 = 1;
            sms_card2 = 2;
        }
        int states = 0;
        try {
            Class<?> telephonyManager = Class.forName("android.telephony.TelephonyManager");
            Class[] types = new Class[]{int.class};
            Object[] args = new Object[]{key};
            Object telephonyManagerGet = ReflectHelper.callStaticMethod(telephonyManager, "getDefault", new Class[0], new Object[0]);
            states = ((Integer) ReflectHelper.callDeclaredMethod(telephonyManagerGet, "getSimState", types, args)).intValue();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        if (states == TelephonyManager.SIM_STATE_UNKNOWN || states == TelephonyManager.SIM_STATE_ABSENT) {
            if (key == 0) {
                mSimSlot1State = false;
            }
            if (key == 1) {
                mSimSlot2State = false;
            }

        } else if (states == TelephonyManager.SIM_STATE_READY) {
            if (key == 0) {
                mSimSlot1State = true;
            }
            if (key == 1) {
                mSimSlot2State = true;
            }


        }


    }

    @Override
    public int getPhoneTypeBySlot(int key) {
        if (key != 1 && key != 2) {
            LogUtils.error(LOG_TAG, "ERROR param");
        }
        return key == 2 ? 1 : 0;
    }

    @Override
    public int getSimCardType(Object id) {
        return id.equals(0) ? 1 : (id.equals(1) ? 2 : 11);
    }

    @SuppressLint("NewApi")
    @Override
    public Cursor getSimContactCursor(int simID) {
        Cursor c = null;
        try {
            Uri uri;
            long subscriptionId;
            switch (simID) {
                case 1:
                    subscriptionId = getSubIdBySlot(SIM_SLOT_1);
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subscriptionId));
                    break;
                case 2:
                    subscriptionId = getSubIdBySlot(SIM_SLOT_2);
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subscriptionId));
                    break;
                default:
                    subscriptionId = getSubIdBySlot(SIM_SLOT_1);
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subscriptionId));
                    break;
            }
            if (subscriptionId > -1) {
                c = ctx.getContentResolver().query(uri, null, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Xiaomi fallback: query the ADN provider by slot id
            if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                Uri uri;
                switch (simID) {
                    case 1:
                        uri = Uri.parse("content://icc/adn").buildUpon()
                                .appendQueryParameter("slot_id", String.valueOf(0))
                                .build();
                        break;
                    case 2:
                        uri = Uri.parse("content://icc/adn").buildUpon()
                                .appendQueryParameter("slot_id", String.valueOf(1))
                                .build();
                        break;
                    default:
                        uri = Uri.parse("content://icc/adn");
                        break;
                }
                c = ctx.getContentResolver().query(uri, null, null, null, null);
            }
        }
        return c;
    }

    @Override
    public void importSimContacts(int key) {
        ContactList2 list = loadSimContactList(key);
        for (ContactRecord2 item : list) {
            actuallyImportOneSimContact(
                    ctx.getContentResolver(), item.getPhoneNumber(), item.getDisplayName());
        }
    }

    @Override
    public ContactList2 loadSimContactList(int simID) {
        Cursor cursor = getSimContactCursor(simID);
        ContactList2 list = new ContactList2();
        if (cursor != null) {
            try {
                int contactId = -1;
                if (simID == 1) {
                    contactId = -1001;
                }

                int nameIndex = cursor.getColumnIndex("name");
                int phoneIndex = cursor.getColumnIndex("number");
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    String phone = cursor.getString(phoneIndex);

                    ContactRecord2 contact = new ContactRecord2();
                    contact.setContactId(contactId);
                    contact.setRawContactId(contactId);

                    // An empty name gets a fixed placeholder; any other name has every space
                    // removed, so "A B" becomes "AB". The pinyin index is then built from this
                    // final name.
                    if (TextUtils.isEmpty(name)) {
                        contact.setDisplayName("未命名");
                    } else {
                        contact.setDisplayName(name.replace(" ", ""));
                    }
                    contact.setIndex(PinyinIndex.build(contact.getDisplayName()));

                    // The number is also wrapped in an ActivatableItem and stored as the contact's
                    // extra.
                    ActivatableItem pseudoItem = new ActivatableItem();
                    pseudoItem.setValue(phone);
                    contact.setExtra(pseudoItem);
                    contact.setPhoneNumber(phone);
                    contact.setAccountType("ACCOUNT_SIM_CONTACT");
                    contact.setSimSlot(simID);
                    list.add(contact);
                    contactId--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return list;
    }

    @Override
    public void closeCursor(Cursor cursor) {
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
        boolean isCard1 = getSimCardOneStatus();
        boolean isCard2 = getSimCardTwoStatus();
        int ret = 24;
        if (isCard1 && !isCard2) {
            ret = 21;
        } else if (isCard2 && !isCard1) {
            ret = 22;
        } else if (isCard1 && isCard2) {
            ret = 23;
        }
        return ret;

    }

    @Override
    public void setSimCardForMsg(ContentValues values, int simType, int simSlot) {
        LogUtils.debug("su", "setSimCardForMsg---->>" + simType);
        if (1 == simSlot) {
            values.put(SMS_SIM_TYPE, getSubIdBySlot(simType));
        } else if (2 == simSlot) {
            values.put(MMS_SIM_TYPE, getSubIdBySlot(simType));
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor c, int key) {
        int temp = -1;
        if (key == 1) {
            int card = -1;
            for (int index = 0; index < SMS_SIM_TYPES.size(); index++) {
                try {
                    card = c.getInt(c.getColumnIndexOrThrow(SMS_SIM_TYPE));

                } catch (Exception e) {
                }
                if (card != -1) {
                    break;
                }

            }
            temp = getSlotId(card);

            return temp;
        } else if (key == 2) {
            int card = c.getInt(c.getColumnIndexOrThrow(MMS_SIM_TYPE));
            temp = getSlotId(card);
            return temp;
        }

        return temp;
    }

    @Override
    public String[] builderProject(String[] projection) {
        String[] pro = new String[projection.length + 2];
        System.arraycopy(projection, 0, pro, 0, projection.length);
        pro[projection.length] = SMS_SIM_TYPE;
        pro[projection.length + 1] = MMS_SIM_TYPE;
        return pro;
    }


    @Override
    public boolean checkNetWorker(Object o) {
        ConnectivityManager manager = null;
        NetworkInfo info = null;
        try {
            manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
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
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> privacysCallLogs) {
        ContentValues values;
        Uri providerCalllogUri = CallLog.Calls.CONTENT_URI;
        try {
            for (int i = 0; i < privacysCallLogs.size(); i++) {
                ExtendedCallRecord privacyCallRecord = privacysCallLogs.get(i);
                values = new ContentValues();
                values.put("number", privacyCallRecord.getContact().getNumber());
                values.put("date", privacyCallRecord.getDate());
                values.put("type", privacyCallRecord.getCallType());
                values.put("date", privacyCallRecord.getDate());
                values.put("duration", privacyCallRecord.getDuration());
                values.put("name", privacyCallRecord.getContact().getDisplayName());
                values.put("numberlabel", privacyCallRecord.getNumberLabel());
                values.put("numbertype", privacyCallRecord.getNumberType());
                int slotId = privacyCallRecord.getState() - 1;
                String subId = getIccIdInDBBySlotId(slotId);
                try {
                    if (subId.length() > 2) {
                        values.put("subscription_id", subId);
                    } else {
                        values.put("subscription_id", getSubIdBySlot(slotId));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    values.put("subscription_id", getSubIdBySlot(slotId));
                }
                ctx.getContentResolver().insert(providerCalllogUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 插入隐私空间通话记录
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> list) {
        if (list == null) {
            return;
        }
        // Each record becomes one row in the local phone_intercept table, with type_five set to 1
        // and str_five holding the record's state. A null list returns before anything is written.
        for (int i = 0; i < list.size(); i++) {
            ExtendedCallRecord callRecord = list.get(i);
            ContentValues values = new ContentValues();
            values.put("date", callRecord.getDate());
            values.put("duration", callRecord.getDuration());
            values.put("name", callRecord.getContact().getDisplayName());
            values.put("number", callRecord.getContact().getNumber());
            values.put("numberlabel",callRecord.getNumberLabel());
            values.put("numbertype", callRecord.getNumberType());
            values.put("raw_contact_id", callRecord.getContact().getRawContactId());
            values.put("type", callRecord.getCallType());
            values.put("raw_contact_id", callRecord.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", callRecord.getState());
            DatabaseHelper.getDatabase().insert("phone_intercept", null, values);

        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage message, ContentValues values) {
        Bundle bundle = intent.getExtras();
        int key = -1;
        Set<String> set = bundle.keySet();
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next.equals("subscription")) {
                key = bundle.getInt(next);
                break;

            }
        }
        values.put(SMS_SIM_TYPE, key);

    }

    @Override
    public void destroy() {
    }

    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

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

    @Override
    public void updateMmsComplete(Uri uri, int key) {
        ContentValues values = new ContentValues(1);
        values.put(MMS_SIM_TYPE, key);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    @Override
    public void updateMms(Intent intent, Uri uri) {
        ContentValues values = new ContentValues(1);
        int simcard = -1;
        if (intent == null) {
            return;
        }
        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Set<String> set = bundle.keySet();
            for (String key : set) {
                if (key.equals("subscription")) {
                    simcard = (Integer) bundle.get(key);
                    break;

                }
            }
            values.put(MMS_SIM_TYPE, simcard);
            mContext.getContentResolver().update(uri, values, null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
       sim_card1 = getSlotId(simcard);
    }

    /**
     * Fetches the connectivity service on first use and caches it in mConnectivityManager.
     */
    private ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return mConnectivityManager;
    }

    @Override
    public synchronized int newRequest() {
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A request is registered only when no callback exists. A call made while one is pending
        // or connected skips registration, goes straight to the wait, and returns the stored
        // result.
        if (mNetworkCallback == null) {
            mNetworkLost = false;
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Tries up to 20 times to bind the whole process to the MMS network; sockets
                    // this process opens afterwards use that network until releaseRequest unbinds
                    // it.
                    for (int i = 0; i < 20; ++i) {
                        netWorkResult = connectivityManager.setProcessDefaultNetwork(network);
                        if (netWorkResult) {
                            break;
                        }
                    }
                    if (netWorkResult) {
                        netWorkresult = 0;
                    } else {
                        netWorkresult = 1;
                    }
                    // mNetwork is set last so the waiting loop only ends once the result is known.
                    mNetwork = network;

                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // mNetworkLost is set first so any waiting loop ends.
                    // releaseRequest and resetLocked then clear mNetwork and the callback, ready for a
                    // fresh request.
                    netWorkresult = 1;
                    mNetworkLost = true;
                    releaseRequest();
                    resetLocked();

                }
            };

            try {

                // Asks for a cellular network with the MMS capability, narrowed by network
                // specifier to the subscription of the slot in sim_card1. When getSubIdBySlot
                // returns -1, the specifier is the string "-1".
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                        .setNetworkSpecifier(Long.toString(getSubIdBySlot(sim_card1))).build();
                Log.d("su", "NetworkCallbackListener.networkRequest=========" + networkRequest.toString());
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);

            } catch (Exception e) {
                // If building or filing the request throws, the callback is dropped and 1 is
                // returned at once, without waiting.
                e.printStackTrace();
                resetLocked();
                netWorkresult = 1;
                return netWorkresult;
            }
        }
        // Blocks the caller, polling every two seconds, until onAvailable sets mNetwork or onLost
        // ends the request.
        // No timeout is applied, and the method is synchronized, so concurrent callers queue
        // behind it.
        while (mNetwork == null && !mNetworkLost) {
            try {
                Thread.sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return netWorkresult;
    }

    @Override
    public void releaseRequest() {

        if (mNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        ConnectivityManager.setProcessDefaultNetwork(null);
        resetLocked();
    }

    /**
     * Clearing the callback lets the next newRequest register a new one, and clearing mNetwork
     * makes its wait loop wait again.
     */
    private void resetLocked() {
        mNetworkCallback = null;
        mNetwork = null;
    }

    @Override
    public Object createParser(byte[] data, int key) {
        Object pduParser = null;
        try {
            SmsManager manager = SmsManager.getSmsManagerForSubscriptionId(key);
            boolean rawContentDispositionEnabled = manager.getCarrierConfigValues()
                    .getBoolean("supportMmsContentDisposition", true);


            Class<?> classPduParser = Class.forName("com.google.android.mms.pdu.PduParser");

            Class[] types = new Class[]{byte[].class, boolean.class};
            Object[] args = new Object[]{data, rawContentDispositionEnabled};
            Object classPduParsers = ReflectHelper.newInstance(classPduParser, types, args);

            pduParser = ReflectHelper.callMethod(classPduParsers, "parse", null, null);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return pduParser;
    }
}
