/*
 * Pairs a tag, numeric id and label; toString returns the label, so widgets that display items
 * through toString show it.
 */
package com.chinamobile.contacts.im.call.log;

public class ChoiceItem {
    private String tag;
    private String label;
    private int id = -1;

    public ChoiceItem(String tag,int id, String label) {
        super();
        this.tag = tag;
        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
    
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return label;
    }
}
