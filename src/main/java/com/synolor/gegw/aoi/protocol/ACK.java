/*
 * Models an acknowledgement that a message has arrived. It carries a destination, a source, the
 * sequence number, a numeric result, an optional message id and a content length. setValue fills
 * these fields from a parsed header map, and validate requires both addresses. toBytes writes the
 * header lines in a fixed order and ends them with an empty line. clone gives a second ACK that
 * shares the same address objects.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * <p>Title: ACK</p>
 * <p>ACK消息，通知对方消息已经收到</p>
 * 
 */
public class ACK extends AbstractAoiMessage implements IAoigwMessage
{
	private AoiMethod messageType = AoiMethod.ACK;
	private ClientNumber dst;
	private ClientNumber src;
	/**
	 * Stays 0 unless it is set or parsed, and it is always written as the RESULT line.
	 */
	private int result=0;
	private String msgId;
	private int contentLength;

	public AoiMethod getType()
	{
		return messageType;
	}

	/*
	 * @see com.synolor.gegw.aoi.protocol.IAoiMessage#toBytes()
	 */
	public byte[] toBytes() throws AOIProtocolException {
		// Runs first, so a missing DST or SRC fails with a 401 before toString is called on a null
		// address.
		validate();
		StringBuilder buffer = headerString();
		appendKeyValue(buffer,"DST", dst.toString());
		appendKeyValue(buffer,"SRC", src.toString());
		// MSEQ goes out as hex text through getHexMseq, the same form that setValue parses back.
		appendKeyValue(buffer,"MSEQ", getHexMseq());

		appendKeyValue(buffer,"RESULT", result);
		if (msgId != null)
		{
			appendKeyValue(buffer,"MSGID", msgId);
		}
		// Content-Length is always written, as 0 when it was never set. The CRLF after it ends the
		// header block, and getBytes encodes with the platform default charset.
		appendKeyValue(buffer,"Content-Length", contentLength);
		buffer.append("\r\n");
		return buffer.toString().getBytes();
	}

	/*
	 * 消息格式合法性验证
	 */
	public void validate() throws AOIProtocolException
	{
		if (this.dst==null||this.src==null)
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
		String result = (String) params.get("RESULT");
		if (result != null)
		{
			// A non-numeric RESULT or Content-Length makes parseInt throw NumberFormatException
			// rather than an AOI exception.
			this.result = Integer.parseInt(result);
		}
		
		String msgId = (String) params.get("MSGID");
		if (msgId != null)
		{
			this.msgId = msgId;
		}
		String contentLength = (String) params.get("Content-Length");
		if (contentLength != null)
		{
			this.contentLength = Integer.parseInt(contentLength);
		}
	}

	public ClientNumber getDst()
	{
		return dst;
	}

	public void setDst(ClientNumber dst)
	{
		this.dst = dst;
	}

	public ClientNumber getSrc()
	{
		return src;
	}

	public void setSrc(ClientNumber src)
	{
		this.src = src;
	}

	/**
	 * @return the msgId
	 */
	public String getMsgId()
	{
		return msgId;
	}

	/**
	 * @param msgId the msgId to set
	 */
	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	/**
	 * @return the contentLength
	 */
	public int getContentLength()
	{
		return contentLength;
	}

	/**
	 * @param contentLength
	 *            the contentLength to set
	 */
	public void setContentLength(int contentLength)
	{
		this.contentLength = contentLength;
	}

	/**
	 * @return the result
	 */
	public int getResult() 
	{
		return result;
	}
	
	/**
	 * @param result the result to set
	 */
	public void setResult(int result) 
	{
		this.result = result;
	}
	
	/**
	 * Copies each field through its setter. dst and src end up as the same ClientNumber objects,
	 * not new ones, because the getters and setters hand over the references.
	 */
	public ACK clone()
	{
		ACK into= new ACK();
		into.setContentLength(this.getContentLength());
		into.setDst(this.getDst());
		into.setSrc(this.getSrc());
		into.setMSEQ(this.getMSEQ());
		into.setMsgId(this.getMsgId());
		into.setResult(this.getResult());
		return into;
	}
}
