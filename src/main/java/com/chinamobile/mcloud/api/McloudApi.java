/*
 * Declares the entry point of the cloud SDK: init starts it with a context and a listener for SDK
 * events, set and get handle configuration items by key, check takes a tag and an argument string
 * and returns a boolean, and the remaining methods each return one functional area such as auth,
 * files, transfer, messages, sharing, settings or OAuth.
 */
package com.chinamobile.mcloud.api;

import android.content.Context;

import com.chinamobile.mcloud.api.auth.McloudAuthApi;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.msg.McloudMsgApi;
import com.chinamobile.mcloud.api.oauth.McloudOAuthApi;
import com.chinamobile.mcloud.api.setting.McloudConfApi;
import com.chinamobile.mcloud.api.share.McloudShareApi;
import com.chinamobile.mcloud.api.trans.McloudTransApi;

public interface McloudApi{
	/**
	 * 启动SDK
	 */
	void init(Context context, McloudSdkListener listener);

	/**
	 * 存入配置项
	 */
	void set(String key, String value);

	/**
	 * 获取配置项
	 */
	String get(String key);
	
	boolean check(String tag, String args);
	
	/**
	 * Mcloud认证
	 */
	McloudAuthApi mCloudAuthApi();
	
	/**
	 * Mcloud文件
	 */
	McloudFileApi mCloudFileApi();
	
	/**
	 * Mcloud传输
	 */
	McloudTransApi mCloudTransApi();
	
	/**
	 * Mcloud消息
	 */
	McloudMsgApi mCloudMsgApi();
	
	/**
	 * Mcloud分享
	 */
	McloudShareApi mCloudShareApi();
	
	/**
	 * Mcloud配置
	 */
	McloudConfApi mCloudConfApi();
	
	/**
	 * Mcloud OAuth
	 */
	McloudOAuthApi mCloudOAuthApi();

}
