/*
 * Holds one outLinkCoInfo record that Simple XML reads. It covers coID, name, type, suffix and
 * size, update time, thumbnail and present URLs in several variants, state and audit codes, and
 * download count. With strict=false and every element optional, unknown elements are skipped.
 * Missing elements leave strings null and numbers 0.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "outLinkCoInfo", strict = false)
public class OutLinkCoInfo {

    @Element(name = "coID", required = false)
    public String coID;

    @Element(name = "coName", required = false)
    public String coName;

    @Element(name = "coType", required = false)
    public int coType;

    @Element(name = "coSuffix", required = false)
    public String coSuffix;

    /**
     * Declared as long so that sizes above 2147483647 parse without overflow.
     */
    @Element(name = "coSize", required = false)
    public long coSize;

    @Element(name = "udTime", required = false)
    public String udTime;

    @Element(name = "thumbnailURL", required = false)
    public String thumbnailURL;

    @Element(name = "bthumbnailURL", required = false)
    public String bthumbnailURL;

    @Element(name = "presentURL", required = false)
    public String presentURL;

    @Element(name = "presentLURL", required = false)
    public String presentLURL;

    @Element(name = "presentHURL", required = false)
    public String presentHURL;

    /**
     * safestate, auditResult and transferstate stay raw integer codes; nothing in this class
     * interprets them.
     */
    @Element(name = "safestate", required = false)
    public int safestate;

    @Element(name = "auditResult", required = false)
    public int auditResult;

    @Element(name = "transferstate", required = false)
    public int transferstate;

    @Element(name = "dlTimes", required = false)
    public int dlTimes;
    
    @Override
    public String toString() {
        return "OutLinkCoInfo [coID=" + coID + ", coName=" + coName + ", coType=" + coType + ", coSuffix=" + coSuffix + ", coSize=" + coSize + ", udTime=" + udTime + ", thumbnailURL=" + thumbnailURL + ", bthumbnailURL=" + bthumbnailURL + ", presentURL=" + presentURL + ", presentLURL=" + presentLURL + ", presentHURL=" + presentHURL + ", safestate=" + safestate + ", auditResult=" + auditResult + ", transferstate="
                + transferstate + ", dlTimes=" + dlTimes + "]";
    }
}
