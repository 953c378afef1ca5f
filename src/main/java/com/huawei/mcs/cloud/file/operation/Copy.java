/*
 * Copies a list of cloud files and folders into one destination folder in batches, reporting
 * progress to an McsFileListener. exec hands every source plus the destination to SetFolderPreset,
 * whose success callback starts send. send takes the next batch of up to 50 sources, resolves each
 * to a content or catalog ID, and issues a CopyContentCatalog request. Replies arrive in
 * mcsCallback; on success the cache is refreshed and dealNext counts the copied items, then either
 * sends more or reports success. Batch state and counters are fields shared across these
 * callbacks.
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
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogInput;
import com.huawei.mcs.cloud.file.request.CopyContentCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Copy extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final int IS_FULL_ID_CATALOG = 2;
    private static final int IS_FULL_ID_CONTENT = 1;
    private static final int MAX_COPY_SIZE = 50;
    private static final String TAG = "Copy";
    private CopyContentCatalog copyContentCatalog;
    private McsFileListener fileCallback;
    private McsFileNode[] fileNodes;
    private String mDestPath;
    private String[] mSourcePath;
    /**
     * Sources in the batch currently being copied; it is empty before the first send, so the first
     * send drops nothing from mSourcePath.
     */
    private String[] waitingSourcePath = new String[0];
    /**
     * IDs resolved for the current batch; one request carries only one of the two lists, catalogs
     * first.
     */
    private List<String> catalogIDs = new ArrayList<>();
    private List<String> contentIDs = new ArrayList<>();
    private String[] newCatalogIDs = new String[0];
    private int succeedCount = 0;
    private int totalCount = 0;
    private boolean sendMore = false;

    public Copy(Object invoker, McsFileListener callback, String[] src, String dest) {
        init(invoker, callback, src, dest);
    }

    public void init(Object invoker, McsFileListener callback, String[] src, String dest) {
        // All batch state is reset here so the object can be reused; totalCount is only updated
        // when src is non-empty.
        if (preInit()) {
            this.sendMore = false;
            this.waitingSourcePath = new String[0];
            this.catalogIDs = new ArrayList<>();
            this.contentIDs = new ArrayList<>();
            this.fileNodes = new McsFileNode[0];
            this.copyContentCatalog = new CopyContentCatalog(invoker, this);
            this.fileCallback = callback;
            this.mSourcePath = src;
            this.mDestPath = dest;
            this.succeedCount = 0;
            if (!CommonUtil.isObjArrayNullOrEmpty(this.mSourcePath)) {
                this.totalCount = this.mSourcePath.length;
            }
            this.mInvoker = invoker;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // The request's result is copied first, so this operation's result reflects the latest
        // reply before any listener is notified.
        setResultCodeReturnByReq((McsBaseRequest) request);
        if (request instanceof CopyContentCatalog) {
            parseCopyContentCatalog(invoker, event, param);
        }
        return 0;
    }

    @Override
    public void pause() {
        if (prePause()) {
            this.copyContentCatalog.status = McsStatus.paused;
            this.copyContentCatalog.cancel();
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void exec() {
        this.sendMore = false;
        if (preExec()) {
            if (this.mDestPath == null) {
                callback(McsEvent.error, McsError.IllegalInputParam, "destPath is null or empty", initMcsParam());
                Logger.e(TAG, "destPath is null or empty");
            } else if (this.mSourcePath == null) {
                callback(McsEvent.error, McsError.IllegalInputParam, "sourcePath is null or empty", initMcsParam());
                Logger.e(TAG, "sourcePath is null or empty");
            } else {
                // The array is the sources followed by the destination, e.g. sources {a, b} and
                // dest d give {a, b, d}; copying resumes only through setPresetSuccess.
                String[] destArray = new String[(this.mSourcePath.length + 1)];
                for (int i = 0; i < this.mSourcePath.length; i++) {
                    destArray[i] = this.mSourcePath[i];
                }
                destArray[this.mSourcePath.length] = this.mDestPath;
                new SetFolderPreset().saveFolderPreset(destArray, this);
            }
        }
    }

    @Override
    public void setPresetSuccess() {
        execContinue();
    }

    private void execContinue() {
        Logger.i(TAG, "execContinue");
        send(false);
    }

    /**
     * Resolves each path of the current batch and appends its ID to contentIDs or catalogIDs.
     * Paths already in ID form are used as they are; the rest are looked up in the local cache.
     * The first empty or uncached path fails the batch with an error callback and returns false,
     * and IDs from earlier paths stay in the lists.
     */
    private boolean getIDsBySrcePath() {
        String[] strArr = this.waitingSourcePath;
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            String path = strArr[i];
            if (StringUtil.isNullOrEmpty(path)) {
                String desc = "sourcePath:\"" + path + "\" is null or empty.";
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
                return false;
            }
            int check = checkFullPath(path);
            if (1 == check) {
                this.contentIDs.add(path);
            } else if (2 == check) {
                this.catalogIDs.add(path);
            } else {
                McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(path);
                if (node == null) {
                    String msg = "sourcePath:\"" + path + "\" can not be found in memory.";
                    callback(McsEvent.error, McsError.FsNotFound, msg, initMcsParam());
                    Logger.e(TAG, msg);
                    return false;
                } else if (node.isFile) {
                    this.contentIDs.add(node.id);
                } else {
                    this.catalogIDs.add(node.id);
                }
            }
        }
        return true;
    }

    /**
     * The destination must be a catalog ID or the cached remote path of a folder; a file or a
     * missing entry reports FsNotFound and returns false.
     */
    private boolean getIDByDestPath() {
        if (2 == checkFullPath(this.mDestPath)) {
            this.newCatalogIDs = new String[]{this.mDestPath};
            return true;
        }
        McsFileNode node = CacheDbUtil.getFileNodeByRemotePath(this.mDestPath);
        if (node == null) {
            String msg = "destPath:\"" + this.mDestPath + "\" can not be found in memory.";
            callback(McsEvent.error, McsError.FsNotFound, msg, initMcsParam());
            Logger.e(TAG, msg);
            return false;
        } else if (node.isFile) {
            String msg = "destPath: \"" + this.mDestPath + "\" is not a directory.";
            callback(McsEvent.error, McsError.FsNotFound, msg, initMcsParam());
            Logger.e(TAG, msg);
            return false;
        } else {
            this.newCatalogIDs = new String[]{node.id};
            return true;
        }
    }

    /**
     * Returns 1 for a content id, 2 for a catalog id (ends with "/"), 0 for a remote path.
     */
    private int checkFullPath(String path) {
        // Examples: "/photos/a.jpg" and "abc" give 0, "x/y" gives 1, "x/y/" gives 2, and "x/"
        // gives 0 because splitting it yields a single element.
        if (path.startsWith("/") || !path.contains("/")) {
            return 0;
        }
        if (!path.endsWith("/")) {
            return 1;
        }
        if (path.split("/").length > 1) {
            return 2;
        }
        return 0;
    }

    private void sendMore(boolean retry) {
        // A follow-up request goes out only after dealNext has asked for more and at least one
        // item has succeeded.
        if (this.sendMore && this.succeedCount != 0) {
            send(retry);
        }
    }

    private void send(boolean retry) {
        Logger.d(TAG, "send(), " + Arrays.toString(this.mSourcePath) + "||" + Arrays.toString(this.waitingSourcePath));
        // send refuses unless status is running; callback sets status to failed on any error,
        // which stops further batches.
        if (this.status != McsStatus.running) {
            Logger.w(TAG, "send(), current status is paused or canceled, can not to send");
            return;
        }
        // A retry resends the IDs still held in the lists, without advancing the batch or
        // resolving paths again.
        if (!retry) {
            // The previous batch's length is the offset and the remainder is the count, so the
            // copied batch is dropped from mSourcePath before the next batch of up to 50 is taken.
            this.mSourcePath = CommonUtil.copyArray(this.mSourcePath, this.waitingSourcePath.length, this.mSourcePath.length - this.waitingSourcePath.length);
            this.waitingSourcePath = CommonUtil.copyArray(this.mSourcePath, 0, 50);
            if (!getIDsBySrcePath()) {
                return;
            }
            if (!getIDByDestPath()) {
                return;
            }
        }
        CopyContentCatalogInput reqInput = new CopyContentCatalogInput();
        reqInput.msisdn = McsConfig.get("user_account");
        // Catalogs and contents go in separate requests: catalogs first, and dealNext then sends
        // the contents with a retry.
        if (this.catalogIDs.size() != 0) {
            reqInput.catalogInfoList = this.catalogIDs.toArray(new String[this.catalogIDs.size()]);
        } else {
            reqInput.contentInfoList = this.contentIDs.toArray(new String[this.contentIDs.size()]);
        }
        reqInput.newCatalogID = this.newCatalogIDs[0];
        this.copyContentCatalog.input = reqInput;
        this.copyContentCatalog.init(this.mInvoker, this);
        this.copyContentCatalog.send();
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            this.copyContentCatalog.cancel();
            callback(McsEvent.canceled, null, null, null);
        }
    }

    private void parseCopyContentCatalog(Object invoker, McsEvent event, McsParam param) {
        switch (event) {
            case success:
                getCatalogContentInfo();
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
        // Cleared after handling so that later callbacks, such as a pause or an error, do not
        // report this batch's nodes again; dealNext may already have reported them.
        this.fileNodes = new McsFileNode[0];
    }

    private McsParam initMcsParam() {
        McsParam mcsParam = new McsParam();
        // The progress pair is succeeded and total, e.g. 50 of 120 items copied gives {50, 120}.
        mcsParam.paramInt = new int[]{this.succeedCount, this.totalCount};
        return mcsParam;
    }

    private void getCatalogContentInfo() {
        // With setting 2, ListDir force-syncs the destination before continuing, and a failed
        // listing is passed straight to the listener. Any other value resets the destination's
        // local update time to 0 and runs dealNext at once.
        switch (((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation")).intValue()) {
            case 2:
                McsFileListener fileListener = new McsFileListener() {
                    @Override
                    public int onMcsFileEvent(Object invoker, McsOperation oper, McsEvent evt, McsParam param, McsFileNode[] files) {
                        Copy.this.setResultCodeReturnByOper((McsBaseOperation) oper);
                        switch (evt) {
                            case success:
                                Logger.d(Copy.TAG, "ListDir succeed");
                                Copy.this.dealNext();
                                break;
                            default:
                                Logger.d(Copy.TAG, "ListDir failed");
                                Copy.this.dealCallBack(evt);
                                break;
                        }
                        return 0;
                    }
                };
                new ListDir(this.mInvoker, fileListener, this.mDestPath, 1, 2, null, McsFileNode.SyncType.forceSync).exec();
                return;
            default:
                CacheDbUtil.updateLocalUpdateTime(this.newCatalogIDs[0], 0L);
                dealNext();
                return;
        }
    }

    private void setResultCodeReturnByOper(McsBaseOperation oper) {
        this.result = oper.result;
    }

    private void setResultCodeReturnByReq(McsBaseRequest req) {
        this.result = req.result;
    }

    private void dealCallBack(McsEvent evt) {
        this.fileCallback.onMcsFileEvent(this.mInvoker, this, evt, initMcsParam(), this.fileNodes);
    }

    /**
     * Counts the request that just succeeded and decides what comes next. Example: a batch with 3
     * folders and 2 files first sends the 3 catalog IDs. On success succeedCount rises by 3 and
     * the 2 content IDs are resent as a retry. When that succeeds, succeedCount rises by 2 and the
     * batch's nodes are read from the cache. If the total, say 120, is not reached, a progress
     * event is sent and send takes the next batch.
     */
    private void dealNext() {
        if (!(this.catalogIDs == null || this.catalogIDs.size() <= 0)) {
            this.succeedCount += this.catalogIDs.size();
            this.catalogIDs = new ArrayList<>();
            if (!(this.contentIDs == null || this.contentIDs.size() <= 0)) {
                this.sendMore = true;
                sendMore(true);
                return;
            }
        }
        if (!(this.contentIDs == null || this.contentIDs.size() <= 0)) {
            this.succeedCount += this.contentIDs.size();
            this.contentIDs = new ArrayList<>();
        }
        this.fileNodes = CacheDbUtil.getFileNodeListByPath(this.waitingSourcePath);
        // Completion depends only on the count: success is reported once succeedCount equals
        // totalCount.
        if (this.succeedCount != this.totalCount) {
            this.sendMore = true;
            if (this.fileCallback != null) {
                dealCallBack(McsEvent.progress);
            }
            sendMore(false);
        } else if (this.fileCallback != null) {
            this.status = McsStatus.succeed;
            dealCallBack(McsEvent.success);
        }
    }

    @Override
    protected void callback(McsEvent evt, McsError error, String DescString, McsParam param) {
        // An error is recorded in result and marks the operation failed; every event then goes to
        // the listener with the current fileNodes.
        if (evt == McsEvent.error) {
            this.result.mcsError = error;
            this.result.mcsDesc = DescString;
            this.status = McsStatus.failed;
        }
        if (this.fileCallback != null) {
            this.fileCallback.onMcsFileEvent(this.mInvoker, this, evt, param, this.fileNodes);
        }
    }
}
