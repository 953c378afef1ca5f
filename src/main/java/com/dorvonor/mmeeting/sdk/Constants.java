/*
 * Holds shared constants for the SDK: intent extra keys, preference names, SOAP and ECOP
 * endpoints, a timeout and result codes. The endpoint URLs are built once, when the class loads,
 * from the app's server base URL. Later changes to that setting do not reach them unless the
 * non-final URL fields are reassigned.
 */
package com.dorvonor.mmeeting.sdk;

public class Constants {

    /**
     * debug flag
     */
    public static final boolean DEBUG = true;

    public static final String EXTRA_CONFERENCE_ID = "extra_conference_id";
    public static final String EXTRA_SXY_CONFERENCE_ID = "extra_sxy_conference_id";
    public static final String EXTRA_CHAIRMAN_PASSWORD = "extra_chairman_password";
    public static final String EXTRA_ATTENDEES = "extra_attendees_list";

    public static final int CONFERENCE_ATTENDEE_NUM_MAX = 30;
    /**
     * unknown error
     */
    public static final String STRING_UNKONW_ERROR = "未知错误";

    /** Name of preference. */
    public static final String PREF_NAME = "com.dorvonor.mmeeting.sdk.pref";

    public static final String PREF_LAST_LOGIN_USER_ID = "pref_last_login_user_id";

    public static final String PREF_ACCOUNT_NAME = "pref_account_name";

    public static final String PREF_ACCOUNT_PASSWORD = "pref_account_password";

    /**
     * The %s placeholder must be filled in, for example with String.format, to give a separate
     * preference key per value.
     */
    public static final String PREF_CONFERENCE_IS_BOARDROOM_SHUT = "%s_conference_is_boardroom_shut";

    /** SOAP namespace. */
    public static final String SOAP_BASE_NAMESPACE = "http://mediax.huawei.com/webservice/";

    /**
     * Plain concatenation with no separator added, so the base namespace's trailing slash is what
     * divides it from "types".
     */
    public static final String SOAP_NAMESPACE = SOAP_BASE_NAMESPACE + "types";

    public static final String SOAP_NAMESPACE_PROVISION = "http://www.huawei.com/ims/mediax";

    /** The SOAP server: the app's server setting (ServerUrls.BASE_URL). */
    private static final String SOAP_HOST = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL;

    /** SOAP url. */
    public static String SOAP_URL = SOAP_HOST + "/axis/services/MediaXWebServicePort";

    /**
     * Not final, like SOAP_URL, so it can be reassigned at runtime.
     */
    public static String SOAP_URL_PROVISION = SOAP_HOST + "/axis/services/MediaXStandardProvisionPort";

    /**
     * Read straight from the base URL and final, so it stays fixed once the class has loaded.
     */
    public static final String ECOP_SERVER = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/trymecop/sxyop.do";

    public static final int ECOP_RECODE_SUCCESS = 0;

    /**
     * The SOAP timeout
     */
    public static final int SOAP_TIMEOUT = 30 * 1000;

    public static final String COMMON_RESPONSE_TYPE_NAME = "common";

    public static final String ECOP_ERROR_CODE_TYPE = "EcopRequest";

    public static final String RESPONSE_SPECS_FILE = "response_specs.xml";

    public static final int INVALID_PARAMS_CODE = 87;
}
