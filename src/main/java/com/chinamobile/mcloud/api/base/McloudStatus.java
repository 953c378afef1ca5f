package com.chinamobile.mcloud.api.base;

/**
 * Mirrors McsStatus; McloudBaseAdapterEnum.status maps each constant by name.
 */
public enum McloudStatus {
    waitting,	//	等待开始
    running,	//	正在运行
    pendding,   // 等待中
    succeed,	//	运行成功
    paused,		//	暂停
    canceled,	//	已取消
    failed,		//	运行失败
}
