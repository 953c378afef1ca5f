package com.chinamobile.icloud.im.sync.model;

/**
 * The first four values are client-side outcomes and the last four are server-side outcomes.
 */
public enum SyncAction {
    //客户端
    ADD,//插入
    DEL,//删除
    REP,//更新
    EQUAL,//不变
    //服务端

    SeverADD,//服务端插入
    SeverREP,//服务端更新
    ServerDEL,//服务端删除
    ServerEQUAL//服务端不变

}
