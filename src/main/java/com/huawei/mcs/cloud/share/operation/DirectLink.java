/*
 * Creates a direct file link for each given remote path, sending one CreateFileLink request at a
 * time. exec checks the paths, sets isSendMore and saves the folder preset; setPresetSuccess then
 * sends the request for the first path. Each successful response in mcsCallback fills the matching
 * linkNodes entry and advances currentPath. It then either reports success, or reports progress
 * and sends the next request. Values set through option are stored in createFileLinkReq and copied
 * into each request when it is built, so they apply to every request sent afterwards.
 */
package com.huawei.mcs.cloud.share.operation;

import android.util.Log;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkOutput;
import com.huawei.mcs.cloud.share.data.createfilelink.CreateFileLinkReq;
import com.huawei.mcs.cloud.share.request.CreateFileLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.Iterator;
import java.util.Map;

public class DirectLink extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = DirectLink.class.getSimpleName();
    /**
     * Index of the path whose request is in flight; it also indexes linkNodes.
     */
    private int currentPath = 0;
    private McsShareListener mShareCallback;
    private CreateFileLink mCreateFileLink;
    private String[] mPathOrID;
    /**
     * One result node per input path. Each holds a one-element file array whose element is
     * replaced by the cached node when that path's request is sent.
     */
    private McsShareNode[] linkNodes;
    private int totalSize;
    private static final int RESULT_CODE_SUCCESS = 0;

    /**
     * A template that holds only the option values. Each request gets a new CreateFileLinkReq
     * copied from it.
     */
    private CreateFileLinkReq createFileLinkReq = new CreateFileLinkReq();

    public DirectLink(Object obj, McsShareListener mcsShareListener, String[] strArr) {
        init(obj, mcsShareListener, strArr);
    }

    /**
     * Allocates a result node for each path up front, each with a placeholder file node, so the
     * full array can be returned to the listener at any point.
     */
    public void init(Object obj, McsShareListener gShareListener, String[] strArr) {
        if (preInit()) {
            this.status = McsStatus.waitting;
            this.mShareCallback = gShareListener;
            this.mInvoker = obj;
            this.mPathOrID = strArr;
            this.totalSize = strArr.length;
            this.linkNodes = new McsShareNode[this.totalSize];
            for (int i = 0; i < this.totalSize; i++) {
                this.linkNodes[i] = new McsShareNode();
                this.linkNodes[i].file = new McsFileNode[]{new McsFileNode()};
            }
        }
    }

    // Known keys go to their request fields, all others are joined as "key=value#key=value"
    @Override
    public void option(Map<String, String> map) {
        // Integer.valueOf throws NumberFormatException on a non-numeric expiration or
        // maxDownloadTimes. The character removed is the trailing '#'. For example, {expiration=7,
        // a=1, b=2} gives expandParams "a=1#b=2" in map iteration order. With no other keys,
        // expandParams is left unchanged.
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            StringBuffer stringBuffer = new StringBuffer();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                if (next.getKey().equals("expiration")) {
                    this.createFileLinkReq.expiration = Integer.valueOf(next.getValue());
                } else if (next.getKey().equals("maxDownloadTimes")) {
                    this.createFileLinkReq.maxDownloadTimes = Integer.valueOf(next.getValue());
                } else {
                    stringBuffer.append(next.getKey());
                    stringBuffer.append("=");
                    stringBuffer.append(next.getValue());
                    stringBuffer.append("#");
                }
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                this.createFileLinkReq.expandParams = stringBuffer.toString();
            }
        }
    }

    /**
     * The param is built before currentPath advances, so it reads {done, total}. With three paths,
     * the first response reports progress {1, 3}, and the third reports success with {3, 3}.
     */
    @Override
    public int mcsCallback(Object obj, McsRequest mcsRequest, McsEvent mcsEvent, McsParam mcsParam) {
        this.result = ((McsBaseRequest) mcsRequest).result;
        if (mcsRequest instanceof CreateFileLink) {
            switch (mcsEvent) {
                case success:
                    CreateFileLinkOutput createFileLinkOutput = ((CreateFileLink) mcsRequest).output;
                    this.linkNodes[this.currentPath].url = createFileLinkOutput.createFileLinkRes.fileLink;
                    this.linkNodes[this.currentPath].type = McsShareNode.Type.sharedFile;
                    // isSuccess follows resultCode, but the chain moves on to the next path either
                    // way.
                    this.linkNodes[this.currentPath].isSuccess = createFileLinkOutput.resultCode == RESULT_CODE_SUCCESS;
                    McsParam mcsParam2 = new McsParam();
                    mcsParam2.paramInt = new int[]{this.currentPath + 1, this.totalSize};
                    Log.d(TAG, "result = " + this.result);
                    this.currentPath++;
                    if (this.currentPath >= this.totalSize) {
                        this.status = McsStatus.succeed;
                        callback(McsEvent.success, null, null, mcsParam2);
                    } else {
                        // Progress is sent before the next request, so a pause or cancel from the
                        // listener clears isSendMore and stops the chain.
                        callback(McsEvent.progress, null, null, mcsParam2);
                        sendCreateFileLink();
                    }
                    break;
                case error:
                    // An error marks only the current node as failed. Later nodes stay as init
                    // created them.
                    this.linkNodes[this.currentPath].isSuccess = false;
                    doError();
                    break;
            }
        }
        return 0;
    }

    /**
     * Sends the request for currentPath only while paths remain and the chain has not been
     * stopped. An uncached path fails the whole operation with that path in the message, and nodes
     * already done keep their results.
     */
    private void sendCreateFileLink() {
        if (this.currentPath < this.totalSize && this.isSendMore) {
            McsFileNode queryFileNode = queryFileNode(this.mPathOrID[this.currentPath]);
            if (queryFileNode == null) {
                this.status = McsStatus.failed;
                this.linkNodes[this.currentPath].isSuccess = false;
                callback(McsEvent.error, McsError.FsNotFound, this.mPathOrID[this.currentPath] + " path can not be found in memory.", null);
                return;
            }
            Logger.i(TAG, "fileNode.id==" + queryFileNode.id);
            // The resolved node replaces the placeholder, so the listener can see which file each
            // link belongs to.
            this.linkNodes[this.currentPath].file[0] = queryFileNode;
            this.mCreateFileLink = new CreateFileLink(this.mInvoker, this);
            this.mCreateFileLink.input = new CreateFileLinkReq();
            this.mCreateFileLink.input.expiration = this.createFileLinkReq.expiration;
            this.mCreateFileLink.input.maxDownloadTimes = this.createFileLinkReq.maxDownloadTimes;
            this.mCreateFileLink.input.expandParams = this.createFileLinkReq.expandParams;
            this.mCreateFileLink.input.contentID = queryFileNode.id;
            this.mCreateFileLink.input.account = McsConfig.get("user_account");
            this.mCreateFileLink.send();
        }
    }

    private boolean isSendMore;

    @Override
    public void exec() {
        if (preExec()) {
            if (CommonUtil.isStrArrayNullOrEmpty(this.mPathOrID)) {
                this.status = McsStatus.failed;
                // For empty input, init allocated no nodes, so a single failed node is created to
                // report the error.
                this.linkNodes = new McsShareNode[]{new McsShareNode()};
                this.linkNodes[0].isSuccess = false;
                callback(McsEvent.error, McsError.IllegalInputParam, "Input paramater 'RemotePathes' is null or empty", null);
                return;
            }
            this.isSendMore = true;
            new SetFolderPreset().saveFolderPreset(this.mPathOrID, this);
        }
    }

    /**
     * Cancels the request in flight and clears isSendMore, while currentPath is kept.
     */
    @Override
    public void pause() {
        if (prePause()) {
            if (this.mCreateFileLink != null) {
                this.mCreateFileLink.cancel();
            }
            this.isSendMore = false;
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (this.mCreateFileLink != null) {
                this.mCreateFileLink.cancel();
            }
            this.isSendMore = false;
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Progress and paused keep mCreateFileLink; every other event drops it. The listener always
     * receives the whole linkNodes array.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String str, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            this.result.mcsError = mcsError;
            this.result.mcsDesc = str;
        }
        if (!(mcsEvent == McsEvent.progress || mcsEvent == McsEvent.paused)) {
            this.mCreateFileLink = null;
            Logger.i(TAG, "mCreateFileLink = null");
        }
        if (this.mShareCallback != null) {
            this.mShareCallback.onMcsShareEvent(this.mInvoker, this, mcsEvent, mcsParam, this.linkNodes);
        }
    }

    /**
     * Looks up the node only in the local cache; a null result means the path is not cached.
     */
    private McsFileNode queryFileNode(String str) {
        return CacheDbUtil.getFileNodeByRemotePath(str);
    }

    /**
     * SetFolderPreset calls this after the preset is saved, and it starts the chain with the first
     * path.
     */
    @Override
    public void setPresetSuccess() {
        sendCreateFileLink();
    }
}
