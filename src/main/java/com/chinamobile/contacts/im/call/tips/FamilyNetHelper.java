/*
 * Asks the server whether the logged-in user has family net ordered and stores the answer in
 * TipPreferences, where hasOpenFamilyNet returns it. FamilyStatusTask's background step builds a
 * JSON-RPC 2.0 family/status request with the session and device details and posts it to
 * ServerUrls.pimRpcUrlLegacy. Its post-execute step parses the reply and writes the flag.
 */
package com.chinamobile.contacts.im.call.tips;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyNetHelper {

    public static volatile FamilyNetHelper instance;

    @NBSInstrumented
    public static class FamilyStatusTask extends
            MainExecutorTask<String, Void, String> {
        /**
         * Weak, so a finished request does not keep the caller alive; handleResult skips saving
         * once it is gone, while appContext serves the request itself.
         */
        private WeakReference<Context> contextRef;
        private Context appContext;

        public FamilyStatusTask(Context context) {
            contextRef = new WeakReference<Context>(context);
            appContext = context.getApplicationContext();
        }

        @Override
        protected String doInBackground(String... params) {
            return requestStatus(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }


        protected String requestStatus(String... args) {
            JSONObject postData = new JSONObject();
            JSONObject paramsData = new JSONObject();

            // If a put throws JSONException, the partly filled object is still sent.
            try {
                postData.put("id", ApplicationUtils2.randomNumberString(4));
                postData.put("jsonrpc", "2.0");
                postData.put("method", "family/status");

                paramsData.put("session",
                        ContactAccessor.getAuth(appContext).getSession());
                paramsData.put("from",
                        ApplicationUtils2.getMobileChannel(appContext));
                paramsData.put("version",
                        ApplicationUtils2.getVersionName(appContext));
                paramsData.put("device_id",
                        ApplicationUtils2.getSavedDeviceId(appContext));
                paramsData.put("client_id", "4");

                postData.put("params", paramsData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 请求体包含会话信息，不写入日志
            Logger2.info("wxp", "postData " + ServerUrls.pimRpcUrlLegacy);
            // SyncNetwork.postRequest gets the URL and the serialized body as a two-element array;
            // its string return becomes the task result.
            String result = SyncNetwork.postRequest(appContext, new String[] {
                    ServerUrls.pimRpcUrlLegacy, (postData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) postData) : postData.toString())});
            Logger2.info("wxp", "result " + result);
            return result;
        }

        protected void handleResult(String result) {
            // Runs the base post-execute step before any early return.
            super.onPostExecute(result);

            Context c = contextRef.get();
            if (c == null) {
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }
            
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(result);
                JSONObject object = null;
                if (json.has("result")) {
                    object = json.optJSONObject("result");
                    String isOrdered = object.optString("isOrdered");
                    // A missing, empty or false isOrdered stores false; any other value, such as
                    // true, stores true. A reply without a result key changes nothing.
                    if(TextUtils.isEmpty(isOrdered) || isOrdered.equals("false")){
                        TipPreferences.setHasOpenFamilyNet(c, false);
                    }else{
                        TipPreferences.setHasOpenFamilyNet(c, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
