/*
 * Reads an Apache HttpClient entity body into a String. The charset comes from the entity's
 * content type, then a caller default, then HttpCore's default content charset. readString settles
 * the content type and fallback charset, and readContent does the buffered read and always closes
 * the entity's stream.
 */
package com.evledex.scanlib.entity;

import org.apache.http.protocol.HTTP;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.util.Args;
import org.apache.http.util.CharArrayBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public final class EntityUtils2 {
    private static String readContent(HttpEntity entity, ContentType contentType) throws IOException {
        InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        } else {
            String result;
            try {
                // Bodies longer than Integer.MAX_VALUE fail here with IllegalArgumentException
                // before anything is read.
                Args.check(entity.getContentLength() <= 2147483647L, "HTTP entity too large to be buffered in memory");
                int i = (int)entity.getContentLength();
                // A negative length, such as -1, means the size is unknown; 4096 is then only the
                // starting buffer capacity, and the buffer grows as needed.
                if(i < 0) {
                    i = 4096;
                }

                Charset charset = null;
                if(contentType != null) {
                    charset = contentType.getCharset();
                    if(charset == null) {
                        ContentType parsed = ContentType.parse(contentType.getMimeType());
                        if(parsed != null) {
                            charset = parsed.getCharset();
                        }
                    }
                }

                if(charset == null) {
                    charset = HTTP.DEF_CONTENT_CHARSET;
                }

                Reader reader = new InputStreamReader(instream, charset);
                CharArrayBuffer buffer = new CharArrayBuffer(i);
                char[] tmp = new char[1024];

                int l;
                while((l = reader.read(tmp)) != -1) {
                    buffer.append(tmp, 0, l);
                }

                result = buffer.toString();
            } finally {
                instream.close();
            }

            return result;
        }
    }

    /**
     * Charset.forName throws for an unknown or illegal name; a null name means there is no
     * default.
     */
    public static String readString(HttpEntity entity, String defaultCharsetName) throws IOException {
        return readString(entity, defaultCharsetName != null?Charset.forName(defaultCharsetName):null);
    }

    public static String readString(HttpEntity in, Charset defaultCharset) throws IOException {
        Args.notNull(in, "Entity");
        ContentType contentType = null;

        try {
            contentType = ContentType.get(in);
        } catch (UnsupportedCharsetException ex) {
            if(defaultCharset == null) {
                throw new UnsupportedEncodingException(ex.getMessage());
            }
        }

        ContentType realContentType;
        // A charset named by the entity always wins; the caller default only fills a gap.
        if(contentType != null) {
            if(contentType.getCharset() == null) {
                realContentType = contentType.withCharset(defaultCharset);
            } else {
                realContentType = contentType;
            }
        } else {
            realContentType = ContentType.DEFAULT_TEXT.withCharset(defaultCharset);
        }

        return readContent(in, realContentType);
    }
}
