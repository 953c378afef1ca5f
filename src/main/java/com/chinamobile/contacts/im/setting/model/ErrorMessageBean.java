package com.chinamobile.contacts.im.setting.model;

/**
 * The errorMessage part of a configure reply, kept as it came; no caller reads its fields.
 */
public class ErrorMessageBean {
}
