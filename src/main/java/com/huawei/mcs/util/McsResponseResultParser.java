package com.huawei.mcs.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Finds the result code and its description in a server reply: the resultCode and desc attributes
 * of the root element (OSE replies), else the text of the first return / resultCode and desc
 * elements (AAS replies). Entries not found stay null; a reply that is no XML gives {null, null}.
 */
public class McsResponseResultParser {

    public String[] doParse(String response) {
        String[] result = new String[2];
        if (response == null) {
            return result;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(response));
            boolean root = true;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (root) {
                    root = false;
                    String code = parser.getAttributeValue(null, "resultCode");
                    if (code != null) {
                        result[0] = code;
                        result[1] = parser.getAttributeValue(null, "desc");
                        return result;
                    }
                    continue;
                }
                String name = parser.getName();
                if (result[0] == null && isCodeTag(name)) {
                    result[0] = parser.nextText().trim();
                } else if (result[1] == null && isDescTag(name)) {
                    result[1] = parser.nextText();
                }
                if (result[0] != null && result[1] != null) {
                    break;
                }
            }
        } catch (Exception e) {
            // not an XML reply: no code in it
        }
        return result;
    }

    protected boolean isCodeTag(String name) {
        return "return".equals(name) || "resultCode".equals(name);
    }

    protected boolean isDescTag(String name) {
        return "desc".equals(name);
    }
}
