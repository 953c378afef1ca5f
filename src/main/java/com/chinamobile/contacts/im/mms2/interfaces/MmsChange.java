/*
 * Single no-argument callback that implementers run when notified of a change.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

public interface MmsChange {

	/**
	 * 群信息变化
	 */
	public void onChange();

}
