package com.zentezo.yellowpage.utils;

import com.zentezo.yellowpage.entity.FlowOrderEntity;

/** Makes the order of a page's Alipay request and pays it on the main thread. */
class PayTask implements Runnable {

	private final BrowserHandle handle;

	PayTask(BrowserHandle handle, String url, String type, String crumb, String token, String api, String action) {
		this.handle = handle;
	}

	@Override
	public void run() {
		handle.flowOrderEntity = new FlowOrderEntity();
		handle.mWebView.post(new Runnable() {
			@Override
			public void run() {
				handle.callAliPay();
			}
		});
	}
}
