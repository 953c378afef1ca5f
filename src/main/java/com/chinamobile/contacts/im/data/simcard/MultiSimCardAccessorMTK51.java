/*
 * Adapts the shared multi-SIM accessor to phones whose SIM slots are reached through subscription
 * ids, often via reflection on hidden telephony methods. SIM-state broadcasts refresh two per-slot
 * readiness flags, and those flags gate slot status reporting, call placement and SMS routing. SIM
 * phonebooks are read from icc content URIs keyed by subscription id. Call logs are grouped per
 * normalized number while a weight map is filled. SMS and MMS rows are tagged with a SIM column
 * whose name builderProject resolves once, so other column readers and writers use the "sub_id"
 * default until it has run. The slot kept in sim_card1 by sendMms or updateMms drives
 * checkNetWorker and the MMS network that newRequest acquires and releaseRequest gives back.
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
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class MultiSimCardAccessorMTK51 extends MultiSimCardAccessor {

    private final static String LOG_TAG = "MultiSimCardAccessorMTK51";

    /**
     * 基于SIM卡在槽位中的位置，识别为SIM1卡
     */
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_1 = 0;

    /**
     * 基于SIM卡在槽位中的位置，识别为SIM2卡
     */
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;

    /**
     * android SDK提供的SIM卡状态监听广播，系统状态变化时发送
     * 
     * @see android.telephony.TelephonyManager#SIM_STATE_ABSENT
     * @see android.telephony.TelephonyManager#SIM_STATE_NETWORK_LOCKED
     * @see android.telephony.TelephonyManager#SIM_STATE_PIN_REQUIRED
     * @see android.telephony.TelephonyManager#SIM_STATE_PUK_REQUIRED
     * @see android.telephony.TelephonyManager#SIM_STATE_READY
     * @see android.telephony.TelephonyManager#SIM_STATE_UNKNOWN
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE =
            "android.intent.action.SIM_STATE_CHANGED";

    /**
     * 联想扩展的SIM卡状态监听广播，系统状态变化时发送
     * 
     * @see android.telephony.TelephonyManager#SIM_STATE_ABSENT
     * @see android.telephony.TelephonyManager#SIM_STATE_NETWORK_LOCKED
     * @see android.telephony.TelephonyManager#SIM_STATE_PIN_REQUIRED
     * @see android.telephony.TelephonyManager#SIM_STATE_PUK_REQUIRED
     * @see android.telephony.TelephonyManager#SIM_STATE_READY
     * @see android.telephony.TelephonyManager#SIM_STATE_UNKNOWN
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX =
            "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    /**
     * Column names for the SIM id in message and call-log rows; they are static, so a value
     * resolved by builderProject or loadCallLogs is shared by every instance.
     */
    private static String SMS_SIM_TYPE = "sub_id";
    private static String MMS_SIM_TYPE = "sub_id";
    private static String CALL_SIM_TYPE = "simid";
    /**
     * Stay at -1 until hascard first runs, then always hold 1 and 2; checkNetWorker compares
     * sim_card1 against these two values.
     */
    private int sms_card1 = -1;
    private int sms_card2 = -1;
    private static int defaultDataSlot;
    public static int mms_card;
    public static long sim_card2;
    /**
     * Slot chosen for the current MMS, written by sendMms and updateMms and read by checkNetWorker
     * and by newRequest when it builds its network specifier.
     */
    private int sim_card1;
    /**
     * Readiness of slot 0 and slot 1; both start false and change only inside hascard, so they
     * stay false until the first SIM-state broadcast arrives.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    // 检测业务网络状态
    private static ConnectivityManager connectivityManager;
    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Set by the network callback; newRequest polls until it is non-null, and resetLocked clears
     * it again.
     */
    private Network mNetwork;
    /**
     * Outcome flag returned by newRequest: 0 after the process was bound to the MMS network, 1
     * after a failed bind or a failed request.
     */
    public int netWorkresult = 0;
    public boolean netWorkResult = false;
    private Context mContext;

    /**
     * Both SIM-state actions are added to the inherited filter before reloadSimCardFilter is
     * called, and the conversation URI gets the query parameter simple=true.
     */
    public MultiSimCardAccessorMTK51(Context context) {
        super(context);
        this.mContext = context;
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
        mAllthreadConversation = MmsUris.ThreadIdUris.uri.buildUpon().appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    /**
     * Reports dual mode unconditionally; the TelephonyManager lookup has no effect on the result.
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        // 系统广播监听回调
        super.simCardChangedCallback(intent);
        // Both slots are re-read on every broadcast, whichever slot the intent concerns; 0 and 1
        // match the two slot constants.
        hascard(0);// 判断SIM1状态
        hascard(1);// 判断SIM2状态
    }

    /**
     * Reads a slot's state by calling the static getDefault and then getSimState(int) through
     * reflection. UNKNOWN and ABSENT clear the flag and READY sets it, while states such as
     * PIN_REQUIRED or NETWORK_LOCKED leave it as it was. If the class cannot be loaded, simState
     * stays UNKNOWN and the slot is marked not ready.
     */
    private void hascard(int slot) {
        // 获取当前SIM状态
        sms_card1 = 1;
        sms_card2 = 2;
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            Class c = Class.forName("android.telephony.TelephonyManager");// 取得类定义

            Object telephonyManager = ReflectHelper.callStaticMethod(c, "getDefault", new Class[0], new Object[0]);
            Class[] parameterTypes = {int.class};
            Object[] argValues = {slot};
            simState = (Integer) ReflectHelper.callDeclaredMethod(telephonyManager, "getSimState",
                    parameterTypes, argValues);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Slot values other than 0 and 1 match neither branch, so no flag changes for them.
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN
                || simState == TelephonyManager.SIM_STATE_ABSENT) {
            // SIM无效状态
            if (slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_1) {
                mSimSlot1State = false;
            }
            if (slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
                mSimSlot2State = false;
            }
        } else {
            if (simState == TelephonyManager.SIM_STATE_READY) {
                // SIM有效状态且可用状态
                if (slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_1) {
                    mSimSlot1State = true;
                }

                if (slot == LENOVO_A278T_IDENTIFY_SIM_SLOT_2) {
                    mSimSlot2State = true;
                }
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
     * 获得卡槽对应的卡序号
     * 
     * @param slotId 仅仅支持1和2
     * @return 卡槽2返回1，其他情况为0
     */
    @Override
    public int getPhoneTypeBySlot(int slotId) {
        // Bad values are only logged, not rejected; for example 3 still returns 0.
        if (slotId != 1 && slotId != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        return slotId == 2 ? 1 : 0;
    }

    /**
     * 获得卡槽SIM对应的卡类型
     * 
     * @param slotId 仅仅支持{@link #LENOVO_A278T_IDENTIFY_SIM_SLOT_1}和{@link #LENOVO_A278T_IDENTIFY_SIM_SLOT_2}
     * @return 卡槽0为1，卡槽1为2，其他情况为11
     */
    @Override
    public int getSimCardType(Object slotId) {
        // Compared with equals against boxed Integer constants, so only an Integer argument can
        // match: Integer 0 gives 1 and Integer 1 gives 2, but Long 0L gives 11. A null argument
        // throws NullPointerException.
        if (slotId.equals(LENOVO_A278T_IDENTIFY_SIM_SLOT_1)) {
            return 1;
        } else if (slotId.equals(LENOVO_A278T_IDENTIFY_SIM_SLOT_2)) {
            return 2;
        } else {
            return 11;
        }
    }

    /**
     * 获取SIM卡对应的数据库查询Cursor
     * 
     * @param slotId 1为卡1，2为卡2，其他情况按卡1处理
     * @return 对应的Cursor或null
     */
    @Override
    @SuppressLint("NewApi")
    public Cursor getSimContactCursor(int slotId) {
        // Slot numbers here start at 1 and are turned into slot indexes 0 and 1 before the
        // subscription lookup. A USIM card is read from the pbr path and any other card type from
        // the adn path, each with the subscription id appended.
        Uri uri = null;
        long subId = 0;
        switch (slotId) {
            case 1:
                subId = this.getSubIdUsingSlotId(0);
                uri = "USIM".equals(
                        this.getIccCardType(subId))
                                ? Uri.parse(
                                        "content://icc/pbr/subId/" + String.valueOf(subId))
                                : Uri.parse(
                                        "content://icc/adn/subId/" + String.valueOf(subId));
                break;
            case 2:
                subId = this.getSubIdUsingSlotId(1);
                uri = "USIM".equals(
                        this.getIccCardType(subId))
                                ? Uri.parse(
                                        "content://icc/pbr/subId/" + String.valueOf(subId))
                                : Uri.parse(
                                        "content://icc/adn/subId/" + String.valueOf(subId));
                break;
            default:
                subId = this.getSubIdUsingSlotId(0);
                uri = "USIM".equals(
                        this.getIccCardType(subId))
                                ? Uri.parse(
                                        "content://icc/pbr/subId/" + String.valueOf(subId))
                                : Uri.parse(
                                        "content://icc/adn/subId/" + String.valueOf(subId));
                break;
        }
        // Only a negative subscription id skips the query; getSubIdUsingSlotId returns 0 when it
        // finds nothing, so an empty slot is still queried.
        return subId > -1 ? ctx.getContentResolver().query(uri, null, null, null, null) : null;
    }

    /**
     * 将SIM对应的卡联系人信息存储到系统通讯录中
     * 
     * @param slotId 1为卡1，2为卡2
     */
    @Override
    public void importSimContacts(int slotId) {
        // Loads the whole list first and then inserts every entry, including entries that got the
        // placeholder name; duplicates are neither checked nor removed here.
        ContactList2 sIMContactList2 = loadSimContactList(slotId);

        for (ContactRecord2 card : sIMContactList2) {
            actuallyImportOneSimContact(ctx.getContentResolver(), card.getDisplayName(), card.getPhoneNumber());
        }
    }

    /**
     * 获取SIM卡联系人存储到数据结构
     * 
     * @param slotId 1为卡1，2为卡2
     * @return SIM卡联系人列表
     */
    @Override
    public ContactList2 loadSimContactList(int slotId) {
        Cursor cursor = getSimContactCursor(slotId);
        ContactList2 sIMContactList2 = new ContactList2();
        if (cursor != null) {
            try {
                // Synthetic negative ids count down per row. Slot 1 rows get -1001, -1002 and so
                // on, while every other slot starts at -1, giving -1, -2 and so on.
                int id = -1;
                if (slotId == 1) {
                    id = -1001;
                }
                // getColumnIndex gives -1 for a missing column; the later getString then throws,
                // the catch returns the rows built so far, and finally still closes the cursor.
                int keyIndex = cursor.getColumnIndex("name");
                int numberIndex = cursor.getColumnIndex("number");

                while (cursor.moveToNext()) {
                    String name = cursor.getString(keyIndex);
                    String number = cursor.getString(numberIndex);

                    ContactRecord2 record = new ContactRecord2();
                    long idLong = id;
                    record.setContactId(idLong);
                    record.setRawContactId(idLong);
                    if (TextUtils.isEmpty(name)) {
                        // A fixed placeholder used when the SIM entry has no name.
                        String unname = "\u672a\u547d\u540d";
                        record.setDisplayName(unname);
                    } else {
                        // Every space is removed, not only leading and trailing ones, before the
                        // pinyin index is built from the stored name.
                        name = name.replace(" ", "");
                        record.setDisplayName(name);
                    }
                    record.setIndex(PinyinIndex.build(record.getDisplayName()));
                    ActivatableItem extra = new ActivatableItem();
                    extra.setValue(number);
                    record.setExtra(extra);
                    record.setPhoneNumber(number);
                    record.setAccountType("ACCOUNT_SIM_CONTACT");
                    record.setSimSlot(slotId);
                    sIMContactList2.add(record);
                    id -= 1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return sIMContactList2;
    }

    @Override
    public void closeCursor(Cursor cursor) {
        // Tolerates a null cursor and swallows close failures, so callers can pass any cursor from
        // a finally block.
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
        // Maps the two flags to codes: slot 0 only gives 21, slot 1 only gives 22, both give 23,
        // neither gives 24. sendSms chooses its route by the value 23.
        boolean firstSimStatus = getSimCardOneStatus();
        boolean secondSimStatus = getSimCardTwoStatus();
        if ((firstSimStatus) && (!secondSimStatus)) {
            return 21;
        } else if ((secondSimStatus) && (!firstSimStatus)) {
            return 22;
        } else if ((firstSimStatus) && (secondSimStatus)) {
            return 23;
        } else {
            return 24;
        }
    }

    @Override
    public long getSubIdUsingSlotId(int slotId) {
        // One model skips the lookup and always gets subscription id 1, whatever slot is asked
        // for.
        if ("OPPO R9tm".equalsIgnoreCase(Build.MODEL)) {
            return 1L;
        }
        long subId = 0L;
        // The hidden static SubscriptionManager.getSubIdUsingSlotId returns an int array, and its
        // first element is used. A null or empty array leaves the result at 0.
        try {
            Class cl = Class.forName("android.telephony.SubscriptionManager");
            Method getSubIdMethod = cl.getMethod("getSubIdUsingSlotId", int.class);
            getSubIdMethod.setAccessible(true);
            int[] subIds = (int[]) getSubIdMethod.invoke(cl, slotId);
            if (subIds != null && subIds.length > 0) {
                subId = subIds[0];
            }
        } catch (Exception e) {
            // Any reflection failure falls back to the public
            // getActiveSubscriptionInfoForSimSlotIndex. A slot without an active subscription
            // still yields 0.
            e.printStackTrace();
            // 反射失败时通过SubscriptionManager获取
            SubscriptionInfo subscriptionInfo = SubscriptionManager.from(mContext)
                    .getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (subscriptionInfo != null) {
                subId = subscriptionInfo.getSubscriptionId();
            }
        }
        Logger2.debug("su", "getSubIdUsingSlotId--->" + subId);
        return subId;
    }

    @Override
    public List<?> loadCallLogs(int callType, int limit) {
        // The call-log SIM column name is resolved through getCallField only on the first call;
        // later calls reuse the static value.
        if (!isLoadedCallType) {
            CALL_SIM_TYPE = getCallField();
            isLoadedCallType = true;
        }
        long startTime = SystemClock.uptimeMillis();
        HashMap<Integer, Integer> callIDMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // The weight map is rebuilt from scratch on every load, so weights only reflect the rows
        // read in this pass.
        weightMap.clear();
        String model = getModel();
        // Keyed by normalized number, so rows for the same number collapse into one record. With
        // the default sort order the newest row creates the record and each older row only bumps
        // its count.
        Map<String, CallRecord> periodRecords = new HashMap<String, CallRecord>();
        Cursor cursor = null;
        int adding_count = 0;
        try {
            ContentResolver resolver = ctx.getContentResolver();
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            cursor.moveToFirst();
            
            if ((cursor != null) && (cursor.moveToFirst())) {
                int idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
                int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                int durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int numberTypeColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int numberLabelColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                cursor.getInt(5);
                cursor.getInt(10);
                do {
                    // A row is skipped whenever the m_content column exists and either it or
                    // m_subject holds a value, so only plain call rows are grouped.
                    int mcontent = cursor.getColumnIndex("m_content");
                    String content = null;
                    String subject = null;
                    if(mcontent != -1)
                    {
                        content = cursor.getString(mcontent);
                        subject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    if(content == null && subject == null)
                    {
                        String number = cursor.getString(numberColumn);
                        String key = CallLogQueryUtil.normalizeNumber(number);
                        int type = cursor.getInt(typeColumn);
                        try {
                            String brand = Build.BRAND.toUpperCase();
                            // For this brand, a row whose rejecttype is 2 is relabelled as type 5
                            // before it is stored and weighted.
                            if(brand.equals("MEIZU")){
                                if(cursor.getInt(cursor
                                        .getColumnIndexOrThrow("rejecttype")) == 2){
                                    type = 5;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!periodRecords.containsKey(key)) {
                            ExtendedCallRecord record = new ExtendedCallRecord();
                            record.setSystemCallType(type);
                            record.setNumber(number);
                            record.setNumberLabel(cursor.getString(numberLabelColumn));
                            record.setNumberType(cursor.getInt(numberTypeColumn));
                            record.setDate(cursor.getLong(dateColumn));
                            record.setDuration(cursor.getLong(durationColumn));
                            int simid = 0;

                            // On Android M and later, three listed models keep a raw integer in
                            // the SIM column, while the rest store a subscription value that
                            // getSubIdInDBBySubscriptonId turns into an integer. Below M the raw
                            // integer is always used.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                if (model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note") 
                                        || model.equals("vivo Y66S L")) {
                                    simid = cursor
                                            .getInt(cursor.getColumnIndex(CALL_SIM_TYPE));
                                } else {
                                    simid = this.getSubIdInDBBySubscriptonId(
                                            cursor.getString(cursor.getColumnIndex(CALL_SIM_TYPE)));
                                }
                            } else {
                                simid = cursor.getInt(cursor.getColumnIndex(CALL_SIM_TYPE));
                            }

                            // State 2 means the second card and 1 the first. For example, a simid
                            // whose getSlotId is 1 gives state 2, and any other slot gives 1. The
                            // three special models compare simid with 1 directly.
                            if (!(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note"))) {
                                // simid  0为第一卡inserted 1为第二卡inserted 但是号码中数值 1为卡1，2为卡2 所以统一处理
                                record.setState(this.getSlotId(simid) == 1 ? 2 : 1);
                            } else {
                                record.setState(simid == 1 ? 2 : 1);
                            }
                            String callId = null;
                            Integer phoneId = null;
                            // The intercept map is keyed by call-log _id. An intercepted row of
                            // type 1, 3, 5 or 10 gets call type 105, and any other row keeps its
                            // system type.
                            if (callIDMap != null) {
                                phoneId = callIDMap.get(cursor.getInt(cursor
                                        .getColumnIndex("_id")));
                            }
                            callId = (phoneId == null ? null : phoneId.toString());
                            if (callId != null
                                    && (type == 1 || type == 3||type == 5||type==10)) {
                                record.setCallType(105);
                            } else {
                                record.setCallType(type);
                            }
                            periodRecords.put(key, record);
                            // Counts distinct numbers, not rows, and this is the count that limit
                            // is checked against.
                            adding_count++;
                        } else {
                            CallRecord cr = periodRecords.get(key);
                            cr.setCount();
                        }
                        if (number != null) {
                            // Outgoing calls weigh 2 and every other type weighs 1, added up per
                            // raw number. For example, one outgoing and two incoming calls give 4.
                            // Rows with a null number get no weight.
                            if (!weightMap.containsKey(number)) {
                                switch (type) {
                                case CallLog.Calls.INCOMING_TYPE:
                                case CallLog.Calls.MISSED_TYPE:
                                    weightMap.put(number, 1);
                                    break;
                                case CallLog.Calls.OUTGOING_TYPE:
                                    weightMap.put(number, 2);
                                    break;
                                default:
                                    weightMap.put(number, 1);
                                }
                            } else {
                                int count = 0;
                                if (weightMap != null) {
                                    Integer weight = weightMap.get(number);
                                    if (weight != null) {
                                        count = weight;
                                    } else {
                                        count = 0;
                                    }
                                } else {
                                    count = 0;
                                }
                                switch (type) {
                                case CallLog.Calls.INCOMING_TYPE:
                                case CallLog.Calls.MISSED_TYPE:
                                    weightMap.put(number, count + 1);
                                    break;
                                case CallLog.Calls.OUTGOING_TYPE:
                                    weightMap.put(number, count + 2);
                                    break;
                                default:
                                    weightMap.put(number, count + 1);
                                }
                            }
                        }
                    }

                    // The limit is checked after the row has been handled, and a negative limit
                    // means no limit. With limit 20 the scan stops as soon as the twentieth
                    // distinct number is added, so older rows add neither counts nor weights.
                    if ((limit >= 0 && adding_count >= limit) || (!cursor.moveToNext())) {
                        break;
                    }
                } while (true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<CallRecord> records = new ArrayList<CallRecord>(periodRecords.values());
        periodRecords.clear();
        Collections.sort(records, callLogComparator);

        long endTime = SystemClock.uptimeMillis();
        long tmp = endTime - startTime;
        Logger2.error(null, "loadCalls:size=" + records.size() + ",durationMillis:" + tmp + "/ms");
        return records;

    }

    @Override
    public List<?> loadCallLogsAll() {
        // Always null; callers must handle a null list.
        return null;
    }
    
    /**
     * 根据传入值 向指定的电话卡发起电话
     * 
     * @param _num 电话号码
     * @param num 数值：1为卡1 2为卡2
     */
    @Override
    public void placeCallEx(String _num, int num) {

        // An empty number, or a requested slot that is not ready, is only logged and no call is
        // made.
        if (TextUtils.isEmpty(_num)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        if (num == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
                    + getSimCardOneStatus());
            return;
        }

        if (num == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                    + getSimCardTwoStatus());
            return;
        }

        int simId = 0;

        // 1 maps to slot index 0, and any other value to index 1. For example, num 3 dials on slot
        // index 1 without the readiness check that only applies to 1 and 2.
        simId = num == 1 ? 0 : 1;

        // On this model the slot index is replaced by its subscription id, so the extras below
        // carry the subscription id instead.
        if (model.equals("vivo Y66S L")) {
        	simId = getSubIdBySlot(simId);
        }

        if ("OPPO R9tm".equalsIgnoreCase(Build.MODEL)
                || model.equals("vivo Y66S L") || model.equals("ivvi V3-T")) {
            // For the listed models the same id is put into several extra keys and no phone
            // account handle is used.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", _num, null));

            intent.putExtra("subscription", simId);
            intent.putExtra("simSlot", simId);
            intent.putExtra("com.android.phone.extra.slot", simId);
            intent.putExtra("phone_id", simId);
            intent.putExtra("slot", simId);
            intent.putExtra("dialout_slotId", simId);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NOT_NEED_SIMCARD_SELECTION", true);
            mContext.startActivity(intent);

        } else {
            // On API levels 20 to 22 the handle is built from the phone package's connection
            // service, with the slot's subscription id as its id string.
            if (Build.VERSION_CODES.KITKAT_WATCH <= Build.VERSION.SDK_INT
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    ComponentName cNameLollipopMR1 = new ComponentName(
                            "com.android.phone",
                            "com.android.services.telephony.TelephonyConnectionService");
                    String callId = Long.toString(getSubIdUsingSlotId(simId));
                    PhoneAccountHandle pHandleLOLLIPOPMR1 = new PhoneAccountHandle(cNameLollipopMR1,
                            callId);

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.fromParts("tel", _num, null));
                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, pHandleLOLLIPOPMR1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ComponentName cName = new ComponentName(
                            "com.android.services.telephony",
                            "com.android.services.telephony.TelephonyConnectionService");
                    // On all other levels the handle comes from the inherited
                    // getPhoneAccountHandle for the slot index. A failure is printed and no call
                    // is made.
                    PhoneAccountHandle pHandle = getPhoneAccountHandle(simId);

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", _num, null));
                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, pHandle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public List<?> loadCallLogsByNumber(int count, String number) {
        // Stays null when the query finds no rows or anything throws, so callers get null rather
        // than an empty list.
        ArrayList<ExtendedCallRecord> callLogList = null;
    	try {
        	HashMap<Integer, Integer> callIDMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        	String[] projectFiledsintents = null;
        	int[] idxsinCursor = null;
            if(Build.BRAND.toUpperCase().equals("MEIZU")){
            	// For this brand the projection gets a thirteenth column, rejecttype, read below
            	// at position 12.
            	projectFiledsintents = new String[] { CallLog.Calls.CACHED_NUMBER_LABEL,
            			"suggest_text_1", "suggest_text_2",
            			CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
            			CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME,
            			CallLog.Calls.NEW, CallLog.Calls.DURATION, CALL_SIM_TYPE, CallLog.Calls._ID, "rejecttype"};
            } else {
            	projectFiledsintents = new String[] { CallLog.Calls.CACHED_NUMBER_LABEL,
            			"suggest_text_1", "suggest_text_2",
            			CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
            			CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME,
            			CallLog.Calls.NEW, CallLog.Calls.DURATION, CALL_SIM_TYPE, CallLog.Calls._ID};
            }
            // One entry per projected column for CallLogQueryUtil.query. The two branches differ
            // only at position 10, the SIM column, which the loop reads as a String in the first
            // case and as an Integer in the second.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !(
            		model.equals("m1621") || model.equals("M5 Note") || model.equals("vivo Y66S L"))) {
            	if(Build.BRAND.toUpperCase().equals("MEIZU")){
            		idxsinCursor = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1, 1};
            	} else {
            		idxsinCursor = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1};
            	}
            } else {
            	if(Build.BRAND.toUpperCase().equals("MEIZU")){
            		idxsinCursor = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1, 1};
            	} else {
            		idxsinCursor = new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1};
            	}
            }
    		ArrayList<ArrayList<Object>> cursor = CallLogQueryUtil.query(mContext.getContentResolver(),
    				CallLog.Calls.CONTENT_URI, null, "number,?)", new String[] { number },
    				CallLog.Calls.DEFAULT_SORT_ORDER, number, "number",
    				projectFiledsintents, idxsinCursor);
    		if (cursor != null && cursor.size() > 0) {
    			callLogList = new ArrayList<ExtendedCallRecord>();
    			for (int i = 0; i < cursor.size(); i++) {
					// Each row is a list in projection order: 0 label, 3 number, 4 type, 5 date, 6
					// number type, 9 duration, 10 SIM column, 11 call id.
					ArrayList<Object> oblist = cursor.get(i);
					ExtendedCallRecord record = new ExtendedCallRecord();
					record.setCallerId((Integer)oblist.get(11));
					record.setNumber((String) oblist.get(3));
					record.setNumberLabel((String) oblist.get(0));
					record.setNumberType((Integer)oblist.get(6));
					record.setDate((Long)oblist.get(5));
					int callType = (Integer) oblist.get(4);
					String brand = Build.BRAND.toUpperCase();
					if(brand.equals("MEIZU")){
						if((Integer)oblist.get(12) == 2){
							callType = 5;
						}
					}
					record.setSystemCallType(callType);
					int tmp = 0;
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M 
							&& !(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note") 
											|| model.equals("vivo Y66S L"))) {
						tmp = this.getSubIdInDBBySubscriptonId((String) oblist.get(10));
					} else {
						tmp = (Integer)oblist.get(10);
					}
					// Same state rule as in loadCallLogs: state 2 for the second card and 1 for
					// the first, using the raw value for the three special models and getSlotId
					// for the rest.
					if(model.equals("m1621") || model.equals("M5 Note")||model.equals("M6 Note")) {
						record.setState(tmp == 1 ? 2 : 1);
					} else {
						// simid  0为第一卡 1为第二卡 但是号码中数值 1为卡1，2为卡2 所以统一处理
						record.setState(this.getSlotId(tmp) == 1 ? 2 : 1);
					}
					String callID = null;
					Integer phoneID = null;
					if (callIDMap != null) {
						// The intercept lookup uses the call id at position 11, and the caller id
						// set above comes from the same value.
						phoneID = callIDMap.get((Integer)oblist.get(11));
					}
					callID = (phoneID == null ? null : phoneID.toString());
					if (callID != null
							&& (callType == 1 || callType == 3||callType == 5||callType==10)) {
						record.setCallType(105);
					} else {
						record.setCallType(callType);
					}
					record.setDuration((Long)oblist.get(9));
					callLogList.add(record);
				}
    	    }
    	} catch (Exception e) {
    		Logger2.error(TAG, e.toString());
    	} 
    	return callLogList;
    }

    @Override
    public int getConversationPhoneType(Cursor curConv) {
        // Stays -1 when the transport_type column is missing, holds null, or the lookup throws.
        // The value "sms" reads the SMS column, and any other value reads the MMS column.
        int phoneType = -1;
        try {
            String transport_type = curConv.getString(curConv
                    .getColumnIndexOrThrow("transport_type"));
            if (transport_type.equals("sms")) {
                phoneType = getPhoneTypeByDb(curConv, 1);
            } else {
                phoneType = getPhoneTypeByDb(curConv, 2);
            }
        } catch (Exception e) {
        }
        return phoneType;
    }

    @Override
    @SuppressWarnings("null")
    public void sendSms(String dest, ArrayList<String> texts, String sc,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents,
            int simId) {
        // The per-subscription route is taken only when both slots are ready (status 23).
        // Otherwise the default SmsManager sends.
        if (getCurrentSimStatus() == 23) {
            if ((getSimCardOneStatus()) && (!getSimCardTwoStatus())) {
                simId = 0;
            } else if ((!getSimCardOneStatus()) && (getSimCardTwoStatus())) {
                simId = 1;
            }
            try {
                SmsManager smsManager = null;
                // The slot index is turned into a subscription id, and the hidden static
                // getSmsManagerForSubscriptionId gives the manager for it. Any reflection failure
                // is printed and the message is not sent.
                int subId = getSubIdBySlot(simId);
                Class cl = Class.forName("android.telephony.SmsManager");
                Method getSmsManagerForSubId = cl.getMethod("getSmsManagerForSubscriptionId",
                        int.class);
                getSmsManagerForSubId.setAccessible(true);
                smsManager = (SmsManager) getSmsManagerForSubId.invoke(cl, subId);
                smsManager.sendMultipartTextMessage(dest, sc, texts, sentIntents, deliveryIntents);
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
            SmsManager.getDefault().sendMultipartTextMessage(dest, sc, texts,
                    sentIntents, deliveryIntents);
        }
    }

    @Override
    public void sendMms(SendReq sendReq, int simid) {
        // Nothing is sent here; only the slot is recorded for the following checkNetWorker and
        // newRequest calls.
        this.sim_card1 = simid;
    }


    @Override
    public int getPhoneTypeByDb(Cursor conv, int type) {
        int _simid = -1;
        if(type == 1) {
            // getColumnIndexOrThrow throws if the column was not part of the query. builderProject
            // adds it and sets its name.
            _simid = conv.getInt(conv.getColumnIndexOrThrow(SMS_SIM_TYPE));
            // Most models store a subscription id, turned into a slot by getSlotId, while the
            // three special models store the value that is returned. A type other than 1 or 2
            // returns -1.
            if (!(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note"))) {
            	_simid = this.getSlotId(_simid);
            }
        } else if(type == 2){
            _simid = conv.getInt(conv.getColumnIndexOrThrow(MMS_SIM_TYPE));
            Logger2.error("su", "getPhoneTypeByDb---subId->"+_simid);
            if (!(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note"))) {
            	_simid = this.getSlotId(_simid);
            }
        }
        Logger2.error("su", "getPhoneTypeByDb---->"+_simid);
        return _simid;
    }

    @Override
    public String[] builderProject(String[] defaultProjection) {
        if(!isLoadedSmsType) {
          // Both names are resolved together and only once. Until this runs, every other method
          // here uses the static default "sub_id".
          MMS_SIM_TYPE = SMS_SIM_TYPE = getSmsField();
          isLoadedSmsType = true;
        }
        // These three models get "sim_id" on every call, overriding the resolved name.
        if (model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note")) {
            SMS_SIM_TYPE = "sim_id";
            MMS_SIM_TYPE = "sim_id";
        }
        // Two columns are appended even when both names are equal, so one column can appear twice.
        // For example, ["_id","body"] becomes ["_id","body","sub_id","sub_id"] with the defaults.
        String[] _projection = new String[defaultProjection.length + 2];
        System.arraycopy(defaultProjection, 0, _projection, 0, defaultProjection.length);
        _projection[defaultProjection.length] = SMS_SIM_TYPE;
        _projection[defaultProjection.length + 1] = MMS_SIM_TYPE;
        return _projection;
    }

    @Override
    public void setSimCardForMsg(ContentValues cv, int simid, int type) {
        // simid is a slot index. Most models store the slot's subscription id, while the three
        // special models store the slot index and also put the subscription id in "sub_id". A type
        // other than 1 or 2 writes nothing.
        if(type == 1) {
            if (!(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note"))) {
                cv.put(SMS_SIM_TYPE, this.getSubIdUsingSlotId(simid));
            } else {
                // 兼容特殊机型
                cv.put(SMS_SIM_TYPE, simid);
                cv.put("sub_id", this.getSubIdUsingSlotId(simid));
            }
        }else if(type == 2) {
        	if (!(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note"))) {
                cv.put(MMS_SIM_TYPE, this.getSubIdUsingSlotId(simid));
            } else {
                // 兼容特殊机型
                cv.put(MMS_SIM_TYPE, simid);
                cv.put("sub_id", this.getSubIdUsingSlotId(simid));
            }
        	Logger2.error("su", "setSimCardForMsg---->" + this.getSubIdUsingSlotId(simid));
        }
    }

    @Override
    public boolean checkNetWorker(Object _downloadInfo) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) this.mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // sim_card1 equal to 1 selects network type 11, and equal to 2 selects type 12. Any
            // other value, or a null NetworkInfo, reports the network as usable.
            if (this.sim_card1 == this.sms_card1) {
                info = cm.getNetworkInfo(11);
            }
            if (this.sim_card1 == this.sms_card2) {
                info = cm.getNetworkInfo(12);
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
    public void privacySpaceCallLogRecoveryToSys(
            ArrayList<ExtendedCallRecord> ExtendedCallRecords) {
        // 恢复电话记录
        Uri CALLS_URI = android.provider.CallLog.Calls.CONTENT_URI;
        try {
            for (int i = 0; i < ExtendedCallRecords.size(); i++) {
                ExtendedCallRecord record = ExtendedCallRecords.get(i);
                ContentValues values = new ContentValues();
                values.put(android.provider.CallLog.Calls.NUMBER, record.getContact().getNumber());
                values.put(android.provider.CallLog.Calls.DATE, record.getDate());
                values.put(android.provider.CallLog.Calls.TYPE, record.getCallType());
                values.put(android.provider.CallLog.Calls.DATE, record.getDate());
                values.put(android.provider.CallLog.Calls.DURATION, record.getDuration());
                values.put(android.provider.CallLog.Calls.CACHED_NAME, record.getContact().getDisplayName());
                values.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
                values.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, record.getNumberType());
                // 状态值1、2分别对应卡槽0、1
                values.put("subscription_id", getSubIdBySlot(record.getState() - 1));
                ctx.getContentResolver().insert(CALLS_URI, values);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> ExtendedCallRecords) {
        // 插入通话记录
        if (ExtendedCallRecords == null) {
            return;
        }
        for (int i = 0; i < ExtendedCallRecords.size(); i++) {
            ExtendedCallRecord record = ExtendedCallRecords.get(i);
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("date", record.getDate());
            contentvalues.put("duration", record.getDuration());
            contentvalues.put("name", record.getContact().getDisplayName());
            contentvalues.put("number", record.getContact().getNumber());
            contentvalues.put("numberlabel", record.getNumberLabel());
            contentvalues.put("numbertype", record.getNumberType());
            contentvalues.put("raw_contact_id", record.getContact().getRawContactId());
            contentvalues.put("type", record.getCallType());
            contentvalues.put("raw_contact_id", record.getContact().getRawContactId());
            // The SIM state is stored as 1 or 2 in str_five, and type_five is always 1 for rows
            // written here.
            contentvalues.put("type_five", 1);// 表示来自于phone_intercept表
            // STR_FIVE用以表示SIM卡类型，1-第一张，2-第二张
            contentvalues.put("str_five", Integer.valueOf(record.getState()));

            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if(db instanceof SQLiteDatabase) {
            	// The insert goes through the instrumentation wrapper whenever db is a
            	// SQLiteDatabase.
            	NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, contentvalues);
            } else {
            	db.insert("phone_intercept", null, contentvalues);
            }
        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues values) {
        Bundle bundle = intent.getExtras();
        Set<String> key = bundle.keySet();
        Iterator<String> iter = key.iterator();
        int subId = -1;
        // Scans the extras for the "subscription" key. If it is missing, subId stays -1, and
        // Bundle.getInt gives 0 if the value there is not an int.
        while (iter.hasNext()) {
            String keyValue = iter.next();
            if (keyValue.equals("subscription")) {
            	subId = bundle.getInt(keyValue);
                break;
            }
        }
        // Most models store the subscription id in the SIM column. The three special models store
        // its slot there and the subscription id in "sub_id".
        if (!(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note"))) {
            values.put(SMS_SIM_TYPE, subId);
        } else {
            values.put(SMS_SIM_TYPE, this.getSlotId(subId));
            values.put("sub_id", subId);
        }
    }

    @Override
    public int getSimidByUri(Uri result) {
        // _simid is an inherited field, so a null or empty cursor returns whatever value was
        // stored last.
        Cursor cursor = mContext.getContentResolver()
                .query(result, new String[] {MMS_SIM_TYPE}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            _simid = cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE));
        }
        // These models keep a slot index in the column, so it is turned back into a subscription
        // id.
        if (model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note")) {
            _simid = (int) this.getSubIdUsingSlotId(_simid);
        }
        Logger2.error("su", "getSimidByUri-->"+_simid);
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri uri, int simid) {
        Logger2.error("su", "updateMmsComplete----simid----->"+simid);
        ContentValues values = new ContentValues(1);
        // simid is a subscription id here; for the three special models its slot goes into the SIM
        // column and the id into "sub_id".
        if (!(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note"))) {
            values.put(MMS_SIM_TYPE, simid);
        } else {
            // 兼容特殊机型
            values.put(MMS_SIM_TYPE, this.getSlotId(simid));
            values.put("sub_id", simid);
        }
        mContext.getContentResolver().update(uri, values, null, null);
    }

    @Override
    public void updateMms(Intent intent, Uri uri) {
        ContentValues values = new ContentValues(1);
        // A null intent or null extras returns early and leaves sim_card1 unchanged.
        if (null == intent) {
            return;
        }
        Bundle bundle;
        int sub = -1;
        try {
            bundle = intent.getExtras();
            if (bundle == null)
                return;
            Set<String> key = bundle.keySet();
            Iterator<String> iter = key.iterator();
            while (iter.hasNext()) {
                String keyValue = iter.next();
                if (keyValue.equals("subscription")) {
                    // The cast assumes an Integer. A value of another type throws, the Throwable
                    // catch absorbs it, and sub stays -1.
                    sub = (Integer) bundle.get(keyValue);
                    break;
                }
            }
            if (!(model.equals("m1621") || model.equals("M5 Note") || model.equals("M6 Note"))) {
                values.put(MMS_SIM_TYPE, sub);
            } else {
                // 兼容特殊机型
                values.put(MMS_SIM_TYPE, this.getSlotId(sub));
                values.put("sub_id", sub);
            }
            Logger2.error("su", "updateMms---->"+sub);
            mContext.getContentResolver().update(uri, values, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even when the update failed, so the next newRequest targets the slot of sub,
        // including getSlotId(-1) when no subscription extra was found.
        sim_card1 = this.getSlotId(sub);
    }


    /**
     * Synchronized on the accessor. The callback and the request are created only when no callback
     * exists, and the method then sleeps in 2-second steps until a callback has set mNetwork. It
     * returns netWorkresult, or 1 at once when requestNetwork throws. Pair each call with
     * releaseRequest.
     */
    @Override
    public synchronized int newRequest() {
        connectivityManager = (ConnectivityManager) this.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mNetworkCallback == null) {
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    mNetwork = network;
                    // Up to 20 attempts to bind the process to the new network. Each failed
                    // attempt calls newRequest before retrying, and the final outcome is stored as
                    // 0 or 1.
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
                    // A lost network triggers the full release: unregister, unbind the process,
                    // and clear the callback and the network.
                    super.onLost(network);
                    mNetwork = network;
                    releaseRequest();
                    resetLocked();
                }

            };
            try {
                // Asks for a cellular network with the MMS capability, pinned by specifier to the
                // subscription of the slot in sim_card1.
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                        .setNetworkSpecifier(Long.toString(getSubIdBySlot(sim_card1))).build();
                Log.d("su", "NetworkCallbackListener.networkRequest=========" +
                        networkRequest.toString());
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
            } catch (Exception e) {
                e.printStackTrace();
                mNetworkCallback = null;
                netWorkresult = 1;
                return netWorkresult;
            }
        }
        while (mNetwork == null) {
            // 休眠2秒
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
        // Unregisters only when a callback is held; the process default network is always reset to
        // null.
        if (mNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        ConnectivityManager.setProcessDefaultNetwork(null);
        resetLocked() ;
    }

    /**
     * Clearing both fields makes the next newRequest register a fresh callback and wait again.
     */
    private void resetLocked() {
        mNetworkCallback = null;
        mNetwork = null;
    }

    @Override
    public Object createParser(byte[] pushData, int subId) {
        Object pdu = null;
        try {
            Class cl = Class.forName("android.telephony.SmsManager");
            Method getSmsManagerForSubId = cl.getMethod("getSmsManagerForSubscriptionId",
                    int.class);
            getSmsManagerForSubId.setAccessible(true);
            SmsManager smsManager = (SmsManager) getSmsManagerForSubId.invoke(cl, subId);
            
            Method getCarrierConfigValues = cl.getMethod("getCarrierConfigValues", null);
            getCarrierConfigValues.setAccessible(true);
            Bundle carrierValues = (Bundle) getCarrierConfigValues.invoke(smsManager, null);
            boolean supportMmsContentDisposition = carrierValues.getBoolean(
                    "supportMmsContentDisposition", true);
            Class clazz = Class.forName("com.google.android.mms.pdu.PduParser");
            Class[] pt = {byte[].class, boolean.class};
            Object[] values = {pushData, supportMmsContentDisposition};
            Object pduParser = ReflectHelper.newInstance(clazz, pt, values);
            pdu = ReflectHelper.callMethod(pduParser, "parse", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pdu;
    }

    /**
     * 获得卡类型
     * 
     * @return 卡类型，获取失败时为"SIM"
     */
    private String getIccCardType(long subId) {
        String iccCardType = "SIM";
        try {
            Class c = Class.forName("com.mediatek.telephony.TelephonyManagerEx");// 取得类定义
            Object telephonyManager = ReflectHelper.callStaticMethod(c, "getDefault", new Class[0], new Object[0]);
            Class[] parameterTypes = {long.class};
            Object[] argValues = {subId};
            iccCardType = (String) ReflectHelper.callDeclaredMethod(telephonyManager,
                    "getIccCardType", parameterTypes, argValues);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return iccCardType;
    }

	/**
	 * Releases nothing; a network callback registered by newRequest has to be released through
	 * releaseRequest.
	 */
	@Override
	public void destroy() {
	}


}
