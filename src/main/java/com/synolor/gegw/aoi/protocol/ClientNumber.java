/*
 * Holds one AOI address as a type and a value. toString writes it as "Type=value" and
 * parseClientNumber reads that form back. A Batch joins several addresses inside parentheses.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.util.InputValidator;

/**
 * <p>Title: ClientNumber</p>
 * <p>单个客户号码、appid或群组</p>
 * 
 */
public class ClientNumber
{
	/**
	 * Kinds of AOI addresses (the name before "=" in DST/SRC): a phone number, an application id,
	 * a local id, a group, or a batch of addresses.
	 */
	public enum ClientNumberType
	{
		Number, APPID, LID, Group, Batch
	}

	private ClientNumberType type;
	private String value;

	public ClientNumber(ClientNumberType type, String value) 
	{
		this.type=type;
		this.value=value;
	}
	
	/**
	 * Builds a value such as "(APPID=1,Group=g)" by appending each address with a trailing comma,
	 * then dropping the last comma.
	 */
	public ClientNumber(ClientNumber[] numbers)
	{
		this.type=ClientNumberType.Batch;
		StringBuilder sb=new StringBuilder();
		sb.append("(");
		for (ClientNumber number : numbers) {
			sb.append(number.toString());
			sb.append(",");
		}
		sb.delete(sb.length()-1, sb.length());
		sb.append(")");
		this.value=sb.toString();
	}

	public ClientNumberType getType()
	{
		return type;
	}

	public void setType(ClientNumberType type)
	{
		this.type = type;
	}

	public String getValue()
	{
		return this.value;
	}
	
	public void setValue(String value)
	{
		this.value=value;
	}
	
	public String toString()
	{
		return this.type.toString() + "=" + this.value;
	}
	
	/**
	 * Splits at the first "=". The trimmed left part must be an exact enum name, otherwise a 401
	 * is thrown. For Number and APPID, the trimmed right part must pass InputValidator.isDigits,
	 * otherwise a 406 is thrown. No "=", a leading "=" or an empty value returns null instead of
	 * an error. For example, "APPID=123" parses, while "APPID=" returns null.
	 */
	public static ClientNumber parseClientNumber(String value) throws AOIProtocolException
	{
		ClientNumber num=null;
		if(value.indexOf("=")>0)
		{
			int pos=value.indexOf("=");
			ClientNumberType type=null;
			try{
				type=ClientNumberType.valueOf(value.substring(0,pos).trim());
			}catch(IllegalArgumentException e){
				throw new AOIProtocolException(StatusCode._401);
			}
			String v=value.substring(pos+1).trim();
			if(v != null && !v.equals(""))
			{
				if(type == ClientNumberType.Number
						|| type == ClientNumberType.APPID){
					if(!InputValidator.isDigits(v)){
						throw new AOIProtocolException(StatusCode._406);
					}
				}
				num=new ClientNumber(type,v);
			}
		}
		return num;
	}
}
