// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by
// any registry here): writes a SoapObject as the SOAP 1.1 body (one child element per property,
// typed with xsi:type) and reads the reply body back into SoapObject / SoapPrimitive / SoapFault.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When true, properties are written in the method's namespace and without SOAP-encoding ids. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            return;
        }
        SoapObject body = (SoapObject) bodyOut;
        writer.startTag(body.getNamespace(), body.getName());
        if (!dotNet) {
            writer.attribute(null, "id", "o0");
            writer.attribute(ENC, "root", "1");
        }
        writeProperties(writer, body);
        writer.endTag(body.getNamespace(), body.getName());
    }

    private void writeProperties(XmlSerializer writer, SoapObject obj) throws IOException {
        String namespace = dotNet ? obj.getNamespace() : "";
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            String name = obj.propertyNames.get(i);
            Object value = obj.propertyValues.get(i);
            writer.startTag(namespace, name);
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(writer, (SoapObject) value);
            } else if (value instanceof SoapPrimitive) {
                writer.text(value.toString());
            } else {
                writer.attribute(XSI, "type", "d:" + xsdType(value));
                writer.text(value.toString());
            }
            writer.endTag(namespace, name);
        }
    }

    /** The xsd type of a simple value; other types can't be marshalled. */
    private static String xsdType(Object value) {
        if (value instanceof String) {
            return "string";
        } else if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        }
        throw new RuntimeException("Cannot serialize: " + value);
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return; // empty body
        }
        if (isFault(parser)) {
            bodyIn = readFault(parser);
        } else {
            Object body = readValue(parser);
            bodyIn = body instanceof SoapObject ? body : wrap(parser, body);
        }
    }

    /** A body element that holds only text still comes back as an object with one property. */
    private static SoapObject wrap(XmlPullParser parser, Object value) {
        SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
        return obj.addProperty(parser.getName(), value);
    }

    /**
     * Reads the element the parser is on, ending on its end tag. Child elements make a SoapObject
     * whose properties are the children; text with a known xsd type becomes that Java type; text
     * without a type becomes a SoapPrimitive; an empty untyped element becomes an empty SoapObject.
     */
    private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        String type = parser.getAttributeValue(XSI, "type");
        String nil = parser.getAttributeValue(XSI, "nil");
        if (nil == null) {
            nil = parser.getAttributeValue(XSI, "null");
        }
        String typeNamespace = null;
        if (type != null) {
            int colon = type.indexOf(':');
            typeNamespace = parser.getNamespace(colon < 0 ? "" : type.substring(0, colon));
            type = type.substring(colon + 1);
        }
        StringBuilder text = new StringBuilder();
        SoapObject obj = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                if (obj == null) {
                    obj = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                obj.addProperty(childName, readValue(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                break;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
        if ("true".equals(nil) || "1".equals(nil)) {
            return null;
        }
        if (obj != null) {
            return obj;
        }
        String value = text.toString();
        if (type == null) {
            return value.length() == 0 ? new SoapObject(namespace, name) : new SoapPrimitive(namespace, name, value);
        }
        if (typeNamespace != null && typeNamespace.startsWith("http://www.w3.org/") && typeNamespace.endsWith("/XMLSchema")) {
            String v = value.trim();
            switch (type) {
                case "string":
                    return value;
                case "int":
                    return Integer.valueOf(v);
                case "long":
                    return Long.valueOf(v);
                case "boolean":
                    return "true".equals(v) || "1".equals(v);
                case "double":
                    return Double.valueOf(v);
                case "float":
                    return Float.valueOf(v);
                default:
                    break;
            }
        }
        return new SoapPrimitive(typeNamespace, type, value);
    }
}
