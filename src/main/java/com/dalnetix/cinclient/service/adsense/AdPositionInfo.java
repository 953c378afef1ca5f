/*
 * Describes one ad position. Its id and name come from headers, and each body of the message is
 * parsed as a nested message into an AdTaskInfo.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.util.LinkedList;

public class AdPositionInfo
{
	public static final byte POSITION_ID = 1;
	public static final byte POSITION_NAME = 2;

	LinkedList<AdTaskInfo> taskList;
	long positionId;
	long positionName;

	public AdPositionInfo()
	{}

	public AdPositionInfo(CinMessage msg)
	{
		this.parseFromMsg(msg);
	}

	public long getPositionId()
	{
		return positionId;
	}

	public long getPositionName()
	{
		return positionName;
	}

	public LinkedList<AdTaskInfo> getTaskList()
	{
		return taskList;
	}

	public void parseFromMsg(CinMessage msg)
	{
		this.positionId = msg.getHeader(POSITION_ID).getInt64();
		this.positionName = msg.getHeader(POSITION_NAME).getInt64();
		// With no body, taskList stays null rather than empty, so callers of getTaskList must
		// handle null. With bodies, each body yields one task, in order.
		if (msg.getBody() != null)
		{
			this.taskList = new LinkedList<AdTaskInfo>();
			for (CinBody cb : msg.getBodys())
			{
				AdTaskInfo ti = new AdTaskInfo(CinMessageReader.parse(cb.getValue()));
				this.taskList.add(ti);
			}
		}
	}
}
