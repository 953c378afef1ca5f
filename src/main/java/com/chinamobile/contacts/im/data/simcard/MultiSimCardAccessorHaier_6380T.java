/*
 * Adapts dual-SIM calling, messaging, call log and SIM contact access to devices that keep the
 * slot in a sim_id column and in vendor intent extras, and that expose some slot operations only
 * through hidden platform methods reached by reflection. SIM-state broadcasts reach
 * simCardChangedCallback, which probes both slots through hascard and sets two flags.
 * getCurrentSimStatus turns those flags into the codes 21 to 24 that sendSms,
 * startUsingNetworkFeature and getPendingMessages branch on. The MMS path shares sim_card1:
 * sendMms or updateMms records the sending card, startUsingNetworkFeature locks the MMS network to
 * it and stopUsingNetworkFeature releases it, so these calls depend on that order. Call logs are
 * grouped by normalized number while the inherited weightMap is filled, and SIM contacts are read
 * from raw contacts filtered by account and can be re-inserted one batch per contact.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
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
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Device-specific dual-SIM accessor. Several methods branch on the model string, so one instance
 * serves "HL-6380T", "HL-6370T", "Coolpad 8106" and "Lenovo A3900" differently from other models.
 */
@NBSInstrumented
public class MultiSimCardAccessorHaier_6380T extends AbstractMultiSimCardAccessor {
    private static final String LOG_TAG = "MultiSimCardAccessorHaier_6380T";
    private Context mContext;
    private int sim_slot_1;
    private int sim_slot_2;
    /**
     * Sim id of the card chosen for the current outgoing MMS. It is written by sendMms and
     * updateMms and read when locking and releasing the MMS network and when choosing the card for
     * pending messages. It starts at 0, so before any MMS is sent the first card is used.
     */
    private int sim_card1;
    /**
     * This constant and the next one both name the same sim_id column, which holds the slot in
     * call log, SMS and MMS rows. The code below uses the two interchangeably.
     */
    private static final String SMS_SIM_TYPE = "sim_id";
    private static final String HAIER_6380T_SMS_SIM_TYPE = "sim_id";
    /**
     * Slot flags written only by hascard. A flag is true whenever the last probe of that slot read
     * any state other than 1.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    private static final String ACTION_HAIER_6380T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_HAIER_6380T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    /**
     * Last value produced by startUsingNetworkFeature. It is static, so every instance shares and
     * overwrites it. It holds -1 after a failed MMS lock.
     */
    public static Integer result = null;

    /**
     * Both SIM-state actions are added to the inherited filter so that simCardChangedCallback
     * refreshes the slot flags. Until the first such broadcast arrives, both flags stay false and
     * the phone reports no card.
     */
    public MultiSimCardAccessorHaier_6380T(Context context) {
        super(context);
        mContext = context;
        // The standard action and the vendor "_EXT" action are both registered because either one
        // may carry the change.
        filter.addAction(ACTION_HAIER_6380T_SIM_STATE);
        filter.addAction(ACTION_HAIER_6380T_SIM_STATE_EX);
        // The inherited conversation URI gets the simple=true query parameter here and is built
        // once per instance.
        mAllthreadConversation = MmsUris.ThreadIdUris.uri.buildUpon().appendQueryParameter("simple", "true").build();
        // Runs after both addAction calls, so whatever it does with the filter already sees the
        // two SIM-state actions.
        reloadSimCardFilter();
        // The cached model string is compared in several methods below to pick the vendor-specific
        // path.
        model = getModel();
        // These are assigned after super(context), so they replace any value the superclass set.
        // getSimContactCursor filters raw contacts by these two account types.
        SIM_CARD_ONE_ACCOUNT_TYPE = "com.android.contact.sim";
        SIM_CARD_TWO_ACCOUNT_TYPE = "com.android.contact.sim2";
    }

    /**
     * Left empty, so destroying the accessor resets neither the slot flags nor the shared static
     * MMS state.
     */
    @Override
    public void destroy() {

    }

    @Override
    public boolean getSimCardOneStatus() {
        // SIM卡1是否可用，（有没有sim卡装载）
        return mSimSlot1State;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        // SIM卡2是否可用，（有没有sim卡装载）
        return mSimSlot2State;
    }

    @Override
    public boolean isDualModePhone() {
        TelephonyManager manager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Dual mode means both slot flags are set, which is the state getCurrentSimStatus reports
        // as 23. The TelephonyManager lookup above does not affect the result.
        return getSimCardOneStatus() && getSimCardTwoStatus();
    }

    /**
     * 拨打电话
     * @param number 号码
     * @param siminfo 1：SIM卡1，2：SIM卡2
     */
    @Override
    public void placeCallEx(String number, int siminfo) {
        // Each failed check only logs and returns, so the caller gets no sign that no call was
        // started.
        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        // A siminfo other than 1 or 2 passes both slot checks and still reaches the dialer intent.
        if (siminfo == 1
                && getSimCardOneStatus() == false) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
                    + getSimCardOneStatus());
            return;
        }
        if (siminfo == 2
                && getSimCardTwoStatus() == false) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                    + getSimCardTwoStatus());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // This flag lets startActivity work when mContext is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Two of the listed models take a zero-based slot extra, so siminfo 2 is sent as 1, plus a
        // marker extra. Every other model takes the one-based value under SIM_ID_KEY.
        if (model.equals("Coolpad 8106") || model.equals("Lenovo A3900")) {
            intent.putExtra("com.android.phone.extra.slot", siminfo - 1);
            intent.putExtra("andcontact", true);
        } else {
            intent.putExtra("SIM_ID_KEY", siminfo);
        }
        mContext.startActivity(intent);
    }

    @Override
    public List<?> loadCallLogs(int offset, int count) {
        long start = SystemClock.uptimeMillis();

        // Maps a call-log _id to an intercept type. Below, only whether a row's id is present
        // matters, not the stored value.
        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
                .getInterceptMapWithCallID();

        Cursor cursor = null;
        // The weights are rebuilt from scratch on each load, so they reflect only the rows scanned
        // in this call, and the count limit can cut the scan short.
        weightMap.clear();
        getModel();

        String callLogCompareProp = "_id";

        HashMap<String, CallRecord> recordMap = new HashMap<String, CallRecord>();

        try {
            // All columns are requested so that the optional m_content and m_subject columns can
            // be found by name and used to tell message rows from calls.
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                int idColumn = cursor.getColumnIndex(callLogCompareProp);
                int numberColumn = cursor.getColumnIndex("number");
                int dateColumn = cursor.getColumnIndex("date");
                int durationColumn = cursor.getColumnIndex("duration");
                int typeColumn = cursor.getColumnIndex("type");
                int nameColumn = cursor.getColumnIndex("name");
                int numberTypeColumn = cursor.getColumnIndex("numbertype");
                int numberLabelColumn = cursor.getColumnIndex("numberlabel");
                int isNew = cursor.getInt(5);
                int countIndex = cursor.getInt(10);
                // This index is -1 when the provider has no m_content column. content and subject
                // then stay null, and every row is treated as a call.
                int m_contentColumn = cursor.getColumnIndex("m_content");
                int threadcount = 0;
                String content = null;
                String subject = null;
                do {
                    //through content and subject to prove it is an sms.
                    if (m_contentColumn != -1) {
                        content = cursor.getString(m_contentColumn);
                        subject = (String) cursor.getString(cursor
                                .getColumnIndex("m_subject"));
                    }

                    // only call records, sms rows are skipped
                    if ((content == null) && (subject == null)) {
                        String number = cursor.getString(numberColumn);
                        // The normalized form is the grouping key, so numbers that normalize alike
                        // share one record even if their raw forms differ.
                        String numberSimple = CallLogQueryUtil.normalizeNumber(number);
                        int type = cursor.getInt(typeColumn);
                        int systemCallType = type;
                        // Records are grouped by normalized number. Rows arrive "date DESC", so
                        // the first row seen for a number fills the record and holds the newest
                        // call. Later rows for that number only raise its count.
                        if (recordMap.containsKey(numberSimple)) {
                            CallRecord record = recordMap.get(numberSimple);
                            record.setCount();//compute the numbers that user call had be called. 
                        } else {
                            ExtendedCallRecord record = new ExtendedCallRecord();
                            record.setSystemCallType(systemCallType);// system call log type.
                            record.setNumber(number);
                            record.setNumberLabel(cursor.getString(numberLabelColumn));//number label, house, coming, etc..
                            record.setNumberType(cursor.getInt(numberTypeColumn));// number type, mobile office house etc.
                            record.setDate(cursor.getLong(dateColumn));
                            record.setDuration(cursor.getLong(durationColumn));
                            // The sim_id value 0 maps to state 1 and 1 maps to state 2. Any other
                            // value leaves the record's state unset.
                            int state = cursor.getInt(cursor.getColumnIndex(SMS_SIM_TYPE));
                            if (state == 0) {
                                record.setState(1);
                            }
                            if (state == 1) {
                                record.setState(2);
                            }
                            // Intercept type is looked up only for the first, newest row of each
                            // number, so only that row decides whether the grouped record is
                            // relabelled.
                            Integer interceptType = null;
                            if (interceptMap != null) {
                                int callId = cursor.getInt(cursor.getColumnIndex("_id"));
                                interceptType = interceptMap.get(callId);
                            }
                            // Intercepted calls of an incoming, missed or rejected type are
                            // relabelled as call type 105. Other intercepted types keep the system
                            // type.
                            if (interceptType != null
                                    && (systemCallType == Calls.INCOMING_TYPE
                                            || systemCallType == Calls.MISSED_TYPE || systemCallType == Calls.REJECTED_TYPE)) {
                                record.setCallType(105);
                            } else {
                                record.setCallType(systemCallType);
                            }

                            recordMap.put(numberSimple, record);

                            // threadcount counts distinct numbers, not rows, so the limit applies
                            // to grouped entries.
                            threadcount++;
                        }

                        // The weight is keyed by the raw number, not the normalized one. Outgoing
                        // calls add 2 and all other types add 1, so two outgoing calls plus one
                        // missed call give a weight of 5.
                        if (number != null) {
                            int count1;
                            if (!weightMap.containsKey(number)) {
                                switch (type) {
                                case Calls.MISSED_TYPE:
                                case Calls.INCOMING_TYPE:
                                    weightMap.put(number, 1);
                                    break;
                                case Calls.OUTGOING_TYPE:
                                    weightMap.put(number, 2);
                                    break;
                                default:
                                    weightMap.put(number, 1);
                                    break;
                                }
                            } else {
                                // The number was just found in weightMap, so the fallback to 0 is
                                // used only when a null value is stored. Both fallbacks add the
                                // new weight to a starting value of 0.
                                if (weightMap != null) {
                                    Integer integer = weightMap.get(number);
                                    if (integer != null) {
                                        count1 = (int) integer;
                                    } else {
                                        count1 = 0;
                                    }
                                } else {
                                    count1 = 0;
                                }

                                switch (type) {
                                case Calls.MISSED_TYPE:
                                case Calls.INCOMING_TYPE:
                                    weightMap.put(number, count1 + 1);
                                    break;
                                case Calls.OUTGOING_TYPE:
                                    weightMap.put(number, count1 + 2);
                                    break;
                                default:
                                    weightMap.put(number, count1 + 1);
                                    break;
                                }
                            }
                        }
                    }
                    // A negative count means no limit. Otherwise the loop stops on the row where
                    // the number of distinct grouped numbers reaches count. With count = 20, the
                    // row that creates the 20th record is processed and then the scan ends.
                    if (count < 0 || threadcount < count) {
                        continue;
                    }
                    break;

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // Any failure ends the scan. Records grouped before it are still sorted and returned,
            // and the cursor is closed in finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // HashMap iteration order is arbitrary, so the list must be sorted again after grouping.
        List<CallRecord> recordList = new ArrayList<CallRecord>(recordMap.values());
        // The grouping map is emptied once its values have been copied into the list.
        recordMap.clear();
        // 日志排序
        Collections.sort(recordList, callLogComparator);

        // Elapsed uptime, in milliseconds, covers the intercept lookup, the query, the grouping
        // and the sort. It is logged at error level with the list size.
        long duration = SystemClock.uptimeMillis() - start;
        Logger2.error(null, "loadCalls:size=" + recordList.size() + ",durationMillis:" + duration + "/ms");
        return recordList;

    }

    @Override
    public void sendSms(String destinationAddress, ArrayList<String> parts,
            String scAddress, ArrayList<PendingIntent> sentIntentBigS,
            ArrayList<PendingIntent> deliveryIntentBigS, int simid) {

        // 23 means both slots hold a card. In that case a hidden SmsManager overload that takes a
        // leading int sim id is called by reflection. Otherwise the standard overload sends
        // through the default SIM.
        if (getCurrentSimStatus() == 23) { //sim 卡双卡双待处理短信
            try {
                Class smsManagerClass = Class.forName("android.telephony.SmsManager");
                Class[] parameterTypes = new Class[] { int.class, String.class, String.class, ArrayList.class,
                        ArrayList.class, ArrayList.class };
                // The argument order must match parameterTypes exactly, with simid first, for the
                // reflective lookup to find the hidden overload.
                Object[] parameters = new Object[] { simid, destinationAddress, scAddress, parts,
                        sentIntentBigS, deliveryIntentBigS };

                Object obj = ReflectHelper.callStaticMethod(smsManagerClass, "getDefault",
                        new Class[] {}, new Object[] {});
                ReflectHelper.callDeclaredMethod(obj, "sendMultipartTextMessage", parameterTypes,
                        parameters);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // On this path simid is ignored. The same parts and intents go through the public
            // overload.
            SmsManager smgr = SmsManager.getDefault();
            smgr.sendMultipartTextMessage(destinationAddress, scAddress, parts,
                    sentIntentBigS, deliveryIntentBigS);
        }
    }

    @Override
    public void sendMms(SendReq sendReq, int simid) {
        // Only the chosen sim id is recorded. The MMS network lock in startUsingNetworkFeature
        // later reads sim_card1.
        sim_card1 = simid;
    }

    /**
     * Returns -1 when the hidden SIMInfo class cannot be loaded.
     */
    private int getSlotById(int siminfo){
        // The id is widened to long to match the hidden getSlotById(Context, long) signature. The
        // returned object's string form is then parsed as the slot.
        Object tmpSimInfo;
        Integer slot2 = -1;
        try {
            //该类属于隐藏类不开放出来
            Class SIMInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
            Object[] parameters = new Object[] { mContext, (long) siminfo };
            tmpSimInfo = ReflectHelper.callStaticMethod(SIMInfoClass, "getSlotById",
                    new Class[] { Context.class, long.class }, parameters);
            // parseInt throws NumberFormatException on a non-numeric result. Only
            // ClassNotFoundException is caught below, so that exception reaches the caller.
            slot2 = Integer.parseInt(tmpSimInfo.toString());

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }
        return slot2;
    }
    /**
     * 根据卡槽获取sim卡的mSimId。
     * 返回值若为－1，则表明获取失败。
     * @param siminfo 卡槽
     * @return
     */
    private int getSimInfoById(int siminfo){
        // Unlike getSlotById, this passes the slot as an int to getSIMInfoBySlot and reads the sim
        // id from the returned object.
        Class SIMInfoClass;
        Object tmpSimInfo;
        Integer simid = -1;
        try {
            SIMInfoClass = Class.forName("android.provider.Telephony$SIMInfo");
            Object[] parameters = new Object[] { mContext, siminfo };
            //在android.provider.Telephony中 查找getSIMInfoBySlot()  方法。
            tmpSimInfo = ReflectHelper.callStaticMethod(SIMInfoClass, "getSIMInfoBySlot",
                    new Class[] { Context.class, int.class }, parameters);
            // A null SIMInfo, as for a slot without a card, leaves the result at -1.
            if (tmpSimInfo != null) {
                Class tmpSimInfoClass = tmpSimInfo.getClass();
                Field field;
                try {
                    // mSimId is read through a field made accessible by reflection, then parsed
                    // from its string form. Field lookup and access errors are printed and leave
                    // -1.
                    field = tmpSimInfoClass.getDeclaredField("mSimId");
                    field.setAccessible(true);
                    Object obj = field.get(tmpSimInfo);
                    String mSimId = obj.toString();
                    if (mSimId != null) {
                        simid = Integer.parseInt(mSimId);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        return simid;
    }


    @Override
    public List<?> loadCallLogsByNumber(int count, String number) {
        long start = SystemClock.uptimeMillis();
        List<ExtendedCallRecord> recordList = null;
        model = getModel();
        Integer interceptType = null;
        try {
            HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
                    .getInterceptMapWithCallID();
            // The projection order fixes the row indices used below: 0 label, 3 number, 4 type, 5
            // date, 6 number type, 9 duration, 10 sim_id, 11 _id.
            String[] projection = new String[] { Calls.CACHED_NUMBER_LABEL, "suggest_text_1",
                    "suggest_text_2", Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NAME,
                    Calls.NEW, Calls.DURATION, SMS_SIM_TYPE, Calls._ID };
            // The selection, arguments, number and column name go to a project helper that returns
            // one list of values per matching row. The int array has one entry per projection
            // column, twelve each.
            ArrayList<ArrayList<Object>> callArray = CallLogQueryUtil.query(
                    mContext.getContentResolver(), Calls.CONTENT_URI, null, "number,?)",
                    new String[] { number }, "date DESC", number, Calls.NUMBER, projection,
                    new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 });
            // The result is null, not an empty list, when nothing matches or the query fails
            // before the first row.
            if (callArray != null && callArray.size() > 0) {
                recordList = new ArrayList<ExtendedCallRecord>();
                for (ArrayList<Object> row : callArray) {
                    ExtendedCallRecord record = new ExtendedCallRecord();
                    // The call-log _id becomes the caller id, so each returned record matches one
                    // system row, unlike the grouped records of loadCallLogs.
                    record.setCallerId((Integer) row.get(11));

                    String number1 = (String) row.get(3);
                    record.setNumber(number1);
                    record.setNumberLabel((String) row.get(0));
                    record.setNumberType((Integer) row.get(6));
                    record.setDate((Long) row.get(5));
                    int type = (Integer) row.get(4);
                    record.setSystemCallType(type);
                    // This uses the same mapping as loadCallLogs: sim_id 0 becomes state 1 and
                    // sim_id 1 becomes state 2.
                    int doubleSimState = (Integer) row.get(10); // Double SIM Card mode for Dual SIM phone.
                    if (doubleSimState == 0) {
                        record.setState(1);
                    }
                    if (doubleSimState == 1) {
                        record.setState(2);
                    }

                    if (interceptMap != null) {
                        interceptType = interceptMap.get(row.get(11));
                    }

                    if (interceptType != null
                            && (type == Calls.INCOMING_TYPE || type == Calls.MISSED_TYPE || type == Calls.REJECTED_TYPE)) {
                        record.setCallType(105);
                    } else {
                        record.setCallType(type);
                    }

                    // Duration is set last. A failed cast on any earlier column skips this row and
                    // all later ones.
                    record.setDuration((Long) row.get(9));
                    recordList.add(record);

                }
            }
        } catch (Exception ee) {
            // Records built before a failure are still returned, because the list already exists.
            Logger2.error(TAG, ee.toString());
        }
        return recordList;
    }

    /**
     * The base handling runs first, then both slots are re-read so getCurrentSimStatus reflects
     * the new cards.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    /**
    * 判断sim卡状态是否为1，是则视为无卡，否则视为有卡。
    * @param slot:0:sim卡1;1:sim卡2
    */
    private void hascard(int slot){
        // If the reflective lookup throws ClassNotFoundException, i stays 0 and the slot is
        // treated as holding a card. Only state 1 counts as empty.
        int i = 0;
        Object tm;
        try {
            // TelephonyManager.getDefault and the per-slot getSimStateDs are looked up by name
            // through ReflectHelper, not called directly.
            Class tmClass = Class.forName("android.telephony.TelephonyManager");
            Object getDefault = ReflectHelper.callStaticMethod(tmClass, "getDefault",
                    new Class[] {},
                    new Object[] {});
            Object[] parameters = new Object[] { slot };
            Class[] parameterTypes = new Class[] { int.class };
            tm = ReflectHelper.callDeclaredMethod(getDefault, "getSimStateDs", parameterTypes,
                    parameters);
            i = (int) tm;
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        }

        // Example: getSimStateDs(1) returning 5 sets mSimSlot2State to true, while returning 1
        // sets it to false.
        if (i == 1) {
            if (slot == 0) {
                mSimSlot1State = false;
            }
            if (slot == 1) {
                mSimSlot2State = false;
            }
        } else {
            if (slot == 0) {
                mSimSlot1State = true;
            }
            if (slot == 1) {
                mSimSlot2State = true;
            }
        }
    }

    @Override
    public int getPhoneTypeBySlot(int slot) {
        // An invalid slot is only logged. Slot 2 maps to 1, and every other value, including
        // invalid ones, maps to 0.
        if (slot != 1 && slot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        int simcardSlot = slot == 2 ? 1 : 0;
        return simcardSlot;
    }

    @Override
    public int getSimCardType(Object simType) {
        // A value of 0 returns 1, a value of 1 returns 2, and anything else returns 11. Autoboxing
        // makes equals(0) match only an Integer, not a Long.
        if (!simType.equals(0)) {//sim1
            if (!simType.equals(1)) {//sim2
                return 11;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Exceptions from close are printed and dropped, so callers can use this in finally blocks
     * without a second failure escaping.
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

    @Override
    public int getCurrentSimStatus() {
        boolean mSim1State = getSimCardOneStatus();
        boolean mSim2State = getSimCardTwoStatus();
        // The result codes are 21 for only SIM1, 22 for only SIM2, 23 for both cards, and 24 for
        // no card.
        int simState = 24;
        if (mSim1State && !mSim2State) {
            simState = 21;
        } else if (mSim2State && !mSim1State) {
            simState = 22;
        } else if (mSim1State && mSim2State) {
            simState = 23;
        }
        return simState;
    }

    @Override
    public void setSimCardForMsg(ContentValues values, int simCardType, int selectedSlot) {
        // Both slots write the same column. The slot only decides whether anything is written; any
        // other slot value leaves the values untouched.
        if (selectedSlot == 1) {
            values.put(HAIER_6380T_SMS_SIM_TYPE, simCardType);
        } else if (selectedSlot == 2) {
            values.put(HAIER_6380T_SMS_SIM_TYPE, simCardType);
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int selectedSlot) {
        // Slots 1 and 2 both read the same sim_id column. Any other slot returns -1 without
        // touching the cursor. getColumnIndexOrThrow throws if the cursor has no sim_id column.
        int simCardType = -1;
        if (selectedSlot == 1) {
            simCardType = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
            return simCardType;
        } else if (selectedSlot == 2) {
            simCardType = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
            return simCardType;
        }
        return simCardType;
    }

    @Override
    public String[] builderProject(String[] projection) {
        int projectionLength = projection.length;
        // Both appended names are "sim_id", so the column appears twice and the array grows by 2.
        String[] newProjection = new String[projectionLength + 2];
        System.arraycopy(projection, 0, newProjection, 0, projectionLength);
        newProjection[projectionLength] = SMS_SIM_TYPE;
        newProjection[projectionLength + 1] = HAIER_6380T_SMS_SIM_TYPE;
        return newProjection;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public boolean checkNetWorker(Object obj) {
        ConnectivityManager cm = null;
        NetworkInfo mmsNetInfo = null;
        try {
            cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the mobile MMS network's availability is checked. The obj argument is not used.
            mmsNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
            if (mmsNetInfo == null) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return mmsNetInfo.isAvailable();

    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager cm) {
        // The received-slot value sim_card2 is overwritten with the sending card before the
        // network is set up.
        int currentSim = getCurrentSimStatus();
        sim_card2 = sim_card1;
        // On the listed models with both cards present, the MMS network is first locked to
        // sim_card1. MMS is enabled only if that lock succeeds. If the lock fails, -1 is returned.
        if (currentSim == 23 && (model.equals("HL-6380T")
                || model.equals("HL-6370T") || model.equals("Coolpad 8106") || model.equals("Lenovo A3900"))) {
            cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The MMS network type comes first and sim_card1 second, matching the two int
            // parameter types passed with them.
            Object[] parameters = new Object[] { ConnectivityManager.TYPE_MOBILE_MMS, sim_card1 };
            Class[] parameterTypes = new Class[] { int.class, int.class };
            lockRet = (boolean) ReflectHelper.callDeclaredMethod(cm, "lockFeatureNwSimId", parameterTypes,
                    parameters);
            result = -1;
            if (lockRet) {
                // The feature call uses TYPE_MOBILE with the enableMMS feature string. Its return
                // value replaces the -1 in result and is returned.
                result = ConnectivityManagerStartUsingNetworkFeature(cm, ConnectivityManager.TYPE_MOBILE,
                        "enableMMS");

            }
        } else {
            // Other models, and the listed models without both cards, skip the lock and request
            // enableMMS directly on the passed cm. The shared lockRet keeps its earlier value.
            result = ConnectivityManagerStartUsingNetworkFeature(cm, ConnectivityManager.TYPE_MOBILE,
                    "enableMMS");
        }
        return result;
    }

    /**
     * Outcome of the last MMS lock attempt, shared by all instances because it is static.
     */
    static public boolean lockRet;

    @Override
    public void stopUsingNetworkFeature(ConnectivityManager cm) {
        // On the listed models the feature is released for sim_card1 through the vendor call,
        // whatever cm holds. On other models nothing is released when cm is null.
        if (model.equals("HL-6380T") || model.equals("HL-6370T")
                || model.equals("Coolpad 8106") || model.equals("Lenovo A3900")) {

            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Object[] parameters1 = new Object[] { ConnectivityManager.TYPE_MOBILE, sim_card1 };
            ReflectHelper.callDeclaredMethod(connectivityManager, "releaseFeatureNwSimId",
                    new Class[] { int.class, int.class }, parameters1);
        } else {
            if (cm != null) {
                ConnectivityManagerStopUsingNetworkFeature(cm, ConnectivityManager.TYPE_MOBILE,
                        "enableMMS");
            }
        }

    }

    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> records) {

        Logger2.error(TAG, "insertSystemCalls");
        Uri uri = CallLog.Calls.CONTENT_URI;
        try {
            // Each record is inserted on its own. An exception stops the loop, so records after
            // the failing one are not written back.
            for (int i = 0; i < records.size(); i++) {
                ExtendedCallRecord callRecord = records.get(i);
                ContentValues values = new ContentValues();
                values.put(Calls.NUMBER, callRecord.getContact().getDisplayName());
                values.put(Calls.DATE, callRecord.getDate());
                // The stored call type is written, so a record relabelled 105 by the loaders goes
                // back with that value rather than its system type.
                values.put(Calls.TYPE, callRecord.getCallType());
                values.put(Calls.DATE, callRecord.getDate());
                values.put(Calls.DURATION, callRecord.getDuration());
                values.put(Calls.CACHED_NAME, callRecord.getContact().getNumber());
                values.put("numberlabel", callRecord.getNumberLabel());
                values.put("numbertype", callRecord.getNumberType());
                // A state of 1 is written as sim_id 1, and every other state is written as 0.
                int simType = callRecord.getState();
                if (simType == 1) {
                    simType = 1;
                } else {
                    simType = 0;
                }
                values.put(SMS_SIM_TYPE, simType);
                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> records) {
        // Null input is ignored. Unlike the method above, an insert failure here is not caught and
        // reaches the caller after the earlier records were written.
        if (records == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            ExtendedCallRecord callRecord = records.get(i);
            ContentValues values = new ContentValues();
            values.put(Calls.DATE, callRecord.getDate());
            values.put(Calls.DURATION, callRecord.getDuration());
            values.put(Calls.CACHED_NAME, callRecord.getContact().getNumber());
            values.put(Calls.NUMBER, callRecord.getContact().getDisplayName());
            values.put(Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
            values.put(Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());
            values.put("raw_contact_id", callRecord.getContact().getRawContactId());
            values.put(Calls.TYPE, callRecord.getCallType());
            values.put("raw_contact_id", callRecord.getContact().getRawContactId());
            // Rows written here are marked with type_five = 1, and the SIM state goes into
            // str_five of the phone_intercept table.
            int num = 1;
            values.put("type_five", num);

            int whichSimCard = callRecord.getState();
            values.put("str_five", whichSimCard);
            // The database handle is fetched again for each record, and each record is a separate
            // insert into phone_intercept.
            SQLiteDatabase database = DatabaseHelper.getDatabase();
            // When the handle is an SQLiteDatabase, the insert goes through the instrumentation
            // wrapper so it is recorded.
            if (!(database instanceof SQLiteDatabase)) {
                database.insert("phone_intercept", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) database, "phone_intercept",
                        null, values);
            }
        }
    }

    @Override
    public void updateMmsComplete(Uri pduUri, int simCardType) {
        String selectClause = HAIER_6380T_SMS_SIM_TYPE;
        ContentValues values = new ContentValues(1);
        // sim_id is written with no selection, so every row the URI covers gets the same card.
        values.put(selectClause, simCardType);
        mContext.getContentResolver().update(pduUri, values, null, null);
    }

    @Override
    public void updateMms(Intent intent, Uri mmsPtthreadId) {
        String selectClause = HAIER_6380T_SMS_SIM_TYPE;
        ContentValues values = new ContentValues(1);
        if (intent == null) {
            return;
        }
        Bundle bundle;
        try {
            // Extras are read inside the try block, so a missing simId or a null value ends the
            // method without any update.
            bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // The value "SIM2" selects card 1 and anything else selects 0. The result also becomes
            // sim_card1, which later MMS network locking uses. Any failure, including a missing
            // simId, is swallowed.
            String key = bundle.get("simId").toString();
            String sim2 = "SIM2";
            sim_card1 = key.equals(sim2) ? 1 : 0;
            values.put(selectClause, sim_card1);
            mContext.getContentResolver().update(mmsPtthreadId, values, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage message, ContentValues values) {
        // If the extras have no "simId" key, the column takes whatever simslot held from an
        // earlier message.
        Bundle mBundle = intent.getExtras();
        // Null extras throw here. The loop stops at the first simId key, and a value other than
        // SIM1 or SIM2 leaves simslot as it was. Example: simId=SIM2 sets simslot to 1, and sim_id
        // is then written as 1.
        Set<String> mKeySet = mBundle.keySet();
        for (String key : mKeySet) {
            if (key.equals("simId")) {
                Object value = mBundle.get(key);
                if (value.toString().equals("SIM1")) {
                    simslot = 0;
                }
                if (value.toString().equals("SIM2")) {
                    simslot = 1;
                }
                break;
            }
        }
        values.put(HAIER_6380T_SMS_SIM_TYPE, simslot);
    }

    @Override
    public Cursor getPendingMessages(Context context, int slot) {

        Cursor c = null;
        Method method2 = null;
        // The card starts as the one recorded by sendMms or updateMms, so pending MMS are read for
        // the card last used to send.
        int cardId = sim_card1;
        long current = System.currentTimeMillis();
        // The check mixes Build.MODEL for three models with the cached model for "Lenovo A3900".
        if ("HL-6380T".equals(Build.MODEL) || "HL-6370T".equals(Build.MODEL) || "Coolpad 8106".equals(Build.MODEL) || model.equals("Lenovo A3900")) {
            try {
                // On a Coolpad without both cards present, pending messages are always read for
                // card 0.
                if (getCurrentSimStatus() != 23 && model.equals("Coolpad 8106")) {//非双卡双待
                    cardId = 0;
                }
                Class<?> cls = Class.forName("com.google.android.mms.pdu.PduPersister");
                Method[] methods = cls.getMethods();
                // Every public method name of the persister class is written to the debug log
                // before the lookups, on each call.
                for (Method method : methods) {
                    Log.d("Debug", "" + method.getName());
                }
                Method method1 = cls.getDeclaredMethod("getPduPersister", android.content.Context.class);
                method2 = cls.getDeclaredMethod("getPendingMessages", int.class, long.class);
                Method pendingMethod = cls.getDeclaredMethod("getPendingMessages", long.class);
                method1.setAccessible(true);
                pendingMethod.setAccessible(true);
                method2.setAccessible(true);

                Field field = cls.getDeclaredField("sPersister");
                Object object = method1.invoke(field, mContext);
                // A due time of Long.MAX_VALUE makes every pending message for the card eligible.
                c = (Cursor) method2.invoke(object, cardId, Long.MAX_VALUE);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Other models use the public persister with the current time as the due time.
                // context is used here, while the reflective path above uses mContext.
                c = PduPersister.getPduPersister(context).getPendingMessages(
                        current);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        // The cursor is null when the reflective path fails or the persister call throws. Callers
        // own a returned cursor and must close it.
        return c;
    }

    @Override
    public int getSimidByUri(Uri msguri) {
        Cursor cursor = mContext.getContentResolver().query(msguri,
                new String[] { HAIER_6380T_SMS_SIM_TYPE }, null, null, null);
        // When the query returns no row, the previous _simid is returned unchanged.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String colname = "sim_id";
            // The column is looked up by its literal name, which is the same sim_id column as the
            // projection above.
            _simid = cursor.getInt(cursor.getColumnIndex(colname));
        }

        return _simid;
    }

    /**
     * Card of the last incoming message as set by setPhoneTypeForSms. startUsingNetworkFeature
     * overwrites it with sim_card1. It is static, so it is shared across instances.
     */
    static public int sim_card2;

    @Override
    public void setPhoneTypeForSms(Intent intent, SmsMessage message) {
        Bundle mBundle = intent.getExtras();
        Set<String> mKeySet = mBundle.keySet();
        for (String key : mKeySet) {
            if (key.equals("simId")) {
                Object value = mBundle.get(key);
                if (value.toString().equals("SIM1")) {
                    sim_card2 = 0;
                }
                if (value.toString().equals("SIM2")) {
                    sim_card2 = 1;
                }
                break;
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public Cursor getSimContactCursor(int siminfo) {
        Cursor cursor = null;
        // On the listed models both account name and type must match. siminfo 1 gives Sim1 with
        // the first account type, 2 gives Sim2 with the second, and any value other than 1, 2 or
        // 10 falls back to slot 1.
        if (model.equals("HL-6380T") || model.equals("HL-6370T")
                || model.equals("Coolpad 8106") || model.equals("Lenovo A3900")) {
            String account_name = null;
            String account_type = null;
            String selectClause = null;
            if (siminfo == 1) {
                account_name = "Sim1";
                account_type = SIM_CARD_ONE_ACCOUNT_TYPE;
            } else if (siminfo == 2) {
                account_name = "Sim2";
                account_type = SIM_CARD_TWO_ACCOUNT_TYPE;
            } else if (siminfo == 10) {
                account_name = SIM_CARD_ONE_ACCOUNT_TYPE;
                account_type = SIM_CARD_TWO_ACCOUNT_TYPE;
                selectClause = String
                        .format("(account_name= ? AND account_type= ? ");
            } else {
                account_name = "Sim1";
                account_type = SIM_CARD_ONE_ACCOUNT_TYPE;
            }
            if (selectClause == null) {
                String ACCOUNT_FILTER_SQL = String
                        .format("account_name= ? AND account_type= ? ");
                selectClause = ACCOUNT_FILTER_SQL;
            }
            String[] ACCOUNT_TYPE_SIM_FILTER_ARGS = {
                    account_name, account_type
            };
            // All raw contact columns are returned, so callers look up _id and display_name by
            // name.
            cursor = ctx.getContentResolver().query(RawContacts.CONTENT_URI, null, selectClause,
                    ACCOUNT_TYPE_SIM_FILTER_ARGS, null);
        } else {
            String[] ACCOUNT_TYPE_SIM_FILTER_ARGS;
            String selectClause = null;
            // On other models only the account type is matched. siminfo 10 matches either SIM
            // account, and any other value falls back to the first.
            if (siminfo == 1) {
                ACCOUNT_TYPE_SIM_FILTER_ARGS = new String[] { SIM_CARD_ONE_ACCOUNT_TYPE };
            } else if (siminfo == 2) {
                ACCOUNT_TYPE_SIM_FILTER_ARGS = new String[] { SIM_CARD_TWO_ACCOUNT_TYPE };
            } else if (siminfo == 10) {
                ACCOUNT_TYPE_SIM_FILTER_ARGS = new String[] {
                        SIM_CARD_ONE_ACCOUNT_TYPE, SIM_CARD_TWO_ACCOUNT_TYPE
                };
                selectClause = String.format("(account_type=? or " + "account_type=?" + ")");
            } else {
                ACCOUNT_TYPE_SIM_FILTER_ARGS = new String[] { SIM_CARD_ONE_ACCOUNT_TYPE };
            }
            if (selectClause == null) {
                selectClause = String.format("(account_type=?)");
            }
            cursor = ctx
                    .getContentResolver()
                    .query(
                            RawContacts.CONTENT_URI,
                            null,
                            selectClause,
                            ACCOUNT_TYPE_SIM_FILTER_ARGS,
                            null);
        }

        return cursor;
    }

    @Override
    public ContactList2 loadSimContactList(int siminfo) {
        ContactList2 contactList = new ContactList2();
        // The two branches differ in how they walk the cursor and in the id sign: the branch for
        // other models keeps the raw contact id, and the branch for the listed models stores it
        // negated.
        if (!model.equals("HL-6380T") && !model.equals("HL-6370T")
                && !model.equals("Coolpad 8106") && !model.equals("Lenovo A3900")) {
            Cursor cursor = null;
            try {
                cursor = getSimContactCursor(siminfo);
                if (cursor == null) {
                    return contactList;
                }
                cursor.moveToFirst();

                long contactId = 0;
                String name = null;
                // The index named mimeTypeColumn holds the display_name column, which is where the
                // contact name is read from.
                int mimeTypeColumn = cursor.getColumnIndex("display_name");
                int contactIdColumn = cursor.getColumnIndex("_id");

                do {
                    contactId = cursor.getLong(contactIdColumn);
                    final ContactRecord2 contactRecord = new ContactRecord2();
                    contactRecord.setContactId(contactId);
                    contactRecord.setRawContactId(contactId);
                    name = cursor.getString(mimeTypeColumn);
                    // Empty names get the fixed placeholder label, so PinyinIndex always receives
                    // non-empty text.
                    if (TextUtils.isEmpty(name)) {
                        contactRecord.setDisplayName("未命名");
                    } else {
                        // All spaces are removed before indexing. For example, "A B" becomes "AB".
                        name = name.replace(" ", "");
                        contactRecord.setDisplayName(name);
                    }
                    contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));

                    // Phone numbers come from a separate Data query for each contact, keyed by raw
                    // contact id and the phone mimetype.
                    String selection = "raw_contact_id=? and mimetype=?";
                    String[] selectionArgs = { contactId + "", CommonDataKinds.Phone.CONTENT_ITEM_TYPE };
                    Cursor cu = ctx.getContentResolver().query(Data.CONTENT_URI,
                            null, selection,
                            selectionArgs, null);

                    if (cu != null) {
                        int phoneNumberColumn = cu.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                        int phoneNumberTypeColumn = cu.getColumnIndex(CommonDataKinds.Phone.TYPE);

                        while (cu.moveToNext()) {
                            final ActivatableItem anItem = new ActivatableItem();
                            int phoneNumberType = cu.getInt(phoneNumberTypeColumn);
                            String phoneNumber = cu.getString(phoneNumberColumn);
                            anItem.setValue(phoneNumber);
                            anItem.setType(phoneNumberType);
                            // setPhoneNumber runs for each phone row, so the record ends with the
                            // last number read, while addPhone keeps every number. A contact
                            // without phone rows gets no account type or slot on this branch.
                            contactRecord.setPhoneNumber(phoneNumber);
                            contactRecord.addPhone(anItem);
                            contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
                            contactRecord.setSimSlot(siminfo);
                        }
                        closeCursor(cu);
                    }

                    contactList.add(contactRecord);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                // A failure stops the walk, but contacts added before it are still returned, and
                // the outer cursor is closed in finally.
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        } else {
            Cursor cur = null;
            try {
                cur = getSimContactCursor(siminfo);
                if (cur == null) {
                    return contactList;
                }
                while (cur.moveToNext()) {
                    long contactId = cur.getLong(cur.getColumnIndex("_id"));
                    final ContactRecord2 contactRecord = new ContactRecord2();
                    // 这些机型的sim卡联系人使用负数id
                    contactRecord.setContactId(-contactId);
                    contactRecord.setRawContactId(-contactId);
                    String name = cur.getString(cur.getColumnIndex("display_name"));
                    if (TextUtils.isEmpty(name)) {
                        contactRecord.setDisplayName("未命名");
                    } else {
                        name = name.replace(" ", "");
                        contactRecord.setDisplayName(name);
                    }
                    contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));
                    String selection = "raw_contact_id=? and mimetype=?";
                    // The Data query uses the positive id, while the record stores it negated.
                    String[] selectionArgs = { contactId + "", CommonDataKinds.Phone.CONTENT_ITEM_TYPE };
                    Cursor cursor = ctx.getContentResolver().query(Data.CONTENT_URI,
                            null, selection,
                            selectionArgs, null);
                    // A contact without phone rows is still added, with only its account and SIM
                    // info set.
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            ActivatableItem anItem = new ActivatableItem();
                            int columnIndex = cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                            String phoneNumber = cursor.getString(columnIndex);
                            int phoneNumberType = cursor.getInt(cursor
                                    .getColumnIndex(CommonDataKinds.Phone.TYPE));
                            anItem.setValue(phoneNumber);
                            anItem.setType(phoneNumberType);
                            contactRecord.setPhoneNumber(phoneNumber);
                            contactRecord.addPhone(anItem);
                            contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
                            contactRecord.setSimSlot(siminfo);
                        }
                    } else {
                        contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
                        contactRecord.setSimSlot(siminfo);
                    }
                    // Each inner cursor is closed before the next contact is read, so at most two
                    // cursors are open at once.
                    closeCursor(cursor);
                    contactList.add(contactRecord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cur);
            }

        }
        return contactList;
    }

    @Override
    public void importSimContacts(int siminfo) {
        // Each contact becomes its own batch, with its display name and the single number that
        // getPhoneNumber holds. Existing contacts are not checked, so importing twice inserts each
        // contact twice.
        ContactList2 simContactList = loadSimContactList(siminfo);
        String displayName = null;
        String phoneNumber = null;
        Iterator<ContactRecord2> iterator = simContactList.iterator();
        while (iterator.hasNext()) {
            ContactRecord2 contactRecord = iterator.next();
            displayName = contactRecord.getDisplayName();
            phoneNumber = contactRecord.getPhoneNumber();
            actuallyImportOneSimContact(ctx.getContentResolver(), displayName, phoneNumber);
        }

    }

    @Override
    protected void actuallyImportOneSimContact(ContentResolver cr, String displayName, String phoneNumber) {

        ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(RawContacts.CONTENT_URI);
        // Only "Lenovo A3900" gets an explicit " Phone" account, leading space included. Other
        // models insert with the empty values, so no account is set.
        if ("Lenovo A3900".equals(android.os.Build.MODEL)) {
            builder.withValue(RawContacts.ACCOUNT_TYPE, " Phone")
                    .withValue(RawContacts.ACCOUNT_NAME, " Phone");
        } else {
            // The ContentValues are empty, so on other models the raw contact is inserted without
            // account columns.
            builder.withValues(values);
        }
        list.add(builder.build());

        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
        // Back reference 0 points at the raw contact insert, which must stay first in the list so
        // both data rows attach to it.
        builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
        builder.withValue(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
        list.add(builder.build());

        builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
        builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
        builder.withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // The number is always stored as a mobile number and marked primary, whatever type the SIM
        // entry had.
        builder.withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
        builder.withValue(CommonDataKinds.Phone.NUMBER, phoneNumber);
        builder.withValue(CommonDataKinds.Phone.IS_PRIMARY, 1);
        list.add(builder.build());
        try {
            // All three inserts go in one batch. A failure is only printed, so the caller cannot
            // tell whether the contact was imported.
            cr.applyBatch(ContactsContract.AUTHORITY, list);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public List<?> loadCallLogsAll() {
        // Always returns null for this model.
        return null;
    }

}
