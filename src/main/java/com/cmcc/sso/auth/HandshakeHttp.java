/*
 * Runs the handshake ("HS") request in two stages. The constructor picks a SIM key provider, and
 * executeWithKeyCheck first passes a random value to that provider, running the normal execute
 * only if the provider accepts it. The same value goes to the server both plainly as "rand" and
 * RSA-encrypted as "encckek". The mac-checked reply is verified by
 * KeyHandlerNative.verifyKsChallenge against it, and the BTID is stored under a null user key.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.apache.http.HttpResponse;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.sim.CardKeyProvider;
import com.cmcc.sso.sim.ContextKeyProvider;
import com.cmcc.sso.sim.DualSimBase;
import com.cmcc.sso.sim.DualSimImpl;
import com.cmcc.sso.sim.SimKeyProvider;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.RsaUtil;
import com.cmcc.sso.utils.SsoLog;

public final class HandshakeHttp extends AuthHttpRequest {
  private String rand;
  private String sipApp;
  /**
   * Every constructor branch assigns a provider, so it is never null after construction.
   */
  private DualSimBase keyProvider = null;

  public HandshakeHttp(Context paramContext, String sipApp, String appId)
  {
	super(paramContext, "HS", appId);
    this.sipApp = sipApp;
    this.rand = DigestUtil.computeStringDigest(new BigInteger(128, new SecureRandom()).toString(16));

    // Preference order is SimKeyProvider, CardKeyProvider, ContextKeyProvider, then DualSimImpl;
    // CardKeyProvider is replaced by DualSimImpl when both SIM states read -1.
    if (SimKeyProvider.isSupported()) {
      this.keyProvider = new SimKeyProvider(paramContext);
    } else if (CardKeyProvider.isSupported()) {
      this.keyProvider = new CardKeyProvider();
      if ((this.keyProvider.getSim1State() == -1) && 
        (this.keyProvider.getSim2State() == -1))
        this.keyProvider = new DualSimImpl(paramContext);
    }
    else if (ContextKeyProvider.isSupported(paramContext))
      this.keyProvider = new ContextKeyProvider(paramContext);
    else {
      this.keyProvider = new DualSimImpl(paramContext);
    }
  }

  @Override
  protected final void prepareParams() {
    this.params.put("rand", this.rand);
    RsaUtil.getInstance(context);
    this.params.put("encckek", RsaUtil.encrypt(this.rand));
    this.params.put("isSipApp", this.sipApp);
  }

  @Override
  protected final void handleResponse(HttpResponse paramHttpResponse){
    super.handleResultWithMac(paramHttpResponse);
  }

  /**
   * The entry point for handshakes in place of execute; the network request is sent only after the
   * key provider accepts the rand payload.
   */
  public final void executeWithKeyCheck(ResultCallback paramIMobileUAmpListener, int type){
    boolean success = false;

    if (this.keyProvider != null) {
      byte[] arrayOfByte = this.rand.getBytes();
      // The payload is rand's bytes after one leading byte of value 48, so it is one byte longer
      // than rand.
      byte[] arrayOfByte1 = new byte[arrayOfByte.length + 1];
      arrayOfByte1[0] = 48;
      System.arraycopy(arrayOfByte, 0, arrayOfByte1, 1, arrayOfByte.length);

      // The last argument is 1 when type is 2 and 0 for any other type.
      success = this.keyProvider.sendData(ApiUrls.serviceCode, null, 
        ApiUrls.getTimeout(), 
        arrayOfByte1, 
        null, null, 
        (type == 2) ? 1 : 0);
    }

    // The listener is called directly with 102208, because this.listener is set only once execute
    // runs.
    if (!success){
      if (paramIMobileUAmpListener != null) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 102208);
        paramIMobileUAmpListener.onResult(bundle);
      }
    } else {
      super.execute(paramIMobileUAmpListener);
    }
  }
  
  @Override
	protected final boolean verifyKeyNonce(String paramString1,
			String paramString2, long paramLong1, String paramString3,
			long paramLong2, String paramString4, String paramString5) {
		boolean success = true;

	    // An empty nonce fails without calling the native check.
	    if (TextUtils.isEmpty(paramString2)) {
	      SsoLog.info("nonce is null");
	      success = false;
	    } else {
	      success = KeyHandlerNative.verifyKsChallenge(context, paramString1, paramString2, 
	        this.rand, paramLong1, paramString3, paramLong2, paramString4, paramString5);
	    }
	    return success;
	}
}
