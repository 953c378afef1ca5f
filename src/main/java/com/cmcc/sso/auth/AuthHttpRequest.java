/*
 * Builds, signs and sends authentication requests as HTTP GET calls, then reports every outcome to
 * a ResultCallback as a Bundle. execute checks the network and lets the subclass fill params
 * through prepareParams. It then adds shared fields, joins everything into one header value, signs
 * that value with RsaUtil and sends it with the signature and an rcData device-info header. Only a
 * 200 reply reaches the subclass's handleResponse, which usually ends in handleResultCode or
 * handleResultWithMac. The BTID, the user name and the sequence number from a successful
 * mac-checked reply go into AccountStore, and execute reads the BTID back on later requests.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.Base642;
import com.cmcc.sso.utils.DeviceInfo;
import com.cmcc.sso.utils.HttpHelper;
import com.cmcc.sso.utils.RsaUtil;
import com.cmcc.sso.utils.SsoLog;

public abstract class AuthHttpRequest {
	protected Context context;
	/**
	 * Request type code. It prefixes the header value, selects the AccountStore key for the BTID
	 * and decides whether device info is attached; "NV" sends no prefix.
	 */
	private String type;
	private String url;
	private String authHeaderName;
	/**
	 * The joined header value; the signature is computed over exactly this string.
	 */
	private String paramString;
	private String appId;
	/**
	 * AccountStore key for the BTID on types other than HS and WP; handleResultWithMac replaces it
	 * with the server's "username" element when one is present.
	 */
	protected String userName;
	/**
	 * Raw map whose keys and values are cast to String when the header is joined; prepareParams
	 * fills it before execute adds the shared fields.
	 */
	protected Map params;
	/**
	 * Set by execute; notifyResultCode, deliverBundle and handleResultWithMac send nothing while
	 * it is null.
	 */
	protected ResultCallback listener;
	
	/**
	 * Uses the default auth URL and the Authorization header; appId is added as "appid" unless
	 * prepareParams already set that key.
	 */
	public AuthHttpRequest(Context paramContext, String paramString1, String appId)
  {
	this.params = new HashMap();
    this.url = ApiUrls.getAuthRequestUrl();
    this.authHeaderName = "Authorization";
    this.context = paramContext;
    this.type = paramString1;
    this.appId = appId;
  }
	
	/**
	 * Custom URL and header name for requests outside the default auth endpoint; appId stays null
	 * with this constructor.
	 */
	public AuthHttpRequest(Context paramContext, String paramString1, String paramString2, String paramString3){
		 this.params = new HashMap();
		 this.context = paramContext;
		 this.type = paramString1;
		 this.url = paramString2;
		 this.authHeaderName = paramString3;
	}
	
	/**
	 * Gathers device and network details as string fields for the rcData header; "" + value turns
	 * a null into "null". Any exception inside the try stops collection at that point, and the
	 * fields already put are still returned.
	 */
	private JSONObject buildDeviceInfo(){
		JSONObject deviceInfo = new JSONObject();

	    try
	    {
	      deviceInfo.put("os", "AndroidV" + Build.VERSION.SDK_INT);

	      deviceInfo.put("dev_model", "" + Build.MODEL);

	      deviceInfo.put("cpuid", "" + DeviceInfo.readCpuSerial());

	      deviceInfo.put("imei", "" + ((TelephonyManager)context.getSystemService("phone")).getDeviceId());

	      deviceInfo.put("dev_mac", "" + DeviceInfo.readWlanMac());

	      deviceInfo.put("sim_num", "" + ((TelephonyManager)this.context.getSystemService("phone")).getSimSerialNumber());

	      deviceInfo.put("cell_id", "" + ((GsmCellLocation)((TelephonyManager)this.context.getSystemService("phone")).getCellLocation()).getCid());

	      // The cell location is read again so that lac becomes 0 when no GSM location is
	      // available.
	      GsmCellLocation cellLocation = (GsmCellLocation)((TelephonyManager)this.context.getSystemService("phone")).getCellLocation();
	      int lac;
	      if (cellLocation == null) {
	        Log.d("ERROR", "\u83b7\u53d6\u57fa\u7ad9\u4fe1\u606f\u5931\u8d25");
	        lac = 0;
	      } else {
	        lac = cellLocation.getLac();
	      }
	      deviceInfo.put("lac", new StringBuilder().append(lac).toString());

	      TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
	      String networkOperator = telephonyManager.getNetworkOperator();
	      String mnc;
	      if ((GsmCellLocation)telephonyManager.getCellLocation() == null) {
	        Log.d("ERROR", "\u83b7\u53d6\u57fa\u7ad9\u4fe1\u606f\u5931\u8d25");
	        mnc = null;
	      } else {
	        // The MNC is the operator code after its first three characters, e.g. "12345" gives
	        // "45".
	        mnc = networkOperator.substring(3);
	      }
	      // Appending a null mnc yields the text "null".
	      deviceInfo.put("mnc", new StringBuilder().append(mnc).toString());

	      WifiInfo connectionInfo = ((WifiManager)this.context.getSystemService("wifi")).getConnectionInfo();
	      deviceInfo.put("wifi_mac", new StringBuilder().append(connectionInfo == null ? null : connectionInfo.getBSSID()).toString());

	      // The SSID text is Base64-encoded from its platform-default bytes.
	      deviceInfo.put("wifi_ssid", Base642.encodeBase64((new StringBuilder().append(((WifiManager)this.context.getSystemService("wifi")).getConnectionInfo().getSSID()).toString()).getBytes()));

	      deviceInfo.put("loc_info", "" + DeviceInfo.getLocationJson(this.context));
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return deviceInfo;
	}
	
	/**
	 * Logs each header as name:value; called only after a 200 response.
	 */
	private static void logResponseHeaders(HttpResponse paramHttpResponse)
	  {
	    Header[] localObject = paramHttpResponse.getAllHeaders();
	    for (Header localHeader : localObject) {
	    	SsoLog.info(new StringBuilder(String.valueOf(localHeader.getName())).append(":")
	        .append(localHeader.getValue()).toString());
	    }
	 }

	/**
	 * Subclass hook run inside execute; it must put at least one entry into params, or execute
	 * throws.
	 */
	protected abstract void prepareParams();

	/**
	 * Used for every local failure code and for server codes passed through unchanged.
	 */
	protected final void notifyResultCode(int code){
		if (this.listener != null)
	    {
	      Bundle bundle = new Bundle();
	      bundle.putInt("resultCode", code);
	      listener.onResult(bundle);
	    }
	}

	protected final void deliverBundle(Bundle bundle){
		if (this.listener != null) {
			listener.onResult(bundle);
	    }
	}
	
	 /**
	  * Stores the listener first so that even the offline result 102101 reaches it. The whole
	  * request, network call included, runs on the caller's thread.
	  */
	 public void execute(ResultCallback listener){
		    this.listener = listener;
		    if (!DeviceInfo.isNetworkAvailable(this.context)) {
		      notifyResultCode(102101);
		      return;
		    }
		    try {
		      prepareParams();
		      // This RuntimeException is not caught below, because only IOException is handled, so
		      // it reaches the caller of execute.
		      if ((this.type == null) || (this.params == null) || (this.params.isEmpty())) {
		        throw new RuntimeException(
		          "mUrl or mParams must not be null or empty");
		      }
		      StringBuilder builder = new StringBuilder();
		      // The header value starts with the type and a space, e.g. "CP ", except for "NV".
		      if (!(type.equals("NV")))
		        builder.append(new StringBuilder(String.valueOf(type)).append(" ").toString());
		      
		      if (!(params.containsKey("appid")))
		        this.params.put("appid", appId);
		      
		      // HS and WP look up the BTID under a null key, and other types under userName. type
		      // is already known to be non-null, so the else branch always runs for other types.
		      String mBtid = null;
		      if (("HS".equals(this.type)) || ("WP".equals(this.type)))
		        mBtid = AccountStore.getBtid(this.context, null);
		      else if (this.type != null) {
		        mBtid = AccountStore.getBtid(this.context, userName);
		      }
		      
		      if (mBtid != null)
		        this.params.put("btid", mBtid);
		      
		      // These shared fields overwrite any entries of the same name from prepareParams.
		      this.params.put("apptype", "3");
		      this.params.put("Phone_ID", 
		        DeviceInfo.getAndroidId(this.context));
		      this.params.put("clientversion", 
		        "1.0");
		      this.params.put("sdkversion", 
		        "ANDIDMP-ANDROIDV2.4.0.9_RELEASE");
		      // Each entry becomes key="value", in HashMap iteration order, which is unspecified,
		      // so the field order can vary between requests.
		      Iterator localIterator1 = this.params.entrySet().iterator();
		      while (localIterator1.hasNext()) {
		        Map.Entry localmap = (Map.Entry)localIterator1.next();
		        String temp = (String)localmap.getKey();
		        String name = (String)localmap.getValue();
		        builder
		          .append(temp)
		          .append("=")
		          .append("\"")
		          .append(name)
		          .append("\"")
		          .append(",");
		      }
		      // Drops the trailing comma; params is never empty here, so one is always present.
		      // For example, HS rand="a",apptype="3", becomes HS rand="a",apptype="3".
		      this.paramString = new String(builder).substring(0, 
		        builder.length() - 1);
		      // Called for its effect before the static sign call; the returned instance is not
		      // used.
		      RsaUtil.getInstance(context);
		      String mSigature = RsaUtil.sign(paramString.getBytes());
		        
		      HttpGet mGet = new HttpGet(url);
		      
		      SsoLog.info("mUrl : " + url);
		      String rcdata = "";
		      // Only these types carry device info; all others send an empty rcData header.
		      if ((this.type.equals("WP")) || (this.type.equals("HS")) || 
		        (this.type.equals("UP")) || 
		        (this.type.equals("DUP")) || (this.type.equals("GBA")))
		        rcdata = buildDeviceInfo().toString();
		      mGet.setHeader(this.authHeaderName, this.paramString);
		      mGet.setHeader("signature", mSigature);
		      mGet.setHeader("rcData", rcdata);
		      
		      SsoLog.info(new StringBuilder().append(this.authHeaderName).append(" : ")
		        .append(this.paramString).toString());
		      SsoLog.info(new StringBuilder().append("signature : ")
		        .append(mSigature).toString());

		      // A null response gives 102220 and a non-200 status gives 102221; in both cases
		      // handleResponse is never called.
		      HttpResponse response = HttpHelper.executeGet(mGet);
		      if (response == null) {
		        SsoLog.info("response is null");
		        response = null;
		        notifyResultCode(102220);
		      } else {
		        int responseCode = response.getStatusLine().getStatusCode();
		        SsoLog.info("responsecode=" + responseCode);
		        if (200 != responseCode) {
		          response = null;
		          notifyResultCode(102221);
		        } else {
		          logResponseHeaders(response);
		        }
		      }
		      if (response == null) return;
		      handleResponse(response); return;
		    } catch (IOException e) {
		      e.printStackTrace();
		      notifyResultCode(102102);
		    }
	 }

		
	/**
	 * Called only with a 200 response; it must deliver its own result to the listener.
	 */
	protected abstract void handleResponse(HttpResponse paramHttpResponse);

	/**
	 * Arguments arrive as username, nonce, lifetime, BTID, sqn, the whole WWW-Authenticate value
	 * and mac. Only handleResultWithMac calls this.
	 */
	protected abstract boolean verifyKeyNonce(String paramString1, String paramString2, long paramLong1, String paramString3, long paramLong2, String paramString4, String paramString5);

	
	/**
	 * A missing header gives 102222 and 103203 is reported as 103108; every other code, success
	 * included, passes through. The header must parse as an int, or NumberFormatException escapes
	 * execute.
	 */
	protected final void handleResultCode(HttpResponse paramHttpResponse){
		int resultCode;
		if (!(paramHttpResponse.containsHeader("resultCode"))) {
			notifyResultCode(102222);
		} else {
			resultCode = Integer.valueOf((paramHttpResponse.getHeaders("resultCode")[0]).getValue()).intValue();
			SsoLog.info(new StringBuilder().append("resultCode=").append(resultCode).toString());

			if (103203 == resultCode)
				notifyResultCode(103108);
			else
				notifyResultCode(resultCode);
		}
	}
	
	protected final void handleResultWithMac(HttpResponse paramHttpResponse){
		int resultCode;
	    String passId;
	    passId = null;
	    Header localHeader = null;
	    HeaderElement[] arrayHeaderElement = null;
	    String realm = null;
	    String nonce = null;
	    String btid = null;
	    long sqn = 0L;
	    long lifetime = 0L;
	    String password = null;
	    // This local shadows the field and is filled from it only just before the success Bundle
	    // is built.
	    String userName = null;
	    if (!(paramHttpResponse.containsHeader("resultCode"))) {
	      notifyResultCode(102222);
	      return;
	    }
	    resultCode = Integer.valueOf((paramHttpResponse.getHeaders("resultCode")[0]).getValue()).intValue();
	    SsoLog.info(new StringBuilder().append("resultCode=").append(resultCode).toString());
	    // Non-success codes follow the same mapping as handleResultCode.
	    if (103000 != resultCode) {
	      if (103203 == resultCode)
	        notifyResultCode(103108);
	      else
	        notifyResultCode(resultCode);
	      return;
	    }

	    // A missing or empty mac header ends the request with 103117 before any parsing.
	    String mac = paramHttpResponse.containsHeader("mac") ? (paramHttpResponse.getHeaders("mac")[0]).getValue() : null;

	    if (TextUtils.isEmpty(mac)) {
	      SsoLog.info("ks http response no mac info.");
	      notifyResultCode(103117);
	      return;
	    }
	    
	    // The first WWW-Authenticate header is required; realm holds its whole value, and that is
	    // what verifyKeyNonce receives.
	    localHeader = paramHttpResponse.getHeaders("WWW-Authenticate")[0];
	    realm = localHeader.getValue();
	    arrayHeaderElement  = localHeader.getElements();
	    for (HeaderElement localHeaderElement : arrayHeaderElement)
	    {
	      String str = localHeaderElement.getName();
	      String Localvalue = localHeaderElement.getValue();
	      
	      // The key is everything after the first space in the element name, e.g. "Digest Nonce"
	      // gives "Nonce". A name without a space is used whole, because indexOf returns -1 and j
	      // becomes 0. lifetime and sqn must be decimal longs; expiretime and unknown names are
	      // ignored.
	      int j = str.indexOf(" ") + 1;
	      String str2 = str.substring(j);
	      if ("Nonce".equals(str2)) {
	        nonce = Localvalue;
	      } else if ("BTID".equals(str2)) {
	        btid = Localvalue;
	      } else if ("lifetime".equals(str2)) {
	        lifetime = Long.valueOf(Localvalue).longValue();
	      } else if ("expiretime".equals(str2)) {
	        continue;
	      } else if ("sqn".equals(str2)) {
	        sqn = Long.valueOf(Localvalue).longValue();
	      } else if ("username".equals(str2)) {
	        // Writes the field, so the server's username is also the AccountStore key used below
	        // and on later requests.
	        this.userName = Localvalue;
	      } else if ("spassword".equals(str2)) {
	        password = Localvalue;
	      } else if ("passid".equals(str2)) {
	        passId = Localvalue;
	      }
	    }
	    
	    // A rejected nonce or mac gives 103117, and nothing is stored.
	    if (!(verifyKeyNonce(this.userName, nonce, lifetime, btid, sqn, realm, mac))) {
	      notifyResultCode(103117);
	      return;
	    }
	    
	    // The storage key mirrors the lookup in execute, so the next request of the same kind
	    // sends this BTID.
	    if (("HS".equals(this.type)) || ("WP".equals(this.type)))
	      AccountStore.storeBtid(this.context, null, btid, sqn);
	    else {
	      AccountStore.storeBtid(this.context, this.userName, btid, sqn);
	    }
	    
	    SsoLog.info(new StringBuilder().append("make ks successfully, sqn = ")
	      .append(sqn).toString());

	    SsoLog.info(new StringBuilder().append("resultCode = ")
	      .append(resultCode).append(", uname = ")
	      .append(this.userName).append(", passid = ").append(passId)
	      .append(", sqn = ").append(sqn).toString());

	    // The success Bundle carries 103000 with username, sqn, passid and password; any element
	    // the server omitted arrives as null, or as 0 for sqn.
	    userName = this.userName;
	    if (listener != null) {
	    	Bundle bundle = new Bundle();
	        bundle.putInt("resultCode", 103000);
	        bundle.putString("username", userName);
	        bundle.putLong("sqn", sqn);
	        bundle.putString("passid", passId);
	        bundle.putString("password", password);
	        listener.onResult(bundle);
	    }
	}
}
