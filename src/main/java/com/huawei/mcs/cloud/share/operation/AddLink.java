/*
 * Creates outward share links for a set of remote paths that are held in the local cache. exec
 * checks the input and asks SetFolderPreset to save the folder preset. When that succeeds,
 * setPresetSuccess calls execContinue, which resolves each path to a cached McsFileNode, splits
 * the nodes into folder IDs and file IDs, and sends one GetOutLink request. mcsCallback turns the
 * response into McsShareNode entries. Depending on the hiCloud_SyncCacheOperation setting, it then
 * either resets cache update times and reports success at once, or first refreshes file info
 * through GetFileInfo and reports from handleGetFileInfo. Each outcome reaches the
 * McsShareListener through callback, which passes the current mShareNodes.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.share.data.GetOutLinkResOne;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkOutput;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkReq;
import com.huawei.mcs.cloud.share.request.GetOutLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddLink extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = AddLink.class.getSimpleName();
    private static final int MAX_NUM = 50;

    /**
     * The GetOutLink request in flight. pause and cancel cancel it, and callback clears it on any
     * event other than progress.
     */
    private GetOutLink mGetOutLink;
    private McsFileListener getFileInfoCallback;
    private String[] mRemotePaths;
    private McsShareListener mShareCallback;
    /**
     * Cached nodes resolved in execContinue, in the same order as mRemotePaths. Each share node's
     * file field refers to this same array object, so later in-place replacements in
     * handleGetFileInfo are visible through the share nodes.
     */
    private McsFileNode[] fileNodes;
    private String mDesc;
    /**
     * The result array handed to the listener. After any failure that happens before a response
     * arrives, it holds a single node with isSuccess false.
     */
    private McsShareNode[] mShareNodes;

    public AddLink(Object obj, McsShareListener mcsShareListener, String[] strArr, String str) {
        init(obj, mcsShareListener, strArr, str);
    }

    /**
     * Runs only when preInit allows it, and leaves status at waitting until exec. fileNodes starts
     * as an empty array and is sized later in execContinue.
     */
    public void init(Object obj, McsShareListener mcsShareListener, String[] strArr, String str) {
        if (preInit()) {
            this.status = McsStatus.waitting;
            this.mShareCallback = mcsShareListener;
            this.mDesc = str;
            this.mInvoker = obj;
            this.mRemotePaths = strArr;
            this.fileNodes = new McsFileNode[0];
        }
    }

    /**
     * Receives the GetFileInfo result. On success it re-reads each node from the cache by the
     * remote path at the same index, and keeps the existing node when the lookup returns null. In
     * both the success and error cases, GetFileInfo's param is passed on to the listener
     * unchanged. Other events are ignored, and 0 is always returned.
     */
    private int handleGetFileInfo(Object obj, McsEvent mcsEvent, McsParam mcsParam) {
        switch (mcsEvent) {
            case success:
                for (int i = 0; i < this.fileNodes.length; i++) {
                    new McsFileNode();
                    McsFileNode queryFileNode = queryFileNode(this.mRemotePaths[i]);
                    if (queryFileNode != null) {
                        this.fileNodes[i] = queryFileNode;
                    }
                }
                Logger.i(TAG, "----->GetFileInfo success");
                this.status = McsStatus.succeed;
                callback(mcsEvent, null, null, mcsParam);
                break;
            case error:
                Logger.i(TAG, "----->GetFileInfo fail");
                this.status = McsStatus.failed;
                callback(mcsEvent, null, null, mcsParam);
                break;
        }
        return 0;
    }

    /**
     * The request's result is copied first so that callback can record error details on it. A
     * GetOutLink error replaces mShareNodes with a single failed node before doError runs.
     */
    @Override
    public int mcsCallback(Object obj, McsRequest mcsRequest, McsEvent mcsEvent, McsParam mcsParam) {
        this.result = ((McsBaseRequest) mcsRequest).result;
        if (mcsRequest instanceof GetOutLink) {
            switch (mcsEvent) {
                case success:
                    parseResponseToShareNode(((GetOutLink) mcsRequest).output);
                    break;
                case error:
                    this.mShareNodes = new McsShareNode[]{new McsShareNode()};
                    this.mShareNodes[0].isSuccess = false;
                    doError();
                    break;
            }
        }
        // Progress events keep the request so that pause or cancel can still reach it; every other
        // event drops it.
        if (mcsEvent != McsEvent.progress) {
            this.mGetOutLink = null;
        }
        Logger.i(TAG, "Finish this operation.");
        return 0;
    }

    /**
     * Sizes mShareNodes from the result set's length field, then fills it in the iteration order
     * of getOutLinkResOne.
     */
    private void parseResponseToShareNode(GetOutLinkOutput getOutLinkOutput) {
        this.mShareNodes = new McsShareNode[getOutLinkOutput.getOutLinkRes.getOutLinkResSet.length];
        int i = 0;
        for (GetOutLinkResOne getOutLinkResOne : getOutLinkOutput.getOutLinkRes.getOutLinkResSet.getOutLinkResOne) {
            McsShareNode mcsShareNode = new McsShareNode();
            // Every share node refers to the whole fileNodes array, not only to one file.
            mcsShareNode.file = this.fileNodes;
            mcsShareNode.id = getOutLinkResOne.linkID;
            mcsShareNode.isSuccess = true;
            mcsShareNode.thumbUrl = getOutLinkResOne.linkUrlMin;
            mcsShareNode.url = getOutLinkResOne.linkUrl;
            this.mShareNodes[i] = mcsShareNode;
            i++;
        }
        // The config value selects how the cache is refreshed. A value of 0 marks cached folders
        // stale and reports success here. A value of 1 or 2 fetches file info first and reports
        // from handleGetFileInfo. Any other value sends no event from this method.
        int intValue = ((Integer) McsConfig.getObject("hiCloud_SyncCacheOperation")).intValue();
        Logger.i(TAG, "syncCacheOperation===" + intValue);
        if (intValue == 0) {
            for (McsFileNode mcsFileNode : this.fileNodes) {
                // For a file, only its parent folder's update time is reset to 0. For a folder,
                // both its own entry and its parent's entry are reset.
                if (mcsFileNode.isFile) {
                    CacheDbUtil.updateLocalUpdateTime(mcsFileNode.parentID, 0L);
                } else {
                    CacheDbUtil.updateLocalUpdateTime(mcsFileNode.id, 0L);
                    CacheDbUtil.updateLocalUpdateTime(mcsFileNode.parentID, 0L);
                }
            }
            this.status = McsStatus.succeed;
            McsParam mcsParam = new McsParam();
            // The success param carries two counts, links first and nodes second. For example,
            // three returned links for two shared nodes give {3, 2}.
            mcsParam.paramLong = new long[]{(long) this.mShareNodes.length, (long) this.fileNodes.length};
            this.status = McsStatus.succeed;
            callback(McsEvent.success, null, null, mcsParam);
        } else if (intValue == 2 || intValue == 1) {
            String[] strArr = new String[this.fileNodes.length];
            for (int i2 = 0; i2 < this.fileNodes.length; i2++) {
                strArr[i2] = this.fileNodes[i2].id;
            }
            this.getFileInfoCallback = new McsFileListener() {
                @Override
                public int onMcsFileEvent(Object obj, McsOperation mcsOperation, McsEvent mcsEvent, McsParam mcsParam, McsFileNode[] mcsFileNodeArr) {
                    return AddLink.this.handleGetFileInfo(obj, mcsEvent, mcsParam);
                }
            };
            // The listener built above routes GetFileInfo events back to handleGetFileInfo. The
            // IDs are taken from fileNodes in order.
            new GetFileInfo(this.mInvoker, this.getFileInfoCallback, strArr, false).exec();
        }
    }

    /**
     * Cancels the outstanding GetOutLink, if there is one, and reports paused. Because paused is
     * not a progress event, callback then drops the request.
     */
    @Override
    public void pause() {
        if (prePause()) {
            if (this.mGetOutLink != null) {
                this.mGetOutLink.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * The empty-input check fails before any network work starts. Processing continues only when
     * SetFolderPreset calls setPresetSuccess.
     */
    @Override
    public void exec() {
        if (preExec()) {
            this.status = McsStatus.running;
            if (CommonUtil.isStrArrayNullOrEmpty(this.mRemotePaths)) {
                this.status = McsStatus.failed;
                this.mShareNodes = new McsShareNode[]{new McsShareNode()};
                this.mShareNodes[0].isSuccess = false;
                callback(McsEvent.error, McsError.IllegalInputParam, "Input paramater 'RemotePathes' is null or empty", null);
                return;
            }
            new SetFolderPreset().saveFolderPreset(this.mRemotePaths, this);
        }
    }

    /**
     * Resolves each remote path from the cache and sorts the node IDs into folders and files. The
     * first null or uncached path stops the whole operation with one error, so no request is sent
     * for a partly valid list. Each list is capped at 50. For example, 60 files with 10 folders
     * fail with the content message, and 30 files with 51 folders fail with the catalog message.
     */
    private void execContinue() {
        final List arrayList = new ArrayList();
        final List arrayList2 = new ArrayList();
        this.fileNodes = new McsFileNode[this.mRemotePaths.length];
        int i = 0;
        for (String str : this.mRemotePaths) {
            if (str == null) {
                this.status = McsStatus.failed;
                this.mShareNodes = new McsShareNode[]{new McsShareNode()};
                this.mShareNodes[0].isSuccess = false;
                callback(McsEvent.error, McsError.IllegalInputParam, "One path is invalid", null);
                return;
            }
            McsFileNode queryFileNode = queryFileNode(str);
            if (queryFileNode == null) {
                this.status = McsStatus.failed;
                this.mShareNodes = new McsShareNode[]{new McsShareNode()};
                this.mShareNodes[0].isSuccess = false;
                callback(McsEvent.error, McsError.FsNotFound, "One path can not be found in memory.", null);
                return;
            }
            Logger.i(TAG, "fileNode.id==" + queryFileNode.id);
            this.fileNodes[i] = queryFileNode;
            i++;
            if (queryFileNode.isFile) {
                arrayList2.add(queryFileNode.id);
            } else {
                arrayList.add(queryFileNode.id);
            }
        }
        if (arrayList2.size() > 50) {
            this.status = McsStatus.failed;
            this.mShareNodes = new McsShareNode[]{new McsShareNode()};
            this.mShareNodes[0].isSuccess = false;
            callback(McsEvent.error, McsError.IllegalInputParam, "The number of content is out of limit.", null);
        } else if (arrayList.size() > 50) {
            this.status = McsStatus.failed;
            this.mShareNodes = new McsShareNode[]{new McsShareNode()};
            this.mShareNodes[0].isSuccess = false;
            callback(McsEvent.error, McsError.IllegalInputParam, "The number of catalog is out of limit.", null);
        } else {
            // A new request is created for each execContinue, with this operation as its listener,
            // so its events arrive in mcsCallback.
            this.mGetOutLink = new GetOutLink(this.mInvoker, this);
            this.mGetOutLink.input = setRequest((String[]) arrayList.toArray(new String[arrayList.size()]), (String[]) arrayList2.toArray(new String[arrayList2.size()]));
            this.mGetOutLink.send();
        }
    }

    /**
     * caIDLst takes the folder IDs and coIDLst takes the file IDs. The account is read from the
     * user_account config entry each time a request is built.
     */
    private GetOutLinkReq setRequest(String[] strArr, String[] strArr2) {
        GetOutLinkReq getOutLinkReq = new GetOutLinkReq();
        getOutLinkReq.caIDLst = strArr;
        getOutLinkReq.coIDLst = strArr2;
        getOutLinkReq.desc = this.mDesc;
        getOutLinkReq.pubType = 1;
        getOutLinkReq.account = McsConfig.get("user_account");
        return getOutLinkReq;
    }

    @Override
    public void execWait(int i) {
    }

    /**
     * Looks up the node only in the local cache; a null result means the path is not cached.
     */
    private McsFileNode queryFileNode(String str) {
        return CacheDbUtil.getFileNodeByRemotePath(str);
    }

    /**
     * Cancels any outstanding GetOutLink and reports canceled; callback then clears the request.
     */
    @Override
    public void cancel() {
        if (preCancel()) {
            if (this.mGetOutLink != null) {
                this.mGetOutLink.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Every event goes to the listener together with the current mShareNodes. Only error events
     * overwrite mcsError and mcsDesc on result, and every event except progress clears
     * mGetOutLink.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String str, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            this.result.mcsError = mcsError;
            this.result.mcsDesc = str;
        }
        if (this.mShareCallback != null) {
            this.mShareCallback.onMcsShareEvent(this.mInvoker, this, mcsEvent, mcsParam, this.mShareNodes);
        }
        if (mcsEvent != McsEvent.progress) {
            this.mGetOutLink = null;
        }
    }

    /**
     * SetFolderPreset calls this once the preset is saved. It is the only route from exec to
     * execContinue.
     */
    @Override
    public void setPresetSuccess() {
        execContinue();
    }
}
