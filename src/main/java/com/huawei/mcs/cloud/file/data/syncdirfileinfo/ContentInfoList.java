/*
 * Maps the contentInfoList element both through Simple XML annotations and through hand-written
 * pull parsing. parseXml() expects the parser on the contentInfoList start tag, reads its length
 * attribute and creates a fresh list. For each contentInfo start tag it adds a new ContentInfo and
 * lets that entry parse its own subtree. It returns on the end tag named curTag without advancing
 * past it, leaving that step to the caller.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * file sync info for devce sync
 */

@Root(name = "contentInfoList ", strict = false)
public class ContentInfoList {
    @Attribute(name = "length")
    public int length;
    @ElementList(entry = "contentInfo", inline = true, required = false)
    public List<ContentInfo> list;

    /**
     * Replaces the list reference as a whole; length is left unchanged, so the two may no longer
     * agree after this call.
     */
    public void setList(List<ContentInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ContentInfoList [length=" + length + ", list=" + list + "]";
    }

    public void parseXml(KXmlParser parser, String curTag) throws XmlPullParserException, IOException {
        boolean finished = false;
        while (!finished) {
            int type = parser.getEventType();
            switch (type) {
            case XmlPullParser.START_TAG:
                String tagName = parser.getName();
                if ("contentInfoList".equals(tagName)) {
                    String value = parser.getAttributeValue(null, "length");
                    if (!StringUtil.isNullOrEmpty(value)) {
                        this.length = Integer.parseInt(value);
                    }
                    list = new ArrayList<ContentInfo>();
                } else if ("contentInfo".equals(tagName)) {
                    // Each entry joins the list before its contents are parsed, preserving
                    // document order.
                    ContentInfo contentInfo = new ContentInfo();
                    list.add(contentInfo);
                    contentInfo.parseXml(parser, tagName);
                }
                break;
            case XmlPullParser.END_TAG:
                tagName = parser.getName();
                if (tagName.equals(curTag)) {
                    finished = true;
                }
                break;
            default:
                break;
            }
            if (!finished) {
                parser.next();
            }
        }
    }

}
