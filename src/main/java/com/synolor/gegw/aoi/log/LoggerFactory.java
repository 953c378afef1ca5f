package com.synolor.gegw.aoi.log;

/**
 * 日志输出工厂，默认使用 DefaultLog 实现类，不输出日志；要输出到控制台请使用 SystemOutLog，
 * 使用 slf4j 作为日志输出的在引入 Slf4jLogger 实现类，
 * 如果 要有自己的日志输出机制，可以实现 ILogger 接口
 *
 *
 */
public class LoggerFactory {
	
	/**
	 * 默认不输出日志
	 */
	private static ILogger logger = new DefaultLog();
	
	/**
	 * Replaces the logger for the whole JVM, since the field is static; passing null makes every
	 * later LoggerFactory.log call throw NullPointerException.
	 */
	public static void setLogger(ILogger log) {
		logger = log;
	}
	
	/**
	 * 输出日志
	 */
	public static void log(String msg) {
		logger.log(msg);
	}

}
