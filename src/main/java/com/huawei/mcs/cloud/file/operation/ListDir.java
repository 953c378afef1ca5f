/*
 * Lists the contents of one remote directory for an index range, answering from the local cache or
 * syncing that cache with the server first. exec checks the path and the range and passes the path
 * to SetFolderPreset; setPresetSuccess then resolves the directory's catalog ID from the cache,
 * clears its cache when no sync token exists, and either sends a SyncDirFileInfo request or reads
 * the cache, depending on fileSyncType. updateCacheInfo writes each response into the folder-view
 * cache and reads the requested range back as McsFileNode entries. While the server reports the
 * sync as incomplete and the range is not yet filled, progress is reported and the request is
 * resent with the new sync token. callback delivers every event to the listener and releases state
 * except on progress and paused.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.CatalogInfoList;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.ContentInfoList;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoOutput;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoReq;
import com.huawei.mcs.cloud.file.request.SyncDirFileInfo;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 浏览目录下的内容
 * 
 */
public class ListDir extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "ListDir";

    /**
     * Cleared by destroyRes after any terminal event, after which no further events are delivered.
     */
    public McsFileListener fileCallback;

    /**
     * One request object reused for every page; send re-initialises it with new input.
     */
    public SyncDirFileInfo syncReq;

    /**
     * 要列表的文件目录路径
     */
    public String mPath;

	/**
     * 要列表的子文件的开始索引
     */
    public int mStartIndex;
    
    /**
     * 要列表的子文件的结束索引
     */
    public int mEndIndex;
    
    /**
     * Nodes of the requested range read from the cache, passed with the current event and emptied
     * after each response.
     */
    public McsFileNode[] fileNodes;
    
    /**
     * Catalog ID of the directory being listed, set by getDestCatalogID; every cache write and
     * sync request uses it.
     */
    public String currentCatalogID = ""; //当前目录的catalogID

    /**
     * 同步凭证（用于判断是否需要再次同步）
     */
    public long syncToke = 0;

    /**
     * 用于统计当前同步的文件数目
     */
    public int syncCntntCount;

    /**
     * 同步内容数目，不包含文件夹，固定为0
     */
    public final int totalSyncCntntCount;

    /**
     * 用于统计当前同步的目录和文件的总数
     */
    public int syncCtlgCntntCount;

    /**
     * 用于统计总共同步的目录的个数
     */
    public int totalSyncCtlogCntntCount;

    /**
     * 文件节点的排序方式
     */
    public McsFileNode.Order fileOrder;

    /**
     * 同步文件的方式：自动同步、强制同步、不同步
     */
    public McsFileNode.SyncType fileSyncType;

    /**
     * Set only when a page was reported as progress; sendMore sends nothing otherwise, so without
     * a listener no follow-up request is sent.
     */
    public boolean sendMore;

    private static final int SYNC_FLAG = 1;
    
    /**
     * Depth sent in the request: ALL_DEPTH when the hiCloud_FileOprListDirSyncType setting is
     * non-zero, NEXT_DEPTH when it is 0.
     */
    private static final int ALL_DEPTH = -1;

    private static final int NEXT_DEPTH = 1;

    /**
     * This value in the response's completed field takes the paging branch of
     * parseSyncDirFileInfo; any other value ends the run with success.
     */
    private static final int SYNC_UNCOMPLETED = 0; // 0 未同步完成
    
    /**
     * 默认构造函数
     */
    public ListDir(Object invoker, McsFileListener fileCallback, String path, int startIndex,  int count, McsFileNode.Order fileOrder, McsFileNode.SyncType fileSyncType) {
        
        // Final and set only here, so the second value of every parameter is 0.
        totalSyncCntntCount = 0;
        syncCtlgCntntCount = 0;
        totalSyncCtlogCntntCount = 0;
        sendMore = false;
        init(invoker, fileCallback, path, startIndex,count, fileOrder, fileSyncType);
    }

    /**
     * 
     * 初始化listDir,
     * 
     * @return void
     */
    public void init(Object invoker, McsFileListener fileCallback, String path, int startIndex, int endIndex,  McsFileNode.Order fileOrder, McsFileNode.SyncType fileSyncType) {
        Logger.d(TAG, "begin init() path = " + mPath);

        if (!preInit()) {
            return;
        }

        this.sendMore = false;
        fileNodes = new McsFileNode[0];

        syncCntntCount = 0;
        syncCtlgCntntCount = 0;
        totalSyncCtlogCntntCount = 0;

        // A new request object is created on each init.
        syncReq = new SyncDirFileInfo(invoker, this);
        this.fileCallback = fileCallback;
        mPath = path;
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        this.fileOrder = fileOrder;
        this.fileSyncType = fileSyncType;
        mInvoker = invoker;

        // Reset so execContinue can tell whether getDestCatalogID found the directory.
        currentCatalogID = "";
    }
    

    /**
     * 处理请求回调
     * 
     * @param caller
     *            调用者
     * @param request
     *            具体请求定义
     * @param event
     *            请求事件
     * @param param
     *            事件对应参数
     * @return 处理结果
     */
    public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param) {
        McsBaseRequest req = (McsBaseRequest) request;
        this.result = req.result;

        if (request instanceof SyncDirFileInfo) {
            parseSyncDirFileInfo(caller, req, event, param);
        }
        return 0;
    }

    /**
     * 解析多级目录文件列表的返回信息
     * 
     * @param caller
     *            请求者
     * @param request
     *            请求实例
     * @param event
     *            请求事件
     * @param param
     *            事件对应的参数
     * @return void
     */
    private void parseSyncDirFileInfo(Object caller, McsBaseRequest request, McsEvent event, McsParam param) {
        Logger.d(TAG, "parseSyncDirFileInfo, event = " + event);
        // Stays SYNC_UNCOMPLETED when the response or its body is missing, so the paging branch
        // runs.
        int completed = SYNC_UNCOMPLETED;

        SyncDirFileInfoOutput psdfo = null;

        switch (event) {
        case success:
            if (null != syncReq) {
                if (null != syncReq.output) {
                    psdfo = syncReq.output;

                    if (null != syncReq.output.syncDirFileInfoRes) {
                        completed = psdfo.syncDirFileInfoRes.completed;
                    }
                }
            }

            if (SYNC_UNCOMPLETED == completed) {
                updateCacheInfo(psdfo);

                McsParam mcsParam = initMcsParam();

                Long syncStokenNew = syncReq.output.syncDirFileInfoRes.syncToken;

                String updatedCatalogID = currentCatalogID; //更新 本次获取同步信息完毕的目录ID

                // With start 1 and end 20, 20 cached nodes in range end the listing with this
                // success event; 8 nodes report progress and move mStartIndex to 9, leaving 12 to
                // fetch. An end index of 0 never ends here, so such a listing runs until the
                // server reports completion or the token stops changing.
                if (null != fileCallback) {
                	// 已取到所需区间的节点，结束本次列表
                    if (fileNodes.length >= (mEndIndex - mStartIndex + 1) && mEndIndex != 0){
                       callback(event, request.result.mcsError, request.result.mcsDesc, mcsParam);
                       return;
                    }else{
                    	sendMore = true;
                        callback(McsEvent.progress, request.result.mcsError, request.result.mcsDesc, mcsParam);
                        
                        mStartIndex += fileNodes.length; // 更新startIndex以便发送下一包请求
                    }
                }
                
                // An unchanged token would resend an identical request, so the run stops with
                // SyncTokenNotChanged instead.
                if (syncToke == syncStokenNew) {
                    callback(McsEvent.error, McsError.SyncTokenNotChanged, "syncToken not changed", initMcsParam());
                    Logger.e(TAG, "syncToken not changed");
                    break;
                }

                // The new token is stored in memory and in the cache for this catalog before the
                // next request.
                syncToke = syncStokenNew;
                // 更新syncToken及相关目录的updatetime
                CacheDbUtil.updateSycnToken(syncToke, updatedCatalogID);

                sendMore();
            } else {

                //同步数据
                syncToke = syncReq.output.syncDirFileInfoRes.syncToken;
                // In this branch the new token is assigned before updateCacheInfo, which writes it
                // to the cache.
                updateCacheInfo(psdfo);

                McsParam mcsParam = initMcsParam();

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

        // Runs after progress so the next event starts empty; the early return above skips it.
        fileNodes = new McsFileNode[0];
    }

    /**
     * Writes the response's folders and files into the cache tables under currentCatalogID and
     * mPath, stamps the directory's local update time used by autoSync, and adds to the counters.
     * It then reads fileNodes for the range from the cache, so the nodes come from the cache even
     * when the response is null.
     */
    private void updateCacheInfo(SyncDirFileInfoOutput syncDirFileInfoOutput) {
        if (null != syncDirFileInfoOutput) {
            // 写文件夹数据
            CatalogInfoList catalogInfoList = syncDirFileInfoOutput.syncDirFileInfoRes.catalogInfoList;
            if (null != catalogInfoList && null != catalogInfoList.list) {
                CacheDbUtil.insertOrUpdateFolderViewFolderCacheTable(catalogInfoList.list, currentCatalogID, mPath, null, 0L);

                CacheDbUtil.updateLocalUpdateTime(currentCatalogID, System.currentTimeMillis());
                syncCtlgCntntCount += catalogInfoList.list.size();
            }

            // In the paging branch this still writes the previous token; the new one is written
            // after the check in parseSyncDirFileInfo.
            CacheDbUtil.updateSycnToken(syncToke, currentCatalogID);

            // 写文件数据
            ContentInfoList contentInfoList = syncDirFileInfoOutput.syncDirFileInfoRes.contentInfoList;
            if (null != contentInfoList && null != contentInfoList.list) {
                CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentInfoList.list, currentCatalogID, mPath, true);
                syncCntntCount += contentInfoList.list.size();
                // syncCtlgCntntCount sums folders and files, while syncCntntCount counts files
                // only.
                syncCtlgCntntCount += contentInfoList.list.size();
            }
        }

        // 从cache库取已同步区间内的文件节点信息
        fileNodes = CacheDbUtil.getFileNodeListByPath(mPath, mStartIndex, mEndIndex, fileOrder);
    }

    private McsParam initMcsParam() {
        McsParam mcsParam = new McsParam();
        // Parameter layout: {files synced, 0, folders plus files synced, nodes still wanted}; the
        // last value follows mStartIndex, so for start 1 and end 20 it drops from 20 to 12 after a
        // page of 8.
        mcsParam.paramInt = new int[] {syncCntntCount, totalSyncCntntCount, syncCtlgCntntCount, mEndIndex - mStartIndex + 1};
        return mcsParam;
    }

    /**
     * 暂停请求
     */
    public void pause() {
        if (!prePause()) {
            return;
        }

        syncReq.cancel();

        callback(McsEvent.paused, null, null, initMcsParam());
    }

    /**
     * 重写执行接口
     */
    public void exec() {
        Logger.d(TAG, "begin exec() mPath = " + mPath);
        sendMore = false;
        if (!preExec()) {
            return;
        }
        
        if (mPath == null) {
            callback(McsEvent.error, McsError.IllegalInputParam, "path is null or empty", initMcsParam());
            Logger.e(TAG, "path is null or empty");
            return;
        }
        
        if(mEndIndex < 0){
        	callback(McsEvent.error, McsError.IllegalInputParam, "param: endIndex is error", initMcsParam());
            Logger.e(TAG, "param: endIndex is error");
            return;
        }
        
        // Passes when mEndIndex is 0 or mStartIndex is above 0: start 0 with end 10 is rejected,
        // while start 1 with end 10 and start 0 with end 0 are accepted.
        if (!(((mEndIndex) == 0 && (mEndIndex) <= 0) || (mStartIndex >= 0 && mStartIndex != 0))) {
			callback(McsEvent.error, McsError.IllegalInputParam, "param: startIndex is error", initMcsParam());
			Logger.e(TAG, "param: startIndex is error");
			return;
		}
        
        // For example start 15 with end 10 is rejected.
        if (mStartIndex > 0 && mStartIndex > mEndIndex) {
        			callback(McsEvent.error, McsError.IllegalInputParam,
        					"param: startIndex or endIndex is error", initMcsParam());
        			Logger.e(TAG, "param: startIndex or endIndex is error");
        			return;
        		}

        SetFolderPreset preset = new SetFolderPreset();
        // Continues in setPresetSuccess once SetFolderPreset reports back through this listener.
        preset.saveFolderPreset(new String[] {mPath}, this);
    }

    private void execContinue() {
        Logger.e(TAG, "execContinue begin" + " mPath:" + mPath);
        
        getDestCatalogID(); //若当前路径不存在，currentCatalogID为空

        if (StringUtil.isNullOrEmpty(currentCatalogID)) {
            callback(McsEvent.error, McsError.IllegalInputParam, "FileNode's id is null or empty", initMcsParam());
            Logger.e(TAG, "FileNode's id is null or empty");
            return;
        }
        
        // 0 means no token is stored for this catalog; clearCacheDB then empties its cache and the
        // first request is sent with token 0.
        syncToke = CacheDbUtil.getCatalogSycnToken(currentCatalogID);

        // 没有同步凭证时清空该目录的缓存
        clearCacheDB();

        if (fileSyncType == McsFileNode.SyncType.forceSync) {
            Logger.d(TAG, "forceSync send()");
            send();
        } else if (fileSyncType == McsFileNode.SyncType.noSync) {
            Logger.d(TAG, "noSync loadCacheFromDB()");
            loadCacheFromDB();
        } else { // autoSync
            // autoSync sends only when the cache is older than hiCloud_SyncCacheTimeout seconds; a
            // setting of 300 gives 300000 ms, so a directory refreshed 2 minutes ago is served
            // from the cache.
            if (System.currentTimeMillis() - CacheDbUtil.getLocalUpdateTime(currentCatalogID) > (Long
                            .parseLong(McsConfig.get("hiCloud_SyncCacheTimeout")) * 1000)) {
                Logger.d(TAG, "autoSync send()");
                send();
            } else {
                Logger.d(TAG, "autoSync loadCacheFromDB()");
                loadCacheFromDB();
            }

        }
    }

    /**
     * Clears only when no token exists; depending on the setting it deletes the child folder rows
     * and file rows of this catalog, or calls deleteAllByCatalogId for it.
     */
    private void clearCacheDB() {

        if (0 == syncToke) {
            if (0 == Integer.parseInt(String.valueOf(McsConfig.getObject("hiCloud_FileOprListDirSyncType")))) {
                FolderViewFolderCacheTableDb.deleteByParentCID(McsRuntime.getContext(), currentCatalogID);
                FolderViewFileCacheTableDb.delete(McsRuntime.getContext(), currentCatalogID);
            } else {
                FolderViewFolderCacheTableDb.deleteAllByCatalogId(McsRuntime.getContext(), currentCatalogID);
            }
        }
    }

    /**
     * Serves the range from the cache without a request and ends with success; the sync counts in
     * the parameter stay at their initial 0.
     */
    private void loadCacheFromDB() {

        fileNodes = CacheDbUtil.getFileNodeListByPath(mPath, mStartIndex, mEndIndex, fileOrder);
        status = McsStatus.succeed;
        callback(McsEvent.success, result.mcsError, result.mcsDesc, initMcsParam());
    }

    /**
     * When the path is not in the cache, or names a file, FsNotFound is reported and the method
     * returns before the node's ID is assigned.
     */
    private void getDestCatalogID() {
        Logger.e(TAG, "getDestCatalogID begin" + " mPath:" + mPath);
        McsFileNode destNode = CacheDbUtil.getFileNodeByRemotePath(mPath);
        if (destNode == null) {
            callback(McsEvent.error, McsError.FsNotFound, "can not find this file or directory", initMcsParam());
            Logger.e(TAG, "can not find this file or directory");
            return;
        }

        if (true == destNode.isFile) {
            callback(McsEvent.error, McsError.FsNotFound, "this directory not exist", initMcsParam());
            Logger.e(TAG, "this directory not exist");
            return;
        }

        currentCatalogID = destNode.id;
    }

    /**
     * Continues only when the last response was reported as progress.
     */
    private void sendMore() {
        if (!sendMore) {
            return;
        }
        Logger.d(TAG, " sendmore start");
        send();
    }

    /**
     * 执行当前请求，发送请求到服务器
     * 
     * @return void
     */
    private void send() {

        // Nothing is sent once status has left running.
        if (status != McsStatus.running) {
            return;
        }
        Logger.d(TAG, "start send");

        SyncDirFileInfoReq sdfi = new SyncDirFileInfoReq();

        sdfi.account = McsConfig.get("user_account");

        if (0 == Integer.parseInt(String.valueOf(McsConfig.getObject("hiCloud_FileOprListDirSyncType")))) {
            sdfi.depth = NEXT_DEPTH;
        } else {
            sdfi.depth = ALL_DEPTH;
        }
        sdfi.syncFlag = SYNC_FLAG;
        // Each request carries only the catalog being listed.
        sdfi.catalogIDList = new String[] {currentCatalogID};
        // Token 0 on a first sync, otherwise the last token received.
        sdfi.syncToken = syncToke;

        syncReq.input = sdfi;

        // init is called again because the same request object serves every page.
        syncReq.init(mInvoker, this);

        syncReq.send();

    }

    /**
     * 取消请求
     */
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        syncReq.cancel();

        callback(McsEvent.canceled, null, null, initMcsParam());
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
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        // An error is recorded in result and marks the operation failed before the listener sees
        // it.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;

            status = McsStatus.failed;
        }

        if (null != fileCallback) {
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, fileNodes);
        }

        // Progress and paused keep the state so the run can continue; every other event releases
        // it.
        if (event == McsEvent.progress || event == McsEvent.paused) {
            return;
        }

        destroyRes();
    }

    /**
     * 释放资源
     * 
     * @return void
     */

    private void destroyRes() {
        // Drops references so this object holds no listener, request or path after a terminal
        // event.
        fileCallback = null;
        mPath = null;
        syncReq = null;
        currentCatalogID = null;
        fileNodes = null;
    }

    @Override
    public void setPresetSuccess() {
        Logger.e(TAG, "setPresetSuccess begin" + " mPath:" + mPath);
        execContinue();
    }

}
