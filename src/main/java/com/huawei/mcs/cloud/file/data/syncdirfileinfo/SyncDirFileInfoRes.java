/*
 * Holds the payload of a sync response and fills it from a pull parser positioned on the
 * syncDirFileInfoRsp start tag. parseXml() dispatches on child start tags: the two list elements
 * go to new CatalogInfoList and ContentInfoList instances, while syncToken and completed are read
 * as text and parsed as numbers. It returns when it meets the end tag named curTag, leaving the
 * parser on that tag.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.util.kxml2.io.KXmlParser;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * file sync info for devce sync
 */
@Root(name = "syncDirFileInfoRsp", strict = false)
public class SyncDirFileInfoRes {
    @Element(name = "catalogInfoList", required = false)
    public CatalogInfoList catalogInfoList;

    @Element(name = "contentInfoList", required = false)
    public ContentInfoList contentInfoList;

    /**
     * Boxed Long, so it stays null when the response has no syncToken element, unlike completed,
     * which defaults to 0.
     */
    @Element(name = "syncToken", required = false)
    public Long syncToken;

    @Element(name = "completed", required = false)
    public int completed;

    @Override
    public String toString() {
        return "SyncDirFileInfoRes [catalogInfoList=" + catalogInfoList + ", contentInfoList=" + contentInfoList
                + ", syncToken=" + syncToken + ", completed=" + completed + "]";
    }

    public void parseXml(KXmlParser parser, String curTag) throws XmlPullParserException, IOException {
        boolean finished = false;
        while (!finished) {
            int type = parser.getEventType();
            switch (type) {
            case XmlPullParser.START_TAG:
                String tagName = parser.getName();
                if ("catalogInfoList".equals(tagName)) {
                    this.catalogInfoList = new CatalogInfoList();
                    // The child parser stops on the catalogInfoList end tag, and the shared next()
                    // at the bottom of the loop steps past it.
                    this.catalogInfoList.parseXml(parser, tagName);
                } else if ("contentInfoList".equals(tagName)) {
                    this.contentInfoList = new ContentInfoList();
                    this.contentInfoList.parseXml(parser, tagName);
                } else if ("syncToken".equals(tagName)) {
                    // nextText() reads the element text and leaves the parser on the syncToken end
                    // tag. Long.parseLong throws NumberFormatException for empty or non-numeric
                    // text.
                    this.syncToken = Long.parseLong(parser.nextText());
                } else if ("completed".equals(tagName)) {
                    this.completed = Integer.parseInt(parser.nextText());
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
