/*
 * Runs a payment through PayTask and reports a numeric status to a PayCallback. Call verifySign or
 * setOrderInfo first to load orderInfo, and then call startPay. startPay calls PayTask.pay on a
 * new thread and posts the raw result to handler, which parses it and calls back on the handler's
 * thread. The handler uses the no-argument Handler constructor, so a PayManager must be built on a
 * thread with a Looper.
 */
package com.chinamobile.im.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

public class PayManager {
    private Activity activity;
    private String orderInfo;
    private PayCallback callback;
    private Context context;
    /**
     * Last status sent to the callback; it stays 0 until a result arrives.
     */
    private int payStatus = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();
                // map the SDK result status onto this app's pay status codes
                if (TextUtils.equals(resultStatus, "9000")) {
                    payStatus = 100;
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        payStatus = 104;
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            payStatus = 103;
                        } else {
                            payStatus = 102;
                        }
                    }
                }
                callback.notifyPayResult(payStatus);
                break;
            }
            // Reports 102 directly, with no result string to parse.
            case 2: {
                payStatus = 102;
                callback.notifyPayResult(payStatus);
                break;
            }
            }
        }
    };

    /**
     * The context must be a BrowserActivity; any other type makes this cast throw
     * ClassCastException.
     */
    public PayManager(Context context, PayCallback callback) {
        this.context = context;
        this.activity = (BrowserActivity) context;
        this.callback = callback;
    }

    public void startPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // pay blocks until it returns a result, which is why it runs on payThread, and the
                // message carries the result back to handler.
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public interface PayCallback {
        public void notifyPayResult(int payStatus);
    }

    /**
     * Sets orderInfo from the parameters before checking, even when it then returns false.
     */
    public boolean verifySign(PayInfo payInfo) {
        String sign = payInfo.getSign();
        String payUrl = payInfo.getPayUrl();
        orderInfo = payInfo.getParameters();
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(payUrl)
                || TextUtils.isEmpty(orderInfo)) {
            return false;
        }

        // the expected sign is the hash of the payload wrapped in the verify key
        String key = Jni.getFlowOrderSignVerifyKey();
        // With key K, parameters a=1 and payURL u, the hashed text is Kparameters=a=1&payURL=uK.
        String tempsign = ApplicationUtils2.md5(key + "parameters=" + orderInfo
                + "&payURL=" + payUrl + key);
        // String.equals needs an exact match, letter case included.
        if (tempsign.equals(sign)) {
            return true;
        } else {
            return false;
        }
    }
}
