/*
 * Builds and handles the token refresh call. The caller sets input, getRequestBody packs it, and
 * setRequestHead may derive a routing header from it. onSuccess then parses the XML reply into
 * output. Parse failures are recorded in result instead of being thrown, and onError leaves output
 * untouched.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshOutput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class AuthTokenRefresh extends AuthRequest {
    private static final String TAG = "AuthTokenRefresh";
    /**
     * Must be set before the request is built, because both the body and the routing header read
     * it.
     */
    public TokenRefreshInput input;
    public TokenRefreshOutput output;

    public AuthTokenRefresh(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Rejects a missing input with IllegalInputParam before any packing is attempted.
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "AuthTokenRefresh pack() Input is null.", 0);

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/authTokenRefresh.do";
    }

    @Override
    protected void setRequestHead() throws McsException {

        // The cast unboxes the config value, so a missing or non-Boolean entry throws here instead
        // of counting as false.
        boolean bZip = (boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (bZip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        boolean isAutoFillRouteCode = (boolean) McsConfig.getObject("autoFillRouteCode");
        if (isAutoFillRouteCode) {
            // A route header that is already present is left alone; only an empty slot gets
            // filled.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
                String type = null, routeCode = null;
                // Account wins over userid. With account "abc" the header is
                // "routeCode=abc,type=2". With only userid "42" it is "routeCode=42,type=3". With
                // neither, no header is added.
                if (!StringUtil.isNullOrEmpty(input.account)) {
                    type = "2";
                    routeCode = input.account;
                } else if (!StringUtil.isNullOrEmpty(input.userid)) {
                    type = "3";
                    routeCode = input.userid;
                }

                if (type != null) {
                    StringBuffer sb = new StringBuffer().append("routeCode=").append(routeCode)
                            .append(",type=").append(type);
                    mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
                }
            }
        }
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(TokenRefreshOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), Output = " + output);
        } catch (Exception e) {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError() {
        // Does nothing, so output stays null after an error reply.
        return 0;
    }

}
