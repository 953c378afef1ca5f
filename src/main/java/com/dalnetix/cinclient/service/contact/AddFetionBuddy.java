/*
 * Sends a one-request operation aimed at one user id, using one of the three operation codes
 * defined here, and reports how it ended through handleOK or handleFailed. Each request is sent
 * through the static _client with this object as the transaction's listener, so initialize must
 * run before any request method. Whatever the outcome, both callbacks receive the first byte of
 * the request's Event and the request's To read as a long.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public abstract class AddFetionBuddy implements CinTransactionEvent {
	
	public static final byte Event_AgreeAddFetionBuddy = (byte)17;

	public static final byte Event_RefuseAddFetionBuddy = (byte)18;

	public static final byte Event_AgreeShareMobileNum = (byte)20;
	
	
	/**
	 * Shared by every instance and subclass; set once through initialize.
	 */
	protected static CinClient _client;
	
	public abstract void handleFailed(byte event,long userid);
	
	public static void initialize(CinClient client)
	{
		_client=client;
	}
	
	public abstract void handleOK(byte event,long userid);
	
	/**
	 * Puts the user id in header 2 and the operation in header 13, then registers this object as
	 * the listener. The result therefore arrives in onResponseReceived, onSendFailed or onTimeout.
	 */
	public void handleFetionBuddy(long userid,byte operation)
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)2,userid));
		request.addHeader(new CinHeader((byte)13,operation));
		
		_client.createTransaction(request, this).sendRequest();
	}
	
	public void agreeAddFetionBuddy(long userid)
	{
		handleFetionBuddy(userid, Event_AgreeAddFetionBuddy); 
	}
	
	public void refuseAddFetionBuddy(long userid)
	{
		handleFetionBuddy(userid, Event_RefuseAddFetionBuddy);
	}
	
	public void agreeShareMobileNum(long userid)
	{
		CinRequest request=new CinRequest((byte)1);
		request.addHeader(new CinHeader((byte)13,Event_AgreeShareMobileNum));
		request.addHeader(new CinHeader((byte)2,userid));
		
		_client.createTransaction(request, this).sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		// Only response code -128 counts as success; every other code, like a send failure or
		// timeout, ends in handleFailed.
		if(transaction.response().isResponseCode((byte)-128))
		{
			handleOK(transaction.request().Event.getValue()[0], transaction.request().To.getInt64());
		}else
		{
			handleFailed(transaction.request().Event.getValue()[0],
					transaction.request().To.getInt64());
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		handleFailed(transaction.request().Event.getValue()[0],transaction.request().To.getInt64());		
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		handleFailed(transaction.request().Event.getValue()[0],transaction.request().To.getInt64());
	}
	
}
