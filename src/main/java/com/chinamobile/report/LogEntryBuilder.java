package com.chinamobile.report;

/**
 * A log entry of the smart-SMS SDK: its type, the port or template and ad it is about, and the
 * menu position.
 */
public class LogEntryBuilder {

    private int type;
    private String port;
    private String position;
    private String templateId;
    private String adId;

    public LogEntryBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public LogEntryBuilder setPort(String port) {
        this.port = port;
        return this;
    }

    public LogEntryBuilder setPosition(String position) {
        this.position = position;
        return this;
    }

    public LogEntryBuilder setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public LogEntryBuilder setAdId(String adId) {
        this.adId = adId;
        return this;
    }
}
