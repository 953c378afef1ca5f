package com.chinamobile.contacts.im.donotdisturbe.model;

import com.chinamobile.contacts.im.multicall.model.BaseResult;

/**
 * The constructor sets text to an empty string, so getText never returns null unless setText(null)
 * is called.
 */
public class DisturbeLevelInfo extends BaseResult {
    private int level;
    private int flag;
    private String text;
    /**
     * type is left at the int default of 0 until setType is called.
     */
    private int type;

    public DisturbeLevelInfo() {
        level = 0;
        flag = 0;
        text = "";
    }

    public void setLevel(int i) {
        level = i;
    }

    /** The level is the number of marked numbers in the city (the response's total). */
    public int getMarkCount() {
        return level;
    }

    /** The text holds the marked numbers as a JSON array. */
    public String getMarkedPhones() {
        return text;
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s;
    }

    public int getType() {
        return type;
    }

    public void setType(int i) {
        type = i;
    }

}
