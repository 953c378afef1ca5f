/*
 * Routes calls, SMS, MMS data connections and SIM contact reads to one of two SIM slots by turning
 * slot indexes into subscription ids, mostly through reflection on SubscriptionManager, with
 * several branches chosen by the inherited device `model` string. Slot presence flags are
 * refreshed by simCardChangedCallback through hascard and read by getCurrentSimStatus, whose "both
 * ready" value 23 gates SMS routing and MMS data switching. MMS work shares state across calls:
 * sendMms or updateMms stores the slot in sim_card1 and switches default data to it after saving
 * the old slot in defaultDataSlot. newRequest then asks for an MMS network on sim_card1's
 * subscription and waits for it, and stopUsingNetworkFeature switches data back to
 * defaultDataSlot. Call log loaders group system rows by number, tag intercepted calls and build a
 * per-number weight map.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Slots are addressed in two numberings: some methods take 1/2 (placeCallEx, getSimContactCursor,
 * setSimCardForMsg's card), others take 0/1 slot indexes that getSubIdBySlotForLong turns into
 * platform subscription ids, and getSlotId maps subscription ids back to 0/1.
 */
@SuppressWarnings({"unchecked","rawtypes"})
@NBSInstrumented
public class MultiSimCardAccessorMTK5 extends MultiSimCardAccessor {

    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";

    // Column holding the subscription (or, for one model, the slot) on SMS rows; MMS_SIM_TYPE
    // names the same column, so both message types read and write one column.
    private static final String SMS_SIM_TYPE = "sub_id";

    private static final String MMS_SIM_TYPE = "sub_id";

    // Extra broadcast actions that the constructor adds to the inherited intent filter.
    private static final String ACTION_LENOVO_A278T_SIM_STATE =
            "android.intent.action.SIM_STATE_CHANGED";

    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX =
            "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_1 = 0;

    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;

    // Markers compared with sim_card1 in checkNetWorker; they stay -1 until hascard first runs,
    // which sets them to 1 and 2.
    private int sms_card1 = -1;

    private int sms_card2 = -1;

    // Set only by hascard: READY makes a flag true, ABSENT or UNKNOWN makes it false, and any
    // other SIM state leaves it unchanged; both start false until a SIM change is handled.
    private boolean mSimSlot1State;

    private boolean mSimSlot2State;

    // Static, so shared by all instances; holds the subscription id read from the "subscription"
    // extra of the last SMS intent passed to insertPhoneTypeForSms and is kept when a later intent
    // lacks that extra.
    public static long sim_card2;

    // Slot index of the MMS being handled; written by sendMms (from the caller) and updateMms
    // (from the intent's subscription), read by newRequest for the network specifier and by
    // checkNetWorker.
    private int sim_card1;

    private Context mContext;

    protected static final Uri HTC_CONVERSATION_URI = Uri.withAppendedPath(
            Uri.parse("content://mms-sms-v2/"),"conversations");


    // Cached by getConnectivityManager on first use.
    private ConnectivityManager mConnectivityManager;

    // Non-null while an MMS network request is registered; newRequest builds and registers one
    // only when this is null, and releaseRequest or resetLocked clears it.
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    // Written by the callback's onAvailable; newRequest polls until it is non-null.
    private Network mNetwork;

    // Result returned by newRequest: 0 once the process is bound to the MMS network, 1 when
    // binding fails or the request cannot be made.
    public int netWorkresult = 0;

    public static int mms_card;

    // Last return value of setProcessDefaultNetwork inside onAvailable.
    public boolean netWorkResult = false;

    // Assigned on every newRequest and used by releaseRequest to unregister; mNetworkCallback is
    // only non-null after newRequest has assigned this.
    private static ConnectivityManager connectivityManager;

    // Adds the SIM-state actions before calling reloadSimCardFilter, so the reload sees the
    // extended filter; also points the conversation list at the thread-id URI with simple=true.
    public MultiSimCardAccessorMTK5(Context ctx) {
        super(ctx);
        mContext = ctx;
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);

        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().
                appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    // Reports dual mode unconditionally, whatever the telephony state.
    @Override
    public boolean isDualModePhone(){

        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }

    // Type 1 means slot index 0 and any other type means slot index 1; only types 1 and 2 are
    // checked against the slot flags, so e.g. type 3 dials on slot index 1 without a readiness
    // check. Empty numbers are rejected before anything else.
    @Override
    public void placeCallEx(String number, int type) {
        if (TextUtils.isEmpty(number)) {
            LogUtils.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        if (type == 1 && !getSimCardOneStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "+getSimCardOneStatus());
            return;
        }

        if (type == 2 && !getSimCardTwoStatus()) {
            LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "+getSimCardTwoStatus());
            return;
        }
        // Example: type 1 gives 0, type 2 gives 1, type 3 also gives 1.
        int temptype=type == 1 ?0:1;
        // For these models the slot index travels as the "slot" extra on a plain ACTION_CALL;
        // every other model selects the line with a PhoneAccountHandle.
        if (model.equals("HTC E9t") || model.equals("HTC D826t")  || model.equals("HTC E9pt")
                 ||model.equals("HTC M9et")|| model.equals("unknown")) {
            Uri uri;
            uri = Uri.parse("tel:"+number);
            Intent intent = new Intent(Intent.ACTION_CALL,uri);
            intent.putExtra("slot",temptype);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }else {
            try{
                // The account id is the decimal subscription id of the slot, e.g. slot index 1
                // with subscription 5 gives "5", paired with the telephony connection service
                // component.
                ComponentName componentName = new ComponentName("com.android.phone","com.android.services.telephony.TelephonyConnectionService");
                String id = Long.toString(getSubIdBySlotForLong(temptype));
                PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName,id);
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null));
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    // Re-probes slot indexes 0 and 1 after the inherited handling, keeping getSimCardOneStatus and
    // getSimCardTwoStatus current.
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    // Reads the state through reflection on TelephonyManager.getDefault().getSimState(int); if the
    // class lookup fails, state stays SIM_STATE_UNKNOWN and the slot is marked absent. Also resets
    // the sms_card markers to 1 and 2 on every call.
    private void hascard(int slot) {
        int state = TelephonyManager.SIM_STATE_UNKNOWN;
        sms_card1 = 1;
        sms_card2 = 2;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Object tmObject = ReflectHelper.callStaticMethod(
                    clazz, "getDefault", new Class[0], new Object[0]);
            state = (Integer)ReflectHelper.callDeclaredMethod(
                    tmObject, "getSimState",
                    new Class[]{int.class},
                    new Object[]{slot});
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Only ABSENT/UNKNOWN and READY change a flag; states such as PIN required keep the
        // previous value.
        if(state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN){
            if(slot == 0){
                mSimSlot1State = false;
            }
            if(slot == 1){
                mSimSlot2State = false;
            }
        }else if (state == TelephonyManager.SIM_STATE_READY){
            if(slot == 0){
                mSimSlot1State = true;
            }
            if(slot == 1){
                mSimSlot2State = true;
            }
        }
    }

    // Maps 2 to 1 and every other input, including 1, to 0.
    @Override
    public int getPhoneTypeBySlot(int slot) {
        if (slot != 1 || slot != 2)
            LogUtils.error(LOG_TAG, "ERROR param");
        return slot == 2 ? 1 : 0;
    }

    // Integer 0 gives 1, Integer 1 gives 2, anything else gives 11; a Long 0 or 1 also gives 11
    // because Long.equals(Integer) is false, and a null argument throws.
    @Override
    public int getSimCardType(Object iccCardType) {
        int baseValue = 11;
        if (iccCardType.equals(0)) {
            baseValue = 1;
        } else if (iccCardType.equals(1)) {
            baseValue = 2;
        }
        return baseValue;
    }

    // Slot 1 reads slot index 0, slot 2 reads index 1 and any other value falls back to index 0.
    // USIM cards are read from the pbr path and every other card type from the adn path, both
    // keyed by subscription id. The caller owns the returned cursor; loadSimContactList closes it.
    @Override
    @SuppressLint("NewApi")
    public Cursor getSimContactCursor(int slot) {
        Uri uri = null;
        switch (slot) {
            case 1:
                long subId = getSubIdBySlotForLong(0);
                // For two particular models a negative subscription id leaves uri null, so the
                // method returns null; all other models build the URI whatever the id.
                if ((!model.equals("vivo Y33L") && !model.equals("F303")) || subId>=0) {
                    if("USIM".equals(getIccCardType(subId))){
                        uri = Uri.parse("content://icc/pbr/subId/"+String.valueOf(subId));
                    }else{
                        uri = Uri.parse("content://icc/adn/subId/"+String.valueOf(subId));
                    }
                }
                break;
            case 2:
                subId = getSubIdBySlotForLong(1);
                if ((!model.equals("vivo Y33L") && !model.equals("F303")) || subId>=0) {
                    if("USIM".equals(getIccCardType(subId))){
                        uri = Uri.parse("content://icc/pbr/subId/"+String.valueOf(subId));
                    }else{
                        uri = Uri.parse("content://icc/adn/subId/"+String.valueOf(subId));
                    }
                }
                break;
            default:
                subId = getSubIdBySlotForLong(0);
                if("USIM".equals(getIccCardType(subId))){
                    uri = Uri.parse("content://icc/pbr/subId/"+String.valueOf(subId));
                }else{
                    uri = Uri.parse("content://icc/adn/subId/"+String.valueOf(subId));
                }
                break;
        }
        Cursor cursor = null;
        if (uri == null) {
            return cursor;
        }
        try {
            // Query failures are printed and yield a null cursor, which loadSimContactList treats
            // as an empty list.
            ContentResolver resolver = ctx.getContentResolver();
            cursor = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    // Loads the slot's contacts first, then inserts each name/number pair one by one through
    // actuallyImportOneSimContact.
    @Override
    public void importSimContacts(int slot) {
        ContactList2 cs =
                loadSimContactList(slot);
        ContentResolver resolver = ctx.getContentResolver();
        Iterator<ContactRecord2> iterator2 =
                cs.iterator();

        while (iterator2.hasNext()) {
            ContactRecord2 il = iterator2.next();
            String name = il.getDisplayName();
            String num = il.getPhoneNumber();
            actuallyImportOneSimContact(resolver, name, num);
        }
    }

    @Override
    public ContactList2 loadSimContactList(int slot) {
        ContactList2 list = new ContactList2();
        Cursor cursor = getSimContactCursor(slot);

        if (cursor != null) {
            try {

                // SIM contacts get negative ids, slot 1 counting down from -1001
                int n = slot == 1 ? -1001:-1;
                int nameIndex = cursor.getColumnIndex("name");
                int numIndex = cursor.getColumnIndex("number");
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    String num = cursor.getString(numIndex);
                    ContactRecord2 p = new ContactRecord2();
                    p.setContactId(n);
                    p.setContactId(n);
                    // Empty names get a fixed placeholder; other names lose every space, e.g. "A B
                    // C" becomes "ABC", before the pinyin index is built from the result.
                    if (TextUtils.isEmpty(name)) {
                        name = "未命名";
                    }else{
                        name = name.replace(" ", "");
                    }
                        p.setDisplayName(name);
                    p.setIndex(PinyinIndex.build(p.getDisplayName()));
                    ActivatableItem item = new ActivatableItem();
                    item.setValue(num);
                    p.addPhone(item);
                    p.setPhoneNumber(num);
                    p.setAccountType("ACCOUNT_SIM_CONTACT");
                    p.setSimSlot(slot);
                    list.add(p);
                    n --;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                closeCursor(cursor);
            }
        }

        return list;
    }

    @Override
    public void closeCursor(Cursor cursor){
        if(cursor != null){
            try{
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    @Override
    public int getCurrentSimStatus() {
        int status1 = 24;
        boolean slot1 = getSimCardOneStatus();
        boolean slot2 = getSimCardTwoStatus();
        if (slot1 && !slot2) {
            status1 = 21;
        }
        if (slot2 && !slot1) {
            status1 = 22;
        }
        if (slot1 && slot2) {
            status1 = 23;
        }
        return status1;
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
    public void setSimCardForMsg(
            ContentValues contentvalues, final int type, final int card) {
        if (card == 1) {
            if (model.equals("ZTE Q806T")) {
                contentvalues.put(SMS_SIM_TYPE, type);
            }else{
                contentvalues.put(SMS_SIM_TYPE, getSubIdBySlotForLong(type));
            }
        }
        if (card == 2) {
            if (model.equals("ZTE Q806T")) {
                contentvalues.put(SMS_SIM_TYPE, type);
            }else{
                contentvalues.put(SMS_SIM_TYPE, getSubIdBySlotForLong(type));
            }
        }
    }

    @Override
    public int getPhoneTypeByDb(Cursor currentCursor, int msgType) {
        int type = -1;
        if (msgType == 1) {
            type = currentCursor.getInt(
                    currentCursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
            if(!model.equals("ZTE Q806T")){
                type = getSlotId(type);
            }
        } else if (msgType == 2) {
            type = currentCursor.getInt(
                    currentCursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
            if(!model.equals("ZTE Q806T")){
                type = getSlotId(type);
            }
        }
        return type;
    }

    @Override
    public String[] builderProject(String[] projection) {
        String[] project = new String[projection.length + 2];
        System.arraycopy(projection, 0, project, 0, projection.length);
        project[projection.length] = SMS_SIM_TYPE;
        project[projection.length + 1] = MMS_SIM_TYPE;
        return project;
    }

    @Override
    public boolean checkNetWorker(Object obj) {
        NetworkInfo info = null;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (sim_card1 == sms_card1) {
                info = connMgr.getNetworkInfo(11);
            }
            if (sim_card1 == sms_card2) {
                info = connMgr.getNetworkInfo(12);
            }
            if (info == null) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return info == null || info.isAvailable();
    }

    @Override
    public void sendSms(String addr, ArrayList<String> sms, String contextMsg,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, int sim_card) {
        LogUtils.debug("su", "sendSms----sim_card---->>>" + sim_card);

        if (getCurrentSimStatus() == 23) {

            if (model.equals("HTC E9t") || model.equals("HTC D826t") || model.equals("HTC E9pt") || model.equals("android X608")
                       || model.equals("HTC M9et") || model.equals("unknown")  || model.equals("M3") || model.equals("vivo X5Pro L")) {
                // sim_card is treated as a 0/1 slot index here and converted to its subscription
                // id.
                int simId = sim_card;
                if (getSimCardOneStatus() && !getSimCardTwoStatus()) {
                    simId = 0;
                } else if (!getSimCardOneStatus() && getSimCardTwoStatus()) {
                    simId = 1;
                }
                try {
                    long subId = getSubIdBySlotForLong(simId);
                    Class<?> clazz = Class.forName("android.telephony.SmsManager");
                    // Invoked as a static method, so the class passed as receiver is ignored;
                    // every reflection failure in this branch is passed to notifySendFailed with
                    // the sent intents.
                    Method getDefault = clazz.getMethod("getSmsManagerForSubscriber", long.class);
                    getDefault.setAccessible(true);
                    SmsManager smsm = (SmsManager) getDefault.invoke(clazz,subId);
                    smsm.sendMultipartTextMessage(addr, contextMsg, sms,
                            sentIntents, deliveryIntents);
                } catch (final ClassNotFoundException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                } catch (final NoSuchMethodException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                } catch (final InvocationTargetException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                }

            }else if(model.equals("ZTE Q806T")){
                // subId stays 0 unless sim_card is 1, e.g. sim_card 0 passes 0 and sim_card 1
                // passes the subscription id of slot index 1.
                long subId = 0;
                try{
                    if (sim_card == 1) {
                        subId = getSubIdBySlotForLong(sim_card);
                    }
                    Class<?> zteclazz = Class.forName("android.telephony.SmsManager");
                    Method ztegetDefault = zteclazz.getMethod("getSmsManagerForSubscriber", long.class);
                    ztegetDefault.setAccessible(true);
                    SmsManager ztesmsm = (SmsManager) ztegetDefault.invoke(zteclazz,subId);
                    ztesmsm.sendMultipartTextMessage(addr, contextMsg, sms,
                            sentIntents, deliveryIntents);
                } catch (final ClassNotFoundException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                } catch (final NoSuchMethodException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                } catch (final InvocationTargetException e) {
                    e.printStackTrace();
                    notifySendFailed(sentIntents);
                }
            }
            else {
                try{
                    // For two models sim_card is converted to a subscription id; for every other
                    // model subId stays -1 and sim_card itself is passed as the subscription id.
                    // Exceptions here are only printed.
                    long subId = -1;
                    if("vivo Y33L".equals(model) || "F303".equals(model)){
                        subId = getSubIdBySlotForLong(sim_card);
                    }
                    Class<?> clazz = Class.forName("android.telephony.SmsManager");
                    Method getDefault = clazz.getMethod("getSmsManagerForSubscriber", long.class);
                    getDefault.setAccessible(true);
                    // The conditional widens to long, e.g. sim_card 1 with subId -1 passes 1L.
                    Object smsmobj = getDefault.invoke(clazz, subId==-1?sim_card:subId);
                    Method smsm = smsmobj.getClass().getMethod("sendMultipartTextMessage",String.class,String.class,ArrayList.class,ArrayList.class,ArrayList.class);
                    smsm.setAccessible(true);
                    smsm.invoke(smsmobj, addr, contextMsg, sms,
                            sentIntents, deliveryIntents);
                }catch (final ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                } catch (final InvocationTargetException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Fallback when fewer than two slots are ready: the platform default subscription
            // sends.
            SmsManager systemsms = SmsManager.getDefault();
            systemsms.sendMultipartTextMessage(addr, contextMsg, sms,
                    sentIntents, deliveryIntents);
        }
    }

    @Override
    public void sendMms(SendReq sendReq, int sim_card) {

        sim_card1 = sim_card;
        int status = getCurrentSimStatus();
        if (model.equals("HTC E9t") || model.equals("HTC D826t") || model.equals("HTC E9pt")
                 || model.equals("HTC M9et")) {
            return;
        }
        if (sim_card == -1 || status != 23) {
            return;
        } else {
            defaultDataSlot = getRealCardForMobileData();
            setDefaultDataSubId(sim_card);
        }
    }

    @Override
    public List<?> loadCallLogsByNumber(int incoming_type, String number) {
        SystemClock.uptimeMillis();
        ArrayList records = null;
        try {
            // 拦截的号码列表
            HashMap<Integer, Integer> interceptCallIDMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            ArrayList<ArrayList<Object>> rows = CallLogQueryUtil.query(mContext.getContentResolver(),
                    Calls.CONTENT_URI, null, "number,?)", new String[]{number}, Calls.DEFAULT_SORT_ORDER,
                    number, "number",
                    new String[]{"numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date",
                            "numbertype", "name", "new", "duration", "subscription_id", "_id"},
                    new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});
            if (rows != null && rows.size() > 0) {
                records = new ArrayList();
                for (ArrayList<Object> row : rows) {
                    ExtendedCallRecord calllog = new ExtendedCallRecord();
                    calllog.setCallerId((Integer) row.get(11));
                    calllog.setNumber((String) row.get(3));
                    calllog.setNumberLabel((String) row.get(0));
                    calllog.setNumberType((Integer) row.get(6));
                    calllog.setDate((Long) row.get(5));
                    int type = (Integer) row.get(4);
                    calllog.setSystemCallType(type);
                    // A subscription whose slot index is 1 gives state 2, any other gives 1; a
                    // failed getSlotId lookup returns 0 and so gives 1.
                    calllog.setState(getSlotId(((Integer) row.get(10)).intValue()) == 1 ? 2 : 1);
                    Integer callType = null;
                    if (interceptCallIDMap != null) {
                        callType = interceptCallIDMap.get(row.get(11));
                    }
                    // Types 1, 3 and 5 are the CallLog incoming, missed and rejected types, the
                    // same set loadCallLogs checks; a listed call found in the intercept map gets
                    // call type 105 instead of its system type.
                    if (callType != null && (type == 1 || type == 3 || type == 5 || type == 10)) {
                        calllog.setCallType(105);
                    } else {
                        calllog.setCallType(type);
                    }
                    calllog.setDuration((Long) row.get(9));
                    records.add(calllog);
                }
            } else {
                records = null;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
        }
        return records;
    }

    @Override
    public int getSimidByUri(Uri rawNumberUri) {
        Cursor cursor = mContext.getContentResolver().query(
                rawNumberUri, new String[]{SMS_SIM_TYPE}, null,null,null );
        if(cursor!=null && cursor.getCount()>0)
        {
            cursor.moveToFirst();
            _simid=cursor.getInt(cursor.getColumnIndex(SMS_SIM_TYPE));

        }
        if (cursor != null) {
            cursor.close();
        }
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri msgUri, int phoneType) {
        ContentValues cv = new ContentValues(1);
        if (phoneType == 1) {
            if(model.equals("android X608") || model.equals("vivo X5Pro L")|| model.equals("M3") || model.equals("ZTE Q806T")) {
                cv.put(MMS_SIM_TYPE, phoneType);
            }else{
                cv.put(MMS_SIM_TYPE, getSubIdBySlotForLong(phoneType));
            }
        } else {
            if(model.equals("android X608") || model.equals("vivo X5Pro L")|| model.equals("M3") || model.equals("ZTE Q806T")) {
                cv.put(MMS_SIM_TYPE,  phoneType);
            }else{
                cv.put(MMS_SIM_TYPE, getSubIdBySlotForLong(phoneType));
            }
        }
        mContext.getContentResolver().update(msgUri, cv, null, null);
    }

    @Override
    public void updateMms(Intent i, Uri msgUri) {
        ContentValues cv = new ContentValues(1);
        if (i == null) {
            return;
        }
        long subid = -1;
        try {
            Bundle bun = i.getExtras();
            if (bun == null) {
                return;
            }
            Set<String> st = bun.keySet();
            Iterator<String> it =  st.iterator();
            while (it.hasNext()) {
                String key =  it.next();
                if (key.equals("subscription")) {
                    subid = (Long)bun.get(key);
                    break;
                }
            }
            cv.put(MMS_SIM_TYPE, subid);
            mContext.getContentResolver().update(msgUri, cv, null, null);
            // Two one-second sleeps hold the calling thread, one after the row update and one
            // after the data switch.
            Thread.sleep(1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        sim_card1 = getSlotId(subid);
        if (!(model.equals("HTC E9t") || model.equals("HTC D826t")
                 || model.equals("HTC E9pt") || model.equals("HTC M9et"))) {
            // Saves the current data slot before switching so stopUsingNetworkFeature can restore
            // it; skipped for the same four models as sendMms.
            defaultDataSlot = getRealCardForMobileData();
            setDefaultDataSubId(sim_card1);
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopUsingNetworkFeature(ConnectivityManager conman) {
        ConnectivityManager mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnMgr != null) {
            ConnectivityManagerStopUsingNetworkFeature(mConnMgr, ConnectivityManager.TYPE_MOBILE, "enableMMS");
            if(getCurrentSimStatus()==23){
                setDefaultDataSubId(defaultDataSlot);
            }
        }
    }

    @SuppressLint("NewApi")
    private int getRealCardForMobileData() {
        long result = 0;
        try {
            result = Settings.Global.getInt(mContext.getContentResolver(),
                    getSimDataCallSubscription());
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.error(TAG, "Settings Exception reading values of " + e.getMessage());
        }
        return getSlotId(result);
    }

    private String getSimDataCallSubscription() {
        // Uses the platform's MULTI_SIM_DATA_CALL_SUBSCRIPTION constant when that field exists and
        // the fallback name otherwise; the field is static, so the object passed to get is
        // ignored.
        String dis = "multi_sim_defaut_data_call";

        try {
            Class<?> clazz = Class.forName("android.provider.Settings$Global");
            Field field = clazz.getDeclaredField("MULTI_SIM_DATA_CALL_SUBSCRIPTION");
            field.setAccessible(true);

            String value = (String)field.get(clazz);
            dis = value;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return dis;
    }

    private int getSlotId(long subId) {
        // Reflective SubscriptionManager.getSlotId(long); any failure returns 0, so errors look
        // like the first slot.
        int slot = 0;
        try{
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clazz.getMethod("getSlotId",long.class);
            method.setAccessible(true);
            slot = (Integer)method.invoke(clazz,subId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return slot;
    }

    @Override
    public long getSubIdBySlotForLong(int slot) {
        long subId = 0;
        try{
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clazz.getMethod("getSubId",int.class);
            method.setAccessible(true);
            long[] subID = (long[])method.invoke(clazz, slot);
            if(subID!=null&& subID.length>0)
                subId = subID[0];
        }catch (Exception e){
            e.printStackTrace();
        }
        return subId;
    }

    private void setDefaultDataSubId(int sub) {
        // Takes a 0/1 slot index, converts it to a subscription id and makes that the default data
        // subscription; failures are printed and data stays where it was.
        try {
            Class<?> clazz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clazz.getMethod("setDefaultDataSubId",long.class);
            method.setAccessible(true);
            method.invoke(clazz, getSubIdBySlotForLong(sub));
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

    private String getIccCardType(long subId) {
        // Asks the vendor TelephonyManagerEx class for the card type string; if that class is
        // absent the result is "SIM". A null return makes getSimContactCursor choose the adn path,
        // since "USIM".equals(null) is false.
        String result = "SIM";
        try {
            Class<?> clazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            Object tmObject = ReflectHelper.callStaticMethod(
                    clazz, "getDefault", new Class[0], new Object[0]);
            return (String)ReflectHelper.callDeclaredMethod(
                    tmObject, "getIccCardType",
                    new Class[]{long.class},
                    new Object[]{subId});
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Lazily caches the connectivity service in the instance field.
    private ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        }
        return mConnectivityManager;
    }

    @Override
    public synchronized int newRequest(){
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mNetworkCallback == null){
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    mNetwork = network;

                    for(int i=0;i<20;i++){
                        netWorkResult=ConnectivityManager.setProcessDefaultNetwork(mNetwork);
                        if(netWorkResult){
                            break;
                        }else{
                            newRequest();
                        }
                    }
                    if(netWorkResult) {
                        netWorkresult= 0;
                    }
                    else
                        netWorkresult= 1;
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    mNetwork = network;
                    releaseRequest();
                    resetLocked();
                }
            };

            NetworkRequest networkRequest = null;
            try {
                // Asks for a cellular network with the MMS capability, pinned by specifier to
                // sim_card1's subscription, e.g. slot index 1 with subscription 5 gives "5".
                networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                        .setNetworkSpecifier(Long.toString(getSubIdBySlotForLong(sim_card1))).build();

                Log.d("su", "NetworkCallbackListener.networkRequest========="+networkRequest.toString());
                connectivityManager.requestNetwork(networkRequest, mNetworkCallback);
            } catch(Exception e) {
                // On failure the fields are cleared so a later call retries, and 1 is returned
                // without waiting.
                e.printStackTrace();
                resetLocked();
                return 1;
            }
        }
        // block until the callback delivers a network
        while(mNetwork == null){
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Holds the value the last onAvailable set; 0 before any callback has run.
        return netWorkresult;
    }

    @Override
    public void releaseRequest(){
        if(mNetworkCallback!=null){
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        resetLocked();
    }

    // Clearing mNetwork makes the next newRequest poll until a new onAvailable arrives.
    private void resetLocked() {
        mNetworkCallback = null;
        mNetwork = null;
    }

    @Override
    public void privacySpaceCallLogRecoveryToSys(
            ArrayList<ExtendedCallRecord> call_recodes) {
        Uri uri = Calls.CONTENT_URI;
        try {
            for (int i = 0; i < call_recodes.size(); i++) {
                ExtendedCallRecord callLogRecord = call_recodes.get(i);
                ContentValues values = new ContentValues();
                values.put(Calls.NUMBER, callLogRecord.getContact().getNumber());
                values.put(Calls.DATE, callLogRecord.getDate());
                // 来去电类型
                values.put(Calls.TYPE, callLogRecord.getCallType());
                values.put(Calls.DATE, callLogRecord.getDate());
                values.put(Calls.DURATION, callLogRecord.getDuration());
                values.put(Calls.CACHED_NAME, callLogRecord.getContact().getDisplayName());
                values.put(Calls.CACHED_NUMBER_LABEL, callLogRecord.getNumberLabel());// 用于标识电话号码的自定义标签，非用户可更改。
                values.put(Calls.CACHED_NUMBER_TYPE, callLogRecord.getNumberType());// 在缓存条目中用于记录指定号码类型的列。
                values.put("subscription_id", callLogRecord.getState());
                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<?> loadCallLogs(int incoming_type, int count) {
        final long startUptime = SystemClock.uptimeMillis();
        // 拦截的号码列表
        HashMap<Integer, Integer> interceptCallIDMap = null;
        interceptCallIDMap = PhoneInterceptDBManager.getInterceptMapWithCallID();

        weightMap.clear();
        getModel();
        HashMap cache = new HashMap();
        Cursor cursor=null;
        try{
            cursor = ctx.getContentResolver().query(
                    Calls.CONTENT_URI, null, null, null, Calls.DEFAULT_SORT_ORDER);
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getColumnNames();

                cursor.getColumnIndex(Calls._ID);
                int numberColumn = cursor.getColumnIndex(Calls.NUMBER);
                int dateColumn = cursor.getColumnIndex(Calls.DATE);
                int durationColumn = cursor.getColumnIndex(Calls.DURATION);
                int typeColumn = cursor.getColumnIndex(Calls.TYPE);
                cursor.getColumnIndex(Calls.CACHED_NAME);
                int numberType = cursor.getColumnIndex(Calls.CACHED_NUMBER_TYPE);
                int numberLabel = cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL);
                cursor.getInt(5);
                cursor.getInt(10);



                int couunm = 0;
                int mIndex = cursor.getColumnIndex("m_content");
                String content = null;
                String subject = null;
                do {
                    // rows carrying MMS content are not call records
                    if(mIndex !=-1){
                        content = cursor.getString(mIndex);
                        subject = cursor.getString(cursor.getColumnIndex("m_subject"));

                    }
                    // When the cursor has no m_content column both values stay null, so every row
                    // is treated as a call.
                    if (content == null && subject == null) {
                        String number = cursor.getString(numberColumn);
                        String group = CallLogQueryUtil.normalizeNumber(number);
                        int type = cursor.getInt(typeColumn);
                        // Keyed by the normalized number, so differently formatted copies of one
                        // number share a record, while weightMap below is keyed by the raw number.
                        if (!cache.containsKey(group)) {

                            ExtendedCallRecord calllog = new ExtendedCallRecord();
                            calllog.setSystemCallType(type);
                            calllog.setNumber(number);
                            calllog.setNumberLabel(cursor.getString(numberLabel));
                            calllog.setNumberType(cursor.getInt(numberType));
                            calllog.setDate(cursor.getLong(dateColumn));
                            calllog.setDuration(cursor.getLong(durationColumn));
                            int subscription_id = cursor.getColumnIndex("subscription_id");
                            // Same mapping as loadCallLogsByNumber: slot index 1 gives state 2,
                            // anything else 1.
                            calllog.setState(getSlotId(cursor.getLong(subscription_id))==1?2:1);
                            Integer callType = null;
                            if ( interceptCallIDMap != null) {
                                callType = interceptCallIDMap.get(cursor.getInt(cursor.getColumnIndex("_id")));
                            }
                            if(callType!=null && (type==Calls.INCOMING_TYPE ||
                                    type==Calls.MISSED_TYPE   ||
                                    type ==CallLog.Calls.REJECTED_TYPE  ||
                                    type == 10 )){
                                calllog.setCallType(105);
                            }else{
                                calllog.setCallType(type);
                            }

                            cache.put(group, calllog);

                            // Counts distinct numbers, not rows; the limit check runs after each
                            // row, so with count 3 reading stops right after the third new number,
                            // and later repeats of earlier numbers add to neither counts nor
                            // weights.
                            couunm++;

                        } else {
                            CallRecord call = (CallRecord)cache.get(group);
                            call.setCount();
                        }

                        if (number != null) {
                            if (!weightMap.containsKey(number)) {
                                switch (type) {
                                    case Calls.INCOMING_TYPE:
                                    case Calls.MISSED_TYPE:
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
                                int countWeight = 0;
                                if (weightMap != null) {
                                    Integer weight = weightMap.get(number);
                                    if (weight != null) {
                                        countWeight = weight;
                                    }
                                }

                                switch (type) {
                                    case Calls.INCOMING_TYPE:
                                    case Calls.MISSED_TYPE:
                                        countWeight++;
                                        weightMap.put(number, countWeight);
                                        break;
                                    case Calls.OUTGOING_TYPE:
                                        countWeight += 2;
                                        weightMap.put(number, countWeight);
                                        break;
                                    default:
                                        countWeight++;
                                        weightMap.put(number, countWeight);
                                        break;
                                }
                            }
                        }
                    }
                    if (count >= 0 && couunm >= count) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor!=null)
                cursor.close();
        }

        List records = new ArrayList(cache.values());
        cache.clear();
        // Order comes from the inherited callLogComparator, not from the cursor, since the map
        // loses row order.
        Collections.sort(records, callLogComparator);

        long durationMillis = SystemClock.uptimeMillis() - startUptime;
        LogUtils.error(null, "loadCalls:size=" + records.size() + ",durationMillis:" + durationMillis + "/ms");
        return records;
    }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> call_recodes) {
        if (call_recodes == null) {
            return;
        }

        for (int i = 0; i < call_recodes.size(); i++) {
            ExtendedCallRecord recode = call_recodes.get(i);
            ContentValues values = new ContentValues();
            values.put("date", recode.getDate());
            values.put("duration", recode.getDuration());
            values.put("name", recode.getContact().getDisplayName());
            values.put("number", recode.getContact().getNumber());
            values.put("numberlabel", recode.getNumberLabel());
            values.put("numbertype", recode.getNumberType());
            values.put("raw_contact_id",
                    recode.getContact().getRawContactId());
            values.put("type", recode.getCallType());
            values.put("raw_contact_id", recode.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", recode.getState());
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if(db instanceof SQLiteDatabase){
                NBSSQLiteInstrumentation.insert( (SQLiteDatabase)db, "phone_intercept", null, values);
            }else{
                db.insert("phone_intercept", null, values);
            }
        }

    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sm,ContentValues values) {
        Bundle bundle = intent.getExtras();
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();

        while (it.hasNext()) {
            String key = it.next();
            if(key.equals("subscription"))
            {
                sim_card2 = bundle.getLong(key);
                break;
            }
        }
        if(model.equals("ZTE Q806T")){
            values.put(SMS_SIM_TYPE, getSlotId(sim_card2));
        }else{
            values.put(SMS_SIM_TYPE,  sim_card2);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public List<?> loadCallLogsAll(){
        return null;
    }

    @Override
    public int getConversationPhoneType(Cursor cursor){
        int phone  = -1;
        try{
            String s = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            if(s.equals("sms")){
                phone = getPhoneTypeByDb(cursor, 1);
            }else{
                phone = getPhoneTypeByDb(cursor, 2);
            }

        }catch(Exception e){

        }
        return phone;
    }

    // Static, so shared across instances: the slot index that carried mobile data before an MMS
    // switch, restored by stopUsingNetworkFeature when both slots are ready.
    private static int defaultDataSlot;
}
