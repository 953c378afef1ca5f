/*
 * Performs one pull of the schedule list from the server and records when it happened. runWorker
 * first asks shouldProcess whether enough minutes have passed since the stored lastSyncTime; if
 * not, it reports "isSleeping" and stops. Otherwise, unless the base worker is stopping,
 * syncActivityFromServer reads the query settings from SharedPreferencesUtils and calls
 * IClearActivityAPI. It then saves the server time and the local sync time and reports "success",
 * or "fail" on any exception. caculateTimeDiff later uses the saved server time to estimate the
 * clock offset.
 */
package cn.evledex.iclear.api.sync;

import android.content.Context;

import cn.evledex.iclear.api.FilterCMD;
import cn.evledex.iclear.api.INetworkCallBackListener;
import cn.evledex.iclear.api.activity.IClearActivityAPI;
import cn.evledex.iclear.api.activity.RespActivityData;
import cn.evledex.iclear.api.utils.DebugLog;
import cn.evledex.iclear.api.utils.SharedPreferencesUtils;
import cn.evledex.iclear.api.utils.TimeUtil;

import com.chinamobile.contacts.im.config.GlobalConfig;

/**
 * The main part of the background worker.
 * 
 * This class queries the activity list from the server and stores the sync
 * time information. It's implemented as a {@link BaseWorker} and reports the
 * result to an {@link INetworkCallBackListener}.
 */
public class SyncWorker extends BaseWorker {
    private static final String TAG = SyncWorker.class.getSimpleName();
    
    private Context mContext;
    private IClearActivityAPI iActivityAPI;
    private SharedPreferencesUtils spUtils;
    private static boolean DBG_LOCAL_CHANGED = false;
    private static boolean DBG_REMOTE_CHANGED = false;

    private INetworkCallBackListener listener;
    
    //--------日程同步keys--------
    public static String key_sync_uid = "uid";
    public static String key_sync_cmd = "cmd";
    public static String key_sync_dtstart = "dtstart";
    public static String key_sync_page = "page";
    public static String key_sync_pageSize = "pageSize";
    public static String key_sync_serverTime = "serverTime";
    public static String key_sync_timeDiff = "timeDiff";
    /**
     * lastSyncTime holds the local epoch millis written after a sync and read by shouldProcess;
     * serverTime holds the server's time string, read back by caculateTimeDiff.
     */
    public static String key_sync_lastSyncTime = "lastSyncTime";
    
    public SyncWorker(Context context) {
        super(context);
        mContext = context;
        iActivityAPI = new IClearActivityAPI(mContext);
        spUtils = new SharedPreferencesUtils(mContext);
    }
    
    @Override
    protected void runWorker() {

        // The interval check comes before the stopping check, so a worker that is both too early
        // and stopping reports "isSleeping".
        if(shouldProcess()){
            if (isStopping()) {
                if(isRegisteredListener()){
                    listener.finishCallBack("isStoping", null);
                }
            } else {
                syncActivityFromServer();
            }
        } else {
            if(isRegisteredListener()){
                listener.finishCallBack("isSleeping", null);
            }
            // stopWorker is called only on this skip path and on failure; the success path does
            // not call it here.
            stopWorker();
        }
    }

    /**
     * 是否应该进行数据处理
     * 
     * 1、第一次同步 true
     * 2、时差>=同步时间间隔 true
     * 3、否则返回false
     */
    private boolean shouldProcess(){
                
        // The default of 0 means no sync has been recorded yet, and that always allows processing.
        long lastSyncTime = spUtils.get(key_sync_lastSyncTime, 0L);//上次同步时间
        String lastSyncTimes = TimeUtil.formatYearMonthDayHourMinSec(lastSyncTime);//时间显示更看得懂
        DebugLog.i(TAG, "lastSyncTimes : " + lastSyncTimes);
        
        boolean isProcess = true;
        
        /*如果有同步记录,则计算距上次同步的分钟数*/
        if(lastSyncTime != 0){
            // Elapsed whole minutes since the last sync: for example, a gap of 5400000 ms gives
            // 90, and with a sleep time of 120 the check 90 < 120 skips this run.
            int timeDiff = (int)((System.currentTimeMillis() - lastSyncTime) / 60000L);        
            DebugLog.i(TAG, "timeDiff : " + timeDiff);
            
            // The interval comes from a system property in minutes; when it is absent it is "0",
            // and negative values are raised to 0, so a sync is then skipped only if the clock
            // reads earlier than lastSyncTime.
            int syncTime = Integer.valueOf(System.getProperty("iclear.activity.sync.sleeptime", "0"));
            if(syncTime <= 0){
                syncTime = 0;
            }
            DebugLog.i(TAG, "syncTime : " + syncTime);
            
            if(timeDiff < syncTime){
                isProcess = false;
            }
        }
        
        return isProcess;
    }
    
    
    /**
     * 从服务端获取日程
     */
    private void syncActivityFromServer() {
        RespActivityData respData = null;
        try {
            // The uid that the schedules' login (SettingPowerNotesListActivity) keeps for the user.
            String loginUid = mContext.getSharedPreferences(GlobalConfig.SETTING_LONGIN_UID_NAME, Context.MODE_PRIVATE)
                    .getString("login_uid_value", null);
            // When no login uid is stored, the request is still sent, with uid -1.
            long uid = loginUid == null ? -1 : Long.parseLong(loginUid);
            // The defaults are: empty dtstart, page 1, 1000 items per page and cmd 3, the same cmd
            // that queryActivityListFromServer sends.
            String dtstart = spUtils.get(key_sync_dtstart, "");
            int page = spUtils.get(key_sync_page, 1);            
            int pageSize = spUtils.get(key_sync_pageSize, 1000);
            int cmd = spUtils.get(key_sync_cmd, 3);
            respData = iActivityAPI.queryActivityListByCMDFromServer(uid, cmd, dtstart, page, pageSize);
                        
            
            /* 更新同步时间信息 */
            spUtils.put(key_sync_serverTime, respData.getServerTime());
            // lastSyncTime is written only after the query returns and its server time is stored,
            // so a failure leaves the old value and the next run is not throttled by it.
            spUtils.put(key_sync_lastSyncTime, System.currentTimeMillis());
            
            System.out.println("SyncWorker.sync() respData ："+respData);
            if(isRegisteredListener()){
                listener.finishCallBack("success", respData);
            }
            
        } catch (Exception e) {
            if(isRegisteredListener()){
                // respData is still null here if the exception came before the query returned.
                listener.finishCallBack("fail", respData);
            }
            stopWorker();
        }
    }
    
    
    public INetworkCallBackListener getListener() {
        return listener;
    }

    public void setListener(INetworkCallBackListener listener) {
        this.listener = listener;
    }
    
    private boolean isRegisteredListener(){
        return listener != null;
    }
    
    public long caculateTimeDiff(){
        
        long l;
        String serverTime = spUtils.get(key_sync_serverTime, "");
        if(!"".equals(serverTime)){
            
            DebugLog.i(TAG, "serverTime : " + serverTime);
            //计算时差
            long st = TimeUtil.formatToGMTMilliseconds(serverTime);        
            long cur = System.currentTimeMillis();

            String curr = TimeUtil.formatYearMonthDayHourMinSec(cur);
            DebugLog.i(TAG, "curr : " + curr);
            
            // This is local time minus server time in millis: a local clock reading 120000 ms past
            // the stored server time gives 120000. With no stored server time, the result is 0.
            l = cur - st;//capture how long the cache diff from server;
            
        } else {
            l = 0L;
        }
        
        
        return l;
    }

    public void setQueryFilter(FilterCMD... filterCMD) {
        // The filter reaches the API only if the API was created, which the constructor always
        // does before this can be called.
        if(iActivityAPI != null){
            iActivityAPI.setQueryFilter(filterCMD);
        }
        
    }


}
