// Stand-in for the Alipay payment SDK (a payment service, not rebuilt): every payment answers
// unpaid, with a failed result status, unless a test has set the next result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String UNPAID = "4000";
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status that the next payment answers with. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus == null ? UNPAID : nextResultStatus;
            nextResultStatus = null;
        }
        return "resultStatus={" + status + "};memo={" + (UNPAID.equals(status) ? "支付服务不可用" : "")
                + "};result={}";
    }
}
