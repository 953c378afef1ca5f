/*
 * Provides the shared base for response parsers. It keeps a context, an optional progress listener
 * and an optional target file, and offers three helpers that drain an InputStream in 1024-byte
 * chunks: into memory as bytes, into memory as a UTF-8 string, or onto disk. Each helper reports
 * progress through a two-element counter, once with zero read and again after every chunk.
 * Subclasses implement parse and call one of the helpers on the response entity. The listener must
 * be set before that call to receive progress, and InputStore needs the target file set
 * beforehand.
 */
package com.draderex.openability.net.parser;

import android.content.Context;

import com.draderex.openability.net.datatype.Rsp;
import com.draderex.openability.net.util.NetFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;

public abstract class AbstractParser<T extends Rsp> implements Parser<T>
{
    /**
     * Protected so subclasses can pass it on; ClickParser hands it to the decryption call.
     */
    protected Context mContext = null;

    private ParserListener mParserListener = null;
    private File mParserFile = null;

    public void setContext(Context context)
    {
        mContext = context;
    }

    public void setParserListener(ParserListener parserListener)
    {
        mParserListener = parserListener;
    }

    public void setParserFile(File parserFile)
    {
        mParserFile = parserFile;
    }

    public byte[] InputByteArray(InputStream inputStream, long lengthLong) throws IOException {
        // Index 0 is the number of bytes read so far and index 1 is the caller's expected total.
        // The same array object is passed on every callback, so a listener that keeps it sees
        // later updates.
        long[] counter = new long[]{0, lengthLong};
        if (mParserListener != null) {
            mParserListener.parserListener(counter);
        }

        ByteArrayOutputStream totalOutputStream = new ByteArrayOutputStream();
        int onceLength = 1024;
        int length = 0;
        byte[] data = new byte[onceLength];
        // read returns -1 at end of stream, and the loop also stops on a zero-byte read. For a
        // 2500-byte body the chunks are 1024, 1024 and 452, and the listener sees 0, 1024, 2048
        // and then 2500.
        while ((length = inputStream.read(data)) > 0) {
            totalOutputStream.write(data, 0, length);
            counter[0] = counter[0] + length;
            if (mParserListener != null) {
                mParserListener.parserListener(counter);
            }
        }

        byte[] totalByte = totalOutputStream.toByteArray();
        totalOutputStream.close();
        return totalByte;
    }

    public void InputStore(InputStream inputStream, long lengthLong) throws IOException {
        // Writes to a sibling ".temp" file first and renames it over the target afterwards, so the
        // target path only changes once the whole stream has been written.
        File file = new File(mParserFile.toString() + ".temp");
        file = NetFileUtil.createFile(file);
        OutputStream outputStream = new FileOutputStream(file);

        long[] counter = new long[]{0, lengthLong};
        if (mParserListener != null) {
            mParserListener.parserListener(counter);
        }

        int onceLength = 1024;
        int length = 0;
        byte[] data = new byte[onceLength];
        while ((length = inputStream.read(data)) > 0) {
            outputStream.write(data, 0, length);
            counter[0] = counter[0] + length;
            if (mParserListener != null) {
                mParserListener.parserListener(counter);
            }
        }
        outputStream.close();

        // renameTo deletes an existing target file before renaming, and its boolean result is not
        // checked here.
        NetFileUtil.renameTo(file, mParserFile);
    }

    public String InputString(InputStream inputStream, long lengthLong) throws IOException {
        long[] counter = new long[]{0, lengthLong};
        if (mParserListener != null) {
            mParserListener.parserListener(counter);
        }

        ByteArrayOutputStream totalOutputStream = new ByteArrayOutputStream();
        String totalString = null;
        int onceLength = 1024;
        int length = 0;
        byte[] data = new byte[onceLength];
        while ((length = inputStream.read(data)) > 0) {
            totalOutputStream.write(data, 0, length);
            counter[0] = counter[0] + length;
            if (mParserListener != null) {
                mParserListener.parserListener(counter);
            }
        }

        byte[] totalByte = totalOutputStream.toByteArray();
        // The body is decoded once, after all chunks are collected, so a multi-byte UTF-8
        // character split across two chunks still decodes correctly.
        totalString = new String(totalByte, "UTF-8");
        totalOutputStream.close();
        return totalString;
    }

    @Override
    public abstract T parse(HttpResponse httpResponse);
}
