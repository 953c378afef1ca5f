/*
 * Adapts the app's dual-SIM layer to an HTC handset whose slot-aware telephony calls are reached
 * through reflection. Slot presence is cached in two booleans, which simCardChangedCallback
 * refreshes by asking for each slot's subscriber id. Calls and SMS check those cached flags and
 * then tag the request with a slot code: 1 for slot one and 5 for slot two. Call-log loading reads
 * the system call log, drops rows that carry message content, and maps the slot column and
 * intercept marks onto call records. sendMms stores the chosen slot in a field that checkNetWorker
 * later reads, so sendMms must run first for a given send.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class MultiSimCardAccessorHtcT528t extends AbstractMultiSimCardAccessor{

    private static final String LOG_TAG = "MultiSimCardAccessorHtcT528t";
    /**
     * Slot codes used in call extras, subscriber-id lookups and the "phone_type" column: slot one
     * is written as 1 and slot two as 5, so code must map through getPhoneTypeBySlot or
     * getSimCardType rather than pass 1/2 directly.
     */
    private static final int HTC_T528t_IDENTIFY_SIM_SLOT_1 = 1;
    private static final int HTC_T528t_IDENTIFY_SIM_SLOT_2 = 5;
    /**
     * Custom conversation provider; getUri appends a thread id to it, and the constructor derives
     * the all-threads URI from it.
     */
    private static final Uri HTC_CONVERSATION_URI = Uri.withAppendedPath(
            Uri.parse("content://mms-sms-v2/"), "conversations");
    /**
     * On message rows this column holds the MMS slot code, and it is also the call extra key in
     * placeCallEx.
     */
    private static final String HTC_T528t_MMS_SIM_TYPE = "phone_type";
    /**
     * Message rows keep the SMS slot in this column, separate from the MMS one above.
     */
    private static final String HTC_T528t_SMS_SIM_TYPE = "sim_slot";
    /**
     * Call-log column read as the slot code for each call row, and also requested as the last
     * column by loadCallLogsByNumber.
     */
    private String HTC_T528t_CALL_LOGS_TYPE = "phone_type";
    private static final String ACTION_HTC_T528t_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_HTC_T528t_SIM_STATE_EX = "com.htc.intent.action.SIM_STATE_CHANGED_EXT";

    private Context mContext;

    /**
     * Cached slot presence, written in this class only by simCardChangedCallback; the getters and
     * the send/call guards read these rather than querying the device each time.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;

    /**
     * Conversation projection returned as-is by builderConversationProject; it carries both slot
     * columns plus transport_type so that getConversationPhoneType can pick the right one per row.
     */
    private String[] PROJECT = new String[] {
    		"_id",
            "date",
            "message_count",
            "recipient_ids",
            "snippet",
            "snippet_cs",
            "read",
            "error",
            HTC_T528t_MMS_SIM_TYPE,
            HTC_T528t_SMS_SIM_TYPE,
            "transport_type"
    };
    /**
     * Raw slot choice (1 or 2) recorded by sendMms and read by checkNetWorker to decide which
     * network to test.
     */
    private int sim_card1;
    public MultiSimCardAccessorHtcT528t(Context context) {
        super(context);
        mContext = context;
        // Both SIM-change actions are added to the inherited filter so that either broadcast
        // reaches simCardChangedCallback.
        filter.addAction(ACTION_HTC_T528t_SIM_STATE);
        filter.addAction(ACTION_HTC_T528t_SIM_STATE_EX);

        SIM_CARD_ONE_ACCOUNT_TYPE = "com.anddroid.contacts.sim";
        SIM_CARD_TWO_ACCOUNT_TYPE = "com.android.contacts.subsim";

        // The all-threads URI gets the "simple" and "formal" query parameters; getUri builds
        // per-thread URIs without them.
        mAllthreadConversation = HTC_CONVERSATION_URI
                .buildUpon().appendQueryParameter("simple", "true")
                .appendQueryParameter("formal", "true").build();

        reloadSimCardFilter();

    }

    @Override
    public boolean isDualModePhone() {
        // Looks up dualGSMPhoneEnable on the runtime class of the TelephonyManager instance, so it
        // resolves on a vendor subclass. Any reflection failure is printed and the method reports
        // false.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getMethod("dualGSMPhoneEnable");
            return (Boolean)m.invoke(c);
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
        return false;
    }

    @Override
    public int getCurrentSimStatus() {
        // Trace: not dual-mode gives 21; slot one only gives 21; slot two only gives 22; both
        // gives 23; neither gives 25.
        if(!isDualModePhone())
            return 21;
        boolean simState1 = getSimCardOneStatus();
        boolean simState2 = getSimCardTwoStatus();
        int status = 21;
        if(simState1 && !simState2)
            status = 21;
        else if(!simState1 && simState2)
            status = 22;
        else if(simState1 && simState2)
            status = 23;
        else
            status = 25;
        return status;

    }


    @Override
    public void placeCallEx(String number, int simCardType) {
        if(TextUtils.isEmpty(number)){
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        // A card type other than 1 or 2 passes both checks and is dialled with the slot-one code
        // below.
        if(simCardType == 1 && !getSimCardOneStatus()){
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }else if(simCardType == 2 && !getSimCardTwoStatus()){
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        // Example: simCardType 2 with slot two present puts extra "phone_type" = 5 on the call
        // intent.
        int type = HTC_T528t_IDENTIFY_SIM_SLOT_1;
        if(simCardType == 2)
            type = HTC_T528t_IDENTIFY_SIM_SLOT_2;

        Uri uri = Uri.parse("tel:" + number.toString());

        Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
        // NEW_TASK is set because mContext may not be an Activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.putExtra(HTC_T528t_MMS_SIM_TYPE, type);
        mContext.startActivity(callIntent);
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        Logger2.info(TAG, "str2 = " + intent.getStringExtra("ss") +
                ", int = " + intent.getIntExtra(HTC_T528t_MMS_SIM_TYPE,0) +
                ", action = " + intent.getAction());
        // Each slot counts as present when its subscriber id, looked up by slot code, is
        // non-empty.
        mSimSlot1State = getSimStateBySubscriberId(HTC_T528t_IDENTIFY_SIM_SLOT_1);
        mSimSlot2State = getSimStateBySubscriberId(HTC_T528t_IDENTIFY_SIM_SLOT_2);
    }

    @Override
    public List<?> loadCallLogs(int offset, int limit) {
        long currentTime = SystemClock.uptimeMillis();
        // Maps call-log _id to an intercept record; a hit turns the call type into 105 below.
        HashMap<Integer,Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // 统计每个联系人/号码的权重
        weightMap.clear();
        HashMap<String, CallRecord> calls = new HashMap<String, CallRecord>();
        int keyColumn = -1;
        int numberColumn = -1;
        int typeColumn = -1;
        int dateColumn = -1;
        int durationColumn = -1;
        int numberTypeColumn = -1;
        int numberLabelColumn = -1;
        int nameColumn = -1;
        int phoneTypeColumn = -1;
        int mContentColumn = -1;
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");


            String number = null;
            String content = null;
            String subject = null;

            // Column indices are resolved once on the first row and reused for every row after it.
            if (cursor != null && cursor.moveToFirst()) {
                keyColumn = cursor.getColumnIndex("_id");
                numberColumn = cursor.getColumnIndex("number");
                dateColumn = cursor.getColumnIndex("date");
                durationColumn = cursor.getColumnIndex("duration");
                typeColumn = cursor.getColumnIndex("type");
                nameColumn = cursor.getColumnIndex("name");
                numberTypeColumn = cursor.getColumnIndex("numbertype");
                numberLabelColumn = cursor.getColumnIndex("numberlabel");
                phoneTypeColumn = cursor.getColumnIndex(HTC_T528t_CALL_LOGS_TYPE);
                mContentColumn = cursor.getColumnIndex("m_content");
                int entryCounter = 0;
                do {
                    // Content and subject are re-read per row only when the m_content column
                    // exists; otherwise both stay null and every row is treated as a call.
                    if (mContentColumn != -1) {
                        content = cursor.getString(mContentColumn);
                        subject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    if (content != null || subject != null) {
                        // entries carrying message content or subject are skipped
                    } else {
                        number = cursor.getString(numberColumn);
                        // Rows are merged by normalized number. Because the query sorts by date
                        // DESC, the first row seen for a key is the newest and builds the record,
                        // and older rows only add to its counts.
                        String key = CallLogQueryUtil.normalizeNumber(number);
                        int callType = cursor.getInt(typeColumn);
                        if (!calls.containsKey(key)) {

                            ExtendedCallRecord call = new ExtendedCallRecord();
                            call.setNumber(number);
                            call.setNumberLabel(cursor.getString(numberLabelColumn));
                            call.setNumberType(cursor.getInt(numberTypeColumn));
                            call.setDate(cursor.getLong(dateColumn));
                            call.setDuration(cursor.getLong(durationColumn));

                            int phoneType = cursor.getInt(phoneTypeColumn);
                            // A slot code of 5 maps to state 2; any other value, including 1, maps
                            // to state 1.
                            if( phoneType == HTC_T528t_IDENTIFY_SIM_SLOT_2){
                                call.setState(2);
                            }else {
                                call.setState(1);
                            }

                            if(interceptMap != null){
                                Integer mark = interceptMap.get(cursor.getInt(cursor.getColumnIndex("_id")));
                                if(mark != null){
                                    call.setCallType(105);
                                }else {
                                    call.setCallType(callType);
                                }
                            }else {
                                call.setCallType(callType);
                            }

                            calls.put(key, call);
                            entryCounter++;
                        }else
                        {
                            CallRecord call = calls.get(key);
                            call.setCount();

                            // Only when the newest call was missed (type 3): each older missed row
                            // increases the last-missed count, and any other type clears the
                            // last-missed mark.
                            if (call.getCallType() == 3) {
                                int type1 = cursor.getInt(typeColumn);
                                if (type1 == 3) {
                                    call.setLastMissedCount();
                                } else {
                                    call.setLastMissedMark(false);
                                }
                            }
                            // Same tracking for intercepted records, using the intercept map
                            // instead of the row type.
                            if (call.getCallType() == 105) {
                                if (interceptMap.get(cursor.getInt(cursor.getColumnIndex("_id"))) != null) {
                                    call.setLastMissedCount();
                                } else {
                                    call.setLastMissedMark(false);
                                }
                            }
                        }

                        // Weight is keyed by the raw number, not the normalized key. Outgoing adds
                        // 2 and every other type adds 1, so one outgoing plus two incoming calls
                        // gives 2 + 1 + 1 = 4.
                        if(number != null){
                            if (!weightMap.containsKey(number))
                            {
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
                            }else {
                                int oldValue = 0;
                                Integer temp;
                                if (weightMap != null && (temp = weightMap.get(number)) != null) {
                                    oldValue = temp;
                                }
                                switch (callType) {
                                case CallLog.Calls.INCOMING_TYPE:
                                case CallLog.Calls.MISSED_TYPE:
                                    weightMap.put(number, ++oldValue);
                                    break;
                                case CallLog.Calls.OUTGOING_TYPE:
                                    weightMap.put(number, (oldValue += 2));
                                    break;
                                default:
                                    weightMap.put(number, ++oldValue);
                                    break;
                                }
                            }
                        }

                    }
                    // entryCounter counts distinct numbers, not rows, and a negative limit means
                    // no cap. The loop stops as soon as the limit-th number is added, so older
                    // rows for numbers already kept no longer add to their counts or weights.
                    if (limit >= 0 && entryCounter >= limit) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends the scan, but the records gathered so far are still sorted and
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList<CallRecord> list = new ArrayList<CallRecord>(calls.values());
        calls.clear();
        // callLogComparator is inherited; the merged records come out of the map in no set order,
        // so the sort sets the final order.
        Collections.sort(list, callLogComparator);
        long end = SystemClock.uptimeMillis() - currentTime;
        Logger2.error(null, new StringBuilder().append("loadCalls:size=").append(list.size()).append(",durationMillis:").append(end).append("/ms").toString());
        return list;
    }

    @Override
    public void sendSms(String scAddress,
            ArrayList<String> text, String encodedText,
            ArrayList<PendingIntent> sentIntent,
            ArrayList<PendingIntent> deliverIntent, int simCardType) {

        // Same slot guard as placeCallEx: a missing requested slot makes the send return silently,
        // with no PendingIntent fired.
        if(simCardType == 1 && !getSimCardOneStatus()){
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }else if(simCardType == 2 && !getSimCardTwoStatus()){
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }

        SmsManager manger = SmsManager.getDefault();
        int type = HTC_T528t_IDENTIFY_SIM_SLOT_1;
        if(simCardType == 2)
            type = HTC_T528t_IDENTIFY_SIM_SLOT_2;
        try {
            Bundle bundle = new Bundle();
            // The "separate_msg" flag is passed to the vendor method in the options bundle.
            bundle.putBoolean("separate_msg", true);
            Class<?> mClass = Class.forName("android.telephony.HtcIfSmsManager");
            // The vendor method takes the encoded text first and the parts list second, followed
            // by the sent and delivery intents, the options bundle and the slot code.
            Method method = mClass.getMethod("sendMultipartTextMessageExt", new Class[] {String.class, String.class, ArrayList.class,
                    ArrayList.class, ArrayList.class, Bundle.class, int.class});
            method.invoke(mClass.cast(manger), scAddress, encodedText, text, sentIntent, deliverIntent, bundle, type);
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

    }

    @Override
    public void sendMms(SendReq pdu, int simCardType) {

    	try {

    	    // The slot is stored before the reflective call, so checkNetWorker sees it even if
    	    // setPhoneType cannot be found.
    	    this.sim_card1 = simCardType;
    		GenericPdu gpdu = pdu;
    		// setPhoneType is invoked on the pdu passed in.
    		Method param = GenericPdu.class.getDeclaredMethod("setPhoneType", int.class);
    		// The pdu gets the raw card type (1 or 2), not the slot code 5 used for calls and SMS.
    		param.invoke(gpdu, simCardType);
    	} catch (NoSuchMethodException e1) {
    		e1.printStackTrace();
    	} catch (IllegalAccessException e1) {
    		e1.printStackTrace();
    	} catch (IllegalArgumentException e1) {
    		e1.printStackTrace();
    	} catch (InvocationTargetException e1) {
    		e1.printStackTrace();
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
    public List<?> loadCallLogsByNumber(int limit, String number) {
        SystemClock.uptimeMillis();
        ArrayList<ExtendedCallRecord> list = null;
        try {
            // Both reads of the intercept map below check for null, so a missing map just leaves
            // call types unchanged.
            HashMap<Integer,Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // The selection fragment and trailing arguments follow CallLogQueryUtil.query' own
            // number-matching contract; the int array gives each column's read type in the same
            // order as the column names.
            ArrayList<ArrayList<Object>> rows = CallLogQueryUtil.query(mContext.getContentResolver(),
                    CallLog.Calls.CONTENT_URI, null, "number,?)", new String[] {number}, "date DESC", number, "number",
                    new String[] {"_id", "number", "date", "duration", "type", "name", "numbertype", "numberlabel",
                            "m_content", "m_subject", HTC_T528t_CALL_LOGS_TYPE},
                    new int[] {1, 0, 2, 2, 1, 0, 1, 0, 0, 0, 1});
            // The result stays null when the query returns nothing or throws. If rows exist but
            // every one carries message content, the result is an empty list instead.
            if (rows != null && rows.size() > 0) {
                list = new ArrayList<ExtendedCallRecord>();
                // Unlike loadCallLogs, rows are not merged: each call row becomes its own record,
                // with its _id kept as the caller id.
                for (ArrayList<Object> row : rows) {
                    // Indices follow the column-name array passed to the query: 8 and 9 are
                    // m_content and m_subject, and 10 is the slot column.
                    String content = (String) row.get(8);
                    String subject = (String) row.get(9);
                    if (content == null && subject == null) {
                        ExtendedCallRecord call = new ExtendedCallRecord();
                        call.setCallerId((Integer) row.get(0));
                        call.setNumber((String) row.get(1));
                        call.setNumberLabel((String) row.get(7));
                        call.setNumberType((Integer) row.get(6));
                        call.setDate((Long) row.get(2));
                        int callType = (Integer) row.get(4);
                        // The casts match the type codes in the query: 1 gives Integer, 0 gives
                        // String and 2 gives Long.
                        if (((Integer) row.get(10)).intValue() == HTC_T528t_IDENTIFY_SIM_SLOT_2) {
                            call.setState(2);
                        } else {
                            call.setState(1);
                        }
                        if ((interceptMap != null ? interceptMap.get(row.get(0)) : null) != null) {
                            call.setCallType(105);
                        } else {
                            call.setCallType(callType);
                        }
                        call.setDuration((Long) row.get(3));
                        list.add(call);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return list;
    }

    /**
     * Asks the vendor getSubscriberIdExt for the given slot code (1 or 5). A non-empty id counts
     * as present; a reflection failure returns false, since bln is still false at that point.
     */
    private Boolean getSimStateBySubscriberId(int simId){
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String str = "";
        boolean bln = false;
        try {
            Class<?> tmClass = tm.getClass();
            Class<?> reflectClass = Class.forName(tmClass.getName());
            Method method = reflectClass.getMethod("getSubscriberIdExt", new Class[] {int.class});
            Object[] args = {simId};
            Object obj = method.invoke(tm, args);
            str = (String)obj;
            Logger2.info(TAG, "SubscriberId = " + str);
            bln =  TextUtils.isEmpty(str);
            return !bln;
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
        return bln;
    }

    @Override
    public int getPhoneTypeBySlot(int slot) {
        // An out-of-range slot is only logged; the method still returns a code, the slot-one code
        // for anything but 2.
        if(slot == 1 || slot == 2){
        }else{
            Logger2.error(LOG_TAG, "ERROR param");
        }
        int type = HTC_T528t_IDENTIFY_SIM_SLOT_1;
        if(slot == 2)
            type = HTC_T528t_IDENTIFY_SIM_SLOT_2;

        return type;
    }

    @Override
    public void setSimCardForMsg(ContentValues values, int slot, int simType) {
        // simType 1 writes the slot into the SMS column and 2 into the MMS column; any other type
        // leaves values unchanged.
        if (simType == 1) {
            values.put(HTC_T528t_SMS_SIM_TYPE, slot);
        } else if (simType == 2) {
            values.put(HTC_T528t_MMS_SIM_TYPE, slot);
        }

    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int type) {
        // Returns -1 for types other than 1 or 2. getColumnIndexOrThrow throws when the cursor
        // lacks the needed column, so callers must project it, for example through builderProject.
        int simType = -1;
        if (type == 1) {
            simType = cursor.getInt(cursor
                    .getColumnIndexOrThrow(HTC_T528t_SMS_SIM_TYPE));
        } else if (type == 2) {
            simType = cursor.getInt(cursor
                    .getColumnIndexOrThrow(HTC_T528t_MMS_SIM_TYPE));
        }

        return simType;
    }

    @Override
    public int getSimCardType(Object type) {
        // Reverses the slot codes: 1 gives 1, 5 gives 2, and anything else gives 11. A non-Integer
        // argument fails at the cast.
        int temp = (Integer)type;
        if(temp == HTC_T528t_IDENTIFY_SIM_SLOT_1)
            return 1;
        else if(temp == HTC_T528t_IDENTIFY_SIM_SLOT_2)
            return 2;
        else
            return 11;

    }

    @Override
    public void destroy() {
    }

    @Override
    public Uri getUri(long threadId) {
        return HTC_CONVERSATION_URI
                .buildUpon().appendPath(String.valueOf(threadId)).build();
    }

    @Override
    public String[] builderProject(String[] args) {
        // Appends both slot columns after the caller's columns; for example, ["_id","body"]
        // becomes ["_id","body","sim_slot","phone_type"].
        String[] result = new String[2 + args.length];
        System.arraycopy(args, 0, result, 0, args.length);
        result[args.length] = HTC_T528t_SMS_SIM_TYPE;
        result[args.length +1] = HTC_T528t_MMS_SIM_TYPE;
        return result;
    }

    @Override
    public String[] builderConversationProject(String[] args) {
        // Ignores args and returns the field's own array, not a copy, so a caller that edits it
        // changes every later projection.
        return PROJECT;
    }

    @Override
    public int getConversationPhoneType(Cursor cursor) {
        int simType;
        // Only transport_type "sms" reads the SMS slot column; any other non-null value is treated
        // as MMS.
        String transType = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
        if(transType.equals("sms")){
            simType = getPhoneTypeByDb(cursor, 1);
        } else {
        	simType = getPhoneTypeByDb(cursor, 2);
        }
        return simType;
    }

    @Override
    public boolean checkNetWorker(Object obj) {
        SendReq pdu = (SendReq)obj;
        try {
            ConnectivityManager connMgr =
                (ConnectivityManager) mContext.getSystemService (Context.CONNECTIVITY_SERVICE);
            // Depends on sendMms having set sim_card1. Slot one tests network type 29 and slot two
            // tests 31; any other stored value gives false.
            if(sim_card1 == 1) {
                if (connMgr.getNetworkInfo(29).isAvailable())
                    return true;
            } else if(sim_card1 == 2 && connMgr.getNetworkInfo(31).isAvailable()) {
                return true;
            }
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> arrayList) {
		if(arrayList == null)
			return;
			
        // Each record becomes one row in the app's phone_intercept table. Name, number and raw
        // contact id come from the record's contact, the slot state goes into str_five, and
        // type_five is set to 1.
        for(int i = 0; i <arrayList.size(); ++i)
        {
        	ExtendedCallRecord call = arrayList.get(i);
			ContentValues args = new ContentValues();
	        args.put("date", call.getDate());
	        args.put("duration", call.getDuration());
	        args.put("name", call.getContact().getDisplayName());
	        args.put("number", call.getContact().getNumber());
	        args.put("numberlabel", call.getNumberLabel());
	        args.put("numbertype", call.getNumberType());

	        args.put("raw_contact_id", call.getContact().getRawContactId());
	        args.put("type", call.getCallType());
	        args.put("raw_contact_id", call.getContact().getRawContactId());
	        args.put("type_five", 1);
	        args.put("str_five", call.getState());

	        SQLiteDatabase db = DatabaseHelper.getDatabase();
    		// The insert goes through the instrumentation wrapper when the database is a
    		// SQLiteDatabase, which the declared type already ensures.
    		if((db instanceof SQLiteDatabase)){
    			NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "phone_intercept", null, args);
    		}else {
    			db.insert("phone_intercept", null, args);
    		}
        }
	}

	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> arrayList) {
	}

	@Override
	public List<?> loadCallLogsAll() {
		// Returns null, not an empty list, so callers must check for null.
		return null;
	}

	@Override
	public long getOrCreateThreadId(Context context, Set<String> mSet, int simType) {
		try {
			// simType 1 calls the HTC wrapper's getOrCreateThreadIdV2 and 2 calls
			// Telephony.Threads.getOrCreateThreadId, both static and reached by reflection. Any
			// other type, or any failure, gives 0.
			if (simType == 1) {
				Class<?> threadClass = Class
						.forName("com.htc.wrap.android.provider.HtcWrapTelephony$Threads");
				Method method = threadClass.getDeclaredMethod(
						"getOrCreateThreadIdV2", Context.class, Set.class);
				return (Long) method.invoke(threadClass, context, mSet);

			} else if (simType == 2) {
				Class<?> threadClass = Class
						.forName("android.provider.Telephony$Threads");
				Method method = threadClass.getDeclaredMethod(
						"getOrCreateThreadId", Context.class, Set.class);
				return (Long) method.invoke(threadClass, context, mSet);

			}

		} catch (Exception e) {
			Logger2.debug(TAG, e.getMessage() + " ");

		}
		return 0;
	}

	@Override
	public int loadMessageCount(Context context, String address) {
		Cursor cursor = null;
		int count = 0;
		try {
			// Queries the all-threads URI from the MultiSimCardAccessor singleton rather than this
			// object's own field, matching on recipient address. The first row's message_count is
			// returned, or 0 when there is no row or the query fails.
			cursor = context.getContentResolver().query(
					MultiSimCardAccessor.getInstance().getAllThreadUri(),
					new String[] { "message_count" },
					"recipient_address=?",
					new String[] { address }, null);
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger2.debug(TAG, e.getMessage() + " ");
		} finally {
			ApplicationUtils2.closeCursor(cursor);
		}
		return count;
	}
}
