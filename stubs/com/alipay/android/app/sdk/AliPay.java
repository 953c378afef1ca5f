// Stand-in for the old Alipay payment SDK (a payment service, not rebuilt): every payment answers
// unpaid, with a failed result status.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={支付服务不可用};result={}";
    }
}
