/*
 * Bulk actions over a set of selected keys, each returning a boolean; delete also takes a thread
 * id, and two no-argument hooks refresh data or delete.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import java.util.Set;

public interface MessageButtom {
	boolean delete(Set<Long> keys,long thredId);
	boolean addBlack(Set<Long> keys);
	boolean mark(Set<Long> keys);
	boolean call(Set<Long> keys);
	boolean addToFavo(Set<Long> keys);
	boolean copyMsgs(Set<Long> keys);
	boolean fowardMsg(Set<Long> keys);

	void refreshData();
	void deleteMessage();
}
