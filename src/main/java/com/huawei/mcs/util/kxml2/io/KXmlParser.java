package com.huawei.mcs.util.kxml2.io;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's pull parser for large replies (directory sync); hands on to the platform's XML pull
 * parser.
 */
public class KXmlParser {

    private final XmlPullParser parser = Xml.newPullParser();

    public void setInput(InputStream is, String encoding) throws XmlPullParserException {
        parser.setInput(is, encoding);
    }

    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    public int next() throws XmlPullParserException, IOException {
        return parser.next();
    }

    public String getName() {
        return parser.getName();
    }

    public String nextText() throws XmlPullParserException, IOException {
        return parser.nextText();
    }

    public String getAttributeValue(String namespace, String name) {
        return parser.getAttributeValue(namespace, name);
    }
}
