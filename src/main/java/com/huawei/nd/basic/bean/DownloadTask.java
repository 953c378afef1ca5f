package com.huawei.nd.basic.bean;

/**
 * A download to resume: the file and the address it is fetched from.
 */
public class DownloadTask {
    private FileDownload downloadTasks;
    private String downloadURL;

    public FileDownload getDownloadTasks() {
        return downloadTasks;
    }

    public void setDownloadTasks(FileDownload downloadTasks) {
        this.downloadTasks = downloadTasks;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
}
