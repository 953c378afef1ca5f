/*
 * Deletes cloud messages in one of three modes chosen by the inputs: whole catalogs when neither
 * nodes nor contacts are given, message IDs in batches of up to mgtMsgNodeNum, or contacts packed
 * into groups and sent one group per request. exec sends the first MgtMessageInfo request, and
 * each success reported to mcsCallback advances the counters, trims the finished batch or group
 * and calls deleteContacts again, so the loop runs until nothing is left and success is raised.
 * One listed server error resends the same request while the budget in deleteSessionMax lasts. The
 * listener gets four counters plus the processed and pending nodes.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.data.mgtmessageinfo.MgtMessageInfoReq;
import com.huawei.mcs.cloud.msg.request.MgtMessageInfo;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 批量信息删除操作实现,可接收删除报告
 */
public class DeleteMsg extends McsBaseOperation
{
    private static final String TAG = "DeleteMsg";
    
    /**
     * Nodes still waiting to be deleted; each successful batch removes its head, and the array
     * ends up empty rather than null.
     */
    private McsMsgNode[] msgNodes;
    
    /**
     * Nodes already sent in a successful batch, with their result set; getprogressNode reports
     * them ahead of the pending nodes.
     */
    private List<McsMsgNode> msgNodesProges = new ArrayList<McsMsgNode>();
    
    private String[] msgContacts;
    
    private boolean mRecyFlag;
    
    private McsMsgListener msgCallback;
    
    private MgtMessageInfo mgtMessageInfoReq;
    
    private String boxtype;
    
    /**
     * Also the most contacts packed into one group, and the amount sessionSuccNum grows by for
     * each deleted group.
     */
    private int mgtMessageNum = 20; // 用户最多能够拉去的会话量
    
    /**
     * Also the amount msgSuccNum grows by for each successful batch.
     */
    private int mgtMsgNodeNum = 200; // 按messageid删除消息时，一次最多能删除的消息
    
    private int msgTotalNum = 0;
    
    private int msgSuccNum = 0;
    
    /**
     * Replaced in init by the configured value; a contact at or above it gets a group of its own,
     * and a shared group's summed count stays below it.
     */
    private int sessionMsgNumOnce = 500; // 单个会话触发走按会话删除值
    
    private int sessionTotalNum = 0; // 总会话数
    
    private int sessionSuccNum = 0; // 按会话删除成功数
    
    /**
     * Pending contact groups, each a single string of contact IDs; the head is the group in flight
     * and is removed only after it succeeds.
     */
    private List<String> msgContactGroup; // 消息分组组合
    
    /**
     * Resends left for the retryable server error; a new AtomicInteger starts at 0, so without a
     * configured value no resend happens.
     */
    private AtomicInteger deleteSessionMax = new AtomicInteger();
    
    /**
     * 批量信息删除操作构造函数
     * 
     * @param invoker 操作者的引用
     * @param msgNodes 信息节点集合
     * @param msgContacts 信息对应的联系人列表
     * @param recyFlag 是否放入回收站，true表示放入回收站，false表示不放入回收站
     * @param callback 回调函数
     */
    public DeleteMsg(Object invoker, McsMsgNode[] msgNodes, String[] msgContacts, boolean recyFlag,
            McsMsgListener callback)
    {
        // All setup is delegated to init, which stores nothing when preInit refuses.
        init(invoker, msgNodes, msgContacts, recyFlag, callback);
    }
    
    /**
     * 回调入口
     * 
     * @param invoker 操作者的引用
     * @param request 请求对象
     * @param event 事件类型
     * @param param 参数
     * @return 错误码
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // result is taken from the request before branching, so every callback below reports that
        // request's outcome.
        McsBaseRequest baseRequest = (McsBaseRequest)request;
        result = baseRequest.result;
        if (request instanceof MgtMessageInfo)
        {
            switch (event)
            {
                case success:
                    doDeleteMsgSuc(baseRequest);
                    break;
                case error:
                    doDeleteMsgErr(baseRequest);
                    break;
                // Any other event goes straight to the listener, with the HTTP code in the
                // description slot.
                default:
                    callback(event, result.mcsError, result.httpCode, getMcsParam());
                    Logger.e(TAG, "DeleteMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError
                            + " , mcsDec = " + result.mcsDesc);
                    break;
            }
        }
        return 0;
    }
    
    /**
     * 请求失败处理
     * 
     * @param request 请求对象
     */
    private void doDeleteMsgErr(McsBaseRequest request)
    {
        Logger.d(TAG, "DeleteMsg error: invoker = " + mInvoker + " result = " + request.result);
        // 错误码200000206时在剩余重试次数内重发请求
        if (request.result != null && request.result.serverCode != null)
        {
            // getAndDecrement tests the value before lowering it. With a budget of 3 the request
            // is resent three times, and the fourth failure, seeing 0, is reported as an error.
            if (request.result.serverCode.equals("200000206") && deleteSessionMax.getAndDecrement() > 0)
            {
                Logger.d(TAG, "DeleteMsg, doDeleteMsgErr, error 200000206, resend request, deleteSessionMax = "
                        + deleteSessionMax);
                // The same request object with unchanged input is sent again, so the same batch or
                // group is retried.
                request.send();
                return;
            }
            callback(McsEvent.error, result.mcsError, result.mcsDesc, getMcsParam());
        }
        else
        {
            callback(McsEvent.error, result.mcsError, result.mcsDesc, getMcsParam());
        }
    }
    
    /**
     * 请求成功处理
     * 
     * @param request 请求对象
     */
    private void doDeleteMsgSuc(McsBaseRequest request)
    {
        // Progress is raised before the counters move, so its paramInt still holds the counts from
        // before this batch.
        callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
        // The retry budget is refilled after each successful request, so every batch gets the full
        // number of resends.
        initRetryTimes();
        MgtMessageInfo mgr = (MgtMessageInfo)request;
        // The mode is read back from whichever input field deleteContacts filled; catalog deletion
        // is a single request and finishes here.
        if (mgr.input.catalogID != null)
        {
            callback(McsEvent.success, null, null, null);
        }
        else if (mgr.input.messageID != null)
        {
            // Counts in whole batches of mgtMsgNodeNum. After trimming, deleteContacts either
            // sends the next batch or raises success once no node is left.
            msgSuccNum += mgtMsgNodeNum;
            cutMgtMsgNodeArray(true);
            deleteContacts(mInvoker);
        }
        else if (mgr.input.contact != null)
        {
            // Each finished group adds mgtMessageNum to sessionSuccNum, a fixed step; the head
            // group is then dropped and the next one is sent.
            sessionSuccNum += mgtMessageNum;
            cutMgtContactsArray();
            deleteContacts(mInvoker);
        }
    }
    
    /**
     * 初始化参数
     * 
     * @param invoker 操作者的引用
     * @param msgNodes 信息节点集合
     * @param msgContacts 信息对应的联系人列表
     * @param recyFlag 是否放入回收站，true表示放入回收站，false表示不放入回收站
     * @param callback 回调函数
     */
    public void init(Object invoker, McsMsgNode[] msgNodes, String[] msgContacts, boolean recyFlag,
            McsMsgListener callback)
    {
        if (!preInit())
        {
            return;
        }
        mInvoker = invoker;
        this.msgNodes = msgNodes;
        this.msgContacts = msgContacts;
        mRecyFlag = recyFlag;
        msgCallback = callback;
        // Must be read before initContactGroup, which uses it as the grouping threshold and as the
        // count for contacts without a usable cached value.
        sessionMsgNumOnce = (Integer)McsConfig.getObject("HiCloud_Msg_DelSessionMsgs");
        initRetryTimes();
        initContactGroup();
        msgNodesProges.clear();
        msgTotalNum = msgNodes == null ? 0 : msgNodes.length;
        msgSuccNum = 0;
        sessionTotalNum = msgContacts == null ? 0 : msgContacts.length;
        sessionSuccNum = 0;
        // init creates a new request object and clears boxtype, so option only takes effect when
        // called after init.
        mgtMessageInfoReq = new MgtMessageInfo(mInvoker, this);
        boxtype = "";
    }
    
    /**
     * 初始化分组数据
     */
    private void initContactGroup()
    {
        // With no contacts, msgContactGroup is not rebuilt; on a fresh instance it stays null,
        // which deleteContacts treats as nothing left to delete.
        if (CommonUtil.isStrArrayNullOrEmpty(msgContacts))
        {
            Logger.d(TAG, "initContactGroup, no msgContacts");
            return;
        }
        List<ContactNumBean> contactNumBeanList = new ArrayList<ContactNumBean>();
        msgContactGroup = new ArrayList<String>();
        for (String contactID : msgContacts)
        {
            ContactNumBean temp = new ContactNumBean();
            temp.contactID = contactID;
            temp.msgNum = ListMsgSessionCache.getValue(contactID);
            // A negative cached count is replaced by the threshold, so that contact is deleted in
            // a group of its own.
            if (temp.msgNum < 0)
            {
                temp.msgNum = sessionMsgNumOnce;
            }
            contactNumBeanList.add(temp);
        }
        // 按消息数从小到大排序
        Collections.sort(contactNumBeanList);
        int curMsgContactNum = 0;
        StringBuffer sBuff = new StringBuffer();
        int curMsgGroupNum = 0;
        // Example with threshold 500 and counts A=100, C=200, B=300, D=600: A and C share a group
        // (sum 300). B starts a new group because 300+300 is not below 500. D gets its own group,
        // and B's group is flushed last, giving [A+C, D, B].
        for (ContactNumBean temp : contactNumBeanList)
        {
            Logger.d(TAG, "initContactGroup, <" + temp.contactID + ", " + temp.msgNum + ">, curMsgContactNum = "
                    + curMsgContactNum + ", sessionMsgNumOnce = " + sessionMsgNumOnce);
            if (temp.msgNum >= sessionMsgNumOnce)
            {
                msgContactGroup.add(temp.contactID);
            }
            else if (temp.msgNum + curMsgContactNum < sessionMsgNumOnce && curMsgGroupNum < mgtMessageNum)
            {
                // 同一组
                if (sBuff.length() > 0)
                {
                    // Contacts in one group are separated by a blank line inside a single contact
                    // field.
                    sBuff.append("\n\n");
                    sBuff.append(temp.contactID);
                    curMsgGroupNum++;
                }
                else
                {
                    sBuff.append(temp.contactID);
                    curMsgGroupNum++;
                }
                curMsgContactNum += temp.msgNum;
            }
            else
            {
                // This branch is only reached with an open group, because the first small contact
                // always fits, so no empty group is ever added.
                msgContactGroup.add(sBuff.toString());
                // 新起一组
                sBuff = new StringBuffer(temp.contactID);
                curMsgContactNum = temp.msgNum;
                curMsgGroupNum = 1;
            }
        }
        // The last open group is added after any single-contact groups for large contacts.
        if (sBuff.length() > 0)
        {
            msgContactGroup.add(sBuff.toString());
        }
        for (String s : msgContactGroup)
        {
            Logger.d(TAG, "initContactGroup, msgContactGroup: " + s);
        }
    }
    
    /**
     * 执行删除操作，根据messageid删除和会话删除
     */
    @Override
    public void exec()
    {
        if (!preExec())
        {
            Logger.d(TAG, "DeleteMsg preExec : false");
            return;
        }
        // Message IDs and contacts are exclusive. Both null selects catalog deletion in
        // deleteContacts.
        if (msgNodes != null && msgNodes.length > 0 && msgContacts != null && msgContacts.length > 0)
        {
            callback(McsEvent.error,
                    McsError.IllegalInputParam,
                    "deleteMsgNodes && deleteMsgContacts can't be exists at the same time.",
                    getMcsParam());
            Logger.e(TAG, "deleteMsgNodes && deleteMsgContacts can't be exists at the same time.");
            return;
        }
        // 按会话或者messageid删除消息
        deleteContacts(mInvoker);
    }
    
    @Override
    public void pause()
    {
        
    }
    
    @Override
    public void option(Map<String, String> option)
    {
        if (!preInit())
        {
            Logger.i(TAG, "do deletemsg option failed , curStatus is " + status);
            return;
        }
        // 参数设定
        if (option != null && !option.isEmpty() && option.containsKey("boxtype"))
        {
            boxtype = option.get("boxtype");
        }
    }
    
    /**
     * 取消操作
     */
    @Override
    public void cancel()
    {
        if (!preCancel())
        {
            return;
        }
        mgtMessageInfoReq.cancel();
        callback(McsEvent.canceled, result.mcsError, result.mcsDesc, getMcsParam());
    }
    
    /**
     * 回调
     * 
     * @param mcsEvent 事件类型
     * @param mcsError 错误码
     * @param mcsDesc 说明
     * @param param 参数
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam param)
    {
        Logger.d(TAG, "mcsEvent = " + mcsEvent + " mcsError = " + mcsError);
        
        if (mcsEvent == McsEvent.error)
        {
            // stateError is dropped entirely: the listener is not told and status is left
            // unchanged.
            if (McsError.stateError == mcsError)
            {
                // 不抛出该错误码
                Logger.d(TAG, "mcsError = stateError, no need to callback");
                return;
            }
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }
        
        if (msgCallback != null)
        {
            // The listener gets processed nodes followed by pending ones, or null when there are
            // neither.
            msgCallback.onMcsMsgEvent(mInvoker, this, mcsEvent, param, getprogressNode());
        }
        
        if (mcsEvent == McsEvent.success)
        {
            // status becomes succeed only after the listener has returned.
            status = McsStatus.succeed;
        }
    }
    
    private McsParam getMcsParam()
    {
        McsParam param = new McsParam();
        // The order of paramInt is fixed: total and succeeded messages, then total and succeeded
        // sessions.
        param.paramInt = new int[] {msgTotalNum, msgSuccNum, sessionTotalNum, sessionSuccNum};
        return param;
    }
    
    /**
     * 根据不同方式删除并构造相应请求
     * 
     * @param pInvoker 发送该次请求的invoker
     */
    private void deleteContacts(Object pInvoker)
    {
        // Builds one request from the current state. The branch below fills exactly one of
        // catalogID, messageID or contact, and doDeleteMsgSuc reads that field back to pick the
        // next step.
        MgtMessageInfoReq mgrReq = new MgtMessageInfoReq();
        mgrReq.ownerMSISDN = McsConfig.get("user_account");
        mgrReq.logType = 0;
        mgrReq.msgIdType = 0;
        mgrReq.msgType = "0";
        mgrReq.operate = mRecyFlag ? 1 : 2;
        if (msgNodes == null && msgContacts == null)
        {
            // 删除本地所有SMS
            String userSysID = McsConfig.get("user_sysid");
            // A set boxtype narrows deletion to its single catalog. Otherwise the draft, inbox and
            // outbox catalogs under the user's sysid are all deleted.
            if (!StringUtil.isNullOrEmpty(boxtype))
            {
                mgrReq.catalogID = new String[] {getCtlg(boxtype, false)};
            }
            else
            {
                mgrReq.catalogID = new String[] {
                        userSysID + McsConfig.get("hicloud_msg_catalogid_draft"),
                        userSysID + McsConfig.get("hicloud_msg_catalogid_inbox"),
                        userSysID + McsConfig.get("hicloud_msg_catalogid_outbox")};
            }
        }
        else if (msgNodes != null && msgNodes.length > 0)
        {
            // 通过messgaeID删除
            mgrReq.messageID = getArray();
        }
        else
        {
            // 通过会话拉取号码
            if (msgContactGroup != null && msgContactGroup.size() > 0)
            {
                // Only the head group is sent. It is removed in doDeleteMsgSuc, so a resend
                // repeats the same group.
                mgrReq.contact = msgContactGroup.get(0);
                Logger.d(TAG, "deleteContacts, msgContactGroup, " + mgrReq.contact);
            }
            else
            {
                // Reached when the groups are used up, and also when the last batch has emptied
                // msgNodes and msgContacts is null; both loops end with success here.
                callback(McsEvent.success, null, null, null);
                return;
            }
            
        }
        mgrReq.numCtrlFlag = 1;
        mgtMessageInfoReq.input = mgrReq;
        mgtMessageInfoReq.init(pInvoker, this);
        mgtMessageInfoReq.send();
    }
    
    /**
     * 最大删除量，需要在删除的时候分拆批量处理，此处删除已经成功的会话
     */
    private void cutMgtContactsArray()
    {
        if (msgContactGroup != null && msgContactGroup.size() > 0)
            msgContactGroup.remove(0);
    }
    
    private McsMsgNode[] getprogressNode()
    {
        // Null only when nothing has been processed and nothing is pending; otherwise a new array
        // is built each call.
        if (msgNodesProges.size() <= 0 && (msgNodes == null || msgNodes.length <= 0))
        {
            return null;
        }
        
        List<McsMsgNode> temp = new ArrayList<McsMsgNode>();
        temp.addAll(msgNodesProges);
        temp.addAll(Arrays.asList(msgNodes));
        
        return temp.toArray(new McsMsgNode[temp.size()]);
    }
    
    /**
     * 最大删除量，需要在删除的时候分拆批量处理，此处删除已经成功的MessageId
     */
    private void cutMgtMsgNodeArray(boolean succFlag)
    {
        // Example with 450 nodes and a batch of 200: the first two calls each move 200 nodes to
        // msgNodesProges and keep the rest. The third call moves the last 50 and leaves an empty
        // array, matching the slices getArray sent.
        if (msgNodes.length <= mgtMsgNodeNum)
        {
            if (succFlag)
            {
                for (int i = 0; i < msgNodes.length; ++i)
                {
                    msgNodes[i].result = McsMsgNode.Result.success;
                    msgNodesProges.add(msgNodes[i]);
                }
            }
            else
            {
                for (int i = 0; i < msgNodes.length; ++i)
                {
                    msgNodes[i].result = McsMsgNode.Result.fail;
                    msgNodesProges.add(msgNodes[i]);
                }
            }
            msgNodes = new McsMsgNode[0];
            return;
        }
        if (succFlag)
        {
            for (int i = 0; i < mgtMsgNodeNum; ++i)
            {
                msgNodes[i].result = McsMsgNode.Result.success;
                msgNodesProges.add(msgNodes[i]);
            }
        }
        else
        {
            for (int i = 0; i < mgtMsgNodeNum; ++i)
            {
                msgNodes[i].result = McsMsgNode.Result.fail;
                msgNodesProges.add(msgNodes[i]);
            }
        }
        // 截取数组
        List<McsMsgNode> list = Arrays.asList(msgNodes).subList(mgtMsgNodeNum, msgNodes.length);
        // Keeps only the nodes not yet sent, copied into a new array.
        msgNodes = list.toArray(new McsMsgNode[list.size()]);
    }
    
    /**
     * 从传入的所有信息中取出有效的最大的数量存入待删除队列
     */
    private String[] getArray()
    {
        // Takes the first min(mgtMsgNodeNum, msgNodes.length) IDs, the same slice
        // cutMgtMsgNodeArray later removes.
        int len = mgtMsgNodeNum;
        if (msgNodes.length < mgtMsgNodeNum)
        {
            len = msgNodes.length;
        }
        String[] ret = new String[len];
        for (int i = 0; i < len; ++i)
        {
            ret[i] = msgNodes[i].id;
        }
        return ret;
    }
    

    @Override
    public void initRetryTimes() {
        Logger.d(TAG, "transTask, initRetryTimes, cur retryTimes = " + deleteSessionMax);
        // When the key is absent, the budget keeps its current value.
        if(McsConfig.get("HiCloud_Msg_DelSessionMax") != null){
            deleteSessionMax.set(Integer.valueOf(McsConfig.get("HiCloud_Msg_DelSessionMax")));
        }
        
    }
    
}
