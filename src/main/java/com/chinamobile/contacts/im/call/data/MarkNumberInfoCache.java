/*
 * Keeps a map from numbers to mark info (type and text) for call log numbers. A preferences file
 * backs the map so marks survive restarts, and mHmtManager lookups fill in new numbers. The
 * constructor loads stored marks on Main.executor. changeCallLogsData stores a copy of the call
 * log and calls startLoading; cacheData then looks up each unmapped number whose raw id is 0,
 * trying the local library first and the network second, and writes each hit to both the map and
 * preferences. Most map access holds the static mLock, and the add, set and delete methods notify
 * listeners after each edit.
 */
package com.chinamobile.contacts.im.call.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.call.model.CallerInfoQuery;
import com.chinamobile.contacts.im.call.model.MarkNumberInfo;
import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.evrovan.hmt.sdk.manager.HMTNumber;
import com.evrovan.hmt.sdk.manager.HmtSdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * call number mark info cache, first read cache, after read net and cache it
 */
public class MarkNumberInfoCache extends CacheLoader<HashMap<String, MarkNumberInfo>> {

    /**
     * Keys are the digit strings built by onlyKeepDigits in cacheData, or the numbers passed in by
     * callers.
     */
    private HashMap<String, MarkNumberInfo> mNumberData = new HashMap<String, MarkNumberInfo>();
    /**
     * A copy of the last changed call log list; it is read by cacheData and emptied by clearCache.
     */
    private ArrayList<CallerInfoQuery> mCallLogData;
    private static MarkNumberInfoCache mNumberInfoCache;
    private SharedPreferences mSP;
    /**
     * One shared editor: puts accumulate until preferencesCommit, so puts from setMarkNumberInfo
     * or addNumberMark are written with a later commit.
     */
    private SharedPreferences.Editor mEditor;
    private static Object mLock = new Object();
    private HmtSdkManager mHmtManager;

    /**
     * The SDK is initialized before any lookup can run. mNumberData is still empty at this point,
     * so loading from preferences is always scheduled.
     */
    private MarkNumberInfoCache(Context context) {
        mContext = context;
        mHmtManager = HmtSdkManager.getInstance();
        mSP = CloudSharedPreferences.getSharedPreferences(mContext, "hmt_info");
        mEditor = mSP.edit();
        if (!mHmtManager.isInit()) {
            mHmtManager.init(mContext);
        }
        if (mNumberData.size() < 1) {
            Main.executor.execute(new Runnable() {
                
                @Override
                public void run() {
                    initData();
                }
            });
        }
    }

    public static void init(Context context) {
        if (mNumberInfoCache == null) {
            mNumberInfoCache = new MarkNumberInfoCache(context);
        }
    }

    /**
     * Stored values are read as "type|text": the type comes from the first character and the text
     * from the third character onward. For example, "3|abc" gives type 3 and text "abc". Values of
     * two characters or fewer are skipped.
     */
    private void initData() {
        HashMap<String, MarkNumberInfo> tempHistory = new HashMap<String, MarkNumberInfo>();
        HashMap<String, String> hisrotyCache = (HashMap<String, String>)mSP.getAll();
        synchronized(mLock) {
            if (hisrotyCache != null && !hisrotyCache.isEmpty()) {
                MarkNumberInfo markInfo = null;
                Set<String> keySet = hisrotyCache.keySet();
                for (String key : keySet) {
                    String value = hisrotyCache.get(key);
                    if (value != null && value.length() > 2) {
                        markInfo = new MarkNumberInfo(key, Integer.parseInt(value.substring(0, 1)), value.substring(2));
                        tempHistory.put(key, markInfo);
                    }
                }
            }
            // Merged with putAll, so marks added before this runs are replaced only where the same
            // key is stored.
            mNumberData.putAll(tempHistory);
        }
    }

    public static MarkNumberInfoCache getInstance() {
        if (mNumberInfoCache == null) {
            init(App.getAppContext());
        }
        return mNumberInfoCache;
    }

    /**
     * Calls with isChange false are ignored. The list is copied because CallLogLoader empties its
     * old list when a new one arrives.
     */
    public void changeCallLogsData(ArrayList<?> callLogsDatas, boolean isChange) {
        if (isChange) {
            mCallLogData = new ArrayList<CallerInfoQuery>(
                    (ArrayList<CallerInfoQuery>)callLogsDatas);
            startLoading();
        }
    }

    /**
     * Returns at once when no call log is set or it is empty. Otherwise mLock is held for the
     * whole loop, network lookups included, so the other locked methods wait. Hits are collected
     * in infos, merged once and committed once.
     */
    @Override
    public void cacheData() {
        HashMap<String, MarkNumberInfo> infos = new HashMap<String, MarkNumberInfo>();
        if(mCallLogData == null || mCallLogData.isEmpty()){
            return;
        }
        synchronized (mLock) {
            for (CallerInfoQuery number : mCallLogData) {
                String n = CallLogQueryUtil.onlyKeepDigits(number.getNumber(), true);
                // Only entries with raw id 0 are looked up; an exception on one number skips just
                // that number.
                if (number != null && !TextUtils.isEmpty(n)
                        && number.getContact().getRawId() == 0) {
                    try {
                        if (!mNumberData.containsKey(n)) {
                            MarkNumberInfo markNumber = getMarkNumberInfo(n);
                            if (markNumber != null) {
                                infos.put(n, markNumber);
                                mEditor.putString(n,
                                        markNumber.getMarkType() + "|" + markNumber.toString());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            mNumberData.putAll(infos);
            CloudSharedPreferences.preferencesCommit(mEditor);
        }
    }

    /**
     * load number mark info to cache
     */
    protected void addNumberMark(String number) {
        // Puts into the map and the editor but does not commit; addMarkNumberInfo commits after
        // calling this. mLock is reentrant, so the nested synchronized block is allowed.
        synchronized (mLock) {
            try {
                if (!mNumberData.containsKey(number)) {
                    MarkNumberInfo markNumber = getMarkNumberInfo(number);
                    if (markNumber != null) {
                        mNumberData.put(number, markNumber);
                        mEditor.putString(number,
                                markNumber.getMarkType() + "|" + markNumber.toString());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Numbers shorter than 3 or longer than 15 characters return null without any lookup. The
     * network is tried only when the local lookup finds nothing and a network is available.
     */
    private MarkNumberInfo getMarkNumberInfo(String number) {
        MarkNumberInfo markInfo = null;
        if (number.length() >= 3 && number.length() <= 15) {
            HMTNumber markNumber = checkNumberFromLocal(number);
            if (markNumber == null && ApplicationUtils.isNetworkAvailable(mContext)) {
                try {
                    markNumber = mHmtManager.checkNumberFromNet(number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (markNumber != null) {
                markInfo = new MarkNumberInfo(number, markNumber.getType(),
                        formatHmtContent(markNumber));
            }
        }
        return markInfo;
    }

    /**
     * the local number mark lookup is skipped on the Coolpad 9190_T00
     */
    private HMTNumber checkNumberFromLocal(String number) {
        if ("Coolpad 9190_T00".equals(ApplicationUtils.getMobileModel())) {
            // A null here sends getMarkNumberInfo on to the network path.
            return null;
        }
        return mHmtManager.checkNumberFromLocal(number);
    }

    /**
     * With a mark count above zero, the content is prefixed by the count sentence; for example,
     * count 5 and content X give "被5人标记为X". Otherwise the content is returned as it is.
     */
    private String formatHmtContent(HMTNumber markNumber) {
        if (markNumber == null) {
            return null;
        }
        String markContent;
        if (markNumber.getMarkNumber() > 0) {
            markContent = "被" + markNumber.getMarkNumber() + "人标记为" + markNumber.getMarkContent();
        } else {
            markContent = markNumber.getMarkContent();
        }
        return markContent;
    }

    /**
     * Returns a copy taken under mLock, so callers can iterate it while other threads change the
     * map.
     */
    @Override
    public HashMap<String, MarkNumberInfo> getDataList() {
        HashMap<String, MarkNumberInfo> infos = new HashMap<String, MarkNumberInfo>();
        synchronized (mLock) {
            infos.putAll(mNumberData);
        }
        return infos;
    }

    public MarkNumberInfo queryMarkNumberInfo(String number) {
        if (mNumberData != null) {
            return mNumberData.get(number);
        }
        return queryMarkNumberInfoLocal(number);
    }

    public MarkNumberInfo queryMarkNumberInfoFromCache(String number) {
        if (mNumberData != null) {
            return mNumberData.get(number);
        }
        return null;
    }

    /**
     * Queries the network with no availability check; a hit is stored through setMarkNumberInfo,
     * which also notifies listeners.
     */
    public MarkNumberInfo queryMarkNumberInfoFromNet(String number) {
        MarkNumberInfo markInfo = null;
        HMTNumber markNumber = null;
        try {
            markNumber = mHmtManager.checkNumberFromNet(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (markNumber != null) {
            markInfo = new MarkNumberInfo(number, markNumber.getType(),
                    formatHmtContent(markNumber));
            setMarkNumberInfo(number, markInfo);
        }
        return markInfo;
    }

    /**
     * read the stored mark info of the number from preferences
     */
    public MarkNumberInfo queryMarkNumberInfoLocal(String number) {
        // The default of "" makes a missing key return null.
        String nubmerInfo = mSP.getString(number, "");
        MarkNumberInfo markNumber = null;
        if (!TextUtils.isEmpty(nubmerInfo) && nubmerInfo.length() > 2) {
            markNumber = new MarkNumberInfo(number, Integer.parseInt(nubmerInfo.substring(0, 1)),
                    nubmerInfo.substring(2));
        }
        return markNumber;
    }

    /**
     * 添加本地标记数据
     */
    public void addMarkNumberInfo(String number) {
        // Commits only when the number was new, but listeners are notified either way.
        synchronized (mLock) {
            if (!mNumberData.containsKey(number)) {
                addNumberMark(number);
                CloudSharedPreferences.preferencesCommit(mEditor);
            }
            notifyListener(true);
        }
    }

    /**
     * add or modify mark info, add to cache
     */
    public void setMarkNumberInfo(String number, MarkNumberInfo markNumberInfo) {
        // With null, the mark is taken from the local library instead; nothing is stored when that
        // lookup finds nothing. This path stores getMarkContent, while cacheData and addNumberMark
        // store toString().
        synchronized (mLock) {
            if (markNumberInfo != null) {
                mNumberData.put(number, markNumberInfo);
                mEditor.putString(number, markNumberInfo.getMarkType() + "|"
                        + markNumberInfo.getMarkContent());
            } else {
                HMTNumber mkNumber = checkNumberFromLocal(number);
                if (mkNumber != null) {
                    MarkNumberInfo mInfo = new MarkNumberInfo(number, mkNumber.getType(), formatHmtContent(mkNumber));
                    mNumberData.put(number, mInfo);
                    mEditor.putString(number, mInfo.getMarkType() + "|"
                            + mInfo.getMarkContent());
                }
            }
            notifyListener(true);
        }
    }

    /**
     * Removes only the map entry; the preference entry remains, so initData reads it back the next
     * time the map is filled.
     */
    public void delMarkNumberInfo(String number) {
        synchronized (mLock) {
            if (mNumberData.containsKey(number)) {
                mNumberData.remove(number);
            }
            notifyListener(true);
        }
    }

    /**
     * Empties the map and the call log copy but leaves the preferences file unchanged.
     */
    @Override
    public void clearCache() {
        synchronized (mLock) {
            mNumberData.clear();
            if (mCallLogData != null) {
                mCallLogData.clear();
            }
        }
        
    }

    /**
     * update local number mark library
     */
    public static void updateLocal() {
        // Runs only when a network is available. The SDK is initialized on the calling thread,
        // while the update check and the update run on a new thread; an exception thrown while
        // starting is caught and printed.
        if (ApplicationUtils.isNetworkAvailable(App.getAppContext())) {
            try {
                if (!HmtSdkManager.getInstance().isInit()) {
                    HmtSdkManager.getInstance().init(App.getAppContext());
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (HmtSdkManager.getInstance().isNeedUpdate()) {
                            HmtSdkManager.getInstance().startUpdate();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
