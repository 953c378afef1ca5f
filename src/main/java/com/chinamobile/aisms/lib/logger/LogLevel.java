package com.chinamobile.aisms.lib.logger;

/**
 * Log level
 */
public enum  LogLevel {
    /**
     * Full logging
     */
    FULL,

    /**
     * No logs
     */
    NONE
}
