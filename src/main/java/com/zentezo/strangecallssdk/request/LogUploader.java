/*
 * Sends log text to the SDK's JSON-RPC endpoint and reports whether the server accepted it. Each
 * public method takes the current time in milliseconds as a request id and signs it with the
 * device id and salt. It then wraps the log content with device and SDK fields under
 * params.log.content and posts the request. ApiConfig.stringBody picks one of two transports, and
 * each returns the parsed reply or null. uploadAll sends caller text as is. uploadLog builds its
 * content from a log type and saves it to LogCache when the upload does not succeed.
 */
package com.zentezo.strangecallssdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.zentezo.strangecallssdk.config.ApiConfig;
import com.zentezo.strangecallssdk.config.AppConfig;
import com.zentezo.strangecallssdk.config.SdkConfig;
import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.zentezo.strangecallssdk.network.HttpClient2;
import com.zentezo.strangecallssdk.network.HttpDownloader;
import com.zentezo.strangecallssdk.parse.ResultParser2;
import com.zentezo.strangecallssdk.util.DeviceInfo;
import com.zentezo.strangecallssdk.util.LogCache;
import com.zentezo.strangecallssdk.util.LogUtil;
import com.zentezo.strangecallssdk.util.SettingsStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LogUploader
{
  private Context context;
  /**
   * Supplies the stored longitude and latitude values that go into cache-query log lines.
   */
  private SettingsStore locationProvider;
  /**
   * Appended last to the signed string, so any change to it changes every signature produced here.
   */
  private String salt = "YOUR_SIGN_SALT";

  public LogUploader(Context paramContext) {
    this.context = paramContext;
    this.locationProvider = new SettingsStore(paramContext); }

  /**
   * Returns true only when a reply arrives and ResultParser2 accepts it. It returns false on a
   * JSON error or when there is no reply, and nothing is cached on failure.
   */
  public boolean uploadAll(String paramString) {
    JSONObject jsonObject = new JSONObject();
    JSONObject paramjObj = new JSONObject();
    JSONObject logJsonObj = new JSONObject();
    // The same timestamp is both the JSON-RPC id and part of the signed text, so both places must
    // use this one value.
    String id = String.valueOf(System.currentTimeMillis());

    String deviceId = "";
    String sign = "";
    try {
      deviceId = DeviceInfo.getEndpointId(this.context);
      // The fields are joined with no separators: device id abc and id 123 give
      // device_id=abcid=123type=modian followed by the salt. If NoSuchAlgorithmException is
      // thrown, sign stays empty and the request is still sent.
      sign = DeviceInfo.digest("device_id=" + deviceId + "id=" + id + "type=modian" + this.salt);
    }
    catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    try
    {
      logJsonObj.put("content", paramString);

      paramjObj.put("from", AppConfig.apiChannel);
      paramjObj.put("device_id", deviceId);
      paramjObj.put("version", SdkConfig.sdkVersion);
      paramjObj.put("mobile_num", "");
      paramjObj.put("imei", DeviceInfo.getImei(this.context));
      paramjObj.put("imsi", DeviceInfo.getImsi(this.context));
      paramjObj.put("client_id", "4");
      paramjObj.put("type", "modian");
      paramjObj.put("fieldSeperatorChar", "|");
      paramjObj.put("signature", sign);
      paramjObj.put("log", logJsonObj);

      jsonObject.put("id", id);
      jsonObject.put("jsonrpc", SdkConfig.jsonrpcVersion);
      jsonObject.put("params", paramjObj);
      jsonObject.put("method", ApiConfig.logMethod);
      // When stringBody is true, the object is serialized and posted through HttpClient2. When it
      // is false, HttpDownloader posts it. Either path yields null on failure, which ends in
      // false.
      JSONObject jobj = ApiConfig.stringBody ? postRpc(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject)) : postRpcDirect(jsonObject);
      
      if (jobj != null) {
        LogUtil.error("上传全部数据，返回参数", !(jobj instanceof JSONObject) ? jobj.toString() : NBSJSONObjectInstrumentation.toString(jobj));
        return ResultParser2.isResultOk(jobj);
      }
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
    return false;
  }

  /**
   * paramString1 selects the log type, and paramString2 and paramString3 are used only for
   * cache-query logs.
   */
  public boolean uploadLog(StrangeCallResult paramStrangeCallResult, String paramString1, String paramString2, String paramString3) {
    JSONObject jsonObject = new JSONObject();
    JSONObject paramjObj = new JSONObject();
    JSONObject logJsonObj = new JSONObject();
    String id = String.valueOf(System.currentTimeMillis());

    String deviceId = "";
    String sign = "";
    try {
      deviceId = DeviceInfo.getEndpointId(this.context);
      sign = DeviceInfo.digest("device_id=" + deviceId + "id=" + id + "type=modian" + this.salt);
    }
    catch (NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    }
    String content = "";
    // Cache queries get a pipe-joined line built from the result, and user-count logs get device
    // and SDK identifiers. Any other type leaves content empty but still sends it.
    if (paramString1.equals(LogCache.TYPE_CACHE_QUERY)) {
      content = buildCacheLog(paramStrangeCallResult, deviceId, paramString2, paramString3);
      
      if (!TextUtils.isEmpty(content)) {
        LogUtil.error("日志", content);
      }
    }
    else if (paramString1.equals(LogCache.TYPE_USER_COUNT)) {
      content = buildSdkLog(deviceId);
    }
    boolean success = false;
    try
    {
      logJsonObj.put("content", content);

      paramjObj.put("from", AppConfig.apiChannel);
      paramjObj.put("device_id", deviceId);
      paramjObj.put("version", SdkConfig.sdkVersion);
      paramjObj.put("mobile_num", "");
      paramjObj.put("imei", DeviceInfo.getImei(this.context));
      paramjObj.put("imsi", DeviceInfo.getImsi(this.context));
      paramjObj.put("client_id", "4");
      paramjObj.put("type", "modian");
      paramjObj.put("fieldSeperatorChar", "|");
      paramjObj.put("signature", sign);
      paramjObj.put("log", logJsonObj);

      jsonObject.put("id", id);
      jsonObject.put("jsonrpc", SdkConfig.jsonrpcVersion);
      jsonObject.put("params", paramjObj);
      jsonObject.put("method", ApiConfig.logMethod);
      JSONObject jobj = ApiConfig.stringBody ? postRpc(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject)) : postRpcDirect(jsonObject);
      
      if (jobj != null) {
        LogUtil.error("上传日志，返回参数", !(jobj instanceof JSONObject) ? jobj.toString() : NBSJSONObjectInstrumentation.toString(jobj));
        success = ResultParser2.isResultOk(jobj);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    catch (Exception localException)
    {
    }
    // Any unsuccessful upload, whether a transport failure, a null reply or a rejected result, is
    // stored in LogCache under its type instead of being dropped.
    if (!success) {
      LogCache.save(this.context, content, paramString1);
    }
    return success;
  }

  /**
   * Field order is label, paramString2, mark, phone, source, longitude, latitude and system info.
   * For example, paramString2 x with a result of mark m and phone p gives
   * label|x|m|p|source|lng|lat|info.
   */
  private String buildCacheLog(StrangeCallResult paramStrangeCallResult, String paramString1, String paramString2, String paramString3) {
    String mark = "";
    String source = "";
    if (paramStrangeCallResult != null) {
      mark = paramStrangeCallResult.mark;
      // A non-null result replaces the passed phone number with its own. Without a result, mark
      // and source stay empty and the passed phone is kept.
      paramString3 = paramStrangeCallResult.phone;
      if (paramStrangeCallResult.source != null) {
        source = paramStrangeCallResult.source;
      }
      
    }String log = "本地缓存查询|" + paramString2 + "|" + mark + "|" + paramString3 + "|" + source + "|" + this.locationProvider
      .getString("longitude") + "|" + this.locationProvider.getString("latitude") + "|" + DeviceInfo.getSystemInfo();
    return log;
  }

  /**
   * Produces label|deviceId|channel|sdk version|system info.
   */
  private String buildSdkLog(String paramString) {
    return "SDK用户数|" + paramString + "|" + AppConfig.apiChannel + "|" + SdkConfig.sdkVersion + "|" + DeviceInfo.getSystemInfo();
  }

  private JSONObject postRpc(String jsonStr)
  {
    LogUtil.error("su", "postHttps--jsonStr-->" + jsonStr);
    try {
      HttpClient2 httpClient = new HttpClient2();
      String ret = httpClient.post(this.context, SdkConfig.rpcUrl, jsonStr, true);
      // Parsing happens before the emptiness check, so an empty or non-JSON reply throws, is
      // caught and returns null without being logged.
      JSONObject returnJson = NBSJSONObjectInstrumentation.init(ret);
      if (!TextUtils.isEmpty(ret)) {
        LogUtil.error("返回参数", ret);
      }
      return returnJson;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  private JSONObject postRpcDirect(JSONObject jsonObject){
	  try{
		  HttpDownloader httpDownloader=new HttpDownloader();
		  String result=httpDownloader.postRequest(SdkConfig.rpcUrl, !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject));
		  // A null or unparsable result throws here, and the catch turns it into a null return.
		  JSONObject returnJsonObj=NBSJSONObjectInstrumentation.init(result);
		  return returnJsonObj;
	  }catch(Exception e){
		  e.printStackTrace();
	  }
	  return null;
  }
}
