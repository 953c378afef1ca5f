package com.huawei.mcs.cloud.trans.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An offline download task: the server fetches dlUrl into the user's disk.
 */
@Root(name = "offLine", strict = false)
public class Offline {
    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "ctnName", required = false)
    public String ctnName;

    @Element(name = "dlUrl", required = false)
    public String dlUrl;

    @Element(name = "decodeUrl", required = false)
    public String decodeUrl;

    @Element(name = "urlHash", required = false)
    public String urlHash;

    @Element(name = "state", required = false)
    public int state;

    @Element(name = "totalSize", required = false)
    public long totalSize;

    @Element(name = "revSize", required = false)
    public long revSize;

    @Element(name = "priority", required = false)
    public int priority;

    @Element(name = "createTime", required = false)
    public String createTime;

    @Element(name = "startTime", required = false)
    public String startTime;

    @Element(name = "endTime", required = false)
    public String endTime;

    @Override
    public String toString() {
        return "Offline [contentID=" + contentID + ", ctnName=" + ctnName + ", state=" + state + ", revSize="
                + revSize + "/" + totalSize + "]";
    }
}
