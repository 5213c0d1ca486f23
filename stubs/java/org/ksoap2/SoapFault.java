// Stand-in for ksoap2-android's org.ksoap2.SoapFault (not served by any registry here):
// a SOAP 1.1 <Fault> read from a reply body.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;
    public String faultactor;
    /** Text content of the fault's detail element, if any. */
    public String detail;

    public SoapFault() {
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
                + "' faultactor: '" + faultactor + "' detail: " + detail;
    }
}
