/*
 * Implements the McsMcloudApi factory: each method builds a new operation object for one account
 * action (password login, two kinds of SSO login, logout, token refresh, registration or password
 * change) and returns it. Every argument is passed unchanged to that operation's constructor. The
 * class holds no fields, so calls do not share any state.
 */
package com.huawei.mcs.custom.mCloudAuth.sdk;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.mcloud.McsMcloudApi;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudAuthRefresh;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogin;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogout;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudModifyPwd;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudRegister;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudSsoLogin;
import com.huawei.mcs.custom.mCloudAuth.operation.PassportSsoLogin;

import java.util.Map;

/**
 * Stateless; each call returns a separate operation, so two logins started through one instance do
 * not share anything here.
 */
public class McsMcloudSdk implements McsMcloudApi {
    @Override
    public McsBaseOperation mcsAuthLogin(Object invoker, McsAuthListener listener, String userName, String pwd,
            String redirectUrl, McsAuthNode.PwdType pwdType, boolean isNewCaptcha, Map<String, String> extInfo) {
        // The return type is McsBaseOperation, while the two SSO methods and modifyPwd return the
        // wider McsOperation type.
        return new McloudLogin(invoker, listener, userName, pwd, redirectUrl, pwdType, isNewCaptcha, extInfo);

    }

    @Override
    public McsOperation mcloudSsoLogin(Object invoker, McsAuthListener listener, String appId, String appKey,
            String accessToken, String tokenType, String domain, String portal, String redirectUrl, String requestId,
            Map<String, String> headerMap) {
        // headerMap and requestId are handed to the operation as they are; this method neither
        // checks nor copies them.
        return new McloudSsoLogin(invoker, listener, appId, appKey, accessToken, tokenType, domain, portal, redirectUrl,
                requestId, headerMap);
    }

    @Override
    public McsOperation passportSsoLogin(Object invoker, McsAuthListener callback, String appId, String appKey) {

        // Only the app credentials are passed; unlike mcloudSsoLogin, no token or redirect URL is
        // supplied.
        return new PassportSsoLogin(invoker, callback, appId, appKey);
    }

    @Override
    public McsBaseOperation mcloudAuthLogout(Object invoker, McsAuthListener listener, boolean isRemember) {
        // isRemember is handed to McloudLogout unchanged.
        return new McloudLogout(invoker, listener, isRemember);
    }

    @Override
    public McsBaseOperation mcloudAuthRefresh(Object invoker, McsAuthListener listener, Boolean isForceRefresh) {

        // isForceRefresh is a boxed Boolean, so null can reach McloudAuthRefresh.
        return new McloudAuthRefresh(invoker, listener, isForceRefresh);
    }

    @Override
    public McsBaseOperation register(Object invoker, McsAuthListener listener, String emailName, String pwd,
            String pwdAgain, String captchaName) {

        // Both pwd and pwdAgain are passed on; whether they match is not checked here.
        return new McloudRegister(invoker, listener, emailName, pwd, pwdAgain, captchaName);
    }

    @Override
    public McsOperation modifyPwd(Object invoker, McsAuthListener listener, String oldPwd, String newPwd,
            String randomString) {

        // The old and new passwords and randomString go to McloudModifyPwd unchanged.
        return new McloudModifyPwd(invoker, listener, oldPwd, newPwd, randomString);
    }
}
