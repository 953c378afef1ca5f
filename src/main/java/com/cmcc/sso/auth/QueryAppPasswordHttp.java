/*
 * Queries the app password for a username with a "QAP" request to the app-password query URL under
 * a "query" header. A 103000 reply must carry a Query-Result header whose "appPassword" element
 * becomes "password" in the result Bundle. A missing or empty password gives 102209, and other
 * server codes pass through unchanged.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.SsoLog;

public final class QueryAppPasswordHttp extends AuthHttpRequest {

  	private String username;

    public QueryAppPasswordHttp(Context paramContext, String username, String paramString)
    {
      // appId stays null with this constructor, and the last parameter is not used.
      super(paramContext, "QAP", ApiUrls.getAppPsdQueryUrl(), "query");
      this.username = username;
    }

    @Override
  	protected final void prepareParams() {
      this.params.put("username", this.username);
    }

    @Override
  	protected final void handleResponse(HttpResponse response){
  	    int resultCode = 0;

  	    if (!response.containsHeader("resultCode")) {
  	      notifyResultCode(102222);
  	      return;
  	    }
  	    resultCode = Integer.parseInt((response.getHeaders("resultCode")[0]).getValue());
  	    SsoLog.info(new StringBuilder().append("resultCode=").append(resultCode).toString());
  	    if (103000 != resultCode) {
  	      notifyResultCode(resultCode);
  	      return;
  	    }
  	    // Only the first Query-Result header is read; element names are split after the first
  	    // space, as in handleResultWithMac.
  	    HeaderElement[] arrayHeaderElement = response.getHeaders("Query-Result")[0].getElements();
  	    // stays empty unless an "appPassword" element is found
  	    String s = "";
  	    for (HeaderElement localHeaderElement : arrayHeaderElement)
  	    {
  	      String name = localHeaderElement.getName();
  	      String value = localHeaderElement.getValue();
  	      int j = name.indexOf(" ") + 1;
  	      String str1 = name.substring(j);
  	      SsoLog.info(new StringBuilder().append("name :").append(str1).toString());

  	      if ("appPassword".equals(str1)) {
  	        s = value;
  	        // The first appPassword element wins, and later ones are ignored.
  	        break;
  	      }
  	    }

  	    if (TextUtils.isEmpty(s)) {
  	      notifyResultCode(102209);
  	      return;
  	    }
  	    if (listener != null) {
  	      Bundle bundle = new Bundle();
  	      bundle.putInt("resultCode", resultCode);
  	      bundle.putString("password", s);
  	      this.listener.onResult(bundle);
  	    }
  	  }


	/**
	 * Never reached, because handleResponse does not use handleResultWithMac.
	 */
	@Override
	protected final boolean verifyKeyNonce(String paramString1,
			String paramString2, long paramLong1, String paramString3,
			long paramLong2, String paramString4, String paramString5) {
		  return false;
	}
}
