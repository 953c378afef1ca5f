/*
 * Builds the request that verifies a dynamic password, through the same AuthRequest hooks as the
 * verification-code request. The input is packed into the body, the headers get optional gzip and
 * route values, and the path is fixed. When no account is given, route selection falls back to the
 * msisdn and picks a phone or mail type from its content.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 类描述: 验证动态密码信息请求
 */
public class VerifyDyncPasswd extends AuthRequest
{
    private static final String TAG = "VerifyDyncPasswd";
    
    /**
     * Must be non-null before the request is built. Otherwise the body step throws McsException
     * with IllegalInputParam, and the header step reads its account and msisdn.
     */
    public VerifyDyncPwdInput input;

    public VerifyDyncPasswd(Object sender, McsResponse requsestResponse)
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
        Logger.d(TAG, "VerifyDyncPasswd onSuccess.");
        return 0;
    }

    @Override
    protected String getRequestBody()
        throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPasswd pack() input is null.", 0);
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
            // The account wins over the msisdn: when both are set, only the account is used, with
            // type 2.
            if (!StringUtil.isNullOrEmpty(input.account))
            {
                routeCode = input.account;
                route = "2"; // 2:Account
            }
            else if (!StringUtil.isNullOrEmpty(input.msisdn))
            {
                routeCode = input.msisdn;
                if (input.msisdn.contains("@"))
                {
                    route = "11"; //EMAIL
                }
                else
                {
                    route = "10"; //PHONE
                }
            }
            // When account and msisdn are both null or empty, route stays null and no route header
            // is added.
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
        return "/tellin/verifyDyncPasswd.do";
    }
}
