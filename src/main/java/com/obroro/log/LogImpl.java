/*
 * Base for Log implementations. The five level methods v, d, i, w and e all forward to one
 * abstract log method with the matching Level, so a subclass writes its output code once. It
 * stores the current level but never filters on it; any filtering is left to the subclass.
 */
package com.obroro.log;

import java.io.Serializable;

/**
 * 对于log的实现的规范
 *
 */
public abstract class LogImpl implements Log,Serializable{

    /**
     *  自动生成
     */
    private static final long serialVersionUID = -3275114910556411467L;
    /** 当前log输出等级 */
    protected Level level ;

    /**
     * verbose 级别
     */
    public void v(String TAG , Object msg) {
        log(TAG , Level.verbose , msg);
    }

    /**
     * debug 级别
     */
    public void d(String TAG , Object msg) {
        log(TAG , Level.debug , msg);
    }

    /**
     * info级别的日志输出
     */
    public void i(String TAG , Object msg) {
        log(TAG , Level.info , msg);
    }

    /**
     * warning 级别的日志输出
     */
    public void w(String TAG , Object msg) {
        log(TAG , Level.warning , msg);
    }

    /**
     * error级别的日志输出
     */
    public void e(String TAG , Object msg) {
        log(TAG , Level.error , msg);
    }

    /**
     * 对于不同等级日志实现的统一方法。
     * @param level log级别
     * @param msg 输出日志信息
     */
    protected abstract void log(String TAG , Level level , Object msg) ;
    /**
     * 设置log的输出等级
     */
    public void setLevel(Level level){
        // Only records the level here; JavaLogImpl overrides this to apply the level to its logger
        // as well.
        this.level = level;
    }
}
