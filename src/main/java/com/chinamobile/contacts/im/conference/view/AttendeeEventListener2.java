package com.chinamobile.contacts.im.conference.view;

import com.dorvonor.mmeeting.sdk.entity.ConferenceAttendee;

/**
 * Told when the button of an attendee row of a running conference is tapped: hang up an attendee
 * in the conference, or call again one who is not.
 */
public interface AttendeeEventListener2 {
	void onHangup(ConferenceAttendee attendee);

	void onInvite(ConferenceAttendee attendee);
}
