package com.chinamobile.contacts.im.mms2.action;

/**
 * 会话变化的监听，由 ConversationCallbackManager 分发。
 */
public interface ConversationChangeListener {
	void onChange(String message);
}
