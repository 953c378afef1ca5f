/*
 * Holds one ad task parsed from a message. Scalar fields come from single headers, every
 * TimeInterval header is collected as a string, and each body is parsed into an AdMaterialInfo.
 * The byte constants are the header codes it reads.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.util.LinkedList;

public class AdTaskInfo
{
	public static final byte TaskId = 1;
	public static final byte BeginDate = 2;
	public static final byte EndDate = 3;
	public static final byte ShowType = 4;
	public static final byte ShowTime = 5;
	public static final byte TimeInterval = 6;

	long taskId;
	long beginDate;
	long endDate;
	long showType;
	long showTime;
	LinkedList<String> timeInterval;
	LinkedList<AdMaterialInfo> materialList;

	public AdTaskInfo()
	{}

	public AdTaskInfo(CinMessage message)
	{
		this.taskId = message.getHeader(TaskId).getInt64();
		this.beginDate = message.getHeader(BeginDate).getInt64();
		this.endDate = message.getHeader(EndDate).getInt64();
		this.showType = message.getHeader(ShowType).getInt64();
		this.showTime = message.getHeader(ShowTime).getInt64();
		// Both lists are created while parsing even when no matching headers or bodies exist, so a
		// parsed task has empty lists rather than null; a task built with the empty constructor
		// has null lists.
		this.timeInterval = new LinkedList<String>();
		// Repeated TimeInterval headers keep their message order; for example, two headers give a
		// two-element list.
		for (CinHeader h : message.getHeaders(TimeInterval))
			this.timeInterval.add(h.getString());

		this.materialList = new LinkedList<AdMaterialInfo>();
		for (CinBody cb : message.getBodys())
		{
			CinMessage tempMsg = CinMessageReader.parse(cb.getValue());
			AdMaterialInfo materialInfo = new AdMaterialInfo(tempMsg);
			materialList.add(materialInfo);
		}
	}

	public long getBeginDate()
	{
		return beginDate;
	}

	public long getEndDate()
	{
		return endDate;
	}

	public long getShowTime()
	{
		return showTime;
	}

	public long getShowType()
	{
		return showType;
	}

	public long getTaskId()
	{
		return taskId;
	}

	public LinkedList<String> getTimeInterval()
	{
		return timeInterval;
	}

	public LinkedList<AdMaterialInfo> get_materialList()
	{
		return materialList;
	}

	public void setBeginDate(long beginDate)
	{
		this.beginDate = beginDate;
	}

	public void setEndDate(long endDate)
	{
		this.endDate = endDate;
	}

	public void setShowTime(long showTime)
	{
		this.showTime = showTime;
	}

	/**
	 * Takes a byte but stores it widened into the long field, so getShowType returns the same
	 * number; for example, 3 stays 3.
	 */
	public void setShowType(byte showType)
	{
		this.showType = showType;
	}

	public void setTaskId(long taskId)
	{
		this.taskId = taskId;
	}

	public void setTimeInterval(LinkedList<String> timeInterval)
	{
		this.timeInterval = timeInterval;
	}

	public void set_materialList(LinkedList<AdMaterialInfo> materialList)
	{
		this.materialList = materialList;
	}
}
