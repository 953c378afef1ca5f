/*
 * Serializable value object for a text library entry that holds an id, the text, a type, a setting
 * flag and a sequence, with plain accessors.
 */
package com.chinamobile.precall.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class TextLibVo implements Serializable {

    String id;
    String textbox;
    int type;
    /**
     * Unlike DisplayVo, this class has no boolean helper that interprets this flag.
     */
    int isSetted;
    int sequence;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTextbox() {
        // TextUtils.isEmpty is true for both null and "", so callers always get a non-null string.
        if (TextUtils.isEmpty(textbox)){
            return "";
        }
        return textbox;
    }

    public void setTextbox(String textbox) {
        this.textbox = textbox;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsSetted() {
        return isSetted;
    }

    public void setIsSetted(int isSetted) {
        this.isSetted = isSetted;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
