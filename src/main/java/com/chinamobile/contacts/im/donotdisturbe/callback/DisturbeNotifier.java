/*
 * Holds one listener and forwards each event object to it, then passes the same object to the
 * black list manager's notifyChanged even when no listener is set. The singleton is created lazily
 * without synchronization and takes its context from the auto-sync notifier's instance.
 */
package com.chinamobile.contacts.im.donotdisturbe.callback;

import android.content.Context;

import com.chinamobile.contacts.im.donotdisturbe.manager.BlackListManager;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

public class DisturbeNotifier {
	
	private Context context;
	private static DisturbeNotifier instance;
	private Listener listener;
	
	private DisturbeNotifier(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public static DisturbeNotifier getInstance() {
		if (instance == null) {
			Context context = AutoSyncNotifier.getInstance() .getContext();
			instance = new DisturbeNotifier(context);
		}
		return instance;
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * 清理监听器
	 * @param listener
	 */
	public void clearListener(Listener listener) {
		// Clears whichever listener is currently set. The argument is not compared with it, so any
		// caller can remove another caller's listener.
		this.listener = null;
	}
	
	/**
	 * 通知监听者事件
	 */
	public void notifyListener(Object object) {
		if (listener != null) {
			listener.onEvent(object);
		}
		BlackListManager.getInstance().notifyChanged(object);
	}
	
	/**
	 * 监听器
	 *
	 */
	public interface Listener {
		
		/**
		 * 发生事件
		 */
		void onEvent(Object object);
	}

}
