/*
 * Resets an account password in three stages. The constructor stores the msisdn, dynamic password
 * and new password, and creates one ModifyPwd request that reports back to this operation. exec
 * validates the stored values, copies them into a ModifyPwdInput on that request and sends it; the
 * reply arrives in mcsCallback, which forwards it through callback to the McsAuthListener. Invalid
 * input is caught before sending and reported through dealError and doError. The shared result
 * object carries the error code and text that the listener can read from this operation.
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
import com.huawei.mcs.custom.mCloudAuth.data.modifyPwd.ModifyPwdInput;
import com.huawei.mcs.custom.mCloudAuth.request.ModifyPwd;
import com.huawei.tep.utils.Logger;

/**
 * 密码重设功能类
 */
public class McloudModifyPwd extends McsBaseOperation {

    private static final String TAG = "McloudModifyPwd";

    /**
     * Listener for the events passed to callback; when it is null, callback reports nothing.
     */
    private McsAuthListener mCallback;

    private String mMsisdn;

    private String mDycpwd;

    private String mPassPwd;

    /**
     * Created once in init and reused by exec, pause and cancel; it stays null when preInit
     * refuses, which is why pause and cancel test it before use.
     */
    private ModifyPwd mModifyPwd;

    /**
     * 构造函数
     *
     * @param invoker 外部调用对象
     * @param cb      密码重设监听器
     * @param msisdn  电话号码
     * @param dycpwd  动态密码
     * @param passPwd 新的账号密码
     */
    public McloudModifyPwd(Object invoker, McsAuthListener cb, String msisdn, String dycpwd, String passPwd) {
        init(invoker, cb, msisdn, dycpwd, passPwd);
    }

    /**
     * @param invoker 外部调用对象
     * @param cb      密码重设监听器
     * @param msisdn  电话号码
     * @param dycpwd  动态密码
     * @param passPwd 新的账号密码
     */
    private void init(Object invoker, McsAuthListener cb, String msisdn, String dycpwd, String passPwd) {

        // When preInit refuses, none of the fields below are set and no request exists.
        if (!preInit()) {
            return;
        }
        // Passing this operation as the response means the request's outcome comes back through
        // mcsCallback.
        mModifyPwd = new ModifyPwd(mInvoker, this);

        mInvoker = invoker;
        mCallback = cb;
        mMsisdn = msisdn;
        mDycpwd = dycpwd;
        mPassPwd = passPwd;
    }

    @Override
    public void exec() {
        // preExec decides whether the operation may start; a refusal leaves the request unsent.
        if (!preExec()) {
            return;
        }

        // 检查所有输入条件的合法性
        if (!checkInput()) {
            return;
        }

        // setRequest must come before send, because the request's getRequestBody throws
        // IllegalInputParam while its input is still null.
        setRequest();
        mModifyPwd.send();
    }

    /**
     * 设置密码重置的输入条件
     */
    private void setRequest() {
        // A fresh input is built on each exec, so the request always carries the current field
        // values.
        ModifyPwdInput input = new ModifyPwdInput();
        input.dycpwd = mDycpwd;
        input.msisdn = mMsisdn;
        input.passPwd = mPassPwd;
        mModifyPwd.input = input;
    }

    /**
     * 验证密码重置所有的输入参数条件
     */
    private boolean checkInput() {

        // Checks run in the order msisdn, passPwd, dycpwd, and the first failure stops the rest;
        // with msisdn "" and passPwd null, only the msisdn error is reported. TextUtils.isEmpty
        // treats both null and "" as empty.
        if (TextUtils.isEmpty(mMsisdn)) {
            Logger.e(TAG, "McloudModifyPwd checkInput() msisdn is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudModifyPwd checkInput() msisdn is empty or error.");
            return false;
        }

        if (TextUtils.isEmpty(mPassPwd)) {
            Logger.e(TAG, "McloudModifyPwd checkInput() passPwd is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudModifyPwd checkInput() passPwd is empty or error.");
            return false;
        }

        if (TextUtils.isEmpty(mDycpwd)) {
            Logger.e(TAG, "McloudModifyPwd checkInput() dycpwd is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudModifyPwd checkInput() dycpwd is empty or error.");
            return false;
        }
        return true;
    }

    /**
     * 输入条件错误处理
     */
    private void dealError(McsError error, String desc) {
        // The code and text are written into result before doError, so whatever doError reports
        // carries them.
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
        if (mModifyPwd != null) {
            mModifyPwd.cancel();
        }
        // A pause is reported with no error or description.
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        if (mModifyPwd != null) {
            mModifyPwd.cancel();
        }
        // Cancel cancels the in-flight request the same way pause does and differs only in the
        // event it reports.
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // result is replaced by the request's own result, so a parse failure recorded in onSuccess
        // reaches the listener.
        result = ((McsBaseRequest) request).result;
        if (request instanceof ModifyPwd) {
            // Only a success event changes status; other events leave it as it was.
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
            }
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Only error events copy the code and text into result. The listener receives this
        // operation itself rather than the error, so it must read them from result.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, null);
        }
    }
}
