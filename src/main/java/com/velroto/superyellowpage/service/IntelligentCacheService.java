/*
 * Background Android service that periodically locates the device and downloads a city-specific
 * data package. Each start command checks a saved timestamp in private preferences. Once two days
 * have passed and Wi-Fi data is available, it starts location, stores the new time and schedules
 * an alarm that starts the service again after the interval. A successful location with a city id
 * and package URL hands the download to the shared thread pool. onCreate must run first, because
 * it builds the location API, alarm intent and preferences that the later callbacks use.
 */
package com.velroto.superyellowpage.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.LocationApi.LocationCallback;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.impl.VelrotoApiFactory.LocationMode;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

/**
 * 智能缓存下载分包服务
 */
public class IntelligentCacheService extends Service{
    
    protected static final String TAG = IntelligentCacheService.class.getSimpleName();
    
    private static final String PREFS_NAME = "super_yellowpage";  // 统计信息保存文件名
    private static final String STATISTIC_TIME_KEY = "statistic_time";
    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000, which still fits in an int
     * before widening to long.
     */
    private static final long DOWNLOAD_INTERVAL = 2 * 24 * 60 * 60 * 1000;  // 每两天定时启动下载定位

    private AlarmManager  alarmManager;  // 定时启动服务代理
    private PendingIntent alarmIntent;  //  定时启动服务闹钟
    private SharedPreferences preferences;
    
    private LocationApi locationApi;
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void locationSuccess(final VelrotoLocation location) {
            LogUtil.i(TAG, "Address = " + location);
            // Downloads only when the city id and package info are non-null and the URL is
            // non-empty; any other fix is only logged.
            if (location.getCityId() != null && location.getPkgInfo() != null && 
                    location.getPkgInfo().getPkgUrl() != null && location.getPkgInfo().getPkgUrl().length() > 0) {
                // Runs the download off the callback thread. The zip is saved as
                // "icache<cityId>.zip" in APP_SUB_DIRNAME + "icache<cityId>/" under BASE_PATH, so
                // each city gets its own folder.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "download");
                        VelrotoApiFactory.createFileDecoderApi(IntelligentCacheService.this.getApplicationContext())
                                .downloadPkg(IntelligentCacheService.this.getApplicationContext(),
                                location.getPkgInfo(), Constant.BASE_PATH, Constant.APP_SUB_DIRNAME + "icache" + location.getCityId() + "/", 
                                "icache" + location.getCityId() + ".zip");
                    }
                });
            }
        }
        
        @Override
        public void locationFailed() {
            
        }
    };
    
    private void setAlarm() {
        LogUtil.e(TAG, "setAlarm time=" + DOWNLOAD_INTERVAL);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DOWNLOAD_INTERVAL, alarmIntent);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        //定位
        locationApi = VelrotoApiFactory.createLocationApi(LocationMode.YULORELOCATION);
        locationApi.initLocationParam(this);
        LogUtil.i(TAG, "onCreate");
        //定时下载定位
        alarmIntent = PendingIntent.getService(this, 0, new Intent(this, IntelligentCacheService.class), 0);
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); // 统计相关信息
    }
    
    @Override
    public void onDestroy() {
        locationApi.stopLocation();
        // 服务被销毁时重新启动自身
        final Intent tIntent = new Intent();
        tIntent.setClass(this, IntelligentCacheService.class);
        startService(tIntent);
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand");
        // A missing key reads as 0, so the first start always passes the interval check.
        final long lastTime = preferences.getLong(STATISTIC_TIME_KEY, 0);
        if (System.currentTimeMillis() - lastTime < DOWNLOAD_INTERVAL) {
            // 已经下载过则不重复下载
            LogUtil.i(TAG, "repeat download");
        } else {
            // 开始定位并下载数据包
            if (NetUtil.isWifiDataEnable(this.getApplicationContext())) {
                locationApi.startLocation(locationCallback);
                // The time is saved when location starts, not after the download, so a failed
                // location or download still waits a full interval before the next attempt.
                preferences.edit().putLong(STATISTIC_TIME_KEY, System.currentTimeMillis()).commit();
            }
            // The alarm is set even without Wi-Fi; no timestamp was stored in that case, so the
            // next start tries again.
            setAlarm();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
    
}
