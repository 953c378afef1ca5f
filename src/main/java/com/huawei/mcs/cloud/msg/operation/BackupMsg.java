/*
 * Backs up the device's SMS and MMS messages to the cloud message service as a singleton operation
 * run through the McsBaseOperation lifecycle of init, option, exec, pause and cancel. Work is
 * split across threadNum keyed request chains ("msg0", "msg1", ...). Each key owns one reusable
 * batch SMS request and one single MMS request, and every response handled in mcsCallback sends
 * that key's next request, so the chains advance independently. In full backup the chains read
 * pages straight from the database through shared cursors; otherwise divideMsg splits the given
 * nodes and session messages into per-key lists that are used up from the front. Counts of sent
 * requests and received responses hold back the final success until every chain has answered.
 */
package com.huawei.mcs.cloud.msg.operation;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.base.mms.DataTransfer;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.cloud.msg.data.addmsg.Upld;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.cloud.msg.data.addmultimsg.DupMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.FailMsgRt;
import com.huawei.mcs.cloud.msg.data.addmultimsg.SuccAddMsgRt;
import com.huawei.mcs.cloud.msg.request.AddMsg;
import com.huawei.mcs.cloud.msg.request.AddMultiMsg;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupMsg extends McsBaseOperation {
    private static final String TAG = "BackupMsg";

    /**
     * Shared instance; getInstance creates it and registers it with McsTask.
     */
    private static BackupMsg backupMsg;

    /**
     * Explicit messages to back up; when this is null and no session ids are given, init selects
     * full backup.
     */
    private McsMsgNode[] msgNodes;

    /**
     * Session ids whose messages exec loads and divideMsg merges with msgNodes.
     */
    private String[] sessionIDs;

    private McsMsgListener msgCallback;

    /**
     * Nodes reported to the listener with the next event; each response handler clears and refills
     * it, so it holds only the latest batch or message.
     */
    private List<McsMsgNode> callbackMsgNode = new ArrayList<McsMsgNode>();

    /**
     * Per key: in selective backup, the nodes still to send, SMS first and then MMS, trimmed from
     * the front as responses arrive; in full backup, the batch or single MMS last read for that
     * key, kept so the response handlers can mark it.
     */
    private Map<String, List<McsMsgNode>> backupMap = new HashMap<String, List<McsMsgNode>>();

    /**
     * One reusable batch SMS request per key, created in init and refilled before each send.
     */
    private Map<String, McsBaseRequest> reqMapMultMsg = new HashMap<String, McsBaseRequest>();

    /**
     * One reusable single MMS request per key, created in init and refilled before each send.
     */
    private Map<String, McsBaseRequest> reqMapMsg = new HashMap<String, McsBaseRequest>();

    /**
     * Which request kind, "sms" or "mms", each key last prepared, so exec can resend that request
     * on resume.
     */
    private Map<String, String> msgTypeMap = new HashMap<String, String>();

    /**
     * Messages read from the database for sessionIDs.
     */
    private McsMsgNode[] msgSessNodes;

    /**
     * Number of keyed request chains; init sets it from config when the key exists, otherwise it
     * keeps its current value.
     */
    private int threadNum = 2;

    /**
     * Reported as the fifth value of every event parameter.
     */
    private volatile int skipCounts = 0;

    private volatile int successCounts = 0;

    private volatile int failedCounts = 0;

    private volatile int duplicateCounts = 0;

    /**
     * Most SMS per batch request; init caps it at 200.
     */
    private int requestNum = 200;

    /**
     * SMS and MMS totals for full backup, counted in exec; mmsAllNum stays 0 when MMS are ignored.
     */
    private int smsAllNum = 0;

    private int mmsAllNum = 0;

    /**
     * Read cursors into the SMS and MMS tables for full backup, shared by all keys and advanced
     * inside the synchronized sendSingleAllRequest.
     */
    private volatile int smsPos = 0;

    private volatile int mmsPos = 0;

    /**
     * Total number of messages, reported as the first value of every event parameter.
     */
    private int msgCount;

    /**
     * Filter passed to every database read; option sets it and init resets it to empty.
     */
    private String locked;

    private boolean isBackupAll = false;

    private boolean isIgnoreMMS = false;

    private Context context = McsRuntime.getContext();

    private DataTransfer dataTransfer;

    /**
     * Counts of requests sent and responses received; callback holds back success while sent
     * exceeds answered. Pause, cancel and resume zero both, so only the requests sent after that
     * point are compared.
     */
    private volatile int backupMsgNumReq = 0;

    private volatile int backupMsgNumResp = 0;

    /**
     * Set once any full-backup chain runs out of SMS; from then on every key sends MMS one at a
     * time.
     */
    private boolean isBeginBackMMS = false;

    /**
     * Set after the canceled event is delivered; it stops every later event from reaching the
     * listener.
     */
    private boolean isCancel = false;

    /**
     * Creates the instance and registers it with McsTask on the first call only; synchronized, so
     * two concurrent first calls cannot create two instances.
     */
    public static synchronized BackupMsg getInstance() {
        if (backupMsg == null) {
            backupMsg = new BackupMsg();
            McsTask.append(backupMsg);
        }
        return backupMsg;
    }

    @SuppressLint("UseValueOf")
    public void init(Object mInvoker, McsMsgNode[] msgNodes, String[] msgSessNodes, McsMsgListener callback) {
        // When preInit refuses, nothing is changed.
        if (!preInit()) {
            return;
        }

        this.mInvoker = mInvoker;
        this.msgCallback = callback;
        this.msgNodes = msgNodes;
        this.sessionIDs = msgSessNodes;
        status = McsStatus.waitting;

        isBeginBackMMS = false;

        // All progress state is reset, so the reused singleton starts each run from zero.
        callbackMsgNode.clear();
        this.msgSessNodes = null;
        this.backupMap.clear();

        smsPos = 0;
        mmsPos = 0;
        msgCount = 0;
        skipCounts = 0;
        successCounts = 0;
        failedCounts = 0;
        duplicateCounts = 0;
        backupMsgNumReq = 0;
        backupMsgNumResp = 0;
        requestNum = 200;
        smsAllNum = 0;
        mmsAllNum = 0;
        isCancel = false;

        int maxNum = 200;
        // threadNum is overwritten only when the config key exists, so a value set by an earlier
        // init carries over.
        if (McsConfig.get("HiCloudMsgBackupThreads") != null) {
            threadNum = Integer.parseInt(McsConfig.get("HiCloudMsgBackupThreads"));
        }
        Logger.d(TAG, "BackupMsg using num of thread is :" + threadNum);

        if (McsConfig.get("SmsBackupBatchCount") != null) {
            int numReq = Integer.parseInt(McsConfig.get("SmsBackupBatchCount"));
            // The batch size is the configured count capped at 200: 500 becomes 200 and 50 stays
            // 50.
            requestNum = numReq > maxNum ? maxNum : numReq;
        }

        Logger.d(TAG, "BackupMsg the num of a request is :" + requestNum);

        // Only the string "true", in any letter case, turns MMS skipping on; an absent key means
        // false.
        isIgnoreMMS = new Boolean(McsConfig.get("HiCloud_Msg_IgnorMMS") == null ? "false" : McsConfig
                .get("HiCloud_Msg_IgnorMMS"));
        Logger.d(TAG, "BackupMsg backup is Ignoreing MMS :" + isIgnoreMMS);

        initRetryTimes();
        // With neither explicit nodes nor session ids, the whole database is backed up.
        if (msgNodes == null && msgSessNodes == null) {
            isBackupAll = true;
            Logger.d(TAG, "BackupMsg the type of backupping is full back up.");
        } else {
            isBackupAll = false;

            Logger.d(TAG, "BackupMsg the type of backupping is user deliver.");
        }

        // Builds both request kinds for each key msg0 to msg(threadNum-1), and that key comes back
        // as the invoker in responses. Each key starts marked "sms".
        for (int i = 0; i < threadNum; i++) {
            AddMultiMsg multMsg = new AddMultiMsg("msg" + i, this);
            reqMapMultMsg.put("msg" + i, multMsg);

            AddMsg addMsg = new AddMsg("msg" + i, this);
            reqMapMsg.put("msg" + i, addMsg);

            msgTypeMap.put("msg" + i, "sms");
        }
        // Clears any filter from an earlier run; option must be called after init to set one.
        locked = "";
    }

    @Override
    public void option(Map<String, String> option) {
        if (!preInit()) {
            Logger.i(TAG, "do backupMsg option failed , curStatus is " + status);
            return;
        }

        // Only the "locked" entry is read; a null or empty map leaves locked unchanged.
        if (option != null && !option.isEmpty()) {
            if (option.containsKey("locked")) {
                locked = option.get("locked");
            }
        }
    }

    /**
     * Single entry point for every request response. It is synchronized, so chains on different
     * keys update the counters and backupMap one at a time.
     */
    @Override
    public synchronized int mcsCallback(Object invoker, McsRequest req, McsEvent evt, final McsParam param) {
        // Responses that arrive while pending are dropped; exec zeroes the counters and resends on
        // resume.
        if (McsStatus.pendding == status) {
            Logger.i(TAG, "restoreMsg status is pendding, no need to call back");
            return 0;
        }

        // A pending event is passed on without progress numbers.
        if (evt == McsEvent.pendding) {
            callback(evt, result.mcsError, result.mcsDesc, null);
            return 0;
        }

        // Keeps the request's result so the handlers and callback read its error code and
        // description.
        this.result = ((McsBaseRequest) req).result;

        // Batch and single MMS responses are counted here, before parsing, so any request the
        // handler sends next is compared against an up-to-date count. Attachment upload responses
        // are counted inside parseDataTransfer instead.
        if (req instanceof AddMultiMsg) {
            backupMsgNumResp++;
            parseAddMultiMsgProg(invoker, (McsBaseRequest) req, evt, ((AddMultiMsg) req).output);
        } else if (req instanceof AddMsg) {
            backupMsgNumResp++;
            parseAddMsgRes(invoker, (McsBaseRequest) req, evt, ((AddMsg) req).output);
        } else if (req instanceof DataTransfer) {
            parseDataTransfer(invoker, (McsBaseRequest) req, evt, param);
        }
        // Paused or canceled responses zero both counters, the same as pause and cancel do.
        if (evt == McsEvent.paused || evt == McsEvent.canceled) {
            backupMsgNumReq = 0;
            backupMsgNumResp = 0;
        }
        return 0;
    }

    @Override
    public void exec() {
        // Also returns when cancel or a success has run cleanParam and init has not run again.
        if (msgNodes == null && sessionIDs == null && !isBackupAll) {
            Logger.d(TAG, "RestoreMsg msgNodes is null and sessionIDs is null and isBackupAll is false, "
                    + "so no msg need to deal with.");
            return;
        }
        // started is announced for both a fresh start and a resume.
        callback(McsEvent.started, result.mcsError, result.mcsDesc, getMcsParam());
        isCancel = false;
        // Resume path. The request objects still hold their last prepared input, and in selective
        // backup backupMap still holds every unanswered node, because lists are trimmed only when
        // responses arrive.
        if (status == McsStatus.paused || status == McsStatus.pendding) {
            status = McsStatus.running;
            // Responses dropped while pending never arrive, so only the re-sent requests are counted.
            backupMsgNumReq = 0;
            backupMsgNumResp = 0;

            if (isBackupAll) {
                // Resends whichever request each key last prepared, as msgTypeMap records.
                for (int i = 0; i < threadNum; i++) {
                    McsBaseRequest req = null;
                    if ("sms".equals(msgTypeMap.get("msg" + i))) {
                        req = reqMapMultMsg.get("msg" + i);
                    } else {
                        req = reqMapMsg.get("msg" + i);
                    }

                    if (req != null) {
                        backupMsgNumReq++;
                        req.init("msg" + i, this);
                        req.send();
                    }
                    Logger.d(TAG, "BackupMsg thread:" + "msg" + i);
                }
            } else {
                // Sends each key's next batch or MMS again from its remaining list.
                sendMultBatchRequest();
            }
        } else {
            // Fresh start; preExec decides whether the operation may run.
            if (!preExec()) {
                return;
            }

            if (isBackupAll) {
                // Type 1 counts SMS and type 2 counts MMS, both under the locked filter.
                smsAllNum = DBHandler.getInstance().getTotalCount(1, locked);
                Logger.d(TAG, "BackupMsg is backing all,and the num of sms is :" + smsAllNum + " locked:" + locked);

                if (!isIgnoreMMS) {
                    mmsAllNum = DBHandler.getInstance().getTotalCount(2, locked);
                    Logger.d(TAG, "BackupMsg is backing all, and the num of mms is: " + mmsAllNum + " locked:" + locked);
                }

                msgCount = smsAllNum + mmsAllNum;
                Logger.d(TAG, "BackupMsg is backing all,and the num of msg is :" + msgCount + " locked:" + locked);
                // Nothing to send: no requests are counted, so success passes the gate at once.
                if (msgCount < 1) {
                    callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                } else {
                    // Each key starts its own chain; the response handlers send every later
                    // request.
                    for (int i = 0; i < threadNum; i++) {
                        sendSingleAllRequest("msg" + i);
                        Logger.d(TAG, "BackupMsg thread:" + "msg" + i);
                    }
                }
            } else {
                if (sessionIDs != null) {
                    // Session messages include MMS only when MMS are not ignored.
                    msgSessNodes = DBHandler.getInstance().getMsgBySession(sessionIDs, !isIgnoreMMS, locked);
                }
                divideMsg();
                if (msgCount < 1) {
                    callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                } else {
                    sendMultBatchRequest();
                }
            }

        }
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }

        // Cancels both request kinds on every key, since either one may be in flight, and then the
        // latest attachment upload.
        for (int i = 0; i < threadNum; i++) {
            reqMapMsg.get("msg" + i).cancel();
            reqMapMultMsg.get("msg" + i).cancel();
        }
        if (dataTransfer != null) {
            dataTransfer.cancel();
        }
        // The counts restart when exec resends on resume.
        backupMsgNumReq = 0;
        backupMsgNumResp = 0;
        callback(McsEvent.paused, result.mcsError, result.mcsDesc, getMcsParam());
    }

    @Override
    public void hangup() {
        // Repeated hang-ups while pending return without calling the base hangup again.
        if (status == McsStatus.pendding) {
            Logger.d(TAG, "BackupMsg current status is pendding, donot callback again.");
            return;
        }
        NetMonitor.refresh(true);
        Logger.d(TAG, "BackupMsg status turn to pendding.");
        super.hangup();
    }

    @Override
    public void cancel() {
        Logger.d(TAG, "BackupMsg cancel BEGIN");
        if (!preCancel()) {
            return;
        }
        // canceled is delivered before isCancel is set, because once it is set callback forwards
        // nothing to the listener.
        callback(McsEvent.canceled, result.mcsError, result.mcsDesc, getMcsParam());
        isCancel = true;
        backupMsgNumReq = 0;
        backupMsgNumResp = 0;
        Logger.d(TAG, "BackupMsg cancel threadNum : " + threadNum);
        for (int i = 0; i < threadNum; i++) {
            Logger.d(TAG, "BackupMsg cancel begin cancel :" + "msg" + i);
            reqMapMsg.get("msg" + i).cancel();
            reqMapMultMsg.get("msg" + i).cancel();
            Logger.d(TAG, "BackupMsg cancel end cancel :" + "msg" + i);
        }
        if (dataTransfer != null) {
            dataTransfer.cancel();
        }
        // Clearing the inputs makes a later exec without init return early.
        cleanParam();
    }

    /**
     * Clears exactly the three values exec checks to decide there is nothing to back up.
     */
    private void cleanParam() {
        this.msgNodes = null;
        this.sessionIDs = null;
        isBackupAll = false;
    }

    /**
     * Every listener event passes through here. Errors are stored in result, except stateError,
     * which is dropped. Success is held back while backupMsgNumReq > backupMsgNumResp: with two
     * keys both sent (2 requests), msg0 finishing at 1 response is withheld and msg1 finishing at
     * 2 passes. Any success that passes the gate sets status to succeed and clears the inputs,
     * even when canceling keeps the listener silent.
     */
    @Override
    protected void callback(McsEvent evt, McsError err, String desc, McsParam obj) {
        Logger.d(TAG, "backupMsgNumReq = " + backupMsgNumReq + ", backupMsgNumResp = " + backupMsgNumResp
                + ", mcsEvent = " + evt + ", mcsError = " + err);

        if (evt == McsEvent.error) {
            if (err == McsError.stateError) {
                Logger.e(TAG, "stateError no need to callback");
                return;
            }
            result.mcsError = err;
            result.mcsDesc = desc;
        }
        // it's possible that both addMultiMsg and addMsg existed, only callback when all request are returned
        if (evt == McsEvent.success && backupMsgNumReq > backupMsgNumResp) {
            return;
        }

        if (msgCallback != null && !isCancel) {
            Logger.d(TAG, "callback[ this.mInvoke= " + this.mInvoker + ", mcsEvent = " + evt + "]");
            msgCallback.onMcsMsgEvent(mInvoker, this, evt, obj,
                    callbackMsgNode.toArray(new McsMsgNode[callbackMsgNode.size()]));
        }
        if (evt == McsEvent.success) {
            Logger.d(TAG, "BackupMsg callback succ.");
            status = McsStatus.succeed;
            cleanParam();
        }
    }

    /**
     * Snapshot of the counters in a fixed order: total, success, duplicate, fail, skip. The
     * response handlers also add duplicates to success.
     */
    private McsParam getMcsParam() {
        McsParam param = new McsParam();
        param.paramInt = new int[] { msgCount, successCounts, duplicateCounts, failedCounts, skipCounts };
        Logger.d(
                TAG,
                "BackupMsg: total = " + msgCount + ", succ = " + successCounts + ", dup = " + duplicateCounts
                        + ",fail = " + failedCounts + ", skip = " + skipCounts);
        return param;
    }

    /**
     * Builds backupMap for selective backup. SMS are cut into one contiguous slice per key, then
     * MMS are appended after each key's SMS. sendSingleBatchRequest, subReqList and
     * nextGetUniMsgByID rely on SMS coming before MMS in every list. msgCount ends as the sum of
     * all list sizes.
     */
    private void divideMsg() {
        List<McsMsgNode> smsNodes = new ArrayList<McsMsgNode>();
        List<McsMsgNode> mmsNodes = new ArrayList<McsMsgNode>();
        if (msgNodes != null) {
            for (McsMsgNode node : msgNodes) {
                // Any node that is not SMS is treated as MMS.
                if (node.msgType == McsMsgNode.MsgType.sms) {
                    smsNodes.add(node);
                } else {
                    mmsNodes.add(node);
                }
            }
        }
        if (msgSessNodes != null) {
            for (McsMsgNode node : msgSessNodes) {
                if (node.msgType == McsMsgNode.MsgType.sms) {
                    smsNodes.add(node);
                } else {
                    mmsNodes.add(node);
                }
            }
        }

        // numReq is the number of SMS batches as getLoopNum gives it; each key is given
        // numThreadReq of them, at least 1.
        int numReq = DBHandler.getInstance().getLoopNum(smsNodes.size(), requestNum);
        Logger.d(TAG, "BackupMsg sms Num:" + smsNodes.size() + ", mms Num:" + mmsNodes.size());
        int numThreadReq = numReq / threadNum > 0 ? numReq / threadNum : 1;

        int maxlen = smsNodes.size();
        // Key i gets SMS [i*requestNum*numThreadReq, end), and the last key takes everything to
        // the end. Keys at or past numReq get no SMS entry. For example, if getLoopNum yields 3
        // for 450 SMS with requestNum 200 and threadNum 2, numThreadReq is 1, so msg0 gets 0..200
        // and msg1 gets 200..450.
        for (int i = 0; i < threadNum; i++) {
            if (numReq <= i) {
                break;
            }
            if (i == threadNum - 1) {
                backupMap.put("msg" + i, cutList(smsNodes, i * requestNum * numThreadReq, maxlen));
            } else {
                int end = (i + 1) * requestNum * numThreadReq > maxlen ? maxlen : (i + 1) * requestNum * numThreadReq;
                backupMap.put("msg" + i, cutList(smsNodes, i * requestNum * numThreadReq, end));
            }
        }

        // Few MMS: one per key, starting from the last key and moving down, so with threadNum 2
        // and one MMS it goes to msg1. A key without SMS gets a new list.
        if (mmsNodes.size() <= threadNum) {
            for (int i = threadNum - 1, j = 0; i >= 0 && j < mmsNodes.size(); i--, j++) {
                List<McsMsgNode> listNodes = backupMap.get("msg" + i);
                if (listNodes == null) {
                    listNodes = new ArrayList<McsMsgNode>();
                    listNodes.add(mmsNodes.get(j));
                } else {
                    listNodes.add(mmsNodes.get(j));
                }
                backupMap.put("msg" + i, listNodes);
            }
        } else {
            // More MMS than keys: each key in turn takes the next numReqMMS MMS (per getLoopNum),
            // copied after its SMS into a new list, until all MMS are placed.
            int numReqMMS = DBHandler.getInstance().getLoopNum(mmsNodes.size(), threadNum);
            int maxlenMMS = mmsNodes.size();
            for (int i = 0, k = 0; i < threadNum && k < maxlenMMS; i++) {
                List<McsMsgNode> listNodes = new ArrayList<McsMsgNode>();

                if (backupMap.get("msg" + i) != null) {
                    for (McsMsgNode node : backupMap.get("msg" + i)) {
                        listNodes.add(node);
                    }
                }

                int end = (k + numReqMMS > maxlenMMS) ? maxlenMMS : (k + numReqMMS);

                for (; k < end; k++) {
                    McsMsgNode node = new McsMsgNode();
                    listNodes.add(mmsNodes.get(k));
                }
                backupMap.put("msg" + i, listNodes);
            }
        }
        // The total counts every node placed; keys without an entry are skipped.
        for (String key : backupMap.keySet()) {
            List<McsMsgNode> list = backupMap.get(key);
            if (list != null) {
                msgCount = msgCount + list.size();
                Logger.d(TAG, "BackupMsg key:" + key + ", num:" + list.size());
            }
        }
        Logger.d(TAG, "BackupMsg msg count:" + msgCount);
    }

    /**
     * Sends the next request for one key in full backup. It is synchronized, so two keys never
     * read the same cursor range. SMS are read in pages of requestNum from smsPos. Once smsPos
     * passes the SMS total, the chain either ends (when MMS are ignored) or switches all keys to
     * MMS, one per request. Reaching the end only raises success, which callback holds until every
     * key has answered.
     */
    private synchronized void sendSingleAllRequest(String key) {

        if (isBeginBackMMS) {
            if (mmsPos >= mmsAllNum) {
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                return;
            }
            sendSingleMms(key);
        } else {
            if (smsPos <= smsAllNum - 1) {
                McsMsgNode[] nodes = null;
                int pos = smsPos;
                nodes = DBHandler.getInstance().getLimitMsg(1, pos, requestNum, locked);
                // The cursor moves forward even when the read returns nothing, by a full page, so
                // the chain cannot stall on one position; from smsPos 0, a read of 200 rows gives
                // 200.
                pos = pos + (nodes.length == 0 ? requestNum : nodes.length);
                Logger.d(TAG, "BackupMsg sms is beginning the " + smsPos + " - " + pos);
                smsPos = pos;
                subSendSms(key, Arrays.asList(nodes));
                // Kept so that a batch given up on error can be marked node by node.
                backupMap.put(key, Arrays.asList(nodes));
            } else if (isIgnoreMMS) {
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                return;
            } else {
                isBeginBackMMS = true;
                sendSingleMms(key);
            }
        }

    }

    /**
     * Reads the MMS at mmsPos for one key and sends it. The cursor advances before the check, so
     * an empty read skips that position and tries the next one through sendSingleAllRequest, or
     * raises success once it is past the MMS total.
     */
    private void sendSingleMms(String key) {
        McsMsgNode[] nodes = null;
        int pos = mmsPos;
        nodes = DBHandler.getInstance().getLimitMsg(2, pos, 1, locked);
        mmsPos = mmsPos + 1;
        if (nodes == null || nodes.length <= 0) {
            if (mmsPos >= mmsAllNum) {
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
                return;
            }
            Logger.e(TAG, "BackupMsg read mms failed." + mmsPos);
            sendSingleAllRequest(key);
            return;
        }
        // parseAddMsgRes and parseDataTransfer look up the sent MMS at index 0 of this list.
        backupMap.put(key, Arrays.asList(nodes));
        subSendMms(key, nodes[0]);
        Logger.d(TAG, "BackupMsg mms is beginning the " + mmsPos);
    }

    /**
     * Starts or restarts every key that still has nodes; if no key has any, the run is complete.
     */
    private void sendMultBatchRequest() {
        boolean isSent = false;
        for (String key : backupMap.keySet()) {
            if (backupMap.get(key).size() > 0) {
                Logger.d(TAG, "BackupMsg backup:" + key);
                sendSingleBatchRequest(key);
                isSent = true;
            }
        }
        if (!isSent) {
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        }
    }

    /**
     * Sends the head of a key's list. An SMS head sends up to requestNum SMS and stops before the
     * first MMS; an MMS head sends that single MMS.
     */
    private void sendSingleBatchRequest(String key) {
        List<McsMsgNode> lisNodes = backupMap.get(key);
        if (lisNodes.size() > 0) {
            if (lisNodes.get(0).msgType == McsMsgNode.MsgType.sms) {
                // quest is the last index of a full batch. For example, 150 SMS then 2 MMS with
                // requestNum 200 gives quest 151, which is an MMS, so only the 150 SMS go.
                int quest = requestNum > lisNodes.size() ? lisNodes.size() - 1 : requestNum - 1;
                if (lisNodes.get(quest).msgType != McsMsgNode.MsgType.sms) {
                    List<McsMsgNode> nodes = new ArrayList<McsMsgNode>();
                    for (McsMsgNode node : lisNodes) {
                        if (node.msgType == McsMsgNode.MsgType.mms) {
                            break;
                        }
                        nodes.add(node);
                    }
                    subSendSms(key, nodes);
                    return;
                }
                subSendSms(key, lisNodes.subList(0, quest + 1));
            } else {
                subSendMms(key, lisNodes.get(0));
            }
        } else {
            // An empty list reports success, which callback holds back until every request is
            // answered.
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        }
    }

    /**
     * Converts the nodes to UniMsg, loads them into the key's batch request and records "sms" for
     * resume. When the status is not running, the request is prepared but not sent, and exec sends
     * it on resume; the request count rises only for real sends.
     */
    private void subSendSms(String key, List<McsMsgNode> lisNodes) {
        AddMultiMsgReq addMultiMsgReq = new AddMultiMsgReq();
        UniMsg[] uniMsgs = new UniMsg[lisNodes.size()];
        for (int i = 0; i < lisNodes.size(); i++) {
            uniMsgs[i] = new UniMsg();

            DBHandler.getInstance().msgNode2UniMsg(lisNodes.get(i), uniMsgs[i], false);
        }

        addMultiMsgReq.uniMsgs = uniMsgs;
        addMultiMsgReq.usrType = 0;
        ((AddMultiMsg) reqMapMultMsg.get(key)).input = addMultiMsgReq;
        reqMapMultMsg.get(key).init(key, this);
        msgTypeMap.put(key, "sms");
        if (status != McsStatus.running) {
            Logger.i(TAG, "getUniMsg : the status is " + status);
            return;
        }
        backupMsgNumReq++;
        reqMapMultMsg.get(key).send();

    }

    /**
     * Works like subSendSms for one MMS: its attachment goes with the request, and "mms" is
     * recorded for resume.
     */
    private void subSendMms(String key, McsMsgNode node) {
        if (node != null) {
            Logger.d(TAG, "buckupMsg subSendMms msg:" + node.toString());
        }
        final UniMsg uniMsg = new UniMsg();
        AddMsgReq addMsgReq = new AddMsgReq();
        DBHandler.getInstance().msgNode2UniMsg(node, uniMsg, true);
        addMsgReq.uniMsg = uniMsg;
        addMsgReq.usrType = 0;
        ((AddMsg) reqMapMsg.get(key)).attachment = node.attachment;
        ((AddMsg) reqMapMsg.get(key)).input = addMsgReq;
        reqMapMsg.get(key).init(key, this);
        msgTypeMap.put(key, "mms");
        if (status != McsStatus.running) {
            Logger.i(TAG, "getUniMsg : the status is " + status);
            return;
        }
        backupMsgNumReq++;
        reqMapMsg.get(key).send();

    }

    // call back
    private synchronized void parseAddMultiMsgProg(Object invoker, McsBaseRequest req, McsEvent evt,
            AddMultiMsgRes addMultiMsgRes) {
        // Handles a batch SMS response for the key in invoker; the reported nodes are rebuilt for
        // each response.
        this.callbackMsgNode.clear();
        // With no input there is nothing to match, so no further request is sent for this key.
        if (((AddMultiMsg) req).input == null) {
            Logger.d(TAG, "parseAddMultiMsgProg addMultiMsgReq is null.");
            return;
        }
        UniMsg[] nodList = ((AddMultiMsg) req).input.uniMsgs;
        switch (evt) {
        case success:
            initRetryTimes();

            List<SuccAddMsgRt> succAddMsgRtList = addMultiMsgRes.addMultiMsgRt.succMsgRtList.succAddMsgRtList;
            List<FailMsgRt> failMsgRtList = addMultiMsgRes.addMultiMsgRt.failMsgRtList.failMsgRtList;
            List<DupMsgRt> dupMsgRtList = addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList;
            // Each sent message is matched by its oID against the seq of the success entries, then
            // the duplicate entries, then the failure entries. The first match sets its result,
            // and a message in no list keeps the node's default result.
            for (UniMsg uniMsg : nodList) {
                McsMsgNode node = new McsMsgNode();
                DBHandler.getInstance().uniMsg2MsgNode(uniMsg, node);
                node.id = uniMsg.oID;

                boolean isRslt = true;
                if (succAddMsgRtList != null) {
                    for (SuccAddMsgRt succMsgRt : succAddMsgRtList) {
                        if (node.id.equals(succMsgRt.seq)) {
                            node.result = McsMsgNode.Result.success;
                            isRslt = false;
                            break;
                        }
                    }
                }

                if (isRslt && dupMsgRtList != null) {
                    for (DupMsgRt dupMsgRt : dupMsgRtList) {
                        if (node.id.equals(dupMsgRt.seq)) {
                            node.result = McsMsgNode.Result.duplication;
                            isRslt = false;
                            break;
                        }
                    }
                }

                if (isRslt && failMsgRtList != null) {
                    for (FailMsgRt failMsgRt : failMsgRtList) {
                        if (node.id.equals(failMsgRt.seq)) {
                            node.result = McsMsgNode.Result.fail;
                            break;
                        }
                    }
                }

                this.callbackMsgNode.add(node);
            }
            // Totals come from the length fields of the response lists; duplicates are added to
            // both the duplicate and the success counts.
            if (addMultiMsgRes.addMultiMsgRt.succMsgRtList.succAddMsgRtList != null) {
                this.successCounts = this.successCounts + addMultiMsgRes.addMultiMsgRt.succMsgRtList.length;
            }
            if (addMultiMsgRes.addMultiMsgRt.failMsgRtList.failMsgRtList != null) {
                this.failedCounts = this.failedCounts + addMultiMsgRes.addMultiMsgRt.failMsgRtList.length;
            }
            if (addMultiMsgRes.addMultiMsgRt.dupMsgRtList.dupMsgRtList != null) {
                this.duplicateCounts = this.duplicateCounts + addMultiMsgRes.addMultiMsgRt.dupMsgRtList.length;
                this.successCounts = this.successCounts + addMultiMsgRes.addMultiMsgRt.dupMsgRtList.length;
            }
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
            // Full backup reads the next page; selective backup first drops the sent batch from
            // the key's list and then sends what follows.
            if (isBackupAll) {
                sendSingleAllRequest((String) invoker);
            } else {
                subReqList((String) invoker);
                sendSingleBatchRequest((String) invoker);
            }
            break;
        case error:
            Logger.d(TAG, "BackupMsg parseAddMultiMsgProg error: invoker = " + invoker + " mcsError = " + result.mcsError + " , mcsDec = " + result.mcsDesc);
            // stateError ends handling with no event and no further request.
            if (result.mcsError == McsError.stateError) {
                Logger.d(TAG, "parseAddMultiMsgProg McsError.stateError. No need to call back");
                break;
            }
            // When doNotRetry returns true, the whole batch is counted as failed, reported node by
            // node, and the chain moves on as it does after a success.
            if (doNotRetry(req, false)) {
                this.failedCounts = this.failedCounts + ((AddMultiMsg) req).input.uniMsgs.length;

                if (isBackupAll) {
                    // Full backup marks the nodes read from the database; selective backup
                    // rebuilds nodes from the sent UniMsgs.
                    List<McsMsgNode> nlist = backupMap.get(invoker);

                    if (nlist != null) {
                        for (McsMsgNode nnn : nlist) {
                            nnn.result = McsMsgNode.Result.fail;
                            callbackMsgNode.add(nnn);
                        }
                    }
                    callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                    sendSingleAllRequest((String) invoker);
                } else {
                    for (UniMsg uniMsg : nodList) {
                        McsMsgNode node2 = new McsMsgNode();
                        DBHandler.getInstance().uniMsg2MsgNode(uniMsg, node2);
                        node2.id = uniMsg.oID;
                        node2.result = McsMsgNode.Result.fail;
                        this.callbackMsgNode.add(node2);
                    }
                    callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                    subReqList((String) invoker);
                    sendSingleBatchRequest((String) invoker);

                }
            }
            break;
        // Other events, such as paused or canceled, go to the listener unchanged.
        default:
            this.callback(evt, result.mcsError, result.mcsDesc, getMcsParam());
            Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError + " , mcsDec = " + result.mcsDesc);
            break;
        }
    }

    // call back
    private void parseAddMsgRes(Object invoker, McsBaseRequest req, McsEvent evt, AddMsgRes addMsgRes) {
        // Handles a single MMS response; the sent MMS is at index 0 of the key's list.
        switch (evt) {
        case success:
            initRetryTimes();

            // Without a result body the response is dropped, and no further request is sent for
            // this key.
            if (addMsgRes.result == null) {
                Logger.w(TAG, "BackupMsg parseAddMsgRes error: invoker = " + invoker + " error = addMsgRes.result is null");
                break;
            }

            // deduplicate is added as reported; a nonzero value skips the attachment upload and
            // counts the MMS as a success.
            int dupFlag = addMsgRes.result.deduplicate;
            this.duplicateCounts = this.duplicateCounts + dupFlag;

            // A new MMS with an upload URL still needs its attachment. It is taken from the node
            // if present, otherwise read from the database by the node id parsed as a number.
            if (dupFlag == 0 && addMsgRes.result.upld != null && addMsgRes.result.upld.redirectionUrl != null) {
                Upld upld = addMsgRes.result.upld;
                Long id = Long.parseLong(backupMap.get(invoker).get(0).id);
                byte[] attachment = null;
                if (backupMap.get(invoker).get(0).attachment != null) {
                    attachment = backupMap.get(invoker).get(0).attachment;
                    Logger.d(TAG, "get attachment directly");
                } else {
                    attachment = DBHandler.getInstance().getAttachment(id);
                }

                // The upload is a POST to the returned URL and counts as one more request; it is
                // prepared but not sent when the status is not running.
                if (attachment != null && attachment.length > 0) {
                    Logger.i(TAG, "BackupMsg upload mms ,and need upload attachment. " + invoker);
                    this.dataTransfer = new DataTransfer(invoker, this, upld.redirectionUrl, "POST");
                    this.dataTransfer.setParam(upld, attachment);
                    this.dataTransfer.init(invoker, this);
                    if (status != McsStatus.running) {
                        Logger.i(TAG, "getUniMsg : the status is " + status);
                        return;
                    }
                    backupMsgNumReq++;
                    this.dataTransfer.send();
                } else {
                    Logger.i(TAG, "BackupMsg upload mms ,and need upload attachment, but get the attachment fail."
                            + invoker);

                    // No attachment to upload: the MMS counts as neither success nor failure, and
                    // the chain moves on.
                    nextGetUniMsgByID(invoker);
                }

            } else {
                this.successCounts = this.successCounts + 1;

                // A duplicate, or an MMS that needs no upload, is finished here.
                this.callbackMsgNode.clear();
                McsMsgNode msgn = this.backupMap.get(invoker).get(0);
                msgn.result = McsMsgNode.Result.success;
                this.callbackMsgNode.add(msgn);
                Logger.i(TAG, "BackupMsg upload mms ,but need not upload attachment." + invoker);
                this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                nextGetUniMsgByID(invoker);
            }
            break;
        case error:
            Logger.d(TAG, "BackupMsg parseAddMsgRes error: invoker = " + invoker + " mcsError = " + result.mcsError + " , mcsDec = " + result.mcsDesc);
            if (result.mcsError == McsError.stateError) {
                Logger.d(TAG, "parseAddMsgRes McsError.stateError. No need to call back");
                break;
            }
            // When doNotRetry returns true, the MMS counts as failed and the chain moves on.
            if (doNotRetry(req, false)) {
                this.failedCounts = this.failedCounts + 1;
                this.callbackMsgNode.clear();
                McsMsgNode msgn = this.backupMap.get(invoker).get(0);
                msgn.result = McsMsgNode.Result.fail;
                this.callbackMsgNode.add(msgn);
                Logger.d(TAG, "BackupMsg upload mms , msgNode:" + msgn.toString());
                this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                nextGetUniMsgByID(invoker);
            }
            break;
        default:
            this.callback(evt, result.mcsError, result.mcsDesc, getMcsParam());
            Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError + " , mcsDec = " + result.mcsDesc);
            break;
        }
    }

    /**
     * Moves a key on once an MMS is settled. Full backup reads the next item. Selective backup
     * drops the head and sends the next node as an MMS, since only MMS follow an MMS in a key's
     * list. With nothing left, it stores an empty list and reports success, which callback holds
     * back until every key has answered.
     */
    private void nextGetUniMsgByID(Object invoker) {
        if (isBackupAll) {
            sendSingleAllRequest((String) invoker);
        } else {
            List<McsMsgNode> uniMsgs = this.backupMap.get(invoker);
            if (uniMsgs.size() > 1) {
                this.backupMap.put((String) invoker, uniMsgs.subList(1, uniMsgs.size()));
                subSendMms((String) invoker, uniMsgs.get(1));
            } else {
                this.backupMap.put((String) invoker, new ArrayList<McsMsgNode>());
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
        }
    }

    /**
     * Removes from a key's list the SMS batch that sendSingleBatchRequest just sent by repeating
     * its index rule: quest is min(requestNum, size) - 1, moved back to just before the first MMS
     * when that index is an MMS. For example, 250 SMS with requestNum 200 leaves the last 50. It
     * must run before the next send and with the same requestNum, or different nodes are dropped.
     */
    private void subReqList(String invoker) {
        List<McsMsgNode> list = backupMap.get(invoker);
        // An already empty list ends the run only if every key's list is empty.
        if (list.size() < 1) {
            boolean isRst = true;
            for (String key : backupMap.keySet()) {
                if (backupMap.get(key).size() > 0) {
                    isRst = false;
                    break;
                }
            }
            if (isRst) {
                callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
            }
            return;
        }
        int quest = requestNum > list.size() ? list.size() - 1 : requestNum - 1;
        if (list.get(quest).msgType == McsMsgNode.MsgType.mms) {
            int i = 0;
            for (McsMsgNode node : list) {
                if (node.msgType == McsMsgNode.MsgType.mms) {
                    break;
                }
                i++;
            }
            quest = i - 1;
        }
        if (list.size() > quest + 1) {
            list = list.subList(quest + 1, list.size());
            backupMap.put(invoker, list);
        } else {
            backupMap.put(invoker, new ArrayList<McsMsgNode>());
        }
    }

    // call back
    public int parseDataTransfer(final Object invoker, McsBaseRequest req, McsEvent evt, final McsParam param) {
        // Handles an attachment upload response; unlike the other two response kinds, these are
        // counted here, on success and error only.
        this.callbackMsgNode.clear();
        switch (evt) {
        case success:
            initRetryTimes();
            this.backupMsgNumResp++;
            this.successCounts = this.successCounts + 1;
            Logger.i(TAG, "BackupMsg upload mms ,and upload attachment successed ." + invoker);

            // The upload belongs to the MMS at the head of the key's list.
            McsMsgNode msgn = this.backupMap.get(invoker).get(0);
            msgn.result = McsMsgNode.Result.success;
            this.callbackMsgNode.add(msgn);

            this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());

            nextGetUniMsgByID(invoker);
            break;
        case error:
            this.backupMsgNumResp++;
            Logger.d(TAG, "BackupMsg parseDataTransfer error: invoker = " + invoker + " mcsError = " + result.mcsError + " , mcsDec = " + result.mcsDesc);
            // stateError ends handling with no event and no further request.
            if (result.mcsError == McsError.stateError) {
                Logger.d(TAG, "parseDataTransfer McsError.stateError. No need to call back");
                break;
            }
            Logger.i(TAG, "BackupMsg upload mms ,but upload attachment failed ." + invoker);

            // When doNotRetry returns true, the MMS counts as failed and the chain moves on.
            if (doNotRetry(req, false)) {
                this.failedCounts = this.failedCounts + 1;
                McsMsgNode msgnode = this.backupMap.get(invoker).get(0);
                msgnode.result = McsMsgNode.Result.fail;
                this.callbackMsgNode.add(msgnode);
                this.callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
                nextGetUniMsgByID(invoker);

            }
            break;
        default:
            this.callback(evt, result.mcsError, result.mcsDesc, getMcsParam());
            Logger.e(TAG, "BackMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError + " , mcsDec = " + result.mcsDesc);
            break;
        }

        return 0;
    }

    /**
     * Copies list[st, min(ed, size)) into a new list, so each key's slice can be trimmed or
     * extended without touching the source; an st at or past the end gives an empty list.
     */
    private synchronized List<McsMsgNode> cutList(List<McsMsgNode> list, int st, int ed) {
        List<McsMsgNode> lnode = new ArrayList<McsMsgNode>();
        ed = list.size() > ed ? ed : list.size();
        for (int i = st; i < ed; i++) {
            McsMsgNode node = new McsMsgNode();
            node = list.get(i);
            lnode.add(node);
        }
        return lnode;
    }
}
