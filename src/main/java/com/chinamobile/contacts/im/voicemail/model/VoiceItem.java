package com.chinamobile.contacts.im.voicemail.model;

/**
 * The voicemail of one number as the inbox lists it: how many messages, how many are new, and the
 * latest one's text and time.
 */
public class VoiceItem {
    private String number;
    private int count;
    private int isReadCount;
    private String body;
    private long time;
    private String times;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsReadCount() {
        return isReadCount;
    }

    public void setIsReadCount(int isReadCount) {
        this.isReadCount = isReadCount;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

}
