/*
 * Routes incoming chat messages to the right dialog event. It first picks a fetion, group or
 * one-to-one dialog from header 21, the sender id and the client's lookups. Events 3, 4 and 5
 * carry an image, voice or file built straight from request headers and are delivered as
 * multiple-message events. Any other event becomes a ClientMessage whose subtype is the first byte
 * of header 10: location, card, emoticon, kiss, rich text or plain. For group senders, the member
 * id from header 3 is set as the source before the group event fires, and no response is sent on
 * the transaction.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinFetionDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientFile;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinClientMessageHandler
{
	static CinClient	_client;

	public static void initialize(CinClient client)
	{
		_client = client;
	}

	public static void process(CinRequest request, CinTransaction transaction)
	{
		// fromId stays 0 when From is absent, and that 0 still goes through the group test and the
		// dialog lookup.
		Long fromId = 0L;
		if (request.From != null)
			fromId = request.From.getInt64();

		CinDialog dialog = null;

		if (request.containsHeader((byte) 21) && request.getHeader((byte) 21).getInt64() == 2)
		{
			dialog = _client.getFetion(fromId);
		}
		else if (CinHelper.isGroupId(fromId))
		{
			// For group senders, header 0x12 is stored as the group message key on the dialog.
			dialog = _client.getGroup(fromId);
			((CinGroup) dialog).setGourpMsgKey(request.getHeader((byte) 0x12).getInt64());
		}
		else
		{
			dialog = _client.getDialog(fromId);
		}

		if (request.Event != null
				&& (request.Event.getInt64() == 3 || request.Event.getInt64() == 4 || request.Event.getInt64() == 5 || request.Event.getInt64() == 6))
		{
			if (request.Event.getInt64() == 3)
			{
				// In the multiple-message image, header 0x12 supplies the id bytes and header 0x17
				// a string, and headers 21 and 19 are narrowed to int.
				ClientImage image = ClientImage.createImage4Receive(request.From.getInt64(), request.getHeader((byte) 0x17).getString(),
						(int) request.getHeader((byte) 21).getInt64(), (int) request.getHeader((byte) 19).getInt64(), request.getHeader((byte) 0x12)
								.getValue());
				image.init(request);

				// The scratch-card flag needs header 10 to be present with a first byte of 1.
				boolean isScratchCard = request.containsHeader((byte) 10) && request.getHeader((byte) 10).getValue()[0] == 1;
				dialog.Event.onMultipleMessageReceived(new ClientMessage(request), image, isScratchCard);
			}
			else if (request.Event.getInt64() == 4)
			{
				// Unlike image and file, the voice takes headers 21 and 19 as full longs without
				// narrowing.
				ClientVoice voice = ClientVoice.createVoice4Receive(request.From.getInt64(), request.getHeader((byte) 0x12).getValue(), request
						.getHeader((byte) 21).getInt64(), request.getHeader((byte) 19).getInt64());
				voice.init(request);
				dialog.Event.onMultipleMessageReceived(new ClientMessage(request), voice);
			}
			else if (request.Event.getInt64() == 5)
			{
				ClientFile file = ClientFile.createFile4Receive(request.From.getInt64(), request.getHeader((byte) 0x17).getString(), (int) request
						.getHeader((byte) 21).getInt64(), (int) request.getHeader((byte) 19).getInt64(), request.getHeader((byte) 0x12).getValue());
				file.init(request);
				// A first byte of 1 in header 10 sends the file to the video variant of the event.
				if (request.containsHeader((byte) 10) && request.getHeader((byte) 10).getValue()[0] == 1)
					dialog.Event.onMultipleMessageVideoReceived(new ClientMessage(request), file);
				else
					dialog.Event.onMultipleMessageReceived(new ClientMessage(request), file);
			}
		}
		else
		{
			// On this path nothing is delivered when no dialog was found.
			if (dialog != null)
			{
				ClientMessage message = new ClientMessage(request);

				// Fetion dialogs skip the subtype switch and always reach the plain delivery
				// below.
				if (request.containsHeader((byte) 10) && !(dialog instanceof CinFetionDialog))
				{
					switch (request.getHeader((byte) 10).getValue()[0])
					{
					case 1:
						// The payload is parsed from the second body, at index 1, so at least two
						// bodies are expected.
						CinMessage body = CinMessageReader.parse(request.getBodys().get(1).getValue());
						// Coordinates arrive as offsets subtracted from fixed bases; for example,
						// header 1 = 63600000 gives longitude 180000000 - 63600000 = 116400000.
						long longitude = 180000000L - body.getHeader((byte) 1).getInt64();
						long latitude = 90000000L - body.getHeader((byte) 2).getInt64();

						if (CinHelper.isGroupId(fromId))
						{
							message.setSourceId(request.getHeader((byte) 3).getInt64());
							((CinGroup) dialog).Event.onLoactionMessageReceived(message, longitude, latitude);
						}
						else
						{
							dialog.Event.onLoactionMessageReceived(message, longitude, latitude);
						}
						break;
					case 2:
						// The card's header 1 gives a long id, and headers 3 and 2 give two
						// strings passed in that order.
						CinMessage vcardMsg = CinMessageReader.parse(request.getBodys().get(1).getValue());

						long vcardId = vcardMsg.getHeader((byte) 1).getInt64();
						String vcardThree = vcardMsg.getHeader((byte) 3).getString();
						String vcardTwo = vcardMsg.getHeader((byte) 2).getString();

						if (CinHelper.isGroupId(fromId))
						{
							message.setSourceId(request.getHeader((byte) 3).getInt64());
							((CinGroup) dialog).Event.onCardMessageReceived(message, vcardId, vcardThree, vcardTwo);
						}
						else
						{
							dialog.Event.onCardMessageReceived(message, vcardId, vcardThree, vcardTwo);
						}
						break;
					case 3:
						// The emoticon's raw header 7 bytes are passed on unparsed.
						byte[] emotionValue = request.getHeader((byte) 7).getValue();

						if (CinHelper.isGroupId(fromId))
						{
							message.setSourceId(request.getHeader((byte) 3).getInt64());
							((CinGroup) dialog).Event.onEmoticonReceived(message, emotionValue);
						}
						else
						{
							dialog.Event.onEmoticonReceived(message, emotionValue);
						}
						break;
					case 4:
						if (CinHelper.isGroupId(fromId))
						{
							message.setSourceId(request.getHeader((byte) 3).getInt64());
							((CinGroup) dialog).Event.onKissMessageReceived(message);
						}
						else
						{
							dialog.Event.onKissMessageReceived(message);
						}
						break;
					case 5:
						// The rich text is the string form of the second body.
						String richtext = request.getBodys().get(1).getString();

						if (CinHelper.isGroupId(fromId))
						{
							message.setSourceId(request.getHeader((byte) 3).getInt64());
							((CinGroup) dialog).Event.onRichTextMessageReceived(message, richtext);
						}
						else
						{
							dialog.Event.onRichTextMessageReceived(message, richtext);
						}
						break;
					default:
						// Subtype values outside 1 to 5 fall back to plain message delivery.
						if (CinHelper.isGroupId(fromId))
						{
							message.setSourceId(request.getHeader((byte) 3).getInt64());
							((CinGroup) dialog).Event.onMessageReceived(message);
						}
						else
						{
							dialog.Event.onMessageReceived(message);
						}
						break;
					}
				}
				else if (CinHelper.isGroupId(fromId))
				{
					message.setSourceId(request.getHeader((byte) 3).getInt64());
					((CinGroup) dialog).Event.onMessageReceived(message);
				}
				else
				{
					dialog.Event.onMessageReceived(message);
				}
			}
		}

	}
}
