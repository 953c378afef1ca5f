/*
 * Builds the request body for exchanging an authorization code for a token: pack() first requires
 * a non-empty grantType, then joins grant_type, code and redirect_uri as key=value pairs separated
 * by "&". clientId and clientKey are held on the object but are not written into this body.
 */
package com.huawei.mcs.oAuth.data.getToken;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetTokenInput extends McsInput {

    public String grantType;
    public String code;
    public String redirectUri;
    public String clientId;
    public String clientKey;

    @Override
    public String pack() throws McsException {
        checkInput();
        // Values are appended as they are, with no encoding. A null code or redirectUri comes out
        // as the text "null", e.g. "grant_type=authorization_code&code=null&redirect_uri=null".
        StringBuffer body = new StringBuffer();
        body.append("grant_type=").append(grantType);
        body.append("&code=").append(code);
        body.append("&redirect_uri=").append(redirectUri);
        return body.toString();
    }

    /**
     * Only grantType is checked; an empty code still produces a body.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(grantType)) {
            throw new McsException(McsError.IllegalInputParam, "GetTokenInput pack() grantType is null or error.", 0);
        }
    }

}
