package com.blueware.agent.android.util.performance;

/**
 * One web view as the agent uses it, whichever web view library it comes from (platform, Tencent
 * X5 or Crosswalk).
 */
public interface WebViewAdapter {
    /** Turns on what the injected script needs (JavaScript). */
    void initSetting();

    /** Adds the agent's JavaScript interface object under name. */
    void initJavascript(Object jsInterface, String name);

    /** An id telling this web view apart from the others the agent watches. */
    String getWebViewId();

    /** The agent API kept on the view (tag key -1), or null. */
    Object getTag();

    void loadUrl(String url);
}
