/*
 * Registers the device with a JSON-RPC endpoint at SdkConfig.rpcUrl, sending device identifiers
 * and SDK details as params. register builds the envelope, picks one of two transports according
 * to ApiConfig.stringBody, logs the reply and returns ResultParser2's verdict on it. Any JSON
 * error or empty result ends in false.
 */
package com.zentezo.strangecallssdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.zentezo.strangecallssdk.config.ApiConfig;
import com.zentezo.strangecallssdk.config.AppConfig;
import com.zentezo.strangecallssdk.config.SdkConfig;
import com.zentezo.strangecallssdk.network.HttpClient2;
import com.zentezo.strangecallssdk.network.HttpDownloader;
import com.zentezo.strangecallssdk.parse.ResultParser2;
import com.zentezo.strangecallssdk.util.DeviceInfo;
import com.zentezo.strangecallssdk.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DeviceRegistrar {
  private Context context;

  public DeviceRegistrar(Context paramContext) { this.context = paramContext; }

  public boolean register() {
    JSONObject jsonObject = new JSONObject();
    JSONObject paramsObj = new JSONObject();
    try {
      // The current milliseconds serve as the RPC id, so registrations made in the same
      // millisecond share an id.
      String strNonce = String.valueOf(System.currentTimeMillis());

      paramsObj.put("endpointId", DeviceInfo.getEndpointId(this.context));
      paramsObj.put("endpointType", "modian");
      paramsObj.put("mac", DeviceInfo.getMac(this.context));
      paramsObj.put("channelId", AppConfig.apiChannel);

      paramsObj.put("imei", DeviceInfo.getImei(this.context));
      paramsObj.put("imsi", DeviceInfo.getImsi(this.context));
      paramsObj.put("producer", DeviceInfo.getProducer());
      paramsObj.put("model", DeviceInfo.getModel());
      paramsObj.put("version", SdkConfig.sdkVersion);
      paramsObj.put("client_id", "4");

      jsonObject.put("id", strNonce);
      jsonObject.put("jsonrpc", SdkConfig.jsonrpcVersion);
      jsonObject.put("params", paramsObj);
      jsonObject.put("method", ApiConfig.registerMethod);
      // When stringBody is true, the serialized text goes through HttpClient2. Otherwise the
      // object goes to HttpDownloader, which serializes it the same way.
      JSONObject jobj = ApiConfig.stringBody ? postRpc(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject)) : postRpcDirect(jsonObject);
      
      // A null reply, from either transport failing, falls through to false.
      if (jobj != null) {
        LogUtil.error("registerGeneral返回参数", !(jobj instanceof JSONObject) ? jobj.toString() : NBSJSONObjectInstrumentation.toString(jobj));
        return ResultParser2.isRegisterOk(jobj); }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The reply is parsed before the emptiness check that guards the log. Any exception from posting
   * or parsing is printed, and null is returned.
   */
  private JSONObject postRpc(String jsonStr) {
    try {
      HttpClient2 httpClient = new HttpClient2();
      String ret = httpClient.post(this.context, SdkConfig.rpcUrl, jsonStr, true);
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
  
  /**
   * Posts through HttpDownloader instead of HttpClient2. Any exception from posting or parsing is
   * printed, and null is returned.
   */
  private JSONObject postRpcDirect(JSONObject jsonObject){
	  try{
		  HttpDownloader httpDownloader=new HttpDownloader();
		  String result=httpDownloader.postRequest(SdkConfig.rpcUrl, !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject));
		  JSONObject returnJsonObj=NBSJSONObjectInstrumentation.init(result);
		  return returnJsonObj;
	  }catch(Exception e){
		  e.printStackTrace();
	  }
	  return null;
  }
}
