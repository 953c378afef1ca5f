package com.cmcc.aoe.sdk;

import android.content.Context;

/**
 * Second callback of an app (manifest meta-data "aoi_second_callback"): it hears the
 * registration result and the pushed data as well as the AoiCallback.
 */
public abstract class AoiSecondCallback {
    public abstract void setContext(Context context);

    public abstract void onInit(int result, String resultMsg);

    public abstract void onNotifyData(int result, byte[] msg);
}
