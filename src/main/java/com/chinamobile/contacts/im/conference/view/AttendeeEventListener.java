package com.chinamobile.contacts.im.conference.view;

import com.dorvonor.mmeeting.sdk.entity.Attendee;

/**
 * Told when the remove button of an attendee row on the create-conference screen is tapped.
 */
public interface AttendeeEventListener {
	void onAttendeeRemove(Attendee attendee);
}
