package com.cmic.sso.sdk.report;

import android.content.Context;
import android.os.Bundle;

import com.cmic.sso.sdk.network.request.AuthHttpClient;
import com.cmic.sso.sdk.network.request.HttpCallback;
import com.cmic.sso.sdk.util.PrefsHelper;

import org.json.JSONObject;

/**
 * Sends a log report. The operation log of a report that could not be sent is kept
 * ("cache_operation_log") and goes with the next report.
 */
public class ReportUploader {

    public void send(final Context context, JSONObject report, final Bundle bundle) {
        if (report == null) {
            return;
        }
        AuthHttpClient.getInstance(context).uploadLog(report, bundle, new HttpCallback() {
            @Override
            public void onResult(String resultCode, String desc, JSONObject result) {
                if (AuthHttpClient.NETWORK_ERROR.equals(resultCode)) {
                    PrefsHelper.putString(context, "cache_operation_log", bundle.getString("operation_log", ""));
                } else {
                    PrefsHelper.putString(context, "cache_operation_log", "");
                }
            }
        });
    }
}
