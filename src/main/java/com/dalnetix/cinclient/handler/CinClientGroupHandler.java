/*
 * Dispatches group notifications on the first byte of the Event header: 16 reports a joined group,
 * 17 changes group attributes, 18 updates the member list and 19 reports members leaving. Each
 * branch reads its headers, fires a client or group-dialog event and answers the transaction with
 * 0x80. Unknown event bytes are answered with 0x82. A missing Event header returns with no answer
 * at all. initialize must supply the client before process runs.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;

public class CinClientGroupHandler
{

	private static CinClient	_client;

	public static void initialize(CinClient client)
	{
		_client = client;
	}

	public static void process(CinRequest request, CinTransaction transaction)
	{
		CinHeader header = request.Event;

		if (header == null)
			return;

		// Only the first byte of the event value selects the branch, so wider values are matched
		// on that byte alone.
		switch (header.getValue()[0])
		{
		case 16:
			receiveGroupInfo(request, transaction);
			break;
		case 17:
			receiveGroupChange(request, transaction);
			break;
		case 18:
			receiveGroupMemberChange(request, transaction);
			break;
		case 19:
			receiveGroupMemberLeave(request, transaction);
			break;
		default:
			// Unknown events get an explicit 0x82 reply, unlike a null Event, which is dropped
			// silently.
			transaction.sendResponse((byte) 0x82);
		}
	}

	/**
	 * The sender id is taken as the group id, and headers 0x17, 0x16, 0x13 and 0x12 are all
	 * expected to be present.
	 */
	private static void receiveGroupInfo(CinRequest request, CinTransaction transaction)
	{
		long groupId = request.From.getInt64();
		String groupTopic = request.getHeader((byte) 0x17).getString();
		long groupGrade = request.getHeader((byte) 0x16).getInt64();
		long groupPortraitId = request.getHeader((byte) 0x13).getInt64();
		long groupMaxMemeber = request.getHeader((byte) 0x12).getInt64();

		_client.getEvent().onGroupJoinned(groupId, groupTopic, groupGrade, groupPortraitId, groupMaxMemeber);
		transaction.sendResponse((byte) 0x80);
	}

	private static void receiveGroupChange(CinRequest request, CinTransaction transaction)
	{
		// The group is looked up through the transaction's own request and the client's group
		// dialog manager.
		CinGroup dialog = _client.getGroupDialogManager().get(transaction.request().From.getInt64());
		// Headers are visited in arrival order, and each matching header calls its setter and
		// fires its event. Two 0x17 headers therefore fire two name updates, and the last one
		// wins.
		for (CinHeader header : request.getHeaders())
		{
			if (header.isTypeOf((byte) 0x16))
			{
				dialog.setGroupPortrait(header.getInt64());
				dialog.Event.OnGroupPortraitUpdated(dialog);
			}
			if (header.isTypeOf((byte) 0x17))
			{
				dialog.setGroupTopic(header.getString());
				dialog.Event.OnGroupNameUpdated(dialog);
			}
			if (header.isTypeOf((byte) 0x13))
			{
				dialog.setGroupMaxMember(header.getInt64());
				dialog.Event.OnGroupMaxMemberUpdated(dialog);
			}
		}
		transaction.sendResponse((byte) 0x80);
	}

	private static void receiveGroupMemberChange(CinRequest request, CinTransaction transaction)
	{
		CinGroup dialog = _client.getGroupDialogManager().get(transaction.request().From.getInt64());
		// Each body is itself an encoded message; header 1 of each gives one member id, collected
		// in body order.
		ArrayList<CinBody> bodyList = request.getBodys();
		// The version from header 0x12 is passed unchanged to the member-update event.
		long version = request.getHeader((byte) 0x12).getInt64();

		ArrayList<Long> memberIds = new ArrayList<Long>();
		for (CinBody body : bodyList)
		{
			CinMessage subMessage = CinMessageReader.parse(body.getValue());
			memberIds.add(new Long(subMessage.getHeader((byte) 1).getInt64()));
		}
		dialog.Event.OnGroupMemberUpdated(dialog, memberIds, version);
		transaction.sendResponse((byte) 0x80);
	}

	private static void receiveGroupMemberLeave(CinRequest request, CinTransaction transaction)
	{
		CinGroup dialog = _client.getGroupDialogManager().get(transaction.request().From.getInt64());
		// Leaving members arrive as repeated 0x16 headers; with none present the list is empty and
		// the event still fires.
		ArrayList<CinHeader> headers = request.getHeaders((byte) 0x16);
		ArrayList<Long> memberIds = new ArrayList<Long>();

		long version = request.getHeader((byte) 0x12).getInt64();
		for (CinHeader header : headers)
		{
			memberIds.add(Long.valueOf(header.getInt64()));
		}

		dialog.Event.OnGroupMemberLeaved(dialog, memberIds, version);
		transaction.sendResponse((byte) 0x80);
	}
}
