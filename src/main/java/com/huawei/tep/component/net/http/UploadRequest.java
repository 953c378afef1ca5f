package com.huawei.tep.component.net.http;

import com.huawei.tep.exception.TepParamErrorException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

/**
 * Sends a local file (from startPosition on) as the POST body, reporting progress.
 */
public class UploadRequest extends Request {

    private String fileName;

    private long startPosition;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    boolean hasOutput() {
        return true;
    }

    @Override
    void writeBody(HttpURLConnection conn, HttpClient.Progress progress) throws Exception {
        File file = fileName == null ? null : new File(fileName);
        if (file == null || !file.isFile()) {
            throw new TepParamErrorException("upload file not found: " + fileName);
        }
        long total = file.length() - startPosition;
        if (total < 0) {
            throw new TepParamErrorException("start position beyond file end: " + startPosition);
        }
        conn.setDoOutput(true);
        if (isWriteWithGzip()) {
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setChunkedStreamingMode(getSocketBufferSize());
        } else {
            conn.setFixedLengthStreamingMode(total);
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        OutputStream out = null;
        try {
            in.seek(startPosition);
            out = conn.getOutputStream();
            if (isWriteWithGzip()) {
                out = new GZIPOutputStream(out);
            }
            byte[] buf = new byte[getSocketBufferSize()];
            long done = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (isStopped()) {
                    throw new java.io.IOException("request stopped");
                }
                out.write(buf, 0, n);
                done += n;
                progress.report(total, done, false);
            }
            progress.report(total, done, true);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    byte[] readBody(InputStream in, long contentLength, HttpClient.Progress progress) throws java.io.IOException {
        return super.readBody(in, contentLength, null);
    }
}
