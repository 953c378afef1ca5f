package com.blueware.agent.android.util.performance;

/**
 * Runs on the main thread a while after the page finished: asks the script injected into the page
 * to hand its timing data to the agent's JavaScript interface. Nothing happens once the web view's
 * API was destroyed.
 */
class DelayedJsExecutionTask implements Runnable {
    /** The injected script's entry point; absent from a page without the script, then nothing runs. */
    static final String COLLECT_JS = "javascript:(function(){if(window.__OneAPMCollect){window.__OneAPMCollect();}})()";

    private final OneapmWebViewClientApiImpl api;
    private final WebViewAdapter adapter;

    DelayedJsExecutionTask(OneapmWebViewClientApiImpl api, WebViewAdapter adapter) {
        this.api = api;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (api.isDestroyed() || adapter == null) {
            return;
        }
        adapter.loadUrl(COLLECT_JS);
    }
}
