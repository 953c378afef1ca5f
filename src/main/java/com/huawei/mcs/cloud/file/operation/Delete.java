/*
 * Deletes a set of remote paths from the cloud storage: each path is resolved to a cached file
 * node, and the nodes are split into folder IDs and file IDs. The IDs are then sent through one
 * reused MgtVirDirInfo request in batches of at most 200 of each kind. exec first saves folder
 * presets through SetFolderPreset, and its setPresetSuccess callback starts execContinue, which
 * builds the queues and sends the first batch. After each successful batch, the
 * hiCloud_SyncCacheOperation setting decides the next step: either the batch is removed from the
 * local cache, or the affected parent folders are force-synced with ListDir. isContinueReq then
 * reports success, or reports progress and sends the next batch. Progress is passed as paramInt
 * {dealedNum, totalNum}, and the pause lists hold the remaining queues so that exec can resume
 * through restore.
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
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirOutput;
import com.huawei.mcs.cloud.file.request.MgtVirDirInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除文件或目录的操作
 * 
 */
public class Delete extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener
{
    private static final String TAG = "Delete";

    /**
     * Single request object reused for every batch: sendRequest re-inits and resends it, and pause
     * and cancel cancel it.
     */
    private MgtVirDirInfo mgtVirDirInfo;

    /**
     * Caller's listener; the overridden callback forwards every event to it.
     */
    private McsFileListener fileCallback;

    /**
     * Rebuilt for each batch in parseResult when the parent folders are resynced; it routes
     * ListDir completions to handleSyncDirFileInfo.
     */
    private McsFileListener listDirCallback;

    // 待删除的路径列表
    private String[] mPath;

    /**
     * Number of IDs gathered by execContinue, fixed for the run; it is the second element of every
     * progress param.
     */
    private int totalNum;

    /**
     * Recomputed after each batch as totalNum minus the IDs still queued; for example, with 450
     * folders the first batch leaves 250 queued, so this becomes 200.
     */
    private int dealedNum;

    /**
     * Folder IDs not yet sent, kept in the same order as catalogFileNodeList so that cutting both
     * at the same index removes the same items.
     */
    private List<String> mCatalogIDList = new ArrayList<String>();

    /**
     * File IDs not yet sent, kept in step with contentFileNodeList in the same way.
     */
    private List<String> mContentIDList = new ArrayList<String>();

    /**
     * Folder nodes matching mCatalogIDList one to one; sendRequest moves the front slice into
     * currentCatalogList.
     */
    private List<McsFileNode> catalogFileNodeList;

    private List<McsFileNode> contentFileNodeList;

    // 当前批次正在处理的节点
    private List<McsFileNode> currentCatalogList;

    /**
     * File nodes of the batch in flight; cleared once the cache update or the resync of that batch
     * is done.
     */
    private List<McsFileNode> currentContentList;

    // 暂停后恢复时使用的待处理列表
    private List<String> pauseCatalogList;

    /**
     * Snapshots are assigned, not copied, in execContinue and isContinueReq; restore assigns them
     * back to the working queues.
     */
    private List<String> pauseContentList;

    private List<McsFileNode> pauseFCatalogList;

    private List<McsFileNode> pauseFContentList;

    // 节点与其原始路径的对应关系
    private Map<McsFileNode, String> nodePathMap = new HashMap<McsFileNode, String>();

    // 尚未完成的父目录同步数
    private int pendingSyncNum;

    /** 单批次支持最大处理的文件数 **/
    private static final int MAX_DELETE_LIST_SIZE = 200;

    /** 是否需要再次发送请求 **/
    private boolean sendMore = false;

    /**
     * Delegates to init so that a reused instance can be reset the same way.
     */
    public Delete(Object invoker, McsFileListener callback, String[] paths)
    {
        this.init(invoker, callback, paths);
    }

    /**
     * <p>
     * Title: init
     * </p>
     * <p>
     * Description: 初始化请求数据
     * </p>
     * 
     * @param mInvoker
     * @param fileCallback
     * @param paths 目录涉及到路径
     */
    public void init(Object mInvoker, McsFileListener fileCallback, String[] paths)
    {
        // Base-class guard; when it fails, no field below is set up.
        if (!preInit())
        {
            return;
        }
        sendMore = false;
        // The request gets this operation as its callback, so its responses arrive in mcsCallback.
        mgtVirDirInfo = new MgtVirDirInfo(mInvoker, this);
        this.mInvoker = mInvoker;
        this.fileCallback = fileCallback;
        this.mPath = paths;
        // Every per-run counter and queue is reset so a re-init never sees items from an earlier
        // run.
        dealedNum = 0;
        catalogFileNodeList = new ArrayList<McsFileNode>();
        contentFileNodeList = new ArrayList<McsFileNode>();

        currentCatalogList = new ArrayList<McsFileNode>();
        currentContentList = new ArrayList<McsFileNode>();

        pauseCatalogList = new ArrayList<String>();
        pauseContentList = new ArrayList<String>();

        pauseFCatalogList = new ArrayList<McsFileNode>();
        pauseFContentList = new ArrayList<McsFileNode>();

        mCatalogIDList = new ArrayList<String>();
        mContentIDList = new ArrayList<String>();
        nodePathMap = new HashMap<McsFileNode, String>();
    }

    /**
     * <p>
     * Title: mcsCallback
     * </p>
     * <p>
     * Description: 请求回调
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
        // Copies the request's outcome into this operation's result, so doError and the later
        // callbacks report the server's codes.
        result.httpCode = ((McsBaseRequest)req).result.httpCode;
        result.serverCode = ((McsBaseRequest)req).result.serverCode;
        result.mcsDesc = ((McsBaseRequest)req).result.mcsDesc;
        result.mcsError = ((McsBaseRequest)req).result.mcsError;
        // Built before any recount, so it carries the progress values as they stood when the
        // response arrived.
        McsParam outParam = getMcsParam();

        // Only MgtVirDirInfo responses are handled; any other request type returns 0 with nothing
        // more done.
        if (req instanceof MgtVirDirInfo)
        {
            return handleMgtVirDirInfo(invoker, (McsBaseRequest)req, msg, outParam);
        }

        return 0;
    }

    private int handleMgtVirDirInfo(Object invoker, McsBaseRequest request, McsEvent msg, McsParam param)
    {

        // Success goes on to parseResult and error goes to the base doError; other events are
        // ignored.
        switch (msg)
        {
            case success:
                parseResult(((MgtVirDirInfo)request).output, invoker, msg, param);
                break;
            case error:
                doError();
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * 同步成功后逻辑处理<br/>
     * 
     * @param invoker
     * @param param
     * @return
     */
    private int handleSyncDirFileInfo(Object invoker, McsEvent msg, McsParam param)
    {
        switch (msg)
        {
            case success:
                if (--pendingSyncNum > 0)
                {
                    break;
                }
                // Progress is recounted here because the resync branch of parseResult does not
                // recount it before starting the ListDir calls.
                dealedNum = totalNum - mCatalogIDList.size() - mContentIDList.size();
                param.paramInt[0] = dealedNum;
                // The batch is finished, so it is dropped and cannot be handled again.
                currentCatalogList = null;
                currentContentList = null;

                Logger.i(TAG, "----->SyncDirFileInfo  success");
                //同步和更新内存成功后，判断是否继续请求
                isContinueReq(invoker, msg, param);
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 请求结果解析<br/>
     * 
     * @param result
     * @param invoker
     * @param msg
     * @param param
     * 
     */
    private void parseResult(MgtVirDirOutput result, Object invoker, McsEvent msg, McsParam param)
    {
        // The configured value chooses the post-delete step: 0 or 1 removes the batch from the
        // local cache, 2 force-resyncs the parent folders, and any other value ends handling here
        // without a callback or a further batch.
        int synCacheOperate = 0;
        Object synObject = McsConfig.getObject("hiCloud_SyncCacheOperation");
        synCacheOperate = (Integer)synObject;
        Logger.i(TAG, "synCacheOperate==" + synCacheOperate);

        switch (synCacheOperate)
        {
            case 1:
            case 0:
                // Example: with totalNum 450 and 250 IDs still queued, dealedNum is 200 and is
                // reported as paramInt[0].
                dealedNum = totalNum - mCatalogIDList.size() - mContentIDList.size();
                param.paramInt[0] = dealedNum;
                deleteDataFromCache();
                //删除内存成功后，判断是否继续请求
                isContinueReq(invoker, msg, param);
                break;

            case 2:
                // Collects the parent folders of every folder and file in the batch;
                // getlistDirPath removes duplicates within each list, and the contains check
                // removes them across the two lists.
                List<String> pathlist = new ArrayList<String>();

                /* Update result */
                if (currentCatalogList != null)
                {
                    List<String> catalogPathlist = getlistDirPath(currentCatalogList);
                    for (String string : catalogPathlist)
                    {
                        pathlist.add(string);
                    }
                }
                if (currentContentList != null)
                {
                    List<String> contentPathlist = getlistDirPath(currentContentList);
                    for (String string : contentPathlist)
                    {
                        if (!pathlist.contains(string))
                        {
                            pathlist.add(string);
                        }
                    }
                }

                Logger.d(TAG, "path size=" + pathlist.size() + "  ,pathlist==" + pathlist);
                // handleSyncDirFileInfo runs once for each completed ListDir, and only the last
                // one to complete goes on to isContinueReq.
                listDirCallback = new McsFileListener()
                {

                    @Override
                    public int onMcsFileEvent(Object invoker, McsOperation operation, McsEvent msg, McsParam param,
                            McsFileNode[] node)
                    {
                        McsParam outParam = getMcsParam();
                        if (operation instanceof ListDir)
                        {
                            handleSyncDirFileInfo(invoker, msg, outParam);
                        }
                        return 0;
                    }
                };

                // Set before any ListDir starts, so each completion can count down from the full
                // number of folders.
                pendingSyncNum = pathlist.size();
                // Each affected folder is listed with a force sync: page 1, 10 items, newest
                // created first.
                for (int index = 0; index < pathlist.size(); index++)
                {
                    // 强制同步受影响的父目录列表
                    new ListDir(invoker, listDirCallback, pathlist.get(index), 1, 10,
                            McsFileNode.Order.createdate_revers, McsFileNode.SyncType.forceSync).exec();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Saves the remaining queues for a later pause, then either finishes the run or continues with
     * the next batch.
     */
    private void isContinueReq(Object invoker, McsEvent msg, McsParam param) {
        pauseCatalogList = mCatalogIDList;  
        pauseContentList = mContentIDList;
        
        pauseFCatalogList = catalogFileNodeList;
        pauseFContentList = contentFileNodeList;
        // Both queues are empty only after the last batch has been taken; otherwise progress is
        // reported and the next batch is sent.
        if(mCatalogIDList.size() <= 0 && mContentIDList.size() <= 0){
            status = McsStatus.succeed;
            callback(McsEvent.success, result.mcsError, result.mcsDesc,param);
        }else{
            //表示还需要继续请求
            sendMore = true;
            callback(McsEvent.progress, result.mcsError, result.mcsDesc,param);
            // Sends only because sendMore was just set to true.
            sendMore();
        }
    }

    /**
     * <p>
     * Title: pause
     * </p>
     * <p>
     * Description: 暂停操作
     * </p>
     * 
     * @see com.huawei.mcs.api.base.McsOperation#pause()
     */
    @Override
    public void pause()
    {
        // Base-class guard; when the state does not allow pausing, nothing is cancelled or
        // reported.
        if (!this.prePause())
        {
            return;
        }
        // Marks the request paused before cancelling it, so the in-flight batch stops while the
        // pause lists keep what is still queued.
        mgtVirDirInfo.status = McsStatus.paused;
        mgtVirDirInfo.cancel();
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * <p>
     * Title: exec
     * </p>
     * <p>
     * Description: 执行操作
     * </p>
     * 
     * @see com.huawei.mcs.api.base.McsOperation#exec()
     */
    @Override
    public void exec()
    {
        // Cleared so that no batch is chained until isContinueReq sets it again.
        sendMore = false;
        if (status == McsStatus.paused)
        {
            // Resuming skips preExec and the preset step and continues from the saved queues.
            restore();
        }
        else
        {
            if (!this.preExec())
            {
                return;
            }
            // A null or empty path array fails at once, before any preset is saved.
            if (CommonUtil.isStrArrayNullOrEmpty(mPath))
            {
                status = McsStatus.failed;
                callback(McsEvent.error, McsError.IllegalInputParam, "path should not be null or empty", getMcsParam());
                Logger.e(TAG, "path should not be null or empty");
                return;
            }else{
                // 先保存目录预置信息，成功后在回调中继续删除
                new SetFolderPreset().saveFolderPreset(mPath,this);
            }
        }
    }
    
    @Override
    public void setPresetSuccess()
    {
        // Presets are stored, so the actual deletion can start.
        execContinue();
    }

    /**
     * 真实执行删除操作<br/>
     * 
     * 
     */
    private void execContinue()
    {
        // The first null path or uncached path fails the whole operation before any delete request
        // is sent.
        for (String path : mPath)
        {
            if (path == null)
            {
                status = McsStatus.failed;
                String errorDesc = "path should not be null or empty:" + path;
                callback(McsEvent.error, McsError.IllegalInputParam, errorDesc, getMcsParam());
                Logger.e(TAG, errorDesc);
                return;
            }
            // Only paths already present in the local cache can be deleted, because the node ID
            // comes from the cache.
            McsFileNode node = queryFileNode(path);
            if (node == null)
            {
                status = McsStatus.failed;
                String errorDesc = "One path can not be found in memory:" + path;
                callback(McsEvent.error, McsError.IllegalInputParam, errorDesc, getMcsParam());
                Logger.e(TAG, errorDesc);
                return;
            }

            // Records the requested path so that getlistDirPath can later find this node's parent
            // folder.
            nodePathMap.put(node, path);
            // Nodes flagged as files go to the content queue; all others are treated as folders.
            if (node.isFile)
            {
                mContentIDList.add(node.id);
                contentFileNodeList.add(node);
            }
            else
            {
                mCatalogIDList.add(node.id);
                catalogFileNodeList.add(node);
            }
        }
        totalNum = mCatalogIDList.size() + mContentIDList.size();
        // Snapshot taken before the first send, so a pause before the first response can still
        // resume.
        pauseCatalogList = mCatalogIDList;
        pauseContentList = mContentIDList;

        pauseFCatalogList = catalogFileNodeList;
        pauseFContentList = contentFileNodeList;
        sendRequest();
    }
    
    private void sendMore()
    {
        // Only true after isContinueReq has seen items left; exec clears it.
        if (!sendMore)
        {
            return;
        }
        sendRequest();
    }
    
    private void sendRequest()
    {
        // A paused, cancelled or failed operation sends nothing; restore sets running first for
        // this reason.
        if (status != McsStatus.running)
        {
            return;
        }

        String[] content = null;
        String[] catalog = null;
        if (mCatalogIDList != null && mCatalogIDList.size() != 0)
        {
            Logger.i(TAG, "catalogFileNodeList===" + catalogFileNodeList.size() + ":" + catalogFileNodeList);

            Logger.i(TAG, "catalogFileNodeList===" + mCatalogIDList.size() + ":" + mCatalogIDList);
            // With more than 200 folders, the first 200 IDs go into this request and both queues
            // advance by 200; for example, 450 becomes batches of 200, 200 and 50.
            if (mCatalogIDList.size() > MAX_DELETE_LIST_SIZE)
            {
                catalog = CommonUtil.copyArray(mCatalogIDList.toArray(new String[mCatalogIDList.size()]), 0,
                        MAX_DELETE_LIST_SIZE);

                // 更新待处理内存集合
                currentCatalogList = catalogFileNodeList.subList(0, MAX_DELETE_LIST_SIZE);
                // subList returns views over the previous lists, so the remaining queue stays
                // backed by the original list.
                catalogFileNodeList = catalogFileNodeList.subList(MAX_DELETE_LIST_SIZE, catalogFileNodeList.size());

                mCatalogIDList = mCatalogIDList.subList(MAX_DELETE_LIST_SIZE, mCatalogIDList.size());
            }
            else
            {
                // 200 or fewer: everything queued is sent and both queues become new empty lists.
                catalog = mCatalogIDList.toArray(new String[mCatalogIDList.size()]);
                currentCatalogList = catalogFileNodeList;
                // 单批次处理完成后,待处理列表置空
                catalogFileNodeList = new ArrayList<McsFileNode>();
                mCatalogIDList = new ArrayList<String>();
            }
        }

        // Files are batched by the same rule independently, so one request can carry up to 200
        // folder IDs and 200 file IDs.
        if (mContentIDList != null && mContentIDList.size() != 0)
        {

            if (mContentIDList.size() > MAX_DELETE_LIST_SIZE)
            {
                content = CommonUtil.copyArray(mContentIDList.toArray(new String[mContentIDList.size()]), 0,
                        MAX_DELETE_LIST_SIZE);

                // 更新待处理内存集合
                currentContentList = contentFileNodeList.subList(0, MAX_DELETE_LIST_SIZE);
                contentFileNodeList = contentFileNodeList.subList(MAX_DELETE_LIST_SIZE, contentFileNodeList.size());
                mContentIDList = mContentIDList.subList(MAX_DELETE_LIST_SIZE, mContentIDList.size());
            }
            else
            {
                content = mContentIDList.toArray(new String[mContentIDList.size()]);
                currentContentList = contentFileNodeList;
                // 单批次处理完成后,待处理列表置空
                contentFileNodeList = new ArrayList<McsFileNode>();
                mContentIDList = new ArrayList<String>();
            }


        }

        // Either array stays null when nothing of that kind is queued.
        MgtVirDirInput input = this.setRequest(catalog, content);
        mgtVirDirInfo.input = input;
        // Re-initialised before each send because the same request object serves every batch.
        mgtVirDirInfo.init(mInvoker, this);
        mgtVirDirInfo.send();
    }

    /**
     * <p>
     * Title: setRequest
     * </p>
     * <p>
     * Description: 请求参数拼接
     * </p>
     * 
     * @param catalogIDList
     * @param contentIDList
     * @return
     */
    private MgtVirDirInput setRequest(String[] catalogIDList, String[] contentIDList)
    {
        // Builds the request body from the configured user account and the given ID arrays; either
        // array may be null.
        MgtVirDirInput input = new MgtVirDirInput();
        // 提交请求参数

        input.account = McsConfig.get("user_account");
        input.catalogIDList = catalogIDList;
        input.contentIDList = contentIDList;
        input.virCatalogID = "00019700101000000054";
        input.opr = 2;
        return input;
    }

    /**
     * <p>
     * Title: cancel
     * </p>
     * <p>
     * Description: 取消操作
     * </p>
     * 
     * @see com.huawei.mcs.api.base.McsOperation#cancel()
     */
    @Override
    public void cancel()
    {
        // Base-class guard; otherwise the in-flight request is cancelled and a canceled event is
        // sent with no param.
        if (!this.preCancel())
        {
            return;
        }
        mgtVirDirInfo.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    // ========================= sub method ========================

    /**
     * <p>
     * Title: queryFileNode
     * </p>
     * <p>
     * Description: 根据路径查询McsFileNode
     * </p>
     * 
     * @param path
     * @return
     */
    private McsFileNode queryFileNode(String path)
    {
        // execContinue treats a null result as a path that was not found.
        return CacheDbUtil.getFileNodeByRemotePath(path);
    }

    /**
     * <p>
     * Title: deleteDataFromCache
     * </p>
     * <p>
     * Description: 删除成功后删除缓存
     * </p>
     */
    private void deleteDataFromCache()
    {
        // Removes the nodes of the finished batch from the local folder-view cache; a null list is
        // skipped.
        if (currentCatalogList != null)
        {
            Logger.i(TAG, "----->deleteFolderViewFolderCache");
            CacheDbUtil.deleteFolderViewFolderCache(currentCatalogList);
        }

        if (currentContentList != null)
        {
            Logger.i(TAG, "----->deleteFolderViewFileCache");
            CacheDbUtil.deleteFolderViewFileCache(currentContentList);
        }
        // Cleared so the same nodes are not removed again.
        currentCatalogList = null;
        currentContentList = null;
    }

    // 应用恢复操作
    private void restore()
    {
        // 暂停时已无待处理项
        if (pauseCatalogList.size() == 0 && pauseContentList.size() == 0)
        {
            // Nothing was left when the operation paused, so success goes straight to the listener
            // without changing status.
            McsParam outParam = getMcsParam();
            fileCallback.onMcsFileEvent(mInvoker, this, McsEvent.success, outParam, null);
            return;
        }
        else
        {
            Logger.i(TAG, "pauseCatalogList===" + pauseCatalogList);
            // The working queues are taken back from the snapshots, and status is set to running
            // because sendRequest checks it.
            mCatalogIDList = pauseCatalogList;
            mContentIDList = pauseContentList;

            catalogFileNodeList = pauseFCatalogList;
            contentFileNodeList = pauseFContentList;
            status = McsStatus.running;
            sendRequest();
        }

    }

    /**
     * Builds a new param each time with paramInt {dealedNum, totalNum}, for example {200, 450}
     * after the first of three folder batches.
     */
    private McsParam getMcsParam()
    {
        McsParam param = new McsParam();
        param.paramInt = new int[] {dealedNum, totalNum};
        return param;
    }

    /**
     * 获取目录节点路径<br/>
     * 
     * @param nodeList
     * @return
     */
    private List<String> getlistDirPath(List<McsFileNode> nodeList)
    {
        // Maps each node to the folder that must be resynced: for an absolute path this is the
        // parent with a trailing slash, so "/a/b/c.txt" gives "/a/b/" and "/a/b/" gives "/a/"; a
        // path not starting with "/" is kept as it is. The result is de-duplicated in order.
        List<String> needSynPathlist = new ArrayList<String>();
        for (int i = 0; i < nodeList.size(); i++)
        {
            // The path is the one this node was resolved from.
            String path = nodePathMap.get(nodeList.get(i));
            if (path.startsWith("/"))
            {
                if (path.endsWith("/"))
                {
                    path = path.substring(0, path.lastIndexOf("/"));
                }
                String folderPath = path.substring(0, path.lastIndexOf("/") + 1);
                needSynPathlist.add(folderPath);

            }
            else
            {
                needSynPathlist.add(path);
            }
        }
        List<String> pathlist = CommonUtil.removeDuplicateWithOrder(needSynPathlist);
        return pathlist;
    }
    
    // =============================================================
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
     */
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        // Error events record the error and description and mark the operation failed before the
        // listener is told.
        if (event == McsEvent.error)
        {
            result.mcsError = error;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }
        // With no listener the event is dropped, but the error state above is still recorded.
        if (fileCallback != null)
        {
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, null);
        }
    }

}
