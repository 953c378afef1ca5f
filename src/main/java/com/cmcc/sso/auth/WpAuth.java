/*
 * Runs the WP variant of AuthHttpRequest: it sends an RSA-encrypted client nonce and a sipApp flag
 * and checks the reply through the MAC path. The cnonce made in the constructor is used in
 * prepareParams and again in verifyKeyNonce, so both calls must go through the same instance.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.RsaUtil;
import com.cmcc.sso.utils.SsoLog;

import java.security.SecureRandom;

import org.apache.http.HttpResponse;

public final class WpAuth extends AuthHttpRequest {
    private String cnonce;

    private String sipApp;

    // 构造函数
    public WpAuth(Context context, String sipApp, String url) {

        super(context, "WP", url);

        this.sipApp = sipApp;

        // 随机数 cnonce
        this.cnonce = DigestUtil.computeStringDigest(Long.toString(new SecureRandom()
                .nextLong()));
    }

    @Override
    protected final void prepareParams() {
        RsaUtil.getInstance(context);
        // kek carries the encrypted cnonce; the plain cnonce stays local for the MAC check.
        this.params.put("kek", RsaUtil.encrypt(this.cnonce));

        this.params.put("isSipApp", this.sipApp);
    }

    @Override
    protected final void handleResponse(HttpResponse response) {

            handleResultWithMac(response);

    }

    @Override
    protected final boolean verifyKeyNonce(String response, String keyNonce, long ksExpireTime, String btid, long sqn, String mCnonce, String mac) {

        boolean result = false;

        if (TextUtils.isEmpty(keyNonce)) {
            SsoLog.info("nonce is null");
            result = false;
        } else {
            SsoLog.info("result : nonce=" + keyNonce
                    + ",btid=" + btid + ",mac=" + mac + ",kslifetime="
                    + ksExpireTime);
            // Passes the local cnonce and the server's mCnonce, together with the other response
            // fields, to the native check; an empty keyNonce fails before any native call.
            result = KeyHandlerNative.verifyKsMac(
                    context, response, keyNonce, cnonce, ksExpireTime, btid, sqn, mCnonce, mac);
        }

        return result;
    }

}
