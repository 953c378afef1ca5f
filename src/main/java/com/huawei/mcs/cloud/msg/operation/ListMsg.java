/*
 * Pages through cloud messages, optionally limited to one contact, using GetUniMsg requests of at
 * most REQUEST_NUM entries. init fixes the first window from beginIndex and endIndex, and exec
 * sends it. Each response is turned into McsMsgNode objects for the listener, then nextRequest
 * either reports success or raises progress and sends the next window. The shared instance from
 * getInstance keeps its window and counters in fields, so init must run before exec, and option
 * after init because init clears boxtype.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode.Order;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 信息列表拉取
 */
public class ListMsg extends McsBaseOperation
{
    private static final String TAG = "ListMsg";
    
    private static final int REQUEST_NUM = 200;
    
    private GetUniMsg getUniMsg;
    
    private McsMsgListener msgCallback;
    
    private Order order;
    
    /**
     * Current request window, inclusive at both ends; its size is requestEndPos - requestStartPos
     * + 1.
     */
    private int requestStartPos;
    
    private int requestEndPos;
    
    /**
     * Total reported in paramInt[0]: the size of the requested range, or for an open-ended request
     * the cached count for the contact, else 0.
     */
    private int callbackTotal;
    
    private String msgContact;
    
    private int beginIndex;
    
    private int endIndex;
    
    /**
     * Messages received so far across all pages; it is reported in paramInt[1] and ends a bounded
     * request when it reaches the range size.
     */
    private int callbackFinish;
    
    private boolean isIgnoreDraft;
    
    private boolean isIgnoreMMS;
    
    /**
     * Nodes from the latest response only; it is cleared per response, so each listener call
     * carries just that page.
     */
    private List<McsMsgNode> callbackMsgNode = new ArrayList<McsMsgNode>();
    
    private String boxtype;
    
    /**
     * 单例
     */
    private static ListMsg listMsg = null;
    
    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized ListMsg getInstance()
    {
        if (listMsg == null)
        {
            listMsg = new ListMsg();
        }
        return listMsg;
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        McsBaseRequest baseRequest = (McsBaseRequest)request;
        result = baseRequest.result;
        if (request instanceof GetUniMsg)
        {
            parseGetUniMsg(invoker, baseRequest, event, param);
        }
        return 0;
    }
    
    /**
     * 初始化参数
     * 
     * @param invoker 操作者的引用
     * @param beginIndex 起始索引
     * @param endIndex 截止索引
     * @param order 排序方式
     * @param msgContact 会话联系人
     * @param callback 回调函数
     */
    public void init(Object invoker, int beginIndex, int endIndex, Order order, String msgContact, McsMsgListener callback)
    {
        if (!preInit())
        {
            return;
        }
        mInvoker = invoker;
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.order = order;
        this.msgContact = msgContact;
        msgCallback = callback;
        callbackFinish = 0;
        callbackMsgNode.clear();
        getUniMsg = new GetUniMsg(mInvoker, this);
        // A missing config value means drafts are ignored and MMS is included. Boolean.valueOf
        // gives true only for the text true, ignoring case.
        isIgnoreDraft = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true" : McsConfig
                .get("HiCloud_Msg_IgnorDraft"));
        Logger.d(TAG, "ListMsg isIgnoreDraft :" + isIgnoreDraft);
        isIgnoreMMS = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorMMS") == null ? "false" : McsConfig
                .get("HiCloud_Msg_IgnorMMS"));
        Logger.d(TAG, "ListMsg isIgnoreMMS :" + isIgnoreMMS);
        // endIndex below 1 means no upper bound: beginIndex is ignored, and pages run from 1 in
        // steps of REQUEST_NUM until a short page arrives.
        if (endIndex < 1)
        {
            if (StringUtil.isNullOrEmpty(msgContact))
                callbackTotal = 0;
            else
                callbackTotal = ListMsgSessionCache.map.get(msgContact) != null ? ListMsgSessionCache.map
                        .get(msgContact) : 0;
            requestStartPos = 1;
            requestEndPos = REQUEST_NUM;
        }
        else
        {
            // Example: beginIndex 1 and endIndex 450 give callbackTotal 450 and a first window of
            // 1..200; endIndex 150 would clip that window to 1..150.
            callbackTotal = endIndex - beginIndex + 1;
            requestStartPos = beginIndex;
            if (requestStartPos + REQUEST_NUM - 1 > endIndex)
            {
                requestEndPos = endIndex;
            }
            else
            {
                requestEndPos = requestStartPos + REQUEST_NUM - 1;
            }
        }
        
        boxtype = "";
    }
    
    @Override
    public void option(Map<String, String> option)
    {
        if (!preInit())
        {
            Logger.i(TAG, "do listMsg option failed , curStatus is " + status);
            return;
        }
        // 参数设定
        if (option != null && !option.isEmpty())
        {
            if (option.containsKey("boxtype"))
            {
                boxtype = option.get("boxtype");
            }
        }
    }

    @Override
    public void pause() {
        
    }
    
    /**
     * 执行获取操作
     */
    @Override
    public void exec()
    {
        if (!preExec())
        {
            return;
        }
        getUniMsg(msgContact);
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
        if (getUniMsg != null)
            getUniMsg.cancel();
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
        if (msgCallback != null)
        {
            msgCallback.onMcsMsgEvent(mInvoker,
                    this,
                    mcsEvent,
                    param,
                    callbackMsgNode.toArray(new McsMsgNode[callbackMsgNode.size()]));
            // status goes back to waitting only on success, and only when a listener is set.
            if (mcsEvent == McsEvent.success)
            {
                status = McsStatus.waitting;
            }
        }
        else
            Logger.d(TAG, "ListMsg callback is null.");
    }
    
    private McsParam getMcsParam()
    {
        int temp = callbackTotal;
        McsParam param = new McsParam();
        if (!StringUtil.isNullOrEmpty(boxtype) && !StringUtil.isNullOrEmpty(msgContact))
        { // 排除请求会话总数为空的情况
            temp = 0;
        }
        // paramInt is {total, callbackFinish}.
        param.paramInt = new int[] {temp, callbackFinish};
        return param;
    }
    
    /**
     * 获取拉取数据回调
     * 
     * @param invoker 操作者的引用
     * @param request 请求
     * @param event 事件类型
     * @param param 参数
     */
    private void parseGetUniMsg(Object invoker, McsBaseRequest request, McsEvent event, McsParam param)
    {
        // Cleared before every response, including errors, so events without new data carry an
        // empty node array.
        callbackMsgNode.clear();
        switch (event)
        {
            case success:
                GetUniMsg getuni = (GetUniMsg)request;
                GetUniMsgOutput output = getuni.output;
                if (output.uniMsgSet != null && output.uniMsgSet.msgLst != null)
                {
                    UniMsg msgLst[] = output.uniMsgSet.msgLst;
                    if (msgLst.length > 0)
                    {
                        for (UniMsg uniMsg : msgLst)
                        {
                            McsMsgNode msgNode = new McsMsgNode();
                            DBHandler.getInstance().uniMsg2MsgNode(uniMsg, msgNode);
                            callbackMsgNode.add(msgNode);
                        }
                        
                        // nextRequest gets the page size, not the window size, so a short page
                        // ends the paging.
                        nextRequest(msgLst.length);
                        
                    }
                    else
                    {
                        // An empty or missing list also ends the request with success; msgContact
                        // is passed in the description slot.
                        callback(McsEvent.success, result.mcsError, msgContact, getMcsParam());
                    }
                }
                else
                {
                    callback(McsEvent.success, result.mcsError, msgContact, getMcsParam());
                }
                break;
            case error:
                Logger.d(TAG, "ListMsg parseGetUniMsg error: invoker = " + invoker + " mcsError = " + result.mcsError
                        + " , mcsDec = " + result.mcsDesc);
                callback(McsEvent.error, result.mcsError, msgContact, getMcsParam());
                // Unlike the success path, status returns to waitting here even without a
                // listener.
                status = McsStatus.waitting;
                break;
            default:
                // Other events pass the HTTP code in the description slot.
                callback(event, result.mcsError, result.httpCode, getMcsParam());
                Logger.e(TAG, "ListMsg NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError
                        + " , mcsDec = " + result.mcsDesc);
                break;
        }
    }
    
    /**
     * 判断是否有后继请求，如果有则启动相应请求，否则抛出成功
     * 
     * @param count 拉取的数据量
     */
    private void nextRequest(int count)
    {
        // Example with beginIndex 1 and endIndex 450: pages 1..200 and 201..400 each return 200
        // and raise progress. The third window is clipped to 401..450, and its 50 messages bring
        // callbackFinish to 450, which ends with success.
        callbackFinish += count;
        // 拉取到的数据小于每次请求的数据，本次拉取已经完成
        if (count < requestEndPos - requestStartPos + 1)
        {
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        }
        // 已经完全拉取完成
        else if (endIndex >= 1 && callbackFinish == endIndex - beginIndex + 1)
        {
            callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
        }
        else
        {
            // 通知进度
            callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
            
            // The next window starts right after the last one; an open-ended request keeps
            // advancing by REQUEST_NUM.
            requestStartPos = requestEndPos + 1;
            requestEndPos = requestStartPos + REQUEST_NUM - 1;
            // 指定了截止索引时不超过该索引
            if (endIndex >= 1 && requestEndPos > endIndex)
            {
                requestEndPos = endIndex;
            }
            
            getUniMsg(msgContact);
        }
    }
    
    /**
     * 依据起始索引以及结束索引构建拉取对象并且发送请求
     */
    private void getUniMsg(String rcv)
    {
        GetUniMsgInput input = new GetUniMsgInput();
        input.account = McsConfig.get("user_account");
        input.bNum = requestStartPos;
        input.eNum = requestEndPos;
        input.ctlg = getCtlg(boxtype, isIgnoreDraft);
        input.numFlg = 0;
        // mType is a set of flags: with MMS ignored only flag 1 is sent, otherwise flags 1 and 4
        // together (value 5).
        if (isIgnoreMMS)
        {
            input.mType = 1;
        }
        else
        {
            input.mType = 1 | 4;
        }
        input.srt = getSrt();
        input.dFlg = 0;
        
        input.srtDr = getSrtDr();
        input.rcv = rcv;
        // Any non-null rcv, even an empty one, sets threadFlag to 1.
        input.threadFlag = (rcv != null) ? 1 : 0;
        input.impt = -1;
        
        getUniMsg.input = input;
        getUniMsg.send();
    }
    
    /**
     * 根据用户传入的排序方式设置相应的json字段
     */
    private int getSrt()
    {
        // Both directions of sender, and of receiver, map to the same value here; getSrtDr tells
        // the directions apart.
        switch (order)
        {
            case sender:
                return 1;
            case sender_Reverse:
                return 1;
            case receiver:
                return 4;
            case receiver_Reverse:
                return 4;
            default:
                return 0;
        }
    }
    
    private int getSrtDr()
    {
        // Returns 1 for sender, receiver, date and thread, and 0 for every other order, including
        // the reverse variants.
        switch (order)
        {
            case sender:
                return 1;
            case receiver:
                return 1;
            case date:
                return 1;
            case thread:
                return 1;
            default:
                return 0;
        }
    }
    
}
