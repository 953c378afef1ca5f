/*
 * Builds the request body for renewing an access token: pack() requires a non-empty grantType,
 * then writes grant_type and refresh_token joined by "&". clientId and clientKey travel on the
 * object but are left out of the body.
 */
package com.huawei.mcs.oAuth.data.refreshToken;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class RefreshTokenInput extends McsInput {

    public String grantType;
    public String refreshToken;
    public String clientId;
    public String clientKey;

    @Override
    public String pack() throws McsException {
        checkInput();
        // No encoding is applied. A null refreshToken yields
        // "grant_type=refresh_token&refresh_token=null".
        StringBuffer body = new StringBuffer();
        body.append("grant_type=").append(grantType);
        body.append("&refresh_token=").append(refreshToken);
        return body.toString();
    }

    /**
     * A missing refresh token is not checked here; OAuthRefresh checks its stored values before
     * building this input.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(grantType)) {
            throw new McsException(McsError.IllegalInputParam, "RefreshToken pack() grantType is null or error.", 0);
        }
    }

}
