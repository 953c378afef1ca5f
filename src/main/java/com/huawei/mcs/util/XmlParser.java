package com.huawei.mcs.util;

import org.simpleframework.xml.core.Persister;

/**
 * Reads a server reply into its annotated output class (simple-xml), ignoring elements the class
 * does not name.
 */
public class XmlParser {

    public <T> T parseXmlString(Class<T> type, String xml) throws Exception {
        return new Persister().read(type, xml, false);
    }
}
