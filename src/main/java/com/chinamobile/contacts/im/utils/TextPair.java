/*
 * Mutable holder of a primary and a secondary string, shown as the two text lines of a
 * TextPairAdapter row.
 */
package com.chinamobile.contacts.im.utils;

public class TextPair {
    private String primary;
    private String secondary;
    
    public String getPrimary() {
        return primary;
    }
    
    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }
    
    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
