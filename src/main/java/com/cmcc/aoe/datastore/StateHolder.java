/*
 * Gives the whole process one shared state machine, separate send and receive queues, and a
 * single-thread executor that runs submitted tasks one at a time in submission order.
 */
package com.cmcc.aoe.datastore;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 其余版块共享的数据的集合
 */
public final class StateHolder {

	//状态机管理类
    public static AoeStateMachine stateMachine = new AoeStateMachine();
    //消息队列
    public static MessageQueue sendQueue = new MessageQueue();
    public static MessageQueue receiveQueue = new MessageQueue();
    //单线程执行器，串行执行任务
    public static Executor executor;
    
    static {
        executor = Executors.newSingleThreadExecutor();
    }
}
