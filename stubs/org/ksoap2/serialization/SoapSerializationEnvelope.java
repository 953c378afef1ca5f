// Stand-in for ksoap2-android (not served by Maven Central): writes a SoapObject tree as the SOAP
// body and reads the response body back into SoapObjects (elements with children) and Strings
// (text-only elements).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            xml.setPrefix("n0", so.getNamespace());
            writeObject(xml, so.getNamespace(), so.getName(), so);
        } else {
            super.writeBody(xml);
        }
    }

    private void writeObject(XmlSerializer xml, String namespace, String name, SoapObject so) throws IOException {
        xml.startTag(namespace, name);
        for (PropertyInfo info : so.properties) {
            String ns = info.namespace == null ? "" : info.namespace;
            if (info.value instanceof SoapObject) {
                writeObject(xml, ns, info.name, (SoapObject) info.value);
            } else {
                xml.startTag(ns, info.name);
                if (info.value != null) {
                    xml.text(info.value.toString());
                }
                xml.endTag(ns, info.name);
            }
        }
        xml.endTag(namespace, name);
    }

    /** The first element in Body becomes bodyIn; a Fault leaves bodyIn null. */
    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.nextTag() == XmlPullParser.START_TAG && !"Fault".equals(parser.getName())) {
            bodyIn = readElement(parser);
        }
    }

    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject so = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                children = true;
                PropertyInfo info = new PropertyInfo();
                info.namespace = parser.getNamespace();
                info.name = parser.getName();
                info.value = readElement(parser);
                info.type = info.value.getClass();
                so.addProperty(info);
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return children ? so : text.toString();
    }
}
