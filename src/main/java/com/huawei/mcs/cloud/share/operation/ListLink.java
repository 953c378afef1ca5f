/*
 * Lists the user's shared links in pages of up to 200 and reports each page to a McsShareListener.
 * exec checks the index range and calls sendRequest, which fills one reused GetOutLinkLst request
 * with the next slice and sends it. The reply comes back through mcsCallback and
 * parseGetOutLinkLst, and parseResponseToShareNode turns it into linkNode. It then either sends a
 * progress event and chains the next slice, or finishes with success. beginIndex, pauseIndex and
 * isSendMore carry the paging state between these calls, and pause, exec and cancel act on it.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.api.share.McsShareNode.Order;
import com.huawei.mcs.api.share.McsShareNode.Type;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.share.data.OutLink;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListInput;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListOutput;
import com.huawei.mcs.cloud.share.request.GetOutLinkLst;
import com.huawei.tep.utils.Logger;

public class ListLink extends McsBaseOperation {
    /**
     * Sentinel start index. As input it asks for a single request for items 1 to 200. Inside
     * sendRequest it marks the request just built as the last page.
     */
    private static final int BEGIN = -1;

    /**
     * Starting value of totalNum, the same as the page size of 200 that sendRequest uses as a
     * literal.
     */
    private static final int MAX_RETURN = 200;

    private static final int SHARE_TYPE_FILE = 1;

    private static final int SHARE_TYPE_FOLDER = 2;

    private static final int SHARE_TYPE_GROUP = 3;

    private static final String TAG = "ListLink";

    /**
     * sendRequest moves this forward as each page goes out, or sets it to BEGIN once the last page
     * is sent. endIndex never changes after init.
     */
    private int beginIndex;

    private int endIndex;

    private GetOutLinkLst getOutLinkLst;

    private McsShareListener shareCallback;

    private Order mOrder;

    /**
     * exec sets this to the checked start, and each page response moves it to the start of the
     * next page. If the operation is paused, exec resumes from here and asks again for the page
     * that was in flight.
     */
    private int pauseIndex = 0;

    private int resultCount;

    /**
     * Sent to the listener as the second paramInt entry. exec sets it to the requested span, and
     * the server's count can lower it.
     */
    private int totalNum = MAX_RETURN;

    /**
     * Holds only the latest page's nodes, because each response replaces the array rather than
     * adding to it.
     */
    private McsShareNode[] linkNode;

    /**
     * Set true only just before the next page is chained. pause and cancel clear it, which stops
     * the chain.
     */
    private boolean isSendMore;

    /**
     * @param invoker 回调所需标志参数
     * @param shareCallback 回调接口
     * @param begin 返回结果开始索引
     * @param end 返回结果结束索引
     * @param order 排序要求
     */
    public ListLink(Object invoker, McsShareListener shareCallback, int begin, int end, Order order) {
        init(invoker, shareCallback, begin, end, order);
    }

    /**
     * If preInit fails, nothing is assigned. pauseIndex and totalNum are not reset here, so
     * calling init again on the same object keeps their old values.
     */
    public void init(Object invoker, McsShareListener shareCallback, int begin, int end, Order order) {
        if (false == preInit()) {
            return;
        }
        // The request gets this operation as its response listener, so its replies come back
        // through mcsCallback.
        getOutLinkLst = new GetOutLinkLst(invoker, this);

        mInvoker = invoker;
        this.shareCallback = shareCallback;
        beginIndex = begin;
        endIndex = end;
        this.mOrder = order;
        this.linkNode = new McsShareNode[] {};
        isSendMore = false;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        McsBaseRequest baseReq = (McsBaseRequest) request;
        // Takes the request's result, so errors that callback writes later go into the result of
        // the request that just finished.
        result = baseReq.result;
        if (request instanceof GetOutLinkLst) {
            parseGetOutLinkLst(invoker, baseReq, event, param);
        }

        return 0;
    }

    @Override
    // 暂停
    public void pause() {
        if (false == prePause()) {
            return;
        }

        if (null != getOutLinkLst) {
            // The request object is kept rather than dropped, because a later exec reuses it to
            // resume. callback does not null it for the paused event.
            getOutLinkLst.status = McsStatus.paused;
            getOutLinkLst.cancel();
        }
        // pause can be called from inside a progress callback. Clearing the flag here makes the
        // sendMoreReq that follows that callback send nothing.
        isSendMore = false;

        callback(McsEvent.paused, null, null, null);

        return;
    }

    @Override
    // 开始请求
    public void exec() {
        // 如果当前是暂停状态，则认为是继续操作
        if (status == McsStatus.paused) {
            Logger.e("ListLink", "current state is paused");
            // Resuming skips preExec and the input checks. For example, a pause while 201..400 was
            // pending leaves pauseIndex at 201, so that page is fetched again.
            if (pauseIndex == BEGIN) {
                beginIndex = BEGIN;
                status = McsStatus.running;
                isSendMore = false;
                sendRequest();
            }
            else {
                beginIndex = pauseIndex;
                status = McsStatus.running;
                Logger.i("ListLink", "恢复");
                isSendMore = false;
                sendRequest();
            }
            return;
        }
        if (false == preExec()) {
            return;
        }

        // 检查入参正确性
        if (beginIndex < BEGIN || beginIndex == 0) {
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.IllegalInputParam, "beginIndex should be == -1 or > 0", null);
            Logger.e("ListLink", "beginIndex should be == -1 or > 0");
            return;
        }

        if (beginIndex > 0 && endIndex < beginIndex) {
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.IllegalInputParam, "if beginIndex is > 0,endIndex should be >=beginIndex",
                    null);
            Logger.e("ListLink", "if beginIndex is > 0,endIndex should be >=beginIndex");
            return;
        }

        if (beginIndex != BEGIN) {
            // Requested span, for example 1..500 gives 500. For BEGIN, totalNum stays at 200.
            totalNum = endIndex - beginIndex + 1;
        }

        // pauseIndex is set before the first send so that a pause before any reply resumes from
        // the start.
        pauseIndex = beginIndex;
        sendRequest();
    }

    @Override
    // 取消请求
    public void cancel() {
        if (false == preCancel()) {
            return;
        }
        if (null != getOutLinkLst) {
            getOutLinkLst.cancel();
        }
        // callback with the canceled event also drops getOutLinkLst.
        isSendMore = false;
        callback(McsEvent.canceled, null, null, null);

        return;
    }

    /* ************************** the following function is private **************************** */
    private void parseGetOutLinkLst(Object invoker, McsBaseRequest request, McsEvent event, McsParam param) {
        switch (event) {
            case progress:

                break;

            case success:
                GetOutLinkLst getLnkList = (GetOutLinkLst) request;

                // parseInt throws if count is not numeric. totalNum becomes the smaller of the
                // span and count: span 500 with count 320 gives 320, and count 800 leaves 500.
                resultCount = Integer.parseInt(getLnkList.output.getOutLinkLstRes.count);
                if (resultCount <= totalNum) {
                    totalNum = resultCount;
                }

                parseResponseToShareNode(invoker, event, param, getLnkList.output);
                break;

            case error:
                // getMcsParam is called for its side effect: if linkNode is null, it puts in a
                // single node with isSuccess false.
                getMcsParam();
                doError();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the input for one page, where bNum and eNum are inclusive 1-based indexes. The
     * account comes from the config key user_account.
     */
    private GetOutLinkListInput setRequest(int icbegin, int icend, Order order) {
        GetOutLinkListInput input = new GetOutLinkListInput();
        input.account = McsConfig.get("user_account");          // 账户名称
        input.bNum = icbegin;          // 开始索引
        input.eNum = icend;           // 结束索引
        input.bTime = "";                // 起始时间
        input.eTime = "";                // 结束时间
        input.linkType = 0;           // 链接类型

        // srt picks the sort field: 1 for creation time, 2 for downloads, 0 for update time. srtDr
        // is 1 for the _Reverse orders.
        if (order == Order.createTime) {
            input.srt = 1;
            input.srtDr = 0;
        }
        else if (order == Order.createTime_Reverse) {
            input.srt = 1;
            input.srtDr = 1;
        }
        else if (order == Order.Downloads) {
            input.srt = 2;
            input.srtDr = 0;
        }
        else if (order == Order.Downloads_Reverse) {
            input.srt = 2;
            input.srtDr = 1;
        }
        else if (order == Order.UpdateTime) {
            input.srt = 0;
            input.srtDr = 0;
        }
        else if (order == Order.UpdateTime_Reverse) {
            input.srt = 0;
            input.srtDr = 1;
        }
        else {
            // Any other order, including null, falls back to update time in direction 0.
            input.srt = 0;
            input.srtDr = 0;
        }

        return input;
    }

    /**
     * response 转换为 shareNode
     */
    private void parseResponseToShareNode(Object invoker, McsEvent event,
            McsParam param, GetOutLinkListOutput output) {
        // This local hides the field of the same name and counts only the links in this page.
        int resultCount = output.getOutLinkLstRes.outLinks.length;
        // An empty page ends the whole operation with success, even if later pages of the range
        // were never asked for.
        if (resultCount == 0) {
            linkNode = new McsShareNode[] {};
            McsParam outParam = getMcsParam();
            status = McsStatus.succeed;
            callback(event, null, null, outParam);
            return;
        }
        int linkCount = 0;
        // sendRequest has already moved beginIndex forward, so this holds the next page's start,
        // or BEGIN after the last page.
        pauseIndex = beginIndex;
        linkNode = new McsShareNode[resultCount];
        McsFileNode[] fileNodes = new McsFileNode[resultCount];
        for (OutLink outLink : output.getOutLinkLstRes.outLinks) {
            McsShareNode node = new McsShareNode();
            McsFileNode fileNode = new McsFileNode();
            fileNode.name = outLink.lkName;
            fileNodes[linkCount] = fileNode;
            // Each node holds only its own file; fileNodes collects one entry per loop step.
            node.file = new McsFileNode[] { fileNode };
            node.id = outLink.linkID;
            node.desc = outLink.desc;
            node.downloads = outLink.dlTimes;
            node.thumbUrl = outLink.smallThumbnail;
            node.url = outLink.url;
            // An objType other than 1, 2 or 3 leaves node.type unset.
            switch (outLink.objType) {
                case SHARE_TYPE_FILE:
                    node.type = McsShareNode.Type.sharedFile;
                    break;
                case SHARE_TYPE_FOLDER:
                    node.type = McsShareNode.Type.sharedFolder;
                    break;
                case SHARE_TYPE_GROUP:
                    node.type = McsShareNode.Type.sharedGroup;
                    break;
                default:
                    break;
            }

            node.isSuccess = true;
            linkNode[linkCount] = node;
            linkCount++;
        }

        McsParam outParam = getMcsParam();
        Logger.i("ListLink", "beginIndex==" + beginIndex);
        // A beginIndex other than BEGIN means more pages remain. The progress event goes out
        // first, so the listener sees this page and can still pause or cancel before the next
        // request is sent.
        if (BEGIN != beginIndex) {
            isSendMore = true;
            callback(McsEvent.progress, null, null, outParam);
            Logger.i("ListLink", "循环调用");
            sendMoreReq();
        }
        else {
            status = McsStatus.succeed;
            callback(event, null, null, outParam);
        }
    }

    // 请求外链列表
    private void sendRequest() {
        Logger.i("ListLink", "sendRequest===" + status);
        // A reply can arrive after a pause or cancel. This check stops it from starting a new
        // request.
        if (status == McsStatus.paused || status == McsStatus.canceled) {
            return;
        }

        // BEGIN fetches items 1..200 in a single request, and that reply completes the operation.
        if (beginIndex == BEGIN) {
            GetOutLinkListInput lnkInput = setRequest(1, 200, mOrder);
            getOutLinkLst.input = lnkInput;
            beginIndex = BEGIN;
        }
        else if (endIndex - beginIndex + 1 <= 200) {
            GetOutLinkListInput lnkInput = setRequest(beginIndex, endIndex, mOrder);
            getOutLinkLst.input = lnkInput;
            // Not reached for BEGIN, which the branch above handles alone.
            beginIndex = BEGIN;
        }
        else if (endIndex - beginIndex + 1 > 200) {
            GetOutLinkListInput lnkInput = setRequest(beginIndex, beginIndex + 200 - 1, mOrder);
            getOutLinkLst.input = lnkInput;
            beginIndex += 200;
        }

        // The same request object is set up again for each page, with only its input changed.
        getOutLinkLst.init(mInvoker, this);
        getOutLinkLst.send();
    }

    private void sendMoreReq() {

        Logger.i("ListLink", "isSendMore---->"+isSendMore);
        // Only true right after a page response. pause or cancel during the progress callback
        // leaves it false, and then no request is sent.
        if (isSendMore) {
            sendRequest();
        }

    }

    /**
     * paramInt is {nodes in linkNode, totalNum}. For example, a 200-item page of a 320-link range
     * gives {200, 320}. If linkNode is null, a single failed placeholder node is put in and the
     * first entry stays 0.
     */
    private McsParam getMcsParam() {
        McsParam param = new McsParam();
        int[] count = new int[2];
        count[0] = 0;
        count[1] = totalNum;

        if (linkNode == null) {
            linkNode = new McsShareNode[1];
            linkNode[0] = new McsShareNode();
            linkNode[0].isSuccess = false;
        }
        else {
            count[0] = linkNode.length;
        }
        param.paramInt = count;
        return param;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (McsEvent.error == event) {
            // Stores the error on the shared result so the listener can read it along with the
            // event.
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        // The request is kept for progress and paused events, because the next page or a resume
        // reuses it. Any other event ends the operation and drops it.
        if (event != McsEvent.progress && event != McsEvent.paused) {
            this.getOutLinkLst = null;
            Logger.i("ListLink", "getOutLinkLst = null");
        }
        if (shareCallback != null) {
            // Every event also passes linkNode, so the listener gets the current page, an empty
            // array, or a placeholder.
            shareCallback.onMcsShareEvent(mInvoker, this, event, param, linkNode);
        }
    }
}
