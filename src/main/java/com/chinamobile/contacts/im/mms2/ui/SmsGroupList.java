/*
 * Plain data holder pairing a name string with a number string.
 */
package com.chinamobile.contacts.im.mms2.ui;

public class SmsGroupList {

    public String name;

    public String num;
}
