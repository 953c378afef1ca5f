/*
 * Handle to one running task. It lets callers drive the task (exec, pause, hangup, cancel), read
 * its result and status, and pass string options before or during the run.
 */
package com.chinamobile.mcloud.api.base;

import java.util.Map;

public interface McloudOperation {
    /**
     * 运行
     */
    public void exec();

    /**
     * 取消
     */
    public void cancel();

    /**
     * 暂停
     */
    public void pause();

    /**
     * 终止，挂起
     */
    public void hangup();

    /**
     * 获取运行结果
     */
    public McloudResult result();

    /**
     * 获取模块状态
     */
    public McloudStatus status();

    /**
     * 设置运行参数
     *
     * @param option
     */
    public void option(Map<String, String> option);
}
