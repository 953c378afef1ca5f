/*
 * Loads config.properties from the classpath once, when the class is initialised, and publishes
 * its ENVIRONMENT and TAG entries as static fields. If the resource is missing or cannot be read,
 * both fields keep their defaults of RELEASE and null. readProperty is public, so calling it again
 * re-reads the file and overwrites both fields.
 */
package com.cmcc.sso.sdk.common;

import com.cmcc.sso.sdk.common.Config.ENV;
import com.cmcc.sso.utils.SsoLog;
import com.cmcc.sso.sdk.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取配置属性值
 *
 */
public class Property {

    //本地的版本号
    public static final String VERSION_NUM = "3.2.0.1";

    public static ENV ENVIRONMENT = ENV.RELEASE;

    public static String TAG = null;

    static {
        readProperty();
    }

    public static void readProperty() {
        ClassLoader classLoader = Property.class.getClassLoader();
        InputStream inputStream = classLoader.getResourceAsStream("config.properties");
        if (inputStream == null) {
            SsoLog.error("config not found...");
            return;
        }
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            IoUtil.close(inputStream);
        }
        // An absent key yields null, which stringToEnv maps to RELEASE.
        ENVIRONMENT = stringToEnv(properties.getProperty("ENVIRONMENT"));
        TAG = properties.getProperty("TAG");
    }

    /**
     * Compares the input against each constant's toString text; anything unmatched, including
     * null, falls through to RELEASE.
     */
    public static ENV stringToEnv(String str) {
        return ENV.DEBUG.toString().equals(str) ? ENV.DEBUG :
                ENV.DEVELOP.toString().equals(str) ? ENV.DEVELOP :
                        ENV.TEST.toString().equals(str) ? ENV.TEST : ENV.RELEASE;
    }
}
