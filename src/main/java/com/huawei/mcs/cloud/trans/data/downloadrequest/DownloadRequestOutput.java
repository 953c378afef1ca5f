package com.huawei.mcs.cloud.trans.data.downloadrequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of downloadRequest: the address to fetch the file from.
 */
@Root(strict = false)
public class DownloadRequestOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "String", required = false)
    public String downloadURL;

    @Override
    public String toString() {
        return "DownloadRequestOutput [resultCode=" + resultCode + ", downloadURL=" + downloadURL + "]";
    }
}
