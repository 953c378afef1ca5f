/*
 * Implements MultiSimCardAccessor without dual-SIM support. isDualModePhone and both SIM status
 * checks report false, and most SIM hooks return fixed values or do nothing. The real work is
 * reading and writing the system call log. The constructor chooses the conversation-list URI once
 * through htcChecking, which on some models probes the messaging provider and caches the outcome
 * in MessagePrefs. loadCallLogs merges rows into one record per normalized number and refills the
 * inherited weightMap as a side effect, so weights are only current after it runs.
 * loadCallLogsByNumber returns one record per row for a single number.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.google.android.mms.pdu.SendReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MultiSimCardAccessorDefault extends MultiSimCardAccessor {
    public MultiSimCardAccessorDefault(Context context) {
        super(context);
        // Runs at construction, so on matching models the first instance may perform a provider
        // query on the caller's thread.
        mAllthreadConversation = htcChecking(context);
    }

    /**
     * Models without "htc" or "unknown" in the name get the "simple=true" URI directly. For
     * matching models, the cached MessagePrefs value decides: 0 gives the simple URI and 1 gives
     * the "FromThreadTable=true" URI. Any other value runs a probe and stores 1 or 0, so the probe
     * happens only until a result is cached. An exception thrown before a URI is chosen leaves the
     * simple URI.
     */
    public static Uri htcChecking(Context cxt) {
        Uri testUri = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();

        try {
            // Lower-casing makes the model match case-insensitive.
            String model = Build.MODEL.toLowerCase();
            if (model.contains("htc") || model.contains("unknown")) {
                int type = MessagePrefs.getHtcPhone(cxt);
                if (type == 0) {
                    return testUri;
                }
                else if (type == 1) {
                    return MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("FromThreadTable", "true").build();
                }
                else {
                    Cursor cursor = null;
                    try {
                        Uri test_Uri = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("FromThreadTable", "true").build();
                        // The probe queries test_Uri. Only a non-null cursor from that query
                        // selects the thread-table URI.
                        cursor = cxt.getContentResolver().query(test_Uri,
                                Conversation.ALL_THREADS_PROJECTION, null, null, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        cursor = null;
                    }
                    
                    // A non-null cursor counts as success even when it holds no rows.
                    if (cursor != null) {
                        MessagePrefs.setHtcPhone(cxt, 1);
                        testUri = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("FromThreadTable", "true").build();
                    } else {
                        MessagePrefs.setHtcPhone(cxt, 0);
                    }
                    ApplicationUtils2.closeCursor(cursor);
                }
            }
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
        return testUri;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String[] builderConversationProject(String[] src) {
        return src;
    }

    @Override
    public String[] builderProject(String[] src) {
        return src;
    }

    @Override
    public int getSimCardType(Object cursor) {
        // The same constant is returned for any argument, and the cursor is never read.
        return 11;
    }

    @Override
    public void sendSms(String destinationAddress, ArrayList<String> texts,
                        String scAddress, ArrayList<PendingIntent> sentIntents,
                        ArrayList<PendingIntent> deliveryIntents, int simSlot) {
        // The texts must already be split into parts, because sendMultipartTextMessage sends each
        // list entry as one part. The default SmsManager is used whatever simSlot is passed.
        SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, texts, sentIntents,
                deliveryIntents);
    }

    @Override
    public void sendMms(SendReq sendReq, int simSlot) {

    }

    @Override
    public boolean checkNetWorker(Object obj) {
        return true;
    }

    @Override
    public List<?> loadCallLogsAll() {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    /**
     * Reads the whole call log newest first and folds the rows into one record per normalized
     * number. Each record therefore carries the fields of that number's newest call, and older
     * rows only update its counters. limit caps distinct numbers, not rows, and a negative limit
     * reads everything. After an exception, the records gathered so far are still sorted and
     * returned.
     */
    @Override
    public List<?> loadCallLogs(int offset, int limit) {
        long start = SystemClock.uptimeMillis();
        // The intercept map is keyed by call-log _ID. A new record becomes type 105 when its row's
        // ID is in the map and the row type is 1, 3, 5 or 10.
        HashMap<Integer, Integer> interceptMapWithCallID = PhoneInterceptDBManager.getInterceptMapWithCallID();
        Cursor cursor = null;
        // Cleared so the weights cover only this pass.
        weightMap.clear();
        ArrayList<CallRecord> callRecords = null;
        HashMap<String, CallRecord> map = new HashMap<String, CallRecord>();
        try {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
                    "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(CallLog.Calls._ID);
                int numberIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);

                int dateIdex = cursor.getColumnIndex(CallLog.Calls.DATE);
                int durationIdex = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int typeIdex = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int nameIdex = cursor.getColumnIndex("name");
                int numberType = cursor.getColumnIndex("numbertype");
                int numberLabel = cursor.getColumnIndex("numberlabel");
                int m_contentIndex = cursor.getColumnIndex("m_content");
                int m_subjectIndex = -1;
                String m_content = null;
                String m_subjectString = null;
                // m_subject is looked up only when the provider exposes m_content.
                if (m_contentIndex != -1) {
                    m_subjectIndex = cursor.getColumnIndex("m_subject");
                }
                int mRecordCount = 0;

                do {
                    // When m_content is absent, both values stay null for every row, so no row is
                    // skipped.
                    if (m_contentIndex != -1) {
                        m_content = cursor.getString(m_contentIndex);
                        m_subjectString = cursor.getString(m_subjectIndex);
                    }
                    
                    //如果是彩信，就不添加到哈希表中显示
                    if (m_content != null || m_subjectString != null) {
                        // In a do-while loop, continue jumps to the loop condition. The cursor
                        // still advances, and the skipped row adds neither to the record limit nor
                        // to weightMap.
                        continue;
                    }
                    String number = cursor.getString(numberIndex);
                    // Numbers that normalize to the same key share one record, while weightMap
                    // uses the raw string. Two spellings of one number can therefore share a
                    // record yet keep separate weights.
                    String key = CallLogQueryUtil.normalizeNumber(number);

                    int currentCallType = cursor.getInt(typeIdex);
                    if (!map.containsKey(key)) {
                        ExtendedCallRecord c = new ExtendedCallRecord();
                        c.setSystemCallType(currentCallType);
                        c.setNumber(number);
                        c.setNumberLabel(cursor.getString(numberLabel));
                        c.setNumberType(cursor.getInt(numberType));
                        c.setDate(cursor.getLong(dateIdex));
                        c.setDuration(cursor.getLong(durationIdex));

                        Integer callId = null;
                        int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                        if (interceptMapWithCallID != null) {
                            callId = interceptMapWithCallID.get(id);
                        }
                        if (callId != null && (currentCallType == 1 ||
                        		currentCallType == 3 ||
                        		currentCallType == 5 || 
                        		currentCallType == 10)) {
                            c.setCallType(105);
                        } else {
                            c.setCallType(currentCallType);
                        }

                        map.put(key, c);
                        // Only new keys are counted. The condition is tested after the body, so
                        // limit 0 still processes the first row and then stops.
                        mRecordCount ++;
                    } else {
                        // Rows arrive newest first, so this row is older than the one the record
                        // was built from.
                        CallRecord c = map.get(key);
                        c.setCount();
                        // For a missed-call record (type 3), each further missed row calls
                        // setLastMissedCount, and a row of any other type calls
                        // setLastMissedMark(false).
                        if (c.getCallType() == 3) {
                            if (cursor.getInt(typeIdex) == 3) {
                                c.setLastMissedCount();
                            } else {
                                c.setLastMissedMark(false);
                            }
                        }
                        // The map is non-null on this path, because a record gets type 105 only
                        // when a lookup in that map succeeded. Here, presence in the map plays the
                        // role that type 3 plays above.
                        if (c.getCallType() == 105) {
                            Integer i = interceptMapWithCallID.get(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
                            if (i != null) {
                                c.setLastMissedCount();
                            } else {
                                c.setLastMissedMark(false);
                            }
                        }
                    }
                    // An outgoing call (type 2) adds 2 and every other type adds 1. For example,
                    // one number with outgoing, missed, then incoming rows reaches weights 2, 3,
                    // then 4.
                    int tempWeight = -1;
                    if (number != null) {
                        if (!weightMap.containsKey(number)) {
                            switch (currentCallType) {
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
                        } else {// 重复后即合并条目
                            if (weightMap != null) {
                                Integer temp = weightMap.get(number);

                                if (temp != null) {
                                    tempWeight = temp.intValue();
                                } else {
                                    tempWeight = 0;
                                }
                            }
                            switch (currentCallType) {
                            case 1:
                            case 3:
                                tempWeight = tempWeight + 1;
                                weightMap.put(number, tempWeight);
                                break;
                            case 2:
                                tempWeight = tempWeight + 2;
                                weightMap.put(number, tempWeight);
                                break;
                            default:
                                tempWeight = tempWeight + 1;
                                weightMap.put(number, tempWeight);
                                break;
                            }
                        }
                    }
                } while ((limit < 0 || mRecordCount < limit) && cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 转换为list
        callRecords = new ArrayList<CallRecord>(map.values());
        map.clear();
        // HashMap values come back in no defined order, so the inherited callLogComparator sets
        // the final order.
        Collections.sort(callRecords, callLogComparator);

        long endTime = SystemClock.uptimeMillis();
        return callRecords;
    }

    /**
     * Returns each matched row as its own CallRecord, without merging, in the query's newest-first
     * order. The result is null when nothing matches or an exception is caught. It is an empty
     * list when every matched row carries MMS content.
     */
    @Override
    public List<?> loadCallLogsByNumber(int callid, String number) {
        long start = SystemClock.uptimeMillis();
        ArrayList<CallRecord> callRecords = null;
        try {
            HashMap<Integer, Integer> interceptMapWithCallID = PhoneInterceptDBManager.getInterceptMapWithCallID();
            String[] fields = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE,
                    "name", "numbertype", "numberlabel", "m_content", "m_subject"};
            // This array runs parallel to fields. Going by the casts below, 0 yields a String, 1
            // an Integer and 2 a Long. Changing a field therefore also requires changing its code
            // and its cast.
            int[] types = new int[]{1, 0, 2, 2, 1, 0, 1, 0, 0, 0};
            ArrayList<ArrayList<Object>> result = CallLogQueryUtil.query(ctx.getContentResolver(), CallLog.Calls.CONTENT_URI,
                                null, "number,?)", new String[]{number}, "date DESC",
                                number, CallLog.Calls.NUMBER, fields, types);
            if (result != null && result.size() > 0) {
                callRecords = new ArrayList<CallRecord>();
                for (ArrayList<Object> row : result) {
                    // Row positions follow the fields array, so 8 and 9 hold m_content and
                    // m_subject.
                    String m_content = (String) row.get(8);
                    String m_subjectString = (String) row.get(9);
                    if (m_content != null || m_subjectString != null) {
                        continue;
                    }
                    CallRecord callRecord = new CallRecord();
                    callRecord.setCallerId((Integer) row.get(0));
                    callRecord.setNumber((String) row.get(1));
                    callRecord.setNumberLabel((String) row.get(7));
                    callRecord.setNumberType(((Integer) row.get(6)).intValue());
                    callRecord.setDate(((Long) row.get(2)).longValue());
                    int currentCallType = ((Integer) row.get(4)).intValue();
                    callRecord.setSystemCallType(currentCallType);
                    Integer callId = null;
                    if (interceptMapWithCallID != null) {
                        // row.get(0) is a boxed Integer, so it matches the map's Integer keys.
                        callId = interceptMapWithCallID.get(row.get(0));
                    }
                    if (callId != null && (currentCallType == 1 ||
                            currentCallType == 3 || 
                            currentCallType == 5 || 
                            currentCallType == 10)) {
                        callRecord.setCallType(105);
                    } else {
                        callRecord.setCallType(currentCallType);
                    }
                    callRecord.setDuration(((Long) row.get(3)).longValue());
                    callRecords.add(callRecord);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        long endTime = SystemClock.uptimeMillis();
        return callRecords;
    }

    @Override
    public void setSimCardForMsg(ContentValues values, int simCardNum, int simType) {

    }
    
    /**
     * 获取多卡短信应用类型
     * @param cursor
     * @return
     */
    @Override
    public int getConversationPhoneType(Cursor cursor) {
        return -1;
    }

    /**
     * These hooks give fixed answers: no dual mode, false for both SIM status getters and 0 for
     * the current status. Calling and MMS sending do nothing.
     */
    @Override
    public boolean isDualModePhone() {
        return false;
    }

    @Override
    public void placeCallEx(String number, int subid) {
    }

    @Override
    public boolean getSimCardOneStatus() {
        return false;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        return false;
    }

    @Override
    public int getCurrentSimStatus() {
        return 0;
    }

    @Override
    public int getPhoneTypeByDb(Cursor cursor, int simCardType) {
        return -1;
    }

    /**
     * Each record is inserted into the system call log with its number and display name taken from
     * the record's contact. Only one try surrounds the loop, so an exception ends the remaining
     * inserts, while rows already inserted stay.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> records) {
        Uri uri;
        uri = CallLog.Calls.CONTENT_URI;
        try {
            for (int i = 0; i < records.size(); i++) {
                ExtendedCallRecord ecr = records.get(i);
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, ecr.getContact().getNumber());
                values.put(CallLog.Calls.DATE, ecr.getDate());
                values.put(CallLog.Calls.TYPE, ecr.getCallType());
                values.put(CallLog.Calls.DATE, ecr.getDate());
                values.put(CallLog.Calls.DURATION, ecr.getDuration());
                values.put("name", ecr.getContact().getDisplayName());
                values.put("numberlabel", ecr.getNumberLabel());
                values.put("numbertype", ecr.getNumberType());
                ctx.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> records) {
        
    }
}
