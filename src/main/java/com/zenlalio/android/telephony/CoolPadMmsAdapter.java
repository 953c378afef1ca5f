/*
 * Makes an MMS data connection on a chosen SIM slot by moving the preferred data subscription to
 * that slot, waiting for the MMS network, and later moving it back. startUsingNetworkFeatureGemini
 * records the subscription to restore in the static orig_sub, and stopUsingNetworkFeatureGemini
 * reads it. Start must therefore run before stop for the restore to target a recorded
 * subscription. Only the "enableMMS" feature is handled; any other feature gets 3 without a call
 * to ConnectivityManager. Both the switch wait and the restore block the calling thread with
 * sleeps.
 */
package com.zenlalio.android.telephony;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;
import android.telephony.MSimTelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class CoolPadMmsAdapter {
  private static final int MAX_TIME_TO_SWITCH = 240000;
  /**
   * Shared by start and stop; -1 means no subscription has been recorded yet.
   */
  private static int orig_sub = -1;
  private static final String TAG = "CoolPadMmsAdapter";

  /**
   * An interrupt ends the sleep early and is only printed, so the caller cannot tell a full delay
   * from a shortened one.
   */
  public static void delayTime(int msec)
  {
    try
    {
      Log.d(TAG, "Sleeping for " + msec + "(ms)...");
      Thread.currentThread(); Thread.sleep(msec);
      Log.d(TAG, "Sleeping...Done!");
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  private static boolean isNetworkAvailable(ConnectivityManager connMgr) {
    // Type 2 is ConnectivityManager.TYPE_MOBILE_MMS, so availability here means the MMS network
    // specifically.
    NetworkInfo info = connMgr.getNetworkInfo(2);
    if (info == null) {
      return false;
    }
    return info.isAvailable();
  }

  /**
   * Returns 1 when multi-SIM is off (nothing is switched) or when the switch succeeded and the MMS
   * network came up. Returns 0 when setPreferredDataSubscription refused the switch, and -1 on
   * timeout. The wait polls once per second: the 241st sleep brings the total to 241000 ms, past
   * 240000, so the call gives up after about four minutes.
   */
  private static int switchSubscriptionTo(ConnectivityManager connMgr, int slotId)
  {
    int retValue = 1;
    if (MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
      boolean ret = MSimTelephonyManager.getDefault().setPreferredDataSubscription(slotId);
      retValue = 0;
      if (ret) {
        retValue = 1;
        Log.d(TAG, "Subscription switch done.");
      }

      if (retValue == 1) {
        int totalWaitTime = 0;
        // Wait at least once, then until the MMS network is available or the timeout is hit
        do {
          Log.d(TAG, "isNetworkAvailable = false, sleep..");
          delayTime(1000);
          totalWaitTime += 1000;
          if (totalWaitTime > 240000)
            return -1;
        } while (!isNetworkAvailable(connMgr));
      }
    }
    return retValue;
  }

  public static int startUsingNetworkFeatureGemini(ConnectivityManager connMgr, int networkType, String feature, int slotId)
  {
    int dds = MSimTelephonyManager.getDefault().getPreferredDataSubscription();
    String ddsChangeStr = SystemProperties.get("persist.radio.ddschange");
    int ddsChanged = 0;
    if ((ddsChangeStr != null) && (ddsChangeStr.equals("1")))
    {
      ddsChanged = 1;
    }
    else {
      ddsChanged = 0;
    }

    if (!TextUtils.equals(feature, "enableMMS")) {
      return 3;
    }
    Log.d(TAG, "ddsChanged is:" + ddsChanged);
    Log.d(TAG, "dds=" + dds + ", feature=" + feature + ", slotId=" + slotId + ", networkType=" + networkType + ", orig_sub=" + orig_sub);
    // orig_sub is captured on the first call, or again whenever the persisted ddschange flag is
    // "1". The flag is then cleared so that later calls keep the recorded value.
    if ((orig_sub == -1) || (ddsChanged == 1)) {
      orig_sub = dds;
      SystemProperties.set("persist.radio.ddschange", "0");
    }
    // Only a negative result counts as failure, so a refused switch (0) still goes on to request
    // the feature on the current subscription.
    if ((dds != slotId) && 
      (switchSubscriptionTo(connMgr, slotId) < 0)) {
      Log.d(TAG, "Failed to switch to slotId:" + slotId + ",switch back to original sub:" + orig_sub);

      switchSubscriptionTo(connMgr, orig_sub);
      return -1;
    }

    return connMgr.startUsingNetworkFeature(networkType, feature);
  }

  public static int stopUsingNetworkFeatureGemini(ConnectivityManager connMgr, int networkType, String feature, int slotId)
  {
    if (!TextUtils.equals(feature, "enableMMS")) {
      return 3;
    }

    Log.d(TAG, "featurer=" + feature + ", slotId=" + slotId + ", networkType=" + networkType + ", orig_sub=" + orig_sub);

    // The feature is released before the data subscription is moved back. The one-second pause
    // after the switch-back gives it time to start before the status is returned.
    int status = connMgr.stopUsingNetworkFeature(networkType, feature);
    if (MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
      if (orig_sub != slotId) {
        Log.d(TAG, "switch back to original subscription:" + orig_sub);
        MSimTelephonyManager.getDefault().setPreferredDataSubscription(orig_sub);

        delayTime(1000);
      }
    }
    return status;
  }
}
