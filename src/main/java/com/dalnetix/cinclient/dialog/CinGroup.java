/*
 * Manages one group conversation. Most operations send a method-16 request addressed with the peer
 * header and tagged with a one-byte subcode in header 13. createGroup sends neither of those, and
 * takeGroupPortrait uses method 15. Replies and failures return to onResponseReceived and
 * onSendFailed. These work out what was asked from the request's method, whether its Event is
 * null, and its subcode, then update the cached topic, portrait, size and id and notify
 * Event4Group.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// 群会话
/// </summary>
public class CinGroup extends CinDialog implements CinTransactionEvent {

	/**
	 * Hides CinDialog's Event with a group handler; the inherited field stays null because the
	 * constructor uses the one-argument super.
	 */
	public Event4Group Event;
	/**
	 * Separate from CinDialog's static client, so CinGroup.initialize must be called as well as
	 * CinDialog.initialize; every request here uses this one.
	 */
	private static CinClient _client;

	private long groupMsgKey;
	long groupPortrait;
	String groupTopic;
	long groupMaxMember;
	public CinGroup(long groupNumber, Event4Group eventHandler) {
		super(groupNumber);
		Event = eventHandler;
	}

	public static void initialize(CinClient client) {
		_client = client;
	}

	/// <summary>
	/// 创建群
	/// </summary>
	public void createGroup() {
		// Carries the cached topic and portrait but no peer header; the reply's header 18 later
		// becomes _peerId.
		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(new CinHeader((byte) 23,
				groupTopic));
		request.addHeader(new CinHeader((byte) 22,
				groupPortrait));
		_client.createTransaction(request, this).sendRequest();
	}

	public long getGourpMsgKey() {
		return groupMsgKey;
	}

	public long getGroupMaxMember() {
		return groupMaxMember;
	}

	public long getGroupPortrait() {
		return groupPortrait;
	}

	public String getGroupTopic() {
		return groupTopic;
	}

	public List<Long> getKickUserIds() {
		return kickUserIds;
	}

	/// <summary>
	/// 初始化群会话
	/// </summary>
	/// <param name="serverMsgKey">指定一个消息号之后的离线消息，若值为0表示不获取离线消息</param>
	public void initializeGroup(long serverMsgKey) {
		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(getPeerHeader());
		request.addHeader(new CinHeader((byte) 13,
				(byte) 4));
		// Header 18 is added only for a positive key, so 0 or any negative value leaves it out.
		if (serverMsgKey > 0L)
			request.addHeader(new CinHeader((byte) 18,
					serverMsgKey));
		_client.createTransaction(request, this).sendRequest();
	}

	/// <summary>
	/// 进入群
	/// </summary>
	public void initializeGroupACK() {
		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(getPeerHeader());
		// Subcode -128 has no case in either handler, so no Event4Group callback follows its reply
		// or failure.
		request.addHeader(new CinHeader((byte) 13,
				(byte) -128));
		_client.createTransaction(request, this).sendRequest();
	}

	/// <summary>
	/// 邀请群成员
	/// </summary>
	public void inviteBuddy(List<Long> list) {
		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(getPeerHeader());
		request.addHeader(new CinHeader((byte) 13,
				(byte) 2));
		// One header 22 per id; onResponseReceived rebuilds the list from these headers, so ids
		// [5, 9] give two headers and OnInviteBuddyOK with [5, 9].
		for (long id : list) {
			request.addHeader(new CinHeader((byte) 22,
					id));
		}
		_client.createTransaction(request, this).sendRequest();
	}

	List<Long> kickUserIds;

	/// <summary>
	/// 踢出群
	/// </summary>
	public void kickBuddyOut(List<Long> list) {
		// The caller's list itself is kept and later returned by getKickUserIds.
		kickUserIds = list;

		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(getPeerHeader());
		for (long moblieNum : kickUserIds) {
			request.addHeader(new CinHeader((byte) 18,
					moblieNum));
		}
		request.addHeader(new CinHeader((byte) 13,
				(byte) 3));
		_client.createTransaction(request, this).sendRequest();
	}

	@Override
	public void onResponseReceived(CinTransaction trans) {
		if (trans.response().isResponseCode((byte) -128)) {
			// Tested first; takeGroupPortrait also sets header 13 to 2, the value inviteBuddy
			// uses.
			if (trans.request().isMethod((byte) 15)) {
				Event.OnTakeGroupPortraitOK(this, trans.response()
						.getBody().getValue());
			} else if (trans.request().Event == null) {
				// A null Event marks the createGroup reply: header 18 replaces _peerId and header
				// 19 gives the member limit.
				this._peerId = trans.response().getHeader(
						(byte) 18).getInt64();
				groupMaxMember = trans.response().getHeader(
						(byte) 19).getInt64();

				Event.OnGroupCreated(this);
			} else {
				switch (trans.request().Event.getValue()[0]) {
				case 1:
					// Subcode 1 covers both updates; header 23 is checked first, so a request
					// carrying both is reported only as a topic update.
					if (trans.request().containsHeader(
							(byte) 23)) {
						Event.OnGroupTopicUpdateOK(this);
					} else if (trans.request().containsHeader(
							(byte) 22)) {
						Event.OnGroupPortraitUpdateOK(this);
					}
					break;
				case 2: {
					ArrayList<Long> list = new ArrayList<Long>();
					for (CinHeader header : trans.request().getHeaders(
							(byte) 22)) {
						list.add(header.getInt64());
					}
					Event.OnInviteBuddyOK(this, list);
					break;
				}
				case 3:
					// kickBuddyOut and quitGroup share subcode 3 and differ only by header 18, so
					// kicking with an empty list is reported as a quit.
					if (trans.request().containsHeader(
							(byte) 18)) {
						Event.OnKickBuddyOutOK(this);
					} else {
						Event.OnQuitGroupOK(this);
					}
					break;

				case 4:
					// Each recognised header updates one cached field and fires its own event, in
					// the order the headers arrive.
					for (CinHeader hdr : trans.response().getHeaders()) {
						switch (hdr.getType()) {
						case 22:
							groupPortrait = hdr.getInt64();
							Event.OnGroupPortraitUpdated(this);
							break;
						case 23:
							groupTopic = hdr.getString();
							Event.OnGroupNameUpdated(this);
							break;
						case 19:
							groupMaxMember = hdr.getInt64();
							Event.OnGroupMaxMemberUpdated(this);
							break;
						default:
							break;
						}
					}

					// Header 19 also gates the member list: each body is parsed as a message whose
					// header 1 is a user id, so two bodies give OnGroupMembersReset with two ids.
					// Without header 19 the bodies are ignored, while OnInitializeOK fires either
					// way.
					if (trans.response().containsHeader((byte) 19)) {
						ArrayList<CinBody> list = trans.response()
								.getBodys();
						ArrayList<Long> userIds = new ArrayList<Long>();

						for (CinBody body : list) {
							CinMessage message = CinMessageReader.parse(body
									.getValue());
							long userId = message.getHeader(
									(byte) 1).getInt64();
							userIds.add(userId);
						}
						Event.OnGroupMembersReset(this, userIds);
					}
					Event.OnInitializeOK(this);
					break;
				case 10:
					// groupPortrait changes only when the reply carries header 22;
					// OnUploadGroupPortraitOK fires either way.
					if (trans.response().containsHeader(
							(byte) 22)) {
						groupPortrait = trans.response().getHeader(
								(byte) 22).getInt64();
					}
					Event.OnUploadGroupPortraitOK(this);
					break;
				default:
					break;
				}
			}
		} else if (trans.response().isResponseCode(
				(byte) -124)
				&& trans.request().Event != null
				&& trans.request().Event.getValue()[0] == 4) {

			// Reached only for code -124 on an initialize request; the same code on any other
			// request goes to onSendFailed.
			Event.OnGroupDestroyed(this);
		} else {
			onSendFailed(trans);
		}

	}

	@Override
	public void onSendFailed(CinTransaction trans) {
		// Follows the success dispatch order: method 15, then a null Event as creation, then the
		// subcode, so each request kind gets its paired failure callback.
		if (trans.request().isMethod((byte) 15)) {
			Event.OnTakeGroupPortraitFailed(this);
		} else if (trans.request().Event == null) {
			Event.OnGroupCreateFailed(this);
		} else {
			switch (trans.request().Event.getValue()[0]) {
			case 1:
				if (trans.request().containsHeader((byte) 23)) {
					Event.OnGroupTopicUpdateFailed(this);
				} else if (trans.request().containsHeader(
						(byte) 22)) {
					Event.OnGroupPortraitUpdateFailed(this);
				}
				break;

			case 2:
				Event.OnInviteBuddyFailed(this);
				break;
			case 3:
				if (trans.request().containsHeader(
						(byte) 18)) {
					Event.OnKickBuddyOutFailed(this);
				} else {
					Event.OnQuitGroupFailed(this);
				}
				break;
			case 4:
				Event.OnInitializeFailed(this);
				break;

			case 10:
				Event.OnUploadGroupPortraitFailed(this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTimeout(CinTransaction trans) {
		onSendFailed(trans);
	}

	/// <summary>
	/// 退群
	/// </summary>
	public void quitGroup() {
		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(getPeerHeader());
		request.addHeader(new CinHeader((byte) 13,
				(byte) 3));
		_client.createTransaction(request, this).sendRequest();
	}

	public void setGourpMsgKey(long gourpMsgKey) {
		this.groupMsgKey = gourpMsgKey;
	}

	public void setGroupMaxMember(long groupMaxMember) {
		this.groupMaxMember = groupMaxMember;
	}

	public void setGroupPortrait(long groupPortrait) {
		this.groupPortrait = groupPortrait;
	}

	public void setGroupTopic(String groupTopic) {
		this.groupTopic = groupTopic;
	}

	/// <summary>
	/// 下载群头像
	/// </summary>
	public void takeGroupPortrait() {
		CinRequest request = new CinRequest((byte) 15);
		request.addHeader(new CinHeader((byte) 13,
				(byte) 2));
		request.addHeader(getPeerHeader());
		_client.createTransaction(request, this).sendRequest();
	}

	/// <summary>
	/// 更新群头像
	/// </summary>
	public void updateGroupPortrait(long portraitObj) {
		// The cached portrait is set before sending and stays set even if
		// OnGroupPortraitUpdateFailed follows.
		this.groupPortrait = portraitObj;
		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(getPeerHeader());
		request.addHeader(new CinHeader((byte) 13,
				(byte) 1));
		request.addHeader(new CinHeader((byte) 22,
				groupPortrait));
		_client.createTransaction(request, this).sendRequest();
	}

	/// <summary>
	/// 更新群主题
	/// </summary>
	public void updateGroupTopic(String topic) {
		// As with the portrait, the cached topic changes before the server answers.
		this.groupTopic = topic;
		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(getPeerHeader());
		request.addHeader(new CinHeader((byte) 13,
				(byte) 1));
		request.addHeader(new CinHeader((byte) 23,
				groupTopic));
		_client.createTransaction(request, this).sendRequest();
	}

	/// <summary>
	/// 上传群头像
	/// </summary>
	public void uploadGroupPortrait(byte[] bytes) {
		CinRequest request = new CinRequest((byte) 16);
		request.addHeader(getPeerHeader());
		request.addHeader(new CinHeader((byte) 13,
				(byte) 10));
		// The bytes go as the request body; a new portrait value may come back in header 22 of the
		// reply.
		request.addBody(bytes);
		_client.createTransaction(request, this).sendRequest();
	}
}
