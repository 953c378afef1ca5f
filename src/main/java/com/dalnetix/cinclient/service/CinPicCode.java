/*
 * Fetches a picture verification code and then checks the user's answer, both as method 23
 * requests through a shared CinClient with this object as listener. Header 13 carries the step, 1
 * to fetch and 2 to check, and the handlers read it back to choose the callback.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public abstract class CinPicCode implements CinTransactionEvent {
	public static final byte Verify_Get = 1;
	public static final byte Verify_Check = 2;
	protected static CinClient _client;
	byte[] picBytes;
	String picId;
	public static void initialize(CinClient client){
		_client = client;
	}
	
	public abstract void checkFailed(String errorReason);
	public abstract void checkOk();
	/**
	 * Sends the answer in header 18 with the stored picId in header 5, so getPickCode must have
	 * succeeded first, or setPicId been called.
	 */
	public void checkPicCode(String validCode){
		CinRequest request = new CinRequest((byte) 23);
		request.addHeader(new CinHeader((byte) 13,(byte)2));
		request.addHeader(_client.getToSelfHeader());
		request.addHeader(new CinHeader((byte) 18,validCode));
		request.addHeader(new CinHeader((byte) 5,picId));
		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}


	public abstract void getCodeFailed(String errorReason);
	public abstract void getCodeOK(String picId, byte[] picBytes);
	public byte[] getPicBytes() {
		return picBytes;
	}
	public String getPicId() {
		return picId;
	}

	public void getPickCode(){
		CinRequest request = new CinRequest((byte) 23);
		request.addHeader(new CinHeader((byte) 13,(byte)1));
		request.addHeader(_client.getToSelfHeader());
		
		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}
	
	@Override
	public void onResponseReceived(CinTransaction transaction) {
		// Only response code -128 is success; any other code goes through onSendFailed, which
		// takes the reason from the response body or passes null.
		if(transaction.response().isResponseCode((byte) -128)){
			byte event = transaction.request().Event.getValue()[0];
			if(event == Verify_Get){
				// Storing the id and bytes before getCodeOK lets later checkPicCode calls refer to
				// this picture.
				picId = transaction.response().getHeader((byte) 5).getString();
				picBytes = transaction.response().getBody().getValue();
				getCodeOK(picId, picBytes);
			}else if(event == Verify_Check){
				checkOk();
			}
		}else{
			this.onSendFailed(transaction);
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		byte event = transaction.request().Event.getValue()[0];
		String errorReason = transaction.response().getBody() == null? null:transaction.response().getBody().getString();
		if(event == Verify_Get){
			this.getCodeFailed(errorReason);
		}else if(event == Verify_Check){
			this.checkFailed(errorReason);
		}
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		// Timeouts take the same path as failures.
		this.onSendFailed(transaction);
	}

	public void setPicBytes(byte[] picBytes) {
		this.picBytes = picBytes;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}
}
