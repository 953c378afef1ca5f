package com.draderex.openability.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;

/**
 * 日志记录
 */
public class Logger {

    /** 日志开关 */
    private static final boolean LOG_SWITCH = false;

    /** 保存日志到文件开关 */
    private static final boolean LOG_FILE_SWITCH = false;

    /** 显示栈追踪信息 */
    private static final boolean LOG_TRACE = false;

    /** file base64 */
    private static final boolean LOG_BASE64 = false;

    /** 日志等级 */
    private static int LOG_LEVEL = Log.DEBUG;

    /** 文件名 */
    private static String LOG_FILE = "-Log.txt";

    /** 标签 */
    public static final String TAG = "OpenAbility";

    /** 日志时间格式 */
    private static SimpleDateFormat LOG_DATEFORMAT;

    /** 文件日期 */
    private static SimpleDateFormat FILE_DATEFORMAT;

    static {
    	// SimpleDateFormat is not thread safe, so these shared formatters must not be used from
    	// several threads at once.
    	LOG_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    	FILE_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * 构成追踪信息
     * 
     * @param caption 
     * @param level
     */
    protected static String buildTrace(String caption, String level) {
        // Returns the caption unchanged; level is ignored and no trace is added.
        return caption;
    }

    /**
     * debug
     * 
     * @param message
     */
    public static void d(String message) {
    }

    /**
     * debug
     * 
     * @param message
     */
    public static void d(String message, Throwable e) {
    }

    /**
     * Error
     * 
     * @param message
     */
    public static void e(String message) {
    }

    /**
     * Error
     * 
     * @param message
     */
    public static void e(String message, Throwable e) {
    }

    /**
     * Verbose
     * 
     * @param message
     */
    public static void v(String message) {
    }

    /**
     * Verbose
     * 
     * @param message
     */
    public static void v(String message, Throwable e) {
    }

    /**
     * Warn
     * 
     * @param message
     */
    public static void w(String message) {
    }

    /**
     * Warn
     * 
     * @param message
     */
    public static void w(String message, Throwable e) {
    }

    /**
     * Warn
     * 
     * @param e
     */
    public static void w(Throwable e) {
    }

    /**
     * Warn
     * 
     * @param e
     */
    public static void w(Throwable e, String desc) {
    }

    /**
     * Info
     * 
     * @param message
     */
    public static void i(String message) {
    }

    /**
     * Info
     * 
     * @param message
     */
    public static void i(String message, Throwable e) {
    }

    /**
     * debug
     * 
     * @param TAG
     * @param message
     */
    public static void d(String TAG, String message) {
    }

    /**
     * debug
     * 
     * @param TAG
     * @param message
     */
    public static void d(String TAG, String message, Throwable e) {
    }

    /**
     * Error
     * 
     * @param TAG
     * @param message
     */
    public static void e(String TAG, String message) {
    }

    /**
     * Error
     * 
     * @param TAG
     * @param message
     */
    public static void e(String TAG, String message, Throwable e) {
    }

    /**
     * Verbose
     * 
     * @param TAG
     * @param message
     */
    public static void v(String TAG, String message) {
    }

    /**
     * Verbose
     * 
     * @param TAG
     * @param message
     */
    public static void v(String TAG, String message, Throwable e) {
    }

    /**
     * Warn
     * 
     * @param TAG
     * @param message
     */
    public static void w(String TAG, String message) {
    }

    /**
     * Warn
     * 
     * @param TAG
     * @param message
     */
    public static void w(String TAG, String message, Throwable e) {
    }

    /**
     * Info
     * 
     * @param TAG
     * @param message
     */
    public static void i(String TAG, String message) {
    }

    /**
     * Info
     * 
     * @param TAG
     * @param message
     */
    public static void i(String TAG, String message, Throwable e) {
    }

	/**
	 * 保存日志到文件
	 * 
	 * @param message
	 */
	private static void writeLog(String message) {
    }

    /**
     * 保存日志到文件
     * 
     * @param message
     * @param t
     */
    private static void writeLog(String message, Throwable t) {
    }
    
    /**
     * 将内容写入到指定的文件中
     * @param filepath
     * @param fileName
     * @param content
     * @param append 如果为<code>true</code>，则该字节将写在文件的末尾而不是开头
     */
    public static void writeLog(String filepath, String fileName, String content, boolean append) {
    	// Any failure, such as a missing directory, is printed and swallowed, so callers never
    	// learn the write failed.
    	try {
    		File file = new File(filepath, fileName);
    		OutputStream op = new FileOutputStream(file, append);
    		OutputStreamWriter ow = new OutputStreamWriter(op, "UTF-8");
    		BufferedWriter bw = new BufferedWriter(ow);
    		bw.write(content);
    		// The writer is closed only on success; if write throws, the stream stays open.
    		bw.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

}
