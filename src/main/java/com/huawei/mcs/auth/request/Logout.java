/*
 * Sends a logout for the user described by input and ignores the reply body: onSuccess only logs,
 * and onError does nothing. The only real logic is deriving a routing header from input when
 * auto-fill is enabled and no header is set.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class Logout extends AuthRequest {
    private static final String TAG = "Logout";
    /**
     * Must be set before the request is built, because setRequestHead dereferences it when
     * auto-fill is on.
     */
    public LogoutInput input;

    public Logout(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "Logout pack() getLogoutInput is null.", 0);

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/logout.do";
    }

    @Override
    protected void setRequestHead() throws McsException {

        // Unboxing means the config entry must exist and be a Boolean.
        boolean bZip = (boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (bZip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        boolean isAutoFillRouteCode = (boolean) McsConfig
                .getObject("autoFillRouteCode");
        if (isAutoFillRouteCode) {
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
                String type = null, routeCode = null;
                // Here userid comes first and gives type 3. Otherwise msisdn gives type 11 if it
                // contains '@' and type 10 if not; for example "12345" yields
                // "routeCode=12345,type=10".
                if (!StringUtil.isNullOrEmpty(input.userid)) {
                    type = "3";
                    routeCode = input.userid;
                } else if (!StringUtil.isNullOrEmpty(input.msisdn)) {
                    type = input.msisdn.contains("@") ? "11" : "10";
                    routeCode = input.msisdn;
                }

                // With neither field set, no header is sent.
                if (type != null) {
                    StringBuffer sb = new StringBuffer().append("routeCode=")
                            .append(routeCode).append(",type=").append(type);
                    mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
                }
            }
        }
    }

    @Override
    protected int onSuccess() {
        // No output is parsed; success shows only in the log.
        Logger.d(TAG, "Logout onSuccess.");
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
