package com.chinamobile.contacts.im.voicemail.model;

import java.io.Serializable;

/**
 * One voicemail message as the local table VoicemailMsg keeps it: who left it, the transcript
 * (body), the audio file (path, voiceUrl) and its length in seconds (times), isread 1 while it is new.
 */
public class VoiceMailItem implements Serializable {
    private int _id;
    private int raw_id;
    private String number;
    private String type;
    private String body;
    private String path;
    private int isread;
    private long time;
    private String times;
    private String comef;
    private String sendto;
    private String hasSaved;
    private String seq;
    private String voiceUrl;
    private String size;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getRaw_id() {
        return raw_id;
    }

    public void setRaw_id(int raw_id) {
        this.raw_id = raw_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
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

    public String getComef() {
        return comef;
    }

    public void setComef(String comef) {
        this.comef = comef;
    }

    public String getSendto() {
        return sendto;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    public String getHasSaved() {
        return hasSaved;
    }

    public void setHasSaved(String hasSaved) {
        this.hasSaved = hasSaved;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
