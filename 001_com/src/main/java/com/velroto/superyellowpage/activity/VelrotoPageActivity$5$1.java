package com.velroto.superyellowpage.activity;

import android.os.Message;

import com.alipay.android.app.sdk.AliPay;
import com.velroto.superyellowpage.util.LogUtil;

final class VelrotoPageActivity$5$1 extends Thread {
	final VelrotoPageActivity$5 activity;
	private final String orderInfo;

	VelrotoPageActivity$5$1(VelrotoPageActivity$5 handler, String orderInfo) {
		activity = handler;
		this.orderInfo = orderInfo;
	}

	@Override
	public final void run() {

		AliPay alipay = new AliPay(activity.activity,
				activity.activity.handler);
		// 调用pay方法，传递商户信息orderInfo，获取支付结果，
		String result = alipay.pay(orderInfo);

		Message msg = Message.obtain();
		msg.what = 9;
		msg.obj = result;
		activity.activity.handler.sendMessage(msg);
		LogUtil.i(activity.activity.TAG, "result = " + result);
	}
}
