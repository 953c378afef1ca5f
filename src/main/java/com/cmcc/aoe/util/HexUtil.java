/*
 * Converts a hex string into bytes, two characters per byte.
 */
package com.cmcc.aoe.util;

public final class HexUtil {
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }

        // A trailing odd character is ignored, so "abc" yields one byte, 0xab.
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < result.length; i++) {
            try {
                result[i] = (byte) ((Integer
                        .parseInt(hexString.substring(i * 2, i * 2 + 2), 16)) & 0xFF);
            } catch (Exception e) {
                // A pair that fails to parse leaves its byte at 0, so "zz10" gives {0x00, 0x10}.
                continue;
            }
        }
        return result;
    }
}
