/*
 * Runnable that ConnInfoCallback posts after an HTTP error. It sends the stored connection-info
 * headers and body again and passes the reply to listener, which is that same ConnInfoCallback.
 */
package com.cmic.promopush;

import com.cmic.tyrz_android_common.http.HttpCallback;
import com.cmic.tyrz_android_common.http.HttpClient;

class RetryConnInfoTaskAlt implements Runnable {
    final ConnInfoCallback connInfoCallback;

    final HttpCallback listener;

    RetryConnInfoTaskAlt(ConnInfoCallback connInfoCallback, HttpCallback listener) {
        this.connInfoCallback = connInfoCallback;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpClient client = new HttpClient();
        client.sendRequest("https://api.promo.example/mqttlive/getConnInfo", connInfoCallback.params, connInfoCallback.formParams, listener);
    }
}
