package com.cmcc.aoe.datastore;

/**
 * 监听各模块的状态切换
 */
public interface StateObserver
{
    /**
     * 监听回调
     * @param changedState 改变后的状态
     */
    void onStateChanged(ModuleHolder changedState);
}
