// Stand-in for ksoap2-android (not served by Maven Central): the SOAP 1.1 envelope, with headers
// (kxml2 kdom elements) and a body that subclasses write and read.
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public Element[] headerIn;
    public Element[] headerOut;
    public String encodingStyle;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Header");
        if (headerOut != null) {
            for (Element header : headerOut) {
                header.write(xml);
            }
        }
        xml.endTag(ENV, "Header");
        xml.startTag(ENV, "Body");
        writeBody(xml);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
    }

    /** Reads Envelope, its optional Header into headerIn, then the Body through parseBody. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            Element header = new Element();
            header.parse(parser);
            List<Element> headers = new ArrayList<Element>();
            for (int i = 0; i < header.getChildCount(); i++) {
                if (header.getType(i) == Node.ELEMENT) {
                    headers.add(header.getElement(i));
                }
            }
            headerIn = headers.toArray(new Element[headers.size()]);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, null, "Body");
        parseBody(parser);
    }

    protected void writeBody(XmlSerializer xml) throws IOException {
        if (bodyOut instanceof Element) {
            ((Element) bodyOut).write(xml);
        }
    }

    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        Element body = new Element();
        body.parse(parser);
        bodyIn = body;
    }
}
