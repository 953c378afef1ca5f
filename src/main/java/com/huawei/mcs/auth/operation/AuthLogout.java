/*
 * Logs the current user out and clears the locally stored credentials. exec finishes at once when
 * SaveLoginData reports offline mode. Otherwise it validates the stored account and token, copies
 * them into a Logout request and sends it. mcsCallback receives the reply, wipes the credentials
 * on success and passes the event on. callback reports each event and, except after a pause, drops
 * the listener, node and request. With waitTag false, the credentials are wiped right after
 * sending, without waiting for the reply.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.auth.request.Logout;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class AuthLogout extends McsBaseOperation {

    private final static String TAG = "AuthLogout";

    private Logout logout;
    private McsAuthListener mCallback;
    private McsAuthNode authNode;
    private boolean mWaitTag;
    /**
     * Upper bound on the stored account length accepted by checkInput; an account of 129
     * characters is rejected as illegal input.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    public AuthLogout(Object invoker, McsAuthListener callback, boolean waitTag) {
        super();
        init(invoker, callback, waitTag);
    }

    /**
     * When preInit refuses, all fields stay null, so pause and cancel skip cancelling the request.
     */
    public void init(Object invoker, McsAuthListener callback, boolean waitTag) {
        if (!preInit()) {
            return;
        }
        mInvoker = invoker;
        authNode = new McsAuthNode();
        logout = new Logout(invoker, this);
        mCallback = callback;
        mWaitTag = waitTag;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest mcsReq, McsEvent event, McsParam param) {
        // The request's result becomes this operation's result, so the listener sees the server's
        // error code and description.
        result = ((McsBaseRequest) mcsReq).result;
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // Credentials are cleared before the listener hears of success, so a listener reading
            // the configuration already sees the emptied token.
            cleanUserInfo();
        }
        if (mcsReq instanceof Logout) {
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        if (logout != null) {
            logout.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (logout != null) {
            logout.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // Offline: no request is sent; success is reported from the current result, and the
        // credentials are wiped afterwards.
        if (SaveLoginData.isOffline()) {
            status = McsStatus.succeed;
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
            cleanUserInfo();
        } else {
            if (checkInput()) {
                // setRequest copies the token and ids into the request input before the optional
                // wipe below empties them, so this order must be kept.
                setRequest();
                logout.send();
            }
        }
        // Without waitTag the credentials are wiped immediately, whether the request was sent or
        // not and before any reply.
        if (!mWaitTag) {
            cleanUserInfo();
        }
    }

    private void setRequest() {
        LogoutInput logoutInput = new LogoutInput();
        logoutInput.msisdn = McsConfig.get("user_account");
        logoutInput.token = McsConfig.get("user_token");
        logoutInput.loginid = McsConfig.get("user_loginid");
        logoutInput.userid = McsConfig.get("user_sysid");
        logout.input = logoutInput;
    }

    private boolean checkInput() {
        // The account must be non-empty and at most ACCOUNT_MAXLENGHT characters, and the token
        // must be non-empty; a failure goes through dealError and exec sends nothing.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_account")) || McsConfig.get("user_account").length() > ACCOUNT_MAXLENGHT) {
            Logger.e(TAG, "AuthLogout checkInput() msisdn is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() msisdn is empty or error.");
            return false;
        }
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_token"))) {
            Logger.e(TAG, "AuthLogout checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() token is empty.");
            return false;
        }
        return true;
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
        doError();
    }

    /**
     * Empties the password hash, token, login id and author key and clears the SaveLoginData
     * cache; user_account and user_sysid are kept.
     */
    private void cleanUserInfo() {
        McsConfig.setString("user_pass_sha", "");
        McsConfig.setString("user_token", "");
        McsConfig.setString("user_loginid", "");
        McsConfig.setString("user_author_key", "");
        SaveLoginData.cleanCache();
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        // A pause keeps the listener and request references; any other event releases them, so
        // later events reach no listener.
        if (event != McsEvent.paused) {
            destroyRes();
        }
    }

    /**
     * 释放资源
     */
    private void destroyRes() {
        authNode = null;
        mCallback = null;
        logout = null;
    }
}
