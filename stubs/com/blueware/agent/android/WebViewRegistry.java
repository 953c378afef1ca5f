// Stand-in for the OneAPM (blueware) monitoring agent (not served): the ids of the web views the agent watches.
package com.blueware.agent.android;

import java.util.HashSet;
import java.util.Set;

public class WebViewRegistry {
    private static final Set<Object> IDS = new HashSet<Object>();

    public static synchronized void newInstance(Object webViewId) {
        IDS.add(webViewId);
    }
}
