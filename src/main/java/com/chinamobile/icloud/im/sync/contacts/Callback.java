/*
 * Single-method hook that CallbackDispatcher invokes on each registered listener when it
 * dispatches.
 */
package com.chinamobile.icloud.im.sync.contacts;

/**
 * 回调
 */
public interface Callback {
	public void call();
}
