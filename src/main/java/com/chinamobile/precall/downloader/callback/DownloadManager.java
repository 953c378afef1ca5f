package com.chinamobile.precall.downloader.callback;

import com.chinamobile.precall.downloader.domain.DownloadInfo;

/** Runs downloads (DownloadService.getDownloadManager): start, pause, resume, remove, look up. */
public interface DownloadManager {
    void download(DownloadInfo downloadInfo);

    void pause(DownloadInfo downloadInfo);

    void resume(DownloadInfo downloadInfo);

    void remove(DownloadInfo downloadInfo);

    /** The download of that id (URL hashCode) this manager knows, or null. */
    DownloadInfo getDownloadById(int id);
}
