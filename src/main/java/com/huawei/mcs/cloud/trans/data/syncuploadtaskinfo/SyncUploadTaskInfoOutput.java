package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Reply of syncUploadTaskInfo: for each upload task the address to go on with and, per file, how
 * many bytes the server holds (pgs).
 */
@Root(strict = false)
public class SyncUploadTaskInfoOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @ElementArray(name = "uploadTaskInfoList", entry = "uploadTaskInfo", required = false)
    public UploadInfo[] uploadInfos;

    @Root(name = "uploadTaskInfo", strict = false)
    public static class UploadInfo {
        @Element(name = "taskID", required = false)
        public String taskID;

        @Element(name = "uploadURL", required = false)
        public String uploadURL;

        @ElementArray(name = "fileUploadInfoList", entry = "fileUploadInfo", required = false)
        public FileUploadInfo[] fileUploadInfos;
    }

    @Root(name = "fileUploadInfo", strict = false)
    public static class FileUploadInfo {
        @Element(name = "contentID", required = false)
        public String contentID;

        @Element(name = "fName", required = false)
        public String fName;

        @Element(name = "pgs", required = false)
        public String pgs;
    }
}
