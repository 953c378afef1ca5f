/*
 * Getter and setter bean for one contact row holding a name, label, avatar bitmap and int type.
 * Fields start null or 0, and nothing is validated.
 */
package com.chinamobile.contacts.im.multicall.model;

import android.graphics.Bitmap;

public class ContactEntry {

    private String name;
    private String label;
    private Bitmap avatar;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
