package com.chinaMobile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/** The statistics request body: the JSON log as gzip-compressed UTF-8 (application/octet-stream). */
final class PayloadEncoder {

    private static final PayloadEncoder INSTANCE = new PayloadEncoder();

    static PayloadEncoder getInstance() {
        return INSTANCE;
    }

    byte[] encode(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(json.getBytes("UTF-8"));
        gzip.close();
        return bytes.toByteArray();
    }
}
