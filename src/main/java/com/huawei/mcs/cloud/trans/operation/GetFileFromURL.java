/*
 * Downloads the file at a given URL to a local path through the shared transfer HTTP client, and
 * reports progress, success, errors, pauses and cancels to a McsTransListener. The constructor's
 * init stores the inputs, and exec rejects GET_INFO and checks the local path before
 * sendTepDownloadReq builds and queues a DownloadRequest. Download events are handled in
 * mcsCallback. retryExec repeats the local-path and send steps, choosing the operation again from
 * whether the file exists. Every event goes through callback, which passes on the one-element
 * transNode array whose status, completeSize and localPath these methods keep up to date.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.api.trans.McsTransNode.Oper;
import com.huawei.mcs.api.trans.McsTransNode.Type;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.callback.TransTepCallback;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.component.net.http.DownloadRequest;
import com.huawei.tep.component.net.http.HttpConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

/**
 * 将对应的URL地址的文件下载下来
 */
public class GetFileFromURL extends McsBaseOperation {
    private static final String TAG = "GetFileFromURL";
    private DownloadRequest downloadRequest;
    private McsTransListener transCallback;

    /**
     * Holds one node; the array form is what onMcsTransEvent receives, so listeners see the status
     * and size changes made here.
     */
    private McsTransNode transNode[] = new McsTransNode[1];

    private String mUrl;

    private String mLocalPath;

    /**
     * GET_INFO is refused in exec, and retryExec overwrites this value before each retry.
     */
    private McsTransNode.Oper mTransOper;

    public GetFileFromURL(Object invoker, McsTransListener transCallback, String url, String localPath,
            McsTransNode.Oper oper) {
        // The node must exist before init, because init writes its type.
        transNode[0] = new McsTransNode();
        init(invoker, transCallback, url, localPath, oper);
    }

    public void init(Object invoker, McsTransListener transCallback, String url, String localPath,
            McsTransNode.Oper oper) {

        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.transCallback = transCallback;
        this.mUrl = url;
        this.mLocalPath = localPath;
        this.mTransOper = oper;

        transNode[0].type = McsTransNode.Type.download;
        initRetryTimes();
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // 下面是进行下载
        if (mTransOper == Oper.GET_INFO) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "Not support this oper: GET_INFO");
            callback(McsEvent.error, McsError.IllegalInputParam, "Not support this oper: GET_INFO", null);
            return;
        }
        transNode[0].status = McsStatus.running;

        // processLocalPath has already reported its own error to the listener, so a false result
        // only needs an early return.
        if (!processLocalPath()) {
            return;
        }
        sendTepDownloadReq();
    }

    private void sendTepDownloadReq() {
        if (StringUtil.isNullOrEmpty(mUrl)) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "url is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "url is null", null);
            return;
        }
        downloadRequest = new DownloadRequest();
        downloadRequest.setUsingTempDir(false); // 不使用临时文件
        downloadRequest.setRequestUrl(CommonUtil.replaceSpecialStrs(mUrl));
        downloadRequest.setFileName(mLocalPath);
        // For RESUME the Range header asks for bytes from completeSize onward, so a completeSize
        // of 990 gives "bytes=990-", and breakpoint support is turned on; any other operation
        // turns it off and sends no Range.
        if (mTransOper == Oper.RESUME) {
            StringBuffer range = new StringBuffer("bytes=");
            range.append(transNode[0].completeSize).append("-");
            downloadRequest.addRequestProperty("Range", range.toString());
            downloadRequest.setSupportBreakpoint(true);
        } else {
            downloadRequest.setSupportBreakpoint(false);
        }

        /**
         * 根据hiCloud_GZip_Download配置决定是否使用GZIP方式写入
         *
         * */
        if ((Boolean) McsConfig.getObject("hiCloud_GZip_Download")) {
            downloadRequest.setWriteWithGzip(true);
        } else {
            downloadRequest.setWriteWithGzip(false);
        }

        // Without the shared transfer client the request cannot be queued, so the operation fails
        // with a general McsError instead of IllegalInputParam.
        if (McsClient.getTransHttpClient() == null) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "httpClient is null");
            callback(McsEvent.error, McsError.McsError, "httpClient is null", null);
            return;
        }
        // The interval read from Mcs_ProgressInterval is pushed to HttpConfig on each send, before
        // the request is queued.
        HttpConfig.setStateUpdateInterval(((Integer) McsConfig.getObject("Mcs_ProgressInterval")).intValue());
        // The request is handed to the client together with a TransTepCallback built on this
        // operation.
        McsClient.getTransHttpClient().addRequest(downloadRequest, new TransTepCallback(this));
    }

    @Override
    public void pause() {

        if (!prePause()) {
            return;
        }
        // The node is marked paused before the request is cancelled; downloadRequest is null if
        // nothing was sent yet, and then only the paused event goes out.
        transNode[0].status = McsStatus.paused;

        if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
            McsClient.getTransHttpClient().cancelRequest(downloadRequest.getRequestID());
        }

        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        // Follows the same order as pause, but the node ends as canceled and the canceled event is
        // sent.
        transNode[0].status = McsStatus.canceled;

        if (McsClient.getTransHttpClient() != null && downloadRequest != null) {
            McsClient.getTransHttpClient().cancelRequest(downloadRequest.getRequestID());
        }

        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * Checks the local target and sets completeSize. An empty path, an existing directory, or an
     * existing file with NEW fails with IllegalInputParam and returns false; otherwise the path is
     * stored on the node and true is returned.
     */
    private boolean processLocalPath() {
        if (StringUtil.isNullOrEmpty(mLocalPath)) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return false;
        }
        File p = new File(mLocalPath);
        if (p.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "localPath should be <path + fileName> ");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath should be <path + fileName> ", null);
            return false;
        }
        if (p.exists()) {
            if (mTransOper == Oper.NEW) {
                status = McsStatus.failed;
                transNode[0].status = status;
                Logger.e(TAG, "localPath already exist, but oper can't be NEW ");
                callback(McsEvent.error, McsError.IllegalInputParam, "localPath already exist, but oper can't be NEW ",
                        null);
                return false;
            } else if (mTransOper == Oper.RESUME) {
                // For example, a 1000-byte file gives completeSize 990; files of 10 bytes or less
                // restart from 0.
                if (p.length() > 10) {
                    transNode[0].completeSize = p.length() - 10; // 回退10字节后续传
                } else {
                    transNode[0].completeSize = 0;
                }
            } else {
                // An existing file with an operation other than NEW or RESUME is downloaded from
                // offset 0.
                transNode[0].completeSize = 0;
            }
        } else {
            // 本地文件不存在
            transNode[0].completeSize = 0;
        }
        transNode[0].localPath = mLocalPath;
        return true;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam par) {
        // Only error events copy the code and text into result; other events leave result
        // unchanged.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (transCallback != null) {
            // No event is reported when no listener was given.
            transCallback.onMcsTransEvent(mInvoker, this, event, par, transNode);

        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest mcsRequest, McsEvent event, McsParam par) {
        switch (event) {
        case progress:
            // Progress is dropped unless the operation status is running, so updates that arrive
            // after a pause, cancel or failure are not passed on.
            if (status != McsStatus.running) {
                break;
            }
            callback(event, result.mcsError, result.mcsDesc, par);
            break;
        case success:
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            callback(event, result.mcsError, result.mcsDesc, par);
            break;
        case error:
            // The error reaches doError only when doNotRetry returns true; otherwise nothing is
            // reported from here.
            if (doNotRetry(null, false)) {
                doError();
            }
            break;
        default:
            break;
        }
        // Returns 0 for every event.
        return 0;
    }

    @Override
    public void retryExec() {
        // A retry proceeds only when the status is none of pending, canceled, succeed, paused or
        // failed, so stopped or finished operations are not restarted.
        if (status == McsStatus.pendding || status == McsStatus.canceled || status == McsStatus.succeed
                || status == McsStatus.paused || status == McsStatus.failed) {
            Logger.d(TAG, "getfilefromurl current status is" + status + ", donot retry again.");
            return;
        }
        Logger.d(TAG, "mLocalPath = " + mLocalPath);

        // 下面是进行下载
        mTransOper = new File(mLocalPath).exists() ? Oper.RESUME : Oper.NEW;

        Logger.d(TAG, "mTransOper = " + mTransOper);

        transNode[0].status = McsStatus.running;

        if (!processLocalPath()) {
            return;
        }
        sendTepDownloadReq();
    }
}
