/*
 * Fetches details of a list of remote files and folders, either from the local cache or from the
 * server in batches of at most 50 paths. exec validates the paths and hands them to
 * SetFolderPreset; its setPresetSuccess callback leads to send, which resolves each path of a
 * batch to a file or catalog ID through the cache database and issues a MultiGetCatalogFileInfos
 * request. mcsCallback routes each response to parseGetFileInfo, which turns it into McsFileNode
 * arrays, writes them back to the cache, reports progress and sends the next batch while paths
 * remain. Events reach the listener through callback, which frees the per-run state on every event
 * except progress and paused.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetFileInfo extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "GetFileInfo";

    /**
     * Listener notified by callback; destroyRes clears it, after which no further events are
     * delivered.
     */
    private McsFileListener fileCallback;

    /**
     * One request object reused for every batch; send re-initialises it with new input each time.
     */
    private MultiGetCatalogFileInfos multiGetCatalogFileInfos;

    /**
     * Set true only after a successful batch while paths remain; sendMore refuses to send
     * otherwise.
     */
    private boolean sendMore;
    
    /**
     * When true, send answers from the cache database for all paths at once and no server request
     * is made.
     */
    private boolean mIsFromCache;

    /**
     * 待获取详细信息的文件或者文件夹列表
     */
    private String[] mPath;

    /**
     * Nodes passed to the listener with the current event; parseGetFileInfo empties it after each
     * response so the next event carries only new nodes.
     */
    private McsFileNode[] fileNodes;

    /**
     * Paths of the batch currently in flight; their count is added to succeedCount when the batch
     * succeeds.
     */
    private String[] waitingSourcePath = new String[0];

    /**
     * Folder IDs of the current batch, rebuilt by getCatalogContentIDs and sent as ctlgIDList.
     */
    private List<String> catalogIDs;

    /**
     * File IDs of the current batch, sent as fileIDList.
     */
    private List<String> contentIDs;

    /**
     * Number of paths given at init, reported as the second value of paramInt.
     */
    private int totalCount;

    /**
     * Paths of completed batches so far, reported as the first value of paramInt; 120 paths report
     * 50, 100, then 120.
     */
    private int succeedCount;

    /**
     * 每次接口获取详细信息的文件或文件夹的最大数目
     */
    private final static int MAX_COPY_SIZE = 50;

    /**
     * 
     * <默认构造函数>
     */
    public GetFileInfo(Object invoker, McsFileListener fileCallback, String[] path, boolean isFromCache) {
        // init returns early when preInit refuses, so these assignments keep the counters defined
        // even then.
        totalCount = 0;
        succeedCount = 0;
        sendMore = false;
        init(invoker, fileCallback, path, isFromCache);
    }
    
    public void init(Object invoker, McsFileListener fileCallback, String[] path, boolean isFromCache) {
        if (!preInit()) {
            return;
        }

        this.sendMore = false;
        fileNodes = new McsFileNode[0];
        catalogIDs = new ArrayList<String>();
        contentIDs = new ArrayList<String>();

        multiGetCatalogFileInfos = new MultiGetCatalogFileInfos(invoker, this);
        this.fileCallback = fileCallback;
        mPath = path;
        waitingSourcePath = new String[0];
        this.mIsFromCache = isFromCache;
        succeedCount = 0;
        // Left unchanged for a null or empty path array, which exec rejects anyway.
        if (!CommonUtil.isStrArrayNullOrEmpty(mPath)) {
            totalCount = mPath.length;
        }
        mInvoker = invoker;
    }

    /**
     * 处理请求回调
     * 
     * @param invoker
     *            调用者
     * @param request
     *            具体请求定义
     * @param event
     *            请求事件
     * @param param
     *            事件对应参数
     * @return 处理结果
     */
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // result is taken from the finished request so later callbacks report its error code and
        // description.
        McsBaseRequest req = (McsBaseRequest) request;
        this.result = req.result;

        if (request instanceof MultiGetCatalogFileInfos) {
            parseGetFileInfo(invoker, req, event, param);
        }
        return 0;
    }

    private void parseGetFileInfo(Object invoker, McsBaseRequest request, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                MultiGetCatalogInfosOutput multiGetCatalogInfosOutput = null;
                if (multiGetCatalogFileInfos != null && multiGetCatalogFileInfos.output != null) {
                    multiGetCatalogInfosOutput = multiGetCatalogFileInfos.output;
                }

                ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();

                // Each parser returns null when the response or its list is missing, so either or
                // both lists may be absent.
                ArrayList<McsFileNode> contentFileNode = paraseFileInfoList(multiGetCatalogInfosOutput);
                ArrayList<McsFileNode> catalogFileNode = paraseCatalogInfoList(multiGetCatalogInfosOutput);

                // A response with neither list is only logged; the batch still counts as done and
                // the event carries an empty node array.
                if (null == contentFileNode && null == catalogFileNode) {
                    Logger.e(TAG, "contentFileNode and catalogFileNode is null");
                } else {

                    if (contentFileNode != null) {

                        fileNodeList.addAll(contentFileNode);
                    }
                    if (catalogFileNode != null) {

                        fileNodeList.addAll(catalogFileNode);
                    }
                }

                fileNodes = fileNodeList.toArray(new McsFileNode[fileNodeList.size()]);

                // The batch's paths count as succeeded even when some produced no node.
                succeedCount += waitingSourcePath.length;

                McsParam mcsParam = initMcsParam();

                // send has already removed this batch from mPath, so a non-empty mPath means
                // batches remain.
                if (0 < mPath.length) {
                    sendMore = true;
                    // Progress leaves resources in place (callback returns before destroyRes), so
                    // sendMore can go on with the next batch.
                    callback(McsEvent.progress, request.result.mcsError, request.result.mcsDesc, mcsParam);
                    sendMore();
                } else {
                    status = McsStatus.succeed;
                    callback(McsEvent.success, request.result.mcsError, request.result.mcsDesc, mcsParam);
                }
                break;
            case error:

                doError();
                break;
            default:
                break;
        }

        // Runs after callback, so the next batch's event carries only its own nodes; after a
        // terminal event it replaces the null left by destroyRes.
        fileNodes = new McsFileNode[0];
    }

    /**
     * Builds the parameter as {succeedCount, totalCount}.
     */
    private McsParam initMcsParam() {
        McsParam mcsParam = new McsParam();
        mcsParam.paramInt = new int[] {succeedCount, totalCount};
        return mcsParam;
    }

    /**
     * 解析多级同步文件信息
     * 
     * @return ArrayList<McsFileNode>
     */
    private ArrayList<McsFileNode> paraseFileInfoList(MultiGetCatalogInfosOutput multiGetCatalogInfosOutput) {
        // Returns null rather than an empty list when any level of the response is missing;
        // parseGetFileInfo then adds nothing.
        if (multiGetCatalogInfosOutput == null) {
            Logger.e(TAG, "multiGetCatalogInfosOutput is null");
            return null;
        }

        if (multiGetCatalogInfosOutput.multiGetCatalogInfosRes == null) {
            Logger.e(TAG, "getMultiGetCatalogInfosRes() is null");
            return null;
        }

        if (multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList == null) {
            Logger.i(TAG, "FileInfoList is null");
            return null;
        }

        ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
        // The empty list above is replaced by the parser's result; the entries are then stored in
        // the folder-view file cache so later cache lookups see them.
        fileNodeList = FileNodeUtil.parseContentInfoList2FileNode(
                Arrays.asList(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList), true);

        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.fileInfoList);

        return fileNodeList;
    }

    /**
     * 解析多级同步目录信息
     * 
     * @return ArrayList<McsFileNode>
     */
    private ArrayList<McsFileNode> paraseCatalogInfoList(MultiGetCatalogInfosOutput multiGetCatalogInfosOutput) {
        if (multiGetCatalogInfosOutput == null) {
            Logger.e(TAG, "multiGetCatalogInfosOutput is null");
            return null;
        }

        if (multiGetCatalogInfosOutput.multiGetCatalogInfosRes == null) {
            Logger.e(TAG, "MultiGetCatalogFileInfos output is null");
            return null;
        }
        if (multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList == null) {
            Logger.i(TAG, "CatalogInfoList is null or empty");
            return null;
        }

        ArrayList<McsFileNode> fileNodeList = new ArrayList<McsFileNode>();
        fileNodeList = FileNodeUtil.parseCatalogInfoList2FileNode(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList);
        // Folder entries are cached with the current time as their update time.
        CacheDbUtil.insertOrUpdateFolderViewFolderCacheTable(multiGetCatalogInfosOutput.multiGetCatalogInfosRes.catalogInfoList,
                System.currentTimeMillis());

        return fileNodeList;
    }

    /**
     * 暂停请求
     */
    public void pause() {
        if (!prePause()) {
            return;
        }

        // The request is marked paused before it is cancelled; a paused event keeps this object's
        // fields, as callback skips destroyRes for it.
        multiGetCatalogFileInfos.status = McsStatus.paused;
        multiGetCatalogFileInfos.cancel();

        callback(McsEvent.paused, null, null, null);
    }

    /**
     * 重写执行接口
     */
    public void exec() {
        // Reset so no follow-up batch is sent until a first batch of this run succeeds.
        sendMore = false;
        if (!preExec()) {
            return;
        }

        if (CommonUtil.isStrArrayNullOrEmpty(mPath)) {
            callback(McsEvent.error, McsError.IllegalInputParam, "path is null or empty", initMcsParam());
            Logger.e(TAG, "path is null or empty");
            return;
        }

        SetFolderPreset preset = new SetFolderPreset();
        // Sending continues only in setPresetSuccess, once SetFolderPreset reports back through
        // this listener.
        preset.saveFolderPreset(mPath, this);
    }

    private void execContinue() {
        send();
    }

    /**
     * Resolves each path through the cache database and splits IDs by node type. It stops at the
     * first path missing from the cache, reports FsNotFound and returns false, so nothing from
     * that batch is sent.
     */
    private boolean getCatalogContentIDs(String[] paths) {
        catalogIDs = new ArrayList<String>();
        contentIDs = new ArrayList<String>();

        for (String path : paths) {
            McsFileNode curFileNode = CacheDbUtil.getFileNodeByRemotePath(path);
            if (curFileNode == null) {
                String msg = "file or directory not exist\uff1a<" + path + " >";
                callback(McsEvent.error, McsError.FsNotFound, msg, initMcsParam());
                Logger.e(TAG, msg);
                return false;
            }

            if (true == curFileNode.isFile) {
                contentIDs.add(curFileNode.id);
            } else {
                catalogIDs.add(curFileNode.id);
            }

        }

        return true;
    }

    private void sendMore() {
        if (!sendMore) {
            return;
        }

        // No follow-up is sent until at least one batch has been counted.
        if (0 != succeedCount) {
            send();
        }
    }

    /**
     * 发送多级文件详情查询请求
     * 
     */
    private void send() {

        // Nothing is sent once status has left running.
        if (status != McsStatus.running) {
            Logger.w(TAG, "send(), current status is sending, no need to send");
            return;
        }

        if (mIsFromCache) {
            // All paths are read from the cache in one step; the parameter is {nodes found,
            // totalCount}, so 3 of 5 paths found reports {3, 5}.
            fileNodes = CacheDbUtil.getFileNodeListByPath(mPath);
            
            McsParam param = new McsParam();
            param.paramInt = new int[] {fileNodes.length, totalCount};
            
            callback(McsEvent.success, result.mcsError, result.mcsDesc, param);
            return;
        }

        // Splits off the first MAX_COPY_SIZE paths as this batch and keeps the rest in mPath; 120
        // paths become a batch of 50 with 70 waiting. With 50 or fewer, the whole array is sent
        // and mPath becomes empty.
        if (mPath.length > MAX_COPY_SIZE) {
            waitingSourcePath = CommonUtil.copyArray(mPath, 0, MAX_COPY_SIZE);
            mPath = CommonUtil.copyArray(mPath, waitingSourcePath.length, mPath.length - waitingSourcePath.length);
        } else {
            waitingSourcePath = mPath;
            mPath = new String[0];
        }

        if (!getCatalogContentIDs(waitingSourcePath)) {
            return;
        }

        MultiGetCatalogInfosReq multiGetCatalogInfosReq = new MultiGetCatalogInfosReq();
        multiGetCatalogInfosReq.account = McsConfig.get("user_account");
        multiGetCatalogInfosReq.ctlgIDList = catalogIDs.toArray(new String[catalogIDs.size()]);
        multiGetCatalogInfosReq.fileIDList = contentIDs.toArray(new String[contentIDs.size()]);

        multiGetCatalogFileInfos.input = multiGetCatalogInfosReq;

        // init is called again because the same request object serves every batch.
        multiGetCatalogFileInfos.init(mInvoker, this);
        multiGetCatalogFileInfos.send();
    }

    /**
     * 取消请求
     */
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        multiGetCatalogFileInfos.cancel();

        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * 请求完成，回调给调用者
     * 
     * @param event
     *            请求事件
     * @param mcsError
     *            Mcs接口错误码定义
     * @param mcsDesc
     *            错误描述
     */
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        // An error is recorded in result and marks the operation failed before the listener sees
        // it.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;

            status = McsStatus.failed;
        }

        if (null != fileCallback) {
            fileCallback.onMcsFileEvent(mInvoker, this, event, mcsParam, fileNodes);
        }

        // Progress and paused keep the state so the run can continue; every other event releases
        // it.
        if (event == McsEvent.progress || event == McsEvent.paused) {
            return;
        }

        destroyRes();
    }

    /**
     * 内存回收
     */
    private void destroyRes() {

        // Drops every reference so this object holds no listener, request or path data after a
        // terminal event.
        fileCallback = null;
        multiGetCatalogFileInfos = null;
        mPath = null;
        fileNodes = null;
        waitingSourcePath = null;
        catalogIDs = null;
        contentIDs = null;
    }

    @Override
    public void setPresetSuccess() {
        execContinue();
    }
}
