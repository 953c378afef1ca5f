/*
 * Runs an OAuth authorization-code login as an operation. exec() shows an OAuthDialog with this
 * object as its listener. When the dialog succeeds, onSuccess reports progress and sends a
 * GetToken request with the returned code, and mcsCallback receives that request's result. On
 * success, mcsCallback clears earlier OAuth state, stores the tokens, the expiry, the app
 * credentials and a fixed anonymous account in McsConfig, saves them, and then notifies the
 * listener. A dialog failure or cancel reports error or canceled instead, and every event passes
 * through the overridden callback on its way to McsOAuthListener.
 */
package com.huawei.mcs.oAuth.operation;

import android.content.Context;
import android.os.Bundle;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.oAuth.data.getToken.GetTokenInput;
import com.huawei.mcs.oAuth.request.GetToken;
import com.huawei.mcs.oAuth.ui.OAuthDialog;
import com.huawei.mcs.oAuth.ui.OAuthDialogListener;
import com.huawei.mcs.oAuth.util.OAuthLoginUtil;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;

public class OAuthLogin extends McsBaseOperation implements OAuthDialogListener {

    private static final String TAG = "OAuthLogin";

    private GetToken getToken;
    private McsOAuthListener mCallback;

    private Context mContext;
    private String mAppid;
    private String mAppkey;
    private String mRedirectUrl;
    private String mState;

    public OAuthLogin(Object invoker, McsOAuthListener callback, Context context, String appid, String appkey,
            String redirectUrl, String state) {
        init(invoker, callback, context, appid, appkey, redirectUrl, state);
    }

    /**
     * If preInit() refuses, nothing is assigned, so getToken, mCallback and the app values stay
     * null. pause and cancel check getToken for that case, and callback checks mCallback.
     */
    private void init(Object invoker, McsOAuthListener callback, Context context, String appid, String appkey,
            String redirectUrl, String state) {
        if (!preInit()) {
            return;
        }

        // The request is given this operation as its listener, so its outcome arrives in
        // mcsCallback below.
        getToken = new GetToken(invoker, this);

        this.mInvoker = invoker;
        this.mCallback = callback;
        this.mContext = context;
        this.mAppid = appid;
        this.mAppkey = appkey;
        this.mRedirectUrl = redirectUrl;
        this.mState = state;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // result is taken from the request for every event, so the error and description sent to
        // the listener are the request's own.
        result = request.result();
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // Clearing runs before the new values are written, so the values stored below are not
            // removed by it.
            OAuthLoginUtil.oAuthClean();
            McsConfig.setString("user_token_oauth_access", getToken.output.accessToken);
            McsConfig.setString("user_token_oauth_refresh", getToken.output.refreshToken);
            // The integer expiry is stored as text, e.g. 3600 becomes "3600".
            McsConfig.setString("user_token_expire", "" + getToken.output.expiresIn);
            McsConfig.setString("user_oauth_appid", mAppid);
            McsConfig.setString("user_oauth_appkey", mAppkey);
            McsConfig.setString("user_account", "thirdparty_anonymous_account");
            McsConfig.setString("user_sysid", "thirdparty_anonymous_id");
            // Records the login time in milliseconds alongside the new tokens.
            OAuthLoginUtil.setLastTokenTime(System.currentTimeMillis());

            // The user and server entries are gathered into one map and persisted with a single
            // save call.
            HashMap<String, String> map = new HashMap<String, String>();
            OAuthLoginUtil.addUserInfo2Map(map);
            OAuthLoginUtil.addServerInfo2Map(map);
            McsConfig.save(map);
        }
        // Runs for every event, not only success, so a failed request reaches the listener with
        // the request's error fields.
        setCallback(event);
        return 0;
    }

    private void setCallback(McsEvent event) {
        McsParam param = new McsParam();

        callback(event, result.mcsError, result.mcsDesc, param);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        startOAuthDialog();
    }

    private void startOAuthDialog() {
        // The dialog reports back through onSuccess, onFail or onCancel on this object.
        OAuthDialog mOAuthDialog = new OAuthDialog(mContext, mAppid, mRedirectUrl, mState, this);
        mOAuthDialog.show();
    }

    /**
     * The input must be in place before send(), because the request packs getToken.input.
     */
    private void doGetToken(String code) {
        setRequest(code);
        getToken.send();
    }

    private void setRequest(String code) {
        GetTokenInput input = new GetTokenInput();
        // A non-empty grant type is required; GetTokenInput.pack() throws if it is missing.
        input.grantType = "authorization_code";
        input.code = code;
        input.redirectUri = mRedirectUrl;
        input.clientId = mAppid;
        input.clientKey = mAppkey;
        getToken.input = input;
    }

    /**
     * Marks the operation failed and stores the error on result before notifying, with a null
     * param.
     */
    private void dealError(McsError error, String desc) {
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = error;
        McsParam param = null;
        callback(McsEvent.error, error, desc, param);
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        // getToken is null when init stopped early, so cancel() is only called on a built request.
        if (getToken != null) {
            getToken.cancel();
        }
        McsParam param = null;
        callback(McsEvent.paused, null, null, param);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (getToken != null) {
            getToken.cancel();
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

    @Override
    public void onSuccess(String code) {
        Logger.d(TAG, "recieved authorization code");
        McsParam param = new McsParam();
        // The progress event carries 1 in paramInt and the redirect URL in paramString, and is
        // sent just before the token request.
        param.paramInt = new int[] {
                1
        };
        param.paramString = new String[] {
                mRedirectUrl
        };
        callback(McsEvent.progress, null, null, param);
        doGetToken(code);
    }

    @Override
    public void onFail(Bundle data) {
        Logger.e(TAG, "get authorization code failed, errorInfo is " + data);
        // The description is read from the Bundle's "error_description" key. A null Bundle would
        // throw a NullPointerException at this line.
        dealError(McsError.McsError, data.getString("error_description"));
    }

    @Override
    public void onCancel() {
        Logger.d(TAG, "get authorization code failed, oAuthLogin is canceled.");
        // Unlike cancel(), this does not change status or call preCancel(), and the listener gets
        // a null param.
        callback(McsEvent.canceled, null, null, null);
    }

}
