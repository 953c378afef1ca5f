/*
 * Sends the user's own visiting card to the server and reports the outcome to the one listener
 * given at construction. A -128 response calls updateSelfCardOK. Any other code, a send failure or
 * a timeout ends in updateSelfCardFailed.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.VisitingCard;
import com.dalnetix.cinclient.service.event.Event4UpdateSelfCard;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class UpdateSelfCard implements CinTransactionEvent
{
	/**
	 * Must be set by initialize before updateMyVisitingCard runs, because that method dereferences
	 * it.
	 */
	static CinClient _client;
	
	public static void initialize(CinClient client)
	{
		_client = client;
	}
	
	public static final byte Event_UpdateUserInfo = 8;
	
	Event4UpdateSelfCard event;
	
	public UpdateSelfCard(Event4UpdateSelfCard event)
	{
		this.event = event;
	}
	
	public void onResponseReceived(CinTransaction t)
	{
		if (t.response().isResponseCode((byte) -128))
		{
			event.updateSelfCardOK();
		}
		else
		{
			onSendFailed(t);
		}
	}

	public void onSendFailed(CinTransaction t)
	{
		event.updateSelfCardFailed();
	}

	public void onTimeout(CinTransaction t)
	{
		onSendFailed(t);
	}

	public void updateMyVisitingCard(VisitingCard visitingCard)
	{
		CinRequest request = new CinRequest((byte) 1);
		request.addHeader(new CinHeader((byte) 13,Event_UpdateUserInfo));
		request.addBody(visitingCard.buildUpdateBody().toBytes());
		CinTransaction trans = _client.createTransaction(request, this);
		// The card is attached as the transaction's state object, so the transaction carries it
		// alongside the request.
		trans.setStateObject(visitingCard);
		trans.sendRequest();
	}
}
