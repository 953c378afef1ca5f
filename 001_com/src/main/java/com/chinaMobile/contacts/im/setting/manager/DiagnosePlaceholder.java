package com.chinamobile.contacts.im.setting.manager;

/**
 * Has no members, so nothing depends on an instance of it.
 */
public class DiagnosePlaceholder {
}
