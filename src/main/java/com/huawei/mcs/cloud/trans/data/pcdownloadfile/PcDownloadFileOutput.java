package com.huawei.mcs.cloud.trans.data.pcdownloadfile;

/**
 * Result of a file download: where the file was written.
 */
public class PcDownloadFileOutput {
    public String localFilePath;
}
