package com.huawei.nd.basic.xml;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes a DOM document out as UTF-8 XML text.
 */
public final class XMLUtil {

    private XMLUtil() {
    }

    /**
     * @param withDeclaration 1 writes the XML declaration first (a request body), 0 leaves it out
     *            (a copy for the log)
     */
    public static void transfer(Document doc, OutputStream out, int withDeclaration) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, withDeclaration == 1 ? "no" : "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
