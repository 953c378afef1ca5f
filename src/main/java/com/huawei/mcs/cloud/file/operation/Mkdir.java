/*
 * Creates one or more sub-directories under a single parent directory in the cloud. It sends them
 * in batches of at most 200 names through a CreatMultiCatalog request. exec derives the parent
 * path from the first entry and asks SetFolderPreset to make sure that parent exists;
 * setPresetSuccess then resolves the parent ID from the local cache and reduces each entry to a
 * bare name before the first batch. Each successful batch is cached and the cache is refreshed
 * according to the configured mode. The remaining entries are then sent, until none are left or
 * pause or cancel clears mDealNextKey.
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
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogReq;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.NewCtlg;
import com.huawei.mcs.cloud.file.request.CreatMultiCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *创建目录
 */

public class Mkdir extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "Mkdir";

    /**
     * Batch limit used by send; for example, 450 entries go out as 200, 200 and 50.
     */
    private static final int MAX_CREATE_CATALOG_SIZE = 200;  // 每次创建的最大目录个数

    /**
     * Rewritten in place to bare child names before sending, and shortened by the batch length
     * after each successful batch.
     */
    private String[] mPath;  // 用户实际输入的目录列表

    /**
     * Built from the returned, filtered nodes as parentCatalogPath plus name plus "/", and passed
     * to GetFileInfo in cache mode 1.
     */
    private String[] mWaitingFullPath;  // 本次请求候选的目录列表，含跟路径

    /**
     * The names sent by the current request; cleared once the batch is removed from mPath.
     */
    private String[] mWaitingPath;  // 本次请求候选的目录列表

    /**
     * Stays empty until getCatalogID finds a cached, non-file node; an empty value makes exec and
     * setPresetSuccess fail with FsNotFound.
     */
    private String parentCatalogID = "";  // 父目录ID

    /**
     * Grows by the whole batch size on each success, not by the number of nodes returned; reported
     * as paramInt[0].
     */
    private int succeedCount = 0;  // 操作成功的文件记录条数

    private int totalCount = 0;  // 需要操作的文件总条数

    private CreatMultiCatalog creatMultiCatalog;

    private String parentCatalogPath = "";

    private McsFileListener fileCallback;

    private McsFileNode[] fileNodes;  // 用来存储创建的目录的McsFileNode

    /**
     * Set true after each successful batch and false by pause and cancel, so refresh callbacks
     * that arrive later do not start another batch.
     */
    private boolean mDealNextKey = false;  // 是否需要执行下一批文件夹创建的flag

    /**
     * Must be true for sendMore to issue the next batch; doAfterSuccess sets it only when entries
     * remain.
     */
    private boolean sendMore = false;

    public Mkdir(Object invoker, McsFileListener nodeCallBack, String[] path) {
        init(invoker, nodeCallBack, path);
    }

    /**
     * Resets all per-run state so the object can be reused; totalCount is fixed here from the
     * input length and becomes paramInt[1] in every callback.
     */
    public void init(Object invoker, McsFileListener nodeCallBack, String[] path) {
        Logger.d(TAG, "init() BEGIN");

        // When preInit refuses, no state is reset and the previous listener and paths stay in
        // place.
        if (!preInit())
            return;

        sendMore = false;
        fileNodes = new McsFileNode[0];

        succeedCount = 0;
        totalCount = 0;
        mDealNextKey = false;

        if (path != null) {
            totalCount = path.length;
        }

        // The request reports back to this object through mcsCallback.
        creatMultiCatalog = new CreatMultiCatalog(invoker, this);
        fileCallback = nodeCallBack;
        mPath = path;
        parentCatalogPath = "";

        this.mInvoker = invoker;
    }

    /**
     * Only CreatMultiCatalog requests are handled; the request's result is copied first so that
     * later error callbacks report its error code and description.
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        McsBaseRequest req = (McsBaseRequest) request;
        result = req.result;

        if (request instanceof CreatMultiCatalog) {
            parseCreatMultiCatalog(event, req);
        }
        return 0;
    }

    private void parseCreatMultiCatalog(McsEvent event, McsBaseRequest req) {
        switch (event) {
        case success:
            dealSuccessInfo();
            getCatalogContentInfo();
            break;

        case error:
            doError();
            break;
        default:
            break;
        }
    }

    /**
     * Reads the created catalog nodes through a null-safe chain, so a missing response section
     * simply yields no nodes. It then caches the nodes, keeps the ones that are not the parent,
     * and drops the finished batch from mPath.
     */
    private void dealSuccessInfo() {
        CatalogNode[] ctlgNodes = null;
        if (null != creatMultiCatalog && null != creatMultiCatalog.output) {
            if (null != creatMultiCatalog.output.creatMultiCatalogRes) {
                ctlgNodes = creatMultiCatalog.output.creatMultiCatalogRes.ctlgNodeList;
            }
        }

        ArrayList<McsFileNode> nodeList = new ArrayList<McsFileNode>();
        FileNodeUtil.parseCatalogNodeList2FileNode(ctlgNodes, nodeList, parentCatalogID);
        CacheDbUtil.insertFolderViewFolderCache(nodeList);

        // Stores the filtered nodes in fileNodes; callback hands them to the listener and then
        // clears them.
        createCatalogInfoFilter(nodeList);

        succeedCount += mWaitingPath.length;

        // 获取本次创建的文件夹完整路径,存放在mWaitingFullPath中
        getWaitingFullPath();
        if (mWaitingPath.length > 0) {
            // Copies the tail after the batch; for example, 450 entries minus a batch of 200
            // leaves entries 200 to 449, 250 in all.
            mPath = CommonUtil.copyArray(mPath, mWaitingPath.length, mPath.length - mWaitingPath.length);
            mWaitingPath = new String[0];
        }

    }

    /**
     * Continues after the cache refresh. With entries left it reports progress and sends the next
     * batch; otherwise it marks the operation succeeded and reports success.
     */
    private void doAfterSuccess() {
        if (!mDealNextKey) {
            Logger.d(TAG, "mDealNextKey = " + mDealNextKey + ", so no need to deal next");
            return;
        }

        if (mPath.length > 0) {
            sendMore = true;
            if (null != fileCallback) {
                dealCallBack(McsEvent.progress);
            }
            sendMore();
        }
        else {
            status = McsStatus.succeed;
            if (null != fileCallback) {
                dealCallBack(McsEvent.success);
            }
        }
    }

    // 获取已创建文件夹的完整路径
    private void getWaitingFullPath() {
        // When no node survives the filter, the list is empty and GetFileInfo receives no paths.
        if (CommonUtil.isObjArrayNullOrEmpty(fileNodes)) {
            mWaitingFullPath = new String[0];
        }
        else {
            mWaitingFullPath = new String[fileNodes.length];
            for (int i = 0; i < fileNodes.length; i++) {
                mWaitingFullPath[i] = parentCatalogPath + (fileNodes[i].name) + "/";
            }
        }
    }

    private void createCatalogInfoFilter(ArrayList<McsFileNode> nodeList) {
        List<McsFileNode> filterNodes = new ArrayList<McsFileNode>();
        for (McsFileNode fileNode : nodeList) {
            // Drops any returned node whose ID equals the parent's, so only the new children are
            // reported and used to build full paths.
            if (!parentCatalogID.equals(fileNode.id)) {
                filterNodes.add(fileNode);
            }
        }
        fileNodes = filterNodes.toArray(new McsFileNode[filterNodes.size()]);
    }

    /**
     * The setting hiCloud_SyncCacheOperation must hold an integer string, since parseInt rejects
     * anything else. Mode 1 fetches each new folder's info, mode 2 force-lists the parent, and any
     * other value only resets the parent's local update time. Each path ends in doAfterSuccess,
     * directly or from the refresh callback.
     */
    private void getCatalogContentInfo() {

        String cacheMode = String.valueOf(McsConfig.getObject("hiCloud_SyncCacheOperation"));
        int cacheModeInt = Integer.parseInt(cacheMode);
        mDealNextKey = true;  // 创建完目录以后，需要继续执行下一步

        // 获取新创建的文件夹属性
        if (1 == cacheModeInt) {
            // Resetting the parent's local update time to 0 marks its cached listing as stale.
            CacheDbUtil.updateLocalUpdateTime(parentCatalogID, 0L);
            McsFileListener callback = new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object invoker, McsOperation oper, McsEvent event,
                        McsParam param, McsFileNode[] fnNdds) {
                    setResultCodeReturnByOper((McsBaseOperation) oper);
                    switch (event) {
                    case success:
                        Logger.i(TAG, "GetFileInfo succeed");
                        doAfterSuccess();
                        break;
                    default:
                        Logger.i(TAG, "GetFileInfo failed event" + event);
                        // A failed refresh is reported with the sub-operation's result, and no
                        // further batch is sent.
                        dealCallBack(event);
                        break;
                    }
                    return 0;
                }
            };
            new GetFileInfo(mInvoker, callback, mWaitingFullPath, false).exec();
        }
        // 刷新上级目录内容
        else if (2 == cacheModeInt) {
            McsFileListener callback = new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object invoker, McsOperation oper, McsEvent event,
                        McsParam param, McsFileNode[] fnNdds) {
                    setResultCodeReturnByOper((McsBaseOperation) oper);
                    switch (event) {
                    case success:
                        Logger.i(TAG, "listDir succeed");
                        doAfterSuccess();
                        break;
                    default:
                        Logger.i(TAG, "listDir failed event" + event);
                        dealCallBack(event);
                        break;
                    }

                    return 0;
                }
            };
            new ListDir(mInvoker, callback, parentCatalogPath, 1,
                    2, null, McsFileNode.SyncType.forceSync).exec();
        }
        else {
            CacheDbUtil.updateLocalUpdateTime(parentCatalogID, 0L);
            doAfterSuccess();
        }
    }

    /**
     * Progress values are {succeeded, total, 0, 0}; for example, after two batches of 200 out of
     * 450 this gives {400, 450, 0, 0}.
     */
    private McsParam initMcsParam() {
        McsParam param = new McsParam();
        int[] p = { succeedCount, totalCount, 0, 0 };
        param.paramInt = p;
        return param;
    }

    @Override
    public void pause() {
        if (!prePause())
            return;

        // Clearing the flag first stops doAfterSuccess from chaining a new batch if a response is
        // already on its way.
        mDealNextKey = false;
        creatMultiCatalog.cancel();
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * On a first run parentCatalogPath is empty, so the work continues asynchronously in
     * setPresetSuccess. On a later run the parent path is already known and batches are sent
     * directly.
     */
    @Override
    public void exec() {
        Logger.e(TAG, "exec() begin");

        sendMore = false;

        if (!preExec())
            return;

        if (CommonUtil.isStrArrayNullOrEmpty(mPath)) {
            String errorDesc = "path is null or empty";
            callback(McsEvent.error, McsError.IllegalInputParam, errorDesc, initMcsParam());
            Logger.e(TAG, errorDesc);
            return;
        }

        // 所有目录属于同一个父目录
        if (StringUtil.isNullOrEmpty(parentCatalogPath)) {
            // The parent is everything up to the last "/" of the first entry. For example,
            // "/a/b/new/" is trimmed to "/a/b/new", giving the parent "/a/b/". Only the first
            // entry loses a trailing slash, so a later entry such as "/a/b/x/" fails
            // checkCatalogPaths.
            int index_path = mPath[0].lastIndexOf("/");
            if (index_path != -1) {
                // 如果用户传过来的path带 '/'，需要将错误的尾'/'去掉
                if (mPath[0].endsWith("/")) {
                    mPath[0] = mPath[0].substring(0, mPath[0].lastIndexOf("/"));
                }
                parentCatalogPath = mPath[0].substring(0, mPath[0].lastIndexOf("/") + 1);
                // 确保父目录在本地存在，不存在则调用预置接口创建
                SetFolderPreset presetFolder = new SetFolderPreset();
                presetFolder.saveFolderPreset(new String[] { parentCatalogPath }, this);
            }
            else {
                // 传入的目录列表的第一项路径有误
                String errorDesc = "current file path is error:" + mPath[0];
                callback(McsEvent.error, McsError.FsNotFound, errorDesc, initMcsParam());
                Logger.e(TAG, errorDesc);
            }
        }
        else {
            // On a repeated exec the parent ID must already be resolved; otherwise the run fails
            // with FsNotFound.
            if (StringUtil.isNullOrEmpty(parentCatalogID)) {
                String errorDesc = "this directory’s parentCatalog is not exist:" + mPath[0];
                callback(McsEvent.error, McsError.FsNotFound, errorDesc, initMcsParam());
                Logger.e(TAG, errorDesc);
                return;
            }

            // A single entry is stripped of the parent prefix without the single-level check that
            // checkCatalogPaths applies.
            if (mPath.length == 1) {
                mPath[0] = mPath[0].replace(parentCatalogPath, "");
            }
            else if (mPath[0].contains("/")) {
                // Paths already stripped of the parent prefix by an earlier run are sent as they are.
                if (!checkCatalogPaths())
                    return;
            }

            send();
        }
    }

    /**
     * Each entry must contain the parent path, and what remains after removing it must have no
     * "/". For example, with the parent "/a/b/", "/a/b/x" becomes "x", while "/a/b/x/y" becomes
     * "x/y" and is rejected. The first bad entry reports IllegalInputParam and stops the run.
     */
    private boolean checkCatalogPaths() {
        int index_path;
        for (int i = 0; i < mPath.length; ++i) {
            if (!mPath[i].contains(parentCatalogPath)) {
                // 传入的目录列表的其他项路径有误
                String errorDesc = "this path is illegal:" + mPath[i];
                callback(McsEvent.error, McsError.IllegalInputParam, errorDesc, initMcsParam());
                Logger.e(TAG, errorDesc);
                return false;
            }
            else {
                mPath[i] = mPath[i].replace(parentCatalogPath, "");
                index_path = mPath[i].indexOf("/");
                if (index_path != -1) {
                    String errorDesc = "this path is illegal:" + mPath[i];
                    callback(McsEvent.error, McsError.IllegalInputParam, errorDesc,
                            initMcsParam());
                    Logger.e(TAG, errorDesc);
                    return false;
                }
            }
        }
        return true;
    }

    // 从本地缓存查找父目录ID，找不到时逐级向上查找
    private void getCatalogID(String srcPath) {
        // Looks the parent up by its remote path. On a miss, parentCatalogPath itself is shortened
        // to its ancestor and the lookup is retried. For example, "/a/b/" becomes "/a/b" and then
        // "/a/" before the next call. A cached node that is a file ends the search and leaves the
        // ID empty.
        McsFileNode diskNode = CacheDbUtil.getFileNodeByRemotePath(parentCatalogPath);

        if (diskNode != null && !StringUtil.isNullOrEmpty(diskNode.id)) {
            if (diskNode.isFile) {
                return;  // 此时父目录为文件
            }
            parentCatalogID = diskNode.id;  // 表明本地存在父目录的记录
        }
        else {
            int index = parentCatalogPath.lastIndexOf("/");
            if (index == -1) {
                // 路径中已无上级目录
                return;
            }

            parentCatalogPath = parentCatalogPath.substring(0, index);
            index = parentCatalogPath.lastIndexOf("/");
            if (index == -1) {
                // 路径中已无上级目录
                return;
            }

            parentCatalogPath = parentCatalogPath.substring(0, index + 1);

            getCatalogID(parentCatalogPath);
        }
    }

    /**
     * Sends the next batch only when doAfterSuccess has set sendMore and at least one batch has
     * already succeeded.
     */
    private void sendMore() {
        if (!sendMore) {
            return;
        }

        if (succeedCount != 0) {
            send();
        }
    }

    private void send() {
        // callback sets the status to failed on every error, so no batch is sent after an error.
        if (status != McsStatus.running) {
            Logger.w(TAG, "send(), current status is not sending, no need to send");
            return;
        }

        CreatMultiCatalogReq req = new CreatMultiCatalogReq();
        req.account = McsConfig.get("user_account");
        if (mPath.length > MAX_CREATE_CATALOG_SIZE) {
            // 每次只创建200个目录
            mWaitingPath = CommonUtil.copyArray(mPath, 0, MAX_CREATE_CATALOG_SIZE);
        }
        else {
            mWaitingPath = CommonUtil.copyArray(mPath, 0, mPath.length);

        }

        // The whole batch goes in one NewCtlg entry under the single parent ID; the request is
        // re-initialised before each send so it can be reused for every batch.
        req.newCtlgLst = convertNewCtlgList(parentCatalogID, mWaitingPath);
        creatMultiCatalog.input = req;
        creatMultiCatalog.init(mInvoker, this);
        creatMultiCatalog.send();
    }

    private NewCtlg[] convertNewCtlgList(String parentCatalogID, String[] LstNames) {
        NewCtlg[] newCtlgArray = new NewCtlg[1];
        NewCtlg newCtlg = new NewCtlg();
        newCtlg.prtCtlgID = parentCatalogID;
        newCtlg.childCtlgNmLst = LstNames;
        newCtlgArray[0] = newCtlg;
        return newCtlgArray;
    }

    @Override
    public void cancel() {
        if (!preCancel())
            return;
        // As in pause, clearing the flag keeps late refresh callbacks from sending another batch.
        mDealNextKey = false;

        creatMultiCatalog.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    private void setResultCodeReturnByOper(McsBaseOperation oper) {
        result = oper.result;
    }

    /**
     * Reports the event with the stored error code and description and the current progress
     * counts.
     */
    private void dealCallBack(McsEvent event) {
        McsParam param = initMcsParam();
        callback(event, result.mcsError, result.mcsDesc, param);
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Only an error event records the error details and marks the operation failed.
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }

        if (null != fileCallback) {
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, fileNodes);
        }

        // Clearing the nodes after each notification means every batch's created folders are
        // reported only once.
        fileNodes = new McsFileNode[0];
    }

    // 预置文件夹成功回调
    @Override
    public void setPresetSuccess() {
        // Called once SetFolderPreset has finished with the parent path. The ID lookup may shorten
        // parentCatalogPath to an ancestor, and the prefix stripping below then uses that
        // shortened path.
        getCatalogID(parentCatalogPath);
        if (StringUtil.isNullOrEmpty(parentCatalogID)) {
            String errorDesc = "this directory’s parentCatalog is not exist:" + mPath[0];
            callback(McsEvent.error, McsError.FsNotFound, errorDesc, initMcsParam());
            Logger.e(TAG, errorDesc);
            return;
        }

        if (mPath.length == 1) {
            mPath[0] = mPath[0].replace(parentCatalogPath, "");
        }
        else {
            if (!checkCatalogPaths())
                return;
        }
        send();
    }
}
