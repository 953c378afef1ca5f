/*
 * Maps the catalogInfoList element both through Simple XML annotations and through hand-written
 * pull parsing. parseXml() is entered with the parser on the catalogInfoList start tag; it reads
 * the length attribute and creates the list. For every catalogInfo start tag it appends a new
 * CatalogInfo and delegates to that entry's parseXml(). The loop stops on the end tag whose name
 * equals curTag and leaves the parser on that tag, so the caller advances past it.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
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

@Root(name = "catalogInfoList", strict = false)
public class CatalogInfoList {
    @Attribute(name = "length")
    public int length;

    @ElementList(entry = "catalogInfo", inline = true, required = false)
    public List<CatalogInfo> list;

    public CatalogInfo[] catalogInfo;

    @Override
    public String toString() {
        return "CatalogInfoList [length=" + length + ", list=" + list + "]";
    }

    public void parseXml(KXmlParser parser, String curTag) throws XmlPullParserException, IOException {
        boolean finished = false;
        while (!finished) {
            int type = parser.getEventType();
            switch (type) {
            case XmlPullParser.START_TAG:
                String tagName = parser.getName();
                if ("catalogInfoList".equals(tagName)) {
                    String value = parser.getAttributeValue(null, "length");
                    if (!StringUtil.isNullOrEmpty(value)) {
                        // The length attribute is stored as reported in the XML; it is not
                        // compared with the number of entries added to list.
                        this.length = Integer.parseInt(value);
                    }
                    list = new ArrayList<CatalogInfo>();
                } else if ("catalogInfo".equals(tagName)) {
                    CatalogInfo catalogInfo = new CatalogInfo();
                    // Each entry is added before its contents are parsed, so list keeps document
                    // order.
                    list.add(catalogInfo);
                    catalogInfo.parseXml(parser, tagName);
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
