/*
 * Carries one "operation-msg" push, adding start time, end time and link strings to the shared
 * message fields; the strings are kept exactly as received.
 */
package com.chinamobile.contacts.im.aoe;

/**
 * 活动推送messsage
 * 
 * 
 */
public class AoeActiveMsg extends AoeMessage {

    public final static String OPERATION_MSG = "operation-msg";

    public final static String STARTTIME = "startTime";
    public final static String ENDTIME = "endTime";

    public final static String LINKURL = "linkUrl";

    public String startTime;
    public String endTime;
    public String linkUrl;

}
