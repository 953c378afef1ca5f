/*
 * Body of a content update reply: the file's fileEtag and the contentName returned, both optional
 * and left at 0 or null when missing.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "updateContentInfoRes", strict = false)
public class UpdateContentInfoResult {
    @Element(required = false)
    public long fileEtag;
    @Element(required = false)
    public String contentName;

    @Override
    public String toString() {
        return "UpdateContentInfoResult [fileEtag=" + this.fileEtag + ", contentName=" + this.contentName + "]";
    }
}
