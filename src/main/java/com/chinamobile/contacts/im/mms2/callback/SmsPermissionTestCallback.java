/*
 * Declares two callbacks: one receives a Uri, the other signals completion.
 */
package com.chinamobile.contacts.im.mms2.callback;

import android.net.Uri;

public interface SmsPermissionTestCallback {
	public void onTestSmsInserted(Uri uri);
	public void onTestComplete();

}
