/*
 * Asks the server to record a log entry. The message carries a LogType number, MSEQ and optional
 * raw bytes. toBytes validates, writes the header and, when there is content, appends it followed
 * by a closing CRLF.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * <p>Title: LOG</p>
 * <p>LOG消息，通知服务器端记录日志。</p>
 * 
 */
public class LOG extends AbstractAoiMessage
{
	private AoiMethod messageType = AoiMethod.LOG;
	/**
	 * Defaults to 1, and validate rejects 0.
	 */
	private int logType = 1;
	protected byte[] content;
	protected int contentLength;

	public int getLogType()
	{
		return logType;
	}

	public void setLogType(int logType)
	{
		this.logType = logType;
	}

	public AoiMethod getType()
	{
		return messageType;
	}

	/*
	 * 消息格式合法性验证
	 */
	public void validate() throws AOIProtocolException
	{
		if(logType == 0 || getMSEQ() == 0){
			throw new AOIProtocolException(StatusCode._401);
		}
	}

	public byte[] toBytes() throws AOIProtocolException
	{
		this.validate();
		StringBuilder buffer = this.headerString();
		appendKeyValue(buffer,"LogType", logType);
		appendKeyValue(buffer,"MSEQ", this.getHexMseq());
		if(content != null){
			// Content-Length is taken from the array and replaces any parsed or set value. With no
			// content it is reset to 0 and the header line is left out.
			contentLength = content.length;
			appendKeyValue(buffer, "Content-Length",contentLength);
		}else{
			contentLength = 0;
		}
		byte[] hp = buffer.append("\r\n").toString().getBytes();
		if(contentLength <= 0){
			return hp;
		}
		// The result is the header bytes, then the content, then CRLF. For example, a 40-byte
		// header and 10 bytes of content give a 52-byte array, with content at 40 to 49 and CR, LF
		// at 50 and 51.
		byte[] r = new byte[hp.length + contentLength + 2];
		System.arraycopy(hp, 0, r, 0, hp.length);
		r[r.length - 2] = 0x0d;
		r[r.length - 1] = 0x0a;
		System.arraycopy(content, 0, r, hp.length, contentLength);
		return r;
	}

	@SuppressWarnings("unchecked")
	public void setValue(Map params) throws AOIMessageException,
			AOIProtocolException
	{
		super.setValue(params);
		
		String v = (String) params.get("LogType");
		if (v != null)
		{
			this.logType = Integer.parseInt(v);
		}
	
		// Only the length is read from params; the bytes themselves must be given through
		// setContent.
		String tmpV = (String) params.get("Content-Length");
		if (tmpV != null)
		{
			this.contentLength = Integer.parseInt(tmpV);
		}
	}
	
	public int getContentLength()
	{
		return contentLength;
	}

	public void setContentLength(int contentLength)
	{
		this.contentLength = contentLength;
	}

	public byte[] getContent()
	{
		return content;
	}

	public void setContent(byte[] content)
	{
		this.content = content;
	}
}
