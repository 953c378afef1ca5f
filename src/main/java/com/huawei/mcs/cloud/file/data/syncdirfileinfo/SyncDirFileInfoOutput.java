/*
 * Holds the result of a directory file sync and fills itself from a UTF-8 XML stream with a pull
 * parser. parseXml() walks the whole document until END_DOCUMENT, takes resultCode from the
 * attribute of a result element, and hands the syncDirFileInfoRsp subtree to
 * SyncDirFileInfoRes.parseXml(). XML and I/O errors are caught and printed, not rethrown, so
 * callers see whatever fields were set before the failure.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * file sync info for devce sync
 */
@Root(strict = false)
public class SyncDirFileInfoOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "syncDirFileInfoRsp", required = false)
    public SyncDirFileInfoRes syncDirFileInfoRes;

    @Override
    public String toString() {
        return "SyncDirFileInfoOutput [resultCode=" + resultCode + ", syncDirFileInfoRes=" + syncDirFileInfoRes + "]";
    }

    public void parseXml(InputStream is) {
        boolean finished = false;
        KXmlParser parser = new KXmlParser();
        try {
            parser.setInput(is, "UTF-8");
            // The parser starts on START_DOCUMENT. parser.next() is called after every event
            // except END_DOCUMENT, which ends the loop.
            while (!finished) {
                int event = parser.getEventType();
                switch (event) {
                case XmlPullParser.END_DOCUMENT:
                    finished = true;
                    break;
                case XmlPullParser.START_TAG:
                    String tagValue = parser.getName();
                    if ("result".equals(tagValue)) {
                        String value = parser.getAttributeValue(null, "resultCode");
                        if (!StringUtil.isNullOrEmpty(value)) {
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // value, and that exception is not among those caught below.
                            this.resultCode = Integer.parseInt(value);
                        }
                    } else if ("syncDirFileInfoRsp".equals(tagValue)) {
                        this.syncDirFileInfoRes = new SyncDirFileInfoRes();
                        // On return the parser sits on the syncDirFileInfoRsp end tag; the next()
                        // call below moves past it.
                        this.syncDirFileInfoRes.parseXml(parser, tagValue);
                    }
                    break;
                default:
                    break;
                }
                if (!finished) {
                    parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
