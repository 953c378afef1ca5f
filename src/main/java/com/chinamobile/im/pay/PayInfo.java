/*
 * Serializable holder for the sign, payment URL and parameter string taken from a payment reply;
 * PayManager.verifySign checks the sign against the other two before the parameters become the
 * order info.
 */
package com.chinamobile.im.pay;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String sign;
    private String payUrl;
    private String parameters;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "payInfo sign:" + sign + ",payurl:" + payUrl + ",parameters"
                + parameters;
    }

}
