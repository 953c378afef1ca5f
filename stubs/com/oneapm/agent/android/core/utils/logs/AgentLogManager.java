// Stand-in for the OneAPM (blueware) monitoring agent (not served): the agent's log, written to the Android log.
package com.oneapm.agent.android.core.utils.logs;

import android.util.Log;

public class AgentLogManager {
    private static final AgentLog LOG = new AgentLog();

    public static AgentLog getAgentLog() {
        return LOG;
    }

    public static class AgentLog {
        private static final String TAG = "OneAPM";

        public void debug(String message) {
            Log.d(TAG, message);
        }

        public void info(String message) {
            Log.i(TAG, message);
        }

        public void warning(String message) {
            Log.w(TAG, message);
        }
    }
}
