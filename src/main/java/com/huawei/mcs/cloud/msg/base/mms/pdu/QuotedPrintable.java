/*
 * Decodes quoted-printable bytes: each "=" followed by two hex digits becomes one byte, "=\r\n"
 * soft line breaks are dropped, and other bytes are copied. Null input gives null, and so does a
 * bad hex digit or input ending inside an escape.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import java.io.ByteArrayOutputStream;

/**
 * Quoted printable implementation.
 */
public class QuotedPrintable {
    private static final byte ESCAPE_CHAR = '=';

    public static final byte[] decodeQuotedPrintable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];

            if (b == ESCAPE_CHAR) {
                try {
                    int pos = i + 1;
                    // For "=\r\n", i moves onto the "\n" and the loop's i++ then steps past it.
                    if ('\r' == (char) bytes[pos]) {
                        i += 2;
                        if ('\n' == (char) bytes[i]) {
                            continue;
                        }
                    }
                    int u = Character.digit((char) bytes[pos], 16);
                    int l = Character.digit((char) bytes[++pos], 16);
                    if (u == -1 || l == -1) {

                        return null;
                    }
                    // Example: "=3D" gives u 3 and l 13, so byte 61 is written, and i moves to the
                    // second digit.
                    buffer.write((char) ((u << 4) + l));
                    i = pos;
                } catch (ArrayIndexOutOfBoundsException e) {

                    return null;
                }
            } else {
                buffer.write(b);
            }
        }

        return buffer.toByteArray();
    }
}
