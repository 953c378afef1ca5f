/*
 * Holds process-wide server settings in mutable static fields. These are an enabled flag, two
 * values read from the app's version name and channel when the class is first loaded, and a base
 * and fallback RPC URL.
 */
package com.chinamobile.contacts.im.security;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

public class ServerConfig {

    public static boolean enabled = false;
    public static final String encodedId = ApplicationUtils2.getVersionName(App.getAppContext());
    public static final String encodedToken = ApplicationUtils2.getMobileChannel(App.getAppContext());

    public static String baseUrl = ServerUrls.pimRpcUrlLegacy;
    public static String fallbackUrl = ServerUrls.pimRpcUrl;

    /**
     * Besides setting the flag, resets both URLs to the ServerUrls values, undoing any assignment
     * made to those public fields since.
     */
    public static void setEnabled(boolean newValue) {
        enabled = newValue;
        baseUrl = ServerUrls.pimRpcUrlLegacy;
        fallbackUrl = ServerUrls.pimRpcUrl;
    }
}
