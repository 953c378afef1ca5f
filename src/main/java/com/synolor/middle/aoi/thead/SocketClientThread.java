/*
 * Connection thread that uses a SocketClientTask as its MyTask, which sends the REG registration
 * on connect.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;

import com.synolor.middle.aoi.handler.ISocketEventHandler;

/**
 * 该类放在同一线程中处理socket的连接、读写等操作
 * socket读取数据在read方法中，是阻型的，可以设置SOTIMEOUT
 *
 */

public  class SocketClientThread extends LongIpPushSocketThread{
	public SocketClientThread(ISocketEventHandler protoclHandler,Context context, String ip, int port) {
		super(context,ip,port,new SocketClientTask(),protoclHandler);
	}
}
