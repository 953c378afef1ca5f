package com.cmic.sso.sdk.hycore.authcore;

import android.content.Context;
import android.os.Bundle;

import com.cmic.sso.sdk.SdkConfig;
import com.cmic.sso.sdk.util.IdUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * Stand-in for the quick-login SDK's native key handler (a native library that holds the carrier
 * key store and signs tokens; it is not available here). It keeps a per-install local key in
 * files/cmic_kh, from which KsInfoStore encrypts its record (a(int)). It cannot check the
 * server's key material, so every key-store check fails and no token is signed: a carrier login
 * through it reports failure.
 */
public class KeyHandlerNative {
    private static String localKey;

    public static synchronized void init(Context context) {
        if (localKey != null || context == null) {
            return;
        }
        File f = new File(context.getFilesDir(), "cmic_kh");
        try {
            if (f.exists()) {
                FileInputStream in = new FileInputStream(f);
                byte[] b = new byte[(int) f.length()];
                int n = in.read(b);
                in.close();
                localKey = new String(b, 0, Math.max(n, 0), "UTF-8");
            }
            if (localKey == null || localKey.length() < 32) {
                localKey = IdUtils.generateId();
                FileOutputStream out = new FileOutputStream(f);
                out.write(localKey.getBytes("UTF-8"));
                out.close();
            }
        } catch (Exception e) {
            localKey = IdUtils.generateId();
        }
    }

    /** Loads the key handler. */
    public static void a(Context context) {
        init(context);
    }

    /** Key piece i (1..13) of the local key. */
    public static String a(int index) throws Exception {
        init(SdkConfig.context);
        if (localKey == null) {
            throw new IllegalStateException("key handler not initialised");
        }
        byte[] d = MessageDigest.getInstance("SHA-256").digest((localKey + ":" + index).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Key store from a gateway (one-tap) login. */
    public static boolean b(Context context, String passid, String nonce, String cnonce, long lifetime,
                            String btid, long sqn, String message, String mac) {
        return false;
    }

    /** Key store from a SIM quick login. */
    public static boolean c(Context context, String passid, String nonce, String cnonce, long lifetime,
                            String btid, long sqn, String message, String mac) {
        return false;
    }

    /** Key store update of another auth type. */
    public static boolean a(Context context, String passid, String nonce, String cnonce, long lifetime,
                            String btid, long sqn, String message, String mac) {
        return false;
    }

    /** Key store from a password / SMS-code login. */
    public static boolean b(Context context, String passid, String key, String nonce, String cnonce,
                            long lifetime, String btid, long sqn, String message, String mac) {
        return false;
    }

    public static boolean a(Context context, String passid, String key, String nonce, String cnonce,
                            long lifetime, String btid, long sqn, String message, String mac) {
        return false;
    }

    /** Signs a token for the user from the key store: none without one. */
    public static String a(Context context, String username, String sourceId, long sqn, String traceId,
                           String type, String version, Bundle bundle) {
        return null;
    }

    /** Drops the key store. */
    public static void c() {
    }

    public static void clear() {
        c();
    }
}
