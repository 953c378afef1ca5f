/*
 * Sends contact-list requests: fetching, adding and removing contacts, blacklist and highlight
 * marks, roaming dialogs and user block lists. Each reply is routed to abstract callbacks by the
 * first byte of the request's Event, compared against the same Event_ constants the request
 * methods send. Every request goes through the static _client, so initialize must run first, and
 * this handler is the listener of each transaction it creates. Fields hold inputs set before a
 * call (key, userIds) and results read after a callback (feiliaoBuddies, roamingDialogList,
 * contactCursor). A new reply of the same kind replaces the earlier result.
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
import java.util.List;

public abstract class FeiliaoContactHandler implements CinTransactionEvent {
	/**
	 * Operation codes sent as header 13 and matched in onResponseReceived. handleOK, handleFailed
	 * and processing receive one of them as their type argument.
	 */
	public static final byte Event_GetFeiliaoContact=(byte)80;
    public static final byte Event_AddFeiliaoContact=(byte)81;
    public static final byte Event_RemoveFeilioatContact=(byte)82;
    public static final byte Event_AddMobileNoToBlackList=(byte)83;
    public static final byte Event_RemoveMobileNoToBlackList=(byte)84;
    public static final byte Event_MarkBuddyAsHighlighted=(byte)85;
    public static final byte Event_UnmarkHighlightedBuddy=(byte)86;
    public static final byte Event_GetUserInfoInContactList=(byte)87;
    public static final byte Event_AddRoamingDialog=(byte)88;
    public static final byte Event_RemoveRoamingDialog=(byte)89;
    public static final byte Event_GetRoamingDialog=(byte)90;
    public static final byte Event_UserBlockListOpertaion=(byte)91;
    public static final byte Event_GetUserBlockList=(byte)92;
    
	/**
	 * Static, so one client serves every handler instance and subclass.
	 */
	protected static CinClient _client;
	
	List<FeiliaoBuddy> feiliaoBuddies;
	List<Long> userIds;
	List<RoamingDialog> roamingDialogList;
	/**
	 * Target of the single-item requests. The blacklist and highlight requests send it as header
	 * 2; addRoamingDialog, addBlockRoamingDialog and removeRoamingDialog send it as header 18.
	 * setKey must therefore come before any of them.
	 */
	long key;
	List<Long> userBlockOperationList;
	/**
	 * Reset to 0 by getFeiliaoContact and overwritten with header 18 of a -79 reply to that
	 * request, before processing is called.
	 */
	long contactCursor;
	
	/**
	 * Assigns a new list rather than clearing the old one, so a caller still holding the previous
	 * list keeps the earlier results.
	 */
	private void parseBuddies(CinResponse response)
	{
		feiliaoBuddies=new LinkedList<FeiliaoBuddy>();
		for(CinBody body: response.getBodys())
		{
			CinMessage buddyBody=CinMessageReader.parse(body.getValue());
			feiliaoBuddies.add(new FeiliaoBuddy(buddyBody));
		}
	}
	
	public static void initialize(CinClient client)
	{
		_client=client;
	}
	
	/**
	 * Same request as addRoamingDialog plus header 19. The reply handler passes true to
	 * addRoamingDialogOK or addRoamingDialogFailed only when that header is present.
	 */
	public void addBlockRoamingDialog()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_AddRoamingDialog));
		request.addHeader(new CinHeader((byte)18,key));
		request.addHeader(new CinHeader((byte)19,(byte)1));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public void addFeiliaoContact(List<ContactInfoForAdd> contacts)
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_AddFeiliaoContact));
		
		// Each contact becomes its own body; an empty list still sends a request with no bodies.
		for(ContactInfoForAdd contact: contacts)
		{
			request.addBody(contact.toMessage().toBytes());
		}
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public void addMobileNoToBlacklist()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_AddMobileNoToBlackList));
		request.addHeader(new CinHeader((byte)2,key));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public void addRoamingDialog()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_AddRoamingDialog));
		request.addHeader(new CinHeader((byte)18,key));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public abstract void addRoamingDialogFailed(boolean removeAll, byte statusCode, String statusMessage);
	
	public abstract void addRoamingDialogOK(boolean removeAll);
	
	/**
	 * Header 18 here is a flag byte, not a key. Its presence makes the reply handler pass true to
	 * removeContactOK or removeContactFailed. removeFeiliaoContact sends no header 18 and so gets
	 * false.
	 */
	public void clearFeiliaoContact()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_RemoveFeilioatContact));
		request.addHeader(new CinHeader((byte)18,(byte)1));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	/**
	 * Header 22 is what makes removeRoamingDialogOK and removeRoamingDialogFailed receive true.
	 * removeRoamingDialog sends the key in header 18 instead, so its replies pass false.
	 */
	public void clearRoamingDialog()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_RemoveRoamingDialog));
		request.addHeader(new CinHeader((byte)22,(byte)1));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public List<FeiliaoBuddy> getFeiliaoBuddies() {
		return feiliaoBuddies;
	}
	
	public void getFeiliaoContact()
	{
		// Every fetch starts from cursor 0; only a -79 reply moves contactCursor on.
		contactCursor=0;
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_GetFeiliaoContact));
		request.addHeader(new CinHeader((byte)18,contactCursor));
		_client.createTransaction(request, this).sendRequest();
	}
	
	public long getKey() {
		return key;
	}
	
	public void getRoamingDialog()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_GetRoamingDialog));

		_client.createTransaction(request, this).sendRequest();
	}
	
	public List<RoamingDialog> getRoamingDialogList() {
		return roamingDialogList;
	}
	
	public void getUserBlockList()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_GetUserBlockList));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public abstract void getUserBlockListOk(List<DialogInfo> dialogInfo);
	
	public List<Long> getUserBlockOperationList() {
		return userBlockOperationList;
	}
	
	public List<Long> getUserIds() {
		return userIds;
	}
	
	public void getUserInfoInContactList()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_GetUserInfoInContactList));
		
		// One message is reused, with header 1 overwritten for each user id and serialized each
		// time. userIds must be set through setUserIds first, since a null list throws when
		// iterated.
		CinMessage body=new CinMessage((byte)1);	
		body.addHeader(new CinHeader((byte)1));
		
		for(long userid: userIds)
		{
			body.getHeader((byte)1).setInt64(userid);
			request.addBody(body.toBytes());
		}
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public abstract void handleFailed(byte type,byte statusCode, String statusMessage);
	
	public abstract void handleOK(byte type);
	
	public void markBuddyAsHighlighted()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_MarkBuddyAsHighlighted));
		request.addHeader(new CinHeader((byte)2,key));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	@Override
	public void onResponseReceived(CinTransaction transaction) {
		// The same byte picks the callback for success and for failure, so it must match one of
		// the Event_ constants for a dedicated callback to run.
		byte type=transaction.request().Event.getValue()[0];
		if(transaction.response().isResponseCode((byte)-128))
		{
			// Events without a case here, such as the add, blacklist and highlight requests, reach
			// handleOK through default.
			switch(type)
			{
			case Event_GetFeiliaoContact:
				parseBuddies(transaction.response());
				handleOK(type);
				break;
			case Event_GetUserInfoInContactList:
				parseBuddies(transaction.response());
				handleOK(type);
				break;
			case Event_AddRoamingDialog:
				addRoamingDialogOK(transaction.request().containsHeader((byte)19));
				break;
			case Event_RemoveRoamingDialog:
				removeRoamingDialogOK(transaction.request().containsHeader((byte)22));
				break;
			case Event_RemoveFeilioatContact:
				removeContactOK(transaction.request().containsHeader((byte)18));
				break;
			case Event_GetRoamingDialog:
				roamingDialogList=new LinkedList<RoamingDialog>();
				for(CinBody body: transaction.response().getBodys())
				{
					CinMessage msg=CinMessageReader.parse(body.getValue());
					RoamingDialog dialog=new RoamingDialog();
					dialog.setUserId(msg.getHeader((byte)1).getInt64());
					// blocked depends only on whether header 3 is present, not on its value. Since
					// getHeader returns null for a missing header, a body without header 1 throws.
					dialog.setBlocked(msg.getHeader((byte)3)!=null);
					roamingDialogList.add(dialog);
				}
				handleOK(type);
				break;
			case Event_UserBlockListOpertaion:
				userBlockListOperationOk(transaction.request().getHeader((byte)10).getInt64()!=0);
				break;
			case Event_GetUserBlockList:
				// One DialogInfo per body; unlike the other list results, this list goes straight
				// to getUserBlockListOk and is not kept in a field.
				LinkedList<DialogInfo> dialogInfo=new LinkedList<DialogInfo>();
				for(CinBody body: transaction.response().getBodys())
				{
					CinMessage message=CinMessageReader.parse(body.getValue());
					dialogInfo.add(new DialogInfo(message));
				}
				getUserBlockListOk(dialogInfo);
				break;
			default:
				handleOK(type);
			}
		}else if(transaction.response().isResponseCode((byte)-79))
		{
			// Code -79 is handled only for Event_GetFeiliaoContact. Header 18 of the reply becomes
			// contactCursor, the bodies received so far replace feiliaoBuddies, and processing is
			// called instead of handleOK. A -79 reply to any other event reaches no callback.
			switch(type)
			{
			case Event_GetFeiliaoContact:
				contactCursor=transaction.response().getHeader((byte)18).getInt64();
				this.parseBuddies(transaction.response());
				this.processing(type);
			}
		}else
		{
			//failed
			String statusMessage=transaction.response().getBody()==null?null:
				transaction.response().getBody().getString();
			// statusMessage is the response body's text, or null when there is no body. Events
			// with their own failure callbacks get it with the status code, except the block-list
			// operation, which is told only block or unblock.
			switch(type)
			{
			case Event_AddRoamingDialog:
				addRoamingDialogFailed(transaction.request().containsHeader((byte)19), 
						transaction.response().getStatusCode(), statusMessage);
				break;
			case Event_RemoveFeilioatContact:
				removeContactFailed(transaction.request().containsHeader((byte)18), 
						transaction.response().getStatusCode(), statusMessage);
				break;
			case Event_RemoveRoamingDialog:
				removeRoamingDialogFailed(transaction.request().containsHeader((byte)22), 
						transaction.response().getStatusCode(), statusMessage);
				break;
			case Event_UserBlockListOpertaion:
				this.userBlockListOperationFailed(transaction.request().getHeader((byte)10).getInt64()!=0);
				break;
			default:
				handleFailed(type, transaction.response().getStatusCode(), statusMessage);
			}
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		// Send failures and timeouts call handleFailed with status 0 and a null message for every
		// event, even those whose server failures go to dedicated callbacks.
		handleFailed(transaction.request().Event.getValue()[0],(byte)0,null);
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		handleFailed(transaction.request().Event.getValue()[0],(byte)0,null);
	}

	public abstract void processing(byte type);
	
	public abstract void removeContactFailed(boolean removeAll, byte statusCode, String statusMessage);
	
	public abstract void removeContactOK(boolean removeAll);
	
	public void removeFeiliaoContact(List<ContactInfoForRemove> contacts)
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_RemoveFeilioatContact));
		
		// Each ContactInfoForRemove becomes its own body. No header 18 is added, so the reply
		// handler passes false to removeContactOK or removeContactFailed.
		for(ContactInfoForRemove contact: contacts)
		{
			request.addBody(contact.toMessage().toBytes());
		}
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public void removeMobileNoFromBlacklist()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_RemoveMobileNoToBlackList));
		request.addHeader(new CinHeader((byte)2,key));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public void removeRoamingDialog()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_RemoveRoamingDialog));
		request.addHeader(new CinHeader((byte)18,key));

		_client.createTransaction(request, this).sendRequest();
	}

	public abstract void removeRoamingDialogFailed(boolean remoteAll, byte statusCode, String statusMessage);
	
	public abstract void removeRoamingDialogOK(boolean removeAll);
	
	public void setKey(long key) {
		this.key = key;
	}

	
	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}
	
	
	public void unmarkHighlightedBuddy()
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_UnmarkHighlightedBuddy));
		request.addHeader(new CinHeader((byte)2,key));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public void userBlockListOperation(List<Long> keyList,boolean block)
	{
		// Stores the given list itself, not a copy, for getUserBlockOperationList.
		userBlockOperationList=keyList;
		CinRequest request=new CinRequest((byte)1);
		// Header 10 is always added, with 1 or 0; on reply its value tells block from unblock.
		request.addHeader(new CinHeader((byte)10,block?1:0));
		request.addHeader(new CinHeader((byte)13,FeiliaoContactHandler.Event_UserBlockListOpertaion));
		
		// Each key goes into its own body as header 1; an empty list sends a request with no
		// bodies.
		for(long key: keyList)
		{
			CinMessage bodyMessage=new CinMessage((byte)1);
			bodyMessage.addHeader(new CinHeader((byte)1,key));
			request.addBody(bodyMessage.toBytes());
		}
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public abstract void userBlockListOperationFailed(boolean block);
	
	public abstract void userBlockListOperationOk(boolean block);
	
	
}
