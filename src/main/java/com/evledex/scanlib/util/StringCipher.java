/*
 * Encrypts and decrypts strings with AES under a key derived from the app's signature, and also
 * reports whether an active network is available. encrypt and decrypt derive the same key, so a
 * value can only be decrypted by an app with the same signature.
 */
package com.evledex.scanlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evledex.scanlib.scan.AppSigner;

public class StringCipher {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager founder = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = founder != null ? founder.getActiveNetworkInfo() : null;
        // No connectivity service and no active network both count as unavailable.
        return info != null ? info.isAvailable() : false;
    }

    public static String encrypt(Context xContext, String value) {

        // Null or empty values pass through unchanged.
        if (StringUtil2.isEmpty(value)) {
            return value;
        }

        try {
            String signature = AppSigner.getInstance(xContext).getSignature();
            if (StringUtil2.isEmpty(signature)) {
                signature = "";
            }

            // AES key taken from the MD5 of the app signature
            String dataKey = StringUtil2.md5(signature).substring(8, 24).toLowerCase();

            return new String(
                    EncryptUtil2.encryptAesBase64(value.getBytes(), dataKey.getBytes()));


        } catch (Exception e) {
            Logger2.error(e);
        }

        // On any failure the input comes back unchanged, so the result is not guaranteed to be
        // ciphertext.
        return value;
    }

    public static String decrypt(Context xContext, String value) {

        if (StringUtil2.isEmpty(value)) {
            return value;
        }

        try {
            String signature = AppSigner.getInstance(xContext).getSignature();
            if (StringUtil2.isEmpty(signature)) {
                signature = "";
            }

            // Must stay identical to the derivation in encrypt: characters 8 to 23 of the digest
            // string, lowercased, are used as the key bytes.
            String dataKey = StringUtil2.md5(signature).substring(8, 24).toLowerCase();

            return new String(
                    EncryptUtil2.decryptAesBase64(value.getBytes(), dataKey.getBytes()));


        } catch (Exception e) {
            Logger2.error(e);
        }

        return value;
    }

}
