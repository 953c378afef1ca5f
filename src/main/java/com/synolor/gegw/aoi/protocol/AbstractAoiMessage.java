/*
 * Base for every AOI message. It holds the protocol version and the sequence number MSEQ, and it
 * gives subclasses helpers for the text format: a first line of method and version, and "key:
 * value" lines, each ending in CRLF. Subclasses supply getType and validate, extend setValue by
 * calling super first so that MSEQ is checked, and build toBytes from headerString plus
 * appendKeyValue. toResponse and toBytesString are built on getType and toBytes.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.util.HexUtils;

import java.util.Map;

/**
 * <p>
 * Title: AbstractAoiMessage
 * </p>
 * <p>
 * 所有消息的基类
 * </p>
 * 
 */
public abstract class AbstractAoiMessage implements IAoiMessage
{
	public static final String DEFAULT_VERSION = "AOP/2.0";

	public String version = DEFAULT_VERSION;

	/**
	 * Kept as an int, but it travels on the wire as hex text through setMSEQ(String) and
	 * getHexMseq.
	 */
	private int MSEQ = 0;

	/**
	 * 获取报文序列号
	 */
	public int getMSEQ()
	{
		return MSEQ;
	}

	/**
	 * 设置报文序列号
	 * 
	 * @param int m mseq
	 */
	public void setMSEQ(int m)
	{
		this.MSEQ = m;
	}

	/**
	 * 设置报文序列号
	 * 
	 * @param String
	 *            m mseq
	 */
	public void setMSEQ(String m)
	{
		this.MSEQ = HexUtils.parseHex(m);
	}

	/**
	 * 获取十六进制的报文序列号
	 * 
	 * @return
	 */
	public String getHexMseq()
	{
		return HexUtils.toHex(MSEQ);
	}

	/*
	 * @see com.synolor.gegw.aoi.protocol.IAoiMessage#getVersion()
	 */
	public String getVersion()
	{
		return version;
	}

	/*
	 * @see com.synolor.gegw.aoi.protocol.IAoiMessage#setVersion(java.lang.String)
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * 构造消息首行（方法名与版本）
	 * 
	 * @return
	 */
	protected StringBuilder headerString()
	{
		// Builds the first line: getType's text, a space, the version (AOP/2.0 by default), then
		// CRLF.
		StringBuilder header = new StringBuilder(20);
		header.append(this.getType().toString());
		header.append(" ");
		header.append(this.getVersion());
		header.append("\r\n");
		return header;
	}

	/**
	 * 构造key,value行
	 * 
	 * @param buffer
	 * @param key
	 * @param value
	 */
	protected void appendKeyValue(StringBuilder buffer, String key, String value)
	{
		buffer.append(key);
		buffer.append(": ");
		buffer.append(value);
		buffer.append("\r\n");
	}

	/**
	 * 构造key,value行
	 * 
	 * @param buffer
	 * @param key
	 * @param v
	 */
	protected void appendKeyValue(StringBuilder buffer, String key, int v)
	{
		buffer.append(key);
		buffer.append(": ");
		buffer.append(v);
		buffer.append("\r\n");
	}

	/*
	 * @see com.synolor.gegw.aoi.protocol.IAoiMessage#toBytes()
	 */
	public byte[] toBytes() throws AOIProtocolException
	{
		// Base form validates and emits only the first line, with no header lines and no closing
		// blank line; the subclasses shown replace it.
		validate();
		StringBuilder buffer = headerString();
		return buffer.toString().getBytes();
	}


	
	/**
	 * @param params
	 *            set value of this msg
	 * @throws AOIProtocolException
	 * @throws AOIMessageException
	 */
	public void setValue(Map params) throws AOIMessageException, AOIProtocolException
	{
		String mseq = (String) params.get("MSEQ");
		//verify MSEQ
		boolean isValid = true; 
		// MSEQ is required and may have at most eight characters, each 0-9, A-F or a-f. For
		// example "1a2F" passes, while "12G4", a nine-character value or a missing MSEQ throws a
		// 401.
		if (mseq != null && mseq.length() <= 8)
		{
			byte[] hexs = mseq.getBytes();
			for (byte hex : hexs)
			{
				if (!((hex >= '0' && hex <= '9') || (hex >= 'A' && hex <= 'F')
						|| (hex >= 'a' && hex <= 'f')))
				{
					isValid = false;
					break;
				}
			}
		}
		else
		{
			isValid = false;
		}
		if (isValid)
		{
			setMSEQ(mseq);
		}
		else
		{
			throw new AOIMessageException(this, StatusCode._401);
		}
	}

	/**
	 * 根据本消息构造响应消息
	 * 
	 * @return
	 * @see com.synolor.gegw.aoi.protocol.IAoiMessage#toResponse()
	 */
	public RSP toResponse()
	{
		// The reply carries this message's type and MSEQ so that the peer can match it to the
		// request.
		RSP rsp = new RSP();
		rsp.setFromMethod(this.getType());
		rsp.setMSEQ(this.getMSEQ());
		return rsp;
	}

	/*
	 * @see com.synolor.gegw.aoi.protocol.IAoiMessage#toBytesString()
	 */
	public String toBytesString() throws AOIProtocolException
	{
		String ret = null;
		// Decodes with the platform default charset, the same charset the toBytes methods shown
		// use to encode.
		byte[] bytes = toBytes();
		ret = new String(bytes);
		return ret;
	}

	/**
	 * 文档一些字段有"YES |NO"，的描述,
	 * 
	 * @return
	 * @throws AOIMessageException
	 */
	protected boolean booleanJudge(String v) throws AOIMessageException
	{
		// YES in any letter case gives true and the exact text NO gives false. Any other value,
		// including null, throws a 401 that names this message.
		if ("YES".equalsIgnoreCase(v))
		{
			return true;
		}
		else if ("NO".equals(v))
		{
			return false;
		}
		else
		{
			throw new AOIMessageException(this, StatusCode._401);
		}
	}

	/**
	 * 长度不足，前面补零
	 */
	private String getAddZero(String v, int length)
	{
		if (v != null)
		{
			if (v.length() < length)
			{
				String s = "";
				for (int i = 0; i < length - v.length(); i++)
				{
					s = "0" + s;
				}
				v = s + v;
			}
		}
		return v;
	}
}
