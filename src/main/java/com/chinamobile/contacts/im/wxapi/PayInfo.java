/*
 * A serializable holder for payment values such as a sign, a nonce string, a package value and a
 * pay URL. Values are set only through setters, and the class has no getters.
 */
package com.chinamobile.contacts.im.wxapi;

import java.io.Serializable;

/**
 * 支付信息
 */
public class PayInfo implements Serializable{
	
	private String sign;
	private String nonceStr;
	private String packageValue;
	private String payUrl;
	
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}
	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}
	
	@Override
    public String toString(){
		return "payInfo sign:"+sign+",payurl:";
	}

}
