package com.chinamobile.contacts.im.config;

import com.chinamobile.contacts.im.prefs.AppConfig;

/**
 * The older screens' names for the build switches and their preference files. The switches are
 * those of {@link AppConfig}, so both names always agree.
 */
public class GlobalConfig {

    public static final boolean DEBUG = AppConfig.isDebugMode;
    /** A build without the first-use agreement (see AppConfig.skipAgreement). */
    public static final boolean NOT_AGREEMENT = AppConfig.skipAgreement;
    public static final String APPID = AppConfig.appId;

    /** The app-wide settings file, shared with the push SDK (AOEConfig.SETTING_NAME). */
    public static final String SETTING_NAME = "iContactInfo";
    /** Holds "login_uid_value", the user id of the schedule / power-notes plug-in. */
    public static final String SETTING_LONGIN_UID_NAME = "login_uid";
    /** Holds "is_isstall_plug_in". */
    public static final String SETTING_INSTALL_NAME = "plug_in_install";
    /** Holds "isoff_network_code_value", whether the plug-in's server said the user is offline. */
    public static final String SETTING_ISOFF_NETWORK_CODE_NAME = "isoff_network_code";
}
