/*
 * Response of type IRSP: its constructors hand over to AbstractAoigwRSP, and getMsgId always
 * yields null.
 */
package com.synolor.gegw.aoi.protocol;

public class AoigwInfoRSP extends AbstractAoigwRSP implements IAoiRSPMessage
{
	private AoiMethod messageType = AoiMethod.IRSP;

	public AoigwInfoRSP()
	{
		super();
	}
	
	public AoigwInfoRSP(RSP rsp)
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
