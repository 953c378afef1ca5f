package com.synolor.gegw.aoi.log;

/**
 * log 输出，用于模块内部轻量级输出，模块不依赖第三方日志输出模块时使用；如果有第三方日志输出模块，可用 Slf4jLogger 实现
 *
 */
public interface ILogger {
	
	/**
	 * 输出 log，至于是输出到控制台亦或输出到日志文件由子类去实现，不要在此 ILogger 的实现类里调用 LoggerFactory.log(String msg)
	 * 方法，会产生递归
	 */
	public void log(String msg);

}
