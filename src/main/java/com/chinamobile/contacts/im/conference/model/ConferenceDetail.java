package com.chinamobile.contacts.im.conference.model;

import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A conference as the control, log and log-detail screens show it, with its attendees as a list.
 */
public class ConferenceDetail extends ConferenceInfo {

    public List<Attendee> getAttendeeList() {
        return new ArrayList<Attendee>(getAttendees());
    }
}
