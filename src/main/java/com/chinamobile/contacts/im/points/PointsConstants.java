/*
 * Points service base address: ServerUrls.BASE_URL plus a path chosen by ServerUrls.isTestEnv.
 */
package com.chinamobile.contacts.im.points;

import com.chinamobile.contacts.im.prefs.ServerUrls;

/**
 *  积分调接口统一 http 或者 https*/
public class PointsConstants {
    public static String PointsHost = ServerUrls.BASE_URL + (ServerUrls.isTestEnv ? "/testpoints/" : "/points/");
}
