/*
 * Runs a password reset as one asynchronous operation. init stores the caller's inputs. exec maps
 * the reset type to a request code, validates the inputs, and builds a VerifyDyncPasswd request
 * carrying the account, an MD5 digest and the new password, then sends it. The request reports
 * back through mcsCallback, which on success writes the new password into McsConfig and forwards
 * the event to the listener. pause and cancel abort the request in flight. Any final event
 * releases the held inputs, and exec needs SaveLoginData's reset random to be set beforehand.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.auth.request.VerifyDyncPasswd;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.security.NoSuchAlgorithmException;

public class ResetPwd extends McsBaseOperation {

    private static final String CELL_REQTYPE = "2";

    private static final String THIRD_REQTYPE = "3";

    private static final int ACCOUNT_MAXLENGHT = 128;

    private McsAuthNode authNode;

    private String mUserName;

    private McsAuthNode.ResetType resetType;

    private String mUserPass;

    private String mVerifyCode;

    private McsAuthListener mCallback;

    private VerifyDyncPasswd verifyDyncPasswd;

    private String reqType;

    private String secinfo;

    private static final String TAG = "ResetPwd";

    public ResetPwd(Object invoker, McsAuthListener listener, String userName, String userPass, McsAuthNode.ResetType type, String verifyCode) {
        // All setup is delegated to init, so a rejected preInit leaves every field unset.
        init(invoker, listener, userName, userPass, type, verifyCode);
    }

    public void init(Object mInvoker, McsAuthListener mCallback, String mUserName, String mUserPass, McsAuthNode.ResetType resetType, String mVerifyCode) {
        if (!preInit()) {
            return;
        }

        authNode = new McsAuthNode();
        // The request is given this operation as its callback target, which is how its outcome
        // arrives in mcsCallback.
        verifyDyncPasswd = new VerifyDyncPasswd(mInvoker, this);
        this.mInvoker = mInvoker;
        this.mCallback = mCallback;
        this.mUserName = mUserName;
        this.resetType = resetType;
        this.mUserPass = mUserPass;
        this.mVerifyCode = mVerifyCode;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {

        // The request's result is taken before any branch, so both the success handling and the
        // forwarded callback see the server's error code and description.
        result = ((McsBaseRequest) request).result;

        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // On success the SHA-256 digest and the password itself are stored under separate
            // keys; the digest uses the same form that setRequest sends for non-third-party
            // resets.
            McsConfig.setString("user_pass_sha", DecodeUtil.sha256Encode(mUserPass));
            McsConfig.setString("user_loginpass",mUserPass);
        }

        // Only events from the verify request reach the listener; any other request only updates
        // status and result here.
        if (request instanceof VerifyDyncPasswd) {

            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // Must run before checkInput, which reads reqType; a null resetType leaves reqType null
        // after the error has already been reported.
        setReqType();
        if (reqType == null) {
            return;
        }

        if(!checkInput()){
            return;
        }

        try {
            // A missing digest algorithm is reported as sdkInnerError and nothing is sent.
            setRequest();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "NoSuchAlgorithmException happenen when changing string to MD5 ", e);
            callback(McsEvent.error, McsError.sdkInnerError, "NoSuchAlgorithmException happenen when changing string to MD5 ", null);
            return;
        }

        verifyDyncPasswd.send();
    }

    private void setRequest() throws NoSuchAlgorithmException {
        VerifyDyncPwdInput input = new VerifyDyncPwdInput();

        input.account = mUserName;
        input.reqType = reqType;
        // The digest covers the three strings joined with no separator, e.g. random "r9", account
        // "user01" and code "1234" hash "r9user011234".
        secinfo = DecodeUtil.toMD5(SaveLoginData.getResetRandom() + mUserName + mVerifyCode);
        input.secinfo = secinfo;

        // third-party resets send the password as given, others send its SHA-256 hash
        if (reqType.equals(THIRD_REQTYPE)) {
            input.pwd = mUserPass;
        } else {
            input.pwd = DecodeUtil.sha256Encode(mUserPass);
        }

        verifyDyncPasswd.input = input;
    }

    private void setReqType() {
        // Reports the error and returns, so reqType stays null and exec stops.
        if (resetType == null) {
            Logger.e(TAG, "ResetPwd checkInput() resetType is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ResetPwd setReqType() resetType is empty.");
            return;
        }
        // thirdParty maps to "3"; every other ResetType constant maps to "2".
        switch (resetType) {
            case thirdParty:
                reqType = THIRD_REQTYPE;
                break;
            default:
                reqType = CELL_REQTYPE;
                break;
        }
    }

    /**
     * Checks run in order and the first failure reports IllegalInputParam and returns false. The
     * account must be 1 to 128 characters long, so a 129-character name fails.
     */
    private boolean checkInput() {

        if (StringUtil.isNullOrEmpty(mUserName) || mUserName.length() > ACCOUNT_MAXLENGHT) {
            Logger.e(TAG, "ResetPwd checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ResetPwd checkInput() userName is empty or error.");
            return false;
        }

        if (StringUtil.isNullOrEmpty(mVerifyCode)) {
            Logger.e(TAG, "ResetPwd checkInput() verifyCode is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ResetPwd checkInput() verifyCode is empty.");
            return false;
        }

        if (StringUtil.isNullOrEmpty(SaveLoginData.getResetRandom())) {
            Logger.e(TAG, "ResetPwd checkInput() random is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ResetPwd checkInput() random is empty.");
            return false;
        }

        // Only the non-third-party type requires a password; a third-party reset passes with none.
        if(reqType.equals(CELL_REQTYPE)){
            if (StringUtil.isNullOrEmpty(mUserPass)) {
                Logger.e(TAG, "ResetPwd checkInput() mUserPass is empty.");
                status = McsStatus.failed;
                dealError(McsError.IllegalInputParam, "ResetPwd checkInput() mUserPass is empty.");
                return false;
            }
        }
        return true;
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }

        // The null check covers a request already released by destroyRes after an earlier final
        // event.
        if (verifyDyncPasswd != null) {
            verifyDyncPasswd.cancel();
        }
        // paused keeps all inputs, because callback skips destroyRes for that event.
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        if (verifyDyncPasswd != null) {
            verifyDyncPasswd.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    private void dealError(McsError mcsError, String mcsDesc) {
        // The error code and description are written into result before doError runs.
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        doError();
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        // Error details are copied only for error events; other events leave result as it is.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }

        // Every event except paused releases the inputs, so a finished instance must be
        // re-initialised before it can be sent again.
        if (event != McsEvent.paused) {
            destroyRes();
        }
    }

    /**
     * resetType, mInvoker and status are left as they are.
     */
    private void destroyRes() {
        authNode = null;
        mCallback = null;
        verifyDyncPasswd = null;
        mUserName = null;
        mUserPass = null;
        mVerifyCode = null;
        reqType = null;
        secinfo = null;
    }
}
