// Stands in for ksoap2's org.ksoap2.SoapFault: a SOAP fault that the server answered with.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    @Override
    public String getMessage() {
        return faultcode + ": " + faultstring;
    }
}
