/*
 * Adapts the dual-SIM accessor to a family of handsets whose telephony calls are reached by
 * reflection on MSimTelephonyManager, ColorOSTelephonyManager and ColorOSSmsManager, with many
 * branches keyed on the inherited model string. Slot presence is kept in two boolean fields that
 * hascard refreshes after each SIM state broadcast; getCurrentSimStatus turns them into a code
 * that picks the SMS path and the data-switching behaviour. SIM ids stored in call-log and message
 * rows are translated to slots 1 and 2 by comparing them with getIdBySlot(0) and getIdBySlot(1).
 * MMS handling needs a fixed call order: sendMms or updateMms records the target slot in sim_card1
 * and the previous data slot in defaultDataSlot, then switches data. After that,
 * startUsingNetworkFeature and checkNetWorker act on sim_card1, and stopUsingNetworkFeature
 * restores defaultDataSlot.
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
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.feiliao.FeiliaoLog;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class MultiSimCardAccessorOPPOQCOM1107 extends MultiSimCardAccessor {
    /**
     * Added to the inherited intent filter in the constructor so that both the standard and the
     * vendor SIM state broadcast are matched.
     */
    private static final String ACTION_OPPO_QCOM_1107_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_OPPO_QCOM_1107_SIM_STATE_EX = "com.oppo.intent.action.SIM_STATE_CHANGED_EXT";
    private static final String LOG_TAG = "MultiSimCardAccessorVIVO_Y27";
    private static final String MMS_SIM_TYPE = "sim_id";
    private static final String SMS_SIM_TYPE = "sim_id";
    /**
     * Static slot that held mobile data before an MMS switch, so stopUsingNetworkFeature can
     * restore it and startUsingNetworkFeature can detect whether the switch has happened; -1 until
     * first captured.
     */
    public static int defaultDataSlot = -1;
    /**
     * Static 0-based slot taken from the "subscription" extra of an incoming SMS intent, written
     * by insertPhoneTypeForSms and setPhoneTypeForSms.
     */
    public static int simslot = 0;

    /**
     * Presence flag for slot 0; starts false, so the slot reads as absent until hascard has run
     * after a SIM state change.
     */
    private boolean mSimSlot1State = false;

    /**
     * Presence flag for slot 1, with the same start value and the same writer as mSimSlot1State.
     */
    private boolean mSimSlot2State = false;

    /**
     * Receives the return value of the reflective stop call on the OPPO 6607 path.
     */
    private int result;
    /**
     * 0-based slot for the current MMS transfer, written by sendMms and updateMms and read by
     * checkNetWorker and the start and stop network feature calls; updateMms can leave it at -1
     * when the extra is missing.
     */
    private int sim_card1;
    private Context mContext;

    public MultiSimCardAccessorOPPOQCOM1107(Context context) {
        super(context);
        this.mContext = context;
        filter.addAction(ACTION_OPPO_QCOM_1107_SIM_STATE);
        filter.addAction(ACTION_OPPO_QCOM_1107_SIM_STATE_EX);
        // Conversation queries go through the thread-id URI with simple=true.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        // The two actions are added to the filter before reloadSimCardFilter runs.
        reloadSimCardFilter();
    }

    /**
     * Reports dual mode unconditionally; the TelephonyManager lookup does not affect the result.
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService("phone");
        return true;
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        // The base class handles the broadcast first; then both slots are re-read so that
        // getSimCardOneStatus and getSimCardTwoStatus reflect the change.
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    /**
     * Reads the SIM state of a 0-based slot reflectively and updates only that slot's flag; states
     * other than the two handled leave the flag at its previous value. For example, if slot 1
     * reported ready and later reports some other state, mSimSlot2State stays true.
     */
    private void hascard(int slot) {
        int result = 0;
        try {
            Class mSTMclass = Class.forName("android.telephony.MSimTelephonyManager");
            Object getDefaultObject = ReflectHelper.callStaticMethod(mSTMclass, "getDefault", new Class[0], new Object[0]);
            result = ((Integer) ReflectHelper.callDeclaredMethod(getDefaultObject, "getSimState", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(slot)})).intValue();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        // 1: no SIM in the slot, 5: SIM ready
        if (result == 1) {
            if (slot == 0) {
                this.mSimSlot1State = false;
            }
            if (slot == 1) {
                this.mSimSlot2State = false;
            }
        } else if (result == 5) {
            if (slot == 0) {
                this.mSimSlot1State = true;
            }
            if (slot == 1) {
                this.mSimSlot2State = true;
            }
        }
    }

    @Override
    public void placeCallEx(String number, int simType) {
        int realSimSlot;
        if (TextUtils.isEmpty(number)) {
            LogUtils.info(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (simType == 1 && !getSimCardOneStatus()) {
            LogUtils.info(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
        } else if (simType == 2 && !getSimCardTwoStatus()) {
            LogUtils.info(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
        } else {
            if (simType == 1) {
                realSimSlot = 0;
            } else {
                realSimSlot = 1;
            }
            Intent shortCut;
            // The OPPO 6607 takes the slot in a "slotId" extra; other models take it in
            // "subscription".
            if (model.equals("OPPO 6607")) {
                shortCut = new Intent("android.intent.action.CALL");
                shortCut.setData(Uri.fromParts("tel", number, null));
                shortCut.putExtra("slotId", realSimSlot);
                shortCut.setFlags(268435456);
                try {
                    this.mContext.startActivity(shortCut);
                } catch (ActivityNotFoundException e) {
                    LogUtils.info(LOG_TAG, "No activity found for intent: " + shortCut);
                }
            } else {
                shortCut = new Intent("android.intent.action.CALL");
                shortCut.setData(Uri.fromParts("tel", number, null));
                shortCut.putExtra("subscription", realSimSlot);
                shortCut.setFlags(268435456);
                try {
                    this.mContext.startActivity(shortCut);
                } catch (ActivityNotFoundException e2) {
                    LogUtils.info(LOG_TAG, "No activity found for intent: " + shortCut);
                }
            }
        }
    }

    /**
     * Asks SubscriptionManager for the slot of a subscription id; any failure returns 0, which
     * cannot be told apart from slot 0.
     */
    private int getSlotId(long subId) {
        int result = 0;
        try {
            Class clz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clz.getMethod("getSlotId", new Class[]{Long.TYPE});
            method.setAccessible(true);
            result = ((Integer) method.invoke(clz, new Object[]{Long.valueOf(subId)})).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Resolves the SIM id stored in the databases for the given slot through the ColorOS telephony manager.
    private int getIdBySlot(int slot) {
        // Only these two exception types are caught here, each giving 0; other exceptions reach
        // the caller, which is why several callers wrap both lookups in their own try block.
        IllegalArgumentException e;
        ClassNotFoundException e2;
        try {
            Class telClass = Class.forName("android.telephony.ColorOSTelephonyManager");
            Class[] clzs = new Class[]{Integer.TYPE};
            Object[] args = new Object[]{Integer.valueOf(slot)};
            Object object = ReflectHelper.callStaticMethod(telClass, "getDefault", new Class[]{Context.class}, new Object[]{this.mContext});
            return ((Integer) ReflectHelper.callDeclaredMethod(object, "colorGetInterfaceReserve3", clzs, args)).intValue();
        } catch (ClassNotFoundException e3) {
            e2 = e3;
            e2.printStackTrace();
            return 0;
        } catch (IllegalArgumentException e4) {
            e = e4;
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public List<?> loadCallLogs(int phoneType, int max) {
        long t = SystemClock.uptimeMillis();
        HashMap<Integer, Integer> messageIdandCallerId = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // weightMap is rebuilt from scratch on every load, so stale scores from an earlier call
        // are dropped.
        weightMap.clear();
        getModel();
        HashMap<String, ExtendedCallRecord> resMap = new HashMap();
        int numberIdx;
        int dateIdx;
        int durationIdx;
        int typeIdx;
        int phoneNumberTypeIdx;
        int phoneNumberLabelIdx;
        int defaultRotestate;
        int callerid;
        int localrotestate;
        Cursor c = null;
        try {
            // Newest rows come first, so the row kept for each number is its most recent call.
            c = this.ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
            if (c != null && c.moveToFirst()) {
                String[] columnNames = c.getColumnNames();
                int callerIdIndex = c.getColumnIndex("_id");
                numberIdx = c.getColumnIndex("number");
                dateIdx = c.getColumnIndex("date");
                durationIdx = c.getColumnIndex("duration");
                typeIdx = c.getColumnIndex("type");
                int nameIdx = c.getColumnIndex("name");
                phoneNumberTypeIdx = c.getColumnIndex("numbertype");
                phoneNumberLabelIdx = c.getColumnIndex("numberlabel");
                defaultRotestate = c.getInt(5);
                callerid = c.getInt(10);
                int m_contentIdx = c.getColumnIndex("m_content");
                // When the cursor has no m_content column, both values stay null and every row
                // counts as a call.
                String m_text = null;
                String m_subject = null;
                // Counts distinct numbers added to resMap; the max limit is checked against this
                // count, not against rows read.
                int rotestate = 0;
                do {
                    if (m_contentIdx != -1) {
                        m_text = c.getString(m_contentIdx);
                        m_subject = c.getString(c.getColumnIndex("m_subject"));
                    }
                    // Rows that carry MMS content or a subject are skipped entirely: they are
                    // neither grouped nor weighted.
                    if (m_text == null && m_subject == null) {
                        String number = c.getString(numberIdx);
                        String identityNumber = CallLogQueryUtil.getMinMatchNumber(number);
                        int type = c.getInt(typeIdx);
                        ExtendedCallRecord record;
                        int _simid;
                        if (resMap.containsKey(identityNumber)) {
                            // A repeated number only increments the count of the record already
                            // kept.
                            resMap.get(identityNumber).setCount();
                        } else {
                            record = new ExtendedCallRecord();
                            record.setSystemCallType(type);
                            record.setNumber(number);
                            record.setNumberLabel(c.getString(phoneNumberLabelIdx));
                            record.setNumberType(c.getInt(phoneNumberTypeIdx));
                            record.setDate(c.getLong(dateIdx));
                            record.setDuration(c.getLong(durationIdx));
                            _simid = c.getInt(c.getColumnIndex("simid"));
                            localrotestate = 0;
                            int state;
                            // Both slot ids are fetched for every new record. If the lookup
                            // throws, the slot-2 id becomes 0 and the slot-1 id keeps whatever was
                            // set before the throw. For example, ids 3 and 4 with a row simid of 4
                            // give state 2; a simid matching neither leaves the state unset.
                            try {
                                localrotestate = getIdBySlot(0);
                                state = getIdBySlot(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                state = 0;
                            }
                            if (_simid == localrotestate) {
                                record.setState(1);
                            } else if (_simid == state) {
                                record.setState(2);
                            }
                            // The intercept map is keyed by the call row's _id. An intercepted row
                            // of type 1, 3, 5 or 10 is shown as call type 105, while
                            // setSystemCallType keeps the original type.
                            Integer intercepttype = messageIdandCallerId != null ? (Integer) messageIdandCallerId.get(Integer.valueOf(c.getInt(c.getColumnIndex("_id")))) : null;
                            if (intercepttype == null || !(type == 1 || type == 3 || type == 5 || type == 10)) {
                                record.setCallType(type);
                            } else {
                                record.setCallType(105);
                            }
                            resMap.put(identityNumber, record);
                            rotestate++;
                        }
                        // Outgoing calls (type 2) add 2 to a number's weight and any other type
                        // adds 1. For example, one outgoing and two incoming calls give a weight
                        // of 4.
                        if (number != null) {
                            if (!weightMap.containsKey(number)) {
                                switch (type) {
                                    case 2:
                                        weightMap.put(number, Integer.valueOf(2));
                                        break;
                                    default:
                                        weightMap.put(number, Integer.valueOf(1));
                                        break;
                                }
                            } else {
                                Integer w = Integer.valueOf(0);
                                if (!(weightMap == null || weightMap.get(number) == null)) {
                                    w = weightMap.get(number);
                                }
                                switch (type) {
                                    case 2:
                                        weightMap.put(number, Integer.valueOf(w.intValue() + 2));
                                        break;
                                    default:
                                        weightMap.put(number, Integer.valueOf(w.intValue() + 1));
                                        break;
                                }
                            }
                        }
                    }
                    // With max 20, the loop ends immediately after the row that adds the 20th
                    // distinct number.
                    if (max >= 0 && rotestate >= max) {
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // The values are copied into a list before resMap is cleared, so clearing does not empty
        // the result.
        List<ExtendedCallRecord> callLogs = new ArrayList(resMap.values());
        resMap.clear();
        Collections.sort(callLogs, callLogComparator);
        long durationMillis = SystemClock.uptimeMillis() - t;
        LogUtils.info(null, "loadCalls:size=" + callLogs.size() + ",durationMillis:" + durationMillis + "/ms");
        return callLogs;
    }

    @Override
    protected Cursor getSimContactCursor(int slot) {
        Uri uri = Uri.parse("content://icc/adn");
        if (slot != 2) {
            uri = Uri.parse("content://iccmsim/adn");
        } else {
            uri = Uri.parse("content://iccmsim/adn_sub2");
        }
        return this.ctx.getContentResolver().query(uri, null, null, null, null);
    }

    @Override
    public void importSimContacts(int slot) {
        LogUtils.debug("jjw", "importSimContacts");
        Uri uri = Uri.parse("content://icc/adn");
        getModel();
        if (slot != 2) {
            uri = Uri.parse("content://iccmsim/adn");
        } else {
            uri = Uri.parse("content://iccmsim/adn_sub2");
        }
        Cursor cursor = this.ctx.getContentResolver().query(uri, null, null, null, null);
        List<Contact> arrayList = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            int numberIndex = cursor.getColumnIndex("number");
            do {
                try {
                    cursor.getString(idIndex);
                    String name = cursor.getString(nameIndex);
                    String number = cursor.getString(numberIndex);
                    actuallyImportOneSimContact(this.ctx.getContentResolver(), name, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            // The cursor is closed only in the non-empty branch.
            closeCursor(cursor);
        }
    }

    @Override
    public void sendSms(String destinationAddress, ArrayList<String> parts, String text, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int slot) {
        int oppoQcomSlot;
        try {
            if (slot != getIdBySlot(0)) {
                oppoQcomSlot = 1;
            } else {
                oppoQcomSlot = 0;
            }
        } catch (Exception e) {
            // If the id lookup throws, the raw value 1 selects slot 0 and any other value selects
            // slot 1.
            if (slot != 1) {
                oppoQcomSlot = 1;
            } else {
                oppoQcomSlot = 0;
            }
        }
        // Only when both SIMs are present (code 23) is the slot-specific ColorOS send used;
        // otherwise the default SmsManager sends without a slot choice.
        if (getCurrentSimStatus() == 23) {
            try {
                Class classType = Class.forName("android.telephony.ColorOSSmsManager");
                Class[] clzs = new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE};
                Object[] args = new Object[]{destinationAddress, text, parts, sentIntents, deliveryIntents, Integer.valueOf(oppoQcomSlot)};
                Object object = ReflectHelper.callStaticMethod(classType, "getDefault", new Class[]{Context.class}, new Object[]{this.mContext});
                ReflectHelper.callDeclaredMethod(object, "colorSendMultipartTextMessage", clzs, args);
            } catch (ClassNotFoundException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
            }
        } else {
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, text, parts, sentIntents, deliveryIntents);
        }
    }

    @Override
    public void sendMms(SendReq sendReq, int simType) {
        if (simType != -1) {
            this.sim_card1 = simType;
            if (!"OPPO 6607".equals(model)) {
                if (simType != 0) {
                    this.sim_card1 = simType != getIdBySlot(0) ? 1 : 0;
                }
                defaultDataSlot = getDefaultDataSubscription();
                setPreferredDataSubscription(this.sim_card1);
                try {
                    // The calling thread is blocked for 2.5 s after the data switch, before the
                    // method returns.
                    Thread.sleep(2500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getDefaultDataSubscription() {
        int result = -1;
        try {
            Class mSTM = Class.forName("android.telephony.MSimTelephonyManager");
            result = ((Integer) ReflectHelper.callDeclaredMethod(ReflectHelper.callStaticMethod(mSTM, "getDefault", new Class[0], new Object[0]), "getDefaultDataSubscription", new Class[0], new Object[0])).intValue();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        FeiliaoLog.info("su", "getDefaultDataSubscription---------result-->>>" + result);
        return result;
    }

    @Override
    public boolean getSimCardOneStatus() {
        return this.mSimSlot1State;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        return this.mSimSlot2State;
    }

    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callLogInfos) {
        LogUtils.info(TAG, "insertSystemCalls");
        Uri uri = CallLog.Calls.CONTENT_URI;
        int phoneState = 0;
        for (int i = 0; i < callLogInfos.size(); i++) {
            try {
                ExtendedCallRecord info = callLogInfos.get(i);
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("number", info.getContact().getNumber());
                localContentValues.put("date", Long.valueOf(info.getDate()));
                localContentValues.put("type", Integer.valueOf(info.getCallType()));
                localContentValues.put("date", Long.valueOf(info.getDate()));
                localContentValues.put("duration", Long.valueOf(info.getDuration()));
                localContentValues.put("name", info.getContact().getDisplayName());
                localContentValues.put("numberlabel", info.getNumberLabel());
                localContentValues.put("numbertype", Integer.valueOf(info.getNumberType()));
                if (info.getState() == 1) {
                    phoneState = getIdBySlot(0);
                } else {
                    phoneState = getIdBySlot(1);
                }
                localContentValues.put("simid", Integer.valueOf(phoneState));
                this.ctx.getContentResolver().insert(uri, localContentValues);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public List<?> loadCallLogsByNumber(int phoneType, String number) {
        long t = SystemClock.uptimeMillis();
        List<ExtendedCallRecord> callLogs = null;
        try {
            HashMap<Integer, Integer> messageIdandCallerId = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // Each requested column is paired with an entry of the int array, and the positional
            // reads below depend on that order: 0 numberlabel, 3 number, 4 type, 5 date, 6
            // numbertype, 9 duration, 10 simid, 11 _id.
            ArrayList<ArrayList<Object>> simInfos = CallLogQueryUtil.query(this.mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null, "number,?)", new String[]{number}, "date DESC", number, "number", new String[]{"numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date", "numbertype", "name", "new", "duration", "simid", "_id"}, new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
            if (simInfos != null) {
                if (simInfos.size() > 0) {
                    callLogs = new ArrayList();
                    Iterator iterator = simInfos.iterator();
                    while (iterator.hasNext()) {
                        int localrotestate;
                        ArrayList<Object> simInfo = (ArrayList) iterator.next();
                        ExtendedCallRecord callLog = new ExtendedCallRecord();
                        callLog.setCallerId(((Integer) simInfo.get(11)).intValue());
                        callLog.setNumber((String) simInfo.get(3));
                        callLog.setNumberLabel((String) simInfo.get(0));
                        callLog.setNumberType(((Integer) simInfo.get(6)).intValue());
                        callLog.setDate(((Long) simInfo.get(5)).longValue());
                        int type = ((Integer) simInfo.get(4)).intValue();
                        callLog.setSystemCallType(type);
                        int _simid = ((Integer) simInfo.get(10)).intValue();
                        localrotestate = 0;
                        // If the lookup throws, the slot-2 id becomes 0; a simid matching neither
                        // id leaves the state unset.
                        try {
                            localrotestate = getIdBySlot(0);
                            phoneType = getIdBySlot(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            phoneType = 0;
                        }
                        if (_simid == localrotestate) {
                            callLog.setState(1);
                        } else if (_simid == phoneType) {
                            callLog.setState(2);
                        }
                        // The intercept map is looked up by the row's _id, and the same type rule
                        // as in loadCallLogs turns intercepted incoming-side types into 105.
                        Integer intercepttype = messageIdandCallerId != null ? (Integer) messageIdandCallerId.get(simInfo.get(11)) : null;
                        if (intercepttype == null || !(type == 1 || type == 3 || type == 5 || type == 10)) {
                            callLog.setCallType(type);
                        } else {
                            callLog.setCallType(105);
                        }
                        callLog.setDuration(((Long) simInfo.get(9)).longValue());
                        callLogs.add(callLog);
                    }
                }
            }
        } catch (Exception e2) {
            LogUtils.info(TAG, e2.toString());
        }
        return callLogs;
    }

    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getPhoneTypeBySlot(int slot) {
        if (slot != 1 && slot != 2) {
            LogUtils.info("MultiSimCardAccessorVIVO_Y27", "ERROR param");
        }
        int SimIdOne = 1;
        int SimIdTwo = 2;
        try {
            SimIdOne = getIdBySlot(0);
            SimIdTwo = getIdBySlot(1);
        } catch (Exception e) {
        }
        if (slot == 1) {
            return SimIdOne;
        }
        return SimIdTwo;
    }

    @Override
    public int getSimCardType(Object simId) {
        int SimIdOne = 0;
        int SimIdTwo = 0;
        try {
            SimIdOne = getIdBySlot(0);
            SimIdTwo = getIdBySlot(1);
            if (simId.equals(Integer.valueOf(SimIdOne))) {
                return 1;
            }
            if (simId.equals(Integer.valueOf(SimIdTwo))) {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 11;
    }

    @Override
    public int getConversationPhoneType(Cursor cursor) {
        try {
            String trantype = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            if (trantype.equals("sms")) {
                return getPhoneTypeByDb(cursor, 1);
            }
            return getPhoneTypeByDb(cursor, 2);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public ContactList2 loadSimContactList(int slot) {
        Cursor cursor = getSimContactCursor(slot);
        ContactList2 simContacts = new ContactList2();
        if (cursor != null) {
            long rawContactId;
            if (slot == 1) {
                rawContactId = -1001;
            } else {
                rawContactId = -1;
            }
            try {
                int nameIndex = cursor.getColumnIndex("name");
                int numberIndex = cursor.getColumnIndex("number");
                while (cursor.moveToNext()) {
                    String simName = cursor.getString(nameIndex);
                    String simNumber = cursor.getString(numberIndex);
                    ContactRecord2 simContact = new ContactRecord2();
                    simContact.setContactId(rawContactId);
                    simContact.setRawContactId(rawContactId);
                    // An empty name gets a fixed placeholder; other names have all spaces removed
                    // before the pinyin index is built from the result.
                    if (TextUtils.isEmpty(simName)) {
                        simContact.setDisplayName("未命名");
                    } else {
                        simContact.setDisplayName(simName.replace(" ", ""));
                    }
                    simContact.setIndex(PinyinIndex.build(simContact.getDisplayName()));
                    ActivatableItem property = new ActivatableItem();
                    property.setValue(simNumber);
                    simContact.addPhone(property);
                    simContact.setAccountType("ACCOUNT_SIM_CONTACT");
                    simContact.setSimSlot(slot);
                    simContacts.add(simContact);
                    rawContactId--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed whether or not reading fails.
                closeCursor(cursor);
            }
        }
        return simContacts;
    }

    @Override
    public void closeCursor(Cursor mCursor) {
        if (mCursor != null) {
            try {
                mCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCurrentSimStatus() {
        boolean slotone = getSimCardOneStatus();
        boolean slottwo = getSimCardTwoStatus();
        if (slotone && !slottwo) {
            return 21;
        }
        if (slottwo && !slotone) {
            return 22;
        }
        if (slotone && slottwo) {
            return 23;
        }
        return 24;
    }

    @Override
    public void setSimCardForMsg(ContentValues values, int simId, int phoneType) {
        if (phoneType == 1) {
            values.put("sim_id", Integer.valueOf(simId));
        } else if (phoneType == 2) {
            values.put("sim_id", Integer.valueOf(simId));
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int phoneType) {
        int phoneTypeIdx = -1;
        if (phoneType == 1) {
            phoneTypeIdx = cursor.getColumnIndexOrThrow("sim_id");
        } else if (phoneType == 2) {
            phoneTypeIdx = cursor.getColumnIndexOrThrow("sim_id");
        }
        if (phoneTypeIdx == -1) {
            return -1;
        }
        return cursor.getInt(phoneTypeIdx);
    }

    @Override
    public String[] builderProject(String[] oldProject) {
        String[] newProjects = new String[(oldProject.length + 2)];
        String[] phoneTypeStrings = new String[]{"sim_id", "sim_id"};
        System.arraycopy(oldProject, 0, newProjects, 0, oldProject.length);
        int length = oldProject.length;
        int length2 = phoneTypeStrings.length;
        int i = 0;
        while (i < length2) {
            newProjects[length] = phoneTypeStrings[i];
            i++;
            length++;
        }
        return newProjects;
    }

    @Override
    public boolean checkNetWorker(Object object) {
        boolean isExists = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) this.mContext.getSystemService("connectivity");
            NetworkInfo info = null;
            if (this.sim_card1 == 0) {
                info = cm.getNetworkInfo(11);
            }
            if (this.sim_card1 == 1) {
                info = cm.getNetworkInfo(12);
            }
            if (info == null) {
                return false;
            }
            isExists = info.isAvailable();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return isExists;
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage msg, ContentValues values) {
        if (model.equals("3007") || model.equals("R8207") || model.equals("1207") || "A31t".equals(model) || "A11t".equals(model) || "N5207".equals(model)) {
            int phoneType1 = 0;
            simslot = intent.getIntExtra("subscription", 0);
            if (simslot == 0) {
                phoneType1 = getIdBySlot(0);
            } else if (simslot == 1) {
                phoneType1 = getIdBySlot(1);
            }
            values.put("sim_id", Integer.valueOf(phoneType1));
        }
    }

    @Override
    public void updateMms(Intent intent, Uri uri) {
        if ("R8207".equals(model) || "1207".equals(model) || "A31t".equals(model) || "N5207".equals(model) || model.equals("A11t")) {
            ContentValues values = new ContentValues(1);
            if (intent == null) {
                return;
            }
            int phoneType = -1;
            try {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                int slotPhone = bundle.getInt("subscription", -1);
                this.sim_card1 = slotPhone;
                if (slotPhone == 0) {
                    phoneType = getIdBySlot(0);
                } else if (slotPhone == 1) {
                    phoneType = getIdBySlot(1);
                }
                defaultDataSlot = getDefaultDataSubscription();
                setPreferredDataSubscription(this.sim_card1);
                values.put("sim_id", Integer.valueOf(phoneType));
                FeiliaoLog.debug("su", "updateMms--slotPhone----defaultDataSlot>>>" + slotPhone + "==" + defaultDataSlot);
                this.mContext.getContentResolver().update(uri, values, null, null);
                Thread.sleep(5000);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        if ("OPPO 6607".equals(model)) {
            ContentValues values2 = new ContentValues(1);
            if (intent == null) {
                return;
            }
            int phoneType2 = -1;
            try {
                Bundle bundle2 = intent.getExtras();
                if (bundle2 == null) {
                    return;
                }
                int simId = bundle2.getInt("simId", 0);
                if (simId == 0) {
                    phoneType2 = getIdBySlot(0);
                } else if (simId == 1) {
                    phoneType2 = getIdBySlot(1);
                }
                this.sim_card1 = simId;
                values2.put("sim_id", Integer.valueOf(phoneType2));
                this.mContext.getContentResolver().update(uri, values2, null, null);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public int getSimidByUri(Uri uri) {
        if ("R8207".equals(model) || "OPPO 6607".equals(model) || "1207".equals(model) || "A31t".equals(model) || model.equals("A11t")) {
            Cursor cursor = this.mContext.getContentResolver().query(uri, new String[]{"sim_id"}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                this._simid = cursor.getInt(cursor.getColumnIndex("sim_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return this._simid;
    }

    @Override
    public void updateMmsComplete(Uri uri, int simid) {
        if ("R8207".equals(model) || "OPPO 6607".equals(model) || "1207".equals(model) || "A31t".equals(model) || "N5207".equals(model) || model.equals("A11t")) {
            ContentValues values = new ContentValues(1);
            if (simid != -1) {
                values.put("sim_id", Integer.valueOf(simid));
                this.mContext.getContentResolver().update(uri, values, null, null);
            }
        }
    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager cm) {
        if ("OPPO 6607".equals(model)) {
            return ((Integer) ReflectHelper.callDeclaredMethod((ConnectivityManager) this.mContext.getSystemService("connectivity"), "startUsingNetworkFeatureGemini", new Class[]{Integer.TYPE, String.class, Integer.TYPE}, new Object[]{Integer.valueOf(0), "enableMMS", Integer.valueOf(this.sim_card1)})).intValue();
        }
        int currenttype = getCurrentSimStatus();
        Boolean test = Boolean.valueOf("A31t".equals(model) || model.equals("A11t"));
        if (!(!test.booleanValue() || this.sim_card1 == -1 || currenttype != 23 || this.sim_card1 == defaultDataSlot)) {
            FeiliaoLog.info("su", "startUsingNetworkFeature----destSlot--->>>" + this.sim_card1);
            int curSlot = getDefaultDataSubscription();
            FeiliaoLog.verbose("su", "startUsingNetworkFeature----切换卡后的defaultslot--->>>" + curSlot);
            if (curSlot == defaultDataSlot) {
                return 1;
            }
        }
        if (cm != null) {
            int result = ConnectivityManagerStartUsingNetworkFeature(cm, 0, "enableMMS");
            FeiliaoLog.verbose("su", "startUsingNetworkFeature----result--->>>" + result);
            return result;
        }
        return -1;
    }

    @Override
    public void stopUsingNetworkFeature(ConnectivityManager cm) {
        if ("OPPO 6607".equals(model)) {
            this.result = ((Integer) ReflectHelper.callDeclaredMethod((ConnectivityManager) this.mContext.getSystemService("connectivity"), "stopUsingNetworkFeatureGemini", new Class[]{Integer.TYPE, String.class, Integer.TYPE}, new Object[]{Integer.valueOf(0), "enableMMS", Integer.valueOf(this.sim_card1)})).intValue();
        } else if (cm != null) {
            ConnectivityManagerStopUsingNetworkFeature(cm, 0, "enableMMS");
            Boolean test = Boolean.valueOf("1207".equals(model) || "A31t".equals(model) || model.equals("A11t"));
            if (test.booleanValue() && getCurrentSimStatus() == 23) {
                setPreferredDataSubscription(defaultDataSlot);
            }
        }
    }

    /**
     * No exception handling here; a failure in the reflective call reaches the caller.
     */
    private void setPreferredDataSubscription(int slotId) {
        ReflectHelper.callDeclaredMethod(ReflectHelper.callStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", new Class[0], new Object[0]), "setDefaultDataSubscription", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(slotId)});
    }

    /**
     * Reads the preferred data subscription reflectively; unboxing throws if the call yields null.
     */
    private int getCurrentDataSubscription() {
        return ((Integer) ReflectHelper.callDeclaredMethod(ReflectHelper.callStaticMethod("android.telephony.MSimTelephonyManager", "getDefault", new Class[0], new Object[0]), "getPreferredDataSubscription", new Class[0], new Object[0])).intValue();
    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> calllogs) {
        if (calllogs != null) {
            ContentValues values;
            for (int i = 0; i < calllogs.size(); i++) {
                ExtendedCallRecord record = calllogs.get(i);
                values = new ContentValues();
                values.put("date", Long.valueOf(record.getDate()));
                values.put("duration", Long.valueOf(record.getDuration()));
                values.put("name", record.getContact().getDisplayName());
                values.put("number", record.getContact().getNumber());
                values.put("numberlabel", record.getNumberLabel());
                values.put("numbertype", Integer.valueOf(record.getNumberType()));
                values.put("raw_contact_id", Long.valueOf(record.getContact().getRawContactId()));
                values.put("type", Integer.valueOf(record.getCallType()));
                values.put("raw_contact_id", Long.valueOf(record.getContact().getRawContactId()));
                values.put("type_five", Integer.valueOf(1));
                values.put("str_five", Integer.valueOf(record.getState()));
                SQLiteDatabase db = DatabaseHelper.getDatabase();
                if (db instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, values);
                } else {
                    db.insert("phone_intercept", null, values);
                }
            }
        }
    }

    @Override
    public void setPhoneTypeForSms(Intent intent, SmsMessage msg) {
        if ("1207".equals(model) || "A31t".equals(model) || model.equals("A11t") || "N5207".equals(model)) {
            Bundle extras = intent.getExtras();
            Iterator iterator = extras.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (key.equals("subscription")) {
                    Object pdu = extras.get(key);
                    simslot = ((Integer) pdu).intValue();
                    Log.d(LOG_TAG, "simslot=" + simslot);
                    return;
                }
            }
            return;
        }
        super.setPhoneTypeForSms(intent, msg);
    }
}
