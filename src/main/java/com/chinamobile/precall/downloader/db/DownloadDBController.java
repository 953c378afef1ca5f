/*
 * Declares storage operations for downloads: lists of finished and in-progress DownloadInfo
 * records, a lookup by id, pausing every in-progress download, and create-or-update and delete for
 * both downloads and their DownloadThreadInfo thread records.
 */
package com.chinamobile.precall.downloader.db;

import com.chinamobile.precall.downloader.domain.DownloadInfo;
import com.chinamobile.precall.downloader.domain.DownloadThreadInfo;

import java.util.List;

public interface DownloadDBController {
    public List<DownloadInfo> findAllDownloaded();

    public List<DownloadInfo> findAllDownloading();

    public DownloadInfo findDownloadedInfoById(int infoId);

    void pauseAllDownloading();

    public void createOrUpdate(DownloadInfo downloadInfo);

    public void delete(DownloadInfo downloadInfo);

    public void createOrUpdate(DownloadThreadInfo threadInfo);

    public void delete(DownloadThreadInfo threadInfo);
}
