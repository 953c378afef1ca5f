/*
 * Builds JSON-RPC 2.0 request bodies for the sync and auth calls. Every body carries jsonrpc and
 * an id from SyncHttpClient.randomToken(2). For known types it also carries a method name and a
 * params object. buildTokenLoginRequest assembles its body from buildBaseRequest, buildParams and
 * putParam. Callers get the one shared instance through getInstance.
 */
package com.chinamobile.icloud.im.sync.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;

public class JsonRequestBuilder {
  private static JsonRequestBuilder instance;

  private JsonRequestBuilder() {}

  /**
   * Creates the single instance on the first call and returns that same instance afterwards.
   */
  public static JsonRequestBuilder getInstance()
  {
    if (instance == null) {
      instance = new JsonRequestBuilder();
    }
    return instance;
  }

  public JSONObject buildSyncRequest(SyncInfo syncInfo, int actionType)throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("jsonrpc", "2.0");
    JSONObject params = new JSONObject();
    params.put("device_id", syncInfo.getDeviceId());
    params.put("from", syncInfo.getFrom());
    // A null or empty version falls back to ContactSyncManager.getVersionName with a null context.
    params.put("version", TextUtils.isEmpty(syncInfo.getVersion()) ? ContactSyncManager.getVersionName((Context) null) : syncInfo.getVersion());

    params.put("sdk_version", ContactSyncManager.getSdkVersion());
    String apiName = null;
    // Only 3 (ack) and 2 (check) add a method and params, and both send the same fields. For any
    // other value the body holds only jsonrpc and id.
    switch (actionType) {
    case 3:
    	apiName = "contact/sync/ack";
    	params.put("session", syncInfo.getSession());
    	params.put("sync_token", syncInfo.getSyncToken());
    	// Here client_id goes out as the string "4", while buildAuthRequest sends it as the number
    	// 4.
    	params.put("client_id", "4");
    	obj.put("method", apiName);
		obj.put("params", params);
		break;
    case 2:
      apiName = "contact/sync/check";
      params.put("session", syncInfo.getSession());
      params.put("sync_token", syncInfo.getSyncToken());
      params.put("client_id", "4");
      obj.put("method", apiName);
      obj.put("params", params);
    }

    obj.put("id", SyncHttpClient.randomToken(2));
    return obj;
  }

  public JSONObject buildAuthRequest(int authType, String account, String password,String deviceId,String from,String version){
  	  JSONObject obj = new JSONObject();
  	  try {
  		  obj.put("jsonrpc", "2.0");
  		  JSONObject params = new JSONObject();
  		  params.put("device_id", deviceId);
  		  params.put("from", from);
  		  params.put("version", version);
  		  params.put("client_id", 4);
  		  String apiName = null;
  		  // Each type picks its method and adds its own fields on top of the shared device_id,
  		  // from, version and client_id. An unknown type leaves both method and params out of the
  		  // body.
  		  switch (authType) {
    	    case 1:
    	      apiName = "auth/sms";
    	      params.put("mobile", account);
    	      params.put("code", password);
    	      obj.put("method", apiName);
    	      obj.put("params", params);
    	      break;
    	    case 5:
    	      apiName = "sms/get";
    	      params.put("device_id", deviceId);
    	      params.put("mobile", account);
    	      obj.put("method", apiName);
    	      obj.put("params", params);
    	      break;
    	    case 2:
    	    	apiName = "auth/weibo";
    	      params.put("mobile", account);
    	      // umc_password is sha1Hex of "fetion.com.cn:" followed by the password, while
    	      // password is md5Hex of the raw password.
    	      params.put("umc_password", SyncHttpClient.sha1Hex(new StringBuilder().append("fetion.com.cn:").append(password).toString()));
    	      params.put("password", SyncHttpClient.md5Hex(password));
    	      obj.put("method", apiName);
    	      obj.put("params", params);
    	      break;
    	    case 3:
    	      apiName = "auth/feixin";
    	      params.put("mobile", account);
    	      params.put("password", password);
    	      obj.put("method", apiName);
    	      obj.put("params", params);
    	      break;
    	    case 4:
    	      apiName = "auth/session";
    	      // For this type the account argument carries the session value, not a mobile number.
    	      params.put("session", account);
    	      obj.put("method", apiName);
    	      obj.put("params", params);
    	      break;
    	    case 6:
    	    	apiName = "auth/login";
      	        params.put("device_id", deviceId);
      	        params.put("username", account);
      	        params.put("pim_password", "");
      	        // Uses the same prefixed SHA-1 as type 2, but forced to upper case.
      	        params.put("password",SyncHttpClient.sha1Hex(new StringBuilder().append("fetion.com.cn:").append(password).toString()).toUpperCase());
      	        params.put("pwd_type", 2);
    	        obj.put("method", apiName);
        	    obj.put("params", params);
      	      break;
    	    }
  		  obj.put("id", SyncHttpClient.randomToken(2));
      } catch (JSONException e) {
    	  e.printStackTrace();
      }
      return obj;
    }

  public JSONObject buildBaseRequest() throws JSONException {
    JSONObject obj = new JSONObject();
    obj.put("jsonrpc", "2.0");
    obj.put("id", SyncHttpClient.randomToken(2));
    return obj;
  }

  /**
   * Returns the shared fields plus the extra pairs from args, or null if a put fails.
   */
  public JSONObject buildParams(SyncInfo syncInfo, String version, Object... args) {
	JSONObject params = new JSONObject();
    try {
		// The session key is added only when it is set, so a null session leaves the key out
		// rather than sending null.
		if (syncInfo.getSession() != null) {
			params.put("session", syncInfo.getSession());
		}
		params.put("from", syncInfo.getFrom());
		params.put("version", version);
		params.put("client_id", "4");
		params.put("device_id", syncInfo.getDeviceId());
		// args holds alternating keys and values
		if (args != null) {
			String key = null;
			// {"token","t1","type",2} adds token=t1 and type=2. A trailing key with no value is
			// dropped, and a repeated key, or one of the shared keys such as version, is
			// overwritten by the later value.
			for (int index = 0; index < args.length; index++) {
				if (index % 2 == 0) {
					key = args[index].toString();
				} else {
					params.put(key.toString(), args[index]);
				}
			}
		} 
	} catch (JSONException e) {
		e.printStackTrace();
		return null;
	}
    return params;
  }
  
  /**
   * Puts one key and value and lets JSONException reach the caller.
   */
  public  static void putParam(JSONObject obj, String key, Object value) throws JSONException {
	  obj.put(key, value);
  }

  public JSONObject buildTokenLoginRequest(SyncInfo syncInfo, String token,String tokenType,String autoUpdate,String versionInfo,List<String> modules) {
    try {
      JSONObject jsonObject = buildBaseRequest();
      String method = "auth/token/login";
      JSONObject params = null;
      // imsi is sent only when versionInfo is non-null, and it carries versionInfo's value.
      if (versionInfo != null)
        params = buildParams(syncInfo,syncInfo.getVersion(), new Object[] { "token", token, "token_type", tokenType, "sourceid", autoUpdate, "imsi", versionInfo });
      else {
        params = buildParams(syncInfo, syncInfo.getVersion(), new Object[] { "token", token, "token_type", tokenType, "sourceid", autoUpdate });
      }
      // extra_keys is added only for a non-empty modules list, as a JSON array of its strings.
      if ((modules != null) && (modules.size() > 0)){
          putParam(params, "extra_keys", new JSONArray(modules));
      }
      putParam(jsonObject, "method", method);
      putParam(jsonObject, "params", params);
      return jsonObject;
    } catch (JSONException e) {
    	e.printStackTrace();
    	return null;
    }
  }
}
