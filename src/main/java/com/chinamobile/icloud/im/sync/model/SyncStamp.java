/*
 * Holds a long timestamp and a retry count; the timestamp has a setter but no getter here.
 */
package com.chinamobile.icloud.im.sync.model;

public class SyncStamp {
	long timestamp;
	int retries;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getRetries() {
		return this.retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}
}
