package com.jaldedor.vvmsdk.core;

/** A voicemail message's audio: its id, the address to fetch the file from and its length in seconds. */
public class VoiceMailMessage {
    private String id;
    private String fileUrl;
    private int duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
