/*
 * Receives connectivity-change broadcasts and, when the Wi‑Fi network reports CONNECTED, hands the
 * context to the WifiInitHelper singleton to start initialisation. Other actions, a missing
 * ConnectivityManager or a Wi‑Fi network that is not connected are ignored.
 */
package com.chinamobile.aisms.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.aisms.core.WifiInitHelper;
import com.chinamobile.aisms.lib.logger.Logger;

/**
 * 本地广播，用7.0以下监听网络变化进行初始化模板数据
 */
@PublicApi
public class LocalBroadcastManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = null;
            // The Wi‑Fi entry is read by network type rather than as the active network, so a
            // connected Wi‑Fi triggers init even while another network is active; each qualifying
            // broadcast calls init again.
            mWifi = manager != null ? manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
            if (mWifi != null && NetworkInfo.State.CONNECTED == mWifi.getState()) {
                Logger.e("7.0以下系统监听，监听到连上wifi初始化数据");
                WifiInitHelper.getInstance().init(context);
            }
        }
    }
}
