/*
 * Builds the XML body of a message-delete request: an XML declaration, then msgDelete and
 * cPMMsgDelReq wrappers around a header element and an optional qryParam element, each filled from
 * that object's own pack output.
 */
package com.huawei.mcs.structured.cpm.data.msgdelete;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;
import com.huawei.mcs.structured.cpm.data.CPMMsgQuery;

public class CPMMsgDelReq extends McsInput{
	
	public CPMMsgHeader header;
	public CPMMsgQuery qryParam;
	
	@SuppressWarnings("deprecation")
	@Override
	public String pack() throws McsException {
		StringBuffer xmlString = new StringBuffer();
		xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlString.append("<msgDelete>");
		xmlString.append("<cPMMsgDelReq>");
		
		xmlString.append("<header>");
		// header is dereferenced without a check, so it must be set before pack is called.
		xmlString.append(header.pack());
		xmlString.append("</header>");
		
		// A null qryParam drops the qryParam element entirely instead of writing it empty.
		if(null!=qryParam){
			xmlString.append("<qryParam>");
			xmlString.append(qryParam.pack());
			xmlString.append("</qryParam>");
		}
		
		xmlString.append("</cPMMsgDelReq>");
		xmlString.append("</msgDelete>");
		
		return xmlString.toString();
	}

	@Override
	public String toString() {
		return "CPMMsgDelReq [header=" + header + ", qryParam=" + qryParam
				+ "]";
	}
	

}
