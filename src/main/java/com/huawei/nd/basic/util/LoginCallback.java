/*
 * Observer that copies the token from a successful login or token refresh into shared MyApp state.
 * The branch is chosen by the type of the request given at construction, not by the observable,
 * and nothing changes unless the result code is 0.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.McsConfig;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.AuthTokenRefreshReq;
import com.huawei.nd.mgr.bean.AuthTokenRefreshResp;
import com.huawei.nd.mgr.bean.LoginReq;
import com.huawei.nd.mgr.bean.LoginResp;

import java.util.Observable;
import java.util.Observer;

/**
 * 
 * 可复用的登陆回调
 */
public class LoginCallback implements Observer {
    /**
     * The request is kept only to choose which response type to cast to; the observable must be an
     * NDResponse holding the matching response type, or the cast throws ClassCastException.
     */
    private NDRequest<?> request;

    public LoginCallback(NDRequest<?> request) {
        this.request = request;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (request.getRequest() instanceof LoginReq) {
            LoginResp resp = (LoginResp) ((NDResponse<?>) observable).getResponse();
            // A nonzero result code leaves every shared field as it was.
            if (resp.getResultCode() == 0) {
                MyApp.rcsToken = resp.getToken();
                MyApp.loginid = resp.getLoginid();
                MyApp.userName = resp.getAccount();
                MyApp.accessName = "mobile";
                MyApp.putToken(resp.getAccount(), resp.getToken());
            }
        } else if (request.getRequest() instanceof AuthTokenRefreshReq) {
            AuthTokenRefreshResp resp = (AuthTokenRefreshResp) ((NDResponse<?>) observable).getResponse();
            if (resp.getResultCode() == 0) {
                // The refresh path also stores the token and its expiry time in McsConfig, and
                // calls putToken with a null account because the refresh reply carries no account.
                MyApp.rcsToken = resp.getToken(); // 保存更新后的rcstoken到memeory,下次使用指令的时候直接用
                McsConfig.set("user_token", resp.getToken());
                McsConfig.set("Auth_Token_Timeout", resp.getExpiretime());
                MyApp.putToken(null, resp.getToken());
            }
        }

    }

}
