package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Reply of pcUploadFileRequest: the upload task, where to send the bytes and, for each file,
 * whether the server still needs them (isNeedUpload "1") or already holds the content.
 */
@Root(strict = false)
public class PcUploadFileRequestOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "uploadResult", required = false)
    public UploadResult uploadResult;

    @Root(name = "uploadResult", strict = false)
    public static class UploadResult {
        @Element(name = "uploadTaskID", required = false)
        public String uploadTaskID;

        @Element(name = "redirectionUrl", required = false)
        public String redirectionUrl;

        @Element(name = "newContentIDList", required = false)
        public NewContentIDList newContentIDList;
    }

    @Root(strict = false)
    public static class NewContentIDList {
        @Attribute(name = "length", required = false)
        public int length;

        @ElementList(entry = "newContent", inline = true, required = false)
        public List<NewContent> list;
    }

    @Root(name = "newContent", strict = false)
    public static class NewContent {
        @Element(name = "contentID", required = false)
        public String contentID;

        @Element(name = "contentName", required = false)
        public String contentName;

        @Element(name = "isNeedUpload", required = false)
        public String isNeedUpload;

        @Element(name = "fileEtag", required = false)
        public long fileEtag;

        @Element(name = "fileVersion", required = false)
        public long fileVersion;
    }
}
