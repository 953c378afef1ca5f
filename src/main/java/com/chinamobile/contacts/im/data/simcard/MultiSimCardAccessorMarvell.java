/*
 * Adapts the shared multi-SIM accessor to a phone that reports card presence through reflected
 * static methods and tags call-log, SMS and MMS rows with a sim_id column. simCardChangedCallback
 * refreshes two cached presence flags. getCurrentSimStatus turns those flags into a status code,
 * and sendSms, startUsingNetworkFeature and stopUsingNetworkFeature use that code to choose
 * between reflected card-specific system calls and the plain platform calls. Call logs are read
 * from the system provider and grouped by normalized number with per-number weights, and SIM
 * contacts are read from icc content URIs. The field sim_card1 holds the zero-based card for MMS
 * work: sendMms and updateMms set it, and getPendingMessages and the network feature start and
 * stop methods read it.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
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
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.PhoneConstants;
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

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dual SIM accessor for Marvell based phones; SIM presence is read through the platform's Dsds class.
 */
@NBSInstrumented
public class MultiSimCardAccessorMarvell extends MultiSimCardAccessor {

    /**
     * Context given to the constructor, used for system services, starting activities and most
     * content resolver calls. Some methods use the inherited ctx instead.
     */
    private Context mContext;
    /**
     * Tag for the error messages logged by placeCallEx and getPhoneTypeBySlot.
     */
    private static final String LOG_TAG = "MultiSimCardAccessorLenovo_A750";
    /**
     * Both action constants hold the same string, so the two addAction calls in the constructor
     * name a single SIM-state action.
     */
    private static final String ACTION_LENOVO_A750_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A750_SIM_STATE_EX = "android.intent.action.SIM_STATE_CHANGED";
    /**
     * Column name used for the card in system call-log rows. SMS_SIM_TYPE holds the same name and
     * is used for message rows.
     */
    private static final String LENOVO_A750_SMS_SIM_TYPE = "sim_id";
    private static final String SMS_SIM_TYPE = "sim_id";

    /**
     * The SIM-state actions are added to the inherited filter before reloadSimCardFilter runs. The
     * conversation URI gets the query parameter simple=true.
     */
    public MultiSimCardAccessorMarvell(Context context) {
        super(context);
        mContext = context;
        filter.addAction(ACTION_LENOVO_A750_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A750_SIM_STATE_EX);
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
        model = getModel();
    }
    
    /**
     * Returns true in every case; the telephony service lookup does not affect the result.
     */
    @Override
    public boolean isDualModePhone() {
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(
                Context.TELEPHONY_SERVICE);
        
        return true;
    }
    
    /**
     * simType is one-based (1 or 2). An empty number, or a slot whose cached presence flag is
     * false, is logged and no call is placed. Any simType other than 1 skips the slot-one check
     * and is dialed with index 1. Example: simType 2 with card two present sends phone_id 1.
     */
    @Override
    public void placeCallEx(String num, int simType) {
        if (TextUtils.isEmpty(num)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (simType == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " 
                    + getSimCardOneStatus());
            return;
        }
        if (simType == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                    + getSimCardTwoStatus());
            return;
        }
        // the dialer expects a zero-based slot index
        int iSimSlotType;
        if (simType == 1)
            iSimSlotType = 0;
        else
            iSimSlotType = 1;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", num, null));
        // A new-task flag is required by the platform when an activity is started from a context
        // that may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phone_id", iSimSlotType);
        intent.putExtra("NOT_NEED_SIMCARD_SELECTION", true);
        mContext.startActivity(intent);
    }
 
    /**
     * Reads every system call-log row newest first and builds one ExtendedCallRecord per
     * normalized number. It refills the inherited weightMap with a score per raw number, then
     * sorts the records. weightMap is cleared first, so after the call it reflects only this load.
     */
    @Override
    public List<?> loadCallLogs(int startIndex, int maxCount) {
    	long startTime = SystemClock.uptimeMillis();
        // Maps call-log _ID values to intercept entries. Only whether an _ID is present matters
        // below, not the mapped value.
        HashMap<Integer, Integer> callMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        int count = 0;
        weightMap.clear();
        getModel();
        Map<String, CallRecord> recordsMap = new HashMap<String, CallRecord>();
        Cursor cursor = null;
    	try {
    		String selection = null;
    		String[] selectArgs = null;
            // No selection is passed, so every row in the provider is read. Because of the "date
            // DESC" order, the first row met for a number is its newest call.
            cursor = ctx.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI, null, selection, selectArgs, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String[] cols = cursor.getColumnNames();
                int indexId = cursor.getColumnIndex(Calls._ID);
                int indexNumber = cursor.getColumnIndex(Calls.NUMBER);
                int indexDate = cursor.getColumnIndex(Calls.DATE);
                int indexDuration = cursor.getColumnIndex(Calls.DURATION);
                int indexType = cursor.getColumnIndex(Calls.TYPE);
                int indexName = cursor.getColumnIndex(Calls.CACHED_NAME);
                int indexNumberType = cursor.getColumnIndex(Calls.CACHED_NUMBER_TYPE);
                int indexNumberLabel = cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL);
                // Reads the value in column 5 of the first row, not a column index, and it is
                // never used afterwards.
                int indexSimType = cursor.getInt(5);
                int indexNew = cursor.getInt(10);
                // getColumnIndex gives -1 when the provider has no m_content column. Then both
                // message strings stay null and every row is treated as a call.
                int indexIsMms = cursor.getColumnIndex("m_content");
                String mmsString = null;
                String subjectString = null;
                boolean isMms = false;
                do {
                    String normalSubString = null;
                    String number;
                    // Once a row has m_content or m_subject, mmsString and subjectString keep
                    // their values into later rows. They are only overwritten, never reset, and
                    // are only read when the column exists.
                    if (indexIsMms != -1) {
                        mmsString = cursor.getString(indexIsMms);
                        subjectString = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }

                    /*
                     * 如果通过短信附加字段判断是彩信就直接过滤
                     */
                    isMms = mmsString != null || subjectString != null;
                    if (isMms == false) {
                        number = cursor.getString(indexNumber);
                        // The grouping key is the normalized number, while the raw number is
                        // stored on the record and used as the weightMap key.
                        normalSubString = CallLogQueryUtil.normalizeNumber(number);

                        int type = cursor.getInt(indexType);
                        // Calls are grouped by normalized number. The cursor is sorted newest
                        // first, so the first row seen for a number supplies the record's date,
                        // type and SIM, and every later row only raises its count.
                        if (!recordsMap.containsKey(normalSubString)) {
                            ExtendedCallRecord callrecord = new ExtendedCallRecord();
                            callrecord.setSystemCallType(type);
                            callrecord.setNumber(number);
                            callrecord.setNumberLabel(cursor.getString(indexNumberLabel));
                            callrecord.setNumberType(cursor.getInt(indexNumberType));
                            callrecord.setDate(cursor.getLong(indexDate));
                            callrecord.setDuration(cursor.getLong(indexDuration));
                            // The row's sim_id of 0 maps to state 1 and any other value maps to
                            // state 2. privacySpaceCallLogRecoveryToSys writes this mapping back
                            // the other way.
                            callrecord.setState(cursor.getInt(cursor.getColumnIndex(LENOVO_A750_SMS_SIM_TYPE)) == 0 ? 1 : 2);

                            Integer blockType = null;

                            if (callMap != null) {
                                // The intercept lookup uses the row's _ID as an Integer, matching
                                // callMap's Integer keys.
                                blockType = callMap.get(cursor.getInt(cursor.getColumnIndex(Calls._ID)));
                            }
                            // A call that appears in the intercept map and arrived as incoming,
                            // missed, rejected or type 10 is shown as call type 105. An
                            // intercepted outgoing call keeps its system type.
                            if (blockType != null) {
                                if (type == Calls.INCOMING_TYPE || type == Calls.MISSED_TYPE
                                        || type == Calls.REJECTED_TYPE || type == 10) {
                                    callrecord.setCallType(105);
                                } else {
                                    callrecord.setCallType(type);
                                }
                            } else {
                                callrecord.setCallType(type);
                            }
                            recordsMap.put(normalSubString, callrecord);
                            // The count grows only when a new distinct number is added. So
                            // maxCount limits how many distinct numbers are returned, not how many
                            // rows are read.
                            count++;
                        } else {
                            // Later rows for the same key only call setCount on the existing
                            // record. Its date, type, SIM state and call type stay those of the
                            // newest row.
                            recordsMap.get(normalSubString).setCount();
                        }
                        // The weight is the sum over every row for the raw, not normalized,
                        // number. Outgoing adds 2 and every other type adds 1, so two outgoing
                        // calls and one missed call give 5.
                        if (null != number) {
                            if (!weightMap.containsKey(number)) {
                                switch (type) {
                                    case Calls.MISSED_TYPE: {
                                        weightMap.put(number, 1);
                                        break;
                                    }
                                    case Calls.OUTGOING_TYPE: {
                                        weightMap.put(number, 2);
                                        break;
                                    }
                                    case Calls.INCOMING_TYPE: {
                                        weightMap.put(number, 1);
                                        break;
                                    }
                                    default: {
                                        weightMap.put(number, 1);
                                        break;
                                    }
                                }
                            } else {
                                Integer weight = 0;
                                if (weightMap != null) {
                                    weight = weightMap.get(number);
                                    if (weight == null)
                                        weight = 0;
                                }
                                switch (type) {
                                    case Calls.MISSED_TYPE: {
                                        weightMap.put(number, weight + 1);
                                        break;
                                    }
                                    case Calls.OUTGOING_TYPE: {
                                        weightMap.put(number, weight + 2);
                                        break;
                                    }
                                    case Calls.INCOMING_TYPE: {
                                        weightMap.put(number, weight + 1);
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
                    // A negative maxCount means no limit. Because the check runs after the current
                    // row, maxCount 0 still returns one record.
                    if ((maxCount >= 0) &&
                            (count >= maxCount)) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    	
    	// Any exception while reading leaves a partial map. Whatever was collected before the
    	// failure is still sorted and returned.
    	List<CallRecord> callList = new ArrayList(recordsMap.values());
        // The map is emptied after its values are copied into the list, so the returned list alone
        // holds the records.
        recordsMap.clear();
        // HashMap values come out in no set order, so the returned order depends only on
        // callLogComparator.
        Collections.sort(callList, callLogComparator);
        long endTime = SystemClock.uptimeMillis();
        long resultTime = endTime - startTime;
        // Logs the record count and elapsed uptime at error level with no tag.
        Logger2.error(null, "loadCalls:size=" + callList.size() +",durationMillis:" + resultTime +"/ms");
        
        return callList;
    }

    /**
     * Slot 2 reads the icc2 ADN table. Slot 1 and any other value read the icc table. Example:
     * simId 0 reads the first card's contacts.
     */
    @Override
    protected Cursor getSimContactCursor(int simId) {
        Uri simUri;
        switch (simId) {
            case 2:
                simUri = Uri.parse("content://icc2/adn");
                break;

            case 1:
                simUri = Uri.parse("content://icc/adn");
                break;
            default:
                simUri = Uri.parse("content://icc/adn");
                break;
        }
        return ctx.getContentResolver().query(simUri, null, null, null, null);
    }

    /**
     * Imports each SIM row through actuallyImportOneSimContact, using only the name and number. An
     * exception on one row is printed and the loop moves on to the next row.
     */
    @Override
    public void importSimContacts(int simSlot) {
        Cursor c = getSimContactCursor(simSlot);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        if (c != null && c.moveToFirst()) {
            final int idIndex = c.getColumnIndex(BaseColumns._ID);
            final int nameIndex = c.getColumnIndex("name");
            final int phoneNumerIndex = c.getColumnIndex("number");
            do {
                try {
                    String id = c.getString(idIndex);
                    String name = c.getString(nameIndex);
                    String phoneNumber = c.getString(phoneNumerIndex);
                    actuallyImportOneSimContact(ctx.getContentResolver(),
                            name, phoneNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }                
            } while (c.moveToNext());
            // The cursor is closed only on this path, after the last row has been read.
            closeCursor(c);
        }
    }

    @Override
    public void sendSms(String destinationAddress, ArrayList<String> parts,
            String scAddress, java.util.ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int subId) {
        // Status 23 means both slots hold a card. Only then is the hidden subId-taking overload
        // called through reflection, so the message goes out on a chosen card.
        if (getCurrentSimStatus() == 23) {
            try {
                // getDefault is also called through reflection so that the hidden overload can be
                // invoked on the returned instance.
                Class smsmanager = Class.forName("android.telephony.SmsManager");
                Class[] cArg = new Class[6];
                cArg[0] = int.class;
                cArg[1] = String.class;
                cArg[2] = String.class;
                // The parameter types must exactly match the hidden signature (int, String,
                // String, ArrayList, ArrayList, ArrayList). The order of params has to follow
                // them.
                cArg[3] = ArrayList.class;
                cArg[4] = ArrayList.class;
                cArg[5] = ArrayList.class;
                Object[] params = {subId, destinationAddress, scAddress, parts,
                        sentIntents, deliveryIntents};
                Object object = (Object) ReflectHelper.callStaticMethod(smsmanager,
                        "getDefault", new Class[]{}, new Object[]{});
                ReflectHelper.callDeclaredMethod(object,"sendMultipartTextMessage",cArg, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // With one card or none, the public overload is used and subId does not affect the
            // send.
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress,
                    parts, sentIntents, deliveryIntents);
        }
    }

    /**
     * Static, so the last start result is shared by every instance. A failed lock leaves it at its
     * earlier value.
     */
    public static Integer result;
    /**
     * Static outcome of the latest lockFeatureNwSimId call, read right after it is set.
     */
    public static boolean lockRet;
    /**
     * Zero-based card for the current MMS. getPendingMessages selects a card only for 0 or 1, and
     * the network feature lock passes it as the card id.
     */
    private int sim_card1;
    public static int sim_card2;

    /**
     * Sends nothing here. It only records simSlot in sim_card1 for the later network and
     * pending-message calls, and the status it computes is not used.
     */
    @Override
    public void sendMms(SendReq req, int simSlot) {
        getCurrentSimStatus();
        sim_card1 = simSlot;
    }

    /**
     * Returns the flag cached by hascard(0). It is false until a reflected read succeeds.
     */
    @Override
    public boolean getSimCardOneStatus() {
        return mSimSlot1State;
    }

    /**
     * Returns the flag cached by hascard(1). It is false until a reflected read succeeds.
     */
    @Override
    public boolean getSimCardTwoStatus() {
        return mSimSlot2State;
    }

    /**
     * Returns every call-log row that CallLogQueryUtil matches for number, as ungrouped records
     * without weights. The result is null when nothing matches or when the query throws before the
     * list is created.
     */
    @Override
    public List<?> loadCallLogsByNumber(int type, String number) {
        long startTime = SystemClock.uptimeMillis();
        ArrayList<CallRecord> list = null;
        model = getModel();
        try {
            HashMap<Integer, Integer> callMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // Each result row is a list of values in the same order as the column names. The codes
            // line up with the casts below: 0 for String columns, 1 for Integer and 2 for Long.
            ArrayList<ArrayList<Object>> listAll = CallLogQueryUtil.query
                    (mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null,
                            "number,?)", new String[]{number}, "date DESC",
                            number, "number", new String[]{Calls.CACHED_NUMBER_LABEL, "suggest_text_1",
                                    "suggest_text_2", Calls.NUMBER, Calls.TYPE,
                                    Calls.DATE, Calls.CACHED_NUMBER_TYPE,
                                    Calls.CACHED_NAME, "new", Calls.DURATION
                                    , LENOVO_A750_SMS_SIM_TYPE, BaseColumns._ID},
                            new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
            if (null != listAll && listAll.size() > 0) {
                list = new ArrayList<CallRecord>();
                for (ArrayList<Object> arrayList : listAll) {
                    ExtendedCallRecord callrecord = new ExtendedCallRecord();
                    // Index 11 is _ID and index 10 is sim_id, matching the column order above. A
                    // sim_id of 0 maps to state 1, as in loadCallLogs.
                    callrecord.setCallerId((Integer) arrayList.get(11));
                    callrecord.setNumber((String) arrayList.get(3));
                    callrecord.setNumberLabel((String) arrayList.get(0));
                    callrecord.setNumberType((Integer) arrayList.get(6));
                    callrecord.setDate((Long) arrayList.get(5));
                    int type1 = (Integer) arrayList.get(4);
                    callrecord.setSystemCallType(type1);
                    callrecord.setState((Integer) arrayList.get(10) == 0 ? 1 : 2);
                    Integer blockType = null;
                    if (callMap != null) {
                        // The key is the boxed _ID from index 11, which matches callMap's Integer
                        // keys.
                        blockType = callMap.get(arrayList.get(11));
                    }
                    if (blockType != null) {
                        if (type1 == Calls.INCOMING_TYPE || type1 == Calls.MISSED_TYPE
                                || type1 == Calls.REJECTED_TYPE || type1 == 10) {
                            callrecord.setCallType(105);
                        } else {
                            callrecord.setCallType(type1);
                        }
                    } else {
                        callrecord.setCallType(type1);
                    }
                    // Index 9 is the duration column, read with the Long code 2.
                    callrecord.setDuration((Long) arrayList.get(9));

                    list.add(callrecord);
                }
            }
        } catch (Exception e) {
            // An exception during the loop keeps the records built so far, and that partial list
            // is returned.
            Logger2.error(TAG, e.toString());
        }

        return list;
    }

    /**
     * Returns null rather than a list, so callers must handle a null result.
     */
    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

    @Override
    public void destroy() {

    }

    /**
     * Refreshes both slot flags after the base class handles the change. getSimCardOneStatus and
     * getSimCardTwoStatus only return these cached flags.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);

        // Slot indexes here are zero-based. hascard(0) fills the slot-one flag and hascard(1)
        // fills the slot-two flag.
        hascard(0);
        hascard(1);
    }


    private boolean mSimSlot1State; // 板卡一的状态
    /**
     * Presence flag for card two, written only by hascard(1).
     */
    private boolean mSimSlot2State;


    /**
     * Reads card presence through the static hasIcc1 or hasIcc2 on the Dsds class. If reflection
     * fails, the flag keeps its previous value, which is false before the first success.
     */
    private void hascard(int simID) {
        Class c1;
        try {
            c1 = Class.forName("com.android.internal.telephony.Dsds");
            if (simID == 0) {
                Method getState1 = c1.getMethod("hasIcc1");
                getState1.setAccessible(true);
                // The receiver passed to invoke is ignored because hasIcc1 is static. The cast
                // unboxes the Boolean result.
                mSimSlot1State = (boolean) getState1.invoke(c1);
            } else if (simID == 1) {
                Method getState2 = c1.getMethod("hasIcc2");
                getState2.setAccessible(true);
                mSimSlot2State = (boolean) getState2.invoke(c1);
            }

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
    /**
     * Maps the one-based slot to a zero-based index: 2 gives 1 and anything else gives 0. A value
     * outside 1 and 2 is logged but still gives 0.
     */
    @Override
    public int getPhoneTypeBySlot(int simSlot) {
        if (simSlot != 1 && simSlot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        return simSlot == 2 ? 1 : 0;
    }
    /**
     * Compares obj with boxed Integer values, so an Integer 0 gives 1 and an Integer 1 gives 2. A
     * Long 0 or any other value gives 11, and a null obj throws.
     */
    @Override
    public int getSimCardType(Object obj) {
        int SIM_TYPE_TELCOM = 11;
        if (obj.equals(0)) {
            return 1;
        } else if (obj.equals(1)) {
            return 2;
        } else {
            return SIM_TYPE_TELCOM;
        }
    }
    /**
     * Builds an in-memory list of SIM contacts for one slot without writing to the contacts
     * provider. A null cursor gives an empty list. An exception stops reading but keeps the
     * records already added, and the cursor is closed in every case.
     */
    @Override
    public ContactList2 loadSimContactList(int simSlot) {
       
        // Account type stored on every record built here, marking it as a SIM entry.
        final String NAMEANDNUMBER_ACCOUNT_TYPE = "ACCOUNT_SIM_CONTACT";
        
        Cursor cursor = getSimContactCursor(simSlot);
        final ContactList2 list = new ContactList2();
        if (cursor != null) {
            try {
                final int nameIndex = cursor.getColumnIndex("name");
                final int numberIndex = cursor.getColumnIndex("number");
                int id = -1;
                // Starts from the cursor's initial position, so every row is visited. Each SIM
                // contact gets a descending negative id (-1, -2, ...) so it cannot match a real
                // raw contact id.
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    String number = cursor.getString(numberIndex);
                    ContactRecord2 record = new ContactRecord2();
                    record.setContactId(id);
                    record.setRawContactId(id);

                    if (TextUtils.isEmpty(name)) {
                        // A SIM entry with no name is given the fixed default name so that the
                        // pinyin index has text to build from.
                        name = "\u672a\u547d\u540d";
                        record.setDisplayName(name);
                    } else {
                        // Spaces are removed from SIM names before indexing.
                        name = name.replace(" ", "");
                        record.setDisplayName(name);
                    }
                    // The pinyin index is built from the cleaned display name, so spaces removed
                    // above do not appear in it.
                    record.setIndex(PinyinIndex.build(record.getDisplayName()));
                    ActivatableItem item = new ActivatableItem();
                    item.setValue(number);
                    record.addPhone(item);
                    // The same number is stored both as a phone item and as the record's primary
                    // number.
                    record.setPhoneNumber(number);
                    record.setAccountType(NAMEANDNUMBER_ACCOUNT_TYPE);
                    record.setSimSlot(simSlot);
                    list.add(record);//加载到容器
                    id--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }        
        }
        return list;
    }
    
    /**
     * A null cursor is ignored, and an exception thrown by close is printed instead of passed on.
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
     * Computed fresh from the cached flags on each call: 21 for card one only, 22 for card two
     * only, 23 for both and 24 for neither.
     */
    @Override
    public int getCurrentSimStatus() {
        boolean simCardOne = getSimCardOneStatus();
        boolean simCardTwo = getSimCardTwoStatus();
        int status = 24;
        if (simCardOne && !simCardTwo) {
            status = 21;
        } else if (simCardTwo && !simCardOne) {
            status = 22;
        } else if (simCardOne && simCardTwo) {
            status = 23;
        }
        return status;
    }

    @Override
    public void setSimCardForMsg(ContentValues cv, int simSlot, int simId) {

        // With both cards present, simSlot is stored as is. Otherwise it is stored minus one. A
        // simId other than 1 or 2 writes nothing.
        if (getCurrentSimStatus() == 23) {
            if (simId == 1) {
                cv.put(SMS_SIM_TYPE, simSlot);
            } else if (simId == 2) {
                cv.put(SMS_SIM_TYPE, simSlot);
            }
        } else {
            if (simId == 1) {
                // Example: with only one card present and simSlot 2, sim_id 1 is written.
                cv.put(SMS_SIM_TYPE, simSlot - 1);
            } else if (simId == 2) {
                cv.put(SMS_SIM_TYPE, simSlot - 1);
            }
        }

    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues values) {
        Bundle bundle = intent.getExtras();
        // Reads the "simId" extra, where SIM1 maps to 0 and SIM2 maps to 1. Any other value or a
        // missing extra keeps the previous simslot. A null extras bundle throws.
        for (String key : bundle.keySet()) {
            if (key.equals("simId")) {
                Object value = bundle.get(key);
                if (value.toString().equals("SIM1")) {
                    simslot = 0;
                }
                if (value.toString().equals("SIM2")) {
                    simslot = 1;
                }
                break;
            }
        }

        // A sim_id entry is always put into values, even when no simId extra was found in the
        // bundle.
        values.put(SMS_SIM_TYPE, simslot);
    }

    /**
     * Looks up the hidden persister and its card-specific getPendingMessages through reflection.
     * Every listed reflection failure is printed and null is returned. The single-argument
     * getPendingMessages overload must also exist, or the lookup throws NoSuchMethodException and
     * the result is null.
     */
    @Override
    public Cursor getPendingMessages(Context context, int slot) {
        Cursor cur = null;
        try {
            Class PduPersister = Class.forName("com.google.android.mms.pdu.PduPersister");
            Class[] params = {Context.class};
            Class simId = Class.forName("com.android.internal.telephony.PhoneConstants$SimId");
            Class[] params1 = {simId, long.class};
            Class[] params2 = {long.class};
            Method method = PduPersister.getDeclaredMethod("getPduPersister", params);
            Method method1 = PduPersister.getDeclaredMethod("getPendingMessages",
                                params1);
            Method method2 = PduPersister.getDeclaredMethod("getPendingMessages",
                    params2);
            method.setAccessible(true);
            method1.setAccessible(true);
            method2.setAccessible(true);
            Field field = PduPersister.getDeclaredField("sPersister");
            // Only the Context-taking overload is used, with SIM1 chosen when sim_card1 is 0 and
            // SIM2 when it is 1. Long.MAX_VALUE passes every due time. Any other sim_card1 value
            // returns null.
            Object object = method.invoke(field, mContext);
            if (sim_card1 == 0) {
                // Enum.valueOf looks up the card constant by name in the reflected enum class.
                cur = (Cursor) method1.invoke(object, Enum.valueOf(simId, "SIM1"), Long.MAX_VALUE);
            } else if (sim_card1 == 1) {
                cur = (Cursor) method1.invoke(object, Enum.valueOf(simId, "SIM2"), Long.MAX_VALUE);
            }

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
        return cur;
    }

    /**
     * Slots 1 and 2 both return the raw sim_id of the cursor's current row, and any other slot
     * returns -1. getColumnIndexOrThrow throws when the cursor has no sim_id column.
     */
    @Override
    public int getPhoneTypeByDb(Cursor c, int simSlot) {
        if (simSlot == 1) {
            return c.getInt(c.getColumnIndexOrThrow(SMS_SIM_TYPE));
        } else if (simSlot == 2) {
            return c.getInt(c.getColumnIndexOrThrow(SMS_SIM_TYPE));
        }
        return -1;
    }

    @Override
    public String[] builderProject(String[] project) {
        // Adds sim_id twice at the end of the projection, so the result is always two longer than
        // the input.
        String[] PROJECTION = new String[project.length + 2];
        System.arraycopy(project, 0, PROJECTION, 0, project.length);

        PROJECTION[project.length] = SMS_SIM_TYPE;
        PROJECTION[project.length + 1] = SMS_SIM_TYPE;

        return PROJECTION;
    }

    /**
     * The result depends only on whether the mobile-MMS network is available, and the sim argument
     * is not read. A null network info gives false.
     */
    @Override
    public boolean checkNetWorker(Object sim) {
        getCurrentSimStatus();
        ConnectivityManager connManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetworkInfo = null;

        try {
            mActiveNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
            if (mActiveNetworkInfo == null) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // If the mobile-MMS type is rejected, mActiveNetworkInfo stays null and this line throws.
        return mActiveNetworkInfo.isAvailable();
    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager connManager) {
        // With two cards, the MMS feature is first pinned to the card in sim_card1. If that lock
        // fails, result keeps its previous static value.
        if (getCurrentSimStatus() == 23) {
            // In the two-card case the connectivity service is fetched from mContext and the
            // connManager argument is not used.
            ConnectivityManager mConnService = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The lock is taken for the mobile-MMS type on the zero-based card in sim_card1, so
            // updateMms or sendMms must have set it first.
            lockRet = (boolean) ReflectHelper.callDeclaredMethod(mConnService, "lockFeatureNwSimId",
                    new Class[]{int.class, int.class}, new Object[]{ConnectivityManager.TYPE_MOBILE_MMS,
                            sim_card1});
            if (lockRet) {
                // The base-class helper then requests the enableMMS feature on the mobile network
                // type.
                result = (Integer) ConnectivityManagerStartUsingNetworkFeature(mConnService,
                        ConnectivityManager.TYPE_MOBILE,
                        "enableMMS");
            }
        } else {
            result = -1;
            if (connManager != null) {
                result = ConnectivityManagerStartUsingNetworkFeature(connManager,
                        ConnectivityManager.TYPE_MOBILE,
                        "enableMMS");
            }
        }

        // A null result can only come from a failed lock when no earlier call has set result. It
        // is reported as -1.
        return result != null ? result : -1;
    }

    /**
     * Reverses startUsingNetworkFeature. In the two-card case it releases using sim_card1, so that
     * field must not change between the start and stop calls.
     */
    @Override
    public void stopUsingNetworkFeature(ConnectivityManager connManager) {
        if (getCurrentSimStatus() == 23) {
            ConnectivityManager mConnService = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Release uses TYPE_MOBILE here, while the lock used TYPE_MOBILE_MMS.
            ReflectHelper.callDeclaredMethod(mConnService, "releaseFeatureNwSimId",
                    new Class[]{int.class, int.class}, new Object[]{ConnectivityManager.TYPE_MOBILE,
                            sim_card1});

        } else {
            if (connManager != null) {
                // In the single-card case the feature is stopped only when a connManager is given.
                ConnectivityManagerStopUsingNetworkFeature(connManager,
                        ConnectivityManager.TYPE_MOBILE,
                        "enableMMS");
            }
            // Resets a static counter kept by another accessor class.
            MultiSimCardAccessorCOOLPAD8729D.sss = -1;
        }
    }

    /**
     * Reads sim_id from the first row of the message URI into the inherited _simid field. A null
     * cursor also leaves the previous value in place.
     */
    @Override
    public int getSimidByUri(Uri mMessageUri) {
        // If the message has no row, the previous _simid is returned unchanged.
        Cursor cursor = mContext.getContentResolver().query(mMessageUri,
                new String[]{SMS_SIM_TYPE}, null, null, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            _simid = cursor.getInt(cursor.getColumnIndex(SMS_SIM_TYPE));
        }
        if (null != cursor) {
            // The cursor is closed whether or not it had rows.
            cursor.close();
        }
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri uri, int _simid) {
        // A value of -1 means the SIM is unknown, so the row is left as it is.
        if (_simid != -1) {
            ContentValues cv = new ContentValues();
            cv.put(SMS_SIM_TYPE, _simid);
            mContext.getContentResolver().update(uri, cv, null, null);
        }

    }

    @Override
    public void updateMms(final Intent intent,final Uri uriId) {
        // A null intent or a null extras bundle returns before sim_card1 or the row is changed.
        final ContentValues values = new ContentValues(1);
        if (null == intent)
            return;
        try {
            Bundle bundle = intent.getExtras();
            if (null == bundle)
                return;

            Object simID = bundle.get("simId");
            String value = simID.toString();
            if (value.equals("SIM1"))
                ;
           // Any value other than SIM2 selects card 0. A missing "simId" throws, and that is
           // caught below.
           if (value.equals("SIM2")) {
               sim_card1 = 1;
           } else {
               sim_card1 = 0;
           }
            // The same zero-based value is written to the message row and kept in sim_card1 for
            // the network feature and pending-message calls that follow.
            values.put(SMS_SIM_TYPE,sim_card1);
            mContext.getContentResolver().update(uriId, values, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	/**
	 * Inserts one system call-log row per record. An exception, such as one from a record with no
	 * contact, stops the loop, but rows already inserted stay.
	 */
	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callLogIdList) {
		Logger2.error(TAG, "insertSystemCalls");
        Uri uri =  Calls.CONTENT_URI;
        ExtendedCallRecord record;
        try {
            for (int i = 0; i < callLogIdList.size(); i++) {
                ContentValues values = new ContentValues();
                record = callLogIdList.get(i);
                values.put(Calls.NUMBER, record.getContact().getNumber());
                values.put(Calls.DATE, record.getDate());
                // The record's call type is written as the system type.
                values.put(Calls.TYPE, record.getCallType());
                values.put(Calls.DATE, record.getDate());
                values.put(Calls.DURATION, record.getDuration());
                values.put(Calls.CACHED_NAME, record.getContact().getDisplayName());
                values.put(Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
                values.put(Calls.CACHED_NUMBER_TYPE, record.getNumberType());
                // Reverses the load mapping, so state 1 is written as sim_id 0 and any other state
                // as 1.
                values.put(MultiSimCardAccessorMarvell.LENOVO_A750_SMS_SIM_TYPE, record.getState() == 1 ? 0 : 1);
                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Copies each record into the app's phone_intercept table, and a null list is ignored. No
	 * exception is caught here, so a failure on one record stops the loop and reaches the caller.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> calllogsList) {
		 if (calllogsList == null) {
			 return;
		 }
		 ExtendedCallRecord record;
		 for (int i = 0; i < calllogsList.size(); i++) {
	            ContentValues values = new ContentValues();
	            record = calllogsList.get(i);
	            values.put(Calls.DATE,record.getDate());
	            values.put(Calls.DURATION,record.getDuration());
	            values.put(Calls.CACHED_NAME,record.getContact().getDisplayName());
	            values.put(Calls.NUMBER,record.getContact().getNumber());
	            values.put(Calls.CACHED_NUMBER_LABEL,record.getNumberLabel());
	            values.put(Calls.CACHED_NUMBER_TYPE,record.getNumberType());
	            values.put("raw_contact_id",record.getContact().getRawContactId());
	            values.put(Calls.TYPE,record.getCallType());
	            values.put("raw_contact_id",record.getContact().getRawContactId());
	            // Rows go into the app's own phone_intercept table, with type_five set to 1 and
	            // the SIM state in str_five.
	            values.put("type_five",1);
	            values.put("str_five",record.getState());
	            // The database is fetched again for each record.
	            SQLiteDatabase db = DatabaseHelper.getDatabase();
	            if (db instanceof SQLiteDatabase) {
	                // Inserts through the instrumentation wrapper's static insert, which takes the
	                // database as its first argument.
	                NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "phone_intercept", null, values);
	            } else {
	                db.insert("phone_intercept", null, values);
	            }
	        }
		
	}

}
