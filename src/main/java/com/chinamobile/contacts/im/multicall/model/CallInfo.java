/*
 * Serializable holder for one call's id, status, duration, name, type and reason, with no logic.
 */
package com.chinamobile.contacts.im.multicall.model;

import java.io.Serializable;

public class CallInfo implements Serializable {

    public String callId;

    public String callStatus;

    public int callDuration;

    public String callName;

    public int callType;

    public String callReason;

}
