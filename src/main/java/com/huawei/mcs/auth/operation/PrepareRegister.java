/*
 * Requests a dynamic password for an account before registration and hands the server's mode back
 * to the caller. exec checks the user name and builds a GetDyncPasswdInput with a new random
 * string. That string is also saved through SaveLoginData.setRegRandom for the later Register
 * step, and then the GetDyncPasswd request is sent. When the request reports back, mcsCallback
 * parses output.mode on success, packs it into the McsParam and forwards the event to the
 * McsAuthListener. Any event except paused then clears the operation's references.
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
 * 注册前准备
 *
 */
public class PrepareRegister extends McsBaseOperation {
    private static final String TAG = "PrepairRegister";

    private McsAuthListener mCallback;
    private String userName;
    private GetDyncPasswd dyncPasswd;
    private McsAuthNode authNode;
    /**
     * Last mode parsed from a server reply; it starts at 0 and keeps its old value when a reply
     * carries no mode.
     */
    private int mode;

    public static final int ACCOUNT_MAXLENGHT = 128;

    public PrepareRegister(Object userData, McsAuthListener callback, String userName) {
        init(userData, callback, userName);
    }

    public void init(Object userData, McsAuthListener callback, String userName) {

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
        // The request's result is adopted before the type check, so the listener sees the server's
        // error code and description.
        result = ((McsBaseRequest) baseReq).result;
        if (baseReq instanceof GetDyncPasswd) {
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
                // The reply is read through dyncPasswd, which is still set here because destroyRes
                // only runs inside the callback call below.
                String modeStr = dyncPasswd.output.mode;
                if (!StringUtil.isNullOrEmpty(modeStr)) {
                    mode = Integer.parseInt(modeStr);
                }

                // A null param is replaced so the mode can always be attached; for example, an
                // output.mode of "1" reaches the listener as paramInt {1}.
                if(param == null){
                    param = new McsParam();
                }
                param.paramInt = new int[]{mode};
            }
            // Events other than success are forwarded with param unchanged.
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }


    @Override
    public void exec() {
        if (!preExec())
            return;

        if (checkInput()) {
            setRequest();
            dyncPasswd.send();
        }
    }

    private void setRequest() {
        GetDyncPasswdInput input = new GetDyncPasswdInput();
        input.account = userName;

        // The random must be saved before sending, since Register reads it back with getRegRandom
        // to build its secinfo hash.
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

        // Skipped once destroyRes has nulled the request or when preInit stopped init.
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

        // Only error events overwrite the stored error code and description.
        if (e == McsEvent.error) {
            result.mcsError = errId;
            result.mcsDesc = desc;
        }

        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, e, param, authNode);
        }

        // Paused keeps the request and listener; every other event releases them after the
        // listener is told.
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
