/*
 * Callback pair: one method takes an int type for showing or hiding, the other receives collection
 * messages with a completion flag.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import com.chinamobile.contacts.im.mms2.data.CollectionMessage;

import java.util.List;

public interface GroupSearchCallback {
	void showOrHide(int type);
	void queryCollection(List<CollectionMessage> list,boolean isComplete);
}
