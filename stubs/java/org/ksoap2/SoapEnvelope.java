/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2 is not served by any registry here).
 * Only what this project uses: the SOAP 1.1 version constant and the body fields.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public int version;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
