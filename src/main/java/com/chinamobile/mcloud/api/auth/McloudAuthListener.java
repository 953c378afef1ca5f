/*
 * Auth callback carrying the caller's tag, the operation, the event, a param and an McloudAuthNode
 * of details.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;

public interface McloudAuthListener {
	int onMcloudAuthEvent(Object tag, McloudOperation oper,
			McloudEvent event, McloudParam param, McloudAuthNode node);
}
