/*
 * Decides whether an upload may go ahead by combining a battery check, cached for a configured
 * interval, with a network check made on every call. canUpload is synchronized so the cached
 * timestamp and battery result are updated together. Both probes log any failure and then allow
 * the upload rather than blocking it.
 */
package com.d.a.storage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

/**
 * Certain network and battery conditions must be met in order to upload data.
 */
class UploadConditions {
    private final Context context;
    /**
     * Starts at zero, so the first call sees a large elapsed time and checks the battery.
     */
    private volatile long lastCheckMillis;
    private volatile boolean batteryOk;

    protected UploadConditions(Context context) {
        this.context = context;
    }

    protected synchronized boolean canUpload() {
        long diff = System.currentTimeMillis() - this.lastCheckMillis;
        if (diff >= (Integer) ConfigKey.BATTERY_CHECK_MILLIS.getValue()) {
            this.lastCheckMillis = System.currentTimeMillis(); //only set the last recorded time if we're going to check
            this.batteryOk = isBatteryOk();
        }

        return this.batteryOk && this.isNetworkOk();
    }

    private boolean isNetworkOk() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if ((Boolean) ConfigKey.ONLY_SEND_OVER_WIFI.getValue()) {
                // With the Wi-Fi-only setting on, a connected mobile network still gives false.
                return info != null && info.isConnectedOrConnecting() && info.getType() == ConnectivityManager.TYPE_WIFI;
            } else {
                return info != null && info.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("Unable to determine network connectivity.", e);
        }
        return true;
    }

    private boolean isBatteryOk() {
        try {
            Intent batteryIntent = this.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // A missing or zero level counts as unknown; the exception is caught below, so the
            // upload is allowed.
            if (level <= 0) {
                throw new RuntimeException("Unable to determine battery level");
            }

            // For example, level 45 on scale 100 gives 45.0, which is compared with the configured
            // minimum percentage.
            float batteryPct = level / (float) scale * 100;

            Logger2.info("Battery level: " + batteryPct);

            return batteryPct >= (Integer) ConfigKey.BATTERY_MIN_CHG_PERCENT.getValue();
        } catch (Exception e) {
            Logger2.errorWithThrowable("Unable to determine battery level.", e);
        }
        return true;
    }
}
