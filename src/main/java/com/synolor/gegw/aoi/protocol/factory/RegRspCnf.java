/*
 * Holds an interval and a retry value as unparsed strings, read and written only through plain
 * getters and setters.
 */
package com.synolor.gegw.aoi.protocol.factory;

public class RegRspCnf {
	private String interval;
	private String retry;

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getRetry() {
		return retry;
	}

	public void setRetry(String retry) {
		this.retry = retry;
	}

}
