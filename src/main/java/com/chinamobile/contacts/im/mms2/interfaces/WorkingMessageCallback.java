/*
 * Hooks for updating a view by thread id or contact list, loading or refreshing a draft, and
 * sending for a thread.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import com.chinamobile.contacts.im.mms2.data.ContactList;

public interface WorkingMessageCallback {

	/**
	 * 获取到草稿更新界面
	 */
	public void Update(long thread_id);
	/**强行更新**/
	public void Update(ContactList contacts);
	
	/**
	 * 加载草稿
	 */
	public void loadOrRefreshDraft();

	/**
	 * 接收到发送反馈，进行发送
	 */
	public void onMsending(long threadId);

}
