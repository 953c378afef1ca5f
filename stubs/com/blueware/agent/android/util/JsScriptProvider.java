// Stand-in for the OneAPM (blueware) monitoring agent (not served): the page script the agent injects; here a script that does nothing.
package com.blueware.agent.android.util;

public class JsScriptProvider {
    public static String getJsStr() {
        return "javascript:void(0);";
    }
}
