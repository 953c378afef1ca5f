package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.contact.FetionBuddy;
/**
 * Results of a CIN service request.
 */
public interface Event4FetionBuddyInfo {
	void getBuddyPortraitFailed(byte status, String text);

	void getBuddyPortraitOK(byte[] data);

	void getFetionVisitingCardFailed(byte status, String text);

	void getFetionVisitingCardOK(FetionBuddy fetionBuddy);
}
