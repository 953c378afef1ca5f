/*
 * Base for auth requests; adds the x-ExpRoute-Code header name and passes context and response
 * upward.
 */
package com.huawei.mcs.auth;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.request.McsBaseRequest;

public abstract class AasRequest extends McsBaseRequest{
	
	public static final String HEAD_NAME_X_EXPROUTE_CODE = "x-ExpRoute-Code";
	
	public AasRequest(Object context, McsResponse response) {
		super(context, response);
	}
}
