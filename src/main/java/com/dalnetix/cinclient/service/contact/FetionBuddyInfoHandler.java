/*
 * Requests one contact's visiting card or portrait over the shared CinClient and reports each
 * outcome to the Event4FetionBuddyInfo listener. initialize must run before any request, because
 * both senders use the static _client, and setEvent must be called before a reply arrives, because
 * every callback goes through event. buddyId is state shared by the two requests:
 * getFetionBuddyPortrait stores its argument there, and getFetionBuddyVisitingCard sends whatever
 * value it then holds. Replies are routed by the event code carried in the request, so one
 * instance can have both kinds outstanding.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.event.Event4FetionBuddyInfo;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class FetionBuddyInfoHandler implements CinTransactionEvent {
	
	/**
	 * The callbacks compare the request's event byte against these two codes to tell the request
	 * kinds apart.
	 */
	public final static byte Event_GetFetionBuddyVisitingCard = 102;
	public final static byte Event_GetFetionBuddyPortrait = 103;
	
	Event4FetionBuddyInfo event;
	
	/**
	 * Static, so every handler instance uses the client passed to the most recent initialize call.
	 */
	protected static CinClient _client;

	public static void initialize(CinClient client){
		_client = client;
	}
	
	/**
	 * Sent as header 22 with each portrait request; it stays 0 unless setPortraitSize is called
	 * first.
	 */
	int portraitSize;
	long buddyId;
	
	public long getBuddyId() {
		return buddyId;
	}

	/**
	 * Also overwrites buddyId, so a later getFetionBuddyVisitingCard with no setBuddyId in between
	 * targets this same contact.
	 */
	public void getFetionBuddyPortrait(long buddyId, byte[] crc) {
		this.buddyId = buddyId;

		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_GetFetionBuddyPortrait ));	
		req.addHeader(new CinHeader((byte) 2, buddyId));
		req.addHeader(new CinHeader((byte) 21, crc));
		req.addHeader(new CinHeader((byte) 22, portraitSize));

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;
	}

	/**
	 * Takes no argument and sends the current buddyId, which is 0 if neither setBuddyId nor
	 * getFetionBuddyPortrait has run.
	 */
	public void getFetionBuddyVisitingCard() {
   
   	CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_GetFetionBuddyVisitingCard ));	
		req.addHeader(new CinHeader((byte) 2, buddyId));
	
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;	
	}
	
	@Override
	public void onResponseReceived(CinTransaction trans) {
		
		// The first byte of the request's Event value selects the branch; codes other than 102 and
		// 103 fall to default, and nothing is reported.
		switch( trans.request().Event.getValue()[0] ){

     	case FetionBuddyInfoHandler.Event_GetFetionBuddyVisitingCard:
      	// Status -128 is the only code treated as success; any other status is reported as a
      	// failure, with the body read as error text when one is present.
      	if( trans.response().isResponseCode((byte) -128) ){
      		if( trans.response().getBody() != null ){
      			// The body is itself a serialized CIN message, whose headers FetionBuddy decodes
      			// into a profile.
      			CinMessage cinMsg = CinMessageReader.parse(trans.response().getBody().getValue());
        		FetionBuddy buddy = new FetionBuddy(cinMsg);
        		event.getFetionVisitingCardOK(buddy);
      		}
      		else {
      			// A success status with no body still counts as a failure, reported with the
      			// response's status code and no text.
      			event.getFetionVisitingCardFailed(trans.response().getStatusCode(), null);
      		}
      	}
      	else{
        	String errorString =  (null == trans.response().getBody())
        						    ? null
        					      : trans.response().getBody().getString();
        	event.getFetionVisitingCardFailed(trans.response().getStatusCode(), errorString);
        }
        break;
        
       case FetionBuddyInfoHandler.Event_GetFetionBuddyPortrait:
      	if( trans.response().isResponseCode((byte) -128) ){
      		if( trans.response().getBody() == null ){
      			// For a portrait, a success with no body is reported with the fixed code -124
      			// instead of the response status.
      			event.getBuddyPortraitFailed((byte) -124,
      					null);
      		}
      		else{
      			// The raw body bytes are handed over unchanged as the portrait.
      			event.getBuddyPortraitOK(trans.response().getBody().getValue());
      		}
      	}
      	else {
        	String errorString =  (null == trans.response().getBody())
        						    ? null
        					      : trans.response().getBody().getString();
        	event.getBuddyPortraitFailed(trans.response().getStatusCode(), errorString);
        }        			
        break;
        
       default: 
       
      	break;
    }
	}

	@Override
	public void onSendFailed(CinTransaction tran) {
		// Reports status 0 with no text for either request kind; any other event code produces no
		// callback.
		if( tran.request().Event.getValue()[0] ==  FetionBuddyInfoHandler.Event_GetFetionBuddyVisitingCard ){
			event.getFetionVisitingCardFailed((byte)0, null);
		}
		else if( tran.request().Event.getValue()[0] ==  FetionBuddyInfoHandler.Event_GetFetionBuddyPortrait ){
			event.getBuddyPortraitFailed((byte)0, null);
		}	
	}

	@Override
	public void onTimeout(CinTransaction tran) {
		// Timeouts take exactly the send-failure path.
		onSendFailed(tran);
		
	}

	public void setBuddyId(long buddyId) {
		this.buddyId = buddyId;
	}

	public void setEvent(Event4FetionBuddyInfo event) {
		this.event = event;
	}

	public void setPortraitSize(int portraitSize) {
		this.portraitSize = portraitSize;
	}
}
