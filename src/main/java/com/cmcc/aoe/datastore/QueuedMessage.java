/*
 * Plain holder for one queued message: a PushTask, an AOI protocol message and two string ids, all
 * public and unset on construction.
 */
package com.cmcc.aoe.datastore;

import com.cmcc.aoe.registry.PushTask;
import com.synolor.gegw.aoi.protocol.IAoiMessage;

//消息队列中的排队消息
public final class QueuedMessage {

    public PushTask packet;//消息体（自编类）
    public IAoiMessage message;//消息体（AOI消息,aoi组件内定义）
    public String taskId;//任务ID
    public String msgId;//消息ID

    public QueuedMessage()
    {
    }

}
