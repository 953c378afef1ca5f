/*
 * Writes each message to Android logcat, unless printing is turned off, and to the
 * java.util.logging Logger registered under its key. The file constructor cuts off parent handlers
 * and attaches a rotating FileHandler that uses JavaLogFormatter. Each call looks the logger up by
 * key again, so handlers and level live in the global Logger registry and are shared by every
 * instance with the same key.
 */
package com.obroro.log.jdk;

import com.obroro.log.Log;
import com.obroro.log.LogImpl;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Logger;

/**
 * 使用java.util的实现日志的输出与记录
 *
 */
class JavaLogImpl extends LogImpl {

    /**
     * 自动生成，序列器
     */
    private static final long serialVersionUID = -9155633081308008268L;
    /**
     * Name of the Logger in the global registry; instances built with the same key share its
     * handlers and level.
     */
    private String key;
    // 持有日志对象的强引用，避免其连同处理器一起被回收
    private transient Logger logger;

    /**
     * True by default, so logcat output stays on until setPrintable(false) is called.
     */
    private boolean printed = true;

    /**
     * 创建log 输出工具
     * @param key log处理器的Key
     */
    public JavaLogImpl(String key){
        this.key = key ;
        // Creates or fetches the logger but attaches no handler, so its records go through the
        // parent handlers.
        Logger.getLogger(key) ;
    }
    /**
     * 以文件的方式存储日志
     * @param fileName 日志文件名
     * @param limitSize 日志最大大小
     * @param fileCount 日志的最大个数
     * @param key  log关键字
     * @throws IOException
     */
    public JavaLogImpl(String key , String fileName , int limitSize , int fileCount ) throws IOException{
        this.key = key ;
        Logger log = Logger.getLogger(key) ;
        logger = log;
        //在控制台中不发送输出
        log.setUseParentHandlers(false);
        //创建日志记录文件
        FileHandler fileHandler = new FileHandler(fileName, limitSize , fileCount);
        //创建日志记录格式
        Formatter formatter = new JavaLogFormatter();
        fileHandler.setFormatter(formatter);
        //将日志处理器添加至日志中
        log.addHandler(fileHandler);
    }
    /**
     * 设置日志输出等级
     */
    public void setLevel(Level level) {
        super.setLevel(level);
        Logger log = Logger.getLogger(key);
        // Setting the level on the shared Logger filters only the java.util.logging output.
        log.setLevel(getJavaLevel(level));
    }

    /**
     * 实现log输出抽象方法
     */
    @Override
    protected void log(String TAG, Level level, Object msg) {
        // Any exception from either output is swallowed, so a logging call never throws back to
        // its caller.
        try{
            if (printed) {
                // Logcat output happens before, and regardless of, the java.util.logging level
                // filter.
                android.util.Log.println(level.value, TAG, String.valueOf(msg));
            }
            Logger log =  Logger.getLogger(key);
            //匹配日志级别
            java.util.logging.Level lev = getJavaLevel(level);
            // A Throwable is passed as the thrown argument so its stack trace is kept; any other
            // object, null included, is logged as String.valueOf.
            if(msg instanceof Throwable){
                log.logp(lev,TAG,"","",(Throwable)msg);
            }else{
                log.logp(lev, TAG, "", String.valueOf(msg));
            }
        }catch(Exception e){
        }
    }

    //获取对应与javalog的调试等级
    private java.util.logging.Level getJavaLevel(Level level){
        java.util.logging.  Level lev ;
        // debug maps to CONFIG, error to SEVERE, info to INFO, warning to WARNING and off to OFF;
        // verbose and any other value fall through to FINE.
        switch(level){
            case debug:
                lev = java.util.logging.Level.CONFIG;
                break;
            case error:
                lev = java.util.logging.Level.SEVERE;
                break;
            case info:
                lev = java.util.logging.Level.INFO;
                break;
            case warning:
                lev = java.util.logging.Level.WARNING;
                break;
            case off:
                lev = java.util.logging.Level.OFF;
                break;
            default:
                lev = java.util.logging.Level.FINE;
        }
        return lev ;

    }
    /**
     * Turns only the logcat output on or off; the Logger output goes on either way.
     */
    public void setPrintable(boolean printed) {
        this.printed = printed;
    }
}
