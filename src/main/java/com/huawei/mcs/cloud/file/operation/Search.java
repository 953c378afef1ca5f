/*
 * Runs one cloud file search and picks one of three server requests by file type: a by-type
 * listing for photo, audio, video and document, a keyword search under a catalog for searchByName,
 * or a suffix listing for searchByExt. init stores the parameters and builds all three request
 * objects. exec checks the index range, saves a folder preset for the path, and waits for
 * setPresetSuccess before execContinue sends the chosen request. The answer comes back through
 * mcsCallback, whose handler caches the content, turns it into file nodes and stores the counts,
 * and callback passes every outcome to the listener with the current fileNodes.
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
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.data.ContentList;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.Key;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntReq;
import com.huawei.mcs.cloud.file.request.GetAllContentInfosBySuffix;
import com.huawei.mcs.cloud.file.request.GetContentInfosByType;
import com.huawei.mcs.cloud.file.request.SearchCtlgCntnt;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;

/**
 * 基于条件搜索文件
 */
public class Search extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    private final static String TAG = "Search";
    /**
     * Receives every event with fileNodes; when it is null, callback still records errors but
     * notifies nobody.
     */
    private McsFileListener fileCallback;

    private final static int DEPTH = -1; // 搜索深度（-1全部搜索）

    /**
     * Replaced as a whole by each successful response that has a content list, never appended to,
     * so it holds the nodes of at most one response.
     */
    private McsFileNode fileNodes[];
    /**
     * Sent in slot 1 of the int parameter, and succeedCount in slot 0; init resets both and the
     * success handlers overwrite them.
     */
    private int totalCount = 0;
    private int succeedCount = 0;

    private final static int OBJ_TYPE = 0; // 搜索对象类型（0本级目录及子目录搜索，1本级目录搜索）
    /**
     * Sent unchanged as isSumnum in both the by-type and the suffix input.
     */
    private final static int ISSUMNUM = 1;

    /**
     * Only one of these three is sent per exec, chosen by fileType, but all three are built in
     * init because pause and cancel call cancel on each.
     */
    private GetContentInfosByType getContentInfosByType;
    private SearchCtlgCntnt searchCtlgCntnt;
    private GetAllContentInfosBySuffix getAllContentInfosBySuffix;

    private int fileExtInfoTag = 0;// 是否返回更多的照片信息（返回拍摄时间和照片路径）1：带附加信息0：不带附加信息
    private String mPath;
    private String mQuery;
    /**
     * The index pair is checked in exec and then copied unchanged into whichever request is sent.
     */
    private int mStartIndex;
    private int mEndIndex;
    private McsFileNode.Type fileType;
    private McsFileNode.Order fileOrder;

    /**
     * All setup lives in init, which is public and can be called again to reuse the instance.
     */
    public Search(Object mInvoker, McsFileListener listener, String path, String query, int startIndex, int endIndex,
        McsFileNode.Type fileType, McsFileNode.Order fileOrder) {
        init(mInvoker, listener, path, query, startIndex, endIndex, fileType, fileOrder);
    }

    public void init(Object mInvoker, McsFileListener listener, String path, String query, int startIndex,
        int endIndex, McsFileNode.Type fileType, McsFileNode.Order fileOrder) {
        // When preInit refuses, every field keeps its earlier value, including nodes and counts
        // from a previous run.
        if (!preInit())
            return;
        // Starts empty, not null, so every callback before a success still hands the listener a
        // non-null array.
        this.fileNodes = new McsFileNode[] {};

        // Resetting the counts stops a reused instance from reporting the totals of its previous
        // search.
        succeedCount = 0;
        totalCount = 0;

        // Each request gets this operation as its listener, so its outcome comes back through
        // mcsCallback.
        getContentInfosByType = new GetContentInfosByType(mInvoker, this);
        searchCtlgCntnt = new SearchCtlgCntnt(mInvoker, this);
        getAllContentInfosBySuffix = new GetAllContentInfosBySuffix(mInvoker, this);

        this.fileCallback = listener;
        this.mPath = path;
        this.mQuery = query;
        this.mStartIndex = startIndex;
        this.mEndIndex = endIndex;
        this.fileType = fileType;
        this.fileOrder = fileOrder;

        this.status = McsStatus.waitting;

        this.mInvoker = mInvoker; // 调用此接口的实例

    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        McsBaseRequest req = (McsBaseRequest)request;
        // result is shared by all three handlers and read by callback, so it must be taken from
        // the request before any handler runs.
        result = req.result;

        if (request instanceof GetContentInfosByType) {
            handlerGetContentInfosByType(invoker, req, event, param);
        }

        if (request instanceof SearchCtlgCntnt) {
            handlerSearchCtlgCntnt(invoker, req, event, param);
        }

        if (request instanceof GetAllContentInfosBySuffix) {
            handlerGetAllContentInfosBySuffix(invoker, req, event, param);
        }
        // Returns 0 in every case, including for a request of none of the three types.
        return 0;
    }

    /**
     * On success, builds nodes from the suffix listing and reports them; on error, defers to
     * doError; any other event is ignored.
     */
    private void handlerGetAllContentInfosBySuffix(Object invoker, McsBaseRequest req, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                ArrayList<McsFileNode> nodes = new ArrayList<McsFileNode>();
                if (getAllContentInfosBySuffix != null && getAllContentInfosBySuffix.output != null) {
                    // When output or its result block is null, the handler still reports success,
                    // with empty nodes and zero counts.
                    if(getAllContentInfosBySuffix.output.getDiskResult!=null) {
                        ContentList contentlist = null;
                        contentlist = getAllContentInfosBySuffix.output.getDiskResult.contentList;

                        if (contentlist != null && contentlist.list != null) {
                            // The raw list is cached first, then converted with false as the
                            // extra-info flag, where the by-type handler passes fileExtInfoTag ==
                            // 1.
                            CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentlist.list, null, null, true);

                            nodes.addAll(FileNodeUtil.parseContentInfoList2FileNode(contentlist.list, false));
                            fileNodes = nodes.toArray(new McsFileNode[nodes.size()]);
                            succeedCount = fileNodes.length;
                            // Here totalCount is the server's nodeCount, which can exceed
                            // succeedCount when only one page of an index range comes back.
                            totalCount = getAllContentInfosBySuffix.output.getDiskResult.nodeCount;
                            this.status = McsStatus.succeed;
                            // The success event carries the error and description that the request
                            // placed in result.
                            callback(event, result.mcsError, result.mcsDesc, initParamInt());
                            return;
                        }
                    }
                }

                // With no list in the response, status is still succeed, but fileNodes and both
                // counts keep their previous values, which after init are an empty array and
                // zeros.
                this.status = McsStatus.succeed;

                callback(event, result.mcsError, result.mcsDesc, initParamInt());
                break;
            case error:
                doError();
                break;
        }
    }

    /**
     * Same shape as the suffix handler, but it reads output.result and uses getList() instead of
     * the list field.
     */
    private void handlerSearchCtlgCntnt(Object invoker, McsBaseRequest req, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                ArrayList<McsFileNode> nodes = new ArrayList<McsFileNode>();
                if (searchCtlgCntnt != null && searchCtlgCntnt.output != null) {
                    if(searchCtlgCntnt.output.result!=null) {
                        com.huawei.mcs.cloud.file.data.ContentList contentlist = null;
                        contentlist = searchCtlgCntnt.output.result.contentList;

                        if (contentlist != null && contentlist.getList() != null) {
                            CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentlist.getList(), null, null, true);

                            nodes.addAll(FileNodeUtil.parseContentInfoList2FileNode(contentlist.getList(), false));
                            fileNodes = nodes.toArray(new McsFileNode[nodes.size()]);
                            succeedCount = fileNodes.length;
                            // This response carries no node count, so the total equals the number
                            // of nodes returned.
                            totalCount = succeedCount;
                            this.status = McsStatus.succeed;
                            callback(event, result.mcsError, result.mcsDesc, initParamInt());
                            return;
                        }
                    }
                }
                this.status = McsStatus.succeed;
                callback(event, result.mcsError, result.mcsDesc, initParamInt());
                break;
            case error:
                doError();
                break;
        }
    }

    /**
     * Unlike the other two handlers, this one can ask the converter for extra photo information,
     * as set by fileExtInfoTag.
     */
    private void handlerGetContentInfosByType(Object invoker, McsBaseRequest req, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                ArrayList<McsFileNode> nodes = new ArrayList<McsFileNode>();
                if (getContentInfosByType != null && getContentInfosByType.output != null) {
                    if(getContentInfosByType.output.getDiskResult!=null) {
                        ContentList contentlist = null;

                        contentlist = getContentInfosByType.output.getDiskResult.contentList;
                        // totalCount is set before the list check, so a response with a count but
                        // no list reports zero nodes and a non-zero total.
                        totalCount = getContentInfosByType.output.getDiskResult.nodeCount;

                        if (contentlist != null && contentlist.list != null) {
                            CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(contentlist.list, null, null, true);

                            nodes.addAll(
                                FileNodeUtil.parseContentInfoList2FileNode(contentlist.list, fileExtInfoTag == 1));
                            fileNodes = nodes.toArray(new McsFileNode[nodes.size()]);
                            succeedCount = fileNodes.length;
                            this.status = McsStatus.succeed;
                            callback(event, result.mcsError, result.mcsDesc, initParamInt());
                            return;
                        }
                    }
                }
                this.status = McsStatus.succeed;
                callback(event, result.mcsError, result.mcsDesc, initParamInt());
                break;
            case error:
                doError();
                break;
        }
    }

    /**
     * Slots 0 and 1 hold succeedCount and totalCount; slots 2 and 3 are always 0.
     */
    private McsParam initParamInt() {
        McsParam param = new McsParam();
        // A new array is built on each call, so a param already handed to the listener is not
        // changed later.
        param.paramInt = new int[] {succeedCount, totalCount, 0, 0};
        return param;
    }

    @Override
    public void pause() {
        // If prePause refuses, nothing is cancelled and no paused event is sent.
        if (!prePause())
            return;

        // All three requests are cancelled because the operation does not record which one was
        // sent.
        getContentInfosByType.cancel();
        searchCtlgCntnt.cancel();
        getAllContentInfosBySuffix.cancel();

        // The paused event has no param, but the listener still receives the current fileNodes.
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // Index rules: startIndex must be -1 or at least 1, and a positive startIndex needs an
        // endIndex that is at least startIndex. For example, 1..20 passes, 5..3 fails and 0 fails.
        if (mStartIndex > 0 && (mEndIndex < 0 || mEndIndex < mStartIndex)) {
            callback(McsEvent.error, McsError.IllegalInputParam, "param: startIndex or endIndex is error",
                initParamInt());
            Logger.e(TAG, "param: startIndex or endIndex is error");
            return;
        }
        if (mStartIndex == 0) {
            callback(McsEvent.error, McsError.IllegalInputParam, "param: startIndex is error", initParamInt());
            Logger.e(TAG, "param: startIndex is error");
            return;
        }
        // Any negative start other than -1, for example -5, is rejected; -1 passes with no check
        // on endIndex and is sent to the server unchanged.
        if (mStartIndex < 0) {
            if (mStartIndex != -1) {
                callback(McsEvent.error, McsError.IllegalInputParam, "param: startIndex is error", initParamInt());
                Logger.e(TAG, "param: startIndex is error");
                return;
            }
        }

        // A null path is treated as empty, which SetFolderPreset maps to the root catalog preset.
        if (mPath == null) {
            mPath = "";
        }
        // A new preset helper is made for each exec, with this operation as its listener.
        SetFolderPreset setFolderPreset = new SetFolderPreset();
        // The search request goes out only after the folder preset step calls setPresetSuccess,
        // which then runs execContinue.
        setFolderPreset.saveFolderPreset(new String[] {mPath}, this);
    }

    private void execContinue() {
        // fileType picks the request; each branch checks its own inputs before sending.
        switch (fileType) {
            case photo:
            case audio:
            case video:
            case document:
                requestByGetContentInfosByType();
                break;
            case searchByName:
                requestBySearchCtlgCntnt();
                break;
            case searchByExt:
                requestByGetAllContentInfosBySuffix();
                break;
            // Any other Type value ends the search with stateError and no request is sent.
            default:
                callback(McsEvent.error, McsError.stateError, "not surpport by current FileNode.Type",
                    initParamInt());
                Logger.e(TAG, "not surpport by current FileNode.Type");
                break;
        }
    }

    @Override
    public void cancel() {
        // If preCancel refuses, no request is cancelled and no canceled event is sent.
        if (!preCancel()) {
            return;
        }

        getContentInfosByType.cancel();
        searchCtlgCntnt.cancel();
        getAllContentInfosBySuffix.cancel();

        // Like the paused event, this carries no param, only the event and fileNodes.
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * The configuration is read again on each send, so a change to the extra-info setting takes
     * effect on the next search.
     */
    private void requestByGetContentInfosByType() {

        // A value that is not a number is logged and ignored, so fileExtInfoTag keeps its previous
        // value, 0 at first.
        if (McsConfig.get("hiCloud_File_ExtInfo") != null) {
            try {
                fileExtInfoTag = Integer.parseInt(McsConfig.get("hiCloud_File_ExtInfo"));
            } catch (NumberFormatException e) {
                Logger.w(TAG, "McsConfig: HICLOUD_FILE_EXTINFO is error format");
            }
        }
        GetContentInfoByTypeInput input = new GetContentInfoByTypeInput();
        // The account comes from configuration when the request is sent, not when init runs.
        input.msisdn = McsConfig.get("user_account");
        input.isSumnum = ISSUMNUM;

        // Content type comes from fileType, and both the sort type and the sort direction come
        // from the single fileOrder value.
        input.contentType = FileNodeUtil.covertFileType(fileType);
        input.contentSortType = FileNodeUtil.covertSortType(fileOrder);
        input.sortDirection = FileNodeUtil.covertSortDirection(fileOrder);
        input.startNumber = mStartIndex;
        input.endNumber = mEndIndex;
        getContentInfosByType.input = input;
        getContentInfosByType.send();
    }

    private void requestBySearchCtlgCntnt() {
        // The by-type search never reads mQuery, but the name search needs a keyword and fails
        // before any request if it is missing.
        if (StringUtil.isNullOrEmpty(mQuery)) {
            callback(McsEvent.error, McsError.IllegalInputParam, "param query KeyWord is null or empty",
                initParamInt());
            Logger.e(TAG, "param query KeyWord is null or empty");
            return;
        }

        SearchCtlgCntntReq input = new SearchCtlgCntntReq();
        input.account = McsConfig.get("user_account");
        if (StringUtil.isNullOrEmpty(mPath)) {
            // With no path, the parent catalog ID is built from the user's nduid followed by the
            // fixed root catalog suffix.
            input.parentCtlgID = McsConfig.get("user_nduid") + "00019700101000000001";
        } else {
            // A path given by the caller must already be in the local cache, because no lookup by
            // path is made on the server.
            McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(mPath);
            // A cached node with an empty id is treated the same as no node and reported as
            // FsNotFound.
            if (node == null || StringUtil.isNullOrEmpty(node.id)) {

                callback(McsEvent.error, McsError.FsNotFound, "can not find this file or directory", initParamInt());
                Logger.e(TAG, "can not find this file or directory");
                return;
            } else {
                input.parentCtlgID = node.id;
            }
        }

        // Exactly one key is sent, holding the whole query string as it is, with no splitting into
        // words.
        Key key = new Key();
        key.keyWord = mQuery;
        input.keyList = new Key[] {key};
        // OBJ_TYPE and DEPTH together make the search cover the catalog and all its subcatalogs at
        // every level.
        input.objType = OBJ_TYPE;
        input.depth = DEPTH;

        input.order = FileNodeUtil.covertSortDirection(fileOrder);
        // The sort type goes out as text here, while the by-type request sends it as a number.
        input.orderField = String.valueOf(FileNodeUtil.covertSortType(fileOrder));

        // Here the range goes out as startNum and endNum; the other two inputs name it startNumber
        // and endNumber.
        input.startNum = mStartIndex;
        input.endNum = mEndIndex;

        searchCtlgCntnt.input = input;
        searchCtlgCntnt.send();
    }

    private void requestByGetAllContentInfosBySuffix() {
        // For this branch mQuery holds the file suffix, not a keyword, and it is sent as
        // contentSuffix.
        if (StringUtil.isNullOrEmpty(mQuery)) {
            callback(McsEvent.error, McsError.IllegalInputParam, "param contentSuffix is null or empty",
                initParamInt());
            Logger.e(TAG, "param contentSuffix is null or empty");
            return;
        }

        GetAllContentInfosBySuffixInput input = new GetAllContentInfosBySuffixInput();
        input.msisdn = McsConfig.get("user_account");
        if (StringUtil.isNullOrEmpty(mPath)) {
            // default is root path
        } else {
            // As in the name search, a given path must resolve through the local cache to a node
            // with an id; unlike there, the error text includes the path.
            McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(mPath);
            if (node != null && !StringUtil.isNullOrEmpty(node.id)) {
                input.catalogID = node.id;
            } else {
                String errorMsg = "can not find this file or directory:" + mPath;
                callback(McsEvent.error, McsError.FsNotFound, errorMsg, initParamInt());
                Logger.e(TAG, errorMsg);
                return;
            }
        }
        input.isSumnum = ISSUMNUM;
        // fileType is searchByExt on this branch, and its mapped value is sent as the content
        // type.
        input.contentType = FileNodeUtil.covertFileType(fileType);
        // The suffix search uses its own sort-type mapping, not covertSortType.
        input.contentSortType = FileNodeUtil.covertSortTypeBySuffix(fileOrder);
        input.sortDirection = FileNodeUtil.covertSortDirection(fileOrder);
        input.contentSuffix = mQuery;
        input.startNumber = mStartIndex;
        input.endNumber = mEndIndex;
        getAllContentInfosBySuffix.input = input;
        getAllContentInfosBySuffix.send();

    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (event == McsEvent.error) {
            this.result.mcsError = error;
            this.result.mcsDesc = desc;
            this.status = McsStatus.failed;
        }
        if (fileCallback != null) {
            // fileNodes goes out with every event, so an error after an earlier success still
            // hands the listener the nodes of that success.
            fileCallback.onMcsFileEvent(mInvoker, this, event, param, fileNodes);
        }
    }

    @Override
    public void setPresetSuccess() {
        execContinue();
    }
}
