/*
 * Drives one voice-mood exchange over CIN requests. As sender it starts a recording, streams
 * clips, ends it and can delete it; as receiver it registers or drops a session, cancels reception
 * and forwards incoming clips. Every request is built here and sent through the shared static
 * client with this object as the transaction callback. onResponseReceived then dispatches on the
 * request's event byte to the send listener or, for session registration, to the receive listener.
 * Non-success responses and timeouts both go through onSendFailed, and initialize must run before
 * any request is sent.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4ReceiveVoice;
import com.dalnetix.cinclient.service.event.Event4VoiceMoodSend;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinVoiceMood extends ClientVoice implements CinTransactionEvent {

	/**
	 * Shared by every instance and null until initialize is called; each send method dereferences
	 * it, so calling one earlier throws NullPointerException.
	 */
	protected static CinClient _client;
	
	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * Set only from header 6 of a successful start response and zero until then.
	 */
	private long updateTime;

	/**
	 * Sent as header 6 of the start request, so call setVoiceMoodLength before sendStart;
	 * otherwise the request carries 0.
	 */
	private long voiceMoodLength = 0;

	/**
	 * Event codes written into header 13; both response handlers switch on the first byte of that
	 * header to pick the callback.
	 */
	public static final byte Event_VoiceMoodStart = 0x31;
	public static final byte Event_VoiceMoodClip = 0x32;
	public static final byte Event_VoiceMoodEnd = 0x33;
	public static final byte Event_VoiceMoodRegSession = 0x34;
	public static final byte Event_VoiceMoodDeleteSession = 0x35;
	public static final byte Event_CancelReceive = 0x36;
    public static final byte Event_DeleteVoiceMood=0x37;
	/**
	 * listener receives session and incoming-clip callbacks and may be null on the sending side,
	 * where those paths are skipped; result receives start, clip, end and delete outcomes.
	 */
	public CinVoiceMood(long peerId, byte[] messageId, long type, long rate,
			Event4ReceiveVoice listener, Event4VoiceMoodSend result) {
		super(peerId, messageId, type, rate);
		_receiveEvent = listener;
		_sendEvent = result;
	}

	/**
	 * 主动取消接收语音心情的所有内容。
	 */
	public void cancelReceive() {
		// Identifies the exchange only by message ID; neither handler maps this event, so no
		// callback reports its outcome.
		CinRequest req = new CinRequest((byte) 18);

		CinHeader msgIDHeader = new CinHeader((byte) 5,
				this._messageId);
		req.addHeader(msgIDHeader);

		CinHeader eHeader = new CinHeader((byte) 13, Event_CancelReceive);
		req.addHeader(eHeader);

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}
	
    /**
     * 删除语音心情
     */
	public void deleteVoiceMood(){
		// Unlike the other requests this one carries only the event header, with no message ID or
		// peer; its outcome reaches the send listener as onDeleteOK or onDeleteFailed.
		CinRequest req = new CinRequest((byte) 18);
		
		CinHeader eHeader = new CinHeader((byte) 13, Event_DeleteVoiceMood);
		req.addHeader(eHeader);

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();		
		
	}

	@Override
	public byte[] getMessageId() {
		return _messageId;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getVoiceMoodLength() {
		return voiceMoodLength;
	}

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		// Only this response code leads to the callbacks below; any other code is handled exactly
		// like a failed send.
		if (transaction.response().isResponseCode((byte) -128)) {
			if (transaction.request().containsHeader((byte) 13)) {
				// send
				switch (transaction.request().Event.getValue()[0]) {
				case Event_VoiceMoodStart:
					// A successful start replaces the message ID with the one in the response, and
					// clip and end requests send that ID, so they should wait for onSendStartOk.
					this._messageId = transaction.response().getHeader(
							(byte) 5).getValue();
					this.updateTime = transaction.response().getHeader(
							(byte) 6).getInt64();
					this._sendEvent.onSendStartOk();
					break;
				case Event_VoiceMoodClip:
					this._sendEvent.onSendClipOk();
					break;
				case Event_VoiceMoodEnd:
					this._sendEvent.onSendEndOk();
					break;
				case Event_DeleteVoiceMood:
					Event4VoiceMoodSend s3=(Event4VoiceMoodSend)this._sendEvent;
					s3.onDeleteOK();
				default:
					break;
				}
			}
			// A response to the session registration of a receiver.
			if (this._receiveEvent != null) {
				// We are receiving voice mood.
				if (transaction.request().Event.getValue()[0] == Event_VoiceMoodRegSession) {
					this._receiveEvent.onRegSessionOk();
				}
			}
		} else {
			onSendFailed(transaction);
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		// Mirrors the success switch: start, clip, end and delete map to their failure callbacks,
		// while cancel-receive and delete-session fire nothing.
		if (transaction.request().containsHeader((byte) 13)) {
			switch (transaction.request().Event.getValue()[0]) {
			case Event_VoiceMoodStart:
				this._sendEvent.onSendStartFailed();
				break;
			case Event_VoiceMoodClip:
				this._sendEvent.onSendClipFailed();
				break;
			case Event_VoiceMoodEnd:
				this._sendEvent.onSendEndFailed();
				break;
			case Event_DeleteVoiceMood:
				Event4VoiceMoodSend s3=(Event4VoiceMoodSend)this._sendEvent;
				s3.onDeleteFailed();
			default:
				break;
			}
		}
		if (this._receiveEvent != null) {
			// We are receiving voice mood.
			if (transaction.request().Event.getValue()[0] == Event_VoiceMoodRegSession) {
				this._receiveEvent.onRegSessionFailed();
			}
		}
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		// A timeout is reported through the same failure callbacks as a rejected response.
		this.onSendFailed(transaction);
	}

	/**
	 * Forwards incoming clip data to the receive listener; on a sender-only instance with a null
	 * listener this and processVoiceEnd do nothing.
	 */
	public void processVoiceClip(long clipIndex, byte[] clip) {
		if (this._receiveEvent != null) {
			this._receiveEvent.onReceiveClip(clipIndex, clip);
		}
	}

	public void processVoiceEnd() {
		if (this._receiveEvent != null) {
			this._receiveEvent.onReceiveEnd();
		}
	}

	@Override
	public void sendDelSession() {
		// Carries message ID, peer and event; neither handler maps this event, so its response
		// fires no callback.
		CinRequest r = new CinRequest((byte) 18);

		// MessageID: 语音消息长时接收表示ID
		CinHeader msgIDHeader = new CinHeader((byte) 5,
				this._messageId);
		r.addHeader(msgIDHeader);
		CinHeader receptorHeader = new CinHeader((byte) 2,
				this._peerId);
		r.addHeader(receptorHeader);

		CinHeader eHeader = new CinHeader((byte) 13,
				Event_VoiceMoodDeleteSession);
		r.addHeader(eHeader);

		CinTransaction trans = _client.createTransaction(r, this);
		trans.sendRequest();
	}

	@Override
	public void sendRegSession(long to) {
		// to is sent as the session ID; success calls onRegSessionOk and failure or timeout
		// onRegSessionFailed, each only when a receive listener was given.
		CinRequest r = new CinRequest((byte) 18);

		// MessageID: 语音消息长时接收表示ID
		CinHeader msgIDHeader = new CinHeader((byte) 5,
				this._messageId);
		r.addHeader(msgIDHeader);
		CinHeader receptorHeader = new CinHeader((byte) 2,
				this._peerId);
		r.addHeader(receptorHeader);
		// SessionID
		CinHeader sessionIDHeader = new CinHeader((byte) 22, to);
		r.addHeader(sessionIDHeader);
		CinHeader eHeader = new CinHeader((byte) 13,
				Event_VoiceMoodRegSession);
		r.addHeader(eHeader);

		CinTransaction trans = _client.createTransaction(r, this);
		trans.sendRequest();
	}

	@Override
	public void sendStart() {
		// No message ID is sent at this stage; the success response supplies the one later
		// requests use.
		CinRequest r = new CinRequest((byte) 18);

		// Type
		CinHeader typeHeader = new CinHeader((byte) 10, this._type);
		r.addHeader(typeHeader);

		// Rate
		CinHeader rateHeader = new CinHeader((byte) 19, this._rate);
		r.addHeader(rateHeader);

		// Sender
		CinHeader senderHeader = _client.getToSelfHeader();
		r.addHeader(senderHeader);

		CinHeader lengthHeader = new CinHeader((byte) 6,
				this.voiceMoodLength);
		r.addHeader(lengthHeader);

		CinHeader eHeader = new CinHeader((byte) 13, Event_VoiceMoodStart);
		r.addHeader(eHeader);

		CinTransaction trans = _client.createTransaction(r, this);
		trans.sendRequest();
	}

	@Override
	public void sendVoiceClip(byte[] clip) {
		// The clip bytes travel as the request body; each call is its own transaction and yields
		// its own onSendClipOk or onSendClipFailed.
		CinRequest r = new CinRequest((byte) 18);

		// MessageID: 语音消息长时接收表示ID
		CinHeader msgIDHeader = new CinHeader((byte) 5,
				this._messageId);
		r.addHeader(msgIDHeader);

		// Sender
		CinHeader senderHeader = _client.getToSelfHeader();
		r.addHeader(senderHeader);

		CinHeader eHeader = new CinHeader((byte) 13, Event_VoiceMoodClip);
		r.addHeader(eHeader);

		// Add the clip data.
		r.addBody(clip);

		CinTransaction trans = _client.createTransaction(r, this);
		trans.sendRequest();
	}

	@Override
	public void sendVoiceEnd() {
		CinRequest r = new CinRequest((byte) 18);

		// MessageID: 语音消息长时接收表示ID
		CinHeader msgIDHeader = new CinHeader((byte) 5,
				this._messageId);
		r.addHeader(msgIDHeader);

		// Sender
		CinHeader senderHeader = _client.getToSelfHeader();
		r.addHeader(senderHeader);

		CinHeader eHeader = new CinHeader((byte) 13, Event_VoiceMoodEnd);
		r.addHeader(eHeader);

		CinTransaction trans = _client.createTransaction(r, this);
		trans.sendRequest();
	}

	public void setVoiceMoodLength(long voiceMoodLength) {
		this.voiceMoodLength = voiceMoodLength;
	}
}
