// Stand-in for the OneAPM (blueware) monitoring agent (not served): which kinds of tracing are on; all off here.
package com.oneapm.agent.android.core.utils;

public class FeatureSwitches {
    public static boolean SWITCH_WEBVIEW = false;
    public static boolean SWITCH_HTTP = false;
}
