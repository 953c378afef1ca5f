/*
 * Keeps the session token valid. exec does one of three things: it sends a token refresh request
 * when forced, runs a full AuthLogin with the stored credentials when SaveLoginData says the token
 * expired, or reports success at once. Refresh replies arrive in mcsCallback and login results in
 * LoginCallback. Both report through setCallback or dealError, which pass operationTag as
 * paramInt[0]: 0 for the refresh path, 1 for the login path. A refresh reply with server code
 * 200044006 switches to the login path.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.request.AuthTokenRefresh;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * tokken 过期，则走登录，重新获取
 */
public class AuthRefresh extends McsBaseOperation {
    private static final String TAG = "AuthRefresh";
    private McsAuthListener mCallback;
    private McsAuthNode authNode;
    private AuthTokenRefresh authTokenRefresh;
    /**
     * 是否强制刷新 token
     */
    private boolean mForceTag;


    /**
     * @param mInvoker       调用者owner
     * @param mCallback      Callback消息回调接口
     * @param mForceTag      是否强制刷新 token
     */

    public AuthRefresh(Object mInvoker, McsAuthListener mCallback, Boolean mForceTag) {
        // The Boolean argument is unboxed into init's boolean parameter, so it must not be null.
        init(mInvoker, mCallback, mForceTag);
    }

    public void init(Object mInvoker, McsAuthListener mCallback, boolean mForceTag) {
        if (!preInit()) {
            return;
        }
        authNode = new McsAuthNode();
        authTokenRefresh = new AuthTokenRefresh(mInvoker, this);
        this.mInvoker = mInvoker;
        this.mCallback = mCallback;
        this.mForceTag = mForceTag;
        operationTag = 0;
    }

    /**
     * 0 while the refresh request path is active, 1 once the fallback login path starts; it is
     * sent to the listener as the only paramInt value.
     */
    private int operationTag;

    @Override
    public int mcsCallback(Object invoker, McsRequest mcsReq, McsEvent event, McsParam param) {
        McsBaseRequest req = (McsBaseRequest) mcsReq;
        result = req.result;
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            //当前时间
            SaveLoginData.setLastTokenTime(System.currentTimeMillis());
            operationTag = 0;
            String token = authTokenRefresh.output.token;
            // A success reply without a token becomes an IllegalOutputParam error, and nothing is
            // stored.
            if (StringUtil.isNullOrEmpty(token)) {
                dealError(McsError.IllegalOutputParam, "Refresh token is null");
                Logger.e(TAG, "Refresh token is null");
                return 0;
            }
            McsConfig.setString("user_token", token);
            McsConfig.setString("userext_accessToken", authTokenRefresh.output.accessToken);

            // The expiry is kept as an int on the node and as its decimal string in the
            // configuration; 3600 is stored as "3600".
            int expiretime = authTokenRefresh.output.expiretime;
            authNode.timeout = expiretime;
            McsConfig.setString("user_token_expire", "" + expiretime);

            setCallback(event);
        } else {
            operationTag = 0;
            // For this one server code the refresh failure is not reported; the login fallback
            // takes over, and its outcome, tagged 1, is what the listener sees. Any other failure
            // is passed on with tag 0.
            if ("200044006".equals(req.result.serverCode)) {
                login();
                return 0;
            }
            setCallback(event);

        }
        return 0;
    }

    private void setCallback(McsEvent event) {
        McsParam param = new McsParam();
        param.paramInt = new int[]{operationTag};
        callback(event, result.mcsError, result.mcsDesc, param);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // A forced refresh ignores expiry. Without force, an expired token triggers a full login
        // rather than a refresh, and a still-valid token completes at once with tag 0 and no
        // request.
        if (mForceTag) {
            refeshToken();
        } else if (SaveLoginData.isTokenExpire()) {
            login();
        } else {
            status = McsStatus.succeed;
            McsParam param = new McsParam();
            param.paramInt = new int[]{operationTag};
            callback(McsEvent.success, result.mcsError, result.mcsDesc, param);
            Logger.d(TAG, "TOKEN has effective");
        }
    }

    private void refeshToken() {
        operationTag = 0;
        if (checkInput()) {
            setRequest();
            authTokenRefresh.send();
        }
    }

    private AuthLogin loginOper;

    /**
     * Rebuilds the user and password types from their stored string forms and logs in again with
     * the stored name and password, with this operation as invoker; the result comes back through
     * LoginCallback.
     */
    private void login() {
        operationTag = 1;
        String name = McsConfig.get("user_loginname");
        String pass = McsConfig.get("user_loginpass");
        McsAuthNode.UserType userType = McsAuthNode.changeStr2LoginType(McsConfig.get("user_logintype"));
        McsAuthNode.PwdType passType = McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype"));
        loginOper = new AuthLogin(this, new LoginCallback(), name, pass, null, userType, passType);
        loginOper.exec();
    }

    class LoginCallback implements McsAuthListener {

        @Override
        public int onMcsAuthEvent(Object invoker, McsOperation mcsOper, McsEvent event, McsParam param, McsAuthNode mcsAuthNode) {
            Logger.d(TAG, "Login authCallback");
            operationTag = 1;
            McsBaseOperation op = (McsBaseOperation) mcsOper;
            result = op.result;
            // On success the login's node replaces authNode, so the listener receives the node
            // produced by AuthLogin rather than the empty one from init; a failure reuses the
            // login's error code and description.
            switch (event) {
                case success:
                    status = McsStatus.succeed;
                    authNode = mcsAuthNode;
                    //当前时间
                    SaveLoginData.setLastTokenTime(System.currentTimeMillis());
                    setCallback(event);
                    break;
                default:
                    status = McsStatus.failed;
                    dealError(op.result.mcsError, op.result.mcsDesc);
                    break;
            }
            return -1;
        }
    }

    private void setRequest() {
        TokenRefreshInput tokenInput = new TokenRefreshInput();
        tokenInput.account = McsConfig.get("user_account");
        tokenInput.token = McsConfig.get("user_token");
        tokenInput.userid = McsConfig.get("user_sysid");
        tokenInput.clienttype = McsConfig.get("applicationClientType");
        authTokenRefresh.input = tokenInput;
    }

    private boolean checkInput() {
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_token"))) {
            Logger.e(TAG, "AuthRefresh checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
            return false;
        }
        // A token is required, and at least one of account or system user id must be present; the
        // check fails only when both are empty.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_account")) && StringUtil.isNullOrEmpty(McsConfig.get("user_sysid"))) {
            Logger.e(TAG, "AuthRefresh checkInput() account and userid is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() account and userid is empty.");
            return false;
        }

        return true;
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        if (authTokenRefresh != null) {
            authTokenRefresh.cancel();
        }
        // Both the refresh request and any login started by the fallback are cancelled, since
        // either may be in flight.
        if (loginOper != null) {
            loginOper.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (authTokenRefresh != null) {
            authTokenRefresh.cancel();
        }
        if (loginOper != null) {
            loginOper.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * 处理请求错误
     *
     * @param mcsError
     * @param desp
     */
    private void dealError(McsError mcsError, String desp) {
        status = McsStatus.failed;
        result.mcsDesc = desp;
        result.mcsError = mcsError;
        // Every error reported here carries operationTag, so a login failure reports 1 and an
        // input or output error on the refresh path reports 0.
        McsParam param = new McsParam();
        param.paramInt = new int[]{operationTag};
        callback(McsEvent.error, mcsError, desp, param);
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        // No references are released here, so the listener stays attached after any event,
        // including success and error.
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
    }
}
