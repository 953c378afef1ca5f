package com.huawei.mcs.oAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.oAuth.util.JsonUtils;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.StringUtil;

import org.json.JSONObject;

/**
 * A form POST to the token endpoint of the OAuth portal: the addr_oauth_portal address with its
 * last path segment (the authorize page) replaced by "token". The client id and key go in a Basic
 * authorization header; the JSON reply is read by the subclass.
 */
public abstract class OAuthTokenRequest extends McsBaseRequest {

    public OAuthTokenRequest(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    protected abstract String clientId();

    protected abstract String clientKey();

    /** Reads access_token, token_type, expires_in and refresh_token of the reply. */
    protected abstract void readToken(JSONObject json);

    @Override
    protected String getRequestUrl() throws McsException {
        String portal = McsConfig.get("addr_oauth_portal");
        if (StringUtil.isNullOrEmpty(portal)) {
            throw new McsException(McsError.notConfiged, "addr_oauth_portal is not set", 0);
        }
        int slash = portal.lastIndexOf('/');
        return (slash > portal.indexOf("//") + 1 ? portal.substring(0, slash) : portal) + "/token";
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        return new HttpClient("");
    }

    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        mRequestHeadMap.put("Content-Type", "application/x-www-form-urlencoded");
        String credentials = clientId() + ":" + clientKey();
        mRequestHeadMap.put("Authorization", "Basic "
                + Base64.encodeToString(credentials.getBytes(), android.util.Base64.NO_WRAP));
    }

    @Override
    protected int onSuccess() {
        try {
            JSONObject json = JsonUtils.newJSONObject(mcsResponse);
            if (json == null) {
                throw new IllegalArgumentException("empty reply");
            }
            readToken(json);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse json error";
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
}
