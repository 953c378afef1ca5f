/*
 * Fetches a verification code whose reply is raw bytes rather than XML, so onSuccess copies
 * byteData straight into output. The request body comes from input. When auto-fill is on and no
 * route header exists, the account must be present, and its type from AuthUtil.getMsisdnType
 * selects the route type.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.data.verfyCode.VerfyCodeInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

public class VerfyCode extends AuthRequest {
    public VerfyCodeInput input;
    /**
     * Raw reply bytes, stored without decoding; null until onSuccess runs.
     */
    public byte[] output;

    public VerfyCode(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected int onSuccess() {
        // Holds the same array as byteData, not a copy.
        output = byteData;
        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "VerfyCode pack() input is null.", 0);

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/verfycode.do";
    }

    @Override
    protected void setRequestHead() throws McsException {
        boolean bZip = (boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (bZip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        boolean isAutoFillRouteCode = (boolean) McsConfig
                .getObject("autoFillRouteCode");
        if (isAutoFillRouteCode) {
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
                // Unlike the other requests, a missing account is an error here instead of a
                // reason to skip the header.
                if (StringUtil.isNullOrEmpty(input.account)) {
                    throw new McsException(McsError.IllegalInputParam,
                            "VerfyCode setRequestHead() account is null or empty.", 0);
                }

                String routeCode = input.account;
                String type = null;
                // Map the account's msisdn type to the route code type
                switch (AuthUtil.getMsisdnType(input.account)) {
                case 3:
                    type = "5";
                    break;
                case 1:
                    type = "10";
                    break;
                case 2:
                    type = "11";
                    break;
                default:
                    break;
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
    protected int onError() {
        // Error replies leave output null.
        return 0;
    }

}
