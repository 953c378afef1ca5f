/*
 * Converts bytes to standard Base64 text and back. The encoder works in 3-byte groups, adds a
 * space after each 60 output characters, and pads a final 1- or 2-byte tail with '='. The decoder
 * reads 4-character groups, skips whitespace between groups, and stops at the first padding
 * character. decodeBase64 runs the stream decoder over an in-memory buffer and returns the
 * collected bytes.
 */
package com.cmcc.sso.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码
 */
public final class Base642 {

    private final static char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps one Base64 character to its 6-bit value. '=' yields 0, so padding adds no bits to its
     * group. Any other character outside the alphabet throws a RuntimeException, which
     * decodeBase64 does not catch.
     */
    private static int decodeBase64Char(char ch) {
        if (ch >= 'A' && ch <= 'Z')
            return ch - 'A';
        if (ch >= 'a' && ch <= 'z')
            return ch - 'a' + 26;
        if (ch >= '0' && ch <= '9')
            return ch - '0' + 26 + 26;

        switch (ch) {
        case '=':
            return 0;
        case '+':
            return 62;
        case '/':
            return 63;
        default:
            throw new RuntimeException("unexpected code: " + ch);
        }
    }

    public static String encodeBase64(byte[] bytes) {
        int i;
        int length = bytes.length;

        // This is only the initial capacity; the buffer grows as needed.
        StringBuffer base64 = new StringBuffer((bytes.length * 3) / 2);
        int end = length - 3;
        int currentLineLength = 0;
        // Each pass packs three bytes into a 24-bit value and emits four 6-bit indices. For "Man"
        // (0x4D, 0x61, 0x6E), d is 0x4D616E, giving indices 19, 22, 5 and 46, which is "TWFu".
        for (i = 0; i <= end;) {
            int d = (((int) bytes[i] & 0xff) << 16)
                    | (((int) bytes[i + 1] & 0xff) << 8)
                    | (((int) bytes[i + 2] & 0xff));

            base64.append(base64Alphabet[(d >> 18) & 0x3f])
                    .append(base64Alphabet[(d >> 12) & 0x3f])
                    .append(base64Alphabet[(d >> 6) & 0x3f])
                    .append(base64Alphabet[(d) & 0x3f]);

            i += 3;
            // Because of the post-increment, the test is true on the 15th group, so a space
            // follows each 60 characters; the decoder accepts it because it skips whitespace
            // between 4-character groups.
            if (currentLineLength++ >= 14)
            // 保留60字符每行，用空格代替换行
            {
                base64.append(" ");
                currentLineLength = 0;
            }
        }
        // Pad and encode last bits if source isn't even 24 bits.
        int left = (length - 0) - i; // 0 - start index
        if (left == 2) {
            int d = (((int) bytes[i] & 0xff) << 16)
                    | (((int) bytes[i + 1] & 0xff) << 8);

            base64.append(base64Alphabet[(d >> 18) & 0x3f])
                    .append(base64Alphabet[(d >> 12) & 0x3f])
                    .append(base64Alphabet[(d >> 6) & 0x3f]).append("=");
        } else if (left == 1) {
            // A single leftover byte 0x4D gives d = 0x4D0000 and indices 19 and 16, so the output
            // is "TQ==".
            int d = ((int) bytes[i] & 0xff) << 16;

            base64.append(base64Alphabet[(d >> 18) & 0x3f])
                    .append(base64Alphabet[(d >> 12) & 0x3f]).append("==");
        }

        return base64.toString();
    }

    private static void decodeBase64Stream(String s, OutputStream ostream)
            throws IOException {
        int length = s.length();

        int sCharIdx;
        // Any character at or below a space, including tabs and newlines, counts as whitespace.
        for (sCharIdx = 0; sCharIdx < length && s.charAt(sCharIdx) <= ' ';)
            sCharIdx++; // skip white space

        if (sCharIdx == length)
            return; // Premature "end of string"

        // Reads four characters without checking bounds, so the input must come in complete groups
        // of four.
        int d = decodeBase64Char(s.charAt(sCharIdx)) << 18
                | decodeBase64Char(s.charAt(sCharIdx + 1)) << 12
                | decodeBase64Char(s.charAt(sCharIdx + 2)) << 6
                | decodeBase64Char(s.charAt(sCharIdx + 3));

        ostream.write((d >> 16) & 0xff);

        // '=' in the third position means the group held one byte, and in the fourth position two
        // bytes; decoding ends there, so anything after the padding is ignored.
        if (s.charAt(sCharIdx + 2) == '=')
            return;

        ostream.write((d >> 8) & 0xff);

        if (s.charAt(sCharIdx + 3) == '=')
            return;

        ostream.write(d & 0xff);
        sCharIdx += 4;
        while (sCharIdx < length) {
            while (sCharIdx < length && s.charAt(sCharIdx) <= ' ') {
                sCharIdx++; // skip white space
            }

            if (sCharIdx == length) {
                return; // Premature "end of string"
            }

            // This is the same group decoding as above; + and | give the same value because the
            // shifted fields do not overlap.
            d = (decodeBase64Char(s.charAt(sCharIdx)) << 18)
                    + (decodeBase64Char(s.charAt(sCharIdx + 1)) << 12)
                    + (decodeBase64Char(s.charAt(sCharIdx + 2)) << 6)
                    + (decodeBase64Char(s.charAt(sCharIdx + 3)));

            ostream.write((d >> 16) & 0xff);
            if (s.charAt(sCharIdx + 2) == '=')
                return;

            ostream.write((d >> 8) & 0xff);
            if (s.charAt(sCharIdx + 3) == '=')
                return;

            ostream.write(d & 0xff);
            sCharIdx += 4;

        }
    }

    public static byte[] decodeBase64(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            decodeBase64Stream(s, bytes);
        } catch (IOException e) {
            // An IOException from the stream is rethrown as an unchecked exception without its
            // cause or message.
            throw new RuntimeException();
        }
        byte[] decodedBytes = bytes.toByteArray();
        try {
            bytes.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return decodedBytes;
    }

}
