package com.chinamobile.mcloud.api.base;

/**
 * Constants match McsEvent by name, and McloudBaseAdapterEnum.event converts one to the other; a
 * constant added here needs a case there as well.
 */
public enum McloudEvent {
    started, // 任务已启动
    success, // 任务成功结束；
    error, // 任务失败结束; (不一定包含错误详情)
    canceled, // 任务取消结束; (不一定包含取消错误详情)
    progress, // 任务执行中;
    paused, // 任务暂停中;
    resumed, // 任务已恢复运行状态
    retry, // 某步骤执行失败，重试中
    pendding, //等待中。。
    sub_started, //子任务已启动
}
