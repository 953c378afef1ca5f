/*
 * Handles replies to the MQTT connection-info request sent by getConfigInfo. On a success reply,
 * resultdata is AES-decrypted with the request's own key and the reconnect settings are saved for
 * the next request's retry budget. Then establishMQttConnection is called with a fresh startConn
 * log bundle. HTTP errors and non-success codes post a retry task on the worker Handler while
 * RetryBean allows one. The retry reuses this callback, so every attempt draws on the same budget.
 * After each parsed reply or error, the getConnInfo log bundle gets the result code and is sent.
 */
package com.cmic.promopush;

import android.content.Context;
import android.os.Handler;

import com.cmic.promopush.bean.PushConfigBean;
import com.cmic.promopush.bean.RetryBean;
import com.cmic.tyrz_android_common.base.ResultCode;
import com.cmic.tyrz_android_common.http.HttpCallback;
import com.cmic.tyrz_android_common.http.HttpError;
import com.cmic.tyrz_android_common.http.HttpResponse;
import com.cmic.tyrz_android_common.utils.AESUtils;
import com.cmic.tyrz_android_common.utils.ConcurrentBundle;
import com.cmic.tyrz_android_common.utils.RzLogSender;
import com.cmic.tyrz_android_common.utils.RzLogUtils;
import com.cmic.tyrz_android_common.utils.SPUtils;
import com.cmic.tyrz_android_common.utils.TimeUtils;
import com.cmic.tyrz_android_common.utils.UmcUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ConnInfoCallback implements HttpCallback {
    final byte[] aesKey;

    final String pushId;

    final Context context;

    final Handler handler;

    final RetryBean retryBean;

    /**
     * Request headers from getConfigInfo, resent unchanged by the retry tasks.
     */
    final HashMap params;

    /**
     * Request body, which holds the RSA-wrapped aesKey and the sign, resent unchanged by the retry
     * tasks.
     */
    final HashMap formParams;

    /**
     * The getConnInfo log bundle; the same object is updated and sent again after each retry's
     * reply.
     */
    final ConcurrentBundle logBundle;

    final PromoPush promoPush;

    ConnInfoCallback(PromoPush promoPush, byte[] aesKey, String pushId,
                     Context context, Handler handler, RetryBean retryBean, HashMap params,
                     HashMap formParams, ConcurrentBundle logBundle) {
        this.promoPush = promoPush;
        this.aesKey = aesKey;
        this.pushId = pushId;
        this.context = context;
        this.handler = handler;
        this.retryBean = retryBean;
        this.params = params;
        this.formParams = formParams;
        this.logBundle = logBundle;
    }

    @Override
    public void onError(HttpError exception) {
        // The retry waits the RetryBean interval, in milliseconds, on the worker thread; the HTTP
        // error code is logged whether or not a retry is left.
        if (retryBean.useOne()) {
            handler.postDelayed(new RetryConnInfoTaskAlt(this, this), retryBean.getDuration());
        }
        PromoLogFields.setResultCode(logBundle, String.valueOf(exception.getCode()));
        RzLogSender.sendLog(context, promoPush.mAppid, logBundle);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        try {
            JSONObject jsonObject = new JSONObject(response.getBody());
            final String resultCode = jsonObject.getString("resultCode");
            // desc is required: a reply without it throws JSONException, which skips connecting,
            // retrying and the log.
            jsonObject.getString("desc");


            if (ResultCode.Success.equals(resultCode)) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String resultData = dataObject.optString("resultdata");
                // Decrypted with the key whose RSA-wrapped form went out in this request's body.
                String configInfo = AESUtils.decrypt(aesKey, resultData);
                JSONObject object = new JSONObject(configInfo);
                RzLogUtils.d(PromoPush.TAG, "configInfo" + object.toString());
                // Every config field is required; one missing field throws before anything is
                // saved or connected.
                String host = object.getString("host");
                int port = object.getInt("port");
                String clientId = object.getString("clientId");
                String userName = object.getString("username");
                String topic = object.getString("topic");
                int keepAlive = object.getInt("keepAlive");
                int qos = object.getInt("qos");
                boolean cleanSession = object.getBoolean("cleanSession");
                int autoReconnectTimes = object.getInt("autoReconnectTimes");
                int autoReconnectInterval = object.getInt("autoReconnectInterval");
                // Saved so that the next getConfigInfo uses these as its retry count and its
                // interval in seconds.
                SPUtils.getInstance("push_config_sp").put("retry_times", autoReconnectTimes);
                SPUtils.getInstance("push_config_sp").put("retry_interval", autoReconnectInterval);
                final PushConfigBean configBean = new PushConfigBean(host, port, clientId, userName,
                        topic, keepAlive, qos, cleanSession, autoReconnectTimes, autoReconnectInterval);
                // A separate bundle for the connect step; it shadows the field only inside this
                // block.
                final ConcurrentBundle logBundle = PromoLogFields.newBundle();
                PromoLogFields.setTraceId(logBundle, UmcUtils.getSimpleUUID());
                PromoLogFields.setAction(logBundle, "startConn");
                PromoLogFields.setSdkVersion(logBundle, "promo_push_android_2.1.0");
                PromoLogFields.setAppId(logBundle, promoPush.mAppid);
                PromoLogFields.setPushId(logBundle, pushId);
                PromoLogFields.setTimestamp(logBundle, TimeUtils.getCurrentTime());
                promoPush.establishMQttConnection(context, handler, configBean, logBundle);
            } else {
                if (retryBean.useOne()) {
                    handler.postDelayed(new RetryConnInfoTask(this, this), retryBean.getDuration());
                }
            }
            // Here logBundle is the field again, so the getConnInfo bundle gets the result code,
            // not the startConn one.
            PromoLogFields.setResultCode(logBundle, resultCode);
            RzLogSender.sendLog(context, promoPush.mAppid, logBundle);

        } catch (JSONException e) {
            e.printStackTrace();

        }


    }
}
