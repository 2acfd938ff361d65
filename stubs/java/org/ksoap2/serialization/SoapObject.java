/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (ksoap2 is not served by any
 * registry here). Only the members this project calls; toString gives ksoap2's text form,
 * e.g. "verifyUser2Response{verifyUser2Result=0~OK; }".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    protected String namespace;
    protected String name;
    private List<String> propertyNames = new ArrayList<>();
    private List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    /**
     * The first property of that name as text, "" when it is missing or null.
     */
    public String getPropertySafelyAsString(String name) {
        int index = propertyNames.indexOf(name);
        if (index == -1 || propertyValues.get(index) == null) {
            return "";
        }
        return propertyValues.get(index).toString();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(name + "{");
        for (int i = 0; i < propertyValues.size(); i++) {
            buf.append(propertyNames.get(i)).append("=").append(propertyValues.get(i)).append("; ");
        }
        buf.append("}");
        return buf.toString();
    }
}
