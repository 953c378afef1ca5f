package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.data.DiskInfo;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoInput;
import com.huawei.mcs.cloud.file.request.GetDiskInfo;
import com.huawei.tep.utils.Logger;

/**
 * Fetches the account's total and free disk size in one request. Both are reported in paramLong.
 */
public class GetDiskSize extends McsBaseOperation
{

    private static final String TAG = "GetDiskSize";

    private McsFileListener fileCallback;

    private GetDiskInfo getDiskInfo;

    // ========================= variables ========================
    private DiskInfo diskInfo;

    // ========================= init method ========================

    /**
     * <p>
     * Title: GetDiskSize
     * </p>
     * <p>
     * Description: 构造方法
     * </p>
     * 
     * @param invoker
     * @param fileCallback
     */
    public GetDiskSize(Object invoker, McsFileListener fileCallback)
    {
        // Only prepares the request. exec() sends it.
        this.init(invoker, fileCallback);
    }

    /**
     * <p>
     * Title: init
     * </p>
     * <p>
     * Description: 初始化
     * </p>
     * 
     * @param mInvoker
     * @param fileCallback
     */
    public void init(Object mInvoker, McsFileListener fileCallback)
    {
        // If preInit() refuses, getDiskInfo stays null and the other methods cannot use it.
        if (!this.preInit())
        {
            return;
        }
        getDiskInfo = new GetDiskInfo(mInvoker, this);
        this.fileCallback = fileCallback;
        this.mInvoker = mInvoker;
    }

    /**
     * <p>
     * Title: mcsCallback
     * </p>
     * <p>
     * Description: request callback
     * </p>
     * 
     * @param invoker
     * @param req
     * @param msg
     * @param param
     * @return
     * @see com.huawei.mcs.api.base.McsCallback#mcsCallback(java.lang.Object, com.huawei.mcs.api.base.McsRequest, com.huawei.mcs.api.base.McsEvent, com.huawei.mcs.api.base.McsParam)
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent msg, McsParam param)
    {

        // Takes the request's own result object rather than copying fields, so later changes to
        // result reach it too.
        result = ((McsBaseRequest)req).result;

        if (req instanceof GetDiskInfo)
        {
            // Responses from any other request type are ignored.
            parseGetDiskSize(msg);
        }
        return 0;
    }

    /**
     * handle the get disk size result
     * 
     * @param msg - result msg.
     */
    private void parseGetDiskSize(McsEvent msg)
    {
        switch (msg)
        {
            case success:
                doAfterSuccess();
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }

    /**
     * call back after request success
     */
    private void doAfterSuccess()
    {
        // A success event without output is reported as an IllegalOutputParam error instead.
        if (getDiskInfo == null || getDiskInfo.output == null)
        {
            callback(McsEvent.error, McsError.IllegalOutputParam, "getDiskInfo output is null", initParamLong());
            Logger.e(TAG, "getDiskInfo output is null");
            return;
        }
        else
        {
            this.diskInfo = getDiskInfo.output.diskInfo;
            if (diskInfo == null)
            {
                callback(McsEvent.error, McsError.IllegalOutputParam, "diskInfo is null", initParamLong());
                Logger.e(TAG, "diskInfo is null");
                return;
            }
        }

        // Succeeded is set only after diskInfo is known to be present.
        status = McsStatus.succeed;
        callback(McsEvent.success, result.mcsError, result.mcsDesc, initParamLong());
    }

    /**
     * init McsParam
     * 
     * @return - init McsParam
     */
    private McsParam initParamLong()
    {
        McsParam param = new McsParam();
        // paramLong[0] is the total size and paramLong[1] is the free size. Both stay 0 while
        // diskInfo is null, as in the error callbacks.
        long[] paramLong = {0, 0};
        if (diskInfo != null)
        {
            paramLong[0] = diskInfo.diskSize;
            paramLong[1] = diskInfo.freeDiskSize;
        }
        param.paramLong = paramLong;
        return param;
    }

    // =============================================================
    // ======================== operate method ======================
    // =============================================================

    /**
     * <p>
     * Title: pause
     * </p>
     * <p>
     * Description: pause read disk size
     * </p>
     * 
     * @see com.huawei.mcs.api.base.McsOperation#pause()
     */
    @Override
    public void pause()
    {
        if (!this.prePause())
        {
            return;
        }
        // Pausing only cancels the request. The next exec() goes through preExec() and sends a
        // fresh one.
        getDiskInfo.cancel();
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * <p>
     * Title: exec
     * </p>
     * <p>
     * Description: execute operate method.
     * </p>
     * 
     * @see com.huawei.mcs.api.base.McsOperation#exec()
     */
    @Override
    public void exec()
    {
        if (!this.preExec())
        {
            return;
        }
        // A new input is built each time, so the account is read when exec() runs.
        getDiskInfo.input = new GetDiskInfoInput();
        getDiskInfo.input.msisdn = McsConfig.get("user_account");
        getDiskInfo.send();
    }

    /**
     * <p>
     * Title: cancel
     * </p>
     * <p>
     * Description: 取消Get Disk Size操作
     * </p>
     * 
     * @see com.huawei.mcs.api.base.McsOperation#cancel()
     */
    @Override
    public void cancel()
    {
        if (!this.preCancel())
        {
            return;
        }
        getDiskInfo.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * <p>
     * Title: callback
     * </p>
     * <p>
     * Description: 回调封装
     * </p>
     * 
     * @param event
     * @param error
     * @param desc
     * @param param
     * @see com.huawei.mcs.base.operation.McsBaseOperation#callback(com.huawei.mcs.api.base.McsEvent, com.huawei.mcs.api.base.McsError, java.lang.String, com.huawei.mcs.api.base.McsParam)
     */
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        // An error records its code and text and marks the operation failed before the listener
        // runs.
        if (event == McsEvent.error)
        {
            result.mcsError = error;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }
        // Without a listener the event is dropped, but status and result are still updated.
        if (fileCallback != null)
        {
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, null);
        }
    }
}
