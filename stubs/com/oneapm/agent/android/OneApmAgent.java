// Stand-in for the OneAPM (blueware) monitoring agent (not served): the agent is never started in this app.
package com.oneapm.agent.android;

public class OneApmAgent {
    public static boolean isStarted() {
        return false;
    }
}
