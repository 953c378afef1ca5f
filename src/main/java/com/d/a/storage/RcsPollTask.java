package com.d.a.storage;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * This class is responsible for polling the RCS for a remote configuration. If RCS returns
 * a new configuration, it is applied immediately.
 *
 * The logic flow is as follows:
 *
 * 1.) Create map of meta properties
 *
 * 2.) Has the data in the map changed since the last poll? If so, we'll append rcs.metaChanged=1
 * to the request.
 *
 * 3.) After the request to RCS has been made (or not, if any of the prechecks failed), we'll record
 * the hash of those meta props for the next time around.
 */
class RcsPollTask extends DebugTask {
    private final WebtrendsSdk config;
    private final Context context;
    private final CallbackRegistry urlBuilder;
    private final UploadConditions conditions;
    private final PrefsStore prefs;

    @Override
    protected boolean isDebugOnly() {
        return true;
    }

    @Override
    public Object compute() throws Exception {
        return poll();
    }

    protected RcsPollTask(WebtrendsSdk config, Context context, CallbackRegistry urlBuilder,
                          UploadConditions conditions, PrefsStore prefs) {
        this.config = config;
        this.context = context;
        this.urlBuilder = urlBuilder;
        this.conditions = conditions;
        this.prefs = prefs;
    }

    public Void poll() {
        try {
            //simple check to make sure we've got data service and battery stats before doing anything
            if (this.conditions.canUpload()) {
                String query = buildQuery();
                String requestQuery = query;

                //check to see if the meta data properties have changed before firing off the request
                if (hasMetaChanged(query)) {
                    // Example: query "a=1" becomes "a=1&rcs.metaChanged=1", while an empty query
                    // becomes just "rcs.metaChanged=1".
                    requestQuery = (query.length() > 0 ? query + "&" : query) + "rcs.metaChanged=1";
                }

                RcsResponse response = fetchConfig(requestQuery);
                if (response != null)
                    applyConfig(response);

                //cache the hash of the meta props without the changed flag
                saveMetaHash(query);
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable("Unable to run RCS poll task", e);
        }
        return null;
    }

    protected URL buildUrl(String query) {
        // "0" is sent as the version until a response has been applied.
        return this.urlBuilder.createUrl(this.prefs.getStringWithDefault("remoteConfigVersion", "0"), query);
    }

    protected boolean hasMetaChanged(String metaString) {
        // The stored default "0" only equals a query whose hashCode is 0, such as the empty
        // string, so the first poll normally reports a change.
        return !this.prefs.getStringWithDefault("previousMetaDataHash", "0").equals(String.valueOf(metaString.hashCode()));
    }

    protected void saveMetaHash(String metaString) {
        this.prefs.putString("previousMetaDataHash", String.valueOf(metaString.hashCode()));
    }

    protected RcsResponse fetchConfig(String query) {
        URL remoteConfigUrl = buildUrl(query);
        HttpRequester.HttpResponse2 response = this.config.getAppTracker().get(remoteConfigUrl);

        // Any non-200 status or null response gives null and leaves the current settings
        // untouched.
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            return new RcsResponse(response.getBody());
        }
        return null;
    }

    protected String buildQuery() {
        QueryParams queryParams = new QueryParams();

        queryParams.putAll(this.prefs.getAll());
        // These two keys are bookkeeping kept in the same store, so they are dropped to keep them
        // out of the request and out of the meta hash.
        queryParams.remove("remoteConfigVersion");
        queryParams.remove("previousMetaDataHash");
        queryParams.putAll(DeviceInfo.buildParams(context));

        return queryParams.toQueryString();
    }

    /**
     * Updates the config property values that are stored in the WT SDK.
     *
     * @param response an RcsResponse instance representing the response from the server
     */
    protected void applyConfig(RcsResponse response) {
        // The version is stored only after every setting is applied, so a failure part way leaves
        // the old version to be sent again.
        if (response.getVersion() != null && response.getConfig() != null) {
            for (Map.Entry<String, String> entry : response.getConfig().entrySet()) {
                this.config.applySetting(entry.getKey(), entry.getValue(), true);
            }
            this.prefs.putString("remoteConfigVersion", response.getVersion());
        }
    }
}
