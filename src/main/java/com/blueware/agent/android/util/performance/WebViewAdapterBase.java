package com.blueware.agent.android.util.performance;

import android.view.View;

/** The parts of an adapter that only need the view itself. */
public abstract class WebViewAdapterBase<V extends View> implements WebViewAdapter {
    /** Tag key under which WebViewInstrumentation keeps the agent API on the view. */
    static final int TAG_KEY = -1;

    protected final V view;

    protected WebViewAdapterBase(V view) {
        this.view = view;
    }

    @Override
    public String getWebViewId() {
        return view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view));
    }

    @Override
    public Object getTag() {
        return view.getTag(TAG_KEY);
    }
}
