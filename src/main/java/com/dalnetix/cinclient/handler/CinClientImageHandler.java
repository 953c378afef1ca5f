/*
 * Turns an incoming image-offer request into a ClientImage and delivers it to the sender's dialog,
 * following the same path as the file handler. It reads the transfer id from header 5 and parses
 * the request body as a nested message whose headers 1, 2 and 3 supply a string, a create time and
 * a service value. For groups it also stores a message key from header 0x12 on the group dialog. A
 * non-empty body in the nested message becomes the image's text, and a first byte of 1 in header
 * 10 routes to the scratch-card event. initialize must run first, and no response is sent.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinClientImageHandler
{

	private static CinClient _client;
	private static CinUser   _user;

	public static void initialize(CinClient client, CinUser user)
	{
		_client = client;
		_user = user;
	}

	public static void process(CinRequest request, CinTransaction transaction)
	{
		// Only event 16 is handled; anything else returns without a response.
		if (request.Event == null || request.Event.getInt64() != 16)
			return;

		if (!request.containsHeader((byte) 5) || request.From == null)
			return;

		byte[] tId = request.getHeader((byte) 5).getValue();
		long fromId = request.From.getInt64();
		Long create_time = 0L;
		Long epservice_uri = 0L;

		CinMessage message = CinMessageReader.parse(request.getBody().getValue());
		CinHeader header1 = message.getHeader((byte) 1);
		CinHeader header2 = message.getHeader((byte) 2);
		CinHeader header3 = message.getHeader((byte) 3);
		CinDialog dialog = null;
		// This optional body of the nested message is attached to the image as text further down.
		CinBody body1 = message.getBody();
		if (header1 == null || header2 == null || header3 == null)
			return;

		epservice_uri = header3.getInt64();
		create_time = header2.getInt64();
		// The block size stays 0 unless header 6 is present.
		long file_block_size = 0;

		if (request.containsHeader((byte) 6))
		{
			file_block_size = request.getHeader((byte) 6).getInt64();
		}

		if (request.containsHeader((byte) 21) && request.getHeader((byte) 21).getInt64() == 2)
		{
			dialog = _client.getFetion(fromId);
		}
		else if (CinHelper.isGroupId(fromId))
		{
			// For group senders, the message key from request header 0x12 is stored on the group
			// dialog as part of the lookup.
			dialog = _client.getGroup(fromId);
			((CinGroup) dialog).setGourpMsgKey(request.getHeader((byte) 0x12).getInt64());

		}
		else
		{
			dialog = _client.getDialog(fromId);
		}

		if (dialog != null)
		{
			if (CinHelper.isGroupId(fromId))
			{
				// Group images are keyed by the group id, and the sending member comes from
				// request header 3.
				ClientImage image = ClientImage
						.createImage4Receive(fromId, header1.getString(), create_time.intValue(), epservice_uri.intValue(), tId, file_block_size);
				image.setSourceId(request.getHeader((byte) 3).getInt64());

				// Text is set only when the body exists, has a value and its string is non-empty.
				if (body1 != null && body1.getValue() != null && !body1.getString().equals(""))
					image.setMessage(body1.getString());

				// Before byte 0 is read, the value of header 10 is checked for null; byte 1
				// selects the scratch-card event.
				if (request.containsHeader((byte) 10) && request.getHeader((byte) 10).getValue() != null && request.getHeader((byte) 10).getValue()[0] == 1)
					((CinGroup) dialog).Event.onScratchCardImageReceived(image);
				else
					((CinGroup) dialog).Event.onImageReceived(image);

			}
			else
			{
				// One-to-one images are keyed by the local user's id rather than by the sender's
				// id.
				ClientImage image = ClientImage.createImage4Receive(_user.getUserId(), header1.getString(), create_time.intValue(),
						epservice_uri.intValue(), tId, file_block_size);

				if (body1 != null && body1.getValue() != null && !body1.getString().equals(""))
					image.setMessage(body1.getString());

				if (request.containsHeader((byte) 10) && request.getHeader((byte) 10).getValue() != null && request.getHeader((byte) 10).getValue()[0] == 1)
					dialog.Event.onScratchCardImageReceived(image);
				else
					dialog.Event.onImageReceived(image);

			}
		}
	}
}
