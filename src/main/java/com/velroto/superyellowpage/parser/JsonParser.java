package com.velroto.superyellowpage.parser;

import org.json.JSONException;

/**
 * 接口返回JSON的解析器，由 NetUtil 在取到数据后调用
 */
public abstract class JsonParser<T> {
	public abstract T parse(String json) throws JSONException;
}
