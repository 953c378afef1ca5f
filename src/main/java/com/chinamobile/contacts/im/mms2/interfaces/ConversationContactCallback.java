/*
 * Single-method callback that passes implementers one number string through update.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

public interface ConversationContactCallback {
	
	public void update(String number);
}
