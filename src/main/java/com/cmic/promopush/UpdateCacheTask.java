/*
 * Builds and sends the getPushContent request that pulls content for rescPreload, on the sub
 * thread that runs it. The signed parameters include a hash of the app's signing info. The reply
 * goes to UpdateCacheCallback, which reads contactId, callback and the two bundles from this task.
 * rescPreload's crash handler holds the same bundles, so fields set here before a failure also
 * appear in its report.
 */
package com.cmic.promopush;

import android.text.TextUtils;

import com.cmic.tyrz_android_common.http.HttpClient;
import com.cmic.tyrz_android_common.utils.ConcurrentBundle;
import com.cmic.tyrz_android_common.utils.EncUtil;
import com.cmic.tyrz_android_common.utils.MD5STo16Byte;
import com.cmic.tyrz_android_common.utils.SignUtil;
import com.cmic.tyrz_android_common.utils.ThreadUtils;
import com.cmic.tyrz_android_common.utils.TimeUtils;
import com.cmic.tyrz_android_common.utils.UmcUtils;

import java.util.HashMap;
import java.util.Map;

class UpdateCacheTask extends ThreadUtils.SafeRunnable {
    final String pushId;

    /**
     * May be empty; then the contactId parameter is left out of the request.
     */
    final String contactId;

    final PromoPush.OnCallBack callback;

    final PromoPush promoPush;

    final ConcurrentBundle logBundle;

    final ConcurrentBundle eventBundle;

    UpdateCacheTask(PromoPush promoPush,
                    Thread.UncaughtExceptionHandler handler,
                    String pushId,
                    String contactId,
                    ConcurrentBundle logBundle,
                    ConcurrentBundle eventBundle,
                    PromoPush.OnCallBack callback) {
        super(handler);
        this.promoPush = promoPush;
        this.pushId = pushId;
        this.contactId = contactId;
        this.logBundle = logBundle;
        this.eventBundle = eventBundle;
        this.callback = callback;
    }

    @Override
    protected void runSub() {
        //获取本机应用包名
        String packageName = promoPush.mContext.getPackageName();
        //签名信息

        String sign = EncUtil.getMD5String(SignUtil.getSign(promoPush.mContext,
                packageName));

        String traceId = UmcUtils.getSimpleUUID();
        String timeStamp = TimeUtils.getCurrentTime();

        /**
         * md5（sign + sdkVersion + clientType + pushId + traceId + appid + timeStamp）
         */
        String encSign = MD5STo16Byte.getMD5Str32(sign + "promo_push_android_2.1.0"
                + "1" + pushId + traceId + promoPush.mAppid + timeStamp);
        if (encSign != null) {
            // Lowercased before sending; a null hash is put into params as null.
            encSign = encSign.toLowerCase();
        }
        Map<String, Object> headers = new HashMap<>();
        headers.put("interfaceVersion", "2.0");
        headers.put("timestamp", timeStamp);
        headers.put("traceId", traceId);
        Map<String, Object> params = new HashMap<>();
        params.put("sdkVersion", "promo_push_android_2.1.0");
        params.put("pushId", pushId);
        params.put("appid", promoPush.mAppid);
        params.put("clientType", "1");
        if (!TextUtils.isEmpty(contactId)) {
            params.put("contactId", contactId);
        }
        params.put("sign", encSign);


        // These fields go into the bundle shared with rescPreload and UpdateCacheCallback, so
        // later logs carry this traceId and action.
        PromoLogFields.setTraceId(logBundle, traceId);
        PromoLogFields.setAction(logBundle, "eventReachbyPull");
        PromoLogFields.setPushId(logBundle, pushId);
        PromoLogFields.setTimestamp(logBundle, TimeUtils.getCurrentTime());
        PromoLogFields.setSdkVersion(logBundle, "promo_push_android_2.1.0");

        HttpClient client = new HttpClient();
        // Trace id and timestamp travel as headers, while the signed fields travel as params.
        client.sendRequest("https://api.promo.example/personalized/getPushContent", headers, params, new UpdateCacheCallback(this));
    }
}
