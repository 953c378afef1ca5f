/*
 * Builds JSON-RPC 2.0 request bodies for contact sync checks and acks, error-code reports and the
 * login and SMS calls. Every builder puts "jsonrpc" = "2.0" and an "id" from
 * SyncHttpClient.randomToken(2) at the top level. Each one also builds a "params" object holding
 * device, channel and version fields plus client id 4. They differ on failure: create throws
 * JSONException, createRequestJson and createJSONParams return null, and createLoginJSONObject
 * returns whatever it had built so far. Callers reach the builders through the lazily created
 * instance from getInstance.
 */
package com.chinamobile.icloud.im.sync.model;

import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectFactory {
	private static final int FIRST = 1;
	/**
	 * 检验通讯录是否有变更
	 */
	public static final int JSON_RPC_SYNC_CHECK = 0x2;
	/**
	 * 通知服务器收到了更改信息
	 */
	public static final int JSON_RPC_SYNC_ACK = 0x3;
	
	/**
	 * Created on the first getInstance call and shared by every later caller.
	 */
	private static JSONObjectFactory _instance = null;
	
	private JSONObjectFactory(){
	}
	
	/**
	 * Add Json Item
	 * @param jsonObject
	 * @param key
	 * @param value
	 * @throws JSONException 
	 */
	public static void appendJsonItem(JSONObject jsonObject,String key,Object value) throws JSONException{
		// JSONObject.put replaces any earlier value stored under the same key.
		jsonObject.put(key, value);
	}
	
	public static JSONObjectFactory getInstance(){
		if(_instance == null)
			_instance = new JSONObjectFactory();
		return _instance;
	}

	/**
	 * 创建同步请求的JSON格式数据
	 * @param auth
	 * @param preJsonType
	 * @return
	 * @throws JSONException 
	 */
	public JSONObject create(Auth auth,int preJsonType) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("jsonrpc","2.0");
		JSONObject params = new JSONObject();
		params.put("device_id", auth.getDeviceId());
		params.put("from", auth.getChannelId());
		String versionName = auth.getApkVersion();
		// Covers both null and "" versions.
		if(TextUtils.isEmpty(versionName)){
			// auth中version为空时，从ContactManager获取
			versionName = ContactManager.getVersion(null);
		}
		params.put("version", versionName);
		
		// For any other type, no "method" is set and the params object is dropped, so the result
		// holds only "jsonrpc" and "id".
		switch (preJsonType) {
			case JSON_RPC_SYNC_CHECK:
			
				json.put("method", "contact/sync/check");
				params.put("session", auth.getSession());
				params.put("sync_token", auth.getToken());
				// Sent as the string "4" here, but createLoginJSONObject sends the integer 4.
				params.put("client_id", "4");
				json.put("params", params);
				break;
			case JSON_RPC_SYNC_ACK:
			
				json.put("method", "contact/sync/ack");
				params.put("session", auth.getSession());
				params.put("sync_token", auth.getToken());
				params.put("client_id", "4");
				json.put("params", params);
				break;
			default:
				break;
		}
		
		// Added after the switch, so the id is present whatever the type.
		json.put("id", SyncHttpClient.randomToken(2));
		
		return json;
	}
	
	
	public JSONObject createErroCodeCollect(Auth auth,String symbol,Object... params){
		// The symbol becomes the "version" field in the params.
		return this.createRequestJson(auth, symbol, "log/errorcode", params);
	}
	/**
	 * 
	 * @param auth
	 * @param symbol
	 * @param method
	 * @return
	 */
	public JSONObject createRequestJson(Auth auth,String symbol,String method,Object... params){
		JSONObject jsonData = null;
		try {
			jsonData = this.createJSONHeader();
			// If the params build fails it returns null, and "params" is then stored as null.
			JSONObject json = this.createJSONParams(auth, symbol,params);
			
			appendJsonItem(jsonData,"method",method);
			appendJsonItem(jsonData,"params", json);
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers get null instead of an exception and must check for it.
			jsonData = null;
		}
		return jsonData;
	}
	
	/**
	 * create request parameter
	 * @param auth
	 * @param symbol
	 * @param params
	 * @return
	 */
	public  JSONObject createJSONParams(Auth auth,String symbol,Object... params){
		JSONObject jsonParams = new JSONObject();
		
		try {
			jsonParams.put("session", auth.getSession());
			jsonParams.put("from", auth.getChannelId());
			// Takes the caller's symbol, not auth.getApkVersion() as create does.
			jsonParams.put("version", symbol);
			jsonParams.put("client_id", "4");
			jsonParams.put("device_id", auth.getDeviceId());
			
			// Extra arguments are read as key/value pairs. For example, ("code", 7, "msg", "x")
			// adds code=7 and msg="x". With an odd count, the last key is never written. A key
			// that repeats a base field such as "session" overwrites it.
			if(params != null && params.length >0){
				String attributeName = null;
				for(int i=0; i < params.length; i++){
					if(i%2 == 0){
						attributeName = params[i].toString();
					}else{
						jsonParams.put(attributeName.toString(), params[i]);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Any put failure discards all fields and returns null.
			jsonParams = null;
		}
		return jsonParams;
	}
	
	/**
	 * create request header
	 * @return
	 * @throws JSONException
	 */
	public JSONObject createJSONHeader() throws JSONException{
		JSONObject jsonHeader = new JSONObject();
		jsonHeader.put("jsonrpc", "2.0");
		jsonHeader.put("id", SyncHttpClient.randomToken(2));
		
		return jsonHeader;
	}
	
	
	/**
	 * createLoginJSONObject
	 * @param chann	
	 * @param key	key 值
	 * @param pwd		是userPwd,thirdparty_token,mobile_token
	 * @param deviceId  设备ID
	 * @param channelId 渠道id
	 * @param apkVersion 本地程序版本
	 * @return json对象
	 */
	public JSONObject createLoginJSONObject(int chann,String key,String pwd,String deviceId,String channelId,String apkVersion){
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("jsonrpc","2.0");
			
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("device_id",deviceId);
			jsonParams.put("from",channelId);
			jsonParams.put("version",apkVersion);
			jsonParams.put("client_id",4);
			
			// chann 1 to 6 picks the call. Any other value leaves only "jsonrpc" and "id" in the
			// result.
			switch(chann)
			{
			case 1:
				jsonObject.put("method","auth/sms");
				jsonParams.put("mobile",key);
				jsonParams.put("code",pwd);
				jsonObject.put("params", jsonParams);
				break;
			case 2:
				jsonObject.put("method","auth/weibo");
				jsonParams.put("mobile",key);
				// umc_password is the SHA-1 hex of a fixed prefix joined to pwd, while password is
				// the MD5 hex of pwd itself.
				jsonParams.put("umc_password",SyncHttpClient.sha1Hex("fetion.com.cn:"+pwd));
				jsonParams.put("password",SyncHttpClient.md5Hex(pwd));
				jsonObject.put("params", jsonParams);
				break;
			case 3:
				jsonObject.put("method","auth/feixin");
				jsonParams.put("mobile",key);
				jsonParams.put("password",pwd);
				jsonObject.put("params", jsonParams);
				break;
			case 4:
				jsonObject.put("method","auth/session");
				jsonParams.put("session",key);
				jsonObject.put("params", jsonParams);
				break;
			case 5:
				jsonObject.put("method","sms/get");
				// Writes the same device_id again, so the params are unchanged.
				jsonParams.put("device_id",deviceId);
				jsonParams.put("mobile",key);
				jsonObject.put("params", jsonParams);
				break;
			case 6:
				jsonObject.put("method","auth/login");
				jsonParams.put("device_id",deviceId);
				jsonParams.put("username",key);
				jsonParams.put("pim_password","");
				// Sends the upper-cased SHA-1 hex of the fixed prefix plus pwd, with an empty
				// pim_password and pwd_type 2.
				jsonParams.put("password",SyncHttpClient.sha1Hex("fetion.com.cn:"+pwd).toUpperCase());
				jsonParams.put("pwd_type",2);
				jsonObject.put("params", jsonParams);
				break;
			default:
				break;
			}
			jsonObject.put("id", SyncHttpClient.randomToken(2));
		} catch (JSONException e) {
			// The exception is swallowed, and the possibly partial object is still returned rather
			// than null.
			e.printStackTrace();
		}
		
		return jsonObject;
	}
}
