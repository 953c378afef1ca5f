package com.chinamobile.contacts.im.voicemail.model;

/**
 * A row of the voicemail inbox: the number, its latest message text, date and type, and how many
 * messages it has.
 */
public class VoiceMailRecord {
    private String number;
    private String content;
    private Long date;
    private String type;
    private int count;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
