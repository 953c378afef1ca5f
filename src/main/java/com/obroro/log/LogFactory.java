/*
 * Defines how callers get Log instances: a logcat-only log by tag, a file-backed log with size and
 * file-count limits, and default logs. The nested Creator supplies the java.util.logging-based
 * factory.
 */
package com.obroro.log;

import com.obroro.log.jdk.JavaLogFactory;

/**
 * 日志调试工具的中心，用于生成日志输出工具实例
 */
public interface LogFactory {
    /**
     * 创建一个新的日志实例，采用默认的配置
     * （输出log的端口主要是android日志输出窗口 adb logcat）
     * @param TAG  TAG作为log的过滤器
     * @return  返回日志实例
     */
    public Log getLog(String TAG) ;
    /**
     * 创建日志工具实例
     * 将日志保存至文件。日志的输出分别有两个，一个是：
     * <ol>
     * <li>文件：将日志保存至文件中。在android上是sd卡上或其他位置</li>
     * <li>android的log命令行：日志被写入至adb打印出来</li>
     * </ol>
     * @param limitSize  日志长度限制
     * @param fileCount  日志个数限制
     */
    public Log getLog(String TAG , String fileName , int limitSize , int fileCount) ;
    /**
     * 返回默认的日志工具
     */
    public Log getDefaultLog();
    /**
     * 返回使用指定TAG的默认日志
     */
    public Log getDefaultLog(String TAG);

    /**
     * 用于创建log的工具
     *
     */
    static class Creator{
        /**
         * 生成基于java.util.logging的日志工厂
         */
        public static LogFactory getJavaLogFactory(){
            // Each call builds a new factory; nothing is cached.
            return new JavaLogFactory();
        }
    }

}
