/*
 * Holds a parsed message-delete reply; strict = false makes Simple XML skip unknown elements, and
 * a missing header leaves the field null.
 */
package com.huawei.mcs.structured.cpm.data.msgdelete;

import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CPMMsgDelRes {
	@Element(name = "header", required = false)
	public CPMMsgHeader header;

	@Override
	public String toString() {
		return "CPMMsgDelRes [header=" + header + "]";
	}
}
