package com.obroro.log.jdk;

import com.obroro.log.Log;
import com.obroro.log.LogFactory;

import java.io.IOException;

/** Makes logs on java.util.logging (JavaLogImpl). */
public class JavaLogFactory implements LogFactory {
    private static final String DEFAULT_TAG = "obroro";

    @Override
    public Log getLog(String TAG) {
        return new JavaLogImpl(TAG);
    }

    /** A log that also writes to fileName; a log without the file when the file can't be opened. */
    @Override
    public Log getLog(String TAG, String fileName, int limitSize, int fileCount) {
        try {
            return new JavaLogImpl(TAG, fileName, limitSize, fileCount);
        } catch (IOException e) {
            return new JavaLogImpl(TAG);
        }
    }

    @Override
    public Log getDefaultLog() {
        return getDefaultLog(DEFAULT_TAG);
    }

    @Override
    public Log getDefaultLog(String TAG) {
        return getLog(TAG);
    }
}
