/*
 * Asks the server which SDK version is compatible with this app's SSO service and saves the
 * answer. queryCompatSdk reads the service version from the manifest, calls HttpHelper.executeGet,
 * parses the JSON body with parseUpgradeDetail and stores its sdkCompat value through ConfigStore.
 * Each outcome reaches the callback as a Bundle holding an int resultCode. The request runs on the
 * calling thread.
 */
package com.cmcc.sso.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.auth.ResultCallback;
import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.process.AppDetail;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

 /**   
 * @description 升级检测工具    
 *   
 */
public final class UpgradeChecker {
    public static void queryCompatSdk(final Context context, final ResultCallback callback) {
  		//check network
        if (!DeviceInfo.isNetworkAvailable(context)) {
            // With no network no request is made; this code and each one below is delivered
            // through sendResultCode.
            sendResultCode(callback, 102101);
            return;
        }

        try {
            //get service version name
        	String serviceVersion = null;
            Intent service = new Intent("com.cmcc.sso.Action.SsoService");
            // Only services declared by this app's own package are read; if several match, the
            // last one's service_version wins, and it stays null when none match. A matching
            // service without meta-data throws, which ends in the exception code below.
            List<ResolveInfo> services = context.getPackageManager()
                        .queryIntentServices(service, PackageManager.GET_META_DATA);
            if (services != null && services.size() != 0) {
                for (int i = 0; i < services.size(); i++) {
                    ResolveInfo info = services.get(i);
                    serviceVersion = info.serviceInfo.packageName.equals(context.getPackageName()) 
                        ? info.serviceInfo.metaData.getString("service_version") : serviceVersion;
                }
            }

            //send request
            final String url = ApiUrls.getVersionQueryUrl(serviceVersion);
            SsoLog.info("queryCompatSDK-->path=" + url);
          	HttpResponse response = HttpHelper.executeGet(new HttpGet(url));
          	if (null != response) {
                int responseCode = response.getStatusLine().getStatusCode();
                SsoLog.debug("httpGet-->responseCode=" + responseCode);
                if (HttpURLConnection.HTTP_OK == responseCode) {
        			String data = EntityUtils.toString(response.getEntity());
    				// A 200 answer with an empty body sends no result to the callback.
    				if (!TextUtils.isEmpty(data)) {
                        AppDetail info = parseUpgradeDetail(data);
                        // parseUpgradeDetail never returns null, so a body that is not JSON still
                        // reaches saveAppCompatSdk and the success code.
                        if (info != null) {
                            saveAppCompatSdk(context, info);
                    	    sendResultCode(callback, 102000);
                        }
    				}
      			} else {
      				sendResultCode(callback, 102221);	
      			}
  			} else {
  				sendResultCode(callback, 102220);
  			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sendResultCode(callback, 102102);
		}
    }

    /**
     * callback must not be null; the code is stored under the key resultCode.
     */
    private static void sendResultCode(ResultCallback callback, int resultCode) {
        Bundle data = new Bundle();
        data.putInt("resultCode", resultCode);
        callback.onResult(data);
    }

    private static AppDetail parseUpgradeDetail(final String data) {
        SsoLog.debug("getUpgradeDetail: " + data);
    	AppDetail info = new AppDetail();

    	// Missing keys take the JSONObject defaults, 0 for numbers and an empty string for text,
    	// while optDouble gives NaN for a missing apkSize.
    	try {
			JSONObject json = new JSONObject(data);
			info.setVersion(json.optInt("apkVersion"));
			info.setName(json.optString("apkName"));
			info.setUrl(json.optString("apkUrl"));
			info.setSize((float)json.optDouble("apkSize"));
			info.setNote(json.optString("apkNote"));
            info.setService(json.optString("ssoserviceVersion"));

            info.setSdk(json.optString("sdkCompat"));
			info.setInterval((long)json.optInt("upgradeInterval"));
			info.setType(json.optString("upgradeType"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Stores the sdkCompat value under that same key in the ConfigStore preferences, where
	 * getString2 can read it back.
	 */
	private static void saveAppCompatSdk(final Context context, final AppDetail info) {
        if (null == info) {
            return;
        }

        String sdk = info.getSdk();
        SsoLog.debug("saveAppCompatSdk: " + sdk);
        if (sdk != null) {
            ConfigStore.putString(context, "sdkCompat", sdk);
        }
    }
}
