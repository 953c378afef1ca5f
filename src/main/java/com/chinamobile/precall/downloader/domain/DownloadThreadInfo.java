package com.chinamobile.precall.downloader.domain;

/** One thread's share (byte range) of a download and how far it got. */
public class DownloadThreadInfo {

    private int id;
    private int threadId;
    private int downloadInfoId;
    private String uri;
    private long start;
    private long end;
    private long progress;

    public DownloadThreadInfo(int threadId, int downloadInfoId, String uri, long start, long end) {
        this.id = (downloadInfoId + "-" + threadId).hashCode();
        this.threadId = threadId;
        this.downloadInfoId = downloadInfoId;
        this.uri = uri;
        this.start = start;
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getDownloadInfoId() {
        return downloadInfoId;
    }

    public String getUri() {
        return uri;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
