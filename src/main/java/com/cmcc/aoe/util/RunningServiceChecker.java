/*
 * When run, scans up to 200 running services and logs the package name of each one whose class is
 * com.cmcc.aoe.AoeService. This shows which packages currently host that service; nothing is
 * returned or kept.
 */
package com.cmcc.aoe.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class RunningServiceChecker implements Runnable {
    final Context context;

    RunningServiceChecker(final Context context) {

        this.context = context;
    }

    @Override
    public final void run() {
        ActivityManager activityManager =
                (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(200);
        List<String> allAoePack = new ArrayList<String>();

        if (serviceList != null) {
            for (ActivityManager.RunningServiceInfo info : serviceList) {
                String serviceName = info.service.getClassName();
                // Entries with flags of 0 are skipped, so only services with at least one
                // RunningServiceInfo flag set, such as started or foreground, are counted.
                if (!serviceName.equals("com.cmcc.aoe.AoeService") || (info.flags == 0)) {
                    continue;
                }
                allAoePack.add(info.service.getPackageName());
            }
        }

        for (int i = 0; i < allAoePack.size(); i++) {
            Log.showTestInfo("Util", "runaoe:" + allAoePack.get(i));
        }
    }
}
