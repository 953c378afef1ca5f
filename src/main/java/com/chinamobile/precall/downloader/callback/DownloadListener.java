package com.chinamobile.precall.downloader.callback;

import com.chinamobile.precall.downloader.exception.DownloadException;

/** Told each state change of one download, on the main thread. */
public interface DownloadListener {
    void onStart();

    void onWaited();

    void onPaused();

    void onDownloading(long progress, long size);

    void onRemoved();

    void onDownloadSuccess();

    void onDownloadFailed(DownloadException e);
}
