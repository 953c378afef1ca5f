/*
 * Per-WebView agent state. When built under a started agent on a supported platform, it configures
 * the adapter, registers the proxy as a JavaScript interface named __OneAPMInterface, and records
 * the view's id in WebViewRegistry. When a page finishes, it injects the script from
 * JsScriptProvider through loadUrl and schedules a DelayedJsExecutionTask on the main thread 1.5
 * seconds later. newApi returns an instance already held as the adapter's tag before building a
 * new one.
 */
package com.blueware.agent.android.util.performance;

import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;

import com.blueware.agent.android.WebViewRegistry;
import com.blueware.agent.android.util.JsScriptProvider;
import com.blueware.agent.android.util.OneapmWebViewClientProxy;
import com.oneapm.agent.android.OneApmAgent;
import com.oneapm.agent.android.core.utils.FeatureSwitches;
import com.oneapm.agent.android.core.utils.logs.AgentLogManager;

public class OneapmWebViewClientApiImpl implements OneapmWebViewClientApi {
    private static final String JS_INTERFACE_NAME = "__OneAPMInterface";
    /**
     * Static, so enableLogging affects every instance; it starts as true.
     */
    private static boolean loggingEnabled = true;
    public boolean mIsInjectedJS = false;
    public boolean mExecutedJs = false;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    protected WebViewAdapter adapter;
    protected OneapmWebViewClientProxy proxy = new OneapmWebViewClientProxy();
    private boolean destroyed;
    /**
     * False whenever the constructor skipped setup; in that case adapter stays null and
     * onPageFinished only logs.
     */
    private boolean initialized = false;

    public OneapmWebViewClientApiImpl(WebViewAdapter webViewAdapter) {
        // If either check fails, the object is left inert instead of throwing.
        if (OneApmAgent.isStarted() && !isUnsupportedPlatform()) {
            AgentLogManager.getAgentLog().info("OneapmWebViewClientApiImpl init isInit => ");
            this.initialized = true;
            this.adapter = webViewAdapter;
            this.adapter.initSetting();
            this.adapter.initJavascript(this.proxy, JS_INTERFACE_NAME);
            AgentLogManager.getAgentLog().info("oneapm webview javascript interface :__OneAPMInterface add !");
            WebViewRegistry.newInstance(this.adapter.getWebViewId());
        }
    }

    public static OneapmWebViewClientApi newApi(WebViewAdapter webViewAdapter) {
        OneapmWebViewClientApi oneapmWebViewClientApiImpl = null;
        if (webViewAdapter == null) {
            return null;
        }
        Object tag = webViewAdapter.getTag();
        if (tag instanceof OneapmWebViewClientApi) {
            oneapmWebViewClientApiImpl = (OneapmWebViewClientApi) tag;
        }
        // A tag of any other type, or no tag, yields a fresh instance; that instance is not stored
        // back as the tag here.
        return oneapmWebViewClientApiImpl == null ? new OneapmWebViewClientApiImpl(webViewAdapter) : oneapmWebViewClientApiImpl;
    }

    // Unsupported when the WebView switch is off or on Lollipop
    private boolean isUnsupportedPlatform() {
        if (FeatureSwitches.SWITCH_WEBVIEW) {
            if (Build.VERSION.SDK_INT == VERSION_CODES.LOLLIPOP) {
                AgentLogManager.getAgentLog().info("oneapm webview  Android.VERSION_CODES.LOLLIPOP disable ! ");
                return true;
            }
            return false;
        }
        return true;
    }

    void logWebConsole(String str, Object obj) {
        if (loggingEnabled) {
            String valueOf = String.valueOf(obj);
            // Long console values are cut: a 600-character value logs its first 500 characters
            // followed by " [...]".
            if (valueOf.length() > 500) {
                AgentLogManager.getAgentLog().info(str + "Web Console: " + valueOf.substring(0, 500) + " [...]");
                return;
            }
            AgentLogManager.getAgentLog().info(str + "Web Console: " + valueOf);
        }
    }

    public void enableLogging() {
        loggingEnabled = true;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    public void onDestroy() {
        // Only sets the flag that isDestroyed reads; nothing already posted to uiHandler is
        // cancelled here.
        this.destroyed = true;
        logWebConsole("onDestroy", "onDestroy webview will not execute");
    }

    @Override
    public void onPageFinished(WebViewAdapter webViewAdapter, String str) {
        AgentLogManager.getAgentLog().warning(" onPageFinished callled");
        if (!this.initialized || webViewAdapter == null) {
            AgentLogManager.getAgentLog().warning(" OneApmAgent need init!! ");
        } else if (!isUnsupportedPlatform()) {
            webViewAdapter.loadUrl(JsScriptProvider.getJsStr());
            AgentLogManager.getAgentLog().debug(" js file inject function executed ! ");
            this.mIsInjectedJS = true;
            try {
                // Runs on the main looper after 1500 ms; mExecutedJs records only that posting
                // succeeded, not that the task has run.
                this.uiHandler.postDelayed(new DelayedJsExecutionTask(this, webViewAdapter), 1500);
                this.mExecutedJs = true;
            } catch (Exception e) {
                AgentLogManager.getAgentLog().debug("onPaegFinished:" + e.getMessage());
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewAdapter webViewAdapter, String str) {
        // Always returns false, leaving every URL to default handling.
        return false;
    }
}
