/*
 * Holds the service endpoint URLs. BASE_URL appends "/vvm" to ServerUrls.BASE_URL, and each other
 * constant adds one path segment. SDKImpl implements this interface to use them unqualified.
 */
package com.jaldedor.vvmsdk.core;

/**
 * <blockquote>常量定义</blockquote>
 */

public interface URLDefine {
    String BASE_URL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/vvm";
    String SDK_QUERY_TOKEN_BY_SMS = BASE_URL + "/" + "sdkqueryactivate";
    String SDK_QUERY_TOKEN_BY_TOKEN = BASE_URL + "/" + "sdkquerytoken";
    String SDK_QUERY_CALLFORWARD = BASE_URL + "/" + "sdkquerycallforward";
    String SDK_MODIFY_CALLFORWARD = BASE_URL + "/" + "sdksetcallforward";
    String SDK_SERVICE_ORDER = BASE_URL + "/" + "sdkserviceorder";
    String SDK_SERVICE_QUERY = BASE_URL + "/" + "sdkqueryservice";
    String SDK_QUERY_VOICE_URL = BASE_URL + "/" + "sdkgetmsgdemo";
}
