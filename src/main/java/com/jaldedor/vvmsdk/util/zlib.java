package com.jaldedor.vvmsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

/** zlib (deflate) packing of the voicemail server's message bodies. */
public class zlib {

    public static byte[] zlibcompress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** A stream of the unpacked bytes of in. */
    public static InputStream unZLib(InputStream in) {
        return new InflaterInputStream(in);
    }

    public static String byte2String(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(data, charset);
    }
}
