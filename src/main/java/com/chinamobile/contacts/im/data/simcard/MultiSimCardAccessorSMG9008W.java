/*
 * Implements the dual-SIM accessor for one phone family. It reaches per-slot telephony through
 * reflection on hidden multi-SIM classes, and through provider columns named sim_slot and sim_id.
 * SIM-state broadcasts run simCardChangedCallback, which calls hascard for slots 0 and 1 to set
 * two availability flags. getCurrentSimStatus folds those flags into the codes 21 to 24, which
 * placeCallEx, sendSms, sendMms and setSimCardForMsg consult. Call logs are grouped by normalized
 * number and ranked through the inherited weightMap, while SIM contacts come from the icc adn
 * providers. Two static fields carry a slot between calls: sendMms stores one for checkNetWorker,
 * and insertPhoneTypeForSms stores another that outlives the message it came from.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPersister;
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
 * Slots appear in three schemes here: ids 1 and 2 (placeCallEx and the SIM contact methods),
 * zero-based slots 0 and 1 (hascard, getsimimsi, the sim_slot column), and the status codes from
 * getCurrentSimStatus. Each method converts between them in its own body.
 */
@NBSInstrumented
public class MultiSimCardAccessorSMG9008W extends MultiSimCardAccessor {
    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";

    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

    /**
     * SMS and MMS rows carry the slot in the same column, so builderProject and getPhoneTypeByDb
     * read the same name whichever message type is involved.
     */
    private static final String SMS_SIM_TYPE = "sim_slot";
    private static final String MMS_SIM_TYPE = "sim_slot";
    /**
     * Static, so every instance shares it. sendMms writes the resolved zero-based slot here and
     * checkNetWorker reads it to pick a network type; it holds 0 until sendMms first runs.
     */
    public static int sim_card1;
    /**
     * Static slot copied from the simSlot extra of the last incoming SMS for the listed models.
     * insertPhoneTypeForSms writes it into the message values, so for other models the previously
     * stored value, or 0, is used.
     */
    public static int simslot;

    /**
     * Zero-based index of the second slot, the form used by the sim_slot column and by getsimimsi.
     */
    private static final int SIM_SLOT_2 = 1;

    private Context mContext;

    /**
     * Availability flags for slots one and two, set only by hascard. They start false, so until a
     * SIM-state callback has run, both status getters report no card and getCurrentSimStatus
     * returns 24.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;

    /**
     * Adds both SIM-state actions to the inherited intent filter and points mAllthreadConversation
     * at the thread-id URI with simple=true. Both are set before reloadSimCardFilter is called.
     */
    public MultiSimCardAccessorSMG9008W(Context ctx) {
        super(ctx);
        mContext = ctx;

        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);

        mAllthreadConversation = MmsUris.ThreadIdUris.uri.buildUpon()
                .appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    /**
     * Reports dual mode unconditionally; the TelephonyManager lookup has no effect on the result.
     */
    @Override
    public boolean isDualModePhone() {
        boolean isDualMode = false;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        isDualMode = true;

        return isDualMode;
    }

    @Override
    public void placeCallEx(String phoneNumber, int simId) {
        // A null or empty number is logged and dropped without starting any activity.
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        // Only ids 1 and 2 are checked against the slot flags. Any other id skips both checks and
        // is dialled with simSlot set to simId - 1.
        if (simId == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG,
                    "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        } else if (simId == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG,
                    "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        Uri uri = Uri.fromParts("tel", phoneNumber, null);
        final Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
        // The new-task flag lets startActivity work when mContext is not an Activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The dialer extra is zero-based: simId 1 becomes 0 and simId 2 becomes 1.
        callIntent.putExtra("simSlot", simId - 1);
        mContext.startActivity(callIntent);
    }

    /**
     * Reads the whole system call log newest first, keeps one ExtendedCallRecord per normalized
     * number, and rebuilds weightMap as a per-number score. The offset argument acts as a cap on
     * distinct numbers: reading stops once that many records exist, and a negative offset reads
     * every row. Any exception ends the scan early, but the records gathered so far are still
     * returned, sorted by callLogComparator.
     */
    @Override
    public List<?> loadCallLogs(int count, int offset) {
        long start = SystemClock.uptimeMillis();

        long interceptId = -1;
        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
                .getInterceptMapWithCallID();
        // weightMap is inherited and rebuilt from scratch on every call, so scores reflect only
        // the rows read in this pass.
        weightMap.clear();
        String model = getModel();

        HashMap<String, ExtendedCallRecord> resultHashMap = new HashMap<String, ExtendedCallRecord>();
        Cursor callLogCursor = null;
        String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
        int columnNumberIndex = -1;

        try {
            callLogCursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
                    null, sortOrder);
            if (callLogCursor != null) {
                int countTmp = 0;

                if (callLogCursor.moveToFirst()) {
                    String[] callLogColumns = callLogCursor.getColumnNames();
                    int columnIdIndex = callLogCursor.getColumnIndex(CallLog.Calls._ID);
                    columnNumberIndex = callLogCursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int columnDateTimeIndex = callLogCursor.getColumnIndex(CallLog.Calls.DATE);
                    int columnDurationIndex = callLogCursor.getColumnIndex(CallLog.Calls.DURATION);
                    int columnCallTypeIndex = callLogCursor.getColumnIndex(CallLog.Calls.TYPE);
                    int columnNameIndex = callLogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int columnNumberTypeIndex = callLogCursor
                            .getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                    int columnNumberLabelIndex = callLogCursor
                            .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                    int callLogReadStatusIndex = callLogCursor.getInt(5);
                    int siminfo = callLogCursor.getInt(10);

                    String smsContent = null;
                    String mmsContent = null;

                    // When the provider exposes m_content, rows whose m_content or m_subject is
                    // non-null count as message entries and are skipped. Without that column,
                    // every row counts as a call.
                    int columnSmsIndex = callLogCursor.
                            getColumnIndex("m_content");
                    while (true) {
                        if (columnSmsIndex != -1) {
                            smsContent = callLogCursor.getString(columnSmsIndex);

                            int columnMMSIndex = callLogCursor
                                    .getColumnIndex("m_subject");
                            mmsContent = callLogCursor.getString(columnMMSIndex);

                        }
                        // 非短彩信记录
                        if (smsContent == null && mmsContent == null ) {

                            String number = callLogCursor.getString(columnNumberIndex);
                            // The grouping key is the normalized number, while number keeps the
                            // raw text stored on the record.
                            String keyno = CallLogQueryUtil.normalizeNumber(number);
                            int callType = callLogCursor.getInt(columnCallTypeIndex);

                            // Rows are grouped by CallLogQueryUtil.normalizeNumber, so repeat calls
                            // with the same key only raise the existing record's count. Since the
                            // cursor is sorted newest first, the kept date, type and duration come
                            // from the latest call.
                            if (!resultHashMap.containsKey(keyno)) {
                                ExtendedCallRecord newCallRecord = new ExtendedCallRecord();
                                newCallRecord.setSystemCallType(callType);
                                newCallRecord.setNumber(number);
                                newCallRecord.setNumberLabel(callLogCursor
                                        .getString(columnNumberLabelIndex));
                                newCallRecord.setNumberType(callLogCursor
                                        .getInt(columnNumberTypeIndex));

                                newCallRecord.setDate(callLogCursor.getLong(columnDateTimeIndex));
                                newCallRecord.setDuration(callLogCursor
                                        .getLong(columnDurationIndex));

                                callLogCursor.getInt(2);
                                // State is 2 when column position 2 holds 1, and 1 otherwise; the
                                // column is read by position, not by name.
                                int state = callLogCursor.getInt(2) == 1 ? 2 : 1;
                                newCallRecord.setState(state);
                                Integer intercept = null;
                                // Interception is looked up by the call-log _id; a null map means
                                // no call is treated as intercepted.
                                if (interceptMap != null) {
                                    interceptId = callLogCursor.getInt(callLogCursor
                                            .getColumnIndex(CallLog.Calls._ID));
                                    intercept = interceptMap.get((int) interceptId);
                                }

                                // Only incoming, missed and rejected calls found in the intercept
                                // map get call type 105. Outgoing and other types keep the system
                                // type even when their id is in the map.
                                if (intercept != null){
                                    switch (callType) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE:
                                    case CallLog.Calls.REJECTED_TYPE:
                                        // intercepted call
                                        newCallRecord.setCallType(105);
                                        break;
                                    default:
                                        newCallRecord.setCallType(callType);
                                        break;
                                    }
                                }else{
                                    newCallRecord.setCallType(callType);
                                }

                                resultHashMap.put(keyno, newCallRecord);
                                countTmp++;
                            } else {
                                CallRecord record = resultHashMap.get(keyno);
                                record.setCount();
                            }
                            // Weights are keyed by the raw number, not the normalized key, so two
                            // spellings of one number score separately even though they share a
                            // record. Each outgoing call adds 2 and every other type adds 1; for
                            // example, two outgoing calls and one missed call give 2 + 2 + 1 = 5.
                            if (null != number) {

                                if (!weightMap.containsKey(number)) {
                                    switch (callType) {
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(number, 2);
                                        break;
                                    case CallLog.Calls.MISSED_TYPE:
                                    case CallLog.Calls.INCOMING_TYPE:
                                        weightMap.put(number, 1);
                                        break;
                                    default:
                                        weightMap.put(number, 1);
                                        break;
                                    }

                                } else {
                                    int weight = 0;
                                    Integer weightTmp = null;
                                    if (null != weightMap
                                            && null != (weightTmp = weightMap.get(number)))
                                        weight = weightTmp;
                                    switch (callType) {
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weight = weight + 2;
                                        weightMap.put(number, weight);
                                        break;
                                    case CallLog.Calls.MISSED_TYPE:
                                    case CallLog.Calls.INCOMING_TYPE:
                                        weightMap.put(number, ++weight);
                                        break;
                                    default:
                                        weightMap.put(number, ++weight);
                                        break;
                                    }
                                }
                            }

                        }

                        // countTmp counts distinct numbers only, so with offset 3 the loop stops
                        // right after the third new number appears. Repeats of earlier numbers
                        // further down are then not counted. With offset 0 it stops after the
                        // first row, since 0 >= 0 already holds.
                        if (offset >= 0 && countTmp >= offset) {
                            break;
                        }
                        if (!callLogCursor.moveToNext()) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != callLogCursor) {
                callLogCursor.close();
            }
        }

        // Map order is discarded here; the final order comes only from callLogComparator.
        List<CallRecord> result = new ArrayList<CallRecord>(resultHashMap.values());
        resultHashMap.clear();
        Collections.sort(result, callLogComparator);
        long end = SystemClock.uptimeMillis();
        Logger2.error(null, "loadCalls:size=" + result.size() + ",durationMillis:" + (end - start)
                + "/ms");

        return result;
    }

    /**
     * Slot 1 reads icc/adn rows whose index is '8', and slot 2 reads icc2/adn rows whose index is
     * not '8'; any other id reads icc/adn unfiltered. A failed query is printed and returns null,
     * which loadSimContactList treats as an empty SIM.
     */
    @Override
    protected Cursor getSimContactCursor(int simId) {
        Uri SIMURI_ICC = Uri.parse("content://icc/adn");
        Uri SIMURI_ICC_1 = Uri.parse("content://icc/adn");
        Uri SIMURI_ICC_2 = Uri.parse("content://icc2/adn");

        Cursor simCardCursor = null;

        Uri iccUri = null;
        if (simId == 2) {
            iccUri = SIMURI_ICC_2;
        } else {
            iccUri = SIMURI_ICC_1;
        }

        try {
            if (simId == 1) {
                simCardCursor = ctx.getContentResolver().query(iccUri, null, "index='8'", null, null);
            } else if (simId == 2) {
                simCardCursor = ctx.getContentResolver().query(iccUri, null, "index!='8'", null, null);
            } else {
                simCardCursor = ctx.getContentResolver().query(iccUri, null, null, null, null);
            }
        }
        catch (Exception nfe) {
            nfe.printStackTrace();
        }

        return simCardCursor;
    }

    /**
     * Imports every row of the slot's ADN provider, without the index filter that
     * getSimContactCursor applies, passing each name and number to actuallyImportOneSimContact. A
     * row that throws is printed and skipped, so one bad entry does not stop the rest. A null or
     * empty cursor imports nothing.
     */
    @Override
    public void importSimContacts(int simId) {
        Uri SIMURI_ICC = Uri.parse("content://icc/adn");
        Uri SIMURI_ICC_1 = Uri.parse("content://icc/adn");
        Uri SIMURI_ICC_2 = Uri.parse("content://icc2/adn");
        String model = getModel();

        Uri iccUri = null;
        if (simId == 2) {
            iccUri = SIMURI_ICC_2;
        } else {
            iccUri = SIMURI_ICC_1;
        }

        Cursor c = ctx.getContentResolver().query(iccUri, null, null, null, null);
        List<String> groupList = new ArrayList<String>();

        if (c != null && c.moveToFirst()) {

            int columnIdIndex = c.getColumnIndex("_id");
            int columnNameIndex = c.getColumnIndex("name");
            int columnNumberIndex = c.getColumnIndex("number");
            do {
                try {
                    String id = c.getString(columnIdIndex);
                    String name = c.getString(columnNameIndex);
                    String number = c.getString(columnNumberIndex);
                    actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
            closeCursor(c);
        }

    }

    /**
     * Sends through the hidden multi-SIM SMS manager, reached by reflection, when both slots are
     * ready (status 23) or the device matches the compared model string. Otherwise it uses the
     * default SmsManager, which takes no slot.
     */
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> divideContents,
            String scAddress, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int subId) {
        int status = getCurrentSimStatus();

        if (status == 23 || getModel().equals("SM-N9108W")) {
            Class[] parameterTypes = {
                    String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class
            };
            Object[] parameters = {
                    destinationAddress, scAddress, divideContents, sentIntents, deliveryIntents
            };

            try {
                Class clz = Class.forName("android.telephony.MultiSimSmsManager");
                Method getDefault = clz.getMethod("getDefault", int.class);
                getDefault.setAccessible(true);
                // For the compared model, the caller's subId is replaced when only one slot is
                // ready: status 21 sends from slot 0 and 22 from slot 1. With both or neither
                // ready, the caller's subId stays.
                if (getModel().equals("SM-N9108W")) {
                    if (status == 21){
                        subId = 0;
                    }else if (status == 22){
                        subId = 1;
                    }
                 }
                // getDefault is static, so the first invoke argument is ignored and subId alone
                // picks the manager.
                Object multiSimSmsManager = getDefault.invoke(getDefault, subId);

                ReflectHelper.callDeclaredMethod(multiSimSmsManager, "sendMultipartTextMessage",
                        parameterTypes, parameters);
                return;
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

            // Reached only after a reflective failure has been printed. The method returns without
            // trying SmsManager, so no message goes out on this path.
            return;
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress, divideContents,
                    sentIntents, deliveryIntents);
        }
    }

    /**
     * Resolves the slot the same way sendSms does for the compared model, then records it in the
     * static sim_card1, where checkNetWorker picks it up.
     */
    @Override
    public void sendMms(SendReq sendRequest, int subId) {

        int status = getCurrentSimStatus();
        if (getModel().equals("SM-N9108W")) {
            if (status == 21){
                subId = 0;
            }else if (status == 22){
                subId = 1;
            }
        }
        sim_card1 = subId;
        Method[] declaredMethods = sendRequest.getClass().getMethods();
        StringBuffer stringBuffer = new StringBuffer("");
        for (Method f : declaredMethods) {
            stringBuffer.append(f.toString()).append("\n");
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
     * Fetches every call-log row for one number through CallLogQueryUtil.query, newest first, and
     * turns each row into its own ExtendedCallRecord without grouping. Returns null, not an empty
     * list, when no rows match or anything throws.
     */
    @Override
    public List<?> loadCallLogsByNumber(int count, String number) {

        long start = SystemClock.uptimeMillis();


        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
                .getInterceptMapWithCallID();
        ArrayList<Object> callLogRow = null;

        Uri callLogUri = CallLog.Calls.CONTENT_URI;
        // projection and type are parallel arrays, and the row positions read below follow this
        // order: 3 number, 4 type, 5 date, 9 duration, 10 sim_id, 11 _id. The casts match the type
        // codes: entries coded 0 are cast to String, 1 to Integer and 2 to Long.
        String[] projection = new String[] {
                "numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date",
                "numbertype", "name", "new", "duration", "sim_id", "_id"
        };
        int[] type = {
                0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1
        };

        List<CallRecord> result = null, tempResult = null;
        ArrayList<ArrayList<Object>> callLogList = null;

        try {
            final String SELECTION = CallLog.Calls.NUMBER + ",?)";
            ContentResolver cr = mContext.getContentResolver();
            callLogList = CallLogQueryUtil.query(cr, callLogUri, null, SELECTION, new String[] {
                    number
            }, "date DESC", number, "number", projection, type);

            if (callLogList != null && callLogList.size() > 0) {
                tempResult = new ArrayList<CallRecord>();
                for (int i = 0; i < callLogList.size(); i++) {
                    callLogRow = callLogList.get(i);

                    ExtendedCallRecord callRecord = new ExtendedCallRecord();
                    callRecord.setCallerId((Integer) callLogRow.get(11));
                    callRecord.setNumber((String) callLogRow.get(3));
                    callRecord.setNumberLabel((String) callLogRow.get(0));
                    callRecord.setNumberType((Integer) callLogRow.get(6));
                    callRecord.setDate((Long) callLogRow.get(5));
                    int type2 = (Integer) callLogRow.get(4);
                    callRecord.setSystemCallType(type2);
                    // sim_id 1 gives state 2 and any other value gives state 1;
                    // privacySpaceCallLogRecoveryToSys applies the reverse mapping when writing
                    // back.
                    if ((Integer) callLogRow.get(10) == 1) {
                        callRecord.setState(2);
                    } else {
                        callRecord.setState(1);
                    }
                    Integer intercept = null;
                    if (interceptMap != null) {
                        // The intercept map is keyed by the row's _id, taken from position 11 as
                        // an Integer.
                        intercept = interceptMap.get(callLogRow.get(11));
                    }
                    if (intercept != null) {
                        switch (type2) {
                        case CallLog.Calls.INCOMING_TYPE:
                        case CallLog.Calls.MISSED_TYPE:
                        case CallLog.Calls.REJECTED_TYPE:
                            // intercepted call
                            callRecord.setCallType(105);
                            break;
                        default:
                            callRecord.setCallType(type2);
                            break;
                        }
                    } else {
                        callRecord.setCallType(type2);
                    }

                    callRecord.setDuration((Long) callLogRow.get(9));
                    tempResult.add(callRecord);
                }

                result = tempResult;
            }

        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }

        return result;

    }

    /**
     * Lets the base class handle the broadcast first, then re-reads both zero-based slots so the
     * availability flags follow the new SIM state.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {

        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);

    }

    /**
     * Reads one slot's SIM state through MultiSimTelephonyManager.getDefault(slot) and updates
     * that slot's flag. State 0 or 1 marks the slot unavailable and 5 marks it available; any
     * other value leaves the flag as it was. If reflection fails, simcardstate stays 0, so the
     * slot is marked unavailable.
     */
    private void hascard(int slotId) {
        int simcardstate = 0;
        String multiSimTelephonyMnagerString = "android.telephony.MultiSimTelephonyManager";
        Class[] parameterTypes = {
                String.class, int.class
        };
        Class clz;
        try {
            clz = Class.forName(multiSimTelephonyMnagerString);
            Method getDefault = clz.getMethod("getDefault", new Class[] {
                int.class
            });
            getDefault.setAccessible(true);
            // getDefault is static, so passing slotId as the receiver has no effect; the returned
            // object is then used as a TelephonyManager.
            Object multiSimTelephonyMnager = getDefault.invoke(slotId, slotId);

            TelephonyManager telephonyManager = (TelephonyManager) multiSimTelephonyMnager;
            int simcardss = telephonyManager.getSimState();

            simcardstate = simcardss;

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
        if (simcardstate == 1 || simcardstate == 0) {
            if (slotId == 0)
                mSimSlot1State = false;
            if (slotId == 1)
                mSimSlot2State = false;

        }
        else if (simcardstate == 5) {
            if (slotId == 0)
                mSimSlot1State = true;
            if (slotId == 1)
                mSimSlot2State = true;
        }
    }

    /**
     * Maps slot 2 to 1 and every other value to 0, including invalid ones, which are only logged;
     * the initial 1 is always overwritten.
     */
    @Override
    public int getPhoneTypeBySlot(int slotId) {
        int phoneType = 1;
        if (slotId != 1 && slotId != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }

        phoneType = (slotId == 2) ? 1 : 0;

        return phoneType;
    }

    /**
     * Maps an Integer 0 to 1, an Integer 1 to 2, and anything else to 11. equals compares against
     * boxed Integers, so a Long 0 falls through to 11, and a null argument throws.
     */
    @Override
    public int getSimCardType(Object object) {
        int simtype = 0;

        if (object.equals(0))
            simtype = 1;

        if (object.equals(1))
            simtype = 2;

        if (!object.equals(0) && !object.equals(1))
            simtype = 11;
        return simtype;
    }

    /**
     * Reads the slot of a conversation row. Since SMS and MMS use the same column name, the
     * transport_type check only decides which getPhoneTypeByDb branch runs. Any failure, such as a
     * missing column or a null transport_type, leaves -1.
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {
        int phoneType = -1;

        try {
            String from = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));

            if (from.equals("sms")) {
                phoneType = getPhoneTypeByDb(cursor, 1);
            } else {
                phoneType = getPhoneTypeByDb(cursor, 2);
            }

        } catch (Exception e) {
        }

        return phoneType;
    }

    /**
     * Builds an in-memory list of SIM contacts with synthetic negative ids: slot 1 counts down
     * from -1001, and any other slot from -1, one step per row. For example, the third slot-1
     * contact gets contact and raw contact id -1003. A null cursor yields an empty list, never
     * null.
     */
    @Override
    public ContactList2 loadSimContactList(int simId) {
        Cursor simCardCursor = null;
        ContactList2 contactList = null;

        simCardCursor = getSimContactCursor(simId);

        long baseId = -1;
        contactList = new ContactList2();
        if (simCardCursor != null) {
            try {
                long sysId;
                if (simId == 1) {
                    baseId = -1001;
                } else {
                    baseId = -1;
                }
                sysId = baseId;

                // CACHED_NAME and NUMBER are the column names name and number, the same ADN
                // columns importSimContacts reads by literal name.
                int columnNameIndex = simCardCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int columnNumberIndex = simCardCursor.getColumnIndex(CallLog.Calls.NUMBER);

                while (simCardCursor.moveToNext()) {
                    String name = simCardCursor.getString(columnNameIndex);
                    String number = simCardCursor.getString(columnNumberIndex);

                    ContactRecord2 cr = new ContactRecord2();

                    cr.setContactId(sysId);
                    cr.setRawContactId(sysId);
                    if (TextUtils.isEmpty(name)) {
                        // Nameless entries get a fixed placeholder label. Other names have all
                        // spaces removed before the pinyin index is built from the display name.
                        cr.setDisplayName("未命名");
                    } else {
                        cr.setDisplayName(name.replace(" ", ""));
                    }

                    cr.setIndex(PinyinIndex.build(cr.getDisplayName()));

                    ActivatableItem number1 = new ActivatableItem();
                    number1.setValue(number);
                    cr.setExtra(number1);
                    cr.setPhoneNumber(number);
                    cr.setAccountType("ACCOUNT_SIM_CONTACT");
                    cr.setSimSlot(simId);
                    contactList.add(cr);
                    --sysId;

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(simCardCursor);
            }
        }
        closeCursor(simCardCursor);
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

    /**
     * Folds the two flags into one code: 21 for only slot one, 22 for only slot two, 23 for both,
     * and 24, the starting value, when neither is available.
     */
    @Override
    public int getCurrentSimStatus() {
        int status = 24;
        boolean isSimCardOneAvailable = getSimCardOneStatus();
        boolean isSimCardTwoAvailable = getSimCardTwoStatus();

        if (isSimCardOneAvailable && !isSimCardTwoAvailable) {
            status = 21;
        } else if (isSimCardTwoAvailable && !isSimCardOneAvailable) {
            status = 22;
        } else if (isSimCardOneAvailable && isSimCardTwoAvailable) {
            status = 23;
        }

        return status;
    }

    /**
     * When exactly one slot is ready, its zero-based index replaces the caller's slotId; with both
     * or neither ready, the caller's value is kept. That slot's IMSI goes into sim_imsi. values is
     * left unchanged unless phoneType is 1 or 2.
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int slotId, int phoneType) {
        String imsi = null;

        if (getCurrentSimStatus() == 22) {
            slotId = SIM_SLOT_2;
        } else if (getCurrentSimStatus() == 21) {
            slotId = 0;
        }
        imsi = getsimimsi(slotId);

        Logger2.info("aaaaaa", "phoneType: " + phoneType);
        if (phoneType == 1) {
            values.put(SMS_SIM_TYPE, slotId);
            values.put("sim_imsi", imsi);
        } else if (phoneType == 2) {
            values.put(MMS_SIM_TYPE, slotId);
            values.put("sim_imsi", imsi);
        }
    }

    /**
     * Returns the sim_slot value of the current row for type 1 or 2, and -1 for any other type.
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column.
     */
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int type) {
        int phoneType = -1;
        Logger2.info("aaaaaa", "type: " + type);
        if (type == 1) {
            phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
        } else if (type == 2) {
            phoneType = cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
        }

        Logger2.debug("aaaaaa", "phoneType: " + phoneType);
        return phoneType;
    }

    /**
     * Returns a new array two entries longer with the slot column appended twice; a 3-column
     * projection, for example, becomes 5 entries ending in sim_slot, sim_slot. The caller's array
     * is not modified, and a null projection throws.
     */
    @Override
    public String[] builderProject(String[] projection) {
        String[] projectionExtra = new String[projection.length + 2];

        System.arraycopy(projection, 0, projectionExtra, 0, projection.length);
        projection = projectionExtra;
        projection[projection.length - 2] = MMS_SIM_TYPE;
        projection[projection.length - 1] = SMS_SIM_TYPE;
        return projection;
    }

    /**
     * Picks the network type from sim_card1: slot 0 uses type 11 and slot 1 uses type 12. Any
     * other value, a null NetworkInfo, or an IllegalArgumentException from getNetworkInfo gives
     * false. The obj argument is not read.
     */
    @Override
    public boolean checkNetWorker(Object obj) {
        NetworkInfo info = null;
        try
        {
            ConnectivityManager connManager = (ConnectivityManager) this.mContext.
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            // device-specific network types per SIM slot
            if (sim_card1 == 0) {
                info = connManager.getNetworkInfo(11);
            }
            if (sim_card1 == 1) {
                info = connManager.getNetworkInfo(12);
            }
            if (info == null) {
                return false;
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return info != null && info.isAvailable();

    }

    /**
     * Ignores the passed manager and looks one up from mContext, then asks the inherited helper to
     * enable the MMS feature with network type 0.
     */
    @Override
    public int startUsingNetworkFeature(ConnectivityManager manager) {
        ConnectivityManager connMgr = (ConnectivityManager) mContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return ConnectivityManagerStartUsingNetworkFeature(connMgr, 0,
                "enableMMS");
    }

    @Override
    public void destroy() {
    }

    /**
     * Writes each private record back into the system call log, taking the number and name from
     * the record's contact. The whole loop shares one try block, so the first failure stops it,
     * and rows already inserted remain.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> privacySpaceCallLogs) {
        Logger2.error(TAG, "insertSystemCalls");
        final Uri callUri = CallLog.Calls.CONTENT_URI;
        try {
            for (int i = 0; i < privacySpaceCallLogs.size(); i++) {
                ExtendedCallRecord callRecord = privacySpaceCallLogs.get(i);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
                values.put(CallLog.Calls.DATE, callRecord.getDate());
                values.put(CallLog.Calls.TYPE, callRecord.getCallType());
                values.put(CallLog.Calls.DATE, callRecord.getDate());
                values.put(CallLog.Calls.DURATION, callRecord.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());
                // State 1 becomes sim_id 0 and any other state sim_id 1, the inverse of the sim_id
                // mapping in loadCallLogsByNumber.
                values.put("sim_id", callRecord.getState() == 1 ? 0 : 1);
                ctx.getContentResolver().insert(callUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保险箱
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> privacySpaceCallLogs) {
        // Stores each record in the app's phone_intercept table rather than the system log, one
        // insert per record with no transaction; a null list is ignored.
        if (privacySpaceCallLogs == null) {
            return;
        }
        for (int i = 0; i < privacySpaceCallLogs.size(); i++) {
            ExtendedCallRecord callRecord = privacySpaceCallLogs.get(i);
            ContentValues values = new ContentValues();
            values.put("date", callRecord.getDate());
            values.put("duration", callRecord.getDuration());
            values.put("name", callRecord.getContact().getDisplayName());
            values.put("number", callRecord.getContact().getNumber());
            values.put("numberlabel", callRecord.getNumberLabel());
            values.put("numbertype", callRecord.getNumberType());
            values.put("raw_contact_id", callRecord.getContact().getRawContactId());
            values.put("type", callRecord.getCallType());
            values.put("raw_contact_id", callRecord.getContact().getRawContactId());
            // type_five is fixed at 1 for these rows, and str_five keeps the record state so it
            // can be restored later.
            values.put("type_five", 1);
            values.put("str_five", callRecord.getState());
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            // Any non-null database goes through the instrumentation wrapper.
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
            }else{
                db.insert("phone_intercept", null, values);
            }
        }
    }

    /**
     * For the three listed models, the simSlot extra of the received intent is copied into the
     * static simslot; other models keep whatever slot was stored before. Any Throwable, including
     * missing extras or a failed cast, is printed and swallowed.
     */
    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues smsValues) {
        try {
            if (model.equals("SM-G9008W") || model.equals("SM-G5308W")
                    || model.equals("SM-N9108W")) {
                int simId = -1;
                Bundle bundle = intent.getExtras();
                // The value under simSlot is cast to Integer, so a different type throws and is
                // caught below.
                for (String s : bundle.keySet()) {
                    if (s.equals("simSlot")) {
                        simId = (Integer) bundle.get(s);
                        simslot = simId;
                        break;
                    }
                }
            }

            Object smsObject = ReflectHelper.getDeclaredChildFieldValue(sms,
                    "mWrappedSmsMessage", "mSimSlot");

            // The slot and its IMSI are written only when the SmsMessage wraps a message whose
            // mSimSlot field reads as non-null.
            if (smsObject != null) {
                String imsi = getsimimsi(simslot);
                smsValues.put(SMS_SIM_TYPE, simslot);
                smsValues.put("sim_imsi", imsi);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the PDU into the inbox through a seven-argument PduPersister.persist overload
     * reached by reflection, passing the simSlot extra as the slot (Bundle.getInt gives 0 when the
     * key is absent). Returns null when the overload is missing or throws.
     */
    @Override
    public Uri getUriMms(PduPersister persister, Intent intent, GenericPdu pdu, Context context) {
        Uri uri = null;
        int simslot = intent.getExtras().getInt("simSlot");
        Object[] objects = new Object[] {
                pdu, simslot, MmsUris.EmailAddressUtils.InboxUri.uri, true, false, null, false
        };

        try {
            Class[] parameterTypes = {
                    GenericPdu.class, int.class, Uri.class, boolean.class, boolean.class,
                    HashMap.class, boolean.class
            };

            Method persist = PduPersister.class.getDeclaredMethod("persist", parameterTypes);
            persist.setAccessible(true);
            uri = (Uri) persist.invoke(persister, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Returns the subscriber id of one zero-based slot through MultiSimTelephonyManager, or null
     * when any reflective step fails.
     */
    private String getsimimsi(int slotId) {
        String multiSimTelephonyMnagerString = "android.telephony.MultiSimTelephonyManager";
        Class clz;
        String imsi = null;
        try {
            clz = Class.forName(multiSimTelephonyMnagerString);
            Method getDefault = clz.getMethod("getDefault", new Class[] {
                int.class
            });
            getDefault.setAccessible(true);
            Object multiSimTelephonyMnager = getDefault.invoke(slotId, slotId);

            TelephonyManager temp = (TelephonyManager) multiSimTelephonyMnager;
            imsi = temp.getSubscriberId();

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
        return imsi;
    }

    /**
     * Always returns null; callers get no list from this accessor.
     */
    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }


}
