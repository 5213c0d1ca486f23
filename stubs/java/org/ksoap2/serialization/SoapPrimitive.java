// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not served by any registry
// here): a reply element holding plain text with no xsi:type.
package org.ksoap2.serialization;

public class SoapPrimitive {

    String namespace;
    String name;
    String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
