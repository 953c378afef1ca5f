/*
 * Builds CIN requests that carry one outgoing chat message (plain text, card, location, emoticon
 * or kiss) and reports the outcome to an optional Event4Message listener. Each send method picks
 * one of four request builders (peer, fetion, multi-recipient or mobile), adds a type header and
 * bodies, then hands the request to the shared client with this object as the transaction
 * callback. Client and user are static, so initialize must run before any send or response
 * handling. The message id is created once and then reused, so sending the same object again keeps
 * its id, though a success response can replace it.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * 信息发送的各种方式
 */
public class ClientMessage implements CinTransactionEvent {

	/**
	 * Header keys inside the nested message that buildLocationBody serializes into a body.
	 */
	public static final byte LocationBody_Longitude = 1;
	public static final byte LocationBody_Latitude = 2;

	/**
	 * Header keys inside the nested card message; buildCardBody adds them in the order id, mobile,
	 * name.
	 */
	public static final byte CardBody_UserId = 1;
	public static final byte CardBody_Name = 2;
	public static final byte CardBody_MobileNum = 3;

	/**
	 * Values written to header 10 to mark the message kind; plain text sends add no header 10.
	 */
	public static final byte MessageType_Location = 1;// 位置信息
	public static final byte MessageType_Card = 2;// 名片信息
	public static final byte MessageType_Emoticon = 3;// 表情信息
	public static final byte MessageType_Kiss = 4;// Kiss
	public static final byte MessageType_RichText = 5;// 富文本

	protected static final byte MULTIPLE_MESSAGE = 0x02;// 消息
	protected static final byte MULTIPLE_IMAGE = 0x03;// 图片
	protected static final byte MULTIPLE_VOICE = 0x04;// 语音
	protected static final byte MULTIPLE_FILE = 0x05;// 文件
	protected static final byte MULTIPLE_EMOTICON = 0x06;// 特殊表情

	/**
	 * Shared by every instance and set only by initialize; they stay null until then.
	 */
	protected static CinClient _client;
	protected static CinUser _user;
	/**
	 * The same two header instances are added to every fetion or peer request; both use key 21 and
	 * differ only in value.
	 */
	final static CinHeader fetionHeader = new CinHeader((byte) 21, (byte) 2);
	final static CinHeader peerHeader = new CinHeader((byte) 21, (byte) 1);

	/**
	 * Only stored and returned by this class; no request uses it.
	 */
	private long sourceId;

	protected Event4Message _event;

	/**
	 * Peer requests add this as header 11 only when it is positive, and mobile requests use it as
	 * the destination in header 2.
	 */
	protected long _mobileNum;

	protected String _message;

	protected long _peerId;

	/**
	 * Taken from header 6 for incoming messages, and overwritten with the local clock each time a
	 * request is built.
	 */
	protected long _datetime;

	/**
	 * Null until a request is built or an id is supplied; setMessageId accepts only 16-byte ids.
	 */
	protected byte[] _messageId;

	protected ClientMessage(long peerId) {
		_peerId = peerId;
	}

	/**
	 * Wraps a received request: the sender from From, the body text, the time from header 6 and
	 * the id from header 5. Any part that is absent keeps its default (null or 0).
	 */
	public ClientMessage(CinRequest request) {
		_peerId = request.From.getInt64();
		if (request.getBody() != null) {
			_message = request.getBody().getString();
		}
		if (request.containsHeader((byte) 6)) {
			_datetime = request.getHeader((byte) 6).getInt64();
		}
		if (request.containsHeader((byte) 5)) {
			_messageId = request.getHeader((byte) 5).getValue();
		}

	}

	/**
	 * Coordinates are sent as offsets from the maximum. Longitude 116000000 becomes 180000000 -
	 * 116000000 = 64000000, and latitude 39000000 becomes 90000000 - 39000000 = 51000000. The
	 * nested message is serialized to bytes and wrapped as a body.
	 */
	private CinBody buildLocationBody(long longitude, long latitude) {
		CinMessage msg = new CinMessage((byte) 2);
		msg.addHeader(new CinHeader(LocationBody_Longitude, (180000000L - longitude)));
		msg.addHeader(new CinHeader(LocationBody_Latitude, (90000000L - latitude)));
		return new CinBody(msg.toBytes());
	}

	private CinBody buildCardBody(long userId, String mobileNum, String name) {
		CinMessage msg = new CinMessage((byte) 2);
		msg.addHeader(new CinHeader(CardBody_UserId, userId));
		msg.addHeader(new CinHeader(CardBody_MobileNum, mobileNum));
		msg.addHeader(new CinHeader(CardBody_Name, name));
		return new CinBody(msg.toBytes());
	}

	/**
	 * Group ids get method 17 and all other ids get method 2. Header 2 carries the peer id,
	 * followed by the shared peer header and, when set, the mobile number.
	 */
	private CinRequest createPeerRequest() {
		if (_event != null) {
			_event.setMobileNo();
		}
		CinRequest request;
		// group ids use a different request method
		if (CinHelper.isGroupId(_peerId)) {
			request = new CinRequest((byte) 17);
		} else {
			request = new CinRequest((byte) 2);
		}
		request.addHeader(new CinHeader((byte) 2, _peerId));
		request.addHeader(peerHeader);
		if (_mobileNum > 0) {
			request.addHeader(new CinHeader((byte) 11, _mobileNum));
		}
		// The timestamp is refreshed on every build, while an existing message id is kept, so a
		// resend goes out with the same id and a new time.
		_datetime = System.currentTimeMillis();
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		
		request.addHeader(new CinHeader((byte) 5, _messageId));
		return request;
	}

	/**
	 * Unlike the peer builder, this one adds the fetion header before the peer id, and it does no
	 * group check and adds no mobile header.
	 */
	private CinRequest createFetionRequest() {
		CinRequest request = new CinRequest((byte) 2);
		request.addHeader(fetionHeader);
		request.addHeader(new CinHeader((byte) 2, _peerId));

		_datetime = System.currentTimeMillis();
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		request.addHeader(new CinHeader((byte) 5, _messageId));
		return request;

	}

	/**
	 * Addressed to the client's own to-self header plus header 13. One header 22 is added per
	 * number, in array order, and an empty array adds none.
	 */
	private CinRequest createRequestTo(long[] nos) {
		CinRequest request = new CinRequest((byte) 2);
		request.addHeader(_client.getToSelfHeader());
		request.addHeader(new CinHeader((byte) 13, (byte) 2));
		for (long no : nos) {
			request.addHeader(new CinHeader((byte) 22, no));
		}

		_datetime = System.currentTimeMillis();
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		request.addHeader(new CinHeader((byte) 5, _messageId));
		return request;

	}

	/**
	 * The destination in header 2 is _mobileNum rather than the peer id, so setMoblieNum should be
	 * called first; otherwise 0 is sent.
	 */
	private CinRequest createMobileRequest() {
		if (_event != null) {
			_event.setMobileNo();
		}

		CinRequest request = new CinRequest((byte) 2);
		request.addHeader(new CinHeader((byte) 2, _mobileNum));

		_datetime = System.currentTimeMillis();
		if (_messageId == null) {
			_messageId = CinHelper.getUUID();
		}
		request.addHeader(new CinHeader((byte) 5, _messageId));
		return request;
	}

	/**
	 * Convenience factory for a text message to a peer with a listener already attached.
	 */
	public static ClientMessage createClientMessage(long peerId, String message, Event4Message listener) {
		ClientMessage cm = new ClientMessage(peerId);
		cm.setMessage(message);
		cm.setEvent(listener);
		return cm;
	}

	/**
	 * Must be called before any send and before responses arrive, because every instance reads
	 * these statics.
	 */
	public static void initialize(CinClient client, CinUser user) {
		_client = client;
		_user = user;
	}

	public long getDateTime() {
		return _datetime;
	}

	/**
	 * Returns "" instead of null so that callers can display the text directly.
	 */
	public String getMessage() {
		return _message != null ? _message : "";
	}

	public byte[] getMessageId() {
		return _messageId;
	}

	public Long getPeerId() {
		return _peerId;
	}

	public long getSourceId() {
		return sourceId;
	}

	/**
	 * Fills only fields that are still unset (message null, datetime 0, id null). Values from the
	 * constructor or the setters therefore win over those in the request.
	 */
	public void init(CinRequest request) {
		if (request.getBody() != null && _message == null) {
			_message = request.getBody().getString();
		}
		if (request.containsHeader((byte) 6) && _datetime == 0) {
			_datetime = request.getHeader((byte) 6).getInt64();
		}
		if (request.containsHeader((byte) 5) && _messageId == null) {
			_messageId = request.getHeader((byte) 5).getValue();
		}
	}

	/**
	 * Response -128 counts as success: it adopts the id in header 5 and updates the SMS quota from
	 * header 12 before sendOK. Response -122 asks for picture verification and -127 reports the
	 * peer offline; both pass this message so the listener can act on it. Any other code is
	 * treated as a failure.
	 */
	@Override
	public void onResponseReceived(CinTransaction transaction) {
		if (transaction.response().isResponseCode((byte) -128)) {
			if (transaction.response().containsHeader((byte) 5)) {
				_messageId = transaction.response().getHeader((byte) 5).getValue();
			}
			if (transaction.response().containsHeader((byte) 12)) {
				// The quota is stored on the shared user before the client event fires, so the
				// event reads the new value.
				_user.setSmsLeftQuota(transaction.response().getHeader((byte) 12).getInt64());
				_client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
			}
			if (_event != null) {
				_event.sendOK();
			}
		} else if (transaction.response().isResponseCode((byte) -122)) {
			if (_event != null) {
				_event.onSendMessageFailedNeedPicVerify(this);
			}
		} else if (transaction.response().isResponseCode((byte) -127)) {
			if (_event != null) {
				_event.onSendMessagePeerOffline(this);
			}
		} else {
			if (_event != null) {
				_event.sendFailed();
			}
		}
	}

	/**
	 * A transport failure is reported the same way as an unrecognized response code.
	 */
	@Override
	public void onSendFailed(CinTransaction transaction) {
		if (_event != null) {
			_event.sendFailed();
		}
	}

	/**
	 * A timeout is also reported as a plain send failure, with no retry here.
	 */
	@Override
	public void onTimeout(CinTransaction transaction) {
		if (_event != null) {
			_event.sendFailed();
		}
	}

	/**
	 * Sends plain text to the peer or group. The body holds the raw message field, not the ""
	 * fallback from getMessage.
	 */
	public void send() {
		if (_event != null) {
			_event.setMobileNo();
		}

		CinRequest request = createPeerRequest();

		request.addBody(new CinBody(_message));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Adds two bodies in order: a readable "name mobile" line (for example "Ann 555") and then the
	 * structured card body.
	 */
	public void sendCard(long userId, String mobile, String name) {
		CinRequest request = createPeerRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Card));
		request.addBody(new CinBody(name + " " + mobile));
		request.addBody(buildCardBody(userId, mobile, name));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Same card layout as sendCard, but addressed to every number in nos.
	 */
	public void sendCardTo(long[] nos, long userId, String mobile, String name) {
		CinRequest request = createRequestTo(nos);
		request.addHeader(new CinHeader((byte) 10, MessageType_Card));
		request.addBody(new CinBody(name + " " + mobile));
		request.addBody(buildCardBody(userId, mobile, name));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * The fetion id becomes the card's user id header.
	 */
	public void sendCardToFetion(long fetion, String mobile, String name) {
		CinRequest request = createFetionRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Card));
		request.addBody(new CinBody(name + " " + mobile));
		request.addBody(buildCardBody(fetion, mobile, name));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * The card goes to _mobileNum, and fetion fills the card's user id.
	 */
	public void sendCardToMobile(long fetion, String mobile, String name) {
		CinRequest request = createMobileRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Card));
		request.addBody(new CinBody(name + " " + mobile));
		request.addBody(buildCardBody(fetion, mobile, name));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Emoticon requests carry no body; the emoticon bytes travel in header 7.
	 */
	public void sendEmoticon(byte[] emoticon) {
		CinRequest request = createPeerRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Emoticon));
		request.addHeader(new CinHeader((byte) 7, emoticon));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Same header layout as sendEmoticon, for a list of numbers.
	 */
	public void sendEmoticonTo(byte[] emoticon, long[] nos) {
		CinRequest request = createRequestTo(nos);
		request.addHeader(new CinHeader((byte) 10, MessageType_Emoticon));
		request.addHeader(new CinHeader((byte) 7, emoticon));
		_client.createTransaction(request, this).sendRequest();
	}

	public void sendEmoticonToFetion(byte[] emoticon) {
		CinRequest request = createFetionRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Emoticon));
		request.addHeader(new CinHeader((byte) 7, emoticon));
		_client.createTransaction(request, this).sendRequest();
	}

	public void sendEmoticonToMobile(byte[] emoticon) {
		CinRequest request = createMobileRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Emoticon));
		request.addHeader(new CinHeader((byte) 7, emoticon));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * The kiss key is sent as the only body.
	 */
	public void sendKiss(String key) {
		CinRequest request = createPeerRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Kiss));
		request.addBody(new CinBody(key));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Same as sendKiss, but addressed to every number in nos.
	 */
	public void sendKissTo(long[] nos, String key) {
		CinRequest request = createRequestTo(nos);
		request.addHeader(new CinHeader((byte) 10, MessageType_Kiss));
		request.addBody(new CinBody(key));
		_client.createTransaction(request, this).sendRequest();
	}

	public void sendKissToFetion(String key) {
		CinRequest request = createFetionRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Kiss));
		request.addBody(new CinBody(key));
		_client.createTransaction(request, this).sendRequest();
	}

	public void sendKissToMobile(String key) {
		CinRequest request = createMobileRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Kiss));
		request.addBody(new CinBody(key));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * The remark body comes first, followed by the encoded coordinate body.
	 */
	public void sendLocation(long longitude, long latitude, String remark) {
		CinRequest request = createPeerRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Location));
		request.addBody(new CinBody(remark));
		request.addBody(buildLocationBody(longitude, latitude));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Same two bodies as sendLocation, for a list of numbers.
	 */
	public void sendLocationTo(long[] nos, long longitude, long latitude, String remark) {
		CinRequest request = createRequestTo(nos);
		request.addHeader(new CinHeader((byte) 10, MessageType_Location));
		request.addBody(new CinBody(remark));
		request.addBody(buildLocationBody(longitude, latitude));
		_client.createTransaction(request, this).sendRequest();
	}

	public void sendLocationToFetion(long longitude, long latitude, String remark) {
		CinRequest request = createFetionRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Location));
		request.addBody(new CinBody(remark));
		request.addBody(buildLocationBody(longitude, latitude));
		_client.createTransaction(request, this).sendRequest();
	}

	public void sendLocationToMobile(long longitude, long latitude, String remark) {
		CinRequest request = createMobileRequest();
		request.addHeader(new CinHeader((byte) 10, MessageType_Location));
		request.addBody(new CinBody(remark));
		request.addBody(buildLocationBody(longitude, latitude));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Sends the text message to every number in nos through the multi-recipient builder.
	 */
	public void sendTo(long[] nos) {
		CinRequest request = createRequestTo(nos);
		request.addBody(new CinBody(_message));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Sends the text message through the fetion builder.
	 */
	public void sendToFetion() {
		CinRequest request = createFetionRequest();
		request.addBody(new CinBody(_message));
		_client.createTransaction(request, this).sendRequest();
	}

	/**
	 * Sends the text message to _mobileNum.
	 */
	public void sendToMobile() {
		CinRequest request = createMobileRequest();
		request.addBody(new CinBody(_message));
		_client.createTransaction(request, this).sendRequest();
	}

	public void setEvent(Event4Message listener) {
		_event = listener;
	}

	/**
	 * Sets the same listener field as setEvent.
	 */
	public void setInterface(Event4Message listener) {
		_event = listener;
	}

	public void setMessage(String message) {
		_message = message;
	}

	/**
	 * Ids that are null or not exactly 16 bytes are ignored and the current id is kept.
	 */
	public void setMessageId(byte[] messageId) {
		if (messageId != null && messageId.length == 16) {
			_messageId = messageId;
		}
	}

	/**
	 * Used as header 11 in peer requests and as the destination in mobile requests.
	 */
	public void setMoblieNum(long mobileNum) {
		_mobileNum = mobileNum;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

}
