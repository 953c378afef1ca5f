package com.synolor.gegw.aoi.log;

import org.slf4j.Logger;

/**
 * 用 slf4j 作为日志输出
 */
public class Slf4jLogger implements ILogger {
	
	/**
	 * One shared slf4j logger named after this class, so all module output appears under a single
	 * category.
	 */
	static Logger logger = org.slf4j.LoggerFactory.getLogger(Slf4jLogger.class);

	/**
	 * 使用 slf4j 作为日志输出
	 */
	@Override
	public void log(String msg) {
		// Every message goes out at info level, so a backend set above info hides it all.
		logger.info(msg);
	}

}
