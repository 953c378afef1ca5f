package com.chinamobile.precall.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileUtils {

    /** The usage-log folder under external storage (LogUtils). */
    public static final String LOG_PATH = "precall/log";

    /** The file name.jpg in the call-show picture folder (made if missing). */
    public static File getJPGFileByName(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "precall/pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".jpg");
    }

    /** The bytes of the file at path; null if it can't be read. */
    public static byte[] File2byte(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
