/*
 * Takes one location fix through the location SDK's LocationClient and stores its latitude and
 * longitude as strings in SettingsStore. getInstance creates a single shared instance, and its
 * constructor starts locating. A fix, a failed fix or a 10-second timer thread each end in
 * stopLocating. That call tears down the client and clears the shared instance, so a later
 * getInstance starts a new round.
 */
package com.zentezo.strangecallssdk.location;

import android.content.Context;

import com.zentezo.strangecallssdk.config.SdkConfig;
import com.zentezo.strangecallssdk.util.LogUtil;
import com.zentezo.strangecallssdk.util.SettingsStore;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

//获取手机当前位置
public class LocationUtils implements BDLocationListener {

    public LocationClient locationClient = null;
    private Context context;

    private static LocationUtils instance;


    public LocationUtils(Context pContext) {
        context = pContext;
        startLocating();
        LogUtil.error("locationUtils","");
    }

    /**
     * Returns nothing; while an instance is still active, further calls only log and don't restart
     * locating.
     */
    public static void getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
            LogUtil.error("locationUtils", "new:" + instance);
        }else{
            LogUtil.error("locationUtils", "" + instance);
        }
    }


    public void startLocating() {
        locationClient = new LocationClient(context);
        //设置定位条件

        locationClient.registerLocationListener(this); //注册监听函数
        LocationClientOption option = new LocationClientOption();

        LogUtil.error("locationUtils","Constant.US_GPS:" + SdkConfig.USE_GPS); //是否使用GPS
        option.setOpenGps(SdkConfig.USE_GPS);

        option.setCoorType("");//设置返回的定位结果坐标系

        option.setAddrType("all");//设置返回的定位结果包含地址信息

        // Requests repeat every 1000 ms, so without the stop after the first fix the client would
        // keep locating until the 10-second timer fires.
        option.setScanSpan(1000);//设置发起定位请求的间隔时间

        option.setTimeOut(8000);//设置定位超时时间

        locationClient.setLocOption(option);  //使用设置
        locationClient.start();     //启动定位SDK


        //开启一个线程使其十秒钟后还未获得定位就停止定位
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer stops locating after 10 seconds even if a fix has already arrived;
                    // the null check on the client in stopLocating makes that second call skip the
                    // client teardown.
                    Thread.sleep(10000);
                } catch (Throwable e) {
                    LogUtil.error("locationUtils","Sleep:" + e.toString());
                }
                LogUtil.error("locationUtils","Sleep timeout:" + locationClient);
                stopLocating(); //停止定位
            }
        }).start();

        LogUtil.error("locationUtils","mLocationClient:" + locationClient);
    }

    //获取定位位置
    @Override
    public void onReceiveLocation(BDLocation location) {
        if(location != null){
            LogUtil.error("BDLocation", "location getAddrStr:" + location.getAddrStr() + ";mLocationClient:" + locationClient);
        }else{
            LogUtil.error("BDLocation", "location null:" + locationClient);
        }


        if (location == null) {
            return;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Both coordinates equal to Double.MIN_VALUE are treated as a failed fix: nothing is
        // stored and locating stops.
        if (latitude == Double.MIN_VALUE && longitude == Double.MIN_VALUE) {
            LogUtil.error("BDLocation", "baidu location fail");
            LogUtil.error("BDLocation", "stop mLocationClient:" + locationClient);
            stopLocating();
            return;
        }


        // Values are saved under the keys latitude and longitude as decimal strings, so 31.2
        // becomes "31.2".
        SettingsStore mSettingsStore = new SettingsStore(context);
        mSettingsStore.setString("latitude", String.valueOf(latitude));
        mSettingsStore.setString("longitude", String.valueOf(longitude));
        LogUtil.error("BDLocation", "latitude:" + latitude + ";longitude:" + longitude);

        stopLocating();
    }

    private void stopLocating() {
        LogUtil.error("BDLocation", "stop mLocationClient:" + locationClient);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();         //停止定位SDK
            locationClient = null;
        }

        // Clearing context and instance lets the next getInstance call build a fresh LocationUtils
        // with a new client.
        if (context != null) {
            context = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
}
