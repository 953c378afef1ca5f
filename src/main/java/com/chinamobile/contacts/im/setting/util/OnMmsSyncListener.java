/*
 * Callback set for an MMS sync: start, progress, item count, end, and a request to finish the
 * screen.
 */
package com.chinamobile.contacts.im.setting.util;

public interface OnMmsSyncListener {
	public void OnMmsSyncStart(String result);
	public void OnMmsSyncProgress(String result);
	public void OnMmsGetCount(int count);
	public void OnMmsSyncEnd(String result);
	public void OnFinishActivity(String result);
}
