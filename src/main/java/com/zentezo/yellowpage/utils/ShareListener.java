package com.zentezo.yellowpage.utils;

import cn.sharesdk.framework.Platform;
import com.chinamobile.contacts.im.share.ShareDialog;
import com.chinamobile.contacts.im.share.ShareResultHandler;

/** Tells the page how its share ended. */
class ShareListener extends ShareResultHandler {

	private final BrowserHandle handle;

	ShareListener(BrowserHandle handle) {
		this.handle = handle;
	}

	@Override
	public void onShareComplete(ShareDialog.ShareResult result, Platform p) {
		BrowserHandle.shareCallBack(handle.mWebView, String.valueOf(result.code));
	}
}
