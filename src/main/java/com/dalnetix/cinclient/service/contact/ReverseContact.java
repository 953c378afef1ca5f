/*
 * Fetches FeiliaoBuddy entries over the static CinClient and reports progress to an
 * Event4ReverseContact listener; initialize and setEvent must be called before a request is sent.
 * key is the paging position: findReverseContact sends it in header 18, and each partial reply
 * (status -79) moves it one past the position the server returned, so calling findReverseContact
 * again fetches the next page. Every reply that carries results replaces buddies with a fresh
 * list, so getBuddies returns only the latest page.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.event.Event4ReverseContact;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.LinkedList;
import java.util.List;

public class ReverseContact implements CinTransactionEvent {
	
	long key;
	protected static CinClient _client;
	
	/**
	 * Stays null until the first reply with status -128 or -79.
	 */
	List<FeiliaoBuddy> buddies = null;
	
	Event4ReverseContact event;
	
	private void parseBuddies(CinResponse rsp){

	   buddies = new LinkedList<FeiliaoBuddy>();
	    for(CinBody body : rsp.getBodys() ){
	   	 CinMessage cinMsg;
        cinMsg = CinMessageReader.parse(body.getValue());

         FeiliaoBuddy userInfo = new FeiliaoBuddy(cinMsg);
	   	 buddies.add(userInfo);	 
	  }
	}
	
	public static void initialize(CinClient client){
		_client = client;
	}
	
	public void findReverseContact(){
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, (byte)23));	
		req.addHeader(new CinHeader((byte) 18, key));
		
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest(); 
		return;
	}

	public List<FeiliaoBuddy> getBuddies() {
		return buddies;
	}

	public long getKey() {
		return key;
	}

	@Override
	public void onResponseReceived(CinTransaction t) {

		switch( t.response().getStatusCode() ){
		case -128:
			parseBuddies(t.response());
			event.findReverseContactOK();
			break;
		// -124 is reported as success with buddies left untouched, whether that is null or the
		// previous page.
		case -124:
			event.findReverseContactOK();
			break;
		case -79:
			// partial result: continue after the cursor the server returned
			key = t.response().getHeader((byte) 18).getInt64();
  		// For example, a returned 39 sets key to 40, which the next findReverseContact sends.
  		key++;
  		parseBuddies(t.response());
  		event.processing();
  		break;
		default: 
			String errorString =  (t.response().getBody() == null)
								?	null
							  : t.response().getBody().getString();
			event.findReverseContactFailed(t.response().getStatusCode(), errorString);
			break;
		}
		return;
	}

	@Override
	public void onSendFailed(CinTransaction t) {
		// Send failures and timeouts both report status 0 with no text and leave key unchanged, so
		// a retry resends the same position.
		event.findReverseContactFailed((byte) 0, null);
		return;
	}

	@Override
	public void onTimeout(CinTransaction t) {
		event.findReverseContactFailed((byte) 0, null);
		return;
	}

	public void setEvent(Event4ReverseContact event) {
		this.event = event;
	}

	public void setKey(long key) {
		this.key = key;
	}
}
