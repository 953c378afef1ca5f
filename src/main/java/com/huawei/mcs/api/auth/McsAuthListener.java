package com.huawei.mcs.api.auth;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * <p>Title: Mcs Authentication Listener</p>
 * <p>Description: Mcs Authentication Listener</p>
 */
public interface McsAuthListener {
    /**
     * 监听事件
     *
     * @param notifier
     * @param operation
     * @param event
     * @param param
     * @param node
     * @return
     */
    int onMcsAuthEvent(Object notifier, McsOperation operation, McsEvent event, McsParam param, McsAuthNode node);
}
