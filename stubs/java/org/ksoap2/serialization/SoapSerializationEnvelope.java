/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is not
 * served by any registry here). Writes the request SoapObject as a SOAP 1.1 envelope (byte[] as
 * base64, null as xsi:nil) and reads the reply's body into a SoapObject: an element with child
 * elements becomes a nested SoapObject, any other element its text. A Fault is thrown as IOException.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * This stub never reads dotNet and always writes the request element with its namespace as the
     * default one, whereas ksoap2 changes how it writes elements by this flag.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">");
        xml.append("<v:Body>");
        xml.append("<").append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            if (value == null) {
                xml.append("<").append(name).append(" i:nil=\"true\" />");
            } else {
                String text = value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : value.toString();
                xml.append("<").append(name).append(">").append(escape(text)).append("</").append(name).append(">");
            }
        }
        xml.append("</").append(request.getName()).append(">");
        xml.append("</v:Body></v:Envelope>");
        return xml.toString();
    }

    /**
     * The parser stands after the reply's start; bodyIn becomes the first element in Body.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !(ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName()))) {
            skip(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, null);
        // ksoap2 keeps a fault in bodyIn as a SoapFault, which getResponse throws, whereas this
        // stub throws from parse.
        if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            SoapObject fault = (SoapObject) readElement(parser, true);
            throw new IOException(fault.getPropertySafelyAsString("faultcode") + ": " + fault.getPropertySafelyAsString("faultstring"));
        }
        bodyIn = readElement(parser, true);
    }

    private Object readElement(XmlPullParser parser, boolean asObject) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String elementName = parser.getName();
        SoapObject object = asObject ? new SoapObject(namespace, elementName) : null;
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, elementName);
                }
                String name = parser.getName();
                object.addProperty(name, readElement(parser, false));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (object != null) {
            return object;
        }
        // A leaf element comes back as a String here, whereas ksoap2 gives a SoapPrimitive.
        return nil ? null : text.toString();
    }

    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
