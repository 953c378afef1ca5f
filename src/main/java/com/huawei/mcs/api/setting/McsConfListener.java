package com.huawei.mcs.api.setting;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;

/**
 * Config callback; per the return note, a negative return value clears the config.
 */
public interface McsConfListener {
	/**
	 * this upper layer listens for the interface layer(oc) of parameter
	 * initialization, when network exception occurs will be called.
	 * 
	 * @param tag
	 *            application tag
	 * @param oper
	 *            operation
	 * @param event
	 *            current event
	 * @param node
	 *            result of server config
	 * @return if < 0 , will be clear the config
	 */
    int onMcsConfEvent(Object tag, McsOperation oper, McsEvent event, McsConfNode node);
}
