// Stand-in for the OneAPM (blueware) monitoring agent (not served): reports the agent's own failures, to the Android log here.
package com.oneapm.agent.android.module.health;

import android.util.Log;

public class HealthMonitor {
    public static void error(Throwable error, String message) {
        Log.w("OneAPM", message, error);
    }
}
