/*
 * Background task that posts a request for experiment definitions to the server and reports the
 * outcome through a ResultListener. compute calls send, which checks the upload conditions and,
 * when they allow it, runs requestTests on a new thread, and otherwise reports a skip message.
 * requestTests reads the request timeout and domain id from the configuration store, builds the
 * JSON body with buildPayload, posts it to the address from buildUrl, and hands each response
 * object with a "body" to parseTest. parseTest either reports a server error code or has the
 * session cache parse and store the data under this task's scope; callers set url, payload,
 * listener and scope before it runs.
 */
package com.d.a.storage;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
class OptimizeTestRequest extends DebugTask {

    /**
     * Set by cancel and checked only at the start of send, so a request already running on its
     * thread carries on.
     */
    private boolean stopped = false;
    private UploadConditions sendPolicy = null;
    private HttpRequester httpClient = null;

    protected String url = null;
    protected QueryParams payload = null;
    protected ResultListener listener = null;
    boolean ready = false;
    /**
     * Selects which url map entry is cleared and the scope under which parsed data is stored.
     */
    String scope = "current";

    @Override
    protected Object compute() throws Exception {
        return send();
    }

    /**
     * onTestLoaded reports each parsed test or an error message; onTestsLoaded reports the whole
     * list or the same error, and after a successful response both get a final call with null data
     * and null message.
     */
    protected interface ResultListener {
        void onTestLoaded(OptimizeTestRequest requestor, ProjectData data, String message);

        void onTestsLoaded(OptimizeTestRequest requestor, List<ProjectData> data, String message);
    }

    /**
     * Upload conditions and the HTTP client are taken once from the given SdkCore and used for
     * every send.
     */
    protected OptimizeTestRequest(SdkCore sdk) {
        sendPolicy = sdk.getQueue().getEventProcessor().getConnection();
        httpClient = sdk.getListener();
    }

    @Override
    protected void cancel() {
        super.cancel();
        stopped = true;
    }

    protected Void send() throws Exception {
        if (stopped)
            return null;

        // send returns at once; results reach the caller only through the listener, and the skip
        // message uses the same "code:text" form as server errors.
        if (sendPolicy.canUpload()) {
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    requestTests();
                }
            };
            Thread thread = new Thread(send);
            thread.start();
        } else {
            Logger2.info("Skipping send window due to no events, low battery, or no network connection");
            if (listener != null) {
                listener.onTestLoaded(this, null, "666:Skipping send window due to no events, low battery, or no network connection");
            }
        }
        return null;
    }

    private void requestTests() {
        // With a pending instance nothing is sent and the listener is not called.
        if (SdkCore.hasNoPending()) {
            SdkCore sdk = SdkCore.getCurrent();
            final CacheManager cache = sdk.getSession();
            final CallbackRegistry config = sdk.getStore();
            // This scope's url map is cleared before the new load fills it.
            if (cache.getUrlMap().get(scope) != null) {
                ((HashMap) cache.getUrlMap().get(scope)).clear();
            }
            // Both config values must be numeric strings; a missing or non-numeric value is
            // reported to the listener and ends this request.
            final long httpRequestTimeout;
            final long domainId;
            try {
                // Both values are stored as strings; a non-numeric one reports the error to both
                // callbacks and ends the request.
                httpRequestTimeout = Long.valueOf((String) config.getValue("wt_opt_request_timeout_millis"));
                domainId = Long.valueOf((String) config.getValue("wt_opt_domain_id"));
            } catch (NumberFormatException e) {
                if (listener != null) {
                    listener.onTestLoaded(this, null, "Invalid configuration value:" + e.getMessage());
                    listener.onTestsLoaded(this, null, "Invalid configuration value:" + e.getMessage());
                }
                return;
            }
            // Encode the request parameters as JSON.
            Map<String, Object> requestBody = buildPayload();
            JSONObject requestJson = JsonConverter.toJson(requestBody);
            Logger2.debug("payload put data :" + NBSJSONObjectInstrumentation.toString(requestJson));
            URL requestUrl = buildUrl(domainId);
            try {
                String envelope = httpClient.postWithTimeout(requestUrl,
                        NBSJSONObjectInstrumentation.toString(requestJson).getBytes("UTF-8"),
                        "application/json", false, (int) httpRequestTimeout);
                // The response shape decides handling: an object is a single test and only
                // onTestLoaded reports it, while an array holds several tests.
                if(!envelope.startsWith("[")) {
                    JSONObject testInfo = NBSJSONObjectInstrumentation.init(envelope);
                    if (testInfo.has("body")) {
                        ProjectData testResult = parseTest(testInfo, domainId, scope);
                        if (testResult != null) {
                            if (listener != null) {
                                listener.onTestLoaded(this, testResult, null);
                            }
                        }
                    }
                } else {
                    if(!envelope.startsWith("[")) {
                        if (listener != null) {
                            listener.onTestLoaded(this, null, "Error parsing response from the Optimize server. :Malformed JSON payload returned from the Optimize server.");
                            listener.onTestsLoaded(this, null, "Error parsing response from the Optimize server. :Malformed JSON payload returned from the Optimize server.");
                        }
                        return;
                    }
                    // Each entry with a body is parsed, and successful results are collected into
                    // the list only when a listener is set.
                    JSONArray testInfoEntries = NBSJSONArrayInstrumentation.init(envelope);
                    List<ProjectData> projectDataList = new LinkedList();
                    for (int i = 0; i < testInfoEntries.length(); i++) {
                        JSONObject testInfo = testInfoEntries.getJSONObject(i);
                        if (testInfo != null && testInfo.has("body")) {
                            ProjectData testResult = parseTest(testInfo, domainId, scope);
                            if (testResult != null) {
                                if (listener != null) {
                                    listener.onTestLoaded(this, testResult, null);
                                    projectDataList.add(testResult);
                                }
                            }
                        }
                    }
                    listener.onTestsLoaded(this, projectDataList, null);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onTestLoaded(this, null, "getURLByPost exception:" + e.getMessage());
                    listener.onTestsLoaded(this, null, "getURLByPost exception:" + e.getMessage());
                }
                return;
            }
            if (listener != null) {
                listener.onTestLoaded(this, null, null);
                listener.onTestsLoaded(this, null, null);
            }
        }
    }

    /**
     * A positive errorCode in body.message reports "code:message" to both callbacks and returns
     * null, for example errorCode 12 gives "12:" followed by the message; a zero or missing code
     * lets the whole entry be re-serialized and parsed by the session cache with the domain id,
     * url field and scope.
     */
    private ProjectData parseTest(JSONObject testInfo, long domainId, String scope) throws JSONException {
        JSONObject testBody = testInfo.getJSONObject("body");
        if (testBody != null && testBody.has("message")) {
            JSONObject messageObject = testBody.getJSONObject("message");
            if (messageObject != null) {
                int errorCode = 0;
                if (messageObject.has("errorCode")) {
                    errorCode = messageObject.getInt("errorCode");
                }
                String errorMessage = null;
                if (messageObject.has("errorMessage")) {
                    errorMessage = messageObject.getString("errorMessage");
                }
                if (errorCode > 0) {
                    if (listener != null) {
                        listener.onTestLoaded(this, null, errorCode + ":" + errorMessage);
                        listener.onTestsLoaded(this, null, errorCode + ":" + errorMessage);
                    }
                    return null;
                }
            }
        }
        return SdkCore.getCurrent().getSession().parseProjectData(NBSJSONObjectInstrumentation.toString(testInfo).getBytes(), domainId, url, scope);
    }

    /**
     * Appends "control/<domainId>" to the configured base, so a domain id of 42 adds "control/42";
     * the base must end with its own separator. A malformed result is logged and null is returned.
     */
    private URL buildUrl(long domainId) {
        String baseURL = (String) SdkCore.getCurrent().getStore().getValue("wt_opt_url_base") +
                String.format("control/%d", domainId);

        URL url = null;
        try {
            url = new URL(baseURL);
        } catch (MalformedURLException e) {
            Logger2.error("baseURLWithDomainId id:" + domainId + ", exception:" + e.getMessage());
        }

        return url;
    }

    /**
     * Staging mode is on only when the stored string parses as true through Boolean.valueOf. The
     * payload object is created on first use and kept in the field, so device model entries merge
     * into any caller-supplied params and build up across calls.
     */
    protected Map<String, Object> buildPayload() {
        SdkCore sdk = SdkCore.getCurrent();
        CallbackRegistry config = sdk.getStore();
        String keyToken = (String) config.getValue("wt_opt_key_token");
        Boolean stagingMode = Boolean.valueOf((String) config.getValue("wt_opt_staging_mode"));
        Map<String, Object> requestBody = new HashMap();
        requestBody.put("keyToken", keyToken);
        requestBody.put("s_mode", stagingMode == true ? "staging" : "active");
        requestBody.put("url", url);
        requestBody.put("cookies", sdk.getSession().getCookies());
        requestBody.put("_WT.encrypted", "true");

        Map<String, String> deviceModel = AppConfigCache.getDeviceModel();
        // Device model data is merged into the payload, which is created first when missing.
        if (payload == null) {
            payload = new QueryParams();
        }
        if (deviceModel != null) {
            payload.putAll(deviceModel);
        }
        requestBody.put("data", payload);
        return requestBody;

    }


    /**
     * Returns true for every instance of this task.
     */
    @Override
    protected boolean isDebugOnly() {
        return true;
    }
}
