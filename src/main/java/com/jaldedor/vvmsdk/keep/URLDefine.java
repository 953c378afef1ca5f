/*
 * Holds the server endpoint addresses as string constants. Each one is built by appending one
 * fixed path segment to BASE_URL, so all of them share one root and follow any change to it.
 */
package com.jaldedor.vvmsdk.keep;

public interface URLDefine {
    /**
     * Every constant below depends on this root. For example, a ServerUrls.BASE_URL of X gives
     * X/vvm, and SDK_ACTIVE then becomes X/vvm/sdkactivate.
     */
    public static final String BASE_URL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/vvm";
    public static final String SDK_ACTIVE = BASE_URL + "/sdkactivate";
    public static final String SDK_MODIFY_CALLFORWARD = BASE_URL + "/sdksetcallforward";
    public static final String SDK_MODIFY_GREETING = BASE_URL + "/sdksetcallforwardvox";
    public static final String SDK_QUERY_BOSS_STATE = BASE_URL + "/sdkquerybossstate";
    public static final String SDK_QUERY_CALLFORWARD = BASE_URL + "/sdkquerycallforward";
    public static final String SDK_QUERY_MESSAGE = BASE_URL + "/sdkgetmsglst";
    public static final String SDK_SERVICE_ORDER = BASE_URL + "/sdkserviceorder";
    public static final String SDK_SERVICE_QUERY = BASE_URL + "/sdkqueryservice";
    public static final String SDK_TRANSLATE = BASE_URL + "/sdkgetvoxtext";
    public static final String SDK_UPDATE_MESSAGE = BASE_URL + "/sdkmsgreport";
}
