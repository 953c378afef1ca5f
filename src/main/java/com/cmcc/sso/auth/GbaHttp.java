/*
 * Sends a GBA request to the default auth URL with the BTID, an encoded host as NAF_id, and
 * RSA-encrypted forms of a random nonce and ksNAF; rcData carries device info. The reply goes
 * through handleResultWithMac, whose verifyKeyNonce check passes only when the server's nonce is
 * non-empty and KeyHandlerNative.verifyKsSignature accepts it against this request's own nonce.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.apache.http.HttpResponse;

import com.cmcc.proxy.ProxyCodes;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.RsaUtil;

public final class GbaHttp extends AuthHttpRequest {
  private String btid;
  private String encKsnaf;
  private String encNonce;

  public GbaHttp(Context paramContext, String btid, String ksNAF, String paramAnonymousString){
    // The last constructor parameter becomes the appId sent as "appid".
    super(paramContext, "GBA", paramAnonymousString);
    this.btid = null;
    this.encKsnaf = null;
    this.encNonce = null;

    this.btid = btid;
    // ksNAF is kept as given and is encrypted only when params are prepared.
    this.encKsnaf = ksNAF;
    this.encNonce = DigestUtil.computeStringDigest(new BigInteger(128, new SecureRandom()).toString(16));
  }

  @Override
  protected final void prepareParams(){
    this.params.put("NAF_id", ProxyCodes.encodeHost());
    this.params.put("B-TID", this.btid);
    RsaUtil.getInstance(context);
    this.params.put("enccnonce", RsaUtil.encrypt(encNonce));
    RsaUtil.getInstance(context);
    this.params.put("encKsnaf", RsaUtil.encrypt(encKsnaf));
  }

  @Override
  protected final void handleResponse(HttpResponse paramHttpResponse){
    super.handleResultWithMac(paramHttpResponse);
  }

  @Override
  protected final boolean verifyKeyNonce(String paramString1, String paramString2, long paramLong1, String paramString3, long paramLong2, String paramString4, String paramString5){
    boolean result = true;

    // An empty nonce fails at once, which handleResultWithMac reports as 103117.
    if (TextUtils.isEmpty(paramString2)) {
      Log.w("GBAHttp", "nonce is null");
      result = false;
    } else {
      result = KeyHandlerNative.verifyKsSignature(context, paramString1, paramString2, this.encNonce, paramLong1, paramString3, paramLong2, paramString4, paramString5);
    }
    return result;
  }
}
