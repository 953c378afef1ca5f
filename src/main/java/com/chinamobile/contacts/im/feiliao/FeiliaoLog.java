package com.chinamobile.contacts.im.feiliao;

/**
 * The name under which the upload, SIM and message code log through {@link FeiliaoLogger}.
 */
public class FeiliaoLog extends FeiliaoLogger {
}
