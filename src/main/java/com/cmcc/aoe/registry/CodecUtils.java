/*
 * Wraps CryptoUtil's DES helpers so the DAOs can store and query identifying columns in encrypted
 * form. Each method swallows crypto exceptions and falls back to the unchanged input, so a column
 * may end up holding plain text. decodeValue likewise returns its input unchanged whenever
 * decryption throws.
 */
package com.cmcc.aoe.registry;

import android.content.ContentValues;

import com.cmcc.aoe.util.CryptoUtil;

public final class CodecUtils {

    public static void putEncodedValue(ContentValues values, String columnName,
                                       String columnValue) {
        String encValue;
        try {
            encValue = CryptoUtil.encryptDes(columnValue);
            values.put(columnName, encValue);
        } catch (Exception e) {
            values.put(columnName, columnValue);
        }
    }

    public static String decodeValue(String columnValue) {
        String decValue;
        try {
            decValue = CryptoUtil.decryptDes(columnValue);
        } catch (Exception e) {
            decValue = columnValue;
        }
        return decValue;
    }

    public static String encodeValue(String columnValue) {
        String encValue;
        try {
            encValue = CryptoUtil.encryptDes(columnValue);
        } catch (Exception e) {
            encValue = columnValue;
        }
        return encValue;
    }
}
