/*
 * Callback contract for message sync: a run reports its start, progress and end, the local and
 * server message counts, and a request to close the screen.
 */
package com.chinamobile.contacts.im.sync.util;

/**
 * 同步相关操作回调接口
 */
public interface OnMmsSyncListener {

	public void OnMmsGetLocalMsgCount(int count);

	/**
	 * 同步开始
	 */
	void OnMmsSyncStart(String where);

	void OnMmsSyncProgress(int current, int total, int recovery,
			String item);
	
	void OnMmsSyncEnd(String where);

	/**
	 * 获取远程消息数用以显示同步进度
	 * 
	 * @param count
	 */
	void OnMmsGetServerMsgCount(int count);

	void OnFinishActivity(String extra);

}
