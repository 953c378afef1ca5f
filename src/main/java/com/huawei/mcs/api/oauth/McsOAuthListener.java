package com.huawei.mcs.api.oauth;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

/**
 * Upper layer callback for OAuth operations; it carries no node array.
 */
public interface McsOAuthListener {
    /**
     * upper layer listens for the file interface layer to return to the callback
     * 
     * @param tag
     *            application tag
     * @param oper
     *            operation
     * @param event
     *            current event
     * @param param
     *            ex param
     * @return
     */
    int onMcsOAuthEvent(Object tag, McsOperation oper, McsEvent event, McsParam param);

}
