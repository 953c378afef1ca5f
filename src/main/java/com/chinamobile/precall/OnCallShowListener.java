/*
 * Callback pair reporting a URL on success or a message on failure.
 */
package com.chinamobile.precall;

/**
 * 给接口做回调
 * 
 */
public interface OnCallShowListener {

	public void onSuccess(String url);
	
	public void onFail(String msg);
	
}
