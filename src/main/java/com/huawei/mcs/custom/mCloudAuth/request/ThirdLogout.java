/*
 * Sends a third-party logout, reusing Logout for everything except the route header and the
 * request path. The route header prefers input.userid over msisdn.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.request.Logout;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

public class ThirdLogout extends Logout {

	/**
	 * Sets mRequestURL without a leading slash, while getRequestUrl returns the same path with
	 * one; Logout decides which of the two is used.
	 */
	public ThirdLogout(Object input, McsResponse response) {
		super(input, response);
		mRequestURL = "tellin/usr/puc/ispace/topc/logout.do";
	}
	
	/**
	 * Follows the same rules as ThirdLogin: both flags must be Booleans in McsConfig, and an
	 * existing x-ExpRoute-Code header is left untouched.
	 */
	@Override
	protected void setRequestHead() throws McsException {
		//当设置了处理response为gzip格式，请求头增加“Accept-Encoding ”：“gzip,deflate”
		if ((Boolean)McsConfig.getObject("Mcs_GZip_Response")) {
			mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
		}
		//自动填入路由信息
		if((Boolean)McsConfig.getObject("autoFillRouteCode")){
			if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))) {
				String routeCode = null;
				String routeType = null;
				// A non-empty userid wins and gives "routeCode=<userid>,type=3". msisdn is
				// required only when userid is empty, and its types 1, 2 and 3 map to 10, 11 and
				// 5; any other type adds no header.
				if(!StringUtil.isNullOrEmpty(input.userid)){
					routeCode = input.userid;
					routeType = "3";
				} else if (StringUtil.isNullOrEmpty(input.msisdn)) {
					throw new McsException(McsError.IllegalInputParam,"ThirdLogout setRequestHead() msisdn is null or empty.", 0);
				} else {
					routeCode = input.msisdn;
					int msisdnType = AuthUtil.getMsisdnType(input.msisdn);
					switch(msisdnType){
					case 1:
						routeType = "10";
						break;
					case 2:
						routeType = "11";
						break;
					case 3:
						routeType = "5";
						break;
					default:
						routeType = null;
						break;
					}
				}
	
				if (routeType != null) {
					StringBuffer routeInfo = new StringBuffer();
					routeInfo.append("routeCode=").append(routeCode).append(",type=").append(routeType);
					mRequestHeadMap.put("x-ExpRoute-Code",routeInfo.toString());
				}
			}
	
		}
	}
	
	@Override
	protected String getRequestUrl() throws McsException {
		return "/tellin/usr/puc/ispace/topc/logout.do";
	}
	
}
