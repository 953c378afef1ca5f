/*
 * Stores the application context in a static field and initialises the user agent from it on
 * construction; getDeviceModel then builds DeviceInfo's parameter map from that shared context.
 */
package com.d.a.storage;

import android.content.Context;

import java.util.Map;

class AppConfigCache extends DeviceInfo {
    private static Context appContext;

    protected AppConfigCache(Context context) {
        appContext = context.getApplicationContext();
        getCarrierName(context);
    }

    protected static synchronized void getCarrierName(Context context) {
        DeviceInfo.initUserAgent(context.getApplicationContext());
    }

    protected synchronized static Map<String, String> getDeviceModel() {
        return DeviceInfo.buildParams(appContext);
    }
}
