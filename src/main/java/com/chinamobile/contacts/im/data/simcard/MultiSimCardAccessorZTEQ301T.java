/*
 * Adapts the shared multi-SIM accessor to a dual-slot handset whose telephony extensions are
 * reached mostly by reflection, with branches keyed on the string from getModel(). Slot presence
 * is held in two flags that hascard refreshes whenever simCardChangedCallback runs. placeCallEx,
 * getCurrentSimStatus and the status getters read those flags, so both slots read as empty until
 * the first callback. Call-log loading resolves each slot's SIM id through getIdBySlot, maps a
 * row's simid back to state 1 or 2, and turns intercepted calls into call type 105. Message slot
 * choice is stateful: sendMms stores the request type in sim_card1 and a slot index in the static
 * sim_card2, which checkNetWorker and startUsingNetworkFeature later read, so sendMms must run
 * first.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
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
import com.google.android.mms.pdu.SendReq;
import com.mediatek.telephony.TelephonyManagerEx;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 中兴Q301简单实现
 */
@NBSInstrumented
public class MultiSimCardAccessorZTEQ301T extends MultiSimCardAccessor {

    /**
     * Same context passed to the superclass; used here for system services, preferences,
     * reflective calls and starting the call activity.
     */
    private Context mContext;

    private static final String LOG_TAG = "MultiSimCardAccessorZTEQ301T";

    /**
     * The constructor registers both actions on the inherited filter: the first is the platform
     * SIM-state action, the second an extended one.
     */
    private static final String ACTION_ZTE_Q301T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_ZTE_Q301T_SIM_STATE_EX = "com.zte.intent.action.SIM_STATE_CHANGED_EXT";

    /**
     * Presence flags for slots one and two; they start false and change only in hascard.
     */
    private boolean mSimSlot1State = false;
    private boolean mSimSlot2State = false;

    /**
     * SMS and MMS share one column name, so setSimCardForMsg and getPhoneTypeByDb read and write
     * the same column whichever message type is passed.
     */
    private static final String SMS_SIM_TYPE = "sim_id";
    private static final String MMS_SIM_TYPE = "sim_id";

    public MultiSimCardAccessorZTEQ301T(Context context) {
        super(context);
        mContext = context;
        // Adds both SIM-state actions to the filter inherited from the superclass.
        filter.addAction(ACTION_ZTE_Q301T_SIM_STATE);
        filter.addAction(ACTION_ZTE_Q301T_SIM_STATE_EX);
        // The conversation thread URI carries simple=true as a query parameter.
        mAllthreadConversation = MmsUris.ThreadIdUris.uri.buildUpon()
                .appendQueryParameter("simple", "true")
                .build();
        reloadSimCardFilter();
    }

    @Override
    protected Cursor getSimContactCursor(int type) {
        Uri uri;
        switch (type) {
            case 1:
                uri = Uri.parse("content://icc/adn" + 1);
                break;
            case 2:
                uri = Uri.parse("content://icc/adn" + 2);
                break;
            default:
                uri = Uri.parse("content://icc/adn");
                break;
        }
        return ctx.getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Null-tolerant close that logs and swallows any exception, so it can be called from finally
     * blocks.
     */
    @Override
    public void closeCursor(Cursor cursor){
        if(cursor!=null){
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same slot-to-URI mapping as getSimContactCursor and hands each row's name and
     * number to actuallyImportOneSimContact; a failing row is logged and the loop moves on to the
     * next one.
     */
    @Override
    public void importSimContacts(int type) {
        Uri simUri;
        switch (type) {
            case 1:
                simUri = Uri.parse("content://icc/adn1");
                break;
            case 2:
                simUri = Uri.parse("content://icc/adn2");
                break;
            default:
                simUri = Uri.parse("content://icc/adn");
                break;
        }

        Cursor cursor = ctx.getContentResolver().query(simUri, null, null, null, null);
        ArrayList<Object> simContacts = new ArrayList<Object>();
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex("_id");
            int nameColumn = cursor.getColumnIndex("name");
            int numberColumn = cursor.getColumnIndex("number");

            do {
                try {
                    @SuppressWarnings("unused")
                    String id = cursor.getString(idColumn);
                    String name = cursor.getString(nameColumn);
                    String number = cursor.getString(numberColumn);
                    actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            closeCursor(cursor);
        }
    }

    /**
     * Always returns true, whatever the device state.
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager tmEx = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }

    /**
     * Checks input before dialing: an empty number, or slot 1 or 2 whose presence flag is false,
     * is logged and dropped without starting a call.
     */
    @Override
    public void placeCallEx(String number, int simType) {
        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        if (simType == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }

        if (simType == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        // The slot extra is zero-based, so simType 1 becomes 0 and simType 2 becomes 1. Any other
        // simType skips both checks above and passes simType - 1 as it is, so 0 gives -1.
        Intent dial = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dial.putExtra("com.android.phone.extra.slot", simType - 1);
        mContext.startActivity(dial);
    }

    @Override
    public void destroy() {}

    /**
     * Reads the whole system call log newest first and collapses it to one record per normalized
     * number, keeping the newest row's details and counting repeats. size caps the number of
     * distinct numbers, and a negative size means no cap. As a side effect it rebuilds the shared
     * weightMap.
     */
    @Override
    public List<?> loadCallLogs(int type, int size) {
        long startTime = SystemClock.uptimeMillis();

        // Maps a call-log row id to an intercept entry; a null map simply disables the 105 call
        // type below.
        HashMap<Integer, Integer> hm_Intercept = PhoneInterceptDBManager.getInterceptMapWithCallID();

        // Cleared so the weights reflect only this scan.
        weightMap.clear();

        HashMap<String, CallRecord> allCalls = new HashMap<String, CallRecord>();

        Cursor  cursor = null;

        // Database ids of the SIMs in slots 0 and 1; each is -1 if the reflective lookup fails.
        int one_id = getIdBySlot(0);
        int two_id = getIdBySlot(1);

        try{
            // A null projection returns every column, so simid, m_content and m_subject can be
            // read by name below.
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String[] columnName = cursor.getColumnNames();
                int idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
                int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                int durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int callTypeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int numberTypeColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int numberLabelColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);

                int stateColumn = cursor.getInt(5);
                int contactId = cursor.getInt(10);
                // contentColum is -1 when the provider has no m_content column; content and
                // subject then stay null and no row is skipped.
                int contentColum = cursor.getColumnIndex("m_content");

                String content = null;
                String subject = null;
                String number;

                int count = 0;
                int callType;

                do {
                    if (contentColum != -1) {
                        content = cursor.getString(contentColum);
                        subject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }

                    // Because this is a do-while, continue still runs the size check and
                    // moveToNext, and skipped message rows never add to count.
                    if (content != null || subject != null) {
                        continue;
                    }
                    number = cursor.getString(numberColumn);
                    // The dedup key is the normalized number, while the record keeps the raw
                    // number of the first row seen, which is the newest because rows come in date
                    // DESC order.
                    String trueNumber = CallLogQueryUtil.normalizeNumber(number);
                    callType = cursor.getInt(callTypeColumn);
                    if (!allCalls.containsKey(trueNumber)){
                        ExtendedCallRecord callRecord = new ExtendedCallRecord();
                        callRecord.setSystemCallType(callType);
                        callRecord.setNumber(number);
                        callRecord.setNumberLabel(cursor.getString(numberLabelColumn));
                        callRecord.setNumberType(cursor.getInt(numberTypeColumn));
                        callRecord.setDate(cursor.getLong(dateColumn));
                        callRecord.setDuration(cursor.getLong(durationColumn));
                        // The slot comes from comparing the row's simid with the two slot ids. If
                        // both ids are equal, for example both -1, the second check wins and state
                        // becomes 2. A row matching neither id keeps its default state.
                        int state = cursor.getInt(cursor.getColumnIndex("simid"));
                        if (one_id == state) {
                            callRecord.setState(1);
                        }
                        if (two_id == state) {
                            callRecord.setState(2);
                        }
                        Integer typeFive = null;
                        if (hm_Intercept != null) {
                            int id_Call = cursor.getInt(cursor.getColumnIndex("_id"));
                            typeFive = hm_Intercept.get(id_Call);
                        }
                        // intercepted incoming, missed or rejected calls get type 105
                        if (typeFive != null && (callType == CallLog.Calls.INCOMING_TYPE || callType
                                == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE)) {
                            callRecord.setCallType(105);
                        } else {
                            callRecord.setCallType(callType);
                        }
                        allCalls.put(trueNumber, callRecord);
                        // count grows only for new numbers, so with size 20 the loop stops after
                        // the twentieth distinct number, however many duplicate rows came before
                        // it.
                        count++;
                    }else{
                        CallRecord callRecord = allCalls.get(trueNumber);
                        //Set Call Count
                        callRecord.setCount();
                    }

                    // weightMap is keyed by the raw number, not the normalized key, so differently
                    // formatted forms of one number are weighted separately. Incoming, missed and
                    // any other type add 1, and outgoing adds 2; for example, two outgoing calls
                    // and one missed call give 2 + 2 + 1 = 5.
                    if (number != null) {
                        if (!weightMap.containsKey(number)) {
                            switch (callType) {
                                case CallLog.Calls.INCOMING_TYPE:
                                case CallLog.Calls.MISSED_TYPE:
                                    weightMap.put(number, 1);
                                    break;
                                case CallLog.Calls.OUTGOING_TYPE:
                                    weightMap.put(number, 2);
                                    break;
                                default:
                                    weightMap.put(number, 1);
                                    break;
                            }
                        } else {
                            int tmpWeight = 0;
                            if (weightMap != null) {
                                Integer w = weightMap.get(number);
                                if (w != null) {
                                    tmpWeight = w.intValue();
                                }
                            }
                            switch (callType) {
                                case CallLog.Calls.INCOMING_TYPE:
                                case CallLog.Calls.MISSED_TYPE:
                                    weightMap.put(number,tmpWeight+1);
                                    break;
                                case CallLog.Calls.OUTGOING_TYPE:
                                    weightMap.put(number,tmpWeight+2);
                                    break;
                                default:
                                    weightMap.put(number,tmpWeight+1); break;
                            }
                        }
                    }
                } while (((size < 0) || (count < size)) && cursor.moveToNext());
            }
        } catch (Exception e){
            // A failure mid-scan is logged, and the records gathered so far are still sorted and
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList<CallRecord> result = new ArrayList<>(allCalls.values());
        allCalls.clear();
        // The final order comes only from callLogComparator, since HashMap values carry no order
        // of their own.
        Collections.sort(result,callLogComparator);

        long t = SystemClock.uptimeMillis() - startTime;

        Logger2.error(null, "loadCalls:size=" + result.size() + ",durationMillis:" + t + "/ms");
        return result;
    }

    /**
     * Sends a multipart SMS through a telephony extension reached by reflection. A type of 4
     * selects SIM index 0, and every other type selects index 1.
     */
    @Override
    public void sendSms(String des, ArrayList<String> texts, String content, ArrayList<PendingIntent> sentIntents,
                        ArrayList<PendingIntent> deliveryIntents, int type) {

        int sim_card;
        if (type == 4) {
            sim_card = 0;
        } else {
            sim_card = 1;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        int simId = sim_card;
        // The validity key is per SIM, so index 0 gives "0_pref_key_sms_validity_period". A
        // missing preference yields -1, which still goes into the params bundle.
        String prefKEY = Long.toString(simId) + "_pref_key_sms_validity_period";
        int valPeriodInMin = sp.getInt(prefKEY, -1);

        Bundle params = new Bundle();
        int validityPeriod = valPeriodInMin;
        params.putInt("validity_period", validityPeriod);

        Class<?>[] arrayOfClass = { String.class, String.class, ArrayList.class, Bundle.class, ArrayList.class,
                ArrayList.class, int.class };
        Class<?>[] arrayOfClass2 = {};
        try {
            // The two reflective entry points take the same arguments in a different order. On
            // this model the SIM index sits between the bundle and the intent lists. Otherwise it
            // comes last, and the method is called on the instance returned by getDefault.
            if("ZTE V889S".equals(getModel())){
                Class<?>[] arrayOfClassz = { String.class, String.class, ArrayList.class, Bundle.class, int.class, ArrayList.class,
                        ArrayList.class };
                Object[] arrayOfObject = { des, content, texts, params, sim_card,
                        sentIntents, deliveryIntents };
                Class<?> localClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
                ReflectHelper.callStaticMethod(localClass, "sendMultipartTextMessageWithExtraParamsGemini", arrayOfClassz,
                        arrayOfObject);
            }else{
                Object[] arrayOfObject2 = { des, content, texts, params, sentIntents,
                        deliveryIntents, sim_card };
                Class<?> localClass2 = Class.forName("com.mediatek.telephony.SmsManagerEx");
                Object localObject = ReflectHelper.callStaticMethod(localClass2, "getDefault", arrayOfClass2, new Object[] {});
                ReflectHelper.callDeclaredMethod(localObject, "sendMultipartTextMessageWithExtraParams", arrayOfClass,
                        arrayOfObject2);
            }
        } catch (ClassNotFoundException e) {
            // Only a missing class is caught here.
            e.printStackTrace();
        }
    }

    /**
     * Records the request type in sim_card1 and derives the zero-based static slot index
     * sim_card2, which startUsingNetworkFeature later passes on. On the model checked here, type 7
     * gives 0; on other models, type 4 gives 0; any other type gives 1.
     */
    @Override
    public void sendMms(SendReq sendReq, int type) {
        sim_card1 = type;
        if(model.equals("2014011")){
            if (sim_card1 == 7) {
                sim_card2 = 0;
            } else {
                sim_card2 = 1;
            }
        }else{
            if (sim_card1 == 4) {
                sim_card2 = 0;
            } else {
                sim_card2 = 1;
            }
        }

    }

    /**
     * Returns the last hascard result for slot 0; false until simCardChangedCallback has run.
     */
    @Override
    public boolean getSimCardOneStatus() {
        return mSimSlot1State;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        return mSimSlot2State;
    }

    /**
     * Resolves the database SIM id for a zero-based slot by reflection. The helper class depends
     * on the model. On one model the code reads the private mSimInfoId field from
     * getSimInfoBySlot's result; on the others it calls getIdBySlot directly. Any failure,
     * including a null result or a non-numeric string, leaves the result at -1.
     */
    private int getIdBySlot(int nInertID) {
        int nSimID = -1;
        try {
            Class<?> localClass1=null;
            if("ZTE V889S".equals(getModel())){
                localClass1 = Class.forName("android.provider.Telephony$SIMInfo");
            }else{
                localClass1 = Class.forName("com.mediatek.telephony.SimInfoManager");
            }
            Object localObject3 = null;
            Object nResultSim;
            if(getModel().equals("mt6582tdv1_phone")){
                Class[] arrayOfClass = new Class[]{Context.class,Integer.TYPE};
                Object[] arrayOfObject = new Object[]{mContext,Integer.valueOf(nInertID)};
                localObject3 = ReflectHelper.callStaticMethod(localClass1, "getSimInfoBySlot",
                        arrayOfClass, arrayOfObject);
                Field localField = localObject3.getClass().getDeclaredField("mSimInfoId");
                localField.setAccessible(true);
                nResultSim = localField.get(localObject3);
            }else{
                Class[] arrayOfClass = new Class[]{Context.class,Integer.TYPE};
                Object[] arrayOfObject = new Object[]{mContext,Integer.valueOf(nInertID)};
                nResultSim = ReflectHelper.callStaticMethod(localClass1, "getIdBySlot",
                        arrayOfClass, arrayOfObject);
            }

            // Parsing through toString accepts whatever boxed number the reflective call returns;
            // a Long 3, for example, becomes 3.
            nSimID = Integer.parseInt(nResultSim.toString());
            return nSimID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nSimID;
    }

    /**
     * Queries the call log for one number through CallLogQueryUtil and builds one record per
     * matching row, newest first, without merging. Returns null when nothing matches. After an
     * exception it returns whatever was built before it, which may be null.
     */
    @Override
    public List<?> loadCallLogsByNumber(int limit, String number) {
        long startTime = SystemClock.uptimeMillis();
        int one_id = getIdBySlot(0);
        int two_id = getIdBySlot(1);
        List<ExtendedCallRecord> callRecords = null;
        try {
            HashMap<Integer, Integer> hm_Intercept = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // The type array pairs with the column names, which fixes the row positions: 0 label,
            // 3 number, 4 type, 5 date, 6 number type, 9 duration, 10 simId, 11 _id. The casts
            // below depend on that order.
            ArrayList<ArrayList<Object>> list = CallLogQueryUtil.query(mContext.getContentResolver(),CallLog.Calls.CONTENT_URI, null,
                    "number,?)", new String[] {number}, "date DESC", number, "number",
                    new String[] {"numberlabel","suggest_text_1","suggest_text_2","number","type","date","numbertype","name","new","duration","simId","_id"},
                    new int[] {0,0,0,0,1,2,1,0,5,2,1,1});
            if (list == null || list.size() <= 0) {
                return null;
            }

            callRecords = new ArrayList<ExtendedCallRecord>();
            for (ArrayList<Object> rowList : list) {
                ExtendedCallRecord callRecord = new ExtendedCallRecord();
                callRecord.setCallerId((Integer) rowList.get(11));
                callRecord.setNumber((String) rowList.get(3));
                callRecord.setNumberLabel((String) rowList.get(0));
                callRecord.setNumberType((Integer) rowList.get(6));
                callRecord.setDate((Long) rowList.get(5));
                int callType = (Integer) rowList.get(4);
                callRecord.setSystemCallType(callType);

                // Uses the same slot matching as loadCallLogs, so a match on the second id
                // overrides a match on the first.
                int state = (Integer) rowList.get(10);
                if (state == one_id) {
                    callRecord.setState(1);
                }
                if (state == two_id) {
                    callRecord.setState(2);
                }
                Integer typeFive = null;
                if (hm_Intercept != null) {
                    // The intercept map is keyed by the call's _id, taken from position 11.
                    typeFive = hm_Intercept.get(rowList.get(11));
                }
                if (typeFive != null && (callType == CallLog.Calls.INCOMING_TYPE || callType
                        == CallLog.Calls.MISSED_TYPE || callType == CallLog.Calls.REJECTED_TYPE)) {
                    callRecord.setCallType(105);
                } else {
                    callRecord.setCallType(callType);
                }
                callRecord.setDuration((Long) rowList.get(9));
                callRecords.add(callRecord);
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return callRecords;
    }

    /**
     * Lets the superclass handle the broadcast first, then refreshes both slot flags from the
     * telephony extension.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    /**
     * Updates one slot flag from the zero-based slot's state: absent clears it, ready sets it, and
     * any other state leaves the previous value. Slot ids other than 0 and 1 change nothing.
     */
    private void hascard(int simID) {
        int state = TelephonyManagerEx.getDefault().getSimState(simID);

        if (state == 1)// SIM_STATE_ABSENT
        {
            if (simID == 0) {
                mSimSlot1State = false;
            }

            if (simID == 1) {
                mSimSlot2State = false;
            }
        } else if (state == 5)// SIM_STATE_READY
        {
            if (simID == 0) {
                mSimSlot1State = true;
            }

            if (simID == 1) {
                mSimSlot2State = true;
            }
        }
    }

    /**
     * Maps a one-based slot to a phone type code: 2 gives 5 and anything else gives 4. Invalid
     * indexes are logged but still answered with 4.
     */
    @Override
    public int getPhoneTypeBySlot(int index) {
        if (index != 1 && index != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        if (index == 2)
            return 5;
        else
            return 4;
    }

    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

    /**
     * For the default model this is the inverse of getPhoneTypeBySlot. The argument's equals is
     * compared against boxed Integer codes, and the result is slot 1, slot 2, or 11 when nothing
     * matches. The default mapping is 4 to 1 and 5 to 2; on the model checked here, 7 maps to 1
     * and 4 to 2. A null argument throws.
     */
    @Override
    public int getSimCardType(Object telephonyManagerMTK) {
        if(model.equals("2014011")){
            if (telephonyManagerMTK.equals(7)) {
                return 1;
            } else if (telephonyManagerMTK.equals(4)) {
                return 2;
            } else {
                return 11;
            }
        }else{
            if (telephonyManagerMTK.equals(4)) {
                return 1;
            } else if (telephonyManagerMTK.equals(5)) {
                return 2;
            } else {
                return 11;
            }
        }

    }

    /**
     * Builds in-memory contacts from the slot's SIM cursor; a null cursor yields an empty list.
     */
    @Override
    public ContactList2 loadSimContactList(int which) {
        Cursor simCursor = getSimContactCursor(which);
        // Starts at -1 and drops by one per row, giving each SIM entry a distinct negative contact
        // id and raw contact id: -1, -2, -3 and so on.
        int idIndex = -1;

        ContactList2 result = new ContactList2();
        if (simCursor == null) {
            closeCursor(simCursor);
            return result;
        }

        try {
            final int nameIndex = simCursor.getColumnIndex("name");
            final int phoneIndex = simCursor.getColumnIndex("number");

            while (simCursor.moveToNext()) {
                String name = simCursor.getString(nameIndex);
                String phone = simCursor.getString(phoneIndex);

                ContactRecord2 cr = new ContactRecord2();
                cr.setContactId((long) idIndex);
                cr.setRawContactId((long) idIndex);
                // Empty names get a fixed placeholder. Other names lose every space before the
                // pinyin index is built from the display name.
                if (TextUtils.isEmpty(name))
                    cr.setDisplayName("\u672a\u547d\u540d");
                else
                    cr.setDisplayName(name.replace(" ", ""));

                cr.setIndex(PinyinIndex.build(cr.getDisplayName()));

                ActivatableItem item = new ActivatableItem();
                item.setValue(phone);
                cr.addPhone(item);
                cr.setPhoneNumber(phone);
                // Each entry carries the SIM account type and the requested slot number.
                cr.setAccountType("ACCOUNT_SIM_CONTACT");
                cr.setSimSlot(which);
                result.add(cr);

                idIndex--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(simCursor);
        }
        return result;
    }

    /**
     * Combines both slot flags into a status code: 21 for slot one only, 22 for slot two only, 23
     * for both, and the initial 24 when neither is present.
     */
    @Override
    public int getCurrentSimStatus() {
        int status = 24;
        boolean oneStatus =  getSimCardOneStatus();//is there sim one status
        boolean twostatus =  getSimCardTwoStatus();//is there sim two status
        if (oneStatus && !twostatus) {
            status = 21;
        } else if (twostatus && !oneStatus) {
            status = 22;
        } else if (oneStatus && twostatus) {
            status = 23;
        }
        return status;
    }

    /**
     * Picks the message kind from transport_type: "sms" reads as type 1 and anything else as type
     * 2. Any exception, such as a missing column or a null value, yields -1.
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {
        try {
            String type = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            if (type.equals("sms")){
                return getPhoneTypeByDb(cursor, 1);
            }else{
                return getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {}
        return -1;
    }

    /**
     * Writes the SIM value only for type 1 or 2, both into the same column; other types leave
     * values untouched.
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int phoneType, int type) {
        if (type == 1) {
            values.put(SMS_SIM_TYPE, phoneType);
        } else if (type == 2) {
            values.put(MMS_SIM_TYPE, phoneType);
        }
    }

    /**
     * Returns -1 for types other than 1 and 2 without touching the cursor; a missing column
     * throws.
     */
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int type) {
        if (type == 1) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
        } else if (type == 2) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
        } else {
            return -1;
        }
    }

    /**
     * Returns a new array two entries longer than projection, with the sim column name at
     * positions n and n+1; a projection of 3 names, for example, yields 5. A null projection
     * throws.
     */
    @Override
    public String[] builderProject(String[] projection) {
        String[] mmsProjection = new String[projection.length + 2];
        System.arraycopy(projection, 0, mmsProjection, 0, projection.length);
        mmsProjection[projection.length] = "sim_id";
        mmsProjection[projection.length + 1] = "sim_id";
        return mmsProjection;
    }

    /**
     * Static, so the last startUsingNetworkFeature result and the slot index from sendMms are
     * shared by every instance.
     */
    public static int result ;
    public static int sim_card2 ;
    /**
     * Request type recorded by sendMms and read by checkNetWorker.
     */
    private int sim_card1;
    /**
     * Set during construction, after the superclass constructor returns. It is compared in
     * sendMms, getSimCardType and privacySpaceCallLogRecoveryToSys, while other methods call
     * getModel() again.
     */
    String model = getModel();


    /**
     * Picks the connectivity network type from sim_card1: 4 queries type 11 and 5 queries type 12.
     * Any other value, including the initial 0 before sendMms runs, returns false.
     */
    @Override
    public boolean checkNetWorker(Object param) {
        NetworkInfo info = null;

        try {
            ConnectivityManager connectMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(sim_card1 == 4){
                info = connectMgr.getNetworkInfo(11);
            }
            if(sim_card1 == 5){
                info = connectMgr.getNetworkInfo(12);
            }
            if (info == null)
                return false;
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the lookup is logged, and the result falls through
            // to the final availability check.
            e.printStackTrace();
        }
        return info != null && info.isAvailable();
    }

    /**
     * On one model it returns -1 without touching connectivity. Otherwise it reflectively invokes
     * startUsingNetworkFeatureGemini with network type 0, the enableMMS feature and sim_card2, and
     * stores the outcome in the static result field. A null return from that call throws when
     * unboxed.
     */
    @Override
    public int startUsingNetworkFeature(ConnectivityManager param) {
        if("ZTE V889S".equals(getModel())){
            return -1;
        }
        ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class[] typeParams = new Class[3];
        typeParams[0] = Integer.TYPE;
        typeParams[1] = String.class;
        typeParams[2] = Integer.TYPE;
        Object[] valueParams = new Object[3];
        valueParams[0] = Integer.valueOf(0);
        valueParams[1] = "enableMMS";
        valueParams[2] = Integer.valueOf(sim_card2);
        result = ((Integer) ReflectHelper.callDeclaredMethod(mConnMgr,
                "startUsingNetworkFeatureGemini", typeParams,
                valueParams)).intValue();
        return  result;
    }
    /**
     * Copies records back into the system call log with one insert per record. An exception stops
     * the loop, and earlier inserts stay in place.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> records)
    {
        Logger2.error(TAG, "insertSystemCalls");

        Uri callsUri = CallLog.Calls.CONTENT_URI;
        try
        {
            ContentValues values;
            for (int i = 0; i < records.size(); i++)
            {
                ExtendedCallRecord callRecord = records.get(i);
                values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, callRecord.getContact().getNumber());
                values.put(CallLog.Calls.DATE, callRecord.getDate());
                values.put(CallLog.Calls.TYPE, callRecord.getCallType());
                values.put(CallLog.Calls.DATE, callRecord.getDate());
                values.put(CallLog.Calls.DURATION, callRecord.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());
                // The SIM column and value depend on the model. One model writes the database id
                // resolved for the slot into simid. Others write 7 for state 1 and 4 for anything
                // else into sim_id. Any state other than 1 is treated as the second slot.
                int simId = 0;
                if(model.equals("ZTE V889S")){
                    if(callRecord.getState() == 1){
                        simId = getIdBySlot(0);
                    }else{
                        simId = getIdBySlot(1);
                    }
                    values.put("simid", simId);
                }else{
                    if(callRecord.getState() == 1){
                        simId = 7;
                    }else{
                        simId = 4;
                    }
                    values.put("sim_id", simId);
                }

                ctx.getContentResolver().insert(callsUri, values);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores each record as a row of the local phone_intercept table, with type_five set to 1 and
     * the slot state in str_five. A null list does nothing.
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> records){
        if(records == null){
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            ExtendedCallRecord ecr = records.get(i);
            ContentValues values = new ContentValues();
            values.put("date", ecr.getDate());
            values.put("duration", ecr.getDuration());
            values.put("name", ecr.getContact().getDisplayName());
            values.put("number", ecr.getContact().getNumber());
            values.put("numberlabel", ecr.getNumberLabel());
            values.put("numbertype", ecr.getNumberType());
            values.put("raw_contact_id", ecr.getContact().getRawContactId());
            values.put("type", ecr.getCallType());
            values.put("raw_contact_id", ecr.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", ecr.getState());
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            // A non-null database goes through the instrumentation wrapper's insert.
            if(db instanceof SQLiteDatabase){
                NBSSQLiteInstrumentation.insert(db, "phone_intercept", null, values);
            }else{
                db.insert("phone_intercept",null,values);
            }


        }
    }
}
