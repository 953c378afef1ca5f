package com.huawei.mcs.oAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenInput;
import com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenOutput;

import org.json.JSONObject;

/**
 * Gets a new access token for the refresh token.
 */
public class RefreshToken extends OAuthTokenRequest {

    public RefreshTokenInput input;

    public RefreshTokenOutput output;

    public RefreshToken(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "RefreshToken input is null", 0);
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
        RefreshTokenOutput out = new RefreshTokenOutput();
        out.accessToken = json.optString("access_token", null);
        out.tokenType = json.optString("token_type", null);
        out.expiresIn = json.optInt("expires_in");
        output = out;
    }
}
