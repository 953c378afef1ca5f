/*
 * Picks at most one tip message from recent call history. getCallTip first checks the three
 * sidebar switches and the snooze timestamps in TipPreferences. It then loads the last seven days
 * of the system call log twice into the shared static lists: once unfiltered, and once limited to
 * numbers accepted by ApplicationUtils2.isChinaMobileNumber. The three tip types are taken in the
 * order given by sorting on their shown counts, and each one's CallStrategy picks a record and
 * builds a DetectResult. The first candidate whose type differs from the last shown type wins.
 */
package com.chinamobile.contacts.im.call.tips;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.detect.model.DetectResult;
import com.chinamobile.contacts.im.call.detect.model.IndexValuePair;
import com.chinamobile.contacts.im.call.detect.strategy.CallStrategy;
import com.chinamobile.contacts.im.call.detect.strategy.RegionalCallStrategy;
import com.chinamobile.contacts.im.call.detect.strategy.SpamCallStrategy;
import com.chinamobile.contacts.im.call.detect.strategy.VoicemailStrategy;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class CallTipManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CallTipManager instance;
    private static ExecutorService executor = null;
    /**
     * Set by the constructor to the application context, so an Activity passed to getInstance is
     * not held.
     */
    private static Context appContext;
    /**
     * Both lists are replaced on every getCallTip run; callLogs holds all numbers, validCallLogs
     * only those passing isChinaMobileNumber.
     */
    private static List<CallRecord> callLogs = new ArrayList<CallRecord>();
    private static List<CallRecord> validCallLogs = new ArrayList<CallRecord>();

    /**
     * Only the first caller's context is used; later context arguments are ignored.
     */
    public static CallTipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CallTipManager.class) {
                if (instance == null) {
                    instance = new CallTipManager(context);
                }
            }
        }
        return instance;
    }

    private CallTipManager(Context context) {
        appContext = context.getApplicationContext();
        executor = Executors.newFixedThreadPool(5);
    }

    public DetectResult getCallTip() {
        if (!SideBarPrefs.getVoicemailRemindOpen(appContext)
                && !SideBarPrefs.getMultinumberOnCallOpen(appContext)
                && !SideBarPrefs.getFamilyNetRemindOpen(appContext)) {
            return null;
        }
        // Each timestamp defaults to -1 when unset. Only the first positive one, checked in this
        // order, decides the wait of 30, 5 or 3 days. For example, a never-show time set 10 days
        // ago returns null even if the other two have expired.
        long thirdTime = TipPreferences.getNeverShowTipsTime(appContext);
        long fourthTime = TipPreferences.getAfterFiveDayShowTime(appContext);
        long fifthTime = TipPreferences.getAfterThreeDayShowTime(appContext);
        boolean firstQulify;
        if (thirdTime > 0) {
            // The trailing l makes the product long: 30 days is 2,592,000,000 ms, which would
            // overflow an int.
            firstQulify = (System.currentTimeMillis() - (thirdTime + 30 * 24 * 60 * 60 * 1000l) > 0);
            if (!firstQulify) {
                return null;
            }
        } else if (fourthTime > 0) {
            firstQulify = (System.currentTimeMillis() - (fourthTime + 5 * 24 * 60 * 60 * 1000l) > 0);
            if (!firstQulify) {
                return null;
            }
        } else if (fifthTime > 0) {
            firstQulify = (System.currentTimeMillis() - (fifthTime + 3 * 24 * 60 * 60 * 1000l) > 0);
            if (!firstQulify) {
                return null;
            }
        }
        callLogs = loadCallLogs(false);
        validCallLogs = loadCallLogs(true);
        // 按已显示次数排序，优先显示次数少的提示
        List<IndexValuePair> list = new ArrayList<IndexValuePair>();
        // Indices match createTipHandler (1 VoicemailStrategy, 2 SpamCallStrategy, 3
        // RegionalCallStrategy), each paired with its shown count for voicemail, multi-card and
        // family net.
        IndexValuePair itemOne = new IndexValuePair(1,
                TipPreferences.getShowVoiceMailTimes(appContext));
        IndexValuePair itemTwo = new IndexValuePair(2,
                TipPreferences.getShowMultiCardTimes(appContext));
        IndexValuePair itemThree = new IndexValuePair(3,
                TipPreferences.getShowFamilyNetTimes(appContext));
        list.add(itemOne);
        list.add(itemTwo);
        list.add(itemThree);
        Collections.sort(list);

        Map<Integer, DetectResult> map = new LinkedHashMap<Integer, DetectResult>();
        DetectResult result = null;
        for (IndexValuePair item : list) {
            int type = item.getIndex();
            CallStrategy callStrategy = createTipHandler(type);
            List<CallRecord> records = null;
            // The regional strategy sees only the filtered list; the other two see every recent
            // call.
            if (type == 3) {
                records = validCallLogs;
            } else {
                records = callLogs;
            }
            CallRecord record = callStrategy.selectCall(appContext,
                    records);
            if (record != null) {
                result = callStrategy.buildMessage(appContext, record);
                // The LinkedHashMap keeps the sorted order, so the pick below follows it.
                map.put(type, result);
            }
        }

        // 有多个候选时跳过上次显示的类型
        if (map.size() > 0) {
            for (int k : map.keySet()) {
                // With several candidates, the first in sorted order that was not the last shown
                // type is returned; for example, candidates 2 then 3 with last type 2 give 3. A
                // lone candidate is returned even if it was shown last, and an empty map leaves
                // null.
                if (map.size() == 1 || !(TipPreferences.getLastShowType(appContext) == k)) {
                    result = map.get(k);
                    break;
                }
            }
        }
        // Shown counts and the last shown type are not updated here.
        return result;
    }

    private List<CallRecord> loadCallLogs(boolean filter) {
        List<CallRecord> records = new ArrayList<CallRecord>();
        // Seven days is 604,800,000 ms, which fits in an int, so no long literal is needed here.
        long from = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000);
        ContentResolver resolver = appContext.getContentResolver();
        String[] columns = null;
        String where = CallLog.Calls.DATE + ">=? AND " + CallLog.Calls.DATE
                + "<=?";
        String[] whereArgs = new String[] { from + "",
                System.currentTimeMillis() + "" };
        String order = CallLog.Calls.DEFAULT_SORT_ORDER;
        Cursor cursor = null;
        // Without call-log permission the query throws SecurityException, the cursor stays null
        // and an empty list is returned.
        try {
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, columns,
                    where, whereArgs, order);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            try{
                 if (cursor.moveToFirst()) {
                     int idx = cursor.getColumnIndex(CallLog.Calls._ID);
                     int numIdx = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                     int dateIdx = cursor.getColumnIndex(CallLog.Calls.DATE);
                     int durationIdx = cursor.getColumnIndex(CallLog.Calls.DURATION);
                     int typeIdx = cursor.getColumnIndex(CallLog.Calls.TYPE);
                     int nameIdx = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                     do {
                         CallRecord record = new CallRecord();
                         // setNumber resolves the contact and getNumber yields -1 for empty
                         // numbers, so isSpecialNumber never receives null.
                         record.setNumber(cursor.getString(numIdx));
                         record.setDate(cursor.getLong(dateIdx));
                         record.setDuration(cursor.getLong(durationIdx));
                         record.setCallerId(cursor.getInt(idx));
                         record.setCallType(cursor.getInt(typeIdx));
                         record.setName(cursor.getString(nameIdx));
                         if (!isSpecialNumber(record.getNumber())) {
                             // With filter set, only numbers accepted by isChinaMobileNumber are
                             // kept.
                             if (filter) {
                                 if (ApplicationUtils2.isChinaMobileNumber(record
                                         .getNumber())) {
                                     records.add(record);
                                 }
                             } else {
                                 records.add(record);
                             }
                         }
                     } while (cursor.moveToNext());
                 }
            } catch (SecurityException e) {
                e.printStackTrace();
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return records;
    }

    // 以55或56开头的号码
    public static boolean isSpecialNumber(String number) {
        String pattern = "^5[56][0-9]\\d*$";
        return Pattern.compile(pattern).matcher(number).matches();
    }

    /**
     * Returns null for any type other than 1 to 3; getCallTip only passes those.
     */
    public static CallStrategy createTipHandler(int type) {
        CallStrategy strategy = null;
        switch (type) {
            case 1:
                strategy = new VoicemailStrategy();
                break;
            case 2:
                strategy = new SpamCallStrategy();
                break;
            case 3:
                strategy = new RegionalCallStrategy();
                break;
        }
        return strategy;
    }

}
