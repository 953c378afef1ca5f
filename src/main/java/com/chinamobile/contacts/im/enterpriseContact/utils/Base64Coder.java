/*
 * Encodes byte arrays to Base64 text with the standard alphabet and '=' padding, and decodes such
 * text back to bytes. encode packs the input into 3-byte groups and then handles a 1- or 2-byte
 * tail. decode reads 4-character groups through decodeChar and skips whitespace between groups, so
 * the spaces that encode inserts are accepted. The public decode gathers the output of the private
 * stream-based decode.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Coder {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] bytes) {
        int code;
        int len = bytes.length;
        StringBuffer ret = new StringBuffer(len * 3 / 2);
        int i = 0;
        int d = 0;
        // The loop runs while at least three bytes remain at i. Each pass packs them into a 24-bit
        // value and emits four 6-bit characters, leaving i one past the group, and d counts groups
        // since the last space.
        for (int len2 = len - 3; i <= len2; ) {
            int d2 = d + 1;
            int code2 = (bytes[i] & 255) << 16;
            int code3 = i + 1;
            int code4 = code2 | ((bytes[code3] & 255) << 8);
            i = code3 + 1;
            int code5 = code4 | (bytes[i] & 255);
            ret.append(ALPHABET[(code5 >> 18) & 63]);
            ret.append(ALPHABET[(code5 >> 12) & 63]);
            ret.append(ALPHABET[(code5 >> 6) & 63]);
            ret.append(ALPHABET[code5 & 63]);
            // a space separates every 15 encoded groups
            if (d >= 14) {
                ret.append(" ");
                code = 0;
            } else {
                code = d2;
            }
            i++;
            d = code;
        }
        int len3 = len - 0;
        // A tail of two bytes gives three characters plus '=', and a tail of one byte gives two
        // characters plus '=='. For example, 5 input bytes give 4 characters from the loop and 4
        // from the tail, 8 in all, while empty input gives an empty string.
        if (i == len3 - 2) {
            int code6 = ((bytes[i] & 255) << 16) | ((bytes[i + 1] & 255) << 8);
            ret.append(ALPHABET[(code6 >> 18) & 63]);
            ret.append(ALPHABET[(code6 >> 12) & 63]);
            ret.append(ALPHABET[(code6 >> 6) & 63]);
            ret.append("=");
        } else if (i == len3 - 1) {
            int code7 = (bytes[i] & 255) << 16;
            ret.append(ALPHABET[(code7 >> 18) & 63]);
            ret.append(ALPHABET[(code7 >> 12) & 63]);
            ret.append("==");
        }
        return ret.toString();
    }

    /**
     * '=' maps to 0, so padding adds only zero bits to its group; any character outside the
     * alphabet throws.
     */
    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            return (c - 'a') + 26;
        }
        if (c >= '0' && c <= '9') {
            return ((c - '0') + 26) + 26;
        }
        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
            default:
                throw new RuntimeException("unexpected code: " + c);
        }
    }

    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decode(s, bos);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException ex) {
            System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        return decodedBytes;
    }

    private static void decode(String s, OutputStream os) throws IOException {
        int i = 0;
        int len = s.length();
        while (true) {
            // Characters at or below space are skipped only between groups. One inside a group
            // reaches decodeChar and throws, and a group with fewer than four characters makes
            // substring throw.
            if (i < len && s.charAt(i) <= ' ') {
                i++;
            } else if (i == len) {
                return;
            } else {
                int i2 = i + 4;
                String tri = s.substring(i, i2);
                int i3 = decodeChar(tri.charAt(0)) << 18;
                int i4 = decodeChar(tri.charAt(1)) << 12;
                int i5 = i4 | i3;
                int c = i5 | (decodeChar(tri.charAt(2)) << 6);
                int c3 = c | decodeChar(tri.charAt(3));
                os.write((c3 >> 16) & 255);
                // Padding ends decoding: '=' in third place yields one byte, '=' in fourth place
                // yields two, and any text after that group is ignored.
                if (tri.charAt(2) == '=') {
                    return;
                }
                os.write((c3 >> 8) & 255);
                if (tri.charAt(3) == '=') {
                    return;
                }
                os.write(c3 & 255);
                i = i2;
            }
        }
    }
}
