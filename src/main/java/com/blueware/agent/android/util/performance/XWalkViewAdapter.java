package com.blueware.agent.android.util.performance;

import org.xwalk.core.XWalkView;

/** The Crosswalk web view (org.xwalk.core.XWalkView). */
public class XWalkViewAdapter extends WebViewAdapterBase<XWalkView> {

    public XWalkViewAdapter(XWalkView view) {
        super(view);
    }

    @Override
    public void initSetting() {
        view.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void initJavascript(Object jsInterface, String name) {
        view.addJavascriptInterface(jsInterface, name);
    }

    @Override
    public void loadUrl(String url) {
        view.loadUrl(url);
    }
}
