/*
 * Serializable value object for a displayable item that carries an id, a name, picture links, a
 * text box, a like count and a sequence number. Instances order by ascending sequence through
 * compareTo, so sorting a list puts them in sequence order, and isSetted() turns the integer flag
 * into a boolean.
 */
package com.chinamobile.precall.entity;

import java.io.Serializable;

public class DisplayVo implements Serializable, Comparable<DisplayVo> {
    /**
     * Only this value of the isSetted field counts as set; 0, 2 or any other value reads as not
     * set in isSetted().
     */
    private static final int SETTED = 1;

    String id;
    String name;
    String picLink;
    String originalPicLink;

    int type;
    int isSetted;//1是被设置，其他则不是
    String textbox;
    int sequence;
    int likeItNum;

    public boolean isSetted() {
        return SETTED == isSetted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicLink() {
        return picLink;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }

    public String getOriginalPicLink() {
        // Returns an empty string instead of null, so callers can use the link without a null
        // check.
        if (originalPicLink == null) {
            return "";
        }
        return originalPicLink;
    }

    public void setOriginalPicLink(String originalPicLink) {
        this.originalPicLink = originalPicLink;
    }

    public int getIsSetted() {
        return isSetted;
    }

    public void setIsSetted(int isSetted) {
        this.isSetted = isSetted;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLikeItNum() {
        return likeItNum;
    }

    public void setLikeItNum(int likeItNum) {
        this.likeItNum = likeItNum;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getTextbox() {
        return textbox;
    }

    public void setTextbox(String textbox) {
        this.textbox = textbox;
    }

    @Override
    public int compareTo(DisplayVo displayVo) {
        return this.getSequence() - displayVo.getSequence();
    }
}
