/*
 * Creates an account from a msisdn, a dynamic password, a new password and a client type. The
 * constructor stores these values and creates one CreateUser request that reports back to this
 * operation. exec checks that all four values are non-empty, copies them into a CreateUserInput on
 * that request and sends it. The reply comes through mcsCallback, which adopts the request's
 * result and forwards the event to the McsAuthListener through callback. Input errors stop before
 * anything is sent and go through dealError and doError. pause and cancel cancel the request and
 * then report the matching event.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.text.TextUtils;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserInput;
import com.huawei.mcs.custom.mCloudAuth.request.CreateUser;
import com.huawei.tep.utils.Logger;

/**
 * 创建账号类
 */
public class McloudRegister extends McsBaseOperation {

    private static final String TAG = "McloudRegister";

    /**
     * Receives events from callback; a null listener means events are dropped.
     */
    private McsAuthListener mCallback;

    private String mMsisdn;

    private String mUserPass;

    private String mClienttype;

    private String mDycpwd;

    /**
     * The only request this operation sends; it is null when preInit refused, hence the null
     * checks in pause and cancel.
     */
    private CreateUser mCreateUser;

    /**
     * @param invoker    外部调用对象
     * @param cb         账号创建监听器
     * @param msisdn     电话号码
     * @param dycpwd     动态密码
     * @param userPass   要创建的账号的密码
     * @param clienttype 设备类型
     */
    public McloudRegister(Object invoker, McsAuthListener cb, String msisdn, String dycpwd, String userPass, String clienttype) {
        init(invoker, cb, msisdn, dycpwd, userPass, clienttype);
    }

    /**
     * @param invoker    外部调用对象
     * @param cb         账号创建监听器
     * @param msisdn     电话号码
     * @param dycpwd     动态密码
     * @param userPass   要创建的账号的密码
     * @param clienttype 设备类型
     */
    private void init(Object invoker, McsAuthListener cb, String msisdn, String dycpwd, String userPass, String clienttype) {
        // A refused preInit leaves every field unset, including the request.
        if (!preInit()) {
            return;
        }
        // The request is handed this operation as its response, so its outcome returns through
        // mcsCallback.
        mCreateUser = new CreateUser(invoker, this);

        mInvoker = invoker;
        mCallback = cb;
        mMsisdn = msisdn;
        mDycpwd = dycpwd;
        mUserPass = userPass;
        mClienttype = clienttype;

    }

    @Override
    public void exec() {
        // preExec gates the start of the operation; on refusal nothing is validated or sent.
        if (!preExec()) {
            return;
        }

        // A failed check has already reported the error through dealError, so exec only needs to
        // stop.
        if (!checkInput()) {
            return;
        }

        // The input must be in place before send, because CreateUser.getRequestBody throws when
        // input is null.
        setRequest();
        mCreateUser.send();
    }

    /**
     * 设置创建账号请求条件
     */
    private void setRequest() {
        // Rebuilt on every exec, so repeated runs send the latest stored values; passPwd carries
        // the account password given as userPass.
        CreateUserInput input = new CreateUserInput();
        input.clienttype = mClienttype;
        input.dycpwd = mDycpwd;
        input.msisdn = mMsisdn;
        input.passPwd = mUserPass;
        mCreateUser.input = input;
    }

    /**
     * 验证创建账号条件
     */
    private boolean checkInput() {

        // Checks run in the order dycpwd, msisdn, userPass, clienttype, and only the first empty
        // value is reported. For example, with dycpwd "" and clienttype null, the error names
        // dycpwd. Null and "" both count as empty.
        if (TextUtils.isEmpty(mDycpwd)) {
            Logger.e(TAG, "McloudRegister checkInput() mDycpwd is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudRegister checkInput() mDycpwd is empty or error.");
            return false;
        }

        if (TextUtils.isEmpty(mMsisdn)) {
            Logger.e(TAG, "McloudRegister checkInput() mMsisdn is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudRegister checkInput() mMsisdn is empty or error.");
            return false;
        }

        if (TextUtils.isEmpty(mUserPass)) {
            Logger.e(TAG, "McloudRegister checkInput() mUserPass is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudRegister checkInput() mUserPass is empty or error.");
            return false;
        }

        if (TextUtils.isEmpty(mClienttype)) {
            Logger.e(TAG, "McloudRegister checkInput() clienttype is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudRegister checkInput() clienttype is empty or error.");
            return false;
        }
        return true;
    }

    /**
     * 输入条件错误处理
     */
    private void dealError(McsError error, String desc) {
        // The description and code go into the shared result before doError runs, so the error
        // report includes them.
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = error;

        doError();
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        if (mCreateUser != null) {
            mCreateUser.cancel();
        }
        // Paused is reported with no error or description, after the request is cancelled.
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (mCreateUser != null) {
            mCreateUser.cancel();
        }
        // Same steps as pause, but the listener sees a canceled event.
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Adopting the request's result makes its error fields, including an XML parse failure,
        // visible to the listener.
        result = ((McsBaseRequest) request).result;
        // Events from any other request are not forwarded, although result has already been
        // replaced.
        if (request instanceof CreateUser) {
            if (event == McsEvent.success) {
                // Status changes only on success; error and other events leave it unchanged.
                status = McsStatus.succeed;
            }
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        // Always returns 0.
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {

        // Error details are copied into result only for error events, because the listener
        // receives this operation and not the error itself.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, null);
        }
    }
}
