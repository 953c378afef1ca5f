/*
 * Registers an account by verifying, with one VerifyDyncPasswd request, the dynamic password
 * issued by an earlier preparatory step. exec first maps regTyp to a request type, then checks the
 * user name, the verify code, the random saved by SaveLoginData.setRegRandom and the password. It
 * then builds the input: secinfo is an MD5 hash of random, user name and verify code, and the
 * password is SHA-256 encoded unless the request type is THIRD_REQTYPE. The request reports
 * through mcsCallback, which forwards the event to the McsAuthListener. Every event other than
 * paused clears the stored account data, password and request.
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
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.security.NoSuchAlgorithmException;

/**
 * 注册
 *
 */
public class Register extends McsBaseOperation {
    private static final String TAG = "Register";

    /**
     * These values are compared in setRequest and checkInput and are sent unchanged as reqType.
     */
    private static final String THIRD_REQTYPE = "3";
    private static final String CELL_REQTYPE = "1";
    private static final int ACCOUNT_MAXLENGHT = 128;

    private McsAuthListener mCallback;
    private String mUserName;
    private String mUserPass;
    private String mVerifyCode;
    private VerifyDyncPasswd verifyDyncPasswd;
    private String reqType;
    /**
     * MD5 digest kept from setRequest and cleared by destroyRes.
     */
    private String secinfo;
    private McsAuthNode authNode;
    private McsAuthNode.RegTyp regTyp;

    public Register(Object userData, McsAuthListener callback, String userName, String userPass, McsAuthNode.RegTyp regTyp, String verifyCode) {
        init(userData, callback, userName, userPass, regTyp, verifyCode);
    }

    public void init(Object userData, McsAuthListener callback, String userName, String userPass, McsAuthNode.RegTyp regTyp, String verifyCode) {

        if (!preInit())
            return;

        this.authNode = new McsAuthNode();
        this.verifyDyncPasswd = new VerifyDyncPasswd(userData, this);

        this.mInvoker = userData;
        this.mCallback = callback;
        this.mUserName = userName;
        this.regTyp = regTyp;
        this.mUserPass = userPass;
        this.mVerifyCode = verifyCode;
    }

    @Override
    public int mcsCallback(Object userData, McsRequest baseReq, McsEvent event, McsParam param) {
        // The request's result is adopted first, so the listener receives the server's error code
        // and description.
        result = ((McsBaseRequest) baseReq).result;
        if (baseReq instanceof VerifyDyncPasswd) {
            // A non-success event leaves status unchanged and is still forwarded to the listener.
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
            }
            callback(event, result.mcsError, result.mcsDesc, param);
        }

        return 0;
    }


    @Override
    public void exec() {
        if (!preExec())
            return;

        // When regTyp is null, setReqType reports the error itself and leaves reqType null, which
        // the next check uses to stop.
        setReqType();
        if (reqType == null)
            return;

        // checkInput needs reqType set, since it compares it with CELL_REQTYPE.
        if (!checkInput())
            return;

        // A NoSuchAlgorithmException from the hashing calls becomes an sdkInnerError event, which
        // also clears resources, so nothing is sent.
        try {
            setRequest();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "NoSuchAlgorithmException happenen when  string to MD5 ", e);
            callback(McsEvent.error, McsError.sdkInnerError, "NoSuchAlgorithmException happenen when  string to MD5 ", null);
            return;
        }
        verifyDyncPasswd.send();
    }

    private void setRequest() throws NoSuchAlgorithmException {
        VerifyDyncPwdInput input = new VerifyDyncPwdInput();
        input.account = mUserName;
        input.reqType = reqType;
        String random = SaveLoginData.getRegRandom();
        // For example, a saved random "x7k2m9", user "user01" and code "4821" give the MD5 of the
        // string "x7k2m9user014821".
        secinfo = DecodeUtil.toMD5(random + mUserName + mVerifyCode);
        input.secinfo = secinfo;
        // Every other reqType sends the sha256Encode of mUserPass, which checkInput has required
        // to be non-empty for CELL_REQTYPE.
        if (reqType.equals(THIRD_REQTYPE)) {
            input.pwd = mUserPass;
        } else {
            input.pwd = DecodeUtil.sha256Encode(mUserPass);
        }

        verifyDyncPasswd.input = input;
    }

    private void setReqType() {
        if (regTyp == null) {
            Logger.e(TAG, "Register checkInput() regTyp is empty.");
            status = McsStatus.failed;
            String msg = "Register setReqType() regTyp is empty.";
            dealError(McsError.IllegalInputParam, msg);
            return;
        }
        // Both branches set CELL_REQTYPE, so any non-null regTyp yields reqType "1".
        switch (regTyp) {
            case cellPhone:
                reqType = CELL_REQTYPE;
                break;
            default:
                reqType = CELL_REQTYPE;
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, each reporting IllegalInputParam
     * through dealError. They reject an empty name or one over 128 characters, then an empty
     * verify code, then a missing saved random, then an empty password when reqType is
     * CELL_REQTYPE.
     */
    private boolean checkInput() {
        if (StringUtil.isNullOrEmpty(mUserName)
                || mUserName.length() > ACCOUNT_MAXLENGHT) {
            Logger.e(TAG, "Register checkInput() userName is empty or error.");
            status = McsStatus.failed;
            String msg = "Register checkInput() userName is empty or error.";
            dealError(McsError.IllegalInputParam, msg);
            return false;
        }
        if (StringUtil.isNullOrEmpty(mVerifyCode)) {
            Logger.e(TAG, "Register checkInput() verifyCode is empty.");
            status = McsStatus.failed;
            String msg = "Register checkInput() verifyCode is empty.";
            dealError(McsError.IllegalInputParam, msg);
            return false;
        }
        // Empty unless an earlier step called SaveLoginData.setRegRandom, as PrepareRegister and
        // PrepareLogin do in setRequest.
        String random = SaveLoginData.getRegRandom();
        if (StringUtil.isNullOrEmpty(random)) {
            Logger.e(TAG, "Register checkInput() random is empty.");
            status = McsStatus.failed;
            String msg = "Register checkInput() random is empty.";
            dealError(McsError.IllegalInputParam, msg);
            return false;
        }
        if (reqType.equals(CELL_REQTYPE) && StringUtil.isNullOrEmpty(mUserPass)) {
            Logger.e(TAG, "Register checkInput() mUserPass is empty.");
            status = McsStatus.failed;
            String msg = "Register checkInput() mUserPass is empty.";
            dealError(McsError.IllegalInputParam, msg);
            return false;
        }

        return true;
    }

    @Override
    public void pause() {
        if (!prePause())
            return;

        if (verifyDyncPasswd != null)
            verifyDyncPasswd.cancel();

        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel())
            return;

        // The null check covers a request already released by destroyRes or never built because
        // preInit failed.
        if (verifyDyncPasswd != null)
            verifyDyncPasswd.cancel();

        callback(McsEvent.canceled, null, null, null);
    }

    private void dealError(McsError errId, String desc) {
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = errId;
        doError();
    }

    @Override
    protected void callback(McsEvent e, McsError errId, String desc, McsParam param) {

        // Error events write their code and description into result before the listener reads it.
        if (e == McsEvent.error) {
            result.mcsError = errId;
            result.mcsDesc = desc;
        }

        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, e, param, authNode);
        }

        // Paused keeps the credentials and request; any other event releases them after the
        // listener has been told.
        if (e != McsEvent.paused) {
            destroyRes();
        }
    }

    /**
     * Drops the plain password, verify code and derived secinfo along with the listener and
     * request; regTyp is left set.
     */
    private void destroyRes() {
        this.authNode = null;
        this.mCallback = null;
        this.verifyDyncPasswd = null;
        this.mUserName = null;
        this.mUserPass = null;
        this.mVerifyCode = null;
        this.reqType = null;
        this.secinfo = null;
    }

}
