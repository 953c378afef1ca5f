package com.huawei.mcs.api.setting;

import com.huawei.mcs.api.base.McsOperation;

/**
 * Fetches the server configuration; isReq decides whether the server is asked when a local copy is
 * present.
 */
public interface McsConfApi {
	/**
	 * get server config
	 * 
	 * @param tag
	 *            application tag
	 * @param isReq
	 *            if db exist , exec openapi server
	 * @param listener
	 *            listen for status of request(status_progerss is useless)
	 * @return corresponding operation, refer to interface 'McsOperation'
	 */
    McsOperation getServerConfig(Object tag, McsConfListener listener, boolean isReq);
}
