package com.chinamobile.icloud.im.sync.model;

public class SingleValue extends SyncItem {

    String code2;

    public String getValue() {
        return name;
    }

    public void setValue(String value) {
        this.name = value;
    }

    @Override
    public int hashCode() {
        int c = 0;

        c += 31 * (code2 == null ? 0 : code2.hashCode());

        return c;
    }

    /**
     * Only code2 is compared, so the value in name is ignored, and hashCode likewise uses only
     * code2.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof SingleValue)) return false;
        SingleValue sv = (SingleValue) obj;
        return (code2 == null ? sv.code2 == null : code2.equals(sv.code2));
    }

    public void setUrl(String url) {
        this.name = url;
    }

    public String getUrl() {
        return name;
    }
}
