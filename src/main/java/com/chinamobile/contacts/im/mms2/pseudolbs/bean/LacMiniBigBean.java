/*
 * Holds a plain pair of integers, big and mini, with no behavior.
 */
package com.chinamobile.contacts.im.mms2.pseudolbs.bean;

public class LacMiniBigBean {
    public int big;
    public int mini;
}
