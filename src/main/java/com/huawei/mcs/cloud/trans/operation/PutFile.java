/*
 * Uploads one local file to a cloud folder in two stages: a first-stage request
 * (PcUploadFileRequest, or SyncUploadTaskInfo when resuming a stored task) returns a task ID and
 * upload URL, then PcUploadFile sends the bytes. exec saves a folder preset, and its success
 * callback enters execContinue, which parses paths, looks up a stored task record and sends the
 * first stage. mcsCallback routes each response to a handler by matching the current request
 * fields, and each handler chains the next step. State lives in transNode[0], the inherited status
 * and the stored record. On success the folder cache is written and optionally refreshed through
 * fileCallback.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.request.DelUploadtask;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.cloud.trans.request.PcUploadFileRequest;
import com.huawei.mcs.cloud.trans.request.SyncUploadTaskInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs as one operation whose inherited status and transNode[0].status are kept in step. It
 * listens for the folder preset so that setPresetSuccess can carry on the work that exec starts.
 */
public class PutFile extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "PutFile";

    /**
     * Full remote path including the file name. parsePaths sets it from remotePath when that names
     * a file, or from the folder plus remoteName. It is stored in task records and cache entries.
     */
    private String remoteFullPath;

    /**
     * Raw remote argument in one of three forms: "/dir/name" names a file, "/dir/" names a folder,
     * and a value without a leading slash is taken as a folder ID.
     */
    private String remotePath;

    /**
     * Name of the uploaded file. setUploadName may set it, otherwise it is derived from the remote
     * or local path, and it stays null until one of them does.
     */
    private String remoteName;

    private String localPath;

    /**
     * Can change during the flow: NEW becomes RESUME when a stored record exists, RESUME becomes
     * NEW when checkResumePath returns 1, and OVER_WRITE becomes NEW when no stored content ID is
     * found.
     */
    private McsTransNode.Oper transOper;

    /**
     * Single-element array because listeners receive nodes as an array. Element 0 carries the
     * status, upload URL, task ID, completed size and file node.
     */
    private McsTransNode[] transNode = new McsTransNode[1];

    /**
     * Folder path with a trailing slash, or a folder ID. It is the key for cache lookups and for
     * the folder preset, and null means no folder is known yet.
     */
    private String remotePathOrId;

    /**
     * May be null. Every notification path checks it before calling.
     */
    private McsTransListener transCallback;

    /**
     * The current request of each stage. mcsCallback compares responses against these fields by
     * identity.
     */
    private PcUploadFileRequest pcUploadFirstRequest;

    private SyncUploadTaskInfo syncUploadFirstRequest;

    private PcUploadFile pcUpLoadSencondRequest;

    /**
     * Sent only on first-stage requests for NEW and OVER_WRITE.
     */
    private String mEventID;

    /**
     * Most recent server-side delete request. cancel and clearDBDelTask replace it, and a failed
     * delete resets it to null.
     */
    private DelUploadtask delUploadRequest;

    /**
     * Refresh requests started by cachePutFile. Their results come back through fileCallback, not
     * mcsCallback.
     */
    private GetFileInfo getFileInfo;

    private ListDir listDir;

    /**
     * Stored task record found by parsePaths, or null. It decides NEW versus RESUME and supplies
     * the task ID, content ID and eTag for resume and overwrite.
     */
    private HiCloudSdkUploadTaskModel model;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes read between progress reports while hashing.
     */
    private static final int SIZE_INTERVAL = 5 * 1024 * 1024;

    /**
     * Hex MD5 of the local file, computed while the first-stage input is built. It is stored in
     * the task record and the file node.
     */
    private String mMd5File;

    /**
     * Set by setShareID. It is sent as the path field of the first-stage and resume inputs and
     * stays null if never set.
     */
    private String fullPathInID = null;

    /**
     * Built at most once by option from the node's fields, then reused.
     */
    private Exif exif;

    // 主动缓存后 GetFileInfo / ListDir 的结果回调
    private McsFileListener fileCallback = new McsFileListener() {
        @Override
        public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event,
                McsParam param, McsFileNode[] nodes) {
            // The refresh operation's result is copied in first, so doError and the success
            // callback in the handlers use that request's outcome.
            PutFile.this.result = ((McsBaseOperation) operation).result;
            if (operation instanceof GetFileInfo) {
                processGetFileInfoResp(invoker, event, param);
            } else if (operation instanceof ListDir) {
                processListDirResp(invoker, event, param);
            }
            return 0;
        }
    };

    // 构造函数
    public PutFile(Object invoker, McsTransListener callback, String rPath,
            String lPath, McsTransNode.Oper tfOper) {
        // All setup is done in init, which returns early when preInit refuses, leaving every field
        // at its default.
        init(invoker, callback, rPath, lPath, tfOper);
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
            McsParam param) {
        // Late success and progress events that arrive after a cancel or pause are dropped; a
        // progress event also cancels its request.
        if ((event == McsEvent.success || event == McsEvent.progress)
            && (status == McsStatus.canceled || status == McsStatus.paused)) {
            Logger.w(TAG, "mcsCallback, curStatus = " + status + ", requestID = "
                          + ((McsBaseRequest) request).curReqestID + ", event = " + event);
            if (event == McsEvent.progress) {
                request.cancel();
            }
            return 0;
        }
        result = ((McsBaseRequest) request).result;
        // Each response is matched by identity against the current request field. Responses from a
        // request that has since been replaced and cancelled fall through and are ignored.
        if (request instanceof PcUploadFileRequest
            && request == pcUploadFirstRequest) {
            Logger.i(TAG, "新文件上传第一阶段 返回结果");
            processPcUploadFirstRequestResp(invoker, event, param);
        } else if (request instanceof SyncUploadTaskInfo
                   && request == syncUploadFirstRequest) {
            Logger.i(TAG, "断点续传第一阶段 返回结果");
            processSyncUploadFirstRequestResp(invoker, event, param);
        } else if (request instanceof PcUploadFile
                   && request == pcUpLoadSencondRequest) {
            Logger.i(TAG, "新文件或者断点续传上传第二阶段 返回结果");
            processPcUpLoadSecondRequestResp(invoker, event, param);
        } else if (request instanceof DelUploadtask) {
            Logger.i(TAG, "删除服务端任务请求 返回结果");
            processDelUploadRequestResp(invoker, event, param);
        }
        return 0;
    }

    public void init(Object invoker, McsTransListener callback, String rPath,
            String lPath, McsTransNode.Oper tfOper) {
        // preInit gates initialisation. The remote path is only stored here and is parsed later,
        // in exec and parsePaths.
        if (!preInit()) {
            return;
        }

        Logger.i(TAG, "Input rPath = " + rPath + "\n lPath = " + lPath
                      + "\n oper = " + tfOper);
        this.mInvoker = invoker;
        // A fresh node is created on each init, so a reinitialised operation starts without the
        // URL, task ID or file node of an earlier run.
        this.transNode[0] = new McsTransNode();
        this.transNode[0].localPath = lPath;
        this.transNode[0].type = McsTransNode.Type.upload;

        this.transCallback = callback;

        this.localPath = lPath;
        this.remotePath = rPath;
        this.transOper = tfOper;
        // 初始化最大重试次数
        initRetryTimes();
    }

    public void setEventID(String _event_ID) {
        // Only first-stage requests for NEW and OVER_WRITE read this ID, so it takes effect only
        // when set before exec.
        mEventID = _event_ID;
    }

    /*
     * 分析remotePath
     */
    private void parserRemotePath(String rPath) {
        // Example: "/photos/trip/a.jpg" gives remotePathOrId "/photos/trip/" and remoteName
        // "a.jpg".
        if (rPath != null) {
            int lasPathPos = rPath.lastIndexOf("/");
            // A slash at index 0 is not a split point, so "/name" leaves remotePathOrId and the
            // name unset. The split keeps the trailing slash in the folder part. A name set by
            // setUploadName is never overwritten.
            if (lasPathPos > 0) {
                remotePathOrId = rPath.substring(0, lasPathPos + 1);
                if (remoteName == null) {
                    remoteName = rPath.substring(lasPathPos + 1);
                }
            }
        }
        Logger.i(TAG, "remoteFullPath = " + remoteFullPath
                      + "\nremotePathOrId = " + remotePathOrId
                      + "\nremoteFileName = " + remoteName);
    }

    /**
     * Resolves remotePathOrId, remoteFullPath and remoteName from the form of remotePath, then
     * loads the stored record keyed by a folder ID and localPath. The model is only ever assigned,
     * never cleared, so a null remotePath or an uncached folder leaves any record found on an
     * earlier run in place.
     */
    private void parsePaths() {
        // 从DB中获取任务信息
        if (remotePath != null && remotePath.startsWith("/")
            && !remotePath.endsWith("/")) {
            remoteFullPath = remotePath;
            parserRemotePath(remotePath);
            McsFileNode pathNode = CacheDbUtil.getFileNodeByRemotePath(
                remotePathOrId, true);
            if (pathNode != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(
                        McsRuntime.getContext(), pathNode.id, localPath);
            }
        }
        else if (remotePath != null && remotePath.startsWith("/")
                 && remotePath.endsWith("/")) {
            // Example: remotePath "/photos/" with localPath "/sdcard/DCIM/a.jpg" gives
            // remotePathOrId "/photos/" and remoteFullPath "/photos/a.jpg".
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            remoteFullPath = remotePath + remoteName;
            McsFileNode pathNode = CacheDbUtil.getFileNodeByRemotePath(
                remotePathOrId, true);
            if (pathNode != null) {
                model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(
                        McsRuntime.getContext(), pathNode.id, localPath);
            }
        }
        else if (remotePath != null && !remotePath.startsWith("/")) {
            // For a folder ID, remoteFullPath is not assigned, and the record lookup uses the ID
            // itself instead of a cached folder node.
            parserLocalPath(localPath);
            remotePathOrId = remotePath;
            model = HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(
                    McsRuntime.getContext(), remotePathOrId, localPath);
        }

        if (model != null) {
            Logger.d(TAG, "parsePaths, model: taskID = " + model.taskID
                          + ", contentID = " + model.contentID + ", state = "
                          + model.state);
        }
    }

    /*
     * 分析localPath
     */
    private void parserLocalPath(String lPath) {
        // Example: "/sdcard/DCIM/a.jpg" yields "a.jpg". A path with no slash after index 0, such
        // as "a.jpg", leaves remoteName null.
        if (lPath != null) {
            int lasPathPos = lPath.lastIndexOf("/");
            // The name is derived from the local file name only when setUploadName was not called.
            if (lasPathPos > 0) {
                if (remoteName == null) {
                    remoteName = lPath.substring(lasPathPos + 1);
                }
            }
        }
        Logger.i(TAG, "localPath = " + localPath + "\nremoteFileName = "
                      + remoteName);
    }

    // ***************************请求发送******************************//
    @Override
    public void pause() {
        Logger.i(TAG, "停止任务请求发送");
        // 1执行状态判断
        if (!prePause()) {
            return;
        }

        // 3设置当前状态
        transNode[0].status = McsStatus.paused;

        // 4取消正在执行具体的请求
        if (pcUploadFirstRequest != null) {
            pcUploadFirstRequest.cancel();
            Logger.i(TAG, "pcUploadFirstRequest.cancel()");
        }
        if (syncUploadFirstRequest != null) {
            syncUploadFirstRequest.cancel();
            Logger.i(TAG, "syncUploadFirstRequest.cancel()");
        }
        if (pcUpLoadSencondRequest != null) {
            pcUpLoadSencondRequest.cancel();
            Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
        }

        // 5 返回事件回调
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // started is reported before the node is marked running, so the listener still sees the
        // node's previous status at that moment.
        callback(McsEvent.started, null, null, null);

        // 3设置当前状态
        transNode[0].status = McsStatus.running;

        // 4发送请求
        Logger.i(TAG, "exec McsStatus.sending !");
        // 分析remotePath
        if (remotePath != null && remotePath.startsWith("/")
            && !remotePath.endsWith("/")) {
            parserRemotePath(remotePath);
        }
        else if (remotePath != null && !remotePath.startsWith("/")) {
            remotePathOrId = remotePath;
        }

        // When a folder is known, its preset is saved first, and execution continues in
        // setPresetSuccess.
        if (remotePathOrId == null) {
            execContinue();
        }
        else {
            // SetFolderPreset calls back setPresetSuccess, which continues in execContinue.
            // Nothing after this call starts the upload.
            new SetFolderPreset().saveFolderPreset(
                    new String[]{ remotePathOrId }, PutFile.this);
        }
    }

    private void execContinue() {
        // If the operation was paused, cancelled or failed before the preset callback arrived,
        // nothing is sent.
        if (transNode[0].status != McsStatus.running) {
            return;
        }
        // 根据传入的oper类型进行相应解析
        parsePaths();

        // A stored task record for this folder and local path turns a NEW request into a resume,
        // so an interrupted upload continues rather than restarting.
        if (model != null && transOper == McsTransNode.Oper.NEW) {
            transOper = McsTransNode.Oper.RESUME;
        }

        // NEW, OVER_WRITE and GET_INFO need an existing local file and a cached folder
        // (checkPath). RESUME uses checkResumePath, where result 1 falls back to a new upload and
        // 0 asks the server for the stored task's progress.
        switch (transOper) {
            case NEW:
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                // 新文件上传第一阶段
                createPcUploadFirstRequest();

                Logger.i(TAG, "NEW file first step send!");
                break;

            case RESUME:
                // 断点续传第一阶段
                int checkResult = checkResumePath(localPath, remoteFullPath);
                if (-1 == checkResult) {
                    return;
                }
                else if (1 == checkResult) {
                    transOper = McsTransNode.Oper.NEW;
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "断点续传第一阶段 走入新文件上传流程 请求发送");
                }
                else if (0 == checkResult) {
                    createSyncUploadFirstRequest();
                    Logger.i(TAG, "断点续传第一阶段请求发送");
                }
                break;

            case OVER_WRITE:
                // 覆盖上传第一阶段
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                createPcUploadFirstRequest();
                Logger.i(TAG, "覆盖上传第一阶段请求发送");
                break;

            case GET_INFO:
                // 获取信息
                if (!checkPath(localPath, remotePathOrId)) {
                    return;
                }
                // GET_INFO sends the full first stage, including the MD5, when no record exists,
                // and only the task-progress query when one does. Neither path sends file bytes.
                if (model == null) {
                    createPcUploadFirstRequest();
                    Logger.i(TAG, "获取信息 任务不存在 第一阶段请求发送");
                }
                else {
                    createSyncUploadFirstRequest();
                    Logger.i(TAG, "获取信息 任务存在 第一阶段请求发送");
                }
                break;
            default:
                break;
        }
    }

    private void createPcUploadFirstRequest() {
        // The field is pointed at the new request before the old one is cancelled. A callback
        // raised by the cancel then no longer matches the field in mcsCallback.
        if (pcUploadFirstRequest != null) {
            PcUploadFileRequest oldRequest = pcUploadFirstRequest;
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker, this);
            oldRequest.cancel();
        }
        else {
            pcUploadFirstRequest = new PcUploadFileRequest(mInvoker, this);
        }
        if (transOper == McsTransNode.Oper.GET_INFO
            || transOper == McsTransNode.Oper.RESUME) {
            // Resume and info-only uploads send a fixed event ID rather than the caller's event
            // ID.
            pcUploadFirstRequest.eventID = "IGNORE_EVENT";
        }
        else {
            pcUploadFirstRequest.eventID = mEventID;
        }
        // Building the input hashes the whole file synchronously and emits progress events before
        // send. It may also switch an OVER_WRITE without a stored content ID to NEW.
        PcUploadFileRequestInput inputs = new PcUploadFileRequestInput();
        organizeRequestInput(inputs, transNode[0], transOper);
        pcUploadFirstRequest.input = inputs;
        pcUploadFirstRequest.send();
    }

    /**
     * As in createPcUploadFirstRequest, the field is replaced before the old request is cancelled.
     * The input carries the stored task and content IDs, so this path relies on model being set.
     */
    private void createSyncUploadFirstRequest() {
        if (syncUploadFirstRequest != null) {
            SyncUploadTaskInfo oldRequest = syncUploadFirstRequest;
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, this);
            oldRequest.cancel();
        }
        else {
            syncUploadFirstRequest = new SyncUploadTaskInfo(mInvoker, this);
        }
        syncUploadFirstRequest.eventID = "IGNORE_EVENT";
        SyncUploadTaskInfoInput sucinputs = new SyncUploadTaskInfoInput();
        organizeRequestInput(sucinputs, transNode[0], transOper);
        syncUploadFirstRequest.input = sucinputs;
        syncUploadFirstRequest.send();
    }

    /**
     * Validates in order: a non-empty local path, a non-null folder, an existing local file that
     * is not a directory, and a folder present in the cache. The first failure marks both statuses
     * failed, reports one error event and returns false. On success, transNode[0].file holds a
     * node whose parentID is the folder's ID.
     */
    private boolean checkPath(String lPath, String rPathOrId) {
        // 1判断传入参数是否符合规范
        if (StringUtil.isNullOrEmpty(lPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam,
                "localPath is null", null);
            return false;
        }
        if (null == rPathOrId) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "remotePath is null");
            callback(McsEvent.error, McsError.IllegalInputParam,
                "remotePath is null", null);
            return false;
        }
        // 本地路径是否存在
        File file = new File(lPath);
        if (!file.exists()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is not exists ");
            callback(McsEvent.error, McsError.IllegalInputParam,
                "localPath is not exists ", null);
            return false;
        }
        // 文件路径
        if (file.isDirectory()) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath should be <path + fileName> ");
            callback(McsEvent.error, McsError.IllegalInputParam,
                "localPath should be <path + fileName> ", null);
            return false;
        }
        // 实例化 file Node
        McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(rPathOrId,
            true);
        if (fileNode != null) {
            // The cached folder node is reused as the file node: its id becomes the parent ID and
            // its own id is cleared until the server assigns one.
            fileNode.parentID = fileNode.id;
            fileNode.id = null;
        } else {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ",
                null);
            return false;
        }
        transNode[0].file = fileNode;
        return true;
    }

    /**
     * Every -1 result has already reported an error. Only a null local path is rejected up front,
     * and the folder node is looked up through the remotePathOrId field, as in checkPath.
     */
    private int checkResumePath(String lPath, String rPathOrIds) {
        // 1判断传入参数是否符合规范
        if (lPath == null) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam,
                "localPath is null", null);
            return -1;
        }

        // 实例化 file Node
        McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(
            remotePathOrId, true);
        if (fileNode != null) {
            fileNode.parentID = fileNode.id;
            fileNode.id = null;
        } else {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "File is not found. ");
            callback(McsEvent.error, McsError.FsNotFound, "File is not found. ",
                null);
            return -1;
        }
        transNode[0].file = fileNode;

        // Returns 1 when there is no stored task (new upload after checkPath), 0 when resume is
        // possible, and -1 after an error has already been reported.
        if (model == null || model.taskID == null) {
            // With no stored task, checkPath repeats the folder lookup and also checks that the
            // local file exists and is not a directory.
            return checkPath(lPath, remotePathOrId) ? 1 : -1;
        }
        else {
            // Resume requires the stored local path to be identical to the current one and the
            // file to still exist.
            if (model.localPath != null && model.localPath.equals(lPath)) {
                File file = new File(lPath);
                if (file.exists()) {
                    return 0;
                }
                else {
                    status = McsStatus.failed;
                    transNode[0].status = McsStatus.failed;
                    Logger.e(TAG, "localPath file is changed");
                    callback(McsEvent.error, McsError.FsChanged,
                        "localPath file is changed", null);
                    return -1;
                }
            }
            else {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath file is changed");
                callback(McsEvent.error, McsError.FsChanged,
                    "localPath file is changed", null);
                return -1;
            }
        }
    }

    /**
     * Cancels all three requests and marks the node canceled, so mcsCallback drops late responses.
     * When a stored task exists, it also asks the server to delete it. The canceled event is
     * reported at once, without waiting for the delete response.
     */
    @Override
    public void cancel() {
        // 1执行状态判断
        if (!preCancel()) {
            return;
        }

        // 2设置当前状态
        transNode[0].status = McsStatus.canceled;

        // 3发送取消请求
        if (pcUploadFirstRequest != null) {
            pcUploadFirstRequest.cancel();
        }
        if (syncUploadFirstRequest != null) {
            syncUploadFirstRequest.cancel();
        }
        if (pcUpLoadSencondRequest != null) {
            pcUpLoadSencondRequest.cancel();
        }

        if (model != null && model.taskID != null) {

            // The record is marked with state 10000 so that clearDBDelTask can retry the
            // server-side delete if this request does not complete.
            if (transNode[0] != null) {
                HiCloudSdkUploadTaskDb.updateStateByRemotePath(
                        McsRuntime.getContext(), transNode[0].id, localPath,
                        10000);
            }

            // organizeRequestInput fills the delete input by looking the record up again through
            // the cached folder node and localPath. If that lookup finds nothing, the file name
            // and task ID are left unset.
            delUploadRequest = new DelUploadtask(mInvoker, this);
            DelUploadtaskInput delInputs = new DelUploadtaskInput();
            organizeRequestInput(delInputs, transNode[0], transOper);
            delUploadRequest.input = delInputs;
            delUploadRequest.send();// 取消任务；
        }

        Logger.i(TAG, "取消任务请求发送");
        // 返回事件回调
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * Reads the file in 1024-byte blocks into an MD5 digest and reports progress in paramLong[2],
     * with slots 0 and 1 left at 0. Example: a 12,000,000-byte file reports 5,242,880, then
     * 10,485,760, then 12,000,000 at the end.
     */
    private String getMD5FileAndReportProgress(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        byte[] buffer = new byte[1024];
        int len;
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            long count = 0;
            long interval = 0;
            // 分段读取，每读满 SIZE_INTERVAL 上报一次进度
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
                count += len;
                interval += len;
                // Progress is reported about every 5 MB read, plus once at the end with the full
                // file length in slot 2 of paramLong. Returns null when the file is missing or
                // cannot be read.
                if(interval >= SIZE_INTERVAL){
                    McsParam param = new McsParam();
                    param.paramLong = new long[3];
                    param.paramLong[2] = count;
                    callback(McsEvent.progress, null, null, param);
                    interval = 0;
                }
            }

            McsParam param = new McsParam();
            param.paramLong = new long[3];
            param.paramLong[2] = file.length();
            callback(McsEvent.progress, null, null, param);

            // Returns the digest as a hex string from CommonUtil. Any exception while reading is
            // logged and gives null.
            return CommonUtil.toHexString(digest.digest());

        }
        catch (Exception e) {
            Logger.e("MD5", "读取文件md5失败", e);
            return null;
        } finally {
            // The stream is closed here whether hashing finished or failed. A close error is only
            // logged.
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e) {
                Logger.e("MD5", "读取文件IOException", e);
            }
        }
    }

    // **************************** 请求构造 *************************//
    private void organizeRequestInput(McsInput request,
            final McsTransNode node, McsTransNode.Oper oper) {
        // 针对不同的请求输入做不同的处理
        if (request instanceof PcUploadFileRequestInput) {
            // First stage of a new, overwrite or info upload. Building it has side effects:
            // mMd5File and exif are set, and transOper may change from OVER_WRITE to NEW.
            Logger.i(TAG, "organizeRequestInput PcUploadFileRequestInput");
            // 新文件上传第一阶段需要填参
            PcUploadFileRequestInput pcInputs = (PcUploadFileRequestInput) request;
            pcInputs.ownerMSISDN = McsConfig.get("user_account");
            pcInputs.fileCount = 1;
            pcInputs.newCatalogName = "";
            pcInputs.operation = 0;
            // The parent catalog comes from the folder node prepared by checkPath, whose ID was
            // moved into parentID.
            pcInputs.parentCatalogID = node.file.parentID;
            pcInputs.path = fullPathInID;

            UploadContentInfo[] uploadfilelist = new UploadContentInfo[1];
            uploadfilelist[0] = new UploadContentInfo();
            File file = new File(node.localPath);
            uploadfilelist[0].contentSize = file.length();
            // remoteName must be set by this point. It is trimmed for the request, while the cache
            // entry later uses the name returned by the server.
            uploadfilelist[0].contentName = remoteName.trim();
            uploadfilelist[0].contentDesc = "";

            // The MD5 is computed synchronously on the whole file before the first-stage request
            // is sent.
            mMd5File = getMD5FileAndReportProgress(file.getPath());

            uploadfilelist[0].digest = mMd5File;
            uploadfilelist[0].contentTAGList = "";

            uploadfilelist[0].fileEtag = 0L;
            uploadfilelist[0].fileVersion = 0L;

            // option runs only while exif is still null, so a create time found once is reused on
            // later builds.
            if (exif == null)
                option(node.fields);

            if (exif != null) {
                uploadfilelist[0].exif = exif;
            }
            uploadfilelist[0].comlexFlag = 0;
            uploadfilelist[0].resCID = null;
            uploadfilelist[0].comlexCID = null;

            // GET_INFO matches neither branch, so updateContentID and manualRename are not
            // assigned for it.
            if (oper == McsTransNode.Oper.NEW) {
                uploadfilelist[0].updateContentID = null;
                pcInputs.manualRename = 2;
            }
            else if (oper == McsTransNode.Oper.OVER_WRITE) {
                // Overwrite targets the stored content ID and eTag, with version -1. Without a
                // stored content ID it falls back to NEW, which also changes how the cache entry
                // is written later.
                if (model != null && model.contentID != null) {
                    uploadfilelist[0].updateContentID = model.contentID;
                    if (model.etag != null) {
                        // The stored eTag string is parsed as a long, and a non-numeric value
                        // would throw NumberFormatException here.
                        uploadfilelist[0].fileEtag = Long.valueOf(model.etag);
                    }
                    uploadfilelist[0].fileVersion = -1L;
                }
                else {
                    transOper = McsTransNode.Oper.NEW;
                    uploadfilelist[0].updateContentID = null;
                }
                pcInputs.manualRename = 0;
            }
            pcInputs.uploadContentList = uploadfilelist;
            // The total size is cast to int, so files above the int range wrap to a wrong value.
            // The content size above is kept as a long.
            pcInputs.totalSize = (int) file.length();
        }
        else if (request instanceof PcUploadFileInput) {
            // Second stage: sends the whole file, or its remaining part, to the URL returned by
            // the first stage, tagged with the upload task ID held in node.id.
            PcUploadFileInput pcUpLoadSenInputs = (PcUploadFileInput) request;
            pcUpLoadSenInputs.url = node.url;
            // contentType carries the server-returned file name after the re-encoding done by
            // utf8String.
            pcUpLoadSenInputs.contentType = new StringBuilder(128).append(
                "*/*;name=").append(utf8String(node.file.name.trim()))
                .toString();
            pcUpLoadSenInputs.localFilePath = node.localPath;
            pcUpLoadSenInputs.uploadTaskID = node.id;
            long length = FileUtil.getFileLength(node.localPath);
            pcUpLoadSenInputs.contentSize = String.valueOf(length);
            switch (oper) {
                // NEW has no break and shares OVER_WRITE's full-file range. Example: a 10,000-byte
                // file gives range "0-9999" and content length "10000".
                case NEW:

                case OVER_WRITE:
                    Logger.i(TAG,
                        "organizeRequestInput PcUploadFileInput OVER_WRITE or NEW");
                    // 新文件上传第二阶段、 覆盖第二阶段
                    pcUpLoadSenInputs.range = 0 + "-" + (length - 1);
                    pcUpLoadSenInputs.contentLength = String.valueOf(length);
                    break;

                case RESUME:
                    Logger.i(TAG,
                        "organizeRequestInput PcUploadFileInput RESUME");
                    // 断点续传第二阶段
                    String isUploadStr = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs;
                    Logger.i(TAG, "isUploadStr = " + isUploadStr
                                  + "  uploadFileSize = " + length);
                    // The resume range starts at the server-reported progress offset. Example: pgs
                    // "4096" for a 10000-byte file gives range "4096-9999" and content length
                    // 5904.
                    pcUpLoadSenInputs.range = isUploadStr + "-" + (length - 1);
                    // When pgs is null, the range string begins with "null" while the length is
                    // the whole file size.
                    pcUpLoadSenInputs.contentLength = (isUploadStr == null ? String.valueOf(length)
                            : String.valueOf(length
                                    - Long.valueOf(isUploadStr)));
                    break;
                default:
                    break;
            }
        }
        else if (request instanceof SyncUploadTaskInfoInput) {
            // Resume first stage: asks the server for the progress of the single stored task.
            // taskList[0] is filled only when model is set.
            Logger.i(TAG, "organizeRequestInput SyncUploadTaskInfoInput");
            // 断点续传第一阶段
            SyncUploadTaskInfoInput sucInputs = (SyncUploadTaskInfoInput) request;
            sucInputs.account = McsConfig.get("user_account");
            LiteTaskInfo[] taskList = new LiteTaskInfo[1];
            if (model != null) {
                taskList[0] = new LiteTaskInfo();
                taskList[0].taskID = model.taskID;
                taskList[0].contentID = model.contentID;
                taskList[0].path = fullPathInID;
            }
            sucInputs.taskList = taskList;
        }
        else if (request instanceof DelUploadtaskInput) {
            Logger.i(TAG, "organizeRequestInput DelUploadtaskInput");
            DelUploadtaskInput delInputs = (DelUploadtaskInput) request;
            // The account comes from config. The task ID and file name come from a fresh record
            // lookup, not from model.
            delInputs.account = McsConfig.get("user_account");
            McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(
                remotePathOrId, true);
            if (fileNode != null) {
                HiCloudSdkUploadTaskModel tmpModel = HiCloudSdkUploadTaskDb.queryByID(
                        McsRuntime.getContext(), fileNode.id, localPath);
                if (tmpModel != null && tmpModel.taskID != null) {
                    delInputs.fileName = tmpModel.contentName;
                    delInputs.uploadTaskID = tmpModel.taskID;
                }
            }
        }
    }

    private String utf8String(String name) {
        String retValue = null;
        if (name != null)
            try {
                // Reinterprets the platform-default bytes as ISO-8859-1 so that non-ASCII names
                // pass through a header intact. Returns null for a null name.
                retValue = new String(name.getBytes(), "ISO-8859-1");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return retValue;
    }

    // **************************** 结果处理 *************************//
    private void processPcUploadFirstRequestResp(Object invoker,
            McsEvent event, McsParam param) {
        Logger.i(TAG, "current event = " + status + " callback event = "
                      + event);
        switch (event) {
            case success:
                // The response is copied into transNode[0] first, because the task record and the
                // second stage read its URL, task ID and file node.
                savePcUploadFirstRequestResp();
                // The full upload path runs when instant upload is switched off or when the server
                // asks for the bytes. When instant upload is on and the server reports "0", the
                // content is already present and the task ends here.
                if (McsConfig.getObject("hiCloud_flashupload")
                    .equals(false)
                    || "1".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {
                    // This local model shadows the field. The task record is persisted for later
                    // resume and cleanup, with state 0 and an expiry time taken from config.
                    HiCloudSdkUploadTaskModel model = new HiCloudSdkUploadTaskModel();
                    model.type = 0;
                    model.remotePath = remoteFullPath;
                    model.remoteURL = transNode[0].url;
                    model.localPath = localPath;
                    model.contentID = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentID;
                    model.parentCatalogID = transNode[0].file.parentID;
                    model.taskID = transNode[0].id;
                    model.contentName = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentName;
                    model.contentSuffix = null;
                    model.size = new File(transNode[0].localPath).length();
                    model.etag = String.valueOf(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileEtag);
                    model.fileVersion = String.valueOf(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileVersion);
                    model.digest = mMd5File;
                    model.createTime = CommonUtil.getStringToday();
                    model.clearTime = CommonUtil.getTimesLater((Integer) McsConfig.getObject("hiCloud_Upload_ExpireTime"));
                    model.state = 0;

                    // 更新数据库保存状态
                    HiCloudSdkUploadTaskDb.insertOrUpdate(
                            McsRuntime.getContext(), model);

                    // RESUME cannot reach here, because execContinue turned it into NEW before
                    // this request was sent. NEW and OVER_WRITE go on to send the bytes. GET_INFO
                    // stops after the first stage and passes the incoming success event straight
                    // to the listener.
                    if (transOper == McsTransNode.Oper.NEW
                        || transOper == McsTransNode.Oper.OVER_WRITE) {
                        if (pcUpLoadSencondRequest != null) {
                            PcUploadFile oldRequest = pcUpLoadSencondRequest;
                            pcUpLoadSencondRequest = new PcUploadFile(
                                    mInvoker, this);
                            oldRequest.cancel();
                        }
                        else {
                            pcUpLoadSencondRequest = new PcUploadFile(mInvoker,
                                    this);
                        }
                        PcUploadFileInput pcUpLoadSenInputs = new PcUploadFileInput();
                        organizeRequestInput(pcUpLoadSenInputs, transNode[0],
                            transOper);
                        pcUpLoadSencondRequest.input = pcUpLoadSenInputs;
                        pcUpLoadSencondRequest.send();

                        Logger.i(TAG, "文件上传第二阶段上传发送");
                    }
                    else if (transOper == McsTransNode.Oper.GET_INFO) {
                        // 6通知
                        transNode[0].status = McsStatus.succeed;
                        status = McsStatus.succeed;
                        Logger.i(TAG, "GET_INFO 查询信息结束");
                        if (transCallback != null) {
                            transCallback.onMcsTransEvent(invoker, this, event,
                                param, transNode);
                        }
                    }
                }
                else if(McsConfig.getObject("hiCloud_flashupload")
                        .equals(true)
                    && "0".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)){
                    // Instant upload: the server already holds the content, so no bytes are sent
                    // and no task record is written.
                    Logger.i(TAG, "文件上传 秒传流程结束");
                    Integer cacheOperation = (Integer)McsConfig.getObject("hiCloud_SyncCacheOperation");
                    cachePutFile(cacheOperation);
                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    // With cache operation 1 or 2, success is reported later, from the GetFileInfo
                    // or ListDir response handler, so the callback is skipped here to avoid
                    // reporting twice. The auto-unboxing throws if the config value is absent.
                    if(cacheOperation != 1 && cacheOperation != 2){
                        callback(McsEvent.success, null, null, param);
                    }
                }
                break;
            case error:
                // doError runs only when doNotRetry returns true. Otherwise this handler reports
                // nothing.
                if (doNotRetry(null, true)) {
                    doError();
                }
                break;
            default:
                break;
        }
    }

    private void savePcUploadFirstRequestResp() {
        // 1第一次解析结果
        transNode[0].url = pcUploadFirstRequest.output.uploadResult.redirectionUrl;
        transNode[0].id = pcUploadFirstRequest.output.uploadResult.uploadTaskID;
        // Only the first entry of newContentIDList is read, matching the single file sent. When
        // the server returns no name, remoteName is used instead.
        String fName = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentName;
        transNode[0].file.name = (fName == null ? remoteName : fName);
        transNode[0].file.id = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).contentID;
        transNode[0].file.eTag = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileEtag;
        transNode[0].file.version = pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).fileVersion;
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
        transNode[0].file.digest = mMd5File;
        // isNeedUpload is true only for the exact string "1". Any other value, including null,
        // gives false.
        if ("1".equals(pcUploadFirstRequest.output.uploadResult.newContentIDList.list.get(0).isNeedUpload)) {
            transNode[0].file.isNeedUpload = true;
        }
        else {
            transNode[0].file.isNeedUpload = false;
        }
    }

    private void processSyncUploadFirstRequestResp(Object invoker,
            McsEvent event, McsParam param) {
        Logger.i(TAG, "current event = " + status + "\n callback event = "
                      + event);
        switch (event) {
            case success:
                // 保存断点续传第一阶段请求结果
                saveSyncUploadFirstRequestResp();

                // When the server's completed size already equals the local file length, nothing
                // is left to send: the task is finished locally without a second stage.
                if (transNode[0].completeSize == new File(localPath).length()) {
                    Integer cacheOperation = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                    cachePutFile(cacheOperation);

                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    // The finished task's record is removed by task ID. clearDBDelTask then sweeps
                    // over-time records and sends at most one pending server delete.
                    HiCloudSdkUploadTaskDb.deleteByTaskID(
                            McsRuntime.getContext(), transNode[0].id);
                    clearDBDelTask();

                    if(cacheOperation != 1 && cacheOperation != 2){
                        callback(McsEvent.success, null, null, param);
                    }

                    break;
                }
                // Only RESUME sends the second stage here, with a range that starts at the offset
                // reported by the server.
                if (transOper == McsTransNode.Oper.RESUME) {
                    if (pcUpLoadSencondRequest != null) {
                        PcUploadFile oldRequest = pcUpLoadSencondRequest;
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker,
                                this);
                        oldRequest.cancel();
                    }
                    else {
                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker,
                                this);
                    }

                    // 断点续传第二阶段发送
                    PcUploadFileInput pcUpLoadSenInputs = new PcUploadFileInput();
                    organizeRequestInput(pcUpLoadSenInputs, transNode[0],
                        transOper);
                    pcUpLoadSencondRequest.input = pcUpLoadSenInputs;
                    // Without an upload URL the task fails at once: the listener is called
                    // directly with a cleared httpCode, bypassing doNotRetry and doError.
                    if (null != transNode[0].url) {
                        pcUpLoadSencondRequest.send();
                        Logger.d(
                            TAG,
                            "pcUpLoadSencondRequest.getinput = "
                                    + pcUpLoadSencondRequest.input.toString());
                        Logger.i(TAG, "文件上传第二阶段上传发送");
                    }
                    else {
                        status = McsStatus.failed;
                        transNode[0].status = McsStatus.failed;
                        if (transCallback != null) {
                            result.httpCode = null;
                            transCallback.onMcsTransEvent(invoker, this,
                                McsEvent.error, param, transNode);
                        }
                        Logger.i(TAG, "文件上传第二阶段上传 URL 为空");
                    }
                }
                else if (transOper == McsTransNode.Oper.GET_INFO) {
                    // 更新保存DB
                    HiCloudSdkUploadTaskModel model = new HiCloudSdkUploadTaskModel();
                    // GET_INFO refreshes the stored record with the server's current URL, task and
                    // content, plus a new expiry time. No file bytes are sent.
                    model.remotePath = remoteFullPath;
                    model.remoteURL = transNode[0].url;
                    model.localPath = localPath;
                    model.contentID = transNode[0].file.id;
                    model.taskID = transNode[0].id;
                    model.contentName = transNode[0].file.name;
                    model.createTime = CommonUtil.getStringToday();
                    model.clearTime = CommonUtil.getTimesLater((Integer) McsConfig.getObject("hiCloud_Upload_ExpireTime"));
                    model.state = 0;
                    // 更新数据库保存状态
                    HiCloudSdkUploadTaskDb.updateByRemotePath(
                            McsRuntime.getContext(), model);
                    // 6通知
                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    if (transCallback != null) {
                        transCallback
                                .onMcsTransEvent(invoker, this, event, param,
                                    transNode);
                    }
                }
                break;
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }
                Logger.i(TAG, "断点续传第一阶段 异常");
                break;
            default:
                break;
        }
    }

    private void saveSyncUploadFirstRequestResp() {
        // 1第一次解析结果
        transNode[0].id = syncUploadFirstRequest.output.uploadInfos[0].taskID;
        transNode[0].url = syncUploadFirstRequest.output.uploadInfos[0].uploadURL;
        String fName = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].fName;
        transNode[0].file.name = (fName == null ? remoteName : fName);
        transNode[0].file.id = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].contentID;
        // Only the first task and file entry are read. completeSize is parsed from pgs and then
        // compared with the local file length to decide whether a second stage is needed.
        transNode[0].completeSize = Long.valueOf(syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs);
        transNode[0].file.localPath = localPath;
        transNode[0].file.remotePath = remoteFullPath;
    }

    private void processPcUpLoadSecondRequestResp(Object invoker,
            McsEvent event, McsParam param) {
        Logger.i(TAG, "current event = " + status + "\n callback event = "
                      + event);
        switch (event) {
            case success:
                // 返回结束
                Integer cacheOperation = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
                // The finish matches the completed-resume case: cache write, record delete by task
                // ID, a sweep by clearDBDelTask, then success unless a refresh will report it.
                cachePutFile(cacheOperation);
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(),
                        transNode[0].id);
                clearDBDelTask();

                if(cacheOperation != 1 && cacheOperation != 2){
                    callback(McsEvent.success, null, null, param);
                }
                break;

            case progress:
                // Each progress response sets both statuses back to running and passes the
                // request's param through unchanged.
                transNode[0].status = McsStatus.running;
                status = McsStatus.running;
                // callback
                callback(McsEvent.progress, null, null, param);
                break;
            // Falls through into default, which only breaks.
            case error:
                if (doNotRetry(null, true)) {
                    doError();
                }

            default:
                break;
        }
    }

    /*
     * 主动缓存
     */
    private void cachePutFile(int cacheOp) {
        // Writes a folder-view cache entry for the uploaded file and may start a refresh. Every
        // entry gets the server content ID, parent folder ID, name, a lower-cased sort key and a
        // type derived from remoteName.
        Logger.i(TAG,
                "cachePutFile cacheOp = " + cacheOp);
        // 更新本地
        FolderViewFileCacheModel fileCache = new FolderViewFileCacheModel();

        fileCache.contentID = transNode[0].file.id;
        fileCache.parentCatalogID = transNode[0].file.parentID;

        fileCache.contentName = transNode[0].file.name;
        // The sort key is lower-cased with Locale.US so that ordering does not depend on the
        // device locale.
        fileCache.contentSort = transNode[0].file.name.toLowerCase(Locale.US);

        fileCache.contentType = CommonUtil.getTypeByFileName(remoteName);

        Logger.i(TAG,
            "cachePutFile ContentType = " + fileCache.contentType);

        // Size, times, digest, eTag, version and full path are filled only for NEW, from local
        // data and the first-stage response, and for RESUME with a stored record, from that
        // record. OVER_WRITE and GET_INFO entries carry only the common fields.
        if (transOper == McsTransNode.Oper.NEW) {
            // The cache content size is also truncated to int.
            fileCache.contentSize = (int) new File(localPath).length();
            fileCache.updateTime = CommonUtil.getStringToday();
            fileCache.uploadTime = CommonUtil.getStringToday();
            fileCache.digest = transNode[0].file.digest;
            fileCache.fileEtag = String.valueOf(transNode[0].file.eTag);
            fileCache.fileVersion = String.valueOf(transNode[0].file.version);
            fileCache.remoteFullpath = remoteFullPath;
        }
        else if (transOper == McsTransNode.Oper.RESUME && model != null) {
            fileCache.contentSize = (int) model.size;
            FileUtil.getFileTypeString(remoteName);
            fileCache.updateTime = CommonUtil.getStringToday();
            fileCache.uploadTime = CommonUtil.getStringToday();
            fileCache.digest = model.digest;
            fileCache.fileEtag = model.etag;
            fileCache.fileVersion = model.fileVersion;
            fileCache.remoteFullpath = remoteFullPath;
        }
        CacheDbUtil.insertDbCache(fileCache);

        // cacheOp 1 refreshes the single file by ID through GetFileInfo, 2 re-lists the parent
        // folder through ListDir, and any other value starts no refresh. Both refreshes answer
        // through fileCallback.
        if (cacheOp == 1) {
            Logger.d(TAG,
                    "cachePutFile,REQUEST_FILE, file id = " + transNode[0].file.id);
            String[] ids = {
                    transNode[0].file.id
            };
            getFileInfo = new GetFileInfo(mInvoker, fileCallback, ids, false);
            getFileInfo.exec();
        } else if (cacheOp == 2) {
            Logger.d(TAG,
                    "cachePutFile, REQUEST_DIR, remotePathOrId = " + remotePathOrId);
            listDir = new ListDir(mInvoker, fileCallback, remotePathOrId,
                    1, 2, null, McsFileNode.SyncType.forceSync);
            listDir.exec();
        }
    }

    private void processDelUploadRequestResp(Object invoker, McsEvent event,
            McsParam param) {
        switch (event) {
            case success:
                // On success, both the record for this folder and local path and the record for
                // the deleted task ID are removed. clearDBDelTask then sends the next pending
                // delete, so state-10000 records are worked off one per successful response.
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                // 根据给定的remotePath从缓存中获取fileID
                McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(
                    remotePathOrId, true);
                if (fileNode != null) {
                    HiCloudSdkUploadTaskDb.deleteByRemotePath(
                            McsRuntime.getContext(), fileNode.id, localPath);
                    Logger.i(TAG, "delete server task success. remoteFullPath = "
                                  + remoteFullPath);
                }
                if (delUploadRequest != null) {
                    HiCloudSdkUploadTaskDb.deleteByTaskID(McsRuntime.getContext(),
                            delUploadRequest.input.uploadTaskID);
                }
                // 按照perUploadtask的state判断是否需要清除服务端任务
                clearDBDelTask();

                break;
            case error:
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                if (result.mcsError != null
                    && result.mcsError.equals(McsError.stateError)) {
                    return;
                }
            // Both the error case (unless it is a stateError) and progress fall through to here:
            // the record is left at state 10000 for a later retry of the delete.
            case progress:
                Logger.i(TAG, "删除服务端任务 异常");
                // 根据给定的remotePath从缓存中获取fileID，将任务状态置为10000
                fileNode = CacheDbUtil.getFileNodeByRemotePath(remotePathOrId,
                    true);
                if (fileNode != null) {
                    HiCloudSdkUploadTaskDb.updateStateByRemotePath(
                            McsRuntime.getContext(), fileNode.id, localPath,
                            10000);
                    Logger.i(TAG, "delete server task success. remoteFullPath = "
                                  + remoteFullPath);
                }
                // The next delete is built afresh, either by cancel or by clearDBDelTask.
                delUploadRequest = null;
                break;
            default:
                break;
        }
    }

    protected void processListDirResp(Object invoker, McsEvent event,
            McsParam param) {
        // callBack to service
        switch (event) {
            case success:
                // 请求内容
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                Logger.d(
                    TAG,
                    "processListDirResp, file id = "
                            + transNode[0].file.id);
                // The single-argument cache lookup is given the file ID. When it finds a node, the
                // refreshed node replaces transNode[0].file before success is reported.
                McsFileNode fileNode = CacheDbUtil
                        .getFileNodeByRemotePath(transNode[0].file.id);
                if (fileNode != null) {
                    Logger.d(TAG,
                            "processListDirResp, getFileNodeByRemotePath success");
                    transNode[0].file = fileNode;
                }
                callback(McsEvent.success, null, null, param);
                break;

            case error:
                // A refresh failure goes straight to doError, without the doNotRetry check used
                // for the upload requests.
                doError();
                break;

            default:
                break;
        }

    }

    protected void processGetFileInfoResp(Object invoker, McsEvent event,
            McsParam param) {
        switch (event) {
            case success:
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;

                Logger.d(TAG,
                        "processGetFileInfoResp, file id = "
                                + transNode[0].file.id);
                // Same lookup as in processListDirResp: a node found for the file ID replaces
                // transNode[0].file before success is reported.
                McsFileNode fileNode = CacheDbUtil
                        .getFileNodeByRemotePath(transNode[0].file.id);
                if (fileNode != null) {
                    Logger.d(TAG, "processGetFileInfoResp, getFileNodeByRemotePath success");
                    transNode[0].file = fileNode;
                }
                callback(McsEvent.success, null, null, param);
                break;

            case error:
                doError();
                break;

            default:
                break;
        }

    }

    private void clearDBDelTask() {
        // Runs after each finished upload and each successful delete. It first deletes every
        // record the database reports as over time, then starts at most one server delete for a
        // record in state 10000.
        List<String> taskList = HiCloudSdkUploadTaskDb
                .queryOverTimeTask(McsRuntime.getContext());
        // 删除客户端任务表过期任务
        if (taskList != null) {
            for (String taskID : taskList) {
                HiCloudSdkUploadTaskDb.deleteByTaskID(
                        McsRuntime.getContext(), taskID);
                Logger.i(TAG, "Delete Overtime task ID = " + taskID);
            }
        }

        // Only one record in state 10000 is picked up per call. Its server task is deleted through
        // the same DelUploadtask path.
        HiCloudSdkUploadTaskModel perTaskInfo = HiCloudSdkUploadTaskDb
                .queryByState(McsRuntime.getContext(), String.valueOf(10000));
        if (perTaskInfo != null && perTaskInfo.taskID != null) {
            // delUploadRequest now points at this request, so the success handler deletes this
            // task's record by the ID set below.
            delUploadRequest = new DelUploadtask(mInvoker, this);
            DelUploadtaskInput delInputs = new DelUploadtaskInput();
            delInputs.account = McsConfig.get("user_account");
            delInputs.fileName = perTaskInfo.contentName;
            delInputs.uploadTaskID = perTaskInfo.taskID;
            delUploadRequest.input = delInputs;
            delUploadRequest.send();// 取消任务；
        }

    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc,
            McsParam param) {
        // The error and description are stored on the result before listeners are notified, so
        // listeners can read them.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        // Events go to the listener with mInvoker and the whole transNode array. With no listener,
        // an error is only recorded in result.
        if (transCallback != null) {
            transCallback
                    .onMcsTransEvent(mInvoker, this, event, param, transNode);
        }
    }

    public void setShareID(String pathInID){
        // Must be set before exec to reach the first-stage and resume inputs.
        fullPathInID = pathInID;
    }

    public void setUploadName(String uploadName){
        // Takes precedence over names derived from paths, because both parsers fill remoteName
        // only while it is null. It must be set before exec, and it is trimmed when sent.
        this.remoteName = uploadName;
    }

    @Override
    public void setPresetSuccess() {
        // Invoked by SetFolderPreset once the preset is saved, and continues the upload that exec
        // or retryExec started.
        execContinue();
    }

    @Override
    public void option(Map<String, String> fields){
        // Only the ExifCreateTime field is read. A missing or empty value leaves exif null, so the
        // next first-stage build calls option again.
        if(fields != null){
            String time = fields.get("ExifCreateTime");
            if(!StringUtil.isNullOrEmpty(time)){
                exif = new Exif();
                exif.createTime = time;
            }
        }
    }

    @Override
    public void hangup() {
        // A second hangup while already pending is ignored so that the pending callback is not
        // repeated.
        if (status == McsStatus.pendding) {
            Logger.d(TAG,"putfile current status is pendding, donot callback again.");
           return;
        }

        // The network monitor is refreshed before the base class handles the hang-up.
        NetMonitor.refresh(true);

        Logger.d(TAG,"putfile status turn to pendding.");
        super.hangup();
    }

    @Override
    public void retryExec() {
        // Only an operation that is still active is re-run. Terminal, paused and pending states
        // are left untouched.
        if(status == McsStatus.pendding || status == McsStatus.canceled || status == McsStatus.succeed || status == McsStatus.paused || status == McsStatus.failed){
            Logger.d(TAG,"putfile current status is " + status + ", donot retry again.");
            return;
        }

        // Unlike exec, no preExec check runs and no started event is sent. The node goes straight
        // back to running, and the same preset-then-execContinue path is repeated.
        transNode[0].status = McsStatus.running;
        // 4发送请求
        Logger.i(TAG, "exec McsStatus.sending !");
        // 分析remotePath
        if (remotePath != null && remotePath.startsWith("/")
            && !remotePath.endsWith("/")) {
            parserRemotePath(remotePath);
        }
        else if (remotePath != null && !remotePath.startsWith("/")) {
            remotePathOrId = remotePath;
        }

        if (remotePathOrId == null) {
            execContinue();
        }else {
            new SetFolderPreset().saveFolderPreset(new String[]{remotePathOrId}, PutFile.this);
        }
    }
}
