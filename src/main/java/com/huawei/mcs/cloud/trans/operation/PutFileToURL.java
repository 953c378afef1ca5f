/*
 * Uploads one local file to a remote URL as a cloud transfer task. It reports started, progress,
 * success, error, paused and canceled events to a McsTransListener, together with a one-element
 * McsTransNode array. NEW and OVER_WRITE send one PcUploadFile request covering the whole file.
 * RESUME first sends a SyncUploadTaskInfo request to learn how many bytes the server already has,
 * then uploads only the rest; GET_INFO sends just that first request and reports the task id and
 * progress. Replies from both request kinds arrive in mcsCallback, which matches them by identity
 * against the current request and routes them to the handler for that stage.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.cloud.trans.request.SyncUploadTaskInfo;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * PutFileToURL操作是指添加一个本地文件到云端操作
 * 
 */
public class PutFileToURL extends McsBaseOperation {
    private static final String TAG = "PutFileToURL";

    /**
     * Receives every event; callback checks it for null, so with no listener events are dropped
     * without notice.
     */
    private McsTransListener transCallback;
    
    /**
     * Single-element array handed to the listener with every event; its url, localPath, id, status
     * and completeSize are updated as the task moves through its stages.
     */
    private McsTransNode transNode[] = new McsTransNode[1];
    
    /**
     * Current first-stage request; mcsCallback treats a SyncUploadTaskInfo reply as first-stage
     * only when it comes from this exact instance.
     */
    private SyncUploadTaskInfo syncUploadFirstRequest;
    
    /**
     * Current upload request; its replies are matched by identity in the same way.
     */
    private PcUploadFile pcUpLoadRequest;
    
    /**
     * Selects which stage execContinue sends; it is switched from NEW or OVER_WRITE to RESUME once
     * an upload reply arrives.
     */
    private McsTransNode.Oper transOper;
    
    /**
     * File name placed in the contentType header, taken from the last segment of localPath and
     * assigned only while still null.
     */
    private String remoteName;

    private String localPath;

    /**
     * Sent with the node id in the first-stage task list.
     */
    public String contentID;
    
    /**
     * 构造函数
     * @param mInvoker
     * @param transCallback 回调函数
     * @param remotePath
     * @param lPath
     * @param id
     * @param transOper
     */
    public PutFileToURL(Object mInvoker, McsTransListener transCallback, String remotePath, String lPath,
            String id, String contentID, McsTransNode.Oper transOper) {
        // remotePath becomes the node url, which createPcUploadFile must find non-null before it
        // sends anything.
        init(mInvoker, transCallback, remotePath, lPath, id, contentID, transOper);
    }

    @Override
    public int mcsCallback(Object mInvoker, McsRequest request, McsEvent event,
            McsParam param) {
        
        // Any event that arrives after the task was paused or canceled is dropped, so the listener
        // hears nothing more after it has already been told paused or canceled.
        if (status == McsStatus.canceled || status == McsStatus.paused) {
            Logger.w(TAG, "mcsCallback, curStatus = " + status + ", requestID = " + ((McsBaseRequest)request).curReqestID + ", event = "
                    + event);
            // A progress event means the upload is still streaming after the task stopped, so that
            // request is canceled here as well.
            if (event == McsEvent.progress) {
                request.cancel();
            }
            return 0;
        }
        
        // result is taken from the replying request before dispatch, so callback and doError work
        // on that request's result.
        result = ((McsBaseRequest)request).result;
        
        // A reply from a request already replaced in createSyncUploadFirstRequest or
        // createPcUploadFile no longer equals the field, so it matches neither branch and changes
        // no state.
        if (request instanceof SyncUploadTaskInfo && request == syncUploadFirstRequest) {
        	Logger.i(TAG, "断点续传第一阶段 返回结果");
            // 断点续传第一阶段 返回的处理
            processSyncUploadFirstRequestResp(mInvoker, event, param);

        } else if (request instanceof PcUploadFile && request == pcUpLoadRequest) {
            // 文件上传第二阶段 返回的处理
        	Logger.i(TAG, "新文件或者断点续传上传第二阶段 返回结果");
            processPcUpLoadSecondRequestResp(mInvoker, event, param);

            // 新建或覆盖上传发出后转为续传，再次启动时不会重新从头上传
            if (transOper == McsTransNode.Oper.NEW || transOper == McsTransNode.Oper.OVER_WRITE) {
                // Runs on any upload reply, progress included, so a later retryExec goes through
                // the first stage and continues from the server offset instead of resending from
                // byte zero.
                this.transOper = McsTransNode.Oper.RESUME;
            }
        }
        
        return 0;
    }
    
    /**
     * 初始化变量
     * @param mInvoker
     * @param transCallback 回调接口
     * @param remoteFolderUrl 上传地址
     * @param lPath 本地文件路径
     * @param id
     * @param transOper
     */
    public void init(Object mInvoker, McsTransListener transCallback, String remoteFolderUrl,
            String lPath, String id, String contentID, McsTransNode.Oper transOper) {
        // When preInit returns false no field is assigned and the node is not created.
        if (!preInit()) {
            return;
        }
        
        Logger.i(TAG, "Input rPath = " + remoteFolderUrl + "\n lPath = " + lPath + "\n oper = " + transOper);
        // 赋值
        this.mInvoker = mInvoker;
        // A fresh node replaces any earlier one, so a repeated init starts from clean node state.
        transNode[0] = new McsTransNode();
        transNode[0].url = remoteFolderUrl;
        transNode[0].localPath = lPath;
        transNode[0].type = McsTransNode.Type.upload;
        transNode[0].id = id;
        this.transCallback = transCallback;// 回调接口传递给成员变量，供callback中执行onMcsTransEvent()使用
        this.contentID = contentID;
        this.localPath = lPath;
        this.transOper = transOper;

        initRetryTimes();
    }
    
    //解析路径
    private void parsePaths(){
        // 解析本地路径，为上传文件命名
        parserLocalPath(localPath);
    }
    
    /**
     * 根据路径获取任务名称
     * @param localPath 本地路径
     */
    private void parserLocalPath(final String localPath) {
        if (localPath != null) {
            //获取最后一个/的位置
            int index = localPath.lastIndexOf("/");
            // index > 0 skips paths with no slash or only a leading one. For "/sdcard/a.jpg" index
            // is 7, so remoteName becomes "a.jpg"; because it is set only while null, later runs
            // keep the first name.
            if (index > 0 && remoteName == null) {
            	//获取任务名称
                remoteName = localPath.substring(index + 1);
            }
        }
        Logger.d(TAG, "localPath = " + localPath + "\nremoteFileName = " + remoteName);
    }
 
    //post暂停请求
    @Override
    public void pause() {
        Logger.i(TAG, "停止任务请求发送");
        
        // When prePause returns false nothing is canceled and no paused event is sent.
        if (!prePause()) {
            return;
        }
        transNode[0].status = McsStatus.paused;
        // Both stages are canceled because the task may be waiting on either one; once status is
        // paused, mcsCallback drops any late reply.
        if (syncUploadFirstRequest != null) {
            syncUploadFirstRequest.cancel();
            Logger.i(TAG, "syncUploadFirstRequest.cancel()");
        }
        if (pcUpLoadRequest != null) {
            pcUpLoadRequest.cancel();
            Logger.i(TAG, "pcUpLoadSencondRequest.cancel()");
        }

        callback(McsEvent.paused, null, null, null);
    }
    
    //发送上传文件请求
    @Override
    public void exec() {
        // When preExec returns false, no started event is sent and nothing is uploaded.
        if (!preExec()) {
            return;
        }
        
        //刚开始进入时，会在此发送McsEvent.started
        callback(McsEvent.started, null, null, null);
        //设置为运行状态
        transNode[0].status = McsStatus.running;
        Logger.i(TAG, "exec McsStatus.sending !");
        // execContinue does the actual sending; retryExec reuses it without sending another
        // started event.
        execContinue();
    }
    //发送上传请求
    private void execContinue(){
            // 解析路径
            parsePaths();

            // Each branch validates localPath first; a failed check has already set the failed
            // status and sent the error event, so the branch only returns.
            switch (transOper) {
            case NEW:
                // 新文件第一步发送
            	//文件存在则新建
                if (!checkPath(localPath)) {
                    return;
                }
                //创建并发送上传请求
                createPcUploadFile();
                Logger.i(TAG, "NEW file first step send!");
                break;
            case RESUME:
                // 断点续传第一步发送
                int i = checkResumePath(localPath);
                // -1 means checkPath failed and the error was already reported; only 0 leads to
                // the first-stage request.
                if (-1 == i) {
                    return;
                }
                if (0 == i) {
                    //创建并发送断点续传同步请求
                    createSyncUploadFirstRequest();
                    Logger.i(TAG, "断点续传第一阶段请求发送");
                }
                break;
            case OVER_WRITE:
                // 覆盖上传第一阶段发送
            	//上传是否存在
                if (!checkPath(localPath)) {
                    return;
                }
                //创建并发送上传请求
                createPcUploadFile();
                Logger.i(TAG, "覆盖上传第一阶段请求发送");
                break;
            // Only the first stage is sent; the reply handler then reports the node data instead
            // of uploading, unless the server progress already equals the file length.
            case GET_INFO:
                // 获取已存在任务的信息，只执行第一阶段
            	//上传是否存在
                if (!checkPath(localPath)) {
                    return;
                }
                //创建并发送断点续传同步请求
                createSyncUploadFirstRequest();
                Logger.i(TAG, "获取信息 任务存在 第一阶段请求发送");
                break;
            }
    }
    /**
     * 第一阶段，用于断点续传同步信息，其callback 在本类 mcsCallback 中给出
     */
    private void createSyncUploadFirstRequest() {
        // The new request is stored before the old one is canceled, so any reply still coming from
        // the old one fails the identity check in mcsCallback.
        if (this.syncUploadFirstRequest != null) {
            SyncUploadTaskInfo req = this.syncUploadFirstRequest;
            this.syncUploadFirstRequest = new SyncUploadTaskInfo(
                    mInvoker, this);
            req.cancel();
        } else {
            this.syncUploadFirstRequest = new SyncUploadTaskInfo(
                    mInvoker, this);
        }
        syncUploadFirstRequest.eventID = "IGNORE_EVENT";
        SyncUploadTaskInfoInput input = new SyncUploadTaskInfoInput();
        // The input is built from the node and the current transOper before sending; for this
        // input type only node.id and contentID are used.
        organizeRequestInput(input, transNode[0], this.transOper);
        syncUploadFirstRequest.input = input;
        syncUploadFirstRequest.send();
    }

    private void createPcUploadFile() {
        // Same replace-then-cancel order as the first stage, so stale upload replies are ignored.
        if (this.pcUpLoadRequest != null) {
            PcUploadFile req = this.pcUpLoadRequest;
            this.pcUpLoadRequest = new PcUploadFile(mInvoker, this);
            req.cancel();
        } else {
            this.pcUpLoadRequest = new PcUploadFile(mInvoker, this);
        }

        PcUploadFileInput input = new PcUploadFileInput();
        organizeRequestInput(input, transNode[0], this.transOper);
        this.pcUpLoadRequest.input = input;
        // Without a url nothing is sent; the task is marked failed and an IllegalInputParam error
        // is reported instead.
        if (this.transNode[0].url != null) {
        	this.pcUpLoadRequest.send();
        	Logger.d(TAG, "pcUpLoadSencondRequest.getinput = " + this.pcUpLoadRequest.input.toString());
        	Logger.i(TAG, "文件上传第二阶段上传发送");
        }else{
        	status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            if (transCallback != null) {
            	// No request went out, so httpCode is cleared; the error and the description are
            	// stored in result only when a listener exists.
            	result.httpCode = null;
            	callback(McsEvent.error, McsError.IllegalInputParam, "remoteUrl is null" , null);
            }
            Logger.i(TAG, "文件上传第二阶段上传 URL 为空");
        }
    }
    //根据路径是否为空或者是否存在或者是否是目录进行不同处理
    private boolean checkPath(final String localPath) {
        // A null or empty path, a missing file and a directory each mark both statuses failed and
        // send one IllegalInputParam error; only an existing plain file returns true.
        if (StringUtil.isNullOrEmpty(localPath)) {
            status = McsStatus.failed;
            transNode[0].status = McsStatus.failed;
            Logger.e(TAG, "localPath is null");
            callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
            return false;

        } else {
            File file = new File(localPath);
            // 文件不存在或者是目录
            if (!file.exists()) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath is not exists ");
                callback(McsEvent.error, McsError.IllegalInputParam, "localPath is not exists ", null);
                return false;
            }
            if (file.isDirectory()) {
                status = McsStatus.failed;
                transNode[0].status = McsStatus.failed;
                Logger.e(TAG, "localPath should be <path + fileName> ");
                callback(McsEvent.error, McsError.IllegalInputParam, "localPath should be <path + fileName> ", null);
                return false;
            }
            return true;
        }
    }

    /**
     * Returns -1 on a failed check and 0 otherwise; execContinue sends the first stage only on 0.
     */
    private int checkResumePath(final String localPath) {
        if (!checkPath(localPath)) {
            return -1;
        }
        return 0;
    }

    @Override
    public void cancel() {
        // When preCancel returns false the requests keep running and no canceled event is sent.
        if (!preCancel()) {
            return;
        }
        transNode[0].status = McsStatus.canceled;
        // Both requests are canceled, as in pause; mcsCallback drops their replies once status is
        // canceled.
        if (syncUploadFirstRequest != null) {
            syncUploadFirstRequest.cancel();
        }
        if (pcUpLoadRequest != null) {
            pcUpLoadRequest.cancel();
        }
        Logger.i(TAG, "取消任务请求发送");
        callback(McsEvent.canceled, null, null, null);
    }

    @SuppressWarnings("deprecation")
    private void organizeRequestInput(McsInput input, McsTransNode node,
            McsTransNode.Oper transOper) {
        // Fills the input by its runtime type: upload input gets url, name, size and range, and
        // first-stage input gets account and task list. Any other input type is left untouched.
        if (input instanceof PcUploadFileInput) {
            PcUploadFileInput realInput = (PcUploadFileInput)input;
            realInput.url = node.url;
            // 文件名按 ISO-8859-1 重新编码后放入 contentType
            realInput.contentType = new StringBuilder(128)
                    .append("*/*;name=")
                    .append(utf8String(remoteName.trim()))
                    .toString();
            realInput.localFilePath = node.localPath;
            realInput.uploadTaskID = node.id;

            // Range范围特殊处理
            long uploadFileSize = FileUtil.getFileLength(node.localPath);
            realInput.contentSize = String.valueOf(uploadFileSize);

        	
            switch (transOper) {
            case NEW:
            case OVER_WRITE: {
            	Logger.i(TAG, "organizeRequestInput PcUploadFileInput OVER_WRITE or NEW");
                // The range end is inclusive, hence the size minus one; for a 1000-byte file the
                // range is "0-999" and contentLength is "1000".
                realInput.range = "0" + "-"
                        + (uploadFileSize - 1);
                realInput.contentLength = String.valueOf(uploadFileSize);
            }
                break;
            case RESUME: {
            	Logger.i(TAG, "organizeRequestInput PcUploadFileInput RESUME");
                // Reads the offset from the first-stage reply, so it depends on that stage having
                // succeeded; processSyncUploadFirstRequestResp calls createPcUploadFile only on
                // success. For pgs "400" and a 1000-byte file the range is "400-999" and
                // contentLength is "600"; a null pgs gives the full size as contentLength.
                String isUploadStr = syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs;
                Logger.i(TAG, "isUploadStr = " + isUploadStr + "  uploadFileSize = " + uploadFileSize);
                realInput.range = isUploadStr + "-"
                        + (uploadFileSize - 1);
                realInput.contentLength = isUploadStr == null ? String.valueOf(uploadFileSize)
                        : String.valueOf(uploadFileSize - Long.valueOf(isUploadStr).longValue());
            }
                break;
            // GET_INFO never builds upload input, because neither execContinue nor the first-stage
            // handler calls createPcUploadFile in that mode.
            default:
                break;
            }

        } else if (input instanceof SyncUploadTaskInfoInput) {
        	Logger.i(TAG, "organizeRequestInput SyncUploadTaskInfoInput");
            SyncUploadTaskInfoInput realInput = (SyncUploadTaskInfoInput)input;
            // The account comes from McsConfig under "user_account", and the one LiteTaskInfo
            // carries the node id and contentID.
            realInput.account = McsConfig.get("user_account");
            LiteTaskInfo[] liteTaskInfos = new LiteTaskInfo[1];
            liteTaskInfos[0] = new LiteTaskInfo();
            liteTaskInfos[0].taskID = node.id;
            liteTaskInfos[0].contentID = contentID;
            realInput.taskList =liteTaskInfos;
        }
    }
    
    /**
     * Encodes with the platform default charset, then decodes each byte as one ISO-8859-1 char
     * from 0 to 255, so the header string carries those raw bytes. A null input, or an
     * UnsupportedEncodingException, returns null.
     */
    private String utf8String(String srcStr) {
        String s = null;
        if (srcStr != null) {
            try {
                // 以默认编码取字节，再按 ISO-8859-1 生成字符串
                s= new String(srcStr.getBytes(), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    private void processSyncUploadFirstRequestResp(Object mInvoker, McsEvent event, McsParam param) {
        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
        switch (event) {
        case success:
            // 断点续传第一阶段返回
            saveSyncUploadFirstRequestResp();
            // Compares server progress with the local file length in both RESUME and GET_INFO:
            // with pgs "1000" and a 1000-byte file the task succeeds without any upload.
            if (transNode[0].completeSize == (new File(localPath)).length()) {
                // 已经完成
                transNode[0].status = McsStatus.succeed;
                status = McsStatus.succeed;
                callback(McsEvent.success, null, null, param);

            } else {
                if (transOper == McsTransNode.Oper.RESUME) {
                    // 继续上传（第一阶段返回success一定要判断，不然无法上传进度完成时，仍然进行第二阶段上传的
                    createPcUploadFile();
                } else if (transOper == McsTransNode.Oper.GET_INFO) {
                    // 获取信息 任务存在 第一阶段完成，返回其他信息，包括任务id, 上传进度
                    transNode[0].status = McsStatus.succeed;
                    status = McsStatus.succeed;
                    if (transCallback != null) {
                        // Notifies the listener directly with the success event, passing a node
                        // that now holds the server task id and completeSize.
                        transCallback.onMcsTransEvent(mInvoker, this, event, param, transNode);
                    }
                }
            }

            break;
        case error:
            // doError runs only when doNotRetry(null, true) returns true; otherwise nothing is
            // reported from here.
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
    	// Only the first uploadInfos and fileUploadInfos entries are used; the node id is replaced
    	// by the server task id, which later upload requests send as uploadTaskID.
    	transNode[0].id = syncUploadFirstRequest.output.uploadInfos[0].taskID; 
        transNode[0].completeSize = Long.valueOf(syncUploadFirstRequest.output.uploadInfos[0].fileUploadInfos[0].pgs).longValue();
    }
    
    private void processPcUpLoadSecondRequestResp(Object mInvoker, McsEvent event, McsParam param) {
        Logger.i(TAG, "current event = " + status + "\n callback event = " + event);
        switch (event) {
        case success:
            // Marks both the node and the operation succeeded before notifying the listener.
            transNode[0].status = McsStatus.succeed;
            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, param);
            break;
        case error:
            if (doNotRetry(null, true)) {
                doError();
            }
            break;
        case progress:
            // Keeps both statuses running and passes the progress param on to the listener.
            transNode[0].status = McsStatus.running;
            status = McsStatus.running;
            callback(McsEvent.progress, null, null, param);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // The error and description are stored in result before the listener runs, so the listener
        // can read them from result.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (transCallback != null) {
            transCallback.onMcsTransEvent(mInvoker, this, event, param, transNode);
        }
    }
    
    @Override
    public void hangup() {
        // A repeated hangup while already pending returns early, so the listener is not notified a
        // second time.
        if (status == McsStatus.pendding) {
            Logger.d(TAG, "putfile current status is pendding, donot callback again.");
            return;
        }

        // NetMonitor is refreshed before the base class moves the task to pending.
        NetMonitor.refresh(true);
        Logger.d(TAG, "putfile status turn to pendding.");
        super.hangup();
    }
    
    @Override
    public void retryExec() {
        // Retries only from a state outside these five, such as running; it resends with the
        // current transOper, which after an upload reply is RESUME.
        if (status == McsStatus.pendding || status == McsStatus.canceled || status == McsStatus.succeed
                || status == McsStatus.paused || status == McsStatus.failed) {
            Logger.d(TAG, "putfile current status is " + status + ", donot retry again.");
            return;
        }

        // The node goes back to running, and no started event is sent on retry.
        transNode[0].status = McsStatus.running;
        Logger.i(TAG, "exec McsStatus.sending !");
        execContinue();
    }
}
