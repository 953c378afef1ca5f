/*
 * File and stream helpers. They copy a stream to a file, read a file or stream fully into a byte
 * array in 1024-byte chunks, create a fresh empty file along with its parent directories, and
 * replace one file with another by rename. createFile and the stream-reading overload print
 * failures and return null, while renameTo reports failure as false.
 */
package com.draderex.openability.net.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NetFileUtil
{
    /**
     * Overwrites the file. Only the output stream is closed here; the input stays open for the
     * caller to close.
     */
    public static void InputStore(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);

        int onceLength = 1024;
        int length = 0;
        byte[] data = new byte[onceLength];
        while ((length = in.read(data)) > 0) {
            out.write(data, 0, length);
        }
        out.close();
    }

    public static byte[] OutputShortStore(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream totalOutputStream = new ByteArrayOutputStream();
        int onceLength = 1024;
        int length = 0;
        byte[] data = new byte[onceLength];
        while ((length = in.read(data)) > 0) {
            totalOutputStream.write(data, 0, length);
        }
        byte[] totalByte = totalOutputStream.toByteArray();
        totalOutputStream.close();
        in.close();
        return totalByte;
    }

    /**
     * Closes the input stream in the finally block whatever happens. totalByte is only set after
     * the loop finishes, so a read failure returns null, never a partial array.
     */
    public static byte[] OutputShortStore(InputStream in) {
        byte[] totalByte = null;
        ByteArrayOutputStream totalOutputStream = new ByteArrayOutputStream();

        try {
            int onceLength = 1024;
            int length = 0;
            byte[] data = new byte[onceLength];
            while ((length = in.read(data)) > 0) {
                totalOutputStream.write(data, 0, length);
            }
            totalByte = totalOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                totalOutputStream.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalByte;
    }

    /**
     * Returns the same File once it exists and is empty, or null when the parent directories
     * cannot be made or the file cannot be recreated. mkdirs returns false when the directory
     * already exists, which is why isDirectory is checked too. A path with no parent makes
     * getParentFile return null, and the resulting exception is caught and turned into null.
     */
    public static File createFile(File file) {
        try {
            if (file.getParentFile().mkdirs() || file.getParentFile().isDirectory()) {
                if (file.exists()) {
                    // An existing file is deleted and created again, so the result always starts
                    // empty.
                    if (!file.delete() || !file.createNewFile()) {
                        file = null;
                    }
                } else {
                    if (!file.createNewFile()) {
                        file = null;
                    }
                }
            } else {
                file = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Returns true only if src is an existing regular file and the rename succeeds. When dest is a
     * directory or cannot be deleted, both files stay in place and the result is false.
     */
    public static boolean renameTo(File src, File dest) {
        boolean flag = false;
        if (src.exists() && src.isFile()) {
            if (dest.exists()) {
                if (dest.isFile()) {
                    if (dest.delete()) {
                        flag = src.renameTo(dest);
                    }
                }
            } else {
                flag = src.renameTo(dest);
            }
        }

        return flag;
    }
}
