/*
 * Adapts the shared multi-SIM accessor to a device whose telephony extras are reached through
 * reflection. Slot presence comes from ColorOSTelephonyManager, slot and subscription conversion
 * from SubscriptionManager, and per-subscription SMS and MMS data from hidden SmsManager and
 * ConnectivityManager methods. SIM change broadcasts reach simCardChangedCallback, which refreshes
 * the two slot flags; getCurrentSimStatus reads those flags, and its value 23 (both slots ready)
 * moves sending and MMS networking onto the per-subscription paths. Call logs and SIM phonebooks
 * are read from system providers into ExtendedCallRecord and ContactRecord2 objects. The field
 * sim_card1 is shared state: sendMms and updateMms set it, and the network methods read it.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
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

@NBSInstrumented
public class MultiSimCardAccessorOPPO5 extends MultiSimCardAccessor {

    private static final String LOG_TAG = "MultiSimCardAccessorOPPO5";

    /**
     * Column that stores a message's slot. It holds the same name as MMS_SIM_TYPE, so SMS and MMS
     * rows read and write one column.
     */
    private static String SMS_SIM_TYPE = "phone_id";

    private static String MMS_SIM_TYPE = "phone_id";

    /**
     * Zero-based slot for MMS work. sendMms and updateMms write it, and checkNetWorker,
     * startUsingNetworkFeature and stopUsingNetworkFeature read it, so it must be set before those
     * calls. It starts at 0.
     */
    private int sim_card1;

    private Context mContext;

    public static int defaultDataSlot = -1;

    public static int simslot;

    /**
     * Presence flags for slots 0 and 1. They start false and change only in hascard, which sets a
     * flag only on an absent or a ready state.
     */
    private boolean mSimSlot1State;

    private boolean mSimSlot2State;

    private static final String ACTION_OPPO_QCOM_1107_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";

    private static final String ACTION_OPPO_QCOM_1107_SIM_STATE_EX = "com.oppo.intent.action.SIM_STATE_CHANGED_EXT";

    private int result;

    /**
     * Adds the two SIM state actions to the inherited broadcast filter so that SIM changes reach
     * simCardChangedCallback. It also points mAllthreadConversation at the thread URI with
     * simple=true, then calls reloadSimCardFilter.
     */
    public MultiSimCardAccessorOPPO5(Context context) {
        super(context);
        mContext = context;
        filter.addAction(ACTION_OPPO_QCOM_1107_SIM_STATE);
        filter.addAction(ACTION_OPPO_QCOM_1107_SIM_STATE_EX);
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    @Override
    public boolean isDualModePhone() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The answer is true whatever the telephony state.
        return true;
    }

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
        // Maps the one-based simType to a zero-based slot: 1 gives 0 and every other value gives
        // 1. Values other than 1 and 2 skip the presence checks above and land on slot 1.
        int simSelectorID = (simType == 1 ? 0 : 1);

        // One model string takes the slot in a "slotId" extra and all others take it in
        // "subscription". The call activity is started as a new task because the context may not
        // be an activity.
        if (model.equals("OPPO 6607")) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", number, null));
            intent.putExtra("slotId", simSelectorID);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.error(LOG_TAG, "No activity found for intent: " + intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", number, null));
            intent.putExtra("subscription", simSelectorID);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.error(LOG_TAG, "No activity found for intent: " + intent);
            }
        }
    }

    /**
     * Obtain cardId according to sim slot
     */
    private int getIdBySlot(int slot) {
        // Asks ColorOSTelephonyManager.getDefault(context) for a manager and calls
        // colorGetInterfaceReserve3(slot) on it. If the class is missing or the arguments are
        // rejected, the result stays 0.
        int ccId = 0;
        try {
            Class<?> c = Class.forName(
                    "android.telephony.ColorOSTelephonyManager");
            Class<?>[] types = new Class[]{int.class};
            Object[] args = new Object[]{slot};

            Object colorOsTelephoneManager = ReflectHelper.callStaticMethod(c, "getDefault",
                    new Class[]{Context.class}, new Object[]{mContext});
            ccId = (Integer) ReflectHelper.callDeclaredMethod(colorOsTelephoneManager,
                    "colorGetInterfaceReserve3", types, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return ccId;
    }

    @SuppressLint("NewApi")
    @Override
    public List<?> loadCallLogs(int start, int limit) {
        // Builds one record per distinct normalized number from the whole system call log, newest
        // first, and counts repeat calls on that record. It also rebuilds weightMap as a
        // per-number call score.
        long start_time = SystemClock.uptimeMillis();
        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();

        // weightMap is cleared first, so the scores reflect only this pass.
        weightMap.clear();

        getModel();

        HashMap<String, CallRecord> map2 = new HashMap<String, CallRecord>();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
                    null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                int curIndex = 0;
                cursor.getColumnNames();

                int idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
                int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                int durationColumn = cursor
                        .getColumnIndex(CallLog.Calls.DURATION);
                int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int numberTypeColumn = cursor .getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int numberLabelColumn = cursor .getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                cursor.getInt(5);
                cursor.getInt(10);
                int m_contentindex = cursor.getColumnIndex("m_content");
                String m_content = null;
                String m_subject = null;
                do {
                    if (m_contentindex != -1) {
                        m_content = cursor.getString(m_contentindex);
                        m_subject = cursor.getString(cursor .getColumnIndex("m_subject"));
                    }
                    // rows carrying message content or subject are skipped
                    if (m_content == null && m_subject == null) {
                        String number = cursor.getString(numberColumn);
                        String numberKey = CallLogQueryUtil.normalizeNumber(number);
                        int recCallType = cursor.getInt(typeColumn);

                        // Rows arrive in the call log's default order, newest first, so the first
                        // row for a number supplies the record's fields. Later rows for that
                        // number only call setCount. curIndex counts distinct numbers, not rows.
                        if (!map2.containsKey(numberKey)) {
                            ExtendedCallRecord callRecord = new ExtendedCallRecord();
                            callRecord.setSystemCallType(recCallType);
                            callRecord.setNumber(number);
                            callRecord.setNumberLabel(cursor.getString(numberLabelColumn));
                            callRecord.setNumberType(cursor.getInt(numberTypeColumn));

                            callRecord.setDate(cursor.getLong(dateColumn));
                            callRecord.setDuration(cursor.getLong(durationColumn));
                            int simId = cursor.getInt(cursor
                                    .getColumnIndex("simid"));
                            // getSlotId returns 0 on a reflection failure, so such rows count as
                            // slot 1. Slot 0 gives state 1 and any other slot gives state 2.
                            callRecord.setState(getSlotId(simId) == 0 ? 1 : 2);
                            Integer callDbId = interceptMap == null ? null : interceptMap .get(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
                            // A call whose _id is in the intercept map gets call type 105 when its
                            // system type is incoming, missed, 5 or 10. Other types keep their
                            // system value.
                            if (callDbId != null
                                    && (recCallType == CallLog.Calls.INCOMING_TYPE
                                    || recCallType == CallLog.Calls.MISSED_TYPE
                                    || recCallType == 5 || recCallType == 10)) {
                                callRecord.setCallType(105);
                            } else {
                                callRecord.setCallType(recCallType);
                            }
                            map2.put(numberKey, callRecord);
                            curIndex++;
                        } else {
                            CallRecord rec = map2.get(numberKey);
                            rec.setCount();
                        }
                        // Scores are keyed by the raw number, not the normalized key. Incoming,
                        // missed and other calls add 1 and outgoing calls add 2, so two outgoing
                        // calls and one missed call give 2 + 2 + 1 = 5.
                        if (number != null) {
                            if (!weightMap.containsKey(number)) {
                                switch (recCallType) {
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
                                int x = weightMap == null ? 0 : (weightMap
                                        .get(number) == null ? 0 : weightMap
                                        .get(number));
                                switch (recCallType) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(number, x + 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(number, x + 2);
                                        break;
                                    default:
                                        weightMap.put(number, x + 1);
                                        break;
                                }
                            }
                        }
                    }
                    // A negative limit reads the whole log. The check runs after each row is
                    // handled, so with limit 3 the scan stops once the third distinct number is
                    // added. A limit of 0 still yields one record.
                    if (limit >= 0 && curIndex >= limit) {
                        break;
                    }
                } while (cursor.moveToNext());

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List sysCallLogList = new ArrayList<CallRecord>(map2.values());
        map2.clear();
        Collections.sort(sysCallLogList, callLogComparator);
        long end_time = SystemClock.uptimeMillis() - start_time;
        Logger2.error(null, "loadCalls:size=" + sysCallLogList.size() + ",durationMillis:" + end_time + "/ms");
        return sysCallLogList;

    }

    @Override
    protected Cursor getSimContactCursor(int slotType) {
        Cursor sendcursor = null;
        Uri uri = null;
        // Slot type 2 reads the phonebook of slot 1's subscription. Type 1 and any other value
        // read slot 0's.
        switch (slotType) {
            case 1:
                uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(0)));
                break;
            case 2:
                uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(1)));
                break;
            default:
                uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubId(0)));
                break;
        }

        sendcursor = ctx.getContentResolver().query(uri, null, null, null,
                null);
        return sendcursor;
    }

    @SuppressWarnings({"deprecation", "rawtypes"})
    @Override
    public void importSimContacts(int slotType) {
        Logger2.i("jjw", "importSimContacts");
        // The starting URI is replaced before use. Slot type 2 reads the second subscription's
        // phonebook and any other value reads the first.
        Uri uri = Uri.parse("content://icc/adn");
        getModel();
        Cursor sendcursor = null;

        if (slotType == 2) {
            uri = Uri.parse("content://iccmsim/adn_sub2");
        } else {
            uri = Uri.parse("content://iccmsim/adn");
        }
        sendcursor = ctx.getContentResolver().query(uri, null, null, null, null);
        ArrayList simStuffList = new ArrayList();
        Cursor mCursor = sendcursor;

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                int idColumn = mCursor.getColumnIndex("_id");
                int nameColumn = mCursor.getColumnIndex("name");
                int phoneNumberColumn = mCursor .getColumnIndex("number");
                do {
                    String name = null;
                    String phoneNumber = null;
                    // A failing row is logged and skipped, so one bad entry does not stop the
                    // import of the rest.
                    try {
                        mCursor.getString(idColumn);
                        name = mCursor.getString(nameColumn);
                        phoneNumber = mCursor.getString(phoneNumberColumn);
                        actuallyImportOneSimContact(ctx.getContentResolver(), name, phoneNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (mCursor.moveToNext());
                closeCursor(mCursor);
            }
        }
    }

    @SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
    @Override
    public void sendSms(String recipients, ArrayList<String> smsFragments,
                        String smsService, ArrayList<PendingIntent> sendIntents,
                        ArrayList<PendingIntent> delivedIntents, int slotType) {
        Class forName = null;
        // When both slots are ready, the message goes through the SmsManager bound to the chosen
        // subscription. When fewer slots are ready, it goes through the default SmsManager and
        // slotType plays no part.
        if (getCurrentSimStatus() == 23) {
            SmsManager sManagerTemp = null;
            // slotType is 1-based and getSubId expects a 0-based slot index: 1 gives slot 0, and
            // any other value gives slot 1.
            long subId = getSubId(slotType == 1 ? 0 : 1);
            try {
                forName = Class.forName("android.telephony.SmsManager");
                // getSmsManagerForSubscriber is static and is looked up by reflection with a long
                // subscription id.
                Method meth = forName.getMethod("getSmsManagerForSubscriber",
                        long.class);
                meth.setAccessible(true);
                sManagerTemp = (SmsManager) meth.invoke(forName, subId);

                sManagerTemp.sendMultipartTextMessage(recipients, smsService,
                        smsFragments, sendIntents, delivedIntents);
            } catch (Exception e) {
                e.printStackTrace();
                // The message is not sent; each sent intent reports a generic failure.
                notifySendFailed(sendIntents);
            }
        } else {
            SmsManager sManager = SmsManager.getDefault();
            sManager.sendMultipartTextMessage(recipients, smsService,
                    smsFragments, sendIntents, delivedIntents);
        }

    }

    @Override
    public void sendMms(SendReq req, int simId) {
        // Nothing is sent here. The call only records the slot for the network methods, and -1
        // leaves the earlier slot in place.
        if (simId != -1) {
            sim_card1 = simId;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public int getDefaultDataSubscription() {

        // Reads colorGetDefaultDataSubscription through ColorOSTelephonyManager. It returns -1
        // when that class is not present.
        int dataSlot = -1;
        try {
            Class c_ColorOSTelephonyManager = Class
                    .forName("android.telephony.ColorOSTelephonyManager");
            Class[] types = new Class[0];
            Object[] args = new Object[0];

            Object colorOSTelephonyManager = ReflectHelper.callStaticMethod(c_ColorOSTelephonyManager,
                    "getDefault", new Class[]{Context.class}, new Object[]{mContext});
            dataSlot = (Integer) ReflectHelper.callDeclaredMethod(colorOSTelephonyManager,
                    "colorGetDefaultDataSubscription", types, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return dataSlot;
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
    public List<?> loadCallLogsByNumber(int callType, String number) {

        long startTime = SystemClock.uptimeMillis();
        List<ExtendedCallRecord> sysCallLogList = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            HashMap<Integer, Integer> map = PhoneInterceptDBManager.getInterceptMapWithCallID();

            List<ArrayList<Object>> list =
                    CallLogQueryUtil.query(resolver, CallLog.Calls.CONTENT_URI, null, "number,?)",
                            new String[]{number}, CallLog.Calls.DEFAULT_SORT_ORDER, number, CallLog.Calls.NUMBER,
                            new String[]{CallLog.Calls.CACHED_NUMBER_LABEL, "suggest_text_1",
                                    "suggest_text_2", CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                                    CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_TYPE,
                                    CallLog.Calls.CACHED_NAME, CallLog.Calls.NEW,
                                    CallLog.Calls.DURATION, "simid", "_id"}, new int[]
                                    {
                                            0, 0, 0, 0,
                                            1, 2, 1, 0,
                                            5, 2, 1, 1,});
            // Unlike loadCallLogs, every row becomes its own record with no grouping. The result
            // is null, not an empty list, when nothing matches or the query fails.
            if (list != null && list.size() > 0) {
                sysCallLogList = new ArrayList<ExtendedCallRecord>();

                for (ArrayList<Object> contact : list) {
                    ExtendedCallRecord callLog = new ExtendedCallRecord();
                    callLog.setCallerId((Integer) contact.get(11));
                    callLog.setNumber((String) contact.get(3));
                    callLog.setNumberLabel((String) contact.get(0));
                    callLog.setNumberType((Integer) contact.get(6));
                    callLog.setDate((Long) contact.get(5));
                    int calllogType = (Integer) contact.get(4);
                    callLog.setSystemCallType(calllogType);

                    // Slot and intercept handling match loadCallLogs: slot 0 gives state 1,
                    // anything else gives 2, and intercepted incoming-like calls get type 105.
                    callLog.setState(getSlotId(((Integer) contact.get(10))) == 0 ? 1 : 2);
                    Integer callDbId = (map == null) ? null : map.get(contact.get(11));
                    if (callDbId != null
                            && (calllogType == CallLog.Calls.INCOMING_TYPE
                            || calllogType == CallLog.Calls.MISSED_TYPE
                            || calllogType == 5 || calllogType == 10)) {
                        callLog.setCallType(105);
                    } else {
                        callLog.setCallType(calllogType);
                    }
                    long duration = (Long) contact.get(9);
                    callLog.setDuration(duration);
                    sysCallLogList.add(callLog);

                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return sysCallLogList;

    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        // After the inherited handling, both slot flags are refreshed, slot 0 first and then slot
        // 1.
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    private void hascard(int simId) {
        // Reads the state of one slot through getSimStateGemini. If reflection fails the state
        // stays 0, which matches neither branch below, so the flag keeps its earlier value.
        int stauts = 0;
        try {
            Class<?> c = Class
                    .forName("android.telephony.ColorOSTelephonyManager");
            Method getDefault = c.getMethod("getDefault", Context.class);
            getDefault.setAccessible(true);
            Object colorOSTelephonyManager = getDefault.invoke(null, mContext);
            Method method = c.getMethod("getSimStateGemini", int.class);
            method.setAccessible(true);
            stauts = (Integer) method.invoke(colorOSTelephonyManager, simId);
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

        // Only absent and ready states change a flag. Any other state, such as a locked card,
        // leaves the flag as it was.
        if (stauts == TelephonyManager.SIM_STATE_ABSENT) {

            if (simId == 0) {
                mSimSlot1State = false;
            }
            if (simId == 1) {
                mSimSlot2State = false;
            }

        } else if (stauts == TelephonyManager.SIM_STATE_READY) {
            if (simId == 0) {
                mSimSlot1State = true;
            }
            if (simId == 1) {
                mSimSlot2State = true;
            }
        }

    }

    /**
     * sim卡槽序号转sim卡type，以为双卡，此处只默认处理移动联通的type
     */
    @Override
    public int getPhoneTypeBySlot(final int slot) {
        // An out-of-range slot is logged but still mapped: 1 gives 0 and every other value gives
        // 1.
        if (slot != 1
                && slot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        return slot == 1 ? 0
                : 1;
    }

    @Override
    public int getSimCardType(Object slotId) {
        // equals matches only a boxed Integer, so Integer 0 gives 1, Integer 1 gives 2, and
        // anything else, such as a Long 0, gives 11. A null slotId throws.
        int phoneType = 11;
        if (slotId.equals(0)) {
            phoneType = 1;
        } else if (slotId.equals(1)) {
            phoneType = 2;
        }
        return phoneType;
    }

    @Override
    public int getConversationPhoneType(Cursor cursor) {
        int phoneType = -1;
        try {
            // A transport type of "sms" reads the SMS slot column and any other value reads the
            // MMS column. A missing column or a null type ends in the catch, so the result is -1.
            String transportType = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("transport_type"));
            phoneType = transportType.equals("sms") ? getPhoneTypeByDb(cursor,
                    1)
                    : getPhoneTypeByDb(cursor, 2);
        } catch (Exception e) {
            return phoneType;
        }
        return phoneType;
    }

    @Override
    public ContactList2 loadSimContactList(int slot_id) {
        // SIM contacts get negative ids so they stay apart from provider ids. Slot 1 counts down
        // from -1001 (-1001, -1002, …) and other slots count down from -1. The cursor is closed in
        // finally even when a row fails.
        Cursor sim_Cursor = getSimContactCursor(slot_id);
        ContactList2 list = new ContactList2();
        try {
            if (sim_Cursor != null) {
                long augment_start = 0;
                if (slot_id == 1) {
                    augment_start = -1001;
                } else {
                    augment_start = -1;
                }
                int name_id = sim_Cursor.getColumnIndex("name");
                int phone_id = sim_Cursor.getColumnIndex("number");

                while (sim_Cursor.moveToNext()) {
                    String phone_name = sim_Cursor.getString(name_id);
                    String phone_number = sim_Cursor.getString(phone_id);
                    ContactRecord2 contact = new ContactRecord2();
                    contact.setContactId(augment_start);
                    contact.setRawContactId(augment_start);
                    if (TextUtils.isEmpty(phone_name)) {
                        // A blank name is replaced with a fixed placeholder. Other names have all
                        // spaces removed before the pinyin index is built from them.
                        contact.setDisplayName("\u672a\u547d\u540d");
                    } else {
                        contact.setDisplayName(phone_name.replace(" ", ""));
                    }
                    contact.setIndex(PinyinIndex.build(contact.getDisplayName()));
                    ActivatableItem phone_item = new ActivatableItem();
                    phone_item.setValue(phone_number);
                    contact.addPhone(phone_item);
                    // Contacts are sorted by phone number, not by name.
                    contact.setSortKey(phone_number);
                    contact.setAccountType("ACCOUNT_SIM_CONTACT");
                    contact.setSimSlot(slot_id);
                    list.add(contact);
                    augment_start--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(sim_Cursor);
        }
        return list;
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

        // Turns the two slot flags into one code: 21 for slot 0 only, 22 for slot 1 only, 23 for
        // both and 24 for neither. sendSms and the network methods compare against 23.
        boolean card_one_status = getSimCardOneStatus();
        boolean card_two_status = getSimCardTwoStatus();
        int status = 24;
        if (card_one_status && !card_two_status) {
            status = 21;
        } else if (card_two_status && !card_one_status) {
            status = 22;
        } else if (card_one_status && card_two_status) {
            status = 23;
        }
        return status;

    }

    @Override
    public void setSimCardForMsg(ContentValues values, int cid, int simType) {
        // Sim types 1 and 2 write cid to the same column, since the two names are equal. Any other
        // type writes nothing.
        if (simType == 1) {
            values.put(SMS_SIM_TYPE, cid);
        } else if (simType == 2) {
            values.put(MMS_SIM_TYPE, cid);
        }

    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int type) {

        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the slot
        // column. Types other than 1 and 2 give -1.
        if (type == 1) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
        } else if (type == 2) {
            return cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
        } else {
            return -1;
        }
    }

    @Override
    public String[] builderProject(String[] con) {
        // Returns a new projection with the two slot column names appended, so {"_id","date"}
        // becomes {"_id","date","phone_id","phone_id"}. A null array throws.
        String[] newcon = new String[con.length + 2];
        System.arraycopy(con, 0, newcon, 0, con.length);
        newcon[con.length] = SMS_SIM_TYPE;
        newcon[con.length + 1] = MMS_SIM_TYPE;
        return newcon;
    }

    @Override
    public boolean checkNetWorker(Object obj) {
        try {

            NetworkInfo info = null;
            ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network type requested follows sim_card1: slot 0 asks for 11 and slot 1 for 12.
            // Any other slot leaves info null, so the result is false.
            if (sim_card1 == 0) {
                info = cwjManager.getNetworkInfo(11);
            }

            if (sim_card1 == 1) {
                info = cwjManager.getNetworkInfo(12);
            }
            if (info == null) {
                return false;
            }
            return info.isAvailable();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage msg,
                                      ContentValues values) {
        // Stores the slot from the broadcast's "slot" extra, which is 0 when the extra is absent.
        int slotId = intent.getIntExtra("slot", 0);
        values.put(SMS_SIM_TYPE, slotId);
    }

    @Override
    public int getSimidByUri(Uri uri) {
        // Reads the slot column of the first row. When the query returns no rows, the inherited
        // _simid keeps and returns its earlier value.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MMS_SIM_TYPE}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            _simid = cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE));
        }
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri uri, int simid) {
        // Overwrites the slot column of the message at uri with simid.
        ContentValues values = new ContentValues(1);
        values.put(MMS_SIM_TYPE, simid);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    @Override
    public void updateMms(Intent intent, Uri androidSystemId) {

        ContentValues values = new ContentValues(1);

        try {
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            // Searches the extras for "subscription", which must hold a Long. If the key is
            // absent, subId stays -1 and is still converted to a slot and written. A value of
            // another type throws, and the catch swallows it.
            Iterator<String> iterator = bundle.keySet().iterator();
            long subId = -1;
            while (iterator.hasNext()) {
                String key = iterator.next();

                if (key.equals("subscription")) {
                    subId = (Long) bundle.get(key);
                    break;
                }
            }
            // The slot derived here also becomes sim_card1, so later network feature calls use
            // this message's slot.
            sim_card1 = getSlotId(subId);
            values.put(MMS_SIM_TYPE, sim_card1);

            mContext.getContentResolver().update(androidSystemId, values, null,
                    null);
            // Blocks the calling thread for one second after the update.
            Thread.sleep(1000L);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager cwjManager) {
        // The manager is always fetched from the context, not taken from the argument.
        ConnectivityManager manager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        int ret = 0;
        // With both slots ready, the "enableMMS" feature is requested for one subscription.
        // sim_card1 is passed to getSubId as a slot index and the id is sent as a string.
        if (getCurrentSimStatus() == 23) {
            ret =
                    (Integer) ReflectHelper.callDeclaredMethod(manager, "startUsingNetworkFeatureForSubscription",
                            new Class[]{int.class, String.class, String.class}, new Object[]{
                                    0, "enableMMS",
                                    String.valueOf(getSubId(sim_card1)),});
        } else {
            ret = ConnectivityManagerStartUsingNetworkFeature(manager,
                    0, "enableMMS");
        }
        return ret;
    }

    @Override
    public void stopUsingNetworkFeature(ConnectivityManager cwjManager) {
        // Mirrors startUsingNetworkFeature. It must run with the same sim_card1 so that it
        // releases the same subscription that was started.
        ConnectivityManager manager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (getCurrentSimStatus() == 23) {
            ReflectHelper.callDeclaredMethod(manager, "stopUsingNetworkFeatureForSubscription",
                    new Class[]{int.class, String.class, String.class}, new Object[]{
                            0, "enableMMS",
                            String.valueOf(getSubId(sim_card1)),});
        } else {
            ConnectivityManagerStopUsingNetworkFeature(manager,
                    0, "enableMMS");

        }
    }

    @Override
    public void privacySpaceCallLogRecoveryToSys(
            ArrayList<ExtendedCallRecord> callRecords) {
        Logger2.error(TAG, "insertSystemCalls");
        Uri uri = CallLog.Calls.CONTENT_URI;
        // The try wraps the whole loop, so the first failing record stops the records after it.
        // Records inserted before it stay inserted.
        try {
            for (int i = 0; i < callRecords.size(); i++) {
                ExtendedCallRecord record = callRecords.get(i);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, record.getContact().getNumber());
                values.put(CallLog.Calls.DATE, record.getDate());
                values.put(CallLog.Calls.TYPE, record.getCallType());
                values.put(CallLog.Calls.DATE, record.getDate());
                values.put(CallLog.Calls.DURATION, record.getDuration());
                values.put(CallLog.Calls.CACHED_NAME, record
                        .getContact().getDisplayName());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL,
                        record.getNumberLabel());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                        record.getNumberType());
                // Turns the record's one-based state back into a slot: state 1 gives getSubId(0)
                // and state 2 gives getSubId(1). The subscription id is stored in simid.
                values.put("simid", getSubId(record.getState() - 1));
                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> logs) {
        // A null list writes nothing. Each record becomes one row of the phone_intercept table,
        // with type_five set to 1 and the slot state kept in str_five.
        if (logs == null) {
            return;
        }
        for (int i = 0; i < logs.size(); i++) {
            final SQLiteDatabase db = DatabaseHelper.getDatabase();
            ExtendedCallRecord log = logs.get(i);
            ContentValues values = new ContentValues();
            values.put("date", log.getDate());
            values.put("duration", log.getDuration());
            values.put("name", log.getContact().getDisplayName());
            values.put("number", log.getContact().getNumber());
            values.put("numberlabel", log.getNumberLabel());
            values.put("numbertype", log.getNumberType());
            values.put("raw_contact_id", log.getContact().getRawContactId());
            values.put("type", log.getCallType());
            values.put("raw_contact_id", log.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", log.getState());
            // A non-null database goes through NBSSQLiteInstrumentation.insert, which takes the
            // same table, values and null-column arguments.
            if (!(db instanceof SQLiteDatabase)) {
                db.insert("phone_intercept", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
            }
        }
    }

    @SuppressWarnings({"deprecation", "rawtypes",
            "rawtypes", "rawtypes", "rawtypes", "rawtypes", "rawtypes",
            "rawtypes", "rawtypes", "rawtypes"})
    public long getSubId(int slotId) {
        // Calls the static SubscriptionManager.getSubId(int) through reflection and takes the
        // first id in the returned array. It returns 0 when the array is empty or any step fails.
        long subId = 0;
        try {
            Class forName = Class.forName("android.telephony.SubscriptionManager");
            Method meth = forName.getMethod("getSubId", int.class);
            meth.setAccessible(true);
            long[] subIds = (long[]) meth.invoke(forName, slotId);
            if (subIds != null && subIds.length > 0) {
                subId = subIds[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subId;
    }

    @SuppressWarnings({"deprecation", "rawtypes",
            "rawtypes", "rawtypes", "rawtypes", "rawtypes"})
    private int getSlotId(long subId) {
        // Calls the static SubscriptionManager.getSlotId(long) through reflection. It returns 0 on
        // any failure, which callers then treat as slot 0.
        int slotId = 0;
        try {
            Class forName = Class.forName("android.telephony.SubscriptionManager");
            Method meth = forName.getMethod("getSlotId", long.class);
            meth.setAccessible(true);
            slotId = (Integer) meth.invoke(forName, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slotId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public List<?> loadCallLogsAll() {
        // Always returns null.
        return null;
    }
}
