/*
 * ArrayList of CallerInfoQuery that getPrivacyCallLogList returns.
 */
package com.chinamobile.contacts.im.privacyspace.data;

import com.chinamobile.contacts.im.call.model.CallerInfoQuery;

import java.util.ArrayList;

public class PrivacyCallLogList extends ArrayList<CallerInfoQuery>{

}
