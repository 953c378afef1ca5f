/*
 * Renames a batch of cloud files or directories, one path at a time, pairing each entry of the
 * original-path array with the new name at the same index. exec checks the arrays, then
 * sendRequest finds the cached node for the current path and sends a content or catalog update
 * request with this object as its listener. mcsCallback passes success to dealSuccess, which
 * refreshes the local cache in one of three ways chosen by the hiCloud_SyncCacheOperation setting
 * and then calls dealNext. dealNext moves the index forward and either reports progress and sends
 * the next request, or reports overall success. cancel and pause clear mDealNextKey, which stops
 * dealNext from sending further requests.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoReq;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoResult;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoReq;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoResult;
import com.huawei.mcs.cloud.file.request.UpdateCatalogInfo;
import com.huawei.mcs.cloud.file.request.UpdateContentInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 修改文件或目录的名称
 *
 */
public class Rename extends McsBaseOperation {
    private final static String TAG = "Rename";

    /** 原始的文件或目录路径 **/
    private String[] mOriginalPath;
    /** 用户需要修改的名称 **/
    private String[] mNewNames;

    /**
     * Index into both input arrays of the path being processed; it is also reported to the
     * listener as the first value of paramInt.
     */
    private int mIndex = 0;
    /*** 指示是否需要走下一个请求 **/
    private boolean mDealNextKey = false;
    /**
     * Listener that receives progress, success, error, cancel and pause events for the whole
     * batch.
     */
    private McsFileListener mCallback;
    /**
     * The request sent most recently; cancel and pause cancel it when it is non-null, and only
     * init sets it back to null.
     */
    private McsBaseRequest mRequest;
    /**
     * Cached node for the current path, set by sendRequest and read by dealSuccess and callback.
     */
    private McsFileNode mFileNode;
    /**
     * Set true only by dealNext when paths remain, and checked by sendMore before it sends the
     * next request.
     */
    private boolean sendMore = false;

    /**
     * Delegates to init, so a later init call can reset this object for a new batch.
     */
    public Rename(Object invoker, McsFileListener callback, String[] originalPath, String[] newNames) {
        init(invoker, callback, originalPath, newNames);
    }

    /**
     * Does nothing when preInit refuses; otherwise it resets the progress state, but leaves
     * mDealNextKey as it was.
     */
    public void init(Object invoker, McsFileListener callback, String[] originalPath, String[] newNames) {
        if (!super.preInit()) {
            return;
        }
        sendMore = false;
        mInvoker = invoker;
        mCallback = callback;
        mOriginalPath = originalPath;
        mNewNames = newNames;
        this.mIndex = 0;
        mFileNode = null;
        mRequest = null;
    }

    /**
     * Clears mDealNextKey so a pending dealNext stops; the event goes through callback with the
     * current node when a request exists, otherwise through returnCallBack with the index.
     */
    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        mDealNextKey = false;
        if (mRequest != null) {
            mRequest.cancel();
            callback(McsEvent.canceled, null, null, null);
        } else {
            returnCallBack(McsEvent.canceled, null, mIndex);
        }
    }

    /**
     * Mirrors cancel but emits paused, and still cancels the in-flight request.
     */
    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        mDealNextKey = false;
        if (mRequest != null) {
            mRequest.cancel();
            callback(McsEvent.paused, null, null, null);
        } else {
            returnCallBack(McsEvent.paused, null, mIndex);
        }
    }

    /**
     * 修改逻辑： 1. 先检查参数合法性 2. 发送请求 3. 给当前文件或目录改名 4. 将它的父节点更新时间改掉
     *
     */
    @Override
    public void exec() {
        // Resetting here means a second exec call does not inherit a true sendMore flag from an
        // earlier run.
        sendMore = false;
        if (!preExec()) {
            return;
        }
        Logger.d(TAG, "exec() BEGIN");
        if (CommonUtil.isStrArrayNullOrEmpty(this.mOriginalPath)) {
            this.dealError(McsError.IllegalInputParam, "Input paramater 'originalPath' is null or empty");
            return;
        }
        if (CommonUtil.isStrArrayNullOrEmpty(this.mNewNames)) {
            this.dealError(McsError.IllegalInputParam, "Input paramater 'newNames' is null or empty");
            return;
        }
        // Lengths must match because each path is paired with the name at the same index; for
        // example two paths with one name fail here before any request is sent.
        if (this.mOriginalPath.length != this.mNewNames.length) {
            this.dealError(McsError.IllegalInputParam,
                    "Input paramater error. 'newNames.length' does not equal 'originalPath.length'");
            return;
        }
        // 2. send the request
        sendRequest();
    }

    /**
     * 处理成功结果 1. 返回给界面结果 2. 若有后续请求，则继续发送
     *
     * @param request
     */
    private void dealSuccess(McsBaseRequest request) {
        Logger.d(TAG, "dealSuccess() BEGIN");
        // Set on every success so dealNext keeps going; only a cancel or pause arriving after this
        // point, such as during the cache refresh in modes 1 and 2, can stop the next request.
        mDealNextKey = true;
        // 同步更新db
        if ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation") == 0) {

            // Resets the local update time of the renamed node and of its parent to 0 in the cache
            // database.
            CacheDbUtil.updateLocalUpdateTime(mFileNode.id, 0);
            CacheDbUtil.updateLocalUpdateTime(mFileNode.parentID, 0);
            if (mIndex < mOriginalPath.length) {
                // Keeps the pre-rename name and path so the listener receives both the old and the
                // new values.
                mFileNode.oldName = mFileNode.name;
                mFileNode.oldRemotePath = mFileNode.remotePath;

                if (request instanceof UpdateContentInfo) {
                    // REQUEST类型为UPDATECONTENTINFO的处理
                    // 服务端返回名称不为空时使用服务端名称，否则使用mNewNames[mIndex]
                    UpdateContentInfoResult result = ((UpdateContentInfo) request).output.updateContentInfoResult;
                    // When the response carries no result object, the node keeps its old name.
                    if (result != null) {
                        String newName = result.contentName;
                        if (StringUtil.isNullOrEmpty(newName)) {
                            mFileNode.name = mNewNames[mIndex];
                        } else {
                            mFileNode.name = newName;
                        }
                    }
                } else if (request instanceof UpdateCatalogInfo) {
                    // REQUEST类型为UPDATECATALOGINFO的处理
                    // 服务端返回名称不为空时使用服务端名称，否则使用mNewNames[mIndex]
                    mFileNode.oldName = mFileNode.name;
                    mFileNode.oldRemotePath = mFileNode.remotePath;
                    UpdateCatalogInfoResult result = ((UpdateCatalogInfo) request).output.result;
                    if (result != null) {
                        String newName = result.catalogName;
                        if (StringUtil.isNullOrEmpty(newName)) {
                            mFileNode.name = mNewNames[mIndex];
                        } else {
                            mFileNode.name = newName;
                        }
                    }
                }
            }
            // Mode 0 continues at once with the node changed in memory, with no second call to the
            // server.
            dealNext(new McsFileNode[] { mFileNode });
        } else if ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation") == 1) {
            // 从服务器获取文件属性
            CacheDbUtil.updateLocalUpdateTime(mFileNode.id, 0);
            CacheDbUtil.updateLocalUpdateTime(mFileNode.parentID, 0);
            if (mIndex < mOriginalPath.length) {
                McsFileListener callback = new McsFileListener() {
                    @Override
                    public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param,
                            McsFileNode[] nodes) {
                        // Takes over the child operation's result so a failure in it is reported
                        // as this rename's error.
                        setResultCodeReturnByOper((McsBaseOperation) operation);

                        switch (event) {
                        case success:
                            Logger.i(TAG, "GetFileInfo succeed");
                            // 从缓存中重新取出改名后的文件节点
                            McsFileNode node = queryFileNodeById(mFileNode.id, mFileNode.isFile);
                            node.oldName = mFileNode.name;
                            node.oldRemotePath = mFileNode.remotePath;
                            dealNext(new McsFileNode[] { node });
                            break;
                        default:
                            Logger.i(TAG, "GetFileInfo failed");
                            dealError(((McsBaseOperation) operation).result.mcsError,
                                    ((McsBaseOperation) operation).result.mcsDesc);
                            break;
                        }
                        return 0;
                    }
                };
                Logger.d(TAG, "update cache " + mOriginalPath[mIndex]);
                
                // 从服务器获取文件属性
                new GetFileInfo(this, callback, new String[] { mOriginalPath[mIndex] }, false).exec();
            }
        } else if ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation") == 2) {
            // 从服务器重新获取父目录列表
            McsFileListener callback = new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent event, McsParam param,
                        McsFileNode[] nodes) {
                    // Takes over the ListDir result in the same way as mode 1.
                    setResultCodeReturnByOper((McsBaseOperation) operation);

                    switch (event) {
                    case success:
                        Logger.i(TAG, "ListDir succeed");
                        // 从缓存中重新取出改名后的文件节点
                        McsFileNode node = queryFileNodeById(mFileNode.id, mFileNode.isFile);
                        node.oldName = mFileNode.name;
                        node.oldRemotePath = mFileNode.remotePath;
                        dealNext(new McsFileNode[] { node });
                        break;
                    default:
                        Logger.i(TAG, "ListDir failed");
                        dealError(((McsBaseOperation) operation).result.mcsError,
                                ((McsBaseOperation) operation).result.mcsDesc);
                        break;
                    }
                    return 0;
                }
            };
            // Mode 2 re-lists the parent directory with a forced sync, using the parent id plus a
            // trailing slash as the path, and then reads the node back from the cache.
            new ListDir(this, callback, this.mFileNode.parentID + "/", 1, 2, null, McsFileNode.SyncType.forceSync).exec();
        }
    }

    /**
     * 处理后续请求，若后续请求已经全部执行完成，则返回成功结果
     *
     * @param nodes
     */
    private void dealNext(McsFileNode[] nodes) {
        Logger.d(TAG, "dealNext() BEGIN");

        // The index moves forward before it is reported, so progress carries the number of paths
        // already done. With three paths, the first success gives progress (1,3) and sends
        // path[1]; the third success gives success (3,3).
        mIndex++;
        if (mIndex < mOriginalPath.length) {
            this.sendMore = true;
            returnCallBack(McsEvent.progress, nodes, mIndex);
            Logger.d(TAG, "event is progress. Progress will deal path which the index is " + mIndex);
            // When mDealNextKey is false, progress is still reported but no request is sent, which
            // leaves the batch stopped at this index.
            if (mDealNextKey) {
                sendMore();
            } else {
                Logger.d(TAG, "mDealNextKey is " + mDealNextKey + ", so stop deal next");
            }
        } else {
            Logger.i(TAG, "Finish this operation.");
            status = McsStatus.succeed;
            returnCallBack(McsEvent.success, nodes, mOriginalPath.length);
        }
    }

    /**
     * 从缓存中获取指定节点数据
     *
     * @param id
     *            文件或目录的id
     * @param isFile
     *            是否是文件
     * @return
     */
    private McsFileNode queryFileNodeById(String id, boolean isFile) {
        // 从缓存中取
        McsFileNode node = null;
        // Directories are looked up by their id plus a trailing slash, and files by their id
        // alone, as the key for the remote-path query.
        if (!isFile) {
            node = CacheDbUtil.getFileNodeByRemotePath(id + "/");
        } else {
            node = CacheDbUtil.getFileNodeByRemotePath(id);
        }
        return node;
    }

    private McsFileNode queryFileNodeByRemotePath(String remotePath) {
        McsFileNode node = null;
        // Returns null when the cache has no node for the path, and sendRequest reports that as
        // FsNotFound.
        node = CacheDbUtil.getFileNodeByRemotePath(remotePath);
        return node;
    }

    /**
     * 内部方法，用于减少目录参数的设置
     *
     * @param event
     * @param node
     * @param index
     */
    private void returnCallBack(McsEvent event, McsFileNode[] node, int index) {
        McsParam param = new McsParam();
        // paramInt holds the index and the total; the total is 0 when no path array was given, as
        // when cancel runs before init has supplied one.
        param.paramInt = new int[] { index, mOriginalPath == null ? 0 : mOriginalPath.length };
        mCallback.onMcsFileEvent(mInvoker, this, event, param, node);
    }

    /**
     * 发送更新目录的请求
     *
     * @param catalogID
     */
    private void sendCatalogRequest(String catalogID, String newName) {
        // Kept in mRequest so cancel and pause can reach it; passing this as the listener sends
        // the response to mcsCallback.
        mRequest = new UpdateCatalogInfo(mInvoker, this);
        UpdateCatalogInfoReq input = new UpdateCatalogInfoReq();
        // The account number is read from the config entry user_account for each request.
        input.msisdn = McsConfig.get("user_account");
        input.catalogID = catalogID;
        input.catalogName = newName;
        ((UpdateCatalogInfo) mRequest).input = input;

        mRequest.send();
    }

    /**
     * 发送更新文件的请求
     *
     * @param contentID
     */
    private void sendContentRequest(String contentID, String newName) {
        // Same pattern as sendCatalogRequest, but used for files, with the content id and name.
        mRequest = new UpdateContentInfo(mInvoker, this);
        UpdateContentInfoReq input = new UpdateContentInfoReq();
        input.msisdn = McsConfig.get("user_account");
        input.contentID = contentID;
        input.contentName = newName;
        ((UpdateContentInfo) mRequest).input = input;

        mRequest.send();
    }

    /**
     * 当sendMore为true时，继续发送后续请求
     */
    private void sendMore() {
        // Does nothing unless dealNext has confirmed that more paths remain.
        if (!this.sendMore) {
            return;
        }
        sendRequest();
    }

    private void sendRequest() {
        // 2. check the status , just only spread when the status is runing
        if (status != McsStatus.running) {
            // After a cancel, pause or failure the status is no longer running, so no further
            // request goes out.
            Logger.i(TAG, "current state is " + status + ". sendrequest() stopped.");
            return;
        }

        // 3. 获取发送请求所需数据
        String originalPath = mOriginalPath[mIndex];
        String newName = mNewNames[mIndex];
        // Checks each entry again, so a null or empty element found partway through the batch
        // stops it with IllegalInputParam at that index.
        if (StringUtil.isNullOrEmpty(originalPath)) {
            dealError(McsError.IllegalInputParam, originalPath + " is invalid");
            return;
        }
        if (StringUtil.isNullOrEmpty(newName)) {
            dealError(McsError.IllegalInputParam, newName + " is invalid");
            return;
        }
        // The node must already be in the cache; renaming works on the cached id, not on the path
        // string.
        mFileNode = queryFileNodeByRemotePath(originalPath);

        // 3. 在文件树中查找fileNode
        if (mFileNode == null) {
            dealError(McsError.FsNotFound, originalPath + " can not be found in memory.");
            return;
        }

        // 4. send request
        if (mFileNode.isFile) {
            sendContentRequest(mFileNode.id, newName);
        } else {
            sendCatalogRequest(mFileNode.id, newName);
        }
    }
    
    @Override
    protected void callback(McsEvent event,McsError errorCode,String errorDesc,McsParam param){
        // Only the error event records the error code and marks the operation failed; other events
        // just pass through to the listener with the current node.
        if(event==McsEvent.error){
            result.mcsError=errorCode;
            result.mcsDesc=errorDesc;
            status = McsStatus.failed;
        }
        if (mCallback != null) {
            mCallback.onMcsFileEvent(mInvoker, this, event, param, new McsFileNode[]{mFileNode});
        }
    }

    /**
     * Records the error, marks the operation failed and reports it with the current index and no
     * nodes.
     */
    private void dealError(McsError errorCode, String errorMsg) {
        Logger.d(TAG, "dealError() BEGIN. mcsError:" + errorCode);
        result.mcsDesc = errorMsg;
        result.mcsError = errorCode;

        status = McsStatus.failed;
        returnCallBack(McsEvent.error, null, mIndex);
    }

    private void setResultCodeReturnByOper(McsBaseOperation oper) {
        // Uses the child operation's result object itself, so later changes to this result also
        // change the child's.
        this.result = oper.result;
    }

    private void setResultCodeReturnByReq(McsBaseRequest req) {
        this.result = req.result;
    }

    /**
     * mcs请求的回调,根据返回的结果操作
     *
     * @param request
     *            mcs请求
     * @param event
     *            mcs事件
     * @param param
     *            mcs参数，没有可以为空
     *
     * @return
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        McsBaseRequest req = (McsBaseRequest) request;
        // The request's result is taken over before dispatch, so the error handling reads the
        // request's own error code and description.
        setResultCodeReturnByReq(req);
        Logger.d(TAG, " request.mcsError:" + req.result.mcsError + " EVENT:" + event);

        switch (event) {
        case success:
            dealSuccess(req);
            break;

        case error:
            doError();
            break;

        // Events other than success and error, such as progress, are ignored.
        default:
            break;
        }
        return 0;
    }
}
