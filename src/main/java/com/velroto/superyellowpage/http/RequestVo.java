/*
 * Holds the settings for one NetUtil get or post call as public fields read directly; a null field
 * or a zero timeout means that step is skipped or the client's timeouts apply.
 */
package com.velroto.superyellowpage.http;

import android.content.Context;

import com.velroto.superyellowpage.parser.JsonParser;

import java.util.HashMap;

public class RequestVo {
	/**
	 * 当前类型
	 */
	public int type;
	/**
	 * 请求URL
	 */
	public String requestUrl;
	/**
	 * post请求参数
	 */
	public HashMap<String, String> requestDataMap;
	/**
	 * 接口返回JSON解析的类
	 */
	public JsonParser<?> jsonParser;
	/**
	 * 接口返回是否加缓存
	 */
	public boolean isCache;
	/**
	 * 缓存存储路径
	 */
	public String cachePath;
	/**
	 * 上下文
	 */
	public Context context;
	/**
	 * 回调
	 */
	public NetUtil.ResultCallback callback;
	/**
	 * 超时，0表示使用默认值
	 */
	public int timeout;
	/**
	 * 类别ID
	 */
	public String catId;
}
