package com.huawei.tep.component.net.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Writes the answer body into a local file, either fresh or, with breakpoint support, from
 * startPosition on; with a temp dir the data goes to fileName + ".tmp" first and is renamed at
 * the end. The response then has no bytes.
 */
public class DownloadRequest extends Request {

    private String fileName;

    private long startPosition;

    private boolean supportBreakpoint;

    private boolean usingTempDir = true;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    public void setUsingTempDir(boolean usingTempDir) {
        this.usingTempDir = usingTempDir;
    }

    @Override
    byte[] readBody(InputStream in, long contentLength, HttpClient.Progress progress) throws IOException {
        File target = new File(fileName);
        File file = usingTempDir ? new File(fileName + ".tmp") : target;
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long offset = supportBreakpoint ? startPosition : 0;
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        long done = 0;
        long total = contentLength < 0 ? 0 : offset + contentLength;
        try {
            out.setLength(offset);
            out.seek(offset);
            byte[] buf = new byte[getSocketBufferSize()];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (isStopped()) {
                    throw new IOException("request stopped");
                }
                out.write(buf, 0, n);
                done += n;
                progress.report(total, offset + done, false);
            }
            progress.report(total, offset + done, true);
        } finally {
            out.close();
        }
        if (usingTempDir && !file.renameTo(target)) {
            throw new IOException("cannot rename " + file + " to " + target);
        }
        return null;
    }
}
