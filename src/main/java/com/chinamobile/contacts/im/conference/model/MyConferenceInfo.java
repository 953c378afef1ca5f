package com.chinamobile.contacts.im.conference.model;

/**
 * A conference as the local conference table keeps it: the details and the number that started it.
 */
public class MyConferenceInfo extends ConferenceDetail {

    private String initiator;

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }
}
