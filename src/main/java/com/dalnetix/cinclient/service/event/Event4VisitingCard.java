package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.entity.VisitingCard;
/**
 * Results of a CIN service request.
 */
public interface Event4VisitingCard {
	void takeVisitingCardFailed();

	void takeVisitingCardOK(long value, VisitingCard visitingCard);
}
