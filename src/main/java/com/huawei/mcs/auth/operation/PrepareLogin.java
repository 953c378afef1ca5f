/*
 * Requests a dynamic password for an account before login, through one GetDyncPasswd request. The
 * constructor runs init to store its state, and exec checks the user name, fills the request input
 * and sends it. The input carries a fresh random string, which is also saved through
 * SaveLoginData.setRegRandom. The request reports back through mcsCallback, which sets status and
 * forwards the event to the McsAuthListener. Pause and cancel stop the request and report their
 * own event, and every reported event except paused ends with destroyRes clearing the listener,
 * request, node and user name.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdInput;
import com.huawei.mcs.auth.request.GetDyncPasswd;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 登录前准备
 *
 */
public class PrepareLogin extends McsBaseOperation {
    private static final String TAG = "PreparLogin";

    private McsAuthListener mCallback;
    private String userName;
    private GetDyncPasswd dyncPasswd;
    /**
     * Upper bound for the user name length in checkInput, so a 129-character name is rejected.
     */
    public static final int ACCOUNT_MAXLENGHT = 128;
    private McsAuthNode authNode;

    public PrepareLogin(Object userData, McsAuthListener callback, String userName) {
        init(userData, callback, userName);
    }

    public void init(Object userData, McsAuthListener callback, String userName) {

        // When preInit returns false no field is set, so mCallback and dyncPasswd stay null.
        if (!preInit())
            return;

        this.authNode = new McsAuthNode();
        this.dyncPasswd = new GetDyncPasswd(userData, this);

        this.mInvoker = userData;
        this.mCallback = callback;
        this.userName = userName;
    }

    @Override
    public int mcsCallback(Object userData, McsRequest baseReq, McsEvent event, McsParam param) {
        // The request's result becomes this operation's result, so callback and the listener read
        // the server's error code and description.
        result = ((McsBaseRequest) baseReq).result;
        // Only replies from the dynamic password request are forwarded; a reply from any other
        // request type is ignored and still returns 0.
        if (baseReq instanceof GetDyncPasswd) {
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
                Logger.d(TAG, "login password send success");
            } else {
                status = McsStatus.failed;
                Logger.d(TAG, "login password send error:" + result.mcsDesc);
            }
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }


    @Override
    public void exec() {
        if (!preExec())
            return;

        // On a bad name, checkInput has already reported the error, so no request is sent.
        if (checkInput()) {
            setRequest();
            dyncPasswd.send();
        }
    }

    private void setRequest() {
        GetDyncPasswdInput input = new GetDyncPasswdInput();
        input.account = userName;

        // The same random string is sent and saved with setRegRandom, where a later step such as
        // Register.checkInput reads it back through getRegRandom.
        String random = StringUtil.createRandomString(1, 6);
        SaveLoginData.setRegRandom(random);
        input.random = random;
        input.mode = "0";
        input.reqType = "3";

        dyncPasswd.input = input;
    }

    private boolean checkInput() {
        if (StringUtil.isNullOrEmpty(userName)
                || userName.length() > ACCOUNT_MAXLENGHT) {
            Logger.e(TAG, "PrepairRegister checkInput() userName is empty or error.");
            status = McsStatus.failed;
            String msg = "PrepairRegister checkInput() userName is empty or error.";
            dealError(McsError.IllegalInputParam, msg);
            return false;
        }

        return true;
    }

    @Override
    public void pause() {
        if (!prePause())
            return;

        // The null check covers an operation whose request was already cleared by destroyRes, or
        // never built because preInit failed.
        if (dyncPasswd != null)
            dyncPasswd.cancel();

        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel())
            return;

        if (dyncPasswd != null)
            dyncPasswd.cancel();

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

        // Only error events overwrite the result; other events keep what result already holds.
        if (e == McsEvent.error) {
            result.mcsError = errId;
            result.mcsDesc = desc;
        }

        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, e, param, authNode);
        }

        // A paused operation keeps its request and listener, while any other event is final, so
        // references are released after the listener has run.
        if (e != McsEvent.paused) {
            destroyRes();
        }
    }

    private void destroyRes() {
        this.authNode = null;
        this.mCallback = null;
        this.dyncPasswd = null;
        this.userName = null;
    }

}
