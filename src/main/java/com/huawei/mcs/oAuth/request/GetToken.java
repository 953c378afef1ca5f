package com.huawei.mcs.oAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.oAuth.data.getToken.GetTokenInput;
import com.huawei.mcs.oAuth.data.getToken.GetTokenOutput;

import org.json.JSONObject;

/**
 * Exchanges the authorization code for an access and a refresh token.
 */
public class GetToken extends OAuthTokenRequest {

    public GetTokenInput input;

    public GetTokenOutput output;

    public GetToken(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetToken input is null", 0);
        }
        return input.pack();
    }

    @Override
    protected String clientId() {
        return input.clientId;
    }

    @Override
    protected String clientKey() {
        return input.clientKey;
    }

    @Override
    protected void readToken(JSONObject json) {
        GetTokenOutput out = new GetTokenOutput();
        out.accessToken = json.optString("access_token", null);
        out.tokenType = json.optString("token_type", null);
        out.expiresIn = json.optInt("expires_in");
        out.refreshToken = json.optString("refresh_token", null);
        output = out;
    }
}
