/*
 * Simple XML binding for one public account entry in the response. Unknown elements are ignored,
 * and each field is optional. Strings stay null when absent, and numeric fields stay 0.
 */
package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getPubAccRsp", strict = false)
public class GetPubAccRsp {

    @Element(required = false)
    public String pubaccount;

    @Element(required = false)
    public String name;

    @Element(required = false)
    public String desc;

    /**
     * Like the other int fields, this has no -1 "unset" marker as in the request; an absent
     * element reads as 0.
     */
    @Element(required = false)
    public int status;

    @Element(required = false)
    public String suffix_url;

    @Element(required = false)
    public String catalogID;

    @Element(required = false)
    public String path;

    @Element(required = false)
    public int sharelevel;

    @Element(required = false)
    public int recommflag;

    @Element(required = false)
    public String cntlabel;

    @Element(required = false)
    public String logo_b;

    @Element(required = false)
    public String logo_s;

    @Element(required = false)
    public int agreeflag;

    @Element(required = false)
    public int subflag;

    /**
     * Parsed as a long here, whereas the request side sends fansnum as a String.
     */
    @Element(required = false)
    public long fansnum;

    @Element(required = false)
    public String twoDimCode;

    @Element(required = false)
    public String hide;

    @Element(required = false)
    public String provCode;

    @Element(required = false)
    public int readStatus;

    @Element(required = false)
    public int showSeq;

    /**
     * The effective-period bounds are kept as received strings; nothing in this class parses them.
     */
    @Element(required = false)
    public String seqEffBegin;

    @Element(required = false)
    public String seqEffEnd;

    /**
     * Null when the response carries no latestFolder element; toString() still works because
     * Arrays.toString prints "null" for a null array.
     */
    @ElementArray(required = false)
    public FolderInfo[] latestFolder;

    @Override
    public String toString() {
        return "GetPubAccRsp [pubaccount=" + pubaccount + ", name=" + name + ", desc=" + desc + ", status=" + status + ", suffix_url=" + suffix_url + ", catalogID=" + catalogID + ", path=" + path + ", sharelevel=" + sharelevel
                + ", recommflag=" + recommflag + ", cntlabel=" + cntlabel + ", logo_b=" + logo_b + ", logo_s=" + logo_s + ", agreeflag=" + agreeflag + ", subflag=" + subflag + ", fansnum=" + fansnum + ", twoDimCode="
                + twoDimCode + ", hide=" + hide + ", provCode=" + provCode + ", readStatus=" + readStatus + ", showSeq=" + showSeq + ", seqEffBegin=" + seqEffBegin + ", seqEffEnd=" + seqEffEnd + ", latestFolder="
                + Arrays.toString(latestFolder) + "]";
    }

}
