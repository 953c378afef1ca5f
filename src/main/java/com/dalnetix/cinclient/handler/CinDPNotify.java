/*
 * Translates discovery-platform notifications into CinClientEvent callbacks, chosen by the first
 * byte of the Event header. The callbacks deliver robot info lists, a list version, unsubscribed
 * ids, robot info for a subscription or unsubscription, and id removal. Robot lists are built by
 * parsing each body as an encoded message into one CinRobotInfo. initialize must run first to
 * capture the client's event object, and receive sends no response.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfo;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;
import java.util.LinkedList;

public class CinDPNotify
{
	private static CinClientEvent cc_event;

	public static void initialize(CinClient client)
	{
		cc_event = client.getEvent();
	}

	public static void receive(CinRequest request)
	{
		// Event bytes other than 1, 2, 3, 4, 6 and 7 produce no callback.
		switch (request.Event.getValue()[0])
		{
		case 1:
		{
			LinkedList<CinRobotInfo> list = new LinkedList<CinRobotInfo>();

			// Robot infos keep body order, and an empty body list yields an empty list that is
			// still delivered.
			for (CinBody body : request.getBodys())
			{
				CinMessage message = CinMessageReader.parse(body.getValue());
				CinRobotInfo info = new CinRobotInfo(message);
				list.add(info);
			}
			cc_event.dpNotifyRobotInfos(list);
		}
			break;
		case 2:
		{
			long version = request.getHeader((byte) 21).getInt64();
			cc_event.dpNotifyRobotListVersion(version);
		}
			break;
		case 3:
		{
			ArrayList<Long> list = new ArrayList<Long>();

			// Unsubscribed ids come from repeated 22 headers, in header order.
			ArrayList<CinHeader> headers = request.getHeaders((byte) 22);
			for (CinHeader h : headers)
			{
				list.add(h.getInt64());
			}

			cc_event.dpNotifyUnSubscribe(list);
		}
			break;
		case 4:
		{
			long sub_id;
			// The subscription id defaults to 1 when header 19 is absent.
			if (request.containsHeader((byte) 19))
				sub_id = request.getHeader((byte) 19).getInt64();
			else
				sub_id = 1;
			LinkedList<CinRobotInfo> list = new LinkedList<CinRobotInfo>();

			for (CinBody body : request.getBodys())
			{
				CinMessage message = CinMessageReader.parse(body.getValue());
				CinRobotInfo info = new CinRobotInfo(message);
				list.add(info);
			}

			// The extra subscription text defaults to an empty string when header 23 is absent.
			String subscribe_misc = "";
			if (request.containsHeader((byte) 23))
				subscribe_misc = request.getHeader((byte) 23).getString();

			cc_event.dpNotifyRobotInfoForSub(sub_id, list, subscribe_misc);
		}
			break;
		case 6:
		{
			long sub_id = 1;
			if (request.containsHeader((byte) 19))
				sub_id = request.getHeader((byte) 19).getInt64();

			LinkedList<CinRobotInfo> list = new LinkedList<CinRobotInfo>();

			for (CinBody body : request.getBodys())
			{
				CinMessage message = CinMessageReader.parse(body.getValue());
				CinRobotInfo info = new CinRobotInfo(message);
				list.add(info);
			}

			String subscribe_misc = "";
			if (request.containsHeader((byte) 23))
				subscribe_misc = request.getHeader((byte) 23).getString();

			cc_event.dpNotifyRobotInfoForUnSub(sub_id, list, subscribe_misc);
		}
			break;
		case 7:
		{
			long sub_id;
			if (request.containsHeader((byte) 19))
				sub_id = request.getHeader((byte) 19).getInt64();
			else
				sub_id = 1;

			String subscribe_misc = "";
			if (request.containsHeader((byte) 23))
				subscribe_misc = request.getHeader((byte) 23).getString();

			// Headers 21 and 22 are read only when the subscription id is 1; otherwise -1 is
			// passed for both ids.
			if (sub_id == 1)
			{
				long java_user_id = request.getHeader((byte) 21).getInt64();
				long robot_id = request.getHeader((byte) 22).getInt64();
				cc_event.dpNotifyIdRemoveForUnSub(sub_id, java_user_id, robot_id, subscribe_misc);
			}
			else
			{
				cc_event.dpNotifyIdRemoveForUnSub(sub_id, -1, -1, subscribe_misc);
			}
		}
			break;
		}
	}

}
