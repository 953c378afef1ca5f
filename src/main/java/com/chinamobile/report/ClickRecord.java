package com.chinamobile.report;

import java.util.HashMap;

/**
 * One click on a public-account menu or a card, as the statistics take it: each field a label of
 * the event.
 */
public class ClickRecord {

    private final HashMap<String, String> labels = new HashMap<>();

    public ClickRecord setSource(String source) {
        labels.put("source", source);
        return this;
    }

    public ClickRecord setStatus(String status) {
        labels.put("status", status);
        return this;
    }

    public ClickRecord setChannel(String channel) {
        labels.put("channel", channel);
        return this;
    }

    public ClickRecord setPort(String port) {
        labels.put("port", port);
        return this;
    }

    public ClickRecord setClickType(String clickType) {
        labels.put("clickType", clickType);
        return this;
    }

    public ClickRecord setName(String name) {
        labels.put("name", name);
        return this;
    }

    public ClickRecord setTime(long time) {
        labels.put("time", String.valueOf(time));
        return this;
    }

    public HashMap<String, String> build() {
        return new HashMap<>(labels);
    }
}
