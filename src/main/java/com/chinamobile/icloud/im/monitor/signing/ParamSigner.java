/*
 * Computes a request signature. sign copies the parameters into a key-sorted map and concatenates
 * them. It then passes the text to sha1Hex, which hashes its UTF-8 bytes and hex-encodes the
 * digest through HexUtils.toHex.
 */
package com.chinamobile.icloud.im.monitor.signing;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ParamSigner {
    // Joins the sorted key=value pairs, appends the signing key and returns the SHA-1 hex digest
    public static String sign(Map<String,Object> parameters){
        // The TreeMap orders keys by their natural order, so the caller's insertion order never
        // changes the signature. Keys must be non-null and comparable with each other.
        Map<String,Object> params = new TreeMap<>(parameters);
        Set<Map.Entry<String,Object> > set = params.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String,Object> entry: set) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            Object param = entry.getValue();
            // Pairs are joined with no separator, so {b=2, a=null} becomes "a=b=2" before the
            // fixed suffix.
            stringBuilder.append(param==null?"":param);
        }

        stringBuilder.append("SIGN_KEY_PLACEHOLDER");
        
        String sign = "";
        try {
            sign = sha1Hex(stringBuilder.toString());
        } catch (Exception e) {
            // Any failure is only printed, and the method then returns the empty string.
            e.printStackTrace();
        }
        return sign;
    }

    private static String sha1Hex(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, IOException {
        ByteArrayInputStream is = new ByteArrayInputStream(str.getBytes("utf-8"));
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] buffer = new byte[8192];
        // read returns -1 once the bytes are used up, which ends the loop; an empty string is
        // hashed as empty input.
        for (int read = 0; (read = is.read(buffer)) > 0;) {
            digest.update(buffer, 0, read);
        }
        // A SHA-1 digest is 20 bytes, so the result is always 40 uppercase hex characters.
        return HexUtils.toHex(digest.digest());
    }
}
