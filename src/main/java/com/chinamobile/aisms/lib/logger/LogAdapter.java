/*
 * Declares a sink that takes a finished tag and message at one of six log levels, with one method
 * per level.
 */
package com.chinamobile.aisms.lib.logger;

/**
 * Log adapter
 */
public interface LogAdapter {

    void d(String tag, String message);

    void e(String tag, String message);

    void i(String tag, String message);

    void v(String tag, String message);

    void w(String tag, String message);

    void wtf(String tag, String message);
}
