/*
 * Requests a dynamic password. Input is packed as the body and may also feed a routing header. A
 * successful XML reply is parsed into output, while error replies leave output unset. Parse
 * failures are noted in result instead of being thrown.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdInput;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdOutput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetDyncPasswd extends AuthRequest {
    private static final String TAG = "GetDyncPasswd";
    /**
     * Read by both getRequestBody and setRequestHead, so it has to be assigned before the request
     * runs.
     */
    public GetDyncPasswdInput input;
    public GetDyncPasswdOutput output;
    
    public GetDyncPasswd(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "GetDyncPasswd pack() Input is null.", 0);

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/getDyncPasswd.do";
    }
    
    @Override
    protected void setRequestHead() throws McsException {
        
        // The cast unboxes the config value, so a missing entry throws instead of counting as
        // false.
        boolean bZip = (boolean) McsConfig.getObject("Mcs_GZip_Response");
        if (bZip) {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        boolean isAutoFillRouteCode = (boolean) McsConfig
                .getObject("autoFillRouteCode");
        if (isAutoFillRouteCode) {
            // An existing route header is kept; the derived one only fills an empty slot.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
                String type = null, routeCode = null;
                // Account takes precedence and yields type 2. Otherwise msisdn is used, typed by
                // whether it contains '@': "12345" gives "routeCode=12345,type=10", while any
                // value with '@' gives type 11.
                if (!StringUtil.isNullOrEmpty(input.account)) {
                    type = "2";
                    routeCode = input.account;
                } else if (!StringUtil.isNullOrEmpty(input.msisdn)) {
                    type = input.msisdn.contains("@") ? "11" : "10";
                    routeCode = input.msisdn;
                }

                // If neither field is set, the header is left out entirely.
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
        try {
            output = new XmlParser().parseXmlString(GetDyncPasswdOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            // A parse exception leaves output unchanged and records IllegalOutputParam with a
            // fixed description.
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }
    @Override
    protected int onError() {
        return 0;
    }

}
