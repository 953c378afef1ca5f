/*
 * Extends FileProvider without overrides and builds its authority by appending ".scan.provider" to
 * a package name.
 */
package com.evledex.scanlib.provider;

import androidx.core.content.FileProvider;

/**
 * FileProvider配置.
 */
public class ScanFileProvider extends FileProvider {

    /**
     * 权限
     *
     * @param packageName
     * @return
     */
    public static String getProviderAuthority(String packageName) {
        return packageName + ".scan.provider";
    }

}
