/*
 * Holds one ad material, made up of an id, a picture, a picture URL and a report id, read from the
 * header fields of a parsed message.
 */
package com.dalnetix.cinclient.service.adsense;

import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class AdMaterialInfo
{
	public static final byte PIC_ID = 1;
	public static final byte PIC_ADDR = 2;
	public static final byte PIC_URL = 3;
	public static final byte PIC_TGWID = 4;

	long id;
	String pic;
	String picurl;
	String reportId;

	public AdMaterialInfo()
	{}

	public AdMaterialInfo(CinMessage msg)
	{
		this.parseFromMsg(msg);
	}

	public long getId()
	{
		return id;
	}

	public String getPic()
	{
		return pic;
	}

	public String getPicurl()
	{
		return picurl;
	}

	public String getReportId()
	{
		return reportId;
	}

	/**
	 * Reads each of the four codes as a single header; id is taken as a 64-bit integer and the
	 * other three as strings.
	 */
	public void parseFromMsg(CinMessage msg)
	{
		this.id = msg.getHeader(PIC_ID).getInt64();
		this.pic = msg.getHeader(PIC_ADDR).getString();
		this.picurl = msg.getHeader(PIC_URL).getString();
		this.reportId = msg.getHeader(PIC_TGWID).getString();
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public void setPicurl(String picurl)
	{
		this.picurl = picurl;
	}
}
