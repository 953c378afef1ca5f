/*
 * Sends a binary data SMS carrying a given text and reports the outcome through SMSCallback codes.
 * verifyBySms first rejects devices with no IMEI (145) or for which MobileUtils.isCMCC is false
 * (144). It then registers an ActiveResultReceiver for the sent action, arms a timeout runnable
 * and sends the message. The receiver cancels the timeout, reports 0 or 153 and unregisters
 * itself; if no broadcast comes within timeOut, 146 is reported.
 */
package com.jaldedor.vvmsdk.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.jaldedor.vvmsdk.util.L;
import com.jaldedor.vvmsdk.util.MobileUtils;

public class SMSVerify {
    /**
     * Milliseconds before the timeout reports 146. The default is 30 seconds; setTimeOut must be
     * called before verifyBySms to change it.
     */
    long timeOut = 30 * 1000;
    private Handler handler;
    private Runnable terminalRunnable;
    Context context;

    public SMSVerify(Context context) {
        this.context = context;
        // new Handler() binds to the looper of the constructing thread. That thread must have a
        // looper, and the timeout callback runs on it.
        handler = new Handler();
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * <ul>
     * <li>发送认证数据短信，发送结果通过回调返回</li>
     * </ul>
     *
     * @param result   要发送的短信内容
     * @param callback SMS结果回调
     */
    public void verifyBySms(String result, SMSCallback callback) {
        // A missing SIM id reports code 145 and ends the verification.
        if (TextUtils.isEmpty(MobileUtils.getIMIE(context)) && callback != null) {
            callback.onResult(145, "检测不到有效的SIM卡信息");
            return;
        }
        if (!MobileUtils.isCMCC(context)) {
            if (callback != null) {
                callback.onResult(144, "非移动用户");
            }
            return;
        }

        SmsManager smsManager = SmsManager.getDefault();

        Intent intent = new Intent("VVM_SENT_SMS_ACTION");
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        Intent deliverIntent = new Intent("VVM_SENT_SMS_ACTION_DELIVERED_SMS_ACTION");
        PendingIntent deliverPi = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
        IntentFilter filter = new IntentFilter("VVM_SENT_SMS_ACTION");
        // Registered before sending so the sent broadcast cannot be missed. Only the sent action
        // is listened for, not the delivery action.
        context.registerReceiver(new ActiveResultReceiver(callback), filter);

        checkPermission(callback);
        smsManager.sendDataMessage("1065811210007", null, (short) 0,
                result.getBytes(), sentIntent, deliverPi);
        L.d("短信端口:%s,发送内容:%s", "1065811210007", result);
    }

    private void checkPermission(final SMSCallback callback) {
        terminalRunnable = new Runnable() {
            @Override
            public void run() {
                callback.onResult(146, "上行短信权限被禁用,认证数据短信发送失败");
            }
        };
        handler.postDelayed(terminalRunnable, timeOut);
    }


    public class ActiveResultReceiver extends BroadcastReceiver {
        SMSCallback mCallback;

        public ActiveResultReceiver(SMSCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cancels the pending timeout so 146 does not follow a real result. terminalRunnable
            // holds only the latest timeout.
            handler.removeCallbacks(terminalRunnable);
            if (getResultCode() != Activity.RESULT_OK) {
                L.v("数据短信发送失败");
                mCallback.onResult(153, "数据短信发送失败");
            } else {
                L.v("短信已发送:");
                mCallback.onResult(0, "短信成功发送");
            }
            context.unregisterReceiver(this);
        }
    }

    public interface SMSCallback {
        void onResult(int code, String desc);
    }
}
