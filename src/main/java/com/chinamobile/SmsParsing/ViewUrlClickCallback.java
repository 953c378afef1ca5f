package com.chinamobile.SmsParsing;

import android.content.Context;

import com.chinamobile.aisms.sdk.MpEventListener;
import com.chinamobile.aisms.sdk.MpModel;
import com.chinamobile.report.ClickRecord;
import com.chinamobile.util.StatisticsManager;
import com.chinamobile.util.UrlChecker;

/**
 * A "view" menu item whose link passed the check: the click is recorded and the link opened.
 */
class ViewUrlClickCallback implements UrlChecker.CheckCallback {

    private final Context context;
    private final MpModel model;
    private final String eventName;
    private final MpEventListener listener;

    ViewUrlClickCallback(Context context, MpModel model, String eventName, MpEventListener listener) {
        this.context = context;
        this.model = model;
        this.eventName = eventName;
        this.listener = listener;
    }

    @Override
    public void onChecked(String url) {
        ClickRecord record = new ClickRecord().setSource("MP").setStatus("0").setChannel("0").setPort(model.getPort()).setClickType("1")
                .setName(eventName).setTime(SmsParsingManager.getInstance(context).UsingCurrentTime());
        StatisticsManager.getInstance().record(context, StatisticsManager.MP_CLICK, record.build());
        listener.openUrl(url, eventName);
    }

    @Override
    public void onRejected(String url) {
    }
}
