package com.synolor.gegw.aoi.log;

/**
 * 此类用于将 log 输出到控制台
 *
 */
public class SystemOutLog implements ILogger {

    /**
     * log 将输出到 System.out
     */
    @Override
    public void log(String msg) {
        // 输出到控制台
        System.out.println(msg);
    }

}
