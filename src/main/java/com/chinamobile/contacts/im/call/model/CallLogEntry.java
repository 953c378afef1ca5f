package com.chinamobile.contacts.im.call.model;

/**
 * One row of the call log with its provider id and the SIM card it went through.
 */
public class CallLogEntry extends BaseCallLog {
    private long id;
    private int simCard;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSimCard() {
        return simCard;
    }

    public void setSimCard(int simCard) {
        this.simCard = simCard;
    }
}
