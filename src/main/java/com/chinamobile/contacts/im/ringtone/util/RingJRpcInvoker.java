/*
 * Wraps each ringtone service operation as one JSON-RPC call. Every public method gets a request
 * object from RingToneManager.createRingTone and adds the content id or mobile it needs. It passes
 * that object to invoke, which sends it as params and returns the raw reply. The reply is parsed
 * with org.json: a result branch fills the info or builds a list, and an error branch copies the
 * code and message into the request info. Any exception, including one from a null reply, makes
 * the method return null. The methods share no state.
 */
package com.chinamobile.contacts.im.ringtone.util;

import android.content.Context;

import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.ringtone.model.RingToneInfo;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON-RPC 2.0 client for the ringtone service. In the results, error code 1 means success. A null
 * return means a transport or parse failure.
 */
public class RingJRpcInvoker {
	
	/**
	 * Builds the envelope with id, jsonrpc, method and params, posts it through
	 * HttpUtils.doRequest, and decodes the reply bytes with the platform default charset.
	 * Exceptions from doRequest propagate to the caller, and each caller here catches them.
	 */
	public static String invoke(String uri,String methodName, Object param) throws Exception{
		new Random();
		// The id is the current time in milliseconds, so two calls made in the same millisecond
		// share an id.
		String id = Long.toString(System.currentTimeMillis());
		Gson gson = new Gson();
		JsonObject reqObj = new JsonObject();
		reqObj.addProperty("id", id);
		reqObj.addProperty("jsonrpc", "2.0");
		reqObj.addProperty("method", methodName);
		// The RingToneInfo itself, serialized by Gson, becomes the params object, so every field
		// set on info is sent.
		JsonElement paramObj = gson.toJsonTree(param);
		reqObj.add("params", paramObj);
		// The body sent is the whole envelope as one JSON string, for example
		// {"id":"...","jsonrpc":"2.0","method":"music/tone/toneset","params":{...}}.
		byte[]data = HttpUtils.doRequest(uri, reqObj.toString());
		if( data == null ) return null;
		return new String(data);
	}
	/**
	 * 开通彩铃接口
	 * @return
	 */
	public static RingToneInfo openRingTone(){
		// The same object that is sent as params is returned to the caller, with the error code
		// and message added to it.
		RingToneInfo info = RingToneManager.createRingTone();
		
		try {
			String data = invoke(GlobalAPIURLs.BASE_PIM_URL, "music/tone/subscription", info);
			// If invoke returns null, this constructor throws, and the catch turns that into a
			// null return.
			JSONObject jsonObject= new JSONObject(data);
			// optString gives an empty string for a missing result, so the length test below is
			// what sends a reply without result into the error branch.
			String  result=jsonObject.optString("result");
			JSONObject error=jsonObject.optJSONObject("error");
			// Any non-empty result string counts as success. If the reply has neither result nor
			// error, error.optLong throws, and the method returns null.
			if (result!= null && result.length()>0) {
				info.setErrorCode(1L);
				
			}else{
				long code=error.optLong("code");
				String message=error.optString("message");
				info.setErrorCode(code);
				info.setErrorMessage(message);
				
				
			}
		} catch (Exception e) {
			// Of all the methods here, only this one prints the stack trace before returning null.
			e.printStackTrace();
			info = null;
		}
		return info;
	}
	/**
	 * 关闭彩铃接口
	 * @param application
	 * @return
	 */
	public static RingToneInfo closeRingTone(Context application) {
		RingToneInfo info = RingToneManager.createRingTone();
		
		try {
			String data = invoke(GlobalAPIURLs.BASE_PIM_URL,"music/tone/cancelsub", info);
			JSONObject jsonObject= new JSONObject(data);
			// Here the result must be a JSON object. A string or number result makes optJSONObject
			// return null, so the error branch runs, and if error is also absent the call returns
			// null.
			JSONObject  result=jsonObject.optJSONObject("result");
			JSONObject error=jsonObject.optJSONObject("error");

			if (result!= null ) {
				
				// Here the error code is taken from result.result, not fixed at 1.
				info.setErrorCode(result.optLong("result"));
				
			}else{
				long code=error.optLong("code");
				String message=error.optString("message");
				info.setErrorCode(code);
				info.setErrorMessage(message);
				
				
			}
		
		} catch (Exception e) {
			info = null;
		}
		return info;
	}
	/**
	 * 是否开通彩铃
	 * @param application
	 * @return
	 */
	public static RingToneInfo isOpen(Context application) {
		RingToneInfo info = RingToneManager.createRingTone();
		
		try {
			String data = invoke(GlobalAPIURLs.BASE_PIM_URL,"music/tone/userinfo", info);
			JSONObject jsonObject= new JSONObject(data);
			JSONObject  result=jsonObject.optJSONObject("result");
			JSONObject error=jsonObject.optJSONObject("error");

			if (result!= null ) {
				// Missing prompt or price keys become empty strings. On success the error code is
				// fixed at 1.
				String prompt=result.optString("prompt");
				String price=result.optString("price");
				
				info.setPrice(price);
				info.setPrompt(prompt);
				info.setErrorCode(1);
				
			}else{
				long code=error.optLong("code");
				String message=error.optString("message");
				info.setErrorCode(code);
				info.setErrorMessage(message);
				
				
				
			}
		
		} catch (Exception e) {
			info = null;
		}
		return info;
	}
	/**
	 * Returns an ArrayList of RingToneInfo when the result has entries. An error or an empty list
	 * returns the request info instead. A failure returns null.
	 */
	public static Object getRingTones1(String mobile) {
		// The mobile is sent as given, while getRingTones first shortens it with
		// getMinMatchNumber.
		RingToneInfo info = RingToneManager.createRingTone();
		if (mobile != null) {
			info.setMobile(mobile);
		}
		ArrayList<RingToneInfo> list = null;
		try {
			String data = invoke(GlobalAPIURLs.BASE_PIM_URL,"music/tone/tonelist", info);
			JSONObject jsonObject= new JSONObject(data);
			// The result must be a JSON array, otherwise the error branch is taken.
			JSONArray  result=jsonObject.optJSONArray("result");
			JSONObject error=jsonObject.optJSONObject("error");
			if (result!= null ) {
				list = new ArrayList<RingToneInfo>();
				int count = result.length();
				for (int i = 0; i < count; i++) {
					RingToneInfo ringtoneInfo = new RingToneInfo();
					// getJSONObject and getString throw on a missing entry or field, so one
					// incomplete entry makes the whole call return null rather than a shorter
					// list.
					JSONObject obj = result.getJSONObject(i);
					String title=obj.getString("title");
					String des=obj.getString("des");
					String content_id=obj.getString("contentid");
					String	isdefault=obj.getString("isdefault");
					// The title is expected as "name(singer)". For "Song(Amy)" the singer is "Amy"
					// and the name is "Song". A title without that shape throws, and the whole
					// call returns null.
					String singer=title.substring(title.lastIndexOf("(")+1,title.length()-1);
					String name=title.substring(0, title.lastIndexOf("("));
					ringtoneInfo.setContent_id(content_id);
					ringtoneInfo.setIsdefault(isdefault);
					ringtoneInfo.setName(name);
					ringtoneInfo.setPrompt(des);
					ringtoneInfo.setSinger(singer);
					list.add(ringtoneInfo);
				}
				
				
			}else{
				long code=error.optLong("code");
				String message=error.optString("message");
				info.setErrorCode(code);
				info.setErrorMessage(message);
				
				
			}
		} catch (Exception e) {
			return null;
		}
		// An empty result array also lands here. The caller then gets the request info with no
		// error code set by this method, the same type as an error reply, so callers must check
		// the code and not only the type.
		if (list == null || list.size() <= 0) {
			return info;
		}
		return list;
	}
	/**
	 * 获取某个彩铃信息
	 * @param setringtone_id
	 * @return
	 */
	public static RingToneInfo getRingTone(String setringtone_id) {
		RingToneInfo info = RingToneManager.createRingTone();
		info.setContent_id(setringtone_id);
		// This stays null only when an exception is thrown; both reply branches assign the request
		// info to it.
		RingToneInfo resutInfo=null;
		try {
			String data = invoke(GlobalAPIURLs.BASE_PIM_URL, "music/tone/toneinfo",info);
			JSONObject jsonObject= new JSONObject(data);
			JSONObject  result=jsonObject.optJSONObject("result");
			JSONObject error=jsonObject.optJSONObject("error");
			if (result!= null ) {
				String des=result.optString("des");
				String singer=result.optString("singer");
				String province=result.optString("province");
				String content_id=result.optString("copyright");
				String  validate=result.optString("validate");
				String demoUrl=result.optString("demoUrl");
				String price=result.optString("price");
				String prompt=result.optString("prompt");
				info.setName(des);
				info.setSinger(singer);
				info.setContent_id(content_id);
				info.setProvince(province);
				info.setValidate(validate);
				info.setDemoUrl(demoUrl);
				info.setPrice(price);
				info.setPrompt(prompt);
				info.setErrorCode(1);
				resutInfo=info;
				
			}else{
				long code=error.optLong("code");
				String  message=error.optString("message");
				info.setErrorCode(code);
				info.setErrorMessage(message);
				resutInfo=info;
				
			}
		} catch (Exception e) {
			resutInfo = null;
		}
		return  resutInfo;
	}
	/**
	 * 获取彩铃订单列表
	 * @param mobile
	 * @return
	 */
	public static Object getRingTones(String mobile) {
		RingToneInfo info = RingToneManager.createRingTone();
		if (mobile != null) {
			// The number is shortened with CallLogQueryUtil.getMinMatchNumber before it is sent.
			info.setMobile(CallLogQueryUtil.getMinMatchNumber(mobile));
		}
		ArrayList<RingToneInfo> list = null;
		try {
			String data = invoke(GlobalAPIURLs.BASE_PIM_URL, "music/tone/tonelistinfo",info);
			JSONObject jsonObject= new JSONObject(data);
			JSONArray  result=jsonObject.optJSONArray("result");
			JSONObject error=jsonObject.optJSONObject("error");
			if (result!= null ) {
				
				list = new ArrayList<RingToneInfo>();
				int count = result.length();
				for (int i = 0; i < count; i++) {
					RingToneInfo ringtoneInfo = new RingToneInfo();
					JSONObject obj = result.getJSONObject(i);
					// title, des and isdefault are read with getString and are required in every
					// entry. The remaining fields use optString and default to an empty string.
					String title=obj.getString("title");
					String des=obj.getString("des");
					String	isdefault=obj.getString("isdefault");
					String content_id=obj.optString("contentid");
					String demoUrl=obj.optString("demoUrl");
					String price=obj.optString("price");
					String prompt=obj.optString("prompt");
					String validate =obj.optString("validate");
					String singer=title.substring(title.lastIndexOf("(")+1,title.length()-1);
					String name=title.substring(0, title.lastIndexOf("("));
					//如果服务返回数据中没有给到当前彩铃有效期数据，则直接从des中解析出来
					if(validate.length()==0 && des.startsWith("有效期：")){
						// Because des starts with the prefix, start is 0. The prefix is four
						// characters long, so the value is taken from characters 4 to 13, or from
						// character 4 to the end when des has fewer than 14 characters. Every
						// hyphen is then removed, so "ab-cd-efgh" becomes "abcdefgh".
						int start = des.indexOf("有效期：");
						if(des.length() >= start + 14){
							validate= des.substring(start + 4, start + 14).replace("-", "");
						}else{
							validate= des.substring(start + 4).replace("-", "");
						}	
					}
					ringtoneInfo.setName(name);
					ringtoneInfo.setSinger(singer);
					ringtoneInfo.setContent_id(content_id);
					ringtoneInfo.setValidate(validate);
					ringtoneInfo.setDemoUrl(demoUrl);
					ringtoneInfo.setPrice(price);
					ringtoneInfo.setPrompt(prompt);
					ringtoneInfo.setIsdefault(isdefault);
					// Entries are built with new RingToneInfo rather than createRingTone, so they
					// carry only the fields set here. Each one is marked as a success with error
					// code 1.
					ringtoneInfo.setErrorCode(1);
					list.add(ringtoneInfo);
				}
				
				
			}else{
				long code=error.optLong("code");
				String message=error.optString("message");
				info.setErrorCode(code);
				info.setErrorMessage(message);
				
			}
		} catch (Exception e) {
			return null;
		}
		// As in getRingTones1, an empty array returns the request info, with no error code set by
		// this method.
		if (list == null || list.size() <= 0) {
			return info;
		}
		return list;
	}
	/**
	 * 设置彩铃
	 * @param setringtone_id
	 * @return
	 */
	public static RingToneInfo setRingTone(String setringtone_id) {
		RingToneInfo info = RingToneManager.createRingTone();
		info.setContent_id(setringtone_id);
		try {
			String data = invoke(GlobalAPIURLs.BASE_PIM_URL,"music/tone/toneset", info);
			JSONObject jsonObject= new JSONObject(data);
			// The result is read as a string, so any non-empty value, whatever its content, marks
			// success.
			String  result=jsonObject.optString("result");
			JSONObject error=jsonObject.optJSONObject("error");
			if (result!= null && result.length()>0) {
				info.setErrorCode(1);	
			}else{
				long code=error.optLong("code");
				String message=error.optString("message");
				info.setErrorCode(code);
				info.setErrorMessage(message);

			
			}
		
		} catch (Exception e) {
			info = null;
		}
		return info;
	}
	/**
		 * 恢复默认
		 * @return
		 */
	public static RingToneInfo baseSetRingTone(String contentid) {
			// Works like setRingTone but calls music/tone/baseset. The content id passed in is
			// sent, and the same rule decides between the result and error branches.
			RingToneInfo info = RingToneManager.createRingTone();
			info.setContent_id(contentid);
			try {
				String data = invoke(GlobalAPIURLs.BASE_PIM_URL,"music/tone/baseset", info);
				JSONObject jsonObject= new JSONObject(data);
				String  result=jsonObject.optString("result");
				JSONObject error=jsonObject.optJSONObject("error");
				if (result!= null && result.length()>0) {
					info.setErrorCode(1);	
				}else{
					long code=error.optLong("code");
					String message=error.optString("message");
					info.setErrorCode(code);
					info.setErrorMessage(message);

				
				}
			
			} catch (Exception e) {
				info = null;
			}
			return info;
		}
	/**
		 * 删除彩铃接口
		 * @param contentiId
		 * @return
		 */
	public static RingToneInfo deleteRingTone(String contentiId) {
			// Works like setRingTone but calls music/tone/tonedel. The id passed in is sent as the
			// content id, and a non-empty result string sets error code 1.
			RingToneInfo info = RingToneManager.createRingTone();
			info.setContent_id(contentiId);
			try {
				String data = invoke(GlobalAPIURLs.BASE_PIM_URL,"music/tone/tonedel", info);
				JSONObject jsonObject= new JSONObject(data);
				String  result=jsonObject.optString("result");
				JSONObject error=jsonObject.optJSONObject("error");
				if (result!= null && result.length()>0) {
					info.setErrorCode(1);	
				}else{
					long code=error.optLong("code");
					String message=error.optString("message");
					info.setErrorCode(code);
					info.setErrorMessage(message);

				
				}
			
			} catch (Exception e) {
				info = null;
			}
			return info;
		}
	
}
