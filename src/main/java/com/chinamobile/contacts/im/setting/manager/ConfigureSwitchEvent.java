package com.chinamobile.contacts.im.setting.manager;

/**
 * Posted on the EventBus once the configure switches (configure/pagesSettings/get) are loaded
 * after a login; screens that show switched features refresh on it.
 */
public class ConfigureSwitchEvent {
}
