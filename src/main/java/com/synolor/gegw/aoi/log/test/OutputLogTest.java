/*
 * Sends one message through LoggerFactory.log; output depends on the installed ILogger, DefaultLog
 * by default.
 */
package com.synolor.gegw.aoi.log.test;

import com.synolor.gegw.aoi.log.LoggerFactory;

public class OutputLogTest {
    
    public void say() {
        LoggerFactory.log("你好，输出了吧");
    }

    public static void main(String[] args) {
        OutputLogTest t1=new OutputLogTest();
        t1.say();
    }
}
