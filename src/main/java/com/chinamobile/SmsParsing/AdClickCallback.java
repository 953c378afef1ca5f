package com.chinamobile.SmsParsing;

import com.chinamobile.report.LogEntryBuilder;
import com.chinamobile.util.UrlChecker;

import java.util.Map;

/**
 * An ad link of a card (open style "0" or "1") that passed the check: handed to the listener with
 * its open style.
 */
class AdClickCallback implements UrlChecker.CheckCallback {

    private final ClickEventHandler.SmsEventListener listener;
    private final String openStyle;
    private final LogEntryBuilder builder;
    private final Map<String, Object> event;
    private final String adId;

    AdClickCallback(ClickEventHandler.SmsEventListener listener, String openStyle, LogEntryBuilder builder, Map<String, Object> event, String adId) {
        this.listener = listener;
        this.openStyle = openStyle;
        this.builder = builder;
        this.event = event;
        this.adId = adId;
    }

    @Override
    public void onChecked(String url) {
        builder.setTemplateId((String) event.get("templateid")).setAdId(adId);
        listener.getUrl(openStyle, url);
    }

    @Override
    public void onRejected(String url) {
    }
}
