/*
 * Sends note requests (text, image or voice notes, picking up a note, deleting notes and querying
 * quota) through a shared CinClient, with this object as the listener of every transaction. The
 * handlers read the event byte in request header 13 back to decide how to interpret each answer.
 * Successful answers update leftQuota or noteInfo before noteHandleOK runs, so subclasses can read
 * them inside the callback.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.service.entity.CinNoteInfo;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

public abstract class CinNote implements CinTransactionEvent {
	public static final byte Event_SendNote = 1;
	public static final byte Event_PickNote = 2;
	public static final byte Event_DeleteNote = 3;
	public static final byte Event_DeletePickedUpNote = 5;
	public static final byte Event_GetNoteQuota = 6;
	/**
	 * Shared by every instance and set only by initialize; all request methods dereference it, so
	 * initialize must run before any request is made.
	 */
	protected static CinClient _client;
	long userId;
	CinNoteInfo noteInfo;
	/**
	 * Filled from header 22 of successful send and quota responses; stays 0 until one arrives.
	 */
	long leftQuota;

	/**
	 * Reads a pick response in two layers. The response's first body is an encoded note message,
	 * and that message's second body is another encoded message holding the sender's profile
	 * headers. Note id, time, origin, URL and type come from the outer response; user id and
	 * content come from the note message.
	 */
	private CinNoteInfo parseNoteInfo(CinResponse response,boolean needSignature){
		CinNoteInfo info = new CinNoteInfo();
		
		CinMessage notemsg;
		CinMessage controlmsg;
		notemsg = CinMessageReader.parse(response.getBodys().get(0).getValue());
		controlmsg = CinMessageReader.parse(notemsg.getBodys().get(1).getValue());
		
		info.setUserId(notemsg.getHeader((byte) 1).getInt64());
		info.setNoteId(response.getHeader((byte) 18).getInt64());
		info.setDateTime(response.getHeader((byte) 6).getInt64());
		// Origin and URL are optional, so their defaults remain when headers 22 or 23 are absent;
		// origin keeps only the header's first byte.
		if(response.getHeader((byte) 22) != null)
			info.setNoteOrigin(response.getHeader((byte) 22).getValue()[0]);
		
		if(response.getHeader((byte) 23) != null)
			info.setNoteURL(response.getHeader((byte) 23).getString());
		
		// Profile header types 1 to 4 fill name, gender, province and portrait version; any other
		// type is skipped.
		for (CinHeader header : controlmsg.getHeaders()) {
			switch(header.getType()){
			case 1:
				info.setName(header.getString());
				break;
			case 2:
				info.setGender(header.getString());
				break;
			case 3:
				info.setProvince(header.getString());
				break;
			case 4:
				info.setPortraitVersion(header.getInt64());
				break;
			default:
				break;
			}
		}

		// The type byte mirrors header 10 written by the sendNote overloads: 1 text, 2 image, 3
		// voice. Any other value leaves only the common fields set.
		byte messagetype = response.getHeader((byte) 10).getValue()[0];
		info.setType(messagetype);
		
		if(messagetype == 1){
			info.setNoteMessage(notemsg.getBody().getString());
		}else if(messagetype == 2){
			info.setNoteMessage(notemsg.getBody().getString());
			byte[] messageid = notemsg.getHeader((byte) 18).getValue();
			String filename = notemsg.getHeader((byte) 23).getString();
			int filesize = (int)notemsg.getHeader((byte) 21).getInt64();
			int packagesize = (int)notemsg.getHeader((byte) 19).getInt64();
			
			// The image is prepared for a later download from the note's message id and sizes,
			// which are narrowed to int here but kept as long for voice.
			ClientImage clientImage = ClientImage.createImage4Receive(info.getUserId(), filename, filesize, packagesize, messageid);
			info.setNoteImage(clientImage);
		}else if(messagetype == 3){
			info.setNoteMessage(notemsg.getBody().getString());
			byte[] messageid = notemsg.getHeader((byte) 18).getValue();
			
			long filesize = notemsg.getHeader((byte) 21).getInt64();
			long packagesize = notemsg.getHeader((byte) 19).getInt64();
			
			ClientVoice clientVoice = ClientVoice.createVoice4Receive(info.getUserId(), messageid, filesize, packagesize);
			info.setNoteVoice(clientVoice);
		}
		return info;
	}

	/**
	 * Shared by pick, delete and quota: builds a method 24 request with the event in header 13 and
	 * at most one extra header. Unlike sendNote, it adds no to-self header.
	 */
	private void sendEventRequest(byte event, CinHeader addHeader){
		CinRequest request = new CinRequest((byte) 24);
		request.addHeader(new CinHeader((byte) 13,event));
		if(addHeader != null)
			request.addHeader(addHeader);
		
		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}
	
	public static void initialize(CinClient client){
		_client = client;
	}
	
	public void deleteNote(long noteid){
		sendEventRequest(Event_DeleteNote, new CinHeader((byte) 18,noteid));
	}
	
	public void deletePickedUpNote(long noteid){
		sendEventRequest(Event_DeletePickedUpNote, new CinHeader((byte) 18,noteid));
	}

	public long getLeftQuota(){
		return leftQuota;
	}
	
	public CinNoteInfo getNoteInfo() {
		return noteInfo;
	}
	
	public void getNoteQuota(){
		sendEventRequest(Event_GetNoteQuota, null);
	}
	
	public long getUserId(){
		return userId;
	}

	public abstract void noteHandleFailed(byte event, long noteid, byte statusCode, String errorReason);
	
	public abstract void noteHandleOK(byte event, long noteid);
	
	@Override
	public void onResponseReceived(CinTransaction transaction) {
		byte event = transaction.request().Event.getValue()[0];
		long noteid = 0;
		// Only response code -128 counts as success; any other code ends in noteHandleFailed.
		if(transaction.response().isResponseCode((byte) -128)){
			switch(event){
			case Event_SendNote:
				noteid = transaction.response().getHeader((byte) 18).getInt64();
				leftQuota = transaction.response().getHeader((byte) 22).getInt64();
				break;
			case Event_PickNote:
				noteInfo = parseNoteInfo(transaction.response(),false);
				noteid = noteInfo.getNoteId();
				break;
			case Event_GetNoteQuota:
				leftQuota =  transaction.response().getHeader((byte) 22).getInt64();
				break;
				// Delete responses carry no note id, so it is echoed from request header 18; for
				// example, deleteNote(42) reports noteid 42.
				default:
					if(transaction.request().containsHeader((byte) 18))
						noteid = transaction.request().getHeader((byte) 18).getInt64();
			}
			noteHandleOK(event, noteid);
		}else{
			// The reason is the response body text, or null without a body. The note id comes from
			// the request, or is 0 for pick and quota requests.
			String errorReason = transaction.response().getBody() == null? null:transaction.response().getBody().getString();
			noteHandleFailed(event,transaction.request().containsHeader((byte) 18)?transaction.request().getHeader((byte) 18).getInt64():noteid,transaction.response().getStatusCode(),errorReason);
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		// No response exists here, so the status is reported as 0 and the reason as null, unlike a
		// server rejection.
		long noteid = transaction.request().containsHeader((byte) 18)?transaction.request().getHeader((byte) 18).getInt64():0;
		noteHandleFailed(transaction.request().Event.getValue()[0],noteid,(byte)0,null);
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		this.onSendFailed(transaction);
	}

	public void pickNote(){
		sendEventRequest(Event_PickNote, null);
	}

	/**
	 * Text note with type 1 in header 10. A null note is sent as an empty body, so a body is
	 * always present.
	 */
	public void sendNote(String note){
		CinRequest request = new CinRequest((byte) 24);
		request.addHeader(_client.getToSelfHeader());
		request.addHeader(new CinHeader((byte) 13,Event_SendNote));
		request.addHeader(new CinHeader((byte) 10,(byte) 1));
		if(note != null)
			request.addBody(new CinBody(note));
		else
			request.addBody(new CinBody(""));
		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	/**
	 * Image note with type 2: name, size, package size and message id go in headers 23, 21, 19 and
	 * 18, which are the headers parseNoteInfo reads back. image must not be null.
	 */
	public void sendNote(String msg, ClientImage image){
		CinRequest request = new CinRequest((byte) 24);
		request.addHeader(_client.getToSelfHeader());
		request.addHeader(new CinHeader((byte) 13,Event_SendNote));
		request.addHeader(new CinHeader((byte) 10,(byte) 2));
		request.addHeader(new CinHeader((byte) 23,image.getFilename()));
		request.addHeader(new CinHeader((byte) 21,image.getFilesize()));
		request.addHeader(new CinHeader((byte) 19,image.getPackageSize()));
		request.addHeader(new CinHeader((byte) 18,image.getMessageId()));
		if(msg != null)
			request.addBody(new CinBody(msg));
		else
			request.addBody(new CinBody(""));
		
		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}

	/**
	 * Voice note with type 3: header 21 carries the voice type, header 19 the rate and header 18
	 * the message id.
	 */
	public void sendNote(String msg, ClientVoice voice){
		CinRequest request = new CinRequest((byte) 24);
		request.addHeader(_client.getToSelfHeader());
		request.addHeader(new CinHeader((byte) 13,Event_SendNote));
		request.addHeader(new CinHeader((byte) 10,(byte) 3));

		request.addHeader(new CinHeader((byte) 21,voice.getType()));
		request.addHeader(new CinHeader((byte) 19,voice.getRate()));
		request.addHeader(new CinHeader((byte) 18,voice.getMessageId()));
		if(msg != null)
			request.addBody(new CinBody(msg));
		else
			request.addBody(new CinBody(""));
		
		CinTransaction trans = _client.createTransaction(request, this);
		trans.sendRequest();
	}
	
	public void setNoteInfo(CinNoteInfo noteInfo) {
		this.noteInfo = noteInfo;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
}
