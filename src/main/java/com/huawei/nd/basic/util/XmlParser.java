/*
 * Converts between XML strings and objects with the Simple XML Persister: parseXmlString reads a
 * string into the given class, and getXmlString writes an object out to a string.
 */
package com.huawei.nd.basic.util;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlParser {
    private Serializer mSerializer = null;

    public XmlParser() {
        mSerializer = new Persister();
    }

    public <T> T parseXmlString(Class<? extends T> type, String source) throws Exception {
        return mSerializer.read(type, source);
    }

    public String getXmlString(Object source) throws Exception {
        StringWriter writer = new StringWriter();
        mSerializer.write(source, writer);
        return writer == null ? "" : writer.toString();
    }
}
