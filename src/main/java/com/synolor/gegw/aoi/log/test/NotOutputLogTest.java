/*
 * Logs one message through LoggerFactory without calling setLogger, so the default DefaultLog
 * discards it.
 */
package com.synolor.gegw.aoi.log.test;

import com.synolor.gegw.aoi.log.LoggerFactory;

public class NotOutputLogTest {
    
    public void say() {
        LoggerFactory.log("你好，此日志不会输出");
    }

    public static void main(String[] args) {
        NotOutputLogTest t = new NotOutputLogTest();
        t.say();
    }
}
