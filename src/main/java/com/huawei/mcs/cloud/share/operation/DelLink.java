/*
 * Deletes share links by ID in batches of up to 50, sending one DelOutLink request at a time. exec
 * sets the remaining count and sends the first batch. Each successful response in mcsCallback
 * either finishes the operation or reports progress and sends the next batch. mDealNum marks how
 * far the sent batches reach into mShareIDs, and mNeedNum how many IDs remain, so a paused
 * operation can resume where it stopped. The same DelOutLink instance is reused for every batch
 * and is kept through progress and paused events.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkOutput;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkReq;
import com.huawei.mcs.cloud.share.request.DelOutLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

public class DelLink extends McsBaseOperation {
    private static final int DEL_NUM_AT_ONCE = 50;
    private static final String TAG = DelLink.class.getSimpleName();
    private static final int RESULT_CODE_SUCCESS = 0;
    /**
     * Created in init and reused for each batch. callback clears it on any event other than
     * progress or paused.
     */
    private DelOutLink delOutLink;

    /**
     * Index in mShareIDs just past the last ID sent. It is also the done count reported in
     * paramInt[0].
     */
    private int mDealNum = 0;
    /**
     * The number of IDs left to send. setRequest subtracts a full 50 even for a smaller last
     * batch, so it ends at zero or below.
     */
    private int mNeedNum = 0;
    private McsShareListener mShareCallback;
    private String[] mShareIDs;
    private McsShareNode[] mShareNodes;
    /**
     * A copy of mNeedNum taken on each confirmed batch. exec reads it on resume and, when it is
     * zero, reports success without sending anything.
     */
    private int pauseNum;

    public DelLink(Object obj, McsShareListener mcsShareListener, String[] strArr) {
        init(obj, mcsShareListener, strArr);
    }

    public void init(Object obj, McsShareListener mcsShareListener, String[] strArr) {
        if (preInit()) {
            this.delOutLink = new DelOutLink(obj, this);
            this.mInvoker = obj;
            this.mShareCallback = mcsShareListener;
            this.mShareIDs = strArr;
            this.mDealNum = 0;
            this.mNeedNum = 0;
            this.mShareNodes = null;
            this.isSendMore = false;
        }
    }

    @Override
    public void execWait(int i) {
    }

    /**
     * On success the remaining count is checked after each batch. For example, 120 IDs go out as
     * 50, 50 and 20, which leaves mNeedNum at 70, 20 and then -30, so the third response ends the
     * operation.
     */
    @Override
    public int mcsCallback(Object obj, McsRequest mcsRequest, McsEvent mcsEvent, McsParam mcsParam) {
        this.result = ((McsBaseRequest) mcsRequest).result;
        if (mcsRequest instanceof DelOutLink) {
            switch (mcsEvent) {
                case success:
                    this.pauseNum = this.mNeedNum;
                    parseResponseToShareNode(((DelOutLink) mcsRequest).output);
                    McsParam mcsParam2 = getMcsParam();
                    if (this.mNeedNum <= 0) {
                        this.status = McsStatus.succeed;
                        callback(mcsEvent, null, null, mcsParam2);
                        Logger.i(TAG, "Finish this operation.");
                        break;
                    } else {
                        // isSendMore is set before the progress callback. If the listener pauses
                        // or cancels during that callback, the flag becomes false and sendMoreReq
                        // sends nothing.
                        this.isSendMore = true;
                        callback(McsEvent.progress, null, null, mcsParam2);
                        sendMoreReq();
                        break;
                    }
                case error:
                    doError();
                    break;
            }
        }
        return 0;
    }

    /**
     * Keeps a single node whose isSuccess reflects only the latest batch's resultCode.
     */
    private void parseResponseToShareNode(DelOutLinkOutput delOutLinkOutput) {
        this.mShareNodes = new McsShareNode[]{new McsShareNode()};
        this.mShareNodes[0].isSuccess = delOutLinkOutput.resultCode == RESULT_CODE_SUCCESS;
    }

    /**
     * Lets sendMoreReq chain the next batch; pause and cancel clear it.
     */
    private boolean isSendMore;

    /**
     * Marks the request paused before cancelling it. The paused event leaves delOutLink in place
     * for a later exec to reuse, and mDealNum keeps the resume point.
     */
    @Override
    public void pause() {
        if (prePause()) {
            if (this.delOutLink != null) {
                this.delOutLink.status = McsStatus.paused;
                this.delOutLink.cancel();
            }
            this.isSendMore = false;
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void exec() {
        // A paused operation bypasses preExec and resumes from mDealNum, or reports success at
        // once when nothing was left.
        if (this.status != McsStatus.paused) {
            if (preExec()) {
                if (CommonUtil.isStrArrayNullOrEmpty(this.mShareIDs)) {
                    this.status = McsStatus.failed;
                    this.mShareNodes = new McsShareNode[]{new McsShareNode()};
                    this.mShareNodes[0].isSuccess = false;
                    McsParam mcsParam = getMcsParam();
                    callback(McsEvent.error, McsError.IllegalInputParam, "shareIDs is null or empty", mcsParam);
                    Logger.e(TAG, "shareIDs is null or empty");
                    return;
                }
                this.mNeedNum = this.mShareIDs.length;
                this.pauseNum = this.mNeedNum;
                this.status = McsStatus.running;
                sendRequest();
            }
        } else if (this.pauseNum == 0) {
            McsParam mcsParam2 = getMcsParam();
            this.mShareCallback.onMcsShareEvent(this.mInvoker, this, McsEvent.success, mcsParam2, this.mShareNodes);
        } else {
            // On resume, the remaining count is recomputed from mDealNum rather than read from
            // mNeedNum.
            this.mNeedNum = this.mShareIDs.length - this.mDealNum;
            this.status = McsStatus.running;
            this.isSendMore = false;
            sendRequest();
        }
    }

    /**
     * Skips sending when the operation is paused or canceled. init rebinds the reused request to
     * this operation before each send.
     */
    private void sendRequest() {
        if (this.status != McsStatus.paused && this.status != McsStatus.canceled) {
            this.delOutLink.input = setRequest();
            this.delOutLink.init(this.mInvoker, this);
            this.delOutLink.send();
        }
    }

    private void sendMoreReq() {
        Logger.i(TAG, "isSendMore---->" + this.isSendMore);
        if (this.isSendMore) {
            sendRequest();
        }
    }

    // Builds the next batch of at most DEL_NUM_AT_ONCE link IDs
    private DelOutLinkReq setRequest() {
        DelOutLinkReq delOutLinkReq = new DelOutLinkReq();
        int i = this.mDealNum;
        int length = this.mShareIDs.length;
        String[] strArr = null;
        // A full batch is taken only while more than 50 IDs remain. Otherwise the rest of
        // mShareIDs is sent, so exactly 50 remaining IDs go out in one request.
        if (this.mNeedNum > DEL_NUM_AT_ONCE) {
            length = i + DEL_NUM_AT_ONCE;
            strArr = new String[DEL_NUM_AT_ONCE];
        } else {
            strArr = new String[(length - i)];
        }
        int i2 = 0;
        int i3 = i;
        while (i3 < length) {
            strArr[i2] = this.mShareIDs[i3];
            i3++;
            i2++;
        }
        delOutLinkReq.linkIDs = strArr;
        delOutLinkReq.account = McsConfig.get("user_account");
        // Subtracting 50 whatever the batch size can make mNeedNum negative, which mcsCallback
        // treats the same as zero.
        this.mNeedNum -= DEL_NUM_AT_ONCE;
        this.mDealNum = length;
        return delOutLinkReq;
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (this.delOutLink != null) {
                this.delOutLink.cancel();
            }
            this.isSendMore = false;
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * paramInt is {IDs sent so far, total IDs}, with a total of 0 when mShareIDs is null.
     */
    private McsParam getMcsParam() {
        McsParam mcsParam = new McsParam();
        int[] iArr = new int[2];
        iArr[0] = this.mDealNum;
        if (this.mShareIDs != null) {
            iArr[1] = this.mShareIDs.length;
        } else {
            iArr[1] = 0;
        }
        mcsParam.paramInt = iArr;
        return mcsParam;
    }

    /**
     * Final and canceled events clear delOutLink. Progress and paused keep it so that the next
     * batch or a resume can reuse it.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String str, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            this.result.mcsError = mcsError;
            this.result.mcsDesc = str;
        }
        if (!(mcsEvent == McsEvent.progress || mcsEvent == McsEvent.paused)) {
            this.delOutLink = null;
        }
        if (this.mShareCallback != null) {
            this.mShareCallback.onMcsShareEvent(this.mInvoker, this, mcsEvent, mcsParam, this.mShareNodes);
        }
    }
}
