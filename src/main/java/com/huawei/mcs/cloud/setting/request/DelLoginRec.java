/*
 * Sends a packed DelLoginRecReq to the login service path. It defines no output, so neither the
 * success path nor the error path reads the response body.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.delLoginRec.DelLoginRecReq;

/**
 * @描述 [删除用户登录记录]
 */
public class DelLoginRec extends SettingMsgRequest
{
    public final static String TAG = "DelLoginRec";
    
    public DelLoginRecReq input;
    
    public DelLoginRec(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        // No response body is parsed on success.
        return 0;
    }
    
    @Override
    protected int onError()
    {
        return 0;
    }
    
    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            // Without input there is nothing to pack, so IllegalInputParam is thrown.
            throw new McsException(McsError.IllegalInputParam, "DelLoginRec pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        // GetLoginRec uses the same path.
        return "/richlifeApp/devapp/saes_CYLogin.ILogin";
    }
    
}
