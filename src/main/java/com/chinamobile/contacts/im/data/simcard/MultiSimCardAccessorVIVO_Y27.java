/*
 * Adapts the shared multi-SIM accessor to a dual-SIM phone whose telephony extensions are reached
 * by reflection: SIM ids come from a hidden SIMInfo class, and slot states, SMS sending and MMS
 * data selection go through multi-SIM manager classes. A SIM-state broadcast reaches
 * simCardChangedCallback, which refreshes two slot flags. Those flags drive getCurrentSimStatus,
 * which picks the SMS sending path and gates placeCallEx. Call-log, message and SIM-contact code
 * convert between the provider's per-SIM id and the app's 1/2 slot numbering by comparing against
 * the id of slot 0. sendMms stores the chosen slot in a field that checkNetWorker later reads, so
 * it must run first for the network check to follow that slot.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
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
import android.provider.CallLog.Calls;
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
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Device-specific accessor. Slot flags and the MMS slot index live in instance fields, so callers
 * must use the same instance that receives SIM-state callbacks and sendMms calls.
 */
@NBSInstrumented
public class MultiSimCardAccessorVIVO_Y27 extends MultiSimCardAccessor {

    /**
     * Standard SIM-state broadcast action, added to the inherited intent filter in the
     * constructor.
     */
    private static final String ACTION_VIVO_Y27_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";

    /**
     * Vendor extension of the SIM-state broadcast, registered alongside the standard one so either
     * broadcast triggers a refresh.
     */
    private static final String ACTION_VIVI_Y27_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

    /**
     * Message-table column that holds the SIM id. It is shared with MMS_SIM_TYPE, so SMS and MMS
     * code read and write one column.
     */
    private static final String SMS_SIM_TYPE = "sim_id";

    /**
     * Same column name as SMS_SIM_TYPE, so the type 1 and type 2 branches below touch the same
     * column.
     */
    private static final String MMS_SIM_TYPE = "sim_id";

    /**
     * Static slot value copied from an incoming SMS's "subscription" extra by setPhoneTypeForSms.
     * It is shared by all instances and keeps its last value when that extra is missing.
     */
    public static int simslot1;

    private static final String LOG_TAG = "MultiSimCardAccessorVIVO_Y27";

    /**
     * Presence flag for the first slot. It starts false and is changed only by hascard(0).
     */
    private boolean mSimSlot1State;

    /**
     * Presence flag for the second slot. It starts false and is changed only by hascard(1).
     */
    private boolean mSimSlot2State;

    /**
     * Last value returned by startUsingNetworkFeature, or -1 when no manager was given.
     */
    private int result;

    /**
     * Zero-based slot index chosen by sendMms. It defaults to 0 and is read by checkNetWorker to
     * pick the network type.
     */
    private int sim_card1;

    private Context mContext;

    /**
     * Adds both SIM-state actions to the inherited filter and points the thread URI at the
     * "simple" thread listing before the filter is reloaded.
     */
    public MultiSimCardAccessorVIVO_Y27(Context context) {
        super(context);
        mContext = context;
        filter.addAction(ACTION_VIVO_Y27_SIM_STATE);
        filter.addAction(ACTION_VIVI_Y27_SIM_STATE_EX);
        mAllthreadConversation = MmsUris.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();

        reloadSimCardFilter();
    }

    /**
     * Reports dual-SIM support unconditionally, so callers treat this device as dual-SIM whatever
     * the telephony service says.
     */
    @Override
    public boolean isDualModePhone() {

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        return true;
    }

    /**
     * sim_type is one-based (1 or 2). A slot whose flag is false is refused with a log entry. For
     * example, sim_type 2 with the second flag true becomes slot index 1 in the extras. Values
     * other than 1 or 2 pass both checks and are sent shifted down by one.
     */
    @Override
    public void placeCallEx(String number, int sim_type) {

        if (TextUtils.isEmpty(number)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        if (sim_type == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE" + ", SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }
        if (sim_type == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE" + ", SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        // The dialer extras expect a zero-based slot, so one-based 1/2 becomes 0/1.
        sim_type = sim_type - 1;

        intent.putExtra("SPECIFIED_SUB", sim_type);
        intent.putExtra("com.android.phone.extra.slot", sim_type);
        intent.putExtra("com.android.phone.force.slot", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A missing call activity is only logged, so the call silently does not happen.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error(LOG_TAG, "No activity found for intent: " + intent);
        }
    }

    /**
     * Resolves the provider's SIM id for a zero-based slot through the hidden Telephony$SIMInfo
     * class. The reflective result is parsed from its string form. When the class cannot be found
     * the method returns -1, which then matches no stored SIM id.
     */
    private int getIdBySlot(int slot) {

        int id = -1;

        try {

            Class<?> class1 = Class.forName("android.provider.Telephony$SIMInfo");
            Object obj = ReflectHelper.callStaticMethod(class1, "getIdBySlot", new Class[] { Context.class, int.class, }, new Object[] { mContext, slot });

            id = Integer.parseInt(obj.toString());

        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();

        }

        return id;
    }


    /**
     * Builds one record per distinct normalized number from the whole call log, read newest first.
     * The first row seen for a number supplies the record's details, and later rows only raise its
     * count. In the same pass it refills the inherited weightMap. A non-negative count stops the
     * scan once that many distinct numbers exist; a negative count scans everything. The result is
     * sorted with the inherited callLogComparator.
     */
    @Override
    @SuppressLint("NewApi")
    public List<?> loadCallLogs(int offset, int count) {

        HashMap<String, CallRecord> map = new HashMap<String, CallRecord>();
        ArrayList<CallRecord> loglist;
        Cursor c = null;

        long startTime = SystemClock.uptimeMillis();

        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // weightMap is rebuilt from scratch on every load, so weights reflect only the rows
        // scanned this time.
        weightMap.clear();

        getModel();
        try {
            c = ctx.getContentResolver().query(Calls.CONTENT_URI, null, null, null, "date DESC");
            int number;
            String mmsContentStr = null;
            String subjectStr = null;
            if (c != null) {
                if (c.moveToFirst()) {

                    c.getColumnNames();
                    int id = c.getColumnIndex(Calls._ID);
                    number = c.getColumnIndex(Calls.NUMBER);
                    int date = c.getColumnIndex(Calls.DATE);
                    int duration = c.getColumnIndex(Calls.DURATION);
                    int type = c.getColumnIndex(Calls.TYPE);
                    int name = c.getColumnIndex(Calls.CACHED_NAME);
                    int numberType = c.getColumnIndex(Calls.CACHED_NUMBER_TYPE);
                    int numberLabel = c.getColumnIndex(Calls.CACHED_NUMBER_LABEL);

                    int isRead = c.getInt(5);
                    int simId = c.getInt(10);

                    // This column exists only where the provider merges messages into the call
                    // log. When it is present, rows carrying message content or a subject are
                    // skipped.
                    int mmsContent = c.getColumnIndex("m_content");
                    ExtendedCallRecord record = null;

                    int num = 0;

                    do {

                        if (mmsContent != -1) {
                            mmsContentStr = c.getString(mmsContent);
                            subjectStr = c.getString(c.getColumnIndex("m_subject"));
                        }
                        // continue in a do-while still evaluates the loop condition, so skipped
                        // rows advance the cursor and are not counted in num.
                        if (mmsContentStr != null || subjectStr != null)
                        {
                            continue;
                        }
                        String callNumber = c.getString(number);
                        String normalizeNumber = CallLogQueryUtil.normalizeNumber(callNumber);
                        int date3 = c.getInt(type);

                        // Because rows arrive date DESC, the stored record holds the newest call
                        // for each number.
                        if (!map.containsKey(normalizeNumber)) {
                            record = new ExtendedCallRecord();
                            record.setSystemCallType(date3);
                            record.setNumber(callNumber);
                            record.setNumberLabel(c.getString(numberLabel));
                            record.setNumberType(c.getInt(numberType));
                            record.setDate(c.getLong(date));
                            record.setDuration(c.getLong(duration));

                            // The row's SIM id is compared with slot 0's id. For example, if slot
                            // 0 has id 3, a row with simid 3 gets state 1 and any other id gets
                            // state 2.
                            int stateSlot = c.getInt(c.getColumnIndex("simid"));

                            int sim_type = getIdBySlot(0);
                            record.setState(stateSlot == sim_type ? 1 : 2);

                            Integer status = null;
                            if (interceptMap != null) {
                                status = interceptMap.get(c.getInt(c.getColumnIndex("_id")));
                            }
                            // A call whose _id appears in the intercept map and whose type is
                            // incoming, missed, rejected or 10 is shown with type 105 instead of
                            // the system type.
                            if (status != null && (date3 == Calls.INCOMING_TYPE || date3 == Calls.MISSED_TYPE || date3 == Calls.REJECTED_TYPE || date3 == 10)) {

                                record.setCallType(105);

                            } else
                            {
                                record.setCallType(date3);
                            }

                            map.put(normalizeNumber, record);
                            // num counts distinct numbers only, which is what the count limit
                            // applies to.
                            num++;
                        } else
                        {
                            map.get(normalizeNumber).setCount();

                        }
                        // Weights are keyed by the raw number, not the normalized one. Incoming,
                        // missed and other calls add 1 and outgoing calls add 2. For example, rows
                        // outgoing, incoming, outgoing for one number give weights 2, 3 and then
                        // 5.
                        if (callNumber != null) {

                            if (!weightMap.containsKey(callNumber)) {
                                switch (date3) {
                                    case Calls.INCOMING_TYPE:
                                    case Calls.MISSED_TYPE:
                                        weightMap.put(callNumber, 1);
                                        break;
                                    case Calls.OUTGOING_TYPE:
                                        weightMap.put(callNumber, 2);
                                        break;
                                    default:
                                        weightMap.put(callNumber, 1);
                                        break;
                                }
                            } else
                            {
                                int w = 0;
                                if ((weightMap != null) && !(weightMap.get(callNumber) == null)) {
                                    w = (int) weightMap.get(callNumber);
                                }
                                switch (date3) {
                                    case Calls.INCOMING_TYPE:
                                    case Calls.MISSED_TYPE:
                                        weightMap.put(callNumber, ++w);
                                        break;
                                    case Calls.OUTGOING_TYPE:
                                        weightMap.put(callNumber, w + 2);
                                        break;
                                    default:
                                        weightMap.put(callNumber, ++w);
                                        break;
                                }
                            }
                        }

                    } while (!(count >= 0 && num >= count) && c.moveToNext());

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally
        {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        // Records are copied out of the map and then sorted, because the map's iteration order is
        // not meaningful.
        loglist = new ArrayList<CallRecord>(map.values());
        map.clear();
        Collections.sort(loglist, callLogComparator);

        long dur = SystemClock.uptimeMillis() - startTime;
        Logger2.error(null, "loadCalls:size=" + loglist.size() + ",durationMillis:" + dur + "/ms");

        return loglist;
    }

    /**
     * Returns null, so callers get no full call-log list from this device.
     */
    @Override
    public List<?> loadCallLogsAll() {

        return null;
    }

    @Override
    public void destroy() {

    }

    /**
     * Slot 2 reads the second SIM's ADN table and every other value reads the first. The caller
     * owns the returned cursor, which may be null.
     */
    @Override
    protected Cursor getSimContactCursor(int sim_type) {

        Uri uri = Uri.parse("content://icc/adn");
        if (sim_type == 2)
        {
            uri = Uri.parse("content://iccmsim/adn_sub2");
        } else
        {
            uri = Uri.parse("content://iccmsim/adn");
        }

        Cursor contactCursor = ctx.getContentResolver().query(uri, null, null, null, null);

        return contactCursor;
    }

    /**
     * Copies each ADN row of the chosen SIM into the system contacts through the inherited
     * actuallyImportOneSimContact. Each row is wrapped in its own try, so one bad row does not
     * stop the others.
     */
    @Override
    public void importSimContacts(int sim_type) {
        Logger2.info("jjw", "importSimContacts");
        Uri uri = Uri.parse("content://icc/adn");
        getModel();
        if (sim_type == 2)

        {
            uri = Uri.parse("content://iccmsim/adn_sub2");
        } else
        {
            uri = Uri.parse("content://iccmsim/adn");
        }
        Cursor contactCursor = ctx.getContentResolver().query(uri, null, null, null, null);
        List<ContentValues> operations = new ArrayList<ContentValues>();
        if (contactCursor != null) {
            if (contactCursor.moveToFirst()) {
                int iIdIdx = contactCursor.getColumnIndex("_id");
                int iNameIdx = contactCursor.getColumnIndex("name");
                int iNumberIdx = contactCursor.getColumnIndex("number");

                do {
                    String id = null;
                    String name = null;
                    String phone = null;
                    try {
                        id = contactCursor.getString(iIdIdx);
                        name = contactCursor.getString(iNameIdx);
                        phone = contactCursor.getString(iNumberIdx);
                        actuallyImportOneSimContact(ctx.getContentResolver(), name, phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (contactCursor.moveToNext());
            }
            // Closed only when the query returned a cursor; a null cursor means nothing was
            // imported.
            closeCursor(contactCursor);
        }
    }

    /**
     * simId is a provider SIM id, mapped to slot 0 when it equals slot 0's id and to slot 1
     * otherwise. Only status 23, which getCurrentSimStatus returns when both flags are true,
     * routes through the multi-SIM manager with that slot. Otherwise the default SmsManager sends
     * on its default SIM and simId is ignored.
     */
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> divideMessages, String text, ArrayList<PendingIntent> sentIntents,
                        ArrayList<PendingIntent> deliveryIntents, int simId) {

        int simSlot = (simId == getIdBySlot(0)) ? 0 : 1;

        if (getCurrentSimStatus() == 23) {
            try {
                Class<?> msmsManager = Class.forName("android.telephony.MSimSmsManager");
                // The argument types and the parameter array must stay in the same order for the
                // reflective lookup and call to match.
                Class<?>[] arg = new Class[] { String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class };
                Object[] param = new Object[] { destinationAddress, text, divideMessages, sentIntents, deliveryIntents, simSlot };
                Object obj = ReflectHelper.callStaticMethod(msmsManager, "getDefault", new Class[0], new Object[0]);

                ReflectHelper.callDeclaredMethod(obj, "sendMultipartTextMessage", arg, param);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else
        {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendMultipartTextMessage(destinationAddress, text, divideMessages, sentIntents, deliveryIntents);
        }

    }

    /**
     * simCard 0 is kept as slot 0. Any other value is treated as a SIM id and becomes 0 when it
     * equals slot 0's id, else 1. The slot becomes the preferred data subscription so the MMS data
     * connection uses that SIM.
     */
    @Override
    public void sendMms(SendReq sendReq, int simCard) {

        sim_card1 = simCard;
        if (sim_card1 != 0) {

            int sim_type = getIdBySlot(0);
            sim_card1 = sim_card1 == sim_type ? 0 : 1;
        }
        try {
            Class<?> mMsimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
            Object obj = ReflectHelper.callStaticMethod(mMsimTelephonyManager, "getDefault", null, null);
            ReflectHelper.callDeclaredMethod(obj, "setPreferredDataSubscription", new Class<?>[] { int.class }, new Object[] { sim_card1 });

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the "enableMMS" feature through the inherited helper. The stored result is -1 when
     * no manager is given.
     */
    @Override
    public int startUsingNetworkFeature(ConnectivityManager manager) {

        getCurrentSimStatus();
        Logger2.info("aaaaaa", sim_card1 + "");

        result = -1;
        if (manager != null) {
            result = ConnectivityManagerStartUsingNetworkFeature(manager, 0, "enableMMS");
        }

        return result;
    }

    /**
     * Reflects the last SIM-state refresh, not a live query.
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
     * Looks up call-log rows for the query number and returns one record per row, not grouped. The
     * value-type array must stay parallel to the column array. Here index 0 is the label, 3 the
     * number, 4 the type, 5 the date, 6 the number type, 9 the duration, 10 the SIM id and 11 the
     * _id. Returns null when nothing matches or on any exception.
     */
    @Override
    public List<?> loadCallLogsByNumber(int type, String query) {

        long startTime = SystemClock.uptimeMillis();
        ArrayList<Object> value = null;
        try {
            HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();

            ArrayList<ArrayList<Object>> book = CallLogQueryUtil.query(mContext.getContentResolver(), Calls.CONTENT_URI, null, "number,?)", new String[] { query },
                    "date DESC", query, "number",
                    // Querying
                    new String[] { Calls.CACHED_NUMBER_LABEL, "suggest_text_1", "suggest_text_2", Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NAME, Calls.NEW,
                            Calls.DURATION, "simid", "_id" },

                    // value type of each column
                    new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 });

            if (book == null || book.size() <= 0) {
                value = null;

            } else
            {
                ExtendedCallRecord record;
                value = new ArrayList<Object>();

                for (ArrayList<Object> object : book) {
                    record = new ExtendedCallRecord();
                    record.setCallerId((Integer) object.get(11));

                    record.setNumber((String) object.get(3));
                    record.setNumberLabel((String) object.get(0));
                    record.setNumberType((Integer) object.get(6));

                    record.setDate((Long) object.get(5));

                    int systemCallType = (Integer) object.get(4);

                    record.setSystemCallType(systemCallType);

                    int stateSlot = (Integer) object.get(10);

                    int sim_type = getIdBySlot(0);

                    // Same slot rule as loadCallLogs: the SIM id of slot 0 means state 1, any
                    // other id means state 2.
                    record.setState(stateSlot == sim_type ? 1 : 2);

                    Integer status = null;
                    if (interceptMap != null) {
                        status = interceptMap.get(object.get(11));
                    }
                    // Intercepted inbound calls get type 105, matching loadCallLogs, so both lists
                    // classify calls the same way.
                    if (status != null && (systemCallType == Calls.INCOMING_TYPE || systemCallType == Calls.MISSED_TYPE || systemCallType == Calls.REJECTED_TYPE || systemCallType == 10)) {
                        record.setCallType(105);

                    } else
                    {
                        record.setCallType(systemCallType);
                    }

                    record.setDuration((Long) object.get(9));
                    value.add(record);
                }

            }

        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }

        return value;
    }

    /**
     * After the inherited handling, both slots are re-read so the flags match the new SIM state.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {

        super.simCardChangedCallback(intent);

        hascard(0);
        hascard(1);

    }

    /**
     * Reads one zero-based slot's state through the multi-SIM telephony manager. Only ABSENT and
     * READY change a flag; any other state, such as a locked SIM, leaves the previous flag. If the
     * class is missing, status stays 0 (SIM_STATE_UNKNOWN) and nothing changes.
     */
    private void hascard(int phoneId) {

        Class<?> mMsimTelephonyManager;
        Object obj;
        int status = 0;

        try {

            mMsimTelephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
            obj = ReflectHelper.callStaticMethod(mMsimTelephonyManager, "getDefault", new Class<?>[0], new Object[0]);
            status = (Integer) ReflectHelper.callDeclaredMethod(obj, "getSimState", new Class<?>[] { int.class }, new Object[] { phoneId });

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (status == TelephonyManager.SIM_STATE_ABSENT) {
            if (phoneId == 0) {
                mSimSlot1State = false;
            }
            if (phoneId == 1) {
                mSimSlot2State = false;
            }
        } else if (status == TelephonyManager.SIM_STATE_READY) {
            if (phoneId == 0) {
                mSimSlot1State = true;
            }
            if (phoneId == 1) {
                mSimSlot2State = true;
            }
        }
    }

    /**
     * Maps a one-based slot to its provider SIM id. Slot 1 gives slot 0's id, and every other
     * value, including invalid ones that are only logged, gives slot 1's id.
     */
    @Override
    public int getPhoneTypeBySlot(int slot) {

        int sim_type = -1;
        if (slot != 1 && slot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }

        if (slot == 1) {
            sim_type = getIdBySlot(0);

        } else {
            sim_type = getIdBySlot(1);

        }

        return sim_type;
    }

    /**
     * The inverse of getPhoneTypeBySlot: a SIM id equal to slot 0's id gives 1, equal to slot 1's
     * id gives 2, and anything else gives 11. equals compares against a boxed Integer, so object
     * must be a non-null Integer to match.
     */
    @Override
    public int getSimCardType(Object object) {

        int sim_card_type = -1;

        if (object.equals(getIdBySlot(0))) {
            sim_card_type = 1;
        } else if (object.equals(getIdBySlot(1))) {
            sim_card_type = 2;
        } else
        {
            sim_card_type = 11;
        }

        return sim_card_type;
    }

    /**
     * A "sms" transport reads the SMS column and any other transport reads the MMS column. A
     * missing column or any other error yields -1.
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {

        try {
            String tableName = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            if (tableName.equals("sms")) {
                return getPhoneTypeByDb(cursor, 1);
            } else
            {
                return getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * Builds in-memory contacts from the chosen SIM without touching the system contacts. Ids are
     * synthetic negatives: slot 1 counts down from -1001 and other slots from -1, so they cannot
     * clash with each other early on or with real contact ids.
     */
    @Override
    public ContactList2 loadSimContactList(int sim_type) {

        int id;
        ContactList2 list = new ContactList2();
        Cursor contactCursor = getSimContactCursor(sim_type);
        if (contactCursor != null) {
            try {
                id = -1;
                if (sim_type == 1) {
                    id = -1001;
                }

                int iNameIdx = contactCursor.getColumnIndex("name");
                int iNumberIdx = contactCursor.getColumnIndex("number");

                // A fresh cursor sits before the first row, so moveToNext visits every row.
                while (contactCursor.moveToNext()) {

                    String name = contactCursor.getString(iNameIdx);
                    String phone = contactCursor.getString(iNumberIdx);

                    ContactRecord2 record = new ContactRecord2();
                    record.setContactId(id);
                    record.setRawContactId(id);

                    if (TextUtils.isEmpty(name)) {
                        // Rows without a name get a fixed placeholder so the display name and
                        // pinyin index are never empty.
                        record.setDisplayName("未命名");
                    } else
                    {
                        // Spaces are removed before indexing, so the pinyin index is built from
                        // the compacted name.
                        name = name.replace(" ", "");
                        record.setDisplayName(name);
                    }

                    record.setIndex(PinyinIndex.build(record.getDisplayName()));

                    ActivatableItem item = new ActivatableItem();
                    item.setValue(phone);
                    record.addPhone(item);
                    record.setPhoneNumber(phone);

                    record.setAccountType("ACCOUNT_SIM_CONTACT");
                    record.setSimSlot(sim_type);

                    list.add(record);
                    // After each contact the id drops by one. For example, slot 1 yields -1001,
                    // -1002, -1003.
                    id--;

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally
            {
                closeCursor(contactCursor);
            }

        }

        closeCursor(contactCursor);

        return list;
    }

    /**
     * Accepts null and swallows close errors, so it can be called on any cursor state.
     */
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
     * Encodes the two slot flags as 21 (first only), 22 (second only), 23 (both) or 24 (neither).
     * sendSms relies on 23.
     */
    @Override
    public int getCurrentSimStatus() {

        int mCurrentSimStatus;

        if (getSimCardOneStatus() && !getSimCardTwoStatus()) {
            mCurrentSimStatus = 21;
        } else if (getSimCardTwoStatus() && !getSimCardOneStatus()) {
            mCurrentSimStatus = 22;
        } else if (getSimCardOneStatus() && getSimCardTwoStatus()) {
            mCurrentSimStatus = 23;
        } else
        {
            mCurrentSimStatus = 24;
        }

        return mCurrentSimStatus;
    }

    /**
     * Writes the SIM id into the message row for type 1 (SMS) or 2 (MMS); any other type leaves
     * values untouched.
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int sim_id, int type) {

        if (type == 1) {
            values.put(SMS_SIM_TYPE, sim_id);

        } else if (type == 2) {
            values.put(MMS_SIM_TYPE, sim_id);

        }

    }

    /**
     * Reads the SIM id column for type 1 or 2 and returns -1 for other types.
     * getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks the column.
     */
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int type) {

        if (type == 1) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
        } else if (type == 2) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
        }

        return -1;
    }

    /**
     * Appends the SIM id column names to a copy of the projection, leaving the caller's array
     * unchanged. Since both constants are equal, {"_id","body"} becomes
     * {"_id","body","sim_id","sim_id"}.
     */
    @Override
    public String[] builderProject(String[] projection) {

        String[] PHONE_ID_PROJECTION = new String[projection.length + 2];
        System.arraycopy(projection, 0, PHONE_ID_PROJECTION, 0, projection.length);
        PHONE_ID_PROJECTION[projection.length] = SMS_SIM_TYPE;
        PHONE_ID_PROJECTION[projection.length + 1] = MMS_SIM_TYPE;
        return PHONE_ID_PROJECTION;
    }

    /**
     * Checks availability of a network type picked from the slot stored by sendMms: 0 selects type
     * 11 and 1 selects type 12. Any other slot, or a missing NetworkInfo, reports false.
     */
    @Override
    public boolean checkNetWorker(Object arg0) {

        boolean isConnected = false;

        ConnectivityManager conMan = null;
        NetworkInfo netInfo = null;

        try {
            conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (sim_card1 == 0) {
                netInfo = conMan.getNetworkInfo(11);
            }
            if (sim_card1 == 1) {
                netInfo = conMan.getNetworkInfo(12);
            }

            if (netInfo == null) {
                return isConnected;
            }

            isConnected = netInfo.isAvailable();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return isConnected;
    }

    /**
     * Writes each privacy-space record back into the system call log. State 1 maps back to slot
     * 0's SIM id and any other state to slot 1's, the reverse of the mapping in loadCallLogs. The
     * loop sits inside one try, so a failure on any record skips all later ones.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callRecords) {

        Logger2.error(TAG, "insertSystemCalls");

        Uri uri = Calls.CONTENT_URI;
        ContentValues values;

        try {
            for (int i = 0; i < callRecords.size(); i++) {
                ExtendedCallRecord callRecord = callRecords.get(i);
                values = new ContentValues();

                values.put(Calls.NUMBER, callRecord.getContact().getNumber());
                values.put(Calls.DATE, callRecord.getDate());
                values.put(Calls.TYPE, callRecord.getCallType());
                values.put(Calls.DATE, callRecord.getDate());
                values.put(Calls.DURATION, callRecord.getDuration());
                values.put(Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
                values.put(Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
                values.put(Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());
                values.put("simid", callRecord.getState() == 1 ? getIdBySlot(0) : getIdBySlot(1));

                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the slot from the SMS intent's "subscription" extra, stores it in the inherited
     * simslot, and writes that slot's SIM id into the message values. If the extra is absent, the
     * previous simslot value is used.
     */
    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage message, ContentValues values) {

        Bundle bundle = intent.getExtras();
        Set<String> set = bundle.keySet();

        for (String string : set) {
            if (string.equals("subscription")) {
                simslot = (Integer) bundle.get(string);
                break;
            }
        }

        values.put(SMS_SIM_TYPE, getIdBySlot(simslot));

    }

    /**
     * Stores each record in the app's own phone_intercept table rather than the system log.
     * type_five is set to 1 and str_five holds the record's slot state. A null list is ignored.
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callRecords) {

        if (callRecords == null)
            return;

        for (int i = 0; i < callRecords.size(); i++) {
            ExtendedCallRecord callRecord = callRecords.get(i);

            ContentValues values = new ContentValues();
            values.put(Calls.DATE, callRecord.getDate());
            values.put(Calls.DURATION, callRecord.getDuration());
            values.put(Calls.CACHED_NAME, callRecord.getContact().getDisplayName());
            values.put(Calls.NUMBER, callRecord.getContact().getNumber());
            values.put(Calls.CACHED_NUMBER_LABEL, callRecord.getNumberLabel());
            values.put(Calls.CACHED_NUMBER_TYPE, callRecord.getNumberType());
            values.put("raw_contact_id", callRecord.getContact().getRawContactId());
            values.put(Calls.TYPE, callRecord.getCallType());
            values.put("raw_contact_id", callRecord.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", callRecord.getState());

            // The database is fetched for each record, and the insert goes through the
            // instrumentation wrapper when an instance is returned.
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if (db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
            } else
            {
                db.insert("phone_intercept", null, values);
            }

        }
    }

    /**
     * Stores the incoming SMS's "subscription" slot in the static simslot1 without writing
     * anything. It keeps the earlier value when the extra is missing.
     */
    @Override
    public void setPhoneTypeForSms(Intent intent, SmsMessage message) {

        Bundle bundle = intent.getExtras();
        Set<String> set = bundle.keySet();

        for (String string : set) {
            if (string.equals("subscription")) {
                simslot1 = (Integer) bundle.get(string);
                break;
            }

        }
    }

}
