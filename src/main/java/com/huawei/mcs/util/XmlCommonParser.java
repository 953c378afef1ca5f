package com.huawei.mcs.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a flat XML document into a map: each child of the root element maps to its text, or, when
 * it has child elements itself, to a map of those in turn. An empty element maps to "".
 */
public final class XmlCommonParser {

    private static final XmlCommonParser INSTANCE = new XmlCommonParser();

    private XmlCommonParser() {
    }

    public static XmlCommonParser getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int event = parser.getEventType();
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        if (event == XmlPullParser.END_DOCUMENT) {
            return new HashMap<String, Object>();
        }
        Object root = readElement(parser);
        if (root instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) root;
            return map;
        }
        return new HashMap<String, Object>();
    }

    /** Reads from a START_TAG to its END_TAG: text for a leaf, a map for an element with children. */
    private Object readElement(XmlPullParser parser) throws Exception {
        Map<String, Object> children = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (children == null) {
                    children = new HashMap<String, Object>();
                }
                String name = parser.getName();
                children.put(name, readElement(parser));
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        return children != null ? children : text.toString();
    }
}
