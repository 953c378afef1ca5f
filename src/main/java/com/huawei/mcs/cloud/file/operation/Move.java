/*
 * Moves a set of cloud files and folders, given by remote path, into one destination folder,
 * sending the move to the server in batches and reporting progress to a listener. exec checks the
 * input and hands every source and destination path to SetFolderPreset; once that preset succeeds,
 * the paths are resolved to nodes through the local cache, split into folder (catalog) and file
 * (content) IDs, and sent through one reused MoveContentCatalog request, up to 200 of each kind
 * per request. After each batch succeeds, the local cache is refreshed in one of three ways chosen
 * by configuration. Then either a progress event is sent and the next batch follows, or success is
 * sent once nothing remains. The remaining, pause and total counters are shared by sending,
 * pausing and resuming, and fileNodes holds the last batch's nodes until the next listener
 * callback replaces it.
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
import com.huawei.mcs.cloud.file.data.LiteCatalogInfo;
import com.huawei.mcs.cloud.file.data.LiteContentInfo;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogInput;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogOutput;
import com.huawei.mcs.cloud.file.request.MoveContentCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener both for the folder preset step, through setPresetSuccess, and for its own
 * MoveContentCatalog request, through mcsCallback.
 */
public class Move extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "Move";

    /**
     * Limit applied separately to each ID list, so one request can carry up to 200 folder IDs plus
     * 200 file IDs.
     */
    private static final int MOVE_NUM_AT_ONCE = 200;

    /**
     * Source nodes keyed by ID, so parseMoveSuccee can recover remotePath and parentID for the IDs
     * the server returns. A source listed twice keeps one entry here but appears twice in the ID
     * lists.
     */
    private Map<String, McsFileNode> mFileMap;

    private String[] mSourcePath;

    private String mDestPath;

    private McsFileListener fileCallback;

    /**
     * One request object reused for every batch; sendRequest replaces its input and re-inits it
     * before each send, and pause and cancel act on it.
     */
    private MoveContentCatalog moveContentCatalog;

    /**
     * All folder and file IDs to move, in source order; each batch is read from these by offset.
     */
    private List<String> caIDLst;
    private List<String> coIDLst;
    /**
     * ID of the destination folder, taken from the cached node of mDestPath and used for every
     * batch.
     */
    private String newCatalogID;
    /**
     * IDs of the batch in flight; reset to null at the start of sendRequest, and left null for a
     * kind that has nothing left.
     */
    private String[] catalogIDs;
    private String[] contentIDs;

    // 剩余需要执行的个数
    private int currCatalogCount;
    /**
     * Both remaining counters drop when a batch is built, not when it succeeds, and the batch
     * offset is total minus remaining.
     */
    private int currContentCount;
    // 全部任务的总个数
    private int totalCatalogCount;
    private int totalContentCount;

    // 暂停时剩余需要执行的catalog和content的个数
    private int pauseCatalogCount;
    /**
     * Copied from the remaining counters only after a batch and its cache refresh have completed,
     * so they lag while a batch is in flight and restore re-sends that batch.
     */
    private int pauseContentCount;

    // 成功的个数
    private int succeedCount;

    /**
     * Guards sendMore(): set true only just before the next batch is requested after a completed
     * one, and cleared by exec.
     */
    private boolean sendMore = false;

    /**
     * Listener for the ListDir refreshes of mode 2, created per batch in handleCache.
     */
    private McsFileListener listDirCallback;

    // ListDir requests of the current batch that have not reported back yet
    private int pendingListDirCount;

    /**
     * Listener for the GetFileInfo refresh of mode 1, created per batch in handleCache.
     */
    private McsFileListener getFileInfoCallback;

    /**
     * 成功移动的文件和文件夹
     */
    private McsFileNode[] fileNodes;

    /**
     * 目标文件夹节点
     */
    private McsFileNode desFileNode;

    /**
     * @param caller 调用者
     * @param listener 回调
     * @param sourcePath 要移动的多个文件/文件夹的相对路径
     * @param destPath 文件要移动到的那个一个文件夹的相对路径
     */
    public Move(Object caller, McsFileListener listener, String[] sourcePath, String destPath) {
        init(caller, listener, sourcePath, destPath);
    }

    /**
     * Resets per-run state and stores the inputs; when preInit refuses, the method returns and
     * leaves every field as it was.
     */
    public void init(Object caller, McsFileListener listener, String[] sourcePath, String destPath) {
        if (!preInit()) {
            return;
        }

        sendMore = false;
        succeedCount = 0;
        // An empty array rather than null, so a listener called before any batch has finished gets
        // no nodes.
        fileNodes = new McsFileNode[0];

        mFileMap = new HashMap<String, McsFileNode>();

        // The request gets this object as its listener, so every batch result arrives in
        // mcsCallback.
        moveContentCatalog = new MoveContentCatalog(caller, this);

        fileCallback = listener;
        mSourcePath = sourcePath;
        mDestPath = destPath;
        mInvoker = caller;
    }

    @Override
    public void exec() {
        sendMore = false;

        // 暂停后恢复
        if (status == McsStatus.paused) {
            // Resuming skips the input checks and the folder preset; restore continues from the
            // pause counters with the ID lists built before the pause.
            restore();
            return;
        }

        if (!preExec()) {
            return;
        }

        // Only a null or empty array is rejected here; a null element is caught later in
        // execContinue, after the preset.
        if (CommonUtil.isStrArrayNullOrEmpty(mSourcePath)) {
            McsParam param = new McsParam();
            callback(McsEvent.error, McsError.IllegalInputParam, "Input paramater 'sourcePath' is null or empty.",
                    setMcsParam(param));
            return;
        }

        // Only null is rejected; an empty destPath passes and fails later unless the cache holds a
        // node with an ID for it.
        if (mDestPath == null) {
            McsParam param = new McsParam();
            callback(McsEvent.error, McsError.IllegalInputParam, "Input paramater 'destPath' is null or empty.",
                    setMcsParam(param));
            return;
        }

        // Example: sources {"/a/x", "/b/"} with destination "/c/" give {"/a/x", "/b/", "/c/"}; the
        // move only continues when setPresetSuccess is called back.
        String[] destP = new String[mSourcePath.length + 1];
        for (int i = 0; i < mSourcePath.length; i++) {
            destP[i] = mSourcePath[i];
        }
        destP[mSourcePath.length] = mDestPath;

        // 设置同步预置
        new SetFolderPreset().saveFolderPreset(destP, this);
    }

    @Override
    public void setPresetSuccess() {
        execContinue();
    }

    private void execContinue() {

        // 目标文件夹节点
        desFileNode = queryFileNode(mDestPath);
        if (desFileNode != null) {
            newCatalogID = desFileNode.id;
        }

        // Fails with FsNotFound when the destination has no cached node or that node has no ID.
        if (StringUtil.isNullOrEmpty(newCatalogID)) {
            McsParam param = new McsParam();
            callback(McsEvent.error, McsError.FsNotFound, "Input paramater 'destPath' is error.", setMcsParam(param));
            return;
        }

        caIDLst = new ArrayList<String>();
        coIDLst = new ArrayList<String>();
        // Every source is resolved before anything is sent; the first null, uncached or ID-less
        // source reports an error and stops, so a partly valid list sends no batch.
        for (String srcPath : mSourcePath) {
            if (srcPath == null) {
                McsParam param = new McsParam();
                callback(McsEvent.error, McsError.IllegalInputParam, "One sourcePath is null or empty.",
                        setMcsParam(param));
                return;
            }

            McsFileNode fileNode = queryFileNode(srcPath);
            if (fileNode == null) {
                McsParam param = new McsParam();
                callback(McsEvent.error, McsError.FsNotFound, "One sourcePath can not be found in memory:" + srcPath,
                        setMcsParam(param));
                return;
            } else {
                if (StringUtil.isNullOrEmpty(fileNode.id)) {
                    McsParam param = new McsParam();
                    callback(McsEvent.error, McsError.FsNotFound, "One sourcePath can not be found in memory:"
                            + srcPath, setMcsParam(param));
                    return;
                }
                mFileMap.put(fileNode.id, fileNode);

                // Files go to the content list and everything else to the catalog list; the server
                // request takes the two kinds in separate arrays.
                if (fileNode.isFile) {
                    coIDLst.add(fileNode.id);
                } else {
                    caIDLst.add(fileNode.id);
                }
            }
        }

        totalCatalogCount = caIDLst.size();
        totalContentCount = coIDLst.size();

        // Nothing has been sent yet, so the remaining and pause counts both start at the totals,
        // and a pause before the first batch completes resumes from the start.
        currCatalogCount = totalCatalogCount;
        currContentCount = totalContentCount;

        pauseCatalogCount = currCatalogCount;
        pauseContentCount = currContentCount;

        sendRequest();
    }

    /**
     * Every path lookup in this class reads the local cache DB, not the server.
     */
    private McsFileNode queryFileNode(String remotePath) {
        return CacheDbUtil.getFileNodeByRemotePath(remotePath);
    }

    /**
     * Sends the next batch only when a completed batch has set the flag.
     */
    private void sendMore() {
        if (!sendMore) {
            return;
        }

        sendRequest();
    }

    /**
     * Each kind is sliced on its own: with 450 folders and 30 files the first request carries
     * folders 0-199 and all 30 files, the second folders 200-399 with contentIDs null, and the
     * third folders 400-449.
     */
    private void sendRequest() {
        catalogIDs = null;
        contentIDs = null;

        // 已暂停或已取消则不再发送
        if (status == McsStatus.paused || status == McsStatus.canceled) {
            return;
        }

        // 计算移动的catalogID数组
        if (currCatalogCount != 0) {
            if (currCatalogCount > MOVE_NUM_AT_ONCE) {
                catalogIDs = new String[MOVE_NUM_AT_ONCE];
                // Offset of the first unsent folder, e.g. total 450 with 250 remaining gives 200.
                int startPos = totalCatalogCount - currCatalogCount;
                for (int i = 0; i < MOVE_NUM_AT_ONCE; i++) {
                    catalogIDs[i] = caIDLst.get(startPos + i);
                }

                currCatalogCount -= MOVE_NUM_AT_ONCE;

            } else {
                catalogIDs = new String[currCatalogCount];
                int startPos = totalCatalogCount - currCatalogCount;
                for (int i = 0; i < currCatalogCount; i++) {
                    catalogIDs[i] = caIDLst.get(startPos + i);
                }

                currCatalogCount = 0;
            }
        }

        // 计算移动的contentID数组
        if (currContentCount != 0) {
            if (currContentCount > MOVE_NUM_AT_ONCE) {
                contentIDs = new String[MOVE_NUM_AT_ONCE];
                int startPos = totalContentCount - currContentCount;
                for (int i = 0; i < MOVE_NUM_AT_ONCE; i++) {
                    contentIDs[i] = coIDLst.get(startPos + i);
                }

                currContentCount -= MOVE_NUM_AT_ONCE;

            } else {
                contentIDs = new String[currContentCount];
                int startPos = totalContentCount - currContentCount;
                for (int i = 0; i < currContentCount; i++) {
                    contentIDs[i] = coIDLst.get(startPos + i);
                }

                currContentCount = 0;
            }
        }

        // msisdn comes from the configured user account; the destination ID is the same for every
        // batch.
        MoveContentCatalogInput input = new MoveContentCatalogInput();
        input.msisdn = McsConfig.get("user_account");
        input.catalogInfoList = catalogIDs;
        input.contentInfoList = contentIDs;
        input.newCatalogID = newCatalogID;

        moveContentCatalog.input = input;
        // Re-init before each send binds the reused request to the caller and to this listener
        // again.
        moveContentCatalog.init(mInvoker, this);
        moveContentCatalog.send();
    }

    @Override
    public int mcsCallback(Object caller, McsRequest req, McsEvent event, McsParam param) {
        // Stored before dispatch because the error code and description later passed to the
        // listener are read from this result.
        result = ((McsBaseRequest) req).result;

        if (req instanceof MoveContentCatalog) {
            MoveContentCatalog contentCatalog = (MoveContentCatalog) req;
            MoveContentCatalogOutput output = contentCatalog.output;
            this.parseMoveContentCatalog(caller, event, param, output);
        }

        return 0;
    }

    private void parseMoveContentCatalog(Object caller, McsEvent event, McsParam param,
            MoveContentCatalogOutput output) {
        // Only success and error are handled; any other event is ignored and leaves the batch
        // unreported.
        switch (event) {
        case success: // 成功
        {
            parseMoveSuccee(caller, event, param, output);
        }
            break;
        case error: {
            // A failed batch goes to the base class error handling; the pause counters still point
            // at the start of that batch.
            doError();
        }
            break;
        default:
            break;
        }
    }

    private void parseMoveSuccee(Object caller, McsEvent event, McsParam param, MoveContentCatalogOutput output) {
        // Either list may be null from the server and then counts as zero items.
        LiteCatalogInfo[] catalogInfoList = output.moveContentCatalogRes.liteCatalogInfoList;
        LiteContentInfo[] contentInfoList = output.moveContentCatalogRes.liteContentInfoList;

        int catalogCount = 0;
        if (catalogInfoList != null) {
            catalogCount = catalogInfoList.length;
        }

        int contentCount = 0;
        if (contentInfoList != null) {
            contentCount = contentInfoList.length;
        }

        // Accumulates over batches, e.g. 200 after the first folder batch and 250 after a second
        // one that moved 50.
        succeedCount += catalogCount + contentCount;
        Logger.d(TAG, "succeedCount = " + succeedCount);

        // 把移动成功的文件和文件夹，存放在FileNode类中
        fileNodes = new McsFileNode[catalogCount + contentCount];
        long[] records = new long[catalogCount + contentCount];

        int index = 0;
        if (catalogInfoList != null) {
            for (LiteCatalogInfo info : catalogInfoList) {
                McsFileNode note = new McsFileNode();
                note.id = info.catalogID;
                note.isFile = false;
                // Each returned ID must be one of the sources in mFileMap; the new node keeps the
                // pre-move remotePath and parentID of that source.
                McsFileNode node = mFileMap.get(info.catalogID);
                note.remotePath = node.remotePath;
                note.parentID = node.parentID;

                fileNodes[index] = note;
                records[index] = info.dirEtag;
                index++;
            }
        }

        if (contentInfoList != null) {
            for (LiteContentInfo info : contentInfoList) {
                McsFileNode note = new McsFileNode();
                note.id = info.contentID;
                note.isFile = true;
                McsFileNode node = mFileMap.get(info.contentID);
                note.remotePath = node.remotePath;
                note.parentID = node.parentID;

                fileNodes[index] = note;
                records[index] = info.fileEtag;
                index++;
            }
        }

        // Batch completion continues in handleCache, which decides whether the next batch is sent.
        handleCache(caller, param);
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        // The request is marked paused before cancel; the pause counters are not touched, so
        // restore re-sends the interrupted batch.
        moveContentCatalog.status = McsStatus.paused;
        moveContentCatalog.cancel();
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * Fills paramInt as {succeeded, total}, e.g. {200, 450} after the first full batch of 450
     * folders; a null param is replaced by a new one.
     */
    private McsParam setMcsParam(McsParam param) {
        int count[] = new int[2];
        count[0] = succeedCount;

        count[1] = totalCatalogCount + totalContentCount;

        if (param == null) {
            param = new McsParam();
        }
        param.paramInt = count;

        return param;
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        // After cancel, sendRequest sends nothing while status is canceled.
        moveContentCatalog.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    private void restore() {
        Logger.d(TAG, "restore() pauseCatalogCount = " + pauseCatalogCount + ", pauseContentCount = "
                + pauseContentCount);
        // Both zero means the last batch had already completed before the pause, so success is
        // reported at once, with both counts set to the number of distinct sources.
        if (pauseCatalogCount == 0 && pauseContentCount == 0) {
            int count[] = new int[2];
            count[0] = mFileMap.size();
            count[1] = mFileMap.size();
            McsParam param = new McsParam();
            param.paramInt = count;
            callback(McsEvent.success, result.mcsError, result.mcsDesc, param);
            return;
        }

        currCatalogCount = pauseCatalogCount;
        currContentCount = pauseContentCount;

        // Status must be running before sendRequest, which sends nothing while paused.
        status = McsStatus.running;
        sendRequest();
    }

    private void handleCache(Object caller, McsParam param) {
        // Mode 0 resets local update times and continues at once, mode 2 reloads parent folders
        // with ListDir, and mode 1 re-fetches the moved items with GetFileInfo; any other value
        // refreshes nothing and sends no further callback or batch.
        int syncCacheOperation = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
        Logger.i(TAG, "syncCacheOperation===" + syncCacheOperation);

        if (syncCacheOperation == 0) {
            for (int i = 0; i < fileNodes.length; i++) {
                // A folder resets its old parent, a file resets itself and its old parent; the
                // destination and its parent are reset on every pass of the loop.
                if (fileNodes[i].isFile == false) {
                    CacheDbUtil.updateLocalUpdateTime(fileNodes[i].parentID, 0L);
                } else {
                    CacheDbUtil.updateLocalUpdateTime(fileNodes[i].id, 0L);
                    CacheDbUtil.updateLocalUpdateTime(fileNodes[i].parentID, 0L);
                }
                // 目标节点
                CacheDbUtil.updateLocalUpdateTime(desFileNode.id, 0L);
                CacheDbUtil.updateLocalUpdateTime(desFileNode.parentID, 0L);
            }
            // 进度回调,退出的模式
            pauseCatalogCount = currCatalogCount;
            pauseContentCount = currContentCount;

            if (currCatalogCount == 0 && currContentCount == 0) {
                status = McsStatus.succeed;

                callback(McsEvent.success, result.mcsError, result.mcsDesc, setMcsParam(param));
            } else {
                // The flag is set before the progress callback, so the listener sees progress for
                // this batch before the next batch is requested.
                sendMore = true;
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, setMcsParam(param));// 调用回调，更新界面
                sendMore();// 开下一次请求(分批移动)
            }

        } else if (syncCacheOperation == 2) {
            // Refresh targets are the parent folders of the moved items plus the destination,
            // without duplicates.
            List<String> listDirPaths = getlistDirPath(fileNodes);
            Logger.i(TAG, "listDirPaths===" + listDirPaths);

            // 更新新目录下的文件列表
            listDirCallback = new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object caller, McsOperation opt, McsEvent event, McsParam param,
                        McsFileNode[] nodes) {
                    handleSyncDirFileInfo(caller, event, param);
                    return 0;
                }
            };

            // The counter is set before any ListDir starts; handleSyncDirFileInfo continues only
            // after the last one reports success.
            pendingListDirCount = listDirPaths.size();
            for (int i = 0; i < listDirPaths.size(); i++) {
                ListDir listDir = new ListDir(mInvoker, listDirCallback, listDirPaths.get(i), 1,
                        10, McsFileNode.Order.createdate_revers, McsFileNode.SyncType.forceSync);
                listDir.exec();
            }
        } else if (syncCacheOperation == 1) {
            // These are the pre-move remote paths kept in the nodes built by parseMoveSuccee.
            String[] paths = new String[fileNodes.length];
            for (int i = 0; i < fileNodes.length; i++) {
                paths[i] = fileNodes[i].remotePath;
            }

            getFileInfoCallback = new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object caller, McsOperation opt, McsEvent event, McsParam param,
                        McsFileNode[] nodes) {
                    handleGetFileInfo(caller, event, param);
                    return 0;
                }
            };

            GetFileInfo gf = new GetFileInfo(mInvoker, getFileInfoCallback, paths, false);

            gf.exec();
        }
    }

    /**
     * Example: "/a/b/" becomes "/a/b" and then "/a/", "/a/c.txt" gives "/a/", and a node without
     * remotePath adds its ID instead; with destination "/d/" the result after removing duplicates
     * in order is {"/a/", "/d/"}.
     */
    private List<String> getlistDirPath(McsFileNode[] fileNode) {
        List<String> listDirPath = new ArrayList<String>();

        for (int i = 0; i < fileNode.length; i++) {
            String remotePath = fileNode[i].remotePath;
            if (StringUtil.isNullOrEmpty(remotePath) == false) {
                if (remotePath.endsWith("/")) {
                    remotePath = remotePath.substring(0, remotePath.lastIndexOf("/"));
                }
                listDirPath.add(remotePath.substring(0, remotePath.lastIndexOf("/") + 1));
            } else {
                listDirPath.add(fileNode[i].id);
            }
        }

        listDirPath.add(mDestPath);

        // 去重并保持顺序
        listDirPath = CommonUtil.removeDuplicateWithOrder(listDirPath);
        return listDirPath;
    }

    private int handleSyncDirFileInfo(Object caller, McsEvent event, McsParam param) {
        switch (event) {
        case success: {
            // Ignores callbacks once an error has zeroed the counter; otherwise counts down and
            // continues only on the last success, e.g. with 3 pending the first two leave 2 and 1
            // and break, the third reaches 0.
            if (pendingListDirCount <= 0 || --pendingListDirCount > 0) {
                break;
            }
            McsFileNode node;

            int index = 0;
            if (catalogIDs != null) {
                for (int i = 0; i < catalogIDs.length; i++) {
                    // Rebuilds fileNodes from the cache for the batch IDs, looking up folder IDs
                    // with a trailing "/" and file IDs as they are.
                    node = queryFileNode(catalogIDs[i] + "/");
                    fileNodes[index] = node;
                    index++;
                }
            }

            if (contentIDs != null) {
                for (int i = 0; i < contentIDs.length; i++) {
                    node = queryFileNode(contentIDs[i]);
                    fileNodes[index] = node;
                    index++;
                }
            }

            // 进度回调,退出的模式
            pauseCatalogCount = currCatalogCount;
            pauseContentCount = currContentCount;

            if (currCatalogCount == 0 && currContentCount == 0) {
                Logger.i(TAG, "--->SyncDirFileInfo success");
                status = McsStatus.succeed;

                callback(McsEvent.success, result.mcsError, result.mcsDesc, setMcsParam(param));
            } else {
                sendMore = true;
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, setMcsParam(param));// 调用回调，更新界面
                sendMore();// 开下一次请求(分批移动)
            }
        }
            break;
        case error: {
            // Only the first error of a batch acts; zeroing the counter makes the remaining
            // ListDir callbacks of this batch do nothing.
            if (pendingListDirCount <= 0) {
                break;
            }
            pendingListDirCount = 0;
            // Rolls succeedCount back to the last completed batch, e.g. total 450 with 250 left at
            // the last checkpoint gives 200.
            succeedCount = totalCatalogCount + totalContentCount - pauseCatalogCount - pauseContentCount;
            doError();
        }
            break;

        default:
            break;
        }
        return 0;
    }

    /**
     * Handles the one GetFileInfo started per batch in mode 1; unlike the ListDir path, folder IDs
     * are looked up here without a trailing "/".
     */
    private int handleGetFileInfo(Object caller, McsEvent event, McsParam param) {
        switch (event) {
        case success: {
            McsFileNode node;

            int index = 0;
            if (catalogIDs != null) {
                for (int i = 0; i < catalogIDs.length; i++) {
                    node = queryFileNode(catalogIDs[i]);
                    fileNodes[index] = node;
                    index++;
                }
            }

            if (contentIDs != null) {
                for (int i = 0; i < contentIDs.length; i++) {
                    node = queryFileNode(contentIDs[i]);
                    fileNodes[index] = node;
                    index++;
                }
            }

            // 进度回调,退出的模式
            pauseCatalogCount = currCatalogCount;
            pauseContentCount = currContentCount;

            if (currCatalogCount == 0 && currContentCount == 0) {
                Logger.i(TAG, "--->getFileInfo success");
                status = McsStatus.succeed;

                callback(McsEvent.success, result.mcsError, result.mcsDesc, setMcsParam(param));
            } else {
                sendMore = true;
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, setMcsParam(param));// 调用回调，更新界面
                sendMore();// 开下一次请求(分批移动)
            }
        }
            break;
        case error: {
            // On error succeedCount is rolled back to the last completed batch, as in the ListDir
            // path.
            succeedCount = totalCatalogCount + totalContentCount - pauseCatalogCount - pauseContentCount;
            doError();
        }
            break;
        default:
            break;
        }
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String desc, McsParam param) {
        // An error is recorded in result and marks the operation failed before the listener is
        // told.
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }
        // 调用回调，显示
        if (fileCallback != null) {
            // The listener gets whatever fileNodes holds, usually the nodes of the batch just
            // finished; since the array is replaced after every call, each batch's nodes are
            // delivered once.
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, fileNodes);
        }

        fileNodes = new McsFileNode[0];// 清除上次移动文件的记录
    }
}
