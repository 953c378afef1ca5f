// Stand-in for ksoap2-android (not served by Maven Central): a SOAP element with ordered named
// properties; a property value is a nested SoapObject or a leaf value (text in a parsed response).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    protected String namespace;
    protected String name;
    protected List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo info = new PropertyInfo();
        info.name = name;
        info.value = value;
        info.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
        return addProperty(info);
    }

    /** Adds the property only when the value is not null. */
    public SoapObject addPropertyIfValue(String name, Object value) {
        return value == null ? this : addProperty(name, value);
    }

    public SoapObject addProperty(PropertyInfo info) {
        properties.add(info);
        return this;
    }

    /** Adds the object as a property named after its own element name and namespace. */
    public SoapObject addSoapObject(SoapObject object) {
        PropertyInfo info = new PropertyInfo();
        info.name = object.name;
        info.namespace = object.namespace;
        info.value = object;
        info.type = SoapObject.class;
        return addProperty(info);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    public Object getProperty(String name) {
        for (PropertyInfo info : properties) {
            if (name.equals(info.name)) {
                return info.value;
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public void getPropertyInfo(int index, PropertyInfo out) {
        PropertyInfo info = properties.get(index);
        out.name = info.name;
        out.namespace = info.namespace;
        out.type = info.type;
        out.value = info.value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append("{");
        for (PropertyInfo info : properties) {
            sb.append(info.name).append("=").append(info.value).append("; ");
        }
        return sb.append("}").toString();
    }
}
