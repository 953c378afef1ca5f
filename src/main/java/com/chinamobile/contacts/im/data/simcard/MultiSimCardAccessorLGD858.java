/*
 * Gives one dual-SIM device its calling, messaging, SIM-contact and call-log operations on top of
 * MultiSimCardAccessor. The two slot flags feed getCurrentSimStatus, and the code that resolves
 * subscription ids through SubscriptionManager by reflection runs only when that status reports
 * both cards present. sendMms records the last MMS slot, and checkNetWorker reads it to pick which
 * network to check. SMS rows are tagged with a serial-plus-IMSI string, and loadCallLogs builds
 * the same string for the second card to tell card 2 from card 1. Call logs are grouped per number
 * key and weighted per number in the inherited weightMap.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.model.CallLogEntry;
import com.chinamobile.contacts.im.call.model.CallLogGroup;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Dual-SIM accessor for this device. Slot presence is held in two flags that the SIM-state
 * broadcast sets. Slots are numbered 1 and 2 by callers, and 0 and 1 in the reflective telephony
 * calls.
 */
public class MultiSimCardAccessorLGD858 extends MultiSimCardAccessor {
    /**
     * Tag for the error logs written by placeCallEx and getPhoneTypeBySlot.
     */
    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
    /**
     * 短信的SIM卡字段
     */
    private static final String LG_D728rd_SMS_SIM_TYPE = "sms_imsi_data";
    /**
     * 彩信的SIM卡字段
     */
    private static final String LG_D728rd_MMS_SIM_TYPE = "imsi_data";
    private String LENOVO_A278T_CALL_LOGS_TYPE = "phone_type";

    /**
     * 将卡一标识出来
     */
    private static final int LG_D728rd_IDENTIFY_SIM_SLOT_1 = 0;
    /**
     * 将卡二标识出来
     */
    private static final int LG_D728rd_IDENTIFY_SIM_SLOT_2 = 1;
    /**
     * Standard SIM-state action; the constructor adds it to the inherited filter next to the
     * extended action below.
     */
    private static final String ACTION_LG_D728rd_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LG_D728rd_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

    /**
     * Same context handed to the superclass; used here to start the call activity, look up system
     * services and reach the resolver in loadCallLogsByNumber, while other methods use the
     * inherited ctx.
     */
    private Context mContext;

    /**
     * Both flags start false, so until the first SIM-state callback every slot check fails,
     * placeCallEx refuses slots 1 and 2, and getCurrentSimStatus reports 24.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    // 最近一次发送彩信所用的卡槽
    private int sim_card1;

    /**
     * Runs the base setup first, then adds both SIM-state actions to the inherited filter and sets
     * the threads URI before reloadSimCardFilter runs.
     */
    public MultiSimCardAccessorLGD858(Context ctx) {
        super(ctx);
        this.mContext = ctx;
        // Both SIM-state actions are registered, so the change callback runs for either broadcast.
        filter.addAction(ACTION_LG_D728rd_SIM_STATE);
        filter.addAction(ACTION_LG_D728rd_SIM_STATE_EX);
        // The threads query adds simple=true to the conversation threads URI.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        // Called last, after the filter holds both actions and the threads URI is set.
        reloadSimCardFilter();
    }

    /**
     * Returns an unclosed cursor over the SIM phonebook; the caller owns it and must close it, as
     * loadSimContactList does.
     */
    @Override
    protected Cursor getSimContactCursor(int simSlot) {
        // Fallback URI, kept when fewer than two cards are flagged or when resolving the
        // subscription fails.
        Uri simCardUri = Uri.parse("content://icc/adn");
        // Status 23 means both slots hold a card. A subscription-specific ADN URI is resolved only
        // in that case.
        if (23 == getCurrentSimStatus()) {
            try {
                Class<?> sm = Class.forName("android.telephony.SubscriptionManager");
                // Slot 1 maps to slot index 0 and any other slot to index 1. Only the first subId
                // returned is used, narrowed from long to int.
                int subId = (int) (simSlot == 1 ? ((long[]) ReflectHelper.callStaticMethod(sm,
                        "getSubId", new Class[] { int.class }, new Object[] { 0 }))[0] :
                        ((long[]) ReflectHelper.callStaticMethod(sm, "getSubId", new Class[] { int.class }, new Object[] { 1 }))[0]);
                // Reached only if both reflective lookups succeed; any exception before this
                // leaves the generic URI in place.
                simCardUri = Uri.parse("content://icc/adn/" + "subId/" + subId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (simSlot == 1) {
            // Slot 1 queries with a selection string, while every other slot queries all rows.
            return ctx.getContentResolver().query(simCardUri, null, "index='8", null, null);
        } else {
            return ctx.getContentResolver().query(simCardUri, null, null, null, null);
        }
    }

    /**
     * Slot 1 reads the generic phonebook URI and every other slot reads a separate
     * per-subscription URI; each row's name and number go to actuallyImportOneSimContact.
     */
    @Override
    public void importSimContacts(int simSlot) {
        Uri uri = Uri.parse("content://icc/adn");
        Uri uri2 = simSlot == 1 ? Uri.parse("content://icc/adn") : Uri.parse("content://iccmsim/adn_sub2");

        Cursor c = ctx.getContentResolver().query(uri2, null, null, null, null);
        List<Contact> contacts = new ArrayList<Contact>();
        if (null != c) {
            // An empty cursor imports nothing but is still closed below.
            if (c.moveToFirst()) {

                int idIndex = c.getColumnIndex("_id");
                int nameIndex = c.getColumnIndex("name");
                int phoneIndex = c.getColumnIndex("number");

                do {
                    // Each row is imported on its own, so a failing row is logged and the loop
                    // goes on to the next one.
                    try {
                        String id = c.getString(idIndex);
                        String name = c.getString(nameIndex);
                        String phone = c.getString(phoneIndex);
                        actuallyImportOneSimContact(ctx.getContentResolver(), name, phone);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (c.moveToNext());
            }
            // The cursor is closed only when the query returned one.
            closeCursor(c);
        }
    }

    /**
     * 通过反射获取指定卡槽的SIM卡序列号
     */
    private String getSimSerialNumber(int simSlot) {
        // Maps a 0-based slot to its first subscription id, then calls the static
        // getSimSerialNumber(int) with that id narrowed to int. Returns null only when a class
        // lookup fails.
        try {
            Class<?> sm = Class.forName("android.telephony.TelephonyManager");
            // Lists every declared method at debug level; this has no effect on the value
            // returned.
            Method[] methods = sm.getDeclaredMethods();
            for (Method method : methods) {
                Logger2.debug("bbbbbb", method.toString());
            }
            Class<?> sm2 = Class.forName("android.telephony.SubscriptionManager");
            long subId = ((long[]) ReflectHelper.callStaticMethod(sm2, "getSubId",
                    new Class[] { int.class }, new Object[] { simSlot }))[0];
            String simIccid = (String) ReflectHelper.callStaticMethod(sm,
                    "getSimSerialNumber", new Class[] { int.class }, new Object[] { (int) subId });
            Logger2.debug("aaaaaa", "simIccid: " + simIccid);
            return simIccid;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过反射获取指定卡槽的IMSI
     */
    private String getSubscriberId(int simSlot) {
        // Unlike getSimSerialNumber, passes the slot number itself, not a subscription id, to
        // getSubscriberId on the default TelephonyManager instance. Returns null when the class
        // lookup fails.
        try {
            Class<?> sm = Class.forName("android.telephony.TelephonyManager");
            Method[] methods = sm.getDeclaredMethods();
            for (Method method : methods) {
                Logger2.debug("bbbbbb", method.toString());
            }
            Class<?>[] values = new Class<?>[] { int.class };
            Object[] subId = new Object[] { simSlot };
            
            // The instance method needs a receiver, so the default manager is fetched first
            // through the static getDefault.
            Object tm = ReflectHelper.callStaticMethod(sm, "getDefault",
                    new Class<?>[] {}, new Object[] {});

            String simImsi = (String) ReflectHelper.callDeclaredMethod(tm, "getSubscriberId", values, subId);
            return simImsi;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Marks a 0-based slot as present. Other values are ignored, and a flag is never cleared here.
     */
    private void hascard(int simSlot) {
        if (simSlot == LG_D728rd_IDENTIFY_SIM_SLOT_1) {
            mSimSlot1State = true;
        }
        if (simSlot == LG_D728rd_IDENTIFY_SIM_SLOT_2) {
            mSimSlot2State = true;
        }
    }

    /**
     * Caller slot 1 dials with subscription 0 and slot 2 with subscription 1, each only if that
     * slot's flag is set. Any other slot number skips the checks and dials with subscription 0, so
     * slot 3 behaves like an unchecked slot 1.
     */
    @Override
    public void placeCallEx(String phone, int simSlot) {
        int subscription = 0;
        // An empty or null number aborts before any intent is built.
        if (TextUtils.isEmpty(phone)) {
            Logger2.log(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (simSlot != 1) {
            if (simSlot == 2) {
                if (!getSimCardTwoStatus()) {
                    Logger2.log(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                            + getSimCardTwoStatus());
                    return;
                }
                subscription = 1;
            }
        } else {
            if (!getSimCardOneStatus()) {
                Logger2.log(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
                        + getSimCardOneStatus());
                return;
            }
        }
        Uri uri = Uri.parse("tel:" + phone.toString());
        Intent intent = new Intent("android.intent.action.CALL", uri);
        intent.putExtra("subscription", subscription);
        // The context may not be an Activity, and starting an activity from such a context
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Folds the two flags into one code: only card one gives 21, only card two 22, both 23,
     * neither 24. With only card two flagged the result is 22.
     */
    @Override
    public int getCurrentSimStatus() {

        boolean firstSlotState = getSimCardOneStatus();
        boolean lastSlotState = getSimCardTwoStatus();
        int status = 24;
        if (firstSlotState && !lastSlotState) {
            status = 21;
        } else if (lastSlotState && !firstSlotState) {
            status = 22;
        } else if (firstSlotState && lastSlotState) {
            status = 23;
        }
        return status;
    }

    /**
     * Returns -1 for every cursor, so getConversationPhoneType also yields -1 on every path.
     */
    @Override
    public int getPhoneTypeByDb(Cursor c, int callLog) {
        return -1;
    }

    /**
     * Reads the transport_type column: "sms" asks getPhoneTypeByDb with 1, anything else with 2. A
     * missing column or null value throws, and the catch returns -1.
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {
        int simIndex = -1;
        try {
            simIndex = cursor.getColumnIndexOrThrow("transport_type");
            String type = cursor.getString(simIndex);
            if (type.equals("sms")) {
                return getPhoneTypeByDb(cursor, 1);
            } else {
                return getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {
            return -1;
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
     * Slot 2 maps to 1 and every other value to 0; an out-of-range slot is logged but still
     * returns 0.
     */
    @Override
    public int getPhoneTypeBySlot(int slot) {
        if (slot != 1 && slot != 2) {
            Logger2.log(LOG_TAG, "ERROR param");
        }
        return slot == 2 ? 1 : 0;
    }

    @Override
    public void destroy() {

    }

    /**
     * Whatever the intent says, both 0-based slots are marked present after the base handling, so
     * after any SIM-state broadcast getCurrentSimStatus returns 23.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);

    }

    /**
     * The slot is expected to be 0-based, since checkNetWorker acts only on 0 or 1. A missing
     * setPhoneId or a failed invoke is printed and the request goes on unchanged.
     */
    @Override
    public void sendMms(SendReq sendReq, int slot) {
        try {
            // The slot is stored before the reflective call, so checkNetWorker sees it even when
            // setPhoneId is missing.
            this.sim_card1 = slot;
            Method method = sendReq.getClass().getDeclaredMethod("setPhoneId", int.class);
            method.invoke(sendReq, slot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For SMS the slot picks which card's serial and IMSI are joined into one string: slot 0 uses
     * index 0, any other slot index 1. String concatenation turns a null part into the text
     * "null". Any other type leaves values untouched.
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int slot, int type) {
        // type: 1 短信, 2 彩信
        if (type == 1) {
            values.put(LG_D728rd_SMS_SIM_TYPE, (slot == 0) ? getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_1)
                    + getSubscriberId(LG_D728rd_IDENTIFY_SIM_SLOT_1)
                    : getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_2)
                            + getSubscriberId(LG_D728rd_IDENTIFY_SIM_SLOT_2));
        } else if (type == 2) {
            // For MMS, the raw slot number is stored instead.
            values.put(LG_D728rd_MMS_SIM_TYPE, slot);
        }
    }

    /**
     * The argument is compared with boxed Integer values, so Integer 0 gives 1 and Integer 1 gives
     * 2. A Long 0 is not equal to Integer 0 and gives 11, and a null argument throws.
     */
    @Override
    public int getSimCardType(Object type) {
        if (type.equals(0)) {
            return 1;
        } else if (type.equals(1)) {
            return 2;
        } else {
            return 11;
        }
    }

    /**
     * Copies each record into the local phone_intercept table, with type_five fixed to 1 and the
     * record's state in str_five. A null list inserts nothing.
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> calllogs) {

        if (calllogs != null) {
            for (int i = 0; i < calllogs.size(); i++) {
                ExtendedCallRecord calllog = calllogs.get(i);
                ContentValues cv = new ContentValues();
                cv.put(CallLog.Calls.DATE, calllog.getDate());
                cv.put(CallLog.Calls.DURATION, calllog.getDuration());
                cv.put(CallLog.Calls.CACHED_NAME, calllog.getContact().getDisplayName());
                cv.put(CallLog.Calls.NUMBER, calllog.getContact().getNumber());
                cv.put(CallLog.Calls.CACHED_NUMBER_LABEL, calllog.getNumberLabel());
                cv.put(CallLog.Calls.CACHED_NUMBER_TYPE, calllog.getNumberType());
                cv.put("raw_contact_id", calllog.getContact().getRawContactId());
                cv.put("type", calllog.getCallType());
                cv.put("raw_contact_id", calllog.getContact().getRawContactId());
                cv.put("type_five", 1);
                cv.put("str_five", calllog.getState());
                int rowId = (int) DatabaseHelper.getDatabase().insert("phone_intercept", null, cv);
            }
        }
    }

    /**
     * Writes each record back into the system call log, tagging the card column from the record's
     * state. An exception, including one from a null list, stops the loop, and rows already
     * inserted stay.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> calllogs) {
        Logger2.log(TAG, "insertSystemCalls");
        Uri uri = CallLog.Calls.CONTENT_URI;
        try {
            for (int i = 0; i < calllogs.size(); i++) {
                ExtendedCallRecord calllog = calllogs.get(i);
                ContentValues cv = new ContentValues();
                cv.put(CallLog.Calls.NUMBER, calllog.getContact().getNumber());
                cv.put(CallLog.Calls.DATE, calllog.getDate());
                cv.put(CallLog.Calls.TYPE, calllog.getCallType());
                cv.put(CallLog.Calls.DATE, calllog.getDate());
                cv.put(CallLog.Calls.DURATION, calllog.getDuration());
                cv.put(CallLog.Calls.CACHED_NAME, calllog.getContact().getDisplayName());
                cv.put(CallLog.Calls.CACHED_NUMBER_LABEL, calllog.getNumberLabel());
                cv.put(CallLog.Calls.CACHED_NUMBER_TYPE, calllog.getNumberType());
                // SIM card 1 is stored as 0, and any other card as 1.
                cv.put(LG_D728rd_SMS_SIM_TYPE, (calllog.getState() == 1) ? 0 : 1);

                ctx.getContentResolver().insert(uri, cv);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true on every call; the telephony service lookup does not change the result.
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(
                Context.TELEPHONY_SERVICE);
        return true;

    }

    /**
     * Reads the slot stored by the latest sendMms. A stored value other than 0 or 1 leaves info
     * null and returns false; an IllegalArgumentException from the lookup is printed and also
     * gives false.
     */
    @Override
    public boolean checkNetWorker(Object obj) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 按最近一次彩信所用卡槽选择网络类型
            if (sim_card1 == 0) {
                info = cm.getNetworkInfo(3);
            }
            if (sim_card1 == 1) {
                info = cm.getNetworkInfo(5);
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
     * Scans the whole call log newest first and keeps one entry per number key. The first row seen
     * for a key, which is the newest, supplies the entry's fields, and later rows only raise its
     * call count. Per-number weights are rebuilt in weightMap on the same pass.
     */
    @Override
    public List<?> loadCallLogs(int startPos, int count) {
        long startMillis = SystemClock.uptimeMillis();

        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
                .getInterceptMapWithCallID();
        // Cleared on each load so the weights count only calls seen in this scan.
        weightMap.clear();
        getModel();
        HashMap<String, Object> callLogsMap = new HashMap<String, Object>();
        ArrayList callLogs = null;

        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, null, null, "date desc");

            // A null or empty cursor skips the loop and an empty list is returned.
            if (c != null && c.moveToFirst()) {
                String[] allColoumn = c.getColumnNames();
                int idIdx = c.getColumnIndex(CallLog.Calls._ID);
                int numIdx = c.getColumnIndex(CallLog.Calls.NUMBER);
                int dateIdx = c.getColumnIndex(CallLog.Calls.DATE);
                int durationIdx = c.getColumnIndex(CallLog.Calls.DURATION);
                int typeIdx = c.getColumnIndex(CallLog.Calls.TYPE);
                int nameIdx = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int labelTypeIdx = c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int labelNameIdx = c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                c.getInt(5);
                c.getInt(10);

                int subjectIndx = -1;
                int textIndx = -1;
                String subject = null;
                String text = null;
                // Either column may be missing, giving -1; rows with a subject or content are
                // treated as messages and skipped.
                subjectIndx = c.getColumnIndex("m_subject");
                textIndx = c.getColumnIndex("m_content");

                int i = 0;
                do {
                    // Subject and text are read only when the content column exists; otherwise
                    // both stay null and no row is skipped.
                    if (textIndx != -1) {
                        subject = c.getString(subjectIndx);
                        text = c.getString(textIndx);
                    }
                    
                    if (subject !=null || text !=null) {
                        // Inside a do-while, continue jumps to the loop condition, so a skipped
                        // row still advances the cursor but does not count toward the limit.
                        continue;
                    }

                    String number = c.getString(numIdx);
                    // Numbers that reduce to the same minimal-match key fall into one entry.
                    String key = CallLogQueryUtil.getMinMatchNumber(number);

                    int type = c.getInt(typeIdx);
                    // Only a key not yet seen builds a new entry.
                    if (!callLogsMap.containsKey(key)) // 没有此条记录
                    {
                        CallLogEntry entry = new CallLogEntry();
                        entry.setNumber(number);
                        entry.setNumberLabel(c.getString(labelNameIdx));
                        entry.setNumberType(c.getInt(labelTypeIdx));
                        entry.setDate(c.getLong(dateIdx));
                        entry.setDuration(c.getLong(durationIdx));

                        String uri_field = c.getString(c
                                .getColumnIndex("iccid"));
                        // Rebuilt for each new key in the same serial-plus-IMSI format
                        // setSimCardForMsg stores for SMS.
                        String sim2 = getSimSerialNumber(LG_D728rd_IDENTIFY_SIM_SLOT_2)
                                + getSubscriberId(LG_D728rd_IDENTIFY_SIM_SLOT_2);
                        // A row whose iccid equals the second card's serial plus IMSI is marked
                        // card 2, and every other row card 1.
                        entry.setSimCard((uri_field.equals(sim2)) ? 2
                                : 1);

                        Integer intecetMark = null;
                        if (interceptMap != null) {
                            intecetMark = interceptMap.get(c
                                    .getInt(idIdx));
                        }
                        // Calls whose id appears in the intercept map are marked with type 105 in
                        // place of their logged type.
                        if (intecetMark != null) {
                            entry.setCallType(105);
                        } else {
                            entry.setCallType(type);
                        }

                        callLogsMap.put(key, entry);
                        // Counts distinct keys, not rows, so the loop condition stops once count
                        // numbers are collected; a negative count means no limit. With count 10
                        // the loop ends right after the tenth new key.
                        i++;
                    } else {
                        // Repeat calls for a key only raise the stored entry's call count; its
                        // date, type and card stay those of the newest call.
                        CallLogGroup group = (CallLogGroup) callLogsMap.get(key);
                        group.increaseCallCount();

                    }

                    // Weight counts calls per number: type 2 adds 2 and every other type adds 1.
                    // For example, two type-2 calls and one type-1 call give a weight of 5.
                    if (number != null) {
                        if (!weightMap.containsKey(number)) {
                            switch (type) {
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
                            int n = 0;
                            Integer ni = null;
                            if (weightMap != null
                                    && (ni = weightMap.get(number)) != null) {
                                n = ni;
                            }
                            switch (type) {
                                case 1:
                                case 3:
                                    weightMap.put(number, n + 1);
                                    break;
                                case 2:
                                    weightMap.put(number, n + 2);
                                    break;
                                default:
                                    weightMap.put(number, n + 1);
                                    break;
                            }
                        }
                    }
                } while ((count < 0 || i < count) && c.moveToNext());

            }
        } catch (Exception e) {
            // Any failure ends the scan, and the entries gathered so far are still sorted and
            // returned.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // The HashMap loses the query order, so the entries are sorted again with
        // callLogComparator.
        callLogs = new ArrayList(callLogsMap.values());
        callLogsMap.clear();
        Collections.sort(callLogs, callLogComparator);
        long durationMillis = SystemClock.uptimeMillis() - startMillis;
        Logger2.log(null, "loadCalls:" + "size=" + callLogs.size() + ",durationMillis:" + durationMillis + "/ms");
        return callLogs;
    }

    /**
     * A null cursor is ignored, and an exception on close is printed, not thrown.
     */
    @Override
    public void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks CallLogQueryUtil for the rows matching one number, newest first, and turns each row
     * into an entry. Each row is read by position in the projection array, so _id sits at 11,
     * number at 3 and duration at 9.
     */
    @Override
    public List<?> loadCallLogsByNumber(int count, String num) {

        long startMillis = SystemClock.uptimeMillis();

        ArrayList callLogs = null;
        try {
            HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager
                    .getInterceptMapWithCallID();

            ArrayList<ArrayList<Object>> outputs = CallLogQueryUtil.query(mContext
                    .getContentResolver(),
                    CallLog.Calls.CONTENT_URI,
                    null,
                    "number,?)",
                    new String[] { num },
                    "date DESC",
                    num,
                    "number",
                    new String[] { CallLog.Calls.CACHED_NUMBER_LABEL,
                            "suggest_text_1",
                            "suggest_text_2",
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.TYPE,
                            CallLog.Calls.DATE,
                            CallLog.Calls.CACHED_NUMBER_TYPE,
                            CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.NEW,
                            CallLog.Calls.DURATION,
                            "iccid", "_id" }, new int[] { 0, 0, 0, 0,
                            1, 2, 1, 0,
                            5, 2, 0, 1 });
            // No matching rows leave callLogs null, so the method returns null, not an empty list.
            if (outputs != null && outputs.size() > 0) {
                callLogs = new ArrayList();
                for (ArrayList<Object> callLog : outputs) {
                    CallLogEntry entry = new CallLogEntry();
                    entry.setId((Integer) callLog.get(11)); // id
                    entry.setNumber((String) callLog.get(3)); // number
                    entry.setNumberLabel((String) callLog.get(0)); // LABEL_NAME
                    entry.setNumberType((Integer) callLog.get(6)); // LABEL_TYPE
                    entry.setDate((Long) callLog.get(5)); // date
                    // The logged call type; it is used below only when the call id is not in the
                    // intercept map.
                    int type = (Integer) callLog.get(4);
                    if ((Integer) callLog.get(18) == 1) {
                        entry.setSimCard(2);
                    } else {
                        entry.setSimCard(1);
                    }
                    Integer intecetMark = null;
                    if (interceptMap != null) {
                        // The intercept lookup uses the boxed _id straight from the output row.
                        intecetMark = interceptMap.get(callLog.get(11));
                    }
                    // As in loadCallLogs, intercepted calls take type 105 in place of their logged
                    // type.
                    if (intecetMark != null) {
                        entry.setCallType(105);
                    } else {
                        entry.setCallType(type);
                    }
                    entry.setDuration((Long) callLog.get(9)); // duration
                    callLogs.add(entry);
                }
            }
        } catch (Exception e) {
            // An exception mid-loop is only logged; the list built so far, or null if none was
            // started, is returned.
            Logger2.log(TAG, e.toString());
        }

        return callLogs;
    }

    /**
     * Returns null on every call.
     */
    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

    @Override
    public void sendSms(String destinationAddress, ArrayList<String> parts, String scAddress, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int simSlot) {
        // Only with both cards present is the default SMS subscription switched and the
        // subId-taking send tried by reflection. Otherwise the plain default SmsManager is used.
        if (getCurrentSimStatus() == 23) {

            try {
                Class<?> sm = Class.forName("android.telephony.SubscriptionManager");
                Method[] methods = sm.getDeclaredMethods();

                for (Method method : methods) {
                    Logger2.debug("bbbbbb", method.toString());
                }

                long[] slotSubIds = (long[]) (simSlot == 1 ? ReflectHelper
                        .callStaticMethod(sm, "getSubId", new Class[] { int.class }, new Object[] { 1 })
                        : ReflectHelper.callStaticMethod(sm, "getSubId", new Class[] { int.class },
                                new Object[] { 0 }));

                Class<?>[] values = new Class<?>[] { long.class };
                Object[] subIds = new Object[] { slotSubIds };
                // A failure anywhere in this block is printed, and the send below is still
                // attempted.
                ReflectHelper.callStaticMethod(sm, "setDefaultSmsSubId", values, subIds);
                Logger2.debug("aaaaaa", "deactivateSubId");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Slot 1 resolves slot index 1 and any other slot index 0. The subscription argument
            // passed to sendMultipartTextMessage is 1.
            Class<?>[] values = new Class<?>[] { String.class, String.class, ArrayList.class, ArrayList.class,
                    ArrayList.class, long.class };
            Object[] subIDs = new Object[] { destinationAddress, scAddress, parts, sentIntents, deliveryIntents, 1 };
            try {
                Class<?> smsManager = Class.forName("android.telephony.SmsManager");
                Method[] methods = smsManager.getDeclaredMethods();

                for (Method method : methods) {
                    Logger2.debug("cccccc", method.toString());
                }

                // The subscription-taking send is reached through the default instance; if any
                // step throws, the catch falls back to the plain send.
                Object sm = ReflectHelper.callStaticMethod(smsManager, "getDefault", new Class<?>[] {}, new Object[] {});
                ReflectHelper.callDeclaredMethod(sm, "sendMultipartTextMessage", values, subIDs);
                Logger2.debug("aaaaaa", "执行完了");
            } catch (Exception e) {
                Logger2.log("aaaaaa", "Exception");
                Logger2.log("aaaaaa", e.getMessage());
                e.printStackTrace();
                Logger2.debug("aaaaaa", "使用默认");
                // The fallback sends with the default subscription, so the message may leave from
                // either card.
                SmsManager.getDefault().sendMultipartTextMessage(destinationAddress,
                        scAddress, parts, sentIntents, deliveryIntents);
            }

        } else {
            // With fewer than two cards flagged, no subscription is chosen and the default manager
            // sends.
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress,
                    scAddress, parts, sentIntents, deliveryIntents);
        }
    }

    /**
     * Appends the SMS and MMS card columns after the caller's columns. A 3-column projection
     * becomes 5, with sms_imsi_data at index 3 and imsi_data at 4. A null array throws.
     */
    @Override
    public String[] builderProject(String[] proj) {
        String[] newProj = new String[proj.length + 2];
        System.arraycopy(proj, 0, newProj, 0, proj.length);
        newProj[proj.length] = LG_D728rd_SMS_SIM_TYPE;
        newProj[proj.length + 1] = LG_D728rd_MMS_SIM_TYPE;
        return newProj;
    }

    /**
     * Builds an in-memory list of SIM contacts from getSimContactCursor. A null cursor returns an
     * empty list.
     */
    @Override
    public ContactList2 loadSimContactList(int simSlot) {
        int tempId;
        String name;
        String phone;
        Cursor c = getSimContactCursor(simSlot);
        ContactList2 contactList = new ContactList2();
        if (c != null) {
            // SIM contacts get negative temporary ids that drop by one per row: slot 1 starts at
            // -1001, and other slots start at -1. For example, three slot-1 contacts get -1001,
            // -1002 and -1003.
            tempId = simSlot == 1 ? -1001 : -1;
            try {
                int nameIndex = c.getColumnIndex("name");
                int phoneIndex = c.getColumnIndex("number");

                // A fresh cursor sits before the first row, so moveToNext reads every row starting
                // from the first.
                while (c.moveToNext()) {
                    name = c.getString(nameIndex);
                    phone = c.getString(phoneIndex);
                    ContactRecord2 contact = new ContactRecord2();
                    contact.setContactId((long)tempId);
                    contact.setRawContactId((long)tempId);
                    // An empty name gets a placeholder, and spaces are removed from other names
                    // before the sort key is built.
                    if (TextUtils.isEmpty(name)) {
                        contact.setDisplayName("未命名");
                    } else {
                        name = name.replace(" ", "");
                        contact.setDisplayName(name);
                    }

                    // Built from the final display name, so the placeholder and the space-stripped
                    // names are what get indexed.
                    contact.setIndex(PinyinIndex.build(contact.getDisplayName()));
                    ActivatableItem number = new ActivatableItem();
                    number.setNumber(phone);
                    contact.addPhone(number);
                    contact.setNumber(phone);
                    // Together with the negative ids, this marks the record as coming from the
                    // SIM.
                    contact.setAccountType("ACCOUNT_SIM_CONTACT");
                    contact.setSimSlot(simSlot);
                    contactList.add(contact);
                    tempId--;
                }
            } catch (Exception e) {
                // A failing row ends the loop; the contacts added before it are kept and the
                // cursor is still closed in finally.
                e.printStackTrace();
            } finally {
                closeCursor(c);
            }
        }

        closeCursor(c);

        return contactList;
    }
}
