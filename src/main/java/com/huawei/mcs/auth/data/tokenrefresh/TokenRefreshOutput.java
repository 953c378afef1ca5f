/*
 * Holds the parsed reply of a token refresh; Simple XML fills the annotated fields, and strict =
 * false lets it skip elements not mapped here.
 */
package com.huawei.mcs.auth.data.tokenrefresh;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TokenRefreshOutput {
	
	 /**
	  * The return element maps here; since every element is optional, a missing one leaves 0 or
	  * null.
	  */
	 @Element(name = "return", required = false)
     public int resultCode;
	
	 @Element(name = "desc", required = false)
	 public String desc;
	
     @Element(name = "token", required = false)
     public String token;
     
     @Element(name = "expiretime", required = false)
     public int expiretime;
     
     @Element(name = "accessToken", required = false)
     public String accessToken;
     
	@Override
	public String toString() {
		return "TokenRefreshOutput [resultCode=" + resultCode + ", desc="
				+ desc + ", token=" + token + ", expiretime=" + expiretime
				+ "]";
	}
  
}
