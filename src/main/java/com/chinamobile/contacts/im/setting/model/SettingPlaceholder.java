package com.chinamobile.contacts.im.setting.model;

/**
 * Kept only as a class in this package; it holds no state or behaviour.
 */
public class SettingPlaceholder {
	//This is a pure placeholder class, do nothing makes sense
}
