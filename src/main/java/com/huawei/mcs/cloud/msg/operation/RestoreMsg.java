/*
 * Restores cloud-stored SMS and MMS messages onto the device as one shared operation instance,
 * either everything on the account or only chosen message nodes and contact sessions. init resets
 * the run, option may set filters, and exec then starts or resumes the work. Message lists are
 * fetched page by page through GetUniMsg, and each page is queued in RestoreMsgManager. Queued SMS
 * are saved, then each queued MMS is fetched by ID, with its attachment downloaded through
 * DataTransfer when it is not sent inline. Every request reply comes back through mcsCallback, and
 * progress goes to the listener from the shared counters in RestoreMsgManager.mMsgRestoreRes.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DataTransfer;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.operation.restoremsg.MsgRestoreResult;
import com.huawei.mcs.cloud.msg.operation.restoremsg.MsgRestoreResult.MsgValueType;
import com.huawei.mcs.cloud.msg.operation.restoremsg.RestoreMsgManager;
import com.huawei.mcs.cloud.msg.operation.restoremsg.RestoreMsgTask;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.mcs.cloud.msg.request.GetUniMsgByID;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields status, result and mInvoker used throughout are inherited from McsBaseOperation;
 * status gates every outgoing request, which are only sent while it is running.
 */
public class RestoreMsg extends McsBaseOperation{
    private static final String TAG = "RestoreMsg";
    
    /**
     * Lazily created by getInstance and registered with McsTask once, so every caller shares one
     * restore state.
     */
    private static RestoreMsg mRestoreMsgConstant;

    /**
     * Copied into an array and handed to the listener on each reported event.
     */
    private List<McsMsgNode> callbackMsgNodes = new ArrayList<McsMsgNode>();
    /**
     * When this and mMsgContacts are both null, init and initInputValues treat the run as a full
     * restore.
     */
    private McsMsgNode[] mMsgNodes; // 选择的消息
    private String[] mMsgContacts; // 整个联系人
    private McsMsgListener msgCallback;

    private GetUniMsg mGetUniMsgReq;
    private GetUniMsgByID mGetUniMsgByIDReq;
    private DataTransfer mDataTransferReq;
    /**
     * Span added to the start position to get the end position of a page; it is overwritten in
     * initConfigValues with SmsBackupBatchCount minus one, so a config of 200 gives 199 and
     * requests from 1 to 200.
     */
    private int getUniMsgNumMaxOnce = 200;
    private UniMsg uniMsg;
    private boolean isRestoreAll = false;
    private boolean isRestoreAttache = false;
    /**
     * Position of the next page; it advances only after a page succeeds or is counted as failed,
     * and it is reset to 1 for each new contact.
     */
    private int curMsgPos = 1;
    /**
     * -1 means the total count has not been fetched yet; startRestoreMsg and resumeRestoreMsg then
     * ask for the count first, and the failure handler treats a failure in that state as a failed
     * count request.
     */
    private int totalMsgNum = -1;
    private boolean isIgnoreDraftConfig;
    private boolean isIgnoreMMSConfig;
    /**
     * False after init, so the first exec starts a restore and later calls resume it.
     */
    private boolean isStartRestoreMsg;
    /**
     * Empty means no filter; sendGetUniMsgReq passes a non-empty value as the impt filter, and
     * initInputValues skips the cached session totals when either filter is set.
     */
    private String locked;
    private String boxtype;
    /**
     * Set when full-restore paging has no more messages to fetch; until then getCallbackEvent
     * keeps reporting progress in full-restore mode.
     */
    private boolean isDownloadAllFinished = false;
    /**
     * ID of the MMS whose fetch is in flight; getUniMsgByID compares against it so that repeated
     * autoSaveMsg2DB calls do not fetch the same MMS twice.
     */
    private String curRestoreMmsID;
    /**
     * These three fields hold the status and counts last reported to the listener; callbackToApp
     * skips the listener when none of them has changed.
     */
    private int curCalMsgNumTmp;
    private int curFinishMsgNumTmp;
    private McsStatus curMcsStatusTmp;

    /**
     * Given to RestoreMsgManager.init, so background save work can trigger a report; only calls
     * whose invoker is the string "SmsRestoreTask" cause one, using the event worked out by
     * getCallbackEvent.
     */
    private McsResponse restoreManagerCallback = new McsResponse() {
        @Override
        public int mcsCallback(Object invoker, McsRequest req, McsEvent evt, McsParam param) {
            if("SmsRestoreTask".equals(invoker)){
                callbackToApp(getCallbackEvent());
            }
            return 0;
        }

    };

    /**
     * Synchronized so that concurrent first calls cannot create or register two instances.
     */
    public static synchronized RestoreMsg getInstance() {
        if (mRestoreMsgConstant == null) {
            mRestoreMsgConstant = new RestoreMsg();
            McsTask.append(mRestoreMsgConstant);
        }
        return mRestoreMsgConstant;
    }

    private RestoreMsg(){
        
    }
    
    /**
     * Resets all per-run state and must run before exec; if preInit refuses, nothing is changed.
     * The GetUniMsg and GetUniMsgByID requests are recreated for the new invoker, and each call
     * reuses them with fresh input.
     */
    public void init(Object invoker, McsMsgNode[] msgNodes, String[] msgContacts, McsMsgListener calback) {
        if (!preInit()) {
            return;
        }
        mInvoker = invoker;
        mMsgNodes = msgNodes;
        mMsgContacts = msgContacts;
        this.msgCallback = calback;
        isStartRestoreMsg = false;
        isDownloadAllFinished = false;
        initConfigValues();
        
        // 初始化还原结果值，init比exec方法先执行
        RestoreMsgManager.init(restoreManagerCallback);
        // A negative total makes getCallbackEvent return progress, so no success can be reported
        // before the total is known.
        RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgValueType.totalMsgNumType, -1);
        
        isRestoreAttache = false;
        curMsgPos = 1;
        totalMsgNum = -1;
        mDataTransferReq = null;
        curRestoreMmsID = null;
        mGetUniMsgReq = new GetUniMsg(invoker, this);
        mGetUniMsgByIDReq = new GetUniMsgByID(invoker, this);
        
        if (mMsgNodes == null && mMsgContacts == null){
            // isRestoreAll is only set here, never cleared, so it can carry over from an earlier
            // run; initInputValues sets it again from the selection when the restore starts.
            isRestoreAll = true;
        }
        locked = "";
        boxtype = "";
    }
    
    @Override
    public void option(Map<String, String> optionMap)  {
        if (!preInit()) {
            Logger.i(TAG, "do restoreMsg option failed , curStatus is " + status);
            return;
        }
        if (optionMap != null && !optionMap.isEmpty()){
            if (optionMap.containsKey("locked")) {
                locked = optionMap.get("locked");
            }
        }
        if (optionMap != null && !optionMap.isEmpty()){
            if (optionMap.containsKey("boxtype")) {
                boxtype = optionMap.get("boxtype");
            }

        }
    }
    
    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // This case arises after cancel has run cleanParam and no new init followed, so there is
        // nothing to restore.
        if((mMsgNodes == null && mMsgContacts == null) && (isRestoreAll == false)){
            Logger.d(TAG,"RestoreMsg, msgNodes is null and msgContacts is null and isRestoreAll is false, so no msg need to deal with.");
            return;
        }
        // Enabled before any fetch; pause and cancel disable it again.
        RestoreMsgManager.enableSmsResore();
        if (!isStartRestoreMsg) {
            startRestoreMsg();
        } else {
            resumeRestoreMsg();
        }
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }
        if (mGetUniMsgReq != null){
            mGetUniMsgReq.cancel();
        }
        if (mGetUniMsgByIDReq != null){
            mGetUniMsgByIDReq.cancel();
        }
        if (!isRestoreAttache) {
            curRestoreMmsID = null;
        }
        if (mDataTransferReq != null){
            mDataTransferReq.cancel();
        }
        RestoreMsgManager.disableSmsResore();
        callbackToApp(McsEvent.paused);
    }
    
    @Override
    public void cancel() {
        Logger.d(TAG,"RestoreMsg begin cancel");
        if (!preCancel()) {
            return;
        }
        callbackToApp(McsEvent.canceled);//此处对外要回调一个恢复已经取消的事件，否则一直恢复进度状态不会回调给前端。
        if (mGetUniMsgReq != null){
            mGetUniMsgReq.cancel();
        }
        if (mGetUniMsgByIDReq != null){
            mGetUniMsgByIDReq.cancel();
        }
        RestoreMsgManager.disableSmsResore();
        cleanParam();
    }

    @Override
    public void hangup() {
        Logger.d(TAG, "RestoreMsg status turn to pendding.");
        super.hangup();
        curRestoreMmsID = null;//彩信恢复流程中恢复中的MMS消息ID置空，在挂起恢复成功的那个彩信还会根据该字段做判断
        NetMonitor.refresh(true);
    }

    /**
     * start restore msg
     */
    private void startRestoreMsg() {
        // After init totalMsgNum is always -1, so a full restore always asks for the count first,
        // and the count reply starts paging. In selected mode the first page of the current
        // contact session is requested, and autoSaveMsg2DB then saves the nodes queued by
        // initInputValues and starts on the MMS queue.
        Logger.i(TAG, "RestoreMsg, startRestoreMsg");
        isStartRestoreMsg = true;
        
        //开始恢复之前先计算本地消息的md5
        RestoreMsgManager.calLocalMsgMd5(isIgnoreMMSConfig);
        // 1.initInputValues
        initInputValues();
        // 获取消息总数或第一批消息
        if (isRestoreAll) {
            Logger.d(TAG, "RestoreMsg, startRestoreMsg, isRestoreAll is true");
            if (totalMsgNum == -1) {
                getUniMsgAllCount();
            } else {
                getUniMsgAll(curMsgPos, curMsgPos + getUniMsgNumMaxOnce);
            }
        } else {
            Logger.d(TAG, "RestoreMsg, startRestoreMsg, isRestoreAll is false");
            getUniMsgContact(curMsgPos, curMsgPos + getUniMsgNumMaxOnce,
                    RestoreMsgManager.getCurContactSession());
            autoSaveMsg2DB();
        }
    }

    /**
     * notify the message db when any msg is ready
     */
    private void autoSaveMsg2DB() {
        // Saves every queued SMS and requests the MMS at the head of the queue. It is called after
        // each page, and getUniMsgByID ignores an ID that is already being fetched, so these
        // repeated calls do not send duplicate requests.
        Logger.i(TAG, "RestoreMsg, autoSaveMsg2DB");
        RestoreMsgManager.saveSMSMsg2DB();
        getUniMsgByID(RestoreMsgManager.getCurMMSMsg());
    }

    /**
     * resume restore msg
     */
    private void resumeRestoreMsg() {
        // curMsgPos only advances after a page is handled, so the page that was cut off is
        // requested again from the same position. In contact mode the head of the session queue is
        // still the contact that was interrupted.
        Logger.i(TAG, "RestoreMsg, resumeRestoreMsg");
        if (isRestoreAttache) {
            if (mDataTransferReq != null) {
                mDataTransferReq.send();
            }
        }
        // 获取消息总数或当前位置的消息
        if (isRestoreAll) {
            Logger.i(TAG, "RestoreMsg, startRestoreMsg, isRestoreAll is true");
            if (totalMsgNum == -1) {
                getUniMsgAllCount();
            } else {
                getUniMsgAll(curMsgPos, curMsgPos + getUniMsgNumMaxOnce);
            }
        } else {
            Logger.i(TAG, "RestoreMsg, startRestoreMsg, isRestoreAll is false");
            // 当从联系人列表第一个人恢复，中间挂起后，恢复时，联系人列表的当前号码就是需要恢复的号码。
            getUniMsgContact(curMsgPos, curMsgPos + getUniMsgNumMaxOnce,
                    RestoreMsgManager.getCurContactSession());
            autoSaveMsg2DB();
        }
    }

    /**
     * reset the param, when canceled
     */
    private void cleanParam() {
        // Leaves both selections null and isRestoreAll false, which is the exact state that exec's
        // guard rejects.
        mMsgNodes = null;
        mMsgContacts = null; 
        isRestoreAll = false;
    }

    @Override
    protected void callback(McsEvent evt, McsError error, String description, McsParam param) {
        Logger.d(TAG, "RestoreMsg, callback EVENT = " + evt);
        if (evt == McsEvent.error) {
            if(error == McsError.stateError){
                Logger.e(TAG,"RestoreMsg, callback, event = error, mcsError = stateError. no need to callback");
                return;
            }
            result.mcsError = error;
            result.mcsDesc = description;
        }
        callbackToApp(evt);
    }
    
    /**
     * Builds the seven counters and maps the event onto status: success sets succeed, pendding
     * sets pendding, and error sets failed unless result holds stateError. Progress events leave
     * status unchanged. The method is synchronized on the instance so that the change check and
     * the snapshot update run as one step.
     */
    private synchronized void callbackToApp(McsEvent event){

        McsParam restoreInfo = new McsParam();
        // 依次为：总数、完成数、失败数、重复数、成功数、本地总数、本地已计算数
        int[] param = new int[7];
        param[0] = RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum();
        param[1] = RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum();
        param[2] = RestoreMsgManager.mMsgRestoreRes.getFailMsgNum();
        param[3] = RestoreMsgManager.mMsgRestoreRes.getDupMsgNum();
        param[4] = RestoreMsgManager.mMsgRestoreRes.getSucMsgNum();
        param[5] = RestoreMsgManager.mMsgRestoreRes.getLocalTotalMsgNum();
        param[6] = RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum();
        restoreInfo.paramInt = param;
        Logger.d(TAG, "RestoreMsg, callbackToApp, event = " + event + ", result = " + result + ", restoreInfo = " + RestoreMsgManager.mMsgRestoreRes);

        if (event == McsEvent.success) {
            status = McsStatus.succeed;
        } else if (event == McsEvent.error) {
            if(McsError.stateError != result.mcsError){//服务已经发生错误，返回错误码，否则，流程继续
                status = McsStatus.failed;
            }
        } else if (event == McsEvent.pendding) {
            status = McsStatus.pendding;
        }
        // Example: two progress events with the same status, finished count and local calculated
        // count call the listener only once, and the second is just logged.
        if (isNeedCallbackToApp()) {
            curMcsStatusTmp = status; 
            curFinishMsgNumTmp = RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum();
            curCalMsgNumTmp = RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum();
            msgCallback.onMcsMsgEvent(mInvoker, this, event, restoreInfo,
                    callbackMsgNodes.toArray(new McsMsgNode[callbackMsgNodes.size()]));
        }else{
            Logger.e(TAG, "need call back error "
                    +(curMcsStatusTmp != status)
                    +(curFinishMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum())
                    +(curCalMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum()));
        }
    }

    /**
     * True when status, the finished count or the local calculated count differs from the snapshot
     * taken at the last report.
     */
    private boolean isNeedCallbackToApp(){
        if ((curMcsStatusTmp != status)
                || (curFinishMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum())
                || (curCalMsgNumTmp != RestoreMsgManager.mMsgRestoreRes.getLocalCalMsgNum())) {
            return true;
        }
        return false;
    }

    /**
     * Success is returned only when the total is known and all of these hold: paging is finished
     * (full restore) or the contact queue is empty (selected mode), and the SMS task queue, the
     * MMS queue and the task loop are all done. Otherwise the event is progress. On success the
     * total is set to the finished count, so a total of 500 with 480 finished is reported as 480
     * of 480.
     */
    private McsEvent getCallbackEvent() {
        // 消息总数未知前，进度回调，并把消息总数变更（默认为-1）也写到统计信息中，等总数出来之后，更新写到全局变量里。
        if(RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum() < 0){
            return McsEvent.progress;
        }else{
            // 当联系人方式恢复时，isDownloadAllFinished一定是false
            if ((isDownloadAllFinished == false
                    && (isRestoreAll || (RestoreMsgManager.getContactQueueSize() != 0)))
                    || (RestoreMsgTask.getSmsTaskQueueSize() != 0)) {
                return McsEvent.progress;
            } else if (0 != RestoreMsgManager.getMmsQueueSize()) {
                return McsEvent.progress;
            } else if (RestoreMsgTask.isLoopFinished() == false) {
                return McsEvent.progress;
            } else {
                // management success event
                // 如果当前总数和完成数不一致，则将总数置为完成数，使前端显示一致。
                if(RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum() != RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum()){
                    RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgRestoreResult.MsgValueType.totalMsgNumType, RestoreMsgManager.mMsgRestoreRes.getFinishMsgNum());
                }
                return McsEvent.success;
            }
        }
    }
    
    /**
     * init the restore input values
     */
    private void initInputValues() {
        // The total is reset to 0 here, even though init set it to -1, because selected-mode
        // totals are summed below. Example: three chosen nodes plus sessions cached with 10 and 5
        // messages give 18; a session missing from the cache adds 0. When
        // ListMsgSessionCache.isHaveNum() is false, the loop is skipped and no contact session is
        // queued.
        Logger.i(TAG, "RestoreMsg, initInputValues");
        //当从入口选中且从中间挂起的情况下，再开始运行时，由于，此处会将上一次选中的结果重置为0，在重新reques前已累计的数据将不能正确上报。
        RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgRestoreResult.MsgValueType.totalMsgNumType, 0);
        
        //没有选中消息和联系人时，恢复全部
        if ((mMsgNodes == null) && (mMsgContacts == null)) {// 如果是全部恢复
            isRestoreAll = true;//恢复标识位
            return; // 什么都不做
        } else {// 部分恢复，总数应为所选联系人消息之和、所选消息长度之和。
            isRestoreAll = false;//全部恢复标识位
            if (mMsgNodes != null) {
                RestoreMsgManager.addMsgNodes(mMsgNodes);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.totalMsgNumType, mMsgNodes.length);
            }
            if (mMsgContacts != null) {
                if (ListMsgSessionCache.isHaveNum() == true) {
                    for (String session : mMsgContacts) {
                        // 只有未设置locked和boxtype时，才按会话缓存中的消息数累加总数
                        if(StringUtil.isNullOrEmpty(locked) && StringUtil.isNullOrEmpty(boxtype)){
                            RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.totalMsgNumType, ListMsgSessionCache.map.get(session) == null ? 0 : ListMsgSessionCache.map.get(session));
                        }
                        RestoreMsgManager.addContactSession(session);
                    }
                }
            }
        }
    }

    /**
     * init the config value, get from config file
     */
    private void initConfigValues() {
        // Integer.parseInt throws if SmsBackupBatchCount is missing or not numeric. When their
        // keys are absent, drafts are ignored by default and MMS are included by default.
        Logger.i(TAG, "RestoreMsg, initConfigValues");
        //每次拉取的区间为[bNum, bNum + getUniMsgNumMaxOnce]，共SmsBackupBatchCount条
        getUniMsgNumMaxOnce = Integer.parseInt(McsConfig.get("SmsBackupBatchCount")) -1;

        isIgnoreDraftConfig = Boolean.valueOf((McsConfig.get("HiCloud_Msg_IgnorDraft") == null) ? "true" : McsConfig.get("HiCloud_Msg_IgnorDraft"));
        isIgnoreMMSConfig = Boolean.valueOf((McsConfig.get("HiCloud_Msg_IgnorMMS") == null) ? "false" : McsConfig.get("HiCloud_Msg_IgnorMMS"));
        
        // reset the req retry times, when start restoring msg
        initRetryTimes();
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent evt, McsParam param) {
        McsBaseRequest request = (McsBaseRequest) req;
        result = request.result;

        if (McsStatus.pendding == status) {
            Logger.i(TAG, "restoreMsg status is pendding, no need to call back");
            return 0;
        }

        if (evt == McsEvent.pendding) {
            callback(evt, result.mcsError, result.mcsDesc, null);
            return 0;
        }

        if (req instanceof GetUniMsg) {
            doParseGetUniMsgResult(request, evt);
        } else if (req instanceof GetUniMsgByID) {
            doParseGetUniMsgByIDResult(request, evt);
        } else if (req instanceof DataTransfer) {
            doParseDataTransferResult(request, evt);
        }
        return 0;
    }

    /**
     * Success is handled by the full-restore or contact handler according to the mode; errors
     * other than stateError go to the failure handler, and other events are ignored.
     */
    private void doParseGetUniMsgResult(McsBaseRequest request, McsEvent evt) {
        Logger.i(TAG, "doParseGetUniMsgResult, event = " + evt + ", requestID = "
                + request.curReqestID + ", isRestoreAll = " + isRestoreAll);
        switch (evt) {
        case success:
            if (isRestoreAll) {
                doParseGetUniMsgResultAllSuc(request);
            } else {
                doParseGetUniMsgResultContactSuc(request);
            }
            break;
            
        case error: {
            McsError curMcsError =    result.mcsError;
            if(curMcsError == McsError.stateError){
                Logger.d(TAG,"parseAddMsgRes McsError.stateError. No need to call back");
                break;
            }            
            doParseGetUniMsgResultFail(request);
        }
            break;

        default:
            break;
        }
    }


    /**
     * Do with getMsg fail
     * @param request
     */
    private void doParseGetUniMsgResultFail(McsBaseRequest request) {
        // Acts only when doNotRetry returns true. In full restore, the failed page is counted as
        // failed and skipped: with a total of 1000, curMsgPos 401 and a span of 199, getNum is
        // 599, so 200 fail and the next page is 601 to 800. At curMsgPos 801, getNum is 199, so
        // 200 more fail and paging ends.
        Logger.i(TAG, "doParseGetUniMsgResultFail, requestID = " + request.curReqestID);
        if (doNotRetry(request, false)) {
            if (isRestoreAll) {
                // totalMsgNum=-1是初始值，说明获取总数的请求失败
                if (-1 == totalMsgNum) {// 获取总数失败，直接错误回调。因为，没有总数后续不好处理
                    callbackToApp(McsEvent.error);
                } else {
                    // 将本批消息计为失败，同时接口回调。
                    // 从pos开始，如果后面还有超过最大拉取数的就拉取，没有就只拉取剩下的。
                    int getNum = RestoreMsgManager.mMsgRestoreRes.getTotalMsgNum()
                            - curMsgPos;
                    if (getNum > getUniMsgNumMaxOnce) {
                        RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.failMsgNumType,
                                (getUniMsgNumMaxOnce + 1));
                        curMsgPos += (getUniMsgNumMaxOnce + 1);
                        callbackToApp(getCallbackEvent());
                        getUniMsgAll(curMsgPos, curMsgPos
                                + getUniMsgNumMaxOnce);
                    } else {
                        RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.failMsgNumType,
                                (getNum + 1));
                        isDownloadAllFinished = true;//所有消息获取结束
                        // 当消息体及彩信体都处理完成后，再更新结果值到UI
                        callbackToApp(getCallbackEvent());
                    }
                }
            } else {               
               //联系人恢复，处理下一个联系人
                getUniMsgContactNext();
            }
        }
    }

    /**
     * Do with getMsg success
     * @param request
     */
    private void doParseGetUniMsgResultContactSuc(McsBaseRequest request) {
        // A null list ends the contact. Otherwise the page is queued, SMS saving and MMS fetching
        // are started, and progress is reported. A full page means more may follow: with a span of
        // 199, 200 returned messages move curMsgPos from 1 to 201 for the same session, while 150
        // or 0 move on to the next contact.
        Logger.i(TAG, "doParseGetUniMsgResultContactSuc, requestID = " + request.curReqestID);
        GetUniMsg req = (GetUniMsg) request;
        UniMsg[] uniMsgs = req.output.uniMsgSet.msgLst;
        if (uniMsgs == null) {
            getUniMsgContactNext();
        } else {
            RestoreMsgManager.addMsgNodes(uniMsgs);
            // add sms msg to db one by one
            autoSaveMsg2DB();
            // 刷新恢复进度
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, null);
            Logger.d(TAG, "doParseGetUniMsgResultContactSuc, uniMsgs.length  = " + uniMsgs.length);
            /* 获取整个联系人的恢复时，若返回条数等于该联系人的最大拉取条数，则继续往后拉取消息；否则认为该联系人拉取完成，处理下一个联系人。 */
            if (uniMsgs.length == (getUniMsgNumMaxOnce + 1)) {
                Logger.d(TAG, "doParseGetUniMsgResultContactSuc, uniMsgs.length == getUniMsgNumMaxOnce " + uniMsgs.length);
                curMsgPos += uniMsgs.length;
                getUniMsgContact(curMsgPos,
                        curMsgPos + getUniMsgNumMaxOnce,
                        RestoreMsgManager.getCurContactSession());
            } else {
                getUniMsgContactNext();
            }
        }
    }

    /**
     * Do with getMsg success
     * @param request
     */
    private void doParseGetUniMsgResultAllSuc(McsBaseRequest request) {
        // The count reply (numFlg 2) stores the server count as the total and starts paging at
        // curMsgPos. A null or empty page marks paging finished after a last save. Any other page
        // is queued, and the next request starts right after the messages actually returned.
        Logger.i(TAG, "doParseGetUniMsgResultAllSuc, requestID = " + request.curReqestID);
        GetUniMsg req = (GetUniMsg) request;
        if (req.input.numFlg == 2) {//获取总数
            this.totalMsgNum = req.output.uniMsgSet.count;
            RestoreMsgManager.mMsgRestoreRes.setResultValue(MsgValueType.totalMsgNumType, totalMsgNum);
            getUniMsgAll(curMsgPos, curMsgPos + getUniMsgNumMaxOnce);
        } else {// 获取消息列表
            UniMsg[] uniMsgs = req.output.uniMsgSet.msgLst;
            if (uniMsgs == null || uniMsgs.length == 0) { // 或者消息长度为0
                // add sms msg to db one by one
                autoSaveMsg2DB();
                isDownloadAllFinished = true;
                callbackToApp(getCallbackEvent());
            } else {
                RestoreMsgManager.addMsgNodes(uniMsgs);
                // add sms msg to db one by one
                autoSaveMsg2DB();
                // 刷新恢复进度
                callback(McsEvent.progress, result.mcsError, result.mcsDesc, null);
                curMsgPos += uniMsgs.length; // 下次开始取消息的位置
                getUniMsgAll(curMsgPos, curMsgPos + getUniMsgNumMaxOnce);
            }
        }
    }
    
    /**
     * Success resets the retry counters. Once retries are used up, the MMS counts as one failed
     * and one finished message and the next queued MMS is fetched; uniMsg is cleared so that a
     * stale object is not saved. Events other than success and error are passed on with the HTTP
     * code as the description.
     */
    private void doParseGetUniMsgByIDResult(McsBaseRequest request, McsEvent evt) {
        Logger.i(TAG, "RestoreMsg, doParseGetUniMsgByIDResult, event = " + evt + ", requestID = " + request.curReqestID);
        switch (evt) {
        case success:
            initRetryTimes();
            doParseGetUniMsgByIDSuc(request);
            break;
        case error: {
            Logger.d(TAG, "RestoreMsg parseMmsResult error: " + "invoker = " + mInvoker
                    + " mcsError = " + result.mcsError + " , mcsDec = "
                    + result.mcsDesc);
            
            McsError curMcsError =    result.mcsError;
            if(curMcsError == McsError.stateError){
                Logger.d(TAG,"parseAddMsgRes McsError.stateError. No need to call back");
                break;
            }            

            if (doNotRetry(request, false)) {
                uniMsg = null;//获取彩信失败，清空彩信对象防止后面继续处理。
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.failMsgNumType, 1);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.finishMsgNumType, 1);
                callbackToApp(getCallbackEvent());
                getUniMsgByIDNext();
            }
        }
            break;
        default: {
            // 其他事件，直接回调
            callback(evt, result.mcsError, result.httpCode, null);// 错误回调
            Logger.e(TAG,
                    "RestoreMsg NO care sate: " + "invoker = " + mInvoker + " mcsError = "
                            + result.mcsError + " , mcsDec = " + result.mcsDesc);
        }
            break;
        }
    }

    /**
     * An inline attachment is saved at once with its message. Otherwise the first content entry's
     * URL is downloaded, and uniMsg is kept for doParseDataTransferResult to save. With no URL,
     * the MMS counts as failed and finished without a report here; the next getUniMsgByID reports
     * when the queue is empty.
     */
    private void doParseGetUniMsgByIDSuc(McsBaseRequest request) {
        Logger.i(TAG, "RestoreMsg, doParseGetUniMsgByIDSuc, requestID = " + request.curReqestID);
        GetUniMsgByID req = (GetUniMsgByID) request;
        if (req.output.attachment != null) {
            uniMsg = req.output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg;
            byte[] data = req.output.attachment;
            RestoreMsgManager.saveMMSMsg2DB(uniMsg, data);
            callbackToApp(getCallbackEvent());
            getUniMsgByIDNext();
        } else {
            MsgCtn[] ctn = req.output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg.ctnLst;
            if (ctn != null && ctn.length > 0 && !StringUtil.isNullOrEmpty(ctn[0].url)) {//url不为空时才能下载
                uniMsg = req.output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg;
                sendDataTransferReq(ctn[0].url);
                Logger.d(TAG, "RestoreMsg download attachment, uniMsg:" + uniMsg.toString());
            } else{
                Logger.e(TAG, "RestoreMsg download mms attach, but donot get the url from server by GetUniMsgByID, the mms :"
                        + req.output.uniMsgDtlWithAtt.uniMsgDtl.uniMsg.toString());
                //URL为空，跳过彩信下载环节
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.failMsgNumType, 1);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.finishMsgNumType, 1);
                getUniMsgByIDNext();
            }
        }
    }

    /**
     * The downloaded bytes are Base64-decoded with flag 2 and saved with the uniMsg kept by
     * doParseGetUniMsgByIDSuc, so that field must still hold the same MMS. Error and other-event
     * handling matches doParseGetUniMsgByIDResult.
     */
    private void doParseDataTransferResult(McsBaseRequest request, McsEvent evt) {
        switch (evt) {
        case success:
            initRetryTimes();
            byte[] data = Base64.decode(request.byteData, 2);
            RestoreMsgManager.saveMMSMsg2DB(uniMsg, data);
            callbackToApp(getCallbackEvent());
            getUniMsgByIDNext();
            break;
        case error: {
            Logger.d(TAG, "RestoreMsg parseDataTransfer error: " + "invoker = "
                    + mInvoker + " mcsError = " + result.mcsError + " , mcsDec = "
                    + result.mcsDesc);

            McsError curMcsError =    result.mcsError;
            if(curMcsError == McsError.stateError){
                Logger.d(TAG,"parseAddMsgRes McsError.stateError. No need to call back");
                break;
            }            

            if (doNotRetry(request, false)) {
                uniMsg = null;//下载彩信附件失败，清空彩信对象防止后面继续处理。
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.failMsgNumType, 1);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(MsgValueType.finishMsgNumType, 1);
                callbackToApp(getCallbackEvent());
                getUniMsgByIDNext();
            }
        }
            break;
        default: {
            // 其他事件，直接回调
            callback(evt, result.mcsError, result.httpCode, null);// 错误回调
            Logger.e(TAG,
                    "RestoreMsg NO care sate: " + "invoker = " + mInvoker + " mcsError = "
                            + result.mcsError + " , mcsDec = " + result.mcsDesc);

        }
            break;
        }
    }

    /**
     * sendGetMsgALL
     * @param bNum
     * @param eNum
     */
    private void getUniMsgAll(int bNum, int eNum) {
        Logger.i(TAG, "RestoreMsg, getUniMsgAll, bNum = " + bNum + ", eNum = " + eNum);
        sendGetUniMsgReq("", 0, 0, bNum, eNum);
    }

    /**
     * numFlg 2 asks only for the total; doParseGetUniMsgResultAllSuc recognises the reply by that
     * flag.
     */
    private void getUniMsgAllCount() {
        Logger.i(TAG, "RestoreMsg, getUniMsgAllCount");
        sendGetUniMsgReq("", 0, 2, -1, 0);
    }

    /**
     * sendGetMsgContact
     * @param bNum
     * @param eNum
     * @param session
     */
    private void getUniMsgContact(int bNum, int eNum, String session) {
        // A null session means the contact queue is empty, so the current state is reported and
        // any queued messages are saved.
        Logger.i(TAG, "RestoreMsg, getUniMsgContact, bNum = " + bNum + ", eNum = " + eNum + ", msgContact = " + session);
        
        if(session == null){//如果是null，则表示队列已经取空，不再获取消息，同时向前台通知当前事件并保存一下数据库。
            callbackToApp(getCallbackEvent());
            autoSaveMsg2DB();//保存到数据库中。
        }else{
            sendGetUniMsgReq(session, 1, 0, bNum, eNum);
        }
    }

    /**
     * get Contact ,when a contact  restoring is finished
     */
    private void getUniMsgContactNext() {
        // Drops the finished contact and restarts at position 1 for the next one. totalMsgNum
        // becomes 0, so it is no longer -1, the value that marks an unfetched count.
        Logger.i(TAG, "RestoreMsg, getUniMsgContactNext");
        RestoreMsgManager.removeCurContactSession();
        curMsgPos = 1; 
        totalMsgNum = 0;
        getUniMsgContact(curMsgPos, curMsgPos + getUniMsgNumMaxOnce,
                RestoreMsgManager.getCurContactSession());
    }

    /**
     * send the GetUniMsg request
     * @param rcv
     * @param threadFlg
     * @param numFlg
     * @param bNum
     * @param eNum
     */
    private void sendGetUniMsgReq(String rcv, int threadFlg, int numFlg, int bNum, int eNum) {
        // Does nothing unless the status is running, so replies arriving after pause or cancel
        // start no new page. The single GetUniMsg object is reused: its input is replaced and then
        // it is re-initialised before sending. In session mode (threadFlg 1) the account is also
        // set as snd. mType is 1 when MMS are ignored and 5 otherwise.
        Logger.i(TAG, "RestoreMsg, sendGetUniMsgReq, bNum = " + bNum + ", eNum = "
                + eNum + ", threadFlg = " + threadFlg + ", rcv = " + rcv);
        if (status != McsStatus.running) {
            Logger.i(TAG, "getUniMsg, sendGetUniMsgReq, curStatus is " + status);
            return;
        }
        GetUniMsgInput input = new GetUniMsgInput();
        input.account = McsConfig.get("user_account");
        input.bNum = bNum; // 开始位置
        input.eNum = eNum; // 结束位置
        input.ctlg = getCtlg(boxtype, isIgnoreDraftConfig);
        input.lType = "0";
        input.numFlg = numFlg; // 若传 2，只是要消息总数；否则回消息体
        input.srt = 0; // 时间排序
        input.dFlg = 0;
        input.rcv = rcv; // Session号码
        input.threadFlag = threadFlg; // 是否为某个会话
        //如果isIgnoreMMSConfig为true， mType=1，只get短信；否则为5。
        input.mType = isIgnoreMMSConfig ? 1 : 5;
        if (threadFlg == 1) {
            input.snd = McsConfig.get("user_account");
        }
        input.impt = -1;
        //设置了locked时，按locked过滤。
        if(!StringUtil.isNullOrEmpty(locked)){
            // A locked value that is not numeric makes Integer.valueOf throw
            // NumberFormatException.
            input.impt = Integer.valueOf(locked);
        }
        
        mGetUniMsgReq.input = input;
        mGetUniMsgReq.init(mInvoker, this);
        mGetUniMsgReq.send();
    }

    //把上条彩信处理完成，继续下一条
    private void getUniMsgByIDNext() {
        // Returns before removing anything when not running, so a paused restore keeps the current
        // MMS at the head of the queue for the resume. The flags are cleared first so that a
        // resume does not resend an old attachment download.
        Logger.i(TAG, "RestoreMsg, getUniMsgByIDNext");
        if (status != McsStatus.running) {
            Logger.i(TAG, "RestoreMsg, getUniMsgByIDNext, curStatus is " + status);
            return;
        }
        isRestoreAttache = false;//置状态为没有彩信附件，否则，挂起恢复时，会走入恢复彩信附件流程
        curRestoreMmsID = null;//恢复中的短/彩信id置空
        RestoreMsgManager.removeCurMMSMsg();
        getUniMsgByID(RestoreMsgManager.getCurMMSMsg());
    }

    /**
     * get Message data by msgID
     * @param mmsMsgID
     */
    private void getUniMsgByID(String mmsMsgID) {
        // A null ID means the MMS queue is empty, so the current state is reported instead, which
        // may be the final success. An ID equal to curRestoreMmsID is already in flight and is
        // skipped.
        Logger.i(TAG, "RestoreMsg, getUniMsgByID, mmsMsgID = " + mmsMsgID);
        if (status != McsStatus.running) {
            Logger.i(TAG, "RestoreMsg, getUniMsgByID : the status is " + status);
            return;
        }
        if (mmsMsgID != null) {
            //此处挂起恢复时会判断是否已经进行恢复了。
            //如果curRestoreMmsID  不为空，并且就是当前查询的ID，则已经在恢复当中，不做处理
            if(curRestoreMmsID != null && curRestoreMmsID.equals(mmsMsgID)){
                Logger.d(TAG,"RestoreMsg, mmsMsgID is restoring, mmsMsgID = " + mmsMsgID);
                return;
            }
            curRestoreMmsID = mmsMsgID;
            GetUniMsgByIDInput input = new GetUniMsgByIDInput();
            input.account = McsConfig.get("user_account");
            input.msgID = mmsMsgID;
            // 获取彩信数据
            mGetUniMsgByIDReq.input = input;
            mGetUniMsgByIDReq.init(mInvoker, this);
            mGetUniMsgByIDReq.send();
        } else {
            this.callbackToApp(getCallbackEvent());
        }
    }
    
    /**
     * send DataTransfer Req
     * @param attchmentPath
     */
    private void sendDataTransferReq(String attchmentPath) {
        // A new DataTransfer is created for each attachment and kept in mDataTransferReq, so pause
        // can cancel it and resumeRestoreMsg can resend it. isRestoreAttache is set before sending
        // so that a pause keeps curRestoreMmsID.
        Logger.i(TAG, "RestoreMsg, sendDataTransferReq, url = " + attchmentPath);
        if (status != McsStatus.running) {
            Logger.i(TAG, "parseMmsResult Download mms attache, but status is " + status);
            return;
        }
        mDataTransferReq = new DataTransfer(mInvoker, this, attchmentPath, "GET");
        mDataTransferReq.init(mInvoker, this);
        isRestoreAttache = true;
        mDataTransferReq.send();
    }

}
