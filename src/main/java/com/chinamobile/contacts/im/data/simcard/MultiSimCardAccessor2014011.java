/*
 * Adapts the multi-SIM accessor to dual-SIM handsets told apart by the model strings "2014011",
 * "HM NOTE 1TD" and "2013022". It maps between card slots (numbered 1 and 2, or indexed 0 and 1)
 * and the per-card ids that the telephony, SMS, MMS and call-log stores record.
 * simCardChangedCallback refreshes the slot presence flags and the two message SIM ids through
 * hascard. getCurrentSimStatus folds those flags into a status code, and status 23 makes sending
 * and MMS network setup use reflective dual-card calls instead of the single-card platform APIs.
 * sendMms stores the chosen card in fields that checkNetWorker and startUsingNetworkFeature read
 * later, so it has to run before them.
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
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 适配手机2014011、HM NOTE 1TD、2013022
 */
@NBSInstrumented
public class MultiSimCardAccessor2014011 extends MultiSimCardAccessor {
    private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
    /**
     * SMS and MMS rows carry the card in the same column name, so getPhoneTypeByDb,
     * setSimCardForMsg and builderProject use one column name for both message types.
     */
    private static final String SMS_SIM_TYPE = "sim_id";
    private static final String MMS_SIM_TYPE = "sim_id";
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    private Context mContext;
    /**
     * Raw card value last passed to sendMms; checkNetWorker compares it against 7 and 4, against
     * the two message SIM ids, or against 1 and 2, depending on the model and card status.
     */
    private int sim_card1;
    /**
     * Zero-based slot derived from sim_card1 in sendMms; startUsingNetworkFeature passes it on as
     * the card for the MMS network request. Being static, it is shared by every instance.
     */
    public static int sim_card2;
    /**
     * Holds the last value returned by startUsingNetworkFeature; it is static, and the local of
     * the same name in hascard does not write to it.
     */
    public static int result;
    /**
     * Presence flags for slot 1 and slot 2, written only by hascard; both stay false until
     * simCardChangedCallback has run, so getCurrentSimStatus reports 24 before that.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
    /**
     * smssimid1 and smssimid2 hold the message SIM ids of slot index 0 and 1, refreshed by
     * hascard; they are 0 before the first refresh and -1 when the SIM manager class cannot be
     * loaded.
     */
    private int smssimid1;
    public static int slotId;
    private int smssimid2;
    /**
     * Device model read once when the instance is built; most methods below branch on "2014011",
     * "HM NOTE 1TD" or "2013022", and any other string takes the generic branch.
     */
    String model = getModel();
    public MultiSimCardAccessor2014011(Context context) {
        super(context);
        this.mContext = context;

        // Both SIM state actions go onto the inherited filter before reloadSimCardFilter runs as
        // the constructor's last step.
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);

        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI
                .buildUpon().appendQueryParameter("simple", "true")
                .build();
        reloadSimCardFilter();
    }

    /**
     * 获取sim卡联系人Cursor
     */
    @Override
    protected Cursor getSimContactCursor(int type) {
        // Type 1 and 2 pick the per-card uris adn1 and adn2; any other type reads the plain adn
        // uri.
        Cursor cur = null;
        try {
            Uri uri = null;
            switch (type) {
                case 1:
                    uri = Uri.parse("content://icc/adn1");
                    break;
                case 2:
                    uri = Uri.parse("content://icc/adn2");
                    break;
                default:
                    uri = Uri.parse("content://icc/adn");
                    break;
            }
            cur = ctx.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            // Only a thrown exception leads to the fallback, which queries the plain adn uri with
            // a slot_id parameter: 0 for type 1, 1 for type 2. A query that returns null without
            // throwing is passed back as null, with no retry.
            e.printStackTrace();
            Uri uri = null;
            switch (type) {
                case 1:
                    uri = Uri.parse("content://icc/adn");
                    uri = uri.buildUpon()
                            .appendQueryParameter("slot_id", String.valueOf(0))
                            .build();
                    break;
                case 2:
                    uri = Uri.parse("content://icc/adn");
                    uri = uri.buildUpon()
                            .appendQueryParameter("slot_id", String.valueOf(1))
                            .build();
                    break;
                default:
                    uri = Uri.parse("content://icc/adn");
                    break;
            }

            // An exception from this second query is not caught here and reaches the caller.
            cur = ctx.getContentResolver().query(uri, null, null, null, null);
        }
        return cur;
    }

    /**
     * 导入SIM卡联系人
     *
     * @param type type为阿拉伯数字，1表示sim卡1，2表示sim卡2
     */
    @Override
    public void importSimContacts(int type) {
        // Goes through getSimContactCursor, so the same uri fallback applies; each row's name and
        // number are passed to actuallyImportOneSimContact with the content resolver.
        Cursor cur = getSimContactCursor(type);
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        if (cur != null && cur.moveToFirst()) {
            int nameCol = cur.getColumnIndex("name");
            int numCol = cur.getColumnIndex("number");
            int idCol = cur.getColumnIndex("_id");

            do {
                // Failures are caught per row, so one unreadable row is skipped and the loop goes
                // on with the next one.
                try {
                    cur.getString(idCol);
                    String displayName = cur.getString(nameCol);
                    String number = cur.getString(numCol);
                    actuallyImportOneSimContact(ctx.getContentResolver(),
                            displayName, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cur.moveToNext());
            closeCursor(cur);
        }
    }

    /**
     * 是否支持双卡机
     *
     * @return false表示单卡
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager phoneMgr = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber
     * @param simType     simType为阿拉伯数字，1表示sim卡1，2表示sim卡2
     */
    @Override
    public void placeCallEx(String phoneNumber, int simType) {
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }

        // A card that hascard has not marked present makes the call return early with a log entry;
        // simType values other than 1 and 2 skip this check.
        if (simType == 1
            && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
                + getSimCardOneStatus());
            return;
        } else if (simType == 2
                && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
                + getSimCardTwoStatus());
            return;
        }


        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
            phoneNumber, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra carries a zero-based slot, so simType 1 becomes 0 and simType 2 becomes 1.
        intent.putExtra("com.android.phone.extra.slot", simType - 1);
        mContext.startActivity(intent);
    }

    /**
     * 用getSimIdBySlotId方法得到sim卡的ID
     */

    private int getSimInfoById(int slotId) {
        // Gets the SIM manager singleton through its static getInstance(Context) by reflection and
        // asks it for the sim id bound to the given zero-based slot. Only ClassNotFoundException
        // is caught, which gives -1; other exceptions are not caught here.
        int id = -1;
        try {
            Class<?>[] types = {Context.class};
            Object[] values = {mContext};
            Object obj = ReflectHelper.callStaticMethod(Class.forName("miui.msim.telephony.MiuiSimManager"),
                    "getInstance", types, values);

            types = new Class[]{int.class};
            values = new Object[]{slotId};
            obj = ReflectHelper.callDeclaredMethod(obj,"getSimIdBySlotId",types,values);
            return (int) obj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 加载通话记录            注意 加载的是所有的通话记录
     *
     * @param limit 为-1表示加载所有
     */
    @Override
    public List<?> loadCallLogs(int start, int limit) {
        // Builds one record per normalized number from the whole system call log, read in the
        // default sort order (newest first), and fills weightMap with a score per raw number in
        // the same pass.
        long start1 = SystemClock.uptimeMillis();
        // Maps a call-log _id to an intercept type; a null map is allowed and means no call counts
        // as intercepted.
        HashMap<Integer, Integer> map = PhoneInterceptDBManager
            .getInterceptMapWithCallID();
        // weightMap is cleared on every load, so scores never carry over from one call to the
        // next.
        weightMap.clear();
        // Keyed by normalized number, so rows that differ only in number format merge into one
        // record.
        HashMap<String, CallRecord> tmpMap = new HashMap<String, CallRecord>();

        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.getColumnNames();
                int _idCol = cursor
                    .getColumnIndex(CallLog.Calls._ID);
                int numberCol = cursor
                    .getColumnIndex(CallLog.Calls.NUMBER);
                int dateCol = cursor
                    .getColumnIndex(CallLog.Calls.DATE);
                int durationCol = cursor
                    .getColumnIndex(CallLog.Calls.DURATION);
                int typeCol = cursor
                    .getColumnIndex(CallLog.Calls.TYPE);
                int nameCol = cursor
                    .getColumnIndex(CallLog.Calls.CACHED_NAME);
                int callerIdCol = cursor
                    .getColumnIndex("numbertype");
                int numberLabelCol = cursor
                    .getColumnIndex("numberlabel");
                int toOrFrom = cursor.getInt(5);
                int slot_id = cursor.getInt(10);

                int typeCallerIdCol = cursor
                        .getColumnIndex("m_content");
                String message = null;
                String subject = null;

                // The scan stops once tmpMap holds limit distinct numbers; a negative limit reads
                // to the end. A continue inside this do-while still evaluates the while condition,
                // so a skipped row advances the cursor without adding a record or a weight.
                do {
                    // Rows with message content or a subject are detected only when the m_content
                    // column exists; without it both values stay null and every row is processed.
                    if (typeCallerIdCol != -1) {
                        message = cursor.getString(typeCallerIdCol);
                        subject = cursor.getString(cursor
                                .getColumnIndex("m_subject"));
                    }
                    if (message != null || subject != null) {
                        //这种类型的通话记录暂时不显示在通话记录里
                        continue;
                    }
                    String num = cursor.getString(numberCol);
                    String id_number = CallLogQueryUtil.normalizeNumber(num);
                    int type = cursor.getInt(typeCol);
                    // The first row seen for a number creates its record, so date, duration, type
                    // and card come from the newest call; later rows for that number only raise
                    // its count.
                    CallRecord oldCall = tmpMap.get(id_number);
                    if (oldCall != null) {
                        oldCall.setCount();

                    } else {
                        ExtendedCallRecord call = new ExtendedCallRecord();
                        call.setSystemCallType(type);
                        call.setNumber(num);

                        call.setNumberLabel(cursor
                                .getString(numberLabelCol));
                        call.setNumberType(cursor.getInt(callerIdCol));

                        call.setDate(cursor.getLong(dateCol));
                        call.setDuration(cursor.getLong(durationCol));

                        // getColumnIndexOrThrow throws when there is no simid column; the outer
                        // catch then ends the scan, and the records built so far are still sorted
                        // and returned.
                        int sim_id = cursor.getInt(cursor.getColumnIndexOrThrow("simid"));
                      Logger2.info("bbbbbb",sim_id+"");


                        // HM NOTE 1TD compares the row's sim id with the ids of slots 0 and 1,
                        // queried again for each new record; a sim id that matches neither leaves
                        // the card state unset.
                        if (model.equals("HM NOTE 1TD")){

                            if (model.equals("HM NOTE 1TD")) {
                                int SIM_ONE = getSimInfoById(0);
                                int SIM_TWO = getSimInfoById(1);
                                if (sim_id == SIM_ONE) {
                                    call.setState(1);
                                }
                                if (sim_id == SIM_TWO) {
                                    call.setState(2);
                                }
                            }
                        }else {

                            // Other models ask the SIM manager to turn the sim id into a slot
                            // index by reflection; any failure is caught and leaves xxx null, so
                            // the card state stays unset.
                            Integer xxx = null;
                            try {
                                Class<?>[] types = {Context.class};
                                Object[] values = {mContext};
                                Object obj = ReflectHelper.callStaticMethod(Class.forName("miui.msim.telephony.MiuiSimManager"),
                                        "getInstance", types, values);

                                types = new Class[]{int.class};
                                values = new Object[]{sim_id};
                                obj = ReflectHelper.callDeclaredMethod(obj,"getSlotIdBySimId",types,values);
                                xxx = (Integer) obj;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // 卡槽1对应sim卡2，卡槽0对应sim卡1
                            if (xxx != null && xxx.equals(1)) {
                                call.setState(2);
                            } else if (xxx != null && xxx.equals(0)){
                                call.setState(1);
                            }

                        }
                        Integer interceptType;
                        if (map != null) {
                            interceptType = map.get(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
                        } else {
                            interceptType = null;
                        }
                        // For example, an intercepted missed call becomes type 105, while an
                        // intercepted outgoing call keeps its own type; calls absent from the map
                        // always keep their system type.
                        if (interceptType != null) {
                            if (type == CallLog.Calls.INCOMING_TYPE
                                    || type == CallLog.Calls.MISSED_TYPE
                                    || type == 5) {
                                // 被拦截的通话
                                call.setCallType(105);
                            } else {
                                call.setCallType(type);
                            }
                        } else {
                            call.setCallType(type);
                        }
                        tmpMap.put(id_number, call);


                    }
                    // Weights are summed per raw number, not per normalized one: an outgoing call
                    // adds 2 and every other type adds 1, so a number with one missed and one
                    // outgoing call scores 3.
                    if (num != null) {
                        if (!weightMap.containsKey(num)) {
                            switch (type) {
                                case CallLog.Calls.MISSED_TYPE: {
                                    weightMap.put(num, 1);
                                    break;
                                }
                                case CallLog.Calls.INCOMING_TYPE: {
                                    weightMap.put(num, 1);
                                    break;
                                }
                                case CallLog.Calls.OUTGOING_TYPE: {
                                    weightMap.put(num, 2);
                                    break;
                                }
                                default: {
                                    weightMap.put(num, 1);
                                    break;
                                }
                            }
                        } else {
                            Integer countInteger = null;
                            if (weightMap != null) {
                                countInteger = weightMap.get(num);
                            }
                            int count = 0;
                            if (countInteger != null) {
                                count = (int) countInteger;
                            }
                            switch (type) {
                                case CallLog.Calls.MISSED_TYPE: {
                                    ++count;
                                    weightMap.put(num, count);
                                    break;
                                }
                                case CallLog.Calls.INCOMING_TYPE: {
                                    ++count;
                                    weightMap.put(num, count);
                                    break;
                                }
                                case CallLog.Calls.OUTGOING_TYPE: {
                                    count = count + 2;
                                    ;
                                    weightMap.put(num, count);
                                    break;
                                }
                                default: {
                                    ++count;
                                    weightMap.put(num, count);
                                    break;
                                }
                            }

                        }
                    }
                } while ((limit < 0 || tmpMap.size() < limit)
                        && cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Sorting with the inherited callLogComparator after collection makes the output order
        // independent of the hash map's iteration order.
        List<CallRecord> callLogs = new ArrayList<CallRecord>(
            tmpMap.values());
        tmpMap.clear();
        Collections.sort(callLogs, callLogComparator);

        long duration = SystemClock.uptimeMillis() - start1;
        Logger2
            .error(null, "loadCalls:size=" + callLogs.size()
                + ",durationMillis:" + duration + "/ms");

        return callLogs;
    }

    /**
     * 发短信
     */
    @Override
    public void sendSms(String destinationAddress, ArrayList<String> texts,
                        String scAddress, ArrayList<PendingIntent> sentIntents,
                        ArrayList<PendingIntent> deliveryIntents, int indexOfSim) {
        
        // The requested card matters only when both cards are present (status 23); with one card
        // or none, the platform SmsManager sends the message and indexOfSim is not used.
        if (getCurrentSimStatus() == 23) {
            int simId = 0;
            // Turns the card id into a zero-based slot. On 2014011, id 7 gives slot 0; on other
            // models, the slot-0 message SIM id gives slot 0; any other value gives slot 1.
            if(model.equals("2014011")) {
                simId = indexOfSim == 7 ? 0 : 1;
            }else {
                simId = indexOfSim == smssimid1 ? 0 : 1;
            }
            
            // The validity period is stored per slot under a key such as
            // 0_pref_key_sms_validity_period, and -1 is used when nothing is stored.
            String period = Long.toString(simId) + "_pref_key_sms_validity_period";
            int validityPeriod = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(period, -1);
            
            Bundle bundle = new Bundle();
            bundle.putInt("validity_period", validityPeriod);

            Class<?>[] types = {
                    String.class, String.class, ArrayList.class,
                    Bundle.class, ArrayList.class, ArrayList.class, int.class
            };
            Object[] values = {
                    destinationAddress,
                    scAddress,
                    texts,
                    bundle,
                    sentIntents,
                    deliveryIntents,
                    simId
            };
            Object obj = null;
            types = new Class[0];
            values = new Object[0];
            try {
                // Loads the extended SMS manager by reflection and calls its multipart send that
                // takes an extra Bundle and the slot index; only ClassNotFoundException is caught,
                // and then no other send is tried.
                obj = ReflectHelper.callStaticMethod(Class.forName("com.mediatek.telephony.SmsManagerEx"),"getDefault",types,values);

                types = new Class[] {
                        String.class, String.class, ArrayList.class,
                        Bundle.class, ArrayList.class, ArrayList.class,
                        int.class
                };
                values = new Object[] {
                        destinationAddress,
                        scAddress,
                        texts,
                        bundle,
                        sentIntents,
                        deliveryIntents,
                        simId
                };
                obj = ReflectHelper.callDeclaredMethod(obj,"sendMultipartTextMessageWithExtraParams",types,values);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
           
            
        } else {
            SmsManager.getDefault()
                .sendMultipartTextMessage(destinationAddress,
                    scAddress, texts, sentIntents,
                    deliveryIntents);
        }
    }

    /**
     * 彩信
     */
    @Override
    public void sendMms(SendReq sendreq, int sim) {
        // Sends nothing itself: it records the card in sim_card1 and its zero-based slot in the
        // static sim_card2 for checkNetWorker and startUsingNetworkFeature. For example, on
        // 2014011 sim 7 gives slot 0 and sim 4 gives slot 1; on a model outside the three,
        // sim_card2 keeps its previous value.
        sim_card1 = sim;
              if(model.equals("2014011")) {
                  if (sim_card1 == 7)
                      sim_card2 = 0;
                  else sim_card2 = 1;
              }else if (model.equals("HM NOTE 1TD")||model.equals("2013022")) {
                  if (sim_card1 == smssimid1)
                      sim_card2 = 0;
                  else sim_card2 = 1;
              }


    }

    /**
     * 获取SIM卡Slot 1的卡状态
     */
    @Override
    public boolean getSimCardOneStatus() {
        return mSimSlot1State;
    }

    /**
     * 获取SIM卡Slot 2的卡状态
     */
    @Override
    public boolean getSimCardTwoStatus() {
        return mSimSlot2State;
    }


    /**
     * 按号码加载通话记录
     */
    @Override
    public List<?> loadCallLogsByNumber(int start, String number) {
        // CallLogQueryUtil returns one list of values per row, in the order of the columns array,
        // so the indices below refer to positions in that array.
        long start1 = SystemClock.uptimeMillis();
        String number_sql = "number";
        String[] number_arg = {number};
        String[] columns = {"numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date", "numbertype", "name",
                "new", "duration", "simId", "_id"};
        // Type codes run parallel to columns; judging by the casts below, code 0 is read back as
        // String, 1 as Integer and 2 as Long.
        int[] columns_type = {0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1};
        ArrayList<CallRecord> res = null;
        try {
            HashMap<Integer, Integer> map = PhoneInterceptDBManager
                    .getInterceptMapWithCallID();
            ArrayList<ArrayList<Object>> dest = CallLogQueryUtil.query(
                    mContext.getContentResolver(), CallLog.Calls.CONTENT_URI,
                    null,
                    number_sql + "," + "?)",
                    number_arg,
                    CallLog.Calls.DEFAULT_SORT_ORDER, number, "number", columns, columns_type);
            // res stays null when the helper returns nothing or fails before returning; once it
            // has rows, a failure part way through returns the records already added.
            if (dest != null && dest.size() > 0) {
                res = new ArrayList<CallRecord>();
                ExtendedCallRecord extCall = null;
                for (ArrayList<Object> rowData : dest) {
                    extCall = new ExtendedCallRecord();
                    // Index 11 is _id; it is stored as the caller id and also used below as the
                    // key into the intercept map.
                    extCall.setCallerId((Integer) rowData.get(11));
                    extCall.setNumber((String) rowData.get(3));
                    extCall.setNumberLabel((String) rowData.get(0));
                    extCall.setNumberType((Integer) rowData.get(6));
                    extCall.setDate((Long) rowData.get(5));
                    int type = (Integer) rowData.get(4);
                    extCall.setSystemCallType(type);

                    // Index 10 is simId, resolved to card 1 or 2 the same way as in loadCallLogs.
                    int sim_id = (int) rowData.get(10);


                    if (model.equals("HM NOTE 1TD")) {
                        if (model.equals("HM NOTE 1TD")) {
                            int SIM_ONE = getSimInfoById(0);
                            int SIM_TWO = getSimInfoById(1);
                            if (sim_id == SIM_ONE) {
                                extCall.setState(1);
                            }
                            if (sim_id == SIM_TWO) {
                                extCall.setState(2);
                            }
                        }
                    }else {
                        Integer xxx = null;
                        try {
                            Class<?>[] types = {Context.class};
                            Object[] values = {mContext};
                            Object obj = ReflectHelper.callStaticMethod(Class.forName("miui.msim.telephony.MiuiSimManager"),
                                    "getInstance", types, values);

                            types = new Class[]{int.class};
                            values = new Object[]{sim_id};
                            obj = ReflectHelper.callDeclaredMethod(obj,"getSlotIdBySimId",types,values);
                            xxx = (Integer) obj;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                        // xxx stays null if the reflective lookup failed, and the record then
                        // gets no card state.
                        if (xxx != null && xxx.equals(1)) {
                            extCall.setState(2);
                        } else if (xxx != null && xxx.equals(0)){
                            extCall.setState(1);

                        }
                    }
                    Integer inter_call_type = null;
                    if (map != null) {
                        inter_call_type = map.get(rowData.get(11));
                    } else {
                        inter_call_type = null;
                    }
                    // Same intercept rule as loadCallLogs: an incoming, missed or type 5 call
                    // found in the map becomes 105, and any other type keeps its own value.
                    if (inter_call_type != null) {
                        if (type == CallLog.Calls.INCOMING_TYPE
                                || type == CallLog.Calls.MISSED_TYPE
                                || type == 5) {
                            extCall.setCallType(105);
                        } else {
                            extCall.setCallType(type);
                        }
                    } else {
                        extCall.setCallType(type);
                    }

                    extCall.setDuration((Long) rowData.get(9));

                    res.add(extCall);
                }

            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return res;
    }

    @Override
    protected void simCardChangedCallback(Intent intent) {
        // Runs the base handling first and then re-reads both slots; hascard takes zero-based
        // indices, while the flags are named for slots 1 and 2.
        super.simCardChangedCallback(intent);

        hascard(0);
        hascard(1);
    }
    private void hascard(int slotId) {
        // State 1 clears the slot's flag and 5 sets it; any other state leaves the flag as it was,
        // so a card in some other state keeps its last reading.
        int result = TelephonyManagerEx.getDefault().getSimState(slotId);
        if (result == 1) {
            if (slotId == 0) {
                mSimSlot1State = false;
            }
            if (slotId == 1) {
                mSimSlot2State = false;
            }
        } else if (result == 5) {
            if (slotId == 0) {
                mSimSlot1State = true;
            }
            if (slotId == 1) {
                mSimSlot2State = true;
            }
        }
        // Both message SIM ids are refreshed on every call, whichever slot was just checked.
        smssimid1 = getSimInfoById(0);
        smssimid2 = getSimInfoById(1);

    }

    @Override
    public int getPhoneTypeBySlot(int slot) {
        // An out-of-range slot is only logged; it still falls through and is treated like slot 1.
        if ((1 != slot)
                && (2 != slot)) {
            Logger2.error(LOG_TAG, "ERROR param");
        }
        // On 2014011 the ids are fixed, 4 for slot 2 and 7 for anything else; other models return
        // the ids last read by hascard, which are 0 before the first SIM change callback.
        if(model.equals("2014011")) {
            return slot == 2 ? 4
                    : 7;
        }else {
            return slot == 2 ?smssimid2
                    : smssimid1;
        }
    }

    @Override
    public int getSimCardType(Object simtype) {
        // Reverses getPhoneTypeBySlot: id 7 (or the slot-0 id) gives card 1, id 4 (or the slot-1
        // id) gives card 2, and anything else gives 11. equals compares boxed values, so only an
        // Integer can match, and a null simtype throws NullPointerException.
        if(model.equals("2014011")) {
            if (simtype.equals(7)) {
                return 1;
            } else if (simtype.equals(4)) {
                return 2;
            } else {
                return 11;
            }
        }else {
            if (simtype.equals(smssimid1)) {
                return 1;
            } else if (simtype.equals(smssimid2)) {
                return 2;
            } else {
                return 11;
            }
        }
    }

    @Override
    public int getConversationPhoneType(Cursor cursor) {
        try {


            // A transport_type of "sms" reads the card as SMS, and any other value reads it as
            // MMS; a missing column, a null value or any other failure returns -1.
            String tranType = cursor
                .getString(cursor
                    .getColumnIndexOrThrow("transport_type"));

            if (tranType.equals("sms")) {

                return getPhoneTypeByDb(cursor, 1);
            } else {

                return getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {
            return -1;
        }

    }

    @Override
    public void setSimCardForMsg(ContentValues values, int slot, int type) {
        // Type 1 means SMS and 2 means MMS; any other type leaves values unchanged.
        if (type == 1) {
            values.put(SMS_SIM_TYPE, slot);

        } else if (type == 2) {
            values.put(MMS_SIM_TYPE, slot);
        }
    }


    @Override
    public int getPhoneTypeByDb(Cursor cursor, int type) {
        // Returns -1 for a type other than 1 or 2; a missing sim_id column makes
        // getColumnIndexOrThrow throw IllegalArgumentException to the caller.
        int Phonytype = -1;
        if (type == 1) {
            Phonytype = cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));

        } else if (type == 2) {
            Phonytype = cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));
        }
        return Phonytype;
    }
    @Override
    public String[] builderProject(String[] PROJECTION) {
        // Copies the caller's columns into a new array and appends the SMS and MMS card columns.
        // For example, 3 names become 5, with the new names at indices 3 and 4.
        String[] Projection2 = new String[PROJECTION.length + 2];
        System.arraycopy(PROJECTION, 0, Projection2, 0, PROJECTION.length);
        Projection2[PROJECTION.length] = SMS_SIM_TYPE;
        Projection2[PROJECTION.length + 1] = MMS_SIM_TYPE;
        return Projection2;
    }


    @Override
    public boolean checkNetWorker(Object object) {
        // Picks the network info for the card last stored by sendMms and reports whether it is
        // available; no match, a null info or an IllegalArgumentException from the lookup gives
        // false.
        boolean convert = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            final int mCard = getCurrentSimStatus();

            // On 2014011, card ids 7 and 4 select network types 11 and 12. HM NOTE 1TD does the
            // same with the two message SIM ids, but only with both cards present. 2013022 returns
            // true without a lookup. Everything else, including HM NOTE 1TD with fewer than two
            // cards, uses card values 1 and 2.
            if(model.equals("2014011")) {
                if (sim_card1 == 7) {
                    info = connMgr.getNetworkInfo(11);
                }
                if (sim_card1 == 4) {
                    info = connMgr.getNetworkInfo(12);
                }
            }else if ( model.equals("HM NOTE 1TD") && mCard == 23) {
                if (sim_card1 == smssimid1) {
                    info = connMgr.getNetworkInfo(11);
                }
                if (sim_card1 == smssimid2) {
                    info = connMgr.getNetworkInfo(12);
                }
            } else if(model.equals("2013022")) {
                return true;
            }
                else {
                if (sim_card1 == 1) {
                    info = connMgr.getNetworkInfo(11);
                }
                if (sim_card1 == 2) {
                    info = connMgr.getNetworkInfo(12);
                }
            }
            if (info == null) {
                convert = false;
            } else {
                convert = info.isAvailable();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return convert;
    }

    @Override
    public int startUsingNetworkFeature(ConnectivityManager connectivityManager) {

                // With both cards present, a fresh ConnectivityManager replaces the argument, and
                // startUsingNetworkFeatureGemini is called by reflection with the mobile type,
                // feature enableMMS and the slot in sim_card2, so sendMms must have chosen the
                // card first.
                if (getCurrentSimStatus() == 23) {
                    connectivityManager = (ConnectivityManager) mContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    Class<?>[] types = new Class[] {
                            int.class, String.class, int.class
                    };

                    Object[] values = new Object[] {
                            Integer.valueOf(ConnectivityManager.TYPE_MOBILE),
                            "enableMMS", sim_card2
                    };
                    result = (int) ReflectHelper.callDeclaredMethod(connectivityManager, "startUsingNetworkFeatureGemini", types,
                            values);

                }else {
                    // With one card or none, the inherited helper runs on the given manager, and a
                    // null manager yields -1; either way the outcome is also kept in the static
                    // result.
                    result = -1;
                    if (connectivityManager != null)
                        result = ConnectivityManagerStartUsingNetworkFeature(connectivityManager,
                                ConnectivityManager.TYPE_MOBILE,
                                "enableMMS");
        }
        return result;

    }
        @Override
        public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callLogs) {
            // Writes each record back into the system call log, with number and cached name taken
            // from the record's contact. Card state 1 is stored as sim id 7 and any other state as
            // 4. An exception stops the loop but leaves earlier rows inserted, and a null list
            // ends in the catch before anything is written.
            Logger2.error(TAG, "insertSystemCalls");
            ContentValues values;
            ExtendedCallRecord call;
            Uri callInsert_uri = CallLog.Calls.CONTENT_URI;
            try {
                for (int j = 0; j < callLogs.size(); j++) {
                    call = callLogs.get(j);
                    values = new ContentValues();
                    values.put(CallLog.Calls.NUMBER,call.getContact().getNumber());
                    values.put(CallLog.Calls.DATE, call.getDate());
                    values.put(CallLog.Calls.TYPE, call.getCallType());
                    values.put(CallLog.Calls.DATE,call.getDate());
                    values.put(CallLog.Calls.DURATION,call.getDuration());
                    values.put(CallLog.Calls.CACHED_NAME,call.getContact().getDisplayName());
                    values.put(CallLog.Calls.CACHED_NUMBER_LABEL,call.getNumberLabel());
                    values.put(CallLog.Calls.CACHED_NUMBER_TYPE,call.getNumberType());
                    values.put("sim_id", (call.getState() == 1 ? 7 : 4));
                    ctx.getContentResolver().insert(callInsert_uri, values);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callLogs) {
        // Stores each record in the app's phone_intercept table, marked with type_five 1 and with
        // the card state in str_five. Nothing is caught here, so an exception thrown while
        // building a row stops the loop, with earlier rows already stored.
        if (callLogs == null) {
            return;
        }
        ContentValues values;
        ExtendedCallRecord call;
        for (int j = 0; j < callLogs.size(); j++) {
            call = callLogs.get(j);
            values = new ContentValues();
            values.put(CallLog.Calls.DATE,call.getDate());
            values.put(CallLog.Calls.DURATION,call.getDuration());
            values.put(CallLog.Calls.CACHED_NAME,call.getContact().getDisplayName());
            values.put(CallLog.Calls.NUMBER,call.getContact().getNumber());
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL,call.getNumberLabel());
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE,call.getNumberType());
            values.put("raw_contact_id",call.getContact().getRawContactId());
            values.put(CallLog.Calls.TYPE,call.getCallType());
            values.put("raw_contact_id",call.getContact().getRawContactId());
            values.put("type_five",1);
            values.put("str_five",call.getState());
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            db.insert("phone_intercept", null, values);
        }
    }




    @Override
    public void destroy() {
    }

    @Override
    public List<?> loadCallLogsAll() {
        // Returns null rather than a list, so callers must check for null.
        return null;
    }

    @Override
    public ContactList2 loadSimContactList(int type) {
        // Uses the same uri choice and fallback as importSimContacts, but turns the rows into
        // in-memory contacts instead of storing them; a null cursor yields an empty list.
        Cursor cursor = getSimContactCursor(type);
        ContactList2 contactList = new ContactList2();

        if (cursor != null) {
            try {
                int nameCol = cursor.getColumnIndex("name");
                int numberCol = cursor.getColumnIndex("number");
                // Each contact gets a generated negative id, -1 for the first row, -2 for the next
                // and so on, used as both its contact id and raw contact id.
                int id = -1;
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(nameCol);
                    String number = cursor.getString(numberCol);
                    ContactRecord2 contact = new ContactRecord2();
                    contact.setContactId(id);
                    contact.setRawContactId(id);

                    // A blank name becomes 未命名, and spaces are removed from other names before the
                    // pinyin index is built from the final name.
                    if (TextUtils.isEmpty(displayName)) {
                        contact.setDisplayName("未命名");
                    } else {
                        contact.setDisplayName(displayName.replace(" ", ""));
                    }
                    contact.setIndex(PinyinIndex.build(contact.getDisplayName()));
                    ActivatableItem extra = new ActivatableItem();
                    extra.setValue(number);
                    contact.setExtra(extra);
                    contact.setPhoneNumber(number);
                    contact.setAccountType("ACCOUNT_SIM_CONTACT");
                    contact.setSimSlot(type);
                    contactList.add(contact);
                    id--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
        }
        return contactList;
    }

    @Override
    public void closeCursor(Cursor cursor) {
        // Accepts null, and an error from close is printed instead of thrown.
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
        boolean isSim1State = getSimCardOneStatus();
        boolean isSim2State = getSimCardTwoStatus();
        // 24: 无卡，21: 仅卡1，22: 仅卡2，23: 双卡
        int ret = 24;


        // For example, slot 2 present and slot 1 absent gives 22; both flags come only from
        // hascard.
        if (isSim1State && !isSim2State) {
            ret = 21;
        } else if (isSim2State && !isSim1State) {
            ret = 22;
        } else if (isSim1State && isSim2State) {
            ret = 23;
        }

        return ret;
    }

}
