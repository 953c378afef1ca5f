/*
 * Builds the authentication request for a verification code as an AuthRequest subclass. The caller
 * fills the public input first. getRequestBody serialises that input with pack(), setRequestHead
 * adds optional gzip and route headers, and getRequestUrl supplies a fixed path. onError and
 * onSuccess both report 0, and the success hook also logs a debug line.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.verfyCodeAuth.VerfyCodeAuthInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 类描述:获取验证码的认证信息请求
 */
public class VerfyCodeAuth extends AuthRequest{
    
    private static final String TAG = "VerfyCodeAuth";
    
    /**
     * Request payload, which must be set before the body or headers are built: getRequestBody
     * rejects null, and setRequestHead reads input.account when route filling is on.
     */
    public VerfyCodeAuthInput input;
    
    public VerfyCodeAuth(Object sender, McsResponse requsestResponse)
    {
        super(sender, requsestResponse);
    }
    
    @Override
    protected int onError()
    {
        return 0;
    }
    
    @Override
    protected int onSuccess()
    {
        Logger.d(TAG, "VerfyCodeAuth onSuccess.");
        return 0;
    }
    
    @Override
    protected String getRequestBody()
        throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam,
                "VerfyCodeAuth pack() input is null", 0);
        }
        return input.pack();
    }
    
    @Override
    protected void setRequestHead()
        throws McsException
    {
        if ((Boolean)McsConfig.getObject("Mcs_GZip_Response") == true)
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        // Auto fill route code when no route header has been set yet.
        if ((Boolean)McsConfig.getObject("autoFillRouteCode") == true
            && StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
        {
            String route = null;
            String routeCode = null;
            // Only the account can supply a route here, as type 2. For account "u1" the header
            // becomes "routeCode=u1,type=2", and a null or empty account leaves the header unset.
            if (!StringUtil.isNullOrEmpty(input.account))
            {
                routeCode = input.account;
                route = "2"; // 2:Account
            }           
            if (route != null)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode)
                    .append(",type=").append(route);
                mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
    }
    
    @Override
    protected String getRequestUrl()
        throws McsException
    {
        return "/tellin/verfycodeauth.do";
    }
    
}
