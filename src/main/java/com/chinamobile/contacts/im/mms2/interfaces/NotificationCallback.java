/*
 * One method takes a context, one of seven notification kinds and variable arguments, so callers
 * request different notification updates through a single entry.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import android.content.Context;

public interface NotificationCallback{
	enum NotificationTypes{
		/**全屏更新Notification**/
		BLOCKALL,
		/**只更新某一项**/
		UPDATE_NEW_MESSAGE,
		UPDATE_DOWNLOAD_FAILED,
		CANCEL,
		UPDATE_SEND_FAILED,
		FAILED,
		/**定制规则通知**/
		CUSTOM_NOTIFY
	}
	
	void blockUpdateNotification(Context mContext, NotificationTypes type,Object ... args);
	
}
