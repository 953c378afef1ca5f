/*
 * CallRecord plus an integer state, public and also exposed through a getter and setter.
 */
package com.chinamobile.contacts.im.call.log;

public class ExtendedCallRecord extends CallRecord {

    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
