package com.chinamobile.contacts.im.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The form parameters of the one-card (sub-number) server: each value goes encrypted with the
 * app's key (see {@link CryptoUtil}); the names stay readable.
 */
public class ParamEncryptor {

    public static Map<String, String> encrypt(Map<String, String> params) {
        Map<String, String> encrypted = new HashMap<String, String>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            encrypted.put(param.getKey(), value == null ? null : CryptoUtil.encrypt(value, ""));
        }
        return encrypted;
    }
}
