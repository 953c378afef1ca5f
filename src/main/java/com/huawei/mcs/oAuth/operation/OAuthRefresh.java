/*
 * Renews the stored OAuth access token. exec() sends a RefreshToken request only when forced or
 * when OAuthLoginUtil reports the token expired; otherwise it reports success at once. The request
 * uses the refresh token and app credentials that OAuthLogin stored in McsConfig, and a missing
 * value fails the operation before anything is sent. On success, mcsCallback stores the new access
 * token and expiry and saves the config. paramInt[0] tells the listener which path ran: 2 when no
 * request was needed, 0 after a request or on error.
 */
package com.huawei.mcs.oAuth.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenInput;
import com.huawei.mcs.oAuth.request.RefreshToken;
import com.huawei.mcs.oAuth.util.OAuthLoginUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;

public class OAuthRefresh extends McsBaseOperation {
    private static final String TAG = "OAuthRefresh";

    private McsOAuthListener mCallback;

    private RefreshToken refreshToken;
    /**
     * When true, the expiry check in exec() is skipped and a refresh is always attempted.
     */
    private boolean mForceTag;

    public OAuthRefresh(Object invoker, McsOAuthListener callback, boolean forceTag) {
        init(invoker, callback, forceTag);
    }

    private void init(Object invoker, McsOAuthListener callback, boolean forceTag) {
        if (!preInit()) {
            return;
        }

        // This operation is the request's listener, so the response arrives in mcsCallback.
        refreshToken = new RefreshToken(invoker, this);
        this.mInvoker = invoker;
        this.mCallback = callback;
        this.mForceTag = forceTag;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // result comes from the request, so setCallback forwards the request's own error fields.
        result = request.result();
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // The refresh time is recorded before the access-token check, so it is updated even
            // when the check below turns the success into an error.
            OAuthLoginUtil.setLastTokenTime(System.currentTimeMillis());

            String access = refreshToken.output.accessToken;
            // A success with an empty access token becomes an error event; the early return skips
            // setCallback, so the listener gets exactly one event.
            if (StringUtil.isNullOrEmpty(access)) {
                dealError(McsError.IllegalOutputParam, "Refresh token is null");
                Logger.e(TAG, "Refresh token is null");
                return 0;
            }
            McsConfig.setString("user_token_oauth_access", access);
            // The refresh token itself is not replaced, since RefreshTokenOutput carries none.
            McsConfig.setString("user_token_expire", "" + refreshToken.output.expiresIn);
            HashMap<String, String> map = new HashMap<String, String>();
            OAuthLoginUtil.addUserInfo2Map(map);
            OAuthLoginUtil.addServerInfo2Map(map);
            McsConfig.save(map);
        }
        // Tag 0 marks an event that followed a real request.
        setCallback(event, 0);
        return 0;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // Either condition is enough, e.g. forceTag true refreshes even when the token is still
        // valid.
        if (mForceTag || OAuthLoginUtil.isTokenExpire()) {
            refeshToken();
        } else {
            status = McsStatus.succeed;
            // Tag 2 tells the listener that no request was sent because the stored token is still
            // valid.
            setCallback(McsEvent.success, 2);
            Logger.d(TAG, "TOKEN has effective");
        }
    }

    private void refeshToken() {
        // checkInput reports an error and marks the operation failed; setRequest and send are
        // skipped after a failed check.
        checkInput();
        if (status == McsStatus.failed) {
            return;
        }
        setRequest();
        refreshToken.send();
    }

    private void setRequest() {
        RefreshTokenInput input = new RefreshTokenInput();
        input.grantType = "refresh_token";
        // The keys match those written by OAuthLogin, so a refresh needs an earlier successful
        // login.
        input.refreshToken = McsConfig.get("user_token_oauth_refresh");
        input.clientId = McsConfig.get("user_oauth_appid");
        input.clientKey = McsConfig.get("user_oauth_appkey");
        refreshToken.input = input;
        Logger.d(TAG, "setRequest: this.mInvoker" + mInvoker + " refreshToken.input " + refreshToken.input);
    }

    private void checkInput() {
        // Any one of the three stored values being null or empty fails the check.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_token_oauth_refresh"))
                || StringUtil.isNullOrEmpty(McsConfig.get("user_oauth_appid"))
                || StringUtil.isNullOrEmpty(McsConfig.get("user_oauth_appkey"))) {
            Logger.e(TAG, "RefreshToken checkInput() parameter is missing.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "RefreshToken checkInput() parameter is missing.");
        }
    }

    private void dealError(McsError error, String desc) {
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = error;
        // The error event carries 0 in paramInt, the same tag as a request-based result.
        McsParam param = new McsParam();
        param.paramInt = new int[] {
                0
        };
        callback(McsEvent.error, error, desc, param);
    }

    /**
     * Wraps the path tag in paramInt[0] and forwards the current result's error and description.
     */
    private void setCallback(McsEvent event, int tag) {
        McsParam param = new McsParam();
        param.paramInt = new int[] {
                tag
        };
        callback(event, result.mcsError, result.mcsDesc, param);
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        // refreshToken is null when init stopped early.
        if (refreshToken != null) {
            refreshToken.cancel();
        }
        McsParam param = null;
        callback(McsEvent.paused, null, null, param);

    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (refreshToken != null) {
            refreshToken.cancel();
        }
        McsParam param = null;
        callback(McsEvent.canceled, null, null, param);
    }

    @Override
    protected void callback(McsEvent event, McsError error, String errorDes, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = errorDes;
        }
        if (mCallback != null) {
            mCallback.onMcsOAuthEvent(mInvoker, this, event, param);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + event);
    }

}
