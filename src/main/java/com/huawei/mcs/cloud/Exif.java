/*
 * Carries the createTime of an exif block and moves it between XML and this object. pack writes it
 * as an exif element for a request body. parseXml reads it back from a pull parser already
 * positioned inside the block, and the createTime field is the only state the two directions
 * share.
 */
package com.huawei.mcs.cloud;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.kxml2.io.KXmlParser;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(name = "exif", strict = false)
public class Exif extends McsInput {

    @Element(name = "createTime", required = false)
    public String createTime;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer xml = new StringBuffer();
        xml.append("<exif>");
        // The value is appended as is; a null createTime is written as the text null, since
        // StringBuffer appends that for a null string.
        xml.append("<createTime>").append(createTime).append("</createTime>");

        xml.append("</exif>");
        return xml.toString();
    }

    private void checkInput() throws McsException {
    }

    @Override
    public String toString() {
        return "Exif [createTime=" + createTime + "]";
    }


    /**
     * The loop starts from the parser's current event rather than advancing first, and it stops on
     * the first end tag named endTag.
     */
    public void parseXml(KXmlParser parser, String endTag) throws XmlPullParserException, IOException {
        boolean innerEnd = false;

        while (!innerEnd) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if ("createTime".equals(parser.getName())) {
                        // nextText leaves the parser on the createTime end tag, which only ends
                        // the loop when endTag is createTime.
                        createTime = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals(endTag)) {
                        innerEnd = true;
                    }
                    break;

                default:
                    break;
            }
            // The parser is not advanced past endTag, so the caller sees that end tag as the
            // current event.
            if (!innerEnd) {
                parser.next();
            }
        }
    }
}
