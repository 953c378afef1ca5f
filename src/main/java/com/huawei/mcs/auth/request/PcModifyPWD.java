/*
 * Sends a password change built from input. The reply body is not parsed, so the outcome is
 * visible only through result. When auto-fill is enabled, a routing header may be derived from the
 * user and usertype fields.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.pcmodifypwd.PcModifyPWDInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PcModifyPWD extends AuthRequest {
    private static final String TAG = "PcModifyPWD";
    /**
     * Read by both the body and the header logic, so it must be assigned first.
     */
    public PcModifyPWDInput input;

    public PcModifyPWD(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "PcModifyPWD pack() getModifyPWDInput is null.", 0);

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/pcmodifyPWD.do";
    }

    @Override
    protected void setRequestHead() throws McsException {

        // A missing or non-Boolean config value throws when unboxed.
        boolean bZip = (boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (bZip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        boolean isAutoFillRouteCode = (boolean) McsConfig
                .getObject("autoFillRouteCode");
        if (isAutoFillRouteCode) {
            // An existing route header wins; only an empty one is filled.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
                String routeCode = input.user;
                String type = null;
                // Same mapping as Login: usertype "0" becomes type 2, "10" and "11" are copied as
                // is, and anything else leaves the header out. With user "12345" and usertype "11"
                // the header is "routeCode=12345,type=11".
                if ("0".equals(input.usertype)) {
                    type = "2";
                } else if ("10".equals(input.usertype)) {
                    type = "10";
                } else if ("11".equals(input.usertype)) {
                    type = "11";
                }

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
        // Nothing is parsed from the reply; this only logs.
        Logger.d(TAG, "PcModifyPWD onSuccess.");
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
