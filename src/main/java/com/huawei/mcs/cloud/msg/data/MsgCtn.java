/*
 * Holds one content entry of a message: its serial number, file name, size, type, URL, id, kind
 * and physical file id. Simple XML fills the public fields from a response, and every element is
 * optional. pack() writes the entry back out as a run of child elements that the caller must wrap
 * itself, and toString gives a short text form for logs.
 */
package com.huawei.mcs.cloud.msg.data;

import com.huawei.mcs.base.constant.McsException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict mapping skips XML elements that have no matching field instead of failing the read; a
 * missing element leaves the field at its Java default.
 */
@Root(strict=false)
public class MsgCtn {
    /**
     * 内容序列号.
     */
    @Element(name = "sn", required = false)
    public int sn;

    /**
     * 文件名称.
     */
    @Element(name = "name", required = false)
    public String name;

    /**
     * 文件大小(字节).
     */
    @Element(name = "size", required = false)
    public int size;

    /**
     * 内容类型.
     */
    @Element(name = "type", required = false)
    public int type;

    /**长度 0-1024<br>
     * 彩信分片保存URL地址.
     */
    @Element(name = "url", required = false)
    public String url;

    /**
     * 彩信分片保存ID.
     */
    @Element(name = "cid", required = false)
    public String cid;

    /**
     * 彩信分片类型.
     */
    @Element(name = "ctn", required = false)
    public int ctn;
    
    /**
     * 物理文件id
     */
    @Element(name = "phyFileID", required = false)
    public String phyFileID;

    /**
     * Builds the body of one content entry with no enclosing element. Null strings become empty
     * elements so every tag is always present; string values are XML-escaped.
     */
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<sn>").append(sn).append("</sn>");
        // A null name becomes an empty name element rather than an omitted one, so the set of tags
        // stays fixed.
        sb.append("<name>").append((null == name) ? "" : escapeXmlText(name)).append("</name>");
        sb.append("<size>").append(size).append("</size>");
        sb.append("<type>").append(type).append("</type>");
        // Here ctn comes before url and phyFileID is written last, an order that differs from the
        // inline entry AddMsgReq builds.
        sb.append("<ctn>").append(ctn).append("</ctn>");
        sb.append("<url>").append((null == url) ? "" : escapeXmlText(url)).append("</url>");
        sb.append("<cid>").append((null == cid) ? "" : escapeXmlText(cid)).append("</cid>");
        sb.append("<phyFileID>").append((null == phyFileID) ? "" : escapeXmlText(phyFileID)).append("</phyFileID>");
        return sb.toString();
    }

    /**
     * Ampersand is replaced first so the entities added by the later replacements are not escaped
     * again; for example a<b&c gives a&lt;b&amp;c.
     */
    private static String escapeXmlText(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    @Override
    public String toString() {
        return "MsgCtn [sn=" + sn + ", name=" + name + ", size=" + size + ", type=" + type + ", url=" + url + ", cid=" + cid + ", ctn="
                + ctn + "]";
    }
}
