/*
 * Implements McsAuthApi as a factory. Each call wraps its arguments in a new auth operation object
 * and hands it back as a McsBaseOperation; the operations cover login, logout, refresh,
 * registration, password reset and change, and the update check. No instance fields are kept
 * between calls, so every call yields a distinct operation built only from its own arguments.
 */
package com.huawei.mcs.auth.sdk;

import com.huawei.mcs.api.auth.McsAuthApi;
import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.auth.operation.AuthLogin;
import com.huawei.mcs.auth.operation.AuthLogout;
import com.huawei.mcs.auth.operation.AuthRefresh;
import com.huawei.mcs.auth.operation.CheckUpdate;
import com.huawei.mcs.auth.operation.PCModifyPwd;
import com.huawei.mcs.auth.operation.PrepareLogin;
import com.huawei.mcs.auth.operation.PrepareRegister;
import com.huawei.mcs.auth.operation.PrepareResetPwd;
import com.huawei.mcs.auth.operation.Register;
import com.huawei.mcs.auth.operation.ResetPwd;
import com.huawei.mcs.base.operation.McsBaseOperation;

/**
 * 类描述: 认证SDK类
 */
public class McsAuthSdk implements McsAuthApi
{
    
    /**
     * The arguments reach AuthLogin in the declared order, and a new operation is returned on each
     * call.
     */
    @Override
    public McsBaseOperation authLogin(Object sender, McsAuthListener listener, String account, String password,
        String areaCode, McsAuthNode.UserType userType, McsAuthNode.PwdType pwdType)
    {
        return new AuthLogin(sender, listener, account, password, areaCode, userType, pwdType);
    }
    
    @Override
    public void loginStatus()
    {
    }
    
    /**
     * isRequestServer is forwarded as given, and AuthLogout decides what it does with it.
     */
    @Override
    public McsBaseOperation authLogout(Object sender, McsAuthListener listener, boolean isRequestServer)
    {
        return new AuthLogout(sender, listener, isRequestServer);
    }
    
    @Override
    public McsBaseOperation authRefresh(Object sender, McsAuthListener listener, boolean isRequestServer)
    {
        return new AuthRefresh(sender, listener, isRequestServer);
    }

    @Override
    public McsBaseOperation prepareRegister(Object sender, McsAuthListener listener, String account, McsAuthNode.RegTyp regTyp)
    {
        return new PrepareRegister(sender, listener, account);
    }
    
    @Override
    public McsBaseOperation prepareLogin(Object sender, McsAuthListener listener, String account)
    {
        return new PrepareLogin(sender, listener, account);
    }

    @Override
    public McsBaseOperation register(Object sender, McsAuthListener listener, String account, String password,
        McsAuthNode.RegTyp regTyp, String validateCode)
    {
        // Forwards regTyp and validateCode to Register together with the account and password.
        return new Register(sender, listener, account, password, regTyp, validateCode);
    }
    
    @Override
    public McsBaseOperation prepareResetPwd(Object sender, McsAuthListener listener, String account, McsAuthNode.ResetType resetTyp)
    {
        // The ResetType is forwarded both here and in resetPwd, to the preparation and to the
        // reset operation.
        return new PrepareResetPwd(sender, listener, account, resetTyp);
    }
    
    @Override
    public McsBaseOperation resetPwd(Object sender, McsAuthListener listener, String account, String password, McsAuthNode.ResetType resetTyp, String validateCode)
    {
        return new ResetPwd(sender, listener, account, password, resetTyp, validateCode);
    }
    
    @Override
    public McsBaseOperation modifyPwd(Object sender, McsAuthListener listener, String oldPwd, String newPwd)
    {
        // The change-password operation receives only the old and new password; no account
        // argument is taken here.
        return new PCModifyPwd(sender, listener, oldPwd, newPwd);
    }
    
    @Override
    public McsBaseOperation checkUpdate(Object sender, McsAuthListener listener, String path)
    {
        // CheckUpdate's constructor takes the path before the listener, so its argument order
        // differs from this method's signature.
        return new CheckUpdate(sender, path, listener);
    }

}
