/*
 * Builds the setSvcSetting request XML from the account and notification settings set by the
 * caller. Only account is required; loginNotify is always emitted, self-closing when empty, while
 * loginNotify4G3, closeTaTa and shareNotify appear only when non-empty, so unset options are left
 * out of the body entirely.
 */
package com.huawei.mcs.cloud.setting.data.setSvcSetting;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class SetSvcSettingReq extends McsInput {

	// 账号
	public String account;
	
	// 登录通知
	public String loginNotify;
	
	// 登录通知
	public String loginNotify4G3;
	
	// TATA权用户是否关闭TATA权 
	public String closeTaTa;
	
	// 分享通知
	public String shareNotify;
	
	private void checkInput() throws McsException {
		if (StringUtil.isNullOrEmpty(account)) {
			throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
		}
	}
	
	@Override
	public String pack() throws McsException {
		checkInput();
		
		StringBuffer body = new StringBuffer();
		
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		
		body.append("<setSvcSetting>");
		body.append("<setSvcSettingReq>");
		
		body.append("<account>").append(account).append("</account>");
		
		// Unlike the fields below, an empty loginNotify still produces an element, written as
		// <loginNotify/>.
		if (StringUtil.isNullOrEmpty(loginNotify)) {
			body.append("<loginNotify/>");
		} else {
			body.append("<loginNotify>").append(loginNotify).append("</loginNotify>");
		}
		
		// A null or empty value skips the element altogether; the same rule holds for closeTaTa
		// and shareNotify.
		if (!StringUtil.isNullOrEmpty(loginNotify4G3)) {
            body.append("<loginNotify4G3>").append(loginNotify4G3).append("</loginNotify4G3>");
        }
		
		if (!StringUtil.isNullOrEmpty(closeTaTa)) {
            body.append("<closeTaTa>").append(closeTaTa).append("</closeTaTa>");
        }
		
		if (!StringUtil.isNullOrEmpty(shareNotify)) {
            body.append("<shareNotify>").append(shareNotify).append("</shareNotify>");
        }
		
		body.append("</setSvcSettingReq>");
		body.append("</setSvcSetting>");
		
		return body.toString();
	}
}
