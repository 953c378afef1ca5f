package com.chinamobile.contacts.im.points.bean;

/**
 * <p>Description : 任务完成状态（签到任务：1 未完成）</p>
 */

public class GetTaskStatusRes {

    private PointsHeadBean head;
    private int data;

    public int getData() {
        return data;
    }
}
