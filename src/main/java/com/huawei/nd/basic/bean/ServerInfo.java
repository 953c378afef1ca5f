/*
 * Holds two strings, xmppaddr and rifurl. Each is tagged with @FieldProp whose keyName equals its
 * field name, and each has a getter and setter.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class ServerInfo {
	@FieldProp(keyName="xmppaddr")
	private String xmppaddr;
	@FieldProp(keyName="rifurl")
	private String rifurl;
	
	public String getXmppaddr() {
		return xmppaddr;
	}
	public void setXmppaddr(String xmppaddr) {
		this.xmppaddr = xmppaddr;
	}
	public String getRifurl() {
		return rifurl;
	}
	public void setRifurl(String rifurl) {
		this.rifurl = rifurl;
	}
}
