package com.chinamobile.contacts.im.call.adapter;

import android.widget.Filter;

/**
 * How long the dial-pad search waits after a key before it filters, so that a run of quick key
 * presses starts one search instead of one a key.
 */
public class CallFilterDelay implements Filter.Delayer {

    private static final long DELAY_MS = 100;

    @Override
    public long getPostingDelay(CharSequence constraint) {
        return DELAY_MS;
    }
}
