// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry here):
// the SOAP envelope version and its in/out bodies.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {

    /** SOAP 1.1 */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The body read from the reply: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    /** The body written into the request. */
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** Writes the whole envelope: the standard prefixes, an empty Header and the Body. */
    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Header");
        writer.endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    /** Reads a whole envelope: skips any Header, then hands the Body to parseBody. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            skipElement(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, null, "Body");
        parseBody(parser);
    }

    /** Writes the body content; the serialization envelope writes bodyOut here. */
    protected void writeBody(XmlSerializer writer) throws IOException {
    }

    /**
     * Reads the body content, starting on the Body start tag. A Fault becomes a SoapFault in
     * bodyIn; anything else is left to subclasses.
     */
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.nextTag() == XmlPullParser.START_TAG && isFault(parser)) {
            bodyIn = readFault(parser);
        }
    }

    protected static boolean isFault(XmlPullParser parser) {
        return "Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace());
    }

    /** Reads a SOAP 1.1 Fault element, starting on its start tag and ending on its end tag. */
    protected static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapFault fault = new SoapFault();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            String text = readAllText(parser);
            if ("faultcode".equals(name)) {
                fault.faultcode = text;
            } else if ("faultstring".equals(name)) {
                fault.faultstring = text;
            } else if ("faultactor".equals(name)) {
                fault.faultactor = text;
            } else if ("detail".equals(name)) {
                fault.detail = text;
            }
        }
        return fault;
    }

    /** Collects all text inside the current element, ending on its end tag. */
    protected static String readAllText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                sb.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
        return sb.toString().trim();
    }

    protected static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        readAllText(parser);
    }
}
