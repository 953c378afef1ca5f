package com.zentezo.yellowpage.pay;

import android.content.Context;
import android.text.TextUtils;

import com.zentezo.yellowpage.entity.FlowOrderEntity;

/**
 * Stand-in for the Alipay payment SDK, which this build does not have: an order with an id can be
 * prepared, and paying it always answers "not paid" (0) to the listener.
 */
public class AlipayHelper {

	private final PayResultListener listener;
	private FlowOrderEntity order;

	public AlipayHelper(Context context, PayResultListener listener) {
		this.listener = listener;
	}

	public boolean prepare(FlowOrderEntity order) {
		this.order = order;
		return order != null && !TextUtils.isEmpty(order.getOrderId());
	}

	public void pay() {
		if (order != null) {
			listener.notifyPayResult(0);
		}
	}
}
