/*
 * Binds DNSSocketThread to a DefaultDNSTaskProcessor as its task, passing context, address and
 * protocol handler through unchanged.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;

import com.synolor.middle.aoi.handler.ISocketEventHandler;

public class DNSClientThread extends  DNSSocketThread{

	public DNSClientThread(Context cxt,String ip,int port,ISocketEventHandler protoclHandler){
		super(cxt,ip,port,new DefaultDNSTaskProcessor(),protoclHandler);
	}

}
