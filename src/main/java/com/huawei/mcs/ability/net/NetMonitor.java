/*
 * Static entry point that owns a single NetDetector built from the application context and the
 * registered callback. reg with a callback creates and starts a fresh detector, replacing and
 * stopping any earlier one, while reg(null) only stops the current one. refresh, ping and monitor
 * rebuild a detector from the remembered context and callback when none exists. Once a detector
 * exists, refresh and monitor forward to it. The getters return null until a detector exists.
 */
package com.huawei.mcs.ability.net;

import android.content.Context;
import android.util.Log;

import com.huawei.mcs.base.McsRuntime;

public class NetMonitor {
    private static NetDetector netDetector;
    private static Context appContext;
    private static NetMonitorCallback netCallback;

    /**
     * NetParam is reset and the callback stored before the context check, so a failed registration
     * still leaves the new callback remembered for later lazy creation.
     */
    public synchronized static boolean reg(
            NetMonitorCallback callback) {
        if (null == callback) {
            if (null != netDetector) {
                return netDetector.stop();
            } else {
                return false;
            }
        }
        NetParam.reset();
        netCallback = callback;
        Context context = McsRuntime.getContext();
        if (null == context) {
            Log.e("NetMonitor",
                    "reg, context is null");
            return false;
        }
        appContext = context;
        if (null == netDetector) {
            netDetector = new NetDetector(appContext,
                    netCallback);
            return netDetector.start();
        } else {
            // The previous detector is stopped before being replaced, so only the newest detector
            // remains referenced here.
            netDetector.stop();
            netDetector = new NetDetector(appContext,
                    netCallback);
            return netDetector.start();
        }
    }

    public static void cancel() {
        if (netDetector != null) {
            netDetector.cancel();
        }
    }

    public static NetInfo getLast() {
        if (null != netDetector) {
            return netDetector.netInfo;
        } else {
            return null;
        }
    }

    /**
     * Without a detector, this starts a new one instead of refreshing, and fullRefresh goes
     * unused. That only works after a reg call has stored both a context and a callback.
     */
    public static synchronized void refresh(boolean fullRefresh) {
        if (null != netDetector) {
            netDetector.refresh(fullRefresh);
        } else {
            if (null != appContext && null != netCallback) {
                netDetector = new NetDetector(appContext,
                        netCallback);
                netDetector.start();
            } else {
                Log.d("refresh", "conflict");
            }
        }
    }

    public static synchronized void ping() {
        if (null != netDetector) {
            netDetector.startPing();
        } else {
            // The lazily created detector here gets startPing only, not start().
            if (null != appContext && null != netCallback) {
                netDetector = new NetDetector(appContext,
                        netCallback);
                netDetector.startPing();
            } else {
                Log.d("refresh", "conflict");
            }
        }
    }

    public static synchronized void monitor(boolean notReportCandV) {
        if (null != netDetector) {
            netDetector.monitor(notReportCandV);
        } else {
            if (null != appContext && null != netCallback) {
                netDetector = new NetDetector(appContext,
                        netCallback);
                netDetector.start();
            } else {
                Log.d("refresh", "conflict");
            }
        }
    }

    public static String getResult() {
        if (null == netDetector) {
            return null;
        } else {
            return netDetector.getResult();
        }
    }

    public static String getStatics() {
        if (null == netDetector) {
            return null;
        } else {
            return netDetector.getStatics();
        }
    }
}
