/*
 * Status-change notice from a client address to a destination, carrying an InfoStatus code.
 * setValue reads DST, SRC and STATUS after the base has checked MSEQ. validate demands all four
 * values and forbids an APPID source. toBytes writes SRC, DST, MSEQ and STATUS in that order.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.protocol.ClientNumber.ClientNumberType;
import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * <p>Title: INFO</p>
 * <p>INFO消息，通知状态变化</p>
 * 
 */
public class INFO extends AbstractAoiMessage implements IAoigwMessage
{
	private AoiMethod messageType = AoiMethod.INFO;
	
	ClientNumber dst;
	ClientNumber src;
	/**
	 * Stays null until it is set or parsed, and validate rejects a message without it.
	 */
	InfoStatus status = null;
	
	public AoiMethod getType()
	{
		return messageType;
	}

	/*
	 * @see com.synolor.gegw.aoi.protocol.IAoiMessage#toBytes()
	 */
	public byte[] toBytes() throws AOIProtocolException
	{
		// Runs validate first, so none of the fields used below can be null.
		validate();
		StringBuilder buffer = headerString();
		appendKeyValue(buffer,"SRC", src.toString());
		appendKeyValue(buffer,"DST", dst.toString());
		appendKeyValue(buffer,"MSEQ", getHexMseq());
		appendKeyValue(buffer,"STATUS", status.toString());
		buffer.append("\r\n");
		return buffer.toString().getBytes();
	}

	/*
	 * 消息格式合法性验证
	 */
	public void validate() throws AOIProtocolException
	{
		// An MSEQ of 0 counts as missing here.
		if (dst==null||src==null||this.getMSEQ()==0 || status == null)
		{
			AOIProtocolException pe = new AOIProtocolException(StatusCode._401);
			throw pe;
		}
		// The source must be a client address, not an application id; breaking this also gives a
		// 401.
		if (src.getType()==ClientNumberType.APPID)
		{
			AOIProtocolException pe = new AOIProtocolException(StatusCode._401);
			throw pe;
		}
	}

	/*
	 * 设置各字段值
	 */
	public void setValue(Map params) throws AOIMessageException,AOIProtocolException
	{
		super.setValue(params);
		
		String dst = (String) params.get("DST");
		if (dst != null)
		{
			this.dst = ClientNumber.parseClientNumber(dst);
		}
		String src = (String) params.get("SRC");
		if (src != null)
		{
			this.src = ClientNumber.parseClientNumber(src);
		}
		String status = (String) params.get("STATUS");
		if (status != null)
		{
			// Any STATUS text other than 01, 00 or 10 becomes Uninstall, so this step never fails.
			this.status = InfoStatus.fromString(status);
		}
	}

	public ClientNumber getSrc()
	{
		return src;
	}

	public void setSrc(ClientNumber src)
	{
		this.src = src;
	}

	public ClientNumber getDst()
	{
		return dst;
	}

	public void setDst(ClientNumber dst)
	{
		this.dst = dst;
	}
	
	public InfoStatus getStatus()
	{
		return status;
	}
	
	public void setStatus(InfoStatus status)
	{
		this.status = status;
	}

	public String getMsgId() 
	{
		return null;
	}
}
