/*
 * Base for JSON requests to the SDK's API. Subclasses supply the data section through buildData
 * and read the reply through parseData. A call first runs buildRequest, which puts head, client
 * and data into requestBody. It then runs postRequest, which sends that body to the chosen host
 * plus a path and parses the reply into responseBody and a ResponseHead, which isSuccess checks.
 * All state lives in instance fields, so an instance handles one request at a time, and values
 * from an earlier call stay until they are overwritten. JSON and network errors are printed, not
 * thrown.
 */
package com.zentezo.strangecallssdk.request;

import android.content.Context;

import com.zentezo.strangecallssdk.config.AppConfig;
import com.zentezo.strangecallssdk.config.SdkConfig;
import com.zentezo.strangecallssdk.network.HttpClient2;
import com.zentezo.strangecallssdk.util.DeviceInfo;
import com.zentezo.strangecallssdk.util.DigestUtil;
import com.zentezo.strangecallssdk.util.LogUtil;
import com.zentezo.strangecallssdk.util.SettingsStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class BaseRequest
{
  public String phoneNum = "";
  private String requestId = "";
  private JSONObject dataJson;
  private JSONObject headJson;
  public JSONObject clientJson;
  public JSONObject requestBody;
  public JSONObject responseBody;
  private ResponseHead responseHead;
  public SettingsStore locationProvider;
  public Context context;

  /**
   * The SettingsStore wraps the context; this class reads stored location values from it, and
   * subclasses also read stored versions from it.
   */
  public BaseRequest(Context paramContext)
  {
    this.context = paramContext;
    this.locationProvider = new SettingsStore(paramContext);
  }

  /**
   * 构建公共头部
   */
  public void buildHead()
  {
    this.headJson = new JSONObject();
    // A new request id is made on every build, and it must be set before sign() runs below,
    // because the signature includes it.
    this.requestId = generateRequestId();
    try {
      this.headJson.put("requestId", this.requestId);
      this.headJson.put("apiVersion", "1.0");
      this.headJson.put("apiChannel", AppConfig.apiChannel);
      this.headJson.put("requestType", "android");
      this.headJson.put("appKey", AppConfig.appKey);
      this.headJson.put("language", "java");
      this.headJson.put("signature", sign()); //签名
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  /**
   * Location fields are stored strings under "longitude", "latitude" and "city". phoneNum is
   * whatever the subclass set before buildRequest, and it is empty by default. Overrides must call
   * this first, because it creates clientJson.
   */
  public void buildClient()
  {
    this.clientJson = new JSONObject();
    try {
      this.clientJson.put("channel", AppConfig.appChannel);
      this.clientJson.put("version", AppConfig.appVersion);
      this.clientJson.put("sdk_version", SdkConfig.sdkVersion);
      this.clientJson.put("useragent", "");
      this.clientJson.put("phoneNum", this.phoneNum);
      this.clientJson.put("attribution", "");
      this.clientJson.put("imei", DeviceInfo.getImei(this.context));
      this.clientJson.put("endpointId", DeviceInfo.getEndpointId(this.context));
      this.clientJson.put("longitude", this.locationProvider.getString("longitude"));
      this.clientJson.put("latitude", this.locationProvider.getString("latitude"));
      this.clientJson.put("cityId", "");
      this.clientJson.put("cityName", this.locationProvider.getString("city"));
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  /**
   * Steps run in order: head (new id and signature), then client, then data. The "data" key is
   * left out only when buildData returns null.
   */
  public void buildRequest()
  {
    buildHead();
    buildClient();
    this.dataJson = buildData();
    this.requestBody = new JSONObject();
    try {
      this.requestBody.put("head", this.headJson);
      this.requestBody.put("client", this.clientJson);
      if (this.dataJson != null) {
        this.requestBody.put("data", this.dataJson);
      }
    }
    catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }

  public abstract JSONObject buildData();

  /**
   * If parsing throws, the assignment never happens, so responseBody keeps its earlier value. A
   * reply without "data" passes null to parseData, and subclasses return early on null.
   */
  public void parseResponse(String paramString)
  {
    try {
      this.responseBody = NBSJSONObjectInstrumentation.init(paramString);
      JSONObject localJSONObject = this.responseBody.optJSONObject("head");
      parseHead(localJSONObject);

      //解析返回的json中的数据
      parseData(this.responseBody.optJSONObject("data"));
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }

  public abstract void parseData(JSONObject paramJSONObject);

  /**
   * Success means a parsed head whose respCode is exactly the string "0"; a missing head gives
   * false.
   */
  public boolean isSuccess()
  {
    if (this.responseHead == null) {
      return false;
    }
    return "0".equals(this.responseHead.getRespCode());
  }

  /**
   * A missing head returns without replacing responseHead, so a head parsed earlier on the same
   * instance stays. Absent fields become "".
   */
  private void parseHead(JSONObject paramJSONObject)
  {
    if (paramJSONObject == null) {
      return;
    }
    this.responseHead = new ResponseHead();
    this.responseHead.setRequestId(paramJSONObject.optString("requestId", ""));
    this.responseHead.setRequestType(paramJSONObject.optString("requestType", ""));
    this.responseHead.setRespCode(paramJSONObject.optString("respCode", ""));
    this.responseHead.setRespDesc(paramJSONObject.optString("respDesc", ""));
    if (!"0".equals(this.responseHead.getRespCode()))
      LogUtil.error("Controller", "返回码：" + this.responseHead.getRespCode() + "，提示：" + this.responseHead.getRespDesc());
  }

  public class ResponseHead
  {
    private String requestType;
    private String respCode;
    private String requestId;
    private String respDesc;

    public ResponseHead()
    {
    }

    public void setRequestId(String paramString)
    {
      this.requestId = paramString;
    }

    public String getRespCode() {
      return this.respCode; }

    public void setRespCode(String paramString) {
      this.respCode = paramString; }

    public String getRespDesc() {
      return this.respDesc; }

    public void setRespDesc(String paramString) {
      this.respDesc = paramString; }

    public void setRequestType(String paramString) {
      this.requestType = paramString;
    }
  }

  /**
   * The path is appended directly to the host, so it must start with "/". buildRequest must run
   * first to fill requestBody. The reply is parsed before this method returns, and any failure is
   * only printed.
   */
  public void postRequest(String paramString)
  {
    String str1;
    if (!SdkConfig.useAltHost)
      str1 = SdkConfig.apiHost + paramString;
    else
      str1 = SdkConfig.altApiHost + paramString;
    try
    {
	      HttpClient2 localHttpClient = new HttpClient2();
	      Context localContext = this.context;
	      JSONObject localJSONObject = this.requestBody;
	      // For a variable declared as JSONObject, the test is true whenever it is non-null, so a
	      // built body is always serialized through the instrumentation helper.
	      String str2 = !(localJSONObject instanceof JSONObject) ? localJSONObject.toString() : NBSJSONObjectInstrumentation.toString(localJSONObject);
	      String str3 = localHttpClient.post(localContext, str1, str2, true);
	      parseResponse(str3);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * The signed text joins appKey, requestId, "android", "java", apiChannel and appSecret, then
   * removes every "+". For example, key "k", id "123", channel "c" and secret "s" give
   * "k123androidjavacs". The digest result is lowercased.
   */
  private String sign()
  {
    return DigestUtil.digest(new StringBuilder(AppConfig.appKey).append(this.requestId).append("android").append("java").append(AppConfig.apiChannel).append(AppConfig.appSecret).toString().replace("+", "")).toLowerCase();
  }

  /**
   * The id is the current milliseconds plus the absolute first nextLong of a Random seeded with
   * those same milliseconds. Because the seed fixes the sequence, two calls in the same
   * millisecond give the same id.
   */
  private String generateRequestId() {
    long l1 = System.currentTimeMillis();
    Random localRandom = new Random(l1);
    long l2 = l1 + Math.abs(localRandom.nextLong());
    return String.valueOf(l2);
  }
}
