/*
 * Closing message whose body is only the sequence number, followed by an empty line.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIProtocolException;

/**
 * <p>Title: BYE</p>
 * BYE消息
 */
public class BYE extends AbstractAoiMessage
{
	private AoiMethod messageType = AoiMethod.BYE;

	public AoiMethod getType()
	{
		return messageType;
	}

	/*
	 * @see com.synolor.gegw.aoi.protocol.IAoiMessage#toBytes()
	 */
	public byte[] toBytes() throws AOIProtocolException
	{
		StringBuilder buffer = headerString();
		// validate is empty and is not called here, so this is the only rule: an MSEQ of 0 throws
		// a 402 and nothing is written.
		if (this.getMSEQ() == 0)
		{
			AOIProtocolException pe = new AOIProtocolException(
					StatusCode._402);
			throw pe;
		}
		appendKeyValue(buffer, "MSEQ", this.getHexMseq());
		buffer.append("\r\n");
		return buffer.toString().getBytes();
	}

	/*
	 * 消息格式合法性验证
	 */
	public void validate()
	{
	}
}
