package com.chinamobile.precall.downloader.exception;

/** A download that failed, with the HTTP response code (0 when there was none). */
public class DownloadException extends Exception {

    private final int responseCode;

    public DownloadException(int responseCode) {
        this.responseCode = responseCode;
    }

    public DownloadException(int responseCode, String msg) {
        super(msg);
        this.responseCode = responseCode;
    }

    public DownloadException(int responseCode, String msg, Throwable throwable) {
        super(msg, throwable);
        this.responseCode = responseCode;
    }

    public DownloadException(int responseCode, Throwable throwable) {
        super(throwable);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
