/*
 * Process-wide entry point that starts a mobile key fetch over HTTP when the device meets every
 * condition. getInstance lazily creates the single instance under a lock on the class and keeps
 * only the application context. requestMobileKey checks the network, SIM, APN and stored key, then
 * hands an AuthHeader request to HttpRequestTask on a new thread. MobileKeyCallback receives the
 * reply.
 */
package com.cmcc.aoe.http;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;
import com.cmcc.aoe.util.SimCardUtil;

public class AoeHttpApi {
    private static AoeHttpApi instance = null;
    private Context context = null;
    private final String tag = "AOEHttpApi";

    private AoeHttpApi(Context context2) {
        context = context2.getApplicationContext();
    }

    public static AoeHttpApi getInstance(Context context2) {
        if (instance == null) {
            synchronized (AoeHttpApi.class) {
                if (instance == null) {
                    instance = new AoeHttpApi(context2);
                }
            }
        }
        return instance;
    }

    public final void requestMobileKey() {
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            Log.showTestInfo(tag, "getMobileKey Network is No");
            return;
        }
        String subscriberId = SimCardUtil.getSubscriberId(context);
        String mobileKey = AoiPushSetting.getMobileKey(context, subscriberId);
        String extraInfo = AoeServiceUtil.getNetworkExtraInfo(context);
        boolean isrightApn = false;
        if ("cmnet".equals(extraInfo) || "cmwap".equals(extraInfo)) {
            isrightApn = true;
        }
        // The request is skipped when the IMSI is empty, when the SIM fails isSupportedSim, or
        // when the network extra info is neither cmnet nor cmwap. When a mobile key is already
        // stored for this IMSI, nothing happens and nothing is logged.
        if (TextUtils.isEmpty(subscriberId) || !SimCardUtil.isSupportedSim(subscriberId, context) || !isrightApn) {
            Log.showTestInfo(tag, "getMobileKey imsi is null or not cmcc or norightapn");
            Log.showTestInfo(tag, "imsi = " + subscriberId + " ,isrightApn = " + isrightApn + " ,isCMCCSim = " + SimCardUtil.isSupportedSim(subscriberId, context));
        } else if (TextUtils.isEmpty(mobileKey)) {
            // The IMSI is saved before the request starts, so it is recorded even if the request
            // later fails.
            AoiPushSetting.updateImsi(context, subscriberId);
            AuthHeader request = new AuthHeader(context);
            MobileKeyCallback callback = new MobileKeyCallback(this, context, subscriberId);
            HttpRequestTask task = new HttpRequestTask(new HttpExecutor(), request, callback);
            Log.showTestInfo(tag, "getMobileKey sendRequest = " + subscriberId);
            // The request runs on its own new thread, so this method returns at once and the
            // outcome arrives only through MobileKeyCallback.
            new Thread(task).start();
        }
    }
}
