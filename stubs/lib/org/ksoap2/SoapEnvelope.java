// Stands in for ksoap2's org.ksoap2.SoapEnvelope: the SOAP 1.1 envelope around a request body
// and around the response body or fault that comes back.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;

    protected Object bodyIn;

    /**
     * The version argument is ignored and this stub always writes and reads SOAP 1.1, whereas
     * ksoap2 picks the envelope namespaces from the version.
     */
    public SoapEnvelope(int version) {
    }

    protected abstract void writeBody(Writer writer) throws IOException;

    /** Reads the body's first element; the parser stands on its start tag. */
    protected abstract Object readBody(XmlPullParser parser) throws XmlPullParserException, IOException;

    /**
     * No Header element is written, even when ksoap2's headerOut would carry one.
     */
    public void write(Writer writer) throws IOException {
        writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>");
        writeBody(writer);
        writer.write("</v:Body></v:Envelope>");
        writer.flush();
    }

    public void parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        bodyIn = null;
        int depthOfBody = -1;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (depthOfBody < 0) {
                if ("Body".equals(parser.getName())) {
                    depthOfBody = parser.getDepth();
                }
            } else if (parser.getDepth() == depthOfBody + 1) {
                bodyIn = "Fault".equals(parser.getName()) ? readFault(parser) : readBody(parser);
                return;
            }
        }
        if (depthOfBody < 0) {
            throw new XmlPullParserException("no SOAP Body in the response");
        }
    }

    /**
     * Only faultcode and faultstring are kept, whereas ksoap2's SoapFault also keeps faultactor
     * and detail.
     */
    private static SoapFault readFault(XmlPullParser parser) throws XmlPullParserException, IOException {
        SoapFault fault = new SoapFault();
        int depth = parser.getDepth();
        for (int event = parser.next(); !(event == XmlPullParser.END_TAG && parser.getDepth() == depth); event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                String name = parser.getName();
                String text = parser.nextText();
                if ("faultcode".equals(name)) {
                    fault.faultcode = text;
                } else if ("faultstring".equals(name)) {
                    fault.faultstring = text;
                }
            }
        }
        return fault;
    }
}
