package com.chinamobile.contacts.im.utils;

/**
 * The app's log calls under the name most screens use; the calls and the level are those of
 * {@link Logger2}.
 */
public class LogUtils extends Logger2 {
}
