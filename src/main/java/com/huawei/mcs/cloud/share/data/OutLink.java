/*
 * Holds one out-link record that Simple XML reads from an outLink element. It covers identity and
 * password, full and short URLs, name, timestamps, file count and total size, audit fields, type
 * codes, description, download count and thumbnail. The mapping is non-strict and every element is
 * optional. Absent elements leave strings null and numbers 0, so a code of 0 cannot be told apart
 * from a missing element.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "outLink", strict = false)
public class OutLink {

    @Element(name = "linkID", required = false)
    public String linkID;// 分享外链id

    @Element(name = "encrypt", required = false)
    public int encrypt;// 是否加密

    @Element(name = "passwd", required = false)
    public String passwd;// 密码

    @Element(name = "url", required = false)
    public String url;// 外链路径

    @Element(name = "linkUrlMin", required = false)
    public String linkUrlMin;// 外链短路径

    @Element(name = "lkName", required = false)
    public String lkName;// 外链名称

    /**
     * Timestamps are kept as the server's raw strings and are not parsed into dates here.
     */
    @Element(name = "ctTime", required = false)
    public String ctTime;

    @Element(name = "lastUdTime", required = false)
    public String lastUdTime;

    @Element(name = "lastAudTime", required = false)
    public String lastAudTime;

    @Element(name = "fNum", required = false)
    public int fNum;

    /**
     * Declared as long so that totals above the int range, 2147483647, parse without overflow.
     */
    @Element(name = "tolSize", required = false)
    public long tolSize;// 分享内容总容量

    @Element(name = "audRes", required = false)
    public String audRes;

    @Element(name = "audDesc", required = false)
    public String audDesc;

    /**
     * linkType, objType, coType and pubType stay raw integer codes; nothing in this class maps
     * them to meanings.
     */
    @Element(name = "linkType", required = false)
    public int linkType;

    @Element(name = "objType", required = false)
    public int objType;

    @Element(name = "coType", required = false)
    public int coType;

    @Element(name = "desc", required = false)
    public String desc;// 描述

    @Element(name = "pubType", required = false)
    public int pubType;

    @Element(name = "dlTimes", required = false)
    public int dlTimes;

    @Element(name = "smallThumbnail", required = false)
    public String smallThumbnail;// 小图图片

    @Override
    public String toString() {
        // Prints every field in declaration order, including passwd.
        return "OutLink [linkID=" + linkID + ", encrypt=" + encrypt + ", passwd=" + passwd + ", url=" + url + ", linkUrlMin=" + linkUrlMin + ", lkName=" + lkName + ", ctTime=" + ctTime + ", lastUdTime=" + lastUdTime + ", lastAudTime=" + lastAudTime + ", fNum=" + fNum + ", tolSize=" + tolSize + ", audRes=" + audRes + ", audDesc=" + audDesc + ", linkType=" + linkType + ", objType=" + objType + ", coType=" + coType + ", desc=" + desc + ", pubType=" + pubType
                + ", dlTimes=" + dlTimes + ", smallThumbnail=" + smallThumbnail + "]";
    }
}
