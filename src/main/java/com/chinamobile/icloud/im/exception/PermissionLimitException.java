/*
 * A checked exception that reports a system permission limit with a fixed message.
 */
package com.chinamobile.icloud.im.exception;

import android.text.TextUtils;

public class PermissionLimitException extends Exception {

	private static final long serialVersionUID = 1L;

	private String defaultMessage = "";
	
	@Override
	public String getMessage() {
		// The field starts empty, so the first call stores the fixed text and returns it.
		if(TextUtils.isEmpty(defaultMessage)){
			defaultMessage = "系统权限限制,请设置！";
		}
		return defaultMessage;
	}
}
