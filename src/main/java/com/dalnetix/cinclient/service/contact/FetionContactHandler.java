/*
 * Issues contact-list operations over the static CinClient: fetching the buddy list, adding and
 * deleting buddies, blacklisting and unblacklisting, looking up one user, requesting offline
 * messages and asking to share a mobile number. Each reply becomes a call to one of the abstract
 * methods handleOK, handleFailed, processing or getFetionUserInfoOK, which a subclass supplies.
 * Every request carries its event code in header 13, and the callbacks dispatch on the event byte
 * read back from the request. The buddy-list fetch is paged: cursor holds the next position
 * between calls, advances on each partial reply and returns to -1 when the list finishes or fails,
 * so a subclass continues paging by calling getAllFetionBuddies again. initialize must run before
 * any request.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.LinkedList;

public abstract class FetionContactHandler implements CinTransactionEvent {

	protected static CinClient _client;
	/**
	 * -1 means no paged fetch is in progress, so the next list request starts from 0.
	 */
	long cursor = -1;
	
	public final static byte Event_GetAllFetionBuddies = 96;
	public final static byte Event_FetionOffineMessage = 97;
	public final static byte Event_AddFetionBuddy = 98;
	public final static byte Event_DeleteFetionBuddy = 99;
	public final static byte Event_AddUserToFetionBlacklist = 100;
	public final static byte Event_RemoveMobileNoFromBlacklist = 101;
	public final static byte Event_GetFetionUserInfo = 104;
	public final static byte Event_AddFetionBuddyViaUserId = 105;
	public final static byte Event_ApplyShareMobileNum = 19;   //0x13
	
	/**
	 * Each response body is a CIN message describing one buddy, and the bodies are decoded in
	 * order; when getBodys yields no bodies, the list is empty.
	 */
	private LinkedList<FetionBuddy> parseBuddies(CinResponse rsp){
		LinkedList<FetionBuddy> buddies = new LinkedList<FetionBuddy>();

	    for(CinBody body : rsp.getBodys() ){
	   	 CinMessage cinMsg	= CinMessageReader.parse(body.getValue());
	   	 FetionBuddy userInfo = new FetionBuddy(cinMsg);
	   	 buddies.add(userInfo);	 
	  }
	    return buddies;
	}
	
	public abstract void getFetionUserInfoOK(FetionBuddy buddy);
	
	public static void initialize(CinClient client){
		_client = client;
	}
	
	/**
	 * Sends the sid as a string in header 18 and the description in header 23; the reply takes the
	 * default branch of onResponseReceived.
	 */
	public void addFetionBuddyViaSid(String sid, String desc) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_AddFetionBuddy ));	
		req.addHeader(new CinHeader((byte) 18, sid));
    req.addHeader(new CinHeader((byte) 23, desc));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;
	}
	
	/**
	 * Like addFetionBuddyViaSid, but sends a numeric userId in header 2 under its own event code
	 * 105.
	 */
	public void addFetionBuddyViaUserId(long userId, String desc) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_AddFetionBuddyViaUserId ));	
		req.addHeader(new CinHeader((byte) 23, desc));
		req.addHeader(new CinHeader((byte) 2, userId));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;
	}

	/**
	 * This request, applyShareMobileNum and removeBuddyFromBlacklist each put the target userId in
	 * header 2, and a successful reply reaches handleOK with a null list.
	 */
	public void addUserToFetionBlacklist(long userId) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_AddUserToFetionBlacklist ));	
		req.addHeader(new CinHeader((byte) 2, userId));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;
	}

	public void applyShareMobileNum(long userId) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_ApplyShareMobileNum ));	
		req.addHeader(new CinHeader((byte) 2, userId));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;
	}
	
	/**
	 * On success, onResponseReceived builds a one-entry list from the request's To value, not from
	 * this argument; if To is null, a success produces no callback.
	 */
	public void deleteFetionBuddy(long userId) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_DeleteFetionBuddy ));	
		req.addHeader(new CinHeader((byte) 2, userId));
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;
	}

	public void getAllFetionBuddies() {
		CinRequest req = new CinRequest((byte) 1);
   	req.addHeader(new CinHeader((byte) 13, Event_GetAllFetionBuddies ));	
   	// Sends the saved cursor while a paged fetch is under way, otherwise 0 to start from the
   	// beginning. For example, after a partial reply whose header 18 held 49, cursor is 50, and
   	// this call asks for 50.
   	if(cursor >= 0)
   	  req.addHeader(new CinHeader((byte) 18, cursor));
   	else{
	    req.addHeader(new CinHeader((byte) 18, (long)0));
   	}
   	
   	CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;
	}

	/**
	 * Sends only the event code; the reply takes the default branch, so a success calls handleOK
	 * with a null list.
	 */
	public void getFeionOfflineMessage() {
   	CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_FetionOffineMessage ));	
		
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;	
	}
	
	/**
	 * Sends the username as a string in header 2; a successful reply with a body arrives through
	 * getFetionUserInfoOK rather than handleOK.
	 */
	public void getFetionBuddy(String username) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_GetFetionUserInfo ));	
		req.addHeader(new CinHeader((byte) 2, username));
		
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;	
	}
	
	public abstract void handleFailed(byte event, String reason);
	
	public abstract void handleOK(byte eventType, LinkedList<FetionBuddy> buddy);
	

	@Override
	public void onResponseReceived(final CinTransaction trans) {
		// All dispatch uses the first byte of the request's Event value.
		byte eventType =  trans.request().Event.getValue()[0];
		switch (eventType) {
		case FetionContactHandler.Event_GetAllFetionBuddies:
			switch(trans.response().getStatusCode())
			{
			// -128 ends the list: the cursor resets so the next fetch restarts from 0, and the
			// final page goes to handleOK.
			case -128:
				cursor = -1;
				handleOK(eventType, parseBuddies(trans.response()));
				break;
			case -79:
				// partial result: continue after the cursor the server returned
				cursor = trans.response().getHeader((byte) 18).getInt64();
      	// The stored cursor is one past the value the server returned (19 becomes 20, which
      	// getAllFetionBuddies sends next), and this page goes to processing rather than handleOK.
      	cursor++;
				processing(eventType, parseBuddies(trans.response()));
				break;
			default:	
				// Any other status abandons paging, so a retry starts again from 0.
				cursor = -1;
				handleFailed(eventType, (null == trans.response().getBody())
        						    ? null
        					      : trans.response().getBody().getString());
				break;
			}
			break;
		case FetionContactHandler.Event_DeleteFetionBuddy:
			if( trans.response().isResponseCode((byte) -128) ){
      	if(trans.request().To != null){
      		LinkedList<FetionBuddy> buddies = new LinkedList<FetionBuddy>();
      		FetionBuddy buddy = new FetionBuddy();
      		buddy.setUserId(trans.request().To.getInt64());
      		buddies.add(buddy);
      		handleOK(eventType, buddies);
      	}
      }
      else {
        	String errorString =  (null == trans.response().getBody())
        						? null
        					  : trans.response().getBody().getString();
        	handleFailed(eventType, errorString);
      }
			break;
		case FetionContactHandler.Event_GetFetionUserInfo:
			if( trans.response().isResponseCode((byte) -128) ){
	      if( trans.response().getBody() != null ){
	      	CinMessage cinMsg = CinMessageReader.parse(trans.response().getBody().getValue());
	      	FetionBuddy fetionUserInfo = new FetionBuddy(cinMsg);
	      	getFetionUserInfoOK(fetionUserInfo);
	      }
	      else {
	      	// A success with no body is reported as a failure, and errorString is then always null
	      	// because the body was just found null.
	      	String errorString =  (null == trans.response().getBody())
								? null
							  : trans.response().getBody().getString();
					handleFailed(eventType, errorString);
	      }
      }
      else {
      	String errorString =  (null == trans.response().getBody())
						        ? null
					        : trans.response().getBody().getString();
				handleFailed(eventType, errorString);
      }
			break;
			// Covers the add, blacklist, unblacklist, offline-message and share requests; a
			// success passes a null list, so handleOK implementations must accept null.
			default:
				if( trans.response().isResponseCode((byte) -128) ){
      		handleOK(eventType,null);
      	}
      	else {
        	String errorString =  (null == trans.response().getBody())
        						    ? null
        					      : trans.response().getBody().getString();
        	handleFailed(eventType, errorString);
        }
		}
	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		byte eventType =  trans.request().Event.getValue()[0];
		// A failed or timed-out list fetch also clears the cursor, as the failure status does in
		// onResponseReceived.
		if( eventType == FetionContactHandler.Event_GetAllFetionBuddies){
			cursor = -1;
		}
		handleFailed(eventType, null);
	}

	@Override
	public void onTimeout(CinTransaction trans) {

		// Timeouts take exactly the send-failure path.
		onSendFailed(trans);
	}
	
	/**
	 * Receives each non-final page of the buddy list (status -79), after cursor has already been
	 * advanced.
	 */
	public abstract void processing(byte event, LinkedList<FetionBuddy> buddy);
	
	public void removeBuddyFromBlacklist(long userId) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13, Event_RemoveMobileNoFromBlacklist));	
		req.addHeader(new CinHeader((byte) 2, userId));
		
		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
		return;
	}
	
}
