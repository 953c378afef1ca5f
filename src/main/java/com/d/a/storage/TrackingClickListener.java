/*
 * Click listener that first runs a wrapped listener and then records conversions tied to the
 * clicked view. It looks up the view's wt identifier in the current session's cache store and
 * tracks each matching Conversion through SdkCore. Each click is bracketed by NBSEventTraceEngine
 * enter and exit calls.
 */
package com.d.a.storage;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class TrackingClickListener
        implements View.OnClickListener {
    private View.OnClickListener wrappedListener = null;

    TrackingClickListener(View.OnClickListener wrappedListener) {
        this.wrappedListener = wrappedListener;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        TextInputView inputView;
        if (this.wrappedListener != null) {
            this.wrappedListener.onClick(view);
            // A nested TrackingClickListener has already tracked this click, so returning here
            // prevents double tracking. The exit call keeps enter and exit paired.
            if (wrappedListener instanceof TrackingClickListener) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
        }
        // The cast requires the clicked view to be a TextInputView; any other view throws
        // ClassCastException.
        inputView = (TextInputView) view;
        String wtIdentifier = inputView.getWtIdentifier();
        SdkCore core = SdkCore.getCurrent();
        ExperimentCacheDatabase store = core.getSession().getCacheStore();
        for (Conversion convert : store.getConversionsByWtIdentifier(wtIdentifier)) {
            core.trackConversion(convert.name, convert.id, convert.data);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
