/*
 * PRSP response, built either empty or from an RSP through AbstractAoigwRSP. It reports the fixed
 * PRSP type and a null message id.
 */
package com.synolor.gegw.aoi.protocol;

public class AoigwPostRSP extends AbstractAoigwRSP implements IAoiRSPMessage
{
	private AoiMethod messageType = AoiMethod.PRSP;

	public AoigwPostRSP()
	{
		super();
	}
	
	/**
	 * 根据RSP生成AoigwPostRSP
	 * @param rsp
	 */
	public AoigwPostRSP(RSP rsp)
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
