/*
 * Changes the account password on the server. exec checks that the old and new passwords are
 * present. It then sends a PcModifyPWD request carrying the stored account and the SHA-256 hashes
 * of both. On success, mcsCallback saves the new password before reporting. callback hands every
 * event to the listener and, except after a pause, drops the listener, node, request and both
 * passwords.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.pcmodifypwd.PcModifyPWDInput;
import com.huawei.mcs.auth.request.PcModifyPWD;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PCModifyPwd extends McsBaseOperation {

    private final static String TAG = "ModifyPwd";

    /**
     * Plain passwords as passed to the constructor; they are held until destroyRes sets them to
     * null.
     */
    private String mUserPass;
    private String mUserNewPass;
    private PcModifyPWD pcModifyPWD;
    private McsAuthListener mCallback;
    private McsAuthNode authNode;

    public PCModifyPwd(Object invoker, McsAuthListener callback, String pass, String newPass) {
        super();
        init(invoker, callback, pass, newPass);
    }

    public void init(Object invoker, McsAuthListener callback, String userPass, String userNewPass) {
        if (!preInit()) {
            return;
        }
        authNode = new McsAuthNode();
        pcModifyPWD = new PcModifyPWD(invoker, this);
        mInvoker = invoker;
        mCallback = callback;
        mUserPass = userPass;
        mUserNewPass = userNewPass;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest mcsReq, McsEvent event, McsParam param) {
        result = ((McsBaseRequest) mcsReq).result;
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // Both the hash and the new password itself are written to the configuration before
            // callback runs, because callback's destroyRes then sets mUserNewPass to null.
            McsConfig.setString("user_pass_sha", DecodeUtil.sha256Encode(mUserNewPass));
            McsConfig.setString("user_loginpass", mUserNewPass);
        }
        // Only replies from a PcModifyPWD request are reported to the listener, while the
        // configuration update above runs for any successful request.
        if (mcsReq instanceof PcModifyPWD) {
            callback(event, result.mcsError, result.mcsDesc, null);
        }
        return 0;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        if (checkInput()) {
            setRequest();
            pcModifyPWD.send();
        }
    }

    private void setRequest() {
        PcModifyPWDInput input = new PcModifyPWDInput();
        input.user = McsConfig.get("user_account");
        // The passwords are sent as DecodeUtil.sha256Encode hashes, and usertype is always "0".
        input.oldpwd = DecodeUtil.sha256Encode(mUserPass);
        input.newpwd = DecodeUtil.sha256Encode(mUserNewPass);
        input.usertype = "0";
        pcModifyPWD.input = input;
    }

    private boolean checkInput() {
        // Both passwords must be non-empty; the first failure goes through dealError and exec
        // sends nothing. The two passwords are not compared with each other.
        if (StringUtil.isNullOrEmpty(mUserPass)) {
            Logger.e(TAG, "ModifyPwd checkInput() mUserPass is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ModifyPwd checkInput() mUserPass is empty.");
            return false;
        }
        if (StringUtil.isNullOrEmpty(mUserNewPass)) {
            Logger.e(TAG, "ModifyPwd checkInput() mUserNewPass is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ModifyPwd checkInput() mUserNewPass is empty.");
            return false;
        }
        return true;
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        // pcModifyPWD is null after a terminal event or a refused init, so the check skips
        // cancelling a released request.
        if (pcModifyPWD != null) {
            pcModifyPWD.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (pcModifyPWD != null) {
            pcModifyPWD.cancel();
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
        doError();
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
        // A pause keeps the references; every other event clears them, including both passwords,
        // so later events reach no listener.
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
        pcModifyPWD = null;
        mUserNewPass = null;
        mUserPass = null;
    }
}
