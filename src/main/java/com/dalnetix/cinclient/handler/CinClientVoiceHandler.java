/*
 * Handles voice streams in three phases selected by the first byte of the Event header. Byte 1
 * announces a voice, builds a ClientVoice and delivers it to the dialog. Byte 2 passes one
 * numbered audio clip to ClientVoice. Byte 3 ends the stream. Clips and the end are keyed by the
 * string form of the audio id from header 5, so they match the announcement only when they carry
 * the same id bytes. Each request needs From, a non-empty Event and header 5, and initialize must
 * run first.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinClientVoiceHandler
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
		if (request.From == null)
			return;

		if (request.Event == null || request.Event.getValueLength() <= 0)
			return;

		if (!request.containsHeader((byte) 5))
			return;

		byte[] audioId = request.getHeader((byte) 5).getValue();
		long fromId = request.From.getInt64();

		// Event bytes other than 1, 2 and 3 are ignored.
		switch (request.Event.getValue()[0])
		{
		case 1:
			CinDialog dialog = null;

			if (request.containsHeader((byte) 21) && request.getHeader((byte) 21).getInt64() == 2)
			{
				dialog = _client.getFetion(fromId);
			}
			else if (CinHelper.isGroupId(fromId))
			{
				dialog = _client.getGroup(fromId);
				((CinGroup) dialog).setGourpMsgKey(request.getHeader((byte) 0x12).getInt64());

			}
			else
			{
				dialog = _client.getDialog(fromId);
			}

			// The voice is delivered only when headers 10 and 19 are both present; here header 10
			// is read as a create time rather than as a flag.
			if (request.containsHeader((byte) 10) && request.containsHeader((byte) 19))
			{
				long create_time = request.getHeader((byte) 10).getInt64();
				long epservice_uri = request.getHeader((byte) 19).getInt64();
				long file_block_size = 0l;

				// The block size stays 0 unless header 6 is present.
				if (request.containsHeader((byte) 6))
				{
					file_block_size = request.getHeader((byte) 6).getInt64();
				}

				if (dialog != null)
				{
					if (CinHelper.isGroupId(fromId))
					{
						// Group voices are keyed by the group id, and the sending member comes
						// from header 3; one-to-one voices use the local user's id.
						ClientVoice voice = ClientVoice.createVoice4Receive(fromId, audioId, create_time, epservice_uri, file_block_size);
						voice.setSourceId(request.getHeader((byte) 3).getInt64());
						((CinGroup) dialog).Event.onVoiceReceived(voice);
					}
					else
					{
						ClientVoice voice = ClientVoice.createVoice4Receive(_user.getUserId(), audioId, create_time, epservice_uri, file_block_size);
						dialog.Event.onVoiceReceived(voice);
					}

				}
			}
			break;
		case 2:
			// A clip is processed only when the body is non-empty and header 22 gives its sequence
			// number.
			if (request.getBody() != null && request.getBody().getValueLength() > 0)
			{
				if (!request.containsHeader((byte) 22))
					return;
				long seq = request.getHeader((byte) 22).getInt64();
				byte[] clipData = request.getBody().getValue();
				// The audio id bytes are turned into a string key so that clips and the end call
				// for one stream meet in ClientVoice.
				ClientVoice.processVoiceClip(CinHelper.bytes2String(audioId), seq, clipData);
			}
			break;
		case 3:
			ClientVoice.processVoiceEnd(CinHelper.bytes2String(audioId));
			break;
		}
	}
}
