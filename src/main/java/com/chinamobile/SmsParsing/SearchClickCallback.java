package com.chinamobile.SmsParsing;

import android.content.Context;

import com.chinamobile.aisms.sdk.MpEventListener;
import com.chinamobile.aisms.sdk.MpModel;
import com.chinamobile.report.ClickRecord;
import com.chinamobile.util.StatisticsManager;
import com.chinamobile.util.UrlChecker;

/**
 * A "search" menu item whose link passed the check: the click is recorded and the link handed to
 * the listener's search.
 */
class SearchClickCallback implements UrlChecker.CheckCallback {

    private final ClickRecord record;
    private final MpModel model;
    protected final String eventName;
    private final Context context;
    protected final MpEventListener listener;

    SearchClickCallback(ClickRecord record, MpModel model, String eventName, Context context, MpEventListener listener) {
        this.record = record;
        this.model = model;
        this.eventName = eventName;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onChecked(String url) {
        record.setSource("MP").setStatus("0").setChannel("0").setPort(model.getPort()).setClickType("1").setName(eventName)
                .setTime(SmsParsingManager.getInstance(context).UsingCurrentTime());
        StatisticsManager.getInstance().record(context, StatisticsManager.MP_CLICK, record.build());
        handOn(url);
    }

    /** Where the checked link goes: the listener's search. */
    protected void handOn(String url) {
        listener.search(eventName, url);
    }

    @Override
    public void onRejected(String url) {
    }
}
