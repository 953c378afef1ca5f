/*
 * Holds one outLinkCaInfo record that Simple XML reads: caID, caName, creation and update times as
 * raw strings, a download count and a path. The mapping is non-strict with optional elements, so
 * missing strings stay null and a missing dlTimes stays 0.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "outLinkCaInfo", strict = false)
public class OutLinkCaInfo {

    @Element(name = "caID", required = false)
    public String caID;

    @Element(name = "caName", required = false)
    public String caName;

    @Element(name = "ctTime", required = false)
    public String ctTime;

    @Element(name = "udTime", required = false)
    public String udTime;

    @Element(name = "dlTimes", required = false)
    public int dlTimes;

    @Element(name = "path", required = false)
    public String path;
    
    @Override
    public String toString() {
        return "OutLinkCaInfo [caID=" + caID + ", caName=" + caName + ", ctTime=" + ctTime + ", udTime=" + udTime + ", dlTimes=" + dlTimes + ", path=" + path + "]";
    }
}
