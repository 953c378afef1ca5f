/*
 * Downloads a thumbnail of a cloud file to a local path, and reports progress, success, errors,
 * pauses and cancels to a McsTransListener. exec checks the operation, local path and remote path,
 * then asks SetFolderPreset to save a preset for the remote path. The preset's success callback,
 * setPresetSuccess, picks the flow up again in execContinue. execContinue looks up the file node
 * in the cache database, picks the big or small thumbnail URL and sends a PcDownloadFile request
 * built with this operation. Responses arrive in mcsCallback, which takes over the request's
 * result before it updates the single transNode entry and forwards the event.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.api.trans.McsTransNode.Oper;
import com.huawei.mcs.api.trans.McsTransNode.Type;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetThumb extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "GetThumb";
    /**
     * One-element array passed to the listener with each event; its status also decides whether
     * execContinue goes ahead.
     */
    private McsTransNode transNode[] = new McsTransNode[1];

    private String mRemotePath;

    private String mLocalPath;

    private McsTransNode.Oper mTransOper;

    /**
     * Selects bigThumbURL or thumbnailURL in processRemotePath; any other value leaves the node
     * URL unset.
     */
    private McsFileNode.ThumbType mThumbType;

    private PcDownloadFile pcDownloadFile;

    private McsTransListener transCallback;

    public GetThumb(Object invoker, McsTransListener transCallback, String remotePath, String localPath,
            McsTransNode.Oper oper, McsFileNode.ThumbType thumbType) {
        transNode[0] = new McsTransNode();
        init(invoker, transCallback, remotePath, localPath, oper, thumbType);

    }

    public void init(Object invoker, McsTransListener transCallback, String remotePath, String localPath,
            McsTransNode.Oper oper, McsFileNode.ThumbType thumbType) {

        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.transCallback = transCallback;
        this.mRemotePath = remotePath;
        this.mLocalPath = localPath;
        this.mTransOper = oper;
        this.mThumbType = thumbType;

        transNode[0].type = McsTransNode.Type.download;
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

        // The local path is checked and the resume offset worked out before the remote path, so a
        // bad local path is reported first.
        if (!processLocalPath()) {
            return;
        }
        // Only null is rejected here; an empty remote path goes on to the preset and the cache
        // lookup.
        if (mRemotePath == null) {
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "remotePath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
            return;
        }
        SetFolderPreset setFolderPreset = new SetFolderPreset();
        // exec returns once the preset request is made; the download starts only when
        // setPresetSuccess is called.
        setFolderPreset.saveFolderPreset(new String[] { mRemotePath }, this); // 预置成功后回调setPresetSuccess继续下载
    }

    private void execContinue() {
        // If a pause, cancel or failure changed the node status while the preset was pending, the
        // download is not started.
        if (transNode[0].status != McsStatus.running) {
            return;
        }
        if (!processRemotePath()) {
            return;
        }
        sendPcDownloadFileReq();
    }

    @Override
    public void pause() {

        if (!prePause()) {
            return;
        }
        transNode[0].status = McsStatus.paused;

        // pcDownloadFile stays null until execContinue sends a request, so a pause during the
        // preset step only marks the node and sends the event.
        if (pcDownloadFile != null) {
            pcDownloadFile.cancel();
        }

        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        transNode[0].status = McsStatus.canceled;

        // As in pause, there is no request to stop before the preset finishes.
        if (pcDownloadFile != null) {
            pcDownloadFile.cancel();
        }

        callback(McsEvent.canceled, null, null, null);
    }

    private boolean processRemotePath() {
        // The file must already be in the local cache database; a missing entry fails with
        // FsNotFound.
        McsFileNode nd = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
        if (nd == null) {
            // 没有这个文件
            status = McsStatus.failed;
            transNode[0].status = status;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
            return false;
        }
        transNode[0].file = nd;

        // A thumb type other than bigThumb or smallThumb keeps the node's existing URL, which
        // sendPcDownloadFileReq rejects if it is null or empty.
        switch (mThumbType) {
        case bigThumb:

            transNode[0].url = nd.bigThumbURL;
            break;

        case smallThumb:

            transNode[0].url = nd.thumbnailURL;
            break;
        default:
            break;
        }
        return true;
    }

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
                // Resume backs off one byte: a 500-byte file gives completeSize 499 and the Range
                // "bytes=499-", while a file of 0 or 1 bytes restarts from 0.
                if (p.length() > 1) {
                    transNode[0].completeSize = p.length() - 1; // 回退1字节后续传
                } else {
                    transNode[0].completeSize = 0;
                }
            } else {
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
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam par) {
        // The request's result object becomes this operation's result, so callback writes error
        // details into it; the cast expects every request here to be a McsBaseRequest.
        result = ((McsBaseRequest) request).result;
        handlerPcDownloadFileRes(invoker, event, par);
        return 0;
    }

    private void handlerPcDownloadFileRes(Object invoker, McsEvent event, McsParam par) {
        switch (event) {
        case progress:
            // Progress is forwarded only while the operation status is running.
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
            // Errors go straight to doError, with no retry check.
            this.doError();
            return;

        default:
            break;
        }
    }

    private void sendPcDownloadFileReq() {
        PcDownloadFileInput input = new PcDownloadFileInput();
        // An empty URL means the cache node had no URL for the chosen thumb type.
        if (StringUtil.isNullOrEmpty(transNode[0].url)) {
            status = McsStatus.failed;
            transNode[0].status = status;
            callback(McsEvent.error, McsError.IllegalInputParam, "url is null", null);
            Logger.e(TAG, "url is null");
            return;
        }
        input.url = transNode[0].url;
        input.localFilePath = transNode[0].localPath;
        // Only RESUME sends a Range. localFileOffset is completeSize in every case, and
        // processLocalPath leaves that at 0 outside RESUME.
        if (mTransOper == Oper.RESUME) {
            StringBuffer range = new StringBuffer("bytes=");
            range.append(transNode[0].completeSize).append("-");
            input.range = range.toString();
        }
        input.localFileOffset = transNode[0].completeSize;
        // A new PcDownloadFile is made for each send and kept so that pause and cancel can stop
        // it.
        pcDownloadFile = new PcDownloadFile(mInvoker, this);
        pcDownloadFile.input = input;
        Logger.d(TAG, "sendPcDownloadFileReq, range = " + input.range);

        pcDownloadFile.send();
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam par) {
        Logger.d(TAG, "callback...");
        // Error events store their code and text in result, which mcsCallback may have replaced
        // with the request's own result.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (transCallback != null) {
            transCallback.onMcsTransEvent(mInvoker, this, event, par, transNode);

        }
    }

    @Override
    public void setPresetSuccess() {
        // 预置完成后继续下载
        execContinue();
    }
}
