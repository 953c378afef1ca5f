package com.dorvonor.mmeeting.sdk.serialization;

/**
 * One property of a PxmSerializable as it goes into a SOAP message: its node name, its value and
 * its kind. Kinds 1 (string), 2 (int), 3 (long), 4 (boolean) and 6 (date) are written as plain
 * values; kind 5 is a nested entity that the SOAP components write themselves.
 */
public class PxmPropertyInfo {
    private String name;
    private String namespace;
    private Object value;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
