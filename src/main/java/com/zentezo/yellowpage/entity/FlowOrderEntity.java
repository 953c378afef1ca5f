package com.zentezo.yellowpage.entity;

import java.io.Serializable;

/** A data-recharge order to pay; the page's JS hands over its order id. */
public class FlowOrderEntity implements Serializable {

	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
