package com.chinamobile.contacts.im.call.model;

/**
 * A merged call-log row as the vendor SIM accessors build it: the call, its SIM slot, how many
 * calls it stands for, and the provider's own call type.
 */
public class BaseCallLog extends CallerInfoDual {
    private int systemCallType;

    public int getSystemCallType() {
        return systemCallType;
    }

    public void setSystemCallType(int systemCallType) {
        this.systemCallType = systemCallType;
    }
}
