package com.huawei.tep.utils;

import java.io.File;

/**
 * File helpers of the TEP library.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Length of the file at path, 0 when it does not exist. */
    public static long getFileLength(String path) {
        if (StringUtil.isNullOrEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** Lower-case extension of a file name without the dot, or "" when it has none. */
    public static String getFileTypeString(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1 || fileName.indexOf('/', dot) >= 0) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(java.util.Locale.US);
    }
}
