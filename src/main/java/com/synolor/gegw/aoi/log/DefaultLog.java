package com.synolor.gegw.aoi.log;

/**
 * 此类用于不想看到 log 时禁止 log 输出
 *
 */
public class DefaultLog implements ILogger {

    /**
     * 什么也不输出
     */
    @Override
    public void log(String msg) {
        // do nothing
    }

}
