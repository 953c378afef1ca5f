package com.chinamobile.SmsParsing;

import android.content.Context;

import com.chinamobile.aisms.sdk.MpEventListener;
import com.chinamobile.aisms.sdk.MpModel;
import com.chinamobile.report.ClickRecord;

/**
 * A "chongzhi" menu item whose link passed the check: recorded as a search item is, and the link
 * handed to the listener's charge.
 */
class ChargeClickCallback extends SearchClickCallback {

    ChargeClickCallback(ClickRecord record, MpModel model, String eventName, Context context, MpEventListener listener) {
        super(record, model, eventName, context, listener);
    }

    @Override
    protected void handOn(String url) {
        listener.charge(eventName, url);
    }
}
