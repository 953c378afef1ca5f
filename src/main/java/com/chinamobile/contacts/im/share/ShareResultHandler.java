/*
 * Callback base type: subclasses receive the share outcome together with the platform it went
 * through.
 */
package com.chinamobile.contacts.im.share;

import com.chinamobile.contacts.im.share.ShareDialog.ShareResult;

import cn.sharesdk.framework.Platform;

public abstract class ShareResultHandler {

	public abstract void onShareComplete(ShareResult result, Platform p);
}
