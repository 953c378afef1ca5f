package com.chinamobile.contacts.im.call.model;

/**
 * A call-log row with the state its vendor provider gives it (1 or 2 by SIM).
 */
public class CallLogInfo extends BaseCallLog {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Whether the row still has a number to show or restore. */
    public boolean isAvailable() {
        return getNumber() != null && getNumber().length() > 0;
    }
}
