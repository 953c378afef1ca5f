/*
 * Single-method callback that receives a NoticeTabTools tag and an untyped flag object.
 */
package com.chinamobile.contacts.im.observer;

import com.chinamobile.contacts.im.util.NoticeTabTools;

public interface NoticeTabObserver {
	
	void setNoticeFlag(NoticeTabTools noticeTag, Object flag);

}
