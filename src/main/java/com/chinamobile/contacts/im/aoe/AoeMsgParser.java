/*
 * Turns a push message JSON string into a typed AoeMessage. parse reads the top-level method,
 * picks the matching subclass, then walks the keys, copying id and method and handing the params
 * string to the helper for that type. Call parse before getMessage or getMethod. Until then, or
 * when the input is empty or not valid JSON, the message stays null.
 */
package com.chinamobile.contacts.im.aoe;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心是Json格式的string解析解析类
 */
public class AoeMsgParser {

	private AoeMessage message;
	private String json;

	public AoeMsgParser(String json) {
		this.json = json;
	}
	
	private static void parseOperation(String params,AoeOperationMsg msg){
		// Errors are printed and swallowed, so fields read before a failure keep their values and
		// the rest stay at their defaults.
		try {
			JSONObject jobj = new JSONObject(params);
			Iterator it = jobj.keys();
			while (it.hasNext()) {
				String name = (String) it.next();
				if (name.equals("msgTime")) {
					msg.msgTime = jobj.optString(name);
				} else if (name.equals("content")) {
					msg.content = jobj.optString(name);
				} else if (name.equals("hasConfirm")) {
					// Any present value other than the exact text false, including an empty
					// string, sets the flag; an absent key leaves it false.
					msg.hasConfirm = !jobj.optString(name).equals("false");
				} else if (name.equals("forceView")) {
					msg.forceView = !jobj.optString(name).equals("false");
				} else if (name.equals("title")) {
					msg.title = jobj.optString(name);
				} else if (name.equals("startTime")) {
					msg.startTime = jobj.optString(name);
				} else if (name.equals("endTime")) {
					msg.endTime = jobj.optString(name);
				} else if (name.equals("linkUrl")) {
					msg.url = jobj.optString(name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void parseVoiceMail(String params,AoeVoiceMailMsg msg){
		try {
			JSONObject jobj = new JSONObject(params);
			Iterator it = jobj.keys();
			while (it.hasNext()) {
				String name = (String) it.next();
				if (name.equals("createTime")) {
					msg.createTime = jobj.optString(name);
				} else if (name.equals("contactUserId")) {
					// optInt yields 0 when the value is not numeric.
					msg.contactUserId = jobj.optInt(name);
				} else if (name.equals("extends")) {
					msg.extra = jobj.optString(name);
				} else if (name.equals("mobile")) {
					msg.mobile = jobj.optString(name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void parseUpdate(String params,AoeUpdateMsg updateMsg){
		try {
			JSONObject jobj = new JSONObject(params);
			Iterator it = jobj.keys();
			while (it.hasNext()) {
				String name = (String) it.next();
				if (name.equals("msgTime")) {
					updateMsg.msgTime = jobj.optString(name);
				} else if (name.equals("forceUpdate")) {
					updateMsg.forceUpdate = !jobj.optString(name).equals("false");
				} else if (name.equals("content")) {
					updateMsg.content = jobj.optString(name);
				} else if (name.equals("hasConfirm")) {
					updateMsg.hasConfirm = !jobj.optString(name).equals("false");
				} else if (name.equals("forceView")) {
					updateMsg.forceView = !jobj.optString(name).equals("false");
				} else if (name.equals("title")) {
					updateMsg.title = jobj.optString(name);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void parse() {
		int id = -1;
		String params = null;
		String method = null;
		if (TextUtils.isEmpty(json)) {
			return;
		}

		try {
			JSONObject jobj = new JSONObject(json);
			// optString gives an empty string when the key is absent, so missing or unknown
			// methods fall through to a plain AoeMessage.
			method = jobj.optString("method");
			if(method.equals("operation-msg")){
				message = new AoeOperationMsg();
			}else if(method.equals("update-msg")){
				message = new AoeUpdateMsg();
			}else if(method.equals("run-report-msg")){
				// Run-report messages get no params helper below, so only their id and method are
				// filled in.
				message = new AoeRunReportMsg();
			}else if(method.equals("voice-mail-notice")){
				message = new AoeVoiceMailMsg();
			}else{
				message = new AoeMessage();
			}
			// method is read before this loop, so the params branch picks its helper whatever
			// order the keys come in. The casts match because the subclass was chosen from the
			// same value.
			Iterator it = jobj.keys();
			while (it.hasNext()) {
				String name = (String) it.next();
				if (name.equals("id")) {
					id = jobj.optInt(name);
					message.id = id;
				} else if (name.equals("method")) {
					method = jobj.optString(name);
					message.method = method;
				} else if (name.equals("params")) {
					// A nested params object comes back as its JSON text and is parsed again by
					// the helper.
					params = jobj.optString(name);
					if(method.equals("operation-msg")){
						parseOperation(params, (AoeOperationMsg)message);
					}else if(method.equals("update-msg")){
						parseUpdate(params, (AoeUpdateMsg)message);
					}else if(method.equals("voice-mail-notice")){
						parseVoiceMail(params, (AoeVoiceMailMsg)message);
					}
				}
			}

		} catch (Exception e) {
		}
	}

	public String getMethod() {
		// Returns an empty string before a message exists; if the JSON had no method key,
		// message.method was never set and null is returned.
		if (message != null) {
			return message.method;
		}
		return "";
	}
	
	public AoeMessage getMessage(){
		return message;
	}
}
