/*
 * NRSP response, built either empty or from an RSP through AbstractAoigwRSP. It reports the fixed
 * NRSP type and never carries a message id.
 */
package com.synolor.gegw.aoi.protocol;

/**
 * NRSP响应消息
 */
public class AoigwNotiRSP extends AbstractAoigwRSP implements IAoiRSPMessage
{
	private AoiMethod messageType = AoiMethod.NRSP;

	public AoigwNotiRSP()
	{
		super();
	}
	
	/**
	 * 根据RSP生成AoigwNotiRSP
	 * @param rsp
	 */
	public AoigwNotiRSP(RSP rsp)
	{
		super(rsp);
	}
	
	public AoiMethod getType()
	{
		return this.messageType;
	}
	
	public String getMsgId()
	{
		return null;
	}
}
