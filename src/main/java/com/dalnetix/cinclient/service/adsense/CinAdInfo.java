/*
 * Builds the message for one ad report: the type code, the report id and the time become headers 1
 * to 3 of a new message.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class CinAdInfo
{
	public static final byte Type_Show = 1;
	public static final byte Type_Click = 2;
	byte type;
	String reportId;
	long mdate;

	public long getMdate()
	{
		return mdate;
	}

	public void setMdate(long mdate)
	{
		this.mdate = mdate;
	}

	public void setReportId(String reportId)
	{
		this.reportId = reportId;
	}

	/**
	 * Stores the byte type code that toMessage writes as header 1.
	 */
	public void setTypeString(byte type)
	{
		this.type = type;
	}

	public CinMessage toMessage()
	{
		CinMessage msg = new CinMessage((byte) 1);
		msg.addHeader(new CinHeader((byte) 1, type));
		msg.addHeader(new CinHeader((byte) 2, reportId));
		msg.addHeader(new CinHeader((byte) 3, mdate));

		return msg;
	}

}
