/*
 * Client states with two-character codes. toString writes the code and fromString reads it back,
 * mapping any unknown code, including null, to Uninstall.
 */
package com.synolor.gegw.aoi.protocol;

/**
 *
 * <p>
 * Title: InfoStatus
 * </p>
 * <p>
 * 客户端状态
 * </p>
 *
 */
public enum InfoStatus
{
	Online("01"),
	Offline("00"),
	Install("10"),
	Uninstall("11");
	
	String code;
	
	InfoStatus(String code)
	{
		this.code = code;
	}
	
	public final String toString()
	{
		return code;
	}
	
	public static InfoStatus fromString(String v)
	{
		if("01".equals(v)) return Online;
		if("00".equals(v)) return Offline;
		if("10".equals(v)) return Install;
		return Uninstall;
	}
}
