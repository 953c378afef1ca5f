/*
 * Submits a payment through PaymentApi and turns the JSON reply into a PayInfo. Callers must tell
 * three outcomes apart. An empty reply gives an empty PayInfo. A code other than "0", malformed
 * JSON, or an empty sign, payURL or parameters gives null. Otherwise the result is a filled
 * PayInfo.
 */
package com.chinamobile.im.pay;

import android.text.TextUtils;

import com.chinamobile.contacts.im.web.PaymentApi;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PayInfoFetcher {

    public static PayInfo requestPayInfo(String msisdn, String cookie,
            String orderId, String productId, String issuccess) {
        String data = null;
        PayInfo payInfo = new PayInfo();

        data = new PaymentApi().submitPayment(msisdn, cookie, orderId, productId,
                issuccess);

        if (TextUtils.isEmpty(data)) {
            return payInfo;
        }

        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
            jsonObject.optString("msg");
            String code = jsonObject.optString("code");

            if (!"0".equals(code)) {
                payInfo = null;
            } else {
                // The data field is read with optString and parsed again, so it is accepted
                // whether the reply carries it as a nested object or as a JSON-encoded string.
                JSONObject dataObj = NBSJSONObjectInstrumentation.init(jsonObject
                        .optString("data"));
                String sign = dataObj.optString("sign");
                JSONObject payInfoObj = dataObj.optJSONObject("payInfo");
                String payURL = payInfoObj.optString("payURL");
                String parameters = payInfoObj.optString("parameters");

                if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(payURL)
                        || TextUtils.isEmpty(parameters)) {
                    payInfo = null;
                } else {
                    payInfo.setParameters(parameters);
                    payInfo.setPayUrl(payURL);
                    payInfo.setSign(sign);
                }
            }

        } catch (JSONException e) {
            payInfo = null;
        }

        return payInfo;
    }

}
