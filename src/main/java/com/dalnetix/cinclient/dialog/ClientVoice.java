/*
 * Drives one voice message over CIN transactions. On the sending side a start request is built,
 * clips are streamed, and then the voice is ended. On the receiving side each voice is kept in a
 * static cache keyed by message id, so incoming clip and end notifications reach its
 * Event4ReceiveVoice. Every request is sent with this object as listener, and the three callbacks
 * route each outcome by request method and by the first byte of the request's Event value.
 * startRequest is shared state: a start method must run before a successful end response, because
 * that response resends the stored start request.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.service.CinVoiceMood;
import com.dalnetix.cinclient.service.event.Event4VoiceMoodSend;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.HashMap;

public class ClientVoice extends ClientMessage implements CinTransactionEvent {

	public static final byte EVENT_CLIP = 2;

	public static final byte EVENT_END = 3;

	public static final byte EVENT_START = 1;

	// Received voices keyed by their message id
	private static final HashMap<String, ClientVoice> voiceCache = new HashMap<String, ClientVoice>();

	/**
	 * Plain HashMap lookup, so an id that was never cached gives null.
	 */
	private static ClientVoice findVoice(String messageId) {
		return voiceCache.get(messageId);
	}

	public static ClientVoice createVoice4Receive( long from, byte[] messageId, long type, long audioFormat ) {
		return createVoice4Receive(from, messageId, type, audioFormat, 0);
	}

	/**
	 * An id already in the cache returns the first object unchanged, so a repeated id keeps the
	 * first sender, type, format and datetime. No method in this class removes cache entries.
	 */
	public static ClientVoice createVoice4Receive( long from, byte[] messageId, long type, long audioFormat, long datetime ) {
		String id = CinHelper.bytes2String(messageId);
		if (!voiceCache.containsKey(id)) {
			ClientVoice voice = new ClientVoice(from, messageId, type, audioFormat, datetime);
			voiceCache.put(CinHelper.bytes2String(messageId), voice);
		}
		return voiceCache.get(id);
	}

	/**
	 * Send-side voices are not cached, and their message id stays null until a start response
	 * supplies one.
	 */
	public static ClientVoice createVoice4Send( long to, long type, long audioFormat ) {
		return new ClientVoice(to, null, type, audioFormat);
	}

	/**
	 * Shares the cache with createVoice4Receive. The cast requires that any voice already cached
	 * under this id was created here as a CinVoiceMood.
	 */
	public static CinVoiceMood createVoiceMood4Receive(long from, byte[] messageId,
			long type, long audioFormat, Event4ReceiveVoice receiveEvent, Event4VoiceMoodSend sendEvent) {
		String id = CinHelper.bytes2String(messageId);
		if (!voiceCache.containsKey(id)) {
			CinVoiceMood voice = new CinVoiceMood(from, messageId, type, audioFormat, receiveEvent, sendEvent);
			voiceCache.put(CinHelper.bytes2String(messageId), voice);
		}
		return (CinVoiceMood)voiceCache.get(id);
	}

	/**
	 * The id string must match the key built by bytes2String at creation. The clip is forwarded
	 * only when a receive listener is set.
	 */
	public static void processVoiceClip(String messageId, long sequence, byte[] data) {
		ClientVoice voice = findVoice(messageId);
		if (voice._receiveEvent != null) {
			voice._receiveEvent.onReceiveClip(sequence, data);
		}
	}

	/**
	 * Same lookup as processVoiceClip, signalling the end of the received voice.
	 */
	public static void processVoiceEnd(String messageId) {
		ClientVoice voice = findVoice(messageId);
		if (voice._receiveEvent != null) {
			voice._receiveEvent.onReceiveEnd();
		}
	}

	protected long _type;

	/**
	 * Holds the audioFormat argument and is sent as header 19 by the start methods and sendTo.
	 */
	protected long _rate;

	protected Event4ReceiveVoice _receiveEvent;

	protected Event4SendVoice _sendEvent;

	public ClientVoice( long from, byte[] messageId, long type, long audioFormat ) {
		this(from, messageId, type, audioFormat, 0);
	}

	public ClientVoice( long from, byte[] messageId, long type, long audioFormat, long datetime ) {
		super(from);
		_messageId = messageId;
		_datetime = datetime;
		_type = type;
		_rate = audioFormat;
	}

	public long getRate() {
		return _rate;
	}


	public long getType() {
		return _type;
	}
	/**
	 * Only response code -128 takes the success branch; any other code goes to the failure branch.
	 */
	public void onResponseReceived(CinTransaction transaction) {
		if (transaction.response().isResponseCode((byte) -128)) {
			// Method 2 requests come from sendTo and report through the general message listener
			// rather than the voice listeners.
			if (transaction.request().isMethod((byte) 2)) {
				_event.sendOK();
			} else {
				// Cases 1/32, 2 and 3 line up with the header-13 bytes written by sendStart (or
				// sendAttachmentStart), sendVoiceClip and sendVoiceEnd.
				if(transaction.request().containsHeader((byte) 13) && _sendEvent!=null) {

					switch(transaction.request().Event.getValue()[0]) {
						case 1:
						case 32:
							// The server's id and time replace the null id and the local clock
							// value set when the start was sent. Later clip and end requests carry
							// this id.
							_messageId = transaction.response().getHeader((byte) 5).getValue();
							_datetime = transaction.response().getHeader((byte) 6).getInt64();

							// The quota header is optional; the user and client are only updated
							// when it is present.
							if (transaction.response().containsHeader((byte) 12)) {
								_user.setSmsLeftQuota(transaction.response().getHeader((byte) 12).getInt64());
								_client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
							}
							_sendEvent.onSendStartOk();
							break;
						case 2:
							_sendEvent.onSendClipOk();
							break;
						case 3:
							// Reuse the start request to confirm the end of the voice
							startRequest.Event.setInt64(48L);
							startRequest.addHeader(new CinHeader((byte) 5, _messageId));
							// A separate listener keeps the confirmation's outcome out of this
							// class's switch, and it only ever calls onSendEndOk or
							// onSendEndFailed.
							_client.createTransaction(startRequest, new CinTransactionEvent() {
								@Override
								public void onResponseReceived(
										CinTransaction transaction) {
									if (transaction.response().isResponseCode((byte) -128)) {
										_sendEvent.onSendEndOk();
									} else {
										_sendEvent.onSendEndFailed();
									}
								}

								@Override
								public void onSendFailed(
										CinTransaction transaction) {
									_sendEvent.onSendEndFailed();

								}
								@Override
								public void onTimeout(
										CinTransaction transaction) {
									_sendEvent.onSendEndFailed();

								}
							}).sendRequest();
							break;
					}
				}
				// Event 4 comes from sendRegSession and is reported to the receive listener even
				// when no send listener is set.
				if (_receiveEvent != null && transaction.request().Event.getValue()[0] == 4) {
					_receiveEvent.onRegSessionOk();
				}
			}
		} else {
			if (transaction.request().isMethod((byte) 2)) {
				_event.sendFailed();
			} else {

				if(transaction.request().containsHeader((byte) 13) && _sendEvent!=null) {
					switch(transaction.request().Event.getValue()[0]) {
						case 1:
						case 32:
							// Code -122 and code -127 get their own callbacks, which receive this
							// voice; any other failure code reports a plain start failure.
							if(transaction.response().isResponseCode((byte) -122)){
								_sendEvent.onSendVoiceFailedNeedPicVerify(this);
							}else if (transaction.response().isResponseCode((byte) -127)) {
								_sendEvent.onSendVoiceFailedOverQuota(this);
							}else{
								_sendEvent.onSendStartFailed();
							}
							break;
						case 2:
							_sendEvent.onSendClipFailed();
							break;
						case 3:
							_sendEvent.onSendEndFailed();
							break;
					}
				}
				if (_receiveEvent != null && transaction.request().Event.getValue()[0] == 4) {
					_receiveEvent.onRegSessionFailed();
				}
			}
		}
	}
	/**
	 * Mirrors the failure branch of onResponseReceived, but with no response to inspect, every
	 * start failure becomes onSendStartFailed.
	 */
	public void onSendFailed(CinTransaction transaction) {
		if (transaction.request().isMethod((byte) 2)) {
			_event.sendFailed();
		} else {

			if(transaction.request().containsHeader((byte) 13) && _sendEvent!=null) {
				switch(transaction.request().Event.getValue()[0]) {
					case 1:
					case 32:
						_sendEvent.onSendStartFailed();
						break;
					case 2:
						_sendEvent.onSendClipFailed();
						break;
					case 3:
						_sendEvent.onSendEndFailed();
						break;
				}
			}
			if (_receiveEvent != null && transaction.request().Event.getValue()[0] == 4) {
				_receiveEvent.onRegSessionFailed();
			}
		}
	}

	/**
	 * Handled exactly like onSendFailed.
	 */
	public void onTimeout(CinTransaction transaction) {
		if (transaction.request().isMethod((byte) 2)) {
			_event.sendFailed();
		} else {
			if(transaction.request().containsHeader((byte) 13) && _sendEvent!=null) {
				switch(transaction.request().Event.getValue()[0]) {
					case 1:
					case 32:
						_sendEvent.onSendStartFailed();
						break;
					case 2:
						_sendEvent.onSendClipFailed();
						break;
					case 3:
						_sendEvent.onSendEndFailed();
						break;
				}
			}
			if (_receiveEvent != null && transaction.request().Event.getValue()[0] == 4) {
				_receiveEvent.onRegSessionFailed();
			}
		}
	}

	/**
	 * Start variant tagged 32 that names the logged-in user's own id in header 2 instead of the
	 * peer. It is stored in startRequest so the end confirmation can reuse it.
	 */
	public void sendAttachmentStart() {
		_datetime = System.currentTimeMillis();
		CinRequest request = startRequest = new CinRequest((byte) 18);
		request.addHeader(new CinHeader((byte) 10, _type));
		request.addHeader(new CinHeader((byte) 19, _rate));
		request.addHeader(new CinHeader((byte) 2, _user.getUserId()));
		request.addHeader(new CinHeader((byte) 13, (byte) 32));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Requests tagged 5 match no case in any callback, so their outcome reaches no listener.
	 */
	public void sendDelSession() {
		CinRequest request = new CinRequest((byte) 18);
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addHeader(new CinHeader((byte) 2, _peerId));
		request.addHeader(new CinHeader((byte) 13, (byte) 5));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * serverTag goes in header 22; the response triggers onRegSessionOk or onRegSessionFailed.
	 */
	public void sendRegSession(long serverTag) {
		CinRequest request = new CinRequest((byte) 18);
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addHeader(new CinHeader((byte) 2, _peerId));
		request.addHeader(new CinHeader((byte) 22, serverTag));
		request.addHeader(new CinHeader((byte) 13, (byte) 4));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Set by each start method and reused when a successful end response arrives.
	 */
	private CinRequest startRequest;
	/**
	 * Header 11 is added only when _mobileNum is positive. Header 18 with value 1 appears only in
	 * this start variant.
	 */
	public void sendStart() {
		if (_event != null) {
			_event.setMobileNo();
		}
		_datetime = System.currentTimeMillis();
		startRequest = new CinRequest((byte) 18);
		startRequest.addHeader(new CinHeader((byte) 10, _type));
		startRequest.addHeader(new CinHeader((byte) 19, _rate));
		startRequest.addHeader(new CinHeader((byte) 2, _peerId));
		if(_mobileNum>0)
			startRequest.addHeader(new CinHeader((byte) 11, _mobileNum));/*手机别名*/
		startRequest.addHeader(peerHeader);
		startRequest.addHeader(new CinHeader((byte) 18, 1L));
		startRequest.addHeader(new CinHeader((byte) 13, (byte) 1));
		_client.createTransaction(startRequest, this).sendRequest();
	}
	/**
	 * Adds fetionHeader in place of peerHeader and sends no mobile headers.
	 */
	public void sendStartToFetion(){
		_datetime = System.currentTimeMillis();
		CinRequest request = startRequest = new CinRequest((byte) 18);
		request.addHeader(new CinHeader((byte) 10, _type));
		request.addHeader(new CinHeader((byte) 19, _rate));
		request.addHeader(new CinHeader((byte) 2, _peerId));
		request.addHeader(fetionHeader);
		request.addHeader(new CinHeader((byte) 13, (byte) 1));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Addresses header 2 to _mobileNum instead of _peerId, so _mobileNum should already hold the
	 * target number.
	 */
	public void sendStartToMobile() {
		if (_event != null) {
			_event.setMobileNo();
		}
		_datetime = System.currentTimeMillis();
		CinRequest request = startRequest = new CinRequest((byte) 18);
		request.addHeader(new CinHeader((byte) 10, _type));
		request.addHeader(new CinHeader((byte) 19, _rate));
		request.addHeader(new CinHeader((byte) 2, _mobileNum));
		if(_mobileNum>0)
			request.addHeader(new CinHeader((byte) 11, _mobileNum));/*手机别名*/
		request.addHeader(new CinHeader((byte) 13, (byte) 1));
		_client.createTransaction(request, this).sendRequest();
	}
	/**
	 * Each recipient in the array adds its own header 22; an empty array adds none.
	 */
	public void sendTo(long[] to) {
		CinRequest request = new CinRequest((byte) 2);
		request.addHeader(_client.getToSelfHeader());
		for (long t : to) {
			request.addHeader(new CinHeader((byte) 22, t));
		}
		request.addHeader(new CinHeader((byte) 13, (byte) 4));
		// Header 18 takes the current id before a fresh UUID is assigned and sent as header 5, so
		// the request carries both the old and the new id.
		request.addHeader(new CinHeader((byte) 18, _messageId));
		request.addHeader(new CinHeader((byte) 19, _rate));
		request.addHeader(new CinHeader((byte) 21, _type));
		_datetime = System.currentTimeMillis();
		_messageId = CinHelper.getUUID();
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addBody(new CinBody(_message));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Uses the id set by the start response, so clips must follow a successful start.
	 */
	public void sendVoiceClip(byte[] data) {
		CinRequest request = new CinRequest((byte) 18);
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addHeader(new CinHeader((byte) 2, _peerId));
		request.addHeader(new CinHeader((byte) 13, (byte) 2));
		request.addBody(data);
		_client.createTransaction(request, this).sendRequest();
	}

	public void sendVoiceEnd() {
		CinRequest request = new CinRequest((byte) 18);
		request.addHeader(new CinHeader((byte) 5, _messageId));
		request.addHeader(new CinHeader((byte) 2, _peerId));
		request.addHeader(new CinHeader((byte) 13, (byte) 3));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Needed for processVoiceClip, processVoiceEnd and the registration callbacks to report
	 * anything.
	 */
	public void setReceiveEvent(Event4ReceiveVoice event) {
		_receiveEvent = event;
	}
	/**
	 * The same object also becomes the general message listener, so it must implement
	 * Event4Message as well, or the cast throws.
	 */
	public void setSendEvent(Event4SendVoice sendEvent) {

		_sendEvent = sendEvent;

		_event = (Event4Message) sendEvent;

	}
}
