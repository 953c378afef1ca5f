/*
 * Contract for the object BootReceiver gets from DynamicDaoFactory and starts.
 */
package com.cmcc.sso.receiver;

import android.content.Context;

public interface BootReceiverDao {
	
	//初始化资源
	void init( Context ctx );

	//启动服务
	String startService();
}
