/*
 * Sends account-service requests as JSON-RPC 2.0 POST bodies and turns the replies into Boolean
 * results delivered through an Android Message. buildRequestJson maps a method code from 1 to 4 to
 * a service path and wraps session and device fields around it. VipRequestTask sends a url and
 * body through requestWithParams in doInBackground, then handleResult checks the reply with
 * isValidResponse and dispatches on the same code to a handler that calls notifyResult.
 * updateVisibility shows or hides a view from the stored sync status, account syncability and two
 * LoginPrefs values. Apart from its lazily created singleton, VipClient holds no mutable state.
 */
package com.chinamobile.contacts.im.vip;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class VipClient {

    private static VipClient instance;

    private VipClient() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized VipClient getInstance() {
        if (instance == null) {
            instance = new VipClient();
        }
        return instance;
    }

    // 判断是否安装 pisa 应用
    public boolean hasPisaApp(Context context) {
        PackageInfo packageInfo = null;
        // getPackageInfo throws when the package is not installed; that and any other exception
        // count as absent.
        try {
            packageInfo = context
                    .getPackageManager()
                    .getPackageInfo("com.huawei.pisa.activity", 0);
        } catch (Exception e) {
            return false;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    // vip信息获取
    private final String vipGetMethod = "user/vip/get";
    // 开通vip
    private final String vipOpenMethod = "user/vip/open";
    // 退订vip
    private final String vipUnsubscribeMethod = "user/vip/unsubscribe";
    // 通讯录同步状态获取
    private final String autoSyncGetMethod = "contact/auto/sync/get";

    private final String tag = getClass().getSimpleName();

    public String requestWithParams(Context context, String url,
            String params) {

        // Returns null without sending when no network is available; isValidResponse treats null
        // as a failed reply.
        if (!SyncNetwork.isNetworkAvailable(context)) {
            return null;
        }

        // The url and the body are passed as a two-element array.
        String result = SyncNetwork.postRequest(context, new String[]{url, params});

        Logger2.debug(tag, result + " ");
        return result;

    }

    public boolean isValidResponse(String json) {
        // A reply fails if it is null, empty, or contains the substring "error" anywhere, so a
        // successful body with that word in any field is rejected too.
        if (TextUtils.isEmpty(json) || json.contains("error")) {
            if (json != null) {
                Logger2.debug(tag, " json " + json);
            }
            return false;
        }
        return true;
    }

    public String buildRequestJson(Context context, SyncInfo syncInfo,
            int method) {
        // A null syncInfo yields null, because the session cannot be built without it.
        if (syncInfo == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();

            // 构建 method
            switch (method) {
                // Codes 1 to 4 are the same requestType values that VipRequestTask dispatches on;
                // any other code leaves the "method" field out.
                case 1:
                    json.put("method", vipGetMethod);
                    break;

                case 2:
                    json.put("method", vipOpenMethod);
                    break;

                case 3:
                    json.put("method", vipUnsubscribeMethod);
                    break;

                case 4:
                    json.put("method", autoSyncGetMethod);
                    break;

                default:
                    break;
            }
            // 构建 id
            json.put("id", String.valueOf(System.currentTimeMillis()));
            // 构建 jsonrpc
            json.put("jsonrpc", "2.0");

            // The id above is the current time in milliseconds as a string. params carries the
            // session, channel, device id, app version and a fixed client_id of "4".
            JSONObject paramJson = new JSONObject();
            // 构建 session
            paramJson.put("session", syncInfo.getSession());
            // 构建 params
            paramJson.put("from",
                    ApplicationUtils2.getMobileChannel(context));
            paramJson.put("device_id",
                    ApplicationUtils2.getSavedDeviceId(context));
            paramJson.put("version",
                    ApplicationUtils2.getVersionName(context));
            paramJson.put("client_id", "4");
            json.put("params", paramJson);

            if (json instanceof JSONObject) {
                return NBSJSONObjectInstrumentation.toString(json);
            }
            return json.toString();
        } catch (Exception e) {
            // Any exception while building is logged, and the method returns null.
            Logger2.debug(tag, e.getMessage() + " ");
        }
        return null;

    }

    /**
     * 判断当前号码的运营商是否为 CM
     */
    public boolean isCmOperator(Context context) {
        // Null counts as not CM; only an exact, case-sensitive "CM" returns true.
        String num = LoginPrefs.getMobileNet(context);
        if (num == null) {
            return false;
        } else {
            if (!num.equals("CM"))
                return false;
        }
        return true;
    }

    @NBSInstrumented
    public static class VipRequestTask extends
            MainExecutorTask {
        private final String tag = getClass().getSimpleName();
        /**
         * Selects which handler handleResult uses, with the same codes as buildRequestJson.
         */
        private int requestType;
        private Context context;
        /**
         * Receives the outcome as a Boolean in obj; if setCallback is never called, results are
         * computed but dropped.
         */
        private Message callback;

        @Override
        protected Object doInBackground(Object[] params) {
            // Expects params[0] to be the url and, optionally, params[1] to be the request body,
            // which defaults to "".
            return request((String[]) params);
        }

        public void setCallback(Message callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        public VipRequestTask(int requestType, Context cxt) {
            this.requestType = requestType;
            this.context = cxt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String request(String... params) {
            if (params.length < 0) {
                return null;
            }
            String url = params[0];
            String args = "";
            if (params.length > 1) {
                args = params[1];
            }
            String result = VipClient.getInstance().requestWithParams(
                    this.context, url, args);
            Logger2.info("king", "url param " + url);
            Logger2.info("king", "json " + result);
            return result;
        }

        protected void handleResult(String params) {
            // On failure the callback gets what 88100, a "message" bundle when one can be parsed,
            // and obj false. attachError runs before notifyResult so the data is on the message
            // before it is sent.
            boolean isValid = VipClient.getInstance().isValidResponse(params);
            if(!isValid){
                if (callback != null) {
                    callback.what = 88100;
                    attachError(callback, params);
                    notifyResult(false);
                }
                return;
            }

            // The branches mirror the buildRequestJson codes; an unknown type sends nothing.
            if (requestType == 1 && isValid) {
                parseVipStatus(params);
            } else if (requestType == 2) {
                handleOpen(params);
            } else if (requestType == 3) {
                handleUnsubscribe(params);
            } else if (requestType == 4) {
                parseSyncStatus(params);
            }

            // Reached only after a valid reply, since the invalid branch returns without calling
            // the base onPostExecute.
            super.onPostExecute(params);
        }

        /**
         * 解析vip状态
         */
        private void parseVipStatus(String jsonStr) {
            try {
                JSONObject resultJson = NBSJSONObjectInstrumentation.init(jsonStr);
                JSONObject resultObject = resultJson
                        .getJSONObject("result");
                // is_vip "1" sends true and "0" sends false. Any other value, or a parse failure,
                // sends no message at all.
                String status = resultObject.getString("is_vip");
                if (status.equals("1")) {
                    notifyResult(true);
                } else if (status.equals("0")) {
                    notifyResult(false);
                }
            } catch (Exception e) {
                Logger2.debug(tag, e.getMessage() + " ");
            }
        }

        /**
         * 开通vip
         */
        private void handleOpen(String jsonStr) {
            try {
                // Any reply that passed isValidResponse counts as success; its body is not read.
                // handleUnsubscribe behaves the same way.
                notifyResult(true);
            } catch (Exception e) {
                Logger2.debug(tag, e.getMessage() + " ");
            }
        }

        /**
         * 自动上传通讯录状态解析
         */
        private void parseSyncStatus(String jsonStr) {
            try {
                JSONObject resultJson = NBSJSONObjectInstrumentation.init(jsonStr);
                JSONObject resultObject = resultJson
                        .getJSONObject("result");
                // is_sync "1" sends true and "0" sends false. Other values or parse failures leave
                // the callback unsent.
                String status = resultObject.getString("is_sync");
                if (status.equals("1")) {
                    notifyResult(true);
                } else if (status.equals("0")) {
                    notifyResult(false);
                }
            } catch (Exception e) {
                Logger2.debug(tag, e.getMessage() + " ");
            }
        }

        private void notifyResult(boolean result) {
            if (callback != null) {
                // obj is overwritten with the Boolean. On the success paths what is left as the
                // caller set it; only the error path changes it.
                callback.obj = result;
                callback.sendToTarget();
            }
        }

        private void handleUnsubscribe(String vIp) {
            try {
                notifyResult(true);
            } catch (Exception e) {
                Logger2.debug(tag, e.getMessage() + " ");
            }
        }

        private void attachError(Message callback, String json) {
            try {
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                // Expects a body like {"error": {"message": "..."}}. If either level is missing,
                // the exception is logged and the message later goes out without data.
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                JSONObject errorObj = jsonObject
                        .getJSONObject("error");

                Bundle bd = new Bundle();
                bd.putString("message",
                        errorObj.getString("message"));

                if (callback != null) {
                    callback.setData(bd);
                }

            } catch (Exception e) {
                Logger2.debug(tag, e.getMessage() + " ");
            }
        }
    }

    // 设置状态
    public void updateVisibility(Context context, View rl, boolean isStatusInc) {
        int isCurrentStatus;
    	// When isStatusInc is false the stored status is ignored and treated as 0, so only the
    	// account, carrier and charge checks decide.
    	if (isStatusInc) {
            isCurrentStatus = SyncPreferences.getCurrentSyncStatusExt(context);
        } else {
            isCurrentStatus = 0;
        }
        // Hides the view for any non-zero status, including the default 3 when nothing has been
        // stored.
        if (isCurrentStatus != 0) {
            rl.setVisibility(View.GONE);
        } else {
            // 运营商
            String phoneNum = LoginPrefs.getMobileNet(context);
            if (!isAccountSyncable(context)) {
                rl.setVisibility(View.GONE);
            } else if (phoneNum != null
                    && !phoneNum.equals("CM")) {
                rl.setVisibility(View.GONE);
            } else {
                // 是否显示计费提示
                String chargeInfo = LoginPrefs.getMobileCharge(context);
                // Only the charge value "0" hides the view here; every other value shows it.
                if (chargeInfo.equals("0")) {
                    rl.setVisibility(View.GONE);
                } else {
                    rl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private boolean isAccountSyncable(Context context) {
        // Reports whether the entity returned by ContactAccessor.getEntity is syncable; if not,
        // updateVisibility hides the view before the carrier and charge checks.
        if(!ContactAccessor.getEntity(context).isSyncable()) {
            return false;
        }
        return true;
    }
}
