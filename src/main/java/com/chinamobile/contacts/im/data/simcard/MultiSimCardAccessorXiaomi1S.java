/*
 * Adapts the shared multi-SIM accessor to dual-SIM handsets whose telephony classes are reached by
 * reflection. On each SIM state broadcast, hascard reads whether each slot's SIM is present and
 * refreshes the static smssimid1/smssimid2 ids, which several other methods compare against. Call
 * logs, SIM contacts, SMS and MMS code translate between slot indexes (0/1), slot flags (1/2) and
 * those SIM info ids. The simCardId field carries the SIM chosen for an MMS from sendMms,
 * getSimidByUri or updateMms into checkNetWorker and the start/stop network feature calls. Those
 * calls therefore act on the SIM set by the most recent of these three.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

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
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Per-slot presence flags are filled only by hascard, so getCurrentSimStatus reports no SIM until
 * the first SIM state broadcast reaches simCardChangedCallback.
 */
@NBSInstrumented
public class MultiSimCardAccessorXiaomi1S extends MultiSimCardAccessor {

    /**
     * Tag used for the error logs written by placeCallEx and getPhoneTypeBySlot.
     */
    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
    /**
     * True once the slot 0 SIM reports READY. False once it reports ABSENT. Any other state leaves
     * the last value in place.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    private Context mContext;
    /**
     * Both actions go into the inherited filter, so either broadcast leads to
     * simCardChangedCallback.
     */
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    /**
     * The SMS and MMS columns share one name, so every read and write below touches the same
     * sim_id column.
     */
    private static final String SMS_SIM_TYPE = "sim_id";
    private static final String MMS_SIM_TYPE = "sim_id";
    /**
     * SIM info ids for slot 0 and slot 1, static and so shared by all instances. Each is -1 when
     * the lookup fails.
     */
    private static int smssimid1;
    private static int smssimid2;
    /**
     * Read once per instance. It chooses the model-specific branches in call log, SMS, card type
     * and network code.
     */
    String model = getModel();
    /**
     * SIM id for the current MMS. It is written by sendMms, getSimidByUri and updateMms, and read
     * by checkNetWorker and the network feature methods.
     */
    private int simCardId;
    /**
     * Last value returned by startUsingNetworkFeature. It is static, so every instance sees the
     * same value.
     */
    public static int result;

    /**
     * Registers the two SIM state actions and sets the conversation URI before reloadSimCardFilter
     * runs.
     */
    public MultiSimCardAccessorXiaomi1S(Context paramContext) {
        super(paramContext);
        this.mContext = paramContext;
        this.filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        this.filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
        // Conversation threads are read through the thread URI with the simple=true query
        // parameter.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI
                .buildUpon().appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    @Override
    protected Cursor getSimContactCursor(int flag) {
        // Flag 1 maps to slot_id 0 and flag 2 to slot_id 1. Any other flag queries the ADN URI
        // without a slot parameter.
        Uri uri = null;
        switch (flag) {
            case 1:
                uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(0)).build();
                break;
            case 2:
                uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(1)).build();
                break;
            default:
                uri = Uri.parse("content://icc/adn");
                break;
        }
        // The cursor may be null. Callers close it, as loadSimContactList does in its finally
        // block.
        return ctx.getContentResolver().query(uri, null, null,
                null, null);
    }

    @Override
    public void importSimContacts(int flag) {
        Uri uri = null;
        switch (flag) {
            case 1:
                uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(0)).build();
                break;
            case 2:
                uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(1)).build();
                break;
            default:
                uri = Uri.parse("content://icc/adn");
                break;
        }
        Cursor cursor = ctx.getContentResolver()
                .query(uri, null, null, null, null);

        // Contacts are written one at a time below instead of being collected as batch operations.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        // A null cursor, or one with no rows, imports nothing.
        if (null != cursor && cursor.moveToFirst()) {
            int idColIndex = cursor.getColumnIndex("_id");
            int nameColIndex = cursor.getColumnIndex("name");
            int numberColIndex = cursor.getColumnIndex("number");

            do {
                try {
                    String id = cursor.getString(idColIndex);
                    String name = cursor.getString(nameColIndex);
                    String number = cursor.getString(numberColIndex);

                    // A failure on one row is printed and the loop moves to the next row, so one
                    // bad entry does not stop the import.
                    actuallyImportOneSimContact(
                            ctx.getContentResolver(), name, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            closeCursor(cursor);
        }
    }

    /**
     * Reports a dual-SIM phone in every case. The result does not depend on the telephony service.
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }

    /**
     * Logs and returns without dialing for an empty number, or when flag 1 or 2 names a slot whose
     * SIM is not marked ready.
     */
    @Override
    public void placeCallEx(String number, int flag) {
        if (TextUtils.isEmpty(number)) {
            LogUtils.error(LOG_TAG, "ERROR PARAM");
        } else if (flag == 1 && !getSimCardOneStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " +
                    getSimCardOneStatus());
        } else if (flag == 2 && !getSimCardTwoStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " +
                    getSimCardTwoStatus());
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.fromParts("tel", number, null));

            // The activity is started from a plain Context, so it needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Converts the 1-based flag to a 0-based slot, so flag 2 becomes slot_id 1. Flags
            // other than 1 and 2 pass the checks above, so flag 0 would send slot_id -1.
            intent.putExtra("slot_id", flag - 1);
            mContext.startActivity(intent);
        }
    }

    /**
     * Maps a slot index (0 or 1) to MIUI's SIM info id, or -1 if unavailable.
     */
    private int getSimInfoById(int slotId) {
        try {
            // Only ClassNotFoundException is caught here. Without the class, the method returns
            // -1.
            Class cls = Class.forName("miui.telephony.SimInfoManager");

            Class[] parameterTypes1 = new Class[1];
            parameterTypes1[0] = Context.class;
            Class[] parameterTypes = new Class[1];
            parameterTypes[0] = int.class;
            Object[] values = new Object[1];
            values[0] = slotId;
            // Calls the static getSimIdBySlotId(Context, int) through the shared reflection
            // helper.
            Object result1 = ReflectHelper.callStaticMethod(cls, "getSimIdBySlotId", new Class[]{Context.class, int.class}, new Object[]{mContext, slotId});
            if (result1 != null) {
                // The id comes back as a Long and is narrowed to int, so it can be compared with
                // the int ids stored in smssimid1 and smssimid2.
                return ((Long) result1).intValue();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Also reached when the reflective call returns null.
        return -1;
    }

    /**
     * Inverse of getSimInfoById: turns a SIM info id back into a slot index (0 or 1). It returns
     * -1 when the class or method is missing or the call fails.
     */
    private int getSlotIdBySimInfoId(long simInfoId) {

        try {
            Class cls = Class.forName("miui.telephony.SimInfoManager");
            Method m = cls.getMethod("getSlotIdBySimInfoId", Context.class, long.class);
            m.setAccessible(true);
            // For a static method the receiver passed to invoke is ignored, so passing the class
            // object works.
            Integer integer = (Integer) m.invoke(cls, mContext, simInfoId);
            return integer;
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

        return -1;
    }

    /**
     * Builds one record per normalized number from the system call log, newest call first. The
     * record keeps the newest call's details plus a count of its later rows. In the same pass it
     * rebuilds the inherited weightMap of call frequency per raw number.
     */
    @Override
    public List<?> loadCallLogs(int type, int count) {
        Cursor cursor = null;
        long s_time = SystemClock.uptimeMillis();
        String phone_number;
        // Maps call-log row ids to intercept entries. It is used below to mark blocked calls.
        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
                .getInterceptMapWithCallID();
        // weightMap is rebuilt from this scan alone, so weights from earlier loads do not carry
        // over.
        weightMap.clear();
        // Keyed by the normalized number, so different spellings of the same number fold into one
        // record.
        HashMap<String, CallRecord> callMap = new HashMap<String, CallRecord>();
        try {
            // The default sort order is newest first. This order makes the first row seen for a
            // number the record that is kept.
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    String[] fields = cursor.getColumnNames();
                    int id_col_idx = cursor.getColumnIndex("_id");
                    int number_col_idx = cursor.getColumnIndex("number");
                    int date_col_idx = cursor.getColumnIndex("date");
                    int duration_col_idx = cursor.getColumnIndex("duration");
                    int type_col_idx = cursor.getColumnIndex("type");
                    int number_label_col_idx = cursor.getColumnIndex("name");
                    int number_type_col_idx = cursor.getColumnIndex("numbertype");
                    int label_col_idx = cursor.getColumnIndex("numberlabel");
                    int k = cursor.getInt(5);
                    int p = cursor.getInt(10);
                    String m_type = null, m_subject = null;
                    // When this column is absent, m_type and m_subject stay null and every row is
                    // counted as a call.
                    int m_content_type_idx = cursor.getColumnIndex("m_content");
                    int callCount = 0;
                    while (true) {
                        if (m_content_type_idx != -1) {
                            m_type = cursor.getString(m_content_type_idx);
                            m_subject = cursor.getString(cursor.getColumnIndex("m_subject"));
                        }
                        // Only rows without MMS content or subject are counted as calls
                        if (m_type == null && m_subject == null) {
                            String str3;

                            phone_number = cursor.getString(number_col_idx);
                            str3 = CallLogQueryUtil.normalizeNumber(phone_number);
                            int callType = cursor.getInt(type_col_idx);
                            // First time this number is seen: a record is built from this newest
                            // row. Later rows for the number only bump its count.
                            if (!callMap.containsKey(str3)) {
                                ExtendedCallRecord callRecord = new ExtendedCallRecord();
                                callRecord.setSystemCallType(callType);
                                callRecord.setNumber(phone_number);
                                callRecord.setNumberLabel(cursor.getString(label_col_idx));
                                callRecord.setNumberType(cursor
                                        .getInt(number_type_col_idx));
                                callRecord.setDate(cursor.getLong(date_col_idx));
                                callRecord.setDuration(cursor.getLong(duration_col_idx));

                                // A missing simid column throws here. The outer catch ends the
                                // scan, and only the records gathered so far are returned.
                                int simId = cursor.getInt(cursor.getColumnIndexOrThrow("simid"));
                                LogUtils.info("bbbbbb", simId + "");

                                // For the three listed models, the row's simid is compared with
                                // the live SIM info ids. A match with slot 1 gives state 2 and a
                                // match with slot 0 gives state 1. Other models keep the record's
                                // default state.
                                if ((model.equals("HM NOTE 1S") || model.equals("gucci")) || model.equals("MI NOTE LTE")) {
                                    if (simId == smssimid2) {
                                        callRecord.setState(2);
                                    } else if (simId == smssimid1) {
                                        callRecord.setState(1);
                                    }
                                }

                                Integer tmpInteger = null;
                                if (interceptMap != null) {
                                    tmpInteger = interceptMap.get(cursor.getInt(cursor
                                            .getColumnIndex(CallLog.Calls._ID)));
                                }
                                // Intercepted incoming, missed or rejected calls get call type 105
                                // instead of the system type.
                                if (tmpInteger != null
                                        && (callType == CallLog.Calls.INCOMING_TYPE
                                        || callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE)) {
                                    callRecord.setCallType(105);
                                } else {
                                    callRecord.setCallType(callType);
                                }
                                callMap.put(str3,
                                        callRecord);
                                // Counts distinct numbers, not rows. The limit check below
                                // therefore caps the number of records returned.
                                callCount++;
                            } else {
                                callMap.get(str3).setCount();
                            }
                            // Incoming, missed and other calls add 1 to a number's weight and
                            // outgoing calls add 2. For example, two outgoing calls and one missed
                            // call give 2+2+1 = 5.
                            if (phone_number != null) {
                                if (!weightMap.containsKey(phone_number)) {
                                    switch (callType) {
                                        case CallLog.Calls.INCOMING_TYPE:
                                        case CallLog.Calls.MISSED_TYPE:
                                            weightMap.put(phone_number, 1);
                                            break;
                                        case CallLog.Calls.OUTGOING_TYPE:
                                            weightMap.put(
                                                    phone_number, 2);
                                            break;
                                        default:
                                            weightMap.put(
                                                    phone_number, 1);
                                            break;
                                    }
                                } else {
                                    int tmpWeight = 0;
                                    if (weightMap != null) {
                                        Integer tmpValue = weightMap
                                                .get(phone_number);
                                        if (tmpValue != null) {
                                            tmpWeight = tmpValue;
                                        }
                                    }
                                    switch (callType) {
                                        case CallLog.Calls.INCOMING_TYPE:
                                        case CallLog.Calls.MISSED_TYPE:
                                            weightMap.put(
                                                    phone_number, tmpWeight + 1);
                                            break;
                                        case CallLog.Calls.OUTGOING_TYPE:
                                            weightMap.put(
                                                    phone_number, tmpWeight + 2);
                                            break;
                                        default:
                                            weightMap.put(
                                                    phone_number, tmpWeight + 1);
                                            break;
                                    }
                                }
                            }
                        }
                        // A negative count means no limit. With count 20, the scan stops as soon
                        // as the 20th distinct number is added.
                        if (count >= 0 && callCount >= count) {
                            break;
                        }

                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The map order is lost, so records are re-sorted with the inherited callLogComparator
        // before they are returned.
        List<CallRecord> records = new ArrayList<CallRecord>(
                callMap.values());
        callMap.clear();
        Collections.sort(records, callLogComparator);
        long e_time = SystemClock.uptimeMillis();
        long m_time = e_time - s_time;
        // Logs the number of records and the elapsed uptime in milliseconds.
        LogUtils.error(null, "loadCalls:size=" + records.size()
                + ",durationMillis:" + m_time + "/ms");
        return records;
    }

    @Override
    public void sendSms(String destinationAddress,
                        ArrayList<String> messageList, String scAddress,
                        ArrayList<PendingIntent> sentItents,
                        ArrayList<PendingIntent> deliveryIntents, int simCardId) {
        // 23 is the both-SIMs-ready code from getCurrentSimStatus.
        if (getCurrentSimStatus() == 23) {


            // For the three listed models, a simCardId equal to smssimid1 selects index 0 and any
            // other value selects index 1. The index is passed to SmsManager.getDefault(int)
            // through reflection, and then sendMultipartTextMessage is called on the result.
            if (model.equals("HM NOTE 1S") || (model.equals("gucci") || model.equals("MI NOTE LTE"))) {
                int simCard = 0;


                if (simCardId == smssimid1) {
                    simCard = 0;
                } else {
                    simCard = 1;
                }

                try {

                    Class clazz = Class.forName("android.telephony.SmsManager");
                    Class[] parameterTypes = new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class};
                    Object[] values = new Object[]{destinationAddress, scAddress, messageList, sentItents, deliveryIntents};

                    ReflectHelper.callDeclaredMethod(ReflectHelper.callStaticMethod(clazz, "getDefault", new Class[]{int.class}, new Object[]{simCard}), "sendMultipartTextMessage", parameterTypes, values);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // Returns here so the listed models never reach the extended sender below.
                return;
            }


            // Same mapping for the other models. Only an exact match with smssimid1 selects index
            // 0.
            int simCard = 0;


            if (simCardId == smssimid1) {
                simCard = 0;
            } else {
                simCard = 1;
            }


            int validPeriod = -1;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The validity period is read per slot. For index 1 the key is
            // "1_pref_key_sms_validity_period", and the value is -1 when it has never been saved.
            validPeriod = sharedPreferences.getInt(Long.toString(simCard) + "_pref_key_sms_validity_period", -1);

            Bundle bundle = new Bundle();
            bundle.putInt("validity_period", validPeriod);


            Class<?> mediaTek = null;
            try {
                // The extended sender takes the validity bundle and the slot index. Only a missing
                // class is caught here.
                mediaTek = Class.forName("com.mediatek.telephony.SmsManagerEx");
                Object object = ReflectHelper.callStaticMethod(mediaTek, "getDefault", new Class[0], new Object[0]);
                Class[] paramTypes = new Class[]{String.class, String.class, ArrayList.class, Bundle.class, ArrayList.class, ArrayList.class, int.class};

                Object[] values = new Object[]{destinationAddress, scAddress, messageList, bundle, sentItents, deliveryIntents, simCard};

                ReflectHelper.callDeclaredMethod(object, "sendMultipartTextMessageWithExtraParams", paramTypes, values);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Not both SIMs ready: the platform default sender is used without any slot choice.
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress,
                    scAddress, messageList, sentItents, deliveryIntents);
        }
    }

    @Override
    public void sendMms(SendReq request, int simCard) {
        if (simCard != -1) {
            simCardId = simCard;
        }
    }

    /**
     * Returns the flag kept by hascard. No live query is made.
     */
    @Override
    public boolean getSimCardOneStatus() {
        return mSimSlot1State;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        return mSimSlot2State;
    }

    @Override
    public List<?> loadCallLogsByNumber(int type, String number) {
        long s_time = SystemClock.uptimeMillis();
        List<ExtendedCallRecord> callLogList = null;
        ArrayList<ArrayList<Object>> tmpContactListArrayList = null;
        try {
            HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
                    .getInterceptMapWithCallID();
            callLogList = null;

            // The selection text is passed on to CallLogQueryUtil.query as-is, together
            // with the number arguments.
            String selection = CallLog.Calls.NUMBER + "," +
                    "?)";
            String[] selectionArgs = new String[]{number};
            // Each returned row is read by position in the column list below: 0 label, 3 number, 4
            // type, 5 date, 6 number type, 9 duration, 10 simid, 11 _id.
            tmpContactListArrayList = CallLogQueryUtil.query(
                    mContext.getContentResolver(),
                    CallLog.Calls.CONTENT_URI, null,
                    selection, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER,
                    number, CallLog.Calls.NUMBER, new String[]{
                            CallLog.Calls.CACHED_NUMBER_LABEL, // 0
                            "suggest_text_1",
                            "suggest_text_2", // 2
                            CallLog.Calls.NUMBER, CallLog.Calls.TYPE, // 4
                            CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_TYPE, // 6
                            CallLog.Calls.CACHED_NAME, CallLog.Calls.NEW, // 8
                            CallLog.Calls.DURATION, "simid", // 10
                            CallLog.Calls._ID},
                    new int[]{0, 0,
                            0, 0,
                            1, 2,
                            1, 0,
                            5, 2,
                            1, 1});
            // A null or empty result makes the method return null instead of an empty list.
            if (tmpContactListArrayList != null && tmpContactListArrayList.size() > 0) {

                callLogList = new ArrayList<ExtendedCallRecord>();
                for (ArrayList arrayList : tmpContactListArrayList) {
                    ExtendedCallRecord tmpCallRecord = new ExtendedCallRecord();
                    tmpCallRecord.setCallerId((Integer) arrayList.get(11));
                    tmpCallRecord.setNumber((String) arrayList.get(3));
                    tmpCallRecord.setNumberLabel((String) arrayList.get(0));
                    tmpCallRecord.setNumberType((Integer) arrayList.get(6));
                    tmpCallRecord.setDate((Long) arrayList.get(5));
                    int callType = (Integer) arrayList.get(4);

                    tmpCallRecord.setSystemCallType(callType);

                    // For the three listed models, simid is compared with the SIM info ids looked
                    // up again for each row. Other models treat a raw simid of 1 or 2 as slot 1 or
                    // 2. A value that matches neither leaves the state unset.
                    int temSimID = (Integer) arrayList.get(10);
                    if ((model.equals("HM NOTE 1S") || model.equals("gucci")) || model.equals("MI NOTE LTE")) {
                        int simCardId1 = getSimInfoById(0);
                        int simCardId2 = getSimInfoById(1);
                        if (temSimID == simCardId1) {
                            tmpCallRecord.setState(1);
                        }
                        if (temSimID == simCardId2) {
                            tmpCallRecord.setState(2);
                        }
                    } else {
                        if (temSimID == 1) {
                            tmpCallRecord.setState(1);
                        }
                        if (temSimID == 2) {
                            tmpCallRecord.setState(2);
                        }
                    }

                    // Intercepted incoming, missed or rejected calls are marked as blacklisted
                    Integer tmpInteger = null;
                    if (interceptMap != null) {
                        // The _id at position 11 is the key into the intercept map.
                        tmpInteger = interceptMap.get(arrayList.get(11));
                    }
                    if (tmpInteger != null
                            && (callType == CallLog.Calls.INCOMING_TYPE
                            || callType == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE)) {
                        tmpCallRecord.setCallType(105);
                    } else {
                        tmpCallRecord.setCallType(callType);
                    }
                    tmpCallRecord.setDuration((Long) arrayList.get(9));
                    callLogList.add(tmpCallRecord);
                }
            } else {
                callLogList = null;
            }
        } catch (Exception e) {
            // After an exception, whatever callLogList held at that point is returned: null, or a
            // list filled up to the failing row.
            LogUtils.error(TAG, e.toString());
        }
        return callLogList;
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    /**
     * Builds the telephony object for the given slot by reflection and reads its SIM state. If
     * reflection fails, state stays 0. That value matches neither branch below, so the flags keep
     * their old values.
     */
    private void hascard(int flag) {
        int state = 0;
        try {
            Class<?> teleManager = Class.forName("miui.telephony.TelephonyManagerImpl");
            Method[] method = teleManager.getDeclaredMethods();
            Constructor<?> constructor = teleManager.getConstructor(int.class);
            Object object = constructor.newInstance(flag);
            state = (int) ReflectHelper.callDeclaredMethod(object, "getSimState", new Class[0], new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info("aaaaaa", "ifcard: " + state);
        // Only ABSENT and READY change a flag. States such as PIN required leave the previous
        // value.
        if (state == TelephonyManager.SIM_STATE_ABSENT) {
            if (flag == 0) {
                mSimSlot1State = false;
            }
            if (flag == 1) {
                mSimSlot2State = false;
            }
        } else if (state == TelephonyManager.SIM_STATE_READY) {
            if (flag == 0) {
                mSimSlot1State = true;
            }
            if (flag == 1) {
                mSimSlot2State = true;
            }
        }
        // Both ids are refreshed on every call, whichever slot was checked.
        smssimid1 = getSimInfoById(0);
        smssimid2 = getSimInfoById(1);

    }

    @Override
    public int getPhoneTypeBySlot(int slot) {
        if ((slot != 1) && (slot != 2)) {
            LogUtils.error(LOG_TAG, "ERROR param");

        }
        return (slot == 2) ? getSimInfoById(1) : getSimInfoById(0);
    }

    @Override
    public int getSimCardType(Object phoneType) {
        int ret = 11;

        if (model.equals("HM NOTE 1S") || (model.equals("gucci") || model.equals("MI NOTE LTE"))) {
            // phoneType is parsed as an int, so a non-numeric value throws. Slot 1 gives 2. Slot
            // 0, and the -1 returned by a failed lookup, give 1.
            if (getSlotIdBySimInfoId(Integer.parseInt(phoneType.toString())) == 1) {
                ret = 2;
            } else {
                ret = 1;
            }
            return ret;
        }

        // equals against a boxed int is true only for an Integer of the same value, so a Long id
        // falls through to 11.
        if (phoneType.equals(smssimid1)) {
            ret = 1;
        } else if (phoneType.equals(smssimid2)) {
            ret = 2;
        }

        return ret;
    }

    @Override
    public ContactList2 loadSimContactList(int flag) {
        Cursor cursor = this.getSimContactCursor(flag);
        ContactList2 contactList = new ContactList2();

        // Each SIM contact gets a distinct negative id: -1 for the first, -2 for the second, and
        // so on.
        int e = -1;
        if (cursor != null) {
            try {
                int nameColIndex = cursor.getColumnIndex("name");
                int numberColIndex = cursor.getColumnIndex("number");

                // The new cursor starts before the first row, so moveToNext visits every row, and
                // an empty cursor yields an empty list.
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameColIndex);
                    String number = cursor.getString(numberColIndex);

                    ContactRecord2 contactRecord = new ContactRecord2();
                    contactRecord.setContactId(e);
                    contactRecord.setRawContactId(e);
                    if (TextUtils.isEmpty(name)) {
                        // An empty name is replaced by a fixed placeholder display name.
                        contactRecord.setDisplayName("\u672a\u547d\u540d");
                    } else {
                        contactRecord.setDisplayName(name.replace(" ", ""));
                    }
                    // The search index is built from the stored display name, after spaces have
                    // been removed.
                    contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));

                    ActivatableItem item = new ActivatableItem();
                    item.setValue(number);
                    contactRecord.addPhone(item);
                    contactRecord.setPhoneNumber(number);

                    contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
                    contactRecord.setSimSlot(flag);
                    contactList.add(contactRecord);
                    --e;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // The cursor is closed even when a row throws. Rows read before the failure stay
                // in the list.
                this.closeCursor(cursor);
            }
        }

        return contactList;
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
        boolean simOne = getSimCardOneStatus();
        boolean simTwo = getSimCardTwoStatus();
        int simState = 24;
        if (simOne && !simTwo) {
            simState = 21;
        } else if (simTwo && !simOne) {
            simState = 22;
        } else if (simOne && simTwo) {
            simState = 23;
        }
        return simState;
    }

    @Override
    public int getConversationPhoneType(Cursor cur) {
        try {
            String transport_type = cur.getString(cur.getColumnIndexOrThrow("transport_type"));

            if (transport_type.equals("sms")) {
                return getPhoneTypeByDb(cur, 1);
            } else {
                return getPhoneTypeByDb(cur, 2);
            }

        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void setSimCardForMsg(ContentValues cv, int flag, int phoneType) {
        if (phoneType == 1) {
            cv.put(SMS_SIM_TYPE, flag);
        } else if (phoneType == 2) {
            cv.put(SMS_SIM_TYPE, flag);
        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues values) {
        try {
            Bundle bundle = intent.getExtras();
            Set<String> set = bundle.keySet();
            Iterator<String> iterator = set.iterator();
            // Every extra key is checked. The SIM id is stored when a key is "slot_id".
            boolean hasSlot_id = iterator.hasNext();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("slot_id")) {
                    // The extra must be an Integer. Any other type throws and is printed by the
                    // catch.
                    int slot_id = (Integer) bundle.get(key);

                    // Slot 0 becomes smssimid1 and slot 1 becomes smssimid2.
                    if (slot_id == 0) {
                        slot_id = smssimid1;
                    } else if (slot_id == 1) {
                        slot_id = smssimid2;
                    }

                    // Slot values other than 0 and 1 are stored unchanged.
                    values.put(SMS_SIM_TYPE, slot_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor cur, int sim_id) {
        if (sim_id == 1) {
            return cur.getInt(cur
                    .getColumnIndexOrThrow(SMS_SIM_TYPE));
        } else if (sim_id == 2) {
            return cur.getInt(cur
                    .getColumnIndexOrThrow(SMS_SIM_TYPE));
        }
        return -1;
    }

    @Override
    public String[] builderProject(String[] conversationProions) {
        String[] projionsArrayList = new String[conversationProions.length + 2];
        System.arraycopy(conversationProions, 0, projionsArrayList, 0, conversationProions.length);
        projionsArrayList[conversationProions.length] = SMS_SIM_TYPE;
        projionsArrayList[conversationProions.length + 1] = MMS_SIM_TYPE;
        return projionsArrayList;
    }

    @Override
    public boolean checkNetWorker(Object phoneType) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            int simState = getCurrentSimStatus();

            NetworkInfo network = null;


            // The first two listed models with both SIMs ready compare against SIM info ids. With
            // one SIM they fall through to the raw 1/2 check at the end.
            if ((model.equals("HM NOTE 1S") || model.equals("gucci")) && simState == 23) {
                if (simCardId == smssimid1) {
                    network = connManager.getNetworkInfo(11);
                }
                if (simCardId == smssimid2) {
                    network = connManager.getNetworkInfo(12);
                }

                if (network == null) {
                    return false;
                }
                return network.isAvailable();
            }

            // This model always returns from its own branch: SIM info ids when both SIMs are
            // ready, raw ids 1 and 2 otherwise.
            if (model.equals("MI NOTE LTE")) {
                if (simState == 23) {
                    if (simCardId == smssimid1) {
                        network = connManager.getNetworkInfo(11);
                    }
                    if (simCardId == smssimid2) {
                        network = connManager.getNetworkInfo(12);
                    }
                } else {
                    if (simCardId == 1) {
                        network = connManager.getNetworkInfo(11);
                    }

                    if (simCardId == 2) {
                        network = connManager.getNetworkInfo(12);
                    }
                }

                if (network == null) {
                    return false;
                }
                return network.isAvailable();
            }

            // Remaining cases treat simCardId as 1 or 2 directly. For example, simCardId 3 matches
            // neither and gives false.
            if (simCardId == 1) {
                network = connManager.getNetworkInfo(11);
            }
            if (simCardId == 2) {
                network = connManager.getNetworkInfo(12);
            }

            if (network == null) {
                return false;
            }

            return network.isAvailable();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager connManager) {
        int simState = getCurrentSimStatus();
        if (simState == 23) {
            ConnectivityManager nm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = int.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = int.class;
            // A SIM info id that cannot be resolved gives slot -1, which is passed on as it is.
            Object num = getSlotIdBySimInfoId(simCardId);
            Object result1 = ReflectHelper.callDeclaredMethod(nm, "startUsingNetworkFeature", parameterTypes, new Object[]{0, "enableMMS", num});
            result = (int) result1;

            try {
                // Blocks the calling thread for 11 seconds before the result is returned.
                Thread.sleep(11 * 1000);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        } else {
            result = -1;
            if (connManager != null) {
                int networkState = ConnectivityManagerStartUsingNetworkFeature(connManager, ConnectivityManager.TYPE_MOBILE, "enableMMS");
                result = networkState;
            }

        }

        return result;
    }

    @Override
    public void stopUsingNetworkFeature(ConnectivityManager connManager) {
        int simState = getCurrentSimStatus();
        if (simState == 23) {
            ConnectivityManager nm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            Class[] types = new Class[3];
            types[0] = int.class;
            types[1] = String.class;
            types[2] = int.class;

            Object result1 = getSlotIdBySimInfoId(simCardId);
            ReflectHelper.callDeclaredMethod(nm, "stopUsingNetworkFeature", types, new Object[]{0, "enableMMS", result1});
        } else {
            if (connManager != null) {
                ConnectivityManagerStopUsingNetworkFeature(connManager, ConnectivityManager.TYPE_MOBILE, "enableMMS");
            }
        }

    }

    @Override
    public Uri getUriMms(PduPersister persister, Intent intent, GenericPdu pdu, Context context) {

        Object[] objects = new Object[4];
        objects[0] = pdu;
        objects[1] = MmsUris.EmailAddressUtils.InboxUri.CONTENT_URI;
        objects[2] = null;
        objects[3] = -1;
        try {

            Class cls = Class.forName("com.google.android.mms.pdu.MiuiPduPersister");
            Object obj = ReflectHelper.callStaticMethod(cls, "getPduPersister", new Class[]{Context.class}, new Object[]{context});
            Method m = cls.getDeclaredMethod("persist", new Class[]{GenericPdu.class, Uri.class, Uri.class, long.class});
            m.setAccessible(true);
            Object object = m.invoke(obj, objects);
            return (Uri) object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public int getSimidByUri(Uri uri) {
        int simId = 0;
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MMS_SIM_TYPE}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            simId = cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE));
            _simid = simId;
        }
        if (cursor != null) {
            cursor.close();
        }
        simCardId = _simid;
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri mUri, int simid) {
        ContentValues values = new ContentValues();
        values.put(MMS_SIM_TYPE, simid);
        try {
            mContext.getContentResolver().update(mUri, values, null, null);
        } catch (Exception e) {

        }
    }

    @Override
    public void updateMms(Intent intent, Uri sentUri) {
        int simId = 0;
        ContentValues values = new ContentValues(1);
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Set<String> keySet = bundle.keySet();
                    Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals("slot_id")) {
                            simId = (int) bundle.get(key);
                            break;
                        }
                    }
                    // An unresolved slot stores -1 both here and in the row.
                    simCardId = getSimInfoById(simId);
                    values.put(MMS_SIM_TYPE, simCardId);
                    mContext.getContentResolver().update(sentUri, values,
                            null, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> list) {
        LogUtils.error(TAG, "insertSystemCalls");
        Uri uri;
        uri = CallLog.Calls.CONTENT_URI;
        try {
            for (int i = 0; i < list.size(); i++) {

                ContentValues values = new ContentValues();
                ExtendedCallRecord tmp = list.get(i);
                values.put(CallLog.Calls.NUMBER, tmp.getContact().getNumber());
                // CallLog.Calls.DATE is the "date" column, so the later "date" put writes the same
                // value again.
                values.put(CallLog.Calls.DATE, tmp.getDate());
                values.put(CallLog.Calls.TYPE, tmp.getCallType());
                values.put("date", tmp.getDate());
                values.put("duration", tmp.getDuration());
                values.put("name", tmp.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, tmp.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, tmp.getNumberType());
                tmp.getState();
                values.put("sim_id", smssimid1);
                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> retList) {
        if (retList == null) {
            return;
        }

        for (int i = 0; i < retList.size(); i++) {
            ExtendedCallRecord record = retList.get(i);
            ContentValues values = new ContentValues();
            values.put("date", record.getDate());
            values.put("duration", record
                    .getDuration());
            values.put("name", record
                    .getContact().getDisplayName());
            values.put("number", record
                    .getContact().getNumber());
            values.put("numberlabel", record
                    .getNumberLabel());
            values.put("numbertype", record
                    .getNumberType());
            values.put("raw_contact_id", record
                    .getContact().getRawContactId());
            values.put("type", record
                    .getCallType());
            values.put("raw_contact_id", record
                    .getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", record.getState());

            // The database is fetched again for each record, and each insert runs on its own.
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                db.insert("phone_intercept", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }
}
