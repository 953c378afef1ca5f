/*
 * Fetches another user's visiting card. takeVisitingCard sends the target id, the caller's own id
 * and the last known serial number through the shared client, and onResponseReceived turns a -128
 * response into a VisitingCard for the listener. Every failure path ends in
 * takeVisitingCardFailed. The listener can be given to the constructor or set later through
 * setEvent, but it must be set before a response arrives.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.VisitingCard;
import com.dalnetix.cinclient.service.event.Event4VisitingCard;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class VisitingCardHandler implements CinTransactionEvent
{
	static CinClient _client;
	
	public static void initialize(CinClient client)
	{
		_client = client;
	}
	
	public static final byte Event_Take_TakeVisitingCard = 1;

	Event4VisitingCard event;
	
	public VisitingCardHandler()
	{}
	
	public VisitingCardHandler(Event4VisitingCard event)
	{
		this.setEvent(event);
	}
	
	public void onResponseReceived(CinTransaction t)
	{
		if (t.response().isResponseCode((byte) -128))
		{
			// The request's own event byte decides how the response is read; any event other than
			// Event_Take_TakeVisitingCard produces no callback at all.
			byte eventType = t.request().Event.getValue()[0];
			
			switch(eventType)
			{
			case Event_Take_TakeVisitingCard:
				// The serial number stays 0 when header 21 is absent, and the card stays null when
				// there is no body, so the listener can receive a null card.
				long serialNo = 0;
				if (t.response().containsHeader((byte) 21))
					serialNo = t.response().getHeader((byte) 21).getInt64();
				VisitingCard vc = null;
				if (t.response().getBody() != null)
				{
					CinMessage tempMsg = CinMessageReader.parse(t.response().getBody().getValue());
					vc = new VisitingCard(tempMsg);
					vc.setVisitingCardVersion(serialNo);
				}
				event.takeVisitingCardOK(t.request().To.getInt64(), vc);
			}
		}
		else
		{
			onSendFailed(t);
		}
	}

	public void onSendFailed(CinTransaction t)
	{
		event.takeVisitingCardFailed();
	}

	public void onTimeout(CinTransaction t)
	{
		onSendFailed(t);
	}

	public void setEvent(Event4VisitingCard event)
	{
		this.event = event;
	}

	public void takeVisitingCard(long userid, long selfId, long lastSerialNo)
	{
		CinRequest request = new CinRequest((byte) 15);
		request.addHeader(new CinHeader((byte) 2, userid));
		request.addHeader(new CinHeader((byte) 11, selfId));
		request.addHeader(new CinHeader((byte) 13, Event_Take_TakeVisitingCard));
		request.addHeader(new CinHeader((byte) 21, lastSerialNo));
		
		_client.createTransaction(request, this).sendRequest();
	}

}
