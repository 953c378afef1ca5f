package com.zentezo.yellowpage.pay;

/** Told the outcome of a payment: 1 paid, 0 not paid. */
public interface PayResultListener {

	void notifyPayResult(int flag);
}
