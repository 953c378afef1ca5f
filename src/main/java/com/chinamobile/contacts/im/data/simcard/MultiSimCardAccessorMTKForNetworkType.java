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
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 多卡访问（MTK），短信/彩信的卡槽信息存在 itemInfo 表的 network_type 字段中
 */
@NBSInstrumented
public class MultiSimCardAccessorMTKForNetworkType extends MultiSimCardAccessor {

    /**
     * Tag for the error logs written by placeCallEx and getPhoneTypeBySlot.
     */
    private final static String LOG_TAG = "MultiSimCardAccessorMTK51";

    /**
     * The 1-based card of the pending MMS, written by sendMms and updateMms and 0 until either
     * runs. checkNetWorker compares it with sms_card1 and sms_card2, and newRequest subtracts 1 to
     * get the slot whose subscription the network request names.
     */
    private int sim_card1;

    /**
     * The one callback newRequest registers; null means no request is filed, and resetLocked sets
     * it back to null so the next newRequest files a fresh one.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Static, so every instance shares it; newRequest reassigns it on each call before filing a
     * request, and the callback and releaseRequest use it afterwards.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Set by onAvailable or onLost; newRequest keeps sleeping while it is null, and resetLocked
     * clears it.
     */
    private Network mNetwork;

    private ConnectivityManager mConnectivityManager;

    private static int defaultDataSlot;

    public static int mms_card;

    public static long sim_card2;

    /**
     * Both start at -1, which neither card 1 nor card 2 equals. So until hascard first sets them
     * to 1 and 2, a card of 1 or 2 in sim_card1 matches neither, and checkNetWorker returns true.
     */
    private int sms_card1 = -1;

    private int sms_card2 = -1;

    /**
     * Result of the latest bind attempt in onAvailable; it decides the value stored in
     * netWorkresult.
     */
    public boolean netWorkResult = false;

    /**
     * The constructor's context, used for system services and content queries; some methods use
     * the inherited ctx instead.
     */
    private Context mContext;

    /**
     * Adds the standard and the vendor SIM-state actions to the inherited filter and sets the
     * conversation URI before calling reloadSimCardFilter. The slot flags are not read here, so
     * both cards count as absent until simCardChangedCallback runs.
     */
    public MultiSimCardAccessorMTKForNetworkType(Context context) {
        super(context);
        mContext = context;
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
        // The inherited conversation-list URI becomes the thread-id URI with simple=true appended.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    /**
     * Ready flags for slot 0 and slot 1, written only by hascard and returned by
     * getSimCardOneStatus and getSimCardTwoStatus.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    /**
     * Vendor SIM-state action, registered in the constructor next to the standard one.
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_1 = 1;
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 2;

    /**
     * Reports a dual-SIM phone in every case; the TelephonyManager it fetches does not affect the
     * result.
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }

    /**
     * Dials number on card 1 or 2 by starting an ACTION_CALL activity in a new task. It returns
     * without dialing when the number is empty or the requested card's ready flag is false. Values
     * other than 1 and 2 skip that check and dial on slot index 1.
     */
    @Override
    public void placeCallEx(String number, int card) {
        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        // The ready flags come only from hascard, so before the first SIM state callback both
        // cards count as absent and any call on card 1 or 2 is refused here.
        if (card == 1 && getSimCardOneStatus() == false) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        } else if (card == 2 && getSimCardTwoStatus() == false) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        // The card argument is 1-based, while the slot index used below is 0-based: card 1 becomes
        // 0 and any other value becomes 1.
        int simCardIndex = card == 1 ? 0 : 1;
        // On this model the slot index is turned into a subscription id before being put in the
        // extras.
        if (model.equals("vivo Y66S L")) {
            simCardIndex = getSubIdBySlot(simCardIndex);
        }
        // These models take the slot from vendor intent extras; the same index goes under several
        // keys so each dialer can read the one it knows.
        if ("OPPO R9tm".equalsIgnoreCase(android.os.Build.MODEL)
                || model.equals("vivo Y66S L")
                || model.equals("ivvi V3-T")
                ) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", number, null));
            intent.putExtra("subscription", simCardIndex);
            intent.putExtra("simSlot", simCardIndex);
            intent.putExtra("com.android.phone.extra.slot", simCardIndex);
            intent.putExtra("phone_id", simCardIndex);
            intent.putExtra("slot", simCardIndex);
            intent.putExtra("dialout_slotId", simCardIndex);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NOT_NEED_SIMCARD_SELECTION", true);
            mContext.startActivity(intent);
            return;
        }


        // From API 20 to 22 the phone account id is the subscription id as a string; on other
        // versions the handle comes from getPhoneAccountHandle.
        if (Build.VERSION_CODES.KITKAT_WATCH <= Build.VERSION.SDK_INT
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // An exception while building the handle or starting the activity is printed, and the
            // call is not placed.
            try {
                ComponentName componentName = new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService");
                // simCardIndex is still the 0-based slot here, because the models that remap it
                // returned above. For example, card 2 gives slot 1, and that slot's subscription
                // id, as a string, becomes the account id.
                String iccAccountId = Long.toString(getSubIdUsingSlotId(simCardIndex));
                PhoneAccountHandle accountHandle = new PhoneAccountHandle(componentName, iccAccountId);
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.fromParts("tel", number, null));
                intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", accountHandle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } else {

            try {
                ComponentName componentName = new ComponentName("com.android.services.telephony", "com.android.services.telephony.TelephonyConnectionService");
                // The handle for the 0-based slot comes from the inherited getPhoneAccountHandle.
                PhoneAccountHandle accountHandle = getPhoneAccountHandle(simCardIndex);
                Intent intent = new Intent("android.intent.action.CALL",
                        Uri.fromParts("tel", number, null));
                intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", accountHandle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns the subscription id for a 0-based slot. It comes from the hidden SubscriptionManager
     * method when reflection works and from the public API when reflection throws; 0 is returned
     * when neither yields one.
     */
    @Override
    public long getSubIdUsingSlotId(int slotIndex) {
        // This model always gets subscription id 1, whatever the slot.
        if ("OPPO R9tm".equalsIgnoreCase(Build.MODEL)) {
            return 1;
        }
        long subId = 0;

        try {
            Class<?> csubDataManager = Class.forName("android.telephony.SubscriptionManager");
            // getSubIdUsingSlotId is static, so passing the Class object as the invoke receiver is
            // accepted; Java ignores the receiver for static methods.
            Method methodGetSub = csubDataManager.getMethod("getSubIdUsingSlotId", int.class);
            methodGetSub.setAccessible(true);
            // The hidden method returns an array of ids for the slot; only the first one is used,
            // and 0 is returned when the array is null or empty.
            int[] subIds = (int[]) methodGetSub.invoke(csubDataManager, slotIndex);
            if (subIds != null && subIds.length > 0) {
                subId = subIds[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when reflection fails: ask the public SubscriptionManager API, keeping 0 if
            // the slot has no active subscription.
            SubscriptionInfo aa = SubscriptionManager.from(mContext).getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            if (aa != null) {
                subId = aa.getSubscriptionId();
            }
        }
        Logger2.info("su", "getSubIdUsingSlotId--->" + subId);
        return subId;
    }

    /**
     * Name of the call-log column holding the SIM. It starts as "simid", and loadCallLogs replaces
     * it with getCallField() once per instance. Because it is static, the value one instance finds
     * is seen by all, and loadCallLogsByNumber uses whatever value is current, which is the
     * default if loadCallLogs has not yet run.
     */
    private static String CALL_SIM_TYPE = "simid";

    /**
     * Builds one record per normalized number from the system call log, sorted by
     * callLogComparator, and refills weightMap as a side effect. A negative limited reads every
     * row. Otherwise reading stops right after the row that brings the number of distinct numbers
     * to limited, so later rows add to neither counts nor weights. With limited 2, the row that
     * adds the second number ends the loop; limited 0 still yields the first number.
     */
    @Override
    public List<?> loadCallLogs(int direction, int limited) {
        long start = SystemClock.uptimeMillis();
        List<CallRecord> list;
        Cursor cursor = null;

        // The call log column that holds the SIM is looked up once per instance and cached in the
        // static CALL_SIM_TYPE.
        if (!this.isLoadedCallType) {
            CALL_SIM_TYPE = getCallField();
            this.isLoadedCallType = true;
        }
        // Maps a call-log _id to an intercept entry; below, only whether an _id is present
        // matters, and a null map marks nothing.
        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // Cleared first, so weights describe only this load and numbers no longer in the log lose
        // their weight.
        weightMap.clear();
        String model = getModel();
        HashMap<String, CallRecord> map = new HashMap<String, CallRecord>();
        try {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            int count = 0;
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                String number = null;
                cursor.getColumnNames();
                int idIndex = cursor.getColumnIndex(CallLog.Calls._ID);
                // 获取联系人的手机号码
                int numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                // 获取联系时间
                int date = cursor.getColumnIndex(CallLog.Calls.DATE);
                int duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int calltype = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int nameLabel = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int numberType = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int numberLabel = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                // 读取固定列，结果未使用
                cursor.getInt(5);
                cursor.getInt(10);

                // -1 when the provider has no m_content column; then m_content and m_subject stay
                // null, and every row counts as a call.
                int m_contentIndex = cursor.getColumnIndex("m_content");
                String m_content = null;
                String m_subject = null;
                do {
                    if (m_contentIndex != -1) {
                        m_content = cursor.getString(m_contentIndex);
                        m_subject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    // Rows that carry message content or a subject are skipped, so only plain call
                    // rows are counted.
                    if (m_content == null && m_subject == null) {
                        number = cursor.getString(numberIndex);
                        // Records are keyed by the normalized number, while weightMap below is
                        // keyed by the raw number string.
                        String key = CallLogQueryUtil.normalizeNumber(number);
                        int callType = cursor.getInt(calltype);
                        // Calls are grouped by normalized number: the first row, which is the
                        // newest under the default sort, fills the record, and later rows only
                        // raise its count.
                        if (!map.containsKey(key)) {
                            ExtendedCallRecord call = new ExtendedCallRecord();
                            call.setSystemCallType(callType);
                            call.setNumber(number);
                            call.setNumberLabel(cursor.getString(numberLabel));
                            call.setNumberType(cursor.getInt(numberType));
                            call.setDate(cursor.getLong(date));
                            call.setDuration(cursor.getLong(duration));
                            int callField = 0;
                            // On API 23 and up, except the listed models, the SIM column holds a
                            // string id that must be mapped back to the stored sub id; SUGAR Y12
                            // stores the number as text.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && !model.equals("m1621")
                                    && !model.equals("M5 Note") && !model.equals("vivo Y66S L")) {
                                String iccID = cursor.getString(cursor.getColumnIndex(CALL_SIM_TYPE));
                                if (model.equals("SUGAR Y12")) {
                                    // A non-numeric value throws NumberFormatException, which the
                                    // outer catch turns into the end of the load.
                                    callField = Integer.valueOf(iccID);
                                } else {
                                    callField = getSubIdInDBBySubscriptonId(iccID);
                                }
                            } else {
                                callField = cursor.getInt(cursor.getColumnIndex(CALL_SIM_TYPE));
                            }
                            // getSlotId turns the stored SIM value into a slot number, which the
                            // checks below compare with 1 and 2.
                            int slot = getSlotId(callField);

                            // These models report slots in reverse order, so slot 1 is shown as
                            // card 2 and any other slot as card 1.
                            if (model.equals("VOTO F7") || model.equals("20180101M")
                                    || model.equals("Best sonny LT996")
                                    ||model.equals("Best sonny LT998")
                                    || model.equals("lephone P1")
                                    || model.equals("SOP-P19")
                                    || model.equals("lephone T29")
                                    || model.equals("SUGAR Y12")
                                    || model.equals("LZ7")
                                    || model.equals("LZ6")
                                    || model.equals("OTOT T8")
                                    || model.equals("OTOT Q1")
                                    || model.equals("DOOV V11")
                                    || model.equals("DOOV V15")
                                    || model.equals("DOOV V16")
                                    || model.equals("JKOPO F8")
                                    || model.equals("K-Touch K8")
                                    || model.equals("boway T6")) {
                                call.setState(slot == 1 ? 2 : 1);
                            } else {
                                // For example, slot 2 gives card 2, and slot 1, 0 or any other
                                // value gives card 1.
                                call.setState(slot == 2 ? 2 : 1);
                            }

                            Integer state = null;
                            if (interceptMap != null) {
                                // The intercept table is matched by the call-log row's _id, not by
                                // the number.
                                state = interceptMap.get(cursor.getInt(cursor.getColumnIndex("_id")));
                            }
                            // An incoming, missed or type 5 or 10 call whose _id is in the
                            // intercept table is marked with the custom type 105.
                            if (state != null
                                    && (callType == CallLog.Calls.INCOMING_TYPE
                                    || callType == CallLog.Calls.MISSED_TYPE
                                    || callType == 5
                                    || callType == 10)) {
                                call.setCallType(105);
                            } else {
                                call.setCallType(callType);
                            }


                            // count rises only for a new key, so limited caps distinct numbers
                            // rather than rows.
                            map.put(key, call);
                            count++;
                        } else {
                            map.get(key).setCount();
                        }
                        // Weights add up per raw number across every row, not just new keys:
                        // outgoing calls add 2, any other type adds 1. For example, two outgoing
                        // calls and one missed call give 5.
                        if (number != null) {
                            if (!weightMap.containsKey(number)) {
                                switch (callType) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE: {
                                        weightMap.put(number, 1);
                                        break;
                                    }
                                    case CallLog.Calls.OUTGOING_TYPE: {
                                        weightMap.put(number, 2);
                                        break;
                                    }
                                    default: {
                                        weightMap.put(number, 1);
                                        break;
                                    }
                                }
                            } else {
                                int weight = 0;
                                Integer tempWeight;
                                if (weightMap != null && (tempWeight = weightMap.get(number)) != null) {
                                    weight = tempWeight;
                                }
                                switch (callType) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE: {
                                        weightMap.put(number, weight + 1);
                                        break;
                                    }
                                    case CallLog.Calls.OUTGOING_TYPE: {
                                        weightMap.put(number, weight + 2);
                                        break;
                                    }
                                    default: {
                                        weightMap.put(number, weight + 1);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // 如果有按照限制才截止
                    if (limited >= 0 && count >= limited)
                        break;
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // An exception ends reading, but the records already in the map are still sorted and
            // returned below.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // HashMap order carries no meaning, so the returned order comes only from the sort.
        list = new ArrayList<CallRecord>(map.values());
        map.clear();
        Collections.sort(list, callLogComparator);
        long end = SystemClock.uptimeMillis();
        long timeDuration = end - start;
        // Logs the record count and the elapsed milliseconds at error level with a null tag.
        Logger2.error(
                null,
                "loadCalls:size="
                        + list.size()
                        + ",durationMillis:"
                        + timeDuration
                        + "/ms");
        return list;
    }

    /**
     * Returns the slot stored for a conversation row: the SMS path when transport_type is "sms",
     * the MMS path otherwise, and -1 if the column is missing or the lookup throws.
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {

        try {
            // getColumnIndexOrThrow throws when transport_type is missing, and a null value fails
            // at equals; both cases end in the catch below.
            String transportType = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            // 获取卡一卡二
            if (transportType.equals("sms")) {
                return getPhoneTypeByDb(cursor, 1);
            } else {
                return getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return -1;
    }

    /**
     * Sends a multipart text, with dest in the service-centre position of
     * sendMultipartTextMessage. Only when both cards are ready is the card turned into a
     * subscription-specific SmsManager. The default SmsManager is used when that reflective lookup
     * fails, and also when fewer than two cards are ready.
     */
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> parts,
                        String dest, ArrayList<PendingIntent> sentItent,
                        ArrayList<PendingIntent> deliveryItent, int card) {

        // Status 23 means both slots hold a card; only then is a subscription-specific SmsManager
        // used, otherwise the default manager sends.
        if (getCurrentSimStatus() == 23) {

            boolean statusOne = getSimCardOneStatus();
            boolean statusTwo = getSimCardTwoStatus();

            // When only one card is ready, card becomes 0 or 1 here, but the next step subtracts
            // 1, so the slot passed on is one lower than for a 1-based card.
            if (statusOne && !statusTwo) {
                card = 0;
            } else if (!statusOne && statusTwo) {
                card = 1;
            }

            boolean sent = false;
            try {
                // With both cards ready, card 1 gives slot 0 and card 2 gives slot 1.
                // getSmsManagerForSubscriptionId is static, so the Class passed as the invoke
                // receiver is ignored.
                int subid = getSubIdBySlot(card - 1);
                Class subManClass = Class.forName("android.telephony.SmsManager");
                Method getManagerMethod = subManClass.getMethod("getSmsManagerForSubscriptionId", int.class);
                getManagerMethod.setAccessible(true);
                SmsManager manager = (SmsManager) getManagerMethod.invoke(subManClass, subid);

                manager.sendMultipartTextMessage(destinationAddress,
                        dest, parts, sentItent, deliveryItent);
                sent = true;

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
            // Reached when one of the caught reflective failures stopped the subscription path
            // before sending.
            if (!sent) {
                SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, dest, parts,
                        sentItent, deliveryItent);
            }
        } else {
            SmsManager manager = SmsManager.getDefault();
            manager.sendMultipartTextMessage(destinationAddress, dest, parts,
                    sentItent, deliveryItent);
        }

    }

    @Override
    public void sendMms(SendReq sendReq, int card) {
        // Only records the card; checkNetWorker and newRequest read sim_card1 later to pick the
        // network.
        sim_card1 = card;

    }

    /**
     * Returns the flag hascard(0) last set; it is false until a SIM state callback reports slot 0
     * ready.
     */
    @Override
    public boolean getSimCardOneStatus() {

        return mSimSlot1State;
    }

    /**
     * Returns the flag hascard(1) last set; it is false until a SIM state callback reports slot 1
     * ready.
     */
    @Override
    public boolean getSimCardTwoStatus() {

        return mSimSlot2State;
    }

    @Override
    public void setPhoneTypeForSms(Intent intent, SmsMessage sms) {
        super.setPhoneTypeForSms(intent, sms);
    }

    /**
     * The itemInfo column that holds a message's slot. setSimCardForMsg, insertPhoneTypeForSms,
     * updateMms and updateMmsComplete put it into their values, and the getPhoneType helpers and
     * builderProject read it.
     */
    private static String MMS_SIM_TYPE = "network_type";
    private static String SMS_SIM_TYPE = "network_type";

    /**
     * Unlike loadCallLogs, returns each matching row as its own record, without grouping, weights
     * or a limit, in the order CallLogQueryUtil.query yields them. The card mapping and intercept
     * marking follow the same pattern, but with their own model lists.
     */
    @Override
    public List<?> loadCallLogsByNumber(int direction, String number) {
        List<CallRecord> list = null;

        try {
            HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            ArrayList<ArrayList<Object>> listArray;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !model.equals("m1621") && !model.equals("M5 Note") && !model.equals("vivo Y66S L")) {
                // The two branches differ only in the type code of the SIM column (index 10): it
                // is read as a string on API 23 and up, and as an integer otherwise.
                listArray = CallLogQueryUtil.query(
                        mContext.getContentResolver(),
                        CallLog.Calls.CONTENT_URI,
                        null,
                        CallLog.Calls.NUMBER + "," + "?)",
                        new String[]{number},
                        CallLog.Calls.DEFAULT_SORT_ORDER,
                        number,
                        "number",
                        new String[]{CallLog.Calls.CACHED_NUMBER_LABEL,
                                "suggest_text_1",
                                "suggest_text_2",
                                CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                                CallLog.Calls.DATE,
                                CallLog.Calls.CACHED_NUMBER_TYPE,
                                CallLog.Calls.CACHED_NAME,
                                CallLog.Calls.NEW, CallLog.Calls.DURATION,
                                CALL_SIM_TYPE, CallLog.Calls._ID},
                        new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1});
            } else {
                listArray = CallLogQueryUtil.query(
                        mContext.getContentResolver(),
                        CallLog.Calls.CONTENT_URI,
                        null,
                        CallLog.Calls.NUMBER + "," + "?)",
                        new String[]{number},
                        CallLog.Calls.DEFAULT_SORT_ORDER,
                        number,
                        "number",
                        new String[]{CallLog.Calls.CACHED_NUMBER_LABEL,
                                "suggest_text_1",
                                "suggest_text_2",
                                CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                                CallLog.Calls.DATE,
                                CallLog.Calls.CACHED_NUMBER_TYPE,
                                CallLog.Calls.CACHED_NAME,
                                CallLog.Calls.NEW, CallLog.Calls.DURATION,
                                CALL_SIM_TYPE, CallLog.Calls._ID},
                        new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
            }
            // Returns null, not an empty list, when nothing matches or the query fails.
            if (listArray != null && listArray.size() > 0) {
                list = new ArrayList<CallRecord>();

                // Each row list is read by its position in the projection above: 0 label, 3
                // number, 4 type, 5 date, 6 number type, 9 duration, 10 SIM column, 11 _id. The
                // casts depend on the type codes passed to the query.
                for (ArrayList<Object> callRecordStr : listArray) {
                    ExtendedCallRecord call = new ExtendedCallRecord();
                    call.setCallerId((Integer) callRecordStr
                            .get(11));
                    call.setNumber((String) callRecordStr
                            .get(3));
                    call.setNumberLabel((String) callRecordStr
                            .get(0));
                    call.setNumberType((Integer) callRecordStr
                            .get(6));
                    call.setDate((Long) callRecordStr
                            .get(5));

                    int callType = (Integer) callRecordStr
                            .get(4);
                    call.setSystemCallType(callType);
                    int simType = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !model.equals("m1621")
                            && !model.equals("M5 Note") && !model.equals("vivo Y66S L")) {
                        String iccID = (String) callRecordStr
                                .get(10);
                        if (model.equals("SUGAR Y12")) {
                            simType = Integer.valueOf(iccID);
                        } else {
                            simType = getSubIdInDBBySubscriptonId(iccID);

                        }
                    } else {
                        simType = (Integer) callRecordStr
                                .get(10);
                    }

                    // Model groups differ in how the SIM value is turned into a card number: the
                    // first group uses it directly, the second reverses the slot, and the rest use
                    // it as is.
                    if (model.equals("m1621")
                            || model.equals("M5 Note")
                            || model.equals("JKOPO F8")) {
                        call.setState(simType == 2 ? 2 : 1);
                    } else if (model.equals("SUGAR Y12")
                            || model.equals("LZ7")
                            || model.equals("LZ6")) {
                        call.setState(getSlotId(simType) == 1 ? 2 : 1);
                    } else {
                        call.setState(getSlotId(simType) == 2 ? 2 : 1);
                    }


                    Integer state = null;
                    if (interceptMap != null) {
                        state = interceptMap.get(callRecordStr
                                .get(11));
                    }
                    if (state != null
                            && (callType == CallLog.Calls.INCOMING_TYPE
                            || callType == CallLog.Calls.MISSED_TYPE
                            || callType == 5
                            || callType == 10)) {
                        call.setCallType(105);
                    } else {
                        call.setCallType(callType);
                    }

                    call.setDuration((Long) callRecordStr
                            .get(9));
                    list.add(call);
                }

            } else {
                list = null;
            }
        } catch (Exception e) {
            // An exception mid-loop returns the records built so far, because list was assigned
            // before the loop.
            Logger2.error(TAG, e.toString());
        }
        return list;

    }

    /**
     * After the inherited handling, refreshes the ready flags of slot 0 and slot 1 each time this
     * callback runs.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);

        hascard(0);
        hascard(1);
    }

    /**
     * Sets the slot flag only for state 5 (ready) and clears it for 0 or 1; any other state leaves
     * the previous flag unchanged.
     */
    private void hascard(int slotid) {
        // Both fields are set to fixed card numbers here, so checkNetWorker compares sim_card1
        // against 1 and 2.
        sms_card1 = 1;
        sms_card2 = 2;
        int simstate = 0;
        try {
            // getDefault and getSimState(int) are reached by reflection; if the class lookup
            // fails, simstate stays 0 and the slot is marked absent.
            Class ss = Class.forName("android.telephony.TelephonyManager");
            Object doInmanager = ReflectHelper.callStaticMethod(ss, "getDefault", new Class[]{}, new Object[]{});
            simstate = (int) ReflectHelper.callDeclaredMethod(doInmanager, "getSimState", new Class[]{int.class}, new Object[]{slotid});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // 0 and 1 are TelephonyManager's unknown and absent states.
        if (simstate == 1 || simstate == 0) {
            if (slotid == 0) {
                mSimSlot1State = false;
            }

            if (slotid == 1) {
                mSimSlot2State = false;
            }
        } else if (simstate == 5) {
            if (slotid == 0) {
                mSimSlot1State = true;
            }
            if (slotid == 1) {
                mSimSlot2State = true;
            }
        }
    }

    @Override
    public int getPhoneTypeBySlot(int slot) {

        // Values other than 1 and 2 are logged and still mapped to card 1.
        if (slot != 1 && slot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        return slot == 2 ? 2 : 1;

    }

    @Override
    public int getSimCardType(Object object) {
        // Boxed 1 and 2 map to themselves; anything else, including a Long 1, gives 11.
        if (object.equals(1))
            return 1;
        else if (object.equals(2))
            return 2;
        else
            return 11;
    }

    /**
     * Returns a cursor over the SIM's ADN phonebook from the icc provider, or null when the query
     * is skipped or throws; the caller closes it. Card 2 reads slot 1, and card 1 or any other
     * value reads slot 0.
     */
    @Override
    @SuppressLint("NewApi")
    public Cursor getSimContactCursor(int simid) {
        Cursor cursor = null;
        try {
            Uri uri;
            long subId;
            switch(simid) {
                case 1:
                    subId = getSubIdBySlot(0);
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
                    break;
                case 2:
                    subId = getSubIdBySlot(1);
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
                    break;
                default:
                    subId = getSubIdBySlot(0);
                    uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
            }

            // The query runs only when a subscription id of 0 or more was found.
            if(subId > -1) {
                cursor = ctx.getContentResolver().query(uri, null, null,
                        null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * loadSimContactList never returns null, so an empty or unreadable SIM imports nothing. Each
     * record is written with its name and number through the inherited
     * actuallyImportOneSimContact.
     */
    @Override
    public void importSimContacts(int simid) {

        ContactList2 list = loadSimContactList(simid);

        for (ContactRecord2 c : list) {
            actuallyImportOneSimContact(ctx.getContentResolver(), c.getDisplayName(),
                    c.getPhoneNumber());
        }
    }

    /**
     * Builds ContactRecord2 entries in memory from the SIM cursor without writing anything. A null
     * cursor gives an empty list, and a read error keeps the records read so far.
     */
    @Override
    public ContactList2 loadSimContactList(int simid) {

        Cursor cursor = getSimContactCursor(simid);
        ContactList2 list = new ContactList2();
        if (cursor != null) {
            try {
                ContactRecord2 record;
                int columnNameIdx = 0, columnNumberIdx = 0;
                String name, number;
                long startId = -1;
                // Imported SIM contacts get negative ids that count down, starting at -1001 for
                // card 1 and -1 for any other card, so they never clash with real contact ids.
                if (simid == 1) {
                    startId = -1001;
                }
                if (cursor != null) {
                    columnNameIdx = cursor.getColumnIndex("name");
                    columnNumberIdx = cursor.getColumnIndex("number");
                }
                while (cursor.moveToNext()) {
                    name = cursor.getString(columnNameIdx);
                    number = cursor.getString(columnNumberIdx);
                    record = new ContactRecord2();
                    record.setContactId(startId);
                    record.setRawContactId(startId);
                    if (TextUtils.isEmpty(name)) {
                        // Empty names get the default unnamed label; other names have their spaces
                        // removed before the pinyin index is built.
                        name = "\u672a\u547d\u540d";
                    } else {
                        name = name.replace(" ", "");
                    }

                    record.setDisplayName(name);
                    record.setIndex(PinyinIndex.build(record.getDisplayName()));

                    ActivatableItem item = new ActivatableItem();
                    item.setValue(number);
                    record.addPhone(item);

                    record.setPhoneNumber(number);
                    record.setAccountType("ACCOUNT_SIM_CONTACT");
                    record.setSimSlot(simid);
                    list.add(record);
                    // For example, the third contact on card 1 gets -1003, and the third on card 2
                    // gets -3.
                    startId--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        // Closing twice is harmless here because closeCursor tolerates null and an already closed
        // cursor.
        closeCursor(cursor);
        return list;
    }

    /**
     * Nothing is released here; the MMS network is given back only through releaseRequest.
     */
    @Override
    public void destroy() {

    }

    /**
     * Close errors are printed and not rethrown.
     */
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

    /**
     * Returns null in every case.
     */
    @Override
    public List<?> loadCallLogsAll() {

        return null;
    }

    /**
     * Derived only from the hascard flags, so it reads 24 until the first SIM state callback.
     */
    @Override
    public int getCurrentSimStatus() {

        boolean status1 = getSimCardOneStatus();
        boolean status2 = getSimCardTwoStatus();

        // Status codes: 21 means only card 1, 22 only card 2, 23 both cards, 24 neither.
        int status = 24;

        if (status1 && !status2) {
            status = 21;
        } else if (!status1 && status2) {
            status = 22;
        } else if (status1 && status2) {
            status = 23;
        }

        return status;
    }

    /**
     * phoneType 1 stands for SMS and 2 for MMS; any other value writes nothing, and only the MMS
     * path logs the slot.
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int simCardState,
                                 int phoneType) {

        if (phoneType == 1) {
            // Both constants name the same column, so SMS and MMS write the slot into the same
            // field.
            values.put(SMS_SIM_TYPE, simCardState);

        } else if (phoneType == 2) {
            values.put(MMS_SIM_TYPE, simCardState);
            Logger2.error("su", "setSimCardForMsg---->" + simCardState);
        }

    }

    /**
     * Used by lephone T29: the itemInfo row is keyed by s_id, equal to the message _id, so one
     * query is enough.
     */
    private int getPhoneTypeAfter8(Cursor cursor, int phoneType) {
        Cursor item = null;
        int id = -1;
        try {
            if (cursor != null) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            }
            // If _id could not be read, id stays -1 and the query matches s_id = -1; when no row
            // is found, the default passed in is returned.
            item = mContext.getContentResolver().query(Uri.parse("content://mms-sms/itemInfo"), new String[]{MMS_SIM_TYPE}, " s_id = " + id, null, null);
            if (item != null && item.moveToFirst()) {
                phoneType = item.getInt(item.getColumnIndexOrThrow(MMS_SIM_TYPE));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (item != null)
                item.close();
        }
        return phoneType;
    }

    /**
     * Returns the slot stored for a message row. It returns -1 when phoneType is neither 1 (SMS)
     * nor 2 (MMS), or when no itemInfo row is found.
     */
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int phoneType) {

        int slotId = -1;
        if (phoneType == 1) {

            if ("lephone T29".equals(model)) {
                slotId = getPhoneTypeAfter8(cursor, -1);
            } else {
                slotId = getPhoneTypeBefore8(cursor, -1);
            }

        } else if (phoneType == 2) {
            //the message _id is not the itemInfo _id,
            //so it is remapped through itemInfoid to get the slotid
            if ("lephone T29".equals(model)) {
                slotId = getPhoneTypeAfter8(cursor, -1);
            } else {
                slotId = getPhoneTypeBefore8ForMMS(cursor, -1);
            }
        }
        return slotId;
    }

    /**
     * Runs two lookups: first the MMS row's itemInfoid, then that itemInfo row's network_type. If
     * either finds nothing, the default passed in is returned. For example, an MMS with _id 12
     * whose itemInfoid is 40 returns the network_type of itemInfo row 40.
     */
    private int getPhoneTypeBefore8ForMMS(Cursor cursor, int phoneType) {
        Cursor itemInfo = null;
        Cursor item = null;
        int itemId = -1;
        int id = -1;
        try {
            if (cursor != null) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            }

            item = mContext.getContentResolver().query(Uri.parse("content://mms"), new String[]{"itemInfoid"}, " _id = " + id, null, null);
            if (item != null && item.moveToFirst()) {
                itemId = item.getInt(item.getColumnIndexOrThrow("itemInfoid"));
                itemInfo = mContext.getContentResolver().query(Uri.parse("content://mms-sms/itemInfo"), new String[]{MMS_SIM_TYPE}, " _id = " + itemId, null, null);
                if (itemInfo != null && itemInfo.moveToFirst()) {
                    phoneType = itemInfo.getInt(itemInfo.getColumnIndexOrThrow(MMS_SIM_TYPE));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both cursors are closed here, whether or not the second query ran.
            if (itemInfo != null)
                itemInfo.close();
            if (item != null)
                item.close();

        }
        return phoneType;
    }

    private int getPhoneTypeBefore8(Cursor cursor, int phoneType) {
        Cursor itemInfo = null;
        Cursor item = null;
        int itemId = -1;
        int id = -1;
        try {
            if (cursor != null) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            }

            item = mContext.getContentResolver().query(Uri.parse("content://sms"), new String[]{"itemInfoid"}, " _id = " + id, null, null);
            if (item != null && item.moveToFirst()) {
                itemId = item.getInt(item.getColumnIndexOrThrow("itemInfoid"));
                itemInfo = mContext.getContentResolver().query(Uri.parse("content://mms-sms/itemInfo"), new String[]{MMS_SIM_TYPE}, " _id = " + itemId, null, null);
                if (itemInfo != null && itemInfo.moveToFirst()) {
                    phoneType = itemInfo.getInt(itemInfo.getColumnIndexOrThrow(MMS_SIM_TYPE));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (itemInfo != null)
                itemInfo.close();
            if (item != null)
                item.close();

        }
        return phoneType;
    }

    @Override
    public String[] builderProject(String[] project) {

        // Appends the SIM column twice, once for SMS and once for MMS, since both names are the
        // same.
        String[] pro = new String[project.length + 2];
        System.arraycopy(project, 0, pro, 0, project.length);
        pro[project.length] = SMS_SIM_TYPE;
        pro[project.length + 1] = MMS_SIM_TYPE;

        // For example, {"_id", "body"} becomes {"_id", "body", "network_type", "network_type"}.
        return pro;
    }

    /**
     * Reports whether the network for the card in sim_card1 is available, using the
     * getNetworkInfo(int) lookup on ConnectivityManager.
     */
    @Override
    public boolean checkNetWorker(Object param) {
        // 数字是表示卡一还是卡二
        NetworkInfo mWifi = null;

        try {
            ConnectivityManager connManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Network type 11 is checked for card 1 and 12 for card 2; when neither matches, or
            // the lookup gives null, the method returns true.
            if (sim_card1 == sms_card1)
                mWifi = connManager
                        .getNetworkInfo(11);
            // Both checks run in turn; with sms_card1 and sms_card2 set to 1 and 2 by hascard, at
            // most one of them matches a card of 1 or 2.
            if (sim_card1 == sms_card2)
                mWifi = connManager
                        .getNetworkInfo(12);

            if (mWifi == null)
                return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return mWifi.isAvailable();
    }

    /**
     * Writes each record back into the system call log and maps the record's card state to a
     * subscription id: state 2 gives getSubIdBySlot(1), and state 1 gives getSubIdBySlot(0). Any
     * exception stops the loop, so records after the failing one are not restored.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(
            ArrayList<ExtendedCallRecord> temp) {
        ContentValues values = null;
        Uri uri = CallLog.Calls.CONTENT_URI;
        int subId = -1;
        try {
            for (int i = 0; i < temp.size(); i++) {
                ExtendedCallRecord callRecord = temp.get(i);
                values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
                values.put(CallLog.Calls.DATE, callRecord.getDate());
                values.put(CallLog.Calls.TYPE, callRecord.getCallType());
                values.put(CallLog.Calls.DATE, callRecord.getDate());
                values.put(CallLog.Calls.DURATION, callRecord.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, callRecord.getContact()
                        .getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL,
                        callRecord.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                        callRecord.getNumberType());
                subId = getSubIdBySlot(callRecord.getState() - 1);
                values.put("subscription_id", subId);
                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each record as a row of the app's phone_intercept table, with the card state in
     * str_five and type_five set to 1. A null list is ignored, and exceptions are not caught here.
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> calllog) {
        if (calllog == null) {
            return;
        }

        for (int i = 0; i < calllog.size(); i++) {
            ExtendedCallRecord record = calllog.get(i);
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.DATE, record.getDate());
            values.put(CallLog.Calls.DURATION, record.getDuration());
            values.put(CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
            values.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
            values.put("raw_contact_id", record.getContact().getRawContactId());
            values.put(CallLog.Calls.TYPE, record.getCallType());
            values.put("raw_contact_id", record.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", record.getState());
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            // db is declared as SQLiteDatabase, so the instanceof test passes for any non-null db
            // and the insert goes through NBSSQLiteInstrumentation.insert.
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
            } else {
                db.insert("phone_intercept", null, values);
            }

        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues value) {

        int slot = -1;
        Bundle bundle = intent.getExtras();
        // The slot extra is 0-based and stored 1-based; with no slot extra the stored value is 0.
        for (String key : bundle.keySet()) {
            if (key.equals("slot")) {
                slot = bundle.getInt(key);
                break;

            }
        }

        // For example, slot extra 0 stores 1, and slot extra 1 stores 2.
        value.put(SMS_SIM_TYPE, slot + 1);
    }

    @Override
    public int getSimidByUri(Uri uri) {
        // lephone T29 looks up itemInfo by s_id, others by _id; the result is kept in _simid, and
        // if no row is found the previous value stays.
        int id = getCoolpadIteminfoId(uri, -1);
        // getCoolpadIteminfoId gives the itemInfo _id found through the message row. On the model
        // checked here it gives the message id itself, which getNetWorkType then matches against
        // s_id.
        if (model.equals("lephone T29")) {
            getNetWorkType(id);
        } else {
            Cursor item = null;
            try {
                item = mContext.getContentResolver().query(Uri.parse("content://mms-sms/itemInfo"), new String[]{"network_type"}, " _id = " + id, null, null);
                if (item != null && item.moveToFirst()) {
                    _simid = item.getInt(item.getColumnIndexOrThrow("network_type"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (item != null)
                    item.close();
            }
        }
        Logger2.error("su", "getSimidByUri-->" + _simid);
        return _simid;
    }

    /**
     * Like the _id lookup in getSimidByUri, but matches on s_id; it writes _simid and returns
     * nothing.
     */
    private void getNetWorkType(int id) {
        Cursor item = null;
        try {
            item = mContext.getContentResolver().query(Uri.parse("content://mms-sms/itemInfo"), new String[]{"network_type"}, " s_id = " + id, null, null);
            if (item != null && item.moveToFirst()) {
                _simid = item.getInt(item.getColumnIndexOrThrow("network_type"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (item != null)
                item.close();
        }


    }

    /**
     * Writes simId into the network_type of the message's itemInfo row, matched by s_id on the
     * model checked below and by _id otherwise. Unlike updateMms, it leaves sim_card1 unchanged.
     */
    @Override
    public void updateMmsComplete(Uri uri, int simId) {

        Logger2.error("su", "updateMmsComplete----simid----->" + simId);
        ContentValues values = new ContentValues();
        values.put(MMS_SIM_TYPE, simId);

        int iteminfoId = getCoolpadIteminfoId(uri, -1);
        if (model.equals("lephone T29")) {
            mContext.getContentResolver().update(Uri.parse("content://mms-sms/itemInfo"), values, "s_id=" + iteminfoId, null);
        } else {
            mContext.getContentResolver().update(Uri.parse("content://mms-sms/itemInfo"), values, "_id=" + iteminfoId, null);
        }
    }

    /**
     * Takes the 0-based slot extra from the MMS intent, writes it 1-based into the message's
     * itemInfo row and copies it into sim_card1, so a later newRequest targets that card. A null
     * intent or null extras return before anything is written.
     */
    @Override
    public void updateMms(Intent intent, Uri uri) {
        ContentValues values = new ContentValues(1);

        if (intent == null) {
            return;
        }

        Bundle bundle = null;
        int simid = -1;
        try {
            bundle = intent.getExtras();
            if(bundle == null) {
                return;
            }
            for (String key : bundle.keySet()) {
                if (key.equals("slot")) {
                    // Stored as a 1-based slot; when no slot extra exists, -1 is written and
                    // sim_card1 also becomes -1.
                    simid = (int) bundle.get(key) + 1;
                    break;

                }
            }
            values.put(MMS_SIM_TYPE, simid);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        int iteminfoId = getCoolpadIteminfoId(uri, -1);
        if (model.equals("lephone T29")) {
            mContext.getContentResolver().update(Uri.parse("content://mms-sms/itemInfo"), values, "s_id=" + iteminfoId, null);
        } else {
            mContext.getContentResolver().update(Uri.parse("content://mms-sms/itemInfo"), values, "_id=" + iteminfoId, null);
        }
        sim_card1 = simid;
    }

    /**
     * Holds the value set by the latest onAvailable and is not reset between requests. So a
     * newRequest that finds a callback registered and mNetwork already set returns an earlier
     * outcome.
     */
    public int netWorkresult = 0;

    /**
     * Files a request for a cellular network with the MMS capability, named by the subscription of
     * card sim_card1. It then blocks, polling every two seconds while holding this object's lock,
     * until a callback sets mNetwork, and returns netWorkresult. When a callback is already
     * registered, it files nothing and only waits.
     */
    @Override
    public synchronized int newRequest() {
        connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);


        // Only one callback is registered at a time; resetLocked() clears it on loss or release so
        // the next call files a new request.
        if (mNetworkCallback == null) {
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Stored so the wait loop in newRequest can end; the older-API bind below uses
                    // this same network.
                    mNetwork = network;
                    // Retries binding up to 20 times and stops at the first success; each failed
                    // try also calls newRequest(), which takes this object's lock and returns once
                    // mNetwork is set, as it already is here.
                    for (int i = 0; i < 20; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // bindProcessToNetwork exists from API 23; older releases use the
                            // static setProcessDefaultNetwork.
                            netWorkResult = connectivityManager.bindProcessToNetwork(network);
                        } else {
                            netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
                        }
                        if (netWorkResult) {
                            break;
                        }
                        newRequest();

                    }
                    // netWorkresult is the value newRequest() returns: 0 when the process was
                    // bound to the MMS network, 1 when all attempts failed.
                    if (netWorkResult) {
                        netWorkresult = 0;
                    } else {
                        netWorkresult = 1;
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // mNetwork is set to the lost network, not cleared, so a thread waiting in
                    // newRequest() is released; resetLocked() then clears both fields.
                    mNetwork = network;
                    releaseRequest();
                    resetLocked();
                }
            };

            try {
                // sim_card1 is 1-based, so card 2 asks for the subscription of slot 1, written as
                // a decimal string in the network specifier.
                NetworkRequest networkRequest =
                        new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                                .setNetworkSpecifier(Long.toString(getSubIdBySlot(sim_card1 - 1)))
                                .build();
                Log.d("su", "NetworkCallbackListener.networkRequest=========" + networkRequest.toString());
                // The callbacks arrive on another thread while the caller sleeps in the loop
                // below.
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
            } catch (Exception exception) {
            }
        }


        // 等待网络回调
        while (mNetwork == null) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return netWorkresult;
    }

    /**
     * Undoes newRequest and is also called from onLost. The callback is unregistered only when one
     * is registered, while the process unbinding and the field reset run every time.
     */
    @Override
    public void releaseRequest() {

        if (mNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        // Unbinds the whole process from the MMS network so later traffic goes back to the default
        // route.
        ConnectivityManager.setProcessDefaultNetwork(null);
        resetLocked();
    }

    /**
     * Clears both fields, so the next newRequest registers a new callback and waits again for a
     * network.
     */
    private void resetLocked() {
        mNetworkCallback = null;
        mNetwork = null;
    }

    /**
     * Parses raw PDU bytes by building com.google.android.mms.pdu.PduParser through its (byte[],
     * boolean) constructor with true and calling parse() with no arguments; any failure gives
     * null.
     */
    @Override
    public Object createParser(byte[] data, int size) {

        Object pdu;
        try {
            Class clazz = Class.forName("com.google.android.mms.pdu.PduParser");
            Class[] classes = {byte[].class, boolean.class};
            Object[] objects = {data, true};

            Object parser = ReflectHelper.newInstance(clazz, classes, objects);

            pdu = ReflectHelper.callMethod(parser, "parse", null, null);
            return pdu;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getCoolpadIteminfoId(Uri uri, int id) {

        // On lephone T29 the last path segment is the message id itself, and that id is used
        // directly as the itemInfo key.
        if (model.equals("lephone T29")) {
            // No query runs on this model; a non-numeric last segment throws NumberFormatException
            // to the caller.
            return Integer.valueOf(uri.getLastPathSegment());
        }
        Cursor item = null;
        String uriStr = "content://sms";
        if (uri != null) {
            String uriStr2 = uri.toString();
            // The trailing path segment is parsed as the message id, and a non-numeric segment
            // throws outside the try. A URI containing "mms" is looked up in the MMS table,
            // anything else in SMS.
            id = Integer.valueOf(uriStr2.substring(uriStr2.lastIndexOf("/") + 1, uriStr2.length()));
            boolean ismms = uriStr2.contains("mms");

            if (ismms) {
                uriStr = "content://mms";
            }
        }
        try {
            item = mContext.getContentResolver().query(Uri.parse(uriStr), new String[]{"itemInfoid"}, " _id = ?", new String[]{id + ""}, null);
            int itemInfoId = -1;
            if (item != null && item.moveToFirst()) {
                itemInfoId = item.getInt(item.getColumnIndexOrThrow("itemInfoid"));
            }
            // -1 when no row matches, the same value the failure path below returns.
            return itemInfoId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (item != null)
                item.close();
        }

        return -1;
    }

}
