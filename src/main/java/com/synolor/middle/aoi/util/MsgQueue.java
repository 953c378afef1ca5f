package com.synolor.middle.aoi.util;

import com.synolor.client.sdk.push.db.AoeMsg;
import com.synolor.middle.aoi.setting.AOEStateMachine;

import java.util.Vector;

/**
 * 数据队列.
 *
 */
public final class MsgQueue {

    /**
     * 维护数据队列
     */
    public static final Vector<AoeMsg> sendQueue = new Vector<AoeMsg>();
    /**
     * 存放的是appid和该appid状态机相对应的状态机对列
     */
    public static final Vector<AOEStateMachine> CURR_STATUS_MACHINE = new Vector<AOEStateMachine>();

    /**
     * 维护已经发送完毕的数据队列,区分sendque防止sendque收到反馈后删除原队列
     */
    public static final Vector<AoeMsg> aleadySendQueue = new Vector<AoeMsg>();

}
