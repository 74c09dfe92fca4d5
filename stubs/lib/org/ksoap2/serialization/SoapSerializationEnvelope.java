// Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope: writes the request
// SoapObject as the body (one child element per property) and reads the response element back
// into a SoapObject whose first property is the call's return value.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Writer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: the properties are written in the request's namespace; false: unqualified. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The single return value (a SoapPrimitive, or a SoapObject when it has child elements), or null. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response == null || response.values.isEmpty() ? null : response.values.get(0);
    }

    @Override
    protected void writeBody(Writer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        writer.write("<n0:" + request.name + " xmlns:n0=\"" + escape(request.namespace) + "\">");
        for (int i = 0; i < request.names.size(); i++) {
            String tag = (dotNet ? "n0:" : "") + request.names.get(i);
            Object value = request.values.get(i);
            writer.write("<" + tag + ">" + escape(value == null ? "" : value.toString()) + "</" + tag + ">");
        }
        writer.write("</n0:" + request.name + ">");
    }

    @Override
    protected Object readBody(XmlPullParser parser) throws XmlPullParserException, IOException {
        return readElement(parser, true);
    }

    /** An element with child elements becomes a SoapObject, one without a SoapPrimitive of its text. */
    private static Object readElement(XmlPullParser parser, boolean asObject) throws XmlPullParserException, IOException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        int depth = parser.getDepth();
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); !(event == XmlPullParser.END_TAG && parser.getDepth() == depth); event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                object.addProperty(parser.getName(), readElement(parser, false));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return asObject || !object.values.isEmpty() ? object : new SoapPrimitive(text.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
