/*
 * Turns an incoming file-offer request into a ClientFile and hands it to the dialog the sender
 * belongs to. process takes the transfer id bytes from request header 5 and the sender from From.
 * It then parses the request body as a nested message whose headers 1, 2 and 3 supply a string, a
 * create time and a service value. It picks a fetion, group or one-to-one dialog and fires
 * onFileReceived or onVideoFileReceived. initialize must run before process, because process reads
 * the static client and user it stores, and no response is sent on the transaction.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientFile;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinClientFileHandler
{

	/**
	 * Shared by every call to process and null until initialize runs.
	 */
	private static CinClient _client;
	private static CinUser   _user;

	public static void initialize(CinClient client, CinUser user)
	{
		_client = client;
		_user = user;
	}

	public static void process(CinRequest request, CinTransaction transaction)
	{
		// Only event value 0x10 (16) is handled; any other event returns silently without
		// answering the transaction.
		if (request.Event == null || request.Event.getInt64() != 0x10)
			return;

		if (!request.containsHeader((byte) 5) || request.From == null)
			return;

		byte[] tId = request.getHeader((byte) 5).getValue();
		long fromId = request.From.getInt64();
		// Both values are later narrowed with intValue, so anything above Integer.MAX_VALUE wraps;
		// for example 2147483648 becomes -2147483648.
		Long create_time = 0L;
		Long epservice_uri = 0L;

		CinMessage message = CinMessageReader.parse(request.getBody().getValue());
		CinHeader header1 = message.getHeader((byte) 1);
		CinHeader header2 = message.getHeader((byte) 2);
		CinHeader header3 = message.getHeader((byte) 3);
		CinDialog dialog = null;

		// If any of the three nested headers is missing, the request is dropped with no event and
		// no response.
		if (header1 == null || header2 == null || header3 == null)
			return;

		epservice_uri = header3.getInt64();
		create_time = header2.getInt64();
		long file_block_size = 0L;

		// The block size stays 0 when header 6 is absent.
		if (request.containsHeader((byte) 6))
		{
			file_block_size = request.getHeader((byte) 6).getInt64();
		}

		// Header 21 equal to 2 is tested before the group-id check, so this flag decides the
		// dialog kind first.
		if (request.containsHeader((byte) 21) && request.getHeader((byte) 21).getInt64() == 2)
		{
			dialog = _client.getFetion(fromId);
		}
		else if (CinHelper.isGroupId(fromId))
		{
			dialog = _client.getGroup(fromId);
		}
		else
		{
			dialog = _client.getDialog(fromId);
		}

		// If the client has no matching dialog, the file is discarded.
		if (dialog != null)
		{
			if (CinHelper.isGroupId(fromId))
			{
				// Group files are keyed by the group id, and the member who sent them comes from
				// request header 3 via setSourceId.
				ClientFile file = ClientFile.createFile4Receive(fromId, header1.getString(), create_time.intValue(), epservice_uri.intValue(), tId,
						file_block_size);
				file.setSourceId(request.getHeader((byte) 3).getInt64());

				// A first byte of 1 in header 10 marks a video file; an absent header or any other
				// byte goes to onFileReceived.
				if (request.containsHeader((byte) 10) && request.getHeader((byte) 10).getValue()[0] == 1)
					((CinGroup) dialog).Event.onVideoFileReceived(file);
				else
					((CinGroup) dialog).Event.onFileReceived(file);

			}
			else
			{
				// One-to-one files are keyed by the local user's id rather than by the sender's
				// id.
				ClientFile file = ClientFile.createFile4Receive(_user.getUserId(), header1.getString(), create_time.intValue(),
						epservice_uri.intValue(), tId, file_block_size);

				if (request.containsHeader((byte) 10) && request.getHeader((byte) 10).getValue()[0] == 1)
					dialog.Event.onVideoFileReceived(file);
				else
					dialog.Event.onFileReceived(file);

			}
		}
	}
}
